/*
 * Runs one puzzle stage as a full-screen OpenGL activity. onCreate seeds the item flags in XML
 * storage, builds a Stage60R renderer and fetches the sensor manager. Touch input then drives a
 * small state machine held in the renderer's public fields. Taps are scaled into a 640x960 space
 * and handled according to mRenderer.stage_state, where 0 is the main view with a door and 1 to 3
 * are close-up views reached from it. Taping three spots with item 12 and then opening the door
 * with item 17 lets a later door tap record the clear and post nextstage, which moves to Goal1
 * after one second. onResume and onPause pair up the sensor listeners, the GL view and the pending
 * nextstage callback.
 */
package com.belsarex.DOOORS3;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage60R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

//センサー入力をつかう

public class Stage60 extends StageBase implements SensorEventListener  {
	GLSurfaceView mGLSurfaceView;
	
	/**
	 * Highest stage already cleared, read once in onCreate and compared with stageNum, so the
	 * stored value only ever rises.
	 */
	private int clearstage;
	static final int MULTI_TOUCH_MAX = 5;

	private final Handler handler = new Handler();
	/**
	 * Set to 1 by the first winning door tap, so later taps cannot replay the clear sound or post
	 * nextstage again. onResume also reads it to repost the transition that onPause cancelled.
	 */
	private int clearnow = 0;
	private int stageNum = 60;
	/**
	 * Latest tap position for each pointer index, already in the 640x960 layout space used by
	 * every hit test.
	 */
	private float [] x = new float[10];
	private float [] y = new float[10];
	private double [] before_deg = new double[10];
	private int [] sw_point_id = {-1, -1, -1, -1, -1, -1};

	private Stage60R mRenderer;
	protected static final double RAD2DEG = 180 / Math.PI; 
	SensorManager sensorManager;      
	float rotationMatrix[] = new float[9];
	float gravity[] = new float[3];
	float geomagnetic[] = new float[3];
	float attitude[] = new float[3];
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		clearstage = XMLManager.read_xml("conf","clearstage",this);
		//Renderer設定
		mRenderer = new Stage60R(this);

		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setRenderer(mRenderer);
		mGLSurfaceView = glSurfaceView;
		setContentView(glSurfaceView);
		//黒枠と広告の表示
		Addisplay();
		Analytics(stageNum);
		//sound 使用宣言
		Soundck.soundcheck(stageNum,this);

		// Starting item flags: items 12, 13 and 15 get 1, the value item_get_fn writes, and item
		// 17 gets 0 so it must be earned in view 3. They are written on every create, so
		// re-entering the stage resets the inventory.
		XMLManager.write_xml("item", "item12", 1, this);
		XMLManager.write_xml("item", "item13", 1, this);
		XMLManager.write_xml("item", "item15", 1, this);
		XMLManager.write_xml("item", "item17", 0, this);

