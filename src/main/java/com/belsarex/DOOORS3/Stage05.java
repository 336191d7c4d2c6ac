/*
 * Runs stage 5, a tilt puzzle: accelerometer readings move the ball and board held by Stage05R,
 * and the door can be unlocked only while the board position is below 250. Sensor listeners are
 * registered in onResume and removed in onPause, together with the GL view and the pending stage
 * change. A door tap unlocks the door, and a second tap records the clear and moves to Stage06
 * after one second.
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

import com.belsarex.Renderer.Stage05R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage05 extends StageBase implements SensorEventListener{
	private final Handler handler = new Handler();
	private int clearnow = 0;

	private Stage05R mRenderer;
	private int clearstage;
	private int stageNum = 5;
	GLSurfaceView mGLSurfaceView;
	float[] rotationMatrix = new float[9];
    float[] gravity = new float[3];
    float[] geomagnetic = new float[3];
    float[] attitude = new float[3];

    /**
     * Each flag is set to 1 after that sensor's first reading; only gravity_state gates movement.
     */
    private int geomagnetic_state = 0,gravity_state = 0;
	SensorManager sensorManager;
    // 定数の宣言
    protected static final double RAD2DEG = 180 / Math.PI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage05R(this);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);     
		Addisplay();
		Analytics(stageNum);
        Soundck.soundcheck(stageNum, this);
		// Gets the SensorManager here so that onResume, which runs after onCreate, can register
		// listeners on it.
		initSensor();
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
        // センサマネージャへリスナーを登録(implementsしたので第一引数はthisでOK)
        sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
    }
 
    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        handler.removeCallbacks(nextstage);
        // センサマネージャからリスナーの登録を解除
        sensorManager.unregisterListener(this);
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
			// A hit on the ball only plays a sound, and because of the else-if a touch on the ball
			// never also counts as a door tap.
			if(tap_check_fn(ex, ey, mRenderer.ballposition, 285*2, 140*2, 140*2)){
				Assets.sp.play(Assets.ball_tap, 1, 1, 0, 0,1);
			}else if(ey > 280 && ey <= 280+290 && ex > 240 && ex <= 240+160){
				// Here opendoor 1 already means open: the first door tap needs the board below
				// 250, and the next one clears the stage.
				if(mRenderer.opendoor == 0 && mRenderer.boardposition < 250){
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
            break; 
		}
        return false;
    }

    private final Runnable nextstage = new Runnable() {
        public void run() {
        Intent NextStage = new Intent(getApplication(), Stage06.class);
		startActivity(NextStage);
        finish();     
        }
    };

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
            // The event's value array is copied because the framework may reuse it for later
            // events.
            gravity = event.values.clone();
            gravity_state = 1;
            break;
        case Sensor.TYPE_MAGNETIC_FIELD:
            geomagnetic = event.values.clone();
            geomagnetic_state = 1;
            break;
        }
		if(gravity_state == 1){
			// Tablets read the axes swapped: the ball follows values[1] and the board follows
			// minus values[0], while phones use values[0] and minus values[1].
			if(Global.tablet == 1){
				mRenderer.ballmove(gravity[1]);
				mRenderer.boardmove(-gravity[0]);
			}else{
				mRenderer.ballmove(gravity[0]);
				mRenderer.boardmove(-gravity[1]);
			}
		}
	}
}
