/*
 * Runs stage 8 as an activity whose screen is a GLSurfaceView drawn by Stage08R. Touch handling
 * reads and changes that renderer's public fields, which hold the puzzle state. Taps are mapped
 * into a 640×960 layout and then checked against the door, five slimes and the item bar. Once
 * lock_state is 1, one door tap opens the door and the next clears the stage, saves progress and
 * posts nextstage, which starts Stage09 a second later. onPause cancels that post, and onResume
 * posts it again while clearnow is 1.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage08R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage08 extends StageBase {
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * activity, and nextstage runs on that thread.
     */
    private final Handler handler = new Handler();
    private Stage08R mRenderer;
    GLSurfaceView mGLSurfaceView;
    /**
     * clearstage is the highest cleared stage, read once at creation, so saved progress is only
     * ever raised. clearnow becomes 1 on the clearing tap and blocks a second clear.
     */
    private int clearstage, clearnow = 0, stageNum = 8;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //クリアデータ読み込み
        clearstage = XMLManager.read_xml("conf", "clearstage", this);

        mRenderer = new Stage08R(this);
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
        // onPause removes any pending nextstage, so a stage that was cleared before pausing starts
        // its full one-second wait again here.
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
        float touchX=0,touchY=0;
        // Until the renderer reports loaded, touchX and touchY stay at 0. Example: with an offset
        // of 0 and mWidth 1080, a raw x of 540 maps to 540/1080×640 = 320, the door's column.
        if(mRenderer.loaded == 1){
            //座標系の調整
            touchX = (p_event.getX()-Global.mOffsetX)/Global.mWidth*640.0f;
            touchY = (p_event.getY()-Global.mOffsetY)/Global.mHeight*960.0f;
        }

        switch (p_event.getAction()){
            case MotionEvent.ACTION_DOWN:
                
                //ドアをタッチ
                if(tap_check_fn(touchX,touchY, 320, 427, 140, 280)){
                    // A closed, unlocked door opens; an open door clears the stage once; a closed
                    // door whose lock_state is not 1 only plays a knock.
                    if(mRenderer.opendoor == 0 && mRenderer.lock_state == 1){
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
                        // Leaving the switch here skips the slime and item checks on the clearing
                        // tap.
                        break;
                    }else if(mRenderer.opendoor == 0){
                        //音を鳴らす
                        Assets.sp.play( Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }

                //スライムが潰れたかどうかチェック
                for(int i=0; i<5; i++){
                    // Each slime's box lies around column slime_pos_x[i] at height 640. Only a
                    // slime still in state 0 changes, so a repeat tap on it makes no sound.
                    if(tap_check_fn(touchX, touchY, Stage08R.slime_pos_x[i], 640, 112,120) && mRenderer.slime_state[i] == 0){
                        mRenderer.slime_state[i] = 1;
                        //サウンド
                        Assets.sp.play(Assets.poin, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }

                //アイテム使用
                selectitem(touchX, touchY,2,mRenderer.item2,mRenderer.selectitem);

        }

        return false;
    };

    //ドアを開けたら次のステージへ
    private final Runnable nextstage = new Runnable() {
        public void run() {
            // finish() drops the cleared stage from the back stack once Stage09 has been started.
            Intent NextStage = new Intent(getApplication(), Stage09.class);
            startActivity(NextStage);
            finish();
        }
    };

}
