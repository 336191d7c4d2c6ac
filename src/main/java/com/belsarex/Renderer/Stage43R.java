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

public class Stage43R implements GLSurfaceView.Renderer {
	private Context Stage43;
	private FPSClass fps;	
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int kakudaibgTexture;
	private int tobira_ue;
	/**
	 * False after onSurfaceCreated and true after loadTextures, so repeated size changes on one
	 * surface reuse the textures already uploaded.
	 */
	private boolean mTexturesLoaded = false;
	public int loaded = 0;
	public int opendoor = 0;
	public int selectitem = 0;
	public int item5 = 1;
	public int item12 = 1;
	public int main_sw_state = 0;
	public float[] sw_pos = {74,174,466,566};
	/**
	 * Selects each switch's sprite: 0 to 7 pick one of eight texture regions, and any other value
	 * skips drawing that switch. Index i pairs with sw_pos[i], an x position in the 640-wide
	 * space.
	 */
	public int[] sw_cnt = {0,0,0,0};
	
	public int stage_state = 0;
	
	//コンストラクタ
	public Stage43R(Context context) {
		Stage43 = context;
		fps = new FPSClass(10);
	}
	/**
	 * Re-reads the item state from XMLManager on every call, so saved changes show on the next
	 * frame. Call order is the layering: later draws cover earlier ones.
	 */
	public void renderMain(GL10 gl){
		//アイテムの所持状況を取得
		selectitem = XMLManager.read_xml("item", "selectitem", Stage43);
		item5 = XMLManager.read_xml("item" , "item5" , Stage43);
		item12 = XMLManager.read_xml("item" , "item12" , Stage43);
		
		fps.calcFPS();

        // αブレンドを有効化
        gl.glEnable(GL10.GL_BLEND);
        // Colours are treated as premultiplied by alpha for the scene layers; the item bar below
        // switches to straight alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//背景
		GraphicUtil.drawTexture(gl, (float) 320, (float) 360, (float) 160,(float) 420, mBgTexture, (float) 0.62988281,(float) 0 , (float)0.15625,(float) 0.41015625 ,(float) 1, (float) 1, (float) 1, (float) 1);
		
		//パネル
		if(opendoor == 0){
			// Drawn before the full-screen background layer, which is painted over it.
			GraphicUtil.drawTexture(gl, (float) 320, (float) 428, (float) 140,(float) 280, mainTexture, (float) 0,(float) 0 , (float)0.13671875, (float)0.2734375 ,(float) 1, (float) 1, (float) 1, (float) 1);
		}
		GraphicUtil.drawTexture(gl, (float) 320, (float) 360, (float) 640,(float) 720, mBgTexture, (float) 0,(float) 0 , (float) 0.625,(float) 0.703125,(float) 1, (float) 1, (float) 1, (float) 1);
		
		if(opendoor != 0){
			GraphicUtil.drawTexture(gl, (float) 226, (float) 436, (float) 80,(float) 320, mainTexture, (float) 0,(float) 0.2783203125 , (float) 0.078125,(float) 0.3125, (float) 1, (float) 1, (float) 1, (float) 1);
		}
		
		//丸パネル
		GraphicUtil.drawTexture(gl, (float) 320, (float) 196,(float) 400,(float) 80, mainTexture, (float) 0,(float) 0.595703125 ,(float) 0.390625, (float) 0.078125,(float) 1, (float) 1, (float) 1, (float) 1);
		//押しっぱなし丸ボタン
		GraphicUtil.drawTexture(gl, (float) 590, (float) 660, (float) 100,(float) 120, mainTexture, (float) 0.08300781,(float)0.2783203125 ,(float) 0.09765625,(float) 0.1171875, (float) 1, (float) 1, (float) 1, (float) 1); 
		//4つのボタンの描画
		for(int i = 0; i <4; i++){
			// All switches share y, size and texture and differ only in texture region; for
			// example sw_cnt[2] == 1 draws the second region at x 466.
			switch (sw_cnt[i]){
			case 0:
				GraphicUtil.drawTexture(gl, sw_pos[i], (float) 408, (float) 100,(float) 240, mainTexture, (float) 0,(float) 0.67871094 ,(float) 0.09765625, (float) 0.234375,(float) 1, (float) 1, (float) 1, (float) 1);break;
			case 1:
				GraphicUtil.drawTexture(gl, sw_pos[i], (float) 408, (float) 100,(float) 240, mainTexture, (float) 0.10253906,(float) 0.67871094 ,(float) 0.09765625, (float) 0.234375,(float) 1, (float) 1, (float) 1, (float) 1);break;
			case 2:
				GraphicUtil.drawTexture(gl, sw_pos[i], (float) 408, (float) 100,(float) 240, mainTexture, (float) 0.20507812,(float) 0.67871094 ,(float) 0.09765625, (float) 0.234375,(float) 1, (float) 1, (float) 1, (float) 1);break;
			case 3:
				GraphicUtil.drawTexture(gl, sw_pos[i], (float) 408, (float) 100,(float) 240, mainTexture, (float) 0.30761719,(float) 0.67871094 ,(float) 0.09765625, (float) 0.234375,(float) 1, (float) 1, (float) 1, (float) 1);break;
			case 4:
				GraphicUtil.drawTexture(gl, sw_pos[i], (float) 408, (float) 100,(float) 240, mainTexture, (float) 0.71777344,(float) 0 ,(float) 0.09765625, (float) 0.234375,(float) 1, (float) 1, (float) 1, (float) 1);break;
			case 5:
				GraphicUtil.drawTexture(gl, sw_pos[i], (float) 408, (float) 100,(float) 240, mainTexture, (float) 0.8203125,(float) 0 ,(float) 0.09765625, (float) 0.234375,(float) 1, (float) 1, (float) 1, (float) 1);break;
			case 6:
				GraphicUtil.drawTexture(gl, sw_pos[i], (float) 408, (float) 100,(float) 240, mainTexture, (float) 0.71777344,(float) 0.23925781 ,(float) 0.09765625, (float) 0.234375,(float) 1, (float) 1, (float) 1, (float) 1);break;
			case 7:
				GraphicUtil.drawTexture(gl, sw_pos[i], (float) 408, (float) 100,(float) 240, mainTexture, (float) 0.8203125,(float) 0.23925781 ,(float) 0.09765625, (float) 0.234375,(float) 1, (float) 1, (float) 1, (float) 1);break;
			default :
				break;}}	
		
		//透明拡大
		if(stage_state == 1){
			GraphicUtil.drawTexture(gl, (float) 320, (float) 360, (float) 540,(float) 540, mainTexture, (float) 0.18554688,(float) 0 , (float)0.52734375,(float) 0.52734375 ,(float) 1, (float) 1, (float) 1, (float) 1);
			//背景
			GraphicUtil.drawTexture(gl, (float) 320, (float) 360, (float) 640,(float) 720, kakudaibgTexture, (float) 0,(float) 0 , (float) 0.625,(float) 0.703125,(float) 1, (float) 1, (float) 1, (float) 1);
			//キーインターフェース
			GraphicUtil.drawTexture(gl, (float) 320, (float) 670, (float) 200,(float) 100, kakudaibgTexture, (float) 0.62988281,(float) 0 , (float)0.1953125,(float) 0.09765625 ,(float) 1, (float) 1, (float) 1, (float) 1);
	    }
		//アイテム表示
        // ブレンド関数を切り替え
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
		GraphicUtil.drawTexture(gl, (float) 320,(float)  840, (float) 640,(float) 240, itembgTexture, (float) 0,(float) 0 , (float)0.625,(float) 0.9375 ,(float) 1, (float) 1, (float) 1, (float) 1); 
		
		//右上のアイテム
		GraphicUtil.item_display(12, item12, selectitem  ,itemALLTexture , gl);
		
		GraphicUtil.item_display(2, 2, selectitem  ,itemALLTexture , gl);
		GraphicUtil.item_display(11, 2, selectitem  ,itemALLTexture , gl);
		GraphicUtil.item_display(4, 2, selectitem  ,itemALLTexture , gl);
		GraphicUtil.item_display(5, item5, selectitem  ,itemALLTexture , gl);

		
		//コピーライト
        GraphicUtil.drawTexture(gl, (float) 320,(float)  910, (float) 340,(float) 36,  mCopyrightTexture, (float) 0,(float) 0 , (float)0.6640625,(float) 0.5625 ,(float) 1, (float) 1, (float) 1, (float) 1); 
        //αブレンド無効
		gl.glDisable(GL10.GL_BLEND);
		
	}

