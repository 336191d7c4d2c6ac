/*
 * Renders a stage where a ball rolls through a tilted maze and can engage a lock, inside a centred
 * 2:3 viewport mapped to 640 by 960. Each frame renderMain rereads the item slots, updates the
 * frame-rate measure that ballmove reads, and draws the hole, then the ball, then the hole's front
 * edge, so the ball appears inside it. ballmove takes two tilt values, moves x first with walls
 * chosen from the current y, then y with limits chosen from the new x. When the ball enters or
 * leaves the bottom of the right shaft it toggles lock_state with a sound; opendoor is only read
 * here.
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

public class Stage12R implements GLSurfaceView.Renderer{
	private Context Stage12;//親コンテキスト
	
	public int loaded = 0;
	
	public int opendoor = 0;
	
		
	public  int selectitem = 0;
	public  int item2 = 1;
	public  int item4 = 1;
	
	public double dx = 0;
	public double dy = 0;
	
	/**
	 * Starts at the bottom of the left shaft, x 105 and y 500, inside the limits ballmove
	 * enforces.
	 */
	public float ballposition_x = 105;
	public float ballposition_y = 500;
	
	
	/**
	 * 1 while the ball rests low in the right shaft; renderMain then draws the locked image over
	 * the lock.
	 */
	public int lock_state = 0;
	
	private FPSClass fps;
	
	/**
	 * Texture name for both lock images, freed and reloaded with the other textures.
	 */
	private int tobira_ue;
	
	public Stage12R(Context context) {
		Stage12 = context;
		fps = new FPSClass(10);
	}
	
	
	public void renderMain(GL10 gl) {
		selectitem = XMLManager.read_xml("item", "selectitem", Stage12);
	    item2 = XMLManager.read_xml("item", "item2", Stage12);
	    item4 = XMLManager.read_xml("item", "item4", Stage12);
	    
	    // Measured once per frame here; ballmove only reads the result.
	    fps.calcFPS();
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//背景、テスト
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture,
		 		0/512f, 0/1024f, 80/512f, 420/1024f, 1, 1, 1, 1);	
		
		//◇背景
		if(opendoor == 0){
			GraphicUtil.drawTexture(gl, 320, 427, 140, 280, mainTexture,
				525/1024f, 0/1024f, 70/512f, 280/1024f, 1, 1, 1, 1);
		}
		
		//背景、テスト
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture,
				 		165/1024f, 0/1024f, 320/512f, 720/1024f, 1, 1, 1, 1);	
		
		//背景、テスト
		GraphicUtil.drawTexture(gl, 320, 60, 320, 120, mBgTexture,
		 		0/512f, 725/1024f, 160/512f, 120/1024f, 1, 1, 1, 1);
		
		//◇扉
		if(opendoor == 1){
			GraphicUtil.drawTexture(gl, 228, 437, 80, 320, mainTexture,
					670/1024f, 0/1024f, 80/1024f, 320/1024f, 1, 1, 1, 1);
		}
		
		//◇穴
		GraphicUtil.drawTexture(gl, 320, 330, 520, 420, mainTexture,
				 				0/1024f, 0/1024f, 520/1024f, 420/1024f, 1, 1, 1, 1);
		
		//◇ボール
		GraphicUtil.drawTexture(gl, ballposition_x, ballposition_y,
				 				48, 48, mainTexture, 
				 				525/1024f, 285/1024f, 48/1024f, 48/1024f, 1, 1, 1, 1);
		
		
		//◇穴手前
		GraphicUtil.drawTexture(gl, 320, 330, 520, 420, mainTexture,
 				0/1024f, 425/1024f, 520/1024f, 420/1024f, 1, 1, 1, 1);
		
		
		//鍵（上）
		GraphicUtil.drawTexture(gl, 320, 260, 100, 20, tobira_ue,
								180/512f, 0/512f, 200/512f, 160/512f, 1, 1, 1, 1);
		
		//鍵（かかっている場合）
		if(lock_state == 1){
		// Covers the same spot as the plain lock drawn just before it.
		GraphicUtil.drawTexture(gl, 320, 260, 100, 20, tobira_ue,
								180/512f, 200/512f, 200/512f, 160/512f, 1, 1, 1, 1);
		}
		
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//◇アイテムテスト
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture,
		 		0/512f, 0/1024f, 320/512f, 240/256f, 1f, 1f, 1f, 1f);
		//一番左
		GraphicUtil.item_display(1, 2, selectitem, itemALLTexture, gl);
		//一番目
		GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
		//二番目
		GraphicUtil.item_display(3, 2, selectitem, itemALLTexture, gl);
		//三番目
		GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
		
		//コピーライト
		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture,
		 		0/512f, 0/512f, 340/512f, 72/128f, 1f, 1f, 1f, 1f);
		
		gl.glDisable(GL10.GL_BLEND);
	
	}
	
	public void onDrawFrame(GL10 gl) {
		/*
		 * ゲームループとは違う処理がここにあります
		 * OpenGL ESの準備は毎フレーム準備する必要があります
		 */
		
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		/* 座標系を画面サイズと一致させるための指定 */
		gl.glLoadIdentity();
		// y runs down from 0 at the top to 960 at the bottom.
		gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
		
		loaded = 1;
		Global.loading = 0;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int mWidth, mHeight;
		// 2:3の比率を保ったまま画面に収まる最大サイズを求める
		for(mWidth = 0, mHeight = 0; mWidth + 2 <= width && mHeight + 3 <= height; mWidth += 2, mHeight += 3){
			;
		}
		Global.mWidth = mWidth; Global.mHeight = mHeight;
		Global.mOffsetX = (width - mWidth) / 2;
		Global.mOffsetY = (height - mHeight) / 2;
	
		Global.gl = gl;
		
		loadTextures(gl);
	}
	private void loadTextures(GL10 gl) {
		/* Resourceをロードしておく */
		Resources res = Stage12.getResources();
		// Frees the previous six names before reloading; zero names from the first call are
		// ignored.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, tobira_ue}, 0);
		
						
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg2);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage12);
		
				
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
	}

	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}

	private int mBgTexture, mCopyrightTexture, mainTexture, itembgTexture, itemALLTexture;
	
	public void ballmove(float rt, float rtz){
		double max_speed_x = 16;
		double max_speed_y = 16;
		// At 60 fps this is 0.003, multiplied below by the squared tilt, so small tilts barely
		// change speed.
		double hijuu = 0.003 * (60/fps.getFPS());
		
		// Positive rt accelerates left, down to -16; otherwise right, up to 16.
		if(rt > 0){
			dx += rt*rt*hijuu*-1;
			if(dx < -max_speed_x){
				dx = -1 * max_speed_x;
			}
		}else{
			dx += rt*rt*hijuu;
			if(dx > max_speed_x){
				dx = max_speed_x;
			}
		}
		
		ballposition_x += dx;
		

		// Walls come from y before this call's vertical move: at y 200 or less the ball is in the
		// top corridor and may roam 105..535.
		if(ballposition_y <= 200){
			
			if(ballposition_x < 105){
				ballposition_x = 105;
				dx = 0;
			}
			
			if(ballposition_x > 535 ){
				ballposition_x = 535;
				dx = 0;
			}
		}else{
			// Below the corridor the side of centre 320 picks a shaft, left keeping x in 105..145
			// and right in 495..535, so the ball cannot cross between them down here.
			if(ballposition_x < 320){
				if(ballposition_x < 105){
					ballposition_x = 105;
					dx = 0;
				}
				
				if(ballposition_x > 145 ){
					ballposition_x = 145;
					dx = 0;
				}	
			}else{
				if(ballposition_x < 495){
					ballposition_x = 495;
					dx = 0;
				}			
				if(ballposition_x > 535 ){
					ballposition_x = 535;
					dx = 0;
				}
				
				// Deeper than y 485 in the right shaft the lock engages once with a click; moving
				// back above it releases the lock only while opendoor is 0, so with the door open
				// lock_state stays 1.
				if(ballposition_y > 485){
					if(lock_state == 0){
						lock_state = 1;
						Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1 );
					}
				}else{
					if(lock_state == 1 && opendoor == 0){
						lock_state = 0;
						Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1 );
					}
				}
				
			}
		}
		
		
		// Vertical tilt rtz follows the same rule: positive drives dy toward -16, otherwise toward
		// 16.
		if(rtz > 0){
			dy += rtz*rtz*hijuu*-1;
			if(dy < -max_speed_y){
				dy = -1 * max_speed_y;
			}
		}else{
			dy += rtz*rtz*hijuu;
			if(dy > max_speed_y){
				dy = max_speed_y;
			}
		}


		ballposition_y += dy;
		
		
		// Limits use the x just updated: in either shaft y spans 160..500, elsewhere only the
		// corridor band 160..200, so a ball at x 320 pushed down stops at y 200.
		if(ballposition_x <= 145 || ballposition_x >= 495){
			if(ballposition_y < 160){
				ballposition_y = 160;
				dy = 0;
			}
			if(ballposition_y > 500 ){
				ballposition_y = 500;
				dy = 0;
			}
		}else{
			if(ballposition_y < 160){
				ballposition_y = 160;
				dy = 0;
			}
			if(ballposition_y > 200 ){
				ballposition_y = 200;
				dy = 0;
			}
		}
		
	}

	
}
