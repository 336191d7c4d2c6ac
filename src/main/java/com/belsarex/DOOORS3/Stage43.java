/*
 * Runs a stage in which each of four dials on the main view steps through 0 to 7 when tapped, and
 * the door opens once they read 6, 3, 2 and 4. Touches are scaled to a 640×960 layout, and only
 * the pointer that started a press acts. A tap near the lower right flips to a second view, which
 * has a back area. The first tap on the open door sets clearnow, raises the stored clear record
 * and posts the move to the next stage; onPause cancels that move and onResume posts it again.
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

import com.belsarex.Renderer.Stage43R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage43 extends StageBase implements SensorEventListener
{
	private final Handler handler = new Handler();
	/**
	 * clearnow goes to 1 once, on clearing, and guards against repeats. clearstage is read once at
	 * creation and only compared.
	 */
	private int clearnow=0 , clearstage;
	private int stageNum=43;
	
    private Stage43R mRenderer;
    protected static final double RAD2DEG = (180 / Math.PI);	//deg変換用定数
	SensorManager sensorManager;
    static final int MULTI_TOUCH_MAX = 5;						//同時タッチ数の上限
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
        
        mRenderer = new Stage43R(this);				//glオブジェクト生成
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
        // On every creation both stored item flags are set to 1.
        XMLManager.write_xml("item", "item12", 1, this);
        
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
		// A clear made before a pause is resumed here with a fresh one-second delay.
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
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
		handler.removeCallbacks(nextstage);
		// Sensors are registered in onResume and dropped here, so no readings arrive while paused.
		sensorManager.unregisterListener(this);
	}
	

	@Override
	public void onStop() {
		super.onStop();
	}

    /*タッチイベント入力処理*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int i, cnt;

		int action = event.getAction();				//タッチアクションの取得
		int Count = event.getPointerCount();		//タッチ点の数を取得

		//ACTION_POINTER_MASK: 0x0000ff00,         ACTION_POINTER_SHIFT: 8
		int id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;



		//タッチ位置の取得
		for (i = 0; i < Count; i++) {
			if (i < MULTI_TOUCH_MAX && mRenderer.loaded == 1) {
				// Scales to the layout. With offset 0 and mHeight 1920, a y of 960 becomes
				// 960/1920×960 = 480.
				x[i] = (event.getX(i) - Global.mOffsetX) / Global.mWidth * 640;
				y[i] = (event.getY(i) - Global.mOffsetY) / Global.mHeight * 960;
			}

			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					if(id==i) {
						switch(mRenderer.stage_state) {
							case 0:	//第一画面
								//ドアタッチ
								if (y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400) {
									// Needs the exact combination 6, 3, 2, 4. The break leaves the
									// view switch, so this touch does not also turn a dial or flip
									// the view, though item selection still runs.
									if (mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 6 && mRenderer.sw_cnt[1] == 3 && mRenderer.sw_cnt[2] == 2 && mRenderer.sw_cnt[3] == 4) {
										mRenderer.opendoor = 1;
										//ドア開音出力
										Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
										break;
									} else if (mRenderer.opendoor == 1 && clearnow == 0) {
										// Only the first tap on the open door clears. The save
										// keeps the higher of the stored and current stage, and
										// the next stage starts one second later.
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
								//ボタン
								if (mRenderer.opendoor == 0) {
									// Dial positions come from the renderer's sw_pos. A tap
									// advances that dial, wrapping 7 to 0, so a dial at 6 needs
									// eight taps to come back to 6.
									for (cnt = 0; cnt < 4; cnt++) {
										if (tap_check_fn(x[i], y[i], mRenderer.sw_pos[cnt], 408, 100, 240)) {
											Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
											// 0～7を循環
											if (mRenderer.sw_cnt[cnt] < 7) mRenderer.sw_cnt[cnt]++;
											else mRenderer.sw_cnt[cnt] = 0;
										}
									}
								}
								// The area at (590, 660) switches to the second view.
								if(tap_check_fn(x[i], y[i], 320+270, 660, 100, 120)) {
									Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
									mRenderer.stage_state=1;
								}
								break;
							case 1:	//裏返し
								// The back area returns to the main view.
								if(y[i] > 620 && y[i] <= 720 && x[i] > 220 && x[i] <= 420) {
									Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
									mRenderer.stage_state = 0;
								}
								break;
						}
						//選択アイテム
						selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
						// Item selection runs after the view logic for the acting pointer,
						// whatever the view.
						selectitem(x[i], y[i], 12, mRenderer.item12, mRenderer.selectitem);
					}
					break;
				default:
					break;
			}	//swithきれ
		}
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
				// Only accelerometer values are stored; magnetic-field events leave gravity
				// unchanged.
				gravity = event.values.clone();
				break;
		}
		
		if ((gravity != null)) {
		}
	}

	private final Runnable nextstage=new Runnable() {
		public void run() {
			// Starts Stage44 and finishes this activity.
			Intent NextStage = new Intent(getApplication(), Stage44.class);
			startActivity(NextStage);
			finish();
		};
	};	//次のステージへ
}
