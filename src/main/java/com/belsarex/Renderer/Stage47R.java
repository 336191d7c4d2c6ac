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

public class Stage47R implements GLSurfaceView.Renderer{
	
    /**
     * GL texture names from GraphicUtil.loadTexture; they stay 0 until the first loadTextures
     * call.
     */
    private int mBgTexture;
    private int mainTexture;
    private int itembgTexture;
    private int itemALLTexture;
    private int mCopyrightTexture;
    private int kakudaibgTexture;
    private int tobira_ue;
    
    /**
     * Becomes 1 once onDrawFrame has drawn a frame, and nothing here resets it.
     */
    public int loaded = 0;
    public int opendoor = 0;
    public int selectitem = 0;
    public int item5 = 1;
    public int item12 = 1;
    public int item13 = 1;
    
    /**
     * X centres of the four switches in the 640-wide drawing space; sw_cnt[i] picks the picture
     * drawn at sw_pos[i].
     */
    public float sw_pos[] = {74.0f,174.0f,466.0f,566.0f};
    public int sw_cnt[] = {0,0,0,0};
    /**
     * 170 is the rest position; the panel creeps up to 90 while idle and hint_state 1 brings it
     * back down.
     */
    public float hint_pos_y = 170.0f; 
    public int hint_cnt = 0;
    public int hint_state = 0;
    
	private Context thisstage;
	private FPSClass fps;
	
	public Stage47R(Context context){
		thisstage = context;
		fps = new FPSClass(10);
    }
	
