/*
 * Runs stage 15 as an activity that updates the fire_vectol, signal_cnt, lock_state and opendoor
 * fields of a Stage15R renderer on a GLSurfaceView. Each tap is mapped into a 640x960 space. The
 * two switches build a count in signal_cnt that sets lock_state to 1 at seven, and only then can
 * the door open. Clearing takes two door taps, one to open and one to pass through. nextstage then
 * runs one second later; onPause cancels it and onResume posts it again while clearnow is 1.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage15R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

/**
 * In Stage 15 the left switch turns the flame left and the right one right. Each turn to the other
 * side lights a lamp, a turn to the side it already leans buzzes and puts the lamps out, and the
 * seventh lamp unlocks the door.
 */
public class Stage15 extends StageBase {
    private final Handler handler = new Handler();
    private Stage15R mRenderer;
    GLSurfaceView mGLSurfaceView;
    private int clearstage, clearnow = 0, stageNum = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //クリアデータ読み込み
        clearstage = XMLManager.read_xml("conf", "clearstage", this);

        mRenderer = new Stage15R(this);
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
        XMLManager.write_xml( "item", "item4", 1 ,this);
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

    //タッチした時に呼ばれるイベント
    @Override
    public boolean onTouchEvent(MotionEvent p_event){
        float touchX=0,touchY=0;
        if(mRenderer.loaded == 1){
            //座標系の調整
            touchX = (p_event.getX()-Global.mOffsetX)/Global.mWidth*640.0f;
            touchY = (p_event.getY()-Global.mOffsetY)/Global.mHeight*960.0f;
        }

        switch (p_event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //ドアを開ける
                if(touchY > 280 && touchY <= 570 && touchX > 240 && touchX <=400){
                    // Only the switch loop below sets lock_state, so until then every door tap
                    // plays dondon.
                    if(mRenderer.opendoor == 0 && mRenderer.lock_state == 1){
                        mRenderer.opendoor = 1;
                        Assets.sp.play( Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
                    }else if(mRenderer.opendoor == 1 && clearnow == 0){
                        //クリア
                        clearnow = 1;
                        // clearnow lets this run once, and clearstage only rises.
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

                //スイッチで炎の向きを変える（0:左 1:右）
                for(int i=0; i<2; i++){
                    // Switches stop responding once the door is open. Both use y 400 and a 120x120
                    // size, with x 126 for the left one and 514 for the right.
                    if(mRenderer.opendoor == 0 && tap_check_fn(touchX, touchY, i == 0 ? 126 : 514, 400, 120, 120)){
                        mRenderer.tapswitchstate[i] = 1;
                        mRenderer.sw_alpha[i] = 1.0f;
                        Assets.sp.play( Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
                        if(mRenderer.lock_state == 0){
                            // Example: with fire_vectol at 0, taps right, left, right, left,
                            // right, left, right raise signal_cnt from 1 to 7, and the seventh
                            // sets lock_state. A tap on the side fire_vectol already holds resets
                            // the count to 0 at any point.
                            if(mRenderer.fire_vectol == i){
                                //同じ向き：ランプが消える
                                Assets.sp.play( Assets.bububu, 1.0f, 1.0f, 0, 0, 1.0f);
                                mRenderer.signal_cnt = 0;
                            }else if(++mRenderer.signal_cnt >= 7){
                                //七つ目のランプで解錠
                                mRenderer.lock_state = 1;
                                Assets.sp.play( Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                        }
                        // This is set after the comparison on every switch tap, including those
                        // after unlocking, so each tap is judged against the one before it.
                        mRenderer.fire_vectol = i;
                    }
                }

                //アイテム使用
                selectitem(touchX, touchY,2,mRenderer.item2,mRenderer.selectitem);
                // Both item checks run on each ACTION_DOWN with the same mapped point.
                selectitem(touchX, touchY,4,mRenderer.item4,mRenderer.selectitem);
        }

        return false;
    };

    //ドアを開けたら次のステージへ
    private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent NextStage = new Intent(getApplication(), Stage16.class);
            startActivity(NextStage);
            // finish drops this stage, so Back from Stage16 does not return to it.
            finish();
        }
    };
}
