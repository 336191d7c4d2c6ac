/*
 * Runs stage 6, an item puzzle: picking up item 2, using it to get item 3, and then using item 3
 * on the target area sets the renderer's fire_state, and only that lets door taps work. Item
 * pickup, use and selection go through StageBase helpers. Clearing records progress and moves to
 * Stage07 after one second.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage06R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage06 extends StageBase{
    private final Handler handler = new Handler();
	private int clearnow = 0;

	private Stage06R mRenderer;
	private int clearstage;
	private int stageNum = 6;
	GLSurfaceView mGLSurfaceView;
	private int taphold = 0,soundallow;
	private float tapx,tapy;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage06R(this);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);     
		Addisplay();
		Analytics(stageNum);
        Soundck.soundcheck(stageNum, this);
        // Both item flags are reset to 0 each time this stage is created, so a fresh visit starts
        // without them.
        XMLManager.write_xml("item", "item2", 0, this);
        XMLManager.write_xml("item", "item3", 0, this);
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
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
	public boolean onTouchEvent(MotionEvent event){
		float ex = 0, ey = 0;
		if (mRenderer.loaded == 1) {
			ex = (event.getX() - Global.mOffsetX) / Global.mWidth * 640;
			ey = (event.getY() - Global.mOffsetY) / Global.mHeight * 960;
		}
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
			// Door taps are ignored until fire_state is 1; after that the first tap opens the door
			// and the second clears the stage.
			if(ey > 280 && ey <= 280+290 && ex > 240 && ex <= 240+160 && mRenderer.fire_state == 1){
				if(mRenderer.opendoor == 0){
					Assets.sp.play(Assets.kacya, 1, 1, 0, 0,1);
					mRenderer.opendoor = 1;
				}else if(mRenderer.opendoor == 1 && clearnow == 0){
					clearnow = 1;
					Assets.clear.start();
					if(clearstage < stageNum){
						XMLManager.write_xml("conf", "clearstage", stageNum, this);
					}
			        handler.postDelayed(nextstage, 1000);
				}
			}
			if(tap_check_fn(ex, ey, 25*2, 335*2, 50*2, 50*2) && mRenderer.item2 == 0){
				item_get_fn(2);
			}
			// Item 3 can be taken only while item 2 is selected and item 3 is not yet held.
			if(tap_check_fn(ex, ey, 15+110/2, 590, 140, 140) && mRenderer.selectitem == 2 && mRenderer.item3 == 0){
				item_get_fn(3);
			}
			// Using item 3 on the area passed as (320, 520, 210, 180) plays a sound, sets
			// fire_state and ends item 3.
			if(tap_check_fn(ex, ey, 320, 520, 105*2, 90*2) && mRenderer.selectitem == 3){
				Assets.bou.start();
				mRenderer.fire_state = 1;
				item_end(3);
			}
			// Selection runs after the checks above, so each check sees the selection as it was
			// before this tap.
			selectitem(ex, ey, 2, mRenderer.item2, mRenderer.selectitem);
			selectitem(ex, ey, 3, mRenderer.item3, mRenderer.selectitem);
            break; 
		}
        return false;
    }
	
    private final Runnable nextstage = new Runnable() {
        public void run() {
        Intent NextStage = new Intent(getApplication(), Stage07.class);
		startActivity(NextStage);
        finish();     
        }
    };
}