	public void renderMain(GL10 gl) {
		// Re-read every frame, so the item bar always follows the stored values.
		selectitem = XMLManager.read_xml("item", "selectitem", thisstage);
		item5 = XMLManager.read_xml("item", "item5", thisstage);
		item12 = XMLManager.read_xml("item", "item12", thisstage);
		item13 = XMLManager.read_xml("item", "item13", thisstage);
		//fps計算
		fps.calcFPS();
		// Returning: at 6 per frame from 90, the 14th step reaches 174, which is clamped to 170
		// and ends the return; hint_cnt stays 0 throughout.
		if(hint_state == 1){
			hint_cnt = 0;
			hint_pos_y = hint_pos_y + 6.0f;
			if(hint_pos_y > 170.0f){
				hint_pos_y = 170.0f;
				hint_state = 0;
			}
		}
		else{
			// Idle: after 220 frames the panel rises 0.4 per frame, taking 200 more frames to go
			// from 170 to 90.
			hint_cnt ++;
			if(hint_cnt > 220){
				hint_pos_y = (float) (hint_pos_y - 0.4);
				if( hint_pos_y < 90.0f){
					hint_pos_y = 90.0f;
				}
			}
		}
		gl.glEnable(GL10.GL_BLEND);
		// Premultiplied-alpha blending: the source colour is added as is and the destination is
		// scaled by one minus the source alpha.
		gl.glBlendFunc(GL10.GL_ONE , GL10.GL_ONE_MINUS_SRC_ALPHA);
		//BG
		//壁
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.6298828f,0f,0.15625f,0.41015625f,1.0f,1.0f,1.0f,1.0f);
		// Later draws cover earlier ones, so the closed-door piece sits under the full 640x720
		// background layer drawn next, while the open-door piece goes on top of it.
		if(opendoor==0)GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0f,0f,0.13671875f,0.2734375f,1.0f,1.0f,1.0f,1.0f);
		
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0f,0f,0.625f,0.703125f,1.0f,1.0f,1.0f,1.0f);
		
		if(opendoor != 0) GraphicUtil.drawTexture(gl, 226, 436, 80, 320, mainTexture, 0f,0.2783203f,0.078125f,0.3125f,1.0f,1.0f,1.0f,1.0f);
		
		GraphicUtil.drawTexture(gl, 320, 90, 640, 180, mainTexture, 0f,0.5957031f,0.625f,0.17578125f,1.0f,1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 320, hint_pos_y, 400, 180, mainTexture, 0f,0.7763672f,0.390625f,0.17578125f,1.0f,1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 320, 230, 640, 140, mainTexture, 0.083007810f,0.2783203f,0.625f,0.136718750f,1.0f,1.0f,1.0f,1.0f);
		
		//スイッチ（sw_cntの値で絵柄を切り替え）
		for(int i=0;i<4;i++){
			// The eight frames sit side by side in the atlas, 0.1025390625 apart in u. Values
			// outside 0..7 draw no switch.
			switch(sw_cnt[i]){
			case 0:GraphicUtil.drawTexture(gl,sw_pos[i], 408, 100, 240, mainTexture, 0.1416015625f,0f,0.09765625f,0.234375f,1.0f,1.0f,1.0f,1.0f);break;
			case 1:GraphicUtil.drawTexture(gl,sw_pos[i], 408, 100, 240, mainTexture, 0.2441406250f,0f,0.09765625f,0.234375f,1.0f,1.0f,1.0f,1.0f);break;
			case 2:GraphicUtil.drawTexture(gl,sw_pos[i], 408, 100, 240, mainTexture, 0.3466796875f,0f,0.09765625f,0.234375f,1.0f,1.0f,1.0f,1.0f);break;
			case 3:GraphicUtil.drawTexture(gl,sw_pos[i], 408, 100, 240, mainTexture, 0.4492187500f,0f,0.09765625f,0.234375f,1.0f,1.0f,1.0f,1.0f);break;
			case 4:GraphicUtil.drawTexture(gl,sw_pos[i], 408, 100, 240, mainTexture, 0.5517578125f,0f,0.09765625f,0.234375f,1.0f,1.0f,1.0f,1.0f);break;
			case 5:GraphicUtil.drawTexture(gl,sw_pos[i], 408, 100, 240, mainTexture, 0.6542968750f,0f,0.09765625f,0.234375f,1.0f,1.0f,1.0f,1.0f);break;
			case 6:GraphicUtil.drawTexture(gl,sw_pos[i], 408, 100, 240, mainTexture, 0.7568359375f,0f,0.09765625f,0.234375f,1.0f,1.0f,1.0f,1.0f);break;
			case 7:GraphicUtil.drawTexture(gl,sw_pos[i], 408, 100, 240, mainTexture, 0.8593750000f,0f,0.09765625f,0.234375f,1.0f,1.0f,1.0f,1.0f);break;
			}
		}
        
        gl.glBlendFunc(GL10.GL_SRC_ALPHA ,GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        //ITEM
        GraphicUtil.drawTexture(gl,320, 840, 640, 240, itembgTexture, 0f,0f,0.625f,0.9375f,1.0f,1.0f,1.0f,1.0f);
        //item
        GraphicUtil.item_display(12, item12,selectitem,itemALLTexture,gl);
        GraphicUtil.item_display(13, item13,selectitem,itemALLTexture,gl);
        // Item slots 11 and 4 are always shown with state 2, whatever the stored values are.
        GraphicUtil.item_display(11, 2,selectitem,itemALLTexture,gl);//トウメイ
        GraphicUtil.item_display(4, 2,selectitem,itemALLTexture,gl);//手すり
        GraphicUtil.item_display(5, item5,selectitem,itemALLTexture,gl);//鍵
        //Copyright
        GraphicUtil.drawTexture(gl,320, 910, 340, 36, mCopyrightTexture, 0f,0f,0.6640625f,0.5625f,1.0f,1.0f,1.0f,1.0f);
        
        gl.glDisable(GL10.GL_BLEND);
    }
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the Global size from onSurfaceChanged. glOrthof below puts bottom at 960 and top at
		// 0, so y grows downward and y=90 is near the top.
		gl.glViewport(Global.mOffsetX,Global.mOffsetY, Global.mWidth, Global.mHeight);
		// 射影行列の設定 (射影モードにして初期化してから、倒視台を設定する)
        gl.glMatrixMode(GL10.GL_PROJECTION);
        // 射影行列の初期化
        gl.glLoadIdentity();
        // 平行投影の設定 gl.glOrthof(左、右, 下, 上, near,far);
        gl.glOrthof(0.0f,640.0f,960.0f, 0.0f,  0.5f, -0.5f);
        // モデルビュー行列の設定
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        //カラーバッファーを消去(初期化)
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
		//描画
		renderMain(gl);
		// Marks the first frame as drawn and clears the shared loading flag.
		loaded=1;
		Global.loading=0;
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 2:3の比率で画面に収まる大きさを求める
		int mWidth=0,mHeight=0;
        // Grows a 2:3 box until it reaches either side of the surface. For 1080x1920 it stops at
        // 1080x1620 with offsets 0 and 150. An odd limiting side ends one pixel short: width 1081
        // gives 1080 and offset 0.
        while(mWidth + 2 <= width && mHeight + 3 <= height){
            mWidth+=2;
            mHeight+=3;
        }
        Global.mWidth=mWidth;
        Global.mHeight=mHeight;
        // Integer division centres the box; an odd leftover loses one pixel, e.g. height 1921 with
        // 1620 gives offset 150.
        Global.mOffsetX=(width - mWidth)/2;  	//X座標オフセット
        Global.mOffsetY=(height - mHeight)/2;		//Y座標オフセット
        Global.gl=gl;
		// テクスチャのロード
		loadTextures(gl);
	}
	private void loadTextures(GL10 gl) {
        final Resources res = thisstage.getResources();
        // GL ignores name 0, so the first call deletes nothing. Later surface changes free the
        // previous names before reloading.
        gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg5);
        mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage47);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
        kakudaibgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.kakudai_set);
        tobira_ue =  GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
    }
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Flat shading is the only state set at creation; the textures wait for onSurfaceChanged.
		gl.glShadeModel(GL10.GL_FLAT);
	}

}
