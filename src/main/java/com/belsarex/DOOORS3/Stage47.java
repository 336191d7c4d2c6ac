/*
 * Runs one puzzle room as an Activity, drawn by a Stage47R renderer in a GLSurfaceView. The touch
 * handler reads and changes the renderer's public fields directly. Four on-screen counters each
 * step from 0 to 7. When they read 6, 2, 4, 5, a tap on the door opens it. A second door tap
 * records the clear, saves progress through XMLManager and posts the nextstage Runnable, which
 * opens Stage48 after one second. onPause cancels that Runnable and the sensor listeners, and
 * onResume restores both.
 */
package com.belsarex.DOOORS3;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage47R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

import java.util.ArrayList;

public class Stage47 extends StageBase implements SensorEventListener{

/** 変数を設定 */
	GLSurfaceView mGLSurfaceView;
	private 	Stage47R mRenderer;
    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the activity,
     * the main thread, so nextstage runs there.
     */
    private final Handler handler = new Handler(); 
    /**
     * Stays 0 until the second door tap clears the stage; once it is 1, later door taps cannot
     * post the transition again.
     */
    private 	int clearnow = 0; 
    /**
     * The highest cleared stage as read at creation; it is compared with stageNum so the saved
     * value only ever rises.
     */
    private 	int clearstage;
	private 	int stageNum = 47;
	static final int 	MULTI_TOUCH_MAX = 5;

    protected static final double RAD2DEG = 180.0 / Math.PI;

	/**
	 * Positions in a 640x960 virtual screen, stored by pointer index rather than pointer id.
	 */
	private float x[] =  new float[10];  
    private float y[] =  new float[10];  

	float [] rotationMatrix = new float[9];
    float [] gravity = new float[3];
    float [] geomagnetic = new float[3];
    float [] attitude = new float[3];

    private int[] sw_point_id = new int[]{-1, -1, -1, -1};  
    
    ArrayList<Integer> switchcount = new ArrayList<Integer>(4);

//-----------------------------------------------------------------

	/** 起動時最初に呼ばれるメソッド */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** クリアステージを入手 */
	    clearstage = XMLManager.read_xml("conf", "clearstage", Stage47.this);
		/** レンダラーを設定 */
		mRenderer = new Stage47R(this);
		/** GLSurfaceViewを生成し、レンダラーを設定。Activityに設定を適用 */
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);		
		glSurfaceView.setRenderer(mRenderer);
		mGLSurfaceView = glSurfaceView;
		setContentView(glSurfaceView);
		/** アドが表示されていたら非表示にする */             
		Addisplay();
		/** GoogleAnalyticsトラッキングコード */
	    Analytics(stageNum);	        
	    /** サウンドチェック */
	    Soundck.soundcheck(47, Stage47.this);	        
	    /** アイテム5を取得済みに変更 */
	    XMLManager.write_xml("item", "item5", 1, Stage47.this);
	    /** アイテム12を取得済みに変更 */
	    XMLManager.write_xml("item", "item12", 1, Stage47.this);
	    /** アイテム13を取得済みに変更 */
	    XMLManager.write_xml("item", "item13", 1, Stage47.this);       
        //センサー初期化
        initSensor();
	}

