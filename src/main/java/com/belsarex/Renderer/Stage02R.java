/*
 * Draws a door-breaking screen onto a 640x960 letterboxed canvas, using the same viewport and
 * texture life cycle as Stage01R. The dooor_cnt field picks the door sprite and how many of eight
 * top tiles look broken. When opendoor becomes 1 with particle_state at 0, renderMain fires one
 * burst of 60 particles at the door centre and sets particle_state to 1 so the burst is not
 * repeated. The particle system is updated and drawn on every frame with additive blending, before
 * the item bar is drawn with normal alpha.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.ParticleSystem_dooor_break;
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage02R implements GLSurfaceView.Renderer {
	private Context stage02;

	//▼テクスチャ
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mainTexture;
	private int mCopyrightTexture;
	private int mParticleTexture;
	private int tobira_ue;

	//▼パーティクル
	private ParticleSystem_dooor_break mParticleSystem;

	public int loaded = 0;
	public int opendoor = 0;//ドアオープン状態保存（0=closed,1=大開,2=小開）
	public int selectitem = 0;//選択されたアイテム
	/**
	 * Values 0 to 7 map to four door sprites, two counts per sprite; at 8 or more, no branch
	 * matches and no door body is drawn.
	 */
	public int dooor_cnt = 0;//扉の壊れ具合（壊された上部分の数）
	public int particle_state = 0;//エフェクトが走ってるかどうかの判断用

	/**
	 * Shares the random generator held in Global.
	 */
	Random rand = Global.rand;



	/**
	 * コンストラクタ
	 */
	public Stage02R(Context context){
		stage02 = context;
		// パーティクルシステム作成
		mParticleSystem = new ParticleSystem_dooor_break(800,50);
	}

	/**
	 * ゲームのメイン
	 */
	public void renderMain(GL10 gl){
		selectitem = XMLManager.read_xml("item", "selectitem",stage02);//保存されたアイテムを読み込み

		//壁
		//▼透過部分
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//▲透過部分

		GraphicUtil.drawTexture(gl,320,360,160,420, mBgTexture, 0,0,0.15625f,0.41015625f,1,1,1,1);

		//ダイビルバージョン
		GraphicUtil.drawTexture(gl,320,360,640,720, mBgTexture,0.16113281f,0,0.625f,0.703125f,1,1,1,1);

		//扉（壊れ具合に応じて切り替え）
		if(dooor_cnt < 2){
			// For example, a dooor_cnt of 3 fails this test and selects the second sprite, at u
			// 0.1416.
			GraphicUtil.drawTexture(gl,320,428,140,280, mainTexture,0,0,0.13671875f,0.546875f,1,1,1,1);
		}else if(dooor_cnt < 4){
			GraphicUtil.drawTexture(gl,320,428,140,280, mainTexture,0.14160156f,0,0.13671875f,0.546875f,1,1,1,1);
		}else if(dooor_cnt < 6){
			GraphicUtil.drawTexture(gl,320,428,140,280, mainTexture,0.28320312f,0,0.13671875f,0.546875f,1,1,1,1);
		}else if(dooor_cnt < 8){
			GraphicUtil.drawTexture(gl,320,428,140,280, mainTexture,0.4248047f,0,0.13671875f,0.546875f,1,1,1,1);
		}

		//扉のカバー
		GraphicUtil.drawTexture(gl,120,440,240,360, mainTexture,0.56640625f,0,0.234375f,0.703125f,1,1,1,1);
		GraphicUtil.drawTexture_REF(gl,520,440,240,360, mainTexture,0.56640625f,0,0.234375f,0.703125f,1,1,1,1);

		//トビラ上部分
		for(int i =0 ; i<8 ; i++){
			// Tile i sits at x = 180 + 40i, so the eight tiles span x 180 to 460.
			GraphicUtil.drawTexture(gl,180+(40*i),200,40,40, tobira_ue,0,0,0.15625f,0.625f,1,1,1,1);//壊されていない部分
			if(dooor_cnt > i){
				// The broken overlay covers tiles 0 to dooor_cnt-1; with a dooor_cnt of 3, tiles
				// 0, 1 and 2 show as broken.
				GraphicUtil.drawTexture(gl,180+(40*i),200,40,40, tobira_ue,0.17578125f,0,0.15625f,0.625f,1,1,1,1);	//壊された部分
			}
		}

		//▼パーティクルエフェクト
		if(opendoor == 1 && particle_state == 0){
			int i;
			float movex;
			float movey;
			float size;
			for(i=0;i<60;i++){
				// movex falls in [-10, 10), movey in [-20, 20) and size in [5, 65).
				movex = (rand.nextFloat()-0.5f)*20.0f;//x軸方向に移動できる範囲（だいたい）
				movey = (rand.nextFloat()-0.5f)*40.0f;//y軸方向に移動できる範囲（だいたい）
				size = 5.0f + rand.nextFloat()*60.0f;//パーティクルのサイズ（最小サイズ+最大サイズの乱数）
				mParticleSystem.add(320, 428, size, movex,movey, rand.nextFloat()*1.0f);//パラメータ（パーティクル射出位置x,y, Size, 移動方向x,y, 1フレームの回転量(乱数で設定)
			}
			// The burst fires only again after something resets particle_state to 0.
			particle_state = 1;
		}
		mParticleSystem.update();
		// Destination factor ONE adds the particle colours together, so overlapping particles
		// brighten towards white.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);//中心部分が白くなる
		mParticleSystem.draw(gl, mParticleTexture);
		//▲パーティクルエフェクト


		//アイテムBG
		//▼透過部分
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//▲透過部分

		GraphicUtil.drawTexture(gl,320,840,640,240, itembgTexture,0,0,0.625f,0.9375f,1,1,1,1);
		GraphicUtil.drawTexture(gl,320,840,640,240, itembgTexture,0,0,0.625f,0.9375f,1,1,1,1);
		// Unlike Stage01R, the item count passed here is fixed at 2 rather than read from storage.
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
		// Uses the letterbox rectangle from onSurfaceChanged, with y running downward over 0 to
		// 960.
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
		Resources res = stage02.getResources();
		// Frees all seven old names, including the particle texture, before loading new ones.
		gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, tobira_ue, mParticleTexture}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg1);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage02);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
		mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle_break);
	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
	//▲サーフェイス操作系
}
