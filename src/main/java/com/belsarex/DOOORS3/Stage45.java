/*
 * Runs the stage 45 door puzzle screen. onCreate reads saved progress, sets up a GLSurfaceView
 * driven by a Stage45R renderer, grants items 5 and 12, and prepares the sensor manager and a
 * gesture detector. onTouchEvent maps each finger into a 640x960 layout. Depending on the
 * renderer's stage_state, it changes view, steps the four switch counters, or opens and passes the
 * door by writing straight into the renderer's public fields. An upward fling caught by the nested
 * gesture listener opens the switch box. Clearing posts the nextstage runnable, which onPause
 * cancels and onResume posts again while clearnow is 1.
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
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage45R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage45 extends StageBase implements	
										SensorEventListener
{
	/**
	 * Posts the delayed stage change on the UI thread; onPause removes any pending callback so a
	 * waiting transition does not fire while paused.
	 */
	private final Handler handler = new Handler();
    
    /**
     * Set to 1 once the unlocked door is tapped; it blocks a second clear and tells onResume to
     * post the transition again.
     */
    private int clearnow = 0;
    private int stageNum = 45;

    /**
     * Highest stage already cleared, read once in onCreate; clearing this stage writes it only
     * when the stored value is lower, so progress is never lowered here.
     */
    private int clearstage;
	
    protected static final double RAD2DEG = 180 / Math.PI;
	
    static final int MULTI_TOUCH_MAX = 5;
    /**
     * Touch positions in the 640x960 layout, indexed by pointer index; only the first
     * MULTI_TOUCH_MAX slots are written.
     */
    private float[] x = new float[MULTI_TOUCH_MAX * 2];
    private float[] y = new float[MULTI_TOUCH_MAX * 2];

    private Stage45R mRenderer;
    GLSurfaceView mGLSurfaceView;

    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //現在までのクリア状況を確認
	    clearstage = XMLManager.read_xml("conf","clearstage",this);

	    // Create an OpenGL view and set it as our view
		mRenderer = new Stage45R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		mGLSurfaceView = view;
		setContentView(view);

	    Addisplay();
	    
	    //解析応答
	    Analytics(stageNum);
	    
	    Soundck.soundcheck(stageNum, this);
	    
	    //所持アイテムの更新
	    XMLManager.write_xml("item", "item5", 1, this);
	    XMLManager.write_xml("item", "item12", 1, this);
	    
	    //センサー初期化
	    initSensor();
	    //スワイプ受け取り
	    mGestureDetector = new GestureDetector(this, new SimpleOnGestureListenerCust());
	}
	
	//SENSOR
	//センサ用変数の定義
	private GestureDetector mGestureDetector;

	SensorManager sensorManager;
	//XYZ軸の傾き格納用変数
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];
	
	/**
	 * For each of the four switches, the id of the pointer that last stepped it, or -1. A finger
	 * still down cannot step the same switch twice until ACTION_UP or ACTION_POINTER_UP clears its
	 * entry.
	 */
	private int[] sw_point_id = {-1, -1, -1, -1};
	
	protected void initSensor() {
    	sensorManager =(SensorManager)getSystemService(SENSOR_SERVICE);
	}
	
	@Override
	public void onResume(){
	    super.onResume();
	    // If the stage was cleared and the activity paused before the one-second delay ran,
	    // onPause cancelled the transition, so it is posted again here.
	    if(clearnow == 1){
	    	handler.postDelayed(nextstage, 1000);
	    }
	    mGLSurfaceView.onResume();
	    // Listeners registered here are removed in onPause, pairing with the activity lifecycle.
	    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
	    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onRestart() {
	    super.onRestart();
	}
	@Override
	public void onPause(){
	    super.onPause();
	    handler.removeCallbacks(nextstage);
	    mGLSurfaceView.onPause();
	    sensorManager.unregisterListener(this);
	}

	@Override
	public void onStop() {
	    // The activity is no longer visible (it is now "stopped")
	    super.onStop();
	}

		public boolean onTouchEvent (MotionEvent event) {
			
			int action 		= event.getAction();
			//現在の指の数を確認
			int PointNum	= event.getPointerCount();
			// Index of the pointer that caused this event; for ACTION_DOWN and ACTION_UP it is 0,
			// so only the first loop pass acts on those.
			int ActionId	= (action & event.ACTION_POINTER_ID_MASK) >> event.ACTION_POINTER_ID_SHIFT;

			// Each pass refreshes one pointer's coordinates, but the press and release branches
			// below act only on the pass whose index equals ActionId.
			for (int point = 0; point < PointNum; point++) {
			if(point < MULTI_TOUCH_MAX) {
				if(mRenderer.loaded == 1){
		            // Maps the raw position into the 640x960 layout. With an offset of 0 and a
		            // width of 1080, a raw x of 540 becomes 540 / 1080 * 640 = 320. Coordinates
		            // are not updated until the renderer reports loaded == 1.
		            x[point] = (event.getX(point) - Global.mOffsetX) / Global.mWidth * 640.0f;
		            y[point] = (event.getY(point) - Global.mOffsetY) / Global.mHeight * 960.0f;
				}
			}
	        // The gesture detector receives the event once per call, and only while the switch box
	        // is closed (sw_box_state 0.0f).
	        if(point == 0 && mRenderer.sw_box_state == 0.0f){
	        	mGestureDetector.onTouchEvent(event);
			}
			
			//マルチタッチ数で分岐
			switch (action & event.ACTION_MASK){
			// ACTION_DOWN falls through so the first finger and later fingers share the same
			// handling.
			case MotionEvent.ACTION_DOWN:
				//one Point Action
			
			case MotionEvent.ACTION_POINTER_DOWN:
				if (ActionId == point){
					switch(mRenderer.stage_state){
			    	case 0:
				    	// Door area: x in (240, 400], y in (280, 570].
				    	if((y[point] > 280.0f && y[point] <= 570.0f) && (x[point] > 240.0f && x[point] <= 400.0f)) {
				    		// The door unlocks only when the four counters read 1, 5, 4, 0. The
				    		// break leaves the stage_state switch, so the unlocking tap does not
				    		// also step a switch or change the view.
				    		if(mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 1
				    				&& mRenderer.sw_cnt[1] == 5
				    				&& mRenderer.sw_cnt[2] == 4
				    				&& mRenderer.sw_cnt[3] == 0){
				    			mRenderer.opendoor = 1;
				    			//ガチャ音
				    		    Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
				    		    break;
				    		}else if(mRenderer.opendoor == 1 && clearnow == 0){
				    			// A later tap on the unlocked door clears the stage. clearnow
				    			// blocks a repeat clear, and the stage change runs one second
				    			// later.
				    			clearnow = 1;
				    			Assets.clear.start();
				    			if(clearstage < stageNum){
				    				XMLManager.write_xml("conf","clearstage",stageNum,this);
				    			}
				    			handler.postDelayed(nextstage, 1000);
				    		}else if(mRenderer.opendoor == 0){
				    			Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
				    		}
				    	}
				    				    	
				    	// Switches respond only while the door is still closed and sw_box_state is
				    	// 2.0f.
				    	if(mRenderer.opendoor == 0 && mRenderer.sw_box_state == 2.0f){	
							for(int cnt=0;cnt < 4; cnt++){
								if(tap_check_fn(x[point], y[point], mRenderer.sw_pos[cnt][0], mRenderer.sw_pos[cnt][1], 100.0f, 100.0f) && sw_point_id[cnt] != event.getPointerId(point)){
									Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
									// Each counter cycles through 0 to 5: a tap adds one, and a
									// tap on a counter at 5 wraps it to 0.
									if(mRenderer.sw_cnt[cnt] < 5){
										mRenderer.sw_cnt[cnt]++;
									}else{
										mRenderer.sw_cnt[cnt] = 0;
									}
									sw_point_id[cnt] = event.getPointerId(point);
								}
							}	
				    	}
				    	// These two areas set stage_state to 2 or 1. Both of those views return to
				    	// 0 through the area x in (220, 420], y in (620, 720].
				    	if(tap_check_fn(x[point], y[point], 125.0f, 360.0f, 180.0f, 180.0f)){
				    		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				    		mRenderer.stage_state = 2;
				    	}
				    	if(tap_check_fn(x[point], y[point], 600.0f, 567.0f, 85.0f, 100.0f)){
				    		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				    		mRenderer.stage_state = 1;
				    	}
			    		break;
			    	case 1://ロボット
				    	if((y[point] > 620.0f && y[point] <= 720.0f) && (x[point] > 220.0f && x[point] <= 420.0f)) {
				    		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				    		mRenderer.stage_state = 0;
				    	}
				    	if(tap_check_fn(x[point], y[point], 415.0f, 515.0f, 120.0f, 120.0f)){
				    		// The robot switch acts only while robo_state is 0; this class never
				    		// sets it back.
				    		if(mRenderer.robo_state == 0){
				    			//スイッチON音
					    		Assets.sp.play(Assets.kacyan, 1, 1, 0, 0, 1);
				    			mRenderer.robo_state = 1;
				    		}
				    	}
			    		break;
			    	case 2:
				    	if((y[point] > 620.0f && y[point] <= 720.0f) && (x[point] > 220.0f && x[point] <= 420.0f)) {
				    		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				    		mRenderer.stage_state = 0;
				    	}
			    		break;
				    default:
				    	break;
			   	}
				    // Item selection is checked on every handled press, whatever the stage_state.
				    selectitem(x[point], y[point], 5, mRenderer.item5, mRenderer.selectitem);
				    selectitem(x[point], y[point], 12, mRenderer.item12, mRenderer.selectitem);		
				}
			    break;
				
			case MotionEvent.ACTION_UP:
				//one Point Action
			case MotionEvent.ACTION_POINTER_UP:
				// Releasing a finger frees any switch it had stepped, so that pointer id can step
				// it again on its next press.
				if (ActionId == point){
					for(int cnt=0;cnt < 4; cnt++){
						if(event.getPointerId(point) == sw_point_id[cnt]){
							sw_point_id[cnt] = -1;
						}
					}
				}
	        	break;
	
		    	
			default:
				break;
			}
			}
			return true;
		}

		/**
		 * Logs each gesture callback and defers to the default behaviour; only onFling changes
		 * game state.
		 */
		class SimpleOnGestureListenerCust extends GestureDetector.SimpleOnGestureListener {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				String LOG_TAG = "SimpleOnGestureListenerCust";
			    Log.v(LOG_TAG, "onDoubleTap");
				return super.onDoubleTap(e);
			}
		
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				String LOG_TAG = "SimpleOnGestureListenerCust";
			    Log.v(LOG_TAG, "onDoubleTapEvent");
				return super.onDoubleTapEvent(e);
			}
		
			@Override
			public boolean onDown(MotionEvent e) {
				String LOG_TAG = "SimpleOnGestureListenerCust";
			    Log.v(LOG_TAG, "onDown");
				return super.onDown(e);
			}
		
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				String LOG_TAG = "SimpleOnGestureListenerCust";
			    Log.v(LOG_TAG, "onFling1");
			    // An upward fling (negative vertical velocity) while the box is closed plays a
			    // sound and sets sw_box_state to 1.0f. Switch taps still wait for 2.0f.
			    if(velocityY < 0 && mRenderer.sw_box_state == 0.0f){
		    		Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
					mRenderer.sw_box_state = 1.0f;
				    Log.v(LOG_TAG, "onFling3");
			    }
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		
			@Override
			public void onLongPress(MotionEvent e) {
				String LOG_TAG = "SimpleOnGestureListenerCust";
			    Log.v(LOG_TAG, "onLongPress");
				super.onLongPress(e);
			}
		
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				String LOG_TAG = "SimpleOnGestureListenerCust";
			    Log.v(LOG_TAG, "onScroll");
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		
			@Override
			public void onShowPress(MotionEvent e) {
				String LOG_TAG = "SimpleOnGestureListenerCust";
			    Log.v(LOG_TAG, "onShowPress");
				super.onShowPress(e);
			}
		
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				String LOG_TAG = "SimpleOnGestureListenerCust";
			    Log.v(LOG_TAG, "onSingleTapConfirmed");
				return super.onSingleTapConfirmed(e);
			}
		
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				String LOG_TAG = "SimpleOnGestureListenerCust";
			    Log.v(LOG_TAG, "onSingleTapUp");
				return super.onSingleTapUp(e);
			}
		    
		}

	    //センサ取得
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	    }
	    
	    public void onSensorChanged(SensorEvent event) {
	        switch(event.sensor.getType()){
	        case Sensor.TYPE_ACCELEROMETER:
	            // Copies the values so the stored array is independent of the event's own array.
	            gravity = event.values.clone();
	        	break;
	        }
	        if(gravity != null){
	        }
	    }
	    
	    /**
	     * Opens Stage46 and finishes this activity, so going back does not return to the solved
	     * stage.
	     */
	    private final Runnable nextstage = new Runnable() {
			public void run() {
				// ステージ遷移
				Intent NextStage = new Intent(getApplication(), Stage46.class);
				startActivity(NextStage);
				finish();
			};
		};
}
