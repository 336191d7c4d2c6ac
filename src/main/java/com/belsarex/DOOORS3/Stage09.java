/*
 * Runs stage 9 on a GLSurfaceView drawn by Stage09R, whose public fields hold the puzzle state
 * that touches change. Each press of the switch raises sw_cnt while the door is shut. The door
 * opens only when sw_cnt is exactly 8, and a tap on the open door clears the stage, saves progress
 * and posts nextstage, which starts Stage10 after one second. Touch positions are mapped per
 * pointer into a 640×960 layout and stored in the x and y arrays. onPause cancels the pending
 * transition, and onResume posts it again once the stage is cleared.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage09R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage09 extends StageBase {
    private final Handler handler = new Handler();
    private Stage09R mRenderer;
    GLSurfaceView mGLSurfaceView;
    /**
     * clearnow turns 1 on the clearing tap. It stops a second save and tells onResume to post the
     * transition again.
     */
    private int clearstage, clearnow = 0, stageNum = 9;

    static final int MULTI_TOUCH_MAX = 5;
    /**
     * There is room for ten pointers, but only the first MULTI_TOUCH_MAX are converted. Slots for
     * higher pointers keep their earlier values.
     */
    private float x[] = new float[10];
    private float y[] = new float[10];

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //クリアデータ読み込み
        clearstage = XMLManager.read_xml("conf", "clearstage", this);

        mRenderer = new Stage09R(this);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;
        setContentView(glSurfaceView);

        //アイテム表示
        Addisplay();

        //カウンター
        Analytics(stageNum);

        //サウンドチェック
        Soundck.soundcheck(stageNum, this);

        //最初から持っているアイテムを記録
        XMLManager.write_xml( "item", "item2", 1 ,this);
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
    public void onPause(){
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

    //タッチした時に呼ばれるイベント
    @Override
    public boolean onTouchEvent(MotionEvent p_event){
        int pointerIndex, eventAction = p_event.getAction(),eventPointerCount = p_event.getPointerCount();

        //ビットシフトして番地を調整
        pointerIndex = (eventAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        //取得したポインター回数分処理
        for(int i = 0; i < eventPointerCount ; i++){
            // Slots are only written once the renderer is loaded. Before that a tap is tested at
            // whatever the slot last held, which is 0 at first.
            if(i < MULTI_TOUCH_MAX && mRenderer.loaded == 1){
                //座標系調整
                this.x[i] = (p_event.getX(i)-Global.mOffsetX)/Global.mWidth*640.0f;
                this.y[i] = (p_event.getY(i)-Global.mOffsetY)/Global.mHeight*960.0f;
            }

            // The full action code is compared, so only the first finger down (ACTION_DOWN) is
            // handled. Later fingers arrive as pointer-down actions, which match no case.
            switch (p_event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    //ドアをタッチ
                    if(tap_check_fn(this.x[i],this.y[i], 320, 427, 140, 280)){
                        // sw_cnt must be exactly 8. At 9 the door stays locked until the count
                        // wraps round and reaches 8 again.
                        if(mRenderer.opendoor == 0 && mRenderer.sw_cnt == 8){
                            mRenderer.opendoor = 1;
                            Assets.sp.play( Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
                            mRenderer.opendoor = 1;
                        }else if(mRenderer.opendoor == 1 && clearnow == 0){
                            //クリア
                            clearnow = 1;
                            Assets.clear.start();
                            //クリアしたステージを記録
                            if(clearstage < stageNum){
                                //0をステージをクリアした値に変更
                                XMLManager.write_xml("conf", "clearstage", stageNum, this);
                            }
                            //1秒後に次のステージへ
                            handler.postDelayed( nextstage , 1000 );
                        }else if(mRenderer.opendoor == 0){
                            //音を鳴らす
                            Assets.sp.play( Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }

                    //スイッチを押す
                    if(mRenderer.opendoor == 0 && tap_check_fn(this.x[i], this.y[i], 320,640,200,140) && mRenderer.sw_state == 0){
                        mRenderer.sw_state = 1;
                        //サウンド
                        Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
                        // sw_cnt cycles from 0 to 9, and a press at 9 gives 0. After overshooting
                        // to 9, it takes nine presses (0, 1, …, 8) to reach the unlock value
                        // again.
                        if(mRenderer.sw_cnt < 9){
                            mRenderer.sw_cnt ++;
                        }else{
                            mRenderer.sw_cnt = 0;
                        }
                    }

                    //アイテム使用
                    selectitem(this.x[i], this.y[i],2,mRenderer.item2,mRenderer.selectitem);

            }
        }

        return false;
    };

    //ドアを開けたら次のステージへ
    private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent NextStage = new Intent(getApplication(), Stage10.class);
            startActivity(NextStage);
            finish();
        }
    };

}
