/*
 * Draws one stage as a vertical strip of up to four 720-pixel-tall panels under a fixed item bar,
 * redrawing everything each frame from public fields that other code sets. GLSurfaceView calls
 * onSurfaceCreated and then onSurfaceChanged, which fits the largest 2:3 rectangle into the
 * surface, publishes it through Global and loads the textures. After that it calls onDrawFrame
 * repeatedly, which sets a 640x960 orthographic projection and calls renderMain. renderMain
 * re-reads the item flags via XMLManager, moves the scroll toward kaisou_num, and picks each
 * panel's texture region from stage_state and before_stage_state.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//アイテムの取得は、selectに対応した各アイテムが1であることで表現されている

public class Stage27R implements GLSurfaceView.Renderer {
	public int loaded = 0; // リソースを読み終わったフラグ
	public int opendoor = 0; // ドアが開いたフラグ

	/**
	 * These are overwritten from XMLManager at the start of every renderMain, so values assigned
	 * anywhere else last only until the next frame.
	 */
	public int selectitem = 0, item2 = 1, item4 = 1, item5 = 1, item8 = 0; // アイテムの取得状況管理に用いると思われる変数群
	// stageのページ移動を行うときに用いる
	public int stage_state = 0;
	/**
	 * A panel is drawn in its alternate look when either stage_state or before_stage_state matches
	 * its value, so the old and the new page can both show it.
	 */
	public int before_stage_state = 0;

	Random rand = Global.rand;

	/**
	 * Screen offset of the strip: panel n is centered at now_pos - n*720 + 360, so now_pos 720
	 * puts panel 1 at y 360, the middle of the stage area.
	 */
	private int now_pos = 0; //現在の縦スクロール位置
	public int kaisou_num = 0; // どのテーブルから開始するか
	/**
	 * 1 moves now_pos up by 20 per frame and 2 moves it down by 20, until it reaches
	 * kaisou_num*720; renderMain then resets this to 0, and any other value leaves now_pos still.
	 */
	public int kaisou_change_mode = 0; // どう動くか

	// 画面に表示したい、テクスチャのID
	private int mBgTexture; // 背景
	private int mainTexture; // ステージ画像
	private int itembgTexture; //アイテム枠背景
	private int itemALLTexture; //アイテムテクスチャ
	private int mCopyrightTexture;

	private Context Stage27; // 基盤となる画面

	public Stage27R(Context context) { // コンストラクタ
		Stage27 = context; // リソースを共有するのに、各Rendererクラスにインスタンスを渡すみたいだ
	}

	public void renderMain(GL10 gl) {
		// XMLからの読み込みを行っている部分
		selectitem = XMLManager.read_xml("item", "selectitem", Stage27);
		item2 = XMLManager.read_xml("item", "item2", Stage27);
		item4 = XMLManager.read_xml("item", "item4", Stage27);
		item5 = XMLManager.read_xml("item", "item5", Stage27);
		item8 = XMLManager.read_xml("item", "item8", Stage27);

		if (kaisou_change_mode == 1) { // ページ変化の制御を行っている部分
			// Example: going from 0 toward kaisou_num 1, now_pos reaches 720 after 36 frames, but
			// the mode only ends on the 37th frame, when 740 is clamped back to 720.
			now_pos += 20;
			if (now_pos > (kaisou_num) * 720) {
				now_pos = (kaisou_num) * 720;
				kaisou_change_mode = 0;
			}
		} else if (kaisou_change_mode == 2) {
			// Mirror of the upward case; the clamp also stops any overshoot below the target.
			now_pos -= 20;
			if (now_pos < (kaisou_num) * 720) {
				now_pos = (kaisou_num) * 720;
				kaisou_change_mode = 0;
			}
		}

		gl.glEnable(GL10.GL_BLEND); // ブレンドを使う(透過処理を使ってもその部分が透明にならない)
		// Premultiplied-alpha blending for the stage panels; it is switched to straight alpha
		// before the item bar is drawn.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// 書き方は
		// GraphicUtil.drawTexture(gl,置く中心のx,置く中心のy,書く幅,書く高さ,読み込むID,左上角からのx,左上角からのy,必要な画像幅,必要な画像高さ,R,G,B,アルファ値);
		// で起きそう
		// 必要な画像幅などは小数点で表される。

		GraphicUtil.drawTexture(gl, 320, now_pos + 360, 640, 720, mainTexture,
				0.0000f, 0.0000f, 0.3125f, 0.3515625f, 1.0f, 1.0f, 1.0f, 1.0f);

		if (stage_state == 1 || before_stage_state == 1) {
			GraphicUtil.drawTexture(gl, 320, now_pos - 1 * 720 + 360, 640, 720,
					mainTexture, 0.6298828f, 0.0000f, 0.3125f, 0.3515625f,
					1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			GraphicUtil.drawTexture(gl, 320, now_pos - 1 * 720 + 360, 640, 720,
					mainTexture, 0.0000f, 0.3540039f, 0.3125f, 0.3515625f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}

		if (stage_state == 3 || before_stage_state == 3) {
			GraphicUtil.drawTexture(gl, 320, now_pos - 2 * 720 + 360, 640, 720,
					mainTexture, 0.3149414f, 0.000f, 0.3125f, 0.3515625f, 1.0f,
					1.0f, 1.0f, 1.0f);
			// Narrow strip drawn over panel 2 only in state 3, with an extra sprite that stays
			// visible while item8 is 0.
			GraphicUtil.drawTexture(gl, 320, now_pos - 2 * 720 + 190, 28, 380,
					mainTexture, 0.9448242f, 0.0000f, 0.013671875f,
					0.18554688f, 1.0f, 1.0f, 1.0f, 1.0f);
			if (item8 == 0) {
				GraphicUtil.drawTexture(gl, 320, now_pos - 2 * 720 + 378, 120,
						120, mainTexture, 0.000f, 0.7080078f, 0.05859375f,
						0.05859375f, 1.0f, 1.0f, 1.0f, 1.0f);
			}
		}else if (stage_state == 4 || before_stage_state == 4) {
			GraphicUtil.drawTexture(gl, 320, now_pos - 2 * 720 + 360, 640, 720,
					mainTexture, 0.0000f, 0.3540039f, 0.3125f, 0.3515625f, 1.0f,
					1.0f, 1.0f, 1.0f);
		}else {
			GraphicUtil.drawTexture(gl, 320, now_pos - 2 * 720 + 360, 640, 720,
					mainTexture, 0.3149414f, 0.000f, 0.3125f, 0.3515625f, 1.0f,
					1.0f, 1.0f, 1.0f);
		}

		if (stage_state == 6 || before_stage_state == 6) {
			GraphicUtil.drawTexture(gl, 320, now_pos - 3 * 720 + 360, 640, 720,
					mainTexture, 0.3149414f, 0.000f, 0.3125f, 0.3515625f, 1.0f,
					1.0f, 1.0f, 1.0f);
		} else if (stage_state == 7 || before_stage_state == 7) {
			GraphicUtil.drawTexture(gl, 320, now_pos - 3 * 720 + 360, 640, 720,
					mainTexture, 0.3149414f, 0.3540039f, 0.3125f, 0.3515625f, 1.0f,
					1.0f, 1.0f, 1.0f);
			// opendoor 0 draws the closed door and 1 draws the sprite at x 228; any other value
			// draws neither.
			if (opendoor == 0) {
				GraphicUtil.drawTexture(gl, 320, now_pos - 3 * 720 + 428, 140,
						280, mainTexture, 0.000f, 0.76904297f, 0.068359375f,
						0.13671875f, 1.0f, 1.0f, 1.0f, 1.0f); // 扉の描画
			}
			if (opendoor == 1) {
				GraphicUtil.drawTexture(gl, 228, now_pos - 3 * 720 + 436, 80,
						320, mainTexture, 0.9448242f, 0.18798828f, 0.03906250f,
						0.15625f, 1.0f, 1.0f, 1.0f, 1.0f); // ピンの描画
			}
		}

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0.0000f,
				0.0000f, 0.625f, 0.9375f, 1.0f, 1.0f, 1.0f, 1.0f); //アイテムバーの描画

		// The second argument is the item's XML state, except for slot 3, which always gets 2.
		GraphicUtil.item_display(8, item8, selectitem, itemALLTexture, gl);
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
		// Maps x 0..640 left to right and y 0..960 top to bottom, so every draw call uses this
		// fixed space whatever the device size.
		gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);

		// モデル座標(画像サイズ・回転・表示座標)を設定する。
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// 画面をクリアする。
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
		// Set only after a full frame, which GLSurfaceView runs after onSurfaceChanged has loaded
		// the textures.
		loaded = 1;

		Global.loading = 0;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) { // 画面のサイズを指定しているっぽい。
		// 画面比を指定した２辺（ wWidth :2, wHeight :3）で表示する。
		int wWidth = 2;
		int wHeight = 3;
		int w = 0, h = 0;
		// Grows w and h in 2:3 steps until the next step would exceed either side; for example, a
		// 1080x1920 surface gives 1080x1620 with a vertical offset of 150.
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
		Resources res = this.Stage27.getResources();
		// The previous IDs are deleted before reloading, so repeated surface changes replace the
		// textures rather than add more.
		gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg3);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage27);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT); // 色のシェーディングをフラットに設定
	}
}
