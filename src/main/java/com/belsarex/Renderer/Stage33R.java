package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage33R implements GLSurfaceView.Renderer {
	/**
	 * Texture IDs returned by GraphicUtil.loadTexture; they are replaced whenever the surface
	 * changes.
	 */
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private FPSClass fps;
	private float textureX = 1024;
	private float textureY = 512;
	private Context Stage33;
	/**
	 * Becomes 1 after the first frame is drawn.
	 */
	public int loaded = 0;
	
	public int opendoor = 0;
	public int selectitem = 0;
	
	public int item2 = 1;
	public int item4 = 1;
	public int item5 = 1;
	public int item9 = 1;
	public int item11 = 1;

	/**
	 * Centers of the two switches; each index lines up with sw_alpha, sw_cnt and sw_state.
	 */
	public float sw_pos[][] = { { 128, 390 }, { 512, 390 } };
	/**
	 * Overlay opacity; it only drops while sw_state is 2 and resets to 1 when the fade ends.
	 */
	private float sw_alpha[] = { 1, 1 };
	/**
	 * Selects one of seven face sprites (0 to 6); any other value draws no face.
	 */
	public int sw_cnt[] = { 0, 0 };
	/**
	 * 0 shows no overlay, 1 shows it fully opaque, and 2 fades it out and then returns to 0.
	 */
	public int sw_state[] = { 0, 0 };
	public double dx = 0;
	public double dy = 0;

	/**
	 * Ball x; ballmove keeps it within 0..640.
	 */
	public float ballposition = 250;
	public int wakka_state = 0;
	public float saku_pos_left = 160;
	public float saku_pos_right = 480;

	// ヒントバナー関連
	public int hint_moving = 0;
	/**
	 * Swing velocity built up by hint_move; it is separate from the ball's dx.
	 */
	private double dx2 = 0;
	public float hint_pos_x = 228;
	public float hint_pos_limit = 28;
	/**
	 * Ranges from 0 to 2; it picks banner stops 28, 128 or 228, so starting at 228 means no slide
	 * at launch.
	 */
	public int hint_state = 2;
	private int stop_cnt = 0;

	// コンストラクタ
	public Stage33R(Context context) {
		Stage33 = context;
		fps = new FPSClass(10);
	}

	public void renderMain(GL10 gl) {
		// Read on every frame, so item changes made elsewhere appear on the next frame.
		selectitem = XMLManager.read_xml("item","selectitem",Stage33);
		//選択したアイテムともらったアイテムを読み込む
		
		item2 = XMLManager.read_xml("item","item2",Stage33);
		item4 = XMLManager.read_xml("item","item4",Stage33);
		item5 = XMLManager.read_xml("item","item5",Stage33);
		item9 = XMLManager.read_xml("item","item9",Stage33);
		item11 = XMLManager.read_xml("item","item11",Stage33);
		fps.calcFPS();

		// ぱくぱく
		for (int t = 0; t < 2; t++) {
			if (sw_state[t] == 2) { // だんだん消えていく
				// Dropping 0.05 per frame from 1 takes about 20 frames to fade out.
				sw_alpha[t] -= 0.05f;
				if (sw_alpha[t] < 0) {
					sw_alpha[t] = 1;
					sw_state[t] = 0;
				}
			}
		}

		// ヒントバナーの出現・退出関連
		int moving_speed = 4;
		// For example, state 1 gives 28 + 100 = 128.
		hint_pos_limit = 28 + hint_state * 100;
		// The stops are 100 apart, which is 25 steps of 4, so the banner lands on them exactly;
		// the clamps below still cover overshoot.
		if (hint_pos_limit == hint_pos_x){
			hint_moving = 0;
		}
		else if(hint_pos_limit <= hint_pos_x){
			hint_pos_x -=  moving_speed;
			hint_moving = 1;
			if (hint_pos_limit > hint_pos_x){		// 行き過ぎたときは修正する
				hint_pos_x = hint_pos_limit;
				hint_moving = 0;
			}
		}
		else if(hint_pos_limit > hint_pos_x){
			hint_pos_x += moving_speed;
			hint_moving = 1;
			if (hint_pos_limit <= hint_pos_x){
				hint_pos_x = hint_pos_limit;
				hint_moving = 0;
			}
		}
		Log.d("test",hint_state+"");
		Log.d("test2",hint_moving+"");

		// テクスチャキー
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// ***********背景****************
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture,
				645 / 1024f, 0, 160 / 1024f, 420 / 1024f, 1, 1, 1, 1);

		if (opendoor == 0){
			// 青いドア
			GraphicUtil
					.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0, 0,
							35 / 512f, 140 / 512f, 1, 1, 1, 1);
		}

		// 背景柱
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0,
				0, 400 / 640f, 450 / 640f, 1, 1, 1, 1);

		// The door is drawn before the pillars so the pillars cover its edges.
		if (opendoor == 1){
			// ぶかぶか揺れてるドア
			GraphicUtil
					.drawTexture(gl, 228, 436, 80, 320, mainTexture, 0,
							285 / 1024f, 20 / 512f, 160 / 512f, 1, 1, 1, 1);
		}

		// ***********ヒント文****************
		GraphicUtil.drawTexture(gl, hint_pos_x, 200, 300, 100, mainTexture,
				145 / 2048f, 0, 75 / 512f, 50 / 512f, 1, 1, 1, 1);
		// The second half of the banner sits 384 units to the right of the first and moves with
		// it.
		GraphicUtil.drawTexture(gl, 384 + hint_pos_x, 200, 300, 100, mainTexture,
				145 / 2048f, 105 / 1024f, 75 / 512f, 50 / 512f, 1, 1, 1, 1);

		// HINT HINT!
		GraphicUtil.drawTexture(gl, 320, 200, 640, 120, mainTexture,
				225 / 1024f, 0, 160 / 512f, 60 / 512f, 1, 1, 1, 1);
		
		// スイッチ周り
		for (int i = 0; i < 2; i++) {
			GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120,
					mainTexture, 0, 430 / 512f, 30 / 512f, 60 / 512f, 1, 1,
					1, 1);
			// States 1 and 2 both draw the overlay; only state 2 lowers sw_alpha.
			if (sw_state[i] == 1 || sw_state[i] == 2) {
				GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1],
						120, 120, mainTexture, 225 / 1024f, 125 / 1024f,
						30 / 512f, 60 / 512f, sw_alpha[i]);
			}
			switch (sw_cnt[i]) {
			case 0:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120,
						120, mainTexture, 225 / 1024f, 125 / 512f, 30 / 512f,
						60 / 512f, 1, 1, 1, 1);
				break;
			case 1:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120,
						120, mainTexture, 225 / 1024f, 375 / 1024f, 30 / 512f,
						60 / 512f, 1, 1, 1, 1);
				break;
			case 2:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120,
						120, mainTexture, 225 / 1024f, 250 / 512f, 30 / 512f,
						60 / 512f, 1, 1, 1, 1);
				break;
			case 3:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120,
						120, mainTexture, 225 / 1024f, 625 / 1024f, 30 / 512f,
						60 / 512f, 1, 1, 1, 1);
				break;
			case 4:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120,
						120, mainTexture, 225 / 1024f, 375 / 512f, 30 / 512f,
						60 / 512f, 1, 1, 1, 1);
				break;
			case 5:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120,
						120, mainTexture, 225 / 1024f, 875 / 1024f, 30 / 512f,
						60 / 512f, 1, 1, 1, 1);
				break;
			case 6:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120,
						120, mainTexture, 575 / 2048f, 125 / 1024f, 30 / 512f,
						60 / 512f, 1, 1, 1, 1);
				break;
			default:
				break;
			}
		}
		// ***************玉*****************
		// 玉の目
		GraphicUtil.drawTexture(gl, ballposition, 655, 240, 60, mainTexture,
				145 / 2048f, 105 / 512f, 60 / 512f, 30 / 512f, 1, 1, 1, 1);
		// 玉の体
		GraphicUtil.drawTexture(gl, ballposition, 520, 280, 280, mainTexture, 
				575 / 2048f, 125 / 512f, 70 / 512f, 140 / 512f, 107f/255f, 73f/255f, 189f/255f, 1);
		// ****************************************

		// *************柵*****************
		GraphicUtil.drawTexture(gl, saku_pos_left, 360, 320, 720, mainTexture,
				125f/2048f, 285f/1024f, 80f/512f, 360f/512f, 1, 1, 1, 1);
		// Uses the same sprite region as the left fence, drawn with drawTexture_REF at
		// saku_pos_right.
		GraphicUtil.drawTexture_REF(gl, saku_pos_right, 360, 320, 720,
				mainTexture, 125f/2048f, 285f/1024f, 80f/512f, 360f/512f, 1, 1, 1, 1);
		// ****************************************

		// ****************わっか***************
		if (wakka_state == 0) {
			// While wakka_state is 0 the ring sits at the top center; otherwise a narrower sprite
			// is drawn 150 units right of the left fence, so it follows saku_pos_left.
			GraphicUtil.drawTexture(gl, 320, 60, 120, 120, mainTexture,
					0, 305 / 512f, 30 / 512f, 60 / 512f, 1, 1, 1, 1);
		} else {
			GraphicUtil.drawTexture(gl, 150 + saku_pos_left, 120, 60, 120,
					mainTexture, 0, 735 / 1024f, 15 / 512f, 60 / 512f,
					1, 1, 1, 1);
		}

		// ****************************************
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// item reciever
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0, 0,
				400 / 640f, 480 / 512f, 1, 1, 1, 1);
		// item1
		GraphicUtil.item_display(9,item9,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(2,item2,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(11,item11,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(4,item4,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(5,item5,selectitem,itemALLTexture,gl);

		// copyright
		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0, 0,
				425 / 640f, 288 / 512f, 1, 1, 1, 1);

		gl.glDisable(GL10.GL_BLEND);

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Global values come from onSurfaceChanged and letterbox the 2:3 area.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top and bottom are swapped so y=0 is the top edge and y grows downward.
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
		int w, h;
		w = h = 0;

		// Finds the largest 2:3 rectangle that fits. For example, 1080x1920 stops at w=1080,
		// h=1620, giving offsets (0, 150).
		for (w = 0, h = 0; ((w + 2 <= width) && (h + 3 <= height)); w += 2, h += 3)
			;

		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;
		// Other code can reach the current GL context through Global.
		Global.gl = gl;
		// Textures are reloaded on every surface change; the earlier IDs are deleted first.
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl) {
		
		Resources res = Stage33.getResources();
		// On the first call all five IDs are 0, which glDeleteTextures ignores.
		gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg4);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage33);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}

	/**
	 * A positive x pushes dx negative and a negative x pushes it positive, by x² times the weight,
	 * capped at ±10. The weight is scaled by 60/fps, so at 30 fps it doubles. For example, x=5 at
	 * 60 fps changes dx by 0.015 per call.
	 */
	public void ballmove(float x) {
		// 限界速度 dx
		double max_speed_x = 10;
		// 重さ
		double hijuu = 0.0006 * (60.0f / fps.getFPS());

		// 玉が転がる
		if (x > 0) {
			dx += (x * x) * -hijuu;
			if (dx < -max_speed_x) {
				dx = -1 * max_speed_x;
			}
		} else {
			dx += (x * x) * hijuu;
			if (dx > max_speed_x) {
				dx = max_speed_x;
			}
		}
		ballposition += dx;

		// 柵に当たる
		if (ballposition < 0) {
			ballposition = 0;
			dx = 0;
		}
		if (ballposition > 640) {
			ballposition = 640;
			dx = 0;
		}
	}

	/**
	 * Builds up dx2 the same way ballmove builds up dx. While the banner is at rest, a swing past
	 * ±1 moves hint_state one stop and clears dx2. For example, x=-10 at 60 fps adds 0.06 per call
	 * and passes 1 on the 17th call.
	 */
	public void hint_move(float x) {
		// 限界速度 dx
		double max_speed_x = 10;
		// 重さ
		double hijuu = 0.0006 * (60.0f / fps.getFPS());

		// 傾きで振る速さが変わる
		if (x > 0) {
			dx2 += (x * x) * -hijuu;
			if (dx2 < -max_speed_x) {
				dx2 = -1 * max_speed_x;
			}
		} else {
			dx2 += (x * x) * hijuu;
			if (dx2 > max_speed_x) {
				dx2 = max_speed_x;
			}
		}
		// ヒントバナーが動いた後
		if (hint_moving == 0) {
			// A higher hint_state raises the stop, so the banner slides right; at state 2, dx2 is
			// not cleared and keeps building up to the cap.
			if (dx2 > 1) {					// 右に振る
				if (hint_state != 2){
					hint_state++;
					dx2 = 0;
				}
			} else if (dx2 < -1) {			// 左に振る
				if (hint_state != 0){
					hint_state--;
					dx2 = 0;
				}
			}
		}
	}

}
