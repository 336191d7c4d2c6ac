/*
 * Draws one puzzle stage each frame and runs its timers, using a fixed 640x960 coordinate space
 * with y growing downward. Before any drawing, renderMain reloads the item flags through
 * XMLManager and advances several counters: switch glow fades, a hint countdown, an oyaji counter,
 * and a gauge that fills at a frame-rate-adjusted speed. When the gauge is full, the oyaji images
 * appear, two sounds play and a burst of particles starts. The public state fields are shared with
 * outside code; this class only counts them down and resets them. GLSurfaceView calls
 * onSurfaceChanged before the first onDrawFrame, so the viewport and textures are ready before
 * drawing.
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
import com.belsarex.framework.ParticleSystem_bakuha;
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage31R implements GLSurfaceView.Renderer{
	
	/**
	 * Set to 1 after each drawn frame, together with clearing Global.loading.
	 */
	public int loaded=0;
	private int mBgTexture;
	private int mainTexture;
	public int opendoor=0;
	public int selectitem=0;
	/**
	 * Overwritten from XML at the start of every frame, so these starting values last only until
	 * the first frame.
	 */
	public int item2=1,item4=1,item5=1,item9=1,item11=1;
	
	/**
	 * Centers of the four switches: two in a left column at x 120 and two in a right column at x
	 * 520.
	 */
	public float sw_pos[][]={
			{120,316},{120,450},{520,316},{520,450}
	};
	/**
	 * Glow opacity per switch. It drops while a switch is in state 2 and returns to 1 when the
	 * fade ends.
	 */
	private float sw_alpha[]={1,1,1,1};
	/**
	 * Rotation steps per switch, at 45 degrees each. Switches 0 and 1 turn positive and switches 2
	 * and 3 turn negative, so a count of 3 on switch 2 gives -135 degrees.
	 */
	public int sw_cnt[]={0,0,0,0};
	/**
	 * 0 draws no glow, and any other value draws it. State 2 fades the glow by 0.05 per frame:
	 * from 1 it goes below 0 after about 21 frames, then returns to state 0.
	 */
	public int sw_state[]={0,0,0,0};
	public float bar_size=0;
	/**
	 * Kept at 80 + bar_size/2, so the centered fill keeps its left edge at x 80. At full size 480
	 * the center is 320 and the bar spans 80 to 560.
	 */
	public float bar_position=80;
	/**
	 * While 1, the second balloon is shown; after 121 frames it plays a sound and returns to 0.
	 */
	public int hint_state=0;
	private int hint_cnt=0;
	public int hint_flug=0;
	
	
	
	public int oyaji_display=0;
	public int oyaji_state=0;
	public int oyaji_cnt=0;
	/**
	 * 0 means no burst. Values 1 to 9 each emit 10 particles in one frame and then step up, giving
	 * 90 particles in total and stopping at 10.
	 */
	public int oyaji_particle=0;
	Random rand = Global.rand;

	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	
	private Context Stage31;
	private FPSClass fps;
	private ParticleSystem_bakuha mParticleSystem;
    private int mParticleTexture;
	
	/**
	 * The particle system is created once here and kept across surface changes; only the texture
	 * IDs are recreated.
	 */
	public Stage31R(Context context) {
		Stage31 = context;
		fps=new FPSClass(5);
		mParticleSystem = new ParticleSystem_bakuha(300, 40);
	}

	public void renderMain(GL10 gl){
		
		// Reloaded every frame, so item changes saved elsewhere show on the next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage31);
		item2 = XMLManager.read_xml("item", "item2", Stage31);
		item4 = XMLManager.read_xml("item", "item4", Stage31);
		item5 = XMLManager.read_xml("item", "item5", Stage31);
		item9 = XMLManager.read_xml("item", "item9", Stage31);
		item11 = XMLManager.read_xml("item", "item11", Stage31);
		
		
		// Must run before the gauge step below, which divides by getFPS.
		fps.calcFPS();
		//アルファ
		for(int t=0;t<4;t++){
			if(sw_state[t]==2){
				sw_alpha[t]-=0.05f;
				if(sw_alpha[t]<0){
					sw_alpha[t]=1;
					sw_state[t]=0;
				}
			}
		}
		if(hint_state==1){
			hint_cnt++;
			if(hint_cnt>120){
				hint_state=0;
				hint_cnt=0;
				Assets.sp.play(Assets.bosu, 1, 1, 0, 0, 1);
			}
		}
		
		//おやじ
		if(oyaji_state==1){
			oyaji_cnt++;
			if(oyaji_cnt>60){
				oyaji_state=0;
				oyaji_cnt=0;
			}
		}
		//おやじゲージ
		if(oyaji_display==0){
			// Scales the step so the gauge grows 60 units per second: 1 per frame at 60 fps, 2 per
			// frame at 30 fps. The full 480 takes about 8 seconds. A reported rate of 0 gives an
			// infinite float step, and the clamp below then sets 480 at once.
			bar_size+=1.0f * (60f / fps.getFPS());
			bar_position=80+(bar_size/2);
			// Setting oyaji_display to 1 stops this block, so the sounds and the particle start
			// happen only once.
			if(bar_size>=480){
				oyaji_display=1;
				bar_size=480;
				
				
				Assets.sp.play(Assets.yeehaw, 1, 1, 0, 0, 1);
				Assets.sp.play(Assets.bokkan, 1, 1, 0, 0, 1);
				
				//おやじとパーティクル
				oyaji_particle=1;
			}
			
		}
		
		
		//背景？
		gl.glEnable(GL10.GL_BLEND);
		// Source colors are added unscaled, which suits textures whose color is already multiplied
		// by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture( gl, 320, 360, 160, 420, mBgTexture, 645/1024f, 0, 160/1024f, 420/1024f, 1, 1, 1, 1);
		// The closed door is drawn before the full background, so the background covers it except
		// where that texture is transparent. The open door is drawn after, on top.
		if(opendoor==0) GraphicUtil.drawTexture( gl, 320, 428, 140, 280, mainTexture, 0, 124f/1024, 140f/1024, 560f/1024, 1, 1, 1, 1);
		//背景
		GraphicUtil.drawTexture( gl, 320, 360, 640, 720, mBgTexture, 0, 0, 640f/1024, 720f/1024, 1, 1, 1, 1);
		if(opendoor==1) GraphicUtil.drawTexture( gl, 228, 436, 80, 320, mainTexture, 145f/1024, 124f/1024, 80f/1024, 640f/1024, 1, 1, 1, 1);
		//おやじバー
		GraphicUtil.drawTexture( gl, 320, 196, 500, 40, mainTexture, 505f/1024, 34f/1024, 500f/1024, 80f/1024, 1, 1, 1, 1);
		
		// The fill is drawn between the two 500x40 frame layers, so the second layer overlaps it.
		GraphicUtil.drawTexture( gl, bar_position, 196, bar_size , 12, mainTexture, 505f/1024, 0f/1024, 480f/1024, 24f/1024, 1, 1, 1, 1);
		GraphicUtil.drawTexture( gl, 320, 196, 500, 40, mainTexture, 0 , 0f/1024, 500f/1024, 80f/1024, 1, 1, 1, 1);
		
		if(oyaji_display==1){
			//おやじばるぅん
			if(hint_state==0){
				GraphicUtil.drawTexture( gl, 490, 670, 220 , 100, mainTexture, 0 , 774f/1024, 220f/1024, 200f/1024, 1, 1, 1, 1);
			}else{
				GraphicUtil.drawTexture( gl, 540, 590, 200 , 180, mainTexture, 230/1024f, 90f/1024, 200f/1024, 360f/1024, 1, 1, 1, 1);
			}
			//おやじ
			GraphicUtil.drawTexture( gl, 320, 630, 280, 140, mainTexture, 230/1024f, 460f/1024, 280f/1024, 280f/1024, 1, 1, 1, 1);
			// The overlay for oyaji_state 1 goes on top of this base image at the same place and
			// size.
			GraphicUtil.drawTexture( gl, 320, 560, 80, 120, mainTexture, 225f/1024, 774f/1024, 80f/1024, 240f/1024, 1, 1, 1, 1);
			if(oyaji_state==1){
				GraphicUtil.drawTexture( gl, 320, 560, 80, 120, mainTexture, 310f/1024, 750f/1024, 80f/1024, 240f/1024, 1, 1, 1, 1);
			}
		}

		
		// Each switch is drawn as base, then optional glow, then rotating top, so the rotating
		// part stays above the glow.
		for(int i=0;i<4;i++){
			//スイッチ
			GraphicUtil.drawTexture( gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 395f/1024, 750f/1024, 120f/1024, 240f/1024, 1, 1, 1, 1);
			//スイッチ光
			if(sw_state[i]!=0) GraphicUtil.drawTexture_alpha( gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 435f/1024, 124f/1024, 120f/1024, 240f/1024, sw_alpha[i]);
			//スイッチ
			if(i>=2) GraphicUtil.drawTexture_Rotate( gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 515f/1024, 374f/1024, 120f/1024, 240f/1024, 1, 1, 1, 1,sw_cnt[i]*-45);
			else GraphicUtil.drawTexture_Rotate( gl, sw_pos[i][0], sw_pos[i][1], 120, 120, mainTexture, 515f/1024, 374f/1024, 120f/1024, 240f/1024, 1, 1, 1, 1,sw_cnt[i]*45);
		}
		
		//おやじパーティクル
		if(oyaji_particle!=0){
			if(oyaji_particle<10){
				for (int cnt = 0; cnt < 10; cnt++) {
					//生成
					float movex = (rand.nextFloat() - 0.5f) * 30f;
					// Subtracting 0.6 instead of 0.5 gives a vertical speed of -30 to 20. With y
					// pointing down, the burst leans upward.
					float movey = (rand.nextFloat() - 0.6f) * 50f;
					float posx = 320 + (rand.nextFloat() - 0.5f) * 5f;
					float posy = 630 + (rand.nextFloat() - 0.5f) * 5f;
					float size = 100 + 40 * rand.nextFloat();
					mParticleSystem.add(posx, posy, size, movex, movey, -1.2f);
				}
				oyaji_particle++;
			}
		}
		
		// Particles update even after emission stops, so existing ones keep moving. They are drawn
		// with additive blending, then the premultiplied mode is restored.
		mParticleSystem.update();
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		mParticleSystem.draw(gl, mParticleTexture);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture( gl, 320, 840, 640, 240, itembgTexture, 0, 0, 640f/1024, 960f/1024, 1, 1, 1, 1);
		GraphicUtil.item_display( 9, item9, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 2, item2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 11, item11, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 4, item4, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display( 5, item5, selectitem, itemALLTexture, gl);
		
		GraphicUtil.drawTexture( gl, 320, 910, 340, 36, mCopyrightTexture, 0, 0, 425f/640, 360f/640, 1, 1, 1, 1);
		
		gl.glDisable(GL10.GL_BLEND);
	}

	
	
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// Draws only into the 2:3 region found in onSurfaceChanged. The orthographic projection
		// maps it to 640x960 with the origin at the top left.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,  Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);  
		gl.glLoadIdentity();
		// 2 dimensional ：2次元描画
		gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
	    
		gl.glMatrixMode(GL10.GL_MODELVIEW);  
		gl.glLoadIdentity();
	
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);

		// Reached only after renderMain has finished a full frame.
		loaded = 1;
		Global.loading = 0;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		//縦横比を維持して収まる最大幅の計算
		int x=0,y=0;
		// Steps in 2:3 increments to find the largest fitting region. For a 1080x1920 surface it
		// stops at 1080x1620, which gives offsets of 0 and 150.
		for (;;) {
			if (x + 2 > width || y + 3 > height) {
				break;
			}
			 x += 2;
			 y += 3;
		}
		Global.mWidth = x;
		Global.mHeight = y;
		//余白の計算
		Global.mOffsetX = (width - Global.mWidth) / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;
		
		Global.gl=gl;
		
		// Textures are loaded again on every surface change, and the old texture IDs are deleted.
		loadTextures(gl);
		
	}

	private void loadTextures(GL10 gl){
		final Resources res = Stage31.getResources();
		// On the first call every ID is still 0, and OpenGL ignores 0 in glDeleteTextures.
		gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, mParticleTexture}, 0);
		mBgTexture  = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg4);
		mainTexture  = GraphicUtil.loadTexture(gl, res, R.drawable.stage31);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle);
	}
	
	

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Smooth shading is the only state set here; blending and the projection are set every
		// frame.
		gl.glShadeModel(GL10.GL_SMOOTH);		
	}

}
