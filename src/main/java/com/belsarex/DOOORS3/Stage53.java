/*
 * Runs stage 53 as a full-screen GL activity, and keeps its puzzle state in fields of the Stage53R
 * renderer, which pinch gestures and taps change from the UI thread. While ball_state is 0, each
 * pinch step multiplies scaleFactor (capped at 1) until it drops below 0.1, which sets ball_state
 * to 1. After that, pinch steps grow scaleFactor_door (floor 0.3) until it reaches 1 and sets
 * lock_state to 1. With the lock at 1, a door tap sets opendoor, and the next door tap clears the
 * stage, saves progress and posts nextstage, which opens Stage54 one second later.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.belsarex.Renderer.Stage53R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage53 extends StageBase implements SensorEventListener{
	
	GLSurfaceView mGLSurfaceView;
	private final Handler handler = new Handler();
	/**
	 * Becomes 1 once the stage is cleared. onResume checks it to post nextstage again, because
	 * onPause removes the pending callback.
	 */
	private int clearnow = 0;
	/**
	 * Used for analytics, for the sound check, and as the progress value written to the conf store
	 * on clear.
	 */
	private int stageNum = 53;
	/**
	 * Highest cleared stage, read from the conf store at creation. Progress is written only when
	 * this is lower than stageNum, so replaying an earlier stage never lowers it.
	 */
	private int clearstage;

	/**
	 * Only the first five pointers of an event get fresh coordinates in x and y.
	 */
	static final int MULTI_TOUCH_MAX = 5;
	
	// スマートフォンのセンサーを使うのに必要なSensorManagerクラス。
	SensorManager sensorManager;
	/**
	 * Pointer positions in the 640 by 960 stage space, indexed by pointer index within the current
	 * event.
	 */
	private float x[] = new float[10];	// 座標取得用
	private float y[] = new float[10];	// 座標取得用
	protected static final double RAD2DEG = 180 / Math.PI;
	private double before_deg[] = new double [10];
	
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];

	private Stage53R mRenderer;

	private ScaleGestureDetector _gestureDetector;
	
	private int[] sw_point_id = {-1,-1,-1,-1};
	
	/**
	 * onScale and onScaleEnd apply the same step rule, so the ball or door changes on every scale
	 * callback, including the one that ends the pinch.
	 */
	private ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener =
		    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		        @Override
		        public boolean onScaleBegin(ScaleGestureDetector detector) {
		            Log.d("scale", "onScaleBegin : " + detector.getScaleFactor());
		            // Starting a pinch plays shabon only while ball_state is 0.
		            if(mRenderer.ball_state == 0){
		            	Assets.sp.play(Assets.shabon, 1, 1, 0, 0, 1);
		            }
		            return super.onScaleBegin(detector);
		        };
		        @Override
		        public void onScaleEnd(ScaleGestureDetector detector) {
		            Log.d("scale", "onScaleEnd : " + detector.getScaleFactor());
		            if(mRenderer.ball_state == 0){
		            	// Each step is clamped to the range 0.95 to 1.05, so one callback changes
		            	// the size by at most 5 percent; a raw factor of 0.8 becomes 0.95.
		            	double scale_size = detector.getScaleFactor();
		            	
		            	if(scale_size > 1.05){
		            		scale_size = 1.05;
		            	}else if(scale_size < 0.95){
		            		scale_size = 0.95;
		            	}
		            	
		            	mRenderer.scaleFactor *= scale_size;
		            	if(mRenderer.scaleFactor > 1){
		            		mRenderer.scaleFactor = 1;
		            	}
		            	// At 0.95 per step, going from 1 to below 0.1 takes at least 45 steps,
		            	// since 0.95 to the 45th is about 0.099.
		            	if(mRenderer.scaleFactor < 0.1){
		            		mRenderer.ball_state = 1;
		            		Assets.sp.play(Assets.shuhoon, 1, 1, 0, 0, 1);
		            	}
		            }else{
		            	// Once lock_state is 1, pinches no longer change the door.
		            	if(mRenderer.lock_state == 0){
		            		double scale_size = detector.getScaleFactor();
		            		
		            		if(scale_size > 1.05){
		                		scale_size = 1.05;
		                	}else if(scale_size < 0.95){
		                		scale_size = 0.95;
		                	}
		            		
			            	mRenderer.scaleFactor_door *= scale_size;
			            	// From the 0.3 floor, growing at 1.05 per step needs at least 25 steps
			            	// to reach 1.
			            	if(mRenderer.scaleFactor_door < 0.3){
			            		mRenderer.scaleFactor_door = 0.3f;
			            	}
			            	if(mRenderer.scaleFactor_door >= 1){
			            		mRenderer.lock_state = 1;
			            		// Snaps the size to exactly 1 so the door hit box in onTouchEvent
			            		// uses its full size.
			            		mRenderer.scaleFactor_door = 1.0f;
			            		Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
			            	}
		            	}
		            }
		            super.onScaleEnd(detector);
		        };
		        @Override
		        public boolean onScale(ScaleGestureDetector detector) {
		            Log.d("scale", "onScale : " + detector.getScaleFactor());
		            if(mRenderer.ball_state == 0){
		            	// Same clamp as onScaleEnd: a raw factor of 1.2 becomes 1.05.
		            	double scale_size = detector.getScaleFactor();
		            	
		            	if(scale_size > 1.05){
		            		scale_size = 1.05;
		            	}else if(scale_size < 0.95){
		            		scale_size = 0.95;
		            	}
		            	
		            	mRenderer.scaleFactor *= scale_size;
		            	if(mRenderer.scaleFactor > 1){
		            		mRenderer.scaleFactor = 1;
		            	}
		            	// Crossing 0.1 hands later pinches over to the door branch.
		            	if(mRenderer.scaleFactor < 0.1){
		            		mRenderer.ball_state = 1;
		            		Assets.sp.play(Assets.shuhoon, 1, 1, 0, 0, 1);
		            	}
		            }else{
		            	if(mRenderer.lock_state == 0){
		            		double scale_size = detector.getScaleFactor();
		            		
		            		if(scale_size > 1.05){
		                		scale_size = 1.05;
		                	}else if(scale_size < 0.95){
		                		scale_size = 0.95;
		                	}
		            		
			            	mRenderer.scaleFactor_door *= scale_size;
			            	if(mRenderer.scaleFactor_door < 0.3){
			            		mRenderer.scaleFactor_door = 0.3f;
			            	}
			            	if(mRenderer.scaleFactor_door >= 1){
			            		mRenderer.lock_state = 1;
			            		mRenderer.scaleFactor_door = 1.0f;
			            		Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
			            	}
		            	}
		            }
		            return true;
		        }
		    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		// The renderer is created first so the gesture and touch handlers can read its fields.
		// GLSurfaceView then drives it on its own rendering thread.
		mRenderer = new Stage53R(this);
		
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setRenderer(mRenderer);
		mGLSurfaceView = glSurfaceView;
		setContentView(glSurfaceView);	
		
		Addisplay();
		
		Analytics(stageNum);
		Soundck.soundcheck(stageNum, this);

		// Stores 1 under the item5, item12, item13 and item15 keys, the same four items offered to
		// selectitem in onTouchEvent.
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item12", 1, this);
		XMLManager.write_xml("item", "item13", 1, this);
		XMLManager.write_xml("item", "item15", 1, this);
		
		// The sensor manager must exist before onResume registers listeners.
		initSensor();
		
		// Built last. onTouchEvent passes every event to it before the tap logic runs.
		_gestureDetector = new ScaleGestureDetector(this,
				onScaleGestureListener);
	}
	
	protected void initSensor() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// If the activity was paused during the one-second wait after clearing, the cancelled
		// transition is scheduled again here.
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
		// センサーからの情報をどのくらいの頻度で受け取るかを登録します。
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		// Magnetic field events are also delivered, but onSensorChanged keeps only accelerometer
		// values.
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
		// Cancels a pending transition so Stage54 is not started while this activity is paused.
		// onResume restores it.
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
		// Index of the pointer that went down or up, taken from the action bits. The loop compares
		// it with cnt, so only that pointer is treated as a tap.
		final int pointerId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		// The scale detector sees the raw event before the tap logic, so the fingers of a pinch
		// can also land as door taps.
		_gestureDetector.onTouchEvent(event);
		
		for (int cnt = 0; cnt < pointerCount; ++cnt){
			
			if(cnt < MULTI_TOUCH_MAX){
				if(mRenderer.loaded == 1){
					// Maps screen pixels into the 640 by 960 space: with offset 0 and width 1080,
					// a raw x of 540 becomes 320. Until the renderer's loaded is 1, the old values
					// stay.
					x[cnt] = (event.getX(cnt) - Global.mOffsetX) / Global.mWidth * 640;
					y[cnt] = (event.getY(cnt) - Global.mOffsetY) / Global.mHeight * 960;
				}
			}
	        
	        action2 = (action & MotionEvent.ACTION_MASK);
			
	        switch (action2){
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_DOWN:
					
					if(pointerId == cnt){

						// The door hit box shrinks with scaleFactor_door. At 0.3 it is 42 by 84
						// with y 512; at 1 it is 140 by 280 with y 428.
						if(tap_check_fn(this.x[cnt], this.y[cnt], 320.0f ,428.0f + ((120.0f * (1.0f - mRenderer.scaleFactor_door))) ,140.0f * mRenderer.scaleFactor_door,280.0f * mRenderer.scaleFactor_door)){
							// A door tap first opens an unlocked door. On an open door it clears
							// the stage once. On a closed, still locked door it plays dondon.
							if(mRenderer.opendoor == 0 && mRenderer.lock_state == 1){
								mRenderer.opendoor = 1;
								Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
								// unlocking the door skips the item selection for this touch
								break;
							}else if(mRenderer.opendoor == 1 && clearnow == 0){
								// Setting clearnow stops repeated taps during the one-second delay
								// from clearing again.
								clearnow = 1;
								Assets.clear.start();
								if(clearstage < stageNum){
									XMLManager.write_xml("conf", "clearstage", stageNum, this);
								}
								handler.postDelayed(nextstage,1000);
							}else if(mRenderer.opendoor == 0){
								Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
							}
						}
						
						if(mRenderer.opendoor == 0){
						}
						
						// Item selection runs only for the pointer that went down.
						selectitem(x[cnt],y[cnt],5,mRenderer.item5,mRenderer.selectitem);
						selectitem(x[cnt],y[cnt],12,mRenderer.item12,mRenderer.selectitem);
						selectitem(x[cnt],y[cnt],13,mRenderer.item13,mRenderer.selectitem);
						selectitem(x[cnt],y[cnt],15,mRenderer.item15,mRenderer.selectitem);
					}
					
					break;
				case MotionEvent.ACTION_MOVE:
					break;
		
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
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
		// Starts Stage54 and finishes this activity so it leaves the back stack.
		public void run() {
			Intent NextStage = new Intent(getApplication(), Stage54.class);
			startActivity(NextStage);
			finish();
		}
	};
	
	public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {
			// 加速度センサーの場合は重力をそれぞれの段離地から取ります。
				case Sensor.TYPE_ACCELEROMETER:
					// The reading is cloned so the stored gravity does not change with later
					// sensor events.
					gravity = event.values.clone();
					break;
				}
				if (gravity != null && mRenderer.opendoor == 1)
				{
				}
			}

	}
