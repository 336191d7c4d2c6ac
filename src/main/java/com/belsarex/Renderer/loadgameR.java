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

public class loadgameR implements GLSurfaceView.Renderer {
	private Context loadgame;
	float posX, posY;
	/**
	 * Set to 1 to draw the pressed artwork of the next or previous button; any other value draws
	 * the normal artwork.
	 */
	public int tap_next=0, tap_prev=0;
	public float base_pos=0;	//基準座標(currentの左側に来る画像のX座標)
	public float slidespeed=30;
	/**
	 * Recomputed every frame from slidespeed and the measured FPS, and used as the per-frame step
	 * for base_pos.
	 */
	public  float fpsspeed=0;
    /**
     * Highest cleared stage, read from the "conf" XML at construction; stages up to ClearStage+1
     * draw without the lock overlay.
     */
    public static int ClearStage;
    private int StageNum;

	public loadgameR(Context c) {
		loadgame=c;
		ClearStage=XMLManager.read_xml("conf", "clearstage", loadgame);
		
        fps=new FPSClass(10);	
	}
	private int bgTexture,StageIconTexture,StageIconTexture2;
	
	private FPSClass fps;
	/**
	 * Page to slide to: 1 targets base_pos 0, 2 targets -640, 3 targets -1280. Other values leave
	 * base_pos where it is and draw no buttons.
	 */
	public int loadstage=1;

