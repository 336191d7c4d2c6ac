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
import static com.belsarex.framework.GraphicUtil.drawTexture_REF;
import static com.belsarex.framework.GraphicUtil.item_display;
import static com.belsarex.framework.GraphicUtil.loadTexture;
import static com.belsarex.framework.XMLManager.read_xml;

/**
 * Renderer for stage 54. Two boxes, slid sideways by the activity, cover the door and the wall
 * panel; stage_state 1 shows the panel close-up with its eight switches. Nothing moves by itself:
 * every frame draws the current values of the public fields.
 *
 * The stage54 texture is a 2048x1024 atlas drawn at 1:1 (the real art is not in the repo, so the
 * cells are placeholders). Cells, in pixels (x, y, width, height):
 * closed door (0,0,140,280), open door (0,285,80,320), box (150,0,320,720),
 * wall panel (480,0,120,220), panel close-up (610,0,540,540), switch off (1160,0,100,100),
 * switch on (1160,110,100,100).
 */
public class Stage54R implements GLSurfaceView.Renderer {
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
	 * 0 is the room, 1 the panel close-up. Only the activity changes it.
	 */
	public int stage_state = 0;

	/**
	 * x centres of the two boxes. The activity drags them and keeps the left one in -110..160 and
	 * the right one in 480..750; at 160 and 480 they meet at x 320 and cover the door.
	 */
	public float box_pos_left = 160;
	public float box_pos_right = 480;

	/**
	 * スイッチの状態 (0 off, 1 on). The door opens for indices 3 and 6 on and all others off.
	 */
	public int sw_state[] = {0,0,0,0,0,0,0,0};

	/**
	 * スイッチの位置を設定する。Centres in the close-up, 2 columns x 4 rows, row by row, 120 apart;
	 * the activity's hit size is 100x100.
	 */
	public float sw_pos_l[][] = {{260,180},{380,180},
								 {260,300},{380,300},
								 {260,420},{380,420},
								 {260,540},{380,540}};

	/**
	 * Context保存用
	 */
	private Context thisstage;

	/**
	 * FPS計測用クラス
	 */
	private FPSClass fps;

	public Stage54R(Context context){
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

		//------------壁のパネル------------
		// Drawn at the activity's hit rect (508,396,120,220), before the boxes so the right box
		// hides it until it is slid out to 728 or more.
		drawTexture(gl, 508, 396, 120, 220, mainTexture, 480f/2048f, 0f/1024f, 120f/2048f, 220f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);

		//------------箱 左右------------
		// One sprite, mirrored for the right box. Drawn 320x720 at y 360 over the activity's
		// 320x680 hit rect at y 380, and after the door and the panel so it covers them.
		drawTexture(gl, box_pos_left, 360, 320, 720, mainTexture, 150f/2048f, 0f/1024f, 320f/2048f, 720f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
		drawTexture_REF(gl, box_pos_right, 360, 320, 720, mainTexture, 150f/2048f, 0f/1024f, 320f/2048f, 720f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);

		// The close-up is drawn after the room, with the kakudai frame last so it covers its
		// edges.
		if (stage_state == 1){
			//------------パネル拡大------------
			drawTexture(gl, 320, 360, 540, 540, mainTexture, 610f/2048f, 0f/1024f, 540f/2048f, 540f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);

			//------------スイッチ------------
			// The states are drawn the same whether or not the door is open; the activity just
			// stops toggling them once it is.
			for (int i=0 ; i<8 ; i++){
				if (sw_state[i] == 1){
					drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 100, 100, mainTexture, 1160f/2048f, 110f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				}else{
					drawTexture(gl, sw_pos_l[i][0], sw_pos_l[i][1], 100, 100, mainTexture, 1160f/2048f, 0f/1024f, 100f/2048f, 100f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				}
			}

			drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture, 0, 0, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f);

			// Back button, the activity's (220..420, 620..720).
			drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture, 0.629882812f, 0.000000f, 0.1953125f, 0.09765625f, 1.0f, 1.0f, 1.0f, 1.0f);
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
		mainTexture = loadTexture(gl, res , R.drawable.stage54);

		itembgTexture = loadTexture(gl, res , R.drawable.itembg);
		itemALLTexture = loadTexture(gl, res , R.drawable.item1);

		mCopyrightTexture = loadTexture(gl, res , R.drawable.copyright);

		kakudaibgTexture = loadTexture(gl, res, R.drawable.kakudai_set);
	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//Shadeモデルをフラットに
		gl.glShadeModel(GL10.GL_FLAT);
	}

}
