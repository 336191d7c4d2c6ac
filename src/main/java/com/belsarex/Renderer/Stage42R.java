/*
 * Draws a stage scene with three timed dial switches and two zoomed views, in a fixed 640x960
 * space letterboxed to 2:3. onSurfaceChanged computes the viewport, stores it in Global and loads
 * seven textures; onDrawFrame resets the matrices and calls renderMain. renderMain re-reads item
 * state each frame and advances switch timers. It then paints back to front: wall and door, the
 * stage props, dials and signal lamps, an optional zoom overlay chosen by stage_state, and finally
 * the item bar. Public fields carry state set by other code, such as which dial is lit, which zoom
 * is open and how far the tap sequences have gone.
 */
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

public class Stage42R implements GLSurfaceView.Renderer{

	/**
	 * Set to 1 after the first frame is drawn and never cleared here.
	 */
	public int loaded = 0;

	/**
	 * Zero draws the closed door under the wall layer; any other value draws the open door above
	 * it.
	 */
	public int opendoor = 0;
	public int selectitem = 0;
	public int item5 = 1;
	/**
	 * Re-read from storage each frame. Zero draws the not-yet-taken sprite on the prop at 130,390
	 * and, in zoom state 2, the cable image; the value is also passed to item_display for item 12.
	 */
	public int item12 = 0;
	/**
	 * Used only while stage_state is 1: zero and nonzero pick different images.
	 */
	public int right_pic_tap = 0;
	/**
	 * Value 4 hides the overlay on the prop at 130,390 and draws the extra sprite at 90,600. With
	 * stage_state 2, value 0, values 1 or 3, and value 2 each pick an image, and 4 picks none.
	 */
	public int left_pic_tap = 0;
	
	/**
	 * Frames counted for each dial while its state is 1; it is reset to 0 when the timer ends.
	 */
	public int[] sw_f_cnt = {0,0,0};//フレームのカウント
	/**
	 * Per dial: 0 and 1 pick different inner images and any other value picks a third. Only state
	 * 1 times out, so other nonzero values stay until changed elsewhere.
	 */
	public int[] sw_state = {0,0,0};//スイッチの状態
	
	/**
	 * X positions of the three signal lamps, which are all drawn at y 200, one per dial.
	 */
	private float[] signal_pos = {280,320,360};//シグナルの位置
	
	/**
	 * 1 and 2 each draw a full-screen zoom overlay with its own frame and cursor; any other value
	 * draws neither.
	 */
	public int stage_state = 0;//表現の状態  双眼鏡が伸びてるとか 0:伸びてない
	
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int kakudaibgTexture;
	private int tobira_ue;

	private Context Stage42;
	
	private FPSClass fps;
	
	public Stage42R(Context c)
	{
		//Context保存
		Stage42 = c;

		//FPS調整用クラス初期化
		fps = new FPSClass(10);
	}

	/**
	 * Called once per frame by onDrawFrame; draw order is paint order, so later calls cover
	 * earlier ones.
	 */
	public void renderMain(GL10 gl)
	{

		// All three values are read again every frame, so changes stored elsewhere appear on the
		// next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage42);
		item5 = XMLManager.read_xml("item", "item5", Stage42);
		item12 = XMLManager.read_xml("item", "item12", Stage42);
		
		//FPS調整用関数呼び
		fps.calcFPS();
		
		//スイッチの状態を数えて
		//点灯させて30を超えたらスイッチの状態を０にして点灯を消す
		for(int t= 0; t<3; t++)
		{
			// When another part sets a dial to 1 with its counter at 0, the count reaches 1 to 30
			// on the next 30 frames, which are drawn lit. On the 31st frame it passes 30, so state
			// and counter go back to 0 before drawing.
			if(sw_state[t] == 1)
			{
				sw_f_cnt[t] ++;
				
				if(sw_f_cnt[t]> 30)
				{
					sw_state[t] = 0;
					sw_f_cnt[t] = 0;
				}
			}
		}
		
		
		gl.glEnable(GL10.GL_BLEND);     // ブレンドを有効にする
		// Premultiplied-alpha blending for the stage art; it is switched to standard alpha
		// blending before the item area.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);       // 合成を設定。  

		//ステージ背景（左ドア）表示
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420,		//サイズ
				mBgTexture,			//参照するテクスチャID、uv
				0.6298828f, 0, (float)100/640, 0.41015625f,			
				1f, 1f, 1f, 1f);		//色
		
