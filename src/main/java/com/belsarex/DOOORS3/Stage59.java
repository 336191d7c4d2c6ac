/*
 * Runs stage 59 as an Android activity with the same lifecycle, GL view, coordinate mapping and
 * one-second delayed move to the next stage (here Stage60) as Stage58, but with a different puzzle
 * written into the public fields of Stage59R. In stage_state 0, six switches toggle together with
 * their neighbours, and two panels open side views (stage_state 1 and 2). In the left view, a left
 * door opens; item 5 then sets haisen_state, after which item 12 sets haisen1_state and
 * haisen2_state on two spots. The main door opens only when the switch pattern is right and both
 * haisen flags are set.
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

import com.belsarex.Renderer.Stage59R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage59 extends StageBase implements SensorEventListener

{
	GLSurfaceView mGLSurfaceView;
	static final int MULTI_TOUCH_MAX = 5;
	private final Handler handler = new Handler();
		private int clearstage;
		/**
		 * Becomes 1 on the clearing tap; this blocks a repeat clear, and onResume checks it to
		 * repost nextstage.
		 */
		private int clearnow = 0;
	private int stageNum = 59;

	private float x[] = new float[MULTI_TOUCH_MAX*2];
	/**
	 * Mapped pointer coordinates in the 640x960 space, refreshed only while the renderer reports
	 * loaded == 1.
	 */
	private float y[] = new float[MULTI_TOUCH_MAX*2];
		
    private  Stage59R mRenderer; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	
		//既にクリアしているかをチェック
		clearstage = XMLManager.read_xml("conf","clearstage",this);
		 
         // Our Renderer for this application:
         mRenderer = new Stage59R(this);

         // Create a GLSurfaceView instance and set it
         // to use our renderer
         GLSurfaceView glSurfaceView = new GLSurfaceView(this);
         glSurfaceView.setRenderer(mRenderer);
         mGLSurfaceView = glSurfaceView;
         setContentView(glSurfaceView);   
         	  Addisplay();//広告表示			
         	  	//解析
           		  Analytics(stageNum);
				  Soundck.soundcheck(stageNum, this);
				  //次に読み込むデータを準備する onSurfaceCreatedよりは前にする！！
				  XMLManager.write_xml("item","item5",1,this);
				  XMLManager.write_xml("item","item12",1,this);
				  XMLManager.write_xml("item","item13",1,this);
				  // These four item numbers are the same ones passed to selectitem in
				  // onTouchEvent.
				  XMLManager.write_xml("item","item15",1,this);
				    
		initSensor(); //sensor
	}
	
	 protected static final double RAD2DEG = 180 / Math.PI;
		SensorManager sensorManager;		
		
	 protected void initSensor() {
		  sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow == 1){
			// onPause cancels the pending post, so it is reposted with a fresh one-second wait.
			handler.postDelayed(nextstage, 1000);
		}
			Sensor s1 = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(this,s1,SensorManager.SENSOR_DELAY_GAME); 

			Sensor s2 = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			sensorManager.registerListener(this,s2,SensorManager.SENSOR_DELAY_GAME);
		
	}

	
	

		
	 
    @Override
    protected void onRestart() {
          super.onRestart();
          
          
    } 	
    
    
	
	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		// This keeps Stage60 from starting while this activity is paused.
		handler.removeCallbacks(nextstage);
		sensorManager.unregisterListener(this);
	}

	 @Override
     public void onStop() {
           super.onStop();
           
           
     } 	
    //画面を触った時のイベント
  	private int[] sw_point_id = { -1, -1, -1, -1, -1, -1 };
	/**
	 * sw_point_id has one slot per switch, holding the id of the pointer that last toggled it, or
	 * -1.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int actionCode = action & MotionEvent.ACTION_MASK;
		final int pCount = event.getPointerCount();
		// Index of the pointer this action concerns, taken from the action bits; for ACTION_DOWN
		// and ACTION_UP it is 0.
		int pIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		for (int index = 0; index < pCount; index++) {
			if (index < MULTI_TOUCH_MAX) {
				if (mRenderer.loaded == 1) {
					// Example: with offset 0 and height 1920, a raw y of 960 maps to 960/1920*960
					// = 480.
					x[index] = (event.getX(index) - Global.mOffsetX) / Global.mWidth * 640.0F;
					y[index] = (event.getY(index) - Global.mOffsetY) / Global.mHeight * 960.0F;
				}

			}
			
			switch (actionCode) {
			case MotionEvent.ACTION_DOWN: // 1個目の指が触れた
			case MotionEvent.ACTION_POINTER_DOWN: // 2個目以降の指が触れた

				// Only the pointer that went down runs the puzzle logic; the other pointers just
				// have their coordinates refreshed.
				if (pIndex == index) { // 変化のあった指の更新のみ判定する
				switch (mRenderer.stage_state) {

				case 0://キーモード
					
					//扉
					if (y[index] > 280 && y[index] <= 570 && x[index] > 240
							&& x[index] <= 400) {
						// The door needs both haisen flags at 1 and sw_state reading 0,1,1,1,1,0.
						// Any other state with the door closed plays the knock sound instead.
						if (mRenderer.opendoor == 0
								&& mRenderer.haisen1_state == 1 && mRenderer.haisen2_state == 1 			
								&& mRenderer.sw_state[0] == 0
								&& mRenderer.sw_state[1] == 1
								&& mRenderer.sw_state[2] == 1&& mRenderer.sw_state[3] == 1
								&& mRenderer.sw_state[4] == 1&& mRenderer.sw_state[5] == 0
								){
							mRenderer.opendoor = 1;
							Assets.sp.play( Assets.kacya,1, 1, 0, 0, 1);
							// The break leaves the stage_state switch, so the opening tap neither
							// toggles a switch nor opens a side view; item selection still runs.
							break;
						}else if(mRenderer.opendoor == 1 && clearnow == 0){
							//クリアした!!
							clearnow = 1;
							// clearnow is set first, so later taps on the open door reach no
							// branch.
							Assets.clear.start();
							//ステージクリアを記録
							if(clearstage < stageNum)XMLManager.write_xml("conf","clearstage",stageNum,this); 
								//次へ
								handler.postDelayed(nextstage, 1000);
						}else if(mRenderer.opendoor == 0){
							Assets.sp.play( Assets.dondon,1, 1, 0, 0, 1);
						}	
					}
					
					// 左キーのレバー------------------------------------------------------------------------------
					if (mRenderer.opendoor == 0) {
						
							for (int cnt = 0; cnt < 6; cnt++) {

								if (tap_check_fn(x[index], y[index],
										mRenderer.sw_pos[cnt][0], mRenderer.sw_pos[cnt][1], 100, 140)){
									// Here index equals pIndex, so this is the id of the pointer
									// that just went down; the same finger cannot toggle the
									// switch twice.
									if (sw_point_id[cnt] != event.getPointerId(index)) {
										Assets.sp.play( Assets.tap_f,1, 1, 0, 0, 1);
										
										// Turning a switch on turns off any neighbour that was on.
										// For example, [0,0,0,0,0,0] becomes [0,0,1,0,0,0] after a
										// tap on switch 2.
										if (mRenderer.sw_state[cnt] == 0){
													mRenderer.sw_state[cnt] = 1;
													if (cnt != 5 && mRenderer.sw_state[cnt+1] == 1)
														mRenderer.sw_state[cnt + 1] = 0;
													if (cnt != 0 && mRenderer.sw_state[cnt-1] == 1)
														mRenderer.sw_state[cnt - 1] = 0;
										} else{
											// Turning a switch off turns on any neighbour that was
											// off. For example, [0,0,1,0,0,0] becomes
											// [0,1,0,1,0,0] after tapping switch 2 again.
											mRenderer.sw_state[cnt] = 0;
											if (cnt != 5 && mRenderer.sw_state[cnt+1] == 0){
												mRenderer.sw_state[cnt + 1] = 1;
													}
											if (cnt != 0 && mRenderer.sw_state[cnt-1] == 0){
												mRenderer.sw_state[cnt - 1] = 1;
													}
										}										

										sw_point_id[cnt] = event.getPointerId(index);
									}
								}
							}
						
					}
					
					// The two panel taps are checked even after the door has opened, and they
					// switch to the left view (1) or the right view (2).
					if (tap_check_fn(x[index], y[index],
							120, 400, 160, 160)){
						Assets.sp.play( Assets.sentaku,1, 1, 0, 0, 1);
						mRenderer.stage_state = 1;
					}
					
					if (tap_check_fn(x[index], y[index],
							520, 400, 160, 160)){
						Assets.sp.play( Assets.sentaku,1, 1, 0, 0, 1);
						mRenderer.stage_state = 2;
					}
					break;

				case 1://左キーモード
					//閉じる
					if(y[index] > 620 && y[index] <= 720 && x[index] > 220 && x[index] <= 420) {
						// Tapping close returns to stage_state 0.
						Assets.sp.play( Assets.sentaku,1, 1, 0, 0, 1);
						mRenderer.stage_state = 0;
						// Only the left door is reset, so the haisen flags earned in this view
						// persist.
						mRenderer.left_door_state = 0;
					}
					
					// The left door opens only while it is closed.
					if (tap_check_fn(x[index], y[index], 490, 360, 110, 110)&& mRenderer.left_door_state == 0){
						Assets.sp.play( Assets.bosu,1, 1, 0, 0, 1); 
						mRenderer.left_door_state = 1;
					}
					
					// The scissors need the left door open and item 5 selected; item_end(5) then
					// uses the item up.
					if (tap_check_fn(x[index], y[index], 320, 360, 150, 150)&& mRenderer.left_door_state == 1){
						if(mRenderer.selectitem == 5){
							Assets.sp.play( Assets.scissors,1, 1, 0, 0, 1); 
							mRenderer.haisen_state = 1;
							mRenderer.particle_state = 1;
							//ハサミをつかう
							item_end(5);
						}
					}
					// The tape needs haisen_state set and item 12 selected. Because of the
					// else-if, one tap fills at most one spot, and the upper spot is checked
					// first.
					if(mRenderer.left_door_state == 1 && mRenderer.haisen_state == 1){
						//テープ
						if(mRenderer.selectitem == 12){
							if (tap_check_fn(x[index], y[index], 320, 300, 90, 90)&& mRenderer.haisen1_state == 0){
								Assets.sp.play( Assets.gum_tape,1, 1, 0, 0, 1); 
								mRenderer.haisen1_state = 1;
							}else if (tap_check_fn(x[index], y[index], 320, 410, 90, 90)&& mRenderer.haisen2_state == 0){
								Assets.sp.play( Assets.gum_tape,1, 1, 0, 0, 1); 
								mRenderer.haisen2_state = 1;
							}
						}
					}
					break;
				case 2://右キーモード
					//閉じる
					if(y[index] > 620 && y[index] <= 720 && x[index] > 220 && x[index] <= 420) {
						Assets.sp.play( Assets.sentaku,1, 1, 0, 0, 1);
						mRenderer.stage_state = 0;
						mRenderer.right_door_state = 0;
					}
					
					// The right door opens only while closed; nothing else in this view reacts to
					// taps.
					if (tap_check_fn(x[index], y[index], 150, 360, 110, 110)&& mRenderer.right_door_state == 0){
						Assets.sp.play( Assets.bosu,1, 1, 0, 0, 1); 
						mRenderer.right_door_state = 1;
					}
					
					break;

										
			}
				
				//アイテムを選んだ
				selectitem(x[index], y[index], 5,  mRenderer.item5,mRenderer.selectitem);
				// Item selection runs for every handled press in any stage_state, after the puzzle
				// logic.
				selectitem(x[index], y[index], 12, mRenderer.item12,mRenderer.selectitem);
				selectitem(x[index], y[index], 13, mRenderer.item13,mRenderer.selectitem);
				selectitem(x[index], y[index], 15, mRenderer.item15,mRenderer.selectitem);
				}
				
			break;
			case MotionEvent.ACTION_UP: // 1個目の指が離れた
			case MotionEvent.ACTION_POINTER_UP: // 2個目以降の指が離れた
				
				if (pIndex == index) { // 変化のあった指の更新のみ判定する
					// 鍵より
					for (int cnt = 0; cnt < 6; cnt++) {		
						// A release only frees the slot; unlike Stage58, switch states are left as
						// they are.
						if (event.getPointerId(index) == sw_point_id[cnt]) {
							sw_point_id[cnt] = -1;
										
												
						}
					}
					
				}
			break;

			}

		}
		// Returning true consumes every event, so the later releases of each gesture still arrive
		// here.
		return true;
	}	
	
	
	
	
   
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	  float[] rotationMatrix = new float[9];
	  float[] gravity = new float[3];
	  float[] geomagnetic = new float[3];
	  float[] attitude = new float[3];
	  private double[] before_deg = new double[10];
	  
	@Override
	public void onSensorChanged(SensorEvent event) {
		 
		      //方向
		      switch(event.sensor.getType()){
		      
		      case Sensor.TYPE_ACCELEROMETER:
		    	  // The values are cloned because the system may reuse the event's array for later
		    	  // events.
		    	  gravity = event.values.clone();
			        break;
		      }

		      
		      if (gravity != null && mRenderer.opendoor == 1){
		      }
		      
		      
	}
	
	private final Runnable nextstage = new Runnable(){
		   @Override
		   public void run() {
		       // 次のActivityを起動
		       Intent NextStage = new Intent(getApplication(), Stage60.class);
		       startActivity(NextStage);
		       // Finishing after the start removes this stage from the back stack.
		       Stage59.this.finish();
		   }
		};
}
