/*
 * Draws a four-switch stage on an OpenGL ES 1 surface. Each frame, renderMain reloads item states
 * through XMLManager and fades out any switch in state 2. It then draws the stage, the switches in
 * their normal, lit or fading look, and the door lock. When stage_state is 1 or 2, it also draws
 * an enlarged panel over everything above the item bar. Public fields hold the switch, lock and
 * panel state between frames. onSurfaceChanged must run before drawing, because it sets the 2:3
 * viewport in Global and loads the seven textures.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage22R implements GLSurfaceView.Renderer{
	
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int kakudaibgTexture;
	private int tobira_ue;
	
	public int loaded=0;	//ステージ生成の終了を外部に伝える
	
	//ステージ変数
	public int opendoor=0;	//ステージ上部の扉が開く
	
	//アイテム所持変数
	public int selectitem=0;
	public int item2=1; 	//ライター
	public int item4=1;
	public int item5=1;
	
	
	//ステージ変数
	public int stage_state=0;
	Random rand = Global.rand;
	public float[][] sw_pos={{126f,310f},{514f,310f},{126f,440f},{514f,440f}};
	public int[] sw_state={0,0,0,0};	//0:普通の状態 1:黄色　2:真っ白フェードアウト
	/**
	 * Opacity of each switch's white layer. It stays at 1 except while that switch is in state 2.
	 */
	private float[] sw_alpha={1f,1f,1f,1f};
	public int lockstate=0;
	public int heart_2=0;
	public int spade_1=0;
	
	
	private Context Stage22;
	
    public Stage22R(Context context) {
        Stage22 = context;
    }
    
    
    /**
     * Assumes the textures from loadTextures and the projection set in onDrawFrame. Item state is
     * read from storage on every frame, not cached.
     */
    public void renderMain(GL10 gl){

		//アイテム情報の読み込み
		selectitem=XMLManager.read_xml("item", "selectitem", Stage22);
		item2=XMLManager.read_xml("item", "item2", Stage22);
		item4=XMLManager.read_xml("item", "item4", Stage22);
		item5=XMLManager.read_xml("item", "item5", Stage22);



      //SW消える処理
        for(int t=0;t<4;t++){
            // A fading switch loses 0.05 alpha per frame, about twenty frames in all. Once alpha
            // drops below zero, it is reset to 1 and the switch returns to state 0, ready to fade
            // again.
            if(sw_state[t]==2){
                sw_alpha[t]-=0.05f;
                if(sw_alpha[t]<0){
                    sw_alpha[t]=1f;
                    sw_state[t]=0;
                }
            }
        }


		gl.glEnable(GL10.GL_BLEND);					//背景画像の読み込み（alpha）
		// A source factor of GL_ONE suits colours already multiplied by alpha. It applies to every
		// stage layer up to the item bar.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320f, 360f,			//背景画像の配置
				160f, 420f, mBgTexture,
				0.62988281f, 0f,
				0.15625f, 0.41015625f,
				1f,1f,1f,1f);
		

		// The closed door sits at a fixed x of 320 and is drawn before the full background, so it
		// shows only through that layer's transparent part.
		if(opendoor==0){								//ステージ上部の扉
			GraphicUtil.drawTexture(gl, 320f, 427f,	
					140f, 280f, mainTexture,
					0.73242188f, 0f,
					0.13671875f, 0.13671875f,
					1.0f,1.0f,1.0f,1.0f);
		}
		GraphicUtil.drawTexture(gl, 320f, 360f,			//背景画像の配置
				640f, 720f, mBgTexture,
				0f, 0f,
				0.625f, 0.703125f,
				1.0f,1.0f,1.0f,1.0f);	
		
	      if(opendoor==1){								//ステージ上部の開いた扉
		      GraphicUtil.drawTexture(gl, 228f, 437f,	
					80f, 320f, mainTexture,
					0.87402344f, 0f,
		    		0.078125f, 0.15625f,
					1.0f,1.0f,1.0f,1.0f);
	      }	
		
	        GraphicUtil.drawTexture(gl, 320f, 630f,			//スイッチ背景描画
                    640f, 200f, mainTexture,
                    0f, 0.061035156f,
		            0.625f, 0.09765625f,
                    1f,1f,1f,1f);
	        
	        
	        // Every switch first gets its normal layer, so the lit and white layers only need to
	        // be drawn on top of it.
	        for(int i=0;i<4;i++){									//スイッチ描画
                GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 	//スイッチ（ノーマル）
                        120f, 120f, mainTexture,
                        0f, 0f,
                        0.1171875f, 0.05859375f,
                        1f,1f,1f,1f);
                if(sw_state[i]==2) {
                    // The white layer is drawn only in state 2 and takes its alpha from sw_alpha.
                    GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1],    //スイッチ（白）用意
                            120f, 120f, mainTexture,
                            0.12207031f, 0f,
                            0.1171875f, 0.05859375f,
                            sw_alpha[i]);
                }
            }
				
	        
	        // These four layers are drawn after the loop, each only for a switch in state 1, so they
	        // cover its normal layer. Each switch has its own atlas column, 0.12207 (125/1024) apart, taken
	        // in switch order 0, 2, 1, 3.
	        if(sw_state[0]==1)
	        GraphicUtil.drawTexture(gl, sw_pos[0][0], sw_pos[0][1], 	//スイッチ（黄色）用意
                    120f, 120f, mainTexture,
                    0.24414062f, 0f,
                    0.1171875f, 0.05859375f,
                    1f,1f,1f,1f);
	        
	        if(sw_state[2]==1)
	        GraphicUtil.drawTexture(gl, sw_pos[2][0], sw_pos[2][1], 	//スイッチ（黄色）用意
		            120f, 120f, mainTexture,
		            0.36621094f, 0f,
		            0.1171875f, 0.05859375f,
		            1f,1f,1f,1f);
	        
	        if(sw_state[1]==1)
	        GraphicUtil.drawTexture(gl, sw_pos[1][0], sw_pos[1][1], 	//スイッチ（黄色）用意
		            120f, 120f, mainTexture,
		            0.48828125f, 0f,
		            0.1171875f, 0.05859375f,
		            1f,1f,1f,1f);
	        
	        if(sw_state[3]==1)
	        GraphicUtil.drawTexture(gl, sw_pos[3][0], sw_pos[3][1], 	//スイッチ（黄色）用意
		            120f, 120f, mainTexture,
		            0.61035156f, 0f,
		            0.1171875f, 0.05859375f,
		            1f,1f,1f,1f);
	        
	        GraphicUtil.drawTexture(gl, 320f, 260f,			//扉の描画
	                100f, 20f, tobira_ue,
	                0.3515625f, 0f,
	                0.390625f, 0.3125f,
	                1.0f,1.0f,1.0f,1.0f);
	        
	        // The lock is an overlay at the same spot and size as the door graphic drawn just
	        // above, shown only while lockstate is 1.
	        if(lockstate==1){
	        
		        GraphicUtil.drawTexture(gl, 320f, 260f,			//扉のロックの描画
		                100f, 20f, tobira_ue,
		                0.3515625f, 0.390625f,
		                0.390625f, 0.3125f,
		                1.0f,1.0f,1.0f,1.0f);
	        }
		
	        
	        
	      //暗号の表示	 
			if(stage_state==1){
				
				GraphicUtil.drawTexture(gl, 320f, 360f,			//大背景描画
						540f, 540f, mainTexture,
						0f, 0.16113281f,
						0.52734375f, 0.26367188f,
						1f,1f,1f,1f);
				// Extra layer shown on the state-1 panel only while spade_1 is 1. It is narrower
				// than the panel, at 420 wide.
				if(spade_1==1){
					GraphicUtil.drawTexture(gl, 320f, 360f,			//大背景描画
						420f, 540f, mainTexture,
						0.53222656f,0.16113281f,
						0.41015625f, 0.26367188f,
						1f,1f,1f,1f);
				}
				
				GraphicUtil.drawTexture(gl, 320f, 360f,			//大背景描画
						640f, 720f, kakudaibgTexture,
						0f,0f,
				        0.625f, 0.703125f,
						1f,1f,1f,1f);
				GraphicUtil.drawTexture(gl, 320f, 670f,			//大背景描画
						200f, 100f, kakudaibgTexture,
						0.62988281f,0f,
				        0.1953125f, 0.09765625f,
						1f,1f,1f,1f);
			}if(stage_state==2){
				GraphicUtil.drawTexture(gl, 320f, 360f,			//大背景描画
						540f, 540f, mainTexture,
						0f, 0.42724609f,
						0.52734375f, 0.26367188f,
						1f,1f,1f,1f);

				// Extra layer shown on the state-2 panel only while heart_2 is 1. It has the same
				// size and position as the panel.
				if(heart_2==1){
				GraphicUtil.drawTexture(gl, 320f, 360f,			//大背景描画
		                540f, 540f, mainTexture,
						0f,0.69335938f,
		                0.52734375f, 0.26367188f,
						1f,1f,1f,1f);
				
				}
				
				GraphicUtil.drawTexture(gl, 320f, 360f,			//大背景描画
						640f, 720f, kakudaibgTexture,
						0f,0f,
				        0.625f, 0.703125f,
						1f,1f,1f,1f);
				
				GraphicUtil.drawTexture(gl, 320f, 670f,			//大背景描画
						200f, 100f, kakudaibgTexture,
						0.62988281f,0f,
				        0.1953125f, 0.09765625f,
						1f,1f,1f,1f);
			}
			
			
		
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320f, 840f,			//アイテム部分の土台のみ配置
				640f, 240f, itembgTexture,
				0f, 0f,
				0.625f, 0.9375f,
				1.0f,1.0f,1.0f,1.0f);
		
		// Items 6 and 3 are passed a fixed value of 2 rather than a stored one.
		GraphicUtil.item_display(6, 2, selectitem,itemALLTexture, gl);		//ナイフの表示

		GraphicUtil.item_display(2, item2, selectitem,itemALLTexture, gl);	//ライターの表示
		
		GraphicUtil.item_display(3, 2, selectitem,itemALLTexture, gl);	//薬の表示
		
		GraphicUtil.item_display(4, item4, selectitem,itemALLTexture, gl);	//ニッパーの表示

		GraphicUtil.item_display(5, item5, selectitem,itemALLTexture, gl);	//点き袋の表示
		
		GraphicUtil.drawTexture(gl, 320f, 910f,							//コピーライトの表示
				340f, 36f, mCopyrightTexture,  
				0f, 0f,
				0.6640625f, 0.5625f,
				1.0f,1.0f,1.0f,1.0f);
		
        gl.glDisable(GL10.GL_BLEND);              // 透過処理ここまで
    }

	


	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the 2:3 rectangle from onSurfaceChanged, so the 640x960 coordinates keep their
		// shape on any screen.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY,
				Global.mWidth, Global.mHeight);	// 背景(カメラ)
	
		//射影行列の設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0f, 640f, 960f, 0f, 0.5f, -0.5f);
		
		//モデルビュー行列の設定
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		//モデル描画
		renderMain(gl);
		// Set after every frame, so once the first frame has been drawn it stays 1.
		loaded=1;
		
		//ロード終了
		Global.loading=0;
	}

	

	@Override  
	public void onSurfaceChanged(GL10 gl, int width, int height) {  
		//画面サイズの計算
		int w = 0, h = 0; 
		// Grows w and h in 2:3 steps while both fit. For 720x1280 it ends at 720x1080, which
		// centres the picture with offsets 0 and 100.
		for (; w + 2 <= width && h + 3 <= height; w += 2, h += 3); // 幅と高さの計算
		Global.mWidth  = w; 
		Global.mHeight = h; 
		Global.mOffsetX = (width  - w) / 2; 
		Global.mOffsetY = (height - h) / 2; 		// 画面サイズの設定
		
		Global.gl=gl;								//gl情報を結びつける
		
		// Textures are loaded again on every size change, deleting the previous names first.
		loadTextures(gl);
	}
	
	private void loadTextures(GL10 gl) {
        Resources r = Stage22.getResources();
        // On the first call all seven names are still 0, which GL ignores on delete.
        gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);

        
        mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stagebg3);
        mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage22);
        itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
        itemALLTexture= GraphicUtil.loadTexture(gl, r, R.drawable.item1);
        mCopyrightTexture= GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
        
        kakudaibgTexture= GraphicUtil.loadTexture(gl, r, R.drawable.kakudai_set);
        
        tobira_ue= GraphicUtil.loadTexture(gl, r, R.drawable.tobira_ue);
    }

	@Override  
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//フラットシェーディング
		gl.glShadeModel(GL10.GL_FLAT);
		
	}

}
