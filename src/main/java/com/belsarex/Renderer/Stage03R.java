/*
 * Draws a screen with a revolving door and two tall objects onto a 640x960 letterboxed canvas,
 * with the same viewport and texture handling as the other stage renderers. The opendoor field
 * chooses between the closed and slightly-open door sprites and decides whether the scratched top
 * strip is laid over the plain one. The objposition field sets the x position of the mirrored
 * second object, and renderMain only reads it. Each frame the selected item is reread from storage
 * and the item bar is drawn with normal alpha blending.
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

public class Stage03R implements GLSurfaceView.Renderer {
	private Context stage03;

	//▼テクスチャ
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mainTexture;
	private int mCopyrightTexture;
	private int tobira_ue;

	public int loaded = 0;
	public int opendoor = 0;//ドアオープン状態保存（0=closed,1=大開,2=小開）
	public int selectitem = 0;//選択されたアイテム
	/**
	 * X centre of object B; its starting value of 320 puts it at the canvas centre.
	 */
	public float objposition = 320.0f;//オブジェクトの初期位置




	/**
	 * コンストラクタ
	 */
	public Stage03R(Context context){
		stage03 = context;
	}

	/**
	 * ゲームのメイン
	 */
	public void renderMain(GL10 gl){
		selectitem = XMLManager.read_xml("item", "selectitem",stage03);//保存されたアイテムを読み込み

		//壁
		//▼透過部分
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//▲透過部分

		GraphicUtil.drawTexture(gl,320,360,160,420, mBgTexture, 0,0,0.15625f,0.41015625f,1,1,1,1);

		//扉
		//Closed
		if(opendoor != 2){
			// The closed door is drawn for every state except 2, including state 1, because this
			// screen has no wide-open sprite.
			GraphicUtil.drawTexture(gl,320,428,140,280, mainTexture,0,0,0.13671875f,0.546875f,1,1,1,1);
		}
		//ダイビルバージョン
		GraphicUtil.drawTexture(gl,320,360,640,720, mBgTexture,0.16113281f,0,0.625f,0.703125f,1,1,1,1);

		//小開
		if(opendoor == 2){
			// The slightly-open door is drawn after the wall layer, so it stays visible on top.
			GraphicUtil.drawTexture(gl,228,437,80,320, mainTexture,0.14160156f,0,0.078125f,0.625f,1,1,1,1);
		}

		//▼--扉のトビラ●きずがついてないトビラ
		GraphicUtil.drawTexture(gl,320,260,100,20, tobira_ue,0.3515625f,0,0.390625f,0.3125f,1,1,1,1);
		//▼扉が閉じていない時
		if(opendoor != 0){
			// The overlay covers the same 100x20 area as the intact strip, so any non-closed state
			// shows the scratched version.
			GraphicUtil.drawTexture(gl,320,260,100,20, tobira_ue,0.3515625f,0.390625f,0.390625f,0.3125f,1,1,1,1);
		}
		//▲扉が閉じていない時
		//▲--扉のトビラ●きずがついてないトビラ

		//回転ドア
		GraphicUtil.drawTexture(gl,440,580,400,40, mainTexture,0,0.6347656f,0.390625f,0.078125f,1,1,1,1);

		//OBJA
		GraphicUtil.drawTexture(gl,70,410,200,420, mainTexture,0.3955078f,0,0.1953125f,0.8203125f,1,1,1,1);

		//OBJB
		GraphicUtil.drawTexture_REF(gl,objposition,410,200,420, mainTexture,0.3955078f,0,0.1953125f,0.8203125f,1,1,1,1);

		//アイテムBG
		//▼透過部分
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//▲透過部分

		GraphicUtil.drawTexture(gl,320,840,640,240, itembgTexture,0,0,0.625f,0.9375f,1,1,1,1);
		// The item count passed here is fixed at 2.
		GraphicUtil.item_display(1,2,selectitem,itemALLTexture,gl);//パラメータ(アイテムBGかアイテムALLTなのか,取得数,選択されたアイテム,テクスチャ情報,gl情報)


		//コピーライト
		GraphicUtil.drawTexture(gl,320,910,340,36, mCopyrightTexture,0,0,0.6640625f,0.5625f,1,1,1,1);

		//▼透過部分無効
		gl.glDisable(GL10.GL_BLEND);
		//▲透過部分無効

	}




	//▼サーフェイス操作系
	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the letterbox rectangle stored in Global by onSurfaceChanged.
		gl.glViewport(Global.mOffsetX,Global.mOffsetY,Global.mWidth,Global.mHeight);//描画サーフェイスの位置とサイズ
		gl.glMatrixMode(GL10.GL_PROJECTION);//直交座標系
		gl.glLoadIdentity();
		gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
		loaded = 1;//読み込み終了
		Global.loading = 0;//読み込み終了を宣言
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		int w = 0;
		int h = 0;

		// アスペクト比を保ったまま画面サイズをセットする
		while(w + 2 <= width && h + 3 <= height) {
			w += 2;
			h += 3;
		}
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;
		Global.gl = gl;//grobal変数にセット

		loadTextures(gl);
	}

	//テクスチャの読み込み
	private void loadTextures(GL10 gl) {
		Resources res = stage03.getResources();
		// On the first call all six names are 0, which the delete call ignores.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, tobira_ue}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg1);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage03);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
	//▲サーフェイス操作系
}
