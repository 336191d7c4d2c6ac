/*
 * Runs stage 10 on a GLSurfaceView drawn by Stage10R. Touch handling switches between three views
 * held in the renderer's stage_state: 0 is the room with the door, 1 is a close-up where item 4
 * can be taken, and 2 is a panel of nine switches. Pressing all nine switches in one fixed order
 * while holding item 4 sets lockstate to 1. The door then opens on one tap and clears the stage on
 * the next, which saves progress and posts nextstage to start Stage11 a second later. switchcount
 * logs the order of presses, and onPause and onResume cancel and re-post the pending transition.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage10R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

import java.util.ArrayList;

public class Stage10 extends StageBase {
    private final Handler handler = new Handler();
    private Stage10R mRenderer;
    GLSurfaceView mGLSurfaceView;
    /**
     * clearstage is read once at creation, so progress is written only when this stage beats it.
     * clearnow blocks a second clear.
     */
    private int clearstage, clearnow = 0, stageNum = 10;
    /**
     * Holds switch indices in the order they were first pressed. The 9 is only an initial
     * capacity, and this class never clears the list.
     */
    ArrayList<Integer> switchcount = new ArrayList<Integer>(9);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //クリアデータ読み込み
        clearstage = XMLManager.read_xml("conf", "clearstage", this);

        mRenderer = new Stage10R(this);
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

        //初期化
        XMLManager.write_xml( "item", "item4", 0,this);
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
        float touchX=0,touchY=0;
        if(mRenderer.loaded == 1){
            //座標系の調整
            touchX = (p_event.getX()-Global.mOffsetX)/Global.mWidth*640.0f;
            touchY = (p_event.getY()-Global.mOffsetY)/Global.mHeight*960.0f;
        }

        switch (p_event.getAction()){
            case MotionEvent.ACTION_DOWN:

                //メイン画面タッチ処理
                if(mRenderer.stage_state == 0){
                    
                    //ドアをタッチ
                    if(tap_check_fn(touchX,touchY, 320, 427, 140, 280)){
                        if(mRenderer.opendoor == 0 && mRenderer.lockstate == 1){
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

                    //左側を押す
                    if(tap_check_fn(touchX,touchY, 126, 400, 140,140)){
                        Assets.sp.play( Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                        mRenderer.stage_state = 1;
                    }

                    //右側を押す
                    if(tap_check_fn(touchX,touchY, 514, 400, 140,140)){
                        Assets.sp.play( Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                        mRenderer.stage_state = 2;
                    }

                }else if(mRenderer.stage_state == 1){
                    //入手する　、　戻る
                    if(tap_check_fn(touchX,touchY, 320, 180, 120,120) && mRenderer.item4 == 0){
                        item_get_fn(4);
                    }
                    // The same box at (320, 670) is the back button in both close-up views.
                    if(tap_check_fn(touchX,touchY, 320,670, 200,100)){
                        Assets.sp.play( Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                        mRenderer.stage_state = 0;
                    }
                }else if(mRenderer.stage_state == 2){
                    //スイッチを押した順番で解錠
                    for(int i=0; i<9; i++){
                        // Switches respond only while the lock is still closed. After unlocking,
                        // the panel ignores taps.
                        if(tap_check_fn(touchX, touchY, mRenderer.sw_pos[i][0], mRenderer.sw_pos[i][1], 120, 120) && mRenderer.lockstate == 0){
                            if(mRenderer.sw_state[i] == 0){
                                mRenderer.sw_state[i] = 1;
                                //パネルが昇るSE
                                Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
                                // Only the first press of each switch is logged, because sw_state
                                // is already 1 on repeat presses.
                                switchcount.add(i);
                            }
                            // flug stays true only if all nine sw_state values are 1. Once all are
                            // lit, tapping any lit switch runs the verdict again.
                            boolean flug = true;
                            //クリアチェック
                            for(int ii=0; ii<9; ii++){
                                if(mRenderer.sw_state[ii] != 1){
                                    flug = false;
                                    break;
                                }
                            }
                            if(flug){
                                //スイッチを押した順番を抽出
                                String openstrings = switchcount.toString(), answer = "6, 3, 0, 1, 2, 5, 8, 7, 4";

                                //解錠判定
                                if(openstrings.matches(".*" + answer + ".$") && mRenderer.lockstate == 0 && mRenderer.item4 == 1){
                                    //解錠処理
                                    mRenderer.lockstate = 1;
                                    //解錠処理
                                    Assets.sp.play(Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
                                }else{
                                    //ずれ判定リセット
                                    mRenderer.tapsw_reset = 1;
                                    //ブーーーーーーーーー
                                    Assets.sp.play(Assets.bububu, 1.0f, 1.0f, 0, 0, 1.0f);
                                }
                            }
                        }
                    }
                    if(tap_check_fn(touchX,touchY, 320,670, 200,100)){
                        Assets.sp.play( Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                        mRenderer.stage_state = 0;
                        // Leaving the panel while it is still locked sets the same tapsw_reset
                        // flag that a wrong answer sets.
                        if(mRenderer.lockstate == 0){
                            mRenderer.tapsw_reset = 1;
                        }
                    }
                }

                //アイテム使用
                selectitem(touchX, touchY,4,mRenderer.item4,mRenderer.selectitem);
                selectitem(touchX, touchY,2,mRenderer.item2,mRenderer.selectitem);

        }

        return false;
    };

    //ドアを開けたら次のステージへ
    private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent NextStage = new Intent(getApplication(), Stage11.class);
            startActivity(NextStage);
            finish();
        }
    };

}
