/*
 * Draws a stage screen of three slimes with OpenGL ES 1.0 through the GLSurfaceView renderer
 * callbacks. onSurfaceChanged fits a centred 2:3 viewport into Global and loads the textures.
 * onDrawFrame sets a 640x960 projection with y growing downward and calls renderMain. renderMain
 * rereads item values from XMLManager, moves any slime whose slimestate entry is 1 and fades its
 * shadow, then paints the door, the slimes and the item bar. The public fields are read on every
 * frame, so writes to them take effect on the next draw.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage14R implements GLSurfaceView.Renderer {
	
	private Context context;
	private FPSClass fps;
	
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int mCopyrightTexture;
	private int itemALLTexture;
	
	public int loaded=0;
	
	public int opendoor=0;
	public int selectitem = 0;
	public int item4 = 1;
	public int item2 = 1;
	
	public int stage_state = 0;
	
	public double dx = 0;
	
	/**
	 * These are y centres in drawing space. Index 0 is the large slime, index 1 the small one at x
	 * 320, and index 2 the small one at x 436.
	 */
	public float[] slimeposition = {540,448,596};	//slimeの高さ設定
	/**
	 * Only the value 1 changes anything, and it makes the slime rise on each frame.
	 */
	public int[] slimestate = {0,0,0};			//1:flying
	/**
	 * Entries 0 and 2 set the opacity of the two shadows that are drawn.
	 */
	public float[] slime_shadow_alpha = {1,1,1};

    public Stage14R(Context context) {
    	this.context = context;
    	
    	fps = new FPSClass(10);
    }
	
	public void renderMain(GL10 gl){
		
		selectitem = XMLManager.read_xml("item", "selectitem", context);
		item2 = XMLManager.read_xml("item", "item2", context);
		item4 = XMLManager.read_xml("item", "item4", context);
		
		// A flying slime rises a fixed 30 units per frame, whatever the measured frame rate. Slime
		// 0 starts at 540, is at -90 after 21 frames and is clamped to -100 on frame 22.
		for( int i=0;i<3;i++ ){
			if( slimestate[i]==1 ){
				slimeposition[i] -= 30;
				if( slimeposition[i]<-100 ){
					slimeposition[i] = -100;
					// The shadow fades only while the slime is held at the clamp. Starting from 1,
					// it reaches about 0 after five such frames.
					slime_shadow_alpha[i]-=0.2;
				}
			}
		}
		
		fps.calcFPS();
		
		gl.glEnable(GL10.GL_BLEND);
		// The stage art uses unscaled source colour. The item bar below switches to GL_SRC_ALPHA.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//背景( stage bg ）
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture,
				0,0, 0.15625f, 0.41015625f, 1,1,1,1);
		// The closed door is drawn before the full-screen wall layer, which covers it. The open
		// door is drawn after that layer.
		if( opendoor==0 ){
			GraphicUtil.drawTexture(gl, 320, 427, 140, 280, mainTexture,
					0, 0.24414062f, 0.13671875f, 0.546875f, 1,1,1,1);
		}
		
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture,
				0.16113281f,0, 0.625f, 0.703125f, 1,1,1,1);
		if( opendoor==1 ){
			GraphicUtil.drawTexture(gl, 228, 437, 80, 320, mainTexture,
					0.14160156f, 0.24414062f, 0.078125f, 0.625f, 1,1,1,1);
		}
		
		//以下はmainTexture内
		GraphicUtil.drawTexture(gl, 320, 60, 640, 120, mainTexture,
				0,0, 0.625f, 0.234375f, 1,1,1,1);
		
		GraphicUtil.drawTexture(gl, 320, 210, 120, 140, mainTexture,
				0.22460938f, 0.24414062f, 0.1171875f, 0.2734375f, 1,1,1,1);
		
		GraphicUtil.drawTexture(gl, 320, slimeposition[0], 240, 160, mainTexture,
				0.22460938f, 0.52734375f, 0.234375f, 0.3125f, 1,1,1,1);
		// The shadow keeps a fixed y while the slime above it moves. Only its alpha changes.
		GraphicUtil.drawTexture_alpha(gl, 320, 605, 220, 60, mainTexture,
				0.22460938f, 0.8496094f, 0.21484375f, 0.1171875f, slime_shadow_alpha[0]);
		
		GraphicUtil.drawTexture(gl, 320, slimeposition[1], 120, 80, mainTexture,
				0, 0.80078125f, 0.1171875f, 0.15625f, 1,1,1,1);
		GraphicUtil.drawTexture(gl, 320+116, slimeposition[2], 120, 80, mainTexture,
				0, 0.80078125f, 0.1171875f, 0.15625f, 1,1,1,1);
		GraphicUtil.drawTexture_alpha(gl, 320+116, 628, 120, 40, mainTexture,
				0.44433594f, 0.8496094f, 0.1171875f, 0.078125f, slime_shadow_alpha[2]);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture,
				0,0, 0.625f, 0.9375f, 1,1,1,1);
		
		// Slots 1 and 3 get the fixed value 2, and slots 2 and 4 get the values read from XML.
		GraphicUtil.item_display(1,2,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(2,item2,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(3,2,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(4,item4,selectitem,itemALLTexture,gl);

		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture,
				0,0, 0.6640625f, 0.5625f, 1,1,1,1);
		gl.glDisable(GL10.GL_BLEND);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glViewport( Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear( GL10.GL_COLOR_BUFFER_BIT );
		
		renderMain(gl);
		// loaded becomes 1, and Global.loading is cleared, on every completed frame.
		loaded = 1;
		Global.loading = 0;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int w = 0;
		int h = 0;
		// grow a 2:3 viewport while the next step still fits the surface
		for (w=0, h=0; w+2 <= width && h+3 <= height; w+=2, h+=3) {
		}
		Global.mWidth = w;
		Global.mHeight = h;
		// Half of the spare width and height goes on each side, which centres the viewport.
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;
		Global.gl = gl;
		
		loadTextures(gl);
	}
	
	private void loadTextures(GL10 gl) {
    	Resources res = context.getResources();
    	// On the first call all handles are 0, which glDeleteTextures ignores. Later surface
    	// changes free the old textures before reloading.
    	gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);

    	mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg2);
    	//ステージ14素材
    	mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage14); 
    	itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
    	itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
    	mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);	//copyright
	}
	
    @Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
	}

}
