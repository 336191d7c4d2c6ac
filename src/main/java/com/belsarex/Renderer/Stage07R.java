/*
 * Draws one game screen with OpenGL ES 1.x in a fixed 640x960 coordinate space, fitted into the
 * largest 2:3 area the surface allows. onSurfaceChanged sizes that area into Global and reloads
 * every texture, and onDrawFrame rebuilds the projection each frame and calls renderMain.
 * renderMain reads the item state from XMLManager, then advances two per-frame state machines: a
 * pillar that slides between x 280 and 360, and a light that fades in, holds and fades out. It
 * then paints the layers back to front. Neither machine moves until something outside these
 * methods puts device_state or light_alpha_state into a nonzero state.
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

/**
 * Each instance holds its own texture names, which are valid only in the GL context that
 * loadTextures ran in.
 */
public class Stage07R implements GLSurfaceView.Renderer{
	                              // テクスチャ
	private int mainTexture;      // 汎用
	/**
	 * Two draws share this texture: its left 160x420 region is the backdrop behind the door, and
	 * the region starting at 165/1024 is the 640x720 frame laid over it.
	 */
	private int mBgTexture;
	private int itembgTexture;    // アイテムUIの背景
    private int itemALLTexture;   // アイテムテクスチャ
    private int mCopyrightTexture; //copyright
    

    // フラグ類
    public int loaded = 0;
	/**
	 * 0 draws the closed door and 1 draws the opened side panel; any other value draws neither.
	 */
	public int opendoor = 0; //0:closed, 1:opened
	public int selectitem = 0; //１ならアイテムが選択されている状態
	public int item2 = 1;
	/**
	 * In states 1-7 device_move shifts the lower pillar every frame, leftward in odd states and
	 * rightward in even ones.
	 */
	public int device_state = 0; //0:停止, 1-7:移動中
	/**
	 * Horizontal centre of the lower pillar in 640-wide screen units; state 7 returns it to 320.
	 */
	public float device_x = 320;
	/**
	 * Opacity of the light overlay, held within 0..1 by light_alpha_change.
	 */
	public float light_alpha = 0;
	public int light_alpha_state = 0;  //1:フェードイン, 2:点灯キープ, 3:フェードアウト
	/**
	 * One entry per switch, left then right. Each entry is a row index into sw_color, so values
	 * must stay 0-5 or renderMain throws ArrayIndexOutOfBoundsException.
	 */
	public int[] switch_num = {0, 0};
	/**
	 * Each row holds the three colour values that drawTexture gets for a switch drawn in that
	 * colour.
	 */
	public float[][] sw_color = {{1, 1, 1}, {1, 0.2f, 0.2f}, {0.2f, 0.8f, 0}, {0.3f, 0.3f, 0.3f}, {1, 0.8f, 0}, {0, 0.4f, 1}};  //WHITE,RED,GREEN,BLACK,ORANGE,BLUE
	
	/**
	 * Counts the frames spent in the hold state; it is reset only when the hold ends.
	 */
	private int light_alpha_cnt = 0;
	
	   private FPSClass fps;    //FPS管理クラス

       private Context Stage07; //GameActivityのコンテキスト
       
       public Stage07R(Context main) {
              Stage07 = main;
              fps = new FPSClass(10);  //FPS値の平均化回数をセット
       }
       
       /**
        * Runs once per frame from onDrawFrame after the projection is set. State advances before
        * drawing, so each frame shows the updated pillar and light. The lower rail is drawn twice
        * with the pillar between the two layers, so the pillar appears to sit inside the rail.
        */
       public void renderMain(GL10 gl) {
    	    //アイテム系をセット
    	   selectitem = XMLManager.read_xml("item", "selectitem", Stage07);
    	   // Both item values are re-read from the store every frame, so a value written there
    	   // shows on the next frame.
    	   item2 = XMLManager.read_xml("item", "item2", Stage07);
    	   
    	    //可変変数の処理
    	   device_move();
    	   light_alpha_change();
    	   
           // 描画
    	   gl.glEnable(GL10.GL_BLEND); //アルファブレンディング有効化
           // This pair is premultiplied-alpha blending: the source colour is added unscaled and
           // the destination is dimmed by the source alpha.
           gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);  //デフォルト透過設定
           
