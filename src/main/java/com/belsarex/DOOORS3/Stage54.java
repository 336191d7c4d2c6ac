/*
 * Runs stage 54 as a GL activity, and keeps its puzzle state in fields of the Stage54R renderer.
 * In stage_state 0 the player drags two boxes sideways, taps the door, or taps a panel area that
 * switches to stage_state 1. In state 1, the eight switches toggle on tap while the door is
 * closed, and a tap on the lower button area returns to state 0. The door opens only when just
 * switches 3 and 6 are on; the next door tap clears the stage, saves progress and posts nextstage,
 * which opens Stage55 one second later.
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

import com.belsarex.Renderer.Stage54R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage54 extends StageBase implements SensorEventListener{
	
	GLSurfaceView mGLSurfaceView;
	private final Handler handler = new Handler();
	/**
	 * Becomes 1 on clear. It stops repeated clears and lets onResume post the transition again.
	 */
	private int clearnow = 0;
	private int stageNum = 54;
	/**
	 * Highest cleared stage, read once at creation. It is compared with stageNum so progress is
	 * only ever raised.
	 */
	private int clearstage;

	static final int MULTI_TOUCH_MAX = 5;
	
	// スマートフォンのセンサーを使うのに必要なSensorManagerクラス。
	SensorManager sensorManager;
	/**
	 * Pointer positions in the 640 by 960 stage space, indexed by pointer index. Only the first
	 * five pointers are updated.
	 */
	private float x[] = new float[10];	// 座標取得用
	private float y[] = new float[10];	// 座標取得用
	protected static final double RAD2DEG = 180 / Math.PI;
	private double before_deg[] = new double [10];
	
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];

	private Stage54R mRenderer;
	/**
	 * On release, any slot holding the released pointer's index is reset to -1.
	 */
	private int[] sw_point_id = {-1,-1,-1,-1,-1,-1,-1,-1};
	/**
	 * These arrays are indexed by pointer id and hold the drag mode (1 left, 2 right), the last
	 * x, and whether the drag sound may play.
	 */
	private int[] taphold = {0,0,0,0,0,0,0};
	private float[] tapx = {0,0,0,0,0,0,0};
	private int[] soundallow = {0,0,0,0,0,0,0};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage54R(this);
		
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setRenderer(mRenderer);
		mGLSurfaceView = glSurfaceView;
		setContentView(glSurfaceView);	
		
		Addisplay();
		
		Analytics(stageNum);
		Soundck.soundcheck(stageNum, this);

		// Stores 1 under the same four item keys that onTouchEvent passes to selectitem.
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item12", 1, this);
		XMLManager.write_xml("item", "item13", 1, this);
		XMLManager.write_xml("item", "item15", 1, this);
		
		initSensor();
	}
	
	protected void initSensor() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// Re-posts a transition that onPause cancelled during the one-second wait after clearing.
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
		// センサーからの情報をどのくらいの頻度で受け取るかを登録します。
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		// Cancels a pending Stage55 start while paused. onResume restores it when clearnow is 1.
		handler.removeCallbacks(nextstage);

		// センサーからの情報を受け取るのをやめるときに呼びます。
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		int action2;
		final int pointerCount = event.getPointerCount();
		// Pointer index of the down or up action, compared with cnt so only the changed pointer
		// acts as a tap or release.
		final int pointerId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		
		for (int cnt = 0; cnt < pointerCount; ++cnt){
			final int id = event.getPointerId(cnt);
			// The per-pointer arrays have seven slots, so pointers with id 7 or more are skipped
			// entirely.
			if(id >= taphold.length){
				continue;
			}
			
			if(cnt < MULTI_TOUCH_MAX){
				if(mRenderer.loaded == 1){
					// Converts pixels to stage units: with offset 0 and height 1920, a raw y of
					// 960 becomes 480.
					x[cnt] = (event.getX(cnt) - Global.mOffsetX) / Global.mWidth * 640;
					y[cnt] = (event.getY(cnt) - Global.mOffsetY) / Global.mHeight * 960;
				}
			}
	        
	        action2 = (action & MotionEvent.ACTION_MASK);
			
	        switch (action2){
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_DOWN:
					
					if(pointerId == cnt){
						
						switch(mRenderer.stage_state){
						case 0:
							// The box tests run before the door and panel tests, so where the
							// areas overlap, the box wins.
							if(tap_check_fn(this.x[cnt], this.y[cnt], mRenderer.box_pos_left, 380.0f, 320.0f, 680.0f)){
								taphold[id] = 1;
								tapx[id] = this.x[cnt];
							}else if(tap_check_fn(this.x[cnt], this.y[cnt], mRenderer.box_pos_right, 380.0f, 320.0f, 680.0f)){
								taphold[id] = 2;
								tapx[id] = this.x[cnt];
							}else if(this.y[cnt] > 280 && this.y[cnt] <= 570 && this.x[cnt] > 240 && this.x[cnt] <= 400){
								// Opens only when sw_state is exactly 0,0,0,1,0,0,1,0, that is,
								// switches 3 and 6 on and the rest off.
								if(mRenderer.opendoor == 0 && mRenderer.sw_state[0] == 0 && mRenderer.sw_state[1] == 0 && mRenderer.sw_state[2] == 0 && mRenderer.sw_state[3] == 1 && mRenderer.sw_state[4] == 0 && mRenderer.sw_state[5] == 0 && mRenderer.sw_state[6] == 1 && mRenderer.sw_state[7] == 0 ){
									mRenderer.opendoor = 1;
									Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
								}else if(mRenderer.opendoor == 1 && clearnow == 0){
									// clearnow stops taps during the delay from clearing again.
									clearnow = 1;
									Assets.clear.start();
									if(clearstage < stageNum){
										XMLManager.write_xml("conf", "clearstage", stageNum, this);
									}
									handler.postDelayed(nextstage,1000);
								}else if(mRenderer.opendoor == 0){
									Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
								}
							}else if(tap_check_fn(this.x[cnt], this.y[cnt], 508, 396, 120, 220)){
								Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
								mRenderer.stage_state = 1;
							}
							break;
						case 1:
							// The return-button test does not end the case, so the same tap is
							// also tested against the switches.
							if(this.y[cnt] > 620 && this.y[cnt] <= 720 && this.x[cnt] > 220 && this.x[cnt] <= 420){
									Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
								mRenderer.stage_state = 0;
							}
							
							if(mRenderer.opendoor == 0){
								// Each switch whose 100 by 100 hit box contains the tap flips
								// between 0 and 1. Switches cannot change once the door is open.
								for (int cnt2 = 0; cnt2 < 8; ++cnt2){
									if(tap_check_fn(this.x[cnt], this.y[cnt], mRenderer.sw_pos_l[cnt2][0], mRenderer.sw_pos_l[cnt2][1],100,100)){
										Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
										if(mRenderer.sw_state[cnt2] == 0){
											mRenderer.sw_state[cnt2] = 1;
										}else{
											mRenderer.sw_state[cnt2] = 0;
										}
									}
								}
							}
							break;
						}
					
						// Every press arms the drag sound for this pointer, even off a box, so at
						// most one drag sound plays per press.
						soundallow[id] = 1;
					
						// Items can be selected in either stage_state, for the pressed pointer
						// only.
						selectitem(x[cnt],y[cnt],5,mRenderer.item5,mRenderer.selectitem);
						selectitem(x[cnt],y[cnt],12,mRenderer.item12,mRenderer.selectitem);
						selectitem(x[cnt],y[cnt],13,mRenderer.item13,mRenderer.selectitem);
						selectitem(x[cnt],y[cnt],15,mRenderer.item15,mRenderer.selectitem);
					}
					
					break;
				case MotionEvent.ACTION_MOVE:
					
					
					// taphold stays 0 unless a press or move landed on a box, so other moves only
					// update tapx.
					if(taphold[id] == 1){
						if(soundallow[id] == 1){
							// A squared distance over 10 means a move of more than about 3.2
							// units: dx 4 gives 16 and plays the sound, dx 3 gives 9 and does not.
							if((x[cnt] - tapx[id]) * (x[cnt] - tapx[id]) > 10){
								Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
								soundallow[id] = 0;
							}
						}
						// Adds the horizontal change since the last event and clamps the left box
						// to -110 through 160. From 150, a move of 20 gives 170, which is clamped
						// to 160.
						mRenderer.box_pos_left += x[cnt] - tapx[id];
						if(mRenderer.box_pos_left <= -110){
							mRenderer.box_pos_left = -110;
						}else if(mRenderer.box_pos_left >= 160){
							mRenderer.box_pos_left = 160;
						}
					}
					if(taphold[id] == 2){
						if(soundallow[id] == 1){
							if((x[cnt] - tapx[id]) * (x[cnt] - tapx[id]) > 10){
								Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
								soundallow[id] = 0;
							}
						}
						// The right box is clamped to 480 through 750 in the same way.
						mRenderer.box_pos_right += x[cnt] - tapx[id];
						if(mRenderer.box_pos_right <= 480){
							mRenderer.box_pos_right = 480;
						}else if(mRenderer.box_pos_right >= 750){
							mRenderer.box_pos_right = 750;
						}
					}
					
					// Every move re-anchors tapx to this event, so the next move adds only
					// the new distance. For example, tapx 200 and x 215 move the box by 15, and
					// tapx becomes 215. Sliding onto a box also grabs it.
					tapx[id] = this.x[cnt];
					if(tap_check_fn(this.x[cnt], this.y[cnt], mRenderer.box_pos_left, 380.0f, 320.0f, 680.0f)){
						taphold[id] = 1;
						tapx[id] = this.x[cnt];
					}else if(tap_check_fn(this.x[cnt], this.y[cnt], mRenderer.box_pos_right, 380.0f, 320.0f, 680.0f)){
						taphold[id] = 2;
						tapx[id] = this.x[cnt];
					}
					
					break;
		
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					// Per-pointer state is cleared on release, so the next pointer with the same
					// id starts fresh.
					if(pointerId == cnt){
						// Releasing clears any sw_point_id slot holding this pointer's index.
						for (int cnt2 = 0; cnt2 < 8; ++cnt2){
							if(cnt == sw_point_id[cnt2]){
								sw_point_id[cnt2] = -1;
							}
						}
						soundallow[id] = 0;
						taphold[id] = 0;
						tapx[id] = 0;
					}
					
					break;
		
				default:
					break;
				}
	        
	    }
		
		return true;
	}
	
	/**
	 * センサーの精度が変更された時に呼ばれる
	 * 
	 * @param sensor
	 * @param accuracy
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent NextStage = new Intent(getApplication(), Stage55.class);
			startActivity(NextStage);
			finish();
		}
	};
	
	public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {
			// 加速度センサーの場合は重力をそれぞれの段離地から取ります。
				case Sensor.TYPE_ACCELEROMETER:
					gravity = event.values.clone();
					break;
				}
				if (gravity != null && mRenderer.opendoor == 1)
				{
				}
			}

	}
