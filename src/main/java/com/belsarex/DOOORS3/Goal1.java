/*
 * The ending screen: draws through a Goal1R renderer on a GLSurfaceView, ties the end music and
 * the renderer's soundallow flag to the activity lifecycle, and turns taps into actions. Each
 * touch is mapped into a 640x960 layout using the shared Global offsets and size. It is then
 * tested against a row of five store buttons, then a share button at the top right; any other tap
 * plays a sound and is handed to the renderer. soundallow is cleared on pause and stop and set
 * again on resume.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.belsarex.Renderer.Goal1R;
import com.belsarex.framework.Soundck;

public class Goal1 extends StageBase{
	private Goal1R mRenderer;
	/**
	 * Stage number handed to Soundck.soundcheck in onCreate; this screen passes -1.
	 */
	private int stageNum = -1;
	GLSurfaceView mGLSurfaceView;
   
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setVolumeControlStream(AudioManager.STREAM_MUSIC);//本体の音量バーをつかうようにする。
		 Soundck.soundcheck(stageNum, this);
		// Initialize the game
		mRenderer = new Goal1R(this);
		// Kept in mGLSurfaceView so onPause and onResume can forward the lifecycle to its render
		// thread.
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
	 	glSurfaceView.setRenderer(mRenderer);
	 	mGLSurfaceView = glSurfaceView;
	 	setContentView(glSurfaceView);
	 	Addisplay();
	 	// Music starts at creation and is paused in onPause and onStop, then restarted in
	 	// onResume.
	 	Assets.endsound.start();
	}
	@Override
	public void onStop(){
		super.onStop();
		mRenderer.soundallow = 0;
		Assets.endsound.pause();
	}
	@Override
	public void onPause(){
		super.onPause();
		// GLSurfaceView must be told about pause so its rendering thread stops along with the
		// activity.
		mGLSurfaceView.onPause();
		mRenderer.soundallow = 0;
	   
		Assets.endsound.pause();
	}

	@Override
	protected void onResume() {
	   super.onResume();
	   mGLSurfaceView.onResume();
	   mRenderer.soundallow = 1;
	  
	   Assets.endsound.start();
	}
	
	public boolean onTouchEvent(final MotionEvent event) {
	
		// Maps the raw pixel into the 640x960 layout used by every hit test: with offset 0 and
		// mWidth 1080, x 540 gives 540/1080*640 = 320.
		float mTouchX = (event.getX() - Global.mOffsetX) / Global.mWidth * 640.0f;
		float mTouchY = (event.getY() - Global.mOffsetY) / Global.mHeight * 960.0f;
		
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:   // 初回タッチ
        		// Five store buttons of size 80 sit on one row at y 790, with x stepping by 90
        		// from 140 to 500; the chain is checked in order, so the first match wins and each
        		// plays the select sound before opening its market page.
        		if(tap_check_fn(mTouchX,mTouchY,140 ,790,80,80)){
        			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        			Uri uri = Uri.parse("market://details?id=com.example.DOOORS");
        			Intent DOOORS = new Intent(Intent.ACTION_VIEW, uri);
        			startActivity(DOOORS);
        		}else if(tap_check_fn(mTouchX,mTouchY,230 ,790,80,80)){
        			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        			Uri uri = Uri.parse("market://details?id=com.example.DOOORS2");
        			Intent pinboo = new Intent(Intent.ACTION_VIEW, uri);
        			startActivity(pinboo);
        		}else if(tap_check_fn(mTouchX,mTouchY,320 ,790,80,80)){
            		Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
            		Uri uri = Uri.parse("market://details?id=com.example.Ruins");
            		Intent Ruins = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(Ruins);
            	}else if(tap_check_fn(mTouchX,mTouchY,410 ,790,80,80)){
        			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        			Uri uri = Uri.parse("market://details?id=com.example.karaqulir");
        			Intent GAROU = new Intent(Intent.ACTION_VIEW, uri);
        			startActivity(GAROU);
        		}else if(tap_check_fn(mTouchX,mTouchY,500 ,790,80,80)){
        			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        			Uri uri = Uri.parse("market://details?id=com.example.GAROU");
        			Intent GAROU = new Intent(Intent.ACTION_VIEW, uri);
        			startActivity(GAROU);
        		}else if(tap_check_fn(mTouchX,mTouchY,590 ,50,100,100)){
        			//twiter用
        			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        			Intent intent = new Intent(Intent.ACTION_SEND);
        			final Resources res = getResources();
        			String tweetString = res.getString(R.string.tweet);
        			intent.putExtra(Intent.EXTRA_TEXT, tweetString);
        			intent.setType("text/plain");
        			 
        			// startActivity throws when no app accepts the intent, so the toast reports
        			// that instead of letting the activity crash.
        			try {
        				startActivity(intent);
        			} catch (Exception e) {
        				Toast.makeText(this, "ツイートするためのアプリがありません。", Toast.LENGTH_SHORT).show();
        			}
        		}else{
        			// A tap that hits no button plays the hanabi sound and passes the mapped point
        			// to the renderer.
        			Assets.sp.play(Assets.hanabi, 2.0f, 2.0f, 0, 0, 1.0f);
        			mRenderer.touched(mTouchX,mTouchY);
        		}

			break;		
		}
		
		// Only ACTION_DOWN is acted on; every other action falls through unchanged.
		return false;
	}

}
