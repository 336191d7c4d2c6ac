/*
 * Title screen: shows a MyRenderer GLSurfaceView, overlays an inflated layout holding a banner ad,
 * and, when a network is connected, adds a small WebView strip whose link clicks open outside the
 * app. It records a screen view through the shared tracker on each start. Touches are mapped into
 * the 640x960 layout and split into three 90-unit-high horizontal bands that each start another
 * activity and finish this one. Global.mainActivity is set first so other code can reach this
 * instance.
 */
package com.belsarex.DOOORS3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belsarex.Renderer.MyRenderer;
import com.belsarex.framework.XMLManager;

public class MainActivity extends Activity{
	 private MyRenderer mRenderer;
	 GLSurfaceView mGLSurfaceView;
	 /**
	  * Filled in onCreate; only its density is used, to size the WebView strip.
	  */
	 private DisplayMetrics mMetrics=null;
	 private float mDensity=1.0f;
	 /**
	  * Stays null when no network is connected at creation, since the WebView is only built in
	  * that case.
	  */
	 private WebView mWebView = null;
	 Tracker mTracker;//解析用
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.mainActivity = this;
        Thread mainthread = new Thread();
        mainthread.start();
        
        mMetrics = new DisplayMetrics();
        ((WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE))
             .getDefaultDisplay().getMetrics(mMetrics);
        
        mDensity = mMetrics.density;
        
        //no title(ステータスバー内)
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Requests a window with no title bar; the fullscreen flag above also hides the status
		// bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);//本体の音量バーをつかうようにする。
		
		 
		
		// Initialize the game
		mRenderer = new MyRenderer(this);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
	 	glSurfaceView.setRenderer(mRenderer);
	 	mGLSurfaceView = glSurfaceView;
	 	setContentView(glSurfaceView);
	 	
	 	// Layout added on top of the GL view, filling the screen; its bottom padding comes from
	 	// XMLManager's display/yohaku value.
	 	View view = getLayoutInflater().inflate(R.layout.main, null);
		addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		view.setPadding(0, 0, 0, XMLManager.read_xml("display","yohaku",this));
	 	
	 	
	 	// The banner goes into ad_layout from the inflated main layout, so that view must already
	 	// be added for findViewById to find it.
	 	LinearLayout layout = (LinearLayout)findViewById(R.id.ad_layout);
	 	AdView adView = new AdView(this);//アドビュー生成
	 	adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");//adunit_idをセット
	 	adView.setAdSize(AdSize.SMART_BANNER);//SMART_BANNERサイズをセット.  
	 	layout.addView(adView);//layoutにaddviewする。
	 	AdRequest request = new AdRequest.Builder()
 	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) //Emulator
 	    .build();
	 	adView.loadAd(request);//AdRequestをloadadする。
	 	    	    
	 	// Cast requires the manifest to run AnalyticsApplication as the application class,
	 	// otherwise this throws ClassCastException.
	 	AnalyticsApplication application = (AnalyticsApplication)getApplication();
	 	mTracker = application.getDefaultTracker();
	 	
	 	
        ConnectivityManager cm = (ConnectivityManager)getSystemService(MainActivity.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so both checks are
        // needed before building the WebView.
        if(nInfo != null && nInfo.isConnected()){//ネットワークに接続している場合
        	mWebView = new WebView(getApplicationContext());
        	mWebView.clearCache(true);
        	mWebView.getSettings().setJavaScriptEnabled(true);
        	mWebView.loadUrl("http://news.example/dooors_head/");
        
        	mWebView.setWebViewClient(new WebViewClient(){
        		@Override
        		public boolean shouldOverrideUrlLoading(WebView view, String url){
        			boolean returnVal = false;
        			if(url!=null){
        				Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        				Uri uri = Uri.parse(url);  
     					Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
     					intent.addCategory(Intent.CATEGORY_BROWSABLE);
     					intent.setComponent(null);
     					intent.setSelector(null);
     					startActivity(intent); 
     					returnVal = true;
        			}
        			return returnVal;
        		}
        	});
        
        	mWebView.setHorizontalScrollBarEnabled(false);
        	mWebView.setVerticalScrollBarEnabled(true);
        	mWebView.setVerticalScrollbarOverlay(true);
        	mWebView.setBackgroundColor(Color.TRANSPARENT);
        	// Strip height is 50 density-independent pixels: at density 2.0 it is 100 px tall.
        	addContentView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(50*mDensity)));
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);//本体の音量バーをつかうようにする。
       
    }
    
    protected void onStart()
    {
        super.onStart();
        //Set screen name.
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
 
    public void onPause(){
		super.onPause();
		// Forwards pause and resume to the GLSurfaceView so its render thread follows the
		// activity.
		mGLSurfaceView.onPause();
	}

    @Override
    protected void onResume(){
		super.onResume();
		mGLSurfaceView.onResume();
	}
 
    
	public void onDestroy(){
		super.onDestroy();
	}
	
	 public boolean onTouchEvent(final MotionEvent event) {
		 float mTouchX = 0;
		 float mTouchY = 0;
		 // While Global.loading is nonzero the point stays (0,0), which lies in no band, so a tap
		 // does nothing.
		 if(Global.loading == 0){//ロード画面中でないとする。
			 mTouchX = (event.getX() - Global.mOffsetX) / Global.mWidth * 640.0f;
			 mTouchY = (event.getY() - Global.mOffsetY) / Global.mHeight * 960.0f;
		 }
			
			switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:   // 初回タッチ
	        		// Bands are (595,685], (685,775] and (775,865]: y 700 falls in the second and
	        		// opens loadgame; each branch also tells the renderer which item was touched.
	        		if(mTouchY > 595 && mTouchY <= 685 ){//1stage
	                	mRenderer.touched(1);
	                	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
	                	Intent Stage1 = new Intent(getApplication(), Stage01.class);
	        			startActivity(Stage1);
	        			finish();
	        		}else if(mTouchY > 685 && mTouchY <= 775){//load
	        			mRenderer.touched(2);
	        			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
	            		Intent loadgame = new Intent(getApplication(),loadgame.class);
	    				startActivity(loadgame);
	    				finish();
	    				
	        		}else if(mTouchY > 775 && mTouchY <= 865){//More info
	        			mRenderer.touched(3);
	        			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
	            		Intent moreinfo = new Intent(getApplication(),Moreinfo.class);
	    				startActivity(moreinfo);
	    				finish();
	        		}
				break;		
	        case MotionEvent.ACTION_MOVE:
	        	break;
	        // A cancelled gesture, such as from an incoming call, still tells the renderer item 3.
	        case MotionEvent.ACTION_CANCEL: //着信など
        		mRenderer.touched(3);
				break;	
	        case MotionEvent.ACTION_OUTSIDE: 
	        		
				break;	
	   
			}
			return false;
	}
}
