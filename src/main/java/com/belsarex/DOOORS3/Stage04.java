/*
 * Runs stage 4, where taps turn two dials drawn by Stage04R and the door unlocks only while they
 * read 120 and 60. A tap on the unlocked door opens it, and a further tap records the clear and
 * moves to Stage05 after one second. Pausing cancels the pending move, and resuming posts it again
 * once the stage is cleared.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage04R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage04 extends StageBase{
    private final Handler handler = new Handler();
	private int clearnow = 0;

	private Stage04R mRenderer;
	private int clearstage;
	private int stageNum = 4;
	GLSurfaceView mGLSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
		mRenderer = new Stage04R(this);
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
			ex = (event.getX() - Global.mOffsetX) / Global.mWidth * 640;
			ey = (event.getY() - Global.mOffsetY) / Global.mHeight * 960;
		}
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
			// The door tap is handled before the dial taps, so the unlock state it sees is the one
			// left by the previous touch.
			if(ey > 280 && ey <= 280+290 && ex > 240 && ex <= 240+160){
				if(mRenderer.opendoor == 1){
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
			// Each dial gains 30 per tap while the door is not open; values above 180 drop by 180,
			// so 150 goes to 180, and 180 goes to 210 and then to 30.
			if(tap_check_fn(ex, ey, 120+6, 380+2, 120, 120) && mRenderer.opendoor != 2){
				Assets.sp.play(Assets.puni, 1, 1, 0, 0,1);
				mRenderer.sw_rotate[0] += 30;
				if(mRenderer.sw_rotate[0] > 180){
					mRenderer.sw_rotate[0] -= 180;
				}
			}
			if(tap_check_fn(ex, ey, 520-6, 380+2, 120, 120) && mRenderer.opendoor != 2){
				Assets.sp.play(Assets.puni, 1, 1, 0, 0,1);
				mRenderer.sw_rotate[1] += 30;
				if(mRenderer.sw_rotate[1] > 180){
					mRenderer.sw_rotate[1] -= 180;
				}
			}
			// Checked on every press: the right pair unlocks a locked door once with a click, and
			// any other pair resets opendoor to 0. An opened door keeps state 2 because the dials
			// cannot turn then.
			if(mRenderer.sw_rotate[0] == 120 && mRenderer.sw_rotate[1] == 60){
				if(mRenderer.opendoor == 0){
					mRenderer.opendoor = 1;
					Assets.sp.play(Assets.kacya, 1, 1, 0, 0,1);
				}
			}else{
				mRenderer.opendoor = 0;
			}
            break; 
		}
        return false;
    }
	
    private final Runnable nextstage = new Runnable() {
        public void run() {
        Intent NextStage = new Intent(getApplication(), Stage05.class);
		startActivity(NextStage);
        finish();     
        }
    };
}
