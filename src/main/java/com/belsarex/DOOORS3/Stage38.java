/*
 * Runs a four-dial door puzzle drawn by Stage38R. Each tap on a dial steps its counter, and the
 * door unlocks only when the counters read 4, 1, 7, 2. A ShakeDetector fed by the accelerometer
 * sets the renderer's fall_state once; it is registered in onResume and removed in onPause. A tap
 * on the open door saves progress and posts a jump to Stage39 one second later, which onPause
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
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage38R;
import com.belsarex.framework.ShakeDetector;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage38 extends StageBase implements SensorEventListener {
    protected final static double RAD2DEG = 180 / Math.PI;
	private final Handler handler = new Handler();
	private int clearnow=0;
	private Stage38R mRenderer;
	private int stageNum=38;
	private int clearstage;
	private float[] x = new float[10];
	private float[] y = new float[10];

	SensorManager sensorManager;
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];
	GLSurfaceView mGLSurfaceView;

    private double bf_g=999;
    private double dx=0;

    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
  	  super.onCreate(savedInstanceState);
  	  clearstage=XMLManager.read_xml("conf", "clearstage", this);
  	  mRenderer = new Stage38R(this);
  	  mGLSurfaceView = new GLSurfaceView(this);
	  mGLSurfaceView.setRenderer(mRenderer);
	  setContentView(mGLSurfaceView);
	  Addisplay();
	  Analytics(stageNum);
	  Soundck.soundcheck(stageNum,this);
      XMLManager.write_xml("item", "item2",1, this);
      XMLManager.write_xml("item", "item4",1, this);
      XMLManager.write_xml("item", "item5",1, this);
      XMLManager.write_xml("item", "item9",1, this);
      XMLManager.write_xml("item", "item11",1, this);
      sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
      mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      // Only the first shake acts: fall_state moves from 0 to 1, and later shakes do nothing here
      // whatever their count.
      mShakeDetector = new ShakeDetector();
      mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
      	@Override
      	public void onShake(int count) {
      	if (mRenderer.fall_state==0){
      		mRenderer.fall_state=1;
	      	Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
      	     }
          }
      });
    }
    @Override
	protected void onRestart() {
		super.onRestart();
	}
    @Override
    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }
        // Samples go to mShakeDetector, not to this activity's onSensorChanged.
        sensorManager.registerListener(mShakeDetector, mAccelerometer,	SensorManager.SENSOR_DELAY_UI);
    }
    @Override
	public void onPause() {
        // Pairs with the registration in onResume, so shake detection runs only while the activity
        // is in the foreground.
        sensorManager.unregisterListener(mShakeDetector);
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}
    @Override
	public void onStop() {
		super.onStop();
	}
    static final int MULTI_TOUCH_MAX = 5;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
  	  final int action = event.getAction();
        // マルチタッチの場合、getX()などで座標が取得できない
        // 代わりにgetX(int)、getY(int)を使用する
        // 複数の指の座標をすべてトレースする
        final int touchCount = event.getPointerCount(); //  同時にタッチされている指の数
        // Pointer index of the pointer this down or up is about, matched against ii.
        final int touchId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        for (int ii =0; ii< touchCount; ++ii) {
        	// MULTI_TOUCH_MAX本目以降の指は座標を更新しない
        	if (ii < MULTI_TOUCH_MAX) {
        		if (mRenderer.loaded==1){
        			// Uses the same 640x960 mapping as the layout. With mOffsetY 60 and mHeight
        			// 1800, a touch at 960 px gives (960-60)/1800*960 = 480.
        			x[ii] = ((event.getX(ii)-Global.mOffsetX)/Global.mWidth*640f);
					y[ii] = ((event.getY(ii)-Global.mOffsetY)/Global.mHeight*960f);
        		}
        	}
        	switch(action & MotionEvent.ACTION_MASK) {
    		case MotionEvent.ACTION_DOWN:
    		case MotionEvent.ACTION_POINTER_DOWN: // 他の指が下ろされた
    			// Only the pointer that went down acts; for the others the loop just refreshes
    			// coordinates.
    			if (touchId==ii){
        	    		// Door rectangle, x 240..400 and y 280..570 in layout units.
        	    		if (y[ii]> 280 && y[ii] <= 570 && x[ii] > 240 && x[ii] <= 400){
        	        		// The unlocking tap leaves the whole switch with break, so it neither
        	        		// steps a dial nor selects an item.
        	        		if (mRenderer.opendoor==0&&mRenderer.sw_cnt[0]==4&&mRenderer.sw_cnt[1]==1&&mRenderer.sw_cnt[2]==7&&mRenderer.sw_cnt[3]==2){
        	        			mRenderer.opendoor=1;
        	        		    Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
        	        			mRenderer.opendoor=1;
        	    	    	     break;
        	    		    }else if (mRenderer.opendoor==1&&clearnow==0){
        	    		    	clearnow=1;
              	    		 Assets.clear.start();
              	    		 // Raises saved progress to 38 only when it is below 38.
              	    		 if(clearstage<stageNum){XMLManager.write_xml("conf", "clearstage",stageNum, this);}
              	    	     handler.postDelayed(nextstage,1000);
        	    		     }else if (mRenderer.opendoor==0){
        	    	    		 Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
        	    	    	}
        	    		}

        	        	// Dials respond only while the door is shut. Each one's hit area uses
        	        	// sw_pos[cnt] with the fixed values 408, 100 and 240.
        	        	if (mRenderer.opendoor==0){
        	        		for(int cnt=0;cnt<4;cnt++){
        	        			if (tap_check_fn(x[ii],y[ii],mRenderer.sw_pos[cnt],408,100,240)) {
        	        				Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
        	        				// Counters wrap through 0..7, so a dial at 7 goes back to 0.
        	        				if(mRenderer.sw_cnt[cnt]<7){mRenderer.sw_cnt[cnt]+=1;}else{mRenderer.sw_cnt[cnt]=0;}
        	        			}
        	        		}
        	        	}

        	        selectitem(x[ii],y[ii],2,mRenderer.item2,mRenderer.selectitem);
        	        selectitem(x[ii],y[ii],4,mRenderer.item4,mRenderer.selectitem);
        	        selectitem(x[ii],y[ii],5,mRenderer.item5,mRenderer.selectitem);
        	        selectitem(x[ii],y[ii],9,mRenderer.item9,mRenderer.selectitem);
        	        selectitem(x[ii],y[ii],11,mRenderer.item11,mRenderer.selectitem);
    			}
    	        break;
    		case MotionEvent.ACTION_UP:
    		case MotionEvent.ACTION_POINTER_UP: // 他の指が上げられた
    			// Lifting a finger changes nothing in this stage.
    			break;
    		}

        }


  	return true;
    }

	/**
	 * Starts Stage39 and finishes this activity.
	 */
	private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent NextStage = new Intent(getApplication(),Stage39.class);
            startActivity(NextStage);
            finish();
        }
    };

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Stores copies of the latest reading for each of the two sensor types; other types are
		// ignored.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_MAGNETIC_FIELD:
		        geomagnetic =event.values.clone();
		        break;
		case Sensor.TYPE_ACCELEROMETER:
		        gravity = event.values.clone();
		        break;
			}

	}
}
