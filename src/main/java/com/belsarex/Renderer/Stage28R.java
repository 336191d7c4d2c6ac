/*
 * Draws a stage with a rotating sprite, four switches and a door above the shared item bar,
 * redrawing the whole scene each frame from public fields that other code sets. onSurfaceChanged
 * fits a 2:3 viewport into the surface, stores it in Global and loads the textures, and
 * onDrawFrame sets a 640x960 orthographic projection before calling renderMain. renderMain
 * re-reads the item flags through XMLManager and steps the sprite's rotate-then-pause cycle. It
 * then draws back to front, so each later draw covers the earlier ones.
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

//アイテムの取得は、selectに対応した各アイテムが1であることで表現されている

public class Stage28R implements GLSurfaceView.Renderer {
	public int loaded = 0; // リソースを読み終わったフラグ
	public int opendoor = 0; // ドアが開いたフラグ

	public int selectitem = 0, item2 = 1, item4 = 1, item5 = 1; // アイテムの取得状況管理に用いると思われる変数群

	// 画面に表示したい、テクスチャのID
	private int mBgTexture; // 背景
	private int mainTexture; // ステージ画像
	private int itembgTexture; // アイテム枠背景
	private int itemALLTexture; // アイテムテクスチャ
	private int mCopyrightTexture;

	/**
	 * When 1, a full-screen overlay from the stage texture is drawn over the switches and the
	 * door.
	 */
	public int main_sw_state = 0;
	/**
	 * x centers of the four switches, all drawn at y 390; sw_state 1.0 adds a pressed overlay, and
	 * sw_cnt turns each dial by 45 degrees per count.
	 */
	public float sw_pos[] = { 74, 178, 462, 566 };
	public float sw_state[] = { 0, 0, 0, 0 };
	public int sw_cnt[] = { 0, 0, 0, 0 };

	public float vectol_rotate = 0;
	/**
	 * Target angles for the four steps of the cycle; after each target is passed, the angle
	 * becomes the target modulo 360, so 1260 leaves 180 and the next step, 405, starts from there.
	 */
	public float vectol_task[] = { 1260, 405, 270, 360 };
	public int vectol_state = 0;
	public int vectol_pause = 0;
	/**
	 * Counts frames during a pause; the pause ends when the count passes 60, that is, after 61
	 * frames.
	 */
	public int vectol_pause_cnt = 0;

	private Context Stage28; // 基盤となる画面

	public Stage28R(Context context) { // コンストラクタ
		Stage28 = context; // リソースを共有するのに、各Rendererクラスにインスタンスを渡すみたいだ
	}

	public void renderMain(GL10 gl) {
		// XMLからの読み込みを行っている部分
		selectitem = XMLManager.read_xml("item", "selectitem", Stage28);
		item2 = XMLManager.read_xml("item", "item2", Stage28);
		item4 = XMLManager.read_xml("item", "item4", Stage28);
		item5 = XMLManager.read_xml("item", "item5", Stage28);

		// ベクトルの縦軸の回転とかに
		if (vectol_pause == 0) {
			// Adds 15 degrees per frame; for example, from 180 the angle climbs to 420, passes 405
			// and is set to 45.
			vectol_rotate += 15;
			if (vectol_rotate > vectol_task[vectol_state]) {
				vectol_rotate = vectol_task[vectol_state] % 360;
				vectol_pause = 1;
			}
		}
		// Checked after the rotate step, so pause counting starts in the same frame the target is
		// passed.
		if (vectol_pause == 1) {
			vectol_pause_cnt++;
			if (vectol_pause_cnt > 60) {
				vectol_pause_cnt = 0;
				vectol_pause = 0;
				vectol_state++;
				// Wraps back to the first target after the fourth, so the cycle repeats: 180, 45,
				// 270, 0, and so on.
				if (vectol_state > 3) {
					vectol_state = 0;
				}
			}
		}

		gl.glEnable(GL10.GL_BLEND); // ブレンドを使う(透過処理を使ってもその部分が透明にならない)
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// 書き方は
		// GraphicUtil.drawTexture(gl,置く中心のx,置く中心のy,書く幅,書く高さ,読み込むID,左上角からのx,左上角からのy,必要な画像幅,必要な画像高さ,R,G,B,アルファ値);
		// で起きそう
		// 必要な画像幅などは小数点で表される。

		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.6298828f,
				0.0000f, 0.15625f, 0.41015625f, 1.0f, 1.0f, 1.0f, 1.0f);
		if (opendoor == 0) {
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0.0000f,
					0.0000f, 0.13671875f, 0.2734375f, 1.0f, 1.0f, 1.0f, 1.0f); // 扉の描画
		}
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0.0000f,
				0.0000f, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f);
		// Base, rotating piece and cap share the center (320,198) and are drawn in that order, so
		// the cap sits above the rotating piece.
		GraphicUtil.drawTexture(gl, 320, 198, 180, 180, mainTexture, 0.14160156f,
				0.0000f, 0.17578125f, 0.17578125f, 1.0f, 1.0f, 1.0f, 1.0f);
		// 縦軸の描画
		GraphicUtil.drawTexture_Rotate(gl, 320, 198, 40, 180, mainTexture, 0.000f,
				0.59570310f, 0.039062500000f, 0.17578125000f, 1.0f, 1.0f, 1.0f,
				1.0f, vectol_rotate);

		GraphicUtil.drawTexture(gl, 320, 198, 40, 40, mainTexture, 0.000f,
				0.7763672f, 0.039062500000f, 0.039062500000f, 1.0f, 1.0f, 1.0f,
				1.0f);

		GraphicUtil.drawTexture(gl, 580, 680, 120, 80, mainTexture, 0.7128906f,
				0.0000f, 0.11718750000f, 0.078125000000f, 1.0f, 1.0f, 1.0f, 1.0f);

		for (int i = 0; i < 4; i++) {
			GraphicUtil.drawTexture(gl, sw_pos[i], 390, 100, 120, mainTexture,
					0.7128906f, 0.08300781f, 0.097656250f, 0.11718750000f, 1.0f,
					1.0f, 1.0f, 1.0f);
			// Exact float comparison: only a value of exactly 1.0f shows the pressed overlay.
			if (sw_state[i] == 1.0f) {
				GraphicUtil.drawTexture(gl, sw_pos[i], 390, 100, 120,
						mainTexture, 0.8154297f, 0.10253906f, 0.097656250f,
						0.11718750000f, 1.0f, 1.0f, 1.0f, 1.0f);
			}
			// The angle is sw_cnt*45 degrees; for example, a count of 3 turns the dial 135
			// degrees.
			GraphicUtil.drawTexture_Rotate(gl, sw_pos[i], 390, 100, 100,
					mainTexture, 0.83496094f, 0.0000f, 0.09765625f, 0.09765625f,
					1.0f, 1.0f, 1.0f, 1.0f, sw_cnt[i] * 45);
		}
		if (opendoor == 1) {
			GraphicUtil.drawTexture(gl, 228, 436, 80, 320, mainTexture, 0.0000f,
					0.2783203f, 0.078125f, 0.31250f, 1.0f, 1.0f, 1.0f, 1.0f); // ピンの描画
		}
		if (main_sw_state == 1) {
			GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mainTexture,
					0.08300781f, 0.2783203f, 0.6250f, 0.703125f, 1.0f, 1.0f,
					1.0f, 1.0f);
		}

		// Later draws use straight alpha blending.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0.0000f,
				0.0000f, 0.625f, 0.9375f, 1.0f, 1.0f, 1.0f, 1.0f); // アイテムバーの描画

		// Slots 8 and 3 are passed a fixed 2 here instead of an XML value.
		GraphicUtil.item_display(8, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(3, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);

		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture,
				0.0000f, 0.0000f, 0.6640625f, 0.5625f, 1.0f, 1.0f, 1.0f, 1.0f);

		gl.glDisable(GL10.GL_BLEND); // ブレンドを終了する
	}

	public void onDrawFrame(GL10 gl) { // 常に走っている

		// 画像の表示領域とゲーム画面を比例させるためにサイズを調整する。
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);

		// 2D画像を描画するためのOpenGLの射影設定。
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);

		// モデル座標(画像サイズ・回転・表示座標)を設定する。
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// 画面をクリアする。
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
		// Set only after a full frame has been drawn, which comes after the textures have been
		// loaded.
		loaded = 1;

		Global.loading = 0;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) { // 画面のサイズを指定しているっぽい。
		// 画面比を指定した２辺（ wWidth :2, wHeight :3）で表示する。
		int wWidth = 2;
		int wHeight = 3;
		int w = 0, h = 0;
		// Same 2:3 fit; for example, a 720x1280 surface yields a 720x1080 viewport with a
		// 100-pixel top offset.
		while (w + wWidth <= width && h + wHeight <= height) {
			w += wWidth;
			h += wHeight;
		}
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;

		Global.gl = gl;

		// Textures are loaded again on every surface change, deleting the old IDs first.
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl) { // ここで読み込みを単に行っている様子
		Resources res = this.Stage28.getResources();
		// The old IDs are deleted first, so each reload replaces the previous textures.
		gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg3);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage28);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.copyright);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT); // 色のシェーディングをフラットに設定
	}
}