		//ドア表示 開いていない場合
		if(opendoor == 0)
		{
			// Drawn before the wall layer so the wall covers it; the open door is drawn after the
			// wall.
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0, 0, (float)35/512, (float)140/512,			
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
					0, (float)285/1024, 20f/512, 0.3125f,			
					1f, 1f, 1f, 1f);		//色
		}
		
		//ステージ用メインテクスチャ　苔
		GraphicUtil.drawTexture(gl, 130, 390,  140, 140,		//サイズ
				mainTexture,			//参照するテクスチャID、uv
				0, (float)305/512, 0.068359375f, 0.13671875f,			
				1f, 1f, 1f, 1f);		//色
			
		//双眼鏡 未取得の場合
		if(item12 == 0)	
		{
			// Three layers share the spot 130,390: the base prop, this sprite while item12 is 0,
			// and the overlay below unless left_pic_tap is 4.
			GraphicUtil.drawTexture(gl, 130, 390,  140, 140,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0, (float)755/1024, 0.068359375f, 0.13671875f,			
					1f, 1f, 1f, 1f);		//色
		}

		//苔を赤い布でこすった状態
		if (left_pic_tap != 4)
		{
			GraphicUtil.drawTexture(gl, 130, 390,  140, 140,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.041503906f, (float)285/1024, 0.068359375f, 0.13671875f,			
					1f, 1f, 1f, 1f);		//色
		}
		
		//soldering_set
		GraphicUtil.drawTexture(gl, 510,390,140,140,
							mainTexture, 
							0.041503906f, (float)215/512, 0.068359375f, 0.13671875f,			
							1,1,1,1);		//色
		
		
		//ステージ用メインテクスチャ　接着剤　苔
		if(left_pic_tap == 4)
		{
			// Shown only after the sequence reaches 4, at the same time as the overlay above is
			// hidden.
			GraphicUtil.drawTexture(gl, 90, 600,  180, 80,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0, 0.87890625f, 0.087890625f, 0.078125f,			
					1f, 1f, 1f, 1f);		//色
		}
		
		//ダイヤルスイッチのベース
		GraphicUtil.drawTexture(gl, 320, 660,  480, 80,		//サイズ
				mainTexture,			//参照するテクスチャID、uv
				0.07080078f, 0, 240f/1024, 0.078125f,			
				1f, 1f, 1f, 1f);		//色
		
		//ダイヤルスイッチの中身
		if(sw_state[0] == 0)
		{
			// The three dials sit at x 186, 320 and 454 on the base at 320,660. For the third
			// state, dials 0 and 2 use a narrower 100-wide quad moved to 190 and 450, while dial 1
			// keeps the 120-wide quad.
			GraphicUtil.drawTexture(gl, 186, 630, 120, 100,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.07080078f, (float)85/1024, 0.05859375f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}
		else if(sw_state[0] == 1)
		{
			GraphicUtil.drawTexture(gl, 186, 630, 120, 100,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.07080078f, (float)575/1024, 0.05859375f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}
		else
		{
			GraphicUtil.drawTexture(gl, 190, 630, 100, 100,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.07080078f, (float)680/1024, 0.048828125f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}
		
		if(sw_state[1] == 0)
		{
			GraphicUtil.drawTexture(gl, 320, 630, 120, 100,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.07080078f, (float)85/1024, 0.05859375f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}
		else if(sw_state[1] == 1)
		{
			GraphicUtil.drawTexture(gl, 320, 630, 120, 100,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.07080078f, (float)575/1024, 0.05859375f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}
		else
		{
			GraphicUtil.drawTexture(gl, 320, 630, 120, 100,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.07080078f, (float)785/1024, 0.05859375f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}
		
		if(sw_state[2] == 0)
		{
			GraphicUtil.drawTexture(gl, 454, 630, 120, 100,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.07080078f, (float)85/1024, 0.05859375f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}
		else if(sw_state[2] == 1)
		{
			GraphicUtil.drawTexture(gl, 454, 630, 120, 100,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.07080078f, (float)575/1024, 0.05859375f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}
		else
		{
			GraphicUtil.drawTexture(gl, 450, 630, 100, 100,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					(float)125/1024, (float)680/1024, 0.048828125f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}

		//シグナル
		for(int i = 0; i < 3; i++)
		{
			//シグナル
			GraphicUtil.drawTexture(gl,signal_pos[i],200,40,40,
				tobira_ue,		
				0f,0f,0.15625f,0.625f,
				1,1,1,1);	
			// A lamp is lit for any nonzero dial state, so both the timed state 1 and the lasting
			// other states light it.
			if(sw_state[i] != 0)
			{
				GraphicUtil.drawTexture(gl,signal_pos[i],200,40,40,
					tobira_ue,		
					(float)45/256,0f,0.15625f,0.625f,
					1,1,1,1);	
			}
		}
		
		//双眼鏡　コードのついてない状態
		if(stage_state == 2){
			// Paint order: body, then the optional cable and tap-stage images, then the
			// kakudaibgTexture frame and cursor last, so the frame covers the edges of everything
			// under it.
			GraphicUtil.drawTexture(gl, 320, 360,  540, 540,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.13183594f, (float)85/1024, 0.26367188f, 0.52734375f,			
					1f, 1f, 1f, 1f);		//色
			
			if(item12 == 0)
			{
				//双眼鏡　コードの接続
				GraphicUtil.drawTexture(gl, 320, 410,  160, 180,		//サイズ
						mainTexture,			//参照するテクスチャID、uv
						0.13183594f, (float)785/1024, 0.078125f, 0.17578125f,			
						1f, 1f, 1f, 1f);		//色
				
			}
			// Value 4, and any value other than 0 to 3, draws no image here.
			if(left_pic_tap == 0)
			{
				//盤面が丸裸のときの根性
				//soldering_set
				GraphicUtil.drawTexture(gl, 320,360,380,380,
									mainTexture, 
									0.21240234f, (float)1575/2560, 0.18554688f, 0.37109375f,			
									1,1,1,1);		//色
				
				
			}
			else if(left_pic_tap == 1 || left_pic_tap == 3)
			{
				//半田付けをはじめとする根性
				//soldering_set
				GraphicUtil.drawTexture(gl, 320,360,420,420,
									mainTexture, 
									0.39794922f, 0, 0.20507812f, 0.41015625f,			
									1,1,1,1);		//色
				
			}
			else if(left_pic_tap == 2)
			{
				//双眼鏡　レンズに絆創膏を貼った状態
				GraphicUtil.drawTexture(gl, 320,360,420,420,
									mainTexture, 
									(float)410/1024, (float)425/1024, 0.20507812f, 0.41015625f,			
									1,1,1,1);		//色
			}
			
			//双眼鏡描画ステージ
			GraphicUtil.drawTexture(gl, 320, 360,  640, 720,		//サイズ
					kakudaibgTexture,			//参照するテクスチャID、uv
					0,0, 0.625f, 0.703125f,			
					1f, 1f, 1f, 1f);		//色
			
			//カーソル
			GraphicUtil.drawTexture(gl, 320, 670,  200, 100,		//サイズ
					kakudaibgTexture,			//参照するテクスチャID、uv
					0.6298828f, 0, 0.1953125f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}
		//双眼鏡が伸びてる状態
		if(stage_state == 1){
			// The same body as in state 2, with the image chosen only by right_pic_tap, and the
			// same frame and cursor drawn last.
			GraphicUtil.drawTexture(gl, 320, 360,  540, 540,		//サイズ
					mainTexture,			//参照するテクスチャID、uv
					0.13183594f, (float)85/1024, 0.26367188f, 0.52734375f,			
					1f, 1f, 1f, 1f);		//色
			
			// Zero draws the smaller 380-wide image; any other value draws the 520-wide one.
			if(right_pic_tap == 0)
			{
				//伸びてる双眼鏡の押してないとき
				GraphicUtil.drawTexture(gl, 320, 360,  380, 380,		//サイズ
						mainTexture,			//参照するテクスチャID、uv
						(float)1550/2560, 0, 0.18554688f, 0.37109375f,			
						1f, 1f, 1f, 1f);		//色
			}
			else
			{
				//伸びてる双眼鏡の押しのとき
				GraphicUtil.drawTexture(gl, 320, 360,  520, 520,		//サイズ
						mainTexture,			//参照するテクスチャID、uv
						0.60791016f, (float)385/1024, 0.25390625f, 0.5078125f,			
						1f, 1f, 1f, 1f);		//色
			}
			//双眼鏡描画ステージ
			GraphicUtil.drawTexture(gl, 320, 360,  640, 720,		//サイズ
					kakudaibgTexture,			//参照するテクスチャID、uv
					0,0, 0.625f, 0.703125f,			
					1f, 1f, 1f, 1f);		//色
			
			//カーソル
			GraphicUtil.drawTexture(gl, 320, 670,  200, 100,		//サイズ
					kakudaibgTexture,			//参照するテクスチャID、uv
					0.6298828f, 0, 0.1953125f, 0.09765625f,			
					1f, 1f, 1f, 1f);		//色
		}

		
	    //アイテム表示エリア================================================		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);           // 元の設定。  
		
		//描画処理
		//アイテム表示の背景
		GraphicUtil.drawTexture(gl, 320,840,640,240,
							 itembgTexture, 
							 0,0,0.625f,0.9375f,
							 1,1,1,1);
		
		//アイテム表示呼び出し
		GraphicUtil.item_display(12, item12,selectitem, itemALLTexture, gl);//双眼鏡
		// Only items 12 and 5 take their second argument from stored state; the others get a
		// constant 2.
		GraphicUtil.item_display(2, 2,selectitem, itemALLTexture, gl);//dunk
		GraphicUtil.item_display(11, 2,selectitem, itemALLTexture, gl);//腕時計
		GraphicUtil.item_display(4, 2,selectitem, itemALLTexture, gl);//さいころ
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
	 * Called for every frame after onSurfaceChanged has set the Global viewport values.
	 */
	public void onDrawFrame(GL10 gl) 
	{
		//ビューポート変換(後邸とか無いので最初に行う)
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		//投影変換行列の指定
		gl.glMatrixMode(GL10.GL_PROJECTION);//投影(ぼうえい)変換
		gl.glLoadIdentity();				//行列を初期化する(単位化する)
		// Maps x 0..640 left to right and y 0..960 top to bottom, the 2:3 area that the viewport
		// keeps.
		gl.glOrthof( 0, 640, 960, 0, 0.5f, -0.5f );

		//モデルビュー変換行列の指定
		gl.glMatrixMode(GL10.GL_MODELVIEW);//モデルビュー変換

		gl.glLoadIdentity();				//行列を初期化する(単位化する)

		//画面のクリア 深度バッファは使わない
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		//実際の描画
		renderMain(gl);

		// Loading is marked done only after one full frame has been drawn.
		loaded = 1;
    	Global.loading = 0;			//ローディング終了
	}

	/**
	 * For a 720x1280 surface the loop stops at 720x1080, because another step would pass the
	 * width. That gives offsets 0 and 100, which centres the image with bars at top and bottom.
	 */
	public void onSurfaceChanged(GL10 gl, int w, int h) 
	{
		//縦横比2:3で画面に収まるサイズに合わせる
		int i = 0, j = 0;
		while(i + 2 <= w && j + 3 <= h){
			i += 2;j += 3;
		}
		Global.mWidth = i;
		Global.mHeight = j;

		// Integer division, so an odd leftover puts the extra pixel on the right or bottom.
		Global.mOffsetX = (w - Global.mWidth) / 2;
		Global.mOffsetY = (h - Global.mHeight) / 2;

		Global.gl = gl;
		
		// Textures are reloaded on each surface change.
		loadTextures(gl);	//テクスチャの読み込み
	}

	private void loadTextures(GL10 gl)
    {	
		Resources res = Stage42.getResources();
		// Frees the seven textures from an earlier surface change before reloading, so size
		// changes do not pile up textures.
		gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);
		
		//テクスチャの読み込み
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg5);	//背景用
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage42);	//メイン用
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		kakudaibgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.kakudai_set);
		tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
    }

	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{		
		// Only flat shading is set here; the viewport and textures come in onSurfaceChanged.
		gl.glShadeModel(GL10.GL_FLAT);      //Flat Shading
	}

	
}
