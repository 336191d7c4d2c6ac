/*
 * Runs stage 58 as an Android activity. onCreate builds a GLSurfaceView drawn by Stage58R.
 * onTouchEvent maps each finger into a 640x960 virtual screen and writes the renderer's public
 * fields (stage_state, the sw1/sw2/sw3 dial counters, opendoor), which the renderer then draws
 * from. Taps work through dial locks in stage_state 0 and 2, then a third lock in stage_state 4
 * that lets the door open. A later tap on the open door records the clear and posts nextstage,
 * which starts Stage59 one second later. onPause cancels that post and onResume reposts it while
 * clearnow is set, so an interruption does not lose the clear.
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

import com.belsarex.Renderer.Stage58R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage58 extends StageBase implements
SensorEventListener

{
	GLSurfaceView mGLSurfaceView;
	/**
	 * Only pointer indexes below this get fresh coordinates, although x and y hold twice as many
	 * slots.
	 */
	static final int MULTI_TOUCH_MAX = 5;
	private final Handler handler = new Handler();
		/**
		 * Highest cleared stage read from the conf store at creation; it is compared with stageNum
		 * so the saved progress is only ever raised.
		 */
		private int clearstage;
		/**
		 * 0 until the open door is tapped, then 1. This both stops a second clear in onTouchEvent
		 * and tells onResume to repost nextstage.
		 */
		private int clearnow=0;
	private int stageNum = 58;

	/**
	 * Mapped coordinates per pointer index, in the 640x960 space; they are rewritten only while
	 * the renderer reports loaded == 1.
	 */
	private float x[] = new float[MULTI_TOUCH_MAX*2];
	private float y[] = new float[MULTI_TOUCH_MAX*2];
		
    private  Stage58R mRenderer; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		//既にクリアしているかをチェック
		clearstage = XMLManager.read_xml("conf","clearstage",this);
		 
         // Our Renderer for this application:
         mRenderer = new Stage58R(this);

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
				  // These four item numbers are the same ones offered to selectitem in
				  // onTouchEvent.
				  XMLManager.write_xml("item","item12",1,this);
				  XMLManager.write_xml("item","item13",1,this);
				  XMLManager.write_xml("item","item15",1,this);
				    
		// sensorManager must be assigned here, because onResume uses it right away to register
		// listeners.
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
			// onPause removed any pending nextstage post, so a clear reached before a pause would
			// otherwise never move on; reposting waits a full second again.
			handler.postDelayed(nextstage, 1000);
		}
			// Both listeners are registered on every resume, and the single unregisterListener
			// call in onPause drops both.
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
		// Cancelling here keeps Stage59 from being started while this activity is paused.
		handler.removeCallbacks(nextstage);
		sensorManager.unregisterListener(this);
	}

	 @Override
     public void onStop() {
           super.onStop();
           
           
     } 	
    //画面を触った時のイベント
  	private int[] sw_point_id = { -1, -1, -1, -1, -1, -1, -1, -1 };
	/**
	 * sw_point_id maps each dial to the id of the pointer that last pressed it, with -1 meaning
	 * free. Slots 0-1 belong to sw1, 2-5 to sw2 and 6-7 to sw3.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int actionCode = action & MotionEvent.ACTION_MASK;
		final int pCount = event.getPointerCount();
		// Index of the pointer this action concerns, taken from the action bits; for ACTION_DOWN
		// and ACTION_UP it is 0.
		int pIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		final int pId = event.getPointerId(pIndex);
		for (int index = 0; index < pCount; index++) {
			if (index < MULTI_TOUCH_MAX) {
				if (mRenderer.loaded == 1) {
					// Removes the letterbox offset and scales to 640 wide. For example, offset 0,
					// width 1080 and raw x 540 give 540/1080*640 = 320.
					x[index] = (event.getX(index) - Global.mOffsetX) / Global.mWidth * 640.0F;
					y[index] = (event.getY(index) - Global.mOffsetY) / Global.mHeight * 960.0F;
				}

			}
			
			switch (actionCode) {
			case MotionEvent.ACTION_DOWN: // 1個目の指が触れた
			case MotionEvent.ACTION_POINTER_DOWN: // 2個目以降の指が触れた

				// Only the pointer that went down is tested; the other pointers just have their
				// coordinates refreshed.
				if (pIndex == index) { // 変化のあった指の更新のみ判定する
				switch (mRenderer.stage_state) {

				case 0:
					if (mRenderer.opendoor == 0) {
						// 扉の鍵------------------------------------------------------------------------------
						for (int cnt = 0; cnt < 2; cnt++) {

							if (tap_check_fn(x[index], y[index],
									mRenderer.sw1_pos[cnt][0], mRenderer.sw1_pos[cnt][1], 100, 120)) {
								

								// The same pointer id cannot step this dial again until its
								// release resets the slot to -1.
								if (sw_point_id[cnt] != pId) {
									Assets.sp.play( Assets.puni,1, 1, 0, 0, 1);
									// Counts cycle from 0 to 9: a tap moves 3 to 4, and 9 back to
									// 0.
									if (mRenderer.sw1_cnt[cnt] < 9) {

										mRenderer.sw1_cnt[cnt]++;
									} else
										mRenderer.sw1_cnt[cnt] =0;

									mRenderer.sw1_state[cnt] = 1;
									sw_point_id[cnt] = pId;
								}
							}
						}
						// 扉の鍵のチェック------------------------------------
						if ( mRenderer.sw1_cnt[0] == 2 && mRenderer.sw1_cnt[1] == 4){
							// The combination is checked after every dial tap; the first lock is
							// solved only when sw1 counts are 2 and 4 together.
							mRenderer.stage_state = 1;
							Assets.sp.play( Assets.kacya,1, 1, 0, 0, 1);
						}
					}
					break;
					

				case 2:
					if (mRenderer.opendoor == 0) {

							for (int cnt = 0; cnt < 4; cnt++) {

								if (tap_check_fn(x[index], y[index],
										mRenderer.sw2_pos[cnt][0], mRenderer.sw2_pos[cnt][1], 100, 120)) {
									// sw2 dials use slots 2 to 5 of sw_point_id, offset by 2.
									if (sw_point_id[cnt + 2] != pId) {
										Assets.sp.play( Assets.puni,1, 1, 0, 0, 1);
										
										if (mRenderer.sw2_cnt[cnt] < 9) {

											mRenderer.sw2_cnt[cnt]++;
										} else
											mRenderer.sw2_cnt[cnt] =0;

										mRenderer.sw2_state[cnt] = 1;
										sw_point_id[cnt + 2] = pId;
									}
								}
							}
						// 扉の鍵のチェック------------------------------------
						if (mRenderer.sw2_cnt[0] == 8 && mRenderer.sw2_cnt[1] == 7
								&& mRenderer.sw2_cnt[2] == 6 && mRenderer.sw2_cnt[3] == 0) {
							// All four sw2 counts must read 8, 7, 6 and 0 at the same moment.
							mRenderer.stage_state = 3;
							Assets.sp.play( Assets.kacya,1, 1, 0, 0, 1);
						}

					}

					break;

				
				case 4:
					//扉
					if (y[index] > 280 && y[index] <= 570 && x[index] > 240
							&& x[index] <= 400) {
						// The door opens only when both sw3 counts are 8 and 2. The break leaves
						// the stage_state switch, so this tap does not also step a dial, but item
						// selection below still runs.
						if (mRenderer.opendoor == 0
								&& mRenderer.sw3_cnt[0]== 8 && mRenderer.sw3_cnt[1]== 2){
							mRenderer.opendoor = 1;
							Assets.sp.play( Assets.kacya,1, 1, 0, 0, 1);
							break;
						}else if(mRenderer.opendoor == 1 && clearnow == 0) {
							//クリアした!!
							clearnow = 1;
							// clearnow is set first, so further taps on the open door reach no
							// branch.
							Assets.clear.start();
							//ステージクリアを記録
							if(clearstage < stageNum)XMLManager.write_xml("conf","clearstage",stageNum,this); 
							//次へ
							handler.postDelayed(nextstage, 1000);
						}else if(mRenderer.opendoor == 0){
							// The door is tapped while still locked, so only a knock sound plays.
							Assets.sp.play( Assets.dondon,1, 1, 0, 0, 1);
						}	
					}					
					
					// 右キーのレバー------------------------------------------------------------------------------
					if (mRenderer.opendoor == 0) {
						
							for (int cnt = 0; cnt < 2; cnt++) {

								if (tap_check_fn(x[index], y[index],
										mRenderer.sw3_pos[cnt][0], mRenderer.sw3_pos[cnt][1], 100, 120)){
									// sw3 dials use slots 6 and 7, offset by 6.
									if (sw_point_id[cnt + 6] != pId) {
										Assets.sp.play( Assets.puni,1, 1, 0, 0, 1);
										
										if (mRenderer.sw3_cnt[cnt] < 9){

											mRenderer.sw3_cnt[cnt]++;
										} else{
											mRenderer.sw3_cnt[cnt] = 0;
										}										

										mRenderer.sw3_state[cnt] = 1;
										sw_point_id[cnt + 6] = pId;
									}
								}
							}
						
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
				
				// A release frees every slot held by that pointer id and sets the matching dial
				// state to 2 (a press set it to 1).
				if (pIndex == index) { // 変化のあった指の更新のみ判定する
					// 鍵より
					for (int cnt = 0; cnt < 8; cnt++) {		
						if (pId == sw_point_id[cnt]) {
							sw_point_id[cnt] = -1;
							
							// Slot indexes map back to arrays; for example, slot 3 gives
							// sw2_state[1] and slot 7 gives sw3_state[1].
							if (cnt < 2){
								mRenderer.sw1_state[cnt] = 2;	
							}else if (cnt < 6){
								mRenderer.sw2_state[cnt - 2] = 2;
							}else{
								mRenderer.sw3_state[cnt - 6] = 2;
							}
								
						}
					}
					
				}
			break;

			}

		}
		// Returning true consumes every event, so the following moves and releases of each gesture
		// still arrive here.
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
		       Intent NextStage = new Intent(getApplication(), Stage59.class);
		       // Finishing after the start removes this stage from the back stack.
		       startActivity(NextStage);
		       Stage58.this.finish();
		   }
		};
}
