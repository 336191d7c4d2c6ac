/*
 * Draws a goal screen in a fixed 640x960 coordinate space with OpenGL ES 1.x: a background and
 * panels from one atlas, firework particles, and a strip of icons drawn over the particles.
 * GLSurfaceView calls onSurfaceChanged before drawing, which letterboxes the viewport and reloads
 * textures; each frame onDrawFrame sets an orthographic projection and calls renderMain. Bursts
 * fire at random moments when soundallow is 1, and touched adds one at a given point. Viewport
 * size and offset, the GL handle and the loading flag are shared through Global, and
 * burst_frame_count is static, so every instance shares it.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Assets;
import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.AnimationClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.ParticleSystem_hanabi;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Goal1R implements GLSurfaceView.Renderer{
	private Context Goal;
	private int mBgTexture;
	private int IconTexture;

	/**
	 * Atlas size in texels, used to turn pixel rectangles into 0..1 texture coordinates: 640/1024
	 * = 0.625 across and 1136/2048 ≈ 0.555 down.
	 */
	private float textureX = 1024.0f;
	private float textureY = 2048.0f;
	/**
	 * Size passed to the particle system for every particle this class adds.
	 */
	private float size = 8;
	Random rand = Global.rand;
	public static int burst_frame_count = 0;
	private ParticleSystem_hanabi mParticleSystem;
	private int mParticleTexture;
	
	public int soundallow = 1;
	
	public Goal1R(Context context) {
		Goal = context;
		// Built once here, not in onSurfaceChanged, so particles persist when the surface is
		// resized.
		mParticleSystem = new ParticleSystem_hanabi(800, 50);
	}

	private float alpha=0.0f;
	
	/**
	 * Three horizontal positions, each advanced per frame and wrapped once it passes 900.
	 */
	private float[] cloud_pos = { 20.0f, -100.0f, 400.0f };

	public void renderMain(GL10 gl) {
		
		if(cloud_pos[0] < 900){
			cloud_pos[0] += 0.7;
		}else{
			// Restarts left of the view at a random point in (-400, -300]; the other two use their
			// own ranges so they stay staggered.
			cloud_pos[0] = -300 - rand.nextFloat()*100;
		}
		
		if(cloud_pos[1] < 900){
			cloud_pos[1] += 1.0;
		}else{
			cloud_pos[1] = -480 - rand.nextFloat()*100;
		}
		
		if(cloud_pos[2] < 900){
			cloud_pos[2] += 0.7;
		}else{
			cloud_pos[2] = -210 - rand.nextFloat()*100;
		}
		
		
		
		
		
		// BLENDing ///////////////////////////////////
		gl.glEnable(GL10.GL_BLEND);
		// Source colour is taken as already multiplied by its alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// background
		alpha = AnimationClass.fadeIn(alpha, 60);
		// Centred at y 480 with height 1136, so it overhangs the 960-tall view by 88 units at top
		// and bottom.
		GraphicUtil.drawTexture(gl, 320, 480, 640, 1136, mBgTexture, 0.0f / textureX, 0.0f / textureY, 640.0f / textureX, 1136.0f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 320, 600, 140, mBgTexture, 0.0f / textureX, 1250.0f / textureY, 600.0f / textureX, 140.0f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 710, 280, 48, mBgTexture, 645.0f / textureX, 0.0f / textureY, 280.0f / textureX, 48.0f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 590, 50, 100, 100, mBgTexture, 750.0f / textureX, 53.0f / textureY, 100.0f / textureX, 100.0f / textureY, 1, 1, 1, 1);
		
		
		
	
		gl.glDisable(GL10.GL_BLEND);
		//hanabi//////////////////////////////////////////////////
		
		float x=rand.nextFloat()*640;
		float y=rand.nextFloat()*740;
		
		
		// When soundallow is not 1, no automatic bursts fire and burst_frame_count stays frozen.
		if (soundallow == 1){
		
		// A frame fires when the count beats a uniform draw in [0,1500). After c quiet frames the
		// chance is c/1500, so a burst is certain by frame 1500. burst_frame_count is static, so it
		// carries over between instances.
		if((burst_frame_count>(1500*rand.nextFloat()))){
			// Sixty particles, each with a velocity in [-3.5, 3.5) on both axes.
			for (int i = 0; i < 60; i++) {
				float dx = 7 * (rand.nextFloat() - 0.5f);
				float dy = 7 * (rand.nextFloat() - 0.5f);
				mParticleSystem.add(x, y, size, dx, dy);
			}
			// Plays the burst sound once (loop 0) at normal rate.
			Assets.sp.play(Assets.hanabi, 2, 2, 0, 0, 1f);
			burst_frame_count=0;
			}else burst_frame_count++;
		}
		
		// Runs every frame whatever soundallow is, so bursts from touched still move.
		mParticleSystem.update();
		// BLENDing ///////////////////////////////////
		gl.glEnable(GL10.GL_BLEND);
		// Additive blending, so overlapping particles brighten instead of covering each other.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		
		mParticleSystem.draw(gl, mParticleTexture);
		
		// BLENDing ///////////////////////////////////
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		
		GraphicUtil.drawTexture(gl, 320, 790, 640, 104, mBgTexture, 0.0f / textureX, 1141.0f / textureY, 640.0f / textureX, 104.0f / textureY, 1, 1, 1, 1);
		// Five icons spaced 90 units apart from x 140 to 500, centred on 320.
		GraphicUtil.drawTexture(gl, 140, 790, 80, 80, IconTexture, 530.0f / textureX, 0.0f / textureY, 200.0f / textureX, 800.0f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 230, 790, 80, 80, IconTexture, 740.0f / textureX, 0.0f / textureY, 200.0f / textureX, 800.0f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 790, 80, 80, IconTexture, 630.0f / textureX, 840.0f / textureY, 200.0f / textureX, 800.0f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 410, 790, 80, 80, IconTexture, 420.0f / textureX, 840.0f / textureY, 200.0f / textureX, 800.0f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 500, 790, 80, 80, IconTexture, 210.0f / textureX, 840.0f / textureY, 200.0f / textureX, 800.0f / textureY, 1, 1, 1, 1);
		
		
		///////////////////////////////////////////////
		
		gl.glDisable(GL10.GL_BLEND);
	}

	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		// Clipping
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top is 0 and bottom 960, so y grows downward in a 640x960 virtual screen.
		gl.glOrthof(0.0F, 640.0F, 960.0F, 0.0F, 0.5f, -0.5f);

		// Draw
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
		Global.loading = 0;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int dx = 0;
		int dy = 0;
		// Grows a 2:3 rectangle until the next step would not fit. For 1080x1920 it stops at
		// 1080x1620, giving offsets 0 and 150, so the view is letterboxed.
		while (dx + 2 <= width && dy + 3 <= height) {
			dx += 2;
			dy += 3;
		}
		Global.mWidth = dx;
		Global.mHeight = dy;
		Global.mOffsetX = (width-dx)/2;
		Global.mOffsetY = (height-dy)/2;
		
		Global.gl = gl;
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl) {
		Resources res = Goal.getResources();
		// Frees the textures from the previous surface before reloading; on the first call the
		// names are 0, which glDeleteTextures ignores.
		gl.glDeleteTextures(3, new int[]{mBgTexture, IconTexture, mParticleTexture}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.goal);
		IconTexture = GraphicUtil.loadTexture(gl, res, R.drawable.icon_set);
		mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.hanabi);
		
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
	}
	
	/**
	 * Same 60-particle spread as an automatic burst, but with no sound and without touching
	 * burst_frame_count.
	 */
	public void touched(float x, float y){
		
		for (int i = 0; i < 60; i++) {
			float dx = 7 * (rand.nextFloat() - 0.5f);
			float dy = 7 * (rand.nextFloat() - 0.5f);
			mParticleSystem.add(x, y, size, dx, dy);
			}
	}

}
