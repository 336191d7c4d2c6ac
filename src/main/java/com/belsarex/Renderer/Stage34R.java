/*
 * Draws one puzzle scene into a fixed 640x960 space with y growing downward, letterboxed to a 2:3
 * viewport. Each frame, renderMain reloads item flags from XML storage, steps the switch fades and
 * the slime animation, then draws layers back to front: background, door, switches, slime,
 * particles, item bar and credit. The public fields opendoor, sw_state, sw_cnt and slime_state
 * choose what is drawn; this class never changes opendoor and changes slime_state only when the
 * fall ends and when the burst ends. onSurfaceChanged must run before any frame, since it sets the
 * viewport globals and loads every texture.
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
import com.belsarex.framework.ParticleSystem_slime_bom;
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage34R implements GLSurfaceView.Renderer {
    private Context Stage34;
	private FPSClass fps;
    
	/**
	 * Divisor that turns the pixel numbers below into 0..1 fractions of a 1024-wide texture.
	 */
	private float textureX = 1024;
	private float textureY = 1024;
	private int mBgTexture;
	private int mainTexture;
	private int mainTexture2;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	/**
	 * Set to 1 after the first frame has been drawn.
	 */
	public int loaded = 0;
	public int opendoor = 0; 
	public int selectitem = 0;
	public int item2 = 1;
	public int item4 = 1;
	public int item5 = 1;
	public int item9 = 1;
	public int item11 = 1;

	//sw関連
	public float[][] sw_pos = {
			{84,466},		//1番
			{154,298},  		//2番
			{486,298},  		//3番
			{556,466},		//4番
	};

	/**
	 * Overlay alpha per switch, lowered by 0.05 a frame while that switch is in state 2 and reset
	 * to 1 once it drops below 0, which takes about 20 frames.
	 */
	private	float sw_alpha[] = {
			1, 1, 1, 1
	};
	/**
	 * Multiplied by 45 to give each switch's rotation angle; switches 2 and 3 use the opposite
	 * sign.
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

	//スライム
	public int slime_state = 0;			//0:降り中 1:着地 2:消失　
	/**
	 * Y of the falling slime; it starts at -100, above the top edge.
	 */
	private	float slime_pos = -100;
	/**
	 * Burst pieces all start at the landing point 320,640 and each row moves in its own direction
	 * while slime_state is 2.
	 */
	private float bom_slime_pos[][] = {			//爆発スライム座標
			{320,640},
			{320,640},
			{320,640},
			{320,640},
			{320,640},
			{320,640},
	};
	Random rand = Global.rand;
	private ParticleSystem_slime_bom mParticleSystem;
	private int mParticleTexture;
	/**
	 * Stays 1 after a burst has spawned its particles so they spawn only once; it is cleared when
	 * the slime lands.
	 */
	private int slime_particle_state = 0;

	public Stage34R(Context context) {
		Stage34 = context;
		fps = new FPSClass(10);
		mParticleSystem = new ParticleSystem_slime_bom(800, 30);
	}

	public void renderMain(GL10 gl) {

		// Read on every frame, so the item bar reflects any change to the stored flags.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage34);
		item2 = XMLManager.read_xml("item", "item2", Stage34);
		item4 = XMLManager.read_xml("item", "item4", Stage34);
		item5 = XMLManager.read_xml("item", "item5", Stage34);
		item9 = XMLManager.read_xml("item", "item9", Stage34);
		item11 = XMLManager.read_xml("item", "item11", Stage34);

		for(int t =0; t<4; t++){
			if(sw_state[t] == 2) {
				sw_alpha[t]-=0.05f;
				if(sw_alpha[t] < 0){
					sw_alpha[t]=1;
					sw_state[t]=0;
				}

			}
		}
		//スライム関係
		if(slime_state == 0){
			// Falls 16 px a frame. From -100 it reaches 636 on frame 46, which passes 630, so it
			// is snapped to 640 and the slime lands.
			slime_pos += 16;
			if (slime_pos > 640-10) {
				slime_pos = 640;
				slime_state = 1;
				Assets.sp.play(Assets.tap_f, 1, 1, 0, 0, 1);
			}
		}
		// Burst: pieces 0 to 4 move left, up-left, up, up-right and right. Piece 2 climbs 10 px a
		// frame from 640 and passes -600 after 125 frames, which resets the slime to fall again.
		if(slime_state == 2){
			float slime_speed = 10;
			bom_slime_pos[0][0] -= slime_speed;
			// The compound assignment narrows the double result back to float, so this moves 7 px.
			bom_slime_pos[1][0] -= slime_speed * 0.7;
			bom_slime_pos[1][1] -= slime_speed * 0.7;
			bom_slime_pos[2][1] -= slime_speed;
			bom_slime_pos[3][0] += slime_speed * 0.7;
			bom_slime_pos[3][1] -= slime_speed * 0.7;
			bom_slime_pos[4][0] += slime_speed;
			if(bom_slime_pos[2][1] < -600){
				slime_state=0;
				slime_pos = -100;
				for(int i=0; i<5; i++){
					bom_slime_pos[i][0] = 320;
					bom_slime_pos[i][1] = 640;
				}
			}
		}
		//----------------------------------------------

		gl.glEnable(GL10.GL_BLEND);
		// Premultiplied-alpha blending for the scene layers.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//draw bg 1
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 645/textureX, 0/textureY,
				160/textureX,
				420/textureY,
				1f,1,1,1);

		//opendoor前ドア
		if(opendoor == 0) {
			// The closed door is drawn before the full background, so it shows only where the
			// background is transparent.
			GraphicUtil.drawTexture(gl, 320, 360+68, 140, 280, mainTexture, 0/textureX, 0/textureY, 140/textureX, 560/textureY, 1f, 1f, 1f, 1f);	//ドア閉
		}

		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture,
				0/textureX,
				0/textureY,
				640/textureX,
				720/textureY, 1f,1,1,1);

		// Each switch gets its base image, the fading overlay in states 1 and 2, and a rotated top
		// part.
		for(int i=0;i<4;i++){
			GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 0/textureX, 570/textureY, 120/textureX, 240/textureY, 1,1,1,1); //sw
			if(sw_state[i] == 1 || sw_state[i] == 2) {
				GraphicUtil.drawTexture_alpha(gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 125/textureX, 650/textureY, 120/textureX, 240/textureY, sw_alpha[i]);
			}
			if(i<2){
				GraphicUtil.drawTexture_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 100, 100, mainTexture, 230/textureX, 0/textureY, 100/textureX, 200/textureY, 1,1,1,1, sw_cnt[i]*45);
			}				else {
				GraphicUtil.drawTexture_Rotate(gl, sw_pos[i][0], sw_pos[i][1], 100, 100, mainTexture, 230/textureX, 0/textureY, 100/textureX, 200/textureY, 1,1,1,1, sw_cnt[i]*-45);
			}
		}

		GraphicUtil.drawTexture(gl, 320, 360-164, 100, 100, mainTexture, 230/textureX, 210/textureY, 100/textureX, 200/textureY, 1,1,1,1);

		GraphicUtil.drawTexture(gl, 320, 360-300, 640, 120, mainTexture, 335/textureX, 0/textureY, 640/textureX, 240/textureY, 1,1,1,1);

		if(opendoor == 1) {
			// The open door is drawn after the background, so it sits in front of it.
			GraphicUtil.drawTexture(gl, 228, 436, 80, 320, mainTexture, 145/textureX, 0/textureY, 80/textureX, 640/textureY, 1f, 1, 1, 1);	//ドア開
		}

		//スライム
		if(slime_state==1){
			GraphicUtil.drawTexture(gl, 320, 640, 200, 160, mainTexture, 250/textureX, 420/textureY, 200/textureX, 320/textureY, 1,1,1,1);
		} else if (slime_state==0){
			GraphicUtil.drawTexture(gl, 320, slime_pos, 120, 120, mainTexture, 250/textureX, 750/textureY, 120/textureX, 240/textureY, 1,1,1,1);
		} else if (slime_state==2){
			for(int i=0; i<5; i++){
				GraphicUtil.drawTexture(gl, bom_slime_pos[i][0], bom_slime_pos[i][1],
						60, 60, mainTexture, 335/textureX, 250/textureY, 60/textureX, 120/textureY, 1, 1, 1, 1);
			}
		}

		// On the first burst frame, spawns 60 particles at the landing point with x and y speeds
		// in [-2, 2) and sizes from 50 to 55.
		if(slime_state == 2 && slime_particle_state == 0){
			float mVx, mVy, size;
			for(int i=0; i<60; i++) {
				mVx = ((rand.nextFloat() - 0.5f) * 4.0f);         //X軸方向の速度
				mVy = ((rand.nextFloat() - 0.5f) * 4.0f);         //y軸方向の速度
				size = 50 + rand.nextFloat()*5;
				mParticleSystem.add(320, 640, size, mVx, mVy, 0);
				slime_particle_state = 1;
			}
		}
		if(slime_state == 1){
			slime_particle_state = 0;
		}
		// Updated every frame, so particles keep moving after the spawn frame.
		mParticleSystem.update();

		//加算合成
		gl.glEnable(GL10.GL_BLEND);
		// Additive blending for the particles only; the next line restores the scene blend.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		mParticleSystem.draw(gl, mParticleTexture);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Straight-alpha blending for the item bar and credit.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The item bar fills the bottom 240 rows, centred at y 960-120 = 840.
		GraphicUtil.drawTexture(gl, 320, 960-120, 640, 240, itembgTexture, 0,0,10/16f,15/16f, 1f,1,1,1);

		GraphicUtil.item_display(9, item9, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(11, item11, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);

		//クレジット表示
		GraphicUtil.drawTexture(gl, 320, 960-50, 340, 36, mCopyrightTexture, 0,0,680/textureX,576/textureY, 1f,1,1,1);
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
        // Cleared only after a full frame, so Global.loading stays set until the scene has
        // actually been drawn once.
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
		while (w + 2 <= width && h + 3 <= height) { //2:3，横基準
			w += 2;
			h += 3;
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
		Resources res = Stage34.getResources();
		// On the first call every id is still 0, and glDeleteTextures ignores name 0.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, mParticleTexture}, 0);

		// create textures from resources
		mBgTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg4);
		mainTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.stage34);
		itembgTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		mParticleTexture   = GraphicUtil.loadTexture(gl, res, R.drawable.particle);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Textures are loaded in onSurfaceChanged, not here.
		gl.glShadeModel(GL10.GL_SMOOTH);
	}

}
