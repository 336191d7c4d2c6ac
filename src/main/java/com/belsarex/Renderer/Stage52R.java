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
import static com.belsarex.framework.GraphicUtil.drawTexture_alpha;
import static com.belsarex.framework.GraphicUtil.item_display;
import static com.belsarex.framework.GraphicUtil.loadTexture;
import static com.belsarex.framework.XMLManager.read_xml;

public class Stage52R implements GLSurfaceView.Renderer {
	/**
	 * 使うテクスチャのインデックスを入れる変数
	 */
	private int mBgTexture;
	/**
	 * Frame texture drawn over whichever zoomed view stage_state selects.
	 */
	private int kakudaibgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int mainTexture;
	private int tobira_ue;

	/**
	 * ロードが終っているかどうか
	 */
	public int loaded =0;
	/**
	 * 0 draws the closed door behind the background; any other value draws the open-door sprite in
	 * front of it instead.
	 */
	public int opendoor=0;
	/**
	 * Overwritten from XML at the start of every renderMain and passed to item_display for every
	 * item slot.
	 */
	public int selectitem=0;

	/**
	 * アイテムLIST
	 */
	public int item5=1; 
	public int item12=1; 
	public int item13=1; 
	/**
	 * item15 also affects the zoomed view in stage_state 2, where the lever is drawn only while it
	 * is 0.
	 */
	public int item15=0; 
	/**
	 * スイッチの位置を設定する。
	 */
	public float sw_pos[][] = {{130,392},{510,392}};
	/**
	 * スイッチの回転状態を記憶
	 */
	public int sw_cnt[] = {0,0};
	
	/**
	 * スイッチを押した時の光の透明度
	 */
	private float sw_alpha[] = {1.0f,1.0f};
	/**
	 * スイッチを触ったか触ってないかの管理
	 */
	public int sw_state[] = {0,0};
	
	/**
	 * Selects an overlay drawn after the main scene: 0 draws none, 1 the scroll view, 2 the view
	 * with the lever and film; any other value draws none.
	 */
	public int stage_state = 0;
	
	/**
	 * Used only in stage_state 2: 0 draws the smaller film sprite, and anything else draws the
	 * larger one.
	 */
	public int film_state = 0;
	
	/**
	 * Context保存用
	 */
	private Context thisstage;

	/**
	 * FPS計測用クラス
	 */
	private FPSClass fps;
	
	/**
	 * When 1, an extra layer is drawn over the scroll in stage_state 1.
	 */
	public int jougi_set = 0;
	
	public Stage52R(Context context){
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
		// Item values are reread from storage every frame, so a change saved elsewhere shows on
		// the next frame, and any value set on these fields directly is overwritten here.
		selectitem = read_xml("item","selectitem",thisstage);
		item5 = read_xml("item","item5",thisstage);
		item12 = read_xml("item","item12",thisstage);	
		item13 = read_xml("item","item13",thisstage);	
		item15 = read_xml("item","item15",thisstage);
		//フレームレートを計算
		fps.calcFPS();
	
		//スイッチ状態を更新
		for (int t=0 ; t<2 ; t++){

			// A touched switch fades its glow by 0.05 per frame; starting from 1.0 it drops below
			// zero after about 21 frames, then alpha resets to 1.0 and state returns to 0 so the
			// glow stops drawing.
			if (sw_state[t] == 1){
				sw_alpha[t] -= 0.05f;
				if (sw_alpha[t] < 0){
					sw_alpha[t] = 1.0f;
					sw_state[t] = 0;
				}
			}

		}

		//-----------------------------
		// 背景の描画処理
		//-----------------------------
		
		//透過処理の設定
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE as the source factor adds texture colors unscaled, which suits colors already
		// multiplied by alpha; the blend mode is changed again before the item bar.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//拡縮阻止の背景
		drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.625f, 0.0f, 0.15625f, 0.41015625f, 1.0f, 1.0f, 1.0f, 1.0f);

