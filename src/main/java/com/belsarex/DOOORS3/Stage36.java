/*
 * Runs the stage 36 screen on a GLSurfaceView, with a Stage36R renderer that holds the view and
 * puzzle state this activity drives from touches and flings. stage_state picks the view: 0 for the
 * door, 1 for a nine-switch panel and 2 for a view with only a back region. Flings step
 * slide_door_state, and door taps only count once it passes 5. The door opens only after the nine
 * switches are pressed in a fixed order, which sets lockstate. A tap on the open door then saves
 * progress and posts the move to Stage37 one second later, and onResume reposts the move if a
 * pause removed it.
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

import com.belsarex.Renderer.Stage36R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

import java.util.ArrayList;

public class Stage36 extends StageBase implements SensorEventListener  {
    GLSurfaceView mGLSurfaceView;
    private Stage36R mRenderer;
    private final Handler handler = new Handler();
    private int clearnow = 0;
    static final int MULTI_TOUCH_MAX = 5;
    private int clearstage;
    private int stageNum = 36;
    private float x[] = new float[10];
    private float y[] = new float[10];
    private GestureDetector mGestureDetector;
    //*************加速度センサー用*************//
    SensorManager sensorManager;
    float []rotationMatrix = new float[9];
    float []gravity = new float[3];
    float []geomagnetic = new float[3];
    float []attitude = new float[3];
    protected static final double RAD2DEG = 180 / Math.PI;
    /**
     * Switch indices in the order they were pressed; nothing here clears the list, so it keeps
     * entries from every attempt.
     */
    ArrayList<Integer>switchcount = new ArrayList<Integer>(9);
    /**
     * Number of distinct switches pressed in the current attempt; reaching 9 triggers the order
     * check.
     */
    private int flug = 0;


    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        // XML読み込み
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
        // Create an OpenGL view.
        mRenderer = new Stage36R(this);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer( mRenderer );
        mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);
        Addisplay();
        //Analisys追加
        Analytics(stageNum);
        //サウンドチェック
        Soundck.soundcheck(stageNum, this);
        // アクセサリ初期化
        XMLManager.write_xml("item","item2",1,this);
        XMLManager.write_xml("item","item4",1,this);
        XMLManager.write_xml("item","item5",1,this);
        XMLManager.write_xml("item","item9",1,this);
        XMLManager.write_xml("item","item11",1,this);
        initSensor();
        
        // Receives every touch event from onTouchEvent and reports flings to
        // SimpleOnGestureListenerCust.
        mGestureDetector = new GestureDetector(this, new SimpleOnGestureListenerCust());
	}

    protected void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
    }
    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        handler.removeCallbacks(nextstage);
        sensorManager.unregisterListener(this);
    }

    /**  タッチイベントの処理  */
	@SuppressWarnings("unused")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int point = ev.getPointerCount();
		final int pointerid = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		// Every pointer in the event runs the DOWN handling, not just the one that went down, so a
		// second finger going down also re-applies the first finger's position.
		for ( int i = 0; i < point; i++ ) {
			if(i < MULTI_TOUCH_MAX){
				if(mRenderer.loaded == 1){
					// Maps into the 640×960 layout: with mOffsetY 0 and mHeight 1920, a touch at y
					// 1440 gives 720, the lower edge of the back region.
					x[i] = (ev.getX(i) - Global.mOffsetX) / Global.mWidth  * 640.0f;
					y[i] = (ev.getY(i) - Global.mOffsetY) / Global.mHeight * 960.0f;
				}
			}
			switch ( action & MotionEvent.ACTION_MASK ) {
			// ファーストタッチ
			case MotionEvent.ACTION_DOWN:
		    // 2回目以上の点検出
			case MotionEvent.ACTION_POINTER_DOWN:
				//----スイッチ----//
				switch(mRenderer.stage_state){
				case 0:
   				    // The door and the two side regions only react after the flings have taken
   				    // slide_door_state beyond 5.
   				    if ( mRenderer.slide_door_state > 5){
                        if(tap_check_fn( x[i], y[i], 320, 427, 140, 280)){
                            // With lockstate 1, the first tap opens the door; a later tap with
                            // clearnow 0 clears the stage once and raises clearstage if it is
                            // lower.
                            if (mRenderer.opendoor == 0 && mRenderer.lockstate == 1){
                                mRenderer.opendoor = 1;
                                Assets.sp.play(Assets.kacya,1f, 1f,  0,  0,  1f);
                                    mRenderer.opendoor = 1;
                                }else if(mRenderer.opendoor == 1 && clearnow == 0){
                                clearnow = 1;
                                Assets.clear.start();
                                if( clearstage < stageNum ){XMLManager.write_xml("conf","clearstage",stageNum,this);}
                                handler.postDelayed(nextstage, 1000);
                            }else if( mRenderer.opendoor == 0 ){
                                Assets.sp.play(Assets.dondon,1f, 1f,  0,  0,  1f);
                            }
						}
						// The two side regions switch to the panel view (state 1) or the other
						// view (state 2).
						if(tap_check_fn( x[i], y[i], 514, 400, 140, 140)){
							Assets.sp.play(Assets.sentaku,1f, 1f,  0,  0,  1f);
							mRenderer.stage_state = 1;
						}
						if(tap_check_fn( x[i], y[i], 126, 400, 140, 140)){
							Assets.sp.play(Assets.sentaku,1f, 1f,  0,  0,  1f);
							mRenderer.stage_state = 2;
						}
					}
					break;
				case 1:
					for(int cnt = 0; cnt < 9; cnt++){
					    if(tap_check_fn( x[i], y[i], mRenderer.sw_pos[cnt][0], mRenderer.sw_pos[cnt][1], 120, 120) && mRenderer.lockstate == 0){
					    	// A switch counts only on its first press; repeat taps play nothing
					    	// and add nothing to the list.
					    	if( mRenderer.sw_state[cnt] == 0){
					    		mRenderer.sw_state[cnt] = 1;
								Assets.sp.play(Assets.puni,1f, 1f,  0,  0,  1f);
					    		switchcount.add(cnt);
								flug++;
					    	}
							// 9個押したら順番を判定
							if(flug == 9){
								String openstrings = switchcount.toString();
								String answer = "5, 1, 4, 7, 3, 0, 2, 6, 8";
								// toString gives text such as "[5, 1, ...]". The pattern requires
								// the last nine entries to equal the sequence, with ".$" matching
								// the closing bracket and ".*" skipping entries from earlier
								// attempts.
								if(openstrings.matches(".*"+answer+".$") && mRenderer.lockstate == 0){
									mRenderer.lockstate = 1;
									Assets.sp.play(Assets.kacya,1f, 1f,  0,  0,  1f);
								}else{
									mRenderer.tapsw_reset = 1;
									Assets.sp.play(Assets.bububu,1f, 1f,  0,  0,  1f);
									flug = 0;
								}
							}
						}
					}
					// Back region: leaving the panel before it is unlocked clears all nine switch
					// states and the press count, so the next attempt starts over.
					if(y[i] > 620 && y[i] <= 720  && x[i] > 220 && x[i] <= 420 ){
						Assets.sp.play(Assets.sentaku,1f, 1f,  0,  0,  1f);
						mRenderer.stage_state = 0;
						if( mRenderer.lockstate == 0 ){for(int n = 0; n < 9; n++){ mRenderer.sw_state[n] = 0;}}
						flug = 0;
					}
					break;
				case 2:
					if(y[i] > 620 && y[i] <= 720  && x[i] > 220 && x[i] <= 420 ){
						Assets.sp.play(Assets.sentaku,1f, 1f,  0,  0,  1f);
						mRenderer.stage_state = 0;
					}
					break;
       			}
			// 選択アイテム処理
		    	selectitem(x[i], y[i], 2, mRenderer.item2, mRenderer.selectitem);
				selectitem(x[i], y[i], 4, mRenderer.item4, mRenderer.selectitem);
				selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
				selectitem(x[i], y[i], 9, mRenderer.item9, mRenderer.selectitem);
				selectitem(x[i], y[i], 11, mRenderer.item11, mRenderer.selectitem);
				break;
			//タッチイベントが終わった時の処理
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				break;
			}
			// Called once per pointer index, so an event with two pointers reaches the detector
			// twice.
			this.mGestureDetector.onTouchEvent(ev);
		}

		// Events have been handled
		return true;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //Do nothing.
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
		    gravity = event.values.clone();
		    break;
		}
		// On tablets the x and y values are swapped. This only happens on accelerometer events, so
		// magnetic field events never swap the stored values a second time.
		if (Global.tablet == 1 && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			float com = gravity[0];
			gravity[0] = gravity[1];
			gravity[1] = com;
		}
		if((gravity !=null)){
		}
	}

	private final Runnable nextstage = new Runnable() {
	    @Override
		public void run() {
		    // finish removes this stage from the back stack.
		    Intent NextStage = new Intent(getApplication(),Stage37.class);
		    startActivity(NextStage);
		    finish();
		}
	};

	/**
	 * Each callback except onFling only logs the gesture and defers to the default behaviour;
	 * onFling is the only one that changes state.
	 */
	class SimpleOnGestureListenerCust extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.v("SimpleOnGestureListenerCust", "onDoubleTap");
			return super.onDoubleTap(e);
		}
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			Log.v("SimpleOnGestureListenerCust", "onDoubleTapEvent");
			return super.onDoubleTapEvent(e);
		}
		@Override
		public boolean onDown(MotionEvent e) {
			Log.v("SimpleOnGestureListenerCust","onDown");
			return super.onDown(e);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			float mTouchX = (e1.getX() - Global.mOffsetX) / Global.mWidth  * 640.0f;
			float mTouchY = (e1.getY() - Global.mOffsetY) / Global.mHeight * 960.0f;
			// Flings must alternate direction: left from state 0, right from state 2, left from
			// state 4. States 1, 3 and 5 are not advanced here, and any other state ignores
			// flings.
			if(mRenderer.slide_door_state == 0){
				if( velocityX < 0.0f){
					mRenderer.slide_door_state = 1;
					Assets.sp.play(Assets.gaa_sp,1f, 1f,  0,  0,  1f);
				}
			}else if(mRenderer.slide_door_state == 2){
				if( velocityX > 0.0f){
					mRenderer.slide_door_state = 3;
					Assets.sp.play(Assets.gaa_sp,1f, 1f,  0,  0,  1f);
				}
			}else if(mRenderer.slide_door_state == 4){
				if( velocityX < 0.0f){
					mRenderer.slide_door_state = 5;
					Assets.sp.play(Assets.gaa_sp,1f, 1f,  0,  0,  1f);
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.v("SimpleOnGestureListenerCust", "onLongPress");
			super.onLongPress(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.v("SimpleOnGestureListenerCust", "onScroll");
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		@Override
		public void onShowPress(MotionEvent e) {
			Log.v("SimpleOnGestureListenerCust", "onShowPress");
			super.onShowPress(e);
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.v("SimpleOnGestureListenerCust", "onSingleTapConfirmed");
			return super.onSingleTapConfirmed(e);
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.v("SimpleOnGestureListenerCust", "onSingleTapUp");
			return super.onSingleTapUp(e);
		}
	}
}
