/*
 * Draws one stage screen with OpenGL ES 1.0 through the GLSurfaceView renderer callbacks.
 * onSurfaceChanged fits a centred 2:3 viewport, stores it in Global and reloads the textures.
 * onDrawFrame then sets a 640x960 projection and calls renderMain every frame. renderMain rereads
 * item values from XMLManager, advances the tree's rise-hold-return animation and paints the
 * layers back to front. The public fields opendoor, sw_num, tree_state and stage_state are read on
 * every frame, so a change to any of them shows on the next frame.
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

public class Stage13R implements GLSurfaceView.Renderer {
	
	private Context context;
	private FPSClass fps;
	
	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int mCopyrightTexture;
	private int itemALLTexture;
	private int kakudaibgTexture;
	
	/**
	 * Stays 0 until onDrawFrame has finished one renderMain call, then it is 1.
	 */
	public int loaded=0;
	
	public int opendoor=0;
	public int selectitem = 0;
	public int item2 = 1;
	public int item4 = 1;

	public float[][] sw_pos = {
			{124, 292},
			{124, 446},
			{514, 292},
			{514, 446}
	};
	/**
	 * Each entry picks a row of sw_color for the switch at the same index in sw_pos. For example,
	 * sw_num[1] = 2 tints the second switch green. Values must stay within 0..5, or the draw loop
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public int[] sw_num = { 0,0,0,0 };
	
	public float[][] sw_color = {
			{1,1,1},	//白
			{0.96f,0,0.42f},	//マゼンタ
			{0.2f,0.75f,0.06f},	//グリーン
			{0.3f,0.3f,0.3f},	//グレー
			{0.95f,0.65f,0},	//オレンジ
			{0,0.6f,1}		//水色
	};
	
	/**
	 * 0 is at rest, 1 is rising, 2 is holding and 3 is returning. Once the value is 1, renderMain
	 * moves it through 2 and 3 back to 0 by itself.
	 */
	public int tree_state = 0;
	/**
	 * Smaller y is higher on screen, because the projection puts 0 at the top. The rest position
	 * is 540 and the peak is 500.
	 */
	public float tree_pos_y = 540;
	private int tree_frame_cnt = 0;
	
	public int stage_state = 0;
	
    public Stage13R(Context context) {
    	this.context = context;
    	
    	fps = new FPSClass(10);
    }
	
	public void renderMain(GL10 gl){
		
		// These values are read on every frame, so anything saved through XMLManager appears on
		// the next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", context);
		item2 = XMLManager.read_xml("item", "item2", context);
		item4 = XMLManager.read_xml("item", "item4", context);
		
		fps.calcFPS();
		
		// Each step is scaled by 60 over the measured rate, so the speed per second stays about
		// the same. At 30 fps each step is 6, so the 40-unit rise takes about 7 frames. The ifs
		// are not chained with else, so the frame that enters a state also runs that state's first
		// step.
		if(tree_state == 1){
			tree_pos_y -= 3*(60/fps.getFPS());
			if(tree_pos_y<500){
				tree_pos_y=500;
				tree_state = 2;
			}
		}
		if(tree_state == 2){
			// Whole frames are counted and compared with the measured rate, so the hold lasts about one second.
			tree_frame_cnt += 1;
			if(tree_frame_cnt>fps.getFPS()){
				tree_frame_cnt=0;
				tree_state = 3;
			}
		}
		if(tree_state == 3){
			tree_pos_y += 3*(60/fps.getFPS());
			if(tree_pos_y>540){
				tree_pos_y=540;
				tree_state = 0;
			}
		}
		
		// Here the source colour is added unscaled. The item bar below switches to GL_SRC_ALPHA.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//背景( stage bg ）
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture,
				0,0, 0.15625f, 0.41015625f, 1,1,1,1);
		// The closed door is drawn before the full-screen wall layer, so that layer is painted
		// over it. The open door is drawn after that layer.
		if( opendoor==0 ){
			GraphicUtil.drawTexture(gl, 320, 427, 140, 280, mainTexture,
					0, 0, 0.13671875f, 0.2734375f, 1,1,1,1);
		}
		
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture,
				0.16113281f,0, 0.625f, 0.703125f, 1,1,1,1);
		
		GraphicUtil.drawTexture(gl, 320, 60, 320, 120, mBgTexture,
				0,0.7080078f, 0.3125f, 0.1171875f, 1,1,1,1);
		if( opendoor==1 ){
			GraphicUtil.drawTexture(gl, 228, 437, 80, 320, mainTexture,
					0, 0.2783203f, 0.078125f, 0.3125f, 1,1,1,1);
		}
		
		//スイッチ
		for(int i=0;i<4;i++){
			//スイッチ
			GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture,
					0, 0.8105469f, 0.1171875f, 0.1171875f, 1,1,1,1);
			//スイッチの色
			GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture,
					0.12207031f, 0.8105469f, 0.1171875f, 0.1171875f,
					sw_color[sw_num[i]][0], sw_color[sw_num[i]][1], sw_color[sw_num[i]][2], 1);
		}
		
		GraphicUtil.drawTexture(gl, 320, 640, 640, 160, mainTexture,
				0.14160156f,0, 0.625f, 0.15625f, 1,1,1,1);
		
		//木
		GraphicUtil.drawTexture(gl, 80, tree_pos_y, 160, 160, mainTexture,
				0.7714844f,0, 0.15625f, 0.15625f, 1,1,1,1);
		//板
		if(stage_state==1){
			// When stage_state is 1, a 540x540 panel and then a full-screen kakudaibgTexture layer
			// cover the whole scene above the item bar.
			GraphicUtil.drawTexture(gl, 320, 360, 540, 540, mainTexture,
					0.08300781f,0.2783203f, 0.52734375f, 0.52734375f, 1,1,1,1);
			
			GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture,
					0,0, 0.625f, 0.703125f, 1,1,1,1);
			
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture,
					0.6298828f,0, 0.1953125f, 0.09765625f, 1,1,1,1);
		}
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture,
				0,0, 0.625f, 0.9375f, 1,1,1,1);
		
		// Slots 1 and 3 always get the fixed value 2. Slots 2 and 4 get the values read from XML,
		// and every slot receives selectitem.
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
		// The viewport is taken from the Global values set in onSurfaceChanged, which leaves the
		// margins outside it undrawn.
		gl.glViewport( Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom 960 and top 0 make y grow downward. The 640x960 range has the same 2:3 shape as
		// the viewport, so units stay square.
		gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear( GL10.GL_COLOR_BUFFER_BIT );
		
		renderMain(gl);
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
		// A 1080x1920 surface stops at 1080x1620, giving offsets 0 and 150. Odd sizes stop
		// just short of the edge, e.g. width 1081 ends at w=1080 with offset 0.
		Global.mWidth = w;
		Global.mHeight = h;
		// Half of the spare space goes on each side, which centres the viewport.
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;
		Global.gl = gl;
		
		// Every surface change loads all six textures again.
		loadTextures(gl);
	}
	
	private void loadTextures(GL10 gl) {
    	Resources res = context.getResources();
    	// On the first call all handles are 0, and glDeleteTextures ignores 0. Later calls free
    	// the previous textures before new ones are created.
    	gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture}, 0);

    	mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg2);
    	mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage13);
    	itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
    	itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
    	mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);	//copyright

    	//kakudai_setbg
    	kakudaibgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.kakudai_set); 
	}
	
    @Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
	}

}
