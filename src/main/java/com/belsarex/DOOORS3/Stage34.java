/*
 * Runs stage 34. Taps step four switches, each cycling from 0 to 7, and the door opens only when
 * they read 6, 7, 7 and 6. A further door tap clears the stage, saves progress and posts
 * nextstage, which opens Stage35 after one second. A tap on one more target moves slime_state from
 * 1 to 2. On every sensor event, the latest accelerometer and magnetic readings are combined into
 * a rotation matrix and into azimuth, pitch and roll in attitude. onResume and onPause work as a
 * pair to register and unregister the sensors and to repost or drop the pending stage change.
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

import com.belsarex.Renderer.Stage34R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage34 extends StageBase implements SensorEventListener {
	
	// 定数
	static final int MULTI_TOUCH_MAX = 5; // 最大マルチタッチ数
    // クリア時のハンドラ
    private final Handler handler = new Handler();	
    /**
     * Set to 1 on the clearing tap. It blocks repeat clears and makes onResume repost the stage
     * change that onPause removed.
     */
    private int clearnow = 0; // クリア重複防止
	
    private int stageNum = 34; // このステージの番号
    private int clearstage; // 現在のクリアステージ番号

	private float[] x = new float[10]; // タッチイベントx
	private float[] y = new float[10]; // タッチイベントy
        
	GLSurfaceView mGLSurfaceView;
    private Stage34R mRenderer;
    
    // *** Sensor系 ***
    SensorManager sensorManager; // センサーマネージャ
    float[] rotationMatrix = new float[9]; // 回転行列
    float[] gravity = new float[3]; // 重力加速度
    float[] geomagnetic = new float[3];
    float[] attitude = new float[3];
    protected static final double RAD2DEG = 180/Math.PI;
    
    /**
     * Pointer id that last stepped each of the four switches, or -1 for none. It is cleared when
     * that pointer lifts.
     */
    private int[] sw_point_id = {-1,-1,-1,-1};
    
    private final Runnable nextstage = new Runnable(){
		@Override
		public void run(){
			// 次のステージへ遷移
			Intent NextStage = new Intent(getApplication(),Stage35.class);
			startActivity(NextStage);
			finish();
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // クリアステージの読み込み
		clearstage = XMLManager.read_xml("conf","clearstage", this);

        mRenderer = new Stage34R(this);
        
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        
        //自分で書いたRendererをセット
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);
        
        Addisplay();
        
        Analytics(34);
        
        Soundck.soundcheck(34, this);
        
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
		// A stage already cleared before a pause schedules nextstage again, because onPause
		// cancelled it.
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
		// The masked bits give the index of the pointer that went down or up, and each case acts
		// only on the loop pass with that index.
		int id = (int) ((action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		for(int i=0; i<count; i++){
			if(i < MULTI_TOUCH_MAX && mRenderer.loaded == 1){
			x[i] = (event.getX(i)-Global.mOffsetX)/Global.mWidth*640;
			y[i] = (event.getY(i)-Global.mOffsetY)/Global.mHeight*960;
			}
			switch (action & MotionEvent.ACTION_MASK){
			
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Other pointers in the same event are skipped, so one press is handled once.
				if(id != i){
					break;
				}
				// ドアをタッチ
				if(y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400){
					if(mRenderer.opendoor == 0 && 
							mRenderer.sw_cnt[0] == 6 && mRenderer.sw_cnt[1] == 7 && mRenderer.sw_cnt[2] == 7 && mRenderer.sw_cnt[3] == 6){
						mRenderer.opendoor = 1;
						Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
						// ドア開けクリア
						mRenderer.opendoor = 1;
						// Leaving the case here means the opening tap steps no switch, wakes no
						// slime and selects no item.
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
				}
				
				// ツボをさす処理
				if(mRenderer.opendoor == 0){
					for(int cnt = 0; cnt < 4; cnt++){
						if(tap_check_fn(x[i],y[i],mRenderer.sw_pos[cnt][0],mRenderer.sw_pos[cnt][1],120,120) && sw_point_id[cnt] != event.getPointerId(id)){
							Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
							// Example: a switch at 7 wraps to 0, so eight taps bring it back to
							// its starting count.
							if(mRenderer.sw_cnt[cnt] < 7){ // 0-7で循環
								mRenderer.sw_cnt[cnt]+=1;
							} else {
								mRenderer.sw_cnt[cnt]=0;
							}
							mRenderer.sw_state[cnt] = 1;
							sw_point_id[cnt] = event.getPointerId(id);
						}
					}
				}
				
				// The slime target only reacts while slime_state is 1. After this it is 2, so
				// repeat taps play nothing.
				if(tap_check_fn(x[i], y[i], 320, 640, 200, 160) && mRenderer.slime_state == 1){
					mRenderer.slime_state = 2;
					Assets.sp.play(Assets.shuhoon, 1, 1, 0, 0, 1);
				}

				// アイテム選択.
				selectitem(x[i],y[i],2,mRenderer.item2,mRenderer.selectitem);
				selectitem(x[i],y[i],4,mRenderer.item4,mRenderer.selectitem);
				selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);
				selectitem(x[i],y[i],9,mRenderer.item9,mRenderer.selectitem);
				selectitem(x[i],y[i],11,mRenderer.item11,mRenderer.selectitem);

				break;
				
			case MotionEvent.ACTION_UP:
		    case MotionEvent.ACTION_POINTER_UP:
				if(id == i){
					for(int cnt = 0; cnt < 4; cnt++){
						// The lifted pointer frees every switch it was recorded on, and state 2
						// marks the switch as released.
						if(event.getPointerId(i) == sw_point_id[cnt]){
							sw_point_id[cnt] = -1;
							mRenderer.sw_state[cnt] = 2;
						}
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
			// clone() keeps a copy of the reading instead of holding on to the event's own values
			// array.
			gravity = event.values.clone();
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			geomagnetic = event.values.clone();
			break;
		}
		
		// On tablets, the first two axes of whichever sensor just reported are swapped before use.
		if(Global.tablet == 1){ // タブレットではX軸とY軸を入れ替える
			float x = gravity[0];
			float y = gravity[1];
			
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
				gravity[0] = y;
				gravity[1] = x;
			}
			
			if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
				// These lines swap the first two magnetic axes: y takes the old first value, x the
				// old second, and they are written back crosswise.
				y = geomagnetic[0];
				x = geomagnetic[1];
				geomagnetic[0] = x;
				geomagnetic[1] = y;
			}
		}
		
		if(geomagnetic != null && gravity != null){
				 // for 回転行列
			   SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
			   SensorManager.getOrientation(rotationMatrix, attitude);
		}
		
	}
	

}
