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

public class Stage04R implements GLSurfaceView.Renderer {

	private Context Stage04;
	private int mainTexture,mainTexture2;
	private int mBgTexture, mCopyrightTexture;
	private int itemALLTexture,itembgTexture;
	private int tobira_ue;

	private float textureX = 1024.0f, textureY = 512.0f;
	private float textureX2 = 1024.0f, textureY2 = 1024.0f;



	/**
	 * Set to 1 after the first full frame is drawn, at the same time Global.loading is cleared.
	 */
	public int loaded = 0;

	/**
	 * Door state: 0 draws the closed door with no overlay, 1 draws the closed door plus the
	 * overlay above it, and 2 draws the open door plus the overlay.
	 */
	public int opendoor=0;
	public int selectitem=0;
	public int item4=0;
	/**
	 * Rotation values for the left switch handle (x 126) and the right switch handle (x 514), in
	 * that order. They are passed to drawTexture_Rotate and are never written in this class.
	 */
	public float sw_rotate[] = {0, 0};

    private static float item_pos_X[] = {0,76,198,320,442,564};

	public Stage04R(Context context){
		this.Stage04 = context;

	}

	public void renderMain(GL10 gl) {

		// Read on every frame, so a selection changed elsewhere shows on the next frame.
		selectitem = XMLManager.read_xml("item","selectitem",Stage04);	//選択しているアイテムを読み取り
		item4 = XMLManager.read_xml("item","item4",Stage04);


		gl.glEnable(GL10.GL_BLEND);
		// Premultiplied-alpha blending is used for the scene layers.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//部屋
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0f, 0f, 0.15625f, 0.41015625f, 1f, 1f, 1f, 1f);

		//ドア（閉）
		if(opendoor!=2){
			// Drawn before the background, so the door shows only where the background's alpha is
			// below 1.
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0f, 0f, 0.13671875f, 0.546875f, 1f, 1f, 1f, 1f);
		}
		//背景
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0.16113281f, 0f, 0.625f, 0.703125f, 1f, 1f, 1f, 1f);

		if(opendoor==2){//ドア（開）
			GraphicUtil.drawTexture(gl, 228, 437, 80, 320, mainTexture, 0.14160156f, 0f, 0.078125f, 0.625f, 1f, 1f, 1f, 1f);
		}

		//本棚
		GraphicUtil.drawTexture(gl, 320, 360, 600, 400, mainTexture, 0.22460938f, 0f, 0.5859375f, 0.78125f, 1f, 1f, 1f, 1f);

		//スイッチ
		GraphicUtil.drawTexture(gl, 126, 382, 120, 120, mainTexture, 0f, 0.5566406f, 0.1171875f, 0.234375f, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture_Rotate(gl, 126, 382, 100,40, mainTexture, 0f, 0.80078125f, 0.09765625f, 0.078125f, 1f, 1f, 1f, 1f,sw_rotate[0]);

		GraphicUtil.drawTexture(gl, 514, 382, 120, 120, mainTexture, 0f, 0.5566406f, 0.1171875f, 0.234375f, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture_Rotate(gl, 514, 382, 100, 40, mainTexture, 0f, 0.80078125f, 0.09765625f, 0.078125f, 1f, 1f, 1f, 1f,sw_rotate[1]);


		//扉の上
		GraphicUtil.drawTexture(gl, 320, 260, 100, 20, tobira_ue, 0.3515625f, 0f, 0.390625f, 0.3125f, 1f, 1f, 1f, 1f);
		if(opendoor!=0) GraphicUtil.drawTexture(gl, 320, 260, 100, 20, tobira_ue, 0.3515625f, 0.390625f, 0.390625f, 0.3125f, 1f, 1f, 1f, 1f);


		//下のバー
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0f, 0f, 0.625f, 0.9375f, 1f, 1f, 1f,1f);

		GraphicUtil.item_display(1,2,selectitem,itemALLTexture, gl);//アイテム表示

		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0f, 0f, 0.6640625f, 0.5625f, 1f, 1f, 1f, 1f);


		gl.glDisable(GL10.GL_BLEND);
	}

	public void onDrawFrame(GL10 gl) {

		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top is 0 and bottom is 960, so y grows downward across a fixed 640×960 space.
		gl.glOrthof(0f, 640, 960, 0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);


		renderMain(gl);

		loaded = 1;
		Global.loading = 0;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

		//2:3の比率で画面に収まる大きさを求める
		int w = 0, h = 0;
		// Grows w and h in steps of 2 and 3 until either would overflow. For example, on a
		// 1080×1920 surface this gives 1080×1620, which is then centred with mOffsetY 150.
		while(w + 2 <= width && h + 3 <= height){w += 2; h += 3;}
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;

		Global.gl = gl;
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl) {
		//   リソースから画像を拾ってくる
		Resources res = Stage04.getResources();
		// Frees the previous texture names first, because every surface change loads the textures
		// again.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, tobira_ue}, 0);

		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg1);

		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage04);

		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);

		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);

		tobira_ue =  GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);


	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}

}
