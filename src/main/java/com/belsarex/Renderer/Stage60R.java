/*
 * Draws one puzzle room with OpenGL ES 1.x on a fixed 640x960 virtual screen. Each frame,
 * onDrawFrame sets an orthographic projection and calls renderMain, which rereads item flags from
 * XMLManager, advances the sensor fades and box slides, then draws the background, switches,
 * boxes, sensors, the close-up view picked by stage_state, and the item bar. The public fields
 * hold puzzle state that renderMain reads every frame. onSurfaceChanged fits a 2:3 viewport into
 * the surface and reloads every texture, so the texture ids are valid only after it has run.
 */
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

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage60R implements GLSurfaceView.Renderer{

	//テクスチャ・変数
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	/**
	 * Set to 1 after each completed frame in onDrawFrame, so it shows that at least one frame has
	 * been drawn.
	 */
	public int loaded = 0;
	private int mCopyrightTexture;
	private int kakudaibgTexture;
	private int tobira_ue;
	/**
	 * 0 draws the door sprite; any other value draws the wall hole in its place.
	 */
	public int opendoor = 0;
	
	private int itemALLTexture;
	public int selectitem = 0;

	/**
	 * These item values are overwritten from XML at the start of every renderMain, so the initial
	 * values matter only before the first frame.
	 */
	public int item12 = 1; 
	public int item13 = 1;
	public int item15 = 1;
	public int item17 = 0;
	
	public int sensor1_state = 0;
	public int sensor2_state = 0;
	public int sensor3_state = 0;
	/**
	 * Per-sensor alpha: it drops by 0.05 per frame once that sensor's state is 1, taking about 20
	 * frames to fade from 1. Because it is tested before subtracting, it can end slightly below
	 * zero.
	 */
	public float sensor_alpha[] = {1f,1f,1f};
	public int sensor_ok=0;
	
	public int left_sw_state = 0;
	public int right_sw_state = 0;
	/**
	 * For each top switch, 0 draws the unpressed sprite and any other value the pressed one; 1
	 * adds an extra sprite in the close-up, and 2 starts the box slide in the main view.
	 */
	public int up_sw_stat[] = {0,0};
	/**
	 * Keeps the slide sound to one play per switch: it is set to 1 right after the first play.
	 */
	public int up_sw_sound[] = {0,0};
	
	/**
	 * X offsets added to the two boxes and the sensor items on them. They move 2 units per frame,
	 * box 0 toward -80 and box 1 toward +80, which takes 40 frames from 0.
	 */
	public float box_pos_diff[] = {0,0};
	
	/**
	 * 0 is the main room view; 1, 2 and 3 add a close-up overlay, drawn after the room. Box
	 * sliding advances only in state 0.
	 */
	public int stage_state = 0;
	
	private Context thisstage;
	private FPSClass fps;
	Random rand = Global.rand;
	

	
	//コンストラクタ
	public Stage60R(Context context){
		thisstage = context;
		fps =new FPSClass(10);
	}
	
	//メイン処理
	public void renderMain(GL10 gl){
		// Item state lives in XML storage and is read again every frame, so changes saved
		// elsewhere appear on the next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", thisstage);
		item12 = XMLManager.read_xml("item", "item12", thisstage);
		item13 = XMLManager.read_xml("item", "item13", thisstage);
		item15 = XMLManager.read_xml("item", "item15", thisstage);
		item17 = XMLManager.read_xml("item", "item17", thisstage);

		fps.calcFPS();
		//センサー登録
		if(sensor1_state == 1){
			if(sensor_alpha[0] > 0) sensor_alpha[0] -= 0.05f;
		}
		if(sensor2_state == 1){
			if(sensor_alpha[1] > 0) sensor_alpha[1] -= 0.05f;
		}
		if(sensor3_state == 1){
			if(sensor_alpha[2] > 0) sensor_alpha[2] -= 0.05f;
		}
		
		//stage state = 0
		if(stage_state == 0){
			if(up_sw_stat[0] == 2){
				if(up_sw_sound[0] == 0){
					Assets.sp.play(Assets.gaa_sp,1.0f,1.0f,0, 0, 1.0f);
					up_sw_sound[0] = 1;
				}
				// The limit check comes before the step, and 80 is a multiple of 2, so the box
				// stops exactly at -80: for example, -78 passes the check and becomes -80, then
				// the check fails.
				if(box_pos_diff[0] > -80)box_pos_diff[0] = box_pos_diff[0] -2;
			}
			if(up_sw_stat[1] == 2){
				if(up_sw_sound[1] == 0){
					Assets.sp.play(Assets.gaa_sp,1.0f,1.0f,0, 0, 1.0f);
					up_sw_sound[1] = 1;
				}
				if(box_pos_diff[1] < 80)box_pos_diff[1] = box_pos_diff[1]+2;
			}			
		}
		
		// テクスチャ透過の設定
		gl.glEnable(GL10.GL_BLEND);		
		// The room layers use GL_ONE as the source factor; the item bar below switches to
		// GL_SRC_ALPHA.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);		
		//背景表示
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.625f, 0, 160f/1024f, 420f/1024f,1,1,1,1);
		
		//メイン部分表示(背景レイヤー)
		if(opendoor == 0){
			// Drawn before the full-screen background on the next line, so that layer is painted
			// over the door.
			GraphicUtil.drawTexture(gl, 320, 428,140,280, mainTexture, 0, 0,70f/1024f, 280f/1024f, 1, 1, 1, 1);
		}
		GraphicUtil.drawTexture(gl, 320,360,640 , 720, mBgTexture, 0, 0, 0.625f, 0.703125f,1,1,1,1);
		GraphicUtil.drawTexture(gl, 320, 330, 640, 40, mainTexture , 0,610f / 1024f, 320f/1024f, 40f/1024f, 1, 1, 1, 1);
		if(item17==0){
			//壁時計
			GraphicUtil.drawTexture(gl, 60, 330, 100, 100, mainTexture,  85f/2048f, 570f/2048f, 100f/2048f, 200f/2048f, 1, 1, 1, 1);
		}
		//壁穴
		if(opendoor != 0){
			GraphicUtil.drawTexture(gl, 226,436,  80, 320, mainTexture, 0, 570f/2048f, 80f/2048f, 640f/2048f, 1, 1, 1, 1);
		}
		
		//上アイテムスイッチ
		if(up_sw_stat[0] == 0 ) 
			GraphicUtil.drawTexture(gl, 160, 560, 120, 160, mainTexture, 85f/2048f, 780f/2048f, 120f/2048f, 320f/2048f, 1, 1, 1, 1);
		else
			GraphicUtil.drawTexture(gl, 160, 560, 120, 160, mainTexture, 145f/2048f, 0f/2048f, 120f/2048f, 320f/2048f, 1, 1, 1, 1);
		if(up_sw_stat[1] == 0) 
			GraphicUtil.drawTexture(gl, 500, 560, 120, 160, mainTexture, 190f/2048f, 330f/2048f, 120f/2048f, 320f/2048f, 1, 1, 1, 1);
		else
			GraphicUtil.drawTexture(gl, 500, 560, 120, 160, mainTexture, 270f/2048f, 0f/2048f, 120f/2048f, 320f/2048f, 1, 1, 1, 1);
		
		//段ボール
		GraphicUtil.drawTexture(gl, 60 + box_pos_diff[0], 410, 120, 580, mainTexture, 395f/2048f, 0f/2048f, 120f/2048f, 1160f/2048f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 580+ box_pos_diff[1], 410, 120, 580, mainTexture, 520f/2048f, 0f/2048f, 120f/2048f, 1160f/2048f, 1, 1, 1, 1);
		
		//上アイテム表示
		GraphicUtil.drawTexture(gl, 320, 680, 120, 80, mainTexture, 210f/2048f, 660f/2048f, 120f/2048f, 160f/2048f, 1, 1, 1, 1);
		if(sensor1_state == 1){
			// The sensor items sit 10 units inside their boxes and use the same offsets, so they
			// move with the boxes.
			GraphicUtil.drawTexture(gl, 50 + box_pos_diff[0], 416, 100, 100, mainTexture, 210f/2048f, 830f/2048f, 100f/2048f, 200f/2048f, 1, 1, 1, 1);
		}
		if(sensor2_state == 1){
			GraphicUtil.drawTexture(gl, 590 + box_pos_diff[1], 416, 100, 100, mainTexture, 210f/2048f, 830f/2048f, 100f/2048f, 200f/2048f, 1, 1, 1, 1);
		}
		if(sensor3_state == 1){
			GraphicUtil.drawTexture(gl, 320, 680, 120, 80, mainTexture, 210f/2048f, 1040f/2048f, 120f/2048f, 160f/2048f, 1, 1, 1, 1);
		}
		
		//センサー
		GraphicUtil.drawTexture_alpha(gl, 320, 490, 440, 300, mainTexture, 0, 1310f/2048f, 440f/2048f, 600f/2048f, sensor_alpha[0]);
		GraphicUtil.drawTexture_alpha(gl, 320, 490, 440, 300, mainTexture, 445f/2048f, 1310f/2048f, 440f/2048f, 600f/2048f, sensor_alpha[1]);
		GraphicUtil.drawTexture_alpha(gl, 320, 490, 440, 300, mainTexture, 645f/2048f, 0f/2048f, 440f/2048f, 600f/2048f, sensor_alpha[2]);

		if(stage_state == 1){
			GraphicUtil.drawTexture(gl, 320,360, 540, 540, mainTexture, 1435f/2048f,0f/2048f,540f/2048f,1080f/2048f, 1, 1, 1, 1);
			if(up_sw_stat[0] == 0) 
				GraphicUtil.drawTexture(gl, 320, 340, 200, 200, mainTexture, 645f/2048f,820f/2048f,200f/2048f,400f/2048f, 1, 1, 1, 1);
			else{
				GraphicUtil.drawTexture(gl, 320, 270, 200, 180, mainTexture, 1090f/2048f,0f/2048f,200f/2048f,360f/2048f, 1, 1, 1, 1);
				if(up_sw_stat[0] == 1){
					GraphicUtil.drawTexture(gl, 430, 450, 300, 340, mainTexture, 1435f/2048f,1090f/2048f,300f/2048f,680f/2048f, 1, 1, 1, 1);
				}
			}
			// The close-up frame is drawn after the close-up content, so it lies on top of it. The
			// smaller piece on the next line is drawn last.
			GraphicUtil.drawTexture(gl, 320,360,640 , 720, kakudaibgTexture,0,0, 
					0.625f,0.703125f,1,1,1,1);
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture , 1290f/2048f, 0, 400f/2048f, 200f/2048f, 1, 1, 1, 1);
		}
		if(stage_state == 2){
			// Same source rectangles as state 1, but drawn with drawTexture_REF for the right
			// switch. The extra sprite is placed at x 210, which is 430 mirrored about the centre
			// line at 320.
			GraphicUtil.drawTexture_REF(gl, 320,360, 540, 540, mainTexture, 1435f/2048f,0f/2048f,540f/2048f,1080f/2048f, 1, 1, 1, 1);
			if(up_sw_stat[1] == 0) 
				GraphicUtil.drawTexture_REF(gl, 320, 340, 200, 200, mainTexture, 645f/2048f,820f/2048f,200f/2048f,400f/2048f, 1, 1, 1, 1);
			else{
				GraphicUtil.drawTexture_REF(gl, 320, 270, 200, 180, mainTexture, 1090f/2048f,0f/2048f,200f/2048f,360f/2048f, 1, 1, 1, 1);
				if(up_sw_stat[1] == 1){
					GraphicUtil.drawTexture_REF(gl, 210, 450, 300, 340, mainTexture, 1435f/2048f,1090f/2048f,300f/2048f,680f/2048f, 1, 1, 1, 1);
				}
			}
			GraphicUtil.drawTexture(gl, 320,360,640 , 720, kakudaibgTexture,0,0, 
					0.625f,0.703125f,1,1,1,1);
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture , 1290f/2048f, 0, 400f/2048f, 200f/2048f, 1, 1, 1, 1);
							
		}
		
		
		if(stage_state == 3){
			GraphicUtil.drawTexture(gl, 320,360, 540, 540, mainTexture, 890f/2048f,610f/2048f,540f/2048f,1080f/2048f, 1, 1, 1, 1);
			if(item17 ==0){
				GraphicUtil.drawTexture(gl, 320,360, 240,100, mainTexture, 645f/2048f,610f/2048f,240f/2048f,200f/2048f, 1, 1, 1, 1);
			}
			GraphicUtil.drawTexture(gl, 320,360,640 , 720, kakudaibgTexture,0,0, 
					0.625f,0.703125f,1,1,1,1);
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture , 1290f/2048f, 0, 400f/2048f, 200f/2048f, 1, 1, 1, 1);
		}
		
		//アイテム画面表示
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0, 0, 0.625f, 0.9375f, 1, 1, 1, 1);
		GraphicUtil.item_display( 12, item12, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 13, item13, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 17, item17, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 15, item15, selectitem, itemALLTexture, gl);
		
		// Item 5 is always shown, with a fixed value of 2 instead of one read from XML.
		GraphicUtil.item_display( 5, 2, selectitem, itemALLTexture, gl);
		
		//著作権表示
		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0, 0, 0.6640625f, 0.5625f, 1, 1, 1, 1);
		
		gl.glDisable(GL10.GL_BLEND);
	}
	
	
	//描画関係・画面切替
	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the letterboxed size and offset computed in onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		
		gl.glLoadIdentity();
		// Bottom is 0 and top is 960, so y grows downward: (0,0) is the top-left of the 640x960
		// virtual screen.
		gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		
		
		renderMain(gl);
		// Global.loading is cleared after every frame, not only the first.
		loaded =1;
		Global.loading = 0;
		
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 実際に表示される領域のサイズ
		int realWidth;
		int realHeight;
		
		// Grows a 2:3 rectangle in steps of 2 by 3 until the next step would no longer fit. For a
		// 1080x1920 surface it stops at 1080x1620, since the width runs out first.
		for(realWidth=0,realHeight=0;realWidth+2<=width&&realHeight+3<=height;realWidth+=2,realHeight+=3);
		
		Global.mWidth = realWidth;
		Global.mHeight = realHeight;		
		// Centres the rectangle; in the 1080x1920 case this gives offsets of 0 and 150.
		Global.mOffsetX = (width - Global.mWidth) / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;

		Global.gl = gl;
		// Textures are loaded again on every surface change; the old ids are deleted and replaced.
		loadTextures(gl);
		
	}
	
	private void loadTextures( GL10 gl) {
		Resources res = thisstage.getResources();
		// Frees the previous ids before loading again. On the first call all seven are 0, which
		// glDeleteTextures silently ignores.
		gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg6);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage60);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		kakudaibgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.kakudai_set);
		tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
	}

	
	
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Flat shading gives each primitive a single colour.
		gl.glShadeModel(GL10.GL_FLAT);
		
	}


}
