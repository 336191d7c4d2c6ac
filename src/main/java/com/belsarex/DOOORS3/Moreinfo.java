/*
 * Info screen with four stacked buttons drawn by MoreinfoR, whose store_btn, website_btn,
 * facebook_btn and done_btn flags hold the pressed state. ACTION_DOWN marks the band under the
 * finger, ACTION_MOVE makes only the band under the finger pressed, and ACTION_UP fires a button's
 * action only if the finger is still inside that band and its flag is set. Store, website and
 * social buttons open a web page and leave this screen open; done returns to MainActivity and
 * finishes this one.
 */
package com.belsarex.DOOORS3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import com.belsarex.Renderer.MoreinfoR;

public class Moreinfo extends StageBase {
	private MoreinfoR mRenderer;
	GLSurfaceView mGLSurfaceView;
	Context moreinfo = this;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on creation; touches here are only mapped when Global.loading is 0, so until other
		// code clears it every touch stays at (0,0).
		Global.loading = 1;
			 
		// Initialize the game
		mRenderer = new MoreinfoR(this);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
	 	glSurfaceView.setRenderer(mRenderer);
	 	mGLSurfaceView = glSurfaceView;
	 	setContentView(glSurfaceView);
	 	Addisplay();
	}
	
@Override
	public void onPause(){
		super.onPause();
		mGLSurfaceView.onPause();
			    
	}
	@Override
	protected void onResume(){
		super.onResume();
		mGLSurfaceView.onResume();
	}
	public boolean onTouchEvent(final MotionEvent event) {
		float mTouchX = 0;
		float mTouchY = 0;
		// With loading nonzero, y stays 0, which is outside all four bands, so no button can be
		// pressed.
		if(Global.loading == 0){//ロード画面中でないとする。
			mTouchX = (event.getX() - Global.mOffsetX) / Global.mWidth * 640.0f;
	 	 	mTouchY = (event.getY() - Global.mOffsetY) / Global.mHeight * 960.0f;
		}
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:   // 初回タッチ
        	
                // Bands are 80 high with 10-unit gaps and strict bounds: y 575 lies between store
                // and website and marks nothing.
                if(mTouchY > 490 && mTouchY < 570 ){//store
                	mRenderer.store_btn = 1;
                }
                if(mTouchY > 580 && mTouchY < 660 ){//website
                	mRenderer.website_btn = 1;
                }
                if(mTouchY > 670 && mTouchY < 750 ){
                	mRenderer.facebook_btn = 1;
                }
                if(mTouchY > 760 && mTouchY < 840 ){//done
                	mRenderer.done_btn = 1;
                }
                break;
                
        case MotionEvent.ACTION_UP:
                // Press-then-release on the same band is required: sliding off a button onto a gap
                // keeps its flag, but the y check here then fails, so nothing opens.
                if(mTouchY > 490 && mTouchY < 570 && mRenderer.store_btn == 1){//ブラウザから開きます
                	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                	
                	
    			 Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=ExampleStudio"); 
						Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
						startActivity(intent); 
                			
                }
                if(mTouchY > 580 && mTouchY < 660 && mRenderer.website_btn == 1){//website
                	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                	Uri uri = Uri.parse("http://www.studio.example/"); 
     				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
     				startActivity(intent); 
                }
                if(mTouchY > 670 && mTouchY < 750 && mRenderer.facebook_btn == 1){
                	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                	Uri uri = Uri.parse("https://www.facebook.com/examplestudio"); 
					Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
					startActivity(intent); 
                }
                // Done starts MainActivity, finishes this screen and returns true immediately,
                // skipping the flag reset.
                if(mTouchY > 760 && mTouchY < 840 && mRenderer.done_btn == 1){//done
                	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                	Intent MainActivity = new Intent(getApplication(),MainActivity.class);
					startActivity(MainActivity);
					finish();
					return true;
                }else{//すべて0
                	mRenderer.store_btn = 0;
                	mRenderer.website_btn = 0;
                	mRenderer.facebook_btn = 0;
                	mRenderer.done_btn = 0;
                }
				break;		
	        case MotionEvent.ACTION_MOVE:
	        	// Each band that contains y sets its own flag and clears the other three; in a gap
	        	// none match and the flags keep their previous values.
	        	if(mTouchY > 490 && mTouchY < 570 ){//store
                	mRenderer.store_btn = 1;
                	mRenderer.website_btn = 0;
                	mRenderer.facebook_btn = 0;
                	mRenderer.done_btn = 0;
                }
                if(mTouchY > 580 && mTouchY < 660 ){//website
                	mRenderer.store_btn = 0;
                	mRenderer.website_btn = 1;
                	mRenderer.facebook_btn = 0;
                	mRenderer.done_btn = 0;
                }
                if(mTouchY > 670 && mTouchY < 750 ){
                	mRenderer.store_btn = 0;
                	mRenderer.website_btn = 0;
                	mRenderer.facebook_btn = 1;
                	mRenderer.done_btn = 0;
                }
                if(mTouchY > 760 && mTouchY < 840 ){//done
                	mRenderer.store_btn = 0;
                	mRenderer.website_btn = 0;
                	mRenderer.facebook_btn = 0;
                	mRenderer.done_btn = 1;
                }
				break;	
	      
			}
		return false;
	}
	
}
