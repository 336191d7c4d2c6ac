/*
 * Runs stage 28, which reuses the lifecycle, coordinate scaling, door-clear steps and one-second
 * move of the previous stage but leads to Stage29. Four on-screen switches each count from 0 to 7;
 * when their counts read 0, 4, 6 and 1 and the door is still closed, a tap on the door opens it,
 * and a second tap clears the stage. A main switch toggles main_sw_state, and while that state is
 * 1, taps on the door and the four switches are ignored. Each pressed switch remembers the pointer
 * id that pressed it, so only the release of that same finger clears its pressed look.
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

import com.belsarex.Renderer.Stage28R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage28 extends StageBase implements SensorEventListener {

	GLSurfaceView mGLSurfaceView;
	private Stage28R mRenderer;
	private final Handler handler = new Handler();
	private int clearnow = 0;
	SensorManager sensorManager;
	private int clearstage;
	private int stageNum = 28;
	 static final int 		MULTI_TOUCH_MAX	=	5;
	 protected static final double	RAD2DEG		=	(57.29577951308232);
	 private float x[] = new float[10];
		private float y[] = new float[10];
		/**
		 * For each switch, the id of the pointer holding it, or -1 when it is free.
		 */
		private int sw_point_id[] = {-1,-1,-1,-1};
			@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage28R(this);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setRenderer(mRenderer);
		mGLSurfaceView = glSurfaceView;
		
		setContentView(glSurfaceView);
		Addisplay();
		Analytics(stageNum);
		Soundck.soundcheck(stageNum, this);
		
		// Sets the stored inventory to hold items 2, 4 and 5 each time the stage is created.
		XMLManager.write_xml("item", "item2", 1, this);
		XMLManager.write_xml("item", "item4", 1, this);
		XMLManager.write_xml("item", "item5", 1, this);
		
		initSensor();
		
	}
			protected void initSensor(){
				
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				
				}
			@Override
			public void onResume(){
				super.onResume();
				mGLSurfaceView.onResume();
				if(clearnow == 1){
					handler.postDelayed(nextstage, 1000);
				}
				
				sensorManager.registerListener(
						this, 
						sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
						SensorManager.SENSOR_DELAY_GAME);
				
				sensorManager.registerListener(
						this, 
						sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 
						SensorManager.SENSOR_DELAY_GAME);
				}

				public void onPause(){
				super.onPause();
				mGLSurfaceView.onPause();
				handler.removeCallbacks(nextstage);
				sensorManager.unregisterListener(this);
				}
					
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
			final int	action	=	event.getAction();
			final int	count	=	event.getPointerCount();
			// Gives the index of the pointer that caused this down or up event; comparing it with
			// i makes only that finger act on the switches.
			final int	id		=	( action	&	MotionEvent.ACTION_POINTER_ID_MASK	)	>>	MotionEvent.ACTION_POINTER_ID_SHIFT;
		for(int i = 0; i< count; i++){
			if( (i < MULTI_TOUCH_MAX) && (mRenderer.loaded==1) ){
				x[i] = ( event.getX(i) - Global.mOffsetX ) / Global.mWidth * 640;
				y[i] = ( event.getY(i) - Global.mOffsetY ) / Global.mHeight * 960;
			}
			
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					if( id == i){
						// Every switch held by the lifted pointer's id is freed and drawn
						// unpressed; a switch held by another finger stays pressed.
						for(int j = 0; j< 4; j++ ){
							if( event.getPointerId(i) == sw_point_id[j] ){
								sw_point_id[j] = -1;
								mRenderer.sw_state[j] = 0;
							}
						}
					}
					break;
				case MotionEvent.ACTION_DOWN: 
				case MotionEvent.ACTION_POINTER_DOWN: 
					if( id == i){
					if(mRenderer.main_sw_state == 0){
					
						if(y[i] > 280&& y[i] <=570 && x[i] > 240&& x[i] <=400){
							// The break leaves the action switch, so the tap that opens the door
							// does not also press a switch, toggle the main switch or select an
							// item.
							if(mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 0 && mRenderer.sw_cnt[1] == 4 && mRenderer.sw_cnt[2] == 6 && mRenderer.sw_cnt[3] == 1){
								mRenderer.opendoor = 1;
								Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
								mRenderer.opendoor = 1;
								break;
							}
							else if(mRenderer.opendoor == 1 && clearnow == 0){
								clearnow =1;
								Assets.clear.start();
								if(clearstage < stageNum){
								XMLManager.write_xml("conf", "clearstage", stageNum, this);
								}
								handler.postDelayed(nextstage, 1000);
								
							}else if(mRenderer.opendoor == 0){
								Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
							}
						}
						// Switches respond only while the door is closed, so once it opens, the
						// counts stay fixed.
						if(mRenderer.opendoor == 0){
							
						for(int j = 0; j< 4; j++ ){
							if ( tap_check_fn( x[i], y[i],  mRenderer.sw_pos[j], 408,100,240)) {
								Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
									mRenderer.sw_state[j] = 1.0f;
									sw_point_id[j] = event.getPointerId(i);
								// Counts wrap after 7: a switch at 6 goes to 7, and the next press
								// returns it to 0.
								if(mRenderer.sw_cnt[j]< 7){
								mRenderer.sw_cnt[j]++;
								}else{
									mRenderer.sw_cnt[j] = 0;
								}
							}
							
						}

							}
					}
					// The main switch is checked outside the main_sw_state == 0 block, so it can
					// be turned both on and off.
					if (tap_check_fn( x[i], y[i],580,680,120,80) && mRenderer.main_sw_state == 0 ){
							mRenderer.main_sw_state = 1;
							Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
					}else if (tap_check_fn( x[i], y[i],580,680,120,80) && mRenderer.main_sw_state == 1){
							mRenderer.main_sw_state = 0;
							Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
					}
				
					selectitem(x[i],y[i],2,mRenderer.item2, mRenderer.selectitem);
					selectitem(x[i],y[i],4,mRenderer.item4, mRenderer.selectitem);
					selectitem(x[i],y[i],5,mRenderer.item5, mRenderer.selectitem);
				
				}
			break;
		}
		}

		return true;
	
	}

		

		
	private final Runnable nextstage = new Runnable(){
	    @Override
	    public void run(){
	    	Intent NextStage = new Intent(getApplication(), Stage29.class);
			startActivity(NextStage);
			finish();

	    }
	};
		
	
	float rotationMatrix[] = new float[9];
	    float gravity[] = new float[3];
    float geomagnetic[] = new float[3];
    float attitude[] = new float[3];
	
    
    private int gravity_state =0;
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch(event.sensor.getType()){
        case Sensor.TYPE_ACCELEROMETER:	//加速度センサー
        	gravity = event.values.clone();
        	// Marks that at least one accelerometer reading has been stored.
        	gravity_state =1;
            break;

		}

        if(gravity_state == 1){

        }		
	}

}
