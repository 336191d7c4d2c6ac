/*
 * Runs stage 41 as an activity: onCreate builds a GLSurfaceView around Stage41R, and onTouchEvent
 * changes the renderer's public fields. Four switches each hold a counter from 0 to 5 that steps
 * on each press. When the counters read 2, 0, 5, 4, a door tap sets opendoor, and the next door
 * tap clears the stage. A clear saves progress and posts nextstage after one second, which
 * onResume reposts and onPause cancels.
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

import com.belsarex.Renderer.Stage41R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage41 extends StageBase implements SensorEventListener {
	private final Handler handler = new Handler();
	GLSurfaceView mGLSurfaceView;
	private Stage41R mRenderer;
	private int clearstage;
	private int clearnow = 0;
	private int stageNum = 41;

	static final int MULTI_TOUCH_MAX = 5;
	private float[] x = new float[MULTI_TOUCH_MAX*2];
	private float[] y = new float[MULTI_TOUCH_MAX*2];
	SensorManager sensorManager;
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];
	protected static final double RAD2DEG = 180/Math.PI;
	/**
	 * Per switch, the pointer id now pressing it, or -1; that pointer cannot step the same switch
	 * again until it is released.
	 */
	private int[] sw_point_id = { -1, -1, -1, -1};

	// 次のステージへ移動
	private final Runnable nextstage = new Runnable() {
		// Opens Stage42 and finishes this activity.
		@Override
		public void run() {
			Intent NextStage = new Intent(getApplication(), Stage42.class);
			startActivity(NextStage);
			finish();
		}
	};

	/**
	 * Item 5 is written as 1 to the item store on each creation; the sensor manager is fetched
	 * before onResume registers listeners on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage41R(this);

		GLSurfaceView glSurfaceView = new GLSurfaceView(this);

		// レンダラー(OpenGLのサーフェスを生成してくれるクラス)を渡す
		glSurfaceView.setRenderer(mRenderer);
		mGLSurfaceView = glSurfaceView;
		setContentView(glSurfaceView);

		Addisplay();
		Analytics(stageNum);
		Soundck.soundcheck(stageNum,this);
		XMLManager.write_xml("item","item5",1,this);
		initSensor();
	}

	protected void initSensor() {
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	}

	@Override public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// Reposts the move to Stage42 that onPause cancelled if the stage was already cleared.
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}

		//加速度センサ
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);

		//地磁気センサ
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	/************************************
	 * Touch event.
	 **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//イベントを発生させた指のIDを取得
		final int fingerindex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		for(int i = 0; i < event.getPointerCount(); i++){
			if((i < MULTI_TOUCH_MAX) && (mRenderer.loaded == 1)){
				x[i] = (event.getX(i) - Global.mOffsetX) / Global.mWidth  * 640.0f;
				y[i] = (event.getY(i) - Global.mOffsetY) / Global.mHeight * 960.0f;
			}

			switch(event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the pointer whose index matches the action acts.
				if(fingerindex == i){
					if(y[i] > 280 && y[i] <= 570){
						if(x[i] > 240 && x[i] <= 400){
							// Door target is x in (240, 400] and y in (280, 570]; the break on
							// unlocking leaves the action switch, so that tap neither presses a
							// switch nor selects an item.
							if(mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 2 && mRenderer.sw_cnt[1] == 0 && mRenderer.sw_cnt[2] == 5 && mRenderer.sw_cnt[3] == 4){
								mRenderer.opendoor = 1;
								Assets.sp.play(Assets.kacya,1.0f, 1.0f, 0, 0, 1.0f);
								break;
							}
							else if(mRenderer.opendoor == 1 && clearnow == 0){
								clearnow = 1;
								Assets.clear.start();
								if(clearstage < stageNum){
									XMLManager.write_xml("conf","clearstage",stageNum,this);
								}
								handler.postDelayed(nextstage, 1000);
							}
							else if(mRenderer.opendoor == 0 ){
								Assets.sp.play(Assets.dondon,1.0f, 1.0f, 0, 0, 1.0f);
							}
						}
					}
					// Switches respond only while opendoor is 0.
					if(mRenderer.opendoor == 0){
						for(int cnt = 0; cnt < 4; cnt++){
							if(tap_check_fn(x[i],y[i],mRenderer.sw_pos[cnt][0],mRenderer.sw_pos[cnt][1],100,120) && sw_point_id[cnt] != event.getPointerId(i)){
								Assets.sp.play(Assets.puni,1.0f, 1.0f, 0, 0, 1.0f);
								// Counters wrap after 5: a press on 4 gives 5, a press on 5 gives
								// 0.
								if(mRenderer.sw_cnt[cnt] < 5){
									mRenderer.sw_cnt[cnt] ++;
								}
								else{
									mRenderer.sw_cnt[cnt] = 0;
								}
								mRenderer.sw_state[cnt] = 1;
								sw_point_id[cnt] = event.getPointerId(i); // 保存用idにマルチタッチのid(i)を保存する
							}
						}
					}
					selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);
				}
				break; // MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				// fingerindex is the action's pointer index, which is 0 for ACTION_MOVE.
				if(fingerindex == i){
					// Frees every switch held by this pointer id and sets its sw_state to 2,
					// letting that pointer step it again.
					for(int cnt = 0; cnt < 4; cnt++){
						if(event.getPointerId(i) == sw_point_id[cnt]){
							sw_point_id[cnt] = -1;
							mRenderer.sw_state[cnt] = 2;
						}
					}
				}
				break; //MotionEvent.ACTION_UP:
			default:
				break;
			}
		}

		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			// Only accelerometer readings are kept, as a copy of the event values.
			gravity = event.values.clone();
			break;
		}

		if(gravity != null) {
		}
	}

}
