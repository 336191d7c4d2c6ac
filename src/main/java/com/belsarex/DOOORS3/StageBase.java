/*
 * Shared base activity for stages. onCreate sets up a full-screen window, the analytics tracker
 * and an empty item selection, and subclasses then call Addisplay and Analytics after installing
 * their own content view. It also holds the inventory helpers the stages' touch handlers use,
 * which keep item states and the current selection in XML storage under the "item" group, plus a
 * rectangle hit test in layout coordinates. The ad view's lifecycle follows the activity's, and
 * the back key returns to MainActivity only when Global.loading is 0.
 */
package com.belsarex.DOOORS3;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belsarex.framework.XMLManager;

public class StageBase extends Activity{
	Tracker mTracker;
	AdView adView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Global.loading starts at 1 here, and while it stays 1, dispatchKeyEvent swallows back
		// presses without leaving.
		Global.stage = this;
        Global.loading = 1;
    	Thread gamethread = new Thread();
	    gamethread.start();
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // requestWindowFeature must run before any content view is set. This holds because
	    // subclasses call setContentView after super.onCreate.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
    	// Every stage starts with no item selected.
    	XMLManager.write_xml("item", "selectitem",0, this);
	}
	public void Addisplay(){
		//黒枠追加
        LayoutInflater inflater = getLayoutInflater();
        // The inflated main layout is laid over the subclass content and must be added before
        // findViewById below, since ad_layout comes from it. Its bottom padding is the stored
        // display/yohaku value.
        View contentView = inflater.inflate(R.layout.main, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT ,LinearLayout.LayoutParams.FILL_PARENT); 
        this.addContentView(contentView,params);
        contentView.setPadding(0, 0, 0, XMLManager.read_xml("display","yohaku",this));

		//広告表示
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		adView.setAdSize(AdSize.SMART_BANNER);
		layout.addView(adView);
		// Requests from the emulator are marked as test requests.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);}
	public void Analytics(int stagenum){
		// Sends a stage event whose action is the stage number as text, for example "60".
		mTracker.send(new HitBuilders.EventBuilder().setCategory("stage").setAction("" + stagenum).build());
		};
	
	@Override
	protected void onStart() {
	    super.onStart();
        // The screen name is the concrete class name, such as Stage60, so every subclass reports
        // separately.
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
    public void onPause(){
   	// lifecycle
    	if (adView != null) adView.pause();
    	super.onPause();
    }

	@Override
    protected void onResume(){
    	super.onResume();
    	if (adView != null) adView.resume();
    }

	@Override
    public void onStop(){
		super.onStop(); 
	    }


	@Override
    public void onDestroy(){
		if (adView != null) adView.destroy();
		super.onDestroy();
	    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
		}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//戻るボタンの制御
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the key press is acted on. It is consumed whether or not loading has finished,
			// so a back press during loading does nothing.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(Global.loading == 0){
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					Intent MainActivity = new Intent(getApplication(),MainActivity.class);
			    	startActivity(MainActivity);
					finish();
				}
				return true;
			}
			}
			return super.dispatchKeyEvent(event);}
	/**
	 * x1 and x2 give the left and right edges of the inventory slot for each item number; item 12
	 * spans x 26 to 126 within the bar at y 740 to 850. Only items in state 1 react. Tapping the
	 * selected item clears the selection, and tapping any other selects it. The caller's
	 * selectitem is returned unchanged, and the new choice lives only in storage.
	 */
	public int selectitem(float x,float y,int num,int item_chek,int selectitem){
        float [] x1 ={0,26,148,270,392,514,26,26,26,26,270,270,26,148,270,392,270,270};
        float [] x2 ={0,126,248,370,492,614,126,126,126,126,370,370,126,248,370,492,370,370};
		
        //アイテムチェック
		if(item_chek == 1){
			if(y>=740 && y<=850){
				if(x>=x1[num] && x<=x2[num]){
					if(selectitem == num){
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						XMLManager.write_xml("item", "selectitem",0, this);
					}
					else{
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						XMLManager.write_xml("item", "selectitem",num, this);
					}
				}	
			}	
		}
		return selectitem;
	}
	/**
	 * Marks an item with state 2 and clears the selection, so a consumed item no longer passes the
	 * state-1 check in selectitem.
	 */
	public int item_end(int items){
		XMLManager.write_xml("item", "item"+items,2, this);
		XMLManager.write_xml("item", "selectitem",0, this);
		return 0;
	}
	public int item_get_fn(int item_num){
		Assets.sp.play(Assets.itemget, 1.0f, 1.0f, 0, 0, 1.0f);
		XMLManager.write_xml("item", "item"+item_num,1, this);
		return 1;
		}
	/**
	 * Rectangle given by its centre and size, with edges excluded. For example, (50,416,100,100)
	 * accepts x strictly between 0 and 100 and y strictly between 366 and 466.
	 */
	public boolean tap_check_fn(float x,float y,float tap_x,float tap_y,float tap_width,float tap_height){
		if(x > (tap_x - tap_width/2) && x < (tap_x + tap_width/2)){
			if(y > (tap_y - tap_height/2) && y < (tap_y + tap_height/2)){
				return true;
			}
		}
		return false;
	}

}
