/*
 * Runs a stage whose door opens once the renderer's sw_state is 1. This class never writes
 * sw_state itself; instead it passes the accelerometer Z reading to the renderer through
 * circle_change on every sensor event. Touches are scaled to a 640×960 layout, and only the
 * pointer that started a press acts on the door and item slots. The first tap on the open door
 * sets clearnow, raises the stored clear record and posts the move to the next stage; onPause
 * cancels that move and onResume posts it again.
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

import com.belsarex.Renderer.Stage44R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage44 extends StageBase implements SensorEventListener
{
	private final Handler handler = new Handler();
	/**
	 * clearnow goes to 1 once, on clearing. clearstage is the stored record read at creation.
	 */
	private int clearnow=0 , clearstage;
	private int stageNum=44;
	
    private Stage44R mRenderer;
    protected static final double RAD2DEG = (180 / Math.PI);	//deg変換用定数
	SensorManager sensorManager;
    static final int MULTI_TOUCH_MAX = 5;						//同時タッチ数の上限
    private float[] x = new float[10];							//x座標
    private float[] y = new float[10];							//y座標

	float[] rotationMatrix = new float[9];							//回転行列格納配列
	float[] gravity = new float[3];									//加速度センサーの値保存
	float[] geomagnetic = new float[3];								//地磁気センサーの値保存
	float[] attitude = new float[3];								//画面の角度を取得
	
    GLSurfaceView mGLSurfaceView;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        
        //初期化
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
        
        mRenderer = new Stage44R(this);				//glオブジェクト生成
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
		// A clear made before a pause is scheduled again after resuming.
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		// Magnetic-field events also reach onSensorChanged, where they send the last stored Z
		// value again.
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
				// Same scaling as the other stages: with offset 0 and mWidth 720, x 360 becomes
				// 320.
				x[i] = (event.getX(i) - Global.mOffsetX) / Global.mWidth * 640;
				y[i] = (event.getY(i) - Global.mOffsetY) / Global.mHeight * 960;
			}

			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					if(id==i) {
						//ドアタッチ
						if (y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400) {
							// With no view switch in between, the break here leaves the action
							// switch itself.
							if (mRenderer.opendoor == 0 && mRenderer.sw_state == 1) {
								mRenderer.opendoor = 1;
								//ドア開音出力
								Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
								// ドアを開けたタッチではアイテム選択を行わない
								break;
							} else if (mRenderer.opendoor == 1 && clearnow == 0) {
								// Only the first tap on the open door clears, and the stored
								// record is raised only if it is lower than 44.
								clearnow = 1;
								//clear音出力
								Assets.clear.start();
								//セーブ
								if (clearstage < stageNum) XMLManager.write_xml("conf", "clearstage", stageNum, this);
								//1秒後に次のステージへ
								handler.postDelayed(nextstage, 1000);
							} else if (mRenderer.opendoor == 0)
								Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);    //ドンドン音出力
						}
						//選択アイテム
						selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
						// Item slots are checked after the door for the acting pointer, unless the
						// door has just opened.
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
				// Replaced only by accelerometer events; other sensor types keep the previous
				// copy.
				gravity = event.values.clone();
				break;
		}
		
		// 加速度センサーの値が有れば、Z軸の値を渡す
		if ((gravity != null)) {
			// gravity starts as a zero array and is never set to null, so the renderer gets 0
			// until the first accelerometer event arrives.
			mRenderer.circle_change(gravity[2]);
		}
	}

	private final Runnable nextstage=new Runnable() {
		public void run() {
			// Starts Stage45 and finishes this activity.
			Intent NextStage = new Intent(getApplication(), Stage45.class);
			startActivity(NextStage);
			finish();
		};
	};	//次のステージへ
}
