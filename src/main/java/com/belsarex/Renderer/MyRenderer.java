package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer{
	private Context mContext;
	private int mBgTexture;
	private int IconTexture;
	private int blackbg;
	private int mCopyrightTexture;
	
	/**
	 * Atlas size in texels for the main texture: 640/1024 = 0.625 across.
	 */
	private float textureX = 1024.0f;
	private float textureY = 2048.0f;
	
	public int opendoor=0;
	public int loaded=0;
	/**
	 * Starts at 0, which highlights no row.
	 */
	private int startmenuselect;
	
	public MyRenderer(Context context) {
		mContext = context;
	}

	

	public void renderMain(GL10 gl) {
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Centred at y 460 rather than 480, so the 1136-tall image overhangs 108 units at the top
		// and 68 at the bottom.
		GraphicUtil.drawTexture(gl, 320, 460, 640, 1136, mBgTexture, 0.0f / textureX, 0.0f / textureY, 640.0f / textureX, 1136.0f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 187, 464, 80, mBgTexture, 0.0f / textureX, 1616.0f / textureY, 464.0f / textureX, 80.0f / textureY, 1, 1, 1, 1);
		
		// Normal rows sit at atlas y 1136, 1296 and 1456; each highlighted version is the 80-texel
		// row just below.
		GraphicUtil.drawTexture(gl, 320, 620, 640, 80, mBgTexture, 0.0f / textureX, 1136.0f / textureY, 640.0f / textureX, 80.0f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 710, 640, 80, mBgTexture, 0.0f / textureX, 1296.0f / textureY, 640.0f / textureX, 80.0f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 800, 640, 80, mBgTexture, 0.0f / textureX, 1456.0f / textureY, 640.0f / textureX, 80.0f / textureY, 1, 1, 1, 1);
		
		// Covers the top 100 units of the view.
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, blackbg, 1, 1, 1, 1, 1, 1, 1, 1);
		
		// Drawn after the normal rows so the highlight covers the row beneath it.
		if(startmenuselect==1){
			GraphicUtil.drawTexture(gl, 320, 620, 640, 80, mBgTexture, 0.0f / textureX, 1216.0f / textureY, 640.0f / textureX, 80.0f / textureY, 1, 1, 1, 1);
		}else if(startmenuselect==2){
			GraphicUtil.drawTexture(gl, 320, 710, 640, 80, mBgTexture, 0.0f / textureX, 1376.0f / textureY, 640.0f / textureX, 80.0f / textureY, 1, 1, 1, 1);
		}else if(startmenuselect==3){
			GraphicUtil.drawTexture(gl, 320, 800, 640, 80, mBgTexture, 0.0f / textureX, 1536.0f / textureY, 640.0f / textureX, 80.0f / textureY, 1, 1, 1, 1);
		}
		
		
		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0.0f, 0.0f, 340.0f / 512, 36.0f / 64, 1, 1, 1, 1);
		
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

		// Draws
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);//////////////clear buffer

		renderMain(gl);
		// Set only after a full frame is drawn, so a value of 1 means the menu has been shown at
		// least once.
		loaded=1;
		
		Global.loading=0;///////////////////////////////////////
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int dx = 0;
		int dy = 0;
		// Largest 2:3 rectangle that fits the surface, centred by the offsets below.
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
		Resources res = mContext.getResources();
		// Frees all four previous textures before reloading; zero names on the first call are
		// ignored.
		gl.glDeleteTextures(4, new int[]{mBgTexture, mCopyrightTexture, blackbg, IconTexture}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.main);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.copyright);
		blackbg = GraphicUtil.loadTexture(gl, res,
				R.drawable.blackbg);
		IconTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.icon_set);
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
	}

	public void onDestroy() {
	
	}

	/**
	 * Values other than 1 to 3 leave the earlier choice in place, and nothing in this class sets
	 * it back to 0.
	 */
	public void touched( int state )
	{
		if(state==1) startmenuselect=1;
		else if(state==2) startmenuselect=2;
		else if(state==3) startmenuselect=3;
	}

}
