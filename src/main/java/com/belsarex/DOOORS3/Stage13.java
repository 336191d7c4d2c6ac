/*
 * Runs stage 13 as an activity that changes the public fields of a Stage13R renderer set on a
 * GLSurfaceView. Each tap is mapped into a 640x960 space. When stage_state is 0, taps reach the
 * door, the four switches and the tree; when it is 1, only the back button. Clearing takes two
 * door taps, one to open the door and one to pass through. nextstage then runs one second later;
 * onPause cancels it and onResume posts it again while clearnow is 1.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage13R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

import java.util.Arrays;

/**
 * In Stage 13 four switches cycle through six colours. Tapping the tree makes it hop, and the spot
 * it reveals opens the board view. The door opens when the switches show ANSWER.
 */
public class Stage13 extends StageBase {
    private final Handler handler = new Handler();
    private Stage13R mRenderer;
    GLSurfaceView mGLSurfaceView;
    /**
     * clearnow goes from 0 to 1 once, on the clearing tap. After that it blocks a second clear and
     * makes onResume post the move again.
     */
    private int clearstage, clearnow = 0, stageNum = 13;
    //色の答え（sw_pos の順。0白 1マゼンタ 2グリーン 3グレー 4オレンジ 5水色）
    private static final int[] ANSWER = {4, 1, 5, 2};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //クリアデータ読み込み
        clearstage = XMLManager.read_xml("conf", "clearstage", this);

        mRenderer = new Stage13R(this);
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
        // This runs on every onCreate, so any saved value for item2 and item4 is set back to 1
        // whenever the stage starts.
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
        // Until loaded is 1 the tap is tested at (0,0). Example: with mOffsetX 0 and mWidth 1080,
        // a raw x of 540 maps to (540-0)/1080*640 = 320.
        if(mRenderer.loaded == 1){
            //座標系の調整
            touchX = (p_event.getX()-Global.mOffsetX)/Global.mWidth*640.0f;
            touchY = (p_event.getY()-Global.mOffsetY)/Global.mHeight*960.0f;
        }

        switch (p_event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(mRenderer.stage_state == 0){
                    //ドアを開ける
                    if(touchY > 280 && touchY <= 570 && touchX > 240 && touchX <=400){
                        // The door rect is x 240..400, y 280..570. The door opens only when every
                        // switch matches ANSWER element by element. With the door open the next
                        // tap clears, and while it stays shut each tap plays dondon.
                        if(mRenderer.opendoor == 0 && Arrays.equals(mRenderer.sw_num, ANSWER)){
                            mRenderer.opendoor = 1;
                            Assets.sp.play( Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
                        }else if(mRenderer.opendoor == 1 && clearnow == 0){
                            //クリア
                            clearnow = 1;
                            // clearnow lets this branch run once, and later door taps match none
                            // of the three cases. clearstage only rises, so a saved 20 stays 20.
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

                    //スイッチの色を送る（0〜5）。スイッチに当たったタップは木に届かない
                    boolean swtap = false;
                    for(int i=0; i<4; i++){
                        if(tap_check_fn(touchX, touchY, mRenderer.sw_pos[i][0], mRenderer.sw_pos[i][1], 120, 120)){
                            swtap = true;
                            // Once opendoor is 1 the colours are frozen, but swtap is still set,
                            // so the tap never reaches the tree.
                            if(mRenderer.opendoor == 0){
                                // Steps 0..5 and wraps, so 4 becomes 5 and 5 becomes 0.
                                mRenderer.sw_num[i] = mRenderer.sw_num[i] < 5 ? mRenderer.sw_num[i] + 1 : 0;
                                Assets.sp.play( Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
                            }
                        }
                    }

                    //木を跳ねさせる、浮いた木の下から板を見る
                    if(!swtap && mRenderer.tree_state == 0 && tap_check_fn(touchX, touchY, 80, mRenderer.tree_pos_y, 160, 160)){
                        // Because of the else-if, one tap either starts the hop or opens the
                        // board, never both. The board spot at y 600 is tested only while
                        // tree_state is 1 or 2.
                        mRenderer.tree_state = 1;
                        Assets.sp.play( Assets.tap_f, 1.0f, 1.0f, 0, 0, 1.0f);
                    }else if(!swtap && (mRenderer.tree_state == 1 || mRenderer.tree_state == 2) && tap_check_fn(touchX, touchY, 80, 600, 160, 80)){
                        mRenderer.stage_state = 1;
                        Assets.sp.play( Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }else if(mRenderer.stage_state == 1){
                    //戻る
                    if(tap_check_fn(touchX, touchY, 320, 670, 200, 100)){
                        mRenderer.stage_state = 0;
                        Assets.sp.play( Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }

                //アイテム使用
                selectitem(touchX, touchY,2,mRenderer.item2,mRenderer.selectitem);
                // Both item checks run on each ACTION_DOWN in either view, using the same mapped
                // point.
                selectitem(touchX, touchY,4,mRenderer.item4,mRenderer.selectitem);
        }

        return false;
    };

    //ドアを開けたら次のステージへ
    private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent NextStage = new Intent(getApplication(), Stage14.class);
            startActivity(NextStage);
            finish();
        }
    };
}
