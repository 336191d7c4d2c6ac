/*
 * Runs the stage 46 door puzzle screen. onCreate reads saved progress, sets up a GLSurfaceView
 * with a Stage46R renderer, grants items 5 and 12, and writes item 13 as 0. onTouchEvent maps
 * touches into a 640x960 layout and, by the renderer's stage_state, drives a floor panel, four
 * levers whose pull order is kept in switchcount, a hint view that uses item 13, and the door. The
 * lock opens when the pulled-lever list ends in 2, 1, 3, 0 with yuka_state at 2. A later door tap
 * clears the stage and posts nextstage, which pause cancels and resume posts again.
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

import com.belsarex.Renderer.Stage46R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

import java.util.ArrayList;

public class Stage46 extends StageBase implements	
										SensorEventListener
{
	private final Handler handler = new Handler();
    
    private int clearnow = 0;
    private int stageNum = 46;

    private int clearstage;
	
    protected static final double RAD2DEG = 180 / Math.PI;
	
    static final int MULTI_TOUCH_MAX = 5;
    private float[] x = new float[MULTI_TOUCH_MAX * 2];
    private float[] y = new float[MULTI_TOUCH_MAX * 2];

    private Stage46R mRenderer;
    GLSurfaceView mGLSurfaceView;

    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    //現在までのクリア状況を確認
	    clearstage = XMLManager.read_xml("conf","clearstage",this);
	    
	    // Create an OpenGL view and set it as our view
		mRenderer = new Stage46R(this);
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
	    // Item 13 is written as 0 each time the stage starts, so it must be picked up again from
	    // the floor.
	    XMLManager.write_xml("item", "item13", 0, this);
	    //センサー初期化
	    
	    initSensor();
	}
	
	//SENSOR
	//センサ用変数の定義
	SensorManager sensorManager;
	//XYZ軸の傾き格納用変数
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];

	/**
	 * Id of the pointer that pulled each lever, or -1 once that finger lifts.
	 */
	private int[] sw_point_id = {-1, -1, -1, -1};
	/**
	 * Lever indices in the order they were pulled; its printed form is matched against the answer
	 * sequence.
	 */
	ArrayList<Integer> switchcount = new ArrayList<Integer>(4);

	protected void initSensor() {
    	sensorManager =(SensorManager)getSystemService(SENSOR_SERVICE);
	}
	
	@Override
	public void onResume(){
	    super.onResume();
	    mGLSurfaceView.onResume();
	    // Posts again the transition that onPause cancelled if the stage was cleared just before
	    // pausing.
	    if(clearnow == 1){
	    	handler.postDelayed(nextstage, 1000);
	    }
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
	    mGLSurfaceView.onPause();
	    handler.removeCallbacks(nextstage);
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
			int ActionId	= (action & event.ACTION_POINTER_ID_MASK) >> event.ACTION_POINTER_ID_SHIFT;

			for (int point = 0; point < PointNum; point++) {
			if(point < MULTI_TOUCH_MAX) {
				if(mRenderer.loaded == 1){
		            x[point] = (event.getX(point) - Global.mOffsetX) / Global.mWidth * 640.0f;
		            y[point] = (event.getY(point) - Global.mOffsetY) / Global.mHeight * 960.0f;
				}
			}
			
			//マルチタッチ数で分岐
			switch (action & event.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				//one Point Action
			
			case MotionEvent.ACTION_POINTER_DOWN:
				if (ActionId == point){
					switch(mRenderer.stage_state){
			    	case 0:
				    	if((y[point] > 280.0f && y[point] <= 570.0f) && (x[point] > 240.0f && x[point] <= 400.0f)) {
				    		// The door opens only after lock_state reaches 1. The break leaves the
				    		// stage_state switch, so this tap does nothing else.
				    		if(mRenderer.opendoor == 0 && mRenderer.lock_state == 1){
				    			mRenderer.opendoor = 1;
				    			//ガチャ音
				    		    Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
				    		    break;
				    		}else if(mRenderer.opendoor == 1 && clearnow == 0){
				    			// A further tap on the open door clears the stage once and
				    			// schedules the transition one second later.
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
				    				    	
				    	if(mRenderer.opendoor == 0){
				    		if(mRenderer.lock_state == 0){
								for(int cnt=0;cnt < 4; cnt++){
									// A lever can be pulled only while lever_state is 0, and not
									// by a pointer already recorded for that lever.
									if(tap_check_fn(x[point], y[point], mRenderer.lever_pos[cnt][0], mRenderer.lever_pos[cnt][1], 100.0f, 360.0f) && sw_point_id[cnt] != event.getPointerId(point) && mRenderer.lever_state[cnt] == 0){
										Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
										mRenderer.lever_state[cnt] = 1;
										sw_point_id[cnt] = event.getPointerId(point);
										switchcount.add(cnt);
										
										// toString gives a form such as "[2, 1, 3, 0]". The
										// pattern ".*" + answer + ".$" needs the answer to be the
										// last four entries followed by one closing character, so
										// any earlier pulls before them still match.
										String openstrings = switchcount.toString();
										String answer = "2, 1, 3, 0";
								    	if(openstrings.matches(".*"+answer+".$") && mRenderer.lock_state == 0 && mRenderer.yuka_state == 2){
								    		mRenderer.lock_state = 1;
											//ガチャ音
										    Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
								    	}
									}
								}
					    	}
					    	// The floor panel moves in two steps: a tap at (210, 665) takes
					    	// yuka_state from 0 to 1, then a tap at (480, 665) takes it to 2. The
					    	// else-if keeps one tap from doing both.
					    	if(tap_check_fn(x[point], y[point], 210.0f, 665.0f, 220.0f, 70.0f) && mRenderer.yuka_state == 0){
					    		Assets.sp.play(Assets.kacyan, 1, 1, 0, 0, 1);
								mRenderer.yuka_state = 1;
				    		}else if(tap_check_fn(x[point], y[point], 480.0f, 665.0f, 220.0f, 70.0f) && mRenderer.yuka_state == 1){
					    		Assets.sp.play(Assets.kacyan, 1, 1, 0, 0, 1);
					    		mRenderer.yuka_state = 2;
				    		}
							// Item 13 can be picked up only once the floor is at yuka_state 2 and
							// while item13 is still 0.
							if(tap_check_fn(x[point], y[point], 210.0f, 660.0f, 140.0f, 120.0f) && mRenderer.item13 == 0 && mRenderer.yuka_state == 2){
								item_get_fn(13);
							}
				    	}
				    	if(tap_check_fn(x[point], y[point], 512.0f, 424.0f, 180.0f, 140.0f)){
				    		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				    		mRenderer.stage_state = 1;
				    	}
			    		break;
			    	case 1://ヒント
				    	if((y[point] > 620.0f && y[point] <= 720.0f) && (x[point] > 220.0f && x[point] <= 420.0f)) {
				    		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				    		mRenderer.stage_state = 0;
				    	}
				    	// With item 13 selected, two taps on the hint area take hint_state from 0
				    	// to 1, then to 2. The else-if stops one tap from taking both steps.
				    	if(tap_check_fn(x[point], y[point], 320.0f, 360.0f, 480.0f, 340.0f) && mRenderer.selectitem == 13 && mRenderer.hint_state == 0){
				    		Assets.sp.play(Assets.hera, 1, 1, 0, 0, 1);
				    		mRenderer.hint_state = 1;
				    	}else if(tap_check_fn(x[point], y[point], 320.0f, 360.0f, 480.0f, 340.0f) && mRenderer.selectitem == 13 && mRenderer.hint_state == 1){
				    		Assets.sp.play(Assets.hera, 1, 1, 0, 0, 1);
				    		mRenderer.hint_state = 2;
				    	}
			    		break;

				    default:
				    	break;
			   	}
				    selectitem(x[point], y[point], 5, mRenderer.item5, mRenderer.selectitem);
				    selectitem(x[point], y[point], 12, mRenderer.item12, mRenderer.selectitem);
				    selectitem(x[point], y[point], 13, mRenderer.item13, mRenderer.selectitem);
				}
			    break;
				
			case MotionEvent.ACTION_UP:
				//one Point Action
			case MotionEvent.ACTION_POINTER_UP:
				// Releasing a finger clears its entry in sw_point_id; lever_state is left
				// unchanged.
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
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
	    }
		
	    public void onSensorChanged(SensorEvent event) {
	        switch(event.sensor.getType()){
	        case Sensor.TYPE_ACCELEROMETER:
	            // Only accelerometer values are stored, copied from the event's array.
	            gravity = event.values.clone();
	        	break;
	        }
	        if(gravity != null){
	        }
	    }

	    /**
	     * Starts Stage47 and finishes this activity.
	     */
	    private final Runnable nextstage = new Runnable() {
			public void run() {
				// ステージ遷移
				Intent NextStage = new Intent(getApplication(), Stage47.class);
				startActivity(NextStage);
				finish();
			};
		};

}
