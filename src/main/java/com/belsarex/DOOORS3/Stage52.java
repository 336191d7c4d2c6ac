/*
 * Runs stage 52 as an OpenGL activity with three views chosen by the renderer's stage_state: 0 is
 * the room with the door, two dials and two shortcuts, 1 is the piano view and 2 the film view.
 * The film view yields item 15 on a second tap; in the piano view, tapping a set area with item 15
 * selected sets jougi_set and calls item_end(15). The door opens only when the dials read 8 and 4
 * and item15 is 1; tapping it open clears the stage and posts nextstage, which opens stage 53
 * after one second. sw_point_id links down and up events so a held finger steps a dial once.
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

import com.belsarex.Renderer.Stage52R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage52 extends StageBase implements SensorEventListener{


	GLSurfaceView mGLSurfaceView;
	private Stage52R mRenderer;
	private final Handler handler = new Handler();

	private int clearnow = 0;
	private int stageNum = 52;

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

	/**
	 * Holds the pointer ID that is pressing each dial, or -1 when none. Only the first two entries
	 * are used.
	 */
	private int[] sw_point_id ={-1,-1,-1,-1};//タッチしているポイントのID



	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//ロード部分

		clearstage = XMLManager.read_xml("conf","clearstage", this);

		mRenderer = new Stage52R(this);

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
		// Item 15 is reset to 0 in saved data on every creation, unlike items 5, 12 and 13, which
		// are set to 1.
		XMLManager.write_xml("item","item15",0, this);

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
		// it ran.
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
	    		if(mRenderer.loaded == 1){// グローバル座標に直す
		    		// Maps pixels into the 640 by 960 layout: with offset 0 and width 1080, raw x
		    		// 540 becomes 320. Nothing is updated before the renderer is loaded.
		    		x[croop] = ((e.getX(croop) - Global.mOffsetX) / Global.mWidth) * 640.0f;
	    			y[croop] = ((e.getY(croop) - Global.mOffsetY) / Global.mHeight) * 960.0f;
	    		}
	    	}




			switch (actionCode) {
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:
				if(actionIndex == croop){

					// Only the current view's hit tests run; a view change made by this tap takes
					// effect from the next touch.
					switch(mRenderer.stage_state){
						case 0:

							//ドア
							if((y[croop] > 280) && (y[croop] <= 570) && (x[croop] > 240) && (x[croop] <= 400)){
								// The break here leaves only the stage_state switch, so item
								// selection below still runs for this pointer.
								if((mRenderer.opendoor == 0) && (mRenderer.sw_cnt[0] == 8) && (mRenderer.sw_cnt[1] == 4) && (mRenderer.item15 == 1)){
									mRenderer.opendoor = 1;
									 float volume = 1.0f;
									 Assets.sp.play(Assets.kacya, volume, volume, 0, 0, 1.0f );
									 break;
								}else if((mRenderer.opendoor == 1) && (clearnow == 0)){
									clearnow = 1;
									Assets.clear.start();

									//ここに最大値のものたちをいれる（セーブデータ）
									if(clearstage < stageNum ){
										// Written only when this stage beats the saved one, so
										// saved progress never drops.
										XMLManager.write_xml("conf","clearstage",stageNum, this);
									}

									// 1000ms後
									handler.postDelayed(nextstage, 1000);

								}else if(mRenderer.opendoor == 0){
							        float volume = 1.0f;
									Assets.sp.play(Assets.dondon, volume, volume, 0, 0, 1.0f );

								}
							}
							//暗号
							if(mRenderer.opendoor == 0){
								for(int cnt = 0; cnt < 2; cnt++){
									// A pointer id already pressing a dial cannot step it again
									// until that pointer lifts.
									if((tap_check_fn(x[croop],y[croop], mRenderer.sw_pos[cnt][0], mRenderer.sw_pos[cnt][1], 100, 120))&&
										(sw_point_id[cnt] != e.getPointerId(croop))){
									        float volume = 1.0f;
											Assets.sp.play(Assets.puni, volume, volume, 0, 0, 1.0f );

										// Dials step from 0 to 9 and wrap, so 9 becomes 0;
										// sw_state is set to 1 on each step and the pointer id is
										// recorded to block repeats.
										if(mRenderer.sw_cnt[cnt] < 9){
											mRenderer.sw_cnt[cnt] += 1;
										}else{
											mRenderer.sw_cnt[cnt] = 0;
										}
										mRenderer.sw_state[cnt] = 1;
										sw_point_id[cnt] = e.getPointerId(croop);
									}
								}
							}
							//ピアノ
							if(tap_check_fn(x[croop],y[croop], 110, 610, 220, 220)){
								Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f );
								mRenderer.stage_state = 1;

							}
							//フィルム
							if(tap_check_fn(x[croop],y[croop], 530, 610, 220, 220)){
								Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f );
								mRenderer.stage_state = 2;

							}
							break;

						case 1:
							// The back area covers x over 220 up to 420 and y over 620 up to 720,
							// in both close-up views.
							if((y[croop] > 620) && (y[croop] <= 720)&&(x[croop] > 220) && (x[croop] <= 420)){
								Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f );
								mRenderer.stage_state = 0;
								// An item15 of 2 becomes 1 again in saved data and in the renderer
								// when leaving, so the door test for item15 equal to 1 can pass;
								// jougi_set is cleared either way.
								if(mRenderer.item15 == 2){
									XMLManager.write_xml("item","item15",1, this);
									mRenderer.item15 = 1;
								}
								mRenderer.jougi_set = 0;
							}
							// Works only while item 15 is the selected item.
							if(tap_check_fn(x[croop],y[croop], 320, 360, 300, 300) && (mRenderer.selectitem == 15)){
								mRenderer.jougi_set = 1;
								Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f );
								item_end(15);
							}
							break;
						case 2:
							if((y[croop] > 620) && (y[croop] <= 720)&&(x[croop] > 220) && (x[croop] <= 420)){
								Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f );
								mRenderer.stage_state = 0;
								mRenderer.film_state = 0;
							}
							// Because of the else-if, the tap that sets film_state to 1 cannot
							// also collect the item; that needs a later tap, and only while item15
							// is still 0.
							if(tap_check_fn(x[croop],y[croop], 320, 360, 520, 280) && (mRenderer.film_state == 0) ){
								Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f );
								mRenderer.film_state = 1;
							}else if(tap_check_fn(x[croop],y[croop], 240, 340, 160, 200) && (mRenderer.film_state == 1) && (mRenderer.item15 == 0)){
								item_get_fn(15);
							}
							break;
					}

					// Item selection runs for every new pointer in every view, after the
					// view-specific checks.
					selectitem(x[croop],y[croop],5,mRenderer.item5,mRenderer.selectitem);
					selectitem(x[croop],y[croop],12,mRenderer.item12,mRenderer.selectitem);
					selectitem(x[croop],y[croop],13,mRenderer.item13,mRenderer.selectitem);
					selectitem(x[croop],y[croop],15,mRenderer.item15,mRenderer.selectitem);
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// On lift, frees any dial held by this pointer id, so a later press can step the
				// dial again.
				if(actionIndex == croop){
					for(int cnt = 0; cnt < 2; cnt++){
						if(e.getPointerId(croop) == sw_point_id[cnt]){

							sw_point_id[cnt] = -1;
						}
					}
				}


			}
		}
		return true;
	}




    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Keeps a copy of each accelerometer reading in gravity; magnetic-field events leave it
     * unchanged.
     */
    public void onSensorChanged(SensorEvent event) {
        switch(event.sensor.getType()){
            case Sensor.TYPE_ACCELEROMETER:
                gravity = event.values.clone();
                break;
        }

        if(gravity != null  && mRenderer.opendoor==1){
        }
    }

    /**
     * Opens stage 53 and finishes this activity, removing stage 52 from the back stack.
     */
    private final Runnable nextstage= new Runnable(){
        public void run(){
        	Intent NextStage = new Intent(getApplication(), Stage53.class);
	        startActivity(NextStage);
	        finish();
        }
    };
}
