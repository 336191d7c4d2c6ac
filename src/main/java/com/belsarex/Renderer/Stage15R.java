package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.ParticleSystem_fire2;
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage15R implements GLSurfaceView.Renderer{
	private Context Stage15;

	private int mCopyrightTexture;
	private int mBgTexture;
	private int mainTexture;
	private int tobira_ue;
	private int mParticleTexture;
	private ParticleSystem_fire2 mParticleSystem;
	public int loaded=0;
	public int opendoor=0;
	public int selectitem=0;
	public int item4=1;
	public int item2=1;
	/**
	 * One flag per switch: index 0 is the left switch at x 126 and index 1 the right at x 514.
	 * Setting a flag to 1 starts a glow fade, and renderMain clears the flag back to 0 when the
	 * fade ends.
	 */
	public int[] tapswitchstate={0,0};
	/**
	 * Alpha of each switch's glow overlay; it is reset to 1.0 when a fade ends, so the next tap
	 * starts fully opaque.
	 */
	public float[] sw_alpha={1.0f,1.0f};
	public int lock_state=0;
	private int itembgTexture;
	private int itemALLTexture;
	/**
	 * X centres of the seven signal lamps, 40 units apart; renderMain lights the first signal_cnt
	 * of them.
	 */
	private float[] signal_pos={200.0f,240.0f,280.0f,320.0f,360.0f,400.0f,440.0f};
	public int signal_cnt=0;
	
	public int fire_state=0;
	public int fire_vectol=0;
	/**
	 * Horizontal drift of the fire, kept in [-1, 1]. renderMain moves it 0.1 per frame toward +1
	 * while fire_vectol is 1 and toward -1 otherwise, so a full swing takes 20 frames.
	 */
	public float fire_vec_num=-1.0f;
	
	Random rand=Global.rand;
	
	public Stage15R(Context c){
        Stage15 = c;

        mParticleSystem = new ParticleSystem_fire2(300 , 70);
        
    }
	
	public void renderMain(GL10 gl) {
		float pRate;

    	// Item state is read from XML on every frame, so values saved elsewhere appear on the next
    	// frame.
    	selectitem=XMLManager.read_xml("item", "selectitem", Stage15);
    	item4=XMLManager.read_xml("item", "item4", Stage15);
    	item2=XMLManager.read_xml("item", "item2", Stage15);
    	
    	if(fire_vectol==1){
    		fire_vec_num+=0.1f;
    		if(fire_vec_num>1.0f){
    			fire_vec_num=1.0f;
    		}
    	}else{
    		fire_vec_num-=0.1f;
    		if(fire_vec_num<-1.0f){
    			fire_vec_num=-1.0f;
    		}
    	}
    		
    	
    	gl.glEnable(GL10.GL_BLEND);  
	    gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
	    
	    // Each frame removes 0.05 alpha; from 1.0 it drops below zero after about 21 frames, then
	    // the flag clears and alpha is restored.
	    if(tapswitchstate[0]==1){
	    	sw_alpha[0]-=0.05f;
			if(sw_alpha[0]<0.0f){
				sw_alpha[0]=1.0f;
				tapswitchstate[0]=0;
			}
	    }
	    
	    if(tapswitchstate[1]==1){
	    	sw_alpha[1]-=0.05f;
			if(sw_alpha[1]<0.0f){
				sw_alpha[1]=1.0f;
				tapswitchstate[1]=0;
			}
	    }
	    
	    
	    // While fire_state is 0, two particles per frame are added near (320, 620), within ±5
	    // units. moveX spans fire_vec_num to three times fire_vec_num, for example [1, 3) at drift
	    // 1 and (-3, -1] at drift -1. moveY lies in (-3, -1], so the flames rise on the y-down
	    // canvas.
	    if(fire_state==0){
			pRate = 2;
			for (int i = 0; i < (int)(1 * pRate); i++) {
				float moveX=0;
				float moveY=0;
				if(fire_vectol==1){
					moveX=+fire_vec_num+(rand.nextFloat()*fire_vec_num*2);
					moveY=-1.0f+(rand.nextFloat()*-1f*2);
				}else{
					moveX=+fire_vec_num+(rand.nextFloat()*fire_vec_num*2);
					moveY=-1.0f+(rand.nextFloat()*-1f*2);
				}
				float positionX = 320+(rand.nextFloat()-0.5f)*10;
				float positionY = 620+(rand.nextFloat()-0.5f)*10;
				float size = 40 + rand.nextFloat() * 20;
				this.mParticleSystem.add(positionX, positionY, size, moveX,moveY, 0.2f);
			}
		}
		
		
		
		// The doorway's back layer is drawn first; the closed door and then the full-screen frame
		// are drawn over it, so the frame covers the door's edges.
		GraphicUtil.drawTexture(gl, 320, 360, 160, (480*0.875f), mBgTexture, 0.0f,0.0f,160.0f/1024,(420.0f)/1024,
        		1.0f,1.0f,1,1);
	    if(opendoor==0){
	    	GraphicUtil.drawTexture(gl, 320, 428, 140, (320*0.875f), mainTexture, 0.0f,0.0f,140.0f/512,(280.0f)/512,
	        		1.0f,1.0f,1,1);
	    }
	    
		GraphicUtil.drawTexture(gl, 320, 360, 640, 480*1.5f, mBgTexture, 165.0f/1024,0.0f,640.0f/1024,(720.0f)/1024,
        		1.0f,1.0f,1,1);
		GraphicUtil.drawTexture(gl, 320, 60, 320, 120, mBgTexture, 0.0f/1024,725.0f/1024,320.0f/1024,(120.0f)/1024,
        		1.0f,1.0f,1,1);
		// The open door is drawn after the frame, so it sits in front of it.
		if(opendoor==1){
			GraphicUtil.drawTexture(gl, 228, 436, 80, 320, mainTexture, 145.0f/512,0.0f/512,80.0f/512,(320.0f)/512,
	        		1.0f,1.0f,1,1);
		}
		
		GraphicUtil.drawTexture(gl, 320, 640, 460, 120, mainTexture, 0.0f/512,325.0f/512,460.0f/512,(120.0f)/512,
        		1.0f,1.0f,1,1);	
		GraphicUtil.drawTexture(gl, 126, 400, 120, 120, mainTexture, (230.0f)/512,0.0f/512,120.0f/512,(120.0f)/512,
        		1.0f,1.0f,1,1);	
		if(tapswitchstate[0]==1){
			GraphicUtil.drawTexture_alpha(gl, 126, 400, 120, 120, mainTexture, (355.0f)/512,0.0f/512,120.0f/512,(120.0f)/512,sw_alpha[0]);	
		}
		// The switch handle is drawn over the base and any fading glow; it is rotated -90 here and
		// 90 for the right switch.
		GraphicUtil.drawTexture_Rotate(gl, 126, 400, 120, 120, mainTexture, (230.0f)/512,125.0f/512,120.0f/512,(120.0f)/512,
        		1.0f,1.0f,1,1,-90);
		
		GraphicUtil.drawTexture(gl, 514, 400, 120, 120, mainTexture, (230.0f)/512,0.0f/512,120.0f/512,(120.0f)/512,
        		1.0f,1.0f,1,1);	
		if(tapswitchstate[1]==1){
			GraphicUtil.drawTexture_alpha(gl, 514, 400, 120, 120, mainTexture, (355.0f)/512,0.0f/512,120.0f/512,(120.0f)/512,sw_alpha[1]);	
		}
		GraphicUtil.drawTexture_Rotate(gl, 514, 400, 120, 120, mainTexture, (230.0f)/512,125.0f/512,120.0f/512,(120.0f)/512,
        		1.0f,1.0f,1,1,90);
		
		
		
		
		// Every lamp gets the unlit image, and lamps with an index below signal_cnt get the lit
		// image on top. A count of 3 lights x 200, 240 and 280; any count of 7 or more lights all
		// seven.
		for(int i=0;i<7;i++){
			GraphicUtil.drawTexture(gl, signal_pos[i], 200, 40, 40, tobira_ue, 0.0f/256,0.0f/256,40.0f/256,(160.0f)/256,
	        		1.0f,1.0f,1,1);
			if(i<signal_cnt){
				GraphicUtil.drawTexture(gl, signal_pos[i], 200, 40, 40, tobira_ue, 45.0f/256,0.0f/256,40.0f/256,(160.0f)/256,
		        		1.0f,1.0f,1,1);
			}
			
		}
		
		
    	// Particles are drawn after the scene with additive blending (SRC_ALPHA, ONE), so
    	// overlapping flames brighten. Normal alpha blending is restored before the item bar is
    	// drawn.
    	mParticleSystem.update();
        
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mParticleSystem.draw(gl,mParticleTexture);
        
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 
		0.0f/1024,0.0f/1024,640.0f/1024,240.0f/256,
		1.0f, 1.0f, 1, 1);
		
		// Items 1 and 3 are always shown with state 2, while items 2 and 4 use the values read
		// from XML.
		GraphicUtil.item_display(1, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(3, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
        
        
		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 
		0.0f/1024,0.0f/1024,340.0f/512,36.0f/64.0f,
		1.0f, 1.0f, 1, 1);
		
		gl.glDisable(GL10.GL_BLEND);
	}
	
	public void onDrawFrame(GL10 gl) {
    	// The viewport values in Global come from onSurfaceChanged.
    	gl.glViewport(Global.mOffsetX,Global.mOffsetY,Global.mWidth, Global.mHeight);
    	
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();   			//実座標系:絶対座標系
        // Maps 640 by 960 units onto the viewport with y growing downward, so every y coordinate
        // above runs from 0 at the top to 960 at the bottom.
        gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);	//モデルビュー開始
        gl.glLoadIdentity();          //単位行列に
        
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);
        // Marks that at least one full frame has been drawn.
        loaded=1;
        Global.loading=0;
    }

	public void onSurfaceChanged(GL10 gl,int width,int height){
	
		// grow a 2:3 viewport until it reaches the surface size
		int mWidth=0,mHeight=0;
		// For example, a 1080 by 1920 surface stops at 1080 by 1620 because the width limit is
		// reached first, giving offsets 0 and 150.
		for ( ; mWidth+2 <= width && mHeight+3 <= height; mWidth+=2,mHeight+=3) {
		  }
	
		Global.mWidth=mWidth;
		Global.mHeight=mHeight;
		Global.mOffsetX=(width-mWidth)/2;
		Global.mOffsetY=(height-mHeight)/2;
		

		Global.gl=gl;
        loadTextures(gl);
        
        
	}
	private void loadTextures(GL10 gl){
		Resources res = Stage15.getResources();
		// Frees the previous texture names before reloading, so repeated size changes don't pile
		// up textures. On the first call every name is 0, which glDeleteTextures ignores.
		gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, mParticleTexture, tobira_ue}, 0);
        mBgTexture = GraphicUtil.loadTexture(gl,res, R.drawable.stagebg2);
        mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage15);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
        mCopyrightTexture = GraphicUtil.loadTexture(gl,res, R.drawable.copyright);
        mParticleTexture= GraphicUtil.loadTexture(gl, res, R.drawable.particle);
        tobira_ue= GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
        
    }
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Only shading is set here; textures are loaded in onSurfaceChanged, which GLSurfaceView
		// calls after each surface creation.
		gl.glShadeModel(GL10.GL_SMOOTH);
		
	}

	
	
	
	
}
