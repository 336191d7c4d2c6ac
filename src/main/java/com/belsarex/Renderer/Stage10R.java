/*
 * Draws a puzzle room each frame in the same 640x960 virtual space, with three views chosen by
 * stage_state: the wall, a zoomed circle with a falling panel, and a 3x3 grid of switches. Item
 * flags are reread from XMLManager every frame. Once item4 becomes 1, the panel accelerates
 * downward, scaled to the frame rate by FPSClass, until it lands and a sound plays. Outside code
 * stores switch presses in sw_state, and setting tapsw_reset fades the lit switches out before
 * clearing them. Viewport fitting and texture loading work as in Stage09R.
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

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage10R implements GLSurfaceView.Renderer{

	private int mBgTexture;			//テクスチャ
	private int mainTexture;
	private int kakudaibgTexture;
	private int itemALLTexture;
	private int itembgTexture;
	private int mCopyrightTexture;

	//仕掛け用
	public int loaded=0;
	public int opendoor=0;
	public int selectitem=0;	//選択しているアイテム
	public int item2=1;
	public int item4=0;
	public int tapsw_reset=0;
	public float sw_alpha=1.0f;

	public int lockstate=0;	//0:シルエット,1:ロック

	private Context Stage10;

	//スイッチ用
	public float[][] sw_pos ={
			{200,240},
			{320,240},
			{440,240},
			{200,360},
			{320,360},
			{440,360},
			{200,480},
			{320,480},
			{440,480}
	};

	/**
	 * One flag per switch, in the same row-major order as sw_pos, so index 4 is the centre cell at
	 * (320,360); renderMain draws a lit overlay for each entry equal to 1.
	 */
	public int[] sw_state={0,0,0,
							  0,0,0,
							  0,0,0};

	/**
	 * The panel starts at y 360 and falls to 960, the bottom of the virtual screen; its rotation
	 * grows by 1 per frame at 60 fps.
	 */
	private float panel_pos=360;
	private float panel_rotate=0;
	private float panel_move_speed=3;

	public int stage_state=0;	//0:壁の状態,1:円形拡大の状態
	/**
	 * Becomes 1 when the panel lands; nothing in this class sets it back, so the fall runs only
	 * once.
	 */
	private int panel_state=0;

	public FPSClass fps;

	public Stage10R(Context context){
		Stage10 = context;
		fps=new FPSClass(10);
	}

	public void renderMain(GL10 gl){		//描画関数


		selectitem=XMLManager.read_xml("item","selectitem",Stage10);
		item4=XMLManager.read_xml("item", "item4", Stage10);
		item2=XMLManager.read_xml("item", "item2", Stage10);

		fps.calcFPS();

		// Fades the lit switches by 0.05 alpha per frame. Once alpha drops below 0, after about
		// twenty frames, alpha returns to 1, every switch flag is cleared and the reset ends.
		if(tapsw_reset==1){
			sw_alpha-=0.05f;
			if(sw_alpha<0){
				sw_alpha=1.0f;
				for(int i=0;i<9;i++){
					sw_state[i]=0;
				}
				tapsw_reset=0;
			}

		}

		if(item4==1&&panel_state==0){

			// The distance is scaled by 60 over the measured FPS so the fall keeps the same pace
			// at any frame rate: at 30 fps a speed of 3 moves 6 units. The speed itself gains 0.3
			// per frame without scaling.
			panel_pos+=panel_move_speed*(60f/fps.getFPS());
			panel_move_speed+=0.3;
			panel_rotate+=1f*(60f/fps.getFPS());

			// The clamp holds the panel at the bottom edge, and panel_state=1 stops the movement
			// so the sound plays just once.
			if(panel_pos>960){
				panel_pos=960;
				Assets.sp.play(Assets.bosu, 1, 1, 0, 0, 1f);
				panel_state=1;
			}
		}

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);   //αブレンド

		GraphicUtil.drawTexture(gl, 320f, 360f, 160f,420f, mBgTexture, 0.0f, 0.0f, 100/640f, 263/640f, 1.0f, 1.0f, 1.0f, 1.0f);

		if(opendoor==0){					//扉の開閉状態 0:閉状態,1:開状態
			GraphicUtil.drawTexture(gl, 320f,428f, 140f,280f, mainTexture, 0.0f, 0.0f, 175/2560f, 350/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		GraphicUtil.drawTexture(gl, 320f, 360f, 640f,720f, mBgTexture, 165/1024f, 0.0f, 400/640f, 450/640f, 1.0f, 1.0f, 1.0f, 1.0f);	//壁

		if(opendoor==1){
			GraphicUtil.drawTexture(gl, 228f,437f, 80f,320f, mainTexture, 0.0f, 285/1024f, 50/1280f, 400/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		GraphicUtil.drawTexture(gl, 126f,400f, 140f,140f, mainTexture, 0.0f, 610/1024f, 175/2560f, 175/1280f, 1.0f, 1.0f, 1.0f, 1.0f);

		// This piece shows until item4 is taken, like the piece in the zoomed view.
		if(item4==0){
			GraphicUtil.drawTexture(gl, 126f,400f, 140f,140f, mainTexture, 0.0f, 755/1024f, 175/2560f, 175/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		GraphicUtil.drawTexture(gl, 514f,400f, 140f,140f, mainTexture, 85/2048f, 285/1024f, 175/2560f, 175/1280f, 1.0f, 1.0f, 1.0f, 1.0f);

		// The overlay on the right panel appears only while locked; lockstate 0 leaves just the
		// base drawing.
		if(lockstate==1){
			GraphicUtil.drawTexture(gl, 514f,400f, 140f,140f, mainTexture, 85/2048f, 430/1024f, 175/2560f, 175/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		if(item4==1){
			GraphicUtil.drawTexture(gl, 100f,600f, 200f,80f, mainTexture, 0/1280f, 1125/1280f, 250/2560f, 100/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		// In the zoomed view the rotating panel is drawn at panel_pos, so the fall is visible only
		// here; the kakudaibgTexture frame is drawn last, on top of everything.
		if(stage_state==1){
			GraphicUtil.drawTexture(gl, 320f,360f, 540f,540f, mainTexture, 230/2048f, 0/1280f, 675/2560f, 675/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
			GraphicUtil.drawTexture(gl, 320f,360f, 440f,440f, mainTexture, 205/2048f, 575/1024f, 550/2560f, 550/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
			GraphicUtil.drawTexture_Rotate(gl, 320f,panel_pos,440f,440f, mainTexture, 650/2048f, 545/1024f, 550/2560f, 550/1280f, 1.0f, 1.0f, 1.0f, 1.0f,panel_rotate);

			if(item4==0){
				GraphicUtil.drawTexture(gl, 320f,180f, 120f,120f, mainTexture, 775/2048f, 0/1280f, 150/2560f, 150/1280f, 1.0f, 1.0f, 1.0f, 1.0f);

			}

			GraphicUtil.drawTexture(gl, 320f,360f, 640f,720f, kakudaibgTexture, 0/1280f, 0/1280f, 800/1280f, 900/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
			GraphicUtil.drawTexture(gl, 320f,670f, 200f,100f, kakudaibgTexture, 645/1024f, 0/1280f, 250/1280f, 125/1280f, 1.0f, 1.0f, 1.0f, 1.0f);

		}

		if(stage_state==2){
			GraphicUtil.drawTexture(gl, 320f,360f, 540f,540f, mainTexture, 230/2048f, 0/1280f, 675/2560f, 675/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
			GraphicUtil.drawTexture(gl, 320f,360f, 360f,360f, mainTexture, 775/2048f, 125/1024f, 225/1280f, 450/1280f, 1.0f, 1.0f, 1.0f, 1.0f);

			// Lit switches are drawn with sw_alpha, so the reset fade affects only switches that
			// are on.
			for(int i=0;i<9;i++){
				if(sw_state[i]==1){
					GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0],sw_pos[i][1],120f,120f, mainTexture, 900/2048f, 0/1280f, 150/2560f, 150/1280f,sw_alpha);
				}
			}


			GraphicUtil.drawTexture(gl, 320f,360f, 640f,720f, kakudaibgTexture, 0/1280f, 0/1280f, 800/1280f, 900/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
			GraphicUtil.drawTexture(gl, 320f,670f, 200f,100f, kakudaibgTexture, 645/1024f, 0/1280f, 250/1280f, 125/1280f, 1.0f, 1.0f, 1.0f, 1.0f);

		}


		//--------------------アイテム関連#----------------------


		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl,320f, 840f, 640f, 240f, itembgTexture,0.0f,0.0f,0.625f, 480/512f, 1.0f, 1.0f, 1.0f, 1.0f);
		GraphicUtil.item_display(1,2,selectitem,this.itemALLTexture,gl);
		GraphicUtil.item_display(2,item2,selectitem,this.itemALLTexture,gl);
		GraphicUtil.item_display(3,2,selectitem,this.itemALLTexture,gl);
		// Slot 4 is shown only in this stage and follows the saved item4.
		GraphicUtil.item_display(4,item4,selectitem,this.itemALLTexture,gl);

		GraphicUtil.drawTexture(gl,320f, 910f, 340f, 36f, mCopyrightTexture,0.0f,0.0f,425/640f, 180/320f, 1.0f, 1.0f, 1.0f, 1.0f);


		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl){		//描画

		gl.glViewport(Global.mOffsetX,Global.mOffsetY,Global.mWidth,Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);		//頂点処理
		gl.glLoadIdentity();
		gl.glOrthof(0,640,960,0, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);		//形状・位置・陰影

		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);

		loaded=1;
		Global.loading=0;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height){

		int mWidth=0;
		int mHeight=0;

		// Same 2:3 fit as Stage09R: a 720x1280 surface gives 720x1080 with a vertical offset of
		// 100.
		while(mWidth+2<=width && mHeight+3<=height){
			mWidth+=2;
			mHeight+=3;
		}

		Global.mWidth=mWidth;
		Global.mHeight=mHeight;
		Global.mOffsetX=(width-mWidth)/2;
		Global.mOffsetY=(height-mHeight)/2;

		Global.gl = gl;
		// Texture IDs are loaded again on every surface change, deleting the previous ones first.
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl){
		Resources res=Stage10.getResources();
		// Deletes the six IDs this class holds before reloading; the zeros present on the first
		// call are ignored by glDeleteTextures.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, kakudaibgTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);

		mBgTexture=GraphicUtil.loadTexture(gl,res,R.drawable.stagebg1);
		mainTexture=GraphicUtil.loadTexture(gl,res,R.drawable.stage10);

		kakudaibgTexture=GraphicUtil.loadTexture(gl,res,R.drawable.kakudai_set);

		itembgTexture=GraphicUtil.loadTexture(gl,res,R.drawable.itembg);
		itemALLTexture=GraphicUtil.loadTexture(gl,res,R.drawable.item1);
		mCopyrightTexture=GraphicUtil.loadTexture(gl,res,R.drawable.copyright);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config){		//最初の1回呼ばれる
		gl.glShadeModel(GL10.GL_FLAT);
	}
}
