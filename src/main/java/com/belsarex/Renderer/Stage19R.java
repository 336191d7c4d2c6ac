/*
 * Draws a ball-tilting puzzle scene in a 640×960 virtual space, driven by the x and y values
 * passed to ballmove. ballmove turns those values into the velocities dx, dy and dy2. When dx and
 * dy cross ±0.3, the left ball is sent one step along left_ball_point, and renderMain animates
 * that step over the following frames. dy2 moves the right ball directly until it locks at the
 * top. Each frame renderMain also rereads item flags through XMLManager. onSurfaceChanged must run
 * before the first frame, because it sets the shared Global viewport and loads the textures
 * renderMain uses.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Assets;
import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage19R implements GLSurfaceView.Renderer {
	private FPSClass fps;
	public int loaded = 0;
	public int opendoor = 0;
	public int selectitem = 0;
	public int item4 = 1;
	public int item5 = 1;
	public int item2 = 1;


	
	/**
	 * Horizontal velocity built up by ballmove and clamped to ±0.3. Together with dy it decides
	 * which way the left ball may step.
	 */
	public double dx = 0;
	public double dy = 0;
	public double dy2 = 0;
	/**
	 * Right ball y in virtual pixels. ballmove keeps it between 184 (locked, at the top) and 484
	 * (the bottom).
	 */
	public float right_ballposition_y = 500;
	public int right_lock_state = 0;
	
	///////////////////
	public float left_ballposition[] = {156,484};
	public int left_ball_state = 0; //0=中立 1=左に落ちてる 2=右に落ちてる
	/**
	 * Seven targets in a zigzag: even indices sit at x 156 and odd ones at x 106, while y rises by
	 * 50 per step.
	 */
	public float left_ball_point[][] = {{156,484},{106,434},{156,384},{106,334},{156,284},{106,234},{156,184}};
	/**
	 * Index of the point the left ball is heading for. It only ever increases, by one per accepted
	 * step, up to 6.
	 */
	private int left_ball_cnt = 0;
	
	private Context Stage19;	
	
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int tobira_ue;
	
	public Stage19R(Context context){
		Stage19 = context; 
		fps = new FPSClass(10);
	}
	
	public void renderMain(GL10 gl) {
		selectitem = XMLManager.read_xml("item", "selectitem", Stage19);
		item4 = XMLManager.read_xml("item", "item4", Stage19);
		item5 = XMLManager.read_xml("item", "item5", Stage19);
		item2 = XMLManager.read_xml("item", "item2", Stage19);
		fps.calcFPS();
		
		// Moves 4 units per frame on both axes toward the target. For example, going from
		// {156,484} to {106,434} takes 13 frames: x reaches 104 and is clamped to 106, and y
		// reaching 434 ends the move.
		if(left_ball_state == 1)
		{
			left_ballposition[0] -= 4;
			if(left_ballposition[0] <= left_ball_point[left_ball_cnt][0])
				left_ballposition[0] = left_ball_point[left_ball_cnt][0];
			left_ballposition[1] -= 4;
			if(left_ballposition[1] <= left_ball_point[left_ball_cnt][1])
			{
				left_ballposition[1] = left_ball_point[left_ball_cnt][1];
				left_ball_state = 0;
			}
		}
		
		if(left_ball_state == 2)
		{
			left_ballposition[0] += 4;
			if(left_ballposition[0] >= left_ball_point[left_ball_cnt][0])
				left_ballposition[0] = left_ball_point[left_ball_cnt][0];
			left_ballposition[1] -= 4;
			if(left_ballposition[1] <= left_ball_point[left_ball_cnt][1])
			{
				left_ballposition[1] = left_ball_point[left_ball_cnt][1];
				// Landing on the last point, {156,184}, switches to state 3. ballmove only acts in
				// state 0, so the ball stays put from then on.
				if(left_ball_cnt == 6)
				{
					left_ball_state = 3;
					Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);	
				}
				else
					left_ball_state = 0;
			}
		}

		//BG
		gl.glEnable(GL10.GL_BLEND);
		// Scene layers add the source colour without scaling it by alpha; the item bar further
		// down switches to ordinary alpha blending.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320,360,160,420,mBgTexture,0,0,160/1024.0f,420/1024.0f,1,1,1,1);
		// The closed door is drawn before the frame image so the frame covers its edges. When
		// opendoor is 1, the open door is drawn after the frame instead.
		if(opendoor == 0)
			GraphicUtil.drawTexture(gl,320,427,140,280,mainTexture,0,0,140/1024.0f,560/1024.0f,1,1,1,1);
		GraphicUtil.drawTexture(gl,320,360,640,720,mBgTexture,165/1024.0f,0,640/1024.0f,720/1024.0f,1,1,1,1);
		GraphicUtil.drawTexture(gl,320,60,320,120,mBgTexture,0,725/1024.0f,320/1024.0f,120/1024.0f,1,1,1,1);
		
		if(opendoor == 1)
			GraphicUtil.drawTexture(gl,228,437,80,320,mainTexture,145/1024.0f,0,80/1024.0f,640/1024.0f,1,1,1,1);
		
		/////////
		GraphicUtil.drawTexture(gl,320,332,460,340,mainTexture, 230/1024.0f,0,460/1024.0f,680/1024.0f,1,1,1,1);
		GraphicUtil.drawTexture(gl,left_ballposition[0],left_ballposition[1],48,48,mainTexture, 0, 570/1024.0f, 48/1024.0f, 96/1024.0f,1,1,1,1);
		
		GraphicUtil.drawTexture(gl,484,right_ballposition_y,48,48,mainTexture, 0, 570/1024.0f, 48/1024.0f, 96/1024.0f,1,1,1,1);
		
		GraphicUtil.drawTexture(gl,320,240,100,20,tobira_ue, 360/1024.0f, 0, 400/1024.0f, 320/1024.0f,1,1,1,1);	
		if(left_ball_state == 3)
		{
			GraphicUtil.drawTexture(gl,320,240,100,20,tobira_ue, 360/1024.0f, 400/1024.0f, 400/1024.0f, 320/1024.0f,1,1,1,1);	
		}
		GraphicUtil.drawTexture(gl,320,260,100,20,tobira_ue, 360/1024.0f, 0, 400/1024.0f, 320/1024.0f,1,1,1,1);	
		if(right_lock_state == 1)
		{
			GraphicUtil.drawTexture(gl,320,260,100,20,tobira_ue, 360/1024.0f, 400/1024.0f, 400/1024.0f, 320/1024.0f,1,1,1,1);	
		}
		
		////////////////////////////////
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320,840,640,240,itembgTexture, 0, 0, 640/1024.0f,960/1024.0f,1.0f,1.0f,1.0f,1.0f);	
		
		//////////////////////////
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
		// Top is 0 and bottom is 960, so y grows downward; every coordinate in this class uses
		// that space.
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
		// Finds the largest 2:3 size that fits the surface, matching the 640×960 projection. For
		// example, 1080×1920 gives 1080×1620, centred with a vertical offset of 150.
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
		Resources res = Stage19.getResources();
		// Deletes the textures from any earlier surface before loading new ones. On the first call
		// the names are 0, which OpenGL ignores.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, tobira_ue}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg2);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage19);
		
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);	
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);		
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,R.drawable.copyright);	
		
		tobira_ue = GraphicUtil.loadTexture(gl, res,R.drawable.tobira_ue);	
		
	 }

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
	
	
	public void ballmove(float x, float y)
	{
		double max_speed_x = 0.3;
		double max_speed_y = 1;
		double max_speed_y2 = 5;
		double hijuu = 0.003;
		// Scales the step by frame rate so movement per second stays about the same. At 30 fps
		// hijuu becomes 0.006, twice its 60 fps value.
		hijuu *= 60.0f/fps.getFPS();
		if(x > 0)
		{
			// Squaring drops the sign, so the branch supplies the direction. For example, x = 5 at
			// 60 fps lowers dx by 0.075 per call and hits the −0.3 clamp after four calls.
			dx += x * x * -hijuu;
			if(dx < -max_speed_x)
				dx = -1.0 * max_speed_x;
		}
		else
		{
			dx += x * x * hijuu;
			if(dx > max_speed_x)
				dx = max_speed_x;
		}
		
		if(y > 0)
		{
			dy += y * y * -hijuu;
			if(dy < -max_speed_y)
				dy = -1.0 * max_speed_y;
		}
		else
		{
			dy += y * y * hijuu;
			if(dy > max_speed_y)
				dy = max_speed_y;
		}
		
		///////////////////////////
		
		if(y > 0)
		{
			// Same rule as dy, but with a clamp of 5, so the right ball can move up to 5 units per
			// call.
			dy2 += y * y * -hijuu;
			if(dy2 < -max_speed_y2)
				dy2 = -1.0 * max_speed_y2;
		}
		else
		{
			dy2 += y * y * hijuu;
			if(dy2 > max_speed_y2)
				dy2 = max_speed_y2;
		}

		// Steps are taken only while the left ball is at rest, so a step in progress cannot be
		// interrupted.
		if(left_ball_state == 0)
		{
			if(dx <= -0.3 && dy <= -0.3)
			{
				// An even count means the next point lies to the left and an odd count to the
				// right, so the tilt must alternate to climb. Resetting dy makes each step need a
				// fresh push.
				if(left_ball_cnt%2 == 0)
				{
					left_ball_state = 1;
					left_ball_cnt++;
					Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);	
					dy = 0;
				}
			}
			if(dx >= 0.3 && dy <= -0.3)
			{
				if(left_ball_cnt%2 == 1)
				{
					left_ball_state = 2;
					left_ball_cnt++;
					Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);	
					dy = 0;
				}
			}
		}
		if(right_lock_state == 0)
			right_ballposition_y += dy2;
		// Reaching the top plays the click and sets the lock. After that the position no longer
		// changes, so this branch is not entered again.
		if(right_ballposition_y < 184)
		{
			right_ballposition_y = 184;
			Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);	
			right_lock_state = 1;
			dy2 = 0;
		}
		if(right_ballposition_y > 484)
		{
			right_ballposition_y = 484;
			dy2 = 0;
		}
	}
	
	
}
