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

public class Stage41R implements GLSurfaceView.Renderer{
	/**
	 * Set to 1 after the first frame finishes in onDrawFrame and never cleared here.
	 */
	public int loaded = 0;

	/**
	 * Zero draws the closed door under the wall layer; any other value draws the open door on top
	 * of it instead.
	 */
	public int opendoor = 0;
	public int selectitem = 0;
	public int item5 = 1;
	/**
	 * Positions in the 640x960 space for the four switches; the index matches sw_cnt, sw_alpha and
	 * sw_state.
	 */
	public float[][] sw_pos = {
				{84,360},{84,520},{556,360},{556,520}
	};
	/**
	 * renderMain draws a face only for values 0 to 5; any other value leaves just the base and the
	 * press overlay.
	 */
	public int[] sw_cnt = {0,0,0,0};//スイッチ押された回数
	private float[] sw_alpha = {1,1,1,1};//スイッチの透過値
	/**
	 * Zero draws no press overlay, any nonzero value draws it, and only 2 also fades it out over
	 * later frames.
	 */
	public int[] sw_state = {0,0,0,0};//スイッチの状態
	
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;

	private Context Stage41;

	private FPSClass fps;
	
	public Stage41R(Context c)
	{
		//Context保存
		Stage41 = c;

		//FPS調整用クラス初期化
		fps = new FPSClass(10);
	}
	
	/**
	 * Called once per frame by onDrawFrame with the matrices already set, so every coordinate here
	 * is in the 640x960 space.
	 */
	public void renderMain(GL10 gl)
	{

		// Read again on every frame, so a change stored under "item" shows up on the next frame
		// without any extra call.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage41);
		item5 = XMLManager.read_xml("item", "item5", Stage41);
		
		//FPS調整用関数呼び
		fps.calcFPS();
		
		//スイッチの状態がAlpha抜けなら、透過値を0.05づつへらして
		//0未満で透過値を1にして、スイッチの状態を初期に戻す。
		for(int t= 0; t<4; t++)
		{
			// From 1 at 0.05 per frame the alpha drops below 0 after about 20 frames. It is reset
			// to 1 so the next press starts fully opaque, and state 1 never fades because only
			// state 2 is handled here.
			if(sw_state[t] == 2)
			{
				sw_alpha[t] -= 0.05f;
				
				if(sw_alpha[t]< 0)
				{
					sw_alpha[t] = 1;
					sw_state[t] = 0;
				}
			}
		}
		
		gl.glEnable(GL10.GL_BLEND);     // ブレンドを有効にする
		// Premultiplied-alpha blending for the stage art; it is switched to standard alpha
		// blending before the item area.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); 

		//ステージ背景（左ドア）表示
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420,		//サイズ
				mBgTexture,			//参照するテクスチャID、uv
				0.6298828f, 0, (float)100/640, 0.41015625f,			
				1f, 1f, 1f, 1f);		//色
		
