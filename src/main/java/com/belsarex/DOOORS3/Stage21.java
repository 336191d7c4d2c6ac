/*
 * Runs stage 21. A tap on the bouncing ball kicks it, with a speed chosen from the ball's
 * position, and the tenth hit unlocks the door. A drag with two fingers over the door slides
 * doorposition, kept between 320 and 450. taphold, tapx and soundallow carry the drag state from
 * one touch event to the next. Door opening and clearing follow the other stages, with a delayed
 * switch to Stage22 that is cancelled on pause and posted again on resume.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage21R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

import java.util.Random;

public class Stage21 extends StageBase {

	private int clearstage;
	private final Handler handler = new Handler();


	private int clearnow=0;
	
	
	private int stageNum=21;

		
	GLSurfaceView mGLSurfaceView;

	private Stage21R mRenderer;
	
	
	/**
	 * Set to 1 on each down event and cleared once the scraping sound plays, so that sound plays
	 * at most once per drag.
	 */
	private int soundallow;
	
    final static int MULTI_TOUCH_MAX = 5;
    /**
     * 2 while both fingers are on the door during a move, otherwise 0.
     */
    private int taphold=0;

    // タッチ座標（x,y）
    private float x[] = new float[10];
    private float y[] = new float[10];
    /**
     * Midpoint x where the current drag began; 0 means no drag reference yet.
     */
    private float tapx;
  
    Random rand=Global.rand;
    
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage=XMLManager.read_xml("conf", "clearstage",this);
		
		
		mRenderer = new Stage21R(this);
        //GLSurfaceViewを生成する
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        //GLSurfaceViewのRendererを設定する
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        //MainのViewをGLSurfaceViewに設定する
        setContentView(glSurfaceView);


		
		
		Addisplay();

		
		Analytics(stageNum);
		
		Soundck.soundcheck(stageNum, this);

		
		XMLManager.write_xml("item", "item4", 1, this); 
		XMLManager.write_xml("item", "item2", 1, this); 
		XMLManager.write_xml("item", "item5", 1, this); 
		
	}

	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
	}
	
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}
	
	public void onStop() {
		super.onStop();
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	

	
	public boolean onTouchEvent(MotionEvent e) {
		
		
	    int action = e.getAction();
	    int pointerCount = e.getPointerCount();
	    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	    for(int i=0;i<pointerCount;i++){
	        if( i < MULTI_TOUCH_MAX  && mRenderer.loaded==1){ 
	        	x[i]=(e.getX(i) - Global.mOffsetX) / Global.mWidth * 640;
	        	y[i]=(e.getY(i) - Global.mOffsetY) / Global.mHeight * 960;	
	        }
	        // Masking with ACTION_MASK drops the pointer index. Pointer down and up events fall through
	        // to default, so only the first finger can hit the ball.
	        switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: 
				//ボールヒット
				soundallow=1;
				// The ball's hit box is 124 by 124 around its position.
				if( tap_check_fn(x[i], y[i], mRenderer.ball_position_x, mRenderer.ball_position_y , 124, 124)){
					// Kicks push the ball toward the middle: past x 400 the x speed is between -4
					// and 0, below 240 between 0 and 4, otherwise between -4 and 4. The y speed
					// grows with height, so y 450 gives 15; at or below -50 the speed is left as
					// it was.
					Assets.sp.play(Assets.ball_tap, 1.0f, 1.0f, 0, 0, 1.00f) ;
					//x 位置と対応させたキック
					if(mRenderer.ball_position_x>400)mRenderer.ball_speed_x = -4*rand.nextFloat();
					else if(mRenderer.ball_position_x<240)mRenderer.ball_speed_x = 4*rand.nextFloat();
					else mRenderer.ball_speed_x =8*(rand.nextFloat()-0.5f);
					//y 位置と対応させたキック
					if(mRenderer.ball_position_y>550)mRenderer.ball_speed = 18;
					else if(mRenderer.ball_position_y>400)mRenderer.ball_speed = 15;
					else if(mRenderer.ball_position_y>250)mRenderer.ball_speed = 12;
					else if(mRenderer.ball_position_y>100)mRenderer.ball_speed = 10;
					else if(mRenderer.ball_position_y>-50)mRenderer.ball_speed = 8;
					mRenderer.ball_state=1;

					// Once signal_cnt reaches 10 the lock opens; the lock_state check makes the
					// click sound play only once.
					mRenderer.signal_cnt++;
					if(mRenderer.signal_cnt>9 && mRenderer.lock_state==0){
						mRenderer.lock_state=1;
						Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.00f);
					}
				}else if(  y[i]>280 && y[i]<=570 && x[i]>240 && x[i]<=400 ){
					if(mRenderer.opendoor==0 && mRenderer.lock_state==1 ){
						mRenderer.opendoor=1;
						Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.00f);
						mRenderer.opendoor=1;
					}else if(mRenderer.opendoor==1 && clearnow==0){//クリア時セーブ
						clearnow=1;
						Assets.clear.start();
						if(clearstage<stageNum) XMLManager.write_xml("conf", "clearstage", stageNum, this); //クリアしたstageNumを記録
						handler.postDelayed(nextstage, 1000);
					}else if(mRenderer.opendoor==0) Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.00f);
				}
					//アイテム選択
				selectitem(x[i], y[i], 2, mRenderer.item2, mRenderer.selectitem); 
				selectitem(x[i], y[i], 4, mRenderer.item4, mRenderer.selectitem); 
				selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem); 
				tapx=0;
				break;
			default:

				break;
			case MotionEvent.ACTION_UP: 
				Log.d("1toutch", "アップ！");
				if(taphold==1 && soundallow==1)Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.00f) ;
				taphold=0;
				tapx=0;
				break;
				
			case MotionEvent.ACTION_MOVE: 
				//2本指でドアを掴んだときだけドアをずらす
				if(tap_check_fn(x[0], y[0], mRenderer.doorposition , 427, 360, 320) && tap_check_fn(x[1], y[1], mRenderer.doorposition , 427, 140, 320)){
					taphold=2;
				}else{
					taphold=0;
					tapx=0;
				}
				if(taphold==2){
					// The first move sets tapx to the midpoint, so it adds nothing; later moves
					// add the distance from that starting midpoint, so a start of 300 and a
					// current 305 add 5 on each move event.
					float xamp=(x[0]+x[1])/2;
					if(tapx==0)tapx=xamp;
					// A squared offset above 10 means a move of more than about 3.16 units, which
					// plays the scraping sound.
					if(soundallow==1 && (xamp - tapx)*( xamp - tapx)>10){Assets.gaa.start(); soundallow=0;};
					mRenderer.doorposition+=(xamp - tapx);

					// Clamps the door to the range 320 to 450.
					if(mRenderer.doorposition>450) mRenderer.doorposition=450;
					else if(mRenderer.doorposition<320) mRenderer.doorposition=320;
				}
				
				break;
			}
	    }
		
		return true;
		
	}

	/**
	 * Starts Stage22 and finishes this activity.
	 */
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent NextStage=new Intent(getApplication(), Stage22.class);
			startActivity(NextStage); //Activityの切り替え（次　Stage）
			finish();
		}
	};

	
}
