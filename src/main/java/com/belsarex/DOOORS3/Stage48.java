/*
 * Runs a two-view puzzle room as an Activity, drawn by a Stage48R renderer. The touch handler
 * reads and changes the renderer's public fields. stage_state 0 is the outside view, with the
 * door, two trees, an entry button and a handle to pick up. stage_state 1 is the inside view,
 * where the handle item is installed and then turned by dragging around the point (320, 360). Each
 * drag of more than 15 degrees turns it one 45-degree step. The door opens while yajirushi_rotate
 * is 0 or 360. A second door tap saves progress and posts nextstage, which opens Stage49 after one
 * second. onPause and onResume cancel and restore that Runnable and the sensor listeners.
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

import com.belsarex.Renderer.Stage48R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage48 extends StageBase implements SensorEventListener{

/** 変数を設定 */
	GLSurfaceView mGLSurfaceView;
	private 	Stage48R mRenderer;
    private final Handler handler = new Handler(); 
    private 	int clearnow = 0; 
    private 	int clearstage;
	private 	int stageNum = 48;
	static final int 	MULTI_TOUCH_MAX = 5;

    protected static final double RAD2DEG = 180.0 / Math.PI;

	private float x[] =  new float[10];  
    private float y[] =  new float[10];  

	float [] rotationMatrix = new float[9];
    float [] gravity = new float[3];
    float [] geomagnetic = new float[3];
    float [] attitude = new float[3];

    private int[] sw_point_id = new int[]{-1, -1, -1, -1};  
    
    /**
     * Angle in degrees of each pointer around (320, 360), stored by pointer index. -999 means no
     * baseline, and atan2 in degrees never produces that value.
     */
    private double[] before_deg = new double[10];  

