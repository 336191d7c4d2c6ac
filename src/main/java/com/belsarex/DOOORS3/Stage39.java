/*
 * Runs a stage drawn by Stage39R where device tilt moves an object on the renderer and taps use
 * items, change yukidaru_state and work a door. onSensorChanged passes accelerometer x and y to
 * obj_move. onTouchEvent checks a glass area first, then item drop spots while yukidaru_state is
 * 0, and otherwise the door. Opening the door and a later tap on it clear the stage, saving
 * progress and posting a jump to Stage40 after one second; onPause cancels the jump and onResume
 * posts it again.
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

import com.belsarex.Renderer.Stage39R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage39 extends StageBase implements SensorEventListener {
    protected final static double RAD2DEG = 180 / Math.PI;
	private final Handler handler = new Handler();
	/**
	 * Set to 1 on the clearing tap and never reset. It stops a second clear and tells onResume to
	 * post the jump again.
	 */
	private int clearnow=0;
	private Stage39R mRenderer;
	private int stageNum=39;
	/**
	 * Highest cleared stage, read once in onCreate and compared on clear.
	 */
	private int clearstage;
	private float[] x = new float[10];
	private float[] y = new float[10];

	SensorManager sensorManager;
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];
	GLSurfaceView mGLSurfaceView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
  	  super.onCreate(savedInstanceState);
  	  clearstage=XMLManager.read_xml("conf", "clearstage", this);
  	  mRenderer = new Stage39R(this);
  	  mGLSurfaceView = new GLSurfaceView(this);
	  mGLSurfaceView.setRenderer(mRenderer);
	  setContentView(mGLSurfaceView);
	  Addisplay();
	  Analytics(stageNum);
	  Soundck.soundcheck(stageNum,this);
      XMLManager.write_xml("item", "item2",1, this);
      XMLManager.write_xml("item", "item4",1, this);
      XMLManager.write_xml("item", "item5",1, this);
      XMLManager.write_xml("item", "item9",1, this);
      XMLManager.write_xml("item", "item11",1, this);
      initSensor();
    }

    protected void initSensor() {
        this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
     }
     @Override
    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        // Posts again the jump that onPause removed, if the stage was cleared before pausing.
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }
        sensorManager.registerListener(
            this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
         sensorManager.registerListener(
            this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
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

    @Override
    public void onStop() {
        super.onStop();
    }
    static final int MULTI_TOUCH_MAX = 5;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
  	  final int action = event.getAction();
        // マルチタッチの場合、getX()などで座標が取得できない
        // 代わりにgetX(int)、getY(int)を使用する
        // 複数の指の座標をすべてトレースする
        final int touchCount = event.getPointerCount(); //  同時にタッチされている指の数
        // Pointer index of the pointer this down or up is about, matched against ii.
        final int touchId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        for (int ii =0; ii< touchCount; ++ii) {
        	// MULTI_TOUCH_MAX本目以降の指は座標を更新しない
        	if (ii < MULTI_TOUCH_MAX) {
        		if (mRenderer.loaded==1){
        			x[ii] = ((event.getX(ii)-Global.mOffsetX)/Global.mWidth*640f);
					y[ii] = ((event.getY(ii)-Global.mOffsetY)/Global.mHeight*960f);
        		}
        	}

        	// Only the pointer that went down is handled on a down event, so a finger held on a spot
        	// does not repeat its tap when another finger touches.
        	switch(action & MotionEvent.ACTION_MASK) {
    		case MotionEvent.ACTION_DOWN:
    		case MotionEvent.ACTION_POINTER_DOWN: // 他の指が下ろされた
    		    if (touchId != ii) {
    		        break;
    		    }
    		    // The glass area follows the renderer's glass_pos_X and takes precedence. A tap
    		    // there only plays a sound and skips the item spots and the door, but the
    		    // selectitem calls below still run.
    		    if (tap_check_fn(x[ii],y[ii],mRenderer.glass_pos_X,360,848,720)){
	    			Assets.sp.play(Assets.garasukon, 1, 1, 0, 0, 1);
	        		}else if (mRenderer.yukidaru_state==0){
	        		if (tap_check_fn(x[ii],y[ii],320,520,100,100)&&mRenderer.selectitem==4){
	        		item_end(4);
	            	Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
	    	        }
	        		if (tap_check_fn(x[ii],y[ii],200,410,120,140)&&mRenderer.selectitem==2){
	        		item_end(2);
	            	Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
	    	        }
	        		if (tap_check_fn(x[ii],y[ii],440,410,120,140)&&mRenderer.selectitem==11){
		        	item_end(11);
		            Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
		            }
	        		}else{
	        	    		// Here yukidaru_state is non-zero, so the door's yukidaru_state test
	        	    		// passes. The door follows an unlock, clear and knock order: first tap
	        	    		// unlocks, next tap clears, and any other tap on the closed door
	        	    		// knocks.
	        	    		if (y[ii]> 280 && y[ii] <= 570 && x[ii] > 240 && x[ii] <= 400){
	        	        		if (mRenderer.opendoor==0&&mRenderer.yukidaru_state!=0){
	        	        			mRenderer.opendoor=1;
	        	        		    Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
	        	    	    	     // Leaving the switch here skips the yukidaru_state 3 check
	        	    	    	     // and item selection on the unlocking tap.
	        	    	    	     break;

	        	    		    }else if (mRenderer.opendoor==1&&clearnow==0){
	        	    		    	clearnow=1;
	              	    		 Assets.clear.start();
	              	    		 // Saved progress rises to 39 only when it is lower.
	              	    		 if(clearstage<stageNum){XMLManager.write_xml("conf", "clearstage",stageNum, this);}
	              	    	     handler.postDelayed(nextstage,1000);
	        	    		     }else if (mRenderer.opendoor==0){
	        	    	    		 Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
	        	    	    	}
	        	    		}
	        	        	// A tap in this area while yukidaru_state is 3 advances it to 4 with
	        	        	// its sound. This also works after the door has opened.
	        	        	if (mRenderer.yukidaru_state==3&&tap_check_fn(x[ii],y[ii],570,450,200,380)){
	    	        			mRenderer.yukidaru_state=4;
	    	        		    Assets.sp.play(Assets.yukidarusan, 1, 1, 0, 0, 1);
	        	        	}
	        		}

        	        // Item slots can be selected after any branch above, including glass taps.
        	        selectitem(x[ii],y[ii],2,mRenderer.item2,mRenderer.selectitem);
        	        selectitem(x[ii],y[ii],4,mRenderer.item4,mRenderer.selectitem);
        	        selectitem(x[ii],y[ii],5,mRenderer.item5,mRenderer.selectitem);
        	        selectitem(x[ii],y[ii],9,mRenderer.item9,mRenderer.selectitem);
        	        selectitem(x[ii],y[ii],11,mRenderer.item11,mRenderer.selectitem);
    	        break;
    		case MotionEvent.ACTION_UP:
    		case MotionEvent.ACTION_POINTER_UP: // 他の指が上げられた
    			break;
    		}



        }


  	return true;
    }
    /**
     * Starts Stage40 and finishes this activity.
     */
    private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent NextStage = new Intent(getApplication(),Stage40.class);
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
		        gravity = event.values.clone();
		        break;
			}
        // Magnetic events also reach this point and resend the last accelerometer reading to
        // obj_move.
        if (gravity !=null) {
        	// On tablets the axes are swapped and one is negated. A reading with gravity[0] 3 and
        	// gravity[1] -2 is passed as (-2, -3) instead of (3, -2).
        	if (Global.tablet==1){
        		mRenderer.obj_move(gravity[1], -gravity[0]);
        		}else{
            		mRenderer.obj_move(gravity[0], gravity[1]);
        	}
        }

	}
}
