/*
 * Runs stage 55 on a full-screen GL view whose renderer, Stage55R, holds the puzzle state that
 * touches change. onTouchEvent maps each new pointer into a 640 by 960 layout. It then advances
 * two cycling left switches and four right dials, and opens the door once the dials read 8, 3, 6,
 * 5. Tapping the opened door records the clear and schedules the move to Stage56. Sensor listeners
 * are registered in onResume and removed in onPause.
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
import android.view.ScaleGestureDetector;

import com.belsarex.Renderer.Stage55R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage55 extends StageBase implements SensorEventListener {
	/**
	 * Runs nextstage on the UI thread; onPause removes the pending callback and onResume posts it
	 * again while clearnow is 1, so a pause during the one-second delay still ends in the
	 * transition.
	 */
	private final Handler handler = new Handler();
	private ScaleGestureDetector _gestureDetector;
	GLSurfaceView mGLSurfaceView;
	private Stage55R mRenderer;
	/**
	 * 0 until the opened door is tapped, then 1; it stops a second clear and tells onResume to
	 * repost nextstage.
	 */
	private int clearnow = 0;
	private int clearstage;
	private int stageNum = 55;

	/**
	 * Last touch position of each pointer index in the 640 by 960 layout; only indices below
	 * MULTI_TOUCH_MAX are ever written.
	 */
	private float x[] = new float[10];
	private float y[] = new float[10];

	static final int MULTI_TOUCH_MAX = 5; //マルチタッチの管理用

	protected static final double RAD2DEG = 180.0 / Math.PI; //傾き制御用

	SensorManager sensorManager;

	private double before_deg[] = new double[10]; //傾き制御用

	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];

	/**
	 * Pointer id that last advanced each switch. Slots 0-1 are the left switches and 2-5 the
	 * right ones; -1 means no pointer holds the slot.
	 */
	private int sw_point_id[] = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//クリアしたステージ数読み込み
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage55R(this);
		//　GLSの初期化
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setRenderer(mRenderer);				//レンダラーに登録
		mGLSurfaceView = glSurfaceView;
		setContentView(glSurfaceView);							//アクティビティのビューに
		Addisplay();
		Analytics(stageNum);

		Soundck.soundcheck(stageNum, this);

		//アイテム情報書き込み
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item12", 1, this);
		XMLManager.write_xml("item", "item13", 1, this);
		XMLManager.write_xml("item", "item15", 1, this);

		initSensor();
	}

	protected void initSensor() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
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

	//タッチイベント処理
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		//マルチタッチ処理

		int action = motionEvent.getAction();
		int pCount = motionEvent.getPointerCount();
		// Index of the pointer this event is about; the loop acts only when its index equals it,
		// so pointers already down are not handled again.
		int id = ((action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);

		for (int i = 0; i < pCount; i++)
 {
			if (i < MULTI_TOUCH_MAX) {

				if (mRenderer.loaded == 1) {
					//本来のタッチ位置（ズームや画面サイズの補正用）

					/*タッチされた画面の X 座標 = (((ビューの幅）/（ビューの描画幅) *
					 * タッチが発生した画面の X座標））
					 */
					x[i] = (motionEvent.getX(i) - Global.mOffsetX) / Global.mWidth * 640;
					y[i] = (motionEvent.getY(i) - Global.mOffsetY) / Global.mHeight * 960;
				}
			}

			//アクションの種類を取得 => switchで分岐下さい
			switch (action&MotionEvent.ACTION_MASK) {

				//1本目ダウン
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				//複数本の場合、それぞれが何本目の指だったかを取り戻します。
				if(id == i){
					
					// Door area: x above 240 up to 400, y above 280 up to 570.
					if(y[i] > 280 && y[i] <= 280+290 && x[i] > 240 &&
							x[i] <= 240+160){
						// The break below leaves the whole action switch, so the tap that opens
						// the door does not also reach the switch or item checks.
						if (mRenderer.opendoor == 0 &&
								mRenderer.sw_cnt_r[0] == 8 &&
								mRenderer.sw_cnt_r[1] == 3 &&
								mRenderer.sw_cnt_r[2] == 6 &&
								mRenderer.sw_cnt_r[3] == 5) {
							mRenderer.opendoor = 1;
							Assets.sp.play(Assets.kacya, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
							break;
						}
						// A later door tap clears once: the clear sound plays, progress is written
						// only if higher than the saved stage, and nextstage runs after 1000 ms.
						if(mRenderer.opendoor == 1 && clearnow == 0){
			
							clearnow = 1;
							//クリア音
							Assets.clear.start();

							//ステージが今までクリアしたもの以上ならステージクリアを書き込む
							if(clearstage < stageNum){
								XMLManager.write_xml("conf", "clearstage", stageNum, this);
							}
							//クリアしたら画像表示後次の画面へ
							handler.postDelayed( nextstage, 1000);

						}else if(mRenderer.opendoor == 0){
							Assets.sp.play(Assets.dondon, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
						}
					}
					
					int cnt;
					// Left switches count 0 to 9 and wrap to 0; the sound follows the parity of
					// the count before it advances, so 4 plays tap_f and 5 plays bosu. A switch
					// whose slot already holds this pointer id is skipped until that pointer
					// lifts.
					for(cnt = 0; cnt < 2; cnt++){
					if( tap_check_fn(x[i], y[i], mRenderer.sw_pos_l[cnt][0],
							mRenderer.sw_pos_l[cnt][1], 80*2, 45 *4) &&
							sw_point_id[cnt] != motionEvent.getPointerId(i)){
						
						if(mRenderer.sw_cnt_l[cnt] % 2 == 0){
							Assets.sp.play(Assets.tap_f, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
						}else{
							Assets.sp.play(Assets.bosu, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
						}
						
						if(mRenderer.sw_cnt_l[cnt] < 9){
							mRenderer.sw_cnt_l[cnt]++;
						}else{
							mRenderer.sw_cnt_l[cnt] = 0;
						}
						sw_point_id[cnt] = motionEvent.getPointerId(i);
					}
					}
					
					// Right dials turn only while the door is closed; each tap adds 1 up to 8, and
					// a tap at 8 sets 1.
					if(mRenderer.opendoor == 0){
						for(cnt = 0; cnt < 4; cnt++){
							if( tap_check_fn(x[i], y[i], mRenderer.sw_pos_r[cnt][0],
									mRenderer.sw_pos_r[cnt][1], 50*2, 50 *2) &&
									sw_point_id[cnt + 2] != motionEvent.getPointerId(i)){
								Assets.sp.play(Assets.puni, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
								if(mRenderer.sw_cnt_r[cnt] < 8){
									mRenderer.sw_cnt_r[cnt]++;
								}else{
									mRenderer.sw_cnt_r[cnt] = 1;
								}
								sw_point_id[cnt + 2] = motionEvent.getPointerId(i);
							}
						}
					}

					// Every new pointer is tested against the item slots, whether or not it hit a
					// switch.
					selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
					selectitem(x[i], y[i], 12, mRenderer.item12, mRenderer.selectitem);
					selectitem(x[i], y[i], 13, mRenderer.item13, mRenderer.selectitem);
					selectitem(x[i], y[i], 15, mRenderer.item15, mRenderer.selectitem);
				}
				break;

				// 指が離れたとき
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if(id == i){
					// Releasing frees every switch slot recorded for this pointer id.
					for(int cnt = 0; cnt < 11; cnt++){
						if(motionEvent.getPointerId(i) == sw_point_id[cnt]){
							sw_point_id[cnt] = -1;
						}
					}
					
					
				}
				break;

			default:
				break;
			}
		}

		return true;
	}
	

    /**
     * Starts Stage56 and finishes this activity, removing it from the back stack.
     */
    private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent NextStage = new Intent(getApplication(), Stage56.class);
			startActivity(NextStage);
			finish(); //この画面は終了
		}
	};

	// センサー関連
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer values are kept; magnetic-field events, also registered in onResume,
		// change nothing here.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			gravity = event.values.clone();
			break;
		}

		// 重力センサーが動いていれば
		if (gravity != null && mRenderer.opendoor == 1) {
		}

	}
}
