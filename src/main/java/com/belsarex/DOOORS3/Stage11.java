/*
 * Runs stage 11 on a GLSurfaceView drawn by Stage11R and feeds the renderer tilt readings from the
 * accelerometer. While ball_state is 0, taps only test the cup area: with item 4 selected, a tap
 * sets ball_state to 1; otherwise a different sound plays. After that the door area is live, and
 * the door opens only when the six wall switches read off, on, off, on, off, on. A further tap
 * clears the stage, saves progress and posts nextstage, which starts Stage12 after a second.
 * Sensor listeners and the pending transition are tied to onResume and onPause.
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

import com.belsarex.Renderer.Stage11R;
import com.belsarex.framework.Soundck;
import com.belsarex.framework.XMLManager;

public class Stage11 extends StageBase implements SensorEventListener {
    private final Handler handler = new Handler();
    private Stage11R mRenderer;
    GLSurfaceView mGLSurfaceView;
    private int clearstage, clearnow = 0, stageNum = 11;

    //センサー設定
    SensorManager sensorManager;
    /**
     * gravity and geomagnetic hold the latest copy of each sensor's values.
     */
    float rotationMatrix[] = new float[9] , gravity[] = new float[3], geomagnetic[] = new float[3], attitude[] = new float[3];
    /**
     * Each flag turns 1 after the first reading from its sensor. Only gravity_state decides
     * whether the ball moves.
     */
    private int geomagnetic_state = 0, gravity_state = 0;
    protected static final double RAD2DEG = 180 / Math.PI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clearstage = XMLManager.read_xml("conf", "clearstage", this);

        mRenderer = new Stage11R(this);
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
        // Items 2 and 4 are both recorded as held from the start of this stage.
        XMLManager.write_xml( "item", "item4", 1 ,this);

        //センサー
        initSensor();

    }
    protected void initSensor() {
        // This must run in onCreate, before onResume registers listeners on this manager.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);// センサマネージャの取得
    }

    @Override
    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        if(clearnow == 1){
            handler.postDelayed(nextstage, 1000);
        }
        // The accelerometer drives the ball. Listeners are added here and removed in onPause, so
        // no readings arrive while the activity is paused.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME); // 加速度センサ
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL); // 磁気
    }

    @Override
    public void onPause(){
        super.onPause();
        mGLSurfaceView.onPause();
        handler.removeCallbacks(nextstage);
        sensorManager.unregisterListener(this);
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

                // The door test sits in the else branch, so no door tap works until the ball has
                // been released.
                if(mRenderer.ball_state == 0){
                    //コップを流す処理
                    if(touchY > 390 && touchY <= 700 && touchX > 220 && touchX <=420){
                        // With item 4 selected, a tap on the cup sets ball_state to 1, and nothing
                        // in this class sets it back. Any other selection only plays a sound.
                        if(mRenderer.selectitem == 4){
                            mRenderer.ball_state = 1;
                            Assets.sp.play( Assets.pan, 1.0f, 1.0f, 0, 0, 1.0f);
                        }else{
                            Assets.sp.play( Assets.shabon, 1.0f, 1.0f, 0, 0, 1.0f);
                        }

                    }
                }else{
                    //ドアを開ける
                    if(touchY > 280 && touchY <= 570 && touchX > 240 && touchX <=400){
                        // The required pattern for switches 0 to 5 is 0, 1, 0, 1, 0, 1. Any other
                        // combination falls through to the knock sound.
                        if(mRenderer.opendoor == 0 && mRenderer.sw_state[0] == 0 && mRenderer.sw_state[1] == 1 && mRenderer.sw_state[2] == 0 && mRenderer.sw_state[3] == 1 && mRenderer.sw_state[4] == 0 && mRenderer.sw_state[5] == 1){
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
                }

                //壁のスイッチON/OFF
                //ドアが空いていないとき
                if( mRenderer.opendoor == 0){
                    for(int i=0; i<6;i++){
                        if(tap_check_fn(touchX, touchY,mRenderer.sw_pos[i][0],mRenderer.sw_pos[i][1],140,100)){
                            if(mRenderer.sw_state[i] == 0){
                                mRenderer.sw_state[i] = 1 ;
                            }else{
                                mRenderer.sw_state[i] = 0 ;
                            }
                            //音を鳴らす
                            Assets.sp.play( Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                }

                //アイテム使用
                selectitem(touchX,touchY, 2, mRenderer.item2, mRenderer.selectitem);
                selectitem(touchX, touchY,4,mRenderer.item4,mRenderer.selectitem);
        }

        return false;
    };

    //ドアを開けたら次のステージへ
    private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent NextStage = new Intent(getApplication(), Stage12.class);
            startActivity(NextStage);
            finish();
        }
    };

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
        // Once any accelerometer reading exists, every event, magnetic ones included, calls
        // ballmove with the last gravity value. The Y axis drives the ball on tablets and the X
        // axis on other devices.
        if(gravity_state == 1){
            if(Global.tablet == 1){
                mRenderer.ballmove(gravity[1]);
            }else{
                mRenderer.ballmove(gravity[0]);
            }
        }
    }
}
