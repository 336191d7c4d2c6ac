/*
 * Runs stage 14 as an activity that sets the slimestate and opendoor fields of a Stage14R renderer
 * on a GLSurfaceView. Each tap is mapped into a 640x960 space and goes to at most one slime. Only
 * taps that fly no slime are tested against the door. Clearing takes two door taps, one to open it
 * once all three slimestate values are 1 and one to pass through. nextstage then runs one second
 * later; onPause cancels it and onResume posts it again while clearnow is 1.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage14R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

/**
 * In Stage 14 a tapped slime flies off, at most one per tap, the top one first; the big slime only
 * once the small one on it has gone. The door opens once all three have flown.
 */
public class Stage14 extends StageBase {
    private final Handler handler = new Handler();
    private Stage14R mRenderer;
    GLSurfaceView mGLSurfaceView;
    private int clearstage, clearnow = 0, stageNum = 14;
    //スライムの当たり判定（x, 幅, 高さ）、y は slimeposition
    private final float[] slime_x = {320, 320, 436}, slime_w = {240, 120, 120}, slime_h = {160, 80, 80};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //クリアデータ読み込み
        clearstage = XMLManager.read_xml("conf", "clearstage", this);

        mRenderer = new Stage14R(this);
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
                //スライムを飛ばす（上にいるものから一匹、大きいスライムは上の小さいスライムの後）
                int fly = -1;
                // Counting down with fly < 0 in the condition tests slime 2, then 1, then 0, and
                // stops at the first hit. Example: a tap inside both slime 1 (120x80 at x 320) and
                // slime 0 (240x160 at x 320) flies only slime 1; the next such tap flies slime 0.
                for(int i=2; i>=0 && fly < 0; i--){
                    // Slime 0 is testable only after slimestate[1] is 1, while slime 2 depends on
                    // no other slime.
                    if(mRenderer.slimestate[i] == 0 && (i != 0 || mRenderer.slimestate[1] == 1)
                            && tap_check_fn(touchX, touchY, slime_x[i], mRenderer.slimeposition[i], slime_w[i], slime_h[i])){
                        fly = i;
                    }
                }
                // The door test is the else-if of this, so a tap that flies a slime never counts
                // as a door tap, even inside the door rect.
                if(fly >= 0){
                    mRenderer.slimestate[fly] = 1;
                    Assets.sp.play( Assets.shuhoon, 1.0f, 1.0f, 0, 0, 1.0f);
                }else if(touchY > 280 && touchY <= 570 && touchX > 240 && touchX <=400){
                    //ドアを開ける
                    if(mRenderer.opendoor == 0 && mRenderer.slimestate[0] == 1 && mRenderer.slimestate[1] == 1 && mRenderer.slimestate[2] == 1){
                        mRenderer.opendoor = 1;
                        Assets.sp.play( Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
                    }else if(mRenderer.opendoor == 1 && clearnow == 0){
                        //クリア
                        clearnow = 1;
                        // clearnow lets this run once; after that, door taps match no branch.
                        // clearstage only rises.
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

                //アイテム使用
                selectitem(touchX, touchY,2,mRenderer.item2,mRenderer.selectitem);
                // Both item checks run on every ACTION_DOWN with the same mapped point, whether or
                // not a slime flew.
                selectitem(touchX, touchY,4,mRenderer.item4,mRenderer.selectitem);
        }

        return false;
    };

    //ドアを開けたら次のステージへ
    private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent NextStage = new Intent(getApplication(), Stage15.class);
            startActivity(NextStage);
            // finish drops this stage, so Back from Stage15 does not return to it.
            finish();
        }
    };
}
