/*
 * Runs stage 27 of the game as an activity whose GL view is drawn by Stage27R, and turns each tap
 * into writes on that renderer's public fields. Touches are scaled into a 640x960 virtual screen
 * and tested against rectangles chosen by the renderer's stage_state, which moves the player
 * between floors or picks up item 8. In state 7, selecting item 8 and tapping the door opens it,
 * and a further door tap saves progress and posts nextstage, which opens Stage28 one second later.
 * onPause and onResume cancel and repost that pending move, and accelerometer readings are copied
 * into gravity.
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

import com.belsarex.Renderer.Stage27R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage27 extends StageBase implements SensorEventListener {

	GLSurfaceView mGLSurfaceView;
	private Stage27R mRenderer;
	private final Handler handler = new Handler();
	private int clearnow = 0;
	SensorManager sensorManager;
	private int clearstage;
	private int stageNum = 27;
	private int soundallow;
	private float tapy;
	 static final int 		MULTI_TOUCH_MAX	=	5;
	 protected static final double	RAD2DEG		=	(57.29577951308232);
	 /**
	  * Sized 10, but only indices below MULTI_TOUCH_MAX are filled, so higher pointers reuse
	  * whatever value is already stored there.
	  */
	 private float x[] = new float[10];
		private float y[] = new float[10];
		private int taphold = 0;

			@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage27R(this);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setRenderer(mRenderer);
		mGLSurfaceView = glSurfaceView;
		
		setContentView(glSurfaceView);
		Addisplay();
		Analytics(stageNum);
		Soundck.soundcheck(stageNum, this);
		
		// Runs on every create, so the stored inventory starts this stage with items 2, 4 and 5
		// set and item 8 cleared, whatever was stored before.
		XMLManager.write_xml("item", "item2", 1, this);
		XMLManager.write_xml("item", "item4", 1, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item8", 0, this);
		
		initSensor();
		
	}
			protected void initSensor(){
				
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				
				}
			@Override
			public void onResume(){
				super.onResume();
				mGLSurfaceView.onResume();
				// clearnow is set once the door tap clears the stage; onPause removes the delayed
				// move, so it is posted again here.
				if(clearnow == 1){
					handler.postDelayed(nextstage, 1000);
				}
				
				// Both sensors are registered at game rate, but onSensorChanged keeps only
				// accelerometer values, so magnetic events reach its default branch and change
				// nothing.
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
				// Unregistering this listener drops both sensors at once.
				sensorManager.unregisterListener(this);
				}
					
	
	private float fire_point_X[] = {320,		84,			200,		460,		556};
	private float fire_point_Y[] = {650,		610,		550,		550,		610};
	private float fire_point_X_size[] = {120,100,100,100,100};
	private float fire_point_Y_size[] = {140,140,120,120,140};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
			final int	action	=	event.getAction();
			final int	count	=	event.getPointerCount();
			final int	id		=	( action	&	MotionEvent.ACTION_POINTER_ID_MASK	)	>>	MotionEvent.ACTION_POINTER_ID_SHIFT;
		for(int i = 0; i< count; i++){
			// Coordinates are only updated once the renderer reports loaded == 1; before that the
			// tests below read earlier values. Example: with mOffsetX 0 and mWidth 1080, a raw x
			// of 540 gives 540 / 1080 * 640 = 320, the horizontal centre.
			if( (i < MULTI_TOUCH_MAX) && (mRenderer.loaded==1) ){
				x[i] = ( event.getX(i) - Global.mOffsetX ) / Global.mWidth * 640;
				y[i] = ( event.getY(i) - Global.mOffsetY ) / Global.mHeight * 960;
			}
	
	    // Only ACTION_DOWN does anything, and it is tested for every pointer in the event, not
	    // just the one that went down.
	    switch (action & MotionEvent.ACTION_MASK) {       
		case MotionEvent.ACTION_DOWN:
			// Taps on the floor regions are ignored while kaisou_change_mode is non-zero; a move
			// writes 1 when stage_state rises to a higher kaisou_num and 2 when it drops to a
			// lower one.
			if(mRenderer.kaisou_change_mode == 0){
				switch(mRenderer.stage_state){
				case 0://基本パターン０階
					if (tap_check_fn( x[i], y[i],115, 285, 115, 565) ){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 1;
						mRenderer.kaisou_num = 1;
						mRenderer.kaisou_change_mode = 1;
						mRenderer.before_stage_state = 0;
						// This break ends the case, so a tap that moves the player here is not
						// also tested against the right-hand region.
						break;
					}
					if (tap_check_fn( x[i], y[i],525,285, 115, 565) ){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 2;
						mRenderer.kaisou_num = 1;
						mRenderer.kaisou_change_mode = 1;
						mRenderer.before_stage_state = 0;
					}
					break;
				case 1://基本パターン1階
					if (tap_check_fn( x[i], y[i],115, 285, 115, 565) ){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 3;
						mRenderer.kaisou_num = 2;
						mRenderer.kaisou_change_mode = 1;
						mRenderer.before_stage_state = 1;
						break;
					}
					if (tap_check_fn( x[i], y[i],320,645, 270, 150) ){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 0;
						mRenderer.kaisou_num = 0;
						mRenderer.kaisou_change_mode = 2;
						mRenderer.before_stage_state = 1;
					}
					break;
				case 2://基本パターン1階
					if (tap_check_fn( x[i], y[i],115, 285, 115, 565) ){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 4;
						mRenderer.kaisou_num = 2;
						mRenderer.kaisou_change_mode = 1;
						mRenderer.before_stage_state = 2;
						break;
					}
					if (tap_check_fn( x[i], y[i],525,285, 115, 565) ){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 5;
						mRenderer.kaisou_num = 2;
						mRenderer.kaisou_change_mode = 1;
						mRenderer.before_stage_state = 2;
						break;
					}
					if (tap_check_fn( x[i], y[i],320,645, 270, 150) ){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 0;
						mRenderer.kaisou_num = 0;
						mRenderer.kaisou_change_mode = 2;
						mRenderer.before_stage_state = 2;
					}
					break;
				case 3://基本パターン2階
					if (tap_check_fn( x[i], y[i],320,645, 270, 150)){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 1;
						mRenderer.kaisou_num = 1;
						mRenderer.kaisou_change_mode = 2;
						mRenderer.before_stage_state = 3;
					}
					// Item 8 can only be picked up in state 3, and only while the renderer's item8
					// flag is still 0.
					if (tap_check_fn( x[i], y[i],320,378, 120, 120) && mRenderer.item8 == 0){
						item_get_fn(8);
					}
					break;
				case 4://基本パターン2階
					if (tap_check_fn( x[i], y[i],115, 285, 115, 565) ){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 6;
						mRenderer.kaisou_num = 3;
						mRenderer.kaisou_change_mode = 1;
						mRenderer.before_stage_state = 4;
						break;
					}
					if (tap_check_fn( x[i], y[i],525,285, 115, 565) ){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 7;
						mRenderer.kaisou_num = 3;
						mRenderer.kaisou_change_mode = 1;
						mRenderer.before_stage_state = 4;
						break;
					}
					if (tap_check_fn( x[i], y[i],320,645, 270, 150)){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 2;
						mRenderer.kaisou_num = 1;
						mRenderer.kaisou_change_mode = 2;
						mRenderer.before_stage_state = 4;
					}
					break;
				case 5://基本パターン2階
					if (tap_check_fn( x[i], y[i],320,645, 270, 150)){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 2;
						mRenderer.kaisou_num = 1;
						mRenderer.kaisou_change_mode = 2;
						mRenderer.before_stage_state = 5;
					}
					break;
				case 6://基本パターン3階
					if (tap_check_fn( x[i], y[i],320,645, 270, 150)){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 4;
						mRenderer.kaisou_num = 2;
						mRenderer.kaisou_change_mode = 2;
						mRenderer.before_stage_state = 6;
					}
					break;
					
				case 7://通常シーン
					if(y[i] > 280 && y[i] <=570 && x[i] > 240&& x[i] <=400){
						// Door rules: a closed door with item 8 selected opens and uses up the
						// item; an open door clears the stage once, guarded by clearnow; any other
						// tap on the door only plays the knock sound.
						if(mRenderer.opendoor == 0 && mRenderer.selectitem == 8){
							mRenderer.opendoor = 1;
							Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
							item_end(8);
						}
						else if(mRenderer.opendoor == 1 && clearnow == 0){
							clearnow =1;
							Assets.clear.start();
							// Progress is written only when it grows, so replaying an earlier
							// stage never lowers the saved clearstage.
							if(clearstage < stageNum){
							XMLManager.write_xml("conf", "clearstage", stageNum, this);
							}
							handler.postDelayed(nextstage, 1000);
							         
						}else if(mRenderer.opendoor == 0 || mRenderer.opendoor == 1){
							Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
						}
					}
					if (tap_check_fn( x[i], y[i],320,645, 270, 150) ){
						Assets.sp.play(Assets.tatata, 1, 1, 0, 0, 1);
						mRenderer.stage_state = 4;
						mRenderer.kaisou_num = 2;
						mRenderer.kaisou_change_mode = 2;
						mRenderer.before_stage_state = 7;
					}
					break;
					default:
						break;
				}
			}

			// Runs for every down event whatever the state or floor change, passing each item's
			// held flag and the current selection so a tap on the item bar can change selectitem.
			selectitem(x[i],y[i],2,mRenderer.item2, mRenderer.selectitem);
			selectitem(x[i],y[i],4,mRenderer.item4, mRenderer.selectitem);
			selectitem(x[i],y[i],5,mRenderer.item5, mRenderer.selectitem);
			selectitem(x[i],y[i],8,mRenderer.item8, mRenderer.selectitem);
			break;
		case MotionEvent.ACTION_UP:
		
		break;	
			}
		
		}


		return true;
	
	}
	

	
	/**
	 * Posted with a one-second delay so the clear sound can start first; finish() removes this
	 * stage from the back stack.
	 */
	private final Runnable nextstage = new Runnable(){
	    @Override
	    public void run(){
	    	Intent NextStage = new Intent(getApplication(), Stage28.class);
			startActivity(NextStage);
			finish();

	    }
	};
	
	float rotationMatrix[] = new float[9];
    float gravity[] = new float[3];
    float geomagnetic[] = new float[3];
    float attitude[] = new float[3];	 

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		
        switch(event.sensor.getType()){
        case Sensor.TYPE_ACCELEROMETER:	//加速度センサー
            
        	// The copy keeps the reading apart from the array held by the SensorEvent.
        	gravity = event.values.clone();
            break;
		default:
			break;        		

        }
        
        // When Global.tablet is 1, the x and y axes of each accelerometer reading are swapped.
        if(Global.tablet == 1 && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
        final float swap = gravity[0];
        gravity[0] = gravity[1];
        gravity[1] = swap;
        }
        
        if(gravity != null){
 
        }		
	}
}
