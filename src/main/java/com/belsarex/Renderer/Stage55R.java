package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static com.belsarex.framework.GraphicUtil.drawTexture;
import static com.belsarex.framework.GraphicUtil.item_display;
import static com.belsarex.framework.GraphicUtil.loadTexture;
import static com.belsarex.framework.XMLManager.read_xml;

/**
 * Renderer for stage 55. Two plates on the left wall show sw_cnt_l (0..9) and four counters on the
 * right wall show sw_cnt_r (1..8); the activity steps them and opens the door at 8, 3, 6, 5.
 * Nothing moves by itself: every frame draws the current values of the public fields.
 *
 * The stage55 texture is a 2048x1024 atlas drawn at 1:1 (the real art is not in the repo, so the
 * cells are placeholders). Cells, in pixels (x, y, width, height):
 * closed door (0,0,140,280), open door (0,285,80,320),
 * left plate showing k = 0..9 (150+(k%5)*170, (k/5)*190, 160, 180),
 * right counter base (1000,0,100,100), right counter face n = 1..8 (1110+(n-1)*110, 0, 100, 100).
 */
public class Stage55R implements GLSurfaceView.Renderer {
	/**
	 * 使うテクスチャのインデックスを入れる変数
	 */
	private int mBgTexture;
	private int kakudaibgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int mainTexture;

	/**
	 * ロードが終っているかどうか
	 */
	public int loaded =0;
	public int opendoor=0;
	public int selectitem=0;

	/**
	 * アイテムLIST
	 * These defaults hold only until the first frame, because renderMain overwrites every item
	 * value from the saved XML.
	 */
	public int item5=1;
	public int item12=1;
	public int item13=1;
	public int item15=1;

	/**
	 * スイッチの位置を設定する。Centres of the two left plates (hit and draw size 160x180).
	 */
	public float sw_pos_l[][] = {{120,300},{120,500}};
	/**
	 * Left plate values. The activity steps them 0..9 and wraps to 0.
	 */
	public int sw_cnt_l[] = {0,0};

	/**
	 * Centres of the four right counters (hit and draw size 100x100), a 2x2 keypad read row by
	 * row as the digits of the code.
	 */
	public float sw_pos_r[][] = {{470,340},{570,340},
								 {470,460},{570,460}};
	/**
	 * Right counter values. The activity steps them 1..8 and wraps to 1; the door opens at
	 * {8,3,6,5}.
	 */
	public int sw_cnt_r[] = {1,1,1,1};

	/**
	 * Context保存用
	 */
	private Context thisstage;

	/**
	 * FPS計測用クラス
	 */
	private FPSClass fps;

	public Stage55R(Context context){
		//Contextの保存
		thisstage = context;
		//フレームレート計測クラス
		fps = new FPSClass(10);
	}

	/**
	 * 描画の内容を決定
	 * @param gl
	 */
	public void renderMain(GL10 gl){
		// Item values are read again every frame, so changes saved elsewhere show up on the next
		// frame.
		selectitem = read_xml("item","selectitem",thisstage);
		item5 = read_xml("item","item5",thisstage);
		item12 = read_xml("item","item12",thisstage);
		item13 = read_xml("item","item13",thisstage);
		item15 = read_xml("item","item15",thisstage);
		//フレームレートを計算
		fps.calcFPS();

		//-----------------------------
		// 背景の描画処理
		//-----------------------------

		//透過処理の設定
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE does not scale the source color by its alpha, so this pass expects colors already
		// multiplied by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//拡縮阻止の背景
		drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.625f, 0.0f, 0.15625f, 0.41015625f, 1.0f, 1.0f, 1.0f, 1.0f);

