/*
 * Runs stage 50 as a full-screen OpenGL activity whose touch handler drives the renderer's state:
 * four dials, a door that opens once they read 8, 3, 6, 0, and a two-finger horizontal swipe that
 * pans the view between offsets -640, 0 and 640. Touches are mapped into a 640 by 960 layout and
 * tested against fixed hit boxes, and taps on the door or dials only count while the view sits at
 * offset 0. Tapping the open door clears the stage, saves progress, and posts nextstage, which
 * opens stage 51 after one second; onPause cancels that post and onResume reposts it while
 * clearnow is 1.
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

import com.belsarex.Renderer.Stage50R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage50 extends StageBase implements SensorEventListener{


	GLSurfaceView mGLSurfaceView;
	private Stage50R mRenderer;
	private final Handler handler = new Handler();

	/**
	 * Set to 1 when the open door is tapped; it blocks a second clear and makes onResume repost
	 * the pending stage change.
	 */
	private int clearnow = 0;
	private int stageNum = 50;

	/**
	 * Highest stage cleared so far, read from saved data in onCreate and compared with stageNum
	 * before it is overwritten.
	 */
	private int clearstage;


	private float x[] = new float[10]; //座標保存
	private float y[] = new float[10];


	/**
	 * Only the first five pointers get fresh coordinates; any later pointer reuses whatever is
	 * already in x and y at its index.
	 */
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
	 * Set to 2 when the first two stored points both lie inside the 640 by 720 area, which arms
	 * the two-finger pan; any lifted finger sets it back to 0.
	 */
	private int move_ok = 0;

	float use_x_1;
	float use_x_2;
	float use_x_3;

	/**
	 * Starting x of the two fingers for the current swipe; 0 in both means no start has been
	 * recorded yet.
	 */
	private float tapx_1 = 0;
	private float tapx_2 = 0;
	private float tapx_3 = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//ロード部分

		clearstage = XMLManager.read_xml("conf","clearstage", this);

		mRenderer = new Stage50R(this);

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

		// Items 5, 12 and 13 are stored as 1 in saved data each time this stage is created.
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
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
		// Both listeners are removed in onPause, so sensor events arrive only while the activity
		// is resumed.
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
		    		// Maps screen pixels into the 640 by 960 layout: with offset 0 and width 1080,
		    		// a touch at x 540 becomes 320. Nothing is updated until the renderer reports
		    		// loaded, so earlier values stay in place.
		    		x[croop] = ((e.getX(croop) - Global.mOffsetX) / Global.mWidth) * 640.0f;
	    			y[croop] = ((e.getY(croop) - Global.mOffsetY) / Global.mHeight) * 960.0f;
	    		}
	    	}




			switch (actionCode) {
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:

				// Only the pointer that just went down acts here, and only while the view is not
				// panned.
				if((actionIndex == croop) && (mRenderer.move_x == 0)){

					if((y[croop] > 280) && (y[croop] <= 570) && (x[croop] > 240) && (x[croop] <= 400)){
						// With the door shut and the dials at 8, 3, 6, 0 the door opens; the break
						// leaves the action switch, so this pointer skips the dial, two-finger and
						// item checks below.
						if((mRenderer.opendoor == 0) && (mRenderer.sw_cnt[0] == 8) && (mRenderer.sw_cnt[1] == 3) && (mRenderer.sw_cnt[2] == 6) && (mRenderer.sw_cnt[3] == 0)){
							mRenderer.opendoor = 1;
							 float volume = 1.0f;
							 Assets.sp.play(Assets.kacya, volume, volume, 0, 0, 1.0f );
							 break;
						}else if((mRenderer.opendoor == 1) && (clearnow == 0)){
							clearnow = 1;
							Assets.clear.start();

							//ここに最大値のものたちをいれる（セーブデータ）
							if(clearstage < stageNum ){
								// Progress is written only when this stage is higher than the
								// saved one, so replaying an earlier stage never lowers it.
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
						// Each dial steps from 0 to 8 and wraps, so a tap on a dial showing 8 sets
						// it to 0. tap_check_fn gets the dial's x from sw_pos, a fixed y of 408
						// and sizes 100 and 240.
						for(int cnt = 0; cnt < 4; cnt++){
							if(tap_check_fn(x[croop],y[croop], mRenderer.sw_pos[cnt], 408, 100, 240)){

								 float volume = 1.0f;
								 Assets.sp.play(Assets.puni, volume, volume, 0, 0, 1.0f );

								if(mRenderer.sw_cnt[cnt] < 8){
									mRenderer.sw_cnt[cnt] += 1;
								}else{
									mRenderer.sw_cnt[cnt] = 0;
								}
							}
						}
					}
				}

		    	// Tested on every down event for every pointer index, not just the new pointer.
		    	if((x[0] >= 0) && (x[0] <= 640) &&( y[0]  >= 0) &&( y[0]  <= 720)&&
		    		(x[1] >= 0) && (x[1] <= 640) &&( y[1]  >= 0) &&( y[1]  <= 720)){
			    	Log.d("test", "2店タップ！");
			    	move_ok = 2;

			    }


				// Item selection, like a tap, is only for the pointer that just went down.
				if(actionIndex == croop){
					selectitem(x[croop],y[croop],5,mRenderer.item5,mRenderer.selectitem);
					selectitem(x[croop],y[croop],12,mRenderer.item12,mRenderer.selectitem);
					selectitem(x[croop],y[croop],13,mRenderer.item13,mRenderer.selectitem);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				//2本指スワイプで画面を移動
				if(move_ok == 2){
					  // Only exactly two pointers pan. The first move stores both start x values;
					  // when both fingers have moved 100 or more left, the view steps 0 to -640 or
					  // 640 to 0, and the mirror case steps right. Example: starts 300 and 400,
					  // now 190 and 290, gives 110 each, a left swipe.
					  if(e.getPointerCount() == 2)
					    {
					    	 use_x_1 = x[0];
					    	 use_x_2 = x[1];
					    	 use_x_3 = x[2];
					       	 if(((tapx_1 == 0) && (tapx_2 == 0))){
					       		 tapx_1 = use_x_1;
					       		 tapx_2 = use_x_2;
					       	 }
					       	 // moving_state must be 0, so a new pan waits until the renderer has
					       	 // finished the current one.
					       	 if(((tapx_1 - use_x_1 >= 100) && (tapx_2 - use_x_2 >= 100) ) && (mRenderer.moving_state == 0)) {
									if(mRenderer.move_x == 0){
										mRenderer.move_x_to = -640;
										mRenderer.moving_state = 1;
									}else if(mRenderer.move_x ==640){
										mRenderer.move_x_to = 0;
										mRenderer.moving_state = 1;
									}
							}
						 	if(((tapx_1 - use_x_1 <= -100) && (tapx_2 - use_x_2 <= -100) ) && (mRenderer.moving_state == 0)) {
						 		if(mRenderer.move_x == 0){
						 			mRenderer.move_x_to = 640;
						 			mRenderer.moving_state = 1;
						 		}else if(mRenderer.move_x == -640){
						 			mRenderer.move_x_to = 0;
						 			mRenderer.moving_state = 1;
						 		}
						 	}
					    }
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:

				// Lifting any finger ends the swipe and clears its start points, so the next swipe
				// records fresh starts.
				move_ok =0;
				tapx_1 = 0;
				tapx_2 = 0;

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

        if(gravity != null){
        }
    }

    /**
     * Opens stage 51 and finishes this activity, which removes stage 50 from the back stack.
     */
    private final Runnable nextstage= new Runnable(){
        public void run(){
        	Intent NextStage = new Intent(getApplication(), Stage51.class);
	        startActivity(NextStage);
	        finish();
        }
    };
}
