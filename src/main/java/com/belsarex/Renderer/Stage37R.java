package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage37R implements GLSurfaceView.Renderer{

	private Context Stage37;
	private FPSClass fps;
	
	//保存画像
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;		//コピーライト
	private int kakudaibgTexture;   	
	
	//ステージクリア用------------------------------------------------------------
	public int loaded = 0;				//ロード用フラグ
	public int opendoor = 0;			//ドア開放フラグ(1:開けるドアの前に出てくる)
	public int selectitem = 0;
	public int item2 = 1;
	public int item4 = 1;
	public int item5 = 1;
	public int item9 = 1;
	public int item11 = 1;
	/**
	 * Centres of the four switches; index i matches the same index in sw_alpha, sw_cnt and
	 * sw_state.
	 */
	public float[][] sw_pos = {	{69,396},	{170,396},	{470,396},	{578,396}	};	//各スイッチの表示位置
	/**
	 * Each switch has its own alpha, so presses on different switches fade independently.
	 */
	private float[] sw_alpha = new float[]{1, 1, 1, 1};
	/**
	 * Number shown on each switch: 0 to 5 select a digit sprite, and any other value shows no
	 * number.
	 */
	public int[] sw_cnt = new int[] {0, 0, 0, 0};
	/**
	 * 0 is idle; 1 and 2 both draw the pressed overlay, and 2 also fades it out and then returns
	 * to 0.
	 */
	public int[] sw_state = new int[] {0, 0, 0, 0};
	
	public int stage_state = 0;		//0:ステージを写していない
	
	/**
	 * Current x of the left and right covers: the left one rests at 120 when closed and at -130
	 * when open, the right one at 520 and 770.
	 */
	private float[] sw_cover = new float[] {120, 520};
	public int[] sw_cover_state = new int[] {0, 0};				//0:接 1:離
	/**
	 * 1 opens a cover and 2 closes it, but only while sw_cover_state matches (1 for opening, 0 for
	 * closing); the value stays non-zero until the cover reaches its limit.
	 */
	public int[] sw_cover_moving = new int[] {0 , 0};
	//---------------------------------------------------------------------------
	
	public Stage37R(Context context){
		this.Stage37 = context;
		this.fps = new FPSClass(10);
	}
	
	public void renderMain(GL10 gl) {

		//アイテム情報を取得
		selectitem = XMLManager.read_xml("item","selectitem",Stage37);
		item2 = XMLManager.read_xml("item","item2",Stage37);
		item4 = XMLManager.read_xml("item","item4",Stage37);
		item5 = XMLManager.read_xml("item","item5",Stage37);
		item9 = XMLManager.read_xml("item","item9",Stage37);
		item11 = XMLManager.read_xml("item","item11",Stage37);

		//画面表示----------------------------------
		fps.calcFPS();
		
		//スイッチを押した際の演出
		for (int t=0;t < 4;t++){
			if(sw_state[t] == 2){
				// Fades by 0.05 per frame from 1.0, so a press overlay lasts about 20 frames
				// before the switch returns to 0 with full alpha restored for the next press.
				sw_alpha[t] -= 0.05f;
				if (sw_alpha[t] < 0){
					sw_alpha[t] = 1.0f;
					sw_state[t] = 0;
				}
			}
		}
		
		//スイッチカバーの開閉
		float cover_move_speed = 8;
		if(sw_cover_moving[0] == 1){											
			if (sw_cover_state[0] == 1){		//sw_cover_state[0] :0→接	1→離
				sw_cover[0] -= cover_move_speed;
				if (sw_cover[0] < -130){
					sw_cover[0] = -130;
					sw_cover_moving[0] = 0;
				}
			}
		}else if(sw_cover_moving[0] == 2){									
			if (sw_cover_state[0] == 0){
				sw_cover[0] += cover_move_speed;
				if (sw_cover[0] > 120){
					sw_cover[0] = 120;
					sw_cover_moving[0] = 0;
					
				}
			}
		}
		
		// The right cover mirrors the left one: opening raises x toward 770 and closing lowers it
		// toward 520, and 31 steps reach 768 before the clamp.
		if(sw_cover_moving[1] == 1){											
			if (sw_cover_state[1] == 1){
				sw_cover[1] += cover_move_speed;
				if (sw_cover[1] > 770){
					sw_cover[1] = 770;
					sw_cover_moving[1] = 0;
				}
			}
		}else if(sw_cover_moving[1] == 2){								
			if (sw_cover_state[1] == 0){
				sw_cover[1] -= cover_move_speed;
				if (sw_cover[1] < 520){
					sw_cover[1] = 520;
					sw_cover_moving[1] = 0;
				}
			}
		}
		
		//描画ポイント
		gl.glEnable(GL10.GL_BLEND);
		// Source factor ONE treats sprite colors as premultiplied by alpha until the item layer
		// switches the blend mode.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture,                            645f/1024f,  0f/1024f, 160f/1024f, 420f/1024f, 1, 1, 1, 1);
		if(opendoor == 0){
			// The closed door is drawn before the full-screen background, so it appears only
			// through that background's see-through parts.
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture,						                    0f/1024f,  0f/1024f, 70f/1024f, 280f/1024f, 1, 1, 1, 1);
		}
		
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture,                            0f/1024f,  0f/1024f, 640f/1024f, 720f/1024f, 1, 1, 1, 1);
		
		GraphicUtil.drawTexture(gl, 320, 390, 640, 140, mainTexture,                         72.5f/1024f,  125f/1024f, 320f/1024f, 140f/1024f, 1, 1, 1, 1);
		
		//タップスイッチを表示、押されたらスイッチ上に「押た感」を画像で表示
		for(int i=0;i < 4;i++){

			// The switch base is always drawn, and the overlay and digit are layered over it at
			// the same centre.
			GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture,			             247.5f/1024f,  0f/1024f, 60f/1024f, 120f/1024f, 1, 1, 1, 1);
			
			// The pressed overlay is drawn in states 1 and 2, at that switch's own alpha.
			if(sw_state[i] == 1 || sw_state[i] == 2){
				GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture,			      310f/1024f,  0f/1024f, 60f/1024f, 120f/1024f, sw_alpha[i]);
			}
			
			//タップスイッチのカウントに応じて数字を表示
			switch(sw_cnt[i]) {
				case 0 :
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 100, 120, mainTexture,			             0/1024f,  610f/1024f, 50f/1024f, 120f/1024f, 1, 1, 1, 1);
					break;
				case 1 :
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 100, 120, mainTexture,			              0/1024f,  735f/1024f, 50f/1024f, 120f/1024f, 1, 1, 1, 1);
					break;
				case 2 :
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 100, 120, mainTexture,			             0/1024f,  860f/1024f, 50f/1024f, 120f/1024f, 1, 1, 1, 1);
					break;
				case 3 :
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 100, 120, mainTexture,			         42.5f/1024f,  285f/1024f, 50f/1024f, 120f/1024f, 1, 1, 1, 1);
					break;
				case 4 :
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 100, 120, mainTexture,			         42.5f/1024f,  410f/1024f, 50f/1024f, 120f/1024f, 1, 1, 1, 1);
					break;
				case 5 :
					GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 100, 120, mainTexture,			         72.5f/1024f,  0f/1024f, 50f/1024f, 120f/1024f, 1, 1, 1, 1);
					break;
			}
		}
		
		//スイッチカバー（右側は同じ画像を反転して表示）
		GraphicUtil.drawTexture(gl, sw_cover[0], 380, 244, 200, mainTexture,			             52.5f/1024f,  535f/1024f, 122f/1024f, 200f/1024f, 1, 1, 1, 1);
		GraphicUtil.drawTexture_REF(gl, sw_cover[1], 380, 244, 200, mainTexture,			             52.5f/1024f,  535f/1024f, 122f/1024f, 200f/1024f, 1, 1, 1, 1);
		
		// Drawn after the covers, so this layer sits in front of them wherever it is opaque.
		GraphicUtil.drawTexture(gl, 320, 310, 640, 380, mainTexture,                           177f/1024f,  270f/1024f, 320f/1024f, 380f/1024f, 1, 1, 1, 1);
		
		GraphicUtil.drawTexture(gl, 480, 660, 240, 120, mainTexture,                           125f/1024f,  0f/1024f, 120f/1024f, 120f/1024f, 1, 1, 1, 1);
		
		//ドアが開いて、開くドアの前に出てく
		if(opendoor == 1){
			GraphicUtil.drawTexture(gl, 228, 436, 80, 320, mainTexture,							   0f/1024f,  285f/1024f, 40f/1024f, 320f/1024f, 1, 1, 1, 1);
		}
		
		//拡大表示
		if(stage_state == 1){
			GraphicUtil.drawTexture(gl, 320, 360, 540, 540, mainTexture,						             499.5f/1024f,  0f/1024f, 270f/1024f, 540f/1024f, 1, 1, 1, 1);
			GraphicUtil.drawTexture(gl, 320, 360, 360, 360, mainTexture,						             365f/1024f, 650f/1024f, 180f/1024f, 360f/1024f, 1, 1, 1, 1);
			
			GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture,                        0f/1024f,  0f/1024f, 640f/1024f, 720f/1024f, 1, 1, 1, 1);
			
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture,                      645f/1024f,  0f/1024f, 200f/1024f, 100f/1024f, 1, 1, 1, 1);
		}
		
		//アイテムカバー
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture,        0f/1024f,  0f/1024f, 640f/1024f, 960f/1024f, 1, 1, 1, 1);
		
		//アイテム表示
		GraphicUtil.item_display(9,item9,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(2,item2,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(11,item11,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(4,item4,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(5,item5,selectitem,itemALLTexture,gl);
		
		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture,                        0f/1024f,  0f/1024f, 680f/1024f, 576f/1024f, 1, 1, 1, 1);

		gl.glDisable(GL10.GL_BLEND);	
	}
	
	public void onDrawFrame(GL10 gl) {

		// Maps the 640x960 ortho below onto the centered 2:3 area from onSurfaceChanged, with y
		// increasing downward.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0f, 640f, 960f, 0f, 0.5f, -0.5f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		this.renderMain(gl);
		
        // Set after each drawn frame; the first one marks the stage as loaded.
        loaded = 1;
        Global.loading = 0;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int rWidth = 0;
		int rHeight = 0;
		int dw = 0;
		int dh = 0;

		//2:3の比率で画面に収まる大きさを求める
		while (dw + 2 <= width && dh + 3 <= height) {
			dw += 2;
			dh += 3;
		}

		rWidth = dw;
		rHeight = dh;

		Global.mWidth = rWidth;
		Global.mHeight = rHeight;
		Global.mOffsetX = (width - rWidth) / 2;
		Global.mOffsetY = (height - rHeight) / 2;
		Global.gl = gl;
		
		this.loadTextures(gl);

	}

	//讀入圖片
	private void loadTextures(GL10 gl) {
		Resources r = this.Stage37.getResources();
		// Releases the previous texture names before loading; on the first call they are all 0,
		// which glDeleteTextures skips.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture}, 0);
		
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stagebg4);
		mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage37);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		kakudaibgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.kakudai_set);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
}
