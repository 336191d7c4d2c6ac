/*
 * Runs one puzzle room as an Activity: a GL view draws the Stage16R renderer, and touches and
 * sensor readings change that renderer's public state fields. Taps are mapped to a 640x960 grid
 * and step the door, floor board and oyaji puzzles forward. Accelerometer and magnetic readings
 * arrive in onSensorChanged, which passes one accelerometer axis to the renderer's
 * oyaji_move_gravity. Clearing sets clearnow, saves progress and posts nextstage, which opens
 * Stage17 after one second. onResume reposts that runnable and registers the sensors, and onPause
 * removes both, so a clear made just before a pause still advances on return.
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

import com.belsarex.Renderer.Stage16R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage16 extends StageBase implements SensorEventListener{
	private static final int MATRIX_SIZE = 16;
	static final int MULTI_TOUCH_MAX = 5;
 	   GLSurfaceView mGLSurfaceView;
 	   private Stage16R mRenderer;
 	   private final Handler handler = new Handler();
 	   /**
 	    * 0 until the stage is cleared, 1 afterwards; it blocks a second clear and makes onResume
 	    * repost nextstage.
 	    */
 	   private int clearnow = 0;
 	   private int stageNum = 16;
 	   /**
 	    * Highest cleared stage from the conf store, read once in onCreate; progress is written
 	    * only when stageNum exceeds it, so replaying an earlier room never lowers it.
 	    */
 	   private int clearstage;
 	   /**
 	    * Last mapped touch position per pointer index; only indices below MULTI_TOUCH_MAX are
 	    * refreshed, and only once the renderer reports loaded, otherwise the previous values are
 	    * used.
 	    */
 	   private float x[] = new float[10];
 	   private float y[] = new float[10];
	
 	   private final Runnable nextstage = new Runnable(){
 		   public void run(){
 			   Intent NextStage = new Intent(getApplication(),Stage17.class);   
 			   startActivity(NextStage); 
 			   // Finishing after starting Stage17 takes this room off the back stack.
 			   finish();
 			   }
 		   };

 	  SensorManager sensorManager;
 	  float[] rotationMatrix = new float[9];
 	  /**
 	   * Latest reading from each sensor; each event replaces only one of them, so the matrices
 	   * below are built from the newest pair.
 	   */
 	  float[] gravity = new float[3];
 	  float[] geomagnetic = new float[3];
 	  float[] attitude = new float[3];
 	  
 	 private float[] orientationValues = new float[3];
 	 private int[] orientDgrees = new int[3];

 	// ジャイロの角度
 	 protected static final double RAD2DEG = 180.0d / Math.PI;
 	// 姿勢制御補助用
 	  float inR[] = new float[16];
 	  float outR[] = new float[16];
 	  float I[] = new float[16];

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	    super.onCreate(savedInstanceState);
		 	clearstage = XMLManager.read_xml("conf", "clearstage", this);
    	    mRenderer = new Stage16R(this);
 	    	  GLSurfaceView mView = new GLSurfaceView(this);    	  
 	    	  mView.setRenderer(mRenderer);
 	    	  mGLSurfaceView = mView;
		      setContentView(mView);
		      Addisplay();
		      Analytics(stageNum);
		      Soundck.soundcheck(stageNum, this);
 		      // Entering the room sets the inventory flags: items 2 and 4 held, item 5 not yet
 		      // found.
 		      XMLManager.write_xml("item", "item2",  1, this);
 		      XMLManager.write_xml("item", "item4",  1, this);
 		      XMLManager.write_xml("item", "item5",  0, this);
		      // Must run before onResume, which registers listeners through sensorManager.
		      initSensor();
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    }
 
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
    
    protected void initSensor(){
        
	    // SensorManager
	    sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	   }

    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        // onPause drops any pending nextstage, so a clear made before the pause is rescheduled
        // here.
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }
        // Both sensors report to onSensorChanged at game rate; onPause unregisters them with a
        // single call.
        sensorManager.registerListener(
                    this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(
                    this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_GAME);
    }
 
    public void onPause() {
    	super.onPause();
    	mGLSurfaceView.onPause();
    	handler.removeCallbacks(nextstage);
        sensorManager.unregisterListener(this);
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent event){
    int action = event.getAction();
    final int pointCount = event.getPointerCount();
    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    for (int i = 0; i < pointCount; i++){
		if(i < MULTI_TOUCH_MAX && mRenderer.loaded == 1){
		// タッチ座標から表示倍率、オフセットをひく（=オフセット前の座標）
		// タッチ座標系を 640x960 の座標系に変換
			x[i] = (event.getX(i) - Global.mOffsetX)/Global.mWidth*640.0f;
			y[i] = (event.getY(i) - Global.mOffsetY)/Global.mHeight*960.0f;
		}

		// Only ACTION_DOWN is handled, so a second finger's ACTION_POINTER_DOWN is ignored; with
		// one finger the loop runs once with i = 0.
		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Door area is x in (240, 400] and y in (280, 570]. Once lock_state is 1 the first tap
			// opens the door and the next one clears the stage; while it stays shut a tap only
			// plays the knock sound.
			if(y[i] > 280 &&  y[i] <= 570 && x[i] > 240 && x[i] <= 400){
				//ドアを開ける
				if(mRenderer.opendoor == 0 && mRenderer.lock_state==1){
					mRenderer.opendoor = 1;
					Assets.sp.play(Assets.kacya,1.0f,1.0f,0,0,1.0f);
				}
				else if(mRenderer.opendoor == 1 && clearnow == 0){
				    clearnow = 1;
				    Assets.clear.start();
			    		if(clearstage < stageNum){
				    	XMLManager.write_xml("conf", "clearstage", stageNum, this);
				    	}
				    handler.postDelayed(nextstage,1000 );  
				 }
			else if(mRenderer.opendoor == 0){
				Assets.sp.play(Assets.dondon,1.0f,1.0f,0,0,1.0f);
				}
			}
			//床板
			if(tap_check_fn(x[i], y[i], 350, 670, 140, 100) && mRenderer.yuka_state == 0){						
				Assets.sp.play(Assets.bosu,1.0f,1.0f,0,0,1.0f);
				mRenderer.yuka_state = 1;
			}
			else if(tap_check_fn(x[i], y[i], 490, 680, 300, 80) && mRenderer.selectitem == 2 && mRenderer.yuka_state == 1){
				Assets.sp.play(Assets.tap_f,1.0f,1.0f,0,0,1.0f);
				mRenderer.yuka_state = 2;
			}
			else if(tap_check_fn(x[i], y[i], 420, 670, 120, 100) && mRenderer.item5==0 && mRenderer.yuka_state == 2){
				item_get_fn(5);
			}
			//おやじ
			if(tap_check_fn(x[i], y[i], 40, 340, 80, 680) && mRenderer.selectitem == 5 && mRenderer.rope_state == 0){
				Assets.sp.play(Assets.scissors,1.0f,1.0f,0,0,1.0f);
				mRenderer.oyaji_state=1;
				mRenderer.rope_state=1;
			}
			// Reacts only at oyaji_state 2, which this class never sets, and while oyaji_rotate
			// lies strictly between -20 and 20; the sound played depends on whether item 5 or 4 is
			// selected.
			if(mRenderer.oyaji_rotate>-20 && mRenderer.oyaji_rotate < 20 && mRenderer.oyaji_state == 2 && tap_check_fn(x[i],y[i],120,380,220,330)){ 
				if(mRenderer.selectitem == 5 || mRenderer.selectitem == 4){
					Assets.sp.play(Assets.sakebi,1.0f,1.0f,0,0,1.0f);
				}
				else{
					Assets.sp.play(Assets.nnnun,1.0f,1.0f,0,0,1.0f);
				}
			}
			// Every tap also goes through the inventory check for items 2, 4 and 5, with the
			// renderer's current flags and selection.
			selectitem(x[i],y[i],2,mRenderer.item2,mRenderer.selectitem);
			selectitem(x[i],y[i],4,mRenderer.item4,mRenderer.selectitem);
			selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);
			break;		
		}
        }
    	return false;
        }
 
	/**
	 * Accuracy changes have no effect.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
 
	 // 姿勢制御
    public void onSensorChanged(SensorEvent event) {
        // Values are copied rather than kept as event.values; then the rotation matrix, remapped
        // with the Z axis in place of Y, gives the three orientation angles in whole degrees.
        switch (event.sensor.getType()) {
        // 加速度センサ
        case Sensor.TYPE_ACCELEROMETER:
           gravity = event.values.clone();
           break;
        // 方位センサ
        case Sensor.TYPE_MAGNETIC_FIELD:
           geomagnetic = event.values.clone();
           break;
        }

        // 姿勢制御センサから回転行列R、傾斜行列Iを求める
        	SensorManager.getRotationMatrix(inR, I, gravity, geomagnetic);

            // 変換する
            SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);

            // 姿勢を求める
            SensorManager.getOrientation(outR, orientationValues);

            // 3方向の角度を計算して設定
            orientDgrees[0] = (int)Math.toDegrees(orientationValues[0]);
            orientDgrees[1] = (int)Math.toDegrees(orientationValues[1]);
            orientDgrees[2] = (int)Math.toDegrees(orientationValues[2]);
       
 // Tablets hand the renderer the accelerometer's y axis, other devices its x axis; the raw
 // reading, not the computed angles, is what reaches oyaji_move_gravity.
 if(Global.tablet == 1){
       mRenderer.oyaji_move_gravity(gravity[1]);
 }
 else{
	 mRenderer.oyaji_move_gravity(gravity[0]);
 }
 }
}
