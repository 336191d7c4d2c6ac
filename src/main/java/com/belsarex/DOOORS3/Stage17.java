/*
 * Runs a room whose door opens on a six-switch code, drawn by Stage17R in a GL view. Each pointer
 * is mapped to a 640x960 grid, and on down events only the finger that went down acts: switch taps
 * cycle sw_cnt values, two buttons stay pressed until their finger lifts, and a door tap checks
 * the code. Clearing saves progress and posts nextstage, which opens Stage18 after one second;
 * onPause cancels that post and onResume reposts it once clearnow is set.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage17R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage17 extends StageBase{
	static final int MULTI_TOUCH_MAX = 5;
 	   GLSurfaceView mGLSurfaceView;
 	   private Stage17R mRenderer;
 	   private final Handler handler = new Handler();
 	   private int clearnow = 0;
 	   private int stageNum = 17;
 	   private int clearstage;
 	  private float x[] = new float[10];
 	  private float y[] = new float[10];
 	  /**
 	   * Pointer index that pressed each button, compared on ACTION_POINTER_UP to release the
 	   * matching one; these are indices, not pointer ids.
 	   */
 	  private int sw_1_index = 0;
 	  private int sw_2_index = 0;
 	   
 	   private final Runnable nextstage = new Runnable(){
 		   public void run(){
 			   Intent NextStage = new Intent(getApplication(),Stage18.class);   
 			   startActivity(NextStage); 
 			   finish();
 			   }
 		   };

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	    super.onCreate(savedInstanceState);
		 	clearstage = XMLManager.read_xml("conf", "clearstage", this);
 	    	  mRenderer = new Stage17R(this);
     	  GLSurfaceView mView = new GLSurfaceView(this);
 	      mView.setRenderer(mRenderer);
 	      mGLSurfaceView = mView;
	      setContentView(mView);
	      Addisplay();
 	      Analytics(stageNum);
 	      Soundck.soundcheck(stageNum, this);
 		  // Items 4, 5 and 2 are marked as held when the room opens.
 		  XMLManager.write_xml("item", "item4",  1, this);
 		  XMLManager.write_xml("item", "item5",  1, this);
 		  XMLManager.write_xml("item", "item2",  1, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }
    }

    public void onPause() {
    	super.onPause();
    	mGLSurfaceView.onPause();
    	handler.removeCallbacks(nextstage);
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    }
 
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
    int action = event.getAction();
    final int pointCount = event.getPointerCount();
    // For ACTION_DOWN this is 0; for pointer down and up events it is the index of the finger that
    // changed.
    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    for (int i = 0; i < pointCount; i++){
    	
		if(i < MULTI_TOUCH_MAX && mRenderer.loaded == 1){
		// タッチ座標から表示倍率、オフセットをひく（=オフセット前の座標）
		// タッチ座標系を 640x960 の座標系に変換
			x[i] = (event.getX(i) - Global.mOffsetX)/Global.mWidth*640.0f;
			y[i] = (event.getY(i) - Global.mOffsetY)/Global.mHeight*960.0f;
		}

		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
        // Any down action, including extra fingers, is handled, for the pointer that went down only.
        case MotionEvent.ACTION_POINTER_DOWN:
			if(pointerIndex != i){
				break;
			}
			if(y[i] > 280 &&  y[i] <= 570 && x[i] > 240 && x[i] <= 400){
				//ドアを開ける
				if(mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 3 && mRenderer.sw_cnt[1] == 2 && mRenderer.sw_cnt[2] == 3 && mRenderer.sw_cnt[3] == 0 && mRenderer.sw_cnt[4] == 1 && mRenderer.sw_cnt[5] == 3){
					mRenderer.opendoor = 1;
					Assets.sp.play(Assets.kacya,1.0f,1.0f,0,0,1.0f);
				}
				else if(mRenderer.opendoor == 1 && clearnow == 0){
				    clearnow = 1;
				    Assets.clear.start();
			    		if(clearstage < stageNum){
				    	XMLManager.write_xml("conf", "clearstage", stageNum, this);
				    	}
				    handler.postDelayed(nextstage,1000 );  
				 }
			else if(mRenderer.opendoor == 0){
				Assets.sp.play(Assets.dondon,1.0f,1.0f,0,0,1.0f);
				}
			}
			//ボタン
			if(tap_check_fn(x[i], y[i], 118, 378, 120, 120) && mRenderer.btn_state[0]==0){						
				Assets.sp.play(Assets.onoff,1.0f,1.0f,0,0,1.0f);
				mRenderer.btn_state[0] = 1;
				sw_1_index = i;
			}
			if(tap_check_fn(x[i], y[i], 522, 378, 120, 120) && mRenderer.btn_state[1]==0){						
				Assets.sp.play(Assets.onoff,1.0f,1.0f,0,0,1.0f);
				mRenderer.btn_state[1] = 1;
				sw_2_index = i;
			}
			//スイッチ
			if(mRenderer.opendoor == 0){
				for(int cnt=0;cnt<6;cnt++){
					if(tap_check_fn(x[i],y[i],mRenderer.sw_pos[cnt],640,100,160)){
					Assets.sp.play(Assets.tap_f,1.0f,1.0f,0,0,1.0f);
						// Each tap steps a count through 0, 1, 2, 3 and back to 0; for example a
						// switch at 3 shows 0 after one tap, so reaching 2 from 3 takes three
						// taps.
						if(mRenderer.sw_cnt[cnt]<3){
							mRenderer.sw_cnt[cnt]++;
						}
						else{
							mRenderer.sw_cnt[cnt]=0;
						}
					}
				}
			}
			selectitem(x[i],y[i],2,mRenderer.item2,mRenderer.selectitem);
			selectitem(x[i],y[i],4,mRenderer.item4,mRenderer.selectitem);
			selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);
			break;
		// ACTION_UP comes when the last finger lifts, so both buttons are released whichever
		// pointer pressed them.
		case MotionEvent.ACTION_UP:
            if(mRenderer.btn_state[0] == 1){
        		mRenderer.btn_state[0] = 0;
				Assets.sp.play(Assets.tap_f,1.0f,1.0f,0,0,1.0f);
            }
            if(mRenderer.btn_state[1] == 1){
        		mRenderer.btn_state[1] = 0;
				Assets.sp.play(Assets.tap_f,1.0f,1.0f,0,0,1.0f);
            }
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// A finger lifting while others stay down releases a button only if its index equals
			// the one stored when that button was pressed.
			if(pointerIndex == i){
	            if(sw_1_index == i && mRenderer.btn_state[0] == 1){
	        		mRenderer.btn_state[0] = 0;
					Assets.sp.play(Assets.tap_f,1.0f,1.0f,0,0,1.0f);
	            }
	            if(sw_2_index == i && mRenderer.btn_state[1] == 1){
	        		mRenderer.btn_state[1] = 0;
					Assets.sp.play(Assets.tap_f,1.0f,1.0f,0,0,1.0f);
	            }
			}
			break;
		}
        }
		
    	return false;
        }
}
