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

public class Stage36R implements GLSurfaceView.Renderer{

	/**
	 * Context used both for the XMLManager reads and to reach the drawable resources.
	 */
	private Context Stage36;
	private FPSClass fps;
	
	//保存画像
	private int mBgTexture;
	/**
	 * GL texture names stay 0 until loadTextures runs, and they are replaced each time the surface
	 * changes.
	 */
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;		//コピーライト
	private int kakudaibgTexture;
	
	//ステージクリア用------------------------------------------------------------
	public int loaded = 0;				//ロード用フラグ
	public int opendoor = 0;			//ドア開放フラグ(1:開けるドアの前に出てくる)
	/**
	 * The item values are overwritten from XMLManager at the start of every renderMain, so these
	 * initial values matter only before the first frame.
	 */
	public int selectitem = 0;
	public int item2 = 1;
	public int item4 = 1;
	public int item5 = 1;
	public int item9 = 1;
	public int item11 = 1;
	
	/**
	 * Set to 1 to start a reset: sw_alpha drops by 0.05 per frame, and once it goes below 0 every
	 * switch is cleared, alpha returns to 1.0 and this flag returns to 0, which takes roughly 20
	 * frames.
	 */
	public int tapsw_reset = 0;
	public float sw_alpha = 1.0f;
	public int lockstate = 0;
	/**
	 * Screen positions of a 3x3 switch grid in 640x960 units, indexed the same way as sw_state.
	 */
	public float[][] sw_pos = {	{200,240},		{320,240},	{440,240},
								{200,360},		{320,360},	{440,360},
								{200,480},		{320,480},	{440,480}	};	//各スイッチの表示位置
	public int[] sw_state = new int[]{0,0,0,0,0,0,0,0,0};	//各スイッチの状態
	
	public int stage_state = 0;		//0:ステージを写していない
	
	/**
	 * The odd states 1, 3 and 5 each slide one door panel, and renderMain moves on to the next
	 * even state once that panel leaves the screen; even states leave every panel still.
	 */
	public int slide_door_state = 0;		//0:待機
	/**
	 * Centre x of the three door panels: index 0 and 2 move left and index 1 moves right, and
	 * nothing here moves them back.
	 */
	private float slide_door_pos[] = {320 , 320 , 320};
	//---------------------------------------------------------------------------
	
	public Stage36R(Context context){
		this.Stage36 = context;
		this.fps = new FPSClass(10);
	}
	
