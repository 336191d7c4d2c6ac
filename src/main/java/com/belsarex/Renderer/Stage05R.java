/*
 * Draws a tilt puzzle room with OpenGL ES 1.x: a door, a clock, a target, a board that moves up
 * and down, and a ball with a beam that moves sideways. The rendering path is the same as the
 * other stages: onSurfaceChanged fits a 2:3 viewport and loads textures, and onDrawFrame sets a
 * 640×960 projection and calls renderMain. renderMain also ticks an FPSClass. Outside callers feed
 * tilt values into ballmove and boardmove, which use that frame rate to scale acceleration. The
 * board and ball positions are shared public fields read by renderMain.
 */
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

public class Stage05R implements GLSurfaceView.Renderer {

	private Context Stage05;
	private int mainTexture;
	private int mBgTexture, mCopyrightTexture;
	private int itemALLTexture,itembgTexture;

	/**
	 * Ticked in renderMain through calcFPS. ballmove and boardmove then divide 60 by its rate, so
	 * motion per call grows when fewer frames are drawn.
	 */
	private FPSClass fps;

	private float textureX = 1024.0f, textureY = 512.0f;



	public int loaded = 0;

	public int opendoor=0;
	public int selectitem=0;
	public int item4=1;
	public int door_lock_state=0;
	/**
	 * Current ball velocity, kept between calls and held within ±10.
	 */
	public double dx=0;
	/**
	 * Current board velocity, kept between calls and held within ±5.
	 */
	public double dy=0;


	/**
	 * x position of the ball and its beam, held within 0 to 640.
	 */
	public float ballposition=250;        //球の位置
	/**
	 * y position of the board, held within 150 to 515. The maximum drops to 265 once the door is
	 * open.
	 */
	public float boardposition=515;        //板の位置


	public Stage05R(Context context){
		this.Stage05 = context;
		fps = new FPSClass(10);

	}

	public void renderMain(GL10 gl) {


		selectitem = XMLManager.read_xml("item","selectitem",Stage05);	//選択しているアイテムを読み取り
		item4 = XMLManager.read_xml("item","item4",Stage05);

		fps.calcFPS();


		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//部屋
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0f, 0f, 0.15625f, 0.41015625f, 1f, 1f, 1f, 1f);

		//ドア（閉）
		if(opendoor==0){
			// The closed door is drawn only in state 0, and the open door only in state 1.
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0f, 0f, 0.13671875f, 0.2734375f, 1f, 1f, 1f, 1f);
		}

        //背景
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0.16113281f, 0f, 0.625f, 0.703125f, 1f, 1f, 1f, 1f);

		//時計
		GraphicUtil.drawTexture(gl, 320, 196, 120, 120, mainTexture, 0.23925781f, 0.87402344f, 0.1171875f, 0.1171875f, 1f, 1f, 1f, 1f);

		//的
		GraphicUtil.drawTexture(gl, 320, 330, 400, 460, mainTexture, 0.14160156f, 0f, 0.390625f, 0.44921875f, 1f, 1f, 1f, 1f);

		//板
		GraphicUtil.drawTexture(gl, 320, boardposition, 460, 88, mainTexture, 0.5371094f, 0f, 0.44921875f, 0.0859375f, 1f, 1f, 1f, 1f);

		if(opendoor==1){
			//ドア
			GraphicUtil.drawTexture(gl, 228, 437, 80, 320, mainTexture, 0f, 0.2783203f, 0.078125f, 0.3125f, 1f, 1f, 1f, 1f);
		}


		//◆☆！◆　玉　！◆☆
		GraphicUtil.drawTexture(gl, ballposition, 695, 240, 60, mainTexture, 0f, 0.87402344f, 0.234375f, 0.05859375f, 1f, 1f, 1f, 1f);

		//赤外線ビーム
		GraphicUtil.drawTexture(gl, ballposition, 560, 280, 280, mainTexture, 0f, 0.5957031f, 0.2734375f, 0.2734375f, 1f, 0.6f, 0f, 1f);

		//下のバー
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0f, 0f, 0.625f, 0.9375f, 1f, 1f, 1f,1f);

		GraphicUtil.item_display(1,2,selectitem,itemALLTexture, gl);//アイテム表示

		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0f, 0f, 0.6640625f, 0.5625f, 1f, 1f, 1f, 1f);


		gl.glDisable(GL10.GL_BLEND);
	}

	public void onDrawFrame(GL10 gl) {

		gl.glViewport(Global.mOffsetX, Global.mOffsetY,
			Global.mWidth, Global.mHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0f, 640, 960, 0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);



		renderMain(gl);

		loaded = 1;
		Global.loading = 0;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

		//2:3の比率で画面に収まる大きさを求める
		int w = 0, h = 0;
		while(w + 2 <= width && h + 3 <= height){w += 2; h += 3;}
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;

		Global.gl = gl;
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl) {
		//   リソースから画像を拾ってくる
		Resources res = Stage05.getResources();
		gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);

		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg1);

		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage05);

		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);

		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);



	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
	//傾きに応じて玉を左右に動かす
	public void ballmove(float x){
		double max_speed_x=10;
		// Tilt adds x² times this value to dx, with the sign set by the direction of tilt. At 60
		// fps this value is 0.001, so x = 5 changes dx by 0.025 per call.
		double hijuu=(60.0f/fps.getFPS())*0.001;
		if(x>0){
			dx+=x*x*(-hijuu);

			if(dx<-max_speed_x){
				dx=-1*max_speed_x;
			}
		}
		else{
			// A tilt of exactly 0 lands here and adds nothing.
			dx+=x*x*hijuu;
			if(dx>max_speed_x){
				dx=max_speed_x;
			}

		}


		ballposition+= dx;
		// When the ball hits either edge, its velocity is zeroed so it does not keep pressing past
		// the wall.
		if(ballposition<0){
			ballposition=0;
			dx=0;
		}
		if(ballposition>640){
			ballposition=640;
			dx=0;
		}
	}
	//傾きに応じて板を上下に動かす
	public void boardmove(float y){
		double max_speed_y=5;
		// This value is three times larger than for the ball. At 30 fps it is (60/30)·0.003 =
		// 0.006, so y = −4 adds 0.096 to dy.
		double hijuu=(60.0f/fps.getFPS())*0.003;
		if(y>0){
			dy+=y*y*(-hijuu);

			if(dy<-max_speed_y){
				dy=-1*max_speed_y;
			}
		}
		else{
			dy+=y*y*hijuu;
			if(dy>max_speed_y){
				dy=max_speed_y;
			}

		}
		boardposition+= dy;
		if(boardposition<150){
			boardposition=150;
			dy=0;
		}
		if(boardposition>515){
			boardposition=515;
			dy=0;
		}
		// This check runs after the general clamp, so with opendoor 1 the board cannot go below y
		// 265.
		if(boardposition>265 && opendoor==1) {
			boardposition=265;
			dy=0;
		}
	}

}