	public void renderMain(GL10 gl) {
		fps.calcFPS();

		// 半透明処理を有効にする
		gl.glEnable(GL10.GL_BLEND);
		// Background and title are blended with the source colour unscaled, while the icons below
		// switch to alpha-scaled source colour.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320,480, 640,1136, bgTexture, 0, 0, 0.625f, 0.5546875f, 1,1,1,1);
		GraphicUtil.drawTexture(gl, 320,87, 480,80, bgTexture, 0, 0.5571289f, 0.46875f, 0.0390625f, 1,1,1,1);
		GraphicUtil.drawTexture(gl, 320,145, 184,48, StageIconTexture, 0.12207031f, 0.61035156f, 0.1796875f, 0.046875f, 1,1,1,1);
		
		gl.glEnable(GL10.GL_BLEND);
	    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	    // Extra downward shift of 20 for rows 3 and 4, so row tops fall at 260, 380, 520 and 640.
	    int zurasi = 0;
	    // ステージ1-20
	    for(int i=1; i<=4; i++){
	    	if(i > 2){
	    		zurasi = 20;
	    	}else{
	    		zurasi = 0;
	    	}
			for(int t=1; t<=5; t++){
				StageNum=(i-1)*5+t;
				// Atlas cells are 120 pixels on a 125-pixel pitch, 8 per row; stage 10 maps to
				// posX (10-9)*125=125, posY 125, giving u=125/1024.
				if(StageNum<9){
					posX = (StageNum-1)*125;
					posY = 0;
				}else if(StageNum<17){
					posX = (StageNum-9)*125;
					posY = 125;
				}else if(StageNum<25){
					posX = (StageNum-17)*125;
					posY = 250;
				}
				if(StageNum<=ClearStage+1){
					// Icons sit 120 apart, starting at x=80 plus base_pos, so a page spans 80 to
					// 560.
					GraphicUtil.drawTexture(gl, (int)base_pos+80+(t-1)*120, (i-1)*120+260+zurasi, 120, 120, StageIconTexture, posX/1024f, posY/1024f, 120/1024f, 120/1024f, 1,1,1,1);
				}
				else{
					// Locked stages draw the normal icon first, then the lock cell from u=0,
					// v=0.61035156 over it.
					GraphicUtil.drawTexture(gl, (int)base_pos+80+(t-1)*120, (i-1)*120+260+zurasi, 120, 120, StageIconTexture, posX/1024f, posY/1024f, 120/1024f, 120/1024f, 1,1,1,1);
					GraphicUtil.drawTexture(gl, (int)base_pos+80+(t-1)*120, (i-1)*120+260+zurasi, 120, 120, StageIconTexture, 0f, 0.61035156f, 0.1171875f, 0.1171875f, 1,1,1,1);
				}
			}
	    }
	    // ステージ21-40
	    for(int i=1; i<=4; i++){
	    	if(i > 2){
	    		zurasi = 20;
	    	}else{
	    		zurasi = 0;
	    	}
			for(int t=1; t<=5; t++){
				StageNum=(i-1)*5+t+20;
				// Page 2 continues the same atlas layout: stage 21 gives posX (21-17)*125=500,
				// posY 250, and stage 30 gives 625, 375.
				if(StageNum<25){
					posX = (StageNum-17)*125;
					posY = 250;
				}else if(StageNum<33){
					posX = (StageNum-25)*125;
					posY = 375;
				}else if(StageNum<41){
					posX = (StageNum-33)*125;
					posY = 500;
				}else if(StageNum<49){
					posX = (StageNum-41)*125;
					posY = 625;
				}
				if(StageNum<=ClearStage+1){
					// The 640 offset puts page 2 one screen to the right of page 1, so base_pos
					// -640 brings it into view.
					GraphicUtil.drawTexture(gl, 640+(int)base_pos+80+(t-1)*120, (i-1)*120+260+zurasi, 120, 120, StageIconTexture, posX/1024f, posY/1024f, 120/1024f, 120/1024f, 1,1,1,1);
				}
				else{
					GraphicUtil.drawTexture(gl, 640+(int)base_pos+80+(t-1)*120, (i-1)*120+260+zurasi, 120, 120, StageIconTexture, posX/1024f, posY/1024f, 120/1024f, 120/1024f, 1,1,1,1);
					GraphicUtil.drawTexture(gl, 640+(int)base_pos+80+(t-1)*120, (i-1)*120+260+zurasi, 120, 120, StageIconTexture, 0f, 0.61035156f, 0.1171875f, 0.1171875f, 1,1,1,1);
				}
			}
	    }
	    
	    // ステージ41-60
	    for(int i=1; i<=4; i++){
	    	if(i > 2){
	    		zurasi = 20;
	    	}else{
	    		zurasi = 0;
	    	}
			for(int t=1; t<=5; t++){
				// Page 3 restarts the cell layout at 0,0 in StageIconTexture2, whose v is divided
				// by 512 rather than 1024. The lock overlay still comes from StageIconTexture.
				StageNum=(i-1)*5+t+40;
				if(StageNum<49){
					posX = (StageNum-41)*125;
					posY = 0;
				}else if(StageNum<57){
					posX = (StageNum-49)*125;
					posY = 125;
				}else if(StageNum<65){
					posX = (StageNum-57)*125;
					posY = 250;
				}
				if(StageNum<=ClearStage+1){
					if(ClearStage==60 && StageNum==61){
						;
					}else{
						GraphicUtil.drawTexture(gl, 1280+(int)base_pos+80+(t-1)*120, (i-1)*120+260+zurasi, 120, 120, StageIconTexture2, posX/1024f, posY/512f, 120/1024f, 120/512f, 1,1,1,1);
					}
				}
				else if(StageNum<=60){
					GraphicUtil.drawTexture(gl, 1280+(int)base_pos+80+(t-1)*120, (i-1)*120+260+zurasi, 120, 120, StageIconTexture2, posX/1024f, posY/512f, 120/1024f, 120/512f, 1,1,1,1);
					GraphicUtil.drawTexture(gl, 1280+(int)base_pos+80+(t-1)*120, (i-1)*120+260+zurasi, 120, 120, StageIconTexture, 0f, 0.61035156f, 0.1171875f, 0.1171875f, 1,1,1,1);
				}
			}
	    }
		
	    
        // Scales the step to the frame rate. At 30 FPS, fpsspeed is 30*(60/30)=60. Readings
        // outside 10-70 fall back to slidespeed unchanged.
        if(fps.getFPS()>10 && fps.getFPS()<70){
		        fpsspeed=slidespeed*(60/fps.getFPS());
	        }else{
		        fpsspeed=slidespeed;
        }
	    int sta=loadstage;
	    if(sta==1){
	    	// Slides right toward 0 and clamps on overshoot. From -640 at a step of 30, -10 is
	    	// reached after 21 frames and the 22nd clamps to 0.
	    	if(base_pos<0){
	    		if(base_pos+fpsspeed>0){
	    			base_pos=0;
	    		}else{
	    			base_pos+=fpsspeed;
	    		}
	    	}else{
	    		base_pos=0;
	    	}
	    	GraphicUtil.drawTexture(gl,170,780,300,80, StageIconTexture, 0.30664062f,0.61035156f,0.29296875f,0.078125f,1,1,1,1);
			if(tap_next==1){
		    	GraphicUtil.drawTexture(gl,470,780,300,80, StageIconTexture, 0,0.7324219f,.29296875f,.078125f,1,1,1,1);
			}else{
		    	GraphicUtil.drawTexture(gl,470,780,300,80, StageIconTexture, 0.6044922f,0.61035156f,0.29296875f,0.078125f,1,1,1,1);
			}
	    }
	    else if(sta==2){
	    	// Page 2 can be approached from either side, so both directions are handled, each
	    	// clamped at -640.
	    	if(base_pos<-640){
	    		if(base_pos+fpsspeed>-640){
	    			base_pos=-640;
	    		}else{
	    			base_pos+=fpsspeed;
	    		}
	    	}
	    	if(base_pos>-640){
	    		if(base_pos-fpsspeed<-640){
	    			base_pos=-640;
	    		}else{
	    			base_pos-=fpsspeed;
	    		}
	    	}
		   	if(tap_prev==1){
	    		GraphicUtil.drawTexture(gl, 170,780.0f,300,80, StageIconTexture, 0.5957031f,0.7324219f,0.29296875f,0.078125f,1,1,1,1);
		   	}else{
	    		GraphicUtil.drawTexture(gl, 170,780.0f,300,80, StageIconTexture, 0.29785156f,0.7324219f,0.29296875f,0.078125f,1,1,1,1);
		   	}
		   	if(tap_next==1){
		    	GraphicUtil.drawTexture(gl,470,780,300,80, StageIconTexture, 0,0.7324219f,.29296875f,.078125f,1,1,1,1);
		   	}else{
		    	GraphicUtil.drawTexture(gl,470,780,300,80, StageIconTexture, 0.6044922f,0.61035156f,0.29296875f,0.078125f,1,1,1,1);
		   	}
	    }else if(sta==3){
	    	// Page 3 is only reached by moving left, so base_pos is only decreased and clamped at
	    	// -1280.
	    	if(base_pos>-1280){
	    		if(base_pos-fpsspeed<-1280){
	    			base_pos=-1280;
	    		}else{
	    			base_pos-=fpsspeed;
	    		}
	    	}
	    	if(tap_prev==1){
		    	GraphicUtil.drawTexture(gl,170,780,300,80, StageIconTexture, 0.5957031f,0.7324219f,.29296875f,.078125f,1,1,1,1);
		   	}else{
	    		GraphicUtil.drawTexture(gl, 170,780.0f,300,80, StageIconTexture, 0.29785156f,0.7324219f,0.29296875f,0.078125f,1,1,1,1);
		   	}
	    	GraphicUtil.drawTexture(gl, 470,780.0f,300,80, StageIconTexture, 0.30664062f,0.61035156f,0.29296875f,0.078125f,1,1,1,1);
	    }
	    
		// Copyright Image
		GraphicUtil.drawTexture(gl, 320,910, 340.0f,36, mCopyrightTexture, 0, 0, 0.6640625f,0.5625f, 1, 1, 1, 1);
		
	    //「半透明処理を有効」を解除
		gl.glDisable(GL10.GL_BLEND);
	}
	public void onDrawFrame(GL10 gl) {

		// ビューポートの設定
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		// 直交法による投影行列の設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps 0-640 by 0-960 with y growing downward, matching the fixed canvas that
		// onSurfaceChanged fits to the screen.
		gl.glOrthof(0.0f, 640, 960, 0.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		// Background(背景)を描く前に画面をクリアする
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// Global.loading is cleared only after renderMain finishes, so the loading bar stays up
		// until the first frame has been drawn.
		renderMain(gl);
		
		// Loading Barを消す
		Global.loading = 0;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// サーフェイスサイズが決定（起動時１回・画面回転時に実行）
		// 表示開始前・解像度が変わった場合に実行する
        // width : 画面の横幅
        // height : 画面の縦幅
        
        // canvasのサイズを計算
        int w = 0;
        int h = 0;
        // Grows a 2:3 box, matching the 640x960 projection, until either side reaches the screen.
        // For 720x1280 it stops at 720x1080, giving offsets 0 and 100. An odd size stops short
        // of the screen, so the offset is never negative.
        while (true) {
                if (w + 2 <= width && h + 3 <= height) {
                        w += 2;
                        h += 3;
                } else
                        break;
        }
		// 上下左右にボーダー(黒背景)で余白を作る
        Global.mWidth = w;
        Global.mHeight = h;
        // Splitting the leftover space in half centres the canvas; for 720x1280 the canvas is
        // 720x1080, with offsets 0 and 50.
        Global.mOffsetX = (width - w) / 2;
        Global.mOffsetY = (height - h) / 2;
		// 画面データ保持
		Global.gl = gl;

		// 画像データの読み込み
		loadTextures(gl);
	}
	/**
	 * Runs on every surface change. The handles from the previous call are deleted first so
	 * reloads do not pile up textures.
	 */
	private void loadTextures(GL10 gl) {
		Resources res = loadgame.getResources();
		// On the first call every handle is still 0, which glDeleteTextures ignores.
		gl.glDeleteTextures(4, new int[]{bgTexture, StageIconTexture, StageIconTexture2, mCopyrightTexture}, 0);
		bgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.common);
		StageIconTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage_select);
		StageIconTexture2 = GraphicUtil.loadTexture(gl, res, R.drawable.stage_select2);
		
		// Copyright Image(表記)
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
	private int mCopyrightTexture;
	
}
