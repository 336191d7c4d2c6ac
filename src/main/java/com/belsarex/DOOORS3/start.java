/*
 * Splash screen that measures the display, derives the scale and vertical margin for a 640x960
 * layout and stores the margin with XMLManager. It also records screen rotation in Global and
 * loads sounds into Assets. When the package name matches, it posts a runnable that opens
 * MainActivity after 1.5 seconds and finishes. The pending runnable is removed in onStop and
 * posted again in onRestart, so the timer restarts after the screen returns.
 */
package com.belsarex.DOOORS3;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belsarex.framework.XMLManager;

public class start extends Activity{

    float hiritu=0;
    int yohaku=0;
    Handler hdl;
    splashHandler splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //画面解像度を調べる 横の画素　÷　640

        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();

        height=  d.getHeight();
        width = d.getWidth();

        // Swapping makes height the longer side, so the math below always treats the screen as
        // portrait.
        if(height<width){
            float swap=height;
            height=width;
            width=swap;
        }

        Log.d("test", "幅:"+width+" 高さ:"+height);

        hiritu=width/640;

        Log.d("test", "比率:"+hiritu);

        // For example, a 1080x1920 screen gives a scale of 1080/640 = 1.6875, and 960 x 1.6875 =
        // 1620, so the margin is (1920 - 1620) / 2 = 150.
        yohaku=(int)(height-960*hiritu)/2;

        Log.d("test", "余白:"+yohaku);


        int rotate = wm.getDefaultDisplay().getRotation();
        Log.d("test", "回転:"+rotate+"度");

        // Rotations of 0 or 180 set tablet to 0 and the others set it to 1; the raw rotation is
        // kept in both cases.
        if(rotate==Surface.ROTATION_0||rotate==Surface.ROTATION_180){
            Global.tablet=0;
            Global.tablet_rotate=rotate;
        }else{
            Global.tablet=1;
            Global.tablet_rotate=rotate;
        }


        //余白書き込み
        XMLManager.write_xml("display", "yohaku", yohaku, this);




        View mainLayout = getLayoutInflater().inflate(R.layout.start,null);

        mainLayout.setPadding(0, Global.mOffsetY, 0, Global.mOffsetY);
        setContentView(mainLayout,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));


        //音楽load
        Assets.clear = MediaPlayer.create(this, R.raw.clear);

        //soundPoolload
        Assets.kacya=Assets.sp.load(this, R.raw.kacya, 1);
        Assets.dondon=Assets.sp.load(this, R.raw.doaakanai, 1);
        Assets.sentaku=Assets.sp.load(this, R.raw.sentaku, 1);

        //プロダクトname取得
        String PKname = getPackageName();

        Log.d("aaaaaa",""+getPackageName());

        hdl = new Handler();


        // The delayed move to MainActivity is scheduled only when the package name contains this
        // string; otherwise the splash stays open.
        if(PKname.indexOf("com.belsarex.DOOORS3")!=-1){
            //1.5秒後に移動
            splash = new splashHandler();
            hdl.postDelayed(splash, 1500);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(splash!=null){
            // Dropping the pending runnable keeps a stopped splash from opening MainActivity in
            // the background.
            hdl.removeCallbacks(splash);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(splash!=null){
            // Posting again gives a full 1.5 second wait after the user returns.
            hdl.postDelayed(splash, 1500);
        }
    }

    class splashHandler implements Runnable {
        @Override
        public void run() {


            Intent i = new Intent(getApplication(), MainActivity.class);
            //MainActivityへ移動
            startActivity(i);
            //splashActivityは閉じる
            finish();


        }
    }

    /**
     * Display size in pixels, set in onCreate with height always at least width after the swap
     * there.
     */
    float height=0,width=0;

}
