/*
 * Runs one puzzle screen drawn by Stage37R in a GLSurfaceView. Tilting the device opens one of two
 * covers, each hiding two switches, and tapping an exposed switch steps its counter.
 * onSensorChanged turns accelerometer readings into cover state on the renderer, and onTouchEvent
 * reads that state to decide which switches respond. The door unlocks only when all four counters
 * match a fixed combination. A second door tap saves progress and schedules a jump to Stage38 one
 * second later; onPause cancels that jump and onResume posts it again while clearnow is 1.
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

import com.belsarex.Renderer.Stage37R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage37 extends StageBase implements SensorEventListener {
    protected final static double RAD2DEG = 180 / Math.PI;
	/**
	 * Created with the activity on the UI thread, so the delayed nextstage runs on that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set to 1 on the clearing tap and never reset. It blocks a second clear and tells onResume to
	 * post the jump again.
	 */
	private int clearnow=0;
	private Stage37R mRenderer;
	private int stageNum=37;
	/**
	 * Highest cleared stage, read once in onCreate and only compared on clear. Replaying an
	 * earlier stage never lowers it.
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

    /**
     * Pointer id that last stepped each of the four switches, or -1 when no finger holds it.
     * Indexes match sw_cnt and sw_state.
     */
    private int[] sw_point_id={-1,-1,-1,-1};

    @Override
    public void onCreate(Bundle savedInstanceState) {
  	  super.onCreate(savedInstanceState);
  	  clearstage=XMLManager.read_xml("conf", "clearstage", this);
  	  mRenderer = new Stage37R(this);
  	  mGLSurfaceView = new GLSurfaceView(this);
	  mGLSurfaceView.setRenderer(mRenderer);
	  setContentView(mGLSurfaceView);
	  Addisplay();
	  Analytics(stageNum);
	  Soundck.soundcheck(stageNum,this);
      // Marks items 2, 4, 5, 9 and 11 as held each time the stage opens; these are the five items
      // the selectitem calls in onTouchEvent offer.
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
        // onPause removes a pending nextstage. If the stage was cleared and then paused during the
        // one-second wait, the jump is posted here again with a fresh full delay.
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }
        // Both sensors report to onSensorChanged. Magnetic readings do not change gravity, but
        // they still rerun the cover checks with the last stored value.
        sensorManager.registerListener(
            this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
         sensorManager.registerListener(
            this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_GAME);
    }
    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        handler.removeCallbacks(nextstage);
         sensorManager.unregisterListener(this);
    }

    static final int MULTI_TOUCH_MAX = 5;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
  	  final int action = event.getAction();
        // マルチタッチの場合、getX()などで座標が取得できない
        // 代わりにgetX(int)、getY(int)を使用する
        // 複数の指の座標をすべてトレースする
        final int touchCount = event.getPointerCount(); //  同時にタッチされている指の数
        // This is the index (not the id) of the pointer that caused this down or up, taken from
        // the action bits and compared with the loop index ii.
        final int touchId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        for (int ii =0; ii< touchCount; ++ii) {
        	// MULTI_TOUCH_MAX本目以降の指は座標を更新しない
        	if (ii < MULTI_TOUCH_MAX) {
        		if (mRenderer.loaded==1){
        			// Maps screen pixels to a 640x960 layout. With mOffsetX 0 and mWidth 1080, a
        			// touch at 540 px gives 540/1080*640 = 320. Before the renderer is loaded, the
        			// previous values (0 at start) are used.
        			x[ii] = ((event.getX(ii)-Global.mOffsetX)/Global.mWidth*640f);
					y[ii] = ((event.getY(ii)-Global.mOffsetY)/Global.mHeight*960f);
        		}
        	}

        	switch(action & MotionEvent.ACTION_MASK) {
    		case MotionEvent.ACTION_DOWN:
    		case MotionEvent.ACTION_POINTER_DOWN: // 他の指が下ろされた
    			// Skips every pointer except the one this down event is about.
    			if (touchId != ii) {
    				break;
    			}
    			switch(mRenderer.stage_state){
    			case 0:
    				// This is the door area. With opendoor 0 and counters {0,1,1,5}, a tap unlocks
    				// the door; the next tap on the open door clears the stage; any other tap on
    				// the closed door plays a knock.
    				if (tap_check_fn(x[ii],y[ii],320f,427f,140f,280f)){
        	    		if (mRenderer.opendoor==0&&mRenderer.sw_cnt[0]==0&&mRenderer.sw_cnt[1]==1&&mRenderer.sw_cnt[2]==1&&mRenderer.sw_cnt[3]==5){
        	        		mRenderer.opendoor=1;
        	        		Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
        	        		mRenderer.opendoor=1;

        	    		}else if (mRenderer.opendoor==1&&clearnow==0){
        	    		 clearnow=1;
        	    		 Assets.clear.start();
        	    		 // Progress is only raised: with clearstage 36 it becomes 37, and with
        	    		 // clearstage 40 nothing is written.
        	    		 if(clearstage<stageNum){XMLManager.write_xml("conf", "clearstage",stageNum, this);}
        	    	     handler.postDelayed(nextstage,1000);
        	    	     }else if (mRenderer.opendoor==0){
            	    		 Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
            	    	}

    				}

    	        	// Runs after the door check, so on the tap that unlocks the door opendoor is
    	        	// already 1 and no switch is stepped.
    	        	if (mRenderer.opendoor==0){
        	    		// Cover 0 exposes switches 0 and 1, and cover 1 exposes switches 2 and 3.
        	    		// Because of the else-if, only switches 0 and 1 respond when both covers
        	    		// are open.
        	    		if (mRenderer.sw_cover_state[0]==1){
        	    			for(int cnt=0;cnt<2;cnt++){
        	    				if (tap_check_fn(x[ii],y[ii],mRenderer.sw_pos[cnt][0],mRenderer.sw_pos[cnt][1],120,120)) {
        	    					// Each switch remembers the pointer id that pressed it, so the
        	    					// finger that holds it does not step it again.
        	    					if(sw_point_id[cnt]!=event.getPointerId(ii)){
        	    					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
        	    					// Counters wrap through 0..5, so a switch at 5 goes to 0 and
        	    					// one at 2 goes to 3.
        	    					if(mRenderer.sw_cnt[cnt]<5){mRenderer.sw_cnt[cnt]+=1;}else{mRenderer.sw_cnt[cnt]=0;}
            	    			    mRenderer.sw_state[cnt]=1;
            	    			    sw_point_id[cnt]=event.getPointerId(ii);}
        	    				}
        	    			}
        	    		}else if (mRenderer.sw_cover_state[1]==1){
        	    			for(int cnt=2;cnt<4;cnt++){
        	    				if (tap_check_fn(x[ii],y[ii],mRenderer.sw_pos[cnt][0],mRenderer.sw_pos[cnt][1],120,120)) {
        	    					if(sw_point_id[cnt]!=event.getPointerId(ii)){
        	    					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
        	    					if(mRenderer.sw_cnt[cnt]<5){mRenderer.sw_cnt[cnt]+=1;}else{mRenderer.sw_cnt[cnt]=0;}
            	    			    mRenderer.sw_state[cnt]=1;
            	    			    sw_point_id[cnt]=event.getPointerId(ii);}
        	    			    }
        	    			}
        	    		}
	    			}
    				// This tap sets stage_state 1, where the only response is a tap inside x
    				// 220..420, y 620..720 returning to 0. The door and switches do not react
    				// while stage_state is 1.
    				if (tap_check_fn(x[ii],y[ii],480,600+60,240,120)){
    					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
    	    		    mRenderer.stage_state=1;
    	    		}
    				break;
    			case 1:
    				if (y[ii]> 620 && y[ii] <= 720 && x[ii] > 220 && x[ii] <= 420){
    					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
    	    		    mRenderer.stage_state=0;
    	    		}
    				break;
    			}

    	        selectitem(x[ii],y[ii],2,mRenderer.item2,mRenderer.selectitem);
    	        selectitem(x[ii],y[ii],4,mRenderer.item4,mRenderer.selectitem);
    	        selectitem(x[ii],y[ii],5,mRenderer.item5,mRenderer.selectitem);
    	        selectitem(x[ii],y[ii],9,mRenderer.item9,mRenderer.selectitem);
    	        selectitem(x[ii],y[ii],11,mRenderer.item11,mRenderer.selectitem);

    	        break;
    		case MotionEvent.ACTION_UP:
    		case MotionEvent.ACTION_POINTER_UP: // 他の指が上げられた
    			// On lift, every switch held by that pointer id is released, so the same finger
    			// can step it on its next press, and sw_state 2 marks the release.
    			if(touchId==ii){
    				for(int cnt=0;cnt<4;cnt++){
						if(event.getPointerId(ii)==sw_point_id[cnt]){
							sw_point_id[cnt]=-1;
			    			 mRenderer.sw_state[cnt]=2;
						}
					}
    			}
    			break;
    		}



        }


  	return true;
    }

    /**
     * Opens Stage38 and finishes this activity so it does not stay behind the new stage.
     */
    private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent NextStage = new Intent(getApplication(),Stage38.class);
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
		        // The values are copied because the framework may reuse the event's array for
		        // later readings.
		        gravity = event.values.clone();
		        break;
			}
		// 加速度の値が更新されたときだけ軸を入れ替える
		if (Global.tablet==1 && event.sensor.getType()==Sensor.TYPE_ACCELEROMETER){
        float dammy_x;
        dammy_x=gravity[0];
        gravity[0]=gravity[1];
        gravity[1]=dammy_x;
		}

        if (gravity !=null) {
        // Cover changes are ignored while sw_cover_moving is non-zero. Opening sets it to 1 and
        // closing sets it to 2.
        if (mRenderer.sw_cover_moving[0]==0){
        // Cover 0 opens when gravity[0] exceeds 4 m/s² and closes at any value of 4 or below. Each
        // change plays the cover sound once, not on every reading.
        if (gravity[0] > 4 ){
   			 if (mRenderer.sw_cover_state[0]==0){
   				 mRenderer.sw_cover_moving[0]=1;
   				 mRenderer.sw_cover_state[0]=1;
   				 Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
   			 }else if (mRenderer.sw_cover_state[0]==1){

   			 }
   		 }else{
   			 if (mRenderer.sw_cover_state[0]==1){
   				 mRenderer.sw_cover_moving[0]=2;
   				 mRenderer.sw_cover_state[0]=0;
   				 Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
   			 }else if (mRenderer.sw_cover_state[0]==0){

   			 }
   		 }
        	}
        if (mRenderer.sw_cover_moving[1]==0){
        // Cover 1 mirrors cover 0 on the opposite tilt: it is open below -4 and closed otherwise.
        if (gravity[0] < -4 ){
   			 if (mRenderer.sw_cover_state[1]==0){
   				 mRenderer.sw_cover_moving[1]=1;
   				 mRenderer.sw_cover_state[1]=1;
   				 Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
   			 }else if (mRenderer.sw_cover_state[1]==1){

   			 }
   		 }else{
   			 if (mRenderer.sw_cover_state[1]==1){
   				 mRenderer.sw_cover_moving[1]=2;
   				 mRenderer.sw_cover_state[1]=0;
   				 Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
   			 }else if (mRenderer.sw_cover_state[1]==0){

   			 }
   		 }
        	}


        }

	}
}
