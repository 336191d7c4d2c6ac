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

public class Stage32R implements GLSurfaceView.Renderer{
	
	public int loaded=0;
	private int mBgTexture;
	private int mainTexture;
	public int opendoor=0;
	public int selectitem=0;
	/**
	 * Overwritten from XML at the start of every frame; these starting values last only until the
	 * first frame.
	 */
	public int item2=1,item4=1,item5=1,item9=1,item11=1;
	/**
	 * 1 adds the overlay and the door images; any other value draws only the base scene.
	 */
	public int lock_state=0;
	/**
	 * Angle for every stage image. It starts at 180, so the scene begins turned half a turn about
	 * the center of the 640x720 area.
	 */
	public float stage_rotate=180;

	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	
	private Context Stage32;
	private FPSClass fps;
	

	
	public Stage32R(Context context) {
		Stage32 = context;
		fps=new FPSClass(5);
	}

	public void renderMain(GL10 gl){
		
		// Reloaded every frame, so item changes saved elsewhere show on the next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage32);
		item2 = XMLManager.read_xml("item", "item2", Stage32);
		item4 = XMLManager.read_xml("item", "item4", Stage32);
		item5 = XMLManager.read_xml("item", "item5", Stage32);
		item9 = XMLManager.read_xml("item", "item9", Stage32);
		item11 = XMLManager.read_xml("item", "item11", Stage32);
		
		
		fps.calcFPS();
		
		//背景？
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Every stage image uses the same angle and pivot, so the pieces stay lined up as the
		// scene turns.
		GraphicUtil.drawTexture_Rotate_pos( gl, 320, 360, 640, 720, mainTexture, 0, 0, 200/640f, 720/1024f, 1, 1, 1, 1, stage_rotate, 320,360);
		
		if(lock_state==1){
			GraphicUtil.drawTexture_Rotate_pos( gl, 320, 360, 640, 720, mainTexture, 645/2048f, 0, 200/640f, 720/1024f, 1, 1, 1, 1, stage_rotate, 320,360);
			
			// The door pieces are drawn only inside the lock_state check, so with lock_state 0 no
			// door is drawn whatever opendoor holds.
			if(opendoor==0) GraphicUtil.drawTexture_Rotate_pos( gl, 320, 428, 140, 280, mainTexture, 0, 725f/1024f, 70/1024f, 280/1024f, 1, 1, 1, 1, stage_rotate, 320,360);//隙間
			if(opendoor==1) GraphicUtil.drawTexture_Rotate_pos( gl, 228, 436, 80, 320, mainTexture, 645f/1024f, 0, 25f/640f, 225f/720f, 1, 1, 1, 1, stage_rotate, 320,360);//開く
		}
		
		
		// The item bar is drawn without rotation and in alpha-scaled blending, unlike the
		// premultiplied mode used for the scene.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture( gl, 320, 840, 640, 240, itembgTexture, 0, 0, 640f/1024, 960f/1024, 1, 1, 1, 1);
		GraphicUtil.item_display( 9, item9, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 2, item2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 11, item11, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 4, item4, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 5, item5, selectitem, itemALLTexture, gl);
		
		GraphicUtil.drawTexture( gl, 320, 910, 340, 36, mCopyrightTexture, 0, 0, 425f/640, 360f/640, 1, 1, 1, 1);
		
		gl.glDisable(GL10.GL_BLEND);
	}

	
	
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// Draws only into the 2:3 region found in onSurfaceChanged, mapped to 640x960 with the
		// origin at the top left.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,  Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);  
		gl.glLoadIdentity();
		// 2 dimensional ：2次元描画
		gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
	    
		gl.glMatrixMode(GL10.GL_MODELVIEW);  
		gl.glLoadIdentity();
	
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);

		// Reached only after renderMain has finished a full frame.
		loaded = 1;
		Global.loading = 0;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		//縦横比を維持して収まる最大幅の計算
		int x=0,y=0;
		// Steps in 2:3 increments to find the largest fitting region. For a 720x1280 surface it
		// stops at 720x1080, which gives offsets of 0 and 100.
		for (;;) {
			if (x + 2 > width || y + 3 > height) {
				break;
			}
			 x += 2;
			 y += 3;
		}
		Global.mWidth = x;
		Global.mHeight = y;
		//余白の計算
		Global.mOffsetX = (width - Global.mWidth) / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;
		
		Global.gl=gl;
		
		loadTextures(gl);
		
	}

	private void loadTextures(GL10 gl){
		final Resources res = Stage32.getResources();
		// On the first call every ID is still 0, and OpenGL ignores 0 in glDeleteTextures.
		gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
		mBgTexture  = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg4);
		mainTexture  = GraphicUtil.loadTexture(gl, res, R.drawable.stage32);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	}
	
	

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Smooth shading is the only state set here; blending and the projection are set every
		// frame.
		gl.glShadeModel(GL10.GL_SMOOTH);		
	}

}
