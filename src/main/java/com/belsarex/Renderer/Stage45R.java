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

public class Stage45R implements GLSurfaceView.Renderer {

	private Context Stage45;
	/**
	 * Set to 1 after every completed frame in onDrawFrame; nothing in this class sets it back to
	 * 0.
	 */
	public int loaded = 0;
	
	public int opendoor = 0; //ドアの状態
	
	private FPSClass fps;	//fpsの計算
	
	public int selectitem = 0; //選択されたアイテム
	public int item5 = 1; //体力回復咀のアイテム所志
	public int item12 = 1; //ひもをアイテムにたもっているか
	
	
	//半透明のクリア
	public int right_pic_tap = 0;
	public int left_pic_tap = 0;
	
	/**
	 * Four switch centres, 100 apart along x at y 658; renderMain adds sw_box_pos to each y so the
	 * switches slide with the translucent box.
	 */
	public float[][] sw_pos = { { 170.0f,658.0f },{ 270.0f,658.0f },{ 370.0f,658.0f },{ 470.0f,658.0f }, }; //スイッチの座標
	/**
	 * One value per entry of sw_pos; values 0 to 5 each pick a sprite in renderMain, and any other
	 * value draws nothing for that switch.
	 */
	public int[] sw_cnt = { 0,0,0,0 }; //スイッチの状態

	/**
	 * Vertical offset shared by the box and the switches; it starts 120 away from their resting
	 * place and only shrinks while sw_box_state is 1.
	 */
	public float sw_box_pos = 120.0f;
	/**
	 * Alpha passed to drawTexture_alpha for the box and all four switches, so they always fade
	 * together.
	 */
	public float sw_box_alfa = 1.0f;
	/**
	 * Only the value 1 moves the box; renderMain changes it to 2 once the offset reaches 0.
	 */
	public float sw_box_state = 0;
	
	/**
	 * Only checked while stage_state is 1, where the value 1 adds an extra sprite to the close-up.
	 */
	public int robo_state = 0; //ロボットの動作状態
	
	//ステージ状態
	public int stage_state = 0; //0:通常 1:右のパズル 2:左のパズル
	
	/**
	 * コンストラクタ
	**/
	public Stage45R(Context context) {
		
		// Kept for the XMLManager reads on every frame and for getResources when textures are
		// reloaded.
		Stage45 = context;
		

		fps = new FPSClass(10);
	}

    /**
     * Called only from onDrawFrame after the projection is set, so every coordinate here is in the
     * 640x960 space with y growing downward.
     */
    public void renderMain(GL10 gl){
   
    	//-------------------------アイテムの所持状況確認
    	selectitem = XMLManager.read_xml("item", "selectitem", Stage45);
    	// Read on every frame rather than once, so a new value stored under these keys shows on
    	// the next frame.
    	item5 = XMLManager.read_xml("item", "item5", Stage45);
    	item12 = XMLManager.read_xml("item", "item12", Stage45);
    	//--------------------------------------------
    	
    	//fps計算
    	fps.calcFPS();
    	
    	//動作処理
    	if(sw_box_state==1){
    		// At 5 per frame from 120 the offset is exactly 0 after 24 frames, which is not below
    		// zero, so state 2 is set on the 25th frame, when the value is -5 and gets clamped
    		// back to 0.
    		sw_box_pos = sw_box_pos - 5.0f;
    		
    		if(sw_box_pos<0.0f){
    			sw_box_pos = 0.0f;
    			sw_box_state = 2;
    		}
    	}
    	
    	/*背景の描画 */   
    	
        //透化設定用コード
      	gl.glEnable(GL10.GL_BLEND);	
    	// Source colours are added without scaling by their alpha, and the destination is scaled
    	// by one minus source alpha; this mode holds for every layer up to the item bar.
    	gl.glBlendFunc(GL10.GL_ONE , GL10.GL_ONE_MINUS_SRC_ALPHA);
    	
    	//再生画像の描画	   
        GraphicUtil.drawTexture(gl, 320, 360, 160, 210*2, mBgTexture,0.62988281f, 0.0f, 0.15625f, 0.41015625f, 1f, 1f, 1f, 1f); //背景
        
        // The closed door is drawn before the full background, so the background covers it
        // wherever the background is opaque; the open door is drawn after the background instead.
        if(opendoor==0){
        	GraphicUtil.drawTexture(gl, 320, 428, 140, 140*2, mainTexture,0.0f, 0.0f, 0.068359375f, 0.27343750f, 1f, 1f, 1f, 1f); //ドア
        }
        
        GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture,0.0f, 0.0f, 0.625f, 0.703125f, 1f, 1f, 1f, 1f); //背景               
        
