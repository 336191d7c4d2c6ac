/*
 * Runs stage 24, a four-dial puzzle. Each of four switches counts from 0 to 7 on tap and then
 * wraps, and the door opens only when the counts read 7, 1, 0, 4. Touch handling writes these
 * counts and the door and main-switch states straight into Stage24R fields for drawing. A first
 * door tap with the right counts opens the door, and a second plays the clear media, saves
 * progress and posts the one-second transition to Stage25. onPause cancels that transition and
 * onResume posts it again while clearnow is 1.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage24R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage24 extends StageBase {
	
    private int clearstage;
	GLSurfaceView mGLSurfaceView;
	private Stage24R mRenderer;
    private final Handler handler = new Handler();  // ハンドラを用意
    private int clearnow = 0;
	private int stageNum = 24;
	static final int MULTI_TOUCH_MAX = 5;	//指の認識本数
	private float [] x = new float[10];
	private float [] y = new float[10];
    /**
     * Pointer id of the finger holding the main switch, -1 when none.
     */
    private int main_sw_pointer_id = -1;

    //画面スキップ
    private final Runnable nextstage = new Runnable(){
        public void run(){
        	Intent NextStage = new Intent(getApplication(),Stage25.class);	//インテントの準備
        	startActivity(NextStage);	//Stage25に遷移
        	finish();
        }
        
    };
    
	//初回起動時のみ実行される
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearstage = XMLManager.read_xml("conf","clearstage",this);
        mRenderer = new Stage24R(this);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        // GLSurfaceViewの追加
        setContentView(glSurfaceView);
    	Addisplay();
    	Analytics(stageNum);
        Soundck.soundcheck(stageNum, this);		//音の確認

        //セーブデータ初期化
        XMLManager.write_xml("item", "item2", 1, this);
        XMLManager.write_xml("item", "item4", 1, this);
        XMLManager.write_xml("item", "item5", 1, this);

    }
    
 	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
	}
    
    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        handler.removeCallbacks(nextstage);
    }

	//メインイベント
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		
    	//タッチ位置判定変数
		final int action = event.getAction();
		final int pointnum = event.getPointerCount();
		final int pointid = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		for(int i = 0;i < pointnum;i++){
			if(i < MULTI_TOUCH_MAX && mRenderer.loaded == 1){	//マルチタッチ本数より指が増えたら無効化
				x[i] = ((event.getX(i) - Global.mOffsetX) / Global.mWidth) * 640f;
				y[i] = ((event.getY(i) - Global.mOffsetY) / Global.mHeight) * 960f; 
						 
			}

	        //タッチ動作に従って各処理振り分け
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if(pointid == i){		//マルチタッチ対策(ダウンした指の処理のみ行う)
					if((y[i] > 280f) && (y[i] <= 570f) && (x[i] > 240f) && (x[i] <= 400f)){		//ドアタップ時	
						// With counts 7, 1, 0, 4 and the door closed, the tap opens the door. With
						// any other counts and the door closed, it plays the knock sound.
						if(mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 7 && mRenderer.sw_cnt[1] == 1 && mRenderer.sw_cnt[2] == 0 && mRenderer.sw_cnt[3] == 4){
							mRenderer.opendoor = 1;
							Assets.sp.play(Assets.kacya, 1f, 1f, 0, 0, 1f);
							
							mRenderer.opendoor = 1;
							// Leaves the switch statement, so the dial, main-switch and item
							// checks are skipped for this tap.
							break;
						}else if(mRenderer.opendoor == 1 && clearnow == 0){
	                	    clearnow = 1;
	                	    Assets.clear.start();		//クリア映像の再生

	                		if(clearstage < stageNum){
	                			XMLManager.write_xml("conf", "clearstage", stageNum, this);
	                		}
	                		handler.postDelayed(nextstage, 1000);	//1秒後画面遷移
	                	}else if(mRenderer.opendoor == 0)
							Assets.sp.play(Assets.dondon, 1f, 1f, 0, 0, 1f);
					}             
					
					// The dials freeze once the door is open.
					if(mRenderer.opendoor == 0){
						for(int cnt = 0;cnt < 4;cnt++){
							// All four switches share y 408 and the same box size; only their x
							// comes from sw_pos.
							if(tap_check_fn(x[i], y[i], mRenderer.sw_pos[cnt], 408f, 100f, 240f)){	//スイッチタップ時
								Assets.sp.play(Assets.puni, 1f, 1f, 0, 0, 1f);	//再生
								// Counts wrap after 7. A tap on 7 gives 0, so going from 7 to 4
								// takes five taps.
								if(mRenderer.sw_cnt[cnt] < 7)
									mRenderer.sw_cnt[cnt]++;
								else
									mRenderer.sw_cnt[cnt] = 0;
							}
						}
					}
					
					// The main switch is taken only when it is not already pressed, and the id of
					// the pointer that pressed it is recorded.
					if(tap_check_fn(x[i], y[i], 320f, 650f, 180f, 140f) && mRenderer.main_sw_state == 0){
						mRenderer.main_sw_state = 1;
						Assets.sp.play(Assets.puni, 1f, 1f, 0, 0, 1f);;
						main_sw_pointer_id = event.getPointerId(pointid);
					}
					//アイテム処理
					selectitem(x[i], y[i], 2, mRenderer.item2, mRenderer.selectitem);
					selectitem(x[i], y[i], 4, mRenderer.item4, mRenderer.selectitem);
					selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
				}
		        break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Only lifting the finger that pressed the main switch resets it. Other fingers
				// lifting leave it pressed.
				if(pointid == i && event.getPointerId(pointid) == main_sw_pointer_id){		//マルチタッチ対策(アップした指の処理のみ行う)
					mRenderer.main_sw_state = 0;
					main_sw_pointer_id = -1;
				}
				break;
			}
		}
		return true;
	}
   
}
