/*
 * Runs a puzzle room as an Activity, drawn by a Stage49R renderer. The touch handler changes the
 * renderer's public fields. Four taps in set spots step isu_state from 0 to 4. That unlocks a
 * lever, which is dragged vertically to move screen_pos. It also allows six switches to be pressed
 * in order. The lock opens only when all six are on and their press order ends 3, 2, 0, 5, 1, 4.
 * An open lock lets the door open, and a second door tap saves progress and posts nextstage to
 * Stage50 after one second. Lever and switch ownership is tracked by pointer id across down, move
 * and up events.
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

import com.belsarex.Renderer.Stage49R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

import java.util.ArrayList;

public class Stage49 extends StageBase implements SensorEventListener
{

/** 変数を設定 */
	GLSurfaceView mGLSurfaceView;
	private 	Stage49R mRenderer;
    private final Handler handler = new Handler(); 
    private 	int clearnow = 0; 
    private 	int clearstage;
	private 	int stageNum = 49;
	static final int 	MULTI_TOUCH_MAX = 5;

    protected static final double RAD2DEG = 180.0 / Math.PI;

	private float x[] =  new float[10];  
    private float y[] =  new float[10];  
    private double[] before_deg = new double[10];  

	float [] rotationMatrix = new float[9];
    float [] gravity = new float[3];
    float [] geomagnetic = new float[3];
    float [] attitude = new float[3];

    /**
     * Pointer id holding each of the six switches, -1 when free.
     */
    private int[] sw_point_id = new int[]{-1, -1, -1, -1, -1, -1}; 
    /**
     * 1 while a finger holds the lever; this blocks a second finger from grabbing it.
     */
    private int tap_hold = 0;
    /**
     * The lever finger's virtual y at its last processed event; drags add the change since that
     * point.
     */
    private double dy = 0;  
    /**
     * The pointer id of the lever finger, or -1 when the lever is free.
     */
    private int lever_point_id = -1;  

    /**
     * Switch indices in the order they were turned on. The list is only appended to here, so it
     * keeps presses from earlier attempts.
     */
    ArrayList<Integer> switchcount = new ArrayList<Integer>(6);

