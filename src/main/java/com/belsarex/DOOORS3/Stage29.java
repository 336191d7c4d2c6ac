/*
 * Runs puzzle stage 29 as an activity: a GLSurfaceView draws through the Stage29R renderer, and
 * onTouchEvent reads and changes that renderer's public fields (door, item, sand, hint and message
 * states) in response to presses. Touches are scaled into a 640 by 960 logical space, and only the
 * first finger of a gesture is acted on. Once the door is open and the renderer's item11 flag is
 * nonzero, a door tap marks the stage cleared, saves progress and posts the nextstage runnable,
 * which replaces this activity with Stage30 one second later. onResume and onPause register and
 * release the sensors and the pending transition together.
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

import com.belsarex.Renderer.Stage29R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage29 extends StageBase implements SensorEventListener{
	private final Handler handler = new Handler();
	/**
	 * Set to 1 when the door is passed; it blocks a second clear and tells onResume to post the
	 * transition again.
	 */
	private int clearnow = 0;
	private int stageNum = 29;
	private Stage29R mRenderer; 
	static final int MULTI_TOUCH_MAX = 5;
	private float[] x = new float[10],y =new float[10];
	SensorManager sensorManager;
	protected static final double RAD2DEG = 180/Math.PI;
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];
	private int gravity_state = 0;
	/**
	 * Highest cleared stage, read from the save file in onCreate; it is compared before writing so
	 * the saved value only grows.
	 */
	private int clearstage;
	
	GLSurfaceView mGLSurfaceView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		//セーブデータ読み込み
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		//OpenGl実装
		mRenderer = new Stage29R(this);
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
		XMLManager.write_xml("item", "item4", 1, this);
		XMLManager.write_xml("item", "item5", 1, this);
		// Items 9, 10 and 11 are stored as 0, and items 2, 4 and 5 as 1, each time this stage is
		// created, whatever was saved before.
		XMLManager.write_xml("item", "item9", 0, this);
		XMLManager.write_xml("item", "item10", 0, this);
		XMLManager.write_xml("item", "item11", 0, this);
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
	    if(clearnow == 1){
	    	// onPause removes the pending transition, so a stage already cleared posts it again
	    	// here, and the one second delay restarts from the resume.
	    	handler.postDelayed(nextstage, 1000);
	    }
        // Both sensors are registered on every resume and are dropped together in onPause by the
        // single unregisterListener(this) call.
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
		int action = event.getAction();
		int count = event.getPointerCount();
		// No is the index of the pointer that caused the action, taken from the bits above
		// ACTION_MASK; for ACTION_DOWN it is 0, so only pointer 0 is acted on below.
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
				// Only ACTION_DOWN reaches this code, so extra fingers, which arrive as
				// ACTION_POINTER_DOWN, do nothing in this stage.
				if(No == i){
					if(mRenderer.stage_state == 0){
						//押し戸
						if(y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400){
							// With item 10 selected the first door tap consumes it and opens the
							// door. Later taps first collect item 11 while the renderer's item11
							// flag is 0, and only a tap after that clears the stage. A closed door
							// without item 10 plays dondon.
							if(mRenderer.opendoor == 0 && mRenderer.selectitem == 10 ){
								item_end(10);
								mRenderer.opendoor=1;
								Assets.sp.play(Assets.kacya,1, 1, 0, 0, 1);
							}else if(mRenderer.opendoor == 1 && clearnow == 0){
								if(mRenderer.item11 == 0)item_get_fn(11);
								else{
									clearnow = 1;
									Assets.clear.start();
									// Progress is written only when higher: with clearstage 31
									// from earlier play, clearing 29 leaves 31 saved.
									if(clearstage < stageNum )XMLManager.write_xml("conf", "clearstage", stageNum, this);
									handler.postDelayed(nextstage, 1000);
								}
							}else if(mRenderer.opendoor == 0){
								Assets.sp.play(Assets.dondon,1, 1, 0, 0, 1);
							}
						}
						// opendoor is read again after the door block, so the tap that opens the
						// door skips the hint and switch areas below.
						if(mRenderer.opendoor == 0){
							// This needs hint_flug, which the switch tap below sets. The sand
							// state goes 0 to 1 with item 2 selected, then item 9 is collected,
							// then 1 to 2 with item 2 again, then item 10 is collected; because of
							// the else-if order, item 9 must be collected before the second step.
							if(tap_check_fn(x[i],y[i],180,660,140,120) && mRenderer.hint_flug == 1){
								if(mRenderer.selectitem == 2 && mRenderer.sand_state == 0){
									mRenderer.sand_state =1;
									Assets.sp.play(Assets.tap_f,1, 1, 0, 0, 1);
								}else if(mRenderer.item9 == 0 && mRenderer.sand_state ==1){
									item_get_fn(9);
								}else if(mRenderer.selectitem == 2 && mRenderer.sand_state ==1){
									mRenderer.sand_state =2;
									Assets.sp.play(Assets.tap_f,1, 1, 0, 0, 1);
								}else if(mRenderer.item10 == 0 && mRenderer.sand_state ==2){
									item_get_fn(10);
								}
							}
							//テレビスイッチ
							if(tap_check_fn(x[i],y[i],620,485,40,120)){
								// Opens the message box (stage_state 1); while it is open, only
								// the close area below is tested, not the door or these areas.
								mRenderer.stage_state =1;
								Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1);
								mRenderer.hint_flug =1; //次回からTAPで説明を読めるようにする
							}
						}
					//メッセージボックス処理
					}else if(mRenderer.stage_state == 1){
						if(tap_check_fn(x[i],y[i],320,670,200,100)){
							Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1);
							mRenderer.stage_state =0;
						}
					}
	
					//アイテム処理
					selectitem(x[i],y[i],2,mRenderer.item2,mRenderer.selectitem);
					// These calls run on every handled press, whatever the stage_state, after the
					// door and area checks.
					selectitem(x[i],y[i],4,mRenderer.item4,mRenderer.selectitem);
					selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);
					selectitem(x[i],y[i],9,mRenderer.item9,mRenderer.selectitem);
					selectitem(x[i],y[i],10,mRenderer.item10,mRenderer.selectitem);
					selectitem(x[i],y[i],11,mRenderer.item11,mRenderer.selectitem);
				}
				break;
		
			case MotionEvent.ACTION_MOVE:
				break;
		
			case MotionEvent.ACTION_UP:				
				break;
		
			case MotionEvent.ACTION_POINTER_DOWN:				
				break;
				
			case MotionEvent.ACTION_POINTER_UP:				
				break;
			}
		}
		// Returns true for every event so the activity keeps receiving the rest of each gesture.
		return true;	
	}	

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		int sensor_type = event.sensor.getType();
	    switch(sensor_type) {
	        case Sensor.TYPE_ACCELEROMETER:
	          // clone keeps a copy that does not depend on the event object; gravity_state records
	          // that at least one accelerometer reading has arrived. Magnetic field events match
	          // no case.
	          gravity = event.values.clone();
	          gravity_state =1;
	          break;
	    }
	    if(gravity_state == 1 && Global.tablet == 1){
        }
	}
		
	//ステージクリア
	private final Runnable nextstage = new Runnable(){
		public void run(){
			// Runs on the handler one second after the clear tap, unless onPause removed it first.
			Intent NextStage = new Intent(getApplication(), Stage30.class);
			startActivity(NextStage);
			finish(); //現在開いているActivityを終了
		}
	};
}
