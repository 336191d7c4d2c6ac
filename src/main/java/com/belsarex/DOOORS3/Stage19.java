/*
 * Runs one puzzle screen as an Android activity whose GL surface is drawn by the stage's renderer.
 * Accelerometer readings move the ball, and screen taps act on the door and on items. Touches are
 * scaled into a 640 by 960 layout before they are tested against fixed rectangles. To clear the
 * stage, the renderer flags must reach right_lock_state 1 and left_ball_state 3; one tap then
 * opens the door and a second tap records progress and schedules the next stage after one second.
 * onPause cancels that pending switch and onResume posts it again while clearnow is 1, and sensor
 * listening lasts only from onResume to onPause.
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

import com.belsarex.Renderer.Stage19R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage19 extends StageBase implements SensorEventListener{

	private int clearstage;
	private final Handler handler = new Handler();


	/**
	 * Stays 0 until the open door is tapped and is 1 from then on; this stops a second save and
	 * makes onResume post the stage change again.
	 */
	private int clearnow=0;
	
	private int stageNum=19;

	
	GLSurfaceView mGLSurfaceView;

	
	float[] rotationMatrix=new float[9];
	private Stage19R mRenderer;
    SensorManager sensorManager;
    float[]      gravity        = new float[3];
    float[]      geomagnetic    = new float[3];
    float[]      attitude       = new float[3];
    protected static final double RAD2DEG = 180/Math.PI;
	private int geomagnetic_state=0;
	private int gravity_state=0;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Highest stage cleared so far, read from the stored config; it is compared with stageNum
		// on clear so the stored value never goes down.
		clearstage=XMLManager.read_xml("conf", "clearstage",this);
		
		
		mRenderer = new Stage19R(this);
        //GLSurfaceViewを生成する
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        //GLSurfaceViewのRendererを設定する
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        //MainのViewをGLSurfaceViewに設定する
        setContentView(glSurfaceView);


		
		
		Addisplay();

		
		Analytics(stageNum);
		
		Soundck.soundcheck(stageNum, this);
		
		
		
		// Writes 1 for items 2, 4 and 5 in the stored item data each time the stage is created.
		XMLManager.write_xml("item", "item2", 1, this); 
		XMLManager.write_xml("item", "item4", 1, this); 
		XMLManager.write_xml("item", "item5", 1, this); 
		
		 // Must run before onResume, which registers the listener through sensorManager.
		 initSensor();
		
	}
	
    @Override
    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        if(clearnow == 1){
            // Posts again the delayed stage change that onPause removed, when the stage was
            // cleared before the pause.
            handler.postDelayed(nextstage, 1000);
        }
        // SENSOR_DELAY_GAME sends accelerometer updates at game rate, and onPause removes the
        // listener.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);

    }
    
    
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
		sensorManager.unregisterListener(this);
	}
	
	public void onStop() {
		super.onStop();
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	public boolean onTouchEvent(MotionEvent e) {
		float x=0,y=0;
        // Until the renderer reports loaded as 1, x and y stay 0, which is outside the door
        // rectangle.
        if(mRenderer.loaded==1){
        	// Maps screen pixels into the 640 by 960 layout; with mOffsetX 0 and mWidth 1080, a
        	// touch at 540 gives 540 / 1080 * 640 = 320.
        	x=(e.getX() - Global.mOffsetX) / Global.mWidth * 640;
            y=(e.getY() - Global.mOffsetY) / Global.mHeight * 960;
        }
        switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:
			//ドア
			if(  y>280 && y<=570 && x>240 && x<=400 ){
				// The first door tap unlocks only when both puzzle flags are set; the next tap on
				// the open door takes the clear branch below.
				if(mRenderer.opendoor==0 && mRenderer.right_lock_state==1 && mRenderer.left_ball_state==3){
					mRenderer.opendoor=1;
					Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.00f);
					mRenderer.opendoor=1;
				}else if(mRenderer.opendoor==1 && clearnow==0){//クリア時セーブ
					clearnow=1;
					Assets.clear.start();
					if(clearstage<stageNum) XMLManager.write_xml("conf", "clearstage", stageNum, this); //クリアしたstageNumを記録
					handler.postDelayed(nextstage, 1000);
				}else if(mRenderer.opendoor==0) Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.00f);
			}
			
			//アイテム選択
			selectitem(x, y, 2, mRenderer.item2, mRenderer.selectitem); 
			// Items are tested on every down event, whether or not the door was hit.
			selectitem(x, y, 4, mRenderer.item4, mRenderer.selectitem); 
			selectitem(x, y, 5, mRenderer.item5, mRenderer.selectitem); 
			
			break;
		}
		
		return false;
		
	}


	/**
	 * Starts Stage20 and finishes this activity, so Back does not return to it.
	 */
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent NextStage=new Intent(getApplication(), Stage20.class);
			startActivity(NextStage); //Activityの切り替え（次　Stage）
			finish();
		}
	};

	
	protected void initSensor(){
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }
	 @Override
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	    }
	 
	    @Override
	    public void onSensorChanged(SensorEvent event) {
	        switch(event.sensor.getType()){
	        case Sensor.TYPE_ACCELEROMETER:
	            // Copies the values so that later events do not change the stored reading.
	            gravity = event.values.clone();
	            gravity_state=1;
	        	break;
	        case Sensor.TYPE_MAGNETIC_FIELD:
	            geomagnetic = event.values.clone();
	        	geomagnetic_state=1;
	        	break;
		    default:break;
	        }
	        
	        
	        // gravity_state becomes 1 on the first accelerometer event; before that the ball is
	        // not moved.
	        if(gravity_state==1){
	                // On phones, a reading of (2, 5) gives X 2 and Y -5; when Global.tablet is 1
	                // the axes swap, giving X 5 and Y -2.
	                float Y=-gravity[1];
	                float X=gravity[0];
	                if(Global.tablet==1){
	                	X=gravity[1];
	                	Y=-gravity[0];
	                }
	                mRenderer.ballmove(X,Y);
	            }
	    }
	 
}
