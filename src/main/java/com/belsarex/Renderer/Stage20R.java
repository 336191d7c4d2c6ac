/*
 * Renders a scene with two spinning discs and a sliding panel of four coloured switches in a
 * 640×960 space. Each frame renderMain rereads item flags through XMLManager, advances the disc
 * angles and the panel slide, then draws back to front. left_enban_state, right_sw_state, sw_num
 * and opendoor are read but never changed in this class; open_sw is set here once the panel
 * finishes sliding in. onSurfaceChanged sets the shared Global viewport and loads the textures
 * before any frame is drawn.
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

public class Stage20R implements GLSurfaceView.Renderer {
	public int loaded = 0;
	public int opendoor = 0;
	public int selectitem = 0;
	public int item4 = 1;
	public int item5 = 1;
	public int item2 = 1;
	/**
	 * Centre x of each switch, 100 units apart.
	 */
	public float sw_pos_x[] = {170,270,370,470};
	/**
	 * Per-switch index into sw_color. Each entry must stay within 0–5 or the colour lookup goes
	 * out of range.
	 */
	public int sw_num[] = {0,0,0,0};
	/**
	 * Six RGB tints. Row 0 is white, which leaves the switch texture untinted.
	 */
	public float sw_color[][] = {{1.0f,1.0f,1.0f},{0.96f,0.0f,0.42f},{0.2f,0.75f,0.06f},{0.3f,0.3f,0.3f},{0.95f,0.65f,0.0f},{0.0f,0.6f,1.0f}};
	private float left_enban_rotate = 0;
	/**
	 * Degrees added to the left disc per frame. It moves between 0 and 60, by 2 per frame,
	 * according to left_enban_state.
	 */
	private float left_enban_rotate_speed = 60;
	public int right_sw_state = 0;
	public float right_enban_rotate = 0;
	public int left_enban_state = 0;
	public int open_sw = 0;
	/**
	 * Panel y. It starts at 720, off the scene area, and slides up to 630 once the right switch is
	 * on.
	 */
	public float sw_box_pos = 720;
	public float sw_box_alpha = 0;

	private Context Stage20;	
	
	private int mBgTexture;
	private int mainTexture,mainTexture2;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	
	public Stage20R(Context context){
		Stage20 = context; 
	}
	
	public void renderMain(GL10 gl) {
		selectitem = XMLManager.read_xml("item", "selectitem", Stage20);
		item4 = XMLManager.read_xml("item", "item4", Stage20);
		item2 = XMLManager.read_xml("item", "item2", Stage20);
		item5 = XMLManager.read_xml("item", "item5", Stage20);

		// One subtraction is enough to wrap the angle, because the step never exceeds 60 degrees.
		left_enban_rotate += left_enban_rotate_speed;
		if(left_enban_rotate > 360)
			left_enban_rotate -= 360;
		right_enban_rotate++;
		if(right_enban_rotate > 360)
			right_enban_rotate -= 360;
		
		// State 0 speeds the disc up and state 1 slows it down; from full speed the disc stops
		// after 30 frames in state 1.
		if(left_enban_state == 0)
		{
			left_enban_rotate_speed+=2;
			if(left_enban_rotate_speed > 60)
				left_enban_rotate_speed = 60;
		}
		
		else if(left_enban_state == 1)
		{
			left_enban_rotate_speed-=2;
			if(left_enban_rotate_speed < 0)
				left_enban_rotate_speed = 0;
		}
		
		// The panel rises 4 per frame while its alpha grows by 0.08. From 720 it takes 23 frames,
		// ending clamped at 630 with open_sw set, so the slide never runs again.
		if(right_sw_state == 1 &&  open_sw == 0)
		{
			if(sw_box_pos > 630)
			{
				sw_box_pos -= 4;
				sw_box_alpha += 0.08f;
				if(sw_box_pos <= 630)
				{
					sw_box_pos = 630;
					open_sw = 1;
				}
			}
		}
		
		//////////////////////////////
		//BG
		gl.glEnable(GL10.GL_BLEND);
		// Scene layers add the source colour without scaling it by alpha; only the item bar uses
		// ordinary alpha blending.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320,360,160,420,mBgTexture,0,0,160/1024.0f,420/1024.0f,1,1,1,1);
		if(opendoor == 0)
			GraphicUtil.drawTexture(gl,320,427,140,280,mainTexture,0,0,140/1024.0f,280/1024.0f,1,1,1,1);
		GraphicUtil.drawTexture(gl,320,360,640,720,mBgTexture,165/1024.0f,0,640/1024.0f,720/1024.0f,1,1,1,1);
		GraphicUtil.drawTexture(gl,320,60,320,120,mBgTexture,0,725/1024.0f,320/1024.0f,120/1024.0f,1,1,1,1);
		GraphicUtil.drawTexture(gl,320,196,280,64,mainTexture,85/1024.0f,385/1024.0f,280/1024.0f,64/1024.0f,1,1,1,1);
		
		GraphicUtil.drawTexture(gl,496,360,120,120,mainTexture,530/1024.0f,0,120/1024.0f,120/1024.0f,1,1,1,1);
		if(right_sw_state == 1)
			GraphicUtil.drawTexture(gl,496,360,120,120,mainTexture,530/1024.0f,125/1024.0f,120/1024.0f,120/1024.0f,1,1,1,1);
		
		GraphicUtil.drawTexture_Rotate(gl,600,360,380,380,mainTexture,145/1024.0f,0,380/1024.0f,380/1024.0f,1,1,1,1,right_enban_rotate);
		GraphicUtil.drawTexture(gl,600,360,48,48,mainTexture,85/1024.0f,285/1024.0f,48/1024.0f,48/1024.0f,1,1,1,1);
		
		// The rotated disc is drawn first, then a static overlay and hub at the same centre. Only
		// the disc underneath appears to spin.
		GraphicUtil.drawTexture_Rotate(gl,40,360,380,380,mainTexture,0,610/1024.0f,380/1024.0f,380/1024.0f,1,1,1,1,left_enban_rotate);

		GraphicUtil.drawTexture(gl,40,360,380,380,mainTexture,385/1024.0f,599/1024.0f,380/1024.0f,380/1024.0f,1,1,1,1);
		GraphicUtil.drawTexture(gl,40,360,48,48,mainTexture,85/1024.0f,285/1024.0f,48/1024.0f,48/1024.0f,1,1,1,1);
		
		if(opendoor == 1)
			GraphicUtil.drawTexture(gl,228,437,80,320,mainTexture,0,285/1024.0f,80/1024.0f,320/1024.0f,1,1,1,1);
		
		GraphicUtil.drawTexture_alpha(gl,320,sw_box_pos,460,140,mainTexture,85/1024.0f,454/1024.0f,460/1024.0f,140/1024.0f,sw_box_alpha);
		
		// Each switch has a base drawn at the panel's alpha and a top tinted from
		// sw_color[sw_num[i]]. Both sit 22 below the panel's y, so they slide with it.
		for(int i = 0; i < 4; i++)
		{
			GraphicUtil.drawTexture_alpha(gl,sw_pos_x[i],sw_box_pos+22,100,100,mainTexture,530/1024.0f,250/1024.0f,100/1024.0f,100/1024.0f,sw_box_alpha);
			GraphicUtil.drawTexture(gl,sw_pos_x[i],sw_box_pos+22,100,100,mainTexture,635/1024.0f,250/1024.0f,100/1024.0f,100/1024.0f,sw_color[sw_num[i]][0],sw_color[sw_num[i]][1],sw_color[sw_num[i]][2],sw_box_alpha);
		}
		
		
		GraphicUtil.drawTexture(gl,320,700,640,40,mainTexture,370/1024.0f,385/1024.0f,640/1024.0f,40/1024.0f,1,1,1,1);
		
		//itembg
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320,840,640,240,itembgTexture, 0, 0, 640/1024.0f,960/1024.0f,1.0f,1.0f,1.0f,1.0f);	
		
		// Slots 6 and 3 are always shown with value 2. Slots 2, 4 and 5 follow the flags read at
		// the start of renderMain.
		GraphicUtil.item_display(6, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(3, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);
		
		GraphicUtil.drawTexture(gl,320,910,340,36,mCopyrightTexture, 0, 0, 680/1024.0f, 576/1024.0f,1.0f,1.0f,1.0f,1.0f);	

		
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
		loaded = 1;
		Global.loading = 0;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// set view port
		int w = 0;
		int h = 0;
		// Finds the largest 2:3 rectangle that fits, centred on the surface. For example, 720×1280
		// gives 720×1080 with a vertical offset of 100.
		for (; w + 2 <= width && h + 3 <= height; w += 2, h += 3)
			;
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = ((width - w) / 2);
		Global.mOffsetY = ((height - h) / 2);
		Global.gl = gl;
		loadTextures(gl);
	}
	
	 private void loadTextures(GL10 gl) {
		Resources res = Stage20.getResources();
		// Deletes names from any earlier surface before reloading. On the first call they are 0,
		// which OpenGL ignores.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, mainTexture2, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg2);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage20);
		mainTexture2 = GraphicUtil.loadTexture(gl, res, R.drawable.stage20);
		
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);	
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);		
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,R.drawable.copyright);	
		
	 }

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
}
