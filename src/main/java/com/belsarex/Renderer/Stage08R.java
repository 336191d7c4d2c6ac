/*
 * Draws a 640x960 screen in which five slimes hop above a tray, with the same letterbox,
 * projection and texture reload as the other renderer. slime_move gives each slime in state 1 a
 * jump with constant deceleration until it lands back at y 640, and it fades the slime's shadow by
 * the square of its speed. When all five are airborne at once, the lid overlay appears and a sound
 * plays. A second sound plays and the overlay goes away as soon as any slime is down, unless
 * opendoor is 1.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Assets;
import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage08R implements GLSurfaceView.Renderer{
	                              // テクスチャ
	private int mainTexture;      // 汎用
	private int mBgTexture;
	private int itembgTexture;    // アイテムUIの背景
    private int itemALLTexture;   // アイテムテクスチャ
    private int mCopyrightTexture; //copyright
    /**
     * A separate texture for the lid; the plain lid and the unlocked overlay come from two regions
     * of it.
     */
    private int tobira_ue;

    // フラグ類
    public int loaded = 0;
	public int opendoor = 0; //0:closed, 1:opened
	public int selectitem = 0; //１ならアイテムが選択されている状態
	public int item2 = 1;
	/**
	 * Static, so all instances share these x positions; only y changes during a jump.
	 */
	public static float[] slime_pos_x = {92, 208, 320, 432, 544};
	/**
	 * 640 is the resting height; slime_move puts each slime back here when it lands.
	 */
	public float[] slime_pos_y = {640, 640, 640, 640, 640};
	/**
	 * Shadow opacity, recomputed from slime_dx on every airborne frame: 1 at landing and close to
	 * 0 at the top of the jump.
	 */
	public float[] slime_shadow_alpha = {1, 1, 1, 1, 1};
	/**
	 * 1 means airborne. slime_move only ever sets an entry back to 0, on landing.
	 */
	public int[] slime_state = {0, 0, 0, 0, 0};
	/**
	 * Upward speed per frame. 14 is the launch speed, and the value goes negative while the slime
	 * falls.
	 */
	public float[] slime_dx = {14, 14, 14, 14, 14};
	/**
	 * Set to 1 while all five slimes are airborne; it stays 1 once opendoor is 1.
	 */
	public int lock_state = 0;

       private Context Stage08; //GameActivityのコンテキスト
       
       public Stage08R(Context main) {
              Stage08 = main;
       }
       
       /**
        * Each shadow is drawn at fixed y 640 while its body uses slime_pos_y, so the body rises
        * away from its shadow.
        */
       public void renderMain(GL10 gl) {
    	    //アイテム系をセット
    	   selectitem = XMLManager.read_xml("item", "selectitem", Stage08);
    	   item2 = XMLManager.read_xml("item", "item2", Stage08);
    	   
    	    //可変変数の処理
    	   slime_move();
    	   
           // 描画
    	   gl.glEnable(GL10.GL_BLEND); //アルファブレンディング有効化
           gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);  //デフォルト透過設定
           
           //背景
           GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0, 0, 160.0f/1024.0f, 420.0f/1024.0f, 1, 1, 1, 1);
           //戸
           if(opendoor == 0){
        	   GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0, 0, 140.0f/1024.0f, 560.0f/1024.0f, 1, 1, 1, 1);
           }
           
           //枠
           GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 165.0f/1024.0f, 0, 640.0f/1024.0f, 720.0f/1024.0f, 1, 1, 1, 1);
           
           //指定機械部横の開閉扉
           if(opendoor == 1){
              GraphicUtil.drawTexture(gl, 228, 437, 80, 320, mainTexture, 145.0f/1024.0f, 0, 80.0f/1024.0f, 640.0f/1024.0f, 1, 1, 1, 1);
           }
           
           // 指定機械部：上
           GraphicUtil.drawTexture(gl, 320, 178, 240, 80, mainTexture, 0, 650.0f/1024.0f, 240.0f/1024.0f, 160.0f/1024.0f, 1, 1, 1, 1);
           
           //フタの描画
           GraphicUtil.drawTexture(gl, 320, 260, 100, 20, tobira_ue, 360.0f/1024.0f, 0, 400.0f/1024.0f, 320.0f/1024.0f, 1, 1, 1, 1);
           // The unlocked overlay is drawn over the plain lid at the same spot, only while
           // lock_state is 1.
           if(lock_state == 1){
        	   GraphicUtil.drawTexture(gl, 320, 260, 100, 20, tobira_ue, 360.0f/1024.0f, 400.0f/1024.0f, 400.0f/1024.0f, 320.0f/1024.0f, 1, 1, 1, 1);
           }
           
           //スライムの受け皿
           GraphicUtil.drawTexture(gl, 320, 650, 600, 60, mainTexture, 0, 820.0f/1024.0f, 600.0f/1024.0f, 120.0f/1024.0f, 1, 1, 1, 1);
           
           //スライムの描画
           for(int i=0; i<5; i++){
        	   //スライムの影
        	   GraphicUtil.drawTexture_alpha(gl, slime_pos_x[i], 640, 112, 120, mainTexture, 230.0f/1024.0f, 0, 112.0f/1024.0f, 240.0f/1024.0f, slime_shadow_alpha[i]);
        	   //スライムの本体
        	   GraphicUtil.drawTexture(gl, slime_pos_x[i], slime_pos_y[i], 112, 120, mainTexture, 230.0f/1024.0f, 250.0f/1024.0f, 112.0f/1024.0f, 240.0f/1024.0f, 1, 1, 1, 1);
           }

           //==================================================================================================
           //IMAGE END=========================================================================================
           //==================================================================================================   
           
           //アイテムスペースの描画
           gl.glEnable(GL10.GL_BLEND); //アルファブレンディング有効化
           gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); //カラー・アルファのブレンド              
           
           GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0, 0, 640.0f/1024.0f, 960.0f/1024.0f, 1, 1, 1, 1);
           
           GraphicUtil.item_display(1, 2, selectitem, itemALLTexture, gl);
           GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
           GraphicUtil.item_display(3, 2, selectitem, itemALLTexture, gl);
           
           //copyright
           GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0, 0, 680.0f/1024.0f, 576.0f/1024.0f, 1, 1, 1, 1);
           	
           // ブレンディング終了
           gl.glDisable(GL10.GL_BLEND); //アルファブレンディング強制無効化                   
           
           //==================================================================================================
           //DRAW END=========================================================================================
           //==================================================================================================


       }
       
       @Override
       public void onDrawFrame(GL10 gl) {
           //コンテキストをセット
           gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
                                                          
           // Projection matrix の選択
           gl.glMatrixMode(GL10.GL_PROJECTION);
           // Projection matrix の初期化
           gl.glLoadIdentity();
           // 正射影モードの初期化
           gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
           // ModelView matrix の選択
           gl.glMatrixMode(GL10.GL_MODELVIEW);
           // ModelView matrix の初期化
           gl.glLoadIdentity();
           
           //他のコンテキストが影響し続けないようクリア
           gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
           // 描画
           renderMain(gl);
           //ロード終了のスタブに
           loaded = 1;
           Global.loading = 0;
       }
       
       @Override
       public void onSurfaceChanged(GL10 gl, int mWidth, int mHeight) {
       	   //native屏のサイズを読み取って最適な描画範囲を計算する
       	   int surfaceW = 0;
       	   int surfaceH = 0;

           // Worked example: a 720x1280 screen stops at 720x1080, giving mOffsetX 0 and mOffsetY
           // 100.
           while( surfaceW + 2 <= mWidth && surfaceH + 3 <= mHeight ){
               surfaceW += 2;
               surfaceH += 3;
           }
           Global.mWidth = surfaceW;
           Global.mHeight = surfaceH;

           Global.mOffsetX = (mWidth-surfaceW)/2;
           Global.mOffsetY = (mHeight-surfaceH)/2;
       	   
           //コンテキストをセット
           Global.gl = gl;
           //テクスチャロード
           loadTextures(gl);
       }
       
       private void loadTextures(GL10 gl) {
           Resources res = Stage08.getResources(); 
           // Six names are freed here, including the lid texture, before they are reloaded; zero
           // names are ignored on the first call.
           gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, tobira_ue}, 0);
           //background
           mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg1);
           // メイン背景
           mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage08);
           // アイテム背景
           itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
           // アイテムテクスチャ
           itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
           // copyright
           mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
           // フタ
           tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
       }
       
       @Override
       public void onSurfaceCreated(GL10 gl, EGLConfig config) {
           // フラットシェーディング
           gl.glShadeModel(GL10.GL_FLAT);
       }
       
       /**
        * Called once per frame before drawing, so jump length is measured in frames.
        */
       private void slime_move(){
    	   for(int i=0; i<5; i++){  //=========================================================================各スライムごとにループ
        	   if(slime_state[i] == 1){ //run
        		   // Speed drops by 0.3 before each move, so the first frame takes y to 640-13.7.
        		   // The peak comes near frame 46 at about y 320, and the slime lands around frame
        		   // 93.
        		   slime_dx[i] -= 0.3f;
        		   slime_pos_y[i] -= slime_dx[i];
        		   // The speed is reset to 14 before the shadow line, so the shadow alpha on the
        		   // landing frame is exactly 1.
        		   if(slime_pos_y[i] > 640){
        			   slime_pos_y[i] = 640;
        			   slime_state[i] = 0; //off
        			   slime_dx[i] = 14;
        		   }
        		   // For example, a speed of 7, rising or falling, gives 49/196 = 0.25.
        		   slime_shadow_alpha[i] = (slime_dx[i]*slime_dx[i]) / (14*14); //影の濃さ管理
        	   }
    	   }  //=========================================================================各スライムごとにループ
    	   
    	   //全スライムが跳ねている間はフタのロックを外す
    	   if(slime_state[0]==1 && slime_state[1]==1 && slime_state[2]==1 && slime_state[3]==1 && slime_state[4]==1){
    		   // The check runs after this frame's landings, so a slime that landed this frame
    		   // already counts as down. The sound plays only on the change from 0 to 1, not on
    		   // every frame.
    		   if(lock_state == 0){
    			   Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
    			   lock_state = 1;
    		   }
    	   }else if(lock_state == 1 && opendoor == 0){
   			   // The lock comes back only while the door is closed, so once opendoor is 1 the lid
   			   // stays unlocked.
   			   Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
   			   lock_state = 0;
    	   }
    	   
       }
}
