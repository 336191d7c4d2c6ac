/*
 * Draws one stage screen with OpenGL ES 1.0 and moves two sprite layers from velocity built up by
 * obj_move. GLSurfaceView calls onSurfaceChanged, which fits a centered 2:3 viewport into the
 * surface, stores it in Global and reloads the five textures. It then calls onDrawFrame each
 * frame, which sets a 640x960 projection and calls renderMain. renderMain re-reads item state and
 * paints the layers, placing two of them at obj_pos_X and obj_pos_Y. obj_move, which nothing in
 * this class calls, adds dx and dy to those positions, clamps them by opendoor, and flips
 * lock_state with a sound when the position enters or leaves a small window.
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
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage23R implements GLSurfaceView.Renderer{

	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
    private int mCopyrightTexture;
    
    private float textureX = 1024;
    private float textureY = 1024; 
	
    /**
     * loaded becomes 1 after the first frame is drawn. An opendoor of 0 or 1 selects which door
     * sprite is drawn; any other value draws neither, and every non-zero value selects the narrow
     * x limits in obj_move.
     */
    public int loaded = 0;
    public int opendoor = 0;
    
	//選択中のアイテム
	public int selectitem = 0;	
	//アイテム所持数
	public int item2 = 1;
	public int item4 = 1;
	public int item5 = 1;	
			
	//必須：obj、本体の位置と情報
	public float obj_pos_X = 320;
	public float obj_pos_Y = 360;
	/**
	 * Per-call velocities that obj_move adds to obj_pos_X and obj_pos_Y; each resets to 0 when its
	 * position hits a limit.
	 */
	public double dx = 0;
	public double dy = 0;
	
    /**
     * 1 while the position is inside the target window checked in obj_move, otherwise 0; each
     * change plays the onoff sound once.
     */
    public int lock_state = 0;	
	
    public float saku_pos_left = 150;
    public float saku_pos_right = 490;    	
    	
	//FPS制御
	private Context stageContext;
	/**
	 * Sampled in obj_move so that acceleration follows the measured frame rate.
	 */
	private FPSClass fps;  	        
     
    public Stage23R(Context context)
    {
    	super();
    	stageContext = context;
    	
        //FPSクラスの取得
        fps = new FPSClass(10);
    	
    } 
    
    /*
     * ステージの描画
     */
    public void renderMain(GL10 gl) 
    {

		// Item state is re-read from XMLManager every frame, so values saved elsewhere appear on
		// the next frame with no call into this renderer.
		selectitem = XMLManager.read_xml("item", "selectitem", stageContext);
		item2 = XMLManager.read_xml("item", "item2", stageContext); 
		item4 = XMLManager.read_xml("item", "item4", stageContext); 
		item5 = XMLManager.read_xml("item", "item5", stageContext);    	
    	
		gl.glEnable(GL10.GL_BLEND);
		// Stage layers use GL_ONE as the source factor, which expects colors already multiplied by
		// alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.6298828f, 0, 0.15625f, 0.41015625f, 1, 1, 1, 1);		
		
		// Layers are painted back to front, so this door is drawn before the full-size mBgTexture
		// layer, which covers it wherever that layer is opaque.
		if (opendoor == 0){
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0, 0, 0.068359375f, 0.2734375f, 1, 1, 1, 1);
		}

		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0, 0, 0.625f, 0.703125f, 1, 1, 1, 1);

		GraphicUtil.drawTexture(gl, 320, 570, 640, 20, mainTexture, 0, 0.5957031f, 0.3125f, 0.01953125f, 1, 1, 1, 1);

		
		// This 1160-wide layer follows obj_pos_X; with x clamped to 80..560 it spans -500..660 at
		// one end and -20..1140 at the other, so it always covers the 640-wide screen.
		GraphicUtil.drawTexture(gl, obj_pos_X, 340, 1160, 460, mainTexture, 0.07080078f, 0, 0.56640625f, 0.44921875f, 1, 1, 1, 1);
		
		if (opendoor == 1){
			GraphicUtil.drawTexture(gl, 228, 437, 80, 320, mainTexture, 0, 0.2783203f, 0.0390625f, 0.3125f, 1, 1, 1, 1);
		}
		
		GraphicUtil.drawTexture(gl, 320, 700, 640, 40, mainTexture, 0.63964844f, 0, 0.3125f, 0.0390625f, 1, 1, 1, 1);

		
		// Follows obj_pos_Y, which starts at 360 and is held within -330..360 by obj_move.
		GraphicUtil.drawTexture(gl, 320, obj_pos_Y, 640, 720, mainTexture, 0.63964844f, 0.043945312f, 0.3125f, 0.703125f, 1, 1, 1, 1);
		

		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0, 0, 0.625f, 0.9375f, 1, 1, 1, 1);
    	
    	//アイテム画像の表示
    	GraphicUtil.item_display(6, 2, selectitem, itemALLTexture, gl);
    	GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
    	GraphicUtil.item_display(3, 2, selectitem, itemALLTexture, gl);
    	GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
    	GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);    
    	
    	GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0, 0, 0.6640625f, 0.5625f, 1, 1, 1, 1);    	
    	
    	gl.glDisable(GL10.GL_BLEND);        
    }
    
    /* 640*960 */
    public void onDrawFrame(GL10 gl) {

    	//ビューポートの設定
        gl.glViewport(Global.mOffsetX,Global.mOffsetY,Global.mWidth,Global.mHeight);
     
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
 		// Maps x 0..640 left to right and y 0..960 top to bottom, so every drawTexture coordinate
 		// lives in this space whatever the viewport size.
 		gl.glOrthof(0f, 640f, 960f, 0f, 0.5f, -0.5f);        
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();        //レンダリングを開始します

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);    
        
        // Set only after a frame has been drawn, so Global.loading clears once the screen shows
        // content.
        loaded = 1;  
        Global.loading = 0;
    }
    
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    	// Grows a 2:3 rectangle by 2 by 3 until it no longer fits; for a 1080x1920 surface it
    	// stops at 1080x1620, giving offsets 0 and 150 to center it.
    	int tmpX = 0;
    	int tmpY = 0;
    	
    	// 3:2
    	while (tmpX+2 <= width && tmpY+3 <= height){
    		tmpX+=2;
    		tmpY+=3;
    	}
    	
    	// 横に合わせる
    	Global.mWidth = tmpX;
    	Global.mHeight = tmpY;
    	Global.mOffsetX = (width - tmpX)/2;
    	Global.mOffsetY = (height - tmpY)/2;
    	
    	Global.gl = gl;      
        
        // Textures load here rather than in onSurfaceCreated, so they reload whenever the surface
        // size changes.
        loadTextures(gl);      

    }    
    
    private void loadTextures(GL10 gl)
    {
    	final Resources res = stageContext.getResources();
    	// Frees the previous texture names first; on the first call all five ids are 0, which
    	// glDeleteTextures ignores.
    	gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
    	
    	mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg3); 
    	
    	mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage23); 
    	
    	itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg); 
    	itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1); 

    	mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);     	
    	
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        /*
         * By default, OpenGL enables features that improve quality
         * but reduce performance. One might want to tweak that
         * especially on software renderer.
         */
        gl.glShadeModel(GL10.GL_FLAT);
    }   
    
    /*==============================
     * ステージオブジェクトの方向指定
     * 第１引数：X方向
     * 第２引数：Y方向
     *===============================*/
    public void obj_move(float move_x, float move_y){

    	//F P S の更新	
	    fps.calcFPS();
    	
    	//移動限界
    	double max_speed_x = 3;
    	double max_speed_y = 3;
    	
    	//加速度を実機FPSで補正
		double hijuu = 0.00065 * (60f/fps.getFPS());
    	
		// x 方向	
    	if (move_x > 0){
    		// A positive move_x pushes dx negative, and zero or negative input pushes it positive.
    		// The input is squared, so only the branch sets the direction. hijuu scales by 60 over
    		// the measured FPS: at 30 FPS it is 0.0013, and a move_x of 10 changes dx by 0.13 per
    		// call. The cap of 3 applies only in the direction being pushed.
    		dx += (move_x * move_x) * -hijuu; 
    		if (dx < -max_speed_x) dx = -1 * max_speed_x;
    	}else{
    		dx += (move_x * move_x) * hijuu;
    		if (dx > max_speed_x) dx = max_speed_x;
    	}    
    	obj_pos_X += dx;
    	
    	// With opendoor at 0 x may range over 80..560; any other value narrows it to 180..335.
    	if (opendoor == 0){
    		if (obj_pos_X < 80){
    			obj_pos_X = 80;
    			dx = 0;
    		} 
    		if (obj_pos_X > 560){
    			obj_pos_X = 560;
    			dx = 0;
    		} 
    	}else{
    		if (obj_pos_X < 180){
    			obj_pos_X = 180;
    			dx = 0;
    		} 
    		if (obj_pos_X > 335){
    			obj_pos_X = 335;
    			dx = 0;
    		} 
    	}
    	
		// y方向
		if (move_y > 0){				
    		// On the y axis the sign is the reverse of x: a positive move_y increases dy.
    		dy += (move_y * move_y) * hijuu;
    		if (dy > max_speed_y) dy = max_speed_y;
    	}else{
    		dy += (move_y * move_y) * -hijuu;
    		if (dy < -max_speed_y) dy = -1 * max_speed_y;
    	}
    	obj_pos_Y += dy;
    	
    	if (obj_pos_Y < -330){
    		obj_pos_Y = -330;
    		dy = 0;
    	} 
    	if (obj_pos_Y > 360){
    		obj_pos_Y = 360;
    		dy = 0;
    	} 
    	
    	// The window is x strictly between 310 and 330 and y strictly between -10 and 10, and it
    	// counts only while opendoor is 0; the sound plays on each entry and exit, not on every
    	// call inside.
    	if (obj_pos_X < 330 
    			&& obj_pos_X > 310
    			&& obj_pos_Y > -10
    			&& obj_pos_Y < 10 
    			&& opendoor == 0
    			){
    		if (lock_state == 0){
    			lock_state = 1;
                Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);            	
    		}
    	}else{
    		if (lock_state == 1){
    			lock_state = 0;
                Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1); 
    		}
    	}    	
    	
    }    
	    
}
