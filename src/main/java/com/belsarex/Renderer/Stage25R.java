package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.ParticleSystem_water;
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage25R implements GLSurfaceView.Renderer{
	private Context Stage25;
	
	/**
	 * Becomes 1 at the end of each frame. Nothing here resets it, so it marks that at least one
	 * frame has been drawn.
	 */
	public int loaded = 0;
	public int opendoor = 0;
	/**
	 * selectitem and item2 to item7 are overwritten from XMLManager at the start of every
	 * renderMain call, so these initial values only apply before the first frame.
	 */
	public int selectitem =0;
	public int item2 = 1;
	public int item4 = 1;
	public int item5 = 1;
	public int item7 = 0;
	
	private int mainTexture;
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mParticleTexture;
	private int mCopyrightTexture;
	
	private FPSClass fps;
	Random rand = Global.rand;
	
	private ParticleSystem_water mParticleSystem;
	
	public int box_state = 0;
	/**
	 * Vertical centre of the SAKU layer in the 640x960 logical space, where larger y is lower on
	 * screen.
	 */
	public float saku_pos_Y = 360;
	public int saku_state = 0;
	public int water_state = 0;
	public int sen_state = 0;
	
	public Stage25R(Context context){
		Stage25 = context;
		fps = new FPSClass(10);
		mParticleSystem = new ParticleSystem_water(600,30);
	}
	
	public void renderMain(GL10 gl){
        // Each frame reads all five values again, so the item bar shows the stored state as it is
        // on this frame.
        selectitem = XMLManager.read_xml("item", "selectitem", Stage25);
		
        item2 = XMLManager.read_xml("item", "item2", Stage25);
        item4 = XMLManager.read_xml("item", "item4", Stage25);
        item5 = XMLManager.read_xml("item", "item5", Stage25);
        item7 = XMLManager.read_xml("item", "item7", Stage25);
        
        // While saku_state is 0, SAKU moves down 0.8 per frame and is clamped at 360. From y 300
        // it takes 75 frames to settle. Any value above 360 snaps straight to 360.
        if(saku_state == 0){
        	saku_pos_Y +=0.8f;
        	if(saku_pos_Y > 360){
        		saku_pos_Y = 360;
        	}
        }
		
        gl.glEnable(GL10.GL_BLEND);
        
        // GL_ONE as the source factor adds the source colour without scaling it by its own alpha.
        // The particles and everything after them switch to GL_SRC_ALPHA.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320.0f, 360.0f, 160, 420,
               mBgTexture, 645.0f / 1024.0f, 0.0f, 40.0f / 256.0f, 105.0f / 256.0f,
               1.0f, 1.0f, 1.0f, 1.0f);
        //Stage BG
        
        if(opendoor ==0 ){
	        // The closed door is drawn before the full-screen stage background, so that background
	        // is composited over it. The open door is drawn after the background.
	        GraphicUtil.drawTexture(gl, 320.0f,  428.0f, 140, 280,
	        		mainTexture, 310.0f / 1024.0f, 725.0f / 1024.0f, 35.0f / 256.0f, 70.0f / 256.0f,
	        		1.0f, 1.0f, 1.0f, 1.0f);
        }
        
        
        GraphicUtil.drawTexture(gl, 320.0f, 360.0f, 640.0f, 720.0f,
                mBgTexture, 0.0f, 0.0f, 640.0f / 1024.0f, 720.0f / 1024.0f,
                1.0f, 1.0f, 1.0f, 1.0f);
        //Stage BG
        
        
		GraphicUtil.drawTexture(gl, 120, 256, 120, 120,
				mainTexture, 0 / 512.0f, 725.0f / 1024.0f, 30.0f / 256.0f, 30.0f / 256.0f,
				1.0f, 1.0f, 1.0f, 1.0f);
        //BOX_L
		
        GraphicUtil.drawTexture(gl, 320, 256, 120, 120,
            	mainTexture, 0.0f,725.0f / 1024.0f,  30.0f / 256.0f, 30.0f / 256.0f,
            	1.0f, 1.0f, 1.0f, 1.0f);
        //BOX_M
        
        GraphicUtil.drawTexture(gl, 520, 256, 120, 120,
            	mainTexture, 0.0f,725.0f / 1024.0f,  30.0f / 256.0f, 30.0f / 256.0f,
            	1.0f, 1.0f, 1.0f, 1.0f);
        //BOX_R
        
        if(item7 == 2 && sen_state == 1){
        	// sen_state picks a box to redraw with the alternate sprite at v = 850/1024, but only
        	// while item7 is 2. A sen_state outside 1 to 3 leaves all three boxes plain.
        	GraphicUtil.drawTexture(gl, 120, 256, 120, 120,
			mainTexture, 0 / 512.0f, 850.0f / 1024.0f, 30.0f / 256.0f, 30.0f / 256.0f,
			1.0f, 1.0f, 1.0f, 1.0f);
        	//BOX_L
        }else if(item7 == 2 && sen_state == 2){
        	GraphicUtil.drawTexture(gl, 320, 256, 120, 120,
        	mainTexture, 0,850.0f / 1024.0f,  30.0f / 256.0f, 30.0f / 256.0f,
        	1.0f, 1.0f, 1.0f, 1.0f);
        	//BOX_M
        }
        
        if(item7 == 2 && sen_state == 3){
        	GraphicUtil.drawTexture(gl, 520, 256, 120, 120,
        	mainTexture, 0,850.0f / 1024.0f,  30.0f / 256.0f, 30.0f / 256.0f,
        	1.0f, 1.0f, 1.0f, 1.0f);
        	//BOX_R
        }
        

        
		GraphicUtil.drawTexture(gl, 130, 530, 180, 120,
				mainTexture, 62.5f / 512.0f,725.0f / 1024.0f, 90.0f / 512.0f, 30.0f / 256.0f,
				1.0f, 1.0f, 1.0f, 1.0f);
        //SEN_L
        
        if(box_state ==1){    	
    		// box_state 1 replaces SEN_R with a stone panel, and the stone itself is drawn only
    		// while item7 is 0. Any other box_state draws SEN_R.
    		GraphicUtil.drawTexture(gl, 530, 540, 220, 120,
    				mainTexture, 645.0f / 1024.0f,0.0f, 110.0f / 512.0f, 30.0f / 256.0f,
    				1.0f, 1.0f, 1.0f, 1.0f);
    		//brackgroundishi
    		
    		if(item7 == 0){
	    		GraphicUtil.drawTexture(gl, 530, 550, 120, 120,
	    				mainTexture, 435.0f / 512.0f,0.0f, 60.0f / 512.0f, 60.0f / 512.0f,
	    				1.0f, 1.0f, 1.0f, 1.0f);
	    		//ISHI
    		}
        	
        }else{
        	GraphicUtil.drawTexture(gl, 510, 530, 180, 120,
                	mainTexture, 62.5f / 512.0f,850.0f / 1024.0f, 90.0f / 512.0f, 30.0f / 256.0f,
                	1.0f, 1.0f, 1.0f, 1.0f);
            //SEN_R
        }
        
        
		if(opendoor == 1 ){
			GraphicUtil.drawTexture(gl, 228.0f, 436.0f, 80, 320,
		        	mainTexture, 645.0f / 1024.0f, 62.5f / 512.0f, 80.0f / 1024.0f,  320.0f / 1024.0f,
		        	1.0f, 1.0f, 1.0f, 1.0f);
		}
        //DOOR----
        
        
	    
		for (int i = 0; i < 9; i++) {
		    {
			    // Nine particles are added per frame, with horizontal speed in [-2, 2) and no
			    // vertical speed. water_state 0 spawns them within ±2.5 of x 320, and any other
			    // value within ±2.5 of x 520. y is always within ±1.5 of 252.
			    float vx = (rand.nextFloat() - 0.5f) * 4.0f;
			    float vy = 0.0f;
			    
			    float x2;
			    if(water_state == 0) {
			    	x2 = 320.0f + (rand.nextFloat() - 0.5f) * 5.0f;
			    } else {
			    	x2 = 520.0f + (rand.nextFloat() - 0.5f) * 5.0f;
			    }
			    
			    
			    float y2 = 252.0f + (rand.nextFloat() - 0.5f) * 3.0f;
			    float size = 5.0f;
			    mParticleSystem.add(x2, y2, size, vx, vy);
			    }
		    }
		
		// The update runs after this frame's spawns and before drawing. The blend then scales
		// particle colour by its alpha.
		mParticleSystem.update();
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem.draw(gl, mParticleTexture);
		

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
        // SAKU is a full 640x720 layer drawn after the particles, so it covers them wherever it is
        // opaque. Its height on screen follows saku_pos_Y.
        GraphicUtil.drawTexture(gl, 320.0f, saku_pos_Y, 640.0f, 720.0f,
        		mainTexture, 0.0f, 0.0f, 640.0f / 1024.0f, 720.0f / 1024.0f,
                1.0f, 1.0f, 1.0f, 1.0f);
        //SAKU
        
        
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        
       
        
		///////////////////////////////////////////////////////////////////////////////////
		GraphicUtil.drawTexture(gl, 320.0f, 840.0f, 640.0f, 240.0f,
				itembgTexture, 0.0f, 0.0f, 0.625f,
				0.93750f, 1.0f, 1.0f, 1.0f, 1.0f);
		
		// Slots 7, 2, 4 and 5 use the stored states, while slot 3 is always drawn with state 2.
		GraphicUtil.item_display(7,item7,selectitem,itemALLTexture,gl);
		
		GraphicUtil.item_display(2,item2,selectitem,itemALLTexture,gl);
		
		GraphicUtil.item_display(3,2,selectitem,itemALLTexture,gl);
		
		GraphicUtil.item_display(4,item4,selectitem,itemALLTexture,gl);
		
		GraphicUtil.item_display(5,item5,selectitem,itemALLTexture,gl);
		
		GraphicUtil.drawTexture(gl, 320.0f, 910.0f, 340, 36,
				mCopyrightTexture, 0.0f,0.0f, 340.0f/512.0f,36.0f/64.0f,
	        	1.0f, 1.0f, 1.0f, 1.0f);
		
		
	// renderMain turns blending on at its start and off here, so every call leaves it disabled.
	gl.glDisable(GL10.GL_BLEND);
	}
	
	public void onDrawFrame(GL10 gl) {
    	// Drawing goes into the centred 2:3 rectangle chosen by onSurfaceChanged. The projection
    	// maps x 0..640 and y 960..0, so the origin is at the top left and all coordinates are in
    	// 640x960 units.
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
		// Grows the rectangle in 2x3 steps until either side would overflow. For 1080x1920 the
		// width limit stops it after 540 steps, giving 1080x1620 with offsets 0 and 150.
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
		Resources r = Stage25.getResources();
		// Textures are reloaded on every surface change, so the previous names are deleted first.
		// On the first call all six fields are still 0, and glDeleteTextures ignores 0.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, mParticleTexture}, 0);
		mBgTexture =  GraphicUtil.loadTexture(gl, r, R.drawable.stagebg3);
		mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage25);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.particle_water);
	}

	


	
}