//-----------------------------------------------------------------

	/** 起動時最初に呼ばれるメソッド */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** クリアステージを入手 */
	    clearstage = XMLManager.read_xml("conf", "clearstage", Stage49.this);
		/** レンダラーを設定 */
		mRenderer = new Stage49R(this);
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
	    Soundck.soundcheck(49, Stage49.this);	        
	    /** アイテム5を取得済みに変更 */
	    XMLManager.write_xml("item", "item5", 1, Stage49.this);
	    /** アイテム12を取得済みに変更 */
	    XMLManager.write_xml("item", "item12", 1, Stage49.this);
	    /** アイテム13を取得済みに変更 */
	    XMLManager.write_xml("item", "item13", 1, Stage49.this);       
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
        // Reposts the transition that onPause cancelled, again with the full one-second delay.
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
        // Pausing during the delay cancels the move to the next stage until the activity resumes.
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
        // The changed finger's index for POINTER_DOWN and POINTER_UP; it is 0 for ACTION_DOWN and
        // ACTION_MOVE.
        int actionIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        // マルチタッチ用の座標を作成する
        for (int i = 0; i < count; i++) {
            // 処理する座標の数にも上限はあるが
            if (i < MULTI_TOUCH_MAX) {
                if (mRenderer.loaded == 1) {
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
                	/** ドアに触って開ける */
                	if (y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400){
						// The door opens once lock_state is 1. The break leaves the action switch,
						// so the lever, switch, isu and item checks are skipped for this pointer.
						if (mRenderer.opendoor == 0 && mRenderer.lock_state == 1){
							mRenderer.opendoor = 1;
							Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);  
							/** ドアを開けた時はこのポインタの残りの処理を行わない */
							break;
						}
						// The first tap after the door opens clears the stage; clearnow stops a
						// repeat.
						if (mRenderer.opendoor == 1 && clearnow == 0){
    						clearnow = 1;
    						/** クリアサウンドを流す */
    						Assets.clear.start();
    						/** クリア情報をプリファレンスに保存:既存の方が大きければ変更しない(stageがintなので可能) */
    						if (clearstage < stageNum){
    							XMLManager.write_xml("conf", "clearstage", stageNum, Stage49.this);
    						}
    						/** 1秒後に次のステージへ続く */
    						/** ステージ作成時にhandlerのdelayを合わせる！ */
    				        handler.postDelayed(nextstage,1000);
    					} else if (mRenderer.opendoor == 0){  
    						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);  
    					}
                	}
					/** レバーを引く */
					if (tap_check_fn(x[i], y[i], 48, mRenderer.screen_pos, 100, 480)
								&& lever_point_id == -1 
									&& tap_hold == 0 
										&& mRenderer.isu_state == 4){  
						/** タッチ継続中設定をオンにして、どのIDの指を記憶 */
        	    		tap_hold = 1; 
        	    		// Starting point for the drag deltas applied in ACTION_MOVE.
        	    		dy = y[i];   
        	    		// The lever finger is stored by pointer id. ACTION_MOVE has no index
        	    		// bits, so dragging below follows the lever finger while it is at pointer
        	    		// index 0.
        	    		lever_point_id = event.getPointerId(i); 
						/** ステートをセット(screen_stateはロック切り替え用のステート) */
        	    		mRenderer.screen_state = 1;
        				/** サウンドを流す */
        	    		Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f);  
                	}
                	else if (mRenderer.opendoor == 0){
                		/** スイッチを押す */
                		for (int cnt = 0; cnt < 6; cnt++){
                			/** 触ったスイッチが別のスイッチで、そのスイッチが未入力の場合 */
    						if (tap_check_fn(x[i], y[i], mRenderer.sw_pos[cnt][0], mRenderer.sw_pos[cnt][1], 120, 100)){
            					// A switch already held by this pointer id is skipped. Slots are
            					// freed on lift, but sw_state stays 1, so a switch that is already
            					// on is not recorded twice.
            					if (sw_point_id[cnt] != event.getPointerId(i)){
                					/** 該当スイッチがオフの場合、ON処理とステート変更 */
                					if (mRenderer.sw_state[cnt] == 0){
                						Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);  
                    					/** スイッチをONにする */ 
                    					mRenderer.sw_state[cnt]= 1; 
                    					/** スイッチのタッチidをセット */
                    					sw_point_id[cnt] = event.getPointerId(i);
                    					/** スイッチを入れた順にArrayListに記録 */
                    	                switchcount.add(cnt);
                    	                /** 全スイッチがONの場合 */
                    	                if (mRenderer.sw_state[0] == 1 && mRenderer.sw_state[1] == 1 && 
                    	                		 mRenderer.sw_state[2] == 1 && mRenderer.sw_state[3] == 1 
                    	                			&& mRenderer.sw_state[4] == 1 && mRenderer.sw_state[5] == 1 ){
                    	                	/** 入力順の末尾が正解の並びと一致すればOK */
                    	                	String openstrings = switchcount.toString();
                    	                	// toString gives text such as "[3, 2, 0, 5, 1, 4]". In
                    	                	// the pattern below, the trailing "." matches the
                    	                	// closing bracket, so the last six entries must be in
                    	                	// exactly this order, and the leading ".*" allows any
                    	                	// earlier presses. "[0, 1, 3, 2, 0, 5, 1, 4]" matches,
                    	                	// and "[3, 2, 0, 5, 4, 1]" does not.
                    	                	String answer = "3, 2, 0, 5, 1, 4";
                    	                	// The lock also needs lock_state 0 and isu_state 4.
                    	                	// Any other outcome once all six are on sets sw_reset,
                    	                	// even when the order is right.
                    	                	if (openstrings.matches(".*"+answer+".$") && mRenderer.lock_state == 0 && mRenderer.isu_state == 4){
                    	                		// The lock opens, which is the condition the door
                    	                		// check waits for.
                    	                		mRenderer.lock_state = 1;
                    	                		Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
                    	                	} else {
                                    			/** エラーを表示 */
                                    			mRenderer.sw_reset = 1;
                                    		}
                    	                }
                					}
            					}
            				}
                		}
                	}
                	// Taps at x 390, 300, 220 and 130 must come in this order. Each one advances
                	// isu_state by one only from the value before it, and an out-of-order tap
                	// changes nothing.
                	if (tap_check_fn(x[i], y[i], 390, 610, 140, 180)
							&& mRenderer.isu_state == 0){  
   						/** カッチャ！ */
    					mRenderer.isu_state = 1;
    					Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f);  
                	}
                	if (tap_check_fn(x[i], y[i], 300, 610, 140, 180)
							&& mRenderer.isu_state == 1){  
   						/** カッチャ！ */
    					mRenderer.isu_state = 2;
    					Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f);  
                	}
                	if (tap_check_fn(x[i], y[i], 220, 610, 140, 180)
							&& mRenderer.isu_state == 2){  
   						/** カッチャ！ */
    					mRenderer.isu_state = 3;
    					Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f);  
                	}
                	if (tap_check_fn(x[i], y[i], 130, 610, 140, 180)
							&& mRenderer.isu_state == 3){  
   						/** カッチャ！ */
    					mRenderer.isu_state = 4;
    					Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f);  
                	}
                	/** アイテムを選択した時 */   
                	selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
                	selectitem(x[i], y[i], 12, mRenderer.item12, mRenderer.selectitem);
                	selectitem(x[i], y[i], 13, mRenderer.item13, mRenderer.selectitem);
                } 
                break;
            // Only pointer index 0 reaches here, because MOVE has no index bits; it must also be
            // the finger that holds the lever.
            case MotionEvent.ACTION_MOVE: 
            	/** レバーを引く */            	
    			if (i == actionIndex && event.getPointerId(i) == lever_point_id && tap_hold == 1){
    		    	// Adds the vertical change since the last event and clamps the result to 44
    		    	// through 230. For example, screen_pos 200 with dy 500 and y 540 becomes 240,
    		    	// then is clamped to 230.
    		    	mRenderer.screen_pos += (y[i] - dy);
    		    	if (mRenderer.screen_pos < 44){
    		    		mRenderer.screen_pos = 44;
    		    	} else if (mRenderer.screen_pos > 230){
    		    		mRenderer.screen_pos = 230;
    		    	}
	               	// Updating dy makes each move add only its own change, not the total since the
	               	// grab.
	               	dy = y[i];
    			}

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (actionIndex == i) {
                	// Only the lever's own finger releases it; lifting any other finger leaves the
                	// lever held.
                	if (event.getPointerId(i) == lever_point_id && tap_hold == 1){
           				/** タッチ継続中フラグをオフ */
           				tap_hold = 0; 
           				/** ポイントidをリセット */
           				lever_point_id = -1; 
						/** ロック状態変更用のステートを戻す */
           				mRenderer.screen_state = 0;
                	}    
                	// Frees any switch slot held by this finger. The switch's on state is left as
                	// it is.
                	for (int cnt = 0; cnt < 6; cnt++){
                		if (event.getPointerId(i) == sw_point_id[cnt]){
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
       		// finish() after startActivity closes this stage, so Back does not return to it.
       		Intent NextStage = new Intent(getApplication(), Stage50.class);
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

		switch(event.sensor.getType()){  
			/** 加速度センサの値が変わった場合 */  
			case Sensor.TYPE_ACCELEROMETER:  
				// Only accelerometer events copy their values into gravity; magnetic-field events
				// fall through.
				gravity = event.values.clone();  
				break;  
		}  

		if(gravity != null){             
		}  
	}  
}
