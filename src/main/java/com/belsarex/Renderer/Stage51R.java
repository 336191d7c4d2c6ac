/*
 * Renders one stage screen of the game to a GLSurfaceView in a fixed 640x960 logical space.
 * onSurfaceChanged fits a centred 2:3 viewport and loads the textures. onDrawFrame then sets the
 * projection and calls renderMain, which rereads item state and draws the layers back to front.
 * obj_move moves the figure's height through oyaji_pos and the speed dy. The public fields
 * opendoor, sw_cnt and rotate are only read here, so whatever writes them decides what is drawn.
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

public class Stage51R implements GLSurfaceView.Renderer{
	public int loaded = 0;
	public int opendoor = 0;
	public int selectitem = 0;
	public int item5 = 1;
	public int item12 = 1;
	public int item13 = 1;
	/**
	 * Centres of the four switch sprites in logical coordinates; each is drawn 120x200.
	 */
	public float[][] sw_pos = {{80,304},{560,304},{80,536},{560,536}};
	/**
	 * Each value from 0 to 7 picks one of eight sprite frames in renderMain; any other value draws
	 * nothing for that switch.
	 */
	public int[] sw_cnt = {0, 0, 0, 0};
	/**
	 * Per-switch angle passed straight to the rotate draw calls.
	 */
	public float[] rotate = {180, 180, 0, 0};
	/**
	 * Vertical centre of the figure; obj_move keeps it between 150 and 400, and it starts at the
	 * lower bound.
	 */
	public float oyaji_pos=400;
	/**
	 * Kept between obj_move calls so tilt accumulates into speed; reset to 0 at either bound.
	 */
	private double dy=0;//縦方向の速度
	private Context thisstage;
	private int mBgTexture; //テクスチャ番号
	private int mainTexture; //テクスチャ番号
	private int itembgTexture; //テクスチャ番号
	private int itemALLTexture; //テクスチャ番号
	private int mCopyrightTexture; //コピーライトテクスチャ
	private int kakudaibgTexture; //テクスチャ番号
	private int tobira_ue; //テクスチャ番号
	private FPSClass fps;
	public Stage51R(Context context)
	{
		super();
		thisstage = context;
		fps = new FPSClass(10);
	}
	
	//メインの描写
	public void renderMain(GL10 gl) {
    	// Item states are read back from XML on every frame, so a value saved elsewhere shows on
    	// the next frame.
    	selectitem = XMLManager.read_xml("item", "selectitem", thisstage);
    	item5 = XMLManager.read_xml("item", "item5", thisstage);
    	item12 = XMLManager.read_xml("item", "item12", thisstage);
    	item13 = XMLManager.read_xml("item", "item13", thisstage);
    	fps.calcFPS();
    	// Blending stays on from here until the end of renderMain.
    	gl.glEnable(GL10.GL_BLEND);
		//透過させる設定
		gl.glBlendFunc (GL10.GL_ONE,  GL10.GL_ONE_MINUS_SRC_ALPHA);
		//---------背景を描写---------
    	GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, (float)0.625, 0, (float)0.15625, (float)0.41015625, 1, 1, 1, 1);
    	//親父とパソコンを描写
    	
    	GraphicUtil.drawTexture(gl, 320, oyaji_pos, 100, 240, mainTexture, (float)0.87402344, 0,(float)0.09765625, (float)0.234375, 1, 1, 1, 1);
    	// Drawn before the full background at the later call, so this sprite and the figure show
    	// only through its transparent areas.
    	GraphicUtil.drawTexture(gl, 320, 360, 160, 160, mainTexture, (float)0.32714844, (float)(0.20019531), (float)0.15625, (float)0.15625, 1, 1, 1, 1);
    	//ドアの中身を描写
    	if(opendoor==0) GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0, 0, (float)(0.13671875), (float)(0.2734375), 1, 1, 1, 1);
    	// Full-screen background layer; anything drawn before it is covered except where this
    	// texture is transparent.
    	GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0, 0, (float)(0.625), (float)(0.703125), 1, 1, 1, 1);
    	// The open-door sprite is drawn after the background, so it sits in front of it, left of
    	// centre at x=226.
    	if(opendoor!=0) GraphicUtil.drawTexture(gl, 226, 436, 80, 320, mainTexture, 0, (float)0.2783203, (float)(0.078125),(float)(0.3125),1,1,1,1);
		GraphicUtil.drawTexture(gl, 320,410,640,580,mainTexture, (float)(0.24414062),(float)(0.40039062),(float)(0.625), (float)(0.56640625),1,1,1,1);
		for(int i=0; i<4; i++){
			switch(sw_cnt[i]){
			case 0:
				// Switches 0 and 3 use drawTexture_Rotate, while 1 and 2 use
				// drawTexture_REF_Rotate; every frame shares size and source width and differs
				// only in texture offset.
				if(i==0 || i==3) GraphicUtil.drawTexture_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, 0, (float)(0.5957031), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				else GraphicUtil.drawTexture_REF_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, 0, (float)(0.5957031), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				break;
			case 1:
				if(i==0 || i==3) GraphicUtil.drawTexture_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, 0, (float)(0.79589844), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				else GraphicUtil.drawTexture_REF_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, 0, (float)(0.79589844), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				break;
			case 2:
				if(i==0 || i==3) GraphicUtil.drawTexture_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.08300781), (float)(0.2783203), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				else GraphicUtil.drawTexture_REF_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.08300781), (float)(0.2783203), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				break;
			case 3:
				if(i==0 || i==3) GraphicUtil.drawTexture_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.14160156), 0, (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				else GraphicUtil.drawTexture_REF_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.14160156), 0, (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				break;
			case 4:
				if(i==0 || i==3) GraphicUtil.drawTexture_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.12207031), (float)(0.47851562), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				else GraphicUtil.drawTexture_REF_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.12207031), (float)(0.47851562), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				break;
			case 5:
				if(i==0 || i==3) GraphicUtil.drawTexture_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.20507812), (float)(0.20019531), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				else GraphicUtil.drawTexture_REF_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.20507812), (float)(0.20019531), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				break;
			case 6:
				if(i==0 || i==3) GraphicUtil.drawTexture_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.26367188), 0, (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				else GraphicUtil.drawTexture_REF_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.26367188), 0, (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				break;
			case 7:
				if(i==0 || i==3) GraphicUtil.drawTexture_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.12207031), (float)(0.67871094), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				else GraphicUtil.drawTexture_REF_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 120, 200, mainTexture, (float)(0.12207031), (float)(0.67871094), (float)(0.1171875), (float)(0.1953125),1,1,1,1, rotate[i]);
				break;
			}
		}
    	//透過させる設定
		gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0, 0, (float)0.625, (float)0.9375, 1, 1, 1, 1);
		GraphicUtil.item_display(12, item12, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(13, item13, selectitem, itemALLTexture, gl);
		// Slots 14 and 4 get a fixed state of 2 instead of a value read from XML.
		GraphicUtil.item_display(14, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(4, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);
				
		//コピーライトを描画
		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0,0,(float)(0.6640625), (float)(0.5625), 1, 1, 1, 1);
		// Blending is turned off so later GL work starts without it.
		gl.glDisable(GL10.GL_BLEND);
		

	}

    public void onDrawFrame(GL10 gl) {
    	// Uses the size and offsets stored by onSurfaceChanged, which GLSurfaceView calls before
    	// the first onDrawFrame.
    	gl.glViewport(Global.mOffsetX, Global.mOffsetY,
		    Global.mWidth, Global.mHeight);
       	
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top is 0 and bottom is 960, so y grows downward, matching the coordinates used in
		// renderMain.
		gl.glOrthof(0.0f, 640f, 960f, 0.0f, 0.5f, -0.5f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
		// Set only after a whole frame has been drawn, so it marks that the first frame is on
		// screen.
		loaded=1;
		Global.loading = 0;
	}




	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int w = 0;
		int h = 0;
		// Steps w and h in a 2:3 ratio until either reaches the surface size. For 720x1280 this
		// stops at 720x1080, so the vertical offset is 100. When the width is odd, w stops 1
		// short of it.
		for (w = 0, h = 0; w + 2 <= width && h + 3 <= height; w += 2, h += 3);
		Global.mWidth = w;
		Global.mHeight = h;
		
		// Centres the viewport in the leftover space; for 720x1280 this gives offsets 0 and 100.
		Global.mOffsetX = (width-w)/2;
		Global.mOffsetY = (height-h)/2;
		Global.gl = gl;
		loadTextures(gl);
	}
    
    //テクスチャの読み込み
	private void loadTextures(GL10 gl) 
	{
			
	    Resources res = thisstage.getResources();
	    // Frees the previous textures because onSurfaceChanged can run more than once; on the
	    // first call all ids are 0, which glDeleteTextures ignores.
	    gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg6);
		mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage51);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		kakudaibgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.kakudai_set);
		tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
	}

	/**
	 * Textures are not loaded here but in onSurfaceChanged.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
	}
	
	//親父の縦位置を傾きに応じて動かす
	public void obj_move(float x,float y){
		final double max_speed_y = 3;
		final double hijuu=0.001;
		// The change in speed is the square of y times 0.001, with the sign of y kept: y=-10 adds
		// -0.1 and y=50 adds 2.5. With y=0 nothing is added, so dy keeps its speed.
		if(y<0){
			//数の二乗で加速度変化 マイナスはマイナスのまま
			dy=dy+(y*y*-hijuu);
			// Speed is capped at 3 logical units per call in either direction.
			if(dy<(-1*max_speed_y)){
				dy=(-1*max_speed_y);
			}
		}else{
			dy=dy+(y*y*hijuu);
			if(dy>max_speed_y)dy=max_speed_y;
		}
		oyaji_pos+=dy;
		// Hitting either bound stops the movement, so the figure does not keep pressing against
		// the edge with its old speed.
		if(oyaji_pos < 150){
			oyaji_pos = 150;
			dy=0;
		}
		if(oyaji_pos > 400){
			oyaji_pos = 400;
			dy=0;
		}
	}
}
