/*
 * Runs stage 22. It builds a GL view around Stage22R, maps touches into game space and writes the
 * puzzle state into the renderer's public fields for drawing. The four switches must be pressed in
 * a set order. Once the recorded presses end in the answer and item4 is 1, lockstate becomes 1 and
 * the door can open. A first door tap opens the door, and a second plays the clear media, saves
 * progress and posts nextstage, which onPause cancels and onResume reposts while clearnow is 1.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage22R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

import java.util.ArrayList;

public class Stage22 extends StageBase {
	
    /**
     * Highest cleared stage, read once in onCreate. It is compared with stageNum so that saved
     * progress only ever rises.
     */
    private int clearstage;
	GLSurfaceView mGLSurfaceView;
	private Stage22R mRenderer;
    private final Handler handler = new Handler();  // ハンドラを用意
    /**
     * Set to 1 when the open door is tapped. It blocks a second clear and tells onResume to post
     * the transition again.
     */
    private int clearnow = 0;
	private int stageNum = 22;
	static final int MULTI_TOUCH_MAX = 5;	//指の認識本数
	private float [] x = new float[10];
	private float [] y = new float[10];
    /**
     * Pointer id of the finger on each of the four switches, or -1 when it is released. Reset
     * on UP.
     */
    private int [] sw_point_id = {-1,-1,-1,-1};
	/**
	 * Every counted switch press in order, each 0 to 3. The list only grows, and the unlock check
	 * looks only at its tail.
	 */
	ArrayList<Integer> switchcount = new ArrayList<Integer>(6);

    //画面スキップ
    private final Runnable nextstage = new Runnable(){
        public void run(){
        	Intent NextStage = new Intent(getApplication(),Stage23.class);	//インテントの準備
        	startActivity(NextStage);	//Stage23に遷移
        	finish();
        }
        
    };
    
	//初回起動時のみ実行される
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearstage = XMLManager.read_xml("conf","clearstage",this);
        mRenderer = new Stage22R(this);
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
            // onPause removed any pending transition, so a stage left during the one-second delay
            // moves on one second after it comes back.
            handler.postDelayed(nextstage, 1000);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        handler.removeCallbacks(nextstage);
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    //終了時のみ実行される
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	

	//メインイベント
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		
    	//タッチ位置判定変数
		final int action = event.getAction();
		final int pointnum = event.getPointerCount();
		// Index of the pointer that caused a DOWN or UP, which is 0 for the first finger. Only the
		// loop pass with this index acts on the event.
		final int pointid = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		for(int i = 0;i < pointnum;i++){
			if(i < MULTI_TOUCH_MAX && mRenderer.loaded == 1){	//マルチタッチ本数より指が増えたら無効化
				// Maps screen pixels into a 640 by 960 game space. For example, with mOffsetX 0
				// and mWidth 1080, a touch at 540 becomes 320. For index 5 and above, or before
				// the renderer sets loaded to 1, x and y keep their earlier values.
				x[i] = ((event.getX(i) - Global.mOffsetX) / Global.mWidth) * 640f;
				y[i] = ((event.getY(i) - Global.mOffsetY) / Global.mHeight) * 960f; 
						 
			}

	        //タッチ動作に従って各処理振り分け
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if(pointid == i){		//マルチタッチ対策(ダウンした指の処理のみ行う)
					// Door, the two view regions and the switches react only in stage_state 0.
					// States 1 and 2 react only to their own regions and return to 0 through the
					// back region.
					if(mRenderer.stage_state == 0){
						if((y[i] > 280f) && (y[i] <= 570f) && (x[i] > 240f) && (x[i] <= 400f)){		//ドアタップ時	
							if(mRenderer.opendoor == 0 && mRenderer.lockstate == 1){
								mRenderer.opendoor = 1;
								Assets.sp.play(Assets.kacya, 1f, 1f, 0, 0, 1f);
								
								mRenderer.opendoor = 1;
								// Leaves the switch statement, so the switch and item checks below
								// are skipped for the tap that opens the door.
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
						}else if(tap_check_fn(x[i], y[i], 205f, 640f, 140f, 160f)){	//棘タップ時	
							mRenderer.stage_state = 1;
							Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
						}else if(tap_check_fn(x[i], y[i], 575f, 555f, 125f, 90f)){	//ハートタップ時	
							mRenderer.stage_state = 2;
							Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
						}
						
						// Switches count only while lockstate is 0; after the unlock they ignore
						// taps.
						if(mRenderer.lockstate == 0){
							for(int cnt = 0;cnt < 4;cnt++){
								if(tap_check_fn(x[i], y[i], mRenderer.sw_pos[cnt][0], mRenderer.sw_pos[cnt][1], 120f, 120f)){	//スイッチタップ時
									// A press counts only when this switch is not already held by
									// the same pointer id. That id is cleared when the finger
									// lifts.
									if(sw_point_id[cnt] != event.getPointerId(pointid)){		//同じ指で押し続けたときカウントが増えるのを防止する
										Assets.sp.play(Assets.puni, 1f, 1f, 0, 0, 1f);	//再生
										switchcount.add(cnt);		//押したスイッチ番号を配列に追加
										mRenderer.sw_state[cnt] = 1;
										sw_point_id[cnt] = event.getPointerId(pointid);
										String openstrings = switchcount.toString();
										String answer = "0, 2, 3, 1, 0, 3";
										// The list prints like "[1, 0, 2, 3, 1, 0, 3]". The
										// pattern needs the answer followed by one character, the
										// closing bracket, so only the last six presses matter and
										// any earlier ones are ignored.
										if(openstrings.matches(".*" + answer + ".$") && mRenderer.lockstate == 0 && mRenderer.item4 == 1){		//カギを開ける処理
											mRenderer.lockstate = 1;
											Assets.sp.play(Assets.kacya, 1f, 1f, 0, 0, 1f);
										}
									}
								}
								
							}
						}
					}else if(mRenderer.stage_state == 1){
						if(tap_check_fn(x[i], y[i], 320f, 670f, 200f, 100f)){	//もどるタップ時
							Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
							mRenderer.stage_state = 0;
							// Leaving view 1 resets spade_1 to 0.
							mRenderer.spade_1 = 0;
						}else if(tap_check_fn(x[i], y[i], 320f, 360f, 540f, 540f) && mRenderer.spade_1 == 0){	//棘タップ時
							Assets.sp.play(Assets.tap_f, 1f, 1f, 0, 0, 1f);
							mRenderer.spade_1 = 1;
						}else if(tap_check_fn(x[i], y[i], 320f, 360f, 540f, 540f) && mRenderer.spade_1 == 1){	//棘タップ時
							Assets.sp.play(Assets.tap_f, 1f, 1f, 0, 0, 1f);
							mRenderer.spade_1 = 0;
						}
					}else if(mRenderer.stage_state == 2){
						if(tap_check_fn(x[i], y[i], 320f, 670f, 200f, 100f)){	//もどるタップ時
							Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
							mRenderer.stage_state = 0;
							mRenderer.heart_2 = 0;
						}else if(tap_check_fn(x[i], y[i], 525f, 150f, 135f, 107f) && mRenderer.heart_2 == 0){	//ハートタップ時
							Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
							mRenderer.heart_2 = 1;
						}
					}
					
					//アイテム処理
					selectitem(x[i], y[i], 2, mRenderer.item2, mRenderer.selectitem);
					selectitem(x[i], y[i], 4, mRenderer.item4, mRenderer.selectitem);
					selectitem(x[i], y[i], 5, mRenderer.item5, mRenderer.selectitem);
				}
		        break;

			case MotionEvent.ACTION_MOVE:
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
		        if(pointid == i){	//マルチタッチ対策(アップした指の処理のみ行う)
					for(int cnt = 0;cnt < 4;cnt++){
						// This compares the lifted finger's id with the stored pointer id.
						// The switch goes to state 2, not 0, on release.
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
   
}
