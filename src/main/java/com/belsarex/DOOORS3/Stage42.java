/*
 * Runs one puzzle stage as an activity: a GL renderer draws the scene, and this class turns
 * touches into changes to the renderer's public fields, plays sounds and stores progress. Touches
 * are scaled to a 640×960 layout and handled per view: the main room, the right picture and the
 * left picture. Three switches, a four-tap sequence on the left picture and the selected item
 * together decide whether the door opens. A tap on the open door marks the stage clear, saves it
 * and posts a delayed jump to the next stage; onPause cancels that jump and onResume posts it
 * again. Accelerometer readings are only stored.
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

import com.belsarex.Renderer.Stage42R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage42 extends StageBase implements SensorEventListener
{
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the activity. The same instance both posts and removes nextstage.
	 */
	private final Handler handler = new Handler();
	/**
	 * clearnow changes from 0 to 1 once, on the clearing tap. It blocks a second clear and tells
	 * onResume to post the transition again. clearstage is the highest cleared stage read at
	 * creation, and this class only compares it.
	 */
	private int clearnow=0 , clearstage;
	private int stageNum=42;
	
    private Stage42R mRenderer;
    protected static final double RAD2DEG = (180 / Math.PI);	//deg変換用定数
	SensorManager sensorManager;
    static final int MULTI_TOUCH_MAX = 5;						//同時タッチ数の上限
    /**
     * Sized 10, but only indices below MULTI_TOUCH_MAX are written, in 640×960 layout units.
     */
    private float[] x = new float[10];							//x座標
    private float[] y = new float[10];							//y座標

	float[] rotationMatrix = new float[9];							//回転行列格納配列
	float[] gravity = new float[3];									//加速度センサーの値保存
	float[] geomagnetic = new float[3];								//地磁気センサーの値保存
	float[] attitude = new float[3];								//画面の角度を取得
	
	private int[] sw_point_id={-1,-1,-1,-1};

    GLSurfaceView mGLSurfaceView;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        
        //初期化
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
        
        // Puzzle state lives in the renderer's public fields (stage_state, opendoor, sw_state, the
        // tap counters, item flags, selectitem), which onTouchEvent reads and writes directly.
        mRenderer = new Stage42R(this);				//glオブジェクト生成
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);

        Addisplay();

        //Analytics 送信
        Analytics(stageNum);

        //サウンドチェック
        Soundck.soundcheck(stageNum, this);
        
        //選択アイテムの初期化
        XMLManager.write_xml("item", "item5", 1, this);
        // On every creation the stored flags are set again: item5 to 1 and item12 to 0.
        XMLManager.write_xml("item", "item12", 0, this);
        
        //センサー初期化
        initSensor();

    }

    /*センサー周り初期化*/
	protected void initSensor() {
		// センサーマネージャの生成
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// If the stage was cleared before onPause removed the pending jump, it is scheduled again
		// with a fresh one-second delay.
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
		// Both sensors are registered here and dropped in onPause, so readings arrive only while
		// the stage is in the foreground.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		// Cancels the pending stage change so it cannot start the next activity while this one is
		// paused.
		handler.removeCallbacks(nextstage);
		sensorManager.unregisterListener(this);
	}
	

	@Override
	public void onStop() {
		super.onStop();
	}

    /*タッチイベント入力処理*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int i;

		int action = event.getAction();				//タッチアクションの取得
		int Count = event.getPointerCount();		//タッチ点の数を取得

		//ACTION_POINTER_MASK: 0x0000ff00,         ACTION_POINTER_SHIFT: 8
		int id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;



		//タッチ位置の取得
		for (i = 0; i < Count; i++) {
			if (i < MULTI_TOUCH_MAX && mRenderer.loaded == 1) {
				// Maps screen pixels to the 640×960 layout. With mOffsetX 0 and mWidth 1080, a
				// touch at x 540 gives 540/1080×640 = 320. Until the renderer reports loaded, and
				// for pointer index 5 and above, the earlier values stay.
				x[i] = (event.getX(i) - Global.mOffsetX) / Global.mWidth * 640;
				y[i] = (event.getY(i) - Global.mOffsetY) / Global.mHeight * 960;
			}

			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					// Only the pointer that caused this event acts on the stage and selects
					// items.
					if(id==i) {
						switch(mRenderer.stage_state) {
							case 0:	//第一画面
								//ドアタッチ
								if (y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400) {
									// The door opens only once all three switches are at state 2.
									// The break leaves the view switch, so this touch skips the
									// switch and picture checks but still reaches item selection
									// below.
									if (mRenderer.opendoor == 0 && mRenderer.sw_state[0] == 2 && mRenderer.sw_state[1] == 2 && mRenderer.sw_state[2] == 2) {
										mRenderer.opendoor = 1;
										//ドア開音出力
										Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
										break;
									} else if (mRenderer.opendoor == 1 && clearnow == 0) {
										// Only the first tap on the open door clears the stage.
										// The save only raises the stored value: clearstage 40
										// becomes 42, while 45 stays 45. The next stage starts
										// after one second.
										clearnow = 1;
										//clear音出力
										Assets.clear.start();
										//セーブ
										if (clearstage < stageNum) XMLManager.write_xml("conf", "clearstage", stageNum, this);
										//1秒後に次のステージへ
										handler.postDelayed(nextstage, 1000);
									} else if (mRenderer.opendoor == 0)
										Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);	//ドンドン音出力
								}
								//ボタンタッチ判定
								if(mRenderer.opendoor == 0) {
									// There are three switches, at x 186, 320 and 454. Tapping one
									// with item 12 selected fixes it at state 2, which later taps
									// cannot change; any other tap sets it to 1. Switch checks
									// stop once the door is open.
									if (tap_check_fn(x[i], y[i], 134+52, 630, 120, 100) && mRenderer.sw_state[0] != 2) {
										if (mRenderer.selectitem == 12) {
											Assets.sp.play(Assets.gum_tape, 1, 1, 0, 0, 1);
											mRenderer.sw_state[0] = 2;
										} else {
											Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
											mRenderer.sw_state[0] = 1;
										}
									}
									if (tap_check_fn(x[i], y[i], 268+52, 630, 120, 100) && mRenderer.sw_state[1] != 2) {
										if (mRenderer.selectitem == 12) {
											Assets.sp.play(Assets.gum_tape, 1, 1, 0, 0, 1);
											mRenderer.sw_state[1] = 2;
										} else {
											Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
											mRenderer.sw_state[1] = 1;
										}
									}
									if (tap_check_fn(x[i], y[i], 402+52, 630, 120, 100) && mRenderer.sw_state[2] != 2) {
										if (mRenderer.selectitem == 12) {
											Assets.sp.play(Assets.gum_tape, 1, 1, 0, 0, 1);
											mRenderer.sw_state[2] = 2;
										} else {
											Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
											mRenderer.sw_state[2] = 1;
										}
									}
								}
								// The left and right picture areas switch the view to 2 and 1.
								// These checks run whether or not the door is open.
								if(tap_check_fn(x[i], y[i], 320-190, 390, 140, 140)) {
									Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
									mRenderer.stage_state=2;
								}
								if(tap_check_fn(x[i], y[i], 320+190,390,140,140)) {
									Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
									mRenderer.stage_state=1;
								}
								break;
							case 1:	//右画像表示
								// The same back area in both picture views returns to the main
								// view.
								if(y[i] > 620 && y[i] <= 720 && x[i] > 220 && x[i] <= 420) {
									Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
									mRenderer.stage_state = 0;
								}
								if(tap_check_fn(x[i], y[i], 320, 360, 380, 380)) {
									Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
									// Stays 1 until the UP branch below plays a sound and resets
									// it.
									mRenderer.right_pic_tap = 1;
								}
								break;
							case 2:	//左画像表示
								if(y[i] > 620 && y[i] <= 720 && x[i] > 220 && x[i] <= 420) {
									Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
									mRenderer.stage_state=0;
									// Leaving the left picture discards an unfinished tap
									// sequence, but a finished one (4) is kept.
									if(mRenderer.left_pic_tap!=4) mRenderer.left_pic_tap=0;
								}
								// The left picture needs four taps in order, each accepted only
								// after the step before: (440,240), (200,485), (440,485), then
								// (200,240). All four checks are made within one touch, in this
								// order.
								if(tap_check_fn(x[i],y[i],440,240,380,380) && mRenderer.left_pic_tap==0) {
									Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
									mRenderer.left_pic_tap=1;
								}
								if(tap_check_fn(x[i],y[i],200,485,140,140) && mRenderer.left_pic_tap==1) {
									Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
									mRenderer.left_pic_tap=2;
								}
								if(tap_check_fn(x[i],y[i],440,485,140,140) && mRenderer.left_pic_tap==2) {
									Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
									mRenderer.left_pic_tap=3;
								}
								if(tap_check_fn(x[i],y[i],200,240,140,140) && mRenderer.left_pic_tap==3) {
									Assets.sp.play(Assets.bosu, 1, 1, 0, 0, 1);
									mRenderer.left_pic_tap=4;
								}
								// Once the sequence is complete, this area gives item 12, but only
								// while the renderer's item12 is still 0.
								if(tap_check_fn(x[i],y[i],320,410,160,180) && mRenderer.left_pic_tap==4 && mRenderer.item12==0) {
									item_get_fn(12);
								}
								break;
						}
						//選択アイテム
						selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
						// Runs for the acting pointer in every view after the view logic, so one
						// tap can hit both a view area and an item slot.
						selectitem(x[i], y[i], 12, mRenderer.item12, mRenderer.selectitem);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// UP events are not filtered by pointer index. The first loop pass that finds
					// right_pic_tap at 1 plays the sound and resets it, so later passes do
					// nothing.
					switch(mRenderer.stage_state) {
						case 1:
							if(mRenderer.right_pic_tap==1) {
								Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
								mRenderer.right_pic_tap=0;
							}
							break;
					}
					break;
				default:
					break;
			}	//swithきれ
		}
		// Every touch is reported as handled.
		return true;
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/*センサーの値が変わった時に呼ばれる*/
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 加速度センサーの値であれば
		switch(event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:	// 加速度センサーの値保存
				// Magnetic-field events fall through this switch and leave gravity unchanged.
				gravity = event.values.clone();
				break;
		}
		
		if ((gravity != null)) {
		}
	}

	/**
	 * Starts Stage43 and finishes this activity so it is not left on the back stack.
	 */
	private final Runnable nextstage=new Runnable() {
		public void run() {
			Intent NextStage = new Intent(getApplication(), Stage43.class);
			startActivity(NextStage);
			finish();
		};
	};	//次のステージへ
}
