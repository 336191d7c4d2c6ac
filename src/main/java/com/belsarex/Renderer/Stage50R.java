/*
 * Draws a room across three screen-wide panels that slide sideways together: every scene quad is
 * offset by move_x, which steps toward move_x_to while moving_state is 1. The centre panel holds a
 * door shown closed or open and four switches whose look is picked by sw_cnt. The left and right
 * panels sit one screen width away on either side. The item bar and bottom line get no offset, so
 * they stay put. Item state comes from the XML store each frame, and onSurfaceChanged sets the
 * shared 2:3 viewport and loads the textures.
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

public class Stage50R implements GLSurfaceView.Renderer {
	public int loaded = 0;
	public int opendoor = 0;
	public int selectitem = 0;
	public int item5=1,item12=1,item13=1;
	/**
	 * X centres of the four switches; each is drawn at y 408 with move_x added.
	 */
	public float[] sw_pos = {74, 174,466,566};
	/**
	 * Per-switch value from 0 to 8 that picks the texture region; any other value draws nothing.
	 */
	public int[] sw_cnt = {0,0,0,0};

	public float move_x = 0.0f;
	/**
	 * Target for move_x; renderMain moves toward it only while moving_state is 1.
	 */
	public float move_x_to = 0.0f;

	public int moving_state = 0;

	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int  itemALLTexture;
	private int mCopyrightTexture;
	private int kakudaibgTexture;
	private int  tobira_ue;

	private Context thisstage;
	private FPSClass fps;
	
	public Stage50R(Context context)
	{
		thisstage = context;
		fps = new FPSClass(10);
	}
	public void renderMain(GL10 gl) {

		selectitem = XMLManager.read_xml("item","selectitem",thisstage);
    	item5 = XMLManager.read_xml("item","item5",thisstage);
    	item12 = XMLManager.read_xml("item","item12",thisstage);
    	item13 = XMLManager.read_xml("item","item13",thisstage);

    	fps.calcFPS();

    	// Moves 20 units a frame and snaps to the target, so going from 0 to -640 takes 32 frames,
    	// after which moving_state drops to 0. If move_x already equals move_x_to, neither branch
    	// runs and moving_state keeps its value.
    	if(move_x < move_x_to && moving_state==1)
		{
			move_x += 20.0f;
			if(move_x >= move_x_to)
			{
				move_x = move_x_to;
				moving_state = 0;
			}
		}
		else if(move_x > move_x_to && moving_state==1)
		{
			move_x -= 20.0f;
			if(move_x <= move_x_to)
			{
				move_x = move_x_to;
				moving_state = 0;
			}

		}


		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, move_x + 320, 360,
				160, 420, mBgTexture,
				0.629882812500f, 0 / 128f,
				0.156250000000f, 0.410156250000f,1,1,1,1);
		if(opendoor == 0) {
			GraphicUtil.drawTexture(gl, move_x + 320, 360+68,
					140, 280, mainTexture,
					0 / 256f, 0 / 256f,
					35 / 256f, 35 / 256f,1,1,1,1);
		}

		GraphicUtil.drawTexture(gl, move_x + 320, 360,
				640, 720, mBgTexture,
				0 / 512f, 0 / 512f,
				320 / 512f, 360 / 512f,1,1,1,1);

		// Drawn after the full background so it covers it, while the closed door above is drawn
		// behind it.
		if(opendoor != 0) {
			GraphicUtil.drawTexture(gl, move_x + (320-94), 360+76,
					80, 320, mainTexture,
					145 / 1024f, 0 / 256f,
					20 / 256f, 40 / 256f,1,1,1,1);
		}


		// One quad per switch; the case only chooses the source region, and position and size stay
		// the same.
		for(int i=0;i<4;i++)
		{
			switch(sw_cnt[i])
			{
			case 0:
				GraphicUtil.drawTexture(gl, move_x + sw_pos[i], 408,
						100, 280, mainTexture,
						0 / 256f,285 / 2048f,
						25 / 256f, 35 / 256f,1,1,1,1);
				break;
			case 1:
				GraphicUtil.drawTexture(gl, move_x +sw_pos[i], 408,
						100, 280, mainTexture,
						  115/ 512f, 0 / 256f,
					25	/ 256f,35 / 256f,1,1,1,1);
				break;
			case 2:
				GraphicUtil.drawTexture(gl, move_x +sw_pos[i], 408,
						100, 280, mainTexture,
						335/ 1024f, 0 / 256f,
						25	/ 256f,35 / 256f,1,1,1,1);
				break;
			case 3:
				GraphicUtil.drawTexture(gl, move_x +sw_pos[i], 408,
						100, 280, mainTexture,
						110 / 256f, 0 / 256f,
						25	/ 256f,35 / 256f,1,1,1,1);
				break;
			case 4:
				GraphicUtil.drawTexture(gl, move_x +sw_pos[i], 408,
						100, 280, mainTexture,
						545 / 1024f, 0 / 256f,
						25  / 256f, 35 / 256f,1,1,1,1);
				break;
			case 5:
				GraphicUtil.drawTexture(gl, move_x +sw_pos[i], 408,
						100, 280, mainTexture,
						650/ 1024f, 0 / 256f,
						25	/ 256f,35 / 256f,1,1,1,1);
				break;
			case 6:
				GraphicUtil.drawTexture(gl, move_x +sw_pos[i], 408,
						100, 280, mainTexture,
						755 / 1024f, 0 / 256f,
						25	/ 256f,35 / 256f,1,1,1,1);
				break;
			case 7:
				GraphicUtil.drawTexture(gl, move_x +sw_pos[i], 408,
						100, 280, mainTexture,
						215 / 256f, 0 / 256f,
						25	/ 256f,35 / 256f,1,1,1,1);
				break;
			case 8:
				GraphicUtil.drawTexture(gl, move_x +sw_pos[i], 408,
						100, 280, mainTexture,
						115 / 512f, 285 / 2048f,
						25  / 256f, 35 / 256f,1,1,1,1);
				break;
			}

		}

		GraphicUtil.drawTexture(gl, move_x +320, 200,
				480, 100, mainTexture,
				 335/ 1024f, 285 / 2048f,
				120 / 256f, 50  / 1024f,1,1,1,1);
		// Side panels are centred one screen width left and right of the middle one: move_x 640
		// brings the left panel to x 320, and -640 does the same for the right one.
		GraphicUtil.drawTexture(gl, move_x +-320, 360,
				640, 720, mainTexture,
				335 / 1024f,  195/ 1024f,
				320 / 512f, 180 / 512f,1,1,1,1);
		GraphicUtil.drawTexture(gl, move_x +960, 360,
				640, 720, mainTexture,
				 0/ 256f,1115 / 2048f,
				320 / 512f, 180/ 512f,1,1,1,1);
		// The item bar, icons and bottom line use plain alpha blending and no move_x, so they stay
		// fixed while the scene slides.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 840,
				640, 240,  itembgTexture,
				0 / 256f, 0 / 256f,
				160 / 256f, 240 / 256f,1,1,1,1);

		// Items 5, 12 and 13 show their stored value; 14 and 4 always pass 2.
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
		// 640 by 960 units with y pointing down, matching the 2:3 viewport.
		gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
		loaded = 1;
		Global.loading = 0;
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// For a 720x1280 surface the loop stops at 720x1080, which gives offset (0,100) and a band
		// above and below.
		int w=0,h=0;
		// grow a 2:3 area until it reaches the surface size
		for(;w+2 <= width && h+3 <= height;w+=2,h+=3){
		}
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
		// On the first call all the names are 0, which glDeleteTextures ignores; later calls free
		// the old textures before loading new ones.
		gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.stagebg5);
		mainTexture = GraphicUtil.loadTexture(gl, res,R.drawable.stage50);
		itembgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res,R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,R.drawable.copyright);
		kakudaibgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.kakudai_set);
		tobira_ue = GraphicUtil.loadTexture(gl, res,R.drawable.tobira_ue);
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Only sets flat shading; loading the textures waits for onSurfaceChanged.
		gl.glShadeModel(GL10.GL_FLAT);
	}

}
