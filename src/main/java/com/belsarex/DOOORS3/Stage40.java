/*
 * Runs stage 40 as an activity: onCreate builds a GLSurfaceView around Stage40R, and onTouchEvent
 * turns touches into changes of the renderer's public fields. With item 5 selected, taps set
 * rope_state1 and rope_state2. Once both are 1, the left and right saku boxes can be dragged
 * sideways. Also once both are 1, and item9 is 2, pressing six switches in the order 0, 3, 5, 2,
 * 1, 4 sets lockstate to 1. After that, one door tap sets opendoor and the next clears the stage.
 * A clear saves progress and posts nextstage, which onResume reposts and onPause cancels.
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

import com.belsarex.Renderer.Stage40R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

import java.util.ArrayList;

public class Stage40 extends StageBase implements SensorEventListener {
	private final Handler handler = new Handler();
	GLSurfaceView mGLSurfaceView;
	private Stage40R mRenderer;
	/**
	 * Highest stage already cleared, read once in onCreate and compared with stageNum so a clear
	 * never lowers the saved value.
	 */
	private int clearstage;
	/**
	 * Set to 1 on clear; it blocks a second clear and makes onResume repost nextstage.
	 */
	private int clearnow = 0;
	private int stageNum = 40;

	static final int MULTI_TOUCH_MAX = 5;
	/**
	 * Touch positions in a 640 by 960 space, indexed by pointer index; only the first
	 * MULTI_TOUCH_MAX entries are ever written.
	 */
	private float[] x = new float[MULTI_TOUCH_MAX*2];
	private float[] y = new float[MULTI_TOUCH_MAX*2];
	SensorManager sensorManager;
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];
	protected static final double RAD2DEG = 180/Math.PI;
	private int[] sw_point_id = { -1, -1, -1, -1};
	/**
	 * Per pointer id: 0 when not dragging, 1 while dragging the left saku box, 2 for the right
	 * one.
	 */
	private int[] taphold = {0 , 0 , 0 , 0 , 0 , 0 , 0};// タッチ毎にホールドしてないかチェックしないとダメ
	/**
	 * Per pointer id, the x from which the next drag step is measured.
	 */
	private float[] tapx = {0.0f , 0.0f , 0.0f , 0.0f , 0.0f , 0.0f , 0.0f};

	/**
	 * Per pointer id, 1 while the drag sound may still play once for the current press.
	 */
	private int[] soundallow = {0 , 0 , 0 , 0 , 0 , 0 , 0};

	/**
	 * Indices of switches in the order they were first turned on; nothing here clears it, so it
	 * keeps earlier attempts.
	 */
	ArrayList<Integer> switchcount = new ArrayList<Integer>(6);

	// 次のステージへ移動
	private final Runnable nextstage = new Runnable() {
		// Opens Stage41 and finishes this activity so the cleared stage is not left behind it.
		@Override
		public void run() {
			Intent NextStage = new Intent(getApplication(), Stage41.class);
			startActivity(NextStage);
			finish();
		}
	};

	/**
	 * The sensor manager must be fetched here because onResume registers listeners on it. Items 5
	 * and 9 are written as 1 to the item store each time the stage is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage40R(this);

		GLSurfaceView glSurfaceView = new GLSurfaceView(this);

		// レンダラー(OpenGLのサーフェスを生成してくれるクラス)を渡す
		glSurfaceView.setRenderer(mRenderer);
		mGLSurfaceView = glSurfaceView;
		setContentView(glSurfaceView);

		Addisplay();
		Analytics(stageNum);
		Soundck.soundcheck(stageNum,this);
		XMLManager.write_xml("item","item5",1,this);
		XMLManager.write_xml("item","item9",1,this);
		initSensor();
	}

	protected void initSensor() {
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	}

	/**
	 * onPause removes nextstage, so if the stage was already cleared the one-second move is posted
	 * again on return.
	 */
	@Override public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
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

	/**
	 * Cancels a pending nextstage and stops sensor updates while the activity is hidden.
	 */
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
		// Every pointer is visited, but on down and up only the one whose index equals fingerindex
		// acts; move updates each held pointer.
		for(int i = 0; i < event.getPointerCount(); i++){
			// taphold, tapx and soundallow are kept per pointer id, which stays the same while the
			// finger is down; ids past their length are skipped.
			final int id = event.getPointerId(i);
			if(id >= taphold.length){
				continue;
			}
			if((i < MULTI_TOUCH_MAX) && (mRenderer.loaded == 1)){
				// Scales screen pixels into the 640 by 960 space: with mOffsetX 0 and mWidth 1080,
				// a raw x of 540 becomes 320.
				x[i] = (event.getX(i) - Global.mOffsetX) / Global.mWidth  * 640.0f;
				y[i] = (event.getY(i) - Global.mOffsetY) / Global.mHeight * 960.0f;
			}

			switch(event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the pointer that went down taps; fingers already resting are not tested again.
				if(fingerindex != i){
					break;
				}
				// stage_state 1 is entered by tapping the area marked as the bag and only offers a
				// way back to 0.
				switch(mRenderer.stage_state){
				case 0:
					// Targets are tried as an else-if chain, so a tap inside a saku box never
					// reaches the item, bag, switch or door checks.
					if(mRenderer.rope_state1 == 1 && mRenderer.rope_state2 == 1 ){
						if(tap_check_fn(x[i],y[i],mRenderer.saku_pos_left,380.0f,340.0f,680.0f)){ // box check
							taphold[id] = 1;
							tapx[id] = x[i];
						}
						else if(tap_check_fn(x[i],y[i],mRenderer.saku_pos_right,380.0f,340.0f,680.0f)){
							if(mRenderer.rope_state1 == 1 && mRenderer.rope_state2 == 1 ){
								taphold[id] = 2;
								tapx[id] = x[i];
							}
						}
						else if(tap_check_fn(x[i],y[i],320,340,100,100) && mRenderer.selectitem == 9){
							item_end(9);
							Assets.sp.play(Assets.onoff,1.0f, 1.0f, 0, 0, 1.0f);
						}
						else if(tap_check_fn(x[i],y[i],320,640,500,160) && mRenderer.lockstate == 0){ // 鞄
							mRenderer.stage_state = 1;
							Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
						}
						else if(mRenderer.item9 == 2){
							if(mRenderer.lockstate == 1 ){
								if(tap_check_fn(x[i],y[i],320,430,240,420)){
									// The break after the first door tap leaves the stage_state
									// switch, so that tap skips setting soundallow but still
									// reaches the item checks.
									if(mRenderer.opendoor == 0){
										mRenderer.opendoor = 1;
										Assets.sp.play(Assets.kacya,1.0f, 1.0f, 0, 0, 1.0f);
										break;
									}
									else if(mRenderer.opendoor == 1 && clearnow == 0){
										// clearnow stops repeated door taps during the one-second
										// delay from clearing again.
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
							else{
								// A switch counts only on its first press: switchcount gets its
								// index only when sw_state changes from 0.
								for(int cnt = 0; cnt < 6; cnt++){
									if(tap_check_fn(x[i],y[i],mRenderer.sw_pos[cnt][0],mRenderer.sw_pos[cnt][1],100,100) && mRenderer.lockstate == 0){
										if(mRenderer.sw_state[cnt] == 0){
											mRenderer.sw_state[cnt] = 1;
											Assets.sp.play(Assets.puni,1.0f, 1.0f, 0, 0, 1.0f);
											switchcount.add(cnt);
										}
										int flug = 1;
										for(int n = 0; n < 6; n++){
											if(mRenderer.sw_state[n] != 1){
												flug = 0;
											}
										}
										if(flug == 1){
											// スイッチを押した順番を正解と比較
											String openstrings = switchcount.toString();
											String answer = "0, 3, 5, 2, 1, 4";
											if( openstrings.matches(".*"+answer+".$" )  && mRenderer.lockstate == 0 ){
												mRenderer.lockstate = 1;
												Assets.sp.play(Assets.hyuiiin,1.0f, 1.0f, 0, 0, 1.0f);
											}
											else{
												mRenderer.tapsw_reset = 1;
												Assets.sp.play(Assets.bububu,1.0f, 1.0f, 0, 0, 1.0f);
											}
										}
									}
								}
							}
						}
						soundallow[id] = 1;
					}
					else{
						// rope_state1 and rope_state2 change only with item 5 selected, each also
						// setting its rope_particle_state entry.
						if(mRenderer.selectitem == 5){
							if(tap_check_fn(x[i],y[i],320,410,120,120) && mRenderer.rope_state1 == 0){
								mRenderer.rope_state1 = 1;
								mRenderer.rope_particle_state[0] = 1;
								Assets.sp.play(Assets.scissors,1.0f, 1.0f, 0, 0, 1.0f);
							}
							else if(tap_check_fn(x[i],y[i],320,554,120,120) && mRenderer.rope_state2 == 0){
								mRenderer.rope_state2 = 1;
								mRenderer.rope_particle_state[1] = 1;
								Assets.sp.play(Assets.scissors,1.0f, 1.0f, 0, 0, 1.0f);
							}
						}
					}
					break;
				case 1:
					// Return target is x in (220, 420] and y in (620, 720].
					if(y[i] > 620 && y[i] <= 720){
						if(x[i] > 220 && x[i] <= 420){
							Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.stage_state = 0;
						}
					}
					break;
				}
				// Item selection is tried on every tap, whichever stage_state handled it.
				selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);
				selectitem(x[i],y[i],9,mRenderer.item9,mRenderer.selectitem);

				break; // MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// Releasing a pointer ends its drag and its sound permission.
				if(fingerindex == i){
					for(int cnt = 0; cnt < 4; cnt++){
						if(i == sw_point_id[cnt]){
							sw_point_id[cnt] = -1;
							mRenderer.sw_state[cnt] = 2;
						}
					}

					soundallow[id] = 0;
					//ドラッグ状態をリセット
					taphold[id]= 0;
					tapx[id] = 0.0f;
				}

				break; //MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				if(taphold[id]== 1){
					// A squared step over 10 plays the sound: moving from 100 to 104 gives 16, and
					// it plays once since soundallow then stays 0 until the next press.
					if(soundallow[id] == 1 && (x[i] - tapx[id])*(x[i] - tapx[id]) > 10){
						Assets.sp.play(Assets.gaa_sp,1.0f, 1.0f, 0, 0, 1.0f);
						soundallow[id] = 0;
					}
					// Boxes move by the step since the last event and are clamped: left to [-150,
					// 160], right to [480, 790].
					mRenderer.saku_pos_left += (x[i] - tapx[id]);
					if(mRenderer.saku_pos_left <= -150) mRenderer.saku_pos_left = -150;
					else if(mRenderer.saku_pos_left >= 160) mRenderer.saku_pos_left = 160;
				}
				if(taphold[id]== 2){
					if(soundallow[id] == 1 && (x[i] - tapx[id])*(x[i] - tapx[id]) > 10){
						Assets.sp.play(Assets.gaa_sp,1.0f, 1.0f, 0, 0, 1.0f);
						soundallow[id] = 0;
					}
					mRenderer.saku_pos_right += (x[i] - tapx[id]);
					if(mRenderer.saku_pos_right <= 480) mRenderer.saku_pos_right = 480;
					else if(mRenderer.saku_pos_right >= 790) mRenderer.saku_pos_right = 790;
				}

				// Every move resets tapx to the current x, so each move applies only the step since
				// the last event; regrabbing here makes the right half win where both boxes overlap.
				tapx[id] = x[i];
				if(mRenderer.rope_state1 == 1 && mRenderer.rope_state2 == 1 ){
					if(tap_check_fn(x[i],y[i],mRenderer.saku_pos_left,380.0f,340.0f,680.0f)){ // box check
						taphold[id] = 1;
						tapx[id] = x[i];
					}
					if(tap_check_fn(x[i],y[i],mRenderer.saku_pos_right,380.0f,340.0f,680.0f)){
						taphold[id] = 2;
						tapx[id] = x[i];
					}
				}
				break;
			default:
				break;
			}
		}

		// Returning true consumes every touch event.
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer readings are stored; gravity receives a copy of the event values.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			gravity = event.values.clone();
			break;
		}

		if(gravity != null) {
		}
	}


}
