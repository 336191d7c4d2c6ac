/*
 * Draws a lever, floor and lock puzzle scene with OpenGL ES 1.x in a fixed 640x960 space.
 * onSurfaceChanged fits a 2:3 viewport into the surface, publishes it through Global and reloads
 * textures; onDrawFrame sets the projection and calls renderMain. On each frame renderMain reloads
 * item ownership, runs the lever state machine and the rising-floor animation, then draws the
 * scene back to front, the close-up when stage_state is 1, and the item bar. The public fields
 * hold the puzzle state, and a change to them takes effect on the next frame.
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

public class Stage46R implements GLSurfaceView.Renderer {

	private Context Stage46;
	public int loaded = 0;
	
	public int opendoor = 0; //ドアの状態
	
	private FPSClass fps;	//fpsの計算
	
	public int selectitem = 0; //選択されたアイテム
	public int item5 = 1; //体力回復咀のアイテム所志
	public int item12 = 1; //ひもをアイテムにたもっているか
	/**
	 * Refreshed on every frame; while it is 0, an extra sprite rides on the rising floor.
	 */
	public int item13 = 0; //水をアイテムにたもっているか
	
	
	//レバー状態
	public float[][] lever_pos = { { 80.0f,100.0f },{ 180.0f,100.0f },{ 460.0f,100.0f },{ 560.0f,100.0f }, }; //レバーの座標
	/**
	 * Per lever: 1 moves its y from 100 toward 150 and ends at 2; 3 moves it back toward 100 and
	 * ends at 0, but only while lock_state is 0.
	 */
	public int[] lever_state = { 0,0,0,0 }; //レバーの状態
	public int lever_reset = 0;
	
	//ヒント状態
	public int hint_state = 0; //0:ON 1:OFF
	
	//床状態
	public int yuka_state = 0;
	/**
	 * Starts at 0, so the floor layer fades in as it moves.
	 */
	public float yuka_alpha = 0.0f;
	/**
	 * Starts 50 below the floor's resting y of 630.
	 */
	public float yuka_pos_y = 680.0f; 
	
	//鍵状態
	public int lock_state = 0; //0:鍵ロック状態 3:鍵開けた状態
	
	//ステージ状態
	public int stage_state = 0; //0:通常 1:床パズル
	
	
	/**
	 * コンストラクタ
	**/
	public Stage46R(Context context) {
		
		Stage46 = context;
		

		fps = new FPSClass(10);
	}

    /**
     * Called only from onDrawFrame after the projection is set, so all coordinates here use the
     * 640x960 space with y growing downward.
     */
    public void renderMain(GL10 gl){
   
    	//-------------------------アイテムの所持状況確認
    	selectitem = XMLManager.read_xml("item", "selectitem", Stage46);
    	item5 = XMLManager.read_xml("item", "item5", Stage46);
    	item12 = XMLManager.read_xml("item", "item12", Stage46);
    	// Read on every frame like the others, so a new value stored under this key shows on the
    	// next frame.
    	item13 = XMLManager.read_xml("item", "item13", Stage46);
    	//--------------------------------------------
    	
    	//fps計算
    	fps.calcFPS();
    	
    	//***********全てのレバーが真ん中の時，状態をリセットする
    	if(lever_state[0]==2 && lever_state[1]==2 && lever_state[2]==2 && lever_state[3]==2){
    		// All four change to 3 in the same frame, and the loop below starts moving them back
    		// in that same frame if lock_state is 0.
    		lever_state[0] = 3;
    		lever_state[1] = 3;
    		lever_state[2] = 3;
    		lever_state[3] = 3;
    	}
    	
    	//***********レバーの処理
    	for(int i=0; i<4; i++){
    		// At 4 per frame from 100 the lever reaches 148 after 12 frames; on the 13th it would
    		// be 152, so it is clamped to 150 and set to 2.
    		if(lever_state[i]==1){ //レバーを引き起こす
    			lever_pos[i][1] = lever_pos[i][1]+4.0f;
    			
    			if(lever_pos[i][1]>150.0f){
    				lever_pos[i][1] = 150.0f;
    				lever_state[i] = 2;
    			}
    		}
    		
    		else if(lever_state[i]==3 && lock_state==0){ //レバーを下した時の処理
    			lever_pos[i][1] = lever_pos[i][1] - 4.0f;
    			
    			// The same step in reverse: 150 falls to 102 after 12 frames, and on the 13th the
    			// value 98 is clamped to 100 with state 0.
    			if(lever_pos[i][1]<100.0f){
    				lever_pos[i][1] = 100.0f;
    				lever_state[i] = 0;
    			}
    		}
    	}
    	
    	//**************床の処理
    	if(yuka_state==2 && yuka_pos_y!=630.0f){ //ヒモの移動
    		// The floor moves up 3 per frame from 680 and is clamped at 630 after 17 frames. Alpha
    		// rises 0.1 per frame while the floor moves and stops with it.
    		yuka_pos_y = yuka_pos_y -3.0f;
    		yuka_alpha = (float)(yuka_alpha + 0.1);
    		
    		if(yuka_pos_y <630){
    			yuka_pos_y = 630.0f;
    		}
    	}
    	
    	/*背景の描画 */   
    	
        //透化設定用コード
      	gl.glEnable(GL10.GL_BLEND);	
    	// Source colours are added without alpha scaling until the item bar, where the mode
    	// switches back.
    	gl.glBlendFunc(GL10.GL_ONE , GL10.GL_ONE_MINUS_SRC_ALPHA);
    	
    	//再生画像の描画	   
        GraphicUtil.drawTexture(gl, 320, 360, 160, 210*2, mBgTexture,0.62988281f, 0.0f, 0.15625f, 0.41015625f, 1f, 1f, 1f, 1f); //背景
        
        // The closed door goes under the full background, which covers it wherever the background
        // is opaque; the open door is drawn on top instead.
        if(opendoor==0){
        	GraphicUtil.drawTexture(gl, 320, 428, 140, 140*2, mainTexture,0.0f, 0.0f, 0.068359375f, 0.27343750f, 1f, 1f, 1f, 1f); //ドア
        }
        
        GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture,0.0f, 0.0f, 0.625f, 0.703125f, 1f, 1f, 1f, 1f); //背景               
        
        if(opendoor!=0){
        	GraphicUtil.drawTexture(gl, 320-94, 436, 80, 160*2, mainTexture,0.0f, 0.27832031f, 0.0390625f, 0.3125f, 1f, 1f, 1f, 1f); //開いたドア
        }
        
        /*パズルに使うオブジェクトの描画*/
        
        //パネル
        GraphicUtil.drawTexture(gl, 256+256, 424, 90*2, 70*2, mainTexture,0.0f, 0.59570312f, 0.087890625f, 0.13671875f, 1f, 1f, 1f, 1f);
        
        //パスワードのしるし
        if(hint_state == 0){//紙を拾う前
            // Drawn over the panel at the same place and size; any hint_state other than 0 or 1
            // leaves only the panel.
            GraphicUtil.drawTexture(gl, 256+256, 424, 90*2, 70*2, mainTexture,0.00000000f, 0.73730470f, 0.087890625f, 0.13671875f, 1f, 1f, 1f, 1f);
        }else if(hint_state == 1){ //紙を拾った後
            GraphicUtil.drawTexture(gl, 256+256, 424, 90*2, 70*2, mainTexture,0.42724609f, 0.28320312f, 0.087890625f, 0.13671875f, 1f, 1f, 1f, 1f);
        }
        
        
        //レバー
        GraphicUtil.drawTexture(gl, lever_pos[0][0], lever_pos[0][1],  50*2, 180*2, mainTexture,0.07080078f, 0.0f, 0.048828125f, 0.3515625f, 1f, 1f, 1f, 1f);
        // All four levers share one sprite and size, so only their lever_pos entries, animated
        // above, set them apart.
        GraphicUtil.drawTexture(gl, lever_pos[1][0], lever_pos[1][1],  50*2, 180*2, mainTexture,0.07080078f, 0.0f, 0.048828125f, 0.3515625f, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, lever_pos[2][0], lever_pos[2][1],  50*2, 180*2, mainTexture,0.07080078f, 0.0f, 0.048828125f, 0.3515625f, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, lever_pos[3][0], lever_pos[3][1],  50*2, 180*2, mainTexture,0.07080078f, 0.0f, 0.048828125f, 0.3515625f, 1f, 1f, 1f, 1f);
        
        //床
        if(yuka_state == 1){
        	// State 1 shows a still floor at 630; state 2 shows the fading layer at yuka_pos_y
        	// under fixed layers at 630 and 700; any other value draws no floor.
        	GraphicUtil.drawTexture(gl, 320, 630,  160*3, 70*2, mainTexture,0.35888672f, 0.0f, 0.234375f, 0.13671875f, 1f, 1f, 1f, 1f);
        }else if(yuka_state == 2){
        	GraphicUtil.drawTexture_alpha(gl, 320, yuka_pos_y,  160*3, 70*2, mainTexture,0.35888672f, 0.14160156f, 0.234375f, 0.13671875f, yuka_alpha);
        	if(item13==0){
        		// Sits 30 below the moving floor and fades with it; it is hidden once item13 is
        		// not 0.
        		GraphicUtil.drawTexture_alpha(gl, 210,  30+ yuka_pos_y,  70*2, 60*2, mainTexture,0.35644531f, 0.336914060f, 0.068359375f, 0.11718750f, yuka_alpha);
        	}
        	
        	// Drawn after the moving layers, so it covers them wherever it is opaque.
        	GraphicUtil.drawTexture(gl, 320, 630,  160*3, 70*2, mainTexture,0.5957031f, 0.0f, 0.234375f, 0.13671875f, 1f, 1f, 1f, 1f);
        	
            GraphicUtil.drawTexture(gl, 320, 700,  260*2, 20*2, mainTexture,0.0f, 0.88867190f, 0.25390625f, 0.03906250f, 1f, 1f, 1f, 1f);
        }
        
        //取っ手
        GraphicUtil.drawTexture(gl, 320, 260, 50*2, 10*2, tobira_ue,0.3515625f, 0.0f, 0.390625f, 0.3125f, 1f, 1f, 1f, 1f);
        //取っ手　鍵あり
        if(lock_state==1){
        	 // Only lock_state 1 lays this second sprite over the handle; every other value leaves
        	 // the plain handle.
        	 GraphicUtil.drawTexture(gl, 320, 260, 50*2, 10*2, tobira_ue,0.3515625f, 0.390625f, 0.390625f, 0.3125f, 1f, 1f, 1f, 1f);
        		
        }
        
        /*鍵を開けて扉の向こうを見た状態*/
        
        if(stage_state == 1){
            // The close-up image goes under the hint sprite, then the frame and the back button go
            // over both.
            GraphicUtil.drawTexture(gl, 320, 360,  270*2, 270*2, mainTexture,0.09033203f, 0.35644531f, 0.26367188f, 0.52734375f, 1f, 1f, 1f, 1f);
            
            if(hint_state == 0){ //ヒントあるとき
            	GraphicUtil.drawTexture(gl, 320, 360,  240*2, 170*2, mainTexture,0.12207031f, 0.00000000f, 0.234375f, 0.33203125f, 1f, 1f, 1f, 1f);
            }else if(hint_state == 1){ //ヒントが出ているとき
            	GraphicUtil.drawTexture(gl, 320, 360,  240*2, 170*2, mainTexture,0.35644531f, 0.45898438f, 0.234375f, 0.33203125f, 1f, 1f, 1f, 1f);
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
       //アイテム表示
       GraphicUtil.item_display(13, item13, selectitem, itemALLTexture, gl);
       
      //永遠に見れるアイテム
       GraphicUtil.item_display(11, 2, selectitem, itemALLTexture, gl);
       // Items 11 and 4 get a constant state of 2 rather than a stored value.
       GraphicUtil.item_display(4, 2, selectitem, itemALLTexture, gl);
       
       //アイテム5
       GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);
       
       // Drawn last, before blending is switched off for the rest of the frame.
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
        // Needed because glOrthof multiplies the current matrix; without this reset the projection
        // would stack up over frames.
        gl.glLoadIdentity();
      //上下逆向きの座標設定
        gl.glOrthof   (0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);//座標設定
        
  
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
 
        // Only colour is cleared, since nothing here uses depth.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
 
        renderMain(gl);
        // Set after every frame, not only the first.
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
        // Steps 2 wide and 3 tall while both fit: a 720x1280 surface gives 720x1080 with offsets 0
        // and 100, and a 1600x960 surface gives 640x960 with offsets 480 and 0.
        for(; mWidth+2<=width&&mHeight+3<=height; mWidth+=2, mHeight+=3) {
        }
        // onDrawFrame passes these globals to glViewport, which is why this has to run before the
        // first frame.
        Global.mWidth = mWidth;
        Global.mHeight = mHeight;
        Global.mOffsetX = (width-mWidth)/2;
        Global.mOffsetY = (height-mHeight)/2;
    	Global.gl = gl;
        // Textures are rebuilt on every size change.
        loadTextures(gl);
        
        
    }
 
    /*
     * 	テクスチャ読み込み
     */
    private void loadTextures(GL10 gl) {
        final Resources res = Stage46.getResources();
        // Frees the old handles first; on the first call they are all 0, which glDeleteTextures
        // ignores.
        gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);


        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg5);
        mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage46);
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
 
        // The only GL state set at creation; everything else waits for onSurfaceChanged.
        gl.glShadeModel(GL10.GL_FLAT);
 
    }
    
    //テクスチャ変数
  	private int mBgTexture; //背景
  	/**
  	 * Like the other handles, 0 until the first onSurfaceChanged and replaced each time it runs.
  	 */
  	private int mainTexture; //メイン
  	private int itembgTexture; //アイテム背景
  	private int itemALLTexture; //アイテム
  	private int mCopyrightTexture; //copyright
  	
  //透過アクティビティ用
  private int tobira_ue;	

  	/**
  	 * Sheet for the close-up frame and the back button.
  	 */
  	private int kakudaibgTexture;
}
