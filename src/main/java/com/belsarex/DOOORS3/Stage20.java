/*
 * Runs stage 20 with multi-touch. Each event's pointers are scaled into the 640 by 960 layout, and
 * only the pointer named by the event's index acts on down or up. Holding the left disc, a right
 * switch that turns on only when the right disc's rotation is above 350 or below 10, and four
 * number buttons all write into renderer state. The door unlocks only when the buttons read 1, 5,
 * 2, 4. Clearing then follows the same open-then-tap order, with a delayed switch to Stage21 that
 * is cancelled on pause and posted again on resume.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage20R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage20 extends StageBase {

	private int clearstage;
	private final Handler handler = new Handler();


	private int clearnow=0;
	
	
	private int stageNum=20;

		
	GLSurfaceView mGLSurfaceView;

	private Stage20R mRenderer;
	
	
    /**
     * Only the first five pointers get fresh coordinates; any pointer past five keeps whatever its
     * array slot held before.
     */
    final static int MULTI_TOUCH_MAX = 5;

    // タッチ座標（x,y）
    private float x[] = new float[10];
    private float y[] = new float[10];
    
    
    /**
     * Pointer id holding the left disc, -1 until a pointer grabs it.
     */
    private int enban_point_id=-1;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage=XMLManager.read_xml("conf", "clearstage",this);
		
		
		mRenderer = new Stage20R(this);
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
		XMLManager.write_xml("item", "item5", 1, this); 
		XMLManager.write_xml("item", "item2", 1, this); 
		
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
	    // Pointer that caused a POINTER_DOWN or POINTER_UP; for example, action 0x105 gives index
	    // 0x100 >> 8 = 1 and masked action 5, which is POINTER_DOWN. For plain DOWN and UP the
	    // index is 0.
	    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	    
	    for(int i=0;i<pointerCount;i++){
	        if( i < MULTI_TOUCH_MAX  && mRenderer.loaded==1){ 
	        	x[i]=(e.getX(i) - Global.mOffsetX) / Global.mWidth * 640;
	        	y[i]=(e.getY(i) - Global.mOffsetY) / Global.mHeight * 960;
	        }
		// The switch runs inside the pointer loop, so each pointer is checked, but only the one
		// equal to pointerIndex acts.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			if ( pointerIndex == i ) {
				
				//ドア-----------------------
				if(  y[i]>280 && y[i]<=570 && x[i]>240 && x[i]<=400 ){
					// Code that unlocks the door: the four buttons must read 1, 5, 2, 4 in order.
					if(mRenderer.opendoor==0 && mRenderer.sw_num[0]==1 && mRenderer.sw_num[1]==5  && mRenderer.sw_num[2]==2 && mRenderer.sw_num[3]==4 ){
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
				
				//左円盤
				if(tap_check_fn(x[i],y[i], 40, 360, 380, 380) && mRenderer.left_enban_state==0 ){
					Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.00f);
					mRenderer.left_enban_state=1;
					// The disc is released only when this same pointer id lifts.
					enban_point_id=e.getPointerId(i);
				}
				
			
				//右スイッチ
				if(tap_check_fn(x[i], y[i], 496, 360, 120, 120) && (mRenderer.right_enban_rotate>350||mRenderer.right_enban_rotate<10) && mRenderer.right_sw_state==0){
					// The switch can only turn on while right_enban_rotate is within 10 of the
					// 0/360 wrap point.
					Assets.sp.play(Assets.onoff, 1.0f, 1.0f, 0, 0, 1.00f);
					Assets.sp.play(Assets.bosu, 1.0f, 1.0f, 0, 0, 1.00f);
					mRenderer.right_sw_state=1;
				}
				
				//右スイッチON時、押下で数字を送る
				if(mRenderer.right_sw_state==1 && mRenderer.opendoor==0){
					// Each button cycles 0 to 5 and then wraps, so going from 5 to 1 takes two
					// taps.
					for(int t=0;t<4;t++){
						if(tap_check_fn(x[i], y[i], mRenderer.sw_pos_x[t], 652, 100, 100)){
							Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.00f);
							if(mRenderer.sw_num[t]<5)mRenderer.sw_num[t]++;
							else  mRenderer.sw_num[t]=0;
						}
					}
					 
				}

				//アイテム選択
				selectitem(x[i], y[i], 2, mRenderer.item2, mRenderer.selectitem); 
				selectitem(x[i], y[i], 4, mRenderer.item4, mRenderer.selectitem); 
				selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem); 
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			 // The disc is released only when its own pointer lifts; other fingers lifting leave
			 // it held.
			 if ( pointerIndex == i && e.getPointerId(i)==enban_point_id && mRenderer.left_enban_state==1) {
				 mRenderer.left_enban_state=0;
			 }
			break;

		}
	    }
		
		return false;
		
	}

	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent NextStage=new Intent(getApplication(), Stage21.class);
			startActivity(NextStage); //Activityの切り替え（次　Stage）
			finish();
		}
	};

	
}