        if(opendoor!=0){
        	GraphicUtil.drawTexture(gl, 320-94, 436, 80, 160*2, mainTexture,0.0f, 0.27832031f, 0.0390625f, 0.3125f, 1f, 1f, 1f, 1f); //開いたドア
        }
        
        /*パズルに使うオブジェクトの描画*/
        
        //机の上
        GraphicUtil.drawTexture(gl, 320, 470, 640, 170*2, mainTexture,0.30761719f, 0.0f, 0.3125f, 0.33203125f, 1f, 1f, 1f, 1f);
        
        //パネル
        GraphicUtil.drawTexture(gl, 320, 200, 180, 50*2, mainTexture,0.07080078f, 0.14160156f, 0.087890625f, 0.09765625f, 1f, 1f, 1f, 1f);
        
        //半透明のボックス
        GraphicUtil.drawTexture_alpha(gl, 320, 650+sw_box_pos, 468, 70*2, mainTexture,0.07080078f, 0.0f, 0.22851562f, 0.13671875f, sw_box_alfa);
        
        //スイッチ3
        for(int i = 0; i < 4; i++){
        	// Every state draws at the same position, size and alpha; only the texture coordinates
        	// differ.
        	switch(sw_cnt[i]){
        	case 0: GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1]+sw_box_pos, 50*2, 50*2, mainTexture,0.16113281f, 0.14160156f, 0.048828125f, 0.09765625f, sw_box_alfa); break;
        	case 1:  GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1]+sw_box_pos, 50*2, 50*2, mainTexture,0.21240234f, 0.14160156f, 0.048828125f, 0.09765625f, sw_box_alfa); break;
        	case 2:  GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1]+sw_box_pos, 50*2, 50*2, mainTexture,0.00000000f, 0.8105469f, 0.048828125f, 0.09765625f, sw_box_alfa); break;
        	case 3:  GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1]+sw_box_pos, 50*2, 50*2, mainTexture,0.05126953f, 0.8105469f, 0.048828125f, 0.09765625f, sw_box_alfa); break;
        	case 4:  GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1]+sw_box_pos, 50*2, 50*2, mainTexture,0.10253906f, 0.8105469f, 0.048828125f, 0.09765625f, sw_box_alfa); break;
        	case 5:  GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1]+sw_box_pos, 50*2, 50*2, mainTexture,0.15380860f, 0.8105469f, 0.048828125f, 0.09765625f, sw_box_alfa); break;
        	}
        	
        }
        
         
        /*左にパズルがある状態*/
        
        if(stage_state == 2){
        	//一緒に落ちているヒモ
            GraphicUtil.drawTexture(gl, 320, 360,  270*2, 270*2, mainTexture,0.041503906f, 0.27832031f, 0.26367188f, 0.52734375f, 1f, 1f, 1f, 1f);
        	
            // Drawn after the image beneath it so this frame sits on top, and the back button
            // follows so it stays above the frame.
            GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture,0.0f, 0.0f, 0.625f, 0.703125f, 1f, 1f, 1f, 1f); //背景
            
            //元に戻るボタン
            GraphicUtil.drawTexture(gl, 320, 670, 100*2, 50*2, kakudaibgTexture,0.62988281f, 0.0f, 0.1953125f, 0.09765625f, 1f, 1f, 1f, 1f);
        }
        
        /*機械が動いたとき*/
        if(stage_state == 1){
        	   //机の上
            GraphicUtil.drawTexture(gl, 320, 360,  270*2, 270*2, mainTexture,0.30761719f, 0.33691406f, 0.26367188f, 0.52734375f, 1f, 1f, 1f, 1f);
            //ただのサルに見えなくもない
            if(robo_state==1){
            	GraphicUtil.drawTexture(gl, 320, 360,  180*2, 250*2, mainTexture,0.57373047f, 0.33691406f, 0.17578125f, 0.48828125f, 1f, 1f, 1f, 1f);
            }
            
            GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture,0.0f, 0.0f, 0.625f, 0.703125f, 1f, 1f, 1f, 1f); //背景
            
            //元に戻るボタン
            GraphicUtil.drawTexture(gl, 320, 670, 100*2, 50*2, kakudaibgTexture,0.62988281f, 0.0f, 0.1953125f, 0.09765625f, 1f, 1f, 1f, 1f);
        }
         
       
        
        //半透明設定用コード元に戻す
        gl.glBlendFunc(GL10.GL_SRC_ALPHA , GL10.GL_ONE_MINUS_SRC_ALPHA);

      
       //アイテム画面
        GraphicUtil.drawTexture(gl, 320, 840, 640, 120*2, itembgTexture,0.0f, 0.0f, 0.625f, 0.9375f, 1f, 1f, 1f, 1f);       
       
        //アイテム表示
       GraphicUtil.item_display(12, item12, selectitem, itemALLTexture, gl);
       
      //永遠に見れるアイテム
       GraphicUtil.item_display(2, 2, selectitem, itemALLTexture, gl);
       // Items 2, 11 and 4 get a constant state of 2 instead of a value read from storage.
       GraphicUtil.item_display(11, 2, selectitem, itemALLTexture, gl);
       GraphicUtil.item_display(4, 2, selectitem, itemALLTexture, gl);
       
       //アイテム5
       GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);
       
       // Drawn last under the second blend mode, right before blending is switched off for the
       // rest of the frame.
       GraphicUtil.drawTexture(gl, 320, 910,  340, 18*2, mCopyrightTexture,0.0f, 0.0f, 0.66406250f, 0.56250000f, 1f, 1f, 1f, 1f);
      
       //透化設定用コード終了
		gl.glDisable(GL10.GL_BLEND);
 
		
    }

    /**
     * 	画面更新処理
     */
    public void onDrawFrame(GL10 gl) {
        /*
         * 	ゲーム画面の座標とテクセル座標設定
         */
    	gl.glViewport(Global.mOffsetX, Global.mOffsetY,  Global.mWidth, Global.mHeight);
 
        //設定の初期化
        gl.glMatrixMode(GL10.GL_PROJECTION);
        // glOrthof multiplies the current matrix, so without this reset the projection would
        // compound on every frame.
        gl.glLoadIdentity();
      //上下逆向きの座標設定
        gl.glOrthof   (0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);//座標設定
        
  
        // Resetting the model-view matrix keeps transforms from one frame out of the next.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
 
        // Only the colour buffer is cleared, because nothing here uses depth.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
 
        renderMain(gl);
        // Both flags are set after every frame, not only the first one.
        loaded = 1;
        Global.loading = 0;
    }
 
    /*
     * 	ゲームコンストラクタ
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
		        
        /*
         * 	各ポリゴン・デバイス間の比率
         */
        int mWidth = 0;
        int mHeight = 0;
        // Grows a 2:3 rectangle, the shape of the 640x960 layout, until it reaches either the
        // width or the height. For a 1080x1920 surface it stops at 1080x1620, so the vertical
        // offset is 150. A zero-sized surface leaves both at 0. With an odd width the rectangle
        // stops one pixel short of the width, and the offset then truncates to 0.
        for(; mWidth+2<=width&&mHeight+3<=height; mWidth+=2, mHeight+=3) {
        }
        // onDrawFrame passes these four globals to glViewport, so this must run before the first
        // frame; GLSurfaceView calls onSurfaceChanged before onDrawFrame.
        Global.mWidth = mWidth;
        Global.mHeight = mHeight;
        Global.mOffsetX = (width-mWidth)/2;
        Global.mOffsetY = (height-mHeight)/2;
    	Global.gl = gl;
        // Textures are rebuilt on every size change, not only when the surface is first created.
        loadTextures(gl);
        
        
    }
 
    /*
     * 	テクスチャ読み込み
     */
    private void loadTextures(GL10 gl) {
        final Resources res = Stage45.getResources();
        // Frees the seven old handles before loading new ones; on the first call they are all
        // still 0, which glDeleteTextures ignores.
        gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);


        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg5);
        mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage45);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
        
        //拡大画像
        kakudaibgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.kakudai_set);
        
        //透過アクティビティのドア
        tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
        
        
    }
 
    /*
     * 	開始時初期化
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
 
        // The only GL state set at creation; the viewport and textures wait for onSurfaceChanged.
        gl.glShadeModel(GL10.GL_FLAT);
 
    }
    
    //テクスチャ変数
  	private int mBgTexture; //背景
  	/**
  	 * Texture handles stay 0 until the first onSurfaceChanged and are replaced with new names each
  	 * time it runs.
  	 */
  	private int mainTexture; //メイン
  	private int itembgTexture; //アイテム背景
  	private int itemALLTexture; //アイテム
  	private int mCopyrightTexture; //copyright
  	
  //透過アクティビティ用
  private int tobira_ue;	

  	/**
  	 * Sheet that holds the close-up frame and the back button drawn over each close-up view.
  	 */
  	private int kakudaibgTexture;
}
