/*
 * Runs stage 7: a shake detected through the accelerometer turns the renderer's light on once, two
 * digit dials set by taps unlock the door at 1 and 5, and a tap on a device object sets its state.
 * Item 2 is marked as held on creation and can be selected here. The shake listener is attached
 * from onResume to onPause, and clearing records progress and moves to Stage08 after one second.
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

import com.belsarex.Renderer.Stage07R;
import com.belsarex.framework.ShakeDetector;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage07 extends StageBase implements SensorEventListener{
	private final Handler handler = new Handler();
	private int clearnow = 0;

	private Stage07R mRenderer;
	private int clearstage;
	private int stageNum = 7;
	GLSurfaceView mGLSurfaceView;
	float[] rotationMatrix = new float[9];
    float[] gravity = new float[3];
    float[] geomagnetic = new float[3];
    float[] attitude = new float[3];
	private ShakeDetector mShakeDetector;
	private Sensor mAccelerometer;
	SensorManager sensorManager;
    // 定数の宣言
    protected static final double RAD2DEG = 180 / Math.PI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage07R(this);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);     
		Addisplay();
		Analytics(stageNum);
        Soundck.soundcheck(stageNum, this);
        // Writes item2 as held each time the stage is created, so the stage starts with that item
        // whatever was stored before.
        XMLManager.write_xml("item", "item2", 1, this);

		//シェイク
        // ShakeDetectorインスタンスを生成
        mShakeDetector = new ShakeDetector();
        // ShakeDetectorインスタンスにOnShakeListenerを登録
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
            	// Only the first shake has an effect: light_alpha_state goes from 0 to 1 with a
            	// click, and later shakes do nothing while it stays 1.
            	if(mRenderer.light_alpha_state == 0){
            		mRenderer.light_alpha_state = 1;
            		Assets.sp.play(Assets.onoff, 1, 1, 0, 0,1);
            	}
            }
        });
        // SensorManager instances
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Sensor instances
        mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
        // Keeps a copy of each reading because the framework may reuse the value array.
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
            gravity = event.values.clone();
            break;
        case Sensor.TYPE_MAGNETIC_FIELD:
            geomagnetic = event.values.clone();
            break;
        }
	}
    @Override
    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }
        sensorManager.registerListener(
                mShakeDetector,
                mAccelerometer,
                SensorManager.SENSOR_DELAY_UI);
    }
    @Override
    public void onPause() {
    	// The shake detector is detached before the superclass pause, so no shake reaches the
    	// renderer once pausing starts.
    	sensorManager.unregisterListener(mShakeDetector);
        super.onPause();
        mGLSurfaceView.onPause();
        handler.removeCallbacks(nextstage);
    }
	
    @Override
	public boolean onTouchEvent(MotionEvent event){
		float ex = 0, ey = 0;
		if (mRenderer.loaded == 1) {
			ex = (event.getX() - Global.mOffsetX) / Global.mWidth * 640;
			ey = (event.getY() - Global.mOffsetY) / Global.mHeight * 960;
		}
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
			// The door area is passed as (320, 427, 140, 280); a locked door unlocks only when the
			// dials read 1 and 5, and an unlocked door clears the stage on the next tap.
			if(tap_check_fn(ex, ey, 320, 427, 140, 280)){
				if(mRenderer.opendoor == 0 &&  mRenderer.switch_num[0] == 1 && mRenderer.switch_num[1] == 5){
					mRenderer.opendoor = 1;
					Assets.sp.play(Assets.kacya, 1, 1, 0, 0,1);
					mRenderer.opendoor = 1;
				}else if(mRenderer.opendoor == 1 && clearnow == 0){
					clearnow = 1;
					Assets.clear.start();
					if(clearstage < stageNum){
						XMLManager.write_xml("conf", "clearstage", stageNum, this);
					}
			        handler.postDelayed(nextstage, 1000);
				}else if(mRenderer.opendoor == 0){
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0,1);
				}
			}
			// The dials turn only while the door is locked, so the combination freezes once the
			// door opens.
			if(mRenderer.opendoor == 0){
				if(tap_check_fn(ex, ey, 120+6, 380+20, 120, 120)){
					Assets.sp.play(Assets.puni, 1, 1, 0, 0,1);
					// Each dial counts from 0 to 5 and wraps, so 4 goes to 5 and 5 goes to 0.
					if(mRenderer.switch_num[0] < 5){
						mRenderer.switch_num[0]++;
					}else{
						mRenderer.switch_num[0] = 0;
					}
				}
				if(tap_check_fn(ex, ey, 520-6, 380+20, 120, 120)){
					Assets.sp.play(Assets.puni, 1, 1, 0, 0,1);
					if(mRenderer.switch_num[1] < 5){
						mRenderer.switch_num[1]++;
					}else{
						mRenderer.switch_num[1] = 0;
					}
				}
			}
			// The device responds once: device_state moves from 0 to 1 with a sound, and further
			// taps are ignored while it stays 1.
			if(tap_check_fn(ex, ey, 320+0, 645+11, 60, 80) && mRenderer.device_state == 0){
				Assets.sp.play(Assets.tap_f, 1, 1, 0, 0,1);
				mRenderer.device_state = 1;
			}
			selectitem(ex, ey, 2, mRenderer.item2, mRenderer.selectitem);
            break; 
		}
        return false;
    }

    private final Runnable nextstage = new Runnable() {
        public void run() {
        Intent NextStage = new Intent(getApplication(), Stage08.class);
		startActivity(NextStage);
        finish();     
        }
    };

}
