/*
 * Runs stage 12 on a GLSurfaceView drawn by Stage12R and steers the renderer's ball with two
 * accelerometer axes. Touch handling covers only the door and the item bar. Once the renderer's
 * lock_state is 1, a door tap opens the door, and a further tap clears the stage, saves progress
 * and posts nextstage, which starts Stage13 a second later. Sensor listeners are registered in
 * onResume and removed in onPause along with the pending transition, so no readings and no stage
 * change arrive while the activity is paused.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.belsarex.Renderer.Stage12R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage12 extends StageBase implements SensorEventListener {
    private final Handler handler = new Handler();
    private Stage12R mRenderer;
    GLSurfaceView mGLSurfaceView;
    /**
     * clearnow guards the clear branch, so the save and the delayed start happen only once.
     */
    private int clearstage, clearnow = 0, stageNum = 12;

    //センサー設定
    SensorManager sensorManager;
    float rotationMatrix[] = new float[9] , gravity[] = new float[3], geomagnetic[] = new float[3], attitude[] = new float[3];
    private int geomagnetic_state = 0, gravity_state = 0;
    protected static final double RAD2DEG = 180 / Math.PI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //クリアデータ読み込み
        clearstage = XMLManager.read_xml("conf", "clearstage", this);

        mRenderer = new Stage12R(this);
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

        //センサー
        initSensor();
    }

    @Override
    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        // Listeners are removed again in onPause.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME); // 加速度センサ
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL); // 磁気
        // A stage cleared before pausing gets its full one-second wait again here.
        if(clearnow == 1){
            handler.postDelayed( nextstage , 1000 );
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        mGLSurfaceView.onPause();
        sensorManager.unregisterListener(this);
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
        // Until the renderer is loaded, taps stay at (0, 0), which is outside the door box.
        if(mRenderer.loaded == 1){
            //座標系の調整
            touchX = (p_event.getX()-Global.mOffsetX)/Global.mWidth*640.0f;
            touchY = (p_event.getY()-Global.mOffsetY)/Global.mHeight*960.0f;
        }

        switch (p_event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //ドアを開ける
                if(touchY > 280 && touchY <= 570 && touchX > 240 && touchX <=400){
                    // The door opens only after the renderer's lock_state turns 1. Nothing in this
                    // class sets lock_state.
                    if(mRenderer.opendoor == 0 && mRenderer.lock_state == 1){
                        mRenderer.opendoor = 1;
                        Assets.sp.play( Assets.kacya, 1.0f, 1.0f, 0, 0, 1.0f);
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

                //アイテム使用
                selectitem(touchX, touchY,2,mRenderer.item2,mRenderer.selectitem);
                // Both item slots are checked on every tap, including the tap that clears the
                // stage.
                selectitem(touchX, touchY,4,mRenderer.item4,mRenderer.selectitem);
        }

        return false;
    };

    //ドアを開けたら次のステージへ
    private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent NextStage = new Intent(getApplication(), Stage13.class);
            startActivity(NextStage);
            finish();
        }
    };

    protected void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);// センサマネージャの取得
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    public void onSensorChanged(SensorEvent event) {
        switch(event.sensor.getType()){
            case Sensor.TYPE_ACCELEROMETER:
                // 加速度
                gravity = event.values.clone();
                gravity_state = 1;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                // 地磁気
                geomagnetic = event.values.clone();
                geomagnetic_state = 1;
                break;
        }
        // Once any accelerometer reading exists, every event, magnetic ones included, moves the
        // ball using the latest values. The tablet branch swaps the axes: gravity (1, 2, 9.8)
        // passes (2, -1) on tablets and (1, -2) on other devices.
        if(gravity_state == 1){
            if(Global.tablet == 1){
                mRenderer.ballmove(gravity[1],-gravity[0]);
            }else{
                mRenderer.ballmove(gravity[0],-gravity[1]);
            }
        }

    }
}
