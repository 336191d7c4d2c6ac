/*
 * Runs puzzle stage 31: the Stage31R renderer draws the room and onTouchEvent updates its public
 * fields on each first or extra finger press. The door opens only when four switch counters read
 * 3, 1, 3 and 1, oyaji_display is 1, and the hint message has been opened at least once, which
 * sets hint_flug. A further door tap then clears the stage. sw_point_id links each held switch to
 * the pressing pointer id until that pointer lifts, so one touch counts once. On clear, progress
 * is saved and nextstage starts Stage32 one second later, unless the activity pauses first.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage31R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage31 extends StageBase implements SensorEventListener{
	private final Handler handler = new Handler();
	/**
	 * Set to 1 when the stage is cleared; it blocks a second clear and lets onResume post the
	 * transition again.
	 */
	private int clearnow = 0;
	private int stageNum = 31;
	private Stage31R mRenderer; 
	static final int MULTI_TOUCH_MAX = 5;
	private float[] x = new float[10],y =new float[10];
	/**
	 * Pointer id holding each of the four switches, or -1 when free.
	 */
	private int[] sw_point_id = {-1,-1,-1,-1};
	SensorManager sensorManager;
	protected static final double RAD2DEG = 180/Math.PI;
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];
	/**
	 * Saved highest cleared stage, read once in onCreate and compared before progress is written.
	 */
	private int clearstage;
	
	GLSurfaceView mGLSurfaceView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		//セーブデータ読み込み
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		//OpenGl実装
		mRenderer = new Stage31R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		mGLSurfaceView = view;
		
		setContentView(view);
		//広告表示
		Addisplay();
		//解析用クラス
		Analytics(stageNum);
		//サウンドチェック
		Soundck.soundcheck(stageNum, this);
		//セーブしたアイテムの表示リセット
		XMLManager.write_xml("item", "item2", 1, this);
		// Items 2, 4, 5, 9 and 11 are all stored as 1 each time this stage is created.
		XMLManager.write_xml("item", "item4", 1, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item9", 1, this);
		XMLManager.write_xml("item", "item11", 1, this);
		//加速度センサー
		initSensor();
	}
	
	protected void initSensor(){
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	}
	
	@Override 
	public void onResume() {
	    super.onResume();
	    mGLSurfaceView.onResume();
	    // onPause removes the pending transition, so a cleared stage posts it again here and the
	    // one second delay starts over.
	    if(clearnow == 1){
	    	handler.postDelayed(nextstage, 1000);
	    }
	    
        sensorManager.registerListener(this, 
        		sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
        		SensorManager.SENSOR_DELAY_GAME);	  
        sensorManager.registerListener(this, 
        		sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 
        		SensorManager.SENSOR_DELAY_GAME);	        
	}

	@Override 
	public void onPause() {
		super.onPause();    
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
		sensorManager.unregisterListener(this);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		int cnt; //カウンタ
		int action = event.getAction();
		int count = event.getPointerCount();
		// Index of the pointer that caused the action; the loop below acts only when i equals it.
		int No =  (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		action &= MotionEvent.ACTION_MASK;
		
		for (int i=0;i<count;++i) {
			if(i<MULTI_TOUCH_MAX && mRenderer.loaded==1){
			// 現在のビュー座標系でのタッチ座標を調べる
			x[i] = (event.getX(i)-Global.mOffsetX)/Global.mWidth*640;
			y[i] = (event.getY(i)-Global.mOffsetY)/Global.mHeight*960;
			}
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if(No == i){
					//押し戸
					if(y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400){
						// Every listed field must match in the same press; otherwise a tap on the
						// closed door only plays dondon.
						if(mRenderer.opendoor == 0
								&& mRenderer.sw_cnt[0] == 3 
								&& mRenderer.sw_cnt[1] == 1 
								&& mRenderer.sw_cnt[2] == 3 
								&& mRenderer.sw_cnt[3] == 1 
								&& mRenderer.oyaji_display == 1
								&& mRenderer.hint_flug == 1
								){
							mRenderer.opendoor=1;
							Assets.sp.play(Assets.kacya,1, 1, 0, 0, 1);
						}else if(mRenderer.opendoor == 1 && clearnow == 0){
							clearnow = 1;
							Assets.clear.start();
							if(clearstage < stageNum )XMLManager.write_xml("conf", "clearstage", stageNum, this);
							handler.postDelayed(nextstage, 1000);
						}else if(mRenderer.opendoor == 0){
							Assets.sp.play(Assets.dondon,1, 1, 0, 0, 1);
						}
					}
					
					// The hint and oyaji areas respond only while oyaji_display is 1; otherwise
					// each handled press sets bar_size to 0.
					if(mRenderer.oyaji_display ==1){
						//お父さんヒントのメッセージを開く
						if(tap_check_fn(x[i],y[i],490,670,220,100) && mRenderer.hint_state == 0){
							mRenderer.hint_state = 1;
							Assets.sp.play(Assets.tap_f,1, 1, 0, 0, 1);
							// hint_flug only ever goes from 0 to 1 here, and the door check above
							// needs it, so the hint must be opened once before the door can open.
							if(mRenderer.hint_flug == 0){
								mRenderer.hint_flug =1;
							}
						}
					
						if(tap_check_fn(x[i],y[i],320,630,280,140)){
							// oyaji_state moves from 0 to 1 once; with item 4 or 5 selected the
							// sakebi sound plays, otherwise nnnun.
							if(mRenderer.oyaji_state == 0){
								if(mRenderer.selectitem == 4 || mRenderer.selectitem == 5){
									Assets.sp.play(Assets.sakebi,1, 1, 0, 0, 1);
								}else{
									Assets.sp.play(Assets.nnnun,1, 1, 0, 0, 1);
								}
								mRenderer.oyaji_state =1;
							}
						}
					}else{
						mRenderer.bar_size = 0f;
					}
					
					//スイッチ処理
					if(mRenderer.opendoor == 0){
						for(cnt = 0; cnt < 4; cnt++){
							if(tap_check_fn(x[i],y[i],mRenderer.sw_pos[cnt][0],mRenderer.sw_pos[cnt][1],120,120)){
								if(sw_point_id[cnt] != event.getPointerId(No)){
								Assets.sp.play(Assets.puni,1, 1, 0, 0, 1);
								// Counters cycle 0 to 3, so a press at 3 gives 0, and bringing a
								// counter from 1 back to 1 takes four presses.
								if(mRenderer.sw_cnt[cnt] < 3)mRenderer.sw_cnt[cnt]+=1;
								else mRenderer.sw_cnt[cnt] = 0;
								mRenderer.sw_state[cnt]=1;
								sw_point_id[cnt] = event.getPointerId(No);
								}
							}
						}
					}

					//アイテム処理
					selectitem(x[i],y[i],2,mRenderer.item2,mRenderer.selectitem);
					selectitem(x[i],y[i],4,mRenderer.item4,mRenderer.selectitem);
					selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);
					selectitem(x[i],y[i],9,mRenderer.item9,mRenderer.selectitem);
					selectitem(x[i],y[i],11,mRenderer.item11,mRenderer.selectitem);
				}
				break;
		
			case MotionEvent.ACTION_MOVE:
				
				break;
		
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if(No == i){
					for(cnt = 0; cnt < 4; cnt++){
						// Release sets sw_state to 2 for each switch held by the lifting pointer
						// and frees its slot for the next press.
						if(event.getPointerId(i) == sw_point_id[cnt]){
							sw_point_id[cnt] = -1;
							mRenderer.sw_state[cnt]=2;
						}
					}
				}
				break;
			}
		}
		return true;	
	}	

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		int sensor_type = event.sensor.getType();
	    switch(sensor_type) {
	        case Sensor.TYPE_ACCELEROMETER:
	          gravity = event.values.clone();
	    }
	    // On tablets the stored x and y values are swapped, for example (2, 8, 0) becomes (8, 2,
	    // 0); the type check stops magnetic events from swapping them back.
	    if(Global.tablet == 1 && sensor_type == Sensor.TYPE_ACCELEROMETER){
        	float sub = gravity[0];
        	gravity[0] = gravity[1];
        	gravity[1] = sub;
        }
	    if(gravity != null){
	    }
	}
	
		
	//ステージクリア
	private final Runnable nextstage = new Runnable(){
		public void run(){
			// Runs one second after the clear tap unless onPause removed it; the new activity
			// replaces this one.
			Intent NextStage = new Intent(getApplication(), Stage32.class);
			startActivity(NextStage);
			finish(); //現在開いているActivityを終了
		}
	};
}