           //背景
           GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0, 0, 160.0f/1024.0f, 420.0f/1024.0f, 1, 1, 1, 1);
           //戸
           if(opendoor == 0){
        	   // The door is drawn before the frame, so the frame covers the door's edges.
        	   GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0, 0, 140.0f/1024.0f, 280.0f/1024.0f, 1, 1, 1, 1);
           }
           
           
           //枠
           GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 165.0f/1024.0f, 0, 640.0f/1024.0f, 720.0f/1024.0f, 1, 1, 1, 1);
           
           // 指定機械部：上
           GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mainTexture, 245.0f/1024.0f, 0, 640.0f/1024.0f, 100.0f/1024.0f, 1, 1, 1, 1);
           
           //照明
           GraphicUtil.drawTexture_alpha(gl, 320, 180, 640, 360, mainTexture, 125.0f/1024.0f, 370.0f/1024.0f, 640.0f/1024.0f, 360.0f/1024.0f, light_alpha);
           
           //指定機械部横の開閉扉
           if(opendoor == 1){
              // The panel is drawn after the light overlay, so the overlay does not paint over the
              // part where they overlap.
              GraphicUtil.drawTexture(gl, 228, 437, 80, 320, mainTexture, 0, 285.0f/1024.0f, 80.0f/1024.0f, 320.0f/1024.0f, 1, 1, 1, 1);
           }
           
           //スイッチ下地
           GraphicUtil.drawTexture(gl, 126, 400, 120, 120, mainTexture, 0, 610.0f/1024.0f, 120.0f/1024.0f, 120.0f/1024.0f, 1, 1, 1, 1);
           //スイッチ
           GraphicUtil.drawTexture(gl, 126, 400, 120, 120, mainTexture, 0, 735.0f/1024.0f, 120.0f/1024.0f, 120.0f/1024.0f, sw_color[ switch_num[0] ][0], sw_color[ switch_num[0] ][1], sw_color[ switch_num[0] ][2], 1);
           
           //スイッチ下地
           GraphicUtil.drawTexture(gl, 514, 400, 120, 120, mainTexture, 0, 610.0f/1024.0f, 120.0f/1024.0f, 120.0f/1024.0f, 1, 1, 1, 1);
           //スイッチ
           GraphicUtil.drawTexture(gl, 514, 400, 120, 120, mainTexture, 0, 735.0f/1024.0f, 120.0f/1024.0f, 120.0f/1024.0f, sw_color[ switch_num[1] ][0], sw_color[ switch_num[1] ][1], sw_color[ switch_num[1] ][2], 1);
           
           // 指定機械部：下レール
           GraphicUtil.drawTexture(gl, 320, 690, 240, 60, mainTexture, 0, 860.0f/1024.0f, 240.0f/1024.0f, 60.0f/1024.0f, 1, 1, 1, 1);
           // 指定機械部：下支柱
           GraphicUtil.drawTexture(gl, device_x, 656, 60, 80, mainTexture, 85.0f/1024.0f, 285.0f/1024.0f, 60.0f/1024.0f, 80.0f/1024.0f, 1, 1, 1, 1);
           
           // 指定機械部：下レール(上)
           GraphicUtil.drawTexture(gl, 320, 690, 240, 60, mainTexture, 0, 925.0f/1024.0f, 240.0f/1024.0f, 60.0f/1024.0f, 1, 1, 1, 1);
           
           //==================================================================================================
           //IMAGE END=========================================================================================
           //==================================================================================================   
           
           //アイテムスペースの描画
           gl.glEnable(GL10.GL_BLEND); //アルファブレンディング有効化
           gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); //カラー・アルファのブレンド              
           
           GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0, 0, 640.0f/1024.0f, 960.0f/1024.0f, 1, 1, 1, 1);
           
           // Slots 1 and 3 always pass 2, while slot 2 passes item2 from the store; all three get
           // the same selectitem.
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
       
       /**
        * glOrthof(0, 640, 960, 0) puts the origin at the top-left with y growing downward. Every
        * coordinate in renderMain is therefore in 640x960 units, placed inside the area that
        * Global describes.
        */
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
           // Both flags are written after renderMain returns, so they mark that at least one full
           // frame has been drawn.
           Global.loading = 0;
       }
       
       /**
        * GLSurfaceView calls this after creation and again on every size change, which is why
        * loadTextures deletes the old names before loading.
        */
       @Override
       public void onSurfaceChanged(GL10 gl, int mWidth, int mHeight) {
       	   //native屏のサイズを読み取って最適な描画範囲を計算する
       	   int surfaceW = 0;
       	   int surfaceH = 0;

           // This grows a 2:3 rectangle, matching 640x960, until either side reaches the screen.
           // For 1080x1920 it stops at 1080x1620, giving mOffsetY = (1920-1620)/2 = 150. A step is
           // taken only while it still fits, so the rectangle never passes the screen.
           while( surfaceW + 2 <= mWidth && surfaceH + 3 <= mHeight ){
               surfaceW += 2;
               surfaceH += 3;
           }
           // onDrawFrame reads these Global values, so whichever renderer handled the last surface
           // change sets the area for all of them.
           Global.mWidth = surfaceW;
           Global.mHeight = surfaceH;

           // The integer halving centres the area, and any odd leftover pixel goes to the far
           // side. For example, a 1081-wide screen gives surfaceW 1080 and mOffsetX 0.
           Global.mOffsetX = (mWidth-surfaceW)/2;
           Global.mOffsetY = (mHeight-surfaceH)/2;
       	   
           //コンテキストをセット
           Global.gl = gl;
           //テクスチャロード
           loadTextures(gl);
       }
       
       private void loadTextures(GL10 gl) {
           Resources res = Stage07.getResources(); 
           // The old names are freed first so that repeated surface changes do not keep the
           // previous textures allocated. On the first call all five are 0, which glDeleteTextures
           // ignores.
           gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
           //background
           mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg1);
           // メイン背景
           mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage07);
           // アイテム背景
           itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
           // アイテムテクスチャ
           itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
           // copyright
           mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
       }
       
       /**
        * Only the shading mode is set here; textures are loaded later, in onSurfaceChanged.
        */
       @Override
       public void onSurfaceCreated(GL10 gl, EGLConfig config) {
           // フラットシェーディング
           gl.glShadeModel(GL10.GL_FLAT);
       }
       
       //デバイスを移動させる
       public void device_move(){
    	   // The pillar moves 7 units per frame. From 320, state 1 reaches 278 after 6 frames and
    	   // is clamped to 280. State 2 then needs 12 frames to reach 364, which is clamped to
    	   // 360.
    	   float move_sp = 7;
    	   float move_max = 360;
    	   float move_min = 280;
    	   
    	   // States 1-6 each run one leg between the limits. Each overshoot is clamped, so the
    	   // next leg always starts exactly at a limit.
    	   if(device_state == 1){  //左移動
    		   device_x -= move_sp;
    		   if(device_x < move_min){
    			   device_x = move_min;
    			   device_state = 2;
    		   }
    	   }else if(device_state == 2){  //右移動
    		   device_x += move_sp;
    		   if(device_x > move_max){
    			   device_x = move_max;
    			   device_state = 3;
    		   }
    	   }else if(device_state == 3){  //左移動
    		   device_x -= move_sp;
    		   if(device_x < move_min){
    			   device_x = move_min;
    			   device_state = 4;
    		   }
    	   }else if(device_state == 4){  //右移動
    		   device_x += move_sp;
    		   if(device_x > move_max){
    			   device_x = move_max;
    			   device_state = 5;
    		   }
    	   }else if(device_state == 5){  //左移動
    		   device_x -= move_sp;
    		   if(device_x < move_min){
    			   device_x = move_min;
    			   device_state = 6;
    		   }
    	   }else if(device_state == 6){  //右移動
    		   device_x += move_sp;
    		   if(device_x > move_max){
    			   device_x = move_max;
    			   device_state = 7;
    		   }
    	   }else if(device_state == 7){  //左移動
    		   // State 7 stops at 320 rather than move_min, so the sweep ends where it began. From
    		   // 360 it goes 353, 346 ... 325, then 318 is clamped to 320 and state 0 halts
    		   // movement.
    		   device_x -= move_sp;
    		   if(device_x < 320){
    			   device_x = 320;
    			   device_state = 0;
    		   }
    	   }
       }
       
       /**
        * Timing is counted in frames, so the fade speed follows the frame rate.
        */
       public void light_alpha_change(){
    	   if(light_alpha_state == 1){ //1:フェードイン
    		   // At 0.05 per frame the light reaches full in about 20 frames. Overshoot is clamped
    		   // in the same frame, so 1 is the largest value ever drawn.
    		   light_alpha += 0.05f;
    		   if(light_alpha > 1){
    			   light_alpha_state = 2; //照明ON
    			   light_alpha = 1;
    		   }
    	   }else if(light_alpha_state == 2){ //2:点灯キープ
    		   light_alpha_cnt++;
    		   // The strict > 80 test makes the light hold at full for 81 frames before it starts
    		   // to fade.
    		   if(light_alpha_cnt > 80){
    			   light_alpha_cnt = 0;
    			   light_alpha_state = 3; //消灯開始
    		   }
    	   }else if(light_alpha_state == 3){  //3:フェードアウト
    		   light_alpha -= 0.05f;
    		   // Clamping to 0 and returning to state 0 ends the cycle; nothing in this class
    		   // starts it again.
    		   if(light_alpha < 0){
    			   light_alpha_state = 0; //照明OFF
    			   light_alpha = 0;
    		   }
    	   }
       }
}
