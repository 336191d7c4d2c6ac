/*
 * Draws one stage screen with OpenGL ES 1.0 in a fixed 640 by 960 coordinate space and slides a
 * ball sideways from a tilt value. GLSurfaceView drives the renderer: onSurfaceChanged fits a
 * centred 2:3 viewport and reloads every texture, and each onDrawFrame resets the projection and
 * calls renderMain. renderMain rereads the item slots from XMLManager, advances the ball_state
 * fade, and paints layers back to front so later draws cover earlier ones. ballmove is not called
 * here; it updates dx and ballposition, which renderMain then draws, and ball_state and opendoor
 * are only read or advanced here, never started.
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

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage11R implements GLSurfaceView.Renderer{
	private Context Stage11;//親コンテキスト
	
	public int loaded = 0;
	
	public int opendoor = 0;
	
	public  int selectitem = 0;
	public  int item2 = 1;
	public  int item4 = 1;
	
	
	public float[][] sw_pos = {{100, 350},{100, 450},{100, 550},
								{540, 350},{540, 450},{540, 550}};
	/**
	 * One entry per sw_pos row; 0 draws the switch image at texture row 790, any other value the
	 * one at row 895.
	 */
	public int[] sw_state = {1, 1, 1, 0, 0, 0};
	
	/**
	 * Horizontal velocity added to ballposition on each ballmove call, kept within -10..10 and
	 * reset to 0 when the ball reaches either end.
	 */
	public double dx = 0;
	
	
	/**
	 * Ball centre x, clamped by ballmove to 300..340; the overlay faded by pan_alpha is drawn at
	 * the same x.
	 */
	public float ballposition = 320;
	
	/**
	 * 0 idle, 1 overlay fading in, 2 overlay fading out; renderMain moves 1 to 2 to 3 and nothing
	 * here leaves 3.
	 */
	public int ball_state = 0;
	
	private float ball_size = 1;
	private float ball_alpha = 1;
	
	private float pan_alpha = 0;
	
	Random rand = Global.rand;
	
	private FPSClass fps;
	
	public Stage11R(Context context) {
		Stage11 = context;
		fps = new FPSClass(1);
	}

	public void renderMain(GL10 gl) {
		selectitem = XMLManager.read_xml("item", "selectitem", Stage11);
	    item2 = XMLManager.read_xml("item", "item2", Stage11);
	    item4 = XMLManager.read_xml("item", "item4", Stage11);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		float add_num = 0.12f;
		
		// State 1 raises pan_alpha by 0.12 per frame while the ball grows and fades; from 0 it
		// passes 1 on the ninth frame (1.08), and because the state 2 block runs right after, that
		// same frame already drops it to 0.96.
		if(ball_state == 1){
			pan_alpha += add_num;
			
			ball_size += 0.2f;
			ball_alpha -= add_num;
			if(pan_alpha > 1){
				ball_state = 2;
			}
		}
		
		if(ball_state == 2){
			pan_alpha -= add_num;
			
			ball_size += 0.2f;
			// Clamped to 0 so the overlay ends fully transparent; in state 3 neither block runs,
			// so ball_size stops growing.
			if(pan_alpha < 0){
				pan_alpha = 0;
				ball_state = 3;
			}
		}
		
		//背景、テスト
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture,
		 		0/512f, 0/1024f, 80/512f, 420/1024f, 1, 1, 1, 1);	
		
		//◇背景
		if(opendoor == 0){
			// Drawn before the full-screen background layer, which is painted over it.
			GraphicUtil.drawTexture(gl, 320, 427, 140, 280, mainTexture,
				0/1024f, 0/1024f, 70/512f, 280/1024f, 1, 1, 1, 1);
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
					0/1024f, 285/1024f, 80/1024f, 320/1024f, 1, 1, 1, 1);
		}
				
		//◇ボール
		GraphicUtil.drawTexture_alpha(gl, ballposition, 544,
				300*ball_size, 320*ball_size, mainTexture,
				310/1024f, 0/1024f, 300/1024f, 320/1024f, ball_alpha);
		
		//◇パンづる
		GraphicUtil.drawTexture(gl, 110, 450, 220, 500, mainTexture, 
				  85/1024f, 285/1024f, 220/1024f, 500/1024f, 1, 1, 1, 1);

		//◇パンづる（左右反転）
		GraphicUtil.drawTexture_REF(gl, 530, 450, 220, 500, mainTexture, 
				  85/1024f, 285/1024f, 220/1024f, 500/1024f, 1, 1, 1, 1);	

		//◇スイッチ
		for(int i = 0 ; i < 6 ; i++){
			if(sw_state[i] == 0){
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 140, 100, mainTexture, 
						  0/1024f, 790/1024f, 140/1024f, 100/1024f, 1, 1, 1, 1);
	        }else{
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 140, 100, mainTexture, 
						  0/1024f, 895/1024f, 140/1024f, 100/1024f, 1, 1, 1, 1);
	        }
		}
		
		//◇メインの蓋
		GraphicUtil.drawTexture(gl, 320, 194, 100, 100, mainTexture, 
				  145/1024f, 0/1024f, 100/1024f, 100/1024f, 1, 1, 1, 1);
		
		// Follows the ball's x and size but uses pan_alpha, so it fades in and out while the ball
		// keeps growing.
		GraphicUtil.drawTexture_alpha(gl, ballposition, 520,
				480*ball_size, 480*ball_size, mainTexture,
				310/1024f, 325/1024f, 480/1024f, 480/1024f, pan_alpha);
		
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
		// x runs 0..640 left to right and y 0..960 top to bottom, so every draw coordinate is in
		// this space whatever the screen size.
		gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
		
		// Marks that at least one full frame has been drawn.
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
		
		// Textures are loaded here rather than in onSurfaceCreated, so each surface change
		// replaces them.
		loadTextures(gl);
	}
	private void loadTextures(GL10 gl) {
		/* Resourceをロードしておく */
		Resources res = Stage11.getResources();
		// Frees the names from a previous load; on the first call the fields are still 0, which
		// glDeleteTextures ignores.
		gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
		
				
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg2);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage11);
		
		
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	}

	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
	
	private int mBgTexture, mCopyrightTexture, mainTexture, itembgTexture, itemALLTexture;

	
	
	public void ballmove(float rt){
		fps.calcFPS();
		
		double max_speed_x = 10;
		// Step scaled by 60 over the measured frame rate, so a lower rate gives a larger change
		// per call.
		double hijuu = 0.002 * (60/fps.getFPS());
		
		// Tilt sign sets direction and its square the strength: positive rt pushes dx down, and rt
		// of 0.5 at 60 fps changes dx by 0.25 times 0.002, that is 0.0005.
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
		
		ballposition += dx;
		
		// Reaching an end stops the ball dead rather than bouncing it back.
		if(ballposition < 300){
			ballposition = 300;
			dx = 0;
		}
		if(ballposition > 340 ){
			ballposition = 340;
			dx = 0;
		}
		
	}

	
}