		//ドア表示 開いていない場合
		if(opendoor == 0)
		{
			// Drawn before the wall layer so the wall covers it, while the open door is drawn
			// after the wall.
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0, 0, (float)70/512, (float)140/512,			
					1f, 1f, 1f, 1f);		//色
		}
		
		//ステージ背景（全部）表示　ドアの枠　「壁」
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720,		//サイズ
				mBgTexture,			//参照するテクスチャID、uv
				0, 0, 0.625f, 0.703125f,			
				1f, 1f, 1f, 1f);		//色
		
		//ドア表示 開いた場合
		if(opendoor != 0)
		{
			GraphicUtil.drawTexture(gl, 226, 436, 80, 320,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0, (float)285/1024, 40f/512, 0.3125f,			
					1f, 1f, 1f, 1f);		//色
		}
		
		//ステージ用メインテクスチャ　コンピューター本体
		GraphicUtil.drawTexture(gl, 320, 410, 640, 580,		//サイズ
								mainTexture,			//参照するテクスチャID、uv
								(float)375/1024, 0, 0.625f, 0.56640625f,			
								1f, 1f, 1f, 1f);		//色
		//ステージ用メインテクスチャ　ディスプレイ
		GraphicUtil.drawTexture(gl, 320, 196, 160, 160,		//サイズ
				mainTexture,			//参照するテクスチャID、uv
				(float)210/1024, (float)250/1024, 0.15625f, 0.15625f,			
				1f, 1f, 1f, 1f);		//色
		
		//ステージ用メインテクスチャ　スイッチ
		for(int i = 0; i < 4; i++)
		{
			// Each switch stacks three layers at the same spot: the base, the press overlay, then
			// the face picked by sw_cnt.
			GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0, (float)610/1024, 0.1171875f, 0.1171875f,			
					1f, 1f, 1f, 1f);		//色
			
			//ステージ用メインテクスチャ　スイッチ　クリック
			if(sw_state[i] != 0)
			{
				// The vertex alpha comes from sw_alpha, which stays at 1 unless the state is 2.
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120,		//サイズ
						mainTexture,			//参照するテクスチャID、uv
						0, (float)735/1024, 0.1171875f, 0.1171875f,			
						1f, 1f, 1f, sw_alpha[i]);		//色
			}
			
			switch (sw_cnt[i])
			{
			case 0:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120,		//サイズ
						mainTexture,			//参照するテクスチャID、uv
						0, (float)860/1024, 0.1171875f, 0.1171875f,			
						1f, 1f, 1f, 1f);		//色
				break;
			case 1:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120,		//サイズ
						mainTexture,			//参照するテクスチャID、uv
						(float)85/1024, (float)285/1024, 0.1171875f, 0.1171875f,			
						1f, 1f, 1f, 1f);		//色
				break;
			case 2:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120,		//サイズ
						mainTexture,			//参照するテクスチャID、uv
						(float)85/1024, (float)410/1024, 0.1171875f, 0.1171875f,			
						1f, 1f, 1f, 1f);		//色
				break;
			case 3:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120,		//サイズ
						mainTexture,			//参照するテクスチャID、uv
						(float)145/1024, 0, 0.1171875f, 0.1171875f,			
						1f, 1f, 1f, 1f);		//色
				break;
			case 4:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120,		//サイズ
						mainTexture,			//参照するテクスチャID、uv
						(float)145/1024, (float)125/1024, 0.1171875f, 0.1171875f,			
						1f, 1f, 1f, 1f);		//色
				break;
			case 5:
				GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120,		//サイズ
						mainTexture,			//参照するテクスチャID、uv
						(float)125/1024, (float)535/1024, 0.1171875f, 0.1171875f,			
						1f, 1f, 1f, 1f);		//色
				break;
			}
		
		}
        //アイテム表示エリア================================================		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);           // 元の設定。
		
		//描画処理
		//アイテム表示の背景
		GraphicUtil.drawTexture(gl, 320,840,640,240,
							 itembgTexture, 
							 0,0, 0.625f,0.9375f,
							 1,1,1,1);
		
		//アイテム表示呼び出し
		GraphicUtil.item_display(9, 2,selectitem, itemALLTexture, gl);//iPhone
		GraphicUtil.item_display(2, 2,selectitem, itemALLTexture, gl);//dunk
		GraphicUtil.item_display(11, 2,selectitem, itemALLTexture, gl);//腕時計
		GraphicUtil.item_display(4, 2,selectitem, itemALLTexture, gl);//さいころ
		// Only item 5 takes its second argument from stored state; the other items get a constant
		// 2.
		GraphicUtil.item_display(5, item5,selectitem, itemALLTexture, gl);//金色のスイッチをはめ込んで
			
		//copyright
		GraphicUtil.drawTexture(gl, 320,910,340,36,
				mCopyrightTexture, 
				0,0,0.6640625f,0.5625f,
				1,1,1,1);
			
		// Left disabled between frames; renderMain enables it again at its start.
		gl.glDisable(GL10.GL_BLEND);    // ブレンドを無効にする
	}
	

	/**
	 * Called by GLSurfaceView for every frame, after onSurfaceChanged has filled in the Global
	 * viewport values used below.
	 */
	public void onDrawFrame(GL10 gl) 
	{
		//ビューポート変換(後邸とか無いので最初に行う)
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		//投影変換行列の指定
		gl.glMatrixMode(GL10.GL_PROJECTION);//投影(ぼうえい)変換
		gl.glLoadIdentity();				//行列を初期化する(単位化する)
		// Maps x 0..640 left to right and y 0..960 top to bottom, a 2:3 area matching the viewport
		// computed in onSurfaceChanged.
		gl.glOrthof( 0, 640, 960, 0, 0.5f, -0.5f );

		//モデルビュー変換行列の指定
		gl.glMatrixMode(GL10.GL_MODELVIEW);//モデルビュー変換

		gl.glLoadIdentity();				//行列を初期化する(単位化する)

		//画面のクリア 深度バッファは使わない
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		//実際の描画
		renderMain(gl);

		// Loading is marked finished only after a full frame has been drawn, so it stays on until
		// the textures are in use.
		loaded = 1;
    	Global.loading = 0;			//ローディング終了
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) 
	{
		//縦横比2:3で画面に収まるサイズに合わせる
		int i = 0, j = 0;
		// Grows the viewport in 2:3 steps until it reaches either screen edge. For 1080x1920 this
		// gives 1080x1620 with offsets 0 and 150. A step is taken only while it still fits, so
		// neither side is passed and neither offset is negative.
		while(i + 2 <= w && j + 3 <= h){
			i += 2;j += 3;
		}
		Global.mWidth = i;
		Global.mHeight = j;

		Global.mOffsetX = (w - Global.mWidth) / 2;
		Global.mOffsetY = (h - Global.mHeight) / 2;

		// Shares the current GL handle through Global.
		Global.gl = gl;

		// Textures are reloaded on every surface change, not once in onSurfaceCreated.
		loadTextures(gl);	//テクスチャの読み込み
	}

	private void loadTextures(GL10 gl)
    {	
		Resources res = Stage41.getResources();
		// Frees the textures from an earlier surface change before loading new ones, so repeated
		// size changes do not pile up textures.
		gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);

		//テクスチャの読み込み
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg5);	//背景用
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage41);	//メイン用
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
    }

	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{		
		// Sets only flat shading; the viewport and textures are handled later, in
		// onSurfaceChanged.
		gl.glShadeModel(GL10.GL_FLAT);      //Flat Shading
	}


}
