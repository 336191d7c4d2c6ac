/*
 * Draws a room with a fire and its smoke using OpenGL ES 1.x and two particle systems.
 * onSurfaceChanged must run first, since it fits a 2:3 viewport and loads the scene and particle
 * textures. Each frame, renderMain reads item state from XMLManager and emits fire particles while
 * fire_state is 0. After fire_state changes, it emits smoke for 30 frames, then updates and draws
 * both systems under their own blend modes before drawing the cloak layer over them. Other code
 * drives the scene through opendoor and fire_state.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.ParticleSystem;
import com.belsarex.framework.ParticleSystem_smog;
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage06R implements GLSurfaceView.Renderer {

	private Context Stage06;
	private int mainTexture;

	private int mBgTexture, mCopyrightTexture;
	private int mParticleTexture,mParticleTexture_smog;
	private ParticleSystem mParticleSystem;
	private ParticleSystem_smog mParticleSystem_smog;

	private int itemALLTexture,itembgTexture;


	public int loaded = 0;

	public int opendoor=0;
	public int selectitem=0;
	public int item2=0;
	public int item3=0;


	public int kadan_state=0;
	/**
	 * 0 keeps the fire emitting. Any other value stops the fire and starts the 30-frame smoke
	 * burst.
	 */
	public int fire_state=0;
	/**
	 * Counts smoke frames up to 30. It is never reset in this class, so the burst happens only
	 * once per instance.
	 */
	public int fire_end_count=0;


	/**
	 * Shares the single Random held in Global.
	 */
	Random rand = Global.rand;



	public Stage06R(Context context){
		this.Stage06 = context;
		// Both particle systems live as long as the renderer, so particles carry over across
		// frames and surface changes.
		mParticleSystem = new ParticleSystem( 300,70);
		mParticleSystem_smog = new ParticleSystem_smog( 40,50);

	}

	public void renderMain(GL10 gl) {

		selectitem = XMLManager.read_xml("item","selectitem",Stage06);	//選択しているアイテムを読み取り
		item2 = XMLManager.read_xml("item","item2",Stage06);
		item3 = XMLManager.read_xml("item","item3",Stage06);


		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//部屋
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0f, 0f, 0.15625f, 0.41015625f, 1f, 1f, 1f, 1f);

		//ドア（閉）
		if(opendoor==0){
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0f, 0f, 0.13671875f, 0.546875f, 1f, 1f, 1f, 1f);
		}

		//背景
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0.16113281f, 0f, 0.625f, 0.703125f, 1f, 1f, 1f, 1f);

		//On Off シャレバ
		GraphicUtil.drawTexture(gl, 320, 590, 320, 60, mainTexture, 0f, 0.6347656f, 0.3125f, 0.1171875f, 1f, 1f, 1f, 1f);


		if(opendoor==1){
			GraphicUtil.drawTexture(gl, 228, 437, 80, 320, mainTexture, 0.14160156f, 0f, 0.078125f, 0.625f, 1f, 1f, 1f, 1f);
		}

		//EFFECT
		if(fire_state==0) {
			//FIRE
			for (int i = 0; i < 2; i++) {
				// While fire_state is 0, two fire particles spawn per frame, at 320±90 across and
				// y 610. They rise up to 4 per step and are 60 to 160 in size.
				float vy = -rand.nextFloat() * 4.0f;
				float x = 320 + (rand.nextFloat() - 0.5f) * 180;
				float y = 610;

				float size = 60 + rand.nextFloat() * 100;
				// Pulls each particle toward the centre line: x = 410 gives vx = −0.140625.
				float vx=-(x-320)/640;
				mParticleSystem.add(x, y, size, vx, vy);
			}
		}
		else if(fire_end_count<30){
			//SMOG
			fire_end_count++;

			// Two puffs per frame for 30 frames adds 60 smoke particles in total, spawned at
			// 320±80 across with sizes 30 to 50.
			for (int i = 0; i < 2; i++) {
				float vy = -rand.nextFloat() * 4.0f;
				float x = 320 + (rand.nextFloat() - 0.5f) * 160;
				float y = 600;
				float size=30+rand.nextFloat() * 20;

				float vx=-(x-320)/640;
				mParticleSystem_smog.add(x, y, size, vx, vy);
			}
		}

		// Both systems are updated on every frame, even after emission stops, so existing
		// particles keep moving.
		mParticleSystem.update();
		mParticleSystem_smog.update();

        // Fire is drawn additively, so overlapping particles brighten.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE);
		mParticleSystem.draw(gl,mParticleTexture);
        // Smoke uses ordinary alpha blending, so it darkens what lies under it.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem_smog.draw(gl,mParticleTexture_smog);

		// Restores premultiplied blending so the cloak layer drawn next covers the lower part of
		// the particles.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//マント
		GraphicUtil.drawTexture(gl, 320, 590, 640, 260, mainTexture, 0.3173828f, 0f, 0.625f, 0.5078125f, 1f, 1f, 1f, 1f);

		//シャレバ
		if(item3!=0){
			// Drawn only while item3 is nonzero.
			GraphicUtil.drawTexture(gl, 70, 590, 140, 140, mainTexture, 0.3173828f, 0.5175781f, 0.13671875f, 0.2734375f, 1f, 1f, 1f, 1f);
		}
		//ケミカル缶
		if(item2==0){
			// Drawn only while item2 is still 0.
			GraphicUtil.drawTexture(gl, 50, 670, 100, 100, mainTexture, 0f, 0.76171875f, 0.09765625f, 0.1953125f, 1f, 1f, 1f, 1f);
		}



		//下のバー
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0f, 0f, 0.625f, 0.9375f, 1f, 1f, 1f,1f);

		GraphicUtil.item_display(1,2,selectitem,itemALLTexture, gl);//アイテム表示
		// Unlike the bar's first slot, which is always passed 2, these slots pass the item values
		// read this frame.
		GraphicUtil.item_display(2,item2,selectitem,itemALLTexture, gl);//アイテム表示
		GraphicUtil.item_display(3,item3,selectitem,itemALLTexture, gl);//アイテム表示

		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0f, 0f, 0.6640625f, 0.5625f, 1f, 1f, 1f, 1f);


		gl.glDisable(GL10.GL_BLEND);



	}

	public void onDrawFrame(GL10 gl) {

		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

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
		Resources res = Stage06.getResources();
		// Frees all seven earlier texture names before reloading, including both particle
		// textures.
		gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, mParticleTexture, mParticleTexture_smog}, 0);

		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg1);

		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage06);

		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);

		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);


		// The fire and smoke particles each use their own texture, passed to the matching draw
		// call.
		mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle);
		mParticleTexture_smog = GraphicUtil.loadTexture(gl, res, R.drawable.particle_smog);



	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}

}
