/*
 * Draws a stage with four switches, a main switch and a sliding hint panel using OpenGL ES 1.0.
 * onSurfaceChanged fits a centered 2:3 viewport, records it in Global and reloads the textures.
 * onDrawFrame then sets a 640x960 projection each frame and calls renderMain. renderMain re-reads
 * item state, moves hint_pos_y one step according to main_sw_state, and draws each switch from its
 * sw_cnt value. This class only reads sw_cnt, main_sw_state and opendoor, so those public fields
 * decide what appears.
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

public class Stage24R implements GLSurfaceView.Renderer{

	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
    
    
    public int loaded = 0;
    public int opendoor = 0;
    
	//選択中のアイテム
	public int selectitem = 0;	
	//アイテム所持数
	public int item2 = 1;
	public int item4 = 1;
	public int item5 = 1;		
	
	//メインスイッチ
	public int main_sw_state = 0;
	
    /**
     * sw_pos holds each switch's x center and sw_cnt its sprite index; an index outside 0..7
     * matches no case, and that switch is not drawn.
     */
    public float[] sw_pos = {74, 174, 466, 566};
    public int[] sw_cnt = {0, 0, 0, 0};	
    
    //HINTの表示位置
    public float hint_pos_y = -180;
	
	//FPS制御
	private Context stageContext;
	private FPSClass fps;  	   	
    
    public Stage24R(Context context)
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
    	
		// Re-read every frame, so item changes saved through XMLManager show on the next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", stageContext);
		item2 = XMLManager.read_xml("item", "item2", stageContext); 
		item4 = XMLManager.read_xml("item", "item4", stageContext); 
		item5 = XMLManager.read_xml("item", "item5", stageContext);    	
    	
    	gl.glEnable(GL10.GL_BLEND);
		// Stage layers use GL_ONE as the source factor, which expects colors already multiplied by
		// alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
        //FPSの更新
        fps.calcFPS();        
        
        //メインスイッチのONパネル 
        float main_sw_py_on = 650;
        // Both positions are 650, so the on and off sprites share one spot.
        float main_sw_py_off = 650;          
        
        //メインスイッチ状態推移          
        if (main_sw_state == 1){
        	// The hint moves per rendered frame, not per elapsed time. With the main switch at 1
        	// it rises 2 a frame from -180 to 150 in 165 frames; at any other state it falls 1 a
        	// frame and takes 330 frames to return.
        	hint_pos_y += 2f;
        	if (hint_pos_y > 150) hint_pos_y = 150;
        }else{
        	hint_pos_y -= 1f;
        	if (hint_pos_y < -180) hint_pos_y = -180;
        }		    
		
		
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.6298828f, 0, 0.15625f, 0.41015625f, 1, 1, 1, 1);		
		
		// Drawn before the full-size mBgTexture layer, which covers this door wherever that layer
		// is opaque.
		if (opendoor == 0){
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0.20507812f, 0, 0.13671875f, 0.2734375f, 1, 1, 1, 1);
		}
		
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0, 0, 0.625f, 0.703125f, 1, 1, 1, 1);
		
		if (opendoor == 1){
			GraphicUtil.drawTexture(gl, 228, 438, 80, 320, mainTexture, 0.20507812f, 0.2783203f, 0.078125f, 0.3125f, 1, 1, 1, 1);
		}
		
		//スイッチ群の表示
		for (int i=0; i < 4; i++){
			// Every case draws a 100x240 sprite at the switch's x and y 408; cases differ only in
			// texture offsets.
			switch (sw_cnt[i]){
				case 0:
					GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0, 0, 0.09765625f, 0.234375f, 1, 1, 1, 1);
					break;
				case 1:
					GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0, 0.23925781f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
					break;				
				case 2:
					GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0, 0.47851562f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
					break;		
				case 3:
					GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0, 0.71777344f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
					break;			
					
				case 4:
					GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.10253906f, 0, 0.09765625f, 0.234375f, 1, 1, 1, 1);
					break;
				case 5:
					GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.10253906f, 0.23925781f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
					break;				
				case 6:
					GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.10253906f, 0.47851562f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
					break;		
				case 7:
					GraphicUtil.drawTexture(gl, sw_pos[i], 408, 100, 240, mainTexture, 0.10253906f, 0.71777344f, 0.09765625f, 0.234375f, 1, 1, 1, 1);
					break;					
			}
		}
	
		//メインスイッチの表示
		if (main_sw_state == 0){
			// A main_sw_state other than 0 or 1 draws no main switch.
			GraphicUtil.drawTexture(gl, 320, main_sw_py_off, 180, 140, mainTexture, 0.20507812f, 0.5957031f, 0.17578125f, 0.13671875f, 1, 1, 1, 1);
		}else
		if (main_sw_state == 1){
			GraphicUtil.drawTexture(gl, 320, main_sw_py_on, 180, 140, mainTexture, 0.20507812f, 0.7373047f, 0.17578125f, 0.13671875f, 1, 1, 1, 1);
		}			
		
		//hint表示
		GraphicUtil.drawTexture(gl, 320, hint_pos_y, 360, 300, mainTexture, 0.28808594f, 0.2783203f, 0.3515625f, 0.29296875f, 1, 1, 1, 1);
		

		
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
 		// Maps x 0..640 left to right and y 0..960 top to bottom for all drawTexture coordinates.
 		gl.glOrthof(0f, 640f, 960f, 0f, 0.5f, -0.5f);        
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();        //レンダリングを開始します

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);    
        
        // Set after drawing, so Global.loading clears only once a frame has been rendered.
        loaded = 1;  
        Global.loading = 0;
    }
    
    /**
     * Grows a 2:3 rectangle in steps of 2 by 3 until it no longer fits; a 720x1280 surface gives
     * 720x1080 with offsets 0 and 100.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {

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
        loadTextures(gl);      

    }    
    
    private void loadTextures(GL10 gl)
    {
    	final Resources res = stageContext.getResources();
    	// Frees the previous texture names first; on the first call all five ids are 0, which
    	// glDeleteTextures ignores.
    	gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
    	
    	mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg3); 
    	
    	mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage24); 
    	
    	itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg); 
    	itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1); 

    	mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);     	    	
    }

    /**
     * Only sets flat shading; textures are loaded in onSurfaceChanged.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        /*
         * By default, OpenGL enables features that improve quality
         * but reduce performance. One might want to tweak that
         * especially on software renderer.
         */
        gl.glShadeModel(GL10.GL_FLAT);
    }	    
}
