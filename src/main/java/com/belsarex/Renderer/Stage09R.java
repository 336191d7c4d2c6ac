/*
 * Draws one game room each frame in a fixed 640x960 virtual space: the door, the wall, a switch,
 * ten signal markers with one highlighted, and the item bar. Outside code sets the public fields
 * opendoor, sw_state and sw_cnt, and this class only reads them, except that it clears sw_state
 * after a short timer. Item flags are reread from XMLManager on every frame, so saved changes show
 * at once. onSurfaceChanged fits a 2:3 viewport into the surface and reloads textures, and
 * onDrawFrame applies that viewport before calling renderMain.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage09R implements GLSurfaceView.Renderer{

	private int mBgTexture;			//テクスチャ
	private int mainTexture;
	private int itemALLTexture;
	private int itembgTexture;
	private int mCopyrightTexture;

	//仕掛け用
	public int loaded=0;
	public int opendoor=0;
	public int selectitem=0;	//選択しているアイテム
	public int item2=1;

	private Context Stage09;

	private int tobira_ue;
	public int sw_state=0;
	public int sw_cnt=0;
	public int sw_frame_cnt=0;

	/**
	 * Screen centres of the ten signal markers; renderMain indexes this with sw_cnt, so sw_cnt
	 * must stay between 0 and 9.
	 */
	private float[][] signal_pos={
			{96,174},
			{114,260},
			{144,340},
			{186,224},
			{258,170},
			{310,202},
			{400,248},
			{456,152},
			{524,226},
			{546,340}
	};

	public Stage09R(Context context){
		Stage09 = context;
	}

	public void renderMain(GL10 gl){		//描画関数


		selectitem=XMLManager.read_xml("item","selectitem",Stage09);
		item2=XMLManager.read_xml("item", "item2", Stage09);

		// A pressed switch stays pressed briefly: the counter passes 10 on the eleventh frame,
		// then both the counter and sw_state return to 0.
		if(sw_state==1){
			sw_frame_cnt+=1;
			if(sw_frame_cnt>10){
				sw_frame_cnt=0;
				sw_state=0;
			}
		}

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);   //αブレンド

		GraphicUtil.drawTexture(gl, 320f, 360f, 160f,420f, mBgTexture, 0.0f, 0.0f, 100/640f, 263/640f, 1.0f, 1.0f, 1.0f, 1.0f);

		if(opendoor==0){					//扉の開閉状態 0:閉状態,1:開状態
			GraphicUtil.drawTexture(gl, 320f,428f, 140f,280f, mainTexture, 0.0f, 0.0f, 175/1280f, 350/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		GraphicUtil.drawTexture(gl, 320f, 360f, 640f,720f, mBgTexture, 165/1024f, 0.0f, 400/640f, 450/640f, 1.0f, 1.0f, 1.0f, 1.0f);	//壁

		// The closed door is drawn before the wall and the open door after it, so the open door
		// ends up on top of the wall.
		if(opendoor==1){
			GraphicUtil.drawTexture(gl, 228f,437f, 80f,320f, mainTexture, 0.0f, 285/1024f, 100/1280f, 400/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		GraphicUtil.drawTexture(gl, 320f,270f, 600f,380f, mainTexture, 0.0f, 610/1024f, 750/1280f, 475/1280f, 1.0f, 1.0f, 1.0f, 1.0f);

		if(sw_state==0){		//スイッチ
			GraphicUtil.drawTexture(gl, 320f,640f, 200f,140f, mainTexture, 85/1024f, 285/1024f, 250/1280f, 175/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
		}else{
			GraphicUtil.drawTexture(gl, 320f,640f, 200f,140f, mainTexture, 85/1024f, 430/1024f, 250/1280f, 175/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
		}



		for(int i=0;i<10;i++){
			GraphicUtil.drawTexture(gl,signal_pos[i][0],signal_pos[i][1],40,40, tobira_ue, 0.0f, 0.0f, 200/1280f, 800/1280f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		// The highlighted sprite is drawn over the plain marker at index sw_cnt.
		GraphicUtil.drawTexture(gl,signal_pos[sw_cnt][0],signal_pos[sw_cnt][1],40,40, tobira_ue, 225/1280f, 0.0f, 200/1280f, 800/1280f, 1.0f, 1.0f, 1.0f, 1.0f);




		//--------------------アイテム関連#----------------------


		gl.glEnable(GL10.GL_BLEND);
		// The item bar uses source-alpha blending, unlike the GL_ONE mode used for the room above.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl,320f, 840f, 640f, 240f, itembgTexture,0.0f,0.0f,0.625f, 480/512f, 1.0f, 1.0f, 1.0f, 1.0f);
		// Slots 1 and 3 always get the value 2; only slot 2 follows the saved item2.
		GraphicUtil.item_display(1,2,selectitem,this.itemALLTexture,gl);
		GraphicUtil.item_display(2,item2,selectitem,this.itemALLTexture,gl);
		GraphicUtil.item_display(3,2,selectitem,this.itemALLTexture,gl);

		GraphicUtil.drawTexture(gl,320f, 910f, 340f, 36f, mCopyrightTexture,0.0f,0.0f,425/640f, 180/320f, 1.0f, 1.0f, 1.0f, 1.0f);

		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl){		//描画

		gl.glViewport(Global.mOffsetX,Global.mOffsetY,Global.mWidth,Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);		//頂点処理
		gl.glLoadIdentity();
		// Y runs from 0 at the top to 960 at the bottom, so every draw call uses 640x960
		// coordinates whatever the real surface size.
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

		// Grows a 2:3 rectangle by 2 by 3 pixels until either side would overflow; a 1080x1920
		// surface ends at 1080x1620, centred with offsets 0 and 150. A zero-sized surface gives a
		// 0x0 viewport.
		while(mWidth+2<=width && mHeight+3<=height){
			mWidth+=2;
			mHeight+=3;
		}

		Global.mWidth=mWidth;
		Global.mHeight=mHeight;
		Global.mOffsetX=(width-mWidth)/2;
		Global.mOffsetY=(height-mHeight)/2;

		Global.gl = gl;
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl){
		Resources res=Stage09.getResources();
		// Frees the previous IDs before loading new ones; on the first call they are all 0, which
		// glDeleteTextures ignores.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, tobira_ue}, 0);

		mBgTexture=GraphicUtil.loadTexture(gl,res,R.drawable.stagebg1);
		mainTexture=GraphicUtil.loadTexture(gl,res,R.drawable.stage09);

		itembgTexture=GraphicUtil.loadTexture(gl,res,R.drawable.itembg);
		itemALLTexture=GraphicUtil.loadTexture(gl,res,R.drawable.item1);
		mCopyrightTexture=GraphicUtil.loadTexture(gl,res,R.drawable.copyright);

		tobira_ue=GraphicUtil.loadTexture(gl,res,R.drawable.tobira_ue);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config){		//最初の1回呼ばれる
		gl.glShadeModel(GL10.GL_FLAT);


	}
}