	public void renderMain(GL10 gl) {

		//アイテム情報を取得
		selectitem = XMLManager.read_xml("item","selectitem",Stage36);
		item2 = XMLManager.read_xml("item","item2",Stage36);
		item4 = XMLManager.read_xml("item","item4",Stage36);
		item5 = XMLManager.read_xml("item","item5",Stage36);
		item9 = XMLManager.read_xml("item","item9",Stage36);
		item11 = XMLManager.read_xml("item","item11",Stage36);

		//画面表示----------------------------------
		fps.calcFPS();
		
		gl.glEnable(GL10.GL_BLEND);
		// Source factor ONE expects colors that are already multiplied by alpha; the item layer
		// later switches to SRC_ALPHA.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//リセット時にスイッチ表示をフェードアウトして状態を戻す
		if(tapsw_reset == 1){
			sw_alpha -= 0.05f;
			if(sw_alpha < 0){
				sw_alpha = 1.0f;
				for (int t = 0; t < 9; t++) {
					sw_state[t] = 0;
				}
				tapsw_reset = 0;
			}
		}
		
		
		//スライドドア開閉演出
		float door_move_sp = 15;
		// At 15 units per frame from 320, panel 0 needs 43 frames to pass -320 (320 - 15*43 =
		// -325); panel 1 likewise needs 43 frames to pass 960.
		if(slide_door_state == 1){
			slide_door_pos[0] -= door_move_sp;
			if(slide_door_pos[0] < -320){
				slide_door_state = 2;
			}
		}else if(slide_door_state == 3){
			slide_door_pos[1] += door_move_sp;
			if(slide_door_pos[1] > 960){
				slide_door_state = 4;
			}
		}else if(slide_door_state == 5){
			slide_door_pos[2] -= door_move_sp;
			if(slide_door_pos[2] < -320){
				slide_door_state = 6;
			}
		}
		
		//背景表示
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture,                            645f/1024f,  0f/1024f, 160f/1024f, 420f/1024f, 1, 1, 1, 1);
		//ドアの開閉状況に応じて表示
		if(opendoor == 0){
			// The closed door is drawn before the full-screen background, so it shows only through
			// the background's transparent parts.
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture,						        917.5f/1024f,  105f/1024f, 70f/1024f, 280f/1024f, 1, 1, 1, 1);
		}
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture,                            0f/1024f,  0f/1024f, 640f/1024f, 720f/1024f, 1, 1, 1, 1);
		//開閉状態にある場合表示
		if(opendoor == 1){
			GraphicUtil.drawTexture(gl, 228, 436, 80, 320, mainTexture,							322.5f/1024f,  650f/1024f, 40f/1024f, 320f/1024f, 1, 1, 1, 1);
		}
		

		
		GraphicUtil.drawTexture(gl, 514, 400, 140, 140, mainTexture,  							547.5f/1024f,  585f/1024f, 70f/1024f, 140f/1024f, 1, 1, 1, 1);
		// The lock overlay is placed at the same spot and size as the piece drawn just before it.
		if(lockstate == 1){
			GraphicUtil.drawTexture(gl, 514, 400, 140, 140, mainTexture,							917.5f/1024f,  535f/1024f, 70f/1024f, 140f/1024f, 1, 1, 1, 1);
		}
		GraphicUtil.drawTexture(gl, 126, 400, 140, 140, mainTexture,							917.5f/1024f,  390f/1024f, 70f/1024f, 140f/1024f, 1, 1, 1, 1);
		
		GraphicUtil.drawTexture(gl, 320, 670, 640, 100, mainTexture,                          645f/1024f,  0f/1024f, 320f/1024f, 100f/1024f, 1, 1, 1, 1);
		//スライドドアを表示
		GraphicUtil.drawTexture(gl, slide_door_pos[2], 410, 640, 460, mainTexture,          0f/1024f,  0f/1024f, 320f/1024f, 460f/1024f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, slide_door_pos[1], 420, 640, 520, mainTexture,          0f/1024f,  465f/1024f, 320f/1024f, 520f/1024f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, slide_door_pos[0], 430, 640, 580, mainTexture,          322.5f/1024f,  0/1024f, 320f/1024f, 580f/1024f, 1, 1, 1, 1);
		
		//拡大表示
		if(stage_state == 2){
			GraphicUtil.drawTexture(gl, 320, 360, 540, 540, mainTexture,						             645f/1024f,  105f/1024f, 270f/1024f, 540f/1024f, 1, 1, 1, 1);
			GraphicUtil.drawTexture(gl, 320, 360, 360, 360, mainTexture,						             365f/1024f, 650f/1024f, 180f/1024f, 360f/1024f, 1, 1, 1, 1);
			GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture,                        0f/1024f,  0f/1024f, 640f/1024f, 720f/1024f, 1, 1, 1, 1);
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture,      645f/1024f,  0f/1024f, 200f/1024f, 100f/1024f, 1, 1, 1, 1);
		}
		
		//拡大表示中にタップスイッチを表示
		if(stage_state == 1){
			GraphicUtil.drawTexture(gl, 320, 360, 540, 540, mainTexture,						             645f/1024f,  105f/1024f, 270f/1024f, 540f/1024f, 1, 1, 1, 1);
			GraphicUtil.drawTexture(gl, 320, 360, 360, 360, mainTexture,						             620f/1024f, 650f/1024f, 180f/1024f, 360f/1024f, 1, 1, 1, 1);
			
			for(int t=0;t < 9;t++){
				// Only switches in state 1 are drawn, all at the shared sw_alpha, so a reset fades
				// them out together.
				if(sw_state[t] == 1){
				GraphicUtil.drawTexture_alpha(gl, sw_pos[t][0], sw_pos[t][1], 120, 120, mainTexture,			547.5f/1024f,	 730f/1024f, 60f/1024f, 120f/1024f, sw_alpha);
				}
			}

			GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture,                        0f/1024f,  0f/1024f, 640f/1024f, 720f/1024f, 1, 1, 1, 1);
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture,	   645f/1024f,  0f/1024f, 200f/1024f, 100f/1024f, 1, 1, 1, 1);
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

		// Restricts drawing to the centered 2:3 area from onSurfaceChanged; the 640x960 ortho
		// below maps onto it at the same ratio, with y growing downward.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0f, 640f, 960f, 0f, 0.5f, -0.5f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		this.renderMain(gl);
		
        // Set once a frame has finished, so the first completed frame marks the stage as loaded.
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
		
		// Textures are reloaded here rather than in onSurfaceCreated, so every surface change gets
		// fresh names.
		this.loadTextures(gl);

	}

	//讀入圖片
	private void loadTextures(GL10 gl) {
		Resources r = this.Stage36.getResources();
		// Frees the previous six names first; on the first call they are all 0, which
		// glDeleteTextures ignores.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture}, 0);
		
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stagebg4);
		mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage36);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		kakudaibgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.kakudai_set);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
}
