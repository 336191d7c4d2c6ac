/*
 * Runs stage 25 as a full-screen GL activity whose Stage25R renderer holds the puzzle state that
 * touches change. onCreate loads saved progress and resets the item flags. onTouchEvent maps each
 * pointer into a 640 by 960 layout, then drags a vertical panel, opens a box holding item 7, uses
 * item 7 at one of three spots, and handles the door. Clearing saves progress and posts a delayed
 * runnable that opens Stage26; onPause cancels it and onResume posts it again once cleared.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage25R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage25 extends StageBase{

	static final int MULTI_TOUCH_MAX = 5;
	
	private final Handler handler = new Handler();
	/**
	 * Set to 1 on the tap that clears the stage; it stops a second schedule and tells onResume to
	 * post the transition again.
	 */
	private int clearnow=0;
	private int clearstage;
	private int stageNum=25;
	GLSurfaceView mGLSurfaceView;
	private Stage25R mRenderer;

	private float[] x = new float[10];
	private float[] y = new float[10];

	/**
	 * Drag state: sku_point_id is the pointer id holding the panel, or -1, and dy is that
	 * pointer's last mapped y, so each move adds only the step since the previous event.
	 */
	private int saku_hold = 0;
	private int sku_point_id = -1;
	private float dy = 0.0f;
	private int soundallow=0;

    private final Runnable nextstage = new Runnable() {
        public void run() {
        	Intent NextStage=new Intent( getApplication(),Stage26.class);
        	startActivity(NextStage);
    		finish();
        }
    };
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		clearstage=XMLManager.read_xml("conf","clearstage",this);
		
		mRenderer = new Stage25R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		mGLSurfaceView = view;
		setContentView(view);

		Addisplay();
		
		//アナリティクス
		Analytics(stageNum);
		
		//音チェック
		Soundck.soundcheck(stageNum, this);
		
		//アイテム初期化
		XMLManager.write_xml("item","item2",1,this);
		XMLManager.write_xml("item","item4",1,this);
		XMLManager.write_xml("item","item5",1,this);
		// item7 is written as 0, the value the box tap requires before item_get_fn(7) runs.
		XMLManager.write_xml("item","item7",0,this);
	}

	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow == 1){
			// onPause removed any pending transition, so a stage cleared before pausing still
			// advances 1000 ms after returning.
			handler.postDelayed(nextstage, 1000);
		}
	}

	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		int pcount = event.getPointerCount();
		// Pointer index of a POINTER_DOWN or POINTER_UP; for ACTION_DOWN and ACTION_MOVE these
		// bits are 0.
		int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		for (int i = 0; i < pcount; i++) {
			if (i < MULTI_TOUCH_MAX && mRenderer.loaded==1) {
				// Maps screen pixels into the 640 by 960 layout: with mOffsetX 0 and mWidth 1080,
				// a raw x of 540 becomes 540/1080*640 = 320. Until the renderer reports loaded,
				// x[i] and y[i] keep their previous values.
				x[i] = (event.getX(i) - Global.mOffsetX)/ Global.mWidth * 640f;
				y[i] = (event.getY(i) - Global.mOffsetY) / Global.mHeight * 960f;
			}
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if(i==index){
					// A hit on the panel claims the drag for this pointer and skips every other
					// hit test for this tap.
					if(tap_check_fn(x[i],y[i],320,mRenderer.saku_pos_Y,640,720)){//サク
						saku_hold=1;
						sku_point_id=event.getPointerId(i);
						dy=y[i];
						soundallow=1;
						 mRenderer.saku_state=1;
					}else{
					
					if(tap_check_fn(x[i],y[i],510,540,180,120)&&mRenderer.box_state==0){//箱
						mRenderer.box_state=1;
						Assets.sp.play(Assets.bosu, 1.0f, 1.0f, 0, 0, 1.0f);
					}else if(tap_check_fn(x[i],y[i],530,550,120,120)&&mRenderer.box_state==1&&mRenderer.item7==0){//箱
						item_get_fn(7);
					}

					
					// With item 7 selected, the left, middle and right spots set sen_state to 1, 2
					// or 3; only the middle one also sets water_state, which the door needs.
					if(tap_check_fn(x[i],y[i],120,256,120,120)&&mRenderer.selectitem==7){//チューブ
						mRenderer.sen_state=1;
						Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f);
						item_end(7);
					}else if(tap_check_fn(x[i],y[i],320,256,120,120)&&mRenderer.selectitem==7){
						mRenderer.water_state=1;
						mRenderer.sen_state=2;
						Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f);
						item_end(7);
					}else if(tap_check_fn(x[i],y[i],520,256,120,120)&&mRenderer.selectitem==7){
						mRenderer.sen_state=3;
						Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f);
						item_end(7);
						}else if(tap_check_fn(x[i],y[i],120,256,120,120)&&mRenderer.sen_state==1&&mRenderer.item7==2){
						item_get_fn(7);
					}else if(tap_check_fn(x[i],y[i],520,256,120,120)&&mRenderer.sen_state==3&&mRenderer.item7==2){
						item_get_fn(7);
					}else if(y[i]>280&&y[i]<=570&&x[i]>240&&x[i]<=400){
						if(mRenderer.opendoor==0&&mRenderer.water_state==1){//ドア
					mRenderer.opendoor=1;
					Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.opendoor=1;
					// Leaves the switch, so the selectitem calls below are skipped for the tap
					// that opens the door.
					break;
						}else if(mRenderer.opendoor==1&&clearnow==0){
						clearnow=1;
						Assets.clear.start();
						// Saved progress only rises, so replaying an earlier stage never lowers
						// it.
						if(clearstage<stageNum)	XMLManager.write_xml("conf","clearstage",stageNum,this);
						
						handler.postDelayed(nextstage, 1000);
						}else if(mRenderer.opendoor==0){
						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
					}
					
					}
					}

					
					selectitem(x[i],y[i],2,mRenderer.item2,mRenderer.selectitem);//アイテム番号
					selectitem(x[i],y[i],4,mRenderer.item4,mRenderer.selectitem);//アイテム番号
					selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);//アイテム番号
					selectitem(x[i],y[i],7,mRenderer.item7,mRenderer.selectitem);//アイテム番号
					
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Releases the panel only when the lifting pointer is the one that grabbed it.
				if(index==i&&saku_hold==1&&sku_point_id==event.getPointerId(index)){
					 mRenderer.saku_state=0;
					 sku_point_id=-1;}
				break;
			case MotionEvent.ACTION_MOVE:
				if(saku_hold==1&&sku_point_id==event.getPointerId(i)){
					// Plays the drag sound once per grab when one step exceeds about 2.65 units,
					// since the squared distance must pass 7: from dy 500 to y 497 gives 9.
					if(soundallow==1&&(dy-y[i])*(dy-y[i])>7){
						Assets.gaa.start();
						soundallow=0;
					}
					mRenderer.saku_pos_Y+=y[i]-dy;
					// Keeps the panel between -300 and 360: at 350, a step of +20 gives 370, which
					// is clamped to 360.
					if(mRenderer.saku_pos_Y<=-300) mRenderer.saku_pos_Y=-300;
					else if(mRenderer.saku_pos_Y>=360) mRenderer.saku_pos_Y=360;
					dy=y[i];
				}

				break;
			}
			}
		return true;
	}
}
