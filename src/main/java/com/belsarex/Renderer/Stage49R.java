/*
 * Draws one fixed room scene each frame in a 640x960 virtual space: a door shown closed or open,
 * six switches whose lit overlays can fade out together, a sliding panel, a sprite placed at one
 * of five spots, a lock overlay and an item bar. Public fields hold the scene state and are read
 * on every frame, so any change to them shows on the next draw. Item values come from the XML
 * store at the start of each frame. onSurfaceChanged sets a 2:3 viewport in the shared Global
 * fields and loads the textures that renderMain draws with.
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

public class Stage49R implements GLSurfaceView.Renderer {
	public int loaded = 0;
	public int opendoor = 0;
	public int selectitem = 0;
	public int item5=1,item12=1,item13=1;
	/**
	 * Centre points of the six switches in virtual units, in two columns (x 150 and 490) of three
	 * rows; sw_state uses the same index, and a 1 there adds a lit overlay.
	 */
	public float[][] sw_pos = {{ 150, 286},{ 150, 386},{ 150, 486},{ 490, 286},{ 490, 386},{ 490, 486}};
	public int[] sw_state = {0,0,0,0,0,0};
	/**
	 * Opacity of the lit switch overlays, shared by all six.
	 */
	public float sw_alpha = 1.0f;
	public int sw_reset = 0;
	/**
	 * Y centre of the sliding panel; while screen_state is 0, renderMain never lets it rest below
	 * 44.
	 */
	public float screen_pos = 44.0f;
	public int screen_state = 0;
	public int isu_state = 0;
	public int lock_state = 0;
	public int rotate_state = 0;

	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int  itemALLTexture;
	private int mCopyrightTexture;
	private int kakudaibgTexture;
	private int  tobira_ue;


	private Context thisstage;
	private FPSClass fps;




	public Stage49R(Context context)
	{
		thisstage = context;
		fps = new FPSClass(10);
	}
	public void renderMain(GL10 gl) {

		// Item state is read again on every frame, so a value saved elsewhere shows on the next
		// draw.
		selectitem = XMLManager.read_xml("item","selectitem",thisstage);
    	item5 = XMLManager.read_xml("item","item5",thisstage);
    	item12 = XMLManager.read_xml("item","item12",thisstage);
    	item13 = XMLManager.read_xml("item","item13",thisstage);

    	fps.calcFPS();
		// While sw_reset is 1, the alpha drops by 0.02 a frame, which takes about fifty frames to
		// go from 1 to below 0; then the alpha returns to 1, sw_reset to 0 and every sw_state to
		// 0.
		if(sw_reset == 1)
		{
			sw_alpha -= 0.02;
			if(sw_alpha  < 0)
			{
				sw_alpha = 1;
				sw_reset = 0;
				for(int i = 0;i<6;i++){
					sw_state[i] = 0;
				}
			}

		}
		if(screen_state == 0)
		{
			// With screen_state 0 the panel moves up 2 units a frame and is clamped at 44, so from
			// 144 it settles after 50 frames; any other screen_state leaves screen_pos as it is.
			screen_pos -= 2;
			if(screen_pos < 44)
			{
				screen_pos = 44;
			}
		}
		gl.glEnable(GL10.GL_BLEND);
		// This blend treats texture colours as already multiplied by alpha; the item bar further
		// down switches to plain alpha blending.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 360,
				160, 420, mBgTexture,
				0.629882812500f, 0 / 128f,
				0.156250000000f, 0.410156250000f,1,1,1,1);
		// Draw order matters: the closed door is drawn before the full background and the open
		// door after it, so each covers whatever was drawn earlier.
		if(opendoor == 0) {
			GraphicUtil.drawTexture(gl, 320, 360+68,
					140, 280, mainTexture,
					0 / 256f, 0 / 256f,
					70 / 256f, 70 / 256f,1,1,1,1);
		}

		GraphicUtil.drawTexture(gl, 320, 360,
				640, 720, mBgTexture,
				0 / 512f, 0 / 512f,
				320 / 512f, 360 / 512f,1,1,1,1);

		if(opendoor != 0) {
			GraphicUtil.drawTexture(gl, 320-94, 360+76,
					80, 320, mainTexture,
					145 / 512f, 0 / 256f,
					40 / 256f, 80 / 256f,1,1,1,1);
		}
		GraphicUtil.drawTexture(gl, sw_pos[0][0], sw_pos[0][1],
				120, 100, mainTexture,
				0 / 256f, 285 / 1024f,
				60 / 256f, 25 / 256f,1,1,1,1);
		GraphicUtil.drawTexture(gl, sw_pos[1][0], sw_pos[1][1],
				120, 100, mainTexture,
				115 / 256f, 0 / 256f,
				60 / 256f, 25 / 256f,1,1,1,1);
		GraphicUtil.drawTexture(gl, sw_pos[2][0], sw_pos[2][1],
				120, 100, mainTexture,
				355 / 512f, 0 / 256f,
				60 / 256f, 25 / 256f,1,1,1,1);
		GraphicUtil.drawTexture(gl, sw_pos[3][0], sw_pos[3][1],
				120, 100, mainTexture,
				115 / 256f, 105 / 1024f,
				60 / 256f, 25 / 256f,1,1,1,1);
		GraphicUtil.drawTexture(gl, sw_pos[4][0], sw_pos[4][1],
				120, 100, mainTexture,
				355 / 512f, 105 / 1024f,
				60 / 256f, 25 / 256f,1,1,1,1);
		GraphicUtil.drawTexture(gl, sw_pos[5][0], sw_pos[5][1],
				120, 100, mainTexture,
				115 / 256f, 210 / 1024f,
				60 / 256f, 25 / 256f,1,1,1,1);
		// Lit overlays go on top of all six switch bodies and share sw_alpha, so during a reset
		// they fade together.
		for(int i=0;i<6;i++)
		{
			if(sw_state[i]==1)
			{
				GraphicUtil.drawTexture_alpha(	gl, sw_pos[i][0], sw_pos[i][1],
						120, 100,   mainTexture,
						355	/ 512f,210 / 1024f,
						60 / 256f, 25 / 256f, sw_alpha);
			}
		}
		GraphicUtil.drawTexture(gl, 48, screen_pos,
				100, 480, mainTexture,
				0 / 256f,195 / 512f,
				50 / 256f, 240 / 512f,1,1,1,1);
		// Values 0 to 4 each pick one x position at y 610, from 390 down to 60; any other value
		// draws nothing.
		if(isu_state == 0)
		{
			GraphicUtil.drawTexture(gl, 390, 610,
					140, 180, mainTexture,
					115 / 256f,315 / 1024f,
					70 / 256f, 90 / 512f,1,1,1,1);
		}
		else if (isu_state == 1)
		{
			GraphicUtil.drawTexture(gl, 300, 610,
					120, 180, mainTexture,
					 210 / 1024f,195 / 512f,
					60 / 256f, 90 / 512f,1,1,1,1);
		}
		else if(isu_state == 2)
		{
			GraphicUtil.drawTexture(gl, 220, 610,
					120, 180, mainTexture,
					 750 / 1024f,315 / 1024f,
					60 / 256f, 90 / 512f,1,1,1,1);
		}
		else if(isu_state == 3)
		{
			GraphicUtil.drawTexture(gl, 130, 610,
					140, 180, mainTexture,
					115 / 256f,250 / 512f,
					70 / 256f, 90 / 512f,1,1,1,1);
		}
		else if(isu_state == 4)
		{
			GraphicUtil.drawTexture(gl, 60, 610,
					120, 180, mainTexture,
					210 / 1024f,575 / 1024f,
					60 / 256f, 90 / 512f,1,1,1,1);
		}

		GraphicUtil.drawTexture(gl, 320, 260,
				100, 20,  tobira_ue,
				90 / 256f,0 / 256f,
				100 / 256f, 80 / 256f,1,1,1,1);
		// Drawn at the same place and size as the quad above, so with lock_state 1 it covers it.
		if(lock_state == 1)
		{
			GraphicUtil.drawTexture(gl, 320, 260,
					100, 20,  tobira_ue,
					90 / 256f,100 / 256f,
					100 / 256f, 80 / 256f,1,1,1,1);
		}

		// Back to ordinary source-alpha blending for the item bar, the item icons and the bottom
		// line.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 840,
				640, 240,  itembgTexture,
				0 / 256f, 0 / 256f,
				160 / 256f, 240 / 256f,1,1,1,1);

		// Items 5, 12 and 13 pass their stored value; 14 and 4 always pass 2.
		GraphicUtil.item_display(12,item12,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(13,item13,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(14,2,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(4,2,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(5,item5,selectitem,itemALLTexture,gl);

    	 GraphicUtil.drawTexture(gl,320,910,340,36,mCopyrightTexture, 0 / 512f, 0 / 512f,340 / 512f, 288 / 512f,1,1,1,1);
		gl.glDisable(GL10.GL_BLEND);
	}


	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// A 640 by 960 space with y growing downward; the 2:3 viewport set in onSurfaceChanged
		// keeps its units square.
		gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
		// Both flags are set after every frame, so they turn on once the first frame is drawn.
		loaded = 1;
		Global.loading = 0;
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int w=0,h=0;
		// grow a 2:3 area until it reaches the surface size
		for(;w+2 <= width && h+3 <= height;w+=2,h+=3){
		}
		// The loop ends with a 2:3 area that fills one axis. For 1080x1920 it gives 1080x1620 at
		// offset (0,150). An odd width stops one short.
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;
		Global.gl = gl;

		// テクスチャの読み込み
		loadTextures(gl);
	}
	private void loadTextures(GL10 gl) {
		Resources res = thisstage.getResources();
		// Frees the previous names before reloading; on the first call they are all still 0, which
		// glDeleteTextures ignores.
		gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.stagebg5);
		mainTexture = GraphicUtil.loadTexture(gl, res,R.drawable.stage49);
		itembgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res,R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,R.drawable.copyright);
		kakudaibgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.kakudai_set);
		tobira_ue = GraphicUtil.loadTexture(gl, res,R.drawable.tobira_ue);
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Textures are not loaded here; onSurfaceChanged does that, and it runs after creation as
		// well as on each resize.
		gl.glShadeModel(GL10.GL_FLAT);
	}


}
