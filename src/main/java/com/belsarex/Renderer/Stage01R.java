/*
 * Draws one fixed game screen with OpenGL ES 1.0 onto a 640x960 virtual canvas, letterboxed inside
 * the real surface. onSurfaceChanged works out the largest 2:3 viewport, stores it in Global and
 * reloads the six textures. onDrawFrame then sets a top-left-origin orthographic projection and
 * calls renderMain once per frame. renderMain rereads the saved item state, steps the rope and
 * popup animations from public fields this class reads but never writes (btn_state_top,
 * btn_state_bottom, itemfirst, opendoor), and draws the layers back to front.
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

public class Stage01R implements GLSurfaceView.Renderer {
	private Context stage01;

	//▼テクスチャ
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int selectitemTexture;
	private int mainTexture;
	private int mCopyrightTexture;
	//▲テクスチャ

	//▼アニメーション	
	public int loaded = 0;
	public int opendoor = 0;//ドアオープン状態保存（0=closed,1=大開,2=小開）
	public int selectitem = 0;//選択されたアイテム
	public int btn_state_top = 0;
	public int btn_state_bottom = 0;
	/**
	 * Vertical centre of the rope sprite; renderMain keeps it within -280 to 200.
	 */
	public float rope_pos = -280.0f;
	public int item1 = 0;
	public int itemfirst = 0;
	/**
	 * Opacity of the item popup; it only starts falling once itemfirst is 1.
	 */
	private float popup_alpha = 1.0f;
	//▲アニメーション


	/**
	 * コンストラクタ
	 */
	public Stage01R(Context context){
		stage01 = context;
	}

	/**
	 * ゲームのメイン
	 */
	public void renderMain(GL10 gl){
		// Read from storage on every frame, so a value saved elsewhere shows up on the next frame
		// without any notification.
		selectitem = XMLManager.read_xml("item", "selectitem",stage01);//保存されたアイテムを読み込み
		item1 = XMLManager.read_xml("item", "item1",stage01);

		//使用アイテム選択ポップアップのアニメ
		if(itemfirst == 1){
			// The check runs before the step, so alpha can sit just below zero for one frame
			// before it is clamped; from 1.0 it reaches about zero after roughly 100 frames.
			if(popup_alpha < 0){
				popup_alpha = 0;
			}else{
				popup_alpha+= -0.01;
			}
		}

		//ひものアニメ
		if(btn_state_top == 1){
			// Smaller y is higher on screen, so the top button pulls the rope up 2 units per
			// frame; because of the else-if, the top button wins when both flags are 1.
			rope_pos+= -2;
			if(rope_pos < -280.0f){
				rope_pos = -280.0f;
			}
		}else if(btn_state_bottom == 1){
			// Going from -280 to the 200 limit takes 240 frames at 2 units each.
			rope_pos+= 2;
			if(rope_pos > 200.0f){
				rope_pos = 200.0f;
			}
		}


		//壁
		//▼透過部分
		gl.glEnable(GL10.GL_BLEND);
		// This source factor of ONE treats the texture colours as already multiplied by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//▲透過部分

		GraphicUtil.drawTexture(gl,320,360,160,420, mBgTexture, 0,0,0.15625f,0.41015625f,1,1,1,1);

		//扉
		//Closed
		if(opendoor == 0){
			// The closed door is drawn before the full-screen wall layer, so it shows only through
			// that layer's transparent parts, while the wide-open door is drawn after it, on top.
			GraphicUtil.drawTexture(gl,320,428,140,280, mainTexture,0.703125f,0,0.2734375f,0.546875f,1,1,1,1);
		}
		//ダイビルバージョン
		GraphicUtil.drawTexture(gl,320,360,640,720, mBgTexture,0.16113281f,0,0.625f,0.703125f,1,1,1,1);

		//大開
		if(opendoor == 1){
			GraphicUtil.drawTexture(gl,228,437,80,320, mainTexture,0,0,0.15625f,0.625f,1,1,1,1);
		}


		//▼--扉のボタン●小開未移行--
		GraphicUtil.drawTexture(gl,126,340,120,120, mainTexture,0,0.6347656f,0.234375f,0.234375f,1,1,1,1);
		GraphicUtil.drawTexture(gl,126,470,120,120, mainTexture,0,0.6347656f,0.234375f,0.234375f,1,1,1,1);
		//▼ボタン押した時走る
		if(btn_state_top == 1){
			GraphicUtil.drawTexture(gl,126,340,120,120, mainTexture,0.16601562f,0,0.234375f,0.234375f,1,1,1,1);
		}
		if(btn_state_bottom == 1){
			GraphicUtil.drawTexture(gl,126,470,120,120, mainTexture,0.16601562f,0,0.234375f,0.234375f,1,1,1,1);
		}
		//▲ボタン押した時走る
		//光がでるやつ
		GraphicUtil.drawTexture(gl,126,340,120,120, mainTexture,0.16601562f,0.24414062f,0.234375f,0.234375f,1,1,1,1);//top
		// The same light sprite as the top button, turned 180 degrees for the bottom one.
		GraphicUtil.drawTexture_Rotate(gl,126,470,120,120, mainTexture,0.16601562f,0.24414062f,0.234375f,0.234375f,1,1,1,1,180.0f);//bottom
		//▲--扉のボタン●小開未移行--

		//ロープ
		GraphicUtil.drawTexture(gl,508,rope_pos,40,420, mainTexture,0.41015625f,0,0.078125f,0.8203125f,1,1,1,1);

		//カギ
		if(item1 == 0){
			// The key rides 220 units below the rope's centre, so it moves with the rope; it is
			// drawn only while item1 is 0.
			GraphicUtil.drawTexture(gl,508,220+rope_pos,100,100, mainTexture,0.49804688f,0,0.1953125f,0.1953125f,1,1,1,1);
		}

		//アイテムBG
		//▼透過部分
		gl.glEnable(GL10.GL_BLEND);
		// Switches to straight alpha blending so the popup's popup_alpha fade takes effect.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//▲透過部分

		GraphicUtil.drawTexture(gl,320,840,640,240, itembgTexture,0,0,0.625f,0.9375f,1,1,1,1);
		GraphicUtil.item_display(1,item1,selectitem,itemALLTexture,gl);//パラメータ(アイテムBGかアイテムALLTなのか,取得数,選択されたアイテム,テクスチャ情報,gl情報)

		//確認用ポップアップ
		if(item1 == 1 || item1 == 2){
			// The popup appears when item1 is 1 or 2 and fades with popup_alpha.
			GraphicUtil.drawTexture(gl,202,696,380,100, selectitemTexture,0,0,0.7421875f,0.78125f,1,1,1,popup_alpha);
		}

		//コピーライト
		GraphicUtil.drawTexture(gl,320,910,340,36, mCopyrightTexture,0,0,0.6640625f,0.5625f,1,1,1,1);

		//▼透過部分無効
		gl.glDisable(GL10.GL_BLEND);
		//▲透過部分無効

	}




	//▼サーフェイス操作系
	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the letterbox rectangle computed in onSurfaceChanged.
		gl.glViewport(Global.mOffsetX,Global.mOffsetY,Global.mWidth,Global.mHeight);//描画サーフェイスの位置とサイズ
		gl.glMatrixMode(GL10.GL_PROJECTION);//直交座標系
		gl.glLoadIdentity();
		// Top is 0 and bottom 960, so y grows downward, matching the coordinates used in
		// renderMain.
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
		Resources res = stage01.getResources();
		// Frees the previous texture names before reloading; on the first call every field is 0,
		// which glDeleteTextures ignores.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, selectitemTexture}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg1);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage01);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		selectitemTexture = GraphicUtil.loadTexture(gl, res, R.drawable.select_use_item);
	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
	//▲サーフェイス操作系
}
