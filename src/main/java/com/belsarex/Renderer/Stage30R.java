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

public class Stage30R implements GLSurfaceView.Renderer {

	private int mBgTexture;
	/**
	 * Divisor that turns pixel positions in the 1024-pixel atlases into texture coordinates.
	 */
	private float TEXTURE_X = 1024f,TEXTURE_Y = 1024f;
	private int mainTexture;
	private int mCopyrightTexture;
	private int itemALLTexture;
	private int itembgTexture;
		
		private FPSClass fps;
		
		private Context Stage30;
		
		public int loaded = 0, opendoor = 0, selectitem = 0;
		
		public int item2 = 1,item4 = 1,item5 = 1,item9 = 1, item11 = 1;
		public int stage_state = 0;
		
		/**
		 * Center of each switch in the 640x960 space: two at x 120 and two at x 520, each at y 316
		 * and 450.
		 */
		public float[][] sw_pos = {{120f,316f},{120f,450f},{520f,316f},{520f,450f}};
		
		/**
		 * Current opacity of each switch's fading overlay. It is reset to 1 when the fade ends.
		 */
		private float[] sw_alpha = {1f,1f,1f,1f};//スイッチの色の透明度
		
		/**
		 * Picks one of six glyph rows for each switch. Values outside 0–5 draw no glyph.
		 */
		public int sw_cnt[] = {0,0,0,0};//スイッチの絵の種類
		/**
		 * Setting an entry to 2 starts its fade. renderMain returns it to 0 when the fade
		 * completes.
		 */
		public int sw_state[] = {0,0,0,0};//0:何もなし　2:フェードアウト
		public int tenjo_sw_state = 0;
		
		public int hint_state = 0;
		/**
		 * Counts frames while hint_state is 1.
		 */
		private int hint_cnt = 0;

