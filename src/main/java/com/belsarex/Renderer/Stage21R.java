/*
 * Draws one ball-and-signal stage on an OpenGL ES 1 surface and runs its simple physics. Each
 * frame, renderMain reloads item states through XMLManager and moves the ball under constant
 * gravity while ball_state is non-zero. It then lands the ball and draws, in layers, the
 * background, the closed or open door, the floor, ten signal lamps, the ball and the item bar. Its
 * public fields carry the stage state between frames. onSurfaceChanged must run before drawing,
 * because it sets the 2:3 viewport in Global and loads every texture.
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

public class Stage21R implements GLSurfaceView.Renderer{

	
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int tobira_ue;
	
	public int loaded=0;	//ステージ生成の終了を外部に伝える

	
	//ステージ変数
	public int opendoor=0;	//ステージ上部の扉が開く

	
	//アイテム所持変数
	public int selectitem=0;
	public int item4=1;
	public int item6=1;
	public int item2=1;
	public int item5=1;

	
	//ステージ変数
	public float ball_position_x=320f;
	public float ball_position_y=620f;
	public int ball_state=0;
	/**
	 * Subtracted from ball_speed on every moving frame as gravity, so a positive speed first lifts
	 * the ball and then decays into a fall.
	 */
	private float ball_add=0.7f;
	public float ball_speed=0f;
	public float ball_speed_x=0f;
	public int lock_state=0;
	public int signal_cnt=0;
	private float[] signal_pos={140f,180f,220f,260f,300f,340f,380f,420f,460f,500f};
	
	
	public float doorposition=320f;
	
	
	private Context Stage21;
	
    public Stage21R(Context context) {
        Stage21 = context;
    }
    
    
    public void renderMain(GL10 gl){

		//アイテム情報の読み込み
		selectitem=XMLManager.read_xml("item", "selectitem", Stage21);
		item4=XMLManager.read_xml("item", "item4", Stage21);
		item6=XMLManager.read_xml("item", "item6", Stage21);
		item2=XMLManager.read_xml("item", "item2", Stage21);
		
		item5=XMLManager.read_xml("item", "item5", Stage21);
		

		//ボールの自由落下
		if(ball_state!=0){
			ball_position_y-=ball_speed;
			ball_speed-=ball_add;
			ball_position_x+=ball_speed_x;
		}
		
		//ボールが床に着いた
		if(ball_position_y>620 && signal_cnt!=0){
			ball_position_y=620f;
			ball_state=0;
			if(lock_state==1){
				//正しいスイッチに着地
				Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
			}else{
				//間違ったスイッチに着地
				signal_cnt=0;
				Assets.sp.play(Assets.bububu, 1, 1, 0, 0, 1);
			}
		}
		
		gl.glEnable(GL10.GL_BLEND);					//背景画像の読み込み（alpha）
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320f, 360f,			//背景画像の配置
				160f, 420f, mBgTexture,
				0.62988281f, 0f,
				0.15625f, 0.41015625f,
				1.0f,1.0f,1.0f,1.0f);
		

		// The closed door is drawn before the full background, so it shows only through that
		// layer's transparent part. doorposition moves the door sideways.
		if(opendoor==0){								//ステージ上部の扉
			GraphicUtil.drawTexture(gl, doorposition, 427f,	
					140f, 280f, mainTexture,
					0f, 0f,
					0.13671875f, 0.546875f,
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
					0.14160156f, 0f,
		    		0.078125f, 0.625f,
					1.0f,1.0f,1.0f,1.0f);
	      }	
	      
	      
	    //背景描画
  			GraphicUtil.drawTexture(gl, 320f, 660f,	
  	  			640f, 80f, mainTexture,
  	  			0f,0.63476562f,
  	  			0.625f, 0.15625f,
  	  			1.0f,1.0f,1.0f,1.0f);
  			
  			//信号の表示
			for(int i=0;i<10;i++){
				GraphicUtil.drawTexture(gl, signal_pos[i], 200f,	
					40f, 40f, tobira_ue,
					0f, 0f,
					0.15625f, 0.625f,
					1.0f,1.0f,1.0f,1.0f);
				// The lit lamp is an overlay on the unlit one. signal_cnt 3 lights x 140, 180 and
				// 220, and any value from 10 up lights all ten.
				if(i<signal_cnt){
					GraphicUtil.drawTexture(gl, signal_pos[i], 200f,	
							40f, 40f, tobira_ue,
							0.17578125f, 0f,
							0.15625f, 0.625f,
							1.0f,1.0f,1.0f,1.0f);
				}
			}
			
			//ボールの表示
			GraphicUtil.drawTexture(gl, ball_position_x, ball_position_y,
					124f, 124f, mainTexture,
					0.22460938f, 0f,
					0.12109375f, 0.2421875f,
					1.0f,1.0f,1.0f,1.0f);
		

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320f, 840f,			//アイテム部分の土台のみ配置
				640f, 240f, itembgTexture,
				0f, 0f,
				0.625f, 0.9375f,
				1.0f,1.0f,1.0f,1.0f);
		
		GraphicUtil.item_display(6, item6, selectitem,itemALLTexture, gl);		//ナイフの表示

		GraphicUtil.item_display(2, item2, selectitem,itemALLTexture, gl);		//ライターの表示
		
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
		gl.glViewport(Global.mOffsetX, Global.mOffsetY,
				Global.mWidth, Global.mHeight);	// 背景(カメラ)
	
		//射影行列の設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Puts the origin at the top left, with y pointing down, over 640 by 960 units.
		gl.glOrthof(0f, 640f, 960f, 0f, 0.5f, -0.5f);
		
		//モデルビュー行列の設定
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		//モデル描画
		renderMain(gl);
		loaded=1;
		
		//ロード終了
		Global.loading=0;
	}





	

	@Override  
	public void onSurfaceChanged(GL10 gl, int width, int height) {  
		//画面サイズの計算
		int w = 0, h = 0; 
		// Grows w and h in 2:3 steps while both fit. For 1080x1920 it ends at 1080x1620, which
		// centres the picture with offsets 0 and 150.
		for (; w + 2 <= width && h + 3 <= height; w += 2, h += 3); // 幅と高さの計算
		Global.mWidth  = w; 
		Global.mHeight = h; 
		Global.mOffsetX = (width  - w) / 2; 
		Global.mOffsetY = (height - h) / 2; 		// 画面サイズの設定
		
		Global.gl=gl;								//gl情報を結びつける
		
		loadTextures(gl);
	}
	private void loadTextures(GL10 gl) {
        Resources r = Stage21.getResources();
        // Deleting the old names first keeps repeated surface changes from piling up textures. On
        // the first call all six names are still 0, which GL ignores on delete.
        gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, tobira_ue}, 0);

        
        mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stagebg3);
        mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage21);
        itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
        itemALLTexture= GraphicUtil.loadTexture(gl, r, R.drawable.item1);
        mCopyrightTexture= GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
       
        tobira_ue= GraphicUtil.loadTexture(gl, r, R.drawable.tobira_ue);
    }

	@Override  
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//フラットシェーディング
		gl.glShadeModel(GL10.GL_FLAT);
		
	}

}