/** センサー */
    protected  void initSensor() {  
        //センサーマネージャーを取得  
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);  
    }  

    @Override  
    public void onResume(){  
        super.onResume();  
        mGLSurfaceView.onResume();
        // onPause removed any pending nextstage, so resuming after a clear posts it again with the
        // full 1000 ms delay.
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }

        //加速度センサー  
        sensorManager.registerListener(this,   sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),   SensorManager.SENSOR_DELAY_GAME);  
        //地磁気センサー  
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);  
    }

    @Override  
    protected  void onRestart() {  
        super.onRestart();  
    }  

    @Override  
    public void onPause(){  
        super.onPause();  
        mGLSurfaceView.onPause();
        // Pausing during the one-second delay therefore never starts the next stage from the
        // background.
        handler.removeCallbacks(nextstage);
        sensorManager.unregisterListener(this);  
    }  

    @Override  
    public void onStop(){  
        super.onStop();  
    }

    SensorManager sensorManager;

	/** タッチで処理する時に使う */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // タッチしている場所を取得
        int action = event.getAction();
        int count = event.getPointerCount();
        // These bits give the index of the finger that changed on ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP; they are 0 for ACTION_DOWN.
        int actionIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        // マルチタッチ用の座標を作成する
        for (int i = 0; i < count; i++) {
            // 処理する座標の数にも上限はあるが
            if (i < MULTI_TOUCH_MAX) {
                if (mRenderer.loaded == 1) {
                	// Removes the letterbox offset and scales to 640 wide. For example, with
                	// offset 0 and mWidth 1080, a touch at 540 maps to 320. Coordinates refresh
                	// only after the renderer reports loaded == 1 and only for the first five
                	// pointers.
                	x[i] = ((event.getX(i) - Global.mOffsetX ) / Global.mWidth * 640);
                	y[i] = ((event.getY(i) - Global.mOffsetY ) / Global.mHeight * 960);
                }
            }
        	/** getActionMasked()ではなくgetAction()を使う */        	
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            	/** 実際に処理をするのは、タッチしている数だけ*/
                if (actionIndex == i) {
                	// The first tap anywhere moves hint_state from 0 to 1.
                	if (mRenderer.hint_state == 0 ){
                		mRenderer.hint_state = 1;
                	}
                	/** ドアに触った場合 */   
                	if (y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400){
						// The door opens only when the counters read exactly 6, 2, 4, 5 in this
						// order. The break leaves the action switch, so this pointer skips the
						// counter taps and item selection in this event.
						if (mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 6 && mRenderer.sw_cnt[1] == 2 && mRenderer.sw_cnt[2] == 4 && mRenderer.sw_cnt[3] == 5 ){
							mRenderer.opendoor = 1;
							Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);  
							/** ドアを開けた時はこのポインタの残りの処理を行わない */
							break;
						}
						// A tap after the door is open clears the stage once; a tap while it is
						// still closed only plays the knocking sound.
						if (mRenderer.opendoor == 1 && clearnow == 0){
    						clearnow = 1;
    						/** クリアサウンドを流す */
    						Assets.clear.start();
    						/** クリア情報をプリファレンスに保存:既存の方が大きければ変更しない(stageがintなので可能) */
    						if (clearstage < stageNum){
    							XMLManager.write_xml("conf", "clearstage", stageNum, Stage47.this);
    						}
    						/** 1秒後に次のステージへ続く */
    						/** ステージ作成時にhandlerのdelayを合わせる！ */
    				        handler.postDelayed(nextstage,1000);
    					} else if (mRenderer.opendoor == 0){  
    						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);  
    					}
                	}
                	// The counters respond only while the door is closed. Each tap adds one and
                	// wraps from 7 back to 0, so 7 becomes 0.
                	if (mRenderer.opendoor == 0 ){		
						for (int cnt = 0; cnt < 4; cnt++){
							if (tap_check_fn(x[i], y[i], mRenderer.sw_pos[cnt], 408, 100, 240)){
								Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);  
								if (mRenderer.sw_cnt[cnt] < 7){
									mRenderer.sw_cnt[cnt]++;
								} else {
									mRenderer.sw_cnt[cnt] = 0;
								}				
							}
						}
                	}
					
                	/** アイテムを選択した時 */   
                	selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
                	selectitem(x[i], y[i], 12, mRenderer.item12, mRenderer.selectitem);
                	selectitem(x[i], y[i], 13, mRenderer.item13, mRenderer.selectitem);
                } 
                break;
                // 画面から指を離した場合
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, any switch slot that holds this pointer index is set back
                // to -1.
                if (actionIndex == i) {
                	for (int cnt = 0; cnt < 4; cnt++){
                		if (i == sw_point_id[cnt]){
                			sw_point_id[cnt] = -1;
                		}
                	}                	
                }
                break;
            }
        }
        // ここでtrueを返すと、タッチイベントが消化され、他には伝播されない
        return true;
    }

	/** 次のステージへ続く */
    private final Runnable nextstage = new Runnable() {
        public void run() {  	         	
       		// finish() after startActivity removes this stage, so Back does not return to it.
       		Intent NextStage = new Intent(getApplication(), Stage48.class);
            startActivity(NextStage);
            /** 今回のクラスを終了させる */
            finish();
        }
    };

	/** センサーの精度が変化すると呼ばれます */  
	@Override  
	public void onAccuracyChanged(Sensor sensor, int accuracy) {  
	}  


	/** センサーが変化すると呼ばれます */  
	@Override  
	public void onSensorChanged(SensorEvent event) {  

		// Only accelerometer events copy their values into gravity; magnetic-field events fall
		// through the switch unchanged.
		switch(event.sensor.getType()){  
		/** 加速度センサの値が変わった場合 */  
		case Sensor.TYPE_ACCELEROMETER:  
			gravity = event.values.clone();  
			break;  
		}  

		if(gravity != null){             
		}  
	}  
}
