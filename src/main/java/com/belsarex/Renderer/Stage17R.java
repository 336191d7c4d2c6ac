/*
 * Draws one fixed-layout stage as a GLSurfaceView renderer, in a 640x960 space whose origin is the
 * top-left corner. onSurfaceChanged fits the largest 2:3 viewport into the surface, stores it in
 * Global and reloads the five textures. onDrawFrame then sets the projection and calls renderMain.
 * renderMain rereads the item values from XMLManager and paints back to front from the public
 * fields opendoor, btn_state and sw_cnt, which other code writes. loaded and Global.loading change
 * only after a frame has been drawn.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage17R implements GLSurfaceView.Renderer {
	private float textureX = 1024;
	private float textureY = 1024;

	public int loaded = 0;
	
	/**
	 * 0 draws the closed door behind the wall and 1 draws the open door in front of it; any other
	 * value draws neither.
	 */
	public int opendoor = 0;

    public int selectitem = 0;
    public int item2 = 1;
    public int item4 = 1;
    public int item5 = 1;

	public int soundallow = 0;
	/**
	 * Index 0 drives the round button at x=118 and index 1 the one at x=522.
	 */
	public int[] btn_state ={0,0};
    /**
     * X centres 100 apart, so the six 100-wide switches sit edge to edge across the screen.
     */
    public float[] sw_pos = {70,170,270,370,470,570}; 
    /**
     * Each entry picks one of four switch frames, 0 to 3; any other value leaves that switch
     * undrawn.
     */
    public int[] sw_cnt = {0,0,0,0,0,0};

	private int mBgTexture, mainTexture, itembgTexture, itemALLTexture,mCopyrightTexture;
	private Context Stage17;

	public Stage17R(Context context) {
		Stage17=context;
	}

	public void renderMain(GL10 gl){
	    // Read again on every frame, so a value stored elsewhere shows on the next frame without
	    // the renderer being told.
	    selectitem = XMLManager.read_xml("item", "selectitem", Stage17);
	    item2 = XMLManager.read_xml("item", "item2", Stage17);
	    item4 = XMLManager.read_xml("item", "item4", Stage17);
	    item5 = XMLManager.read_xml("item", "item5", Stage17);
			
		gl.glEnable(GL10.GL_BLEND);
    	// GL_ONE adds the source colour without scaling it by alpha, unlike the item strip below.
    	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420,mBgTexture,0.0f,0.0f,0.15625f,0.41015625f,1.0f,1.0f,1.0f,1.0f);

		if(opendoor==0){
			// Drawn before the full wall layer so the wall covers its edges; the open door is
			// drawn after the wall instead.
			GraphicUtil.drawTexture(gl, 320, 427, 140, 280,mainTexture,0.0f,0.0f,0.13671875f,0.2734375f,1.0f,1.0f,1.0f,1.0f);
		}

		GraphicUtil.drawTexture(gl, 320, 360, 640, 720,mBgTexture,0.16113281f,0.0f,0.625f,0.703125f,1.0f,1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 320, 60, 320, 120,mBgTexture,0.0f,0.7080078f,0.3125f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
		if(opendoor==1){
			//ドア開く
			GraphicUtil.drawTexture(gl, 228, 437, 80, 320,mainTexture, 0.0f, 0.2783203f, 0.078125f, 0.3125f,1.0f,1.0f,1.0f,1.0f);
		}
		GraphicUtil.drawTexture(gl, 320, 230, 440, 220,mainTexture, 0.08300781f, 0.2783203f, 0.4296875f, 0.21484375f,1.0f,1.0f,1.0f,1.0f);
		// This overlay needs exactly 1, while the pressed button art below needs any non-zero
		// value, so a value such as 2 shows the button pressed without this overlay.
		if(btn_state[0]==1){//ボタン押してる間t
			GraphicUtil.drawTexture(gl, 320, 190, 200, 100,mainTexture, 0.0f, 0.5957031f, 0.1953125f, 0.09765625f,1.0f,1.0f,1.0f,1.0f);
		}
		if(btn_state[1]==1){//ボタン押してる間r
			GraphicUtil.drawTexture(gl, 320, 190, 200, 100,mainTexture, 0.0f, 0.6982422f, 0.1953125f, 0.09765625f,1.0f,1.0f,1.0f,1.0f);
		}
		GraphicUtil.drawTexture(gl, 118, 378, 120, 120,mainTexture, 0.0f, 0.80078125f, 0.1171875f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
		if(btn_state[0]!=0){//ボタン押す
			GraphicUtil.drawTexture(gl, 118, 378, 120, 120,mainTexture, 0.12207031f, 0.80078125f, 0.1171875f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
		}
		GraphicUtil.drawTexture(gl, 522, 378, 120, 120,mainTexture, 0.0f, 0.80078125f, 0.1171875f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
		if(btn_state[1]!=0){//ボタン押す
			GraphicUtil.drawTexture(gl, 522, 378, 120, 120,mainTexture, 0.12207031f, 0.80078125f, 0.1171875f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
		}

		for(int i=0;i<6;i++){
			switch(sw_cnt[i]){
			case 0:
				GraphicUtil.drawTexture(gl, sw_pos[i], 640, 100, 160,mainTexture, 0.14160156f, 0.0f, 0.09765625f, 0.15625f,1.0f,1.0f,1.0f,1.0f);
				break;	
			case 1:
				GraphicUtil.drawTexture(gl, sw_pos[i], 640, 100, 160,mainTexture, 0.24414062f, 0.0f, 0.09765625f, 0.15625f,1.0f,1.0f,1.0f,1.0f);
				break;	
			case 2:
				GraphicUtil.drawTexture(gl, sw_pos[i], 640, 100, 160,mainTexture, 0.3466797f, 0.0f, 0.09765625f, 0.15625f,1.0f,1.0f,1.0f,1.0f);
				break;	
			case 3:
				GraphicUtil.drawTexture(gl, sw_pos[i], 640, 100, 160,mainTexture, 0.44921875f, 0.0f, 0.09765625f, 0.15625f,1.0f,1.0f,1.0f,1.0f);
				break;	
			}//switch  end
		}//for  i	
		
        gl.glEnable(GL10.GL_BLEND);
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		//下地
        GraphicUtil.drawTexture(gl, 320.0f, 840.0f, 640.0f, 240.0f,itembgTexture,0.0f,0.0f,0.625f,0.9375f,1.0f,1.0f,1.0f,1.0f);
		// Slots 1 and 3 always get the value 2; the others take the stored values read at the top.
		GraphicUtil.item_display(1, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(3, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);	
		GraphicUtil.drawTexture(gl, 320, 910, 340, 36,mCopyrightTexture,0.0f,0.0f,0.6640625f,0.5625f,1.0f,1.0f,1.0f,1.0f);
	    gl.glDisable(GL10.GL_BLEND);

	}

    @Override
    public void onDrawFrame(GL10 gl) {
    	// Together with the fixed ortho bounds below, this maps the 640x960 space onto the fitted
    	// viewport, so every draw position works on any screen size.
    	gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        // 射影行列の設定（640x960の座標系）
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
    	// Bottom 960 and top 0 put y=0 at the top, so larger y draws lower.
    	gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);

    	
        //カメラの座標系への変換（通常はしない）
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
            
        //カラーバッファをクリア
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        renderMain(gl);//描画
        // Cleared only after renderMain returns, so both flags mean at least one full frame is on
        // screen.
        Global.loading = 0;
        loaded=1;
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	//2:3の比率で画面サイズを求める
    	int tmpWidth=0,tmpHeight=0;
    	// Grows 2:3 steps until either side reaches the surface. For 720x1280 this gives 720x1080
    	// with offsetY 100. A step is taken only while it still fits, so no side is passed. A zero
    	// size gives 0x0.
    	while(true){
    		if( tmpWidth+2<=width && tmpHeight+3<=height){
    			tmpWidth += 2;
    			tmpHeight += 3;
    		}else{
    			break;
    		}
    	}
    	Global.mWidth = tmpWidth;
    	Global.mHeight = tmpHeight;
    	// Centres the viewport; an odd leftover rounds down, leaving the extra pixel on the right
    	// or bottom.
    	Global.mOffsetX = (width - tmpWidth)/2;
    	Global.mOffsetY = (height - tmpHeight)/2;
    	Global.gl = gl;
        // Runs on every size change, so textures are rebuilt each time.
        loadTextures(gl);    	
    }   
  
    private void loadTextures(GL10 gl) {
    	Resources res = Stage17.getResources();
    	// On the first call every handle is still 0, which glDeleteTextures silently ignores.
    	gl.glDeleteTextures(5, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg2);
        mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage17 );
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);

    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Textures are not loaded here; GLSurfaceView calls onSurfaceChanged before the first
        // onDrawFrame, and that call loads them.
        gl.glShadeModel(GL10.GL_FLAT);
    }
    
}
