/*
 * Draws a door puzzle scene into a fixed 640x960 space with y growing downward, letterboxed to a
 * 2:3 viewport. Each frame, renderMain reloads item flags from XML storage, steps the switch
 * fades, the centre bubble's up-and-down move and three bubble-to-pan effects, then draws
 * background, door, switches, bubbles, item bar and credit. The public fields opendoor, sw_state,
 * sw_cnt, shabon_tap and shabon_state start these effects; this class only moves them forward
 * through their later states. Each bubble's state runs one way only: after state 3 nothing here
 * returns it to 0. onSurfaceChanged must run first, since it sets the viewport globals and loads
 * the textures.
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

//扉がある図面
public class Stage35R implements GLSurfaceView.Renderer {
    private Context Stage35;
	private FPSClass fps;

	private int mBgTexture;
	private int mainTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int PANTexture;
	/**
	 * Set to 1 after the first frame has been drawn.
	 */
	public int loaded = 0;
	public int opendoor = 0;	//開閉状態(1:開)
	public int selectitem = 0;
	public int item2 = 1;
	public int item4 = 1;
	public int item5 = 1;
	public int item9 = 1;
	public int item11 = 1;

	//sw関連
	public float[][] sw_pos = {
			{120,308},		//1番(上)
			{120,450},  		//2番(下)
			{520,308},  	//3番(上)
			{520,450},		//4番(下)
	};

	/**
	 * Overlay alpha per switch; it drops by 0.05 a frame in state 2 and resets to 1 below 0.
	 */
	private	float sw_alpha[] = {
			1, 1, 1, 1
	};
	/**
	 * Picks which of four face images each switch shows; any value outside 0..3 draws no face.
	 */
	public int sw_cnt[] = {
			0, 0, 0, 0
	};
	/**
	 * States 1 and 2 draw the overlay; state 2 also fades it and then returns to 0.
	 */
	public int sw_state[] = {
			0, 0, 0, 0
	};
	//ポンプ関係
	public float shabon_pos = 504;
	public int shabon_tap = 0;			//0:停止 1:上昇中 2:戻り中
	public double dx = 0;

	/**
	 * While a bubble is in state 0, its size and alpha stay at their starting values.
	 */
	public int[] shabon_state = {0, 0, 0};		//0:表示 1:拡大 2:フェードアウト 3:終了
	/**
	 * Scale factor for both the bubble and its pan image; it grows 0.2 a frame in states 1 and 2.
	 */
	private float[] shabon_size = {1,1,1};               //0:左 1:中央 2:右
	private float[] shabon_alpha = {1,1,1};               //0:左 1:中央 2:右
	/**
	 * The pan image fades in over state 1 and out over state 2.
	 */
	private float[] pan_alpha = {0,0,0};               //0:左 1:中央 2:右

	public Stage35R(Context context) {
		Stage35 = context;
		fps = new FPSClass(10);
	}

	public void renderMain(GL10 gl) {

		selectitem = XMLManager.read_xml("item", "selectitem", Stage35);
		item2 = XMLManager.read_xml("item", "item2", Stage35);
		item4 = XMLManager.read_xml("item", "item4", Stage35);
		item5 = XMLManager.read_xml("item", "item5", Stage35);
		item9 = XMLManager.read_xml("item", "item9", Stage35);
		item11 = XMLManager.read_xml("item", "item11", Stage35);

		for(int t =0; t<4; t++){
			if(sw_state[t] == 2) {
				sw_alpha[t]-=0.05f;
				if(sw_alpha[t] < 0){
					sw_alpha[t]=1;
					sw_state[t]=0;
				}

			}
		}
		//泡
		if(shabon_tap==1){
			// Moves 2 px a frame. From 504 it reaches 488 on frame 8, which is below 490, so it
			// snaps to 490 and turns back. Going down also takes 8 frames, so one tap lasts 16
			// frames.
			shabon_pos-=2;
			if(shabon_pos<290+200){
				shabon_tap=2;
				shabon_pos=290+200;
			}
		}else if(shabon_tap==2){
			shabon_pos+=2;
			if(shabon_pos>504){
				shabon_pos=504;
				shabon_tap=0;
			}
		}
		// 0.12 a frame. In state 1, pan alpha goes from 0 to about 1.08 on the ninth frame, by
		// which point the bubble's alpha has dropped below 0 and its size is about 2.8.
		float add_num = 120/1000f;
		for (int i = 0; i < 3; i++) {
			if (shabon_state[i] == 1) {
				pan_alpha[i] += add_num;
				shabon_size[i] += 0.2f;
				shabon_alpha[i] -= add_num;
				if (pan_alpha[i] > 1) {
					shabon_state[i] = 2;
				}
			}

			// Kept as a separate if, not an else, so the frame that enters state 2 also runs one
			// fade-out step. Pan alpha then goes from about 0.96 to below 0 in nine more frames
			// and is clamped to 0 in state 3.
			if (shabon_state[i] == 2) {
				pan_alpha[i] -= add_num;
				shabon_size[i] += 0.2f;
				if (pan_alpha[i] < 0) {
					pan_alpha[i] = 0;
					shabon_state[i] = 3;
				}
			}
		}

		fps.calcFPS();
 		//----------------------------------------------

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//背景左
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 645/1024f, 0/1024f, 160/1024f, 420/1024f, 1,1,1,1);
		//扉
		if(opendoor == 0){
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0/1024f, 0/1024f, 140/1024f, 280/1024f, 1,1,1,1);	//ドア閉
		}
		//背景
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0/1024f, 0/1024f, 640/1024f, 720/1024f, 1,1,1,1);
		//扉
		if(opendoor == 1) {
			// The open door is drawn after the background, so it sits in front of it.
			GraphicUtil.drawTexture(gl, 228, 436, 80, 320, mainTexture, 0/1024f, 285/1024f, 80/1024f, 320/1024f, 1f, 1, 1, 1);	//ドア開
		}
		//sw(左上)
		GraphicUtil.drawTexture(gl, sw_pos[0][0], sw_pos[0][1], 120, 120, mainTexture, 125/1024f, 883/1024f, 120/1024f, 120/1024f, 1,1,1,1); //sw

		if(sw_state[0] == 1 || sw_state[0] == 2) {
			GraphicUtil.drawTexture_alpha(gl, sw_pos[0][0], sw_pos[0][1], 120, 120, mainTexture, 250/1024f, 883/1024f, 120/1024f, 120/1024f, sw_alpha[0]);
		}
		switch(sw_cnt[0]) {
			case 0:GraphicUtil.drawTexture(gl, sw_pos[0][0], sw_pos[0][1], 120, 120, mainTexture, 0/1024f, 610/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 1:GraphicUtil.drawTexture(gl, sw_pos[0][0], sw_pos[0][1], 120, 120, mainTexture, 0/1024f, 735/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 2:GraphicUtil.drawTexture(gl, sw_pos[0][0], sw_pos[0][1], 120, 120, mainTexture, 0/1024f, 860/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 3:GraphicUtil.drawTexture(gl, sw_pos[0][0], sw_pos[0][1], 120, 120, mainTexture, 85/1024f, 285/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			default:
				break;
		}
		//sw(左下)
		GraphicUtil.drawTexture(gl, sw_pos[1][0], sw_pos[1][1], 120, 120, mainTexture, 125/1024f, 883/1024f, 120/1024f, 120/1024f, 1,1,1,1); //sw
		if(sw_state[1] == 1 || sw_state[1] == 2) {
			GraphicUtil.drawTexture_alpha(gl, sw_pos[1][0], sw_pos[1][1], 120, 120, mainTexture, 250/1024f, 883/1024f, 120/1024f, 120/1024f, sw_alpha[1]);
		}
		switch(sw_cnt[1]) {
			case 0:GraphicUtil.drawTexture(gl, sw_pos[1][0], sw_pos[1][1], 120, 120, mainTexture, 0/1024f, 610/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 1:GraphicUtil.drawTexture(gl, sw_pos[1][0], sw_pos[1][1], 120, 120, mainTexture, 0/1024f, 735/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 2:GraphicUtil.drawTexture(gl, sw_pos[1][0], sw_pos[1][1], 120, 120, mainTexture, 0/1024f, 860/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 3:GraphicUtil.drawTexture(gl, sw_pos[1][0], sw_pos[1][1], 120, 120, mainTexture, 85/1024f, 285/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			default:
				break;
		}
		//sw(右上)
		GraphicUtil.drawTexture(gl, sw_pos[2][0], sw_pos[2][1], 120, 120, mainTexture, 125/1024f, 883/1024f, 120/1024f, 120/1024f, 1,1,1,1); //sw

		if(sw_state[2] == 1 || sw_state[2] == 2) {
			GraphicUtil.drawTexture_alpha(gl, sw_pos[2][0], sw_pos[2][1], 120, 120, mainTexture, 250/1024f, 883/1024f, 120/1024f, 120/1024f, sw_alpha[2]);
		}
		switch(sw_cnt[2]) {
			case 0:GraphicUtil.drawTexture(gl, sw_pos[2][0], sw_pos[2][1], 120, 120, mainTexture, 0/1024f, 610/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 1:GraphicUtil.drawTexture(gl, sw_pos[2][0], sw_pos[2][1], 120, 120, mainTexture, 0/1024f, 735/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 2:GraphicUtil.drawTexture(gl, sw_pos[2][0], sw_pos[2][1], 120, 120, mainTexture, 0/1024f, 860/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 3:GraphicUtil.drawTexture(gl, sw_pos[2][0], sw_pos[2][1], 120, 120, mainTexture, 85/1024f, 285/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			default:
				break;
		}
		//sw(右下)
		GraphicUtil.drawTexture(gl, sw_pos[3][0], sw_pos[3][1], 120, 120, mainTexture, 125/1024f, 883/1024f, 120/1024f, 120/1024f, 1,1,1,1); //sw
		if(sw_state[3] == 1 || sw_state[3] == 2) {
			GraphicUtil.drawTexture_alpha(gl, sw_pos[3][0], sw_pos[3][1], 120, 120, mainTexture, 250/1024f, 883/1024f, 120/1024f, 120/1024f, sw_alpha[3]);
		}
		switch(sw_cnt[3]) {
			case 0:GraphicUtil.drawTexture(gl, sw_pos[3][0], sw_pos[3][1], 120, 120, mainTexture, 0/1024f, 610/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 1:GraphicUtil.drawTexture(gl, sw_pos[3][0], sw_pos[3][1], 120, 120, mainTexture, 0/1024f, 735/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 2:GraphicUtil.drawTexture(gl, sw_pos[3][0], sw_pos[3][1], 120, 120, mainTexture, 0/1024f, 860/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			case 3:GraphicUtil.drawTexture(gl, sw_pos[3][0], sw_pos[3][1], 120, 120, mainTexture, 85/1024f, 285/1024f, 120/1024f, 120/1024f, 1,1,1,1);break;
			default:
				break;
		}
		//泡左
		GraphicUtil.drawTexture_alpha(gl, 120, 468, 300*shabon_size[0], 320*shabon_size[0], mainTexture, 210/1024f, 65/1024f, 300/1024f, 320/1024f, shabon_alpha[0]);
		GraphicUtil.drawTexture_alpha(gl, 120,  504, 480*shabon_size[0], 480*shabon_size[0], PANTexture,  0/1024f, 0/1024f, 15/16f, 15/16f, pan_alpha[0]);

		//泡右
		GraphicUtil.drawTexture_alpha(gl, 520, 468, 300*shabon_size[2], 320*shabon_size[2], mainTexture, 210/1024f, 65/1024f, 300/1024f, 320/1024f, shabon_alpha[2]);
		GraphicUtil.drawTexture_alpha(gl, 520, 504, 480*shabon_size[2], 480*shabon_size[2], PANTexture,  0/1024f, 0/1024f, 15/16f, 15/16f, pan_alpha[2]);
		//泡中央
		GraphicUtil.drawTexture_alpha(gl, 320, shabon_pos, 468*shabon_size[1], 468*shabon_size[1], mainTexture, 125/1024f, 410/1024f, 468/1024f, 468/1024f, shabon_alpha[1]);
		// Drawn after the centre bubble, so this strip covers the bubble's lower edge.
		GraphicUtil.drawTexture(gl, 320, 690, 380, 60, mainTexture, 598/1024f, 0/1024f, 380/1024f, 60/1024f, 1f,1,1,1);
		GraphicUtil.drawTexture_alpha(gl, 320, 504, 480*shabon_size[1], 480*shabon_size[1], PANTexture,  0/1024f, 0/1024f, 15/16f, 15/16f, pan_alpha[1]);

		// Straight-alpha blending for the item bar and credit.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 960-120, 640, 240, itembgTexture, 0,0,10/16f,15/16f, 1f,1,1,1);

		// Each call gets one item id, its stored flag and the current selection.
		GraphicUtil.item_display(9, item9, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(11, item11, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);

		//クレジット表示
		GraphicUtil.drawTexture(gl, 320, 960-50, 340, 36, mCopyrightTexture, 0,0,680/1024f,576/1024f, 1f,1,1,1);
        // Blending is enabled again at the top of the next renderMain.
        gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the 2:3 box and offsets from onSurfaceChanged; the ortho call maps 640x960 onto it
		// with y = 0 at the top.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f); 
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        
        renderMain(gl);
        // Global.loading is cleared only after a full frame has been drawn.
        loaded = 1;
        Global.loading = 0;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int w = 0;
		int h = 0;
		// Grows a 2:3 box in steps until it reaches the width or the height. For 1080x1920 it
		// stops at 1080x1620 with offset (0, 150). It never passes the width or the height, and
		// a zero size leaves it at 0x0.
		while(w+2 <= width && h+3 <= height) { //2:3，横基準
			w+=2;
			h+=3;
		}
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width  - w) / 2;
		Global.mOffsetY = (height - h) / 2;
		Global.gl = gl;
		// Every texture is reloaded on each size change; the stored ids are deleted and replaced.
		this.loadTextures(gl);
	}
	

    private void loadTextures(GL10 gl) {
		Resources res = Stage35.getResources();
		// On the first call every id is still 0, and glDeleteTextures ignores name 0.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, PANTexture}, 0);

		// create textures from resources
		mBgTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg4);
		mainTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.stage35);
		itembgTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		PANTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.pan);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Textures are loaded in onSurfaceChanged, not here.
		gl.glShadeModel(GL10.GL_SMOOTH);
	}

}
