/*
 * Draws another fixed-layout stage in the same 640x960 top-left space, with frame-driven
 * animation. Each renderMain call rereads five item values from XMLManager and advances three
 * counters before painting: the switch fades, the screen slide and the tooth movement. Other code
 * starts these by writing the public state fields. onSurfaceChanged sizes a 2:3 viewport into
 * Global and reloads six textures. onDrawFrame sets the projection, renders, and then sets loaded
 * and clears Global.loading.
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

public class Stage18R implements GLSurfaceView.Renderer {
	public int loaded = 0;
	
	public int opendoor = 0;

    public int selectitem = 0;

    /**
     * X centres for four switches, two on each side of the screen centre at 320.
     */
    public float sw_pos[]={74,178,462,566};
    public int sw_cnt[]={0,0,0,0};
	/**
	 * Fade level for each switch overlay; it drops only while that switch's sw_state is 2.
	 */
	private float sw_alpha[] = {1f,1f,1f,1f};


    public int[] sw_state = {0,0,0,0};

    /**
     * Y centre of the tooth sprite; it stays between 180 and 425.
     */
    private float tooth_pos = 180;
    public int tooth_state = 0;
    private int tooth_cnt = 0;

    /**
     * Y centre of the screen sprite; the desk is drawn at 260 plus this value, so the two move
     * together.
     */
    public float screen_pos = -112;
    public int screen_state = 0;

    public int item4 = 1;
	public int item5 = 1;
	public int item2 = 1;
	public int item6 = 0;

	private int mainTexture,mBgTexture,mCopyrightTexture,mainTexture2, itembgTexture, itemALLTexture;

	private Context Stage18;
	
	public Stage18R(Context context) {
		Stage18=context;
	}
	
	public void renderMain(GL10 gl){
	    // Read again every frame, so values stored elsewhere take effect on the next frame.
	    selectitem = XMLManager.read_xml("item", "selectitem", Stage18);
	    item4 = XMLManager.read_xml("item", "item4", Stage18);
		item5 = XMLManager.read_xml("item", "item5", Stage18);
		item2 = XMLManager.read_xml("item", "item2", Stage18);
		item6 = XMLManager.read_xml("item", "item6", Stage18);
	
		//スイッチアニメ
		for (int i=0;i<4;i++){
			// State 2 fades the overlay by 0.05 a frame, about 21 frames from 1 to below 0. It
			// then restores full alpha and returns to 0, so the next press starts opaque.
			if(sw_state[i]==2){
				sw_alpha[i] -= 0.05f;
				if(sw_alpha[i]<0){
					sw_alpha[i]=1f;
					sw_state[i]=0;
				}
			}
		}

        //パソコンアニメ
        if(screen_state==0){
        	// Only state 0 moves the screen, 2 units up a frame until it rests at -112; other
        	// states leave it where it is.
        	screen_pos -= 2;
        	if(screen_pos<-112)
        		screen_pos=-112;
        }

        float tooth_speed = 25f;
        //ドアノブアニメ
        //スイッチ押してドアに近づく
        if(tooth_state==1){
        	// From 180, steps of 25 pass 425 on the tenth frame, which clamps to 425 and starts
        	// the wait.
        	tooth_pos += tooth_speed;
        	if(tooth_pos>425){
        		tooth_pos=425;
        		tooth_state=2;
        	}
        //ドア前で止まる
        }else if(tooth_state==2){
        	// The counter must exceed 20, so the tooth holds for 21 frames before returning.
        	tooth_cnt++;
        	if(tooth_cnt>20){
        		tooth_cnt=0;
        		tooth_state=3;
        	}
        //スイッチ戻る
        }else if(tooth_state==3){
        	tooth_pos -= tooth_speed;
        	// The return clamps at 180 and ends in state 0, so state 1 can run the cycle again.
        	if(tooth_pos<180){
        		tooth_pos=180;
        		tooth_state=0;
        	}
        }
        //鍵開ける
        if(tooth_state==4){
            tooth_pos += 10;
            if(tooth_pos > 190){
                tooth_pos = 190;
                tooth_state = 5;
            }
        }
        gl.glEnable(GL10.GL_BLEND);
    	// GL_ONE adds the source colour unscaled for the stage art; the item strip later switches
    	// to alpha scaling.
    	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //背景
    	GraphicUtil.drawTexture(gl, 320.0f, 360.0f, 160.0f, 420.0f,mBgTexture,0.0f,0.0f,0.15625f,0.41015625f,1f,1f,1f,1f);

        //歯車
        GraphicUtil.drawTexture(gl, 320.0f, 556.0f, 140.0f, 40.0f,mainTexture,0.20507812f, 0.83496094f,0.13671875f,0.0390625f,1f,1f,1f,1f);
        // Drawn before the closed door and the wall, so those layers cover the tooth as it moves.
        GraphicUtil.drawTexture(gl, 320.0f, tooth_pos, 140.0f, 280.0f,mainTexture,0.20507812f, 0.2783203f,0.13671875f,0.2734375f,1f,1f,1f,1f);
        if(item6==2)
        	GraphicUtil.drawTexture(gl, 364.0f, 434.0f, 40.0f, 244.0f,mainTexture,0.3466797f, 0.2783203f,0.0390625f,0.23828125f,1f,1f,1f,1f);

        //ドア
		if(opendoor==0){
			//閉まってる
			GraphicUtil.drawTexture(gl, 320, 427, 140, 280,mainTexture,0.0f,0.0f,0.13671875f,0.2734375f,1.0f,1.0f,1.0f,1.0f);
		}

		//背景と前の壁
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720,mBgTexture,0.16113281f,0.0f,0.625f,0.703125f,1.0f,1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 320, 60, 640, 120,mainTexture2,0.0f,0.0f,0.625f,0.9375f,1.0f,1.0f,1.0f,1.0f);
		//スイッチ
		for(int i=0;i<4;i++){
			// The base switch is always drawn. The overlay is drawn at sw_alpha whenever sw_state
			// is non-zero, so state 1 shows it fully opaque.
			GraphicUtil.drawTexture(gl, sw_pos[i], 400, 100, 120,mainTexture,0.0f,0.83496094f,0.09765625f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
			if(sw_state[i]!=0)
				GraphicUtil.drawTexture_alpha(gl, sw_pos[i], 400, 100, 120,mainTexture,0.10253906f,0.83496094f,0.09765625f,0.1171875f,sw_alpha[i]);
			// Frames 0 to 5 select the switch face; any other count draws only the base and
			// overlay.
			switch(sw_cnt[i]){
			case 0:
				GraphicUtil.drawTexture(gl, sw_pos[i], 400, 100, 120,mainTexture, 0.3173828f, 0.67871094f, 0.09765625f, 0.1171875f,1.0f,1.0f,1.0f,1.0f);
				break;	
			case 1:
				GraphicUtil.drawTexture(gl, sw_pos[i], 400, 100, 120,mainTexture, 0.32714844f, 0.5566406f, 0.09765625f, 0.1171875f,1.0f,1.0f,1.0f,1.0f);
				break;	
			case 2:
				GraphicUtil.drawTexture(gl, sw_pos[i], 400, 100, 120,mainTexture, 0.3466797f, 0.80078125f, 0.09765625f, 0.1171875f,1.0f,1.0f,1.0f,1.0f);
				break;	
			case 3:
				GraphicUtil.drawTexture(gl, sw_pos[i], 400, 100, 120,mainTexture, 0.41992188f, 0.67871094f, 0.09765625f, 0.1171875f,1.0f,1.0f,1.0f,1.0f);
				break;	
				
			case 4:
				GraphicUtil.drawTexture(gl, sw_pos[i], 400, 100, 120,mainTexture, 0.44921875f, 0.80078125f, 0.09765625f, 0.1171875f,1.0f,1.0f,1.0f,1.0f);
				break;	
			case 5:
				GraphicUtil.drawTexture(gl, sw_pos[i], 400, 100, 120,mainTexture, 0.390625f, 0.2783203f, 0.09765625f, 0.1171875f,1.0f,1.0f,1.0f,1.0f);
				break;	
			}//switch end
		}//fori  end
		
		//開いたドア

		if(opendoor!=0){
			// Drawn after the wall, unlike the closed door, so it appears in front of the wall
			// layer.
			GraphicUtil.drawTexture(gl, 226, 436, 80, 320,mainTexture, 0.0f, 0.2783203f, 0.078125f, 0.3125f,1.0f,1.0f,1.0f,1.0f);
		}

		//パソコン
        GraphicUtil.drawTexture(gl, 120.0f,260+screen_pos, 120.0f,480.0f,mainTexture, 0.08300781f, 0.2783203f, 0.1171875f, 0.46875f,1.0f,1.0f,1.0f,1.0f);//机
        GraphicUtil.drawTexture(gl, 320.0f,200.0f, 320.0f,80.0f,mainTexture, 0.0f, 0.7519531f, 0.3125f, 0.078125f,1.0f,1.0f,1.0f,1.0f);//手前
        GraphicUtil.drawTexture(gl, 320.0f,screen_pos, 480.0f,280.0f,mainTexture, 0.14160156f, 0.0f, 0.46875f, 0.2734375f,1.0f,1.0f,1.0f,1.0f);//画面
        // The key sprite shows only while item6 is 0.
        if(item6==0)
        	GraphicUtil.drawTexture(gl, 580.0f,660.0f, 120.0f,120.0f,mainTexture, 0.20507812f, 0.5566406f, 0.1171875f, 0.1171875f,1.0f,1.0f,1.0f,1.0f);//鍵


        //下地
        gl.glEnable(GL10.GL_BLEND);
    	// The blend is already on; only the function changes, to alpha-scaled source, for the item
    	// strip.
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320.0f, 840.0f, 640.0f, 240.0f,itembgTexture,0.0f,0.0f,0.625f,0.9375f,1.0f,1.0f,1.0f,1.0f);
		// Slot 1 is not drawn on this stage, and slot 3 always gets the value 2.
		GraphicUtil.item_display(6, item6, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(3, 2, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
		GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);	
		GraphicUtil.drawTexture(gl, 320, 910, 340, 36,mCopyrightTexture,0.0f,0.0f,0.6640625f,0.5625f,1.0f,1.0f,1.0f,1.0f);
	    gl.glDisable(GL10.GL_BLEND);
	}
	
    @Override
    public void onDrawFrame(GL10 gl) {
    	gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        // 射影行列の設定（640x960の座標系）
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
    	gl.glOrthof(0.0f, 640.0f, 960.0f, 0.0f, 0.5f, -0.5f);

        //カメラの座標系への変換（通常はしない）
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        //カラーバッファをクリア
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);//描画

        loaded=1;
        
        Global.loading = 0;
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	//2:3の比率で画面サイズを求める
    	int tmpWidth=0,tmpHeight=0;
    	// Same 2:3 fit as Stage17R: for 1080x1920 it stops at 1080x1620, giving offsetY 150 and
    	// offsetX 0.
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
    	Global.mOffsetX = (width - tmpWidth)/2;
    	Global.mOffsetY = (height - tmpHeight)/2;
    	Global.gl = gl;
        // Runs on every surface size change, so all six textures are rebuilt each time.
        loadTextures(gl);   	
    }
  
    private void loadTextures(GL10 gl) {
        Resources res = Stage18.getResources();
        // On the first call every handle is 0, which glDeleteTextures silently ignores.
        gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, mainTexture2}, 0);

        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg2);
        mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage18 );
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
        mainTexture2 = GraphicUtil.loadTexture(gl, res, R.drawable.stage18_2 );
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only flat shading is set here; textures are loaded in onSurfaceChanged, which
        // GLSurfaceView calls before the first frame.
        gl.glShadeModel(GL10.GL_FLAT);
    }  
}
