/*
 * Renders one game stage as an Android GLSurfaceView renderer, drawn into a fixed 640 by 960
 * logical space. onSurfaceCreated clears the texture flag, and onSurfaceChanged then fits the
 * largest 2:3 viewport into the surface, stores it in Global and loads the textures once. Each
 * onDrawFrame sets up the projection and calls renderMain, which re-reads item state through
 * XMLManager and steps the fade animations. Those animations are driven by public flags
 * (tapsw_reset, rope_state1/2, lockstate, rope_particle_state, stage_state, opendoor). renderMain
 * then draws the layers back to front: scene, particles, zoom overlay, item bar and logo.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.ParticleSystem_cut2;
import com.belsarex.framework.ParticleSystem_dooor;
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage40R implements GLSurfaceView.Renderer{

	 ///フラグ
	public  int loaded=0;
	/**
	 * While lockstate is 1, zero draws the door fading in with dooor_alpha, and any other value
	 * draws the opened door opaque and slightly offset.
	 */
	public int opendoor=0;
	/**
	 * Overwritten from XMLManager at the start of every frame, so assignments made elsewhere last
	 * only until the next renderMain.
	 */
	public int selectitem=0;//使用するアイテム
	/**
	 * Re-read each frame and passed as the state of item 5 to GraphicUtil.item_display.
	 */
	public int item5=1;

	/**
	 * Re-read each frame; the value 2 makes the switch rings use sw_state colours and sw_alpha and
	 * changes the centre switch sprite, while any other value draws every ring in sw_color[2] at
	 * full opacity.
	 */
	public int item9=1;
	
	
	/** ステージ関係
	 */
	//スイッチ座標　x,y,回転回数
	public float[][] sw_pos={{320.0f,210,1f},{424,290,2f},{424,390,1f},{320,470,2f},{215,390,1f},{214,290,2f}};
	/**
	 * Not read or written by renderMain.
	 */
	public int[] sw_cnt={0,0,0,0,0,0};
	/**
	 * Each entry picks a row of sw_color, so it must stay within 0 to 2; all six are set back to 0
	 * when a reset fade finishes.
	 */
	public int[] sw_state={0,0,0,0,0,0};
	//色
	private float[][] sw_color={{255,255,255},{33,215,255},{247,69,66}};

	
	//ロープの状態
	public int rope_state1=0;
	/**
	 * Setting either rope flag to 1 fades that rope out by 0.05 per frame, so it vanishes after
	 * about 20 frames and stays at 0.
	 */
	public int rope_state2=0;
	
	/**
	 * A value of 1 emits one burst of 20 particles at that rope, and renderMain then sets it to 2
	 * so the burst happens once.
	 */
	public int[] rope_particle_state={0,0};
	
	//柵の位置
	public float saku_pos_left=160f;
	/**
	 * X centres of the two fence sprites; the right one is drawn mirrored with drawTexture_REF.
	 */
	public float saku_pos_right=480;
	
	//ロック解除状態
	public int lockstate=0;
	
	//スイッチリセット判定
	public int tapsw_reset=0;
	
	/**
	 * Its calcFPS is called once per renderMain.
	 */
	private FPSClass fps;
	
	//スイッチ点滅アルファ
	public float sw_alpha=1.0f;
	
	//ドアのアルファ値
	private float dooor_alpha=0;
	
	/**
	 * After the lock is released this rises by 0.05 per frame until it passes 1, then falls until
	 * it drops below 0, which takes about 21 frames each way.
	 */
	private float mahoujin_alpha=0;
	/**
	 * 0 means rising, 1 means falling and 2 means finished; at 2 the value is no longer changed.
	 */
	private int mahoujin_alpha_state=0;
	
	//拡大表示状態
	public int stage_state=0;
	
	// パーティクル関係
	Random rand=Global.rand;

	
	
	/**
	 * Keeps the context for resource loading and XML reads, and creates both particle systems that
	 * renderMain updates and draws.
	 */
	public Stage40R(Context context) {
        Stage40=context;
        fps=new FPSClass(10);
        mParticleSystem=new ParticleSystem_cut2(100,20);
        mParticleSystem_dooor=new ParticleSystem_dooor(800,60);


    }
	
	//画像ID
	private int mBgTexture;
    /**
     * This and the texture IDs below are only assigned in loadTextures, so they are valid only
     * after the first onSurfaceChanged.
     */
    private int mainTexture;
    private int itembgTexture;
    private int itemALLTexture;
    private int mCopyrightTexture;
    private int mParticleTexture;
    private int mParticleTexture_dooor;
    
	/**
	 * Used only for the zoom overlay drawn when stage_state is 1.
	 */
	private int kakudaibgTexture;
	private boolean texturesLoaded=false;

	

	//パーティクル状態
	private int door_particle_state=0;
    
	private Context Stage40;
    private ParticleSystem_cut2 mParticleSystem;
    private ParticleSystem_dooor mParticleSystem_dooor;

    
    /** ロープのアルファ値
     * */
  private float rope_alpha1=1.0f;
  /**
   * Starts opaque; this class only lowers it.
   */
  private float rope_alpha2=1.0f;

	
    
    // MAIN描画関数
    @SuppressWarnings("static-access")
	public void renderMain(GL10 gl){
    	 // The item values are read on every frame, so any change saved through XMLManager shows
    	 // up on the next draw.
    	 selectitem=XMLManager.read_xml("item", "selectitem", Stage40);
    	 item5=XMLManager.read_xml("item", "item5", Stage40);
         item9=XMLManager.read_xml("item", "item9", Stage40);
        fps.calcFPS();
        
        
        

        //スイッチをリセットした場合。
        if(tapsw_reset==1){
        	// Each frame lowers the alpha by 0.05 and darkens colour row 1, so switches in state 1
        	// dim and fade together; after about 21 frames the alpha passes below 0.
        	sw_alpha=sw_alpha-0.05f;
        	sw_color[1][0]=sw_color[1][0]-2;
        	sw_color[1][1]=sw_color[1][1]-12;
        	sw_color[1][2]=sw_color[1][2]-13;
        	//アルファ値がなくなったらすべて本来の状態にする。
        	if(sw_alpha<0){
        			// Restores the alpha and the original row 1 colour (33, 215, 255), clears
        			// every switch state and ends the reset.
        			sw_alpha=1.0f;
        			sw_color[1][0]=33;
    	        	sw_color[1][1]=215;
    	        	sw_color[1][2]=255;
    	        	for(int i=0;i<6;i++){
    	        		sw_state[i]=0;
    	        	}
        			tapsw_reset=0;
        			
        		}
        }

        //ロープが外された場合
        if(rope_state1==1){
        		rope_alpha1=(float)(rope_alpha1-0.05);
        		if(rope_alpha1<0){
        			rope_alpha1=0;
        		}
        }
        if(rope_state2==1){
        		rope_alpha2=(float)(rope_alpha2-0.05);
        		if(rope_alpha2<0)
        			{
        				rope_alpha2=0;
        	}
        }
        
        
        //ドアオープンの場合
        if(lockstate==1){
        		// At 0.015 per frame the door needs about 67 frames to reach full opacity, after
        		// which it is clamped at 1.
        		dooor_alpha=dooor_alpha+0.015f;
        		if(dooor_alpha>1.0f){
        			dooor_alpha=1;
        			
        			}
        		
        		
        		
        		if(mahoujin_alpha_state==0){
        			mahoujin_alpha=mahoujin_alpha+0.05f;
        			if(mahoujin_alpha>1.0f)mahoujin_alpha_state=1;
        		}else if(mahoujin_alpha_state==1){
        			mahoujin_alpha=mahoujin_alpha-0.05f;
        			if(mahoujin_alpha<0.0f)mahoujin_alpha_state=2;
        		}
        		
        		
        		
        		}
        
        
        
        
        
        // Premultiplied-style blending is used for the scene layers; particles switch to additive
        // blending later, and the blend mode is restored afterwards.
        gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// 50*12.8 and 50*14.4 give a 640 by 720 quad centred at (320, 360), covering the upper 720
		// units of the 960-high view.
		GraphicUtil.drawTexture(gl, 320,360, 50*12.8f,50*14.4f, mBgTexture, 0, 0,0.625f, 0.703125f,(float)1,(float)1,(float)1,(float)1);
		GraphicUtil.drawTexture(gl,320,428, 160f,300f, mainTexture, 0.20507812f, 0.6933594f, 0.078125f, 0.29296875f,(float)1,(float)1,(float)1,(float)1);
	
        
        //スイッチの描画
        //２＝２回転
        for(int i=0;i<6;i++){
        	// The third value of sw_pos picks the sprite pair: 1 and 2 select different base and
        	// ring images, and any other value draws nothing for that switch.
        	if(sw_pos[i][2]==1){  	
        		GraphicUtil.drawTexture(gl,sw_pos[i][0],sw_pos[i][1],100f, 100f, mainTexture, 0, 0.8300781f, 0.048828125f, 0.09765625f,(float)1,(float)1,(float)1,(float)1);
        	
        		if(item9!=2){GraphicUtil.drawTexture(gl,sw_pos[i][0],sw_pos[i][1],100f, 100f, mainTexture, 0.05126953f, 0.8300781f, 0.048828125f, 0.09765625f,sw_color[2][0]/255f,sw_color[2][1]/255f,sw_color[2][2]/255f,1f);}
        		else{GraphicUtil.drawTexture(gl,sw_pos[i][0],sw_pos[i][1],100f, 100f, mainTexture, 0.05126953f, 0.8300781f, 0.048828125f, 0.09765625f,sw_color[sw_state[i]][0]/255f,sw_color[sw_state[i]][1]/255f,sw_color[sw_state[i]][2]/255f,sw_alpha);}
        	}else if(sw_pos[i][2]==2){
        		GraphicUtil.drawTexture(gl,sw_pos[i][0],sw_pos[i][1],100f, 100f, mainTexture, 0.061035156f, 0.7080078f, 0.048828125f, 0.09765625f,(float)1,(float)1,(float)1,(float)1);
        		
        		if(item9!=2){GraphicUtil.drawTexture(gl,sw_pos[i][0],sw_pos[i][1],100f, 100f, mainTexture, 0.10253906f, 0.8105469f, 0.048828125f, 0.09765625f,sw_color[2][0]/255f,sw_color[2][1]/255f,sw_color[2][2]/255f,1f);}
        		else{GraphicUtil.drawTexture(gl,sw_pos[i][0],sw_pos[i][1],100f, 100f, mainTexture, 0.10253906f, 0.8105469f, 0.048828125f, 0.09765625f,sw_color[sw_state[i]][0]/255f,sw_color[sw_state[i]][1]/255f,sw_color[sw_state[i]][2]/255f,sw_alpha);}
        		
        	}	
        }
        //真ん中のスイッチ
        if(item9==2){
        	GraphicUtil.drawTexture(gl,320,340, 100f, 100f, mainTexture, 0.1538086f, 0.8105469f, 0.048828125f, 0.09765625f,(float)1,(float)1,(float)1,(float)1);		
        }
    	else{GraphicUtil.drawTexture(gl,320,340, 100f, 100f, mainTexture, 0.11230469f, 0.7080078f, 0.048828125f, 0.09765625f,(float)1,(float)1,(float)1,(float)1);}
    	
   //ホールの描画
        GraphicUtil.drawTexture(gl,320,640, 500f, 160f, mainTexture, 0.1586914f, 0.53222656f, 0.24414062f, 0.15625f,(float)1,(float)1,(float)1,(float)1);
        
        //ドアの変更のアルファ値をセット
        if(lockstate==1){
        	//アニメーション開始時に変更
        	if(opendoor==0){
        		 // Draws the door while it fades in until opendoor changes, then draws the open
        		 // door opaque.
        		 GraphicUtil.drawTexture_alpha(gl,320,430,240f, 420f, mainTexture, 0.4248047f, 0, 0.1171875f, 0.41015625f,dooor_alpha);
        	}else{
        		 GraphicUtil.drawTexture(gl,290,440, 300f, 440f, mainTexture, 0.65185547f, 0.4345703f, 0.14648438f, 0.4296875f,(float)1,(float)1,(float)1,(float)1);
        	}
        	
        	// The magic circle uses mahoujin_alpha, so it flashes once and then disappears.
        	GraphicUtil.drawTexture_alpha(gl,320,540,500f, 340f, mainTexture, 0.40527344f, 0.53222656f, 0.24414062f, 0.33203125f,mahoujin_alpha);
        }
        
        
        //左のドアob
    	GraphicUtil.drawTexture(gl,saku_pos_left,360,320f, 720f, mainTexture, 0, 0, 0.15625f, 0.703125f,(float)1,(float)1,(float)1,(float)1);
     	//右のドアob
    	GraphicUtil.drawTexture_REF(gl,saku_pos_right,360,320f, 720f, mainTexture, 0, 0, 0.15625f, 0.703125f,(float)1,(float)1,(float)1,(float)1);
        
    	
    	
    	//ロープ
    	GraphicUtil.drawTexture_alpha(gl,320,410,120f, 120f, mainTexture, 0.0f, 0.7080078f, 0.05859375f, 0.1171875f,rope_alpha1);
    	// Ropes are drawn after the fences so they appear on top, fading with rope_alpha1 and
    	// rope_alpha2.
    	GraphicUtil.drawTexture_alpha(gl,320,554,120f, 120f, mainTexture, 0.0f, 0.7080078f, 0.05859375f, 0.1171875f,rope_alpha2);

    	/*◇◆◇◆　ロープのパーティクル出力　◇◆◇◆*/
        //１つ目のロープのパーティクル
        if(rope_particle_state[0]==1){
    	for(int i=0;i<20;i++){
            // The offsets put particles along a diagonal: defY is the negative of defX plus small
            // noise, so defX = 10 gives defY between -15 and -5, and changeY mirrors changeX in
            // the same way.
            float defX=(rand.nextFloat()-0.5f)*30f;
            float defY=-defX+(rand.nextFloat()-0.5f)*10f;
            float changeX=(rand.nextFloat()-0.5f)*6f;
            float changeY=(rand.nextFloat()-0.5f)*1f-changeX;
            float size=5+rand.nextFloat()*5f;
            mParticleSystem.add(320+defX, 410+defY, size, changeX, changeY, (float) 0.5);
          }
            // Marking the rope as 2 stops the burst from repeating on later frames.
            rope_particle_state[0]=2;
        }
        //２つ目のロープのパーティクル
        if(rope_particle_state[1]==1){
    	for(int i=0;i<20;i++){
            float defX=(rand.nextFloat()-0.5f)*30f;
            float defY=-defX+(rand.nextFloat()-0.5f)*10f;
            float changeX=(rand.nextFloat()-0.5f)*6f;
            float changeY=(rand.nextFloat()-0.5f)*1f-changeX;
            float size=5+rand.nextFloat()*5f;
            mParticleSystem.add(320+defX, 554+defY, size, changeX, changeY, (float) 0.5);
          }
            rope_particle_state[1]=2;
        }
        
        /*◇◆◇◆　ドアオープン　◇◆◇◆*/
        /*◇◆◇◆　パーティクル　◇◆◇◆*/
        if(lockstate==1){
        	// This is true only on the first frame with lockstate 1, because door_particle_state
        	// is incremented every such frame; that frame emits 60 particles at each of x = 120,
        	// 320 and 520, 180 in total.
        	if(door_particle_state<1){
        		
        		for(int i=0;i<60;i++){
        			float defX=(rand.nextFloat()-0.5f)*50f;
        			// (r - 0.8) * 100 ranges from -80 to 20, so most particles start above y =
        			// 640, and changeY likewise ranges from -14.4 to 3.6.
        			float defY=(rand.nextFloat()-0.8f)*100f;
        			float changeX=0;
        			float changeY=(rand.nextFloat()-0.8f)*18f;
        			float sizeadd=0;
        			float size=60f+rand.nextFloat()*60f;
        			mParticleSystem_dooor.add(120f+defX,640f+defY,size ,changeX,changeY,sizeadd);	
				}
        		for(int i=0;i<60;i++){
        			float defX=(rand.nextFloat()-0.5f)*50f;
        			float defY=(rand.nextFloat()-0.8f)*100f;
        			float changeX=0;
        			float changeY=(rand.nextFloat()-0.8f)*18f;
        			float sizeadd=0;
        			float size=60f+rand.nextFloat()*60f;
        			mParticleSystem_dooor.add(320f+defX,640f+defY,size ,changeX,changeY,sizeadd);	
				}
        		for(int i=0;i<60;i++){
        			float defX=(rand.nextFloat()-0.5f)*50f;
        			float defY=(rand.nextFloat()-0.8f)*100f;
        			float changeX=0;
        			float changeY=(rand.nextFloat()-0.8f)*18f;
        			float sizeadd=0;
        			float size=60f+rand.nextFloat()*60f;
        			mParticleSystem_dooor.add(520f+defX,640f+defY,size ,changeX,changeY,sizeadd);	
				}
        	}
        	//ドアオープン後、パーティクルのループ化防止
        	door_particle_state++;
        }
        
        

        
        
        // Both systems are stepped before drawing, so particles added this frame are advanced once
        // before they first appear.
        mParticleSystem.update();
        mParticleSystem_dooor.update();
        
   ////////Particle DRAW
        
     // 加算モードを設定
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
       	mParticleSystem.draw(gl,mParticleTexture);
       	mParticleSystem_dooor.draw(gl, mParticleTexture_dooor);
       	
       	gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
       	 //Particle DRAW END
       	 
       	 
       	
       	////拡大表示
       	if(stage_state==1){
       		// The zoom view is drawn over the scene and particles but under the item bar and logo,
       		// which stay visible.
       		GraphicUtil.drawTexture(gl, 320,360, 540f,540f, mainTexture, 0.1586914f, 0, 0.26367188f, 0.52734375f,(float)1,(float)1,(float)1,(float)1);
       		GraphicUtil.drawTexture(gl, 320,360, 50*12.8f,50*14.4f, kakudaibgTexture, 0.000000f, 0.000000f,0.625f, 0.703125f,(float)1,(float)1,(float)1,(float)1);
       		GraphicUtil.drawTexture(gl,320,670, 200f,100f, kakudaibgTexture, 0.6298828f, 0, 0.1953125f, 0.09765625f,(float)1,(float)1,(float)1,(float)1);
       	}
       	
       	// The item bar and logo use standard source-alpha blending.
       	gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
       	
       	
       	//アイテムBG
        GraphicUtil.drawTexture(gl, 320,840, 50*12.8f,240f, itembgTexture, 0, 0,0.625f, 0.9375f,(float)1,(float)1,(float)1,(float)1);
        //アイテムを表示
        GraphicUtil.item_display(9,item9,selectitem,itemALLTexture,gl);
        //アイテム2を表示
        GraphicUtil.item_display(2,2,selectitem,itemALLTexture,gl);
        //アイテム11を表示
        GraphicUtil.item_display(11,2,selectitem,itemALLTexture,gl);
        //アイテム4を表示
        GraphicUtil.item_display(4,2,selectitem,itemALLTexture,gl);
        //アイテム5を表示
        GraphicUtil.item_display(5,item5,selectitem,itemALLTexture,gl);
        
        
        //Logo表示
        GraphicUtil.drawTexture(gl, 320,910,34f*10f,9f*4f, mCopyrightTexture, 0, 0,0.6640625f, 0.5625f,(float)1,(float)1,(float)1,(float)1);
        // Blending is switched off at the end, and the next frame enables it again.
        gl.glDisable(GL10.GL_BLEND);
    }

	
	
	
	/**
	 * Sets the viewport from the Global values computed in onSurfaceChanged, so onSurfaceChanged
	 * must have run first.
	 */
	public void onDrawFrame(GL10 gl) {

		// 描画範囲を指定
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		
		// 射影行列を指定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Left 0, right 640, bottom 960, top 0: the origin is at the top left and y grows
		// downward, matching the coordinates used in renderMain.
		gl.glOrthof(0.0f, 640, 960, 0.0f, 0.5f, -0.5f);
		
		// モデルビュー行列を指定
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		//画面をクリア
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		//画面を描画
		renderMain(gl);
		
		// Set after the first complete frame, and the global loading flag is cleared at the same
		// time.
		loaded=1;
		//ロード状態を変更
		Global.loading=0;
	       
	}

	

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 2:3の比率で画面に収まる最大サイズを求める
		int width2;
		int height2;
		// Grows the size in steps of 2 by 3 until one more step would overflow; for example, 1080
		// by 1920 gives 1080 by 1620 with offsets 0 and 150.
		for (width2 = 0, height2 = 0; width2 + 2 <= width && height2 + 3 <= height; width2 += 2, height2 += 3);
		Global.mWidth = width2;
		Global.mHeight = height2;
		Global.mOffsetX = (width - width2) / 2;
		Global.mOffsetY = (height - height2) / 2;
		
		//GLオブジェクトをインスタンス
		Global.gl=gl;
		// Textures are loaded on the first size change after the surface is created, so the
		// texture fields are only valid after the first onSurfaceChanged.
		if(!texturesLoaded){
			loadTextures(gl);
			texturesLoaded=true;
		}

		
	}
	
	/**
	 * Loads every texture used by renderMain through the context's resources and stores the
	 * returned IDs in fields.
	 */
	private void loadTextures(GL10 gl) {
		
		Resources res = Stage40.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.stagebg4);
		mainTexture = GraphicUtil.loadTexture(gl, res,R.drawable.stage40);
		itembgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res,R.drawable.item1);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,R.drawable.copyright);
		mParticleTexture=GraphicUtil.loadTexture(gl, res,R.drawable.particle_break);
		mParticleTexture_dooor=GraphicUtil.loadTexture(gl, res,R.drawable.particle);
		kakudaibgTexture=GraphicUtil.loadTexture(gl, res,R.drawable.kakudai_set);
		}

	
	
	
	
	/**
	 * Clearing texturesLoaded makes the next onSurfaceChanged reload the textures, so a newly
	 * created surface gets its own texture IDs.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		texturesLoaded=false;
	}
	
}
