/*
 * Draws another puzzle stage with the same letterboxing, projection and per-frame item reload as
 * the other stage renderer, and adds a scalable door, a lock, a ball and a particle burst.
 * renderMain first emits one burst of particles when ball_state is 1. It then draws the lock,
 * door, background frame, upper door and ball, updates and draws the particles with additive
 * blending, and finishes with the item bar. scaleFactor and scaleFactor_door shrink the ball and
 * door, moving each down by half the height it loses; the other public fields choose which sprites
 * appear.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.ParticleSystem_slime_bom;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static com.belsarex.framework.GraphicUtil.drawTexture;
import static com.belsarex.framework.GraphicUtil.item_display;
import static com.belsarex.framework.GraphicUtil.loadTexture;
import static com.belsarex.framework.XMLManager.read_xml;

public class Stage53R implements GLSurfaceView.Renderer {
	/**
	 * 使うテクスチャのインデックスを入れる変数
	 */
	private int mBgTexture;
	private int kakudaibgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int mainTexture;
	private int tobira_ue;

	/**
	 * ロードが終っているかどうか
	 */
	public int loaded =0;
	public int opendoor=0;
	public int selectitem=0;

	/**
	 * アイテムLIST
	 */
	public int item5=1; 
	public int item12=1; 
	public int item13=1; 
	public int item15=1; 
	

	
	/**
	 * Ball scale: at 1.0 the ball is 560x580 at y 404; at 0.5 it is 280x290 and y grows by 250*0.5
	 * to 529.
	 */
	public float scaleFactor = 1.0f;
	/**
	 * Door scale: the default 0.3 gives a 42x84 door at y 420 + 140*0.7 = 518.
	 */
	public float scaleFactor_door = 0.3f;

	/**
	 * 0 draws the ball, and 1 requests the particle burst on the next frame; renderMain then sets
	 * 2, which draws neither.
	 */
	public int ball_state = 0;
	
	/**
	 * 0 draws the lock over the door; 1 removes it and adds a second upper-door sprite.
	 */
	public int lock_state = 0;
	
	/**
	 * パーティクル関係
	 */
	private int mParticleTexture;
	private ParticleSystem_slime_bom mParticleSystem;
	
	Random rand = Global.rand;
	private int slime_particle_state = 0;
	
	/**
	 * Context保存用
	 */
	private Context thisstage;

	/**
	 * FPS計測用クラス
	 */
	private FPSClass fps;
	
	public Stage53R(Context context){
		//Contextの保存
		thisstage = context;
		//フレームレート計測クラス
		fps = new FPSClass(10);
		mParticleSystem = new ParticleSystem_slime_bom(800, 30);
	}
	
	/**
	 * 描画の内容を決定
	 * @param gl
	 */
	public void renderMain(GL10 gl){
		selectitem = read_xml("item","selectitem",thisstage);
		item5 = read_xml("item","item5",thisstage);
		item12 = read_xml("item","item12",thisstage);	
		item13 = read_xml("item","item13",thisstage);	
		item15 = read_xml("item","item15",thisstage);
		//フレームレートを計算
		fps.calcFPS();
	
		if (ball_state == 1){

			// Emits 60 particles at (320, 630), each with velocity components in [-4, 4) and a
			// size between 70 and 85.
			for (int i = 0 ; i < 60 ; i ++){
				float Vx = (rand.nextFloat() - 0.5f) * 8.0f;
				float Vy = (rand.nextFloat() - 0.5f) * 8.0f;
				float partcile_size = 70.0f + rand.nextFloat() * 15.0f;
				mParticleSystem.add(320, 630, partcile_size, Vx, Vy, 0);
				slime_particle_state = 1;
			}

			// Moving to state 2 makes the burst happen only once each time ball_state is set to 1.
			ball_state = 2;
		}
		
		//-----------------------------
		// 背景の描画処理
		//-----------------------------
		
		//透過処理の設定
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//拡縮阻止の背景
		drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.625f, 0.0f, 0.15625f, 0.41015625f, 1.0f, 1.0f, 1.0f, 1.0f);

		//扉の鍵
		if (lock_state == 0){
			drawTexture(gl, 320, 430, 160, 300, mainTexture, 0.634765625f, 0.000000f, 0.15625f, 0.29296875f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		//@前の扉
		if (opendoor == 0){
			drawTexture(gl, 320, 420 + 140 * (1.0f - scaleFactor_door), 140 * scaleFactor_door, 280 * scaleFactor_door, mainTexture, 0.0f, 0.0f, 0.13671875f, 0.2734375f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		//背景泰裁
		drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0, 0, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f);

		//扉を開けた際の描画処理
		if (opendoor != 0)drawTexture(gl, 226, 436, 80, 320, mainTexture, 0, 0.2783203f, 0.078125f, 0.3125f, 1.0f, 1.0f, 1.0f, 1.0f);
	
		//@上の扉
		drawTexture(gl, 320, 260, 100, 20, tobira_ue, 0.3515625f, 0.000000f, 0.390625f, 0.3125f, 1.0f, 1.0f, 1.0f, 1.0f);
		if (lock_state == 1)drawTexture(gl, 320, 260, 100, 20, tobira_ue, 0.3515625f, 0.390625f, 0.390625f, 0.3125f, 1.0f, 1.0f, 1.0f, 1.0f);

		
		//暴れ玉
		if (ball_state == 0){
			drawTexture(gl, 320, 404 + 250 * (1.0f - scaleFactor), 560 * scaleFactor, 580 * scaleFactor, mainTexture, 0.08300781f, 0.2783203f, 0.546875f, 0.56640625f, 1.0f, 1.0f, 1.0f, 1.0f);
		}


		//パーティクル更新
		mParticleSystem.update();
		//加算合成
		gl.glEnable(GL10.GL_BLEND);
		// Additive blending lets overlapping particles brighten each other; particles are updated
		// and drawn every frame, even when none were just emitted.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		mParticleSystem.draw(gl, mParticleTexture);
		
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//Item表示の外枠
		drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0.000000f, 0.000000f, 0.625f, 0.9375f, 1.0f, 1.0f, 1.0f, 1.0f);

		//アイテムの表示処理
		item_display(12, item12, selectitem, itemALLTexture, gl);
		item_display(13, item13, selectitem, itemALLTexture, gl);
		// As in the other stage, item 14 gets the constant 2 rather than a stored value.
		item_display(14, 2, selectitem, itemALLTexture, gl);
		item_display(15, item15, selectitem, itemALLTexture, gl);
		item_display(5, item5, selectitem, itemALLTexture, gl);

		//Copyrightの描画処理
		drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0.000000f, 0.000000f, 0.6640625f, 0.5625f, 1.0f, 1.0f, 1.0f, 1.0f);

		//透過設定を解除
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Viewport comes from the Global values set in onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0.0f,640.0f, 960.0f, 0.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		renderMain(gl);
		
		// Both flags are set after the first full frame.
		loaded = 1;
		Global.loading = 0;
	}

	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	       // Same 2:3 fit as in the other renderer; for example, 720x1280 grows to 720x1080 with
	       // offsets 0 and 100.
	       int w = 0, h = 0;
	        while (w + 2 <= width && h + 3 <= height) {
	            w += 2;
	            h += 3;
	        }
	        Global.mWidth = w;
	        Global.mHeight = h;
	        Global.mOffsetX = (width - w) / 2;
	        Global.mOffsetY = (height - h) / 2;

	        Global.gl = gl;
	        loadTextures(gl);
	}

	/** テクスチャの読み込み */
	private void loadTextures(GL10 gl) {
		Resources res = thisstage.getResources();
		// Deletes the eight previous texture names, including the particle texture, before
		// reloading; the zero names on the first call are ignored by glDeleteTextures.
		gl.glDeleteTextures(8, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue, mParticleTexture}, 0);
		mBgTexture = loadTexture(gl, res , R.drawable.stagebg6);
		mainTexture = loadTexture(gl, res , R.drawable.stage53);
		
		itembgTexture = loadTexture(gl, res , R.drawable.itembg);
		itemALLTexture = loadTexture(gl, res , R.drawable.item1);
		
		mCopyrightTexture = loadTexture(gl, res , R.drawable.copyright);
		
		kakudaibgTexture = loadTexture(gl, res, R.drawable.kakudai_set);

		tobira_ue = loadTexture(gl, res, R.drawable.tobira_ue);

		mParticleTexture = loadTexture(gl, res, R.drawable.particle);
		

	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//Shadeモデルをフラットに
		gl.glShadeModel(GL10.GL_FLAT);
	}

}
