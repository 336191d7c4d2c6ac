/*
 * Runs stage 33. Once selectitem is 11, a tap on the start target begins the round, and the player
 * can then drag two handles sideways, step two switches and tap the door. The door opens once the
 * switches read 2 and 4, and a further door tap clears the stage. Touch state that must outlast
 * one event (grab side, last x and sound flag) is kept per pointer id, and switch ownership is
 * kept in sw_point_id. After the first accelerometer reading, every sensor event passes the x tilt
 * to the renderer's ball and hint. A clear saves progress and posts nextstage, which opens Stage34
 * a second later.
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

import com.belsarex.Renderer.Stage33R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage33 extends StageBase implements SensorEventListener {
	
	// 定数
	static final int MULTI_TOUCH_MAX = 5; // 最大マルチタッチ数
    // クリア時のハンドラ
    private final Handler handler = new Handler();	
    private int clearnow = 0; // クリア重複防止
	
    private int stageNum = 33; // このステージの番号
    private int clearstage; // 現在のクリアステージ番号

	private float[] x = new float[10]; // タッチイベントx
	private float[] y = new float[10]; // タッチイベントy
        
	GLSurfaceView mGLSurfaceView;
    private Stage33R mRenderer;
    
    // *** Sensor系 ***
    SensorManager sensorManager; // センサーマネージャ
    float[] rotationMatrix = new float[9]; // 回転行列
    float[] gravity = new float[3]; // 重力加速度
    float[] geomagnetic = new float[3];
    float[] attitude = new float[3];
    protected static final double RAD2DEG = 180/Math.PI;
    /**
     * Set to 1 by the first reading of each sensor. Only gravity_state gates the renderer updates.
     */
    private int geomagnetic_state = 0;
    private int gravity_state = 0;
    
    /**
     * Pointer id that last stepped each switch, or -1 for none. Taps check slots 0 and 1, and
     * releases check all four.
     */
    private int[] sw_point_id = {-1,-1,-1,-1};

    /**
     * Indexed by pointer id, so fingers with ids 0 to 6 each keep their own grab. Higher ids are
     * skipped in the touch loop.
     */
    private int[] taphold = {0,0,0,0,0,0,0}; // 長押しの判定。1だとサクサク左、2だとサクサク右。マルチタッチ用に配列
    private float[] tapx = {0,0,0,0,0,0,0}; // 掴んだ時のx座標。マルチタッチ用に配列
    private int[] soundallow = {0,0,0,0,0,0,0}; // single-interaction multi-objectで音鳴らしたあとに音提示させない。そして後に再有効化させる
    
    private final Runnable nextstage = new Runnable(){
		@Override
		public void run(){
			// 次のステージへ遷移
			Intent NextStage = new Intent(getApplication(),Stage34.class);
			// finish() closes this stage, so going back does not return to it.
			startActivity(NextStage);
			finish();
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // クリアステージの読み込み
		clearstage = XMLManager.read_xml("conf","clearstage", this);

        mRenderer = new Stage33R(this);
        
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        
        //自分で書いたRendererをセット
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);
        
        Addisplay();
        
        Analytics(33);
        
        Soundck.soundcheck(33, this);
        
        // 什器リセット
        XMLManager.write_xml("item", "item2", 1, this);
        XMLManager.write_xml("item", "item4", 1, this);
        XMLManager.write_xml("item", "item5", 1, this);
        XMLManager.write_xml("item", "item9", 1, this);
        XMLManager.write_xml("item", "item11", 1, this);
        
		// センサーのセットアップ
        initSensor();
        
	}
        
    // センサー（磁力や加速など）のセットアップ部品
    protected void initSensor(){
        //SensorManagerのインスタンスを取得する
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    }
        
    @Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// onPause removes the pending nextstage, so a stage that is already cleared reposts it on
		// return.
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
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
		sensorManager.unregisterListener(this);
	}
    
    /*
     * タッチイベント本体
     */

	@Override
    public boolean onTouchEvent(final MotionEvent event) {
 
		//イベントの種類と、ポインタID、ポインタインデックスを分離.
		//ビット演算なので注意.
		int action = event.getAction();
		int count = event.getPointerCount();
		// The masked bits give the index of the pointer that went down or up. Press and release
		// handling runs only on the pass whose i matches it.
		int id = (int) ((action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		for(int i=0; i<count; i++){
			// taphold, tapx and soundallow are kept per pointer id, which stays the same while the
			// finger is down; ids past their length are skipped.
			final int pointerId = event.getPointerId(i);
			if(pointerId >= taphold.length){
				continue;
			}
			if(i < MULTI_TOUCH_MAX && mRenderer.loaded == 1){
			x[i] = (event.getX(i)-Global.mOffsetX)/Global.mWidth*640;
			y[i] = (event.getY(i)-Global.mOffsetY)/Global.mHeight*960;
			}
			switch (action & MotionEvent.ACTION_MASK){
			
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the pointer that just went down is handled; the other passes leave the case
				// at once.
				if(id != i){
					break;
				}
				if(mRenderer.wakka_state == 0){ // ゲームスタート前の処理
					
					// スタート判定
					if(tap_check_fn(x[i],y[i],320,60,120,120) && mRenderer.wakka_state == 0 && mRenderer.selectitem == 11){
						mRenderer.wakka_state = 1;
						// ＳＥとしてタップ音を鳴らす
						Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
					}
					
				} else { // ゲームスタートした後の処理
					
					// サクサクの左をタッチ
					if(tap_check_fn(x[i],y[i], mRenderer.saku_pos_left, 380, 340, 680) && mRenderer.wakka_state == 1){
						taphold[pointerId] = 1;
						tapx[pointerId] = x[i];
					}
					// サクサクの右をタッチ
					else if(tap_check_fn(x[i],y[i], mRenderer.saku_pos_right, 380, 340, 680) && mRenderer.wakka_state == 1){
						taphold[pointerId] = 2;
						tapx[pointerId] = x[i];
						
						// ボールをタッチ
					}else if(tap_check_fn(x[i],y[i], mRenderer.ballposition, 570, 280, 280)){
						Assets.sp.play(Assets.ball_tap, 1, 1, 0, 0, 1);
					}
					// ドアをタッチ
					else if(y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400){
						// The door opens only when switch 0 reads 2 and switch 1 reads 4. The
						// break then leaves the case, so this tap skips soundallow and item
						// selection.
						if(mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 2 && mRenderer.sw_cnt[1] == 4){
							mRenderer.opendoor = 1;
							Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
							// ドア開けクリア
							mRenderer.opendoor = 1;
							break;
						} else if(mRenderer.opendoor == 1 && clearnow == 0) {
							clearnow = 1;
			                Assets.clear.start(); // クリアSEを流す
			                // このステージが未クリアならクリア済みにする
			                if (clearstage < stageNum) {
			                	XMLManager.write_xml("conf", "clearstage", stageNum, this); // 次のステージ開放
							}
							// 一秒後にnextstageを実行
	                		handler.postDelayed(nextstage, 1000);
						} else if(mRenderer.opendoor == 0){
							Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
						}
					} // ツボをさす処理
					else if(mRenderer.opendoor == 0 && mRenderer.wakka_state == 1){
						for(int cnt = 0; cnt < 2; cnt++){
							// A switch is skipped if the pointer recorded on it matches this one.
							// The release path clears that record.
							if(tap_check_fn(x[i],y[i],mRenderer.sw_pos[cnt][0],mRenderer.sw_pos[cnt][1],120,120) && sw_point_id[cnt] != event.getPointerId(id)){
								Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
								// Counts cycle from 0 to 6 and wrap back. Example: a switch at 5
								// goes to 6 on the next tap, then to 0.
								if(mRenderer.sw_cnt[cnt] < 6){
									mRenderer.sw_cnt[cnt]+=1;
								} else {
									mRenderer.sw_cnt[cnt]=0;
								}
								mRenderer.sw_state[cnt] = 1;
								sw_point_id[cnt] = event.getPointerId(id);
							}
						}
					}
					
					/*
					 * マルチインタラクション対応
					 */
					soundallow[pointerId] = 1;
					
				}
				
				

				
			
				/*
				 * アイテムピックアップ処理
				 */
				// アイテム選択.
				selectitem(x[i],y[i],2,mRenderer.item2,mRenderer.selectitem);
				selectitem(x[i],y[i],4,mRenderer.item4,mRenderer.selectitem);
				selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);
				selectitem(x[i],y[i],9,mRenderer.item9,mRenderer.selectitem);
				selectitem(x[i],y[i],11,mRenderer.item11,mRenderer.selectitem);

				break;
				
				///////////////////////////////
				// 指を離した処理
				///////////////////////////////
				
			case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_POINTER_UP:
				if(id == i){
					// All four ownership slots are checked, so every switch held by the lifted
					// pointer is released.
					for(int cnt = 0; cnt < 4; cnt++){
						// The lifted pointer's id is compared with the stored pointer id. State 2
						// marks the switch as released.
						if(event.getPointerId(i) == sw_point_id[cnt]){
							sw_point_id[cnt] = -1;
							mRenderer.sw_state[cnt] = 2;
						}
					}
					
					///////////////////////////////////////////////////////////////////////////
				
					// マルチインタラクション対応
					soundallow[pointerId] = 0; // 音発生フラグも放す
					
					taphold[pointerId] = 0; // 掴み解除
					tapx[pointerId] = 0; // ｘ開放
				}
				break;
				
			// 指を動かしたときの処理.
			case MotionEvent.ACTION_MOVE:
			
				// Moves run for every pointer, not only the one that changed, and each uses its
				// own taphold and tapx.
				if(taphold[pointerId] == 1){ // サクサク左を掴んでいたら
					// The sound plays when the squared step exceeds 10, that is a step of more
					// than about 3.16 units. Example: a step of 4 gives 16 and plays it.
					if(soundallow[pointerId] == 1 && (x[i]-tapx[pointerId])*(x[i]-tapx[pointerId]) > 10f){
						Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
						soundallow[pointerId] = 0;
					}
					// The step since the last event is added, then the left handle is held between
					// -150 and 160 layout units.
					mRenderer.saku_pos_left += x[i]-tapx[pointerId]; // 左サクサクの位置を指にあてる
					if(mRenderer.saku_pos_left <= -150){
						mRenderer.saku_pos_left = -150;
					} else if(mRenderer.saku_pos_left >= 160) {
						mRenderer.saku_pos_left = 160;
					}
				}
				if(taphold[pointerId] == 2){ // サクサク右を掴んでいたら
					if(soundallow[pointerId] == 1 && (x[i]-tapx[pointerId])*(x[i]-tapx[pointerId]) > 10f){
						Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);
						soundallow[pointerId] = 0;
					}
					// Same step logic as on the left, with the right handle held between 480 and
					// 790.
					mRenderer.saku_pos_right += x[i]-tapx[pointerId]; // 右サクサクの位置を指にあてる
					if(mRenderer.saku_pos_right <= 480){
						mRenderer.saku_pos_right = 480;
					} else if(mRenderer.saku_pos_right >= 790){
						mRenderer.saku_pos_right = 790; // 右サクサクの移動範囲を制限
					}
				}
				
				// Re-anchoring tapx at the current x on every move makes the next move add only the
				// new displacement. A finger that slides onto a handle also grabs it.
				tapx[pointerId] = x[i];
				if(mRenderer.wakka_state == 1){ // しょっちゅう座標を取っておく
					if(tap_check_fn(x[i],y[i], mRenderer.saku_pos_left, 380, 340, 680)){
						taphold[pointerId] = 1;
						tapx[pointerId] = x[i];
					}
					if(tap_check_fn(x[i],y[i], mRenderer.saku_pos_right, 380, 340, 680)){
						taphold[pointerId] = 2;
						tapx[pointerId] = x[i];
					}
				}
				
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
		switch(event.sensor.getType()){
		case Sensor.TYPE_ACCELEROMETER:
				/*
				 * 傾きを受け取ったときだけ処理する場合はここ
				 */
			gravity = event.values.clone();
			// gravity_state stays 1 from the first reading on, so later magnetic events also push
			// the last stored gravity value.
			gravity_state = 1;
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			geomagnetic = event.values.clone();
			geomagnetic_state = 1;
			break;
		}
		
        if(gravity_state == 1){
       		// Only the x tilt, gravity[0], reaches the ball and the hint.
       		mRenderer.ballmove(gravity[0]);
       		mRenderer.hint_move(gravity[0]);
        }
			
	}
	

}
