/*
 * Runs the stage 35 screen on a GLSurfaceView, with a Stage35R renderer that holds the puzzle
 * state this activity reads and changes on each touch. Touches are mapped into a 640×960 virtual
 * layout. Three bubble regions must each be stopped with item 4 or 5 selected. After that, four
 * switches cycle through counts 0 to 3, and the door opens when the counts match a fixed
 * combination. A second tap on the door records the clear, saves the highest cleared stage and
 * moves on to Stage36 one second later, with the pending move and the sensor listeners tied to
 * onResume and onPause.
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

import com.belsarex.Renderer.Stage35R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage35 extends StageBase  implements SensorEventListener {
	GLSurfaceView mGLSurfaceView;
	private Stage35R mRenderer;
	private final Handler handler = new Handler();
	private int clearnow = 0;
	static final int MULTI_TOUCH_MAX = 5;
	private int clearstage;
	private int stageNum = 35;
	/**
	 * Touch positions in virtual coordinates, indexed by pointer index; only indices below
	 * MULTI_TOUCH_MAX are refreshed.
	 */
	private float x[] = new float[10];
	private float y[] = new float[10];
	//*************加速度センサー用*************//
	SensorManager sensorManager;
    float []rotationMatrix = new float[9];
    float []gravity = new float[3];
    float []geomagnetic = new float[3];
    float []attitude = new float[3];
    protected static final double RAD2DEG = 180 / Math.PI;
    /**
     * Pointer id that last cycled each switch, or -1 when no pointer holds it.
     */
    private int[] sw_point_id = {-1, -1 ,-1 , -1};

	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
        // XML読み込み
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
		// Create an OpenGL view.
		mRenderer = new Stage35R(this);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setRenderer( mRenderer );
		mGLSurfaceView = glSurfaceView;
		setContentView(glSurfaceView);
		Addisplay();
		//Analisys追加
		Analytics(stageNum);
		//サウンドチェック
		Soundck.soundcheck(stageNum, this);
		// アクセサリ初期化
		XMLManager.write_xml("item","item2",1,this);
		XMLManager.write_xml("item","item4",1,this);
		XMLManager.write_xml("item","item5",1,this);
		XMLManager.write_xml("item","item9",1,this);
		XMLManager.write_xml("item","item11",1,this);
        // Must run here, because onResume uses sensorManager and always follows onCreate.
        initSensor();
	}

    protected void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        // onPause removes the pending move, so a stage already cleared reposts it on return;
        // otherwise the user would stay on the finished stage.
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }
        // Magnetic field events are registered as well, but onSensorChanged only keeps
        // accelerometer values.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        handler.removeCallbacks(nextstage);
        sensorManager.unregisterListener(this);
    }

    /**  タッチイベントの処理  */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int point = ev.getPointerCount();
		// Despite the constant names, this yields the index of the pointer that went down or up;
		// it is compared with loop index i and turned into an id with getPointerId.
		final int pointerid = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		for ( int i = 0; i < point; i++ ) {
			if(i < MULTI_TOUCH_MAX){
				if(mRenderer.loaded == 1){
					// Maps screen pixels to the 640×960 layout: with mOffsetX 0 and mWidth 1080, a
					// touch at 540 gives 320, the horizontal centre. Coordinates only change once
					// the renderer reports loaded.
					x[i] = (ev.getX(i) - Global.mOffsetX) / Global.mWidth  * 640.0f;
					y[i] = (ev.getY(i) - Global.mOffsetY) / Global.mHeight * 960.0f;
				}
			}
			switch ( action & MotionEvent.ACTION_MASK ) {
			// ファーストタッチ
			case MotionEvent.ACTION_DOWN:
		    // 2回目以上の点検出
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the pointer that caused this DOWN acts; any other pointer leaves the switch
				// here and also skips item selection.
				if(pointerid != i){
					break;
				}
				// 振りボタン-------------------//
				if(tap_check_fn(x[i], y[i], 320, 504, 468, 468) && mRenderer.shabon_state[1] == 0 && mRenderer.shabon_tap == 0 ){
					// パンを使ったら震えない
					if (mRenderer.selectitem == 4 || mRenderer.selectitem == 5){
						Assets.sp.play(Assets.pan,1f, 1f,  0,  0,  1f);
						mRenderer.shabon_state[1] = 1;
					}else{
						mRenderer.shabon_tap = 1;
						Assets.sp.play(Assets.shabon,1f, 1f,  0,  0,  1f);
					}
				}else if(tap_check_fn(x[i], y[i], 520, 468, 300, 320)&& mRenderer.shabon_state[2] == 0 ){
					// パンを使ったら震えない
					if (mRenderer.selectitem == 4 || mRenderer.selectitem == 5){
						Assets.sp.play(Assets.pan,1f, 1f,  0,  0,  1f);
						mRenderer.shabon_state[2] = 1;
					}else{
						Assets.sp.play(Assets.shabon,1f, 1f,  0,  0,  1f);
					}
				}else if(tap_check_fn(x[i], y[i], 120, 468, 300, 320)&& mRenderer.shabon_state[0] == 0 ){
					// パンを使ったら震えない
					if (mRenderer.selectitem == 4 || mRenderer.selectitem == 5){
						Assets.sp.play(Assets.pan,1f, 1f,  0,  0,  1f);
						mRenderer.shabon_state[0] = 1;
					}else{
					Assets.sp.play(Assets.shabon,1f, 1f,  0,  0,  1f);
					}
			// 振りを止めた後の処理-------------------//
				}else if (mRenderer.shabon_state[0] != 0 && (mRenderer.shabon_state[1] != 0 && mRenderer.shabon_state[2] != 0)){
					// スイッチ-------------------//
					if(mRenderer.opendoor == 0){
						for(int cnt = 0; cnt < 4; cnt++){
							// A switch already recorded for the acting pointer id is not cycled
							// again until that pointer lifts.
							if(tap_check_fn(x[i], y[i], mRenderer.sw_pos[cnt][0], mRenderer.sw_pos[cnt][1], 120.0f ,120.0f) && sw_point_id[cnt] != ev.getPointerId(pointerid)){
								Assets.sp.play(Assets.puni,1f, 1f,  0,  0,  1f);
								// Counts wrap 0, 1, 2, 3, 0. sw_state 1 marks a press, and the
								// matching UP sets it to 2.
								if(mRenderer.sw_cnt[cnt] < 3){mRenderer.sw_cnt[cnt]++;}else{mRenderer.sw_cnt[cnt] = 0;}
								mRenderer.sw_state[cnt] = 1;
								sw_point_id[cnt] = ev.getPointerId(pointerid);
							}
						}
					}
					if(y[i] > 280 && y[i] <= 570  && x[i] > 240 && x[i] <= 400 ){
                        // ドアを開ける処理
						if(mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 0 && mRenderer.sw_cnt[1] == 3 && mRenderer.sw_cnt[2] == 1 && mRenderer.sw_cnt[3] == 2){
                            mRenderer.opendoor = 1;
                            Assets.sp.play(Assets.kacya,1f, 1f,  0,  0,  1f);
                            break;
							}else if(mRenderer.opendoor == 1 && clearnow == 0){
							clearnow = 1;
							Assets.clear.start();
							if( clearstage < stageNum ){XMLManager.write_xml("conf","clearstage",stageNum,this);}
							handler.postDelayed(nextstage, 1000);
						}else if( mRenderer.opendoor == 0 ){
							Assets.sp.play(Assets.dondon,1f, 1f,  0,  0,  1f);
						}
					}
				}
			// 選択アイテム処理
		    	selectitem(x[i], y[i], 2, mRenderer.item2, mRenderer.selectitem);
				selectitem(x[i], y[i], 4, mRenderer.item4, mRenderer.selectitem);
				selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
				selectitem(x[i], y[i], 9, mRenderer.item9, mRenderer.selectitem);
				selectitem(x[i], y[i], 11, mRenderer.item11, mRenderer.selectitem);
				break;
				//タッチイベントが終わった時の処理
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Releasing a pointer frees every switch it last cycled, so that switch can be
				// cycled again.
				if(pointerid == i){
					for(int cnt = 0; cnt < 4; cnt++){
						if(ev.getPointerId(i) == sw_point_id[cnt]){
							sw_point_id[cnt] = -1;
							mRenderer.sw_state[cnt] = 2;
						}
					}
				}
				break;
			}
		}

		// Events have been handled
		return true;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //Do nothing.
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
		    // The values are cloned because the framework may reuse the event's array.
		    gravity = event.values.clone();
		    break;
		}
		if((gravity !=null) && (Global.tablet == 1)){
		}
	}

	private final Runnable nextstage = new Runnable() {
		public void run() {
			// finish removes this stage, so back navigation does not return to it.
			Intent NextStage = new Intent(getApplication(),Stage36.class);
			startActivity(NextStage);
			finish();
		}
	};
}
