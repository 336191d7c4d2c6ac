package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Assets;
import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage58R implements GLSurfaceView.Renderer {
		private FPSClass fps;
		private Context thisstage;
		private int mBgTexture;
		private int mainTexture;
		private int itembgTexture;
		private int itemALLTexture;
		private int mCopyrightTexture;
		/**
		 * Set to 1 in onDrawFrame once a full frame has been drawn.
		 */
		public int loaded = 0;
		/**
		 * Zero draws the large door sprite behind the background layer; any other value draws the
		 * small door over it instead.
		 */
		public int opendoor = 0;

		private int kakudaibgTexture;
		private int tobira_ue;
		
		//ティッシュ
		public int selectitem = 0;
		/**
		 * These item fields are overwritten from XML at the start of every renderMain, so a value
		 * written here from elsewhere only lasts until the next frame.
		 */
		public int item5 = 1;
		
		//スプーン
		public int item12 = 1;
		
		//磁石
		public int item13 = 1;
		//タオル
		public int item15 = 1;
		
		//ドアあけ時のおと
		public int sound_allow1 = 0;
		/**
		 * Each flag latches to 1 on the first moving frame of its page slide, so the sound plays
		 * once per slide; nothing in this class sets them back to 0.
		 */
		public int sound_allow2 = 0;
		
		
		/**
		 * Each switch's y is added to page1_pos when drawn, so the switches travel with their
		 * page.
		 */
		public float[][] sw1_pos =
		{{250,360},{390,360}};
		/**
		 * Picks which of ten atlas cells is drawn on top of each switch; a value outside 0–9
		 * matches no case and draws no cell. sw2_cnt and sw3_cnt work the same way.
		 */
		public int[] sw1_cnt = {0,0};
		/**
		 * Overlay opacity. Only state 2 changes it, and it is reset to 1 when that fade ends.
		 */
		private float[] sw1_alpha = {1.0f,1.0f};
		public int[] sw1_state = {0,0};
		// 0:ステートレス
		// 1:開始待ち
		// 2:濃くなった瞬間
		// 3:濃くなっている途中
		// 4:元左なった瞬間
		public float page1_pos = 0;
		/**
		 * Counts frames spent in stage_state 1; the page only starts moving once the count passes
		 * 30.
		 */
		public int page1_pos_cnt = 0;
		
		
		public float[][] sw2_pos =
		{{110,360},{250,360},{390,360},{530,360}};
		public int[] sw2_cnt = {0,0,0,0};
		private float[] sw2_alpha = {1.0f,1.0f,1.0f,1.0f};
		public int[] sw2_state = {0,0,0,0};
		// 0:ステートレス
		// 1:開始待ち
		// 2:濃くなった瞬間
		// 3:濃くなっている途中
		// 4:元左なった瞬間
		public float page2_pos = 0;
		public int page2_pos_cnt = 0;
			
		
		/**
		 * Unlike the other two groups, these switches get no page offset and stay fixed on screen.
		 */
		public float[][] sw3_pos =
		{{126,394},{516,394}};
		public int[] sw3_cnt = {0,0};
		private float[] sw3_alpha = {1,1};
		public int[] sw3_state = {0,0};
		
		/**
		 * 1 slides page 1 away and then becomes 2; 3 slides page 2 away and then becomes 4. Only
		 * those two transitions happen in this class.
		 */
		public int stage_state = 0;
		
		
		public Stage58R(Context context){
			thisstage = context;
			fps = new FPSClass(10);
	}

	
		public void renderMain(GL10 gl){
					
		
		// Read on every frame rather than cached, so changes saved elsewhere show up on the next
		// draw.
		selectitem = XMLManager.read_xml("item", "selectitem", thisstage);
		item5 = XMLManager.read_xml("item", "item5", thisstage);
		item12 = XMLManager.read_xml("item", "item12", thisstage);
		item13 = XMLManager.read_xml("item", "item13", thisstage);
		item15 = XMLManager.read_xml("item", "item15", thisstage);
		
		fps.calcFPS();
		
		//ここから
		
		for(int t = 0; t < 2 ;t++){
			// In state 2 the overlay fades by 0.05 per frame from 1, so it drops below 0 after
			// about 20 frames. It is then reset to full alpha and state 0, which stops the overlay
			// from drawing. The same rule applies to sw2 and sw3 below.
			if(sw1_state[t] == 2){				
			sw1_alpha[t] -= 0.05f;
				if(sw1_alpha[t] < 0){
					sw1_alpha[t] = 1;
					sw1_state[t] = 0;
				}
			}
		}
			
			for(int t = 0; t < 4 ;t++){
				if(sw2_state[t] == 2){				
				sw2_alpha[t] -= 0.05f;
					if(sw2_alpha[t] < 0){
						sw2_alpha[t] = 1;
						sw2_state[t] = 0;
					}
				}
			}
			
			for(int t = 0; t < 2 ;t++){
				if(sw3_state[t] == 2){				
				sw3_alpha[t] -= 0.05f;
					if(sw3_alpha[t] < 0){
						sw3_alpha[t] = 1;
						sw3_state[t] = 0;
					}
				}
			}
													
			if(stage_state == 1){
				page1_pos_cnt++;
				// Worked example: movement starts on the 31st frame in state 1 at 10 units per
				// frame. -720 is the first value below -710, reached on the 72nd step, and the
				// page stops there.
				if(page1_pos_cnt > 30){
					page1_pos -= 10;
					if(page1_pos < -710.0f){
						stage_state = 2;
					}
					// Placed inside the moving branch so the sound starts on the first frame the
					// page actually moves, not when the state is set.
					if(sound_allow1 == 0){
						sound_allow1 = 1;
						Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
					}
				}
			}
				
			if(stage_state == 3){
				page2_pos_cnt++;
				if(page2_pos_cnt > 30){
					page2_pos -= 10;
					// Page 2 stops at -700, the first value below -690, after 70 steps.
					if(page2_pos < -690.0f){
						stage_state = 4;
					}
					if(sound_allow2 == 0){
						sound_allow2 = 1;
						Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
					}
				}
		}
			//終わり	
		gl.glEnable(GL10.GL_BLEND);
		//半透明初め
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
		// The GL_ONE source factor treats texture colours as already multiplied by alpha; all
		// stage layers up to the blend reset use it.
		GraphicUtil.drawTexture(gl,320,360,160,420,mBgTexture,0.625f,0,0.15625f,420.0f/1024,1.0f,1.0f,1.0f,1.0f);
		// Drawn before the full-screen background layer, which is painted over it.
		if(opendoor == 0){
			GraphicUtil.drawTexture(gl,320,428,140,280,mainTexture,0,0,0.068359375f,0.2734375f,1.0f,1.0f,1.0f,1.0f);
		}	
		
		GraphicUtil.drawTexture(gl,320,360,640,720,mBgTexture,0,0,0.625f,0.703125f,1.0f,1.0f,1.0f,1.0f);
		
		GraphicUtil.drawTexture(gl,320,340,440,440,mainTexture,0.6713867f,0,0.21484375f,0.4296875f,1.0f,1.0f,1.0f,1.0f);
		
		
		
		//磁石
		for(int i = 0; i < 2 ;i++){
		// Each switch is three layers: a base tile, then a highlight at sw3_alpha while its state
		// is nonzero, then the cell chosen by sw3_cnt.
		GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.25390625f,0,			0.05859375f,0.1171875f,1,1,1,1);
		
		if(sw3_state[i] != 0)
		GraphicUtil.drawTexture_alpha(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.25390625f,0.12207031f,			0.05859375f,0.1171875f,sw3_alpha[i]);
		
		switch(sw3_cnt[i]){
		case 0:
			GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.8886719f,0,			0.05859375f,0.1171875f,1,1,1,1);
			break;
		case 1:
			GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.8886719f,0.12207031f,			0.05859375f,0.1171875f,1,1,1,1);
			break;
		case 2:
			GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.8886719f,0.24414062f,			0.05859375f,0.1171875f,1,1,1,1);
			break;	
		case 3:
			GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.8886719f,0.36621094f,			0.05859375f,0.1171875f,1,1,1,1);
			break;			
		case 4:
			GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.07080078f,0,			0.05859375f,0.1171875f,1,1,1,1);
			break;				
		case 5:
			GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.07080078f,0.12207031f,			0.05859375f,0.1171875f,1,1,1,1);
			break;
		case 6:
			GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.13183594f,0,			0.05859375f,0.1171875f,1,1,1,1);
			break;	
		case 7:
			GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.13183594f,0.12207031f,			0.05859375f,0.1171875f,1,1,1,1);
			break;
		case 8:
			GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.1928711f,0,			0.05859375f,0.1171875f,1,1,1,1);
			break;	
		case 9:
			GraphicUtil.drawTexture(gl,sw3_pos[i][0],sw3_pos[i][1],120,120,mainTexture, 0.1928711f,0.12207031f,			0.05859375f,0.1171875f,1,1,1,1);
			break;										
		}
		}
		
		
		//画面中での小さい戸
		if(opendoor != 0){
		// Only one door sprite is drawn per frame: this one or the large one, depending on
		// opendoor.
		GraphicUtil.drawTexture(gl,226,436,80,320,mainTexture,0,0.2783203f,0.0390625f,0.3125f,1.0f,1.0f,1.0f,1.0f);
		}		
		
		////画面変化始め
		//ページ2からこれ	
		
		GraphicUtil.drawTexture(gl,320,page2_pos+340,640,680,mainTexture,0.041503906f,0.2783203f,0.3125f,0.6640625f,1.0f,1.0f,1.0f,1.0f);
		
		
		
		// The page 2 layer and its four switches are drawn before page 1, so page 1 hides them
		// until it has slid off by its full height.
		for(int i = 0; i < 4 ;i++){
		GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,  0.25390625f,0,			0.05859375f,0.1171875f,1,1,1,1);
		if (sw2_state[i] != 0)
		GraphicUtil.drawTexture_alpha(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,  0.25390625f,0.12207031f,			0.05859375f,0.1171875f,sw2_alpha[i]);
		
		switch(sw2_cnt[i]){
		
		case 0:
			GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,0.8886719f,0,			0.05859375f,0.1171875f,1,1,1,1);
			break;
		case 1:
			GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,0.8886719f,0.12207031f,			0.05859375f,0.1171875f,1,1,1,1);
			break;
		case 2:
			GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,0.8886719f,0.24414062f,			0.05859375f,0.1171875f,1,1,1,1);
			break;	
		case 3:
			GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,0.8886719f,0.36621094f,			0.05859375f,0.1171875f,1,1,1,1);
			break;			
		case 4:
			GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,0.07080078f,0,			0.05859375f,0.1171875f,1,1,1,1);
			break;				
		case 5:
			GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,0.07080078f,0.12207031f,			0.05859375f,0.1171875f,1,1,1,1);
			break;
		case 6:
			GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,0.13183594f,0,			0.05859375f,0.1171875f,1,1,1,1);
			break;	
		case 7:
			GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,0.13183594f,0.12207031f,			0.05859375f,0.1171875f,1,1,1,1);
			break;
		case 8:
			GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,0.1928711f,0,			0.05859375f,0.1171875f,1,1,1,1);
			break;	
		case 9:
			GraphicUtil.drawTexture(gl,sw2_pos[i][0],page2_pos+sw2_pos[i][1],120,120,mainTexture,0.1928711f,0.12207031f,			0.05859375f,0.1171875f, 1,1,1,1);
			break;										
		}
		}
		
		
		
		
		

		//ページ1からこれ
		
		GraphicUtil.drawTexture(gl,320,page1_pos+350,640,700,mainTexture, 0.3564453f,0,0.3125f,700.0f/1024,1.0f,1.0f,1.0f,1.0f);			
		
		for(int i = 0; i < 2 ;i++){
		GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.25390625f,0,			0.05859375f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
		
		if (sw1_state[i] != 0)
		GraphicUtil.drawTexture_alpha(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,  0.25390625f,0.12207031f,			0.05859375f,0.1171875f,sw1_alpha[i]);
		
		
		switch(sw1_cnt[i]){
		case 0:
			GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.8886719f,0,			0.05859375f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
			break;
		case 1:
			GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.8886719f,0.12207031f,			0.05859375f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
			break;
		case 2:
			GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.8886719f,0.24414062f,			0.05859375f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
			break;	
		case 3:
			GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.8886719f,0.36621094f,			0.05859375f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
			break;			
		case 4:
			GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.07080078f,0,			0.05859375f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
			break;				
		case 5:
			GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.07080078f,0.12207031f,			0.05859375f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
			break;
		case 6:
			GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.13183594f,0,			0.05859375f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
			break;	
		case 7:
			GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.13183594f,0.12207031f,			0.05859375f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
			break;
		case 8:
			GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.1928711f,0,			0.05859375f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
			break;	
		case 9:
			GraphicUtil.drawTexture(gl,sw1_pos[i][0],page1_pos+sw1_pos[i][1],120,120,mainTexture,0.1928711f,0.12207031f,			0.05859375f,0.1171875f, 1.0f,1.0f,1.0f,1.0f);
			break;										
		}
		}
		
		//半透明終わり
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
		
		// Drawn after the blend function is switched back to standard source-alpha blending. Its y
		// is 940-100 = 840 in the 640×960 space.
		GraphicUtil.drawTexture(gl,320,940-100,640,240,itembgTexture,0,0,0.625f,0.9375f,1.0f,1.0f,1.0f,1.0f);
		
		
		int x; 
								
		// x steps 11→12→13→14, so the three x-based calls pass slots 12, 13 and 15. Slot 16 gets
		// the constant 2 instead of an item field, and slot 5 is passed directly.
		x = 11;
		GraphicUtil.item_display(x+1,item12,selectitem,itemALLTexture,gl);
		
		x++;
		GraphicUtil.item_display(x+1,item13,selectitem,itemALLTexture,gl);
		
		x++;
		GraphicUtil.item_display(16,2,selectitem,itemALLTexture,gl);
		
		x++;
		GraphicUtil.item_display(x+1,item15,selectitem,itemALLTexture,gl);
		
		GraphicUtil.item_display(5,item5,selectitem,itemALLTexture,gl);
		
		
		
					
		GraphicUtil.drawTexture(gl,320,1010-100,340,36,mCopyrightTexture, 0.0f,0,340.0f/512,36.0f/64,1.0f,1.0f,1.0f,1.0f);
		
		
		// Blending is left off between frames; renderMain turns it on again at the start of each
		// call.
		gl.glDisable(GL10.GL_BLEND);
		}
		
		
	
		public void onDrawFrame(GL10 gl) {
		
			// Uses the 2:3 letterbox rectangle that onSurfaceChanged stored in Global.
			gl.glViewport(Global.mOffsetX, Global.mOffsetY,Global.mWidth,Global.mHeight);
			
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Top is 0 and bottom is 960, so y grows downward, which matches every position passed
			// to drawTexture.
			gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
		
			renderMain(gl);
			// Set only after renderMain returns, so anything waiting on these flags sees at least
			// one finished frame.
			loaded = 1;
			Global.loading = 0;
			
						
			
		}
		
		
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		/* 画面サイズから描画する範囲をきめる */
		int i, j;
		// Finds the largest k with 2k ≤ width and 3k ≤ height, giving a 2:3 area. Example:
		// 1080×1920 gives k = 540, a 1080×1620 viewport and a vertical offset of (1920-1620)/2 =
		// 150.
		for (i = 0, j = 0; i+2 <= width && j+3 <= height; i+=2, j+=3);
		Global.mWidth = i;
		Global.mHeight = j;
		
		Global.mOffsetX = (width  - Global.mWidth)  / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;
		
		// Shares the current GL handle through Global for code outside this renderer.
		Global.gl = gl;
		
		 // Textures are loaded again on every size change, and the previous ids are deleted and
		 // replaced each time.
		 loadTextures(gl);
		 

		 }
	
	/**
	 * On the first call every id is still 0, and glDeleteTextures ignores zero names, so deleting
	 * before loading is harmless then.
	 */
	private void loadTextures(GL10 gl){
		Resources res = thisstage.getResources();
		gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);
		
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg6);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage58);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		
		kakudaibgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.kakudai_set);
		tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
		
			
	}
	
		/**
		 * Only sets the shade model. Textures are loaded in onSurfaceChanged, which GLSurfaceView
		 * calls after creation and again on each resize.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			/* 影の付け方の設定 */
			gl.glShadeModel(GL10.GL_SMOOTH);
		}

	}
