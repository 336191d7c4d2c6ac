/*
 * Runs a room drawn by Stage18R in a GL view, where a four-switch code opens the door and item 6
 * must be used on it before the stage can be cleared. Touches are mapped to a 640x960 grid; the
 * finger that went down may grab a draggable control whose position is mRenderer.screen_pos, or
 * press switches. Pointer ids kept in lever_point_id and sw_point_id tie later move and up events
 * to that same finger. Clearing saves progress and posts nextstage to open Stage19 after one
 * second; onPause cancels that post and onResume reposts it once clearnow is set.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage18R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage18 extends StageBase{
 static final int MULTI_TOUCH_MAX = 5;
 	   GLSurfaceView mGLSurfaceView;
 	   private Stage18R mRenderer;
 	   private final Handler handler = new Handler();
 	   private int clearnow = 0;
 	   private int stageNum = 18;
 	   private int clearstage;
 	  private float x[] = new float[10];
 	  private float y[] = new float[10];
 	  /**
 	   * One slot per switch with the pointer id pressing it, or -1 when free; it stops a held
 	   * finger from stepping the same switch again and lets that finger's up event release it.
 	   */
 	  private int[] sw_point_id = {-1,-1,-1,-1};
 	   private final Runnable nextstage = new Runnable(){
 		   public void run(){
 			   Intent NextStage = new Intent(getApplication(),Stage19.class);   
 			   startActivity(NextStage); 
 			   finish();
 			   }
 		   };
 		   
 	   /**
 	    * tap_hold is 1 and lever_point_id is set while a finger drags the lever; dy is that
 	    * finger's last mapped y, so each move adds only the distance since the previous event.
 	    */
 	   private int tap_hold = 0;
 	   private double dy = 0;
 	   private int lever_point_id = -1;
 		   
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	    super.onCreate(savedInstanceState);
		 	clearstage = XMLManager.read_xml("conf", "clearstage", this);
 	    	  mRenderer = new Stage18R(this);
     	  GLSurfaceView mView = new GLSurfaceView(this);
 	      mView.setRenderer(mRenderer);
 	      mGLSurfaceView = mView;
	      setContentView(mView);
	      Addisplay();
 	      Analytics(stageNum);
 	      Soundck.soundcheck(stageNum, this);
		  XMLManager.write_xml("item", "item4",  1, this);
		  XMLManager.write_xml("item", "item5",  1, this);
		  XMLManager.write_xml("item", "item2",  1, this);
		  // Item 6 starts as not taken; it is picked up in this room.
		  XMLManager.write_xml("item", "item6",  0, this);
    }

    @Override
    public void onResume(){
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

    @Override
    public boolean onTouchEvent(MotionEvent event){
    int action = event.getAction();
    final int pointCount = event.getPointerCount();
    // Index of the pointer behind this action. Only that pointer (id == i) triggers the tap and
    // release logic.
    final int id = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    for (int i = 0; i < pointCount; i++){
		if(i < MULTI_TOUCH_MAX && mRenderer.loaded == 1){
		// タッチ座標から表示倍率、オフセットをひく（=オフセット前の座標）
		// タッチ座標系を 640x960 の座標系に変換
			x[i] = (event.getX(i) - Global.mOffsetX)/Global.mWidth*640.0f;
			y[i] = (event.getY(i) - Global.mOffsetY)/Global.mHeight*960.0f;
		}

		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
			// The door check runs for every pointer in the event, not only the one that went down.
			if(y[i] > 280 &&  y[i] <= 570 && x[i] > 240 && x[i] <= 400){
				//ドアを開ける
				if(mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 3 && mRenderer.sw_cnt[1] == 1 && mRenderer.sw_cnt[2] == 4 && mRenderer.sw_cnt[3] == 5){
					mRenderer.opendoor = 1;
					Assets.sp.play(Assets.kacya,1.0f,1.0f,0,0,1.0f);
				}
				else if(mRenderer.opendoor == 1){
					if(mRenderer.selectitem == 6){
						item_end(6);
						mRenderer.tooth_state = 4;
						mRenderer.opendoor = 2;
						Assets.sp.play(Assets.bosu,1.0f,1.0f,0,0,1.0f);
					}
					else if(mRenderer.tooth_state == 0){
						mRenderer.tooth_state = 1;
						Assets.sp.play(Assets.tiiin,1.0f,1.0f,0,0,1.0f);
					}
				}
				else if(mRenderer.opendoor == 2 && clearnow == 0){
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
			if(id == i){
				// The lever's hit area moves with screen_pos, and it can be grabbed only when no
				// finger holds it; its pointer id is stored because indices can change between
				// events.
				if(tap_check_fn(x[i], y[i], 120, 260+mRenderer.screen_pos, 80, 480) && lever_point_id == -1 && tap_hold == 0	){						
					tap_hold = 1;
					dy = y[i];
					lever_point_id = event.getPointerId(id);
					mRenderer.screen_state = 1;
					Assets.sp.play(Assets.tap_f,1.0f,1.0f,0,0,1.0f);
				}
				else if(mRenderer.opendoor == 0){
					for(int cnt=0;cnt<4;cnt++){
						// A switch steps 0 to 5 and wraps, so 5 becomes 0; sw_state 1 marks it
						// pressed until the same pointer id lifts.
						if(tap_check_fn(x[i],y[i],mRenderer.sw_pos[cnt],400,100,120) && sw_point_id[cnt] != event.getPointerId(id)){
							Assets.sp.play(Assets.puni,1.0f,1.0f,0,0,1.0f);
							if(mRenderer.sw_cnt[cnt] <5){
								mRenderer.sw_cnt[cnt]++;
							}
							else{
								mRenderer.sw_cnt[cnt]=0;
							}
							mRenderer.sw_state[cnt] = 1;	
							sw_point_id[cnt] = event.getPointerId(id);				
						}
					}
				}
				// Item 6 pickup is checked for the down pointer whatever the door or lever state.
				if(tap_check_fn(x[i], y[i], 580, 660, 120, 120) && mRenderer.item6==0){						
					item_get_fn(6);
				}
			}
			selectitem(x[i],y[i],2,mRenderer.item2,mRenderer.selectitem);
			selectitem(x[i],y[i],4,mRenderer.item4,mRenderer.selectitem);
			selectitem(x[i],y[i],5,mRenderer.item5,mRenderer.selectitem);
			selectitem(x[i],y[i],6,mRenderer.item6,mRenderer.selectitem);
			break;
		case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
			// Only the finger that lifted is released: it drops the lever if it held it and frees
			// every switch whose slot holds its id, setting sw_state to 2.
			if(id == i){
      		  if(event.getPointerId(i) == lever_point_id && tap_hold == 1){
      			tap_hold = 0;
      			lever_point_id = -1;
      			mRenderer.screen_state = 0;
      		  }
      		  for(int cnt=0;cnt<4;cnt++){
    			 if(event.getPointerId(i) == sw_point_id[cnt]){
    				 sw_point_id[cnt] = -1;
    				 mRenderer.sw_state[cnt] = 2;
    			 }
    		  }
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// つかんでいる間はドラッグ量だけ位置を動かし、範囲内に収める
      	  if(event.getPointerId(i) == lever_point_id && tap_hold == 1){
				// Example: screen_pos 130, dy 500 and the finger now at y 520 gives 150, clamped
				// to 140, with dy becoming 520.
				mRenderer.screen_pos += y[i] - dy;
				if(mRenderer.screen_pos < -112){
					mRenderer.screen_pos = -112;
				}
				else if(mRenderer.screen_pos> 140){
					mRenderer.screen_pos = 140;
				}
				dy = y[i];
      	  }
			break;
		}
        }
		
    	return false;
        }
}
