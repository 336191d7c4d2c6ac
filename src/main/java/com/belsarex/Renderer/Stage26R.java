/*
 * Renders a stage with a rolling, rotating ball, four switch sprites, a flickering glow and the
 * item bar. ballmove turns an input value into velocity dx, then position ballposition, then
 * rotation moon_rotate. Its step size is scaled by the frame rate that renderMain measures through
 * fps.calcFPS on every frame. renderMain reads ballposition and moon_rotate to place and spin the
 * ball, and uses sw_cnt to pick each switch's overlay. Item states are read again from XMLManager
 * every frame. onSurfaceChanged sizes a 2:3 viewport and reloads the textures.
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

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage26R implements GLSurfaceView.Renderer {
	private Context Stage26;
	
    /**
     * Size of the main texture atlas in texels. Dividing pixel offsets by these gives the 0..1
     * texture coordinates passed to GraphicUtil.
     */
    private float textureX = 1024;
    private float textureY = 1024;
    
	public int loaded = 0;
	public int opendoor = 0;
	public int selectitem =0;
	public int item2 = 1;
	public int item4 = 1;
	public int item5 = 1;
	
	private int mainTexture;
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mParticleTexture;
	private int mCopyrightTexture;
	private FPSClass fps;
	Random rand = Global.rand;
	
	/**
	 * sw_cnt holds each switch's drawn state, 0 to 3, and sw_pos holds its x centre. Both arrays
	 * are indexed by switch number 0 to 3.
	 */
	public int[] sw_cnt = {0,0,0,0};
	public int[] sw_pos = {74,178,462,566};
	
	/**
	 * dx is the ball's horizontal velocity in logical pixels per ballmove call, clamped to ±3.
	 */
	public double dx = 0;
	public double dy = 0;
	public float ballposition = 320.0f;
	private float moon_rotate = 0;
	
	public Stage26R(Context context) {
		Stage26 = context;
		fps = new FPSClass(10);
	}

	public void renderMain(GL10 gl) {
		
		selectitem = XMLManager.read_xml("item", "selectitem", Stage26);

        item2 = XMLManager.read_xml("item", "item2", Stage26);
        item4 = XMLManager.read_xml("item", "item4", Stage26);
        item5 = XMLManager.read_xml("item", "item5", Stage26);
        
        // Runs once per frame, so the FPS that ballmove reads tracks the render rate.
        fps.calcFPS();
		
        gl.glEnable(GL10.GL_BLEND);
        
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320.0f, 360.0f, 160, 420,
               mBgTexture, 645.0f / 1024.0f, 0.0f, 40.0f / 256.0f, 105.0f / 256.0f,
               1.0f, 1.0f, 1.0f, 1.0f);
        //Stage BG
        
        GraphicUtil.drawTexture_Rotate(gl, ballposition,448,200,200, 
        		mainTexture, 790.0f / textureX , 0.0f / textureY, 200.0f / textureX, 200.0f / textureY,
                1.0f, 1.0f, 1.0f, 1.0f,moon_rotate);
        //ball
        
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The stone overlay is drawn at the ball's position without rotation and with
		// GL_SRC_ALPHA. The GL_ONE blend is then restored for the frame and background.
		GraphicUtil.drawTexture(gl, ballposition,448,200,200, 
				mainTexture,790.0f / textureX , 205.0f / textureY,200.0f / textureX, 200.0f / textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //BGishi
        
        GraphicUtil.drawTexture(gl, 320.0f,  360.0f, 140, 420,
    			mainTexture, 85.0f / textureX, 285.0f / textureY, 140.0f / textureX, 420.0f / textureY,
    			1.0f, 1.0f, 1.0f, 1.0f);
        //freme
        
        if(opendoor ==0 ){
	    	// The closed door lies beneath the full-screen background drawn next. The open door is
	    	// drawn later, above the switches.
	    	GraphicUtil.drawTexture(gl, 320.0f,  428.0f, 140, 280,
	    			mainTexture, 0.0f /textureX, 0 / textureY, 140.0f / textureX, 280.0f / textureY,
	    			1.0f, 1.0f, 1.0f, 1.0f);
        }
        
        GraphicUtil.drawTexture(gl, 320.0f, 360.0f, 640.0f, 720.0f,
                mBgTexture, 0.0f, 0.0f, 640.0f / 1024.0f, 720.0f / 1024.0f,
                1.0f, 1.0f, 1.0f, 1.0f);
        //Stage BG
        
        float MAGIC_SIZE = 180.0f + (rand.nextFloat() *15.0f);
		
		// The glow is a square resized to a random 180 to 195 every frame, which makes it flicker.
		GraphicUtil.drawTexture(gl, 560,193, MAGIC_SIZE, MAGIC_SIZE,mParticleTexture, 
				0.0f, 0.0f, 1.0f, 1,1.0f, 0.4f,0.0f,1);
	    
        
       
        
        GraphicUtil.drawTexture(gl, 320.0f, 140.0f, 640.0f, 280.0f,
        		mainTexture, 145.0f  / textureX, 0.0f / textureY, 640.0f / textureX, 280.0f / textureY,
        		1.0f, 1.0f, 1.0f, 1.0f);
        //BG WALL

        //SW
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Each switch gets its base sprite and then an overlay chosen by sw_cnt. A value outside
        // 0..3 matches no case and leaves only the base.
        for(int i = 0; i<4;i++){
            GraphicUtil.drawTexture(gl, sw_pos[i], 428, 100, 120,
                	mainTexture, 210.0f / 1024.0f ,710.0f / 1024.0f, 100.0f / 1024.0f ,120.0f / 1024.0f,
                	1.0f, 1.0f, 1.0f, 1.0f);
        	switch(sw_cnt[i]){
        	case 0:
                GraphicUtil.drawTexture(gl,sw_pos[i],428,100,120,
                		mainTexture,105.0f / 1024.0f ,835.0f / 1024.0f,100.0f / 1024.0f,120.0f / 1024.0f,
                		1.0f, 1.0f, 1.0f, 1.0f);
        		break;
        	case 1:
                GraphicUtil.drawTexture(gl,sw_pos[i],428,100,120,
                		mainTexture,105.0f / 1024.0f, 710.0f / 1024.0f,100.0f / 1024.0f,120.0f / 1024.0f,
                		1.0f, 1.0f, 1.0f, 1.0f);
        		break;
        	case 2:
                GraphicUtil.drawTexture(gl,sw_pos[i],428,100,120,
                		mainTexture,0.0f / 1024.0f ,835.0f / 1024.0f,100.0f / 1024.0f,120.0f / 1024.0f,
                		1.0f, 1.0f, 1.0f, 1.0f);
        		break;
        	case 3:
                GraphicUtil.drawTexture(gl,sw_pos[i],428,100,120,
                		mainTexture,0.0f / 1024.0f ,710.0f / 1024.0f,100.0f / 1024.0f,120.0f / 1024.0f,
                		1.0f, 1.0f, 1.0f, 1.0f);
        		break;
        	}
        }
        
        if(opendoor ==1 ){
	    	GraphicUtil.drawTexture(gl, 228.0f, 436.0f, 80, 320,
	    			mainTexture, 0.0f / textureX, 285.0f / textureY, 80.0f/ textureX,  320.0f / textureY,
	    			1.0f, 1.0f, 1.0f, 1.0f);
        }
        //DOOR
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
        ///////////////////////////////////////////////////////////////////////////////////
		GraphicUtil.drawTexture(gl, 320.0f, 840.0f, 640.0f, 240.0f,
				itembgTexture, 0.0f, 0.0f, 0.625f,
				0.93750f, 1.0f, 1.0f, 1.0f, 1.0f);
		
		// Slots 7 and 3 are always drawn with state 2 here. Slots 2, 4 and 5 use the stored
		// states.
		GraphicUtil.item_display(7,2,selectitem,itemALLTexture,gl);
		
		GraphicUtil.item_display(2,item2,selectitem,itemALLTexture,gl);
		
		GraphicUtil.item_display(3,2,selectitem,itemALLTexture,gl);
		
		GraphicUtil.item_display(4,item4,selectitem,itemALLTexture,gl);
		
		GraphicUtil.item_display(5,item5,selectitem,itemALLTexture,gl);

		GraphicUtil.drawTexture(gl, 320.0f, 910.0f, 340, 36,
				mCopyrightTexture, 0.0f,0.0f, 340.0f/512.0f,36.0f/64.0f,
	        	1.0f, 1.0f, 1.0f, 1.0f);

	gl.glDisable(GL10.GL_BLEND);
	}

	public void onDrawFrame(GL10 gl) {
    	// Maps a 640x960 logical space with y growing downward onto the centred viewport.
    	gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
                Global.mHeight);
    	gl.glMatrixMode(GL10.GL_PROJECTION);
    	gl.glLoadIdentity();
    	gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);
    	gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	
		
		loaded = 1;
		Global.loading = 0;
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		int mWidth = 0, mHeight = 0;
		// Same 2x3 stepping. For 720x1280 it stops at 720x1080 with offsetY 100. For a landscape
		// 1920x1080 it gives 720x1080 with offsetX 600.
		while (mWidth + 2 <= width && mHeight + 3 <= height) {
			mWidth += 2; mHeight += 3;
		}
		Global.mWidth = mWidth;
		Global.mHeight = mHeight;
		Global.mOffsetX = (width - mWidth) / 2;
		Global.mOffsetY = (height - mHeight) / 2;

		Global.gl = gl;
		// Load images for texture
		loadTextures(gl);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}

	private void loadTextures(GL10 gl) {
		Resources r = Stage26.getResources();
		// Old texture names are freed before each reload. On the first call they are 0, which
		// glDeleteTextures ignores.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, mParticleTexture}, 0);
		mBgTexture =  GraphicUtil.loadTexture(gl, r, R.drawable.stagebg3);
		mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage26);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.particle_maru);
	}

	
	/**
	 * Pushes the ball against the sign of x with a force that grows with x squared: x > 0 lowers
	 * dx and x ≤ 0 raises it, each time by x²·hijuu. hijuu is 0.0001 scaled by 60/FPS, so it
	 * doubles at 30 FPS and per-second motion stays comparable. Example at 60 FPS with x = 5: dx
	 * changes by 0.0025 per call. Only the push direction is clamped, to ±3.
	 */
	public void ballmove(float x){
		double max_speed_x = 3.0f;
        double hijuu=0.0001;
        hijuu *= (60.0f / fps.getFPS());
        
        
		if(x > 0){
			dx += (x * x) * -hijuu;
			if(dx < (-1)*(max_speed_x)){
				dx = (-1)* (max_speed_x);
			}
		}else{
			dx += (x * x) * hijuu;
			if(dx > (max_speed_x)){ 
				dx = (max_speed_x);
			}
		}
		
		// Reaching either end of the 180..460 range pins the ball there and zeroes dx, so it does
		// not keep pressing against the end.
		ballposition += dx;
		if(ballposition < 180.0f){
			ballposition = 180.0f;
			dx = 0;
		}
		if(ballposition > 460.0f){
			ballposition = 460.0f;
			dx = 0;
		}
		
		// moon_rotate is (ballposition − 320)·360/502 degrees, which is 0 at the centre. At the
		// right limit of 460 it is 140·360/502, about 100.4.
		float prev = 320.0f - ballposition;
		moon_rotate = ((-prev * 360.0f) / 502.0f);
	}
	
}
