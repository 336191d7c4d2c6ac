package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Assets;
import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage56R implements GLSurfaceView.Renderer {
	private Context thisstage;
	/**
	 * Stays 0 until the first call to onDrawFrame finishes.
	 */
	public int loaded=0;
	public int opendoor=0;
	public int selectitem=0;
	public int item5=1,item12=1,item13=1,item15=1;
	
	/**
	 * obj_move keeps this between 448 and 1000, and it starts at the 1000 end.
	 */
	public float saku_pos=1000;
	/**
	 * obj_move keeps paul_pos_y between -250 and 320, and keeps ball_pos between 50 and 590 or
	 * between 300 and 340, depending on paul_pos_y.
	 */
	public float paul_pos_y=320,ball_pos=320;
	/**
	 * Set to 0 at first and changed to 1 once paul_pos_y reaches -250. The value decides which way
	 * saku_pos is allowed to move.
	 */
	public int saku_state=0;
	/**
	 * Velocities that carry over between calls, so each obj_move call adds to them instead of
	 * starting from zero.
	 */
	private double dy=0,dy2=0,dx=0;
	private FPSClass fps;
	
    private int mBgTexture,mainTexture;
    private int itembgTexture,itemALLTexture;
    private int mCopyrightTexture;
    private int kakudaibgTexture,tobira_ue;
	
	
	public Stage56R(Context context) {
		thisstage=context;
		// renderMain updates this once per frame, and obj_move reads the result to scale its
		// horizontal acceleration.
		fps=new FPSClass(10);

	}
	
    public void renderMain(GL10 gl) {

    	// Item states are read again from the XML store on every frame, so any change written
    	// there shows up on the next frame.
    	selectitem = XMLManager.read_xml("item","selectitem",thisstage);
    	item5 = XMLManager.read_xml("item","item5",thisstage);
    	item12 = XMLManager.read_xml("item","item12",thisstage);
    	item13 = XMLManager.read_xml("item","item13",thisstage);
    	item15 = XMLManager.read_xml("item","item15",thisstage);
    	
    	fps.calcFPS();
        
    	gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 640/1024.0f,0/1024.0f, 160/1024.0f, 420/1024.0f, 1.0f, 1.0f, 1.0f,1.0f);
        if(opendoor==0){
        	GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0,0, 140/2048.0f, 280/1024.0f, 1.0f, 1.0f, 1.0f,1.0f);
        }
        GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0,0, 512/819.2f, 576/819.2f, 1.0f, 1.0f, 1.0f,1.0f);
        if(opendoor!=0){
        	GraphicUtil.drawTexture(gl, 226, 436, 80, 320, mainTexture, 0,285/1024.0f, 160/4096.0f, 320/1024.0f, 1.0f, 1.0f, 1.0f,1.0f);
        }
    	GraphicUtil.drawTexture(gl, 320, 30, 400, 60, mainTexture, 0,930/1024.0f, 512/2621.44f, 768/13107.2f, 1.0f, 1.0f, 1.0f,1.0f);
        GraphicUtil.drawTexture(gl, 320, paul_pos_y, 360, 640, mainTexture, 170/4096.0f,285/1024.0f, 360/2048.0f, 320/512.0f, 1.0f, 1.0f, 1.0f,1.0f);
        GraphicUtil.drawTexture(gl, 320, 30, 400, 60, mainTexture, 810/4096.0f,930/1024.0f, 512/2621.44f, 768/13107.2f, 1.0f, 1.0f, 1.0f,1.0f);
        
        GraphicUtil.drawTexture(gl, ball_pos, 620, 240, 60, mainTexture, 290/4096.0f,0/4096.0f, 480/4096.0f, 240/4096.0f, 1.0f, 1.0f, 1.0f,1.0f);
        GraphicUtil.drawTexture(gl, ball_pos, 490, 280, 280, mainTexture, 900/4096.0f,2260/4096.0f, 560/4096.0f, 1120/4096.0f, 0.87f, 0.0f, 0.8f,1.0f);
        
        GraphicUtil.drawTexture(gl, 320, saku_pos, 620, 560, mainTexture, 900/4096.0f,0/4096.0f, 1240/4096.0f, 2240/4096.0f, 1.0f, 1.0f, 1.0f,1.0f);
        
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0,0, 512/819.2f, 768/819.2f, 1.0f, 1.0f, 1.0f,1.0f);
        //アイテムの描画
        GraphicUtil.item_display(12,item12,selectitem, itemALLTexture, gl);
        GraphicUtil.item_display(13,item13,selectitem, itemALLTexture, gl);
        // Item 14 always gets the fixed state 2 instead of a value from the store.
        GraphicUtil.item_display(14,2,selectitem, itemALLTexture, gl);
        GraphicUtil.item_display(15,item15,selectitem, itemALLTexture, gl);
        GraphicUtil.item_display(5,item5,selectitem, itemALLTexture, gl);
        
        //著作権の画像を描画
        GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0,0,680/1024f,(96*6)/1024f, 1.0f, 1.0f, 1.0f, 1.0f);


        gl.glDisable(GL10.GL_BLEND);

    }
	
	public void onDrawFrame(GL10 gl) {

        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);  
        gl.glMatrixMode(GL10.GL_PROJECTION);  
        gl.glLoadIdentity();  
        // Sets up a 640 by 960 virtual space with y pointing down, so every coordinate in
        // renderMain uses that space.
        gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f); 
        gl.glMatrixMode(GL10.GL_MODELVIEW);  
          
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
        renderMain(gl);
        
        loaded=1;
        Global.loading=0;
    }
	
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	 int parentWidth= width;  
         int parentHeight= height;  
         int displayWidth= 0;  
         int displayHeight= 0;  
           
         //アスペクト比2:3で画面に収まる最大サイズを求める  
         while (displayWidth + 2 <= parentWidth && displayHeight + 3 <= parentHeight) {  
             displayWidth+= 2;  
             displayHeight+= 3;  
         }  
         
         Global.mWidth= displayWidth;  
         Global.mHeight= displayHeight;  
         Global.mOffsetX = (parentWidth - Global.mWidth) / 2;  
         Global.mOffsetY = (parentHeight - Global.mHeight) / 2;
         
         Global.gl=gl;
         
         loadTextures(gl);
    	 
    }
    
    private void loadTextures(GL10 gl) {
        final Resources res = this.thisstage.getResources();
        // Frees the textures from any earlier surface before loading them again. On the first call
        // every name is 0, and GL ignores 0.
        gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);
        mBgTexture = GraphicUtil.loadTexture(gl,res,R.drawable.stagebg6);
        mainTexture = GraphicUtil.loadTexture(gl,res,R.drawable.stage56);
        itembgTexture = GraphicUtil.loadTexture(gl,res,R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl,res,R.drawable.item1);
        mCopyrightTexture = GraphicUtil.loadTexture(gl,res,R.drawable.copyright);
        kakudaibgTexture = GraphicUtil.loadTexture(gl,res,R.drawable.kakudai_set);        
        tobira_ue = GraphicUtil.loadTexture(gl,res,R.drawable.tobira_ue);   
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
    }
    
    /**
     * Each input adds its square times a factor to its velocity, and the sign of the input gives
     * the direction. For example, ay=2 adds 4*0.05=0.2 to dy, and dy is capped at 1.0.
     */
    public void obj_move(float ax,float ay){
    	double hijuu,max_speed_y,max_speed_x;
        
    	max_speed_y=1.0d;
        hijuu=0.05d;
    	if(ay<0){
			dy=dy+ay*ay*-hijuu;
			if(dy<-max_speed_y){dy=-1.0d*max_speed_y;}
		}
		else{
			dy=dy+ay*ay*hijuu;
			if(dy>max_speed_y){dy=max_speed_y;}
		}
    	// While saku_state is 0, saku_pos can only decrease. Once it is 1, saku_pos can only
    	// increase.
    	if(saku_state==1){
    		if(dy<0){dy=0;}
    	}
    	else{
    		if(dy>0){dy=0;}
    	}
        saku_pos=(float) (saku_pos+dy);

    	if(saku_pos<448){saku_pos=448;dy=0;}
    	if(saku_pos>1000){saku_pos=1000;dy=0;}
    	
    	max_speed_y=1.0d;
        hijuu=0.05d;
    	if(ay<0){
			dy2=dy2+ay*ay*-hijuu;
			if(dy2<-max_speed_y){dy2=-1.0d*max_speed_y;}
		}
		else{
			dy2=dy2+ay*ay*hijuu;
			if(dy2>max_speed_y){dy2=max_speed_y;}
		}
    	// Only negative velocity is kept, so paul_pos_y can only move toward -250.
    	if(dy2>0){dy2=0;}
        paul_pos_y=(float) (paul_pos_y+dy2);
    	// When paul_pos_y reaches the top limit for the first time, saku_state flips and the sound
    	// plays once. Hitting the limit again plays nothing.
    	if(paul_pos_y<-250){paul_pos_y=-250;
    		if(saku_state==0){
    			saku_state=1;
    			Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
    		}
    		dy=0;
    	}
    	if(paul_pos_y>320){paul_pos_y=320;dy=0;}

    	max_speed_x=10.0d;
        // The factor is scaled by 60/FPS so the speed is the same at any frame rate. At 30 FPS it
        // is 0.0012, and ax=-3 adds 0.0108 to dx per call.
        hijuu=0.0006d*(60.0f/fps.getFPS());
    	// A positive ax pushes dx negative, so this axis works the opposite way from ay.
    	if(ax>0){
			dx=dx+ax*ax*-hijuu;
			if(dx<-max_speed_x){dx=-1.0d*max_speed_x;}
		}
		else{
			dx=dx+ax*ax*hijuu;
			if(dx>max_speed_x){dx=max_speed_x;}
		}
        ball_pos=(float) (ball_pos+dx);
        // The ball can move across a wide range only after paul_pos_y has gone below 50. Until
        // then it stays near the centre.
        if(paul_pos_y<50){
        	if(ball_pos<50){ball_pos=50;dx=0;}
        	if(ball_pos>590){ball_pos=590;dx=0;}
        }
        else{
        	if(ball_pos<300){ball_pos=300;dx=0;}
        	if(ball_pos>340){ball_pos=340;dx=0;}
        }
    }

}
