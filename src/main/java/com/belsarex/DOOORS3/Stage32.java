/*
 * Runs stage 32 as an activity: a GLSurfaceView draws through a Stage32R renderer, and the touch
 * handler changes that renderer's public fields, which hold the puzzle state. A two-finger twist
 * while lock_state is 0 turns the stage until stage_rotate leaves the 0 to 360 range, and that
 * sets lock_state to 1. After that, one door tap sets opendoor, and a further door tap counts the
 * clear, saves progress and posts nextstage, which opens Stage33 a second later. onResume and
 * onPause work as a pair to register and unregister the sensors and to repost or drop the pending
 * stage change.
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

import com.belsarex.Renderer.Stage32R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage32 extends StageBase implements SensorEventListener {
	
	// 定数
	static final int MULTI_TOUCH_MAX = 5; // 最大マルチタッチ数
    // クリア時のハンドラ
    private final Handler handler = new Handler();	
    /**
     * Set to 1 by the first clearing tap. It blocks repeat clears and tells onResume to repost
     * nextstage, which onPause removes.
     */
    private int clearnow = 0; // クリア重複防止
	
    private int stageNum = 32; // このステージの番号
    /**
     * Highest cleared stage, read in onCreate. The saved value is written only when it is below
     * stageNum, so it is raised and not lowered.
     */
    private int clearstage; // 現在のクリアステージ番号

	/**
	 * Touch positions in the 640 by 960 layout space, indexed by pointer index; only slots below
	 * MULTI_TOUCH_MAX are written.
	 */
	private float[] x = new float[10]; // タッチイベントx
	private float[] y = new float[10]; // タッチイベントy
        
	GLSurfaceView mGLSurfaceView;
    private Stage32R mRenderer;
    
    // *** Sensor系 ***
    SensorManager sensorManager; // センサーマネージャ
    float[] rotationMatrix = new float[9]; // 回転行列
    float[] gravity = new float[3]; // 重力加速度
    float[] geomagnetic = new float[3];
    float[] attitude = new float[3];
    protected static final double RAD2DEG = 180/Math.PI;
    
    private float now_rotate = 0; // 今どのくらい回っているか
    private float now_rotate_def = 0; // 今動かした分の回転角度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // クリアステージの読み込み
		clearstage = XMLManager.read_xml("conf","clearstage", this);

        mRenderer = new Stage32R(this);
        
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        
        //自分で書いたRendererをセット
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);
        
        Addisplay();
        
        Analytics(32);
        
        Soundck.soundcheck(32, this);
        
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
		if(clearnow == 1){
			// onPause removed the pending switch, so a stage that is already cleared schedules it
			// again on return.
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
		// The masked bits give the index of the pointer that went down or up. Each action case
		// acts only on the loop pass whose i matches it.
		int id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		for(int i=0; i<count; i++){
			if(i < MULTI_TOUCH_MAX && mRenderer.loaded == 1){
			// Example: with mOffsetX 0 and mWidth 1080, a touch at x 540 maps to 540 / 1080 * 640
			// = 320, the middle of the layout width.
			x[i] = (event.getX(i)-Global.mOffsetX)/Global.mWidth*640;
			y[i] = (event.getY(i)-Global.mOffsetY)/Global.mHeight*960;
			}
			switch (action & MotionEvent.ACTION_MASK){
			
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if(id == i){
					// ドアをタッチ
					if(y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400){
						// The first door tap after unlocking only opens the door. The clear needs
						// a second tap while opendoor is already 1.
						if(mRenderer.opendoor == 0 && mRenderer.lock_state == 1){
							mRenderer.opendoor = 1;
							Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
							// ドア開けクリア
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
					
					// アイテム選択.
					selectitem(x[i],y[i],2,mRenderer.item2,mRenderer.selectitem);
					selectitem(x[i],y[i],4,mRenderer.item4,mRenderer.selectitem);
					selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);
					selectitem(x[i],y[i],9,mRenderer.item9,mRenderer.selectitem);
					selectitem(x[i],y[i],11,mRenderer.item11,mRenderer.selectitem);
					
					// When the second pointer (index 1) lands, the angle of the vector from it to
					// pointer 0 becomes the reference for the twist.
					if(i == 1){
						double sx = x[0] - x[1];
						double sy = y[0] - y[1];
						now_rotate = (float) Math.atan2(sx,sy);
					}
				}

				break;
		    case MotionEvent.ACTION_UP:
		    case MotionEvent.ACTION_POINTER_UP:
		    	if(id == i){
		    		if(id == 0 && id == 1){
			    		now_rotate_def = 0;
			    		now_rotate = 0;
		    		}
		    	}
		    	
		    	break;
		    	
		    case MotionEvent.ACTION_MOVE:
		    	if(id == i && count >= 2){
		    		if(mRenderer.lock_state == 0){ // ロックがかかっている時だけ回転処理
		    			double sx = x[0] - x[1];
		    			double sy = y[0] - y[1];
		    			// now_rotate is not refreshed on moves, so each MOVE event adds the whole
		    			// twist made since the second finger landed, capped at 5 either way.
		    			// Example: reference 0.5 and current angle 0.3 add 0.2 on every event
		    			// while the fingers stay put.
		    			now_rotate_def = now_rotate - (float) Math.atan2(sx,sy);
		    			if(now_rotate_def > 5.0f){
		    				now_rotate_def = 5.0f;
		    			} else if(now_rotate_def < -5.0f){
		    				now_rotate_def = -5.0f;
		    			}
		    			mRenderer.stage_rotate += now_rotate_def;
		    			// Leaving 0 to 360 either way resets the angle and sets lock_state to 1,
		    			// which stops further twisting and lets the door open.
		    			if(mRenderer.stage_rotate > 360 || mRenderer.stage_rotate < 0){
		    				mRenderer.stage_rotate = 0;
		    				mRenderer.lock_state = 1; // ロック解除
		    				Assets.sp.play(Assets.kacya, 1, 1, 0, 0, 1);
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
			// Only accelerometer readings are stored. Magnetic events fall through without being
			// kept.
			gravity = event.values.clone();
			break;
		}
		
		if(Global.tablet == 1 && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){ // タブレットではX軸とY軸を入れ替える
			float x = gravity[0];
			float y = gravity[1];
			
			gravity[0] = y;
			gravity[1] = x;
		}
		
		if(gravity != null){
		}
			
	}
	

	/*
	 * クリア演出を呼び出す部分
	 */
	
	private final Runnable nextstage = new Runnable(){
		@Override
		public void run(){
			// 次のステージへ遷移
			Intent NextStage = new Intent(getApplication(),Stage33.class);
			// finish() closes this stage, so going back does not return to it.
			startActivity(NextStage);
			finish();
		}
	};
}
