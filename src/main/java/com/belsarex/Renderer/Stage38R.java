/*
 * Draws one stage screen on an OpenGL surface in a 640×960 top-down coordinate space and runs a
 * short falling-shapes animation. Other code sets the public fields opendoor, sw_cnt and
 * fall_state, and each frame renderMain reads them along with the item flags stored in XML.
 * onSurfaceChanged must run before the first onDrawFrame, because it sets the viewport globals and
 * loads the texture handles that drawing uses. The frame is drawn as a back-to-front stack:
 * background, door, switches, falling shapes and then the item bar.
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

public class Stage38R implements GLSurfaceView.Renderer {
	
	/**
	 * Set to 1 after the first completed frame and never cleared here.
	 */
	public int loaded = 0;
	/**
	 * 0 draws the closed-door art under the background, and 1 draws the opened door on top of the
	 * switch panel.
	 */
	public int opendoor = 0;
	
	public int selectitem = 0;
	public int item2 = 1;
	public int item4 = 1;
	public int item5 = 1;
	public int item9 = 1;
	public int item11 = 1;

	/**
	 * X centres of the four switches, which are all drawn at y 408.
	 */
	public float[] sw_pos = {74,174,466,566};
	/**
	 * Each entry picks one of eight switch images, 0 to 7; any other value draws nothing for that
	 * switch.
	 */
	public int [] sw_cnt = {0,0,0,0};

	// 〇●,□■,△▲,☆★
	private float [][] obj_maru_pos = {{239,130,0},{0,134,247},{198,0,189},{0,134,247},{239,81,123},{0,134,247},{239,130,0}};
	/**
	 * Each row is x, y and rotation angle for one falling shape. The starting angles equal the
	 * colour rows, and x and y are overwritten when a fall starts.
	 */
	private float [][] obj_shikaku_pos = {{0,134,247},{181,0,173},{239,130,0},{0,125,231}} ;
	private float [][] obj_sankaku_pos = {{239,130,0},{148,89,66}} ;
	private float [][] obj_star_pos = {{0,125,25}} ;
	private float [][] obj_maru_color = {{239,130,0},{0,134,247},{198,0,189},{0,134,247},{239,81,123},{0,134,247},{239,130,0}} ;
	private float [][] obj_shikaku_color = {{0,134,247},{181,0,173},{239,130,0},{0,125,231}} ;
	private float [][] obj_sankaku_color = {{239,130,0},{148,89,66}} ;
	private float [][] obj_star_color = {{0,125,25}} ;
	
	/**
	 * Per-frame rotation increment for each shape, with rows for circles, squares, triangles and
	 * the star. Each row's length matches its position array.
	 */
	private float [][] obj_add_rotate = {{0,0,0,0,0,0,0},{0,0,0,0},{0,0},{0}};

	/**
	 * 0 is idle, 1 asks for a new fall to be randomised, and 2 means the fall is animating; 2
	 * returns to 0 when the fall ends.
	 */
	public int fall_state = 0;
	/**
	 * Shared vertical offset added to every shape's own y, so the whole group falls together.
	 */
	private float fall_pos = -800;
	Random rnd = new Random();

	private Context Stage38;

	public Stage38R(Context context) {
		Stage38 = context;
		fps = new FPSClass(10);
	}

	public void renderMain(GL10 gl) {
		// Item flags are read from storage on every frame, so changes made elsewhere appear
		// without a notification.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage38);
		item2 = XMLManager.read_xml("item", "item2", Stage38);
		item4 = XMLManager.read_xml("item", "item4", Stage38);
		item5 = XMLManager.read_xml("item", "item5", Stage38);
		item9 = XMLManager.read_xml("item", "item9", Stage38);
		item11 = XMLManager.read_xml("item", "item11", Stage38);

		fps.calcFPS();

		int i;
		final float fall_width = 540f;
		final float fall_min_width = 50f;
		final float fall_height = 600f;
		// Spreads shapes over x 50 to 590 and y 0 to 600, with spin speeds between -2.5 and 2.5
		// per frame. Rotation angles are not reset, so they continue from the previous fall.
		if(fall_state == 1)	{
			for(i=0;i<7;i++)	{
				obj_maru_pos[i][0] = rnd.nextFloat()*fall_width+fall_min_width;
				obj_maru_pos[i][1] = rnd.nextFloat()*fall_height;
				obj_add_rotate[0][i] = (rnd.nextFloat()-0.5f)*5;
			}
			for(i=0;i<4;i++)	{
				obj_shikaku_pos[i][0] = rnd.nextFloat()*fall_width+fall_min_width;
				obj_shikaku_pos[i][1] = rnd.nextFloat()*fall_height;
				obj_add_rotate[1][i] = (rnd.nextFloat()-0.5f)*5;
			}
			for(i=0;i<2;i++)	{
				obj_sankaku_pos[i][0] = rnd.nextFloat()*fall_width+fall_min_width;
				obj_sankaku_pos[i][1] = rnd.nextFloat()*fall_height;
				obj_add_rotate[2][i] = (rnd.nextFloat()-0.5f)*5;
			}
			obj_star_pos[0][0] = rnd.nextFloat()*fall_width+fall_min_width;
			obj_star_pos[0][1] = rnd.nextFloat()*fall_height;
			obj_add_rotate[3][0] = (rnd.nextFloat()-0.5f)*5;
			
			fall_state = 2;
		}
		
		// This runs in the same frame that state 1 switches to 2, so motion starts at once.
		// Starting from -800 at 5 per frame, fall_pos first passes 740 after 309 frames, and the
		// state then resets.
		if(fall_state == 2)	{
			fall_pos += 5;

			for(i=0;i<7;i++)	{
				obj_maru_pos[i][2] += obj_add_rotate[0][i];
			}
			for(i=0;i<4;i++)	{
				obj_shikaku_pos[i][2] += obj_add_rotate[1][i];
			}
			for(i=0;i<2;i++)	{
				obj_sankaku_pos[i][2] += obj_add_rotate[2][i];
			}
			obj_star_pos[0][2] += obj_add_rotate[3][0];
			
			if(fall_pos > 740f)	{
				fall_state = 0;
				fall_pos = -800;
			}
		}

		gl.glEnable(GL10.GL_BLEND);
		// This blend mode adds source colour unscaled, which suits textures whose colour is
		// already multiplied by alpha; it stays in effect until the item area.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The closed door and this strip are drawn before the full background at 123, so the
		// background layers over them.
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.6298828f, 0f, 0.15625f, 0.41015625f, 1, 1, 1, 1);//bg4
		
		if (opendoor==0)
		{
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0f, 0f, 0.13671875f, 0.2734375f, 1, 1, 1, 1);//stage38
		}
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0, 0, 0.625f, 0.703125f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 198, 80, 120, mainTexture, 0f, 0.5957031f, 0.078125f, 0.1171875f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 230, 560, 80, mainTexture, 0f, 0.71777344f, 0.546875f, 0.078125f, 1, 1, 1, 1);
		for(i=0;i<4;i++)	{
			switch (sw_cnt[i])
			{
			case 0:
				GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.8154297f, 0.10253906f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
				break;
			case 1:
				GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.6542969f, 0.11035156f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
				break;
			case 2:
				GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.5517578f, 0.18554688f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
				break;
			case 3:
				GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.08300781f, 0.4248047f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
				break;
			case 4:
				GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.18554688f, 0.4248047f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
				break;
			case 5:
				GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.28808594f, 0.4248047f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
				break;
			case 6:
				GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.390625f, 0.4248047f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
				break;
			case 7:
				GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.49316406f, 0.4248047f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
				break;
			}
		}
		
		
		GraphicUtil.drawTexture(gl, 320, 650, 640, 60, mainTexture, 0f, 0.80078125f, 0.625f, 0.05859375f, 1, 1, 1, 1);

		if (opendoor==1)
		{
			GraphicUtil.drawTexture(gl, 228, 436, 80, 320, mainTexture, 0f, 0.2783203f, 0.078125f, 0.3125f, 1, 1, 1, 1); // opened door
		}
		// Shapes are drawn between the strips at y 650 and 690, so the later strip covers any
		// shape that reaches its band. Colours are scaled from 0–255 to the 0–1 tint range.
		if(fall_state == 2)	{
			for(i=0;i<4;i++)	{
				final float x = obj_shikaku_pos[i][0];
				final float y = obj_shikaku_pos[i][1];
				GraphicUtil.drawTexture_Rotate(gl, x, fall_pos+y, 80, 80, mainTexture, 0.6298828f, 0f, 0.078125f, 0.078125f, obj_shikaku_color[i][0]/255f,obj_shikaku_color[i][1]/255f,obj_shikaku_color[i][2]/255f, 1, obj_shikaku_pos[i][2]);// シカク
			}
			
			float x = obj_star_pos[0][0];
			float y = obj_star_pos[0][1];
			GraphicUtil.drawTexture_Rotate(gl, x, fall_pos+y, 100, 108, mainTexture, 0.7128906f, 0f, 0.09765625f, 0.10546875f,obj_star_color[0][0]/255f,obj_star_color[0][1]/255f,obj_star_color[0][2]/255f, 1, obj_star_pos[0][2]);// ☆
			
			for(i=0;i<7;i++)	{
				final float mx = obj_maru_pos[i][0];
				final float my = obj_maru_pos[i][1];
				GraphicUtil.drawTexture_Rotate(gl, mx, fall_pos+my, 100, 100, mainTexture, 0.5517578f, 0.08300781f, 0.09765625f, 0.09765625f,obj_maru_color[i][0]/255f,obj_maru_color[i][1]/255f,obj_maru_color[i][2]/255f, 1, obj_maru_pos[i][2]);// marumaru
			}
			
			for(i=0;i<2;i++)	{
				final float sx = obj_sankaku_pos[i][0];
				final float sy = obj_sankaku_pos[i][1];
				GraphicUtil.drawTexture_Rotate(gl, sx, fall_pos+sy, 100, 100, mainTexture, 0.8154297f, 0f, 0.09765625f, 0.09765625f,obj_sankaku_color[i][0]/255f,obj_sankaku_color[i][1]/255f,obj_sankaku_color[i][2]/255f, 1, obj_sankaku_pos[i][2]);// sankaku
			}
		}
		
		GraphicUtil.drawTexture(gl, 320, 690, 640, 60, mainTexture, 0f, 0.8642578f, 0.625f, 0.05859375f, 1, 1, 1, 1);


		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0, 0, 0.625f, 0.9375f, 1, 1, 1, 1);
		
		GraphicUtil.item_display(9,item9,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(2,item2,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(11,item11,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(4,item4,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(5,item5,selectitem,itemALLTexture,gl);

		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0f, 0f, 0.6640625f, 0.5625f, 1, 1, 1, 1);
		gl.glDisable(GL10.GL_BLEND);

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps x 0–640 left to right and y 0–960 top to bottom, so every draw position above is in
		// these virtual units whatever the viewport size.
		gl.glOrthof(0f, 640f, 960f, 0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);

		// Marks the screen as shown only after a full frame has been drawn.
		loaded = 1;
		Global.loading = 0;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// largest 2:3 viewport that fits the surface, centered
		int w, h;
		// Grows w and h in 2:3 steps until the next step would overflow either side. For example,
		// a 1080×1920 surface gives w 1080 and h 1620 because width runs out first, so the offset
		// is 0 horizontally and 150 vertically.
		for (w = 0, h = 0; w + 2 <= width && h + 3 <= height; w += 2, h += 3)
			;
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;
		Global.gl = gl;
		// Textures are reloaded on every surface change; the old handles are deleted and replaced.
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl) {
		Resources res = Stage38.getResources();
		// On the first call every handle is still 0, and OpenGL ignores texture name 0 when
		// deleting, so only earlier loads are freed.
		gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);

		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg4);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage38);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil
				.loadTexture(gl, res, R.drawable.copyright);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}

	private FPSClass fps;

	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int mCopyrightTexture;

	private int itemALLTexture;

}
