/*
 * Draws another stage on the same 640 by 960 y-down canvas and runs a swinging-figure simulation.
 * Outside code sets rope_state to 1 to start a cut. renderMain then slides the rope up and the
 * figure down 20 units a frame and emits one burst of particles. When the figure lands, renderMain
 * sets oyaji_state and rope_state to 2 and plays a sound. After that, oyaji_move or
 * oyaji_move_gravity update the shared velocity dx and the angle oyaji_rotate, which renderMain
 * draws; reaching the -72 limit sets lock_state to 1. onSurfaceChanged rebuilds the viewport and
 * textures.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Assets;
import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.ParticleSystem_cut2;
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage16R implements GLSurfaceView.Renderer{
	private Context Stage16;

    /**
     * Atlas sizes used to turn pixel rectangles into texture coordinates: textureX/Y for
     * mainTexture and textureX2/Y2 for mBgTexture.
     */
    private float textureX=1024.0f,textureY=1024.0f;
    private float textureX2=1024.0f,textureY2=1024.0f;
    /**
     * Ticked once per renderMain; its rate scales the swing acceleration in both move methods, so
     * lower frame rates take larger steps.
     */
    private FPSClass fps;
	private int mCopyrightTexture;
	private int mBgTexture;
	private int mainTexture;
	private int tobira_ue;
	private int mParticleTexture;
	private ParticleSystem_cut2 mParticleSystem;
	public int loaded=0;
	public int opendoor=0;
	public int selectitem=0;
	public int item2=1;
	public int item4=1;
	public int item5=0;

	public float oyaji_rotate=0.0f;
	public int oyaji_state=0;
	public int yuka_state=0;
	public int rope_state=0;
	public int lock_state=0;
	/**
	 * The rope's y centre; oyaji_pos is the figure's y. Both move 20 units per frame while
	 * rope_state is 1.
	 */
	private float rope_pos=340.0f;
	private float oyaji_pos=-350.0f;
	/**
	 * Becomes 1 after the cut particles are emitted, so the burst happens only once.
	 */
	private int rope_particle_state=0;
	private int itembgTexture;
	private int itemALLTexture;
	private int stage11_20_windowbg;
	
	
	Random rand=Global.rand;

    /**
     * Swing velocity added to oyaji_rotate on each call of either move method. It is shared by
     * both methods and zeroed when an angle limit is hit.
     */
    public double dx=0.0f;
    public float before_x=0.0f;
	
	public Stage16R(Context c){
        Stage16 = c;
        fps=new FPSClass(10);
        mParticleSystem = new ParticleSystem_cut2(100 , 20);
        
    }
	
	private static float item_pos_X[]={0.0f,76.0f,198.0f,320.0f,442.0f,564.0f};
	
	public void renderMain(GL10 gl) {
		
		selectitem=XMLManager.read_xml("item", "selectitem", Stage16);
    	item4=XMLManager.read_xml("item", "item4", Stage16);
    	item2=XMLManager.read_xml("item", "item2", Stage16);
    	item5=XMLManager.read_xml("item", "item5", Stage16);
    	
    	fps.calcFPS();
	    gl.glEnable(GL10.GL_BLEND);  
	    gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
	    
	    
	    // From -350, the figure passes 270 on the 32nd frame (at 290) and is clamped to 270, by
	    // which time the rope is at -300. rope_state then leaves 1, so the sound plays once, the
	    // rope is hidden and swinging is enabled.
	    if(rope_state==1){
	    	rope_pos-=20;
	    	oyaji_pos+=20;
	    	if(oyaji_pos>270){
	    		oyaji_pos=270;
	    		oyaji_state=2;
	    		rope_state=2;
	    		Assets.sp.play(Assets.yeehaw, 1, 1, 0, 0, (float) 1.0);
	    	}
	    }


	    
		
		GraphicUtil.drawTexture(gl, 320, 360, 160, (480*0.875f), mBgTexture, 0.0f/textureX2,0.0f/textureY2,160.0f/textureX2,(420.0f)/textureY2,
        		1.0f,1.0f,1,1);
	    if(opendoor==0){
	    	GraphicUtil.drawTexture(gl, 320, 427, 140, (320*0.875f), mainTexture, 0.0f/textureX,0.0f/textureY,140.0f/textureX,(280.0f)/textureY,
	        		1.0f,1.0f,1,1);
	    }
	    
		GraphicUtil.drawTexture(gl, 320, 360, 640, 480*1.5f, mBgTexture, 165.0f/textureX2,0.0f/textureY2,640.0f/textureX2,(720.0f)/textureY2,
        		1.0f,1.0f,1,1);
		GraphicUtil.drawTexture(gl, 540, 60, 320, 120, mBgTexture, 0.0f/textureX2,725.0f/textureY2,320.0f/textureX2,(120.0f)/textureY2,
        		1.0f,1.0f,1,1);
		
		
		// yuka_state 0 shows one floor piece. Any non-zero value shows a different piece instead.
		// State 2 adds a third piece, plus item 5's picture while item5 is still 0.
		if(yuka_state==0){
    		GraphicUtil.drawTexture(gl, 350, 670, 140, (100), mainTexture, 0.0f/textureX,285.0f/textureY,140.0f/textureX,(100.0f)/textureY,
    				1.0f,1.0f,1,1);  		
    	}
    	if(yuka_state!=0){
    		GraphicUtil.drawTexture(gl, 470, 630, 340, (140), mainTexture, 145.0f/textureX,325.0f/textureY,340.0f/textureX,(140.0f)/textureY,
    				1.0f,1.0f,1,1);
    	}
    	if(yuka_state==2){
    		GraphicUtil.drawTexture(gl, 490, 680, 300, 80, mainTexture, 230.0f/textureX,0.0f/textureY,300.0f/textureX,(80.0f)/textureY,
    				1.0f,1.0f,1,1); 
    		
    		if(item5==0){
    			GraphicUtil.drawTexture(gl, 420, 670, 120, 100, mainTexture, 0.0f/textureX,390.0f/textureY,120.0f/textureX,(100.0f)/textureY,
    				1.0f,1.0f,1,1);
    		}
    		    		
    	}
    	
    	
		// lock_state 1 overlays a second version of the top panel, and later of the lamp drawn
		// from tobira_ue.
		if(lock_state==1){
			GraphicUtil.drawTexture(gl, 540, 60, 320, 120, mainTexture, 230.0f/textureX,85.0f/textureY,320.0f/textureX,(120.0f)/textureY,
	        		1.0f,1.0f,1,1);
		}
		
		
		// The rope is drawn until rope_state becomes 2; the piece at (40, 640) is always drawn.
		if(rope_state!=2){
			GraphicUtil.drawTexture(gl, 40, rope_pos, 80, 680, mainTexture, 555.0f/textureX,0.0f/textureY,80.0f/textureX,(680.0f)/textureY,
	        		1.0f,1.0f,1,1);
		}
		GraphicUtil.drawTexture(gl, 40, 640, 80, 80, mainTexture, 230.0f/textureX,210.0f/textureY,80.0f/textureX,(80.0f)/textureY,
        		1.0f,1.0f,1,1);
		
		GraphicUtil.drawTexture(gl, 320, 260, 100, 20, tobira_ue, 90.0f/256,0.0f/256,100.0f/256,(80.0f)/256,
        		1.0f,1.0f,1,1);
		
		if(lock_state==1){
			GraphicUtil.drawTexture(gl, 320, 260, 100, 20, tobira_ue, 90.0f/256,100.0f/256,100.0f/256,(80.0f)/256,
	        		1.0f,1.0f,1,1);
		}
		
		
		if(opendoor==1){
			GraphicUtil.drawTexture(gl, 228, 437, 80, 320, mainTexture, 144.0f/textureX,0.0f/textureY,80.0f/textureX,(320.0f)/textureY,
	        		1.0f,1.0f,1,1);
		}
		
		// The figure appears once oyaji_state is non-zero; it uses the current oyaji_pos and
		// oyaji_rotate, so movement updates show on the next frame.
		if(oyaji_state!=0){
    		GraphicUtil.drawTexture_Rotate_pos(gl, 100, oyaji_pos, 220, 560, mainTexture, 640.0f/textureX,0.0f/textureY,220.0f/textureX,(560.0f)/textureY,
    				1.0f,1.0f,1,1,oyaji_rotate,100,0);
    	}
		
		// Twenty particles are spread along a diagonal around (40, 620): the y offset is minus the
		// x offset plus a little noise. moveY is likewise close to -moveX, so the debris flies
		// along a slope of -1.
		if(rope_particle_state==0 && rope_state==1){
			for(int i=0;i<20;i++){
				float mDirectionalX = (rand.nextFloat()-0.5f)*30;
	    		float mDirectionalY = -mDirectionalX+(rand.nextFloat()-0.5f)*5;
	    		float moveX = +(rand.nextFloat()-0.5f)*6;
	    		float moveY = +(rand.nextFloat()-0.5f)*1-moveX;
	    		float size = 5 + rand.nextFloat() * 5;
	    		this.mParticleSystem.add(40+mDirectionalX, 620+mDirectionalY, size, moveX,moveY, 0.5f);
	    	   }
			rope_particle_state=1;
		}
		
	    	// Updated and drawn every frame with additive blending, so burst particles keep moving
	    	// after the frame that spawned them.
	    	mParticleSystem.update();
	        
	        gl.glEnable(GL10.GL_BLEND);
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	        mParticleSystem.draw(gl,mParticleTexture);
	        
	        gl.glEnable(GL10.GL_BLEND);
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
	        	        
	        
	        
	        GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 
			0.0f/1024,0.0f/1024,640.0f/1024,240.0f/256,
			1.0f, 1.0f, 1, 1);
			
			GraphicUtil.item_display(1, 2, selectitem, itemALLTexture, gl);
			GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
			GraphicUtil.item_display(3, 2, selectitem, itemALLTexture, gl);
			GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
			// Unlike items 1 and 3, item 5 shows its XML value.
			GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);
			
	        
			GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 
			0.0f/1024,0.0f/1024,340.0f/512,36.0f/64.0f,
			1.0f, 1.0f, 1, 1);
			
			gl.glDisable(GL10.GL_BLEND);
	}
	
	public void onDrawFrame(GL10 gl) {
    	gl.glViewport(Global.mOffsetX,Global.mOffsetY,Global.mWidth, Global.mHeight);
    	
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();   			//実座標系:絶対座標系
        gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
        
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);	//モデルビュー開始
        gl.glLoadIdentity();          //単位行列に
        
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        renderMain(gl);
        loaded=1;
        Global.loading=0;
        
        
    }

	public void onSurfaceChanged(GL10 gl,int width,int height){
		// grow a 2:3 viewport while it still fits within the surface size
		int mWidth=0,mHeight=0;
		// For example, a 720 by 1280 surface gives a 720 by 1080 viewport with a vertical offset
		// of 100.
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
		Resources res = Stage16.getResources();
		// Frees the previous names before reloading; on the first call every name is 0, which
		// glDeleteTextures ignores.
		gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, tobira_ue, itembgTexture, itemALLTexture, mCopyrightTexture, mParticleTexture}, 0);
        mBgTexture = GraphicUtil.loadTexture(gl,res, R.drawable.stagebg2);
        mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage16);
        tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
        mCopyrightTexture = GraphicUtil.loadTexture(gl,res, R.drawable.copyright);
        mParticleTexture= GraphicUtil.loadTexture(gl, res, R.drawable.particle_break);
    }
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		gl.glShadeModel(GL10.GL_SMOOTH);
		
	}
	
	/**
	 * Pulls the swing toward the angle import_x, only once oyaji_state is 2. dx changes toward the
	 * target by the squared angle difference times hijuu, is capped at ±1, loses 1% and is added
	 * to oyaji_rotate. hijuu is 0.00004 at 60 fps and doubles at 30 fps. Example: at 60 fps, with
	 * oyaji_rotate 0 and import_x 50, dx grows by 2500 × 0.00004 = 0.1.
	 */
	public void oyaji_move(double import_x){
    	
    	
    	if(oyaji_state==2){

        	double max_speed_x=1.0f;
    		double hijuu=0.00004*(60.0f/fps.getFPS());
    		double diff_rotate=oyaji_rotate-import_x;
        	if(oyaji_rotate>import_x){
        		dx-=(diff_rotate*diff_rotate*hijuu);

    			if(dx<-max_speed_x){
    				dx=-1.0f*max_speed_x;
    			}
    		}else{

    			dx+=(diff_rotate*diff_rotate*hijuu);
    			
    			if(dx>max_speed_x){
    				dx=max_speed_x;
    			}
    		}

    		// Damping: each call removes 1% of dx, so the swing settles without further pull.
    		if(dx<0){
    			dx-=(dx*0.01);
    		}else{
    			dx-=(dx*0.01);
    		}

        	
        	oyaji_rotate+=dx;
        	
        	// The angle is kept in [-72, 60] and either end stops the swing. The first hit at -72
        	// sets lock_state and plays the sound; later hits don't repeat it.
        	if(oyaji_rotate<-72){
        		oyaji_rotate=-72;
        		dx=0;
        		if(lock_state==0){
        			lock_state=1;
        			Assets.sp.play(Assets.kacya, 1, 1, 0, 0, (float) 1.0);
        		}
        	}
        	if(oyaji_rotate>60){
        		oyaji_rotate=60;
        		dx=0;
        	}
    	}
    	
    	
    	
    }
	
	/**
	 * Same swing as oyaji_move, but the target angle is seven times x and the speed cap is 2.
	 * Example: x = 5 gives a target of 35; starting from 0 at 60 fps, dx rises by 35² × 0.0001 =
	 * 0.1225 on the first call.
	 */
	public void oyaji_move_gravity(double x){
    	if(oyaji_state==2){
    		
        	//X軸移動限界値
        	double max_speed_x=2.0f;
    		//画像の回転スピード(absolute of 減速のスピード)
    		double hijuu=0.0001*(60.0f/fps.getFPS());
    		
    		double diff_rotate=oyaji_rotate-x*7.0f;
    		//円周方向の加速度より、円周方向の位置を計算
        	//スマートフォンを傾けた方向に加速
        	if(oyaji_rotate>x*7.0f){
        		dx-=(diff_rotate*diff_rotate*hijuu);
    			if(dx<-max_speed_x){
    				dx=-1.0f*max_speed_x;
    			}
    		}else{
    			
    			dx+=(diff_rotate*diff_rotate*hijuu);
    			
    			if(dx>max_speed_x){
    				dx=max_speed_x;
    			}
    		}
    		// Same 1% damping per call as oyaji_move.
    		if(dx<0){
    			dx-=(dx*0.01);
    		}else{
    			dx-=(dx*0.01);
    		}

        	oyaji_rotate+=dx;
        	
        	// Same limits as oyaji_move: -72 stops the swing and locks once, and 60 stops the
        	// swing.
        	if(oyaji_rotate<-72){
        		oyaji_rotate=-72;
        		
        		dx=0;
        		if(lock_state==0){
        			lock_state=1;
        			Assets.sp.play(Assets.kacya, 1, 1, 0, 0, (float) 1.0);
        		}
        	}
        	if(oyaji_rotate>60){
        		oyaji_rotate=60;
        		dx=0;
        	}
    	}
	}
	

	
}
