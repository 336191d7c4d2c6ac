/*
 * Runs stage 51 as an OpenGL activity: four dials open a door at 1, 7, 6, 2, and once the door is
 * open the device's tilt moves an object through the renderer's obj_move. Touches are mapped to a
 * 640 by 960 layout, and only the pointer that just went down is tested against the door, dials
 * and item slots. Tapping the open door clears the stage only while the renderer's oyaji_pos is
 * 200 or less; above that it plays one of two sounds, chosen by whether item 5 is selected.
 * Clearing saves progress and posts nextstage, which opens stage 52 after one second.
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

import com.belsarex.Renderer.Stage51R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage51 extends StageBase  implements SensorEventListener{


	GLSurfaceView mGLSurfaceView;
	private Stage51R mRenderer;
	private final Handler handler = new Handler();

	/**
	 * 1 after the stage is cleared; it blocks a repeat clear and makes onResume repost the stage
	 * change that onPause cancelled.
	 */
	private int clearnow = 0;
	private int stageNum = 51;

	private int clearstage;


	private float x[] = new float[10]; //座標保存
	private float y[] = new float[10];


	final static int  MULTI_TOUCH_MAX  = 5;

	private double before_deg[] = new double[10];

	//センサー
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];

	SensorManager sensorManager;

	protected static final double RAD2DEG = 180/Math.PI;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//ロード部分

		clearstage = XMLManager.read_xml("conf","clearstage", this);

		mRenderer = new Stage51R(this);

		GLSurfaceView MyGLSurfaceView = new GLSurfaceView(this);
		MyGLSurfaceView.setRenderer(mRenderer);
		mGLSurfaceView = MyGLSurfaceView;
		setContentView(MyGLSurfaceView);


		//広告
		Addisplay();

		//アナリティクス
		Analytics(stageNum);

		//サウンド解禁
		Soundck.soundcheck(stageNum,this);

		XMLManager.write_xml("item","item5",1, this);
		XMLManager.write_xml("item","item12",1, this);
		XMLManager.write_xml("item","item13",1, this);

		//Sensor Listeners
		initSensor();
	}

	//センサー処理
	protected void initSensor() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);


	}



	@Override
	public void onResume() {

		super.onResume();
		mGLSurfaceView.onResume();
		// Reposts the one-second stage change if the activity was paused after clearing but before
		// the change ran.
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
		sensorManager.
		registerListener(this,
        	sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
        	SensorManager.SENSOR_DELAY_GAME);
		sensorManager.
		registerListener(this,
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



	//ホームボタンなどを押された時に呼ばれる
	@Override
	public void onStop() {
		super.onStop();
	};

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		final int action      = e.getAction();
		final int actionCode  = action & MotionEvent.ACTION_MASK;
		final int actionCount = e.getPointerCount();  // 現在のタップ数取得
		final int actionIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK)
				>> MotionEvent.ACTION_POINTER_ID_SHIFT; // 今回のイベントで変化のあったポインタインデックス


		for(int croop = 0; croop < actionCount; croop++) {

	    	if(croop < MULTI_TOUCH_MAX) {
	    		// Layout coordinates are (raw minus offset) divided by the surface size, scaled to
	    		// 640 by 960; nothing is updated before the renderer is loaded.
	    		if(mRenderer.loaded == 1){// グローバル座標に直す
		    		x[croop] = ((e.getX(croop) - Global.mOffsetX) / Global.mWidth) * 640.0f;
	    			y[croop] = ((e.getY(croop) - Global.mOffsetY) / Global.mHeight) * 960.0f;
	    		}
	    	}




			switch (actionCode) {
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:

				if((actionIndex == croop)){

					if((y[croop] > 280) && (y[croop] <= 570) && (x[croop] > 240) && (x[croop] <= 400)){
						// The correct code opens the door; the break leaves the action switch, so
						// this pointer skips the dials and item selection.
						if((mRenderer.opendoor == 0) && (mRenderer.sw_cnt[0] == 1) && (mRenderer.sw_cnt[1] == 7) && (mRenderer.sw_cnt[2] == 6) && (mRenderer.sw_cnt[3] == 2)){
							mRenderer.opendoor = 1;
							 float volume = 1.0f;
							 Assets.sp.play(Assets.kacya, volume, volume, 0, 0, 1.0f );
							 break;
						}else if((mRenderer.opendoor == 1) && (clearnow == 0) && (mRenderer.oyaji_pos > 200)){
							if(mRenderer.selectitem == 5){
								float volume = 1.0f;
								Assets.sp.play(Assets.sakebi, volume, volume, 0, 0, 1.0f );
							}else{
								float volume = 1.0f;
								Assets.sp.play(Assets.nnnun, volume, volume, 0, 0, 1.0f );
							}
						}else if((mRenderer.opendoor == 1) && (clearnow == 0)){
							clearnow = 1;
							Assets.clear.start();

							//ここに最大値のものたちをいれる（セーブデータ）
							if(clearstage < stageNum ){
								// Written only when this stage beats the saved one, so saved
								// progress never drops.
								XMLManager.write_xml("conf","clearstage",stageNum, this);
							}

							// 1000ms後
							handler.postDelayed(nextstage, 1000);

						}else if(mRenderer.opendoor == 0){
					        float volume = 1.0f;
							Assets.sp.play(Assets.dondon, volume, volume, 0, 0, 1.0f );

						}
					}
					if(mRenderer.opendoor == 0){
						for(int cnt = 0; cnt < 4; cnt++){
							// Dials here take both x and y from sw_pos and step from 0 to 7,
							// wrapping, so a tap on 7 gives 0.
							if(tap_check_fn(x[croop],y[croop], mRenderer.sw_pos[cnt][0], mRenderer.sw_pos[cnt][1], 100, 240)){

								 float volume = 1.0f;
								 Assets.sp.play(Assets.puni, volume, volume, 0, 0, 1.0f );

								if(mRenderer.sw_cnt[cnt] < 7){
									mRenderer.sw_cnt[cnt] += 1;
								}else{
									mRenderer.sw_cnt[cnt] = 0;
								}
							}
						}
					}

					selectitem(x[croop],y[croop],5,mRenderer.item5,mRenderer.selectitem);
					selectitem(x[croop],y[croop],12,mRenderer.item12,mRenderer.selectitem);
					selectitem(x[croop],y[croop],13,mRenderer.item13,mRenderer.selectitem);
				}
				break;

			}
		}
		return true;
	}




    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        switch(event.sensor.getType()){
            case Sensor.TYPE_ACCELEROMETER:
                gravity = event.values.clone();
                break;
        }

        //ドアが開いたら傾きでオブジェクトを動かす
        if(gravity != null  && mRenderer.opendoor==1){
            float move_x, move_y;
            if(Global.tablet == 1)  {
                move_x = gravity[1];
                move_y = -gravity[0];
            }
            else{
                move_x = gravity[0];
                move_y = gravity[1];
            }

            mRenderer.obj_move(move_x, move_y);
        }
    }

    /**
     * Opens stage 52 and finishes this activity, removing stage 51 from the back stack.
     */
    private final Runnable nextstage= new Runnable(){
        public void run(){
        	Intent NextStage = new Intent(getApplication(), Stage52.class);
	        startActivity(NextStage);
	        finish();
        }
    };
}