		//initialize sensor
		initSensor();}
    /**
     * Only fetches the manager. Listeners are registered in onResume and removed in onPause.
     */
    protected void initSensor(){       
        // センサーマネージャを取得する。                
        sensorManager = (SensorManager) getSystemService( Context.SENSOR_SERVICE );}

    
    @Override    
    public void onResume(){

        // lifecycle            
        super.onResume();              
        mGLSurfaceView.onResume();
        // onPause removes the pending nextstage callback, so a clear that happened before the
        // pause is rescheduled here.
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }
        // 加速度センサー                       
        sensorManager.registerListener(  
        		this,                            
        		sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ),                
        		SensorManager.SENSOR_DELAY_GAME );              

        // 地磁気センサー                   
        sensorManager.registerListener(  
        		this,                               
        		sensorManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD ),                    
        		SensorManager.SENSOR_DELAY_GAME );            
        }
    @Override 
    protected void onRestart() { 
    	super.onRestart(); 
    	}

    @Override    
    public void onPause(){   
    	// lifecycle                    
    	super.onPause();                  
    	mGLSurfaceView.onPause();
    	handler.removeCallbacks(nextstage);
    	// A single call drops both registrations made in onResume.
    	sensorManager.unregisterListener( this );            
    	}

    @Override
    public void onStop(){
    	super.onStop();}
    
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int point_num;
		int pointerIndex;
		point_num = event.getPointerCount();	//入力のあったポイント数
		// Index of the pointer that changed. For ACTION_DOWN it is 0, so the loop below reacts
		// only to the newly pressed finger and ignores fingers already held down.
		pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		//変化したポインタのインデックス
		for (int i = 0; i < point_num; i++) {
			// Maps screen pixels to the 640x960 layout. With mOffsetX 0 and mWidth 1080, a raw x
			// of 540 becomes 540 / 1080 * 640 = 320. Only the first five pointers are converted,
			// and only once the renderer reports loaded.
			if (i < MULTI_TOUCH_MAX  && mRenderer.loaded == 1) {
				x[i] = ((event.getX(i) - Global.mOffsetX) / Global.mWidth * 640);
				y[i] = ((event.getY(i) - Global.mOffsetY) / Global.mHeight * 960);  }
				switch (action & MotionEvent.ACTION_MASK) {
             
				case MotionEvent.ACTION_DOWN:	//一点目（変化した点）
				case MotionEvent.ACTION_POINTER_DOWN:	//二点目以降
						if(pointerIndex == i){
							switch(mRenderer.stage_state){
							case 0:
								if(mRenderer.opendoor == 0){
									// The three taping spots are centred at (50,416), (590,416)
									// and (320,680). Each needs item 12 selected and flips its
									// sensor state only once, so repeated taps make no sound.
									if(tap_check_fn(x[i],y[i],50,416,100,100)){
										if(mRenderer.selectitem == 12){
											if(mRenderer.sensor1_state == 0){
												Assets.sp.play(Assets.gum_tape, 1.0f, 1.0f, 0, 0, 1.0f);
												mRenderer.sensor1_state = 1;}}}
									
									if(tap_check_fn(x[i],y[i],590,416,100,100)){
										if(mRenderer.selectitem == 12){
											if(mRenderer.sensor2_state == 0){
												Assets.sp.play(Assets.gum_tape, 1.0f, 1.0f, 0, 0, 1.0f);
												mRenderer.sensor2_state = 1;}}}
									
									if(tap_check_fn(x[i],y[i],320,680,120,80)){
										if(mRenderer.selectitem == 12){
											if(mRenderer.sensor3_state == 0){
												Assets.sp.play(Assets.gum_tape, 1.0f, 1.0f, 0, 0, 1.0f);
												mRenderer.sensor3_state = 1;}}}

									// Once all three spots are taped and item 12 is still held,
									// the item is consumed and sensor_ok unlocks the door and
									// panel taps below.
									if(mRenderer.sensor1_state == 1 && mRenderer.sensor2_state == 1 && mRenderer.sensor3_state == 1){
										if(mRenderer.item12 == 1){
											item_end(12);
											mRenderer.sensor_ok = 1;}}							
								}
								// The door tap, the panel taps and the box tap inside this block
								// all stay inert until sensor_ok is set.
								if(mRenderer.sensor_ok == 1){
									if(y[i]>280 && y[i]<=570){
										if(x[i]>240 && x[i]<=400){
	
											if(mRenderer.opendoor == 0){
												if(mRenderer.selectitem == 17){
													// The break leaves the stage_state switch at once,
													// so the same tap cannot also reach the opendoor ==
													// 1 branch and clear the stage. The inventory checks
													// after the switch still run.
													mRenderer.opendoor = 1;
													Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
													item_end(17);
													break;  }}
											if ( mRenderer.opendoor == 1){
												if(clearnow == 0){
													clearnow = 1;
													Assets.clear.start();
													// Progress is written only when this stage is past
													// the stored one, so replaying an earlier stage
													// never lowers it.
													if(clearstage < stageNum){
														//clearstage=通過ステージ、stageNum=現在のステージ
														XMLManager.write_xml("conf", "clearstage", stageNum, this);
														}
													handler.postDelayed(nextstage,1000);}}
											else if (mRenderer.opendoor == 0) {
												Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);}}}
									if(tap_check_fn(x[i],y[i],160,560,120,160)){
										Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
										mRenderer.stage_state = 1; }
									if(tap_check_fn(x[i],y[i],500,560,120,160)){
										Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
										mRenderer.stage_state = 2;}
									// The third close-up is reachable only after the renderer has
									// moved box_pos_diff[0] below -70.
									if(mRenderer.box_pos_diff[0] < -70){
										if(tap_check_fn(x[i],y[i],60,330,100,100)){
											Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
											mRenderer.stage_state = 3; }}
								}	
								break;
							case 1:
								// Shared back area, x 220 to 420 and y 620 to 720, which returns
								// to view 0. A switch left at 1 moves to 2 as the view is left.
								if(y[i]>620 && y[i]<=720){
									if(x[i]>220 && x[i]<=420){
										Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
										mRenderer.stage_state = 0;
										if(mRenderer.up_sw_stat[0] == 1){
											mRenderer.up_sw_stat[0] = 2;}}}

								// Item 13 is consumed only when the second of the two switches is
								// set, because the check requires the other switch (up_sw_stat[1]
								// here, [0] in view 2) to be non-zero already.
								if(tap_check_fn(x[i],y[i],320,340,200,200)){
									if(mRenderer.up_sw_stat[0] == 0){
										if(mRenderer.selectitem == 13){
											Assets.sp.play(Assets.onoff, 1.0f, 1.0f, 0, 0, 1.0f);
											mRenderer.up_sw_stat[0] = 1;
											if(mRenderer.up_sw_stat[1] != 0){
												item_end(13);}}}}
								break;
							case 2:
								if(y[i]>620 && y[i]<=720){
									if(x[i]>220 && x[i]<=420){
										Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
										mRenderer.stage_state = 0;
										if(mRenderer.up_sw_stat[1] == 1){
											mRenderer.up_sw_stat[1] = 2;}}}
								
								if(tap_check_fn(x[i],y[i],320,340,200,200)){
									if(mRenderer.up_sw_stat[1] == 0){
										if(mRenderer.selectitem == 13){
											Assets.sp.play(Assets.onoff, 1.0f, 1.0f, 0, 0, 1.0f);
											mRenderer.up_sw_stat[1] = 1;
											if(mRenderer.up_sw_stat[0] != 0){
												item_end(13);}}}}
								break;
							case 3:
								if(y[i]>620 && y[i]<=720){
									if(x[i]>220 && x[i]<=420){
										Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
										mRenderer.stage_state = 0;}}
								if(tap_check_fn(x[i],y[i],320,360,240,100)){
									// Trades item 15 for item 17, once only, since item17 must
									// still be 0.
									if(mRenderer.item17 == 0){ 
										if(mRenderer.selectitem == 15){
											item_get_fn(17);
											item_end(15);}}}}

							
							// Inventory bar taps are checked after the view handling for every new
							// pointer, whatever stage_state was. The return values are ignored
							// because selectitem stores the choice itself.
							selectitem(x[i],y[i],12,mRenderer.item12,mRenderer.selectitem);
							selectitem(x[i],y[i],13,mRenderer.item13,mRenderer.selectitem);
							selectitem(x[i],y[i],15,mRenderer.item15,mRenderer.selectitem);
							selectitem(x[i],y[i],17,mRenderer.item17,mRenderer.selectitem);
							}
						break;
				}}
		return true;}
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) 
    {
    	}

    /**
     * Keeps a copy of each accelerometer reading in gravity. Magnetic field events fall to the
     * default branch and are not stored.
     */
    public void onSensorChanged(SensorEvent event){            
    	switch (event.sensor.getType()) {            
    	case Sensor.TYPE_ACCELEROMETER:                
    		gravity = (float[]) event.values.clone();                
    		break;            
    	default:                
    		break;                    
    		}                
    	if (gravity != null && mRenderer.opendoor == 1) {  }
    	}

	/**
	 * Posted with a one-second delay after a clear. It opens Goal1 and finishes this activity,
	 * removing it from the back stack.
	 */
	private final Runnable nextstage = new Runnable() { 
		public void run(){ 
			Intent NextStage = new Intent(getApplication(),Goal1.class); 
			startActivity(NextStage);
			finish();
			};};}
