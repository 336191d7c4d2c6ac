/*
 * Runs the second stage as an activity, with Stage02R drawing the scene on a GLSurfaceView. There
 * is no item handling. The door opens after repeated taps: each tap on the closed door raises
 * dooor_cnt on the renderer, and the eighth tap opens it. A tap on the open door clears the stage,
 * saves progress in "conf", and after one second starts Stage03 and finishes this activity.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage02R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage02 extends StageBase {
    static final int MULTI_TOUCH_MAX = 5;
    GLSurfaceView mGLSurfaceView;
    private Stage02R mRenderer;
    private final Handler handler = new Handler();
    /**
     * Set to 1 on clear. It blocks repeat clears and makes onResume post the move to Stage03
     * again.
     */
    private int clearnow = 0;
    private float[] x = new float[10];
    private float[] y = new float[10];
    private int stageNum = 2;
    /**
     * Highest stage cleared so far, read in onCreate; progress is written only when stageNum is
     * above it.
     */
    private int clearstage = 0;
    /**
     * Runs one second after the clear; finishing here keeps the back button from returning to this
     * stage.
     */
    private final Runnable nextstage = new Runnable() {
        @Override
        public void run() {
            Intent NextStage = new Intent(Stage02.this.getApplication(), Stage03.class);
            Stage02.this.startActivity(NextStage);
            Stage02.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.clearstage = XMLManager.read_xml("conf", "clearstage", this);
        this.mRenderer = new Stage02R(this);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(this.mRenderer);
        this.mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);
        Addisplay();
        Analytics(this.stageNum);
        Soundck.soundcheck(this.stageNum, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mGLSurfaceView.onResume();
        if(this.clearnow == 1){
            // onPause removes the pending move, so a stage that was cleared before a pause posts
            // it again here.
            this.handler.postDelayed(this.nextstage, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mGLSurfaceView.onPause();
        this.handler.removeCallbacks(this.nextstage);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int pCnt = event.getPointerCount();
        int id = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int p = 0; p < pCnt; p++) {
            // Map screen coordinates onto the 640x960 virtual screen
            if (p < MULTI_TOUCH_MAX && this.mRenderer.loaded == 1) {
                // Maps the touch onto the 640x960 virtual screen, as in Stage01. Only the first
                // five pointers are mapped, and only after the renderer reports loaded == 1.
                this.x[p] = ((event.getX(p) - Global.mOffsetX) / Global.mWidth) * 640.0f;
                this.y[p] = ((event.getY(p) - Global.mOffsetY) / Global.mHeight) * 960.0f;
            }
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("tag", "Touch Down count=" + pCnt + ", id=" + id);
                    // Door area is x in (240, 400] and y in (280, 570].
                    if (this.y[p] > 280.0f && this.y[p] <= 570.0f && this.x[p] > 240.0f && this.x[p] <= 400.0f) {
                        if (this.mRenderer.opendoor == 0 && this.mRenderer.dooor_cnt == 8) {
                            this.mRenderer.opendoor = 1;
                            Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
                            this.mRenderer.opendoor = 1;
                        } else if (this.mRenderer.opendoor == 1 && this.clearnow == 0) {
                            this.clearnow = 1;
                            Assets.clear.start();
                            if (this.clearstage < this.stageNum) {
                                XMLManager.write_xml("conf", "clearstage", this.stageNum, this);
                            }
                            this.handler.postDelayed(this.nextstage, 1000L);
                        } else if (this.mRenderer.opendoor == 0) {
                            // Trace: taps at dooor_cnt 0, 2, 4 and 6 play tap_door, and taps at 1,
                            // 3 and 5 play paki, each adding 1. The tap at 7 plays paki_bom, sets
                            // the count to 8 and opens the door, so the ninth tap clears the
                            // stage.
                            if (this.mRenderer.dooor_cnt == 7) {
                                Assets.sp.play(Assets.paki_bom, 1.0f, 1.0f, 0, 0, 1.0f);
                                this.mRenderer.dooor_cnt++;
                                this.mRenderer.opendoor = 1;
                            } else {
                                if (this.mRenderer.dooor_cnt % 2 == 0) {
                                    Assets.sp.play(Assets.tap_door, 1.0f, 1.0f, 0, 0, 1.0f);
                                } else {
                                    Assets.sp.play(Assets.paki, 1.0f, 1.0f, 0, 0, 1.0f);
                                }
                                this.mRenderer.dooor_cnt++;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("tag", "Touch PTR Down count=" + pCnt + ", id=" + id);
                    break;
            }
        }
        // Returns false for every event.
        return false;
    }
}
