/*
 * Runs stage 3 as a full-screen GLSurfaceView activity whose touch handler drives fields shared
 * with the Stage03R renderer. Dragging the sliding object right to its end stop unlocks the door
 * (opendoor 0 to 1), a tap on the door opens it (1 to 2), and a further tap clears the stage,
 * saves progress and schedules the move to Stage04 one second later. Pausing cancels that pending
 * move, and resuming posts it again once the stage is cleared.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage03R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage03 extends StageBase{
    private final Handler handler = new Handler();
	/**
	 * Set to 1 once the stage is cleared; it blocks a second clear and tells onResume to post the
	 * transition again.
	 */
	private int clearnow = 0;

	private Stage03R mRenderer;
	private int clearstage;
	private int stageNum = 3;
	GLSurfaceView mGLSurfaceView;
	/**
	 * taphold marks an active grab of the sliding object; soundallow lets the drag sound play once
	 * per grab.
	 */
	private int taphold = 0,soundallow;
	/**
	 * Last touch x in stage units, so each move adds only the change since the previous event.
	 */
	private float tapx;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage03R(this);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);     
		Addisplay();
		Analytics(stageNum);
        Soundck.soundcheck(stageNum, this);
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
			// Maps screen pixels onto a 640 by 960 stage; for example, with zero offset and a
			// 1080-pixel width, x 540 becomes 320. Before the renderer has loaded both stay 0,
			// which lies outside the door box.
			ex = (event.getX() - Global.mOffsetX) / Global.mWidth * 640;
			ey = (event.getY() - Global.mOffsetY) / Global.mHeight * 960;
		}
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
			if(tap_check_fn(ex, ey, mRenderer.objposition, 410, 200, 420) && mRenderer.opendoor != 2){
				taphold = 1;
				tapx = ex;
				soundallow = 1;
			}else if(ey > 280 && ey <= 280+290 && ex > 240 && ex <= 240+160){
				if(mRenderer.opendoor == 1){
					mRenderer.opendoor = 1;
					Assets.sp.play(Assets.kacya, 1, 1, 0, 0,1);
					mRenderer.opendoor = 2;
				}else if(mRenderer.opendoor == 2 && clearnow == 0){
					clearnow = 1;
					Assets.clear.start();
					if(clearstage < stageNum){
						XMLManager.write_xml("conf", "clearstage", stageNum, this);
					}
			        handler.postDelayed(nextstage, 1000);
				}else if(mRenderer.opendoor == 0){
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0,1);
				}
			}
            break;
 
        case MotionEvent.ACTION_MOVE:
			if(taphold == 1 && mRenderer.opendoor != 2){
				// Squared horizontal travel must exceed 10, so a step of 4 (16) plays the sound
				// but a step of 3 (9) does not.
				if(soundallow == 1 && ((ex - tapx)*(ex - tapx)) > 10){
					Assets.gaa.start();
					soundallow = 0;
				}
				mRenderer.objposition = mRenderer.objposition + (ex - tapx);
				tapx = ex;
				// Clamps the object to 320..570; reaching 570 while locked unlocks the door with a
				// click.
				if(mRenderer.objposition <= 320){
					mRenderer.objposition = 320;
				}else if(mRenderer.objposition >= 320 + 250){
					mRenderer.objposition = 320 + 250;
					if(mRenderer.opendoor == 0){
						Assets.sp.play(Assets.kacya, 1, 1, 0, 0,1);
						mRenderer.opendoor = 1;
					}
				}
				// Any position short of the end stop locks the door again, so sliding back undoes
				// the unlock.
				if(mRenderer.objposition != 320 + 250){
					mRenderer.opendoor = 0;
				}
			}
			if(tap_check_fn(ex, ey, mRenderer.objposition, 410, 200, 420) && mRenderer.opendoor != 2){
				taphold = 1;
				tapx = ex;
				soundallow = 1;
			}
            break; 
        case MotionEvent.ACTION_UP:
            soundallow = 0;
            taphold = 0;
            tapx = 0;
            break;
		}
        return false;
    }
	
    private final Runnable nextstage = new Runnable() {
        public void run() {
        Intent NextStage = new Intent(getApplication(), Stage04.class);
		startActivity(NextStage);
        finish();     
        }
    };
}