		// The closed door is drawn before the background frame, so it shows only through the
		// frame's transparent areas.
		if (opendoor == 0){
			drawTexture(gl, 320, 428, 140, 280, mainTexture, 0.0f, 0.0f, 0.068359375f, 0.2734375f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		//背景泰裁
		drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0, 0, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f);

		// The open-door sprite is drawn after the frame, so it appears in front of it.
		if (opendoor != 0){
			drawTexture(gl, 226, 436, 80, 320, mainTexture, 0.0f, 0.2783203f, 0.0390625f, 0.3125f, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		// Each switch is layered as plate, then the fading glow while touched, then a face chosen
		// by its sw_cnt.
		for (int i=0 ; i<2 ; i++){
			
			//プレートの表示
			drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.13183594f, 0.000000f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
			//スイッチを押した時の描画処理
			if (sw_state[i] !=0)drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.13183594f, 0.12207031f, 0.05859375f, 0.1171875f, sw_alpha[i]);
		
			// sw_cnt values 0 to 9 each pick a face sprite; any other value leaves the plate
			// without a face.
			switch(sw_cnt[i]){
			case 0:
				drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.000000f, 0.59570312f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 1:
				drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.000000f, 0.71777344f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 2:			
				drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.000000f, 0.83984375f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 3:
				drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.041503906f, 0.2783203f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 4:
				drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.041503906f, 0.40039062f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;			
			case 5:
				drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.070800781f, 0.000000f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 6:
				drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.070800781f, 0.12207031f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 7:
				drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.061035156f, 0.522460937f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 8:
				drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.102539062f, 0.244140625f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			case 9:
				drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0.102539062f, 0.366210937f, 0.05859375f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);
				break;
			}

		}
		
		
		//------------番号Plate------------
		drawTexture(gl, 320, 196, 220, 60, mainTexture, 0.061035156f, 0.64453125f, 0.107421875f, 0.05859375f, 1.0f, 1.0f, 1.0f, 1.0f);

		//------------Handle 左------------
		drawTexture(gl, 110, 610, 220, 220, mainTexture, 0.061035156f, 0.70800781f, 0.107421875f, 0.21484375f, 1.0f, 1.0f, 1.0f, 1.0f);

		//------------Handle 右------------
		drawTexture(gl, 530, 610, 220, 220, mainTexture, 0.163574219f, 0.244140625f , 0.107421875f, 0.21484375f, 1.0f, 1.0f, 1.0f, 1.0f);

		
	
		// Zoomed views are drawn after the whole scene and covered by the kakudaibgTexture frame,
		// so they hide the stage behind them.
		if (stage_state == 1){
			//------------巻物関係------------
			drawTexture(gl, 320, 360, 540, 540, mainTexture, 0.170898438f, 0.463867187f, 0.263671875f, 0.52734375f, 1.0f, 1.0f, 1.0f, 1.0f);
			
			if (jougi_set == 1)drawTexture(gl, 320, 360, 540, 540, mainTexture, 0.437011719f, 0.00000f, 0.263671875f, 0.52734375f, 1.0f, 1.0f, 1.0f, 1.0f);
			
			drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture, 0, 0, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f);	
			
			drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture, 0.629882812f, 0.000000f, 0.1953125f, 0.09765625f, 1.0f, 1.0f, 1.0f, 1.0f);	
		}
		
		if (stage_state == 2){

			
			//------------背景 & 草関係------------
			drawTexture(gl, 320, 360, 540, 540, mainTexture, 0.703125f, 0.0f, 0.263671875f, 0.52734375f, 1.0f, 1.0f, 1.0f, 1.0f);
			//------------てこ------------
			if (item15 == 0)drawTexture(gl, 240, 340, 160, 200, mainTexture, 0.19287109375f, 0.0f, 0.078125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);
			//------------フィルム------------
			if (film_state == 0){
				drawTexture(gl, 320, 360, 520, 280, mainTexture, 0.437011719f, 0.532226562f, 0.253906250f, 0.27343750f,  1.0f, 1.0f, 1.0f, 1.0f);
			}else{
				drawTexture(gl, 320, 360, 540, 400, mainTexture, 0.693359375f, 0.532226562f, 0.263671875f, 0.390625000f,  1.0f, 1.0f, 1.0f, 1.0f);
			}
			
			
			drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture, 0, 0, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f);	
			
			drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture, 0.629882812f, 0.000000f, 0.1953125f, 0.09765625f, 1.0f, 1.0f, 1.0f, 1.0f);	
		}	
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//Item表示の外枠
		drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0.000000f, 0.000000f, 0.625f, 0.9375f, 1.0f, 1.0f, 1.0f, 1.0f);

		//アイテムの表示処理
		item_display(12, item12, selectitem, itemALLTexture, gl);
		item_display(13, item13, selectitem, itemALLTexture, gl);
		// Item 14 always receives the constant 2 instead of a value read from storage.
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
		// Uses the letterboxed area computed in onSurfaceChanged, so that method must have run
		// before the first frame.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps x 0..640 left to right and y 0..960 top to bottom, so drawing coordinates stay the
		// same whatever the screen size.
		gl.glOrthof(0.0f,640.0f, 960.0f, 0.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		renderMain(gl);
		
		// Set after the first completed frame and never reset here.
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

	        // Shares the current GL handle through Global.
	        Global.gl = gl;
	        // Textures are reloaded on every surface change, not only when the surface is created.
	        loadTextures(gl);
	}

	/** テクスチャの読み込み */
	private void loadTextures(GL10 gl) {
		Resources res = thisstage.getResources();
		// Frees the previous texture names before loading new ones; on the first call all of them
		// are 0, which glDeleteTextures ignores.
		gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);
		mBgTexture = loadTexture(gl, res , R.drawable.stagebg6);
		mainTexture = loadTexture(gl, res , R.drawable.stage52);
		
		itembgTexture = loadTexture(gl, res , R.drawable.itembg);
		itemALLTexture = loadTexture(gl, res , R.drawable.item1);
		
		mCopyrightTexture = loadTexture(gl, res , R.drawable.copyright);
		
		kakudaibgTexture = loadTexture(gl, res, R.drawable.kakudai_set);

		tobira_ue = loadTexture(gl, res, R.drawable.tobira_ue);

	}


	/**
	 * Only sets flat shading here; textures are loaded in onSurfaceChanged, which GLSurfaceView
	 * calls after this.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//Shadeモデルをフラットに
		gl.glShadeModel(GL10.GL_FLAT);
	}

}
