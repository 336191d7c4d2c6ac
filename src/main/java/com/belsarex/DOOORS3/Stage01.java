/*
 * Runs the first stage as an activity. onCreate reads the highest cleared stage from the "conf"
 * store, draws the scene with Stage01R on a GLSurfaceView, and stores 0 under item1 in the "item"
 * store. Touches are mapped into a 640x960 space and change fields on the renderer, which shares
 * the door, button and item state with this class. The door opens only while item 1 is selected. A
 * further door tap clears the stage, saves progress and, one second later, starts Stage02 and
 * finishes this activity.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage01R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage01 extends StageBase {
    static final int MULTI_TOUCH_MAX = 5;
    /**
     * Highest stage cleared so far, read once in onCreate; it is compared with stageNum so the
     * saved value only grows.
     */
    private int clearstage;
    GLSurfaceView mGLSurfaceView;
    private Stage01R mRenderer;
    private final Handler handler = new Handler();
    /**
     * This class's own door flag; it becomes 1 when the door is opened here, so the next door tap
     * counts as the clear.
     */
    private int opendoor = 0;
    /**
     * Set to 1 on clear. It stops a second clear and tells onResume to post the move to the next
     * stage again.
     */
    private int clearnow = 0;
    private int stageNum = 1;
    private float[] x = new float[10];
    private float[] y = new float[10];
    /**
     * Posted one second after the clear; finishing here means the back button does not return to
     * this stage.
     */
    private final Runnable nextstage = new Runnable() {
        @Override
        public void run() {
            Intent NextStage = new Intent(Stage01.this.getApplication(), Stage02.class);
            Stage01.this.startActivity(NextStage);
            Stage01.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.clearstage = XMLManager.read_xml("conf", "clearstage", this);
        this.mRenderer = new Stage01R(this);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(this.mRenderer);
        this.mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);
        Addisplay();
        Analytics(this.stageNum);
        Soundck.soundcheck(this.stageNum, this);
        XMLManager.write_xml("item", "item1", 0, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mGLSurfaceView.onResume();
        if (this.clearnow == 1) {
            // onPause removes a pending nextstage, so a clear that happened before a pause is
            // posted again here.
            this.handler.postDelayed(this.nextstage, 1000L);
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
        // Index of the pointer that caused the action; it is used only in the log lines.
        int id = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int p = 0; p < pCnt; p++) {
            // Map screen coordinates onto the 640x960 virtual screen
            if (p < MULTI_TOUCH_MAX && this.mRenderer.loaded == 1) {
                // Example: with offset 0 and mWidth 1080, a touch at 540 px gives 540 / 1080 * 640
                // = 320. Only the first five pointers are mapped, and only once the renderer sets
                // loaded to 1; otherwise the earlier values in x and y are used.
                this.x[p] = ((event.getX(p) - Global.mOffsetX) / Global.mWidth) * 640.0f;
                this.y[p] = ((event.getY(p) - Global.mOffsetY) / Global.mHeight) * 960.0f;
            }
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("tag", "Touch Down count=" + pCnt + ", id=" + id);
                    // Door area is x in (240, 400] and y in (280, 570]. With the door shut and
                    // item 1 selected, the tap opens it and uses the item up. Once it is open, the
                    // next tap clears the stage. Without the item, a tap plays dondon.
                    if (this.y[p] > 280.0f && this.y[p] <= 570.0f && this.x[p] > 240.0f && this.x[p] <= 400.0f) {
                        if (this.opendoor == 0 && this.mRenderer.selectitem == 1) {
                            this.mRenderer.opendoor = 1;
                            Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
                            this.opendoor = 1;
                            this.mRenderer.itemfirst = 1;
                            item_end(1);
                        } else if (this.opendoor == 1 && this.clearnow == 0) {
                            this.clearnow = 1;
                            Assets.clear.start();
                            if (this.clearstage < this.stageNum) {
                                XMLManager.write_xml("conf", "clearstage", this.stageNum, this);
                            }
                            this.handler.postDelayed(this.nextstage, 1000L);
                        } else if (this.mRenderer.opendoor == 0) {
                            Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                    // Item 1 can be picked from the rope only once rope_pos is above 0 and item1
                    // is still 0; the tap box moves down with rope_pos.
                    if (tap_check_fn(this.x[p], this.y[p], 508.0f, 220.0f + this.mRenderer.rope_pos, 100.0f, 100.0f) && this.mRenderer.item1 == 0 && this.mRenderer.rope_pos > 0.0f) {
                        this.mRenderer.item1 = item_get_fn(1);
                    }
                    // The boxes at y 340 and 470 set btn_state_top or btn_state_bottom for the
                    // renderer, and ACTION_UP sets both back to 0.
                    if (tap_check_fn(this.x[p], this.y[p], 126.0f, 340.0f, 120.0f, 120.0f)) {
                        Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
                        this.mRenderer.btn_state_top = 1;
                    }
                    if (tap_check_fn(this.x[p], this.y[p], 126.0f, 470.0f, 120.0f, 120.0f)) {
                        Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
                        this.mRenderer.btn_state_bottom = 1;
                    }
                    selectitem(this.x[p], this.y[p], 1, this.mRenderer.item1, this.mRenderer.selectitem);
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.mRenderer.btn_state_top == 1) {
                        this.mRenderer.btn_state_top = 0;
                    }
                    if (this.mRenderer.btn_state_bottom == 1) {
                        this.mRenderer.btn_state_bottom = 0;
                        break;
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
