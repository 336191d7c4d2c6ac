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

public class Stage44R implements GLSurfaceView.Renderer {
	private Context Stage44;
	private FPSClass fps;	
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int tobira_ue;
	public int loaded = 0;
	public int opendoor = 0;
	public int selectitem = 0;
	public int item5 = 1;
	public int item12 = 1;
	
	/**
	 * Signed change applied to circle_size per call, held between -0.5 and 0.5. It persists across
	 * calls, so the disc keeps moving under small or zero input.
	 */
	private double dz = 0;
	/**
	 * Drawn width and height of both inner discs; circle_change keeps it between 20 and 188, and
	 * 188 equals the fixed outer layers.
	 */
	public float circle_size = 188;
	public int sw_state = 0;
	
	//コンストラクタ
	public Stage44R(Context context) {
		Stage44 = context;
		fps = new FPSClass(10);
	}
	/**
	 * Starts by re-reading the item state from XMLManager, then enables premultiplied-alpha
	 * blending for the scene layers.
	 */
	public void renderMain(GL10 gl){
		//アイテムの所持状況を取得
		selectitem = XMLManager.read_xml("item", "selectitem", Stage44);
		item5 = XMLManager.read_xml("item" , "item5" , Stage44);
		item12 = XMLManager.read_xml("item" , "item12" , Stage44);
		
		fps.calcFPS();
		// αブレンドを有効化
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//背景
		GraphicUtil.drawTexture(gl, (float) 320, (float) 360, (float) 160,(float) 420, mBgTexture, (float) 0.62988281,(float) 0 , (float)0.15625,(float) 0.41015625 ,(float) 1, (float) 1, (float) 1, (float) 1);
		
		//パネル
		if(opendoor == 0){
			GraphicUtil.drawTexture(gl, (float) 320, (float) 428, (float) 140,(float) 280, mainTexture, (float) 0,(float) 0 , (float)0.13671875,(float) 0.546875 ,(float) 1, (float) 1, (float) 1, (float) 1);
		}
		GraphicUtil.drawTexture(gl, (float) 320, (float) 360, (float) 640,(float) 720, mBgTexture, (float) 0,(float) 0 , (float) 0.625,(float) 0.703125,(float) 1, (float) 1, (float) 1, (float) 1);
		
		//丸机械
		GraphicUtil.drawTexture(gl, (float) 120, (float) 400, (float) 188,(float) 188, mainTexture, (float) 0.22460938,(float) 0 , (float)0.18359375,(float) 0.3671875 ,(float) 1, (float) 1, (float) 1, (float) 1);
			    // Only this middle layer of each mechanism uses circle_size, between a fixed back
			    // layer and a fixed front layer.
			    GraphicUtil.drawTexture(gl, (float) 120, (float) 400, (float) circle_size,(float) circle_size, mainTexture, (float) 0.22460938,(float) 0.37695312 , (float)0.18359375,(float) 0.3671875 ,(float) 1, (float) 1, (float) 1, (float) 1);
		GraphicUtil.drawTexture(gl, (float) 120, (float) 400, (float) 188,(float) 188, mainTexture, (float) 0.41308594,(float) 0 , (float)0.18359375,(float) 0.3671875 ,(float) 1, (float) 1, (float) 1, (float) 1);
		GraphicUtil.drawTexture(gl, (float) 520, (float) 400, (float) 188,(float) 188, mainTexture, (float) 0.22460938,(float) 0 , (float)0.18359375,(float) 0.3671875 ,(float) 1, (float) 1, (float) 1, (float) 1);
		GraphicUtil.drawTexture(gl, (float) 520, (float) 400, (float) circle_size,(float) circle_size, mainTexture, (float) 0.22460938,(float) 0.37695312 , (float)0.18359375,(float) 0.3671875 ,(float) 1, (float) 1, (float) 1, (float) 1);
		GraphicUtil.drawTexture(gl, (float) 520, (float) 400, (float) 188,(float) 188, mainTexture, (float) 0.41308594,(float) 0 , (float)0.18359375,(float) 0.3671875 ,(float) 1, (float) 1, (float) 1, (float) 1);
		
		if(opendoor != 0){
			GraphicUtil.drawTexture(gl, (float) 226, (float) 436, (float) 80,(float) 320, mainTexture, (float) 0.14160156,(float) 0 , (float)0.078125,(float) 0.625 ,(float) 1, (float) 1, (float) 1, (float) 1);
		}
		//上の扉
		GraphicUtil.drawTexture(gl, (float) 320, (float) 260,(float) 100,(float) 20, tobira_ue, (float)0.3515625 ,(float) 0 , (float)0.390625,(float) 0.3125 ,(float) 1, (float) 1, (float) 1, (float) 1);
			// Drawn over the first door sprite at the same spot, so sw_state 1 swaps the door's
			// look.
			if(sw_state == 1){
		GraphicUtil.drawTexture(gl, (float) 320, (float) 260,(float) 100,(float) 20, tobira_ue, (float)0.3515625 ,(float) 0.390625 , (float)0.390625,(float) 0.3125 ,(float) 1, (float) 1, (float) 1, (float) 1);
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

	public void onDrawFrame(GL10 gl) {
		// ビューポートをデバイスの有効画面に合わせる
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);


		// 投影行列を初期化
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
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
	 * For 720 by 1280 the width stops the loop at 360 steps, giving 720 by 1080 with offsets 0 and
	 * 100.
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

		loadTextures(gl);

	}

	private void loadTextures(GL10 gl){
		// テクスチャをロードする
		Resources r = Stage44.getResources();
		// Runs on every size change, so old textures are deleted before new ones are uploaded; on
		// the first call all six names are 0, which glDeleteTextures silently ignores.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, tobira_ue}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stagebg5);
		mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage44);
		itembgTexture =  GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture  = GraphicUtil.loadTexture(gl, r, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		tobira_ue = GraphicUtil.loadTexture(gl, r, R.drawable.tobira_ue);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// シェーディングモードを設定
		gl.glShadeModel(GL10.GL_SMOOTH);
	}
	/**
	 * The step is z*z*0.0001, so z only sets its size, while its sign picks the direction:
	 * positive z pushes dz toward -0.5, zero or negative toward 0.5. For z = -50 the step is
	 * +0.25; from 188 with dz 0, 188.25 exceeds 188, so the size stays 188, sw_state becomes 1 and
	 * the sound plays.
	 */
	public void circle_change(double z){
		double HYUU = 0.0001;
		double max_speed = 0.5;
		if(z > 0){
			dz = dz + (z*z*-HYUU);
			if(dz < max_speed*-1){
				dz = max_speed*-1;
			}
		}
		else{
			dz = dz + (z*z*HYUU);
			if(dz > max_speed){
				dz = max_speed;
			}
		}
		// The clamps fix circle_size but leave dz unchanged, so opposite input must first cancel
		// the stored speed before the disc leaves a limit.
		if(circle_size + dz > 188){
			circle_size = 188;
			// The sw_state guard plays the sound once on reaching full size, not on every call
			// spent there.
			if(sw_state == 0){
			sw_state = 1;
			  //押したときの音
     		Assets.sp.play(Assets.kacya, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
			}
		}
		else if(circle_size + dz < 20){
			circle_size = 20;}
		else{
		circle_size = (float)(circle_size + dz);
		
		// Leaving full size resets sw_state and plays the sound again only while opendoor is 0;
		// with the door open sw_state stays 1.
		if(sw_state == 1 && opendoor == 0){
			 //押したときの音
  		Assets.sp.play(Assets.kacya, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
			sw_state = 0;
		}
		}
	}
}
