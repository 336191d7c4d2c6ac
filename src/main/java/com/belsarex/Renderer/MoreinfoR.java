package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MoreinfoR implements GLSurfaceView.Renderer{
	private Context moreinfo;
	private int bgTexture;
	private int MoreInfoTexture;
	private int mCopyrightTexture;
	
	/**
	 * Button states set from outside; only 0 versus non-zero matters.
	 */
	public int store_btn=0;
	public int website_btn=0;
	public int done_btn=0;
	public int facebook_btn=0;
	
	public MoreinfoR(Context context) {
		moreinfo = context;
	}

	public void renderMain(GL10 gl) {
		// BLENDing ///////////////////////////////////
		gl.glEnable(GL10.GL_BLEND);
		// Source colour is taken as already multiplied by its alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// background
		GraphicUtil.drawTexture(gl, 320, 480, 640, 1136, bgTexture, 0, 0, 640.0f / 1024,
				1136.0f / 2048, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 95, 480, 80, bgTexture, 0, 1141.0f / 2048, 480.0f / 1024,
				80.0f / 2048, 1, 1, 1, 1);
				
		GraphicUtil.drawTexture(gl, 320, 280, 320, 130, MoreInfoTexture, 0, 850.0f / 1024, 320.0f / 1024,
				130.0f / 1024, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 180, 320, 70, MoreInfoTexture, 0, 680.0f / 1024, 320.0f / 1024,
				70.0f / 1024, 1, 1, 1, 1);
		
		// Normal image at atlas row 340, alternate at 425: 80 texels of image plus a 5-texel gap.
		if(store_btn==0){
			GraphicUtil.drawTexture(gl, 320, 530, 640, 80, MoreInfoTexture, 0, 340.0f / 1024, 640.0f / 1024,
				80.0f / 1024, 1, 1, 1, 1);
		}else GraphicUtil.drawTexture(gl, 320, 530, 640, 80, MoreInfoTexture, 0, 425.0f / 1024, 640.0f / 1024,
				80.0f / 1024, 1, 1, 1, 1);
		
		// Buttons are stacked 90 units apart, at y 530, 620, 710 and 800.
		if(website_btn==0) GraphicUtil.drawTexture(gl, 320, 620, 640, 80, MoreInfoTexture, 0, 0, 640.0f / 1024,
				80.0f / 1024, 1, 1, 1, 1);
		else GraphicUtil.drawTexture(gl, 320, 620, 640, 80, MoreInfoTexture, 0, 85.0f / 1024, 640.0f / 1024,
				80.0f / 1024, 1, 1, 1, 1);
		
		if(facebook_btn==0) GraphicUtil.drawTexture(gl, 320, 710, 640, 80, MoreInfoTexture, 0, 510.0f / 1024, 640.0f / 1024,
				80.0f / 1024, 1, 1, 1, 1);
		else GraphicUtil.drawTexture(gl, 320, 710, 640, 80, MoreInfoTexture, 0, 595.0f / 1024, 640.0f / 1024,
				80.0f / 1024, 1, 1, 1, 1);
		
		if(done_btn==0) GraphicUtil.drawTexture(gl, 320, 800, 640, 80, MoreInfoTexture, 0, 170.0f / 1024, 640.0f / 1024,
				80.0f / 1024, 1, 1, 1, 1);
		else GraphicUtil.drawTexture(gl, 320, 800, 640, 80, MoreInfoTexture, 0, 255.0f / 1024, 640.0f / 1024,
				80.0f / 1024, 1, 1, 1, 1);
		
	
		
		
		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0, 0, 340.0f / 512,
				36.0f / 64, 1, 1, 1, 1);
		
		gl.glDisable(GL10.GL_BLEND);
	}

	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		// Clipping
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// y grows downward from 0 at the top to 960 at the bottom.
		gl.glOrthof(0.0F, 640.0F, 960.0F, 0.0F, 0.5f, -0.5f);

		// Draw
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
		
		// Cleared after each drawn frame.
		Global.loading=0;///////////////////////////////////////
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int dx = 0;
		int dy = 0;
		// Largest 2:3 rectangle that fits: 720x1280 gives 720x1080 with a vertical offset of 100.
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
		Resources res = moreinfo.getResources();
		// Frees the previous surface's textures; zero names on the first call are ignored by GL.
		gl.glDeleteTextures(3, new int[]{bgTexture, MoreInfoTexture, mCopyrightTexture}, 0);
		bgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.common);
		MoreInfoTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.info);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.copyright);

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
	}
}
