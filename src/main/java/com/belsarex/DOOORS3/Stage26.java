/*
 * Runs stage 26, where four switches form a combination lock on the door and, once it opens,
 * tilting the device moves a ball through the Stage26R renderer. onTouchEvent handles only press
 * events: switch taps cycle each counter, and door taps open, block or clear depending on that
 * state. onSensorChanged feeds the accelerometer x reading to the renderer; the listeners are
 * registered in onResume and removed in onPause, alongside the delayed runnable that opens Stage27
 * after a clear.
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

import com.belsarex.Renderer.Stage26R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage26 extends StageBase implements SensorEventListener{

	static final int MULTI_TOUCH_MAX = 5;
	protected static final double RAD2DEG = 180 / Math.PI;

	private final Handler handler = new Handler();
	private int clearnow=0;
	private int clearstage;
	private int stageNum=26;
	GLSurfaceView mGLSurfaceView;
	private Stage26R mRenderer;

	private float[] x = new float[10];
	private float[] y = new float[10];

	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent NextStage=new Intent( getApplication(),Stage27.class);
			startActivity(NextStage);
			finish();
		}
	};

	/**
	 * Obtained in initSensor from onCreate, so it is set before the first onResume registers
	 * listeners.
	 */
	SensorManager sensorManager;
	float[] rotationMatrix = new float[9];
	/**
	 * Latest accelerometer reading in x, y, z order, with x and y swapped on tablets.
	 */
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		clearstage=XMLManager.read_xml("conf","clearstage",this);

		mRenderer = new Stage26R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		mGLSurfaceView = view;
		setContentView(view);

		Addisplay();

		//アナリティクス
		Analytics(stageNum);

		//音チェック
		Soundck.soundcheck(stageNum, this);

		//アイテム初期化
		XMLManager.write_xml("item","item2",1,this);
		XMLManager.write_xml("item","item4",1,this);
		XMLManager.write_xml("item","item5",1,this);

		initSensor();
	}

	protected void initSensor(){
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	}

	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow == 1){
			// A clear made before pausing is scheduled again here, since onPause removed the
			// pending transition.
			handler.postDelayed(nextstage, 1000);
		}
		// Both sensors report at the game rate into onSensorChanged; unregisterListener in onPause
		// stops both.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_GAME);
	}

	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
		sensorManager.unregisterListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		int pcount = event.getPointerCount();
		int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		for (int i = 0; i < pcount; i++) {
			if (i < MULTI_TOUCH_MAX && mRenderer.loaded==1) {
				// Maps screen pixels into the 640 by 960 layout the hit boxes use; pointers at
				// index 5 or above, or events before the renderer loads, leave the previous
				// values.
				x[i] = (event.getX(i) - Global.mOffsetX)/ Global.mWidth * 640f;
				y[i] = (event.getY(i) - Global.mOffsetY) / Global.mHeight * 960f;
			}
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if(i==index){
					if(y[i]>280&&y[i]<=570&&x[i]>240&&x[i]<=400){
						// The door opens only when the switch counters read 2, 0, 1, 3 from first
						// to fourth.
						if(mRenderer.opendoor==0&&mRenderer.sw_cnt[0]==2&&mRenderer.sw_cnt[1]==0&&mRenderer.sw_cnt[2]==1&&mRenderer.sw_cnt[3]==3){//ドア
							mRenderer.opendoor=1;
							Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.opendoor=1;
							// Leaves the switch, so the switch and item checks below are skipped
							// for this tap.
							break;
						}else if(mRenderer.opendoor==1&&clearnow==0){
							// Blocks the exit while ballposition lies in 250 to 390 inclusive,
							// playing a glass sound: 300 is blocked, while 249 or 400 clears the
							// stage.
							if(!(mRenderer.ballposition<250)&&!(mRenderer.ballposition>390)){
								Assets.sp.play(Assets.garasukon, 1.0f, 1.0f, 0, 0, 1.0f);
							}else{
								clearnow=1;
								Assets.clear.start();
								// Saved progress only rises, so an earlier replay never lowers it.
								if(clearstage<stageNum)	XMLManager.write_xml("conf","clearstage",stageNum,this);
								handler.postDelayed(nextstage, 1000);
							}
						}else if(mRenderer.opendoor==0){
							Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
						}

					}


					// Each tap on a switch advances its counter 0, 1, 2, 3 and back to 0; the
					// switches stop responding once the door is open.
					for(int cnt=0;cnt<4;cnt++){
						if(mRenderer.opendoor==0&&tap_check_fn(x[i],y[i],mRenderer.sw_pos[cnt],428,100,120)){
							Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
							if(mRenderer.sw_cnt[cnt]<3)mRenderer.sw_cnt[cnt] +=1;
							else mRenderer.sw_cnt[cnt]=0;
						}
					}


					selectitem(x[i],y[i],2,mRenderer.item2,mRenderer.selectitem);//アイテム番号
					selectitem(x[i],y[i],4,mRenderer.item4,mRenderer.selectitem);//アイテム番号
					selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);//アイテム番号

				}
				break;
			}
		}
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor s, int a) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch(event.sensor.getType()){
		case Sensor.TYPE_ACCELEROMETER: // 加速度の変化
			// Cloning keeps a private copy, because the swap below would otherwise write into
			// event.values.
			gravity = event.values.clone();
			break;
		case Sensor.TYPE_MAGNETIC_FIELD: // 地磁気の変化
			break;
		}
		// swap axes only once per new accelerometer reading
		if(Global.tablet==1&&event.sensor.getType()==Sensor.TYPE_ACCELEROMETER){
			// A magnetic event does not refresh gravity, so swapping on it too would flip the
			// stored reading back.
			float tmp=gravity[0];
			gravity[0]=gravity[1];
			gravity[1]=tmp;
		}
		// The ball moves only after the door opens, driven by gravity[0] alone.
		if (gravity!= null&&mRenderer.opendoor==1) {
			mRenderer.ballmove(gravity[0]);
		}

	}

}
