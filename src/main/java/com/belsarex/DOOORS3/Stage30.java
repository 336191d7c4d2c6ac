/*
 * Runs puzzle stage 30: the Stage30R renderer draws the room while onTouchEvent changes its public
 * fields on each first or extra finger press. Four on-screen switches each count presses. The door
 * opens only when the counts read 4, 2, 1 and 5 and the ceiling switch has been turned on with
 * item 11 selected, and a further door tap clears the stage. sw_point_id ties each held switch to
 * the pointer id that pressed it; it is set on the press and cleared when that pointer lifts, so a
 * touch counts once. Clearing saves progress and posts nextstage, which starts Stage31 one second
 * later.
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

import com.belsarex.Renderer.Stage30R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage30 extends StageBase implements SensorEventListener{
	private final Handler handler = new Handler();
	/**
	 * Set to 1 when the stage is cleared; it blocks a second clear and lets onResume post the
	 * transition again.
	 */
	private int clearnow = 0;
	private int stageNum = 30;
	private Stage30R mRenderer; 
	static final int MULTI_TOUCH_MAX = 5;
	private float[] x = new float[10],y =new float[10];
	/**
	 * Per switch, the pointer id now holding it down, or -1; a held switch is not counted again
	 * by the same pointer until it lifts.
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
		mRenderer = new Stage30R(this);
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
	    // The pending transition is removed in onPause, so a cleared stage posts it again here.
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
		// Index of the pointer that went down or up; the press case handles first and extra
		// fingers alike but acts only on this index.
		int No =  (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		action &= MotionEvent.ACTION_MASK;
		
		for (int i=0;i<count;++i) {
			if(i<MULTI_TOUCH_MAX && mRenderer.loaded==1){
			// 現在のビュー座標系でのタッチ座標を調べる
			x[i] = (event.getX(i)-Global.mOffsetX)/Global.mWidth*640;
			// Scales into the 640x960 space: with mOffsetY 0 and mHeight 1920, a raw y of 960
			// gives 960/1920*960 = 480.
			y[i] = (event.getY(i)-Global.mOffsetY)/Global.mHeight*960;
			}
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if(No == i){
					//押し戸
					if(y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400){
						// All four counters and the ceiling switch must match at once; otherwise a
						// tap on the closed door plays dondon.
						if(mRenderer.opendoor == 0
								&& mRenderer.sw_cnt[0] == 4 
								&& mRenderer.sw_cnt[1] == 2 
								&& mRenderer.sw_cnt[2] == 1 
								&& mRenderer.sw_cnt[3] == 5 
								&& mRenderer.tenjo_sw_state == 1
								){
							mRenderer.opendoor=1;
							Assets.sp.play(Assets.kacya,1, 1, 0, 0, 1);
						}else if(mRenderer.opendoor == 1 && clearnow == 0){
							clearnow = 1;
							Assets.clear.start();
							// Writes only when the stage is higher than the saved value, so
							// replaying an earlier stage never lowers progress.
							if(clearstage < stageNum )XMLManager.write_xml("conf", "clearstage", stageNum, this);
							handler.postDelayed(nextstage, 1000);
						}else if(mRenderer.opendoor == 0){
							Assets.sp.play(Assets.dondon,1, 1, 0, 0, 1);
						}
					}
					// Because of the else-if, the tap that opens the hint (hint_state 0 to 1) does
					// not also press a switch, and switches respond only while the door is closed.
					if(tap_check_fn(x[i],y[i],190,670,380,100) && mRenderer.hint_state == 0){
						mRenderer.hint_state = 1;
						Assets.sp.play(Assets.tap_f,1, 1, 0, 0, 1);

					//スイッチ処理
					}else if(mRenderer.opendoor == 0){
						for(cnt = 0; cnt < 4; cnt++){
							// Each counter cycles 0 to 5 and wraps, so a press at 5 gives 0;
							// reaching 4 takes four presses from 0 but five presses from 5.
							if(tap_check_fn(x[i],y[i],mRenderer.sw_pos[cnt][0],mRenderer.sw_pos[cnt][1],120,120)){
								// A different pointer id on a held switch counts again and takes
								// the switch over; the stored id is ignored until it lifts.
								if(sw_point_id[cnt] != event.getPointerId(No)){
								Assets.sp.play(Assets.puni,1, 1, 0, 0, 1);
								if(mRenderer.sw_cnt[cnt] < 5)mRenderer.sw_cnt[cnt]+=1;
								else mRenderer.sw_cnt[cnt] = 0;
								mRenderer.sw_state[cnt]=1;
								sw_point_id[cnt] = event.getPointerId(No);
								}
							}
						}
					}
					//天井スイッチ
					if(tap_check_fn(x[i],y[i],160,50,120,100)){
						if(mRenderer.selectitem == 11 && mRenderer.tenjo_sw_state ==0){
							mRenderer.tenjo_sw_state =1;
							Assets.sp.play(Assets.onoff,1, 1, 0, 0, 1);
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
						// and frees its slot, so the next press on that switch counts again.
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
	    // On tablets the accelerometer's x and y are swapped, so values (1, 9, 0) become (9, 1,
	    // 0). The sensor-type check keeps magnetic field events from swapping the stored reading a
	    // second time.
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
			Intent NextStage = new Intent(getApplication(), Stage31.class);
			startActivity(NextStage);
			finish(); //現在開いているActivityを終了
		}
	};
}