		// The closed door is drawn before the full background, so the background is painted over
		// it and the door shows only where the background lets it through.
		if (opendoor == 0){
			drawTexture(gl, 320, 428, 140, 280, mainTexture, 0.0f, 0.0f, 0.068359375f, 0.2734375f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		//背景
		drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0, 0, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f);

		// The open-door image comes after the background, so it stays on top of it.
		if (opendoor != 0){
			drawTexture(gl, 226, 436, 80, 320, mainTexture, 0.0f, 0.2783203f, 0.0390625f, 0.3125f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		//------------左のプレート------------
		for (int i=0 ; i<2 ; i++){
			// One frame per value 0..9.
			switch(sw_cnt_l[i]){
			case 0:
				drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 160, 180, mainTexture, 150f/2048f, 0f/1024f, 160f/2048f, 180f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 1:
				drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 160, 180, mainTexture, 320f/2048f, 0f/1024f, 160f/2048f, 180f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 2:
				drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 160, 180, mainTexture, 490f/2048f, 0f/1024f, 160f/2048f, 180f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 3:
				drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 160, 180, mainTexture, 660f/2048f, 0f/1024f, 160f/2048f, 180f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 4:
				drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 160, 180, mainTexture, 830f/2048f, 0f/1024f, 160f/2048f, 180f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 5:
				drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 160, 180, mainTexture, 150f/2048f, 190f/1024f, 160f/2048f, 180f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 6:
				drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 160, 180, mainTexture, 320f/2048f, 190f/1024f, 160f/2048f, 180f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 7:
				drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 160, 180, mainTexture, 490f/2048f, 190f/1024f, 160f/2048f, 180f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 8:
				drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 160, 180, mainTexture, 660f/2048f, 190f/1024f, 160f/2048f, 180f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 9:
				drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 160, 180, mainTexture, 830f/2048f, 190f/1024f, 160f/2048f, 180f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			}
		}

		//------------右のカウンター------------
		// The faces stay visible after the door opens; the activity only stops stepping them.
		for (int i=0 ; i<4 ; i++){
			//プレートの表示
			drawTexture(gl, sw_pos_r[i][0], sw_pos_r[i][1], 100, 100, mainTexture, 1000f/2048f, 0f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);

			// One face per value 1..8, drawn over the plate.
			switch(sw_cnt_r[i]){
			case 1:
				drawTexture(gl, sw_pos_r[i][0], sw_pos_r[i][1], 100, 100, mainTexture, 1110f/2048f, 0f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 2:
				drawTexture(gl, sw_pos_r[i][0], sw_pos_r[i][1], 100, 100, mainTexture, 1220f/2048f, 0f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 3:
				drawTexture(gl, sw_pos_r[i][0], sw_pos_r[i][1], 100, 100, mainTexture, 1330f/2048f, 0f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 4:
				drawTexture(gl, sw_pos_r[i][0], sw_pos_r[i][1], 100, 100, mainTexture, 1440f/2048f, 0f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 5:
				drawTexture(gl, sw_pos_r[i][0], sw_pos_r[i][1], 100, 100, mainTexture, 1550f/2048f, 0f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 6:
				drawTexture(gl, sw_pos_r[i][0], sw_pos_r[i][1], 100, 100, mainTexture, 1660f/2048f, 0f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 7:
				drawTexture(gl, sw_pos_r[i][0], sw_pos_r[i][1], 100, 100, mainTexture, 1770f/2048f, 0f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 8:
				drawTexture(gl, sw_pos_r[i][0], sw_pos_r[i][1], 100, 100, mainTexture, 1880f/2048f, 0f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			}
		}

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//Item表示の外枠
		drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0.000000f, 0.000000f, 0.625f, 0.9375f, 1.0f, 1.0f, 1.0f, 1.0f);

		//アイテムの表示処理
		item_display(12, item12, selectitem, itemALLTexture, gl);
		item_display(13, item13, selectitem, itemALLTexture, gl);
		// Item 14 is always shown with state 2, whatever is saved.
		item_display(14, 2, selectitem, itemALLTexture, gl);
		item_display(15, item15, selectitem, itemALLTexture, gl);
		item_display(5, item5, selectitem, itemALLTexture, gl);

		//Copyrightの描画処理
		drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0.000000f, 0.000000f, 0.6640625f, 0.5625f, 1.0f, 1.0f, 1.0f, 1.0f);

		//透過設定を解除
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the letterbox computed in onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom 960 and top 0 flip the y axis, so y grows downward as in screen pixels.
		gl.glOrthof(0.0f,640.0f, 960.0f, 0.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);

		// Set only after a full frame has been drawn.
		loaded = 1;
		Global.loading = 0;
	}


	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	       // Finds the largest 2:3 area that fits by growing it in 2x3 steps. For example,
	       // 1080x1920 gives 1080x1620 with offsets 0 and 150. With an odd width the result is
	       // 1 narrower than the surface.
	       int w = 0, h = 0;
	        while (w + 2 <= width && h + 3 <= height) {
	            w += 2;
	            h += 3;
	        }
	        Global.mWidth = w;
	        Global.mHeight = h;
	        Global.mOffsetX = (width - w) / 2;
	        Global.mOffsetY = (height - h) / 2;

	        Global.gl = gl;
	        // Textures load here rather than in onSurfaceCreated, so they load again on every size
	        // change.
	        loadTextures(gl);
	}

	/** テクスチャの読み込み */
	private void loadTextures(GL10 gl) {
		Resources res = thisstage.getResources();
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture}, 0);
		mBgTexture = loadTexture(gl, res , R.drawable.stagebg6);
		mainTexture = loadTexture(gl, res , R.drawable.stage55);

		itembgTexture = loadTexture(gl, res , R.drawable.itembg);
		itemALLTexture = loadTexture(gl, res , R.drawable.item1);

		mCopyrightTexture = loadTexture(gl, res , R.drawable.copyright);

		// Loaded as in the neighbours, though this stage has no close-up that draws it.
		kakudaibgTexture = loadTexture(gl, res, R.drawable.kakudai_set);
	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//Shadeモデルをフラットに
		gl.glShadeModel(GL10.GL_FLAT);
	}

}
