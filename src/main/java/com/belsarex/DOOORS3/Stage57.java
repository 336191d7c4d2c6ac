/*
 * Runs stage 57 as views chosen by the renderer's stage_state: 0 is the room with the door and
 * three hotspots, 1 a panel of four switches, 2 a view whose only touch area is the back area, and
 * 3 a drain opened in steps. Hotspots in the room switch views, and the shared back area returns
 * to 0. The switch panel checks the press order once all four are down. Stepping through the drain
 * yields item 16, which opens the door when selected; tapping the opened door saves progress and
 * moves to Stage58 after one second.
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

import com.belsarex.Renderer.Stage57R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

import java.util.ArrayList;

public class Stage57 extends StageBase implements SensorEventListener {
	private final Handler handler = new Handler();
	private ScaleGestureDetector _gestureDetector;
	GLSurfaceView mGLSurfaceView;
	private Stage57R mRenderer;
	private int clearnow = 0;
	private int clearstage;
	private int stageNum = 57;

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

	private int sw_point_id[] = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	
	/**
	 * Every switch press in order; nothing in this class clears it, so its string form ends with
	 * the latest presses.
	 */
	ArrayList<Integer> switchcount = new ArrayList<Integer>(4);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//クリアしたステージ数読み込み
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage57R(this);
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
		// Writes 0 for item 16 on entry, so the item this stage hands out starts at 0 each time,
		// while the other four are set to 1.
		XMLManager.write_xml("item", "item16", 0, this);

		initSensor();
	}

	protected void initSensor() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// Reposts the transition that onPause cancelled if the stage was already cleared.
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
				// Other pointers in the same event are ignored; this break exits the action
				// switch.
				if (i != id) {
					break;
				}
		// Only the pointer that went down is handled for this event.
		switch(mRenderer.stage_state){		
			
		case 0:	
				// Same door area as the other stages; it opens only while item 16 is selected, and
				// item_end(16) is called on opening. This break leaves only the stage_state
				// switch, so selectitem still runs for the tap.
				if(y[i] > 280 && y[i] <= 280+290 && x[i] > 240 &&
						x[i] <= 240+160){
							if (mRenderer.opendoor == 0 &&
									mRenderer.selectitem == 16) {
								mRenderer.opendoor = 1;
								Assets.sp.play(Assets.kacya, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
								item_end(16);
								break;
							}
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
						
						// The hotspot at (124, 380) opens view 1 and the one at (516, 380) view 2;
						// the drain, view 3, also needs water_state 1.
						if(tap_check_fn(x[i], y[i],600-476,600-220,180,180)){
							Assets.sp.play(Assets.sentaku, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
							mRenderer.stage_state = 1;
						}
						if(tap_check_fn(x[i], y[i],640-124,600-220,120,120)){
							Assets.sp.play(Assets.sentaku, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
							mRenderer.stage_state = 2;
						}
						if(tap_check_fn(x[i], y[i],640-320,960-330,160,100) &&
								mRenderer.water_state == 1){//水槽へ
							Assets.sp.play(Assets.sentaku, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
							mRenderer.stage_state = 3;
						}
		
		break;
		
		case 1:	

				// Back area (x above 220 up to 420, y above 620 up to 720) returns to the room and
				// lifts all four switches, so the order can be entered again while the press
				// history stays in switchcount.
				if(y[i] > 620 && y[i] <= 720 && x[i] > 220 &&
						x[i] <= 220+200){//背景に戻る
							Assets.sp.play(Assets.sentaku, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
							mRenderer.stage_state = 0;
							for(int cnt2 = 0; cnt2 < 4; cnt2++){
							mRenderer.sw_state_l[cnt2] = 0;
							}
						}
						
						// Switches respond only while sw_alpha_state and left_sw_state are both 0;
						// each is pressed once until the back area resets it.
						if(mRenderer.sw_alpha_state == 0 &&
								mRenderer.left_sw_state == 0){//スイッチ
						for(int cnt = 0; cnt < 4; cnt++){
						if( tap_check_fn(x[i], y[i], mRenderer.sw_pos_l[cnt][0],
								mRenderer.sw_pos_l[cnt][1], 90*2, 60 *2) &&
								mRenderer.sw_state_l[cnt] == 0){
							Assets.sp.play(Assets.puni, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
							mRenderer.sw_state_l[cnt] = 1;
							switchcount.add(cnt);
							
							if(mRenderer.sw_state_l[0] == 1 &&
									mRenderer.sw_state_l[1] == 1 &&
									mRenderer.sw_state_l[2] == 1 &&
									mRenderer.sw_state_l[3] == 1 ){
								
								// ArrayList.toString gives text like "[0, 1, 3, 2, 0]", and the
								// pattern needs it to end with 1, 3, 2, 0 plus one closing
								// character, so only the last four presses count. Pressing 0,
								// going back, then 1, 3, 2, 0 opens (sw_alpha_state 2); pressing
								// 0, 1, 2, 3 sets 1 with the buzzer, and while it stays 1 the
								// switches no longer respond.
								String openstrings = switchcount.toString();
								String answer = "1, 3, 2, 0";
								if(openstrings.matches(".*"+answer+".$") &&
										mRenderer.left_sw_state == 0){
									mRenderer.sw_alpha_state = 2;
									Assets.sp.play(Assets.kacya, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
								}else{
									mRenderer.sw_alpha_state = 1;
									Assets.sp.play(Assets.bububu, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
								}
							}
						}
						}
						}
						
						// The camera hotspot acts only when left_sw_state is 1 and moves it to 2.
						if(tap_check_fn(x[i], y[i], 640-320,720-360,120,120)
								&& mRenderer.left_sw_state == 1){//カメラを見る
							Assets.sp.play(Assets.kacya, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
							mRenderer.left_sw_state = 2;
						}
		
		break;
		case 2:
			// View 2 handles only the back area.
			if(y[i] > 620 && y[i] <= 720 && x[i] > 220 &&
					x[i] <= 220+200){//背景に戻る
						Assets.sp.play(Assets.sentaku, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
						mRenderer.stage_state = 0;
					}
		break;
		
		case 3:
			if(y[i] > 620 && y[i] <= 720 && x[i] > 220 &&
					x[i] <= 220+200){//背景に戻る
						Assets.sp.play(Assets.sentaku, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
						mRenderer.stage_state = 0;
						// Leaving the drain view resets haisuikou_state to 0, so the lid, string
						// and item steps restart on the next visit.
						mRenderer.haisuikou_state = 0;
					}
		
			// Drain steps go from 0 to 1 (lid) and 1 to 2 (string); each break ends the
			// stage_state switch, so one tap advances a single step even where areas overlap.
			if(tap_check_fn(x[i], y[i], 640-320, 960-566,140*2,110*2) &&
					mRenderer.haisuikou_state == 0){//フタをとる
				Assets.sp.play(Assets.boofu, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
				mRenderer.haisuikou_state = 1;
				break;
			}
			if(tap_check_fn(x[i], y[i], 640-320, 960-690,120*2,80*2) &&
					mRenderer.haisuikou_state == 1){//紐をとる
				Assets.sp.play(Assets.tap_f, (float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
				mRenderer.haisuikou_state = 2;
				break;
			}
			// The item is taken only after both steps and only while item16 is 0, so it cannot be
			// taken twice.
			if(tap_check_fn(x[i], y[i], 640-320, 960-800, 120, 120) &&
					mRenderer.haisuikou_state == 2 &&
					mRenderer.item16 == 0){//餌とる
				item_get_fn(16);
			}
		break;
		}
				// Item slots, now including 16, are checked after every view, so a tap that
				// changes view can also select an item.
				selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
				selectitem(x[i], y[i], 12, mRenderer.item12, mRenderer.selectitem);
				selectitem(x[i], y[i], 13, mRenderer.item13, mRenderer.selectitem);
				selectitem(x[i], y[i], 15, mRenderer.item15, mRenderer.selectitem);
				selectitem(x[i], y[i], 16, mRenderer.item16, mRenderer.selectitem);
				break;

			default:
				break;
			}
		}

		return true;
	}
	

    /**
     * Starts Stage58 and finishes this activity.
     */
    private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent NextStage = new Intent(getApplication(), Stage58.class);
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
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			gravity = event.values.clone();
			break;
		}

		// 重力センサーが動いていれば
		if (gravity != null) {
			
		}
	}

}