	/**
	 * Both matrices are reset on every frame, so nothing left from an earlier frame can shift this
	 * one.
	 */
	public void onDrawFrame(GL10 gl) {
		// ビューポートをデバイスの有効画面に合わせる
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);


		// 投影行列を初期化
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps 640 by 960 logical units onto the 2:3 viewport with y growing downward, so
		// renderMain's coordinates hold on any device size.
		gl.glOrthof(0f, 640f, 960f, 0f, 0.5f, -0.5f);

		// モデルビュー行列を初期化し、デバイス上のエンティティ位置を設定する
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// 画面を消去
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// メイン描画処理
		renderMain(gl);

		//描画終了
		loaded =1;
		Global.loading = 0;

	}

	/**
	 * Grows the view by 2 by 3 while both sides still fit, which gives the largest 2:3 area. For
	 * 1080 by 1920 the width stops it at 540 steps, giving 1080 by 1620 with offsets 0 and 150. A
	 * surface narrower than 2 or shorter than 3 yields a zero-size view.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		int viewWidth = 0;
		int viewHeight = 0;

		// 幅:高さを2:3にするとき
		while (viewWidth + 2 <= width && viewHeight + 3 <= height) {
			viewWidth += 2;
			viewHeight += 3;
		}

		// グローバル変数へセット
		Global.mWidth = viewWidth;
		Global.mHeight = viewHeight;
		Global.mOffsetX = (width - viewWidth) / 2;
		Global.mOffsetY = (height - viewHeight) / 2;

		// 変更した GL をグローバル変数へセット
		Global.gl = gl;

		// Textures are loaded here rather than in the constructor, because a GL context exists
		// only inside these callbacks. They are loaded once per created surface.
		if (!mTexturesLoaded) {
			loadTextures(gl);
			mTexturesLoaded = true;
		}

	}

	private void loadTextures(GL10 gl){
		// テクスチャをロードする
		Resources r = Stage43.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stagebg5);
		mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage43);
		itembgTexture =  GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture  = GraphicUtil.loadTexture(gl, r, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		kakudaibgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.kakudai_set);
		tobira_ue = GraphicUtil.loadTexture(gl, r, R.drawable.tobira_ue);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// シェーディングモードを設定
		gl.glShadeModel(GL10.GL_SMOOTH);
		// A new surface comes with a new GL context that lacks the earlier textures, so clearing
		// the flag forces the next onSurfaceChanged to reload them.
		mTexturesLoaded = false;
	}

}
