/*
 * Runs stage 23, where the object drawn by Stage23R moves as the device tilts, and the door opens
 * only while that object sits near it. Accelerometer readings reach the renderer through
 * onSensorChanged, and touch-downs are hit-tested against positions the renderer exposes.
 * Listeners are registered in onResume and removed in onPause, so initSensor must set
 * sensorManager in onCreate first. A first door tap opens the door, and a second plays the clear
 * media, saves progress and posts the one-second transition to Stage24.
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

import com.belsarex.Renderer.Stage23R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage23 extends StageBase implements SensorEventListener{

    private int clearstage;
	GLSurfaceView mGLSurfaceView;
	private Stage23R mRenderer;
    private final Handler handler = new Handler();  // ハンドラを用意
    /**
     * Becomes 1 on clear; onResume posts the transition again while it is 1.
     */
    private int clearnow = 0;
	private int stageNum = 23;
	static final int MULTI_TOUCH_MAX = 5;	//指の認識本数
	private float [] x = new float[10];
	private float [] y = new float[10];
    SensorManager sensorManager;
	
	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];
	
	protected static final double RAD2DEG = 180 / Math.PI;
    private int[] taphold = {0,0,0,0,0,0,0};
    private float[] tapx = {0,0,0,0,0,0,0};
    private int[] soundallow = {0,0,0,0,0,0,0};
    
    //画面スキップ
    private final Runnable nextstage = new Runnable(){
        public void run(){
        	Intent NextStage = new Intent(getApplication(),Stage24.class);	//インテントの準備
        	startActivity(NextStage);	//Stage24に遷移
        	finish();
        }
        
    };
    
	//初回起動時のみ実行される
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearstage = XMLManager.read_xml("conf","clearstage",this);
        mRenderer = new Stage23R(this);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        // GLSurfaceViewの追加
        setContentView(glSurfaceView);
    	Addisplay();
    	Analytics(stageNum);
        Soundck.soundcheck(stageNum, this);		//音の確認

        //セーブデータ初期化
        XMLManager.write_xml("item", "item2", 1, this);
        XMLManager.write_xml("item", "item4", 1, this);
        XMLManager.write_xml("item", "item5", 1, this);
        // Must run before onResume, which uses sensorManager.
        initSensor();
    }

    protected void initSensor(){
	 	// センサマネージャ
	 	sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	 }

	 @Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
		// Magnetic field events are also delivered, but onSensorChanged only stores accelerometer
		// values.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);	//加速
		sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);	//地磁気
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
		sensorManager.unregisterListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		//タッチ位置判定変数
		final int action = event.getAction();
		final int pointnum = event.getPointerCount();
		final int pointid = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		for(int i = 0;i < pointnum;i++){
			if(i < MULTI_TOUCH_MAX && mRenderer.loaded == 1){	//マルチタッチ本数より指が増えたら無効化
				x[i] = ((event.getX(i) - Global.mOffsetX) / Global.mWidth) * 640f;
				y[i] = ((event.getY(i) - Global.mOffsetY) / Global.mHeight) * 960f; 
						 
			}
	        //タッチ動作に従って各処理振り分け
			switch (action & MotionEvent.ACTION_MASK) {
			// Only the first finger down is handled. Later fingers send POINTER_DOWN, which has no
			// case here, so they are ignored.
			case MotionEvent.ACTION_DOWN:
				//壁タッチ判定(音)
				if(tap_check_fn(x[i], y[i], 320f, mRenderer.obj_pos_Y, 640f, 720f)){
	    			Assets.sp.play(Assets.garasukon, 1f, 1f, 0, 0, 1f);
	    			
	    		}else if(tap_check_fn(x[i], y[i], mRenderer.obj_pos_X, 340f, 1160f, 460f)){
					// Besides the usual door box, obj_pos_X must be between 300 and 340,
					// exclusive, so the door reacts only when the object lines up with it.
					if((y[i] > 280f) && (y[i] <= 570f) && (x[i] > 240f) && (x[i] <= 400f) && (mRenderer.obj_pos_X > 300f && mRenderer.obj_pos_X < 340f)){		//ドアタップ時	
						if(mRenderer.opendoor == 0){
							mRenderer.opendoor = 1;
							Assets.sp.play(Assets.kacya, 1f, 1f, 0, 0, 1f);
							
							mRenderer.opendoor = 1;
							// Leaves the switch statement, so item selection is skipped for the
							// tap that opens the door.
							break;
						}else if(mRenderer.opendoor == 1 && clearnow == 0){
	                	    clearnow = 1;
	                	    Assets.clear.start();		//クリア映像の再生

	                		if(clearstage < stageNum){
	                			XMLManager.write_xml("conf", "clearstage", stageNum, this);
	                		}
	                		handler.postDelayed(nextstage, 1000);	//1秒後画面遷移
	                	}else if(mRenderer.opendoor == 0)
							Assets.sp.play(Assets.garasukon, 1f, 1f, 0, 0, 1f);
					}else if(!tap_check_fn(x[i], y[i], mRenderer.obj_pos_X, 430f, 200f, 300f)){
						Assets.sp.play(Assets.garasukon, 1f, 1f, 0, 0, 1f);
					}                    				
	    		}
	    		
				//アイテム処理
				selectitem(x[i], y[i], 2, mRenderer.item2, mRenderer.selectitem);
				selectitem(x[i], y[i], 4, mRenderer.item4, mRenderer.selectitem);
				selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
		        break;
			}
		}
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()){
		case Sensor.TYPE_ACCELEROMETER:		
			// A copy is kept so that later events cannot change the stored reading.
			gravity = event.values.clone();
			break;
		}
		
		// Magnetic events also reach this point and send the last accelerometer reading to
		// obj_move again.
		if (gravity != null) {
			// With Global.tablet 1 the axes are swapped and one is negated, so a reading (a, b) is
			// passed as (b, -a).
			if(Global.tablet == 1)
				mRenderer.obj_move(gravity[1], -gravity[0]);
			else
				mRenderer.obj_move(gravity[0], gravity[1]);
		}
	}
   
}