		public Stage30R(Context context){
			this.Stage30 = context;
			fps = new FPSClass(10);
		}
		public void renderMain(GL10 gl){

			selectitem = XMLManager.read_xml("item", "selectitem",Stage30);
			item2 = XMLManager.read_xml("item", "item2",Stage30);
			item4 = XMLManager.read_xml("item", "item4",Stage30);
			item5 = XMLManager.read_xml("item", "item5",Stage30);
			item9 = XMLManager.read_xml("item", "item9",Stage30);
			item11 = XMLManager.read_xml("item", "item11",Stage30);
			
			// Each fading switch loses 0.05 alpha per frame, starting from 1. After about 20
			// frames it drops below 0, then alpha goes back to 1 and the state back to 0, which
			// hides the overlay.
			for(int i = 0;i < 4;i++){
				if(sw_state[i] == 2){
					sw_alpha[i] -= 0.05f;
					if(sw_alpha[i] < 0){
						sw_alpha[i] = 1f;
						sw_state[i] = 0;
					}
				}
			}
			
			// After the counter passes 120 (the 121st frame), the hint closes, the counter resets
			// and Assets.bosu is played once through Assets.sp. Setting hint_state to 1 again
			// restarts the count from 0.
			if(hint_state == 1){
				hint_cnt++;
				if(hint_cnt > 120){
					hint_state = 0;
					hint_cnt = 0;
					Assets.sp.play(Assets.bosu, 1, 1, 0, 0, 1);
				}
			}
			
			// Called once per rendered frame.
			fps.calcFPS();

			gl.glEnable(GL10.GL_BLEND);		//ブレンドを有効
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);	//ブレンドの指定
		//	背景表示
			GraphicUtil.drawTexture(gl, 320f, 360f, 160f, 420f, mBgTexture,
					645f/TEXTURE_X, 0f/TEXTURE_Y, 160f/TEXTURE_X, 420f/TEXTURE_Y,1f,1f,1f,1f);
			// Drawn before the full background so that layer covers it except where transparent.
			// The opendoor == 1 picture is drawn after the background, so it sits on top.
			if(opendoor == 0)GraphicUtil.drawTexture(gl, 320f, 428f, 140f, 280f,
					mainTexture, 125f/TEXTURE_X, 0f/TEXTURE_Y, 140f/TEXTURE_X, 280f/TEXTURE_Y,1f,1f,1f,1f);
		//	背景表示(640*720)
			GraphicUtil.drawTexture(gl, 320f, 360f, 640f, 720f, mBgTexture,
					 0f/TEXTURE_X, 0f/TEXTURE_Y, 640f/TEXTURE_X, 720f/TEXTURE_Y,1f,1f,1f,1f);
			if(opendoor == 1)GraphicUtil.drawTexture(gl, 228f, 436f, 80f, 320f, mainTexture,
					125f/TEXTURE_X, 285f/TEXTURE_Y, 80f/TEXTURE_X, 320f/TEXTURE_Y,1f,1f,1f,1f);
			//スイッチ
			for(int i = 0;i < 4;i++){
				// Each switch is drawn in up to three layers: the base image, the fading overlay
				// while its state is nonzero, and the glyph picked by sw_cnt.
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120f, 120f, mainTexture, 0f,0f,
						120f/TEXTURE_X,120f/TEXTURE_Y,1f,1f,1f,1f);
				//0:何もなし　2:フェードアウト
				if(sw_state[i] != 0){
					// Because the alpha is reduced before drawing, the first fading frame is drawn
					// at 0.95.
					GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1], 120f,120f, mainTexture, 
							0f, 125f/TEXTURE_Y, 120f/TEXTURE_X, 120f/TEXTURE_Y, sw_alpha[i]);
				}
				// Glyph rows sit 125 pixels apart from v = 250, so glyph k starts at 250 + 125·k.
				// For example, case 3 starts at 625.
				switch(sw_cnt[i]){
				case 0:
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120f, 120f, mainTexture,
							0f/TEXTURE_X, 250f/TEXTURE_Y, 120f/TEXTURE_X, 120f/TEXTURE_Y,1f,1f,1f,1f);
					break;
				case 1:
					GraphicUtil.drawTexture(gl,sw_pos[i][0], sw_pos[i][1], 120f,120f, mainTexture,
							0f/TEXTURE_X, 375f/TEXTURE_Y, 120f/TEXTURE_X, 120f/TEXTURE_Y,1f,1f,1f,1f);
						break;
				case 2:
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120f, 120f, mainTexture,
							0f/TEXTURE_X, 500f/TEXTURE_Y, 120f/TEXTURE_X, 120f/TEXTURE_Y,1f,1f,1f,1f);
					break;
				case 3:
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120f, 120f,
							mainTexture, 0f/TEXTURE_X, 625f/TEXTURE_Y, 120f/TEXTURE_X, 120f/TEXTURE_Y,1f,1f,1f,1f);
					break;
				case 4:
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120f, 120f,
							mainTexture, 0f/TEXTURE_X, 750f/TEXTURE_Y, 120f/TEXTURE_X, 120f/TEXTURE_Y,1f,1f,1f,1f);
					break;
				case 5:
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120f, 120f,
							mainTexture, 0f/TEXTURE_X, 875f/TEXTURE_Y, 120f/TEXTURE_X, 120f/TEXTURE_Y,1f,1f,1f,1f);
					break;
				}
			}//tenjoumadogaの絵
			// State 1 swaps in the image at row 759 and adds a 120x100 piece near the top-left.
			// Any other value shows the image at row 610.
			if(tenjo_sw_state == 1){
				GraphicUtil.drawTexture(gl, 320f, 196f, 144f, 144f, mainTexture,
						125f/TEXTURE_X, 759f/TEXTURE_Y, 144f/TEXTURE_X, 144f/TEXTURE_Y,1f,1f,1f,1f);
				GraphicUtil.drawTexture(gl, 160f, 50f, 120, 100f, mainTexture, 125f/TEXTURE_X, 
						908f/TEXTURE_Y, 120f/TEXTURE_X, 100f/TEXTURE_Y,1f,1f,1f,1f);
			}
			else GraphicUtil.drawTexture(gl, 320f, 196f, 144f, 144f, mainTexture,
					125f/TEXTURE_X, 610f/TEXTURE_Y, 144f/TEXTURE_X, 144f/TEXTURE_Y,1f,1f,1f,1f);
			
			// While hint_state is 0, a 380x100 strip is shown. Any other value shows the 320x180
			// panel, which stays until the timer above closes it.
			if(hint_state == 0)GraphicUtil.drawTexture(gl, 190f, 670f, 380f, 100f, mainTexture,
					250f/TEXTURE_X, 908f/TEXTURE_Y,380f/TEXTURE_X,100f/TEXTURE_Y,1f,1f,1f,1f);
			else GraphicUtil.drawTexture(gl, 160f, 610f, 320f, 180f, mainTexture,
					635f/TEXTURE_X, 0/TEXTURE_Y,320f/TEXTURE_X,180f/TEXTURE_Y,1f,1f,1f,1f);
			///////////////////////////////ITEM///////////////////////////////////////
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	//ブレンドの指定

			GraphicUtil.drawTexture(gl, 320f, 840f, 640f, 240f, itembgTexture, 0f,0f,
					640f/TEXTURE_X, 960f/TEXTURE_Y,1f,1f,1f,1f);
			// Slot 11 is always shown here, unlike the stage that switches between slots 10 and
			// 11.
			GraphicUtil.item_display(9, item9, selectitem, itemALLTexture, gl);
			GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
			GraphicUtil.item_display(11, item11, selectitem, itemALLTexture, gl);
			GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
			GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);
			GraphicUtil.drawTexture(gl, 320.0f, 910f, 340f, 36f, mCopyrightTexture,
				0f/TEXTURE_X, 0f/TEXTURE_Y, 680f/TEXTURE_X, 576f/TEXTURE_Y,1f,1f,1f,1f);

			// Blending is switched off again, so later GL work starts without it.
			gl.glDisable(GL10.GL_BLEND);		//ブレンドを無効
		}
		@Override
		public void onDrawFrame(GL10 gl) {
			
			gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Same 640x960 space with y growing downward as the 2:3 viewport.
			gl.glOrthof(0f, 640f, 960f, 0f, 0.5f, -0.5f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			renderMain(gl);
			// Marks the stage as ready only after a full frame has been drawn.
			loaded = 1;
			Global.loading = 0;
		}
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			int mWidth = 0, mHeight = 0;
			
			//2:3の比率で画面に収まるまで広げる
			while( mWidth + 2 <= width && mHeight + 3 <= height){
				// Grows the box 2 by 3 until either side would overflow. For example, 720x1280
				// ends at 720x1080 with a vertical offset of 100.
				mWidth += 2;
				mHeight += 3;
			}
			//サイズ
			Global.mWidth = mWidth;
			Global.mHeight = mHeight;
			Global.mOffsetX = (width-mWidth)/2;
			Global.mOffsetY = (height-mHeight)/2;

			Global.gl = gl;
			loadTextures(gl);
		}


		private void loadTextures(GL10 gl) {
			Resources r = Stage30.getResources();
			// Deletes the five names from a previous load before replacing them. Zero names from
			// the first call are ignored.
			gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
			mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stagebg3);
			mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage30);
			itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
			itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item1);
			mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Only the shading model is set here. Textures wait for onSurfaceChanged.
			gl.glShadeModel(GL10.GL_FLAT);

		}


	}