//-----------------------------------------------------------------

	/** 起動時最初に呼ばれるメソッド */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** クリアステージを入手 */
	    clearstage = XMLManager.read_xml("conf", "clearstage", Stage48.this);
		/** レンダラーを設定 */
		mRenderer = new Stage48R(this);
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
	    Soundck.soundcheck(48, Stage48.this);	        
	    /** アイテム5を取得済みに変更 */
	    XMLManager.write_xml("item", "item5", 1, Stage48.this);
	    /** アイテム12を取得済みに変更 */
	    XMLManager.write_xml("item", "item12", 1, Stage48.this);
	    /** アイテム13を取得済みに変更 */
	    XMLManager.write_xml("item", "item13", 1, Stage48.this); 
	    // item14 is reset to 0 on each creation, so the handle has to be picked up again in this
	    // stage.
	    XMLManager.write_xml("item", "item14", 0, Stage48.this);  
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
        // Holds the changed pointer's index for POINTER_DOWN and POINTER_UP; it is 0 for
        // ACTION_DOWN and ACTION_MOVE.
        int actionIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        // マルチタッチ用の座標を作成する
        for (int i = 0; i < count; i++) {
            // 処理する座標の数にも上限はあるが
            if (i < MULTI_TOUCH_MAX) {
                if (mRenderer.loaded == 1) {
                	// Maps the raw touch into the 640x960 virtual screen. It runs only for the
                	// first five pointers and only after the renderer has loaded.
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
                	// 0 is the outside view and 1 is the inside view; each view hit-tests only its
                	// own objects.
                	switch(mRenderer.stage_state){
                	case 0:
	                	/** ドアに触った場合 */   
	                	if (y[i] > 280 && y[i] <= 570 && x[i] > 240 && x[i] <= 400){
							// The break here leaves only the stage_state switch. Item selection
							// below still runs for this pointer, but the tree, button and handle
							// checks do not.
							if (mRenderer.opendoor == 0 && (mRenderer.yajirushi_rotate == 0 || mRenderer.yajirushi_rotate == 360 )){
								mRenderer.opendoor = 1;
								Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);  
								/** ドアを開けた時はこの画面の残りの判定を行わない */
								break;
							}
							// The first tap after the door opens starts the clear; clearnow keeps
							// later taps from posting the transition again.
							if (mRenderer.opendoor == 1 && clearnow == 0){
	    						clearnow = 1;
	    						/** クリアサウンドを流す */
	    						Assets.clear.start();
	    						/** クリア情報をプリファレンスに保存:既存の方が大きければ変更しない(stageがintなので可能) */
	    						if (clearstage < stageNum){
	    							XMLManager.write_xml("conf", "clearstage", stageNum, Stage48.this);
	    						}
	    						/** 1秒後に次のステージへ続く */
	    						/** ステージ作成時にhandlerのdelayを合わせる！ */
	    				        handler.postDelayed(nextstage,1000);
	    					} else if (mRenderer.opendoor == 0){  
	    						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);  
	    					}
	                	}    
	                   	// Taps are hit-tested against the current tree_pos, but they move the
	                   	// target tree_pos_to: 8 to the left for tree 0 and 8 to the right for tree
	                   	// 1.
	                   	if  (tap_check_fn(x[i], y[i], mRenderer.tree_pos[0], 440, 180, 360)){  
	           				Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f); 
	              			mRenderer.tree_pos_to[0] -= 8 ; 
	    				}
	                   	if  (tap_check_fn(x[i], y[i], mRenderer.tree_pos[1], 440, 180, 360)){  
	           				Assets.sp.play(Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f); 
	              			mRenderer.tree_pos_to[1] += 8 ; 
	    				}
	                    /** ボタンを押して中に入る場合 */ 
	                    if  (tap_check_fn(x[i], y[i], 40, 506, 100, 100)){
							// The entry button works only once tree 0's current position is below
							// -40. Before that, taps on the button do nothing.
							if (mRenderer.tree_pos[0] < -40){
								Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f); 
								mRenderer.stage_state = 1;
							} 
	    				}
	                   	/** 取手が未入手の場合 */
						if (mRenderer.opendoor == 0 && 
								tap_check_fn(x[i], y[i], 60, 670, 120, 100) 
									&& mRenderer.item14 == 0){
							/** 取手ゲット */
							item_get_fn(14);
						}	                	
                    	break;
                	case 1:
						/** 中に入って戻る場合 */   
	                	if (y[i] > 620 && y[i] <= 720 && x[i] > 220 && x[i] <= 420){
							// Tapping the band y 620 to 720, x 220 to 420 goes back to the outside
							// view.
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f); 
							mRenderer.stage_state = 0;
	                	}
	                    // The handle is installed only when item 14 is the selected item and the
	                    // tap lands on the handle seat at (320, 360).
	                    if  (tap_check_fn(x[i], y[i], 320, 360, 100, 100)
	                    			&& mRenderer.selectitem == 14){
               				Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);  
               				item_end(14);
    		          	}
	                    /** ハンドル設置後は、タッチ開始時の角度を記録 */
	                    if (mRenderer.item14 == 2 ){
		                    // y grows downward, so the angle increases clockwise on screen. A
		                    // touch at (420, 360) gives 0, and one at (320, 460) gives 90.
		                    double deg = ((Math.atan2( y[i] - 360, x[i] - 320 ) / Math.PI * 180));
		                    before_deg[i] = deg;
			            }
   					// case 1 has no break of its own and falls into default, which only breaks.
   					default:
   						break;
                	} 
                	/** アイテムを選択した時 */   
                	selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
                	selectitem(x[i], y[i], 12, mRenderer.item12, mRenderer.selectitem);
                	selectitem(x[i], y[i], 13, mRenderer.item13, mRenderer.selectitem);
                	// Item 14 joins the selectable items in this stage.
                	selectitem(x[i], y[i], 14, mRenderer.item14, mRenderer.selectitem);
                } 
                break;
            // ACTION_MOVE carries no index bits, so actionIndex is 0 and only the finger at
            // pointer index 0 turns the handle.
            case MotionEvent.ACTION_MOVE: 
            	/** ハンドルを回す */
            	if (actionIndex == i) {
	                // rotate_state must be 0. A step sets it to 1 or 2, and no further step is
	                // taken while it stays non-zero.
	                if (mRenderer.item14 == 2 && mRenderer.rotate_state == 0 && mRenderer.stage_state == 1){
	                	double deg = ((Math.atan2( y[i] - 360, x[i] - 320 ) / Math.PI * 180));
		                // After a step or a lift the sentinel is in place, so the current angle
		                // becomes the new baseline and this move yields a difference of 0.
		                if (before_deg[i] == -999 && mRenderer.stage_state == 1){
		                	before_deg[i] = deg;
		                }   
		                // Wraps the difference into the range -180 to 180 so crossing the ±180
		                // seam does not look like a full turn. From 170 to -170, 340 becomes -20,
		                // which is a left step.
		                double deff_deg = before_deg[i] - deg;
		                if (deff_deg > 180) deff_deg -= 360;
		                if (deff_deg < -180) deff_deg += 360;
		                // Turns smaller than 15 degrees are ignored and the baseline is kept, so a
		                // slow drag adds up until it passes the threshold.
		                if (deff_deg < -15){
		                	/** ハンドルを左回転 */
		                	Assets.sp.play(Assets.handle, 1.0f, 1.0f, 0, 0, 1.0f);
		                	mRenderer.rotate_state = 1;
		                	mRenderer.handle_rotate_to += 45;
		                	// Resetting the baseline makes each 45-degree step need another drag
		                	// of more than 15 degrees.
		                	before_deg[i] = -999;
		                }
		                /** 右回転 */
		                if (deff_deg > 15){
		                	Assets.sp.play(Assets.handle, 1.0f, 1.0f, 0, 0, 1.0f);
		                	mRenderer.rotate_state = 2;
		                	mRenderer.handle_rotate_to -= 45;
		                	before_deg[i] = -999;
		                }               	
	                }            	
            	}
                break;
                // 画面から指を離した場合
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (actionIndex == i) {
                	// Lifting a finger drops its baseline, so the next drag starts fresh.
                	before_deg[i] = -999;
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
       		Intent NextStage = new Intent(getApplication(), Stage49.class);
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
			// Only accelerometer events copy their values into gravity; magnetic-field events fall
			// through.
			gravity = event.values.clone();  
			break;  
		}  

		if(gravity != null){             
		}  
	}  
}
