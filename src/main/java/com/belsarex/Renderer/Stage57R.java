/*
 * Draws one puzzle stage with OpenGL ES 1.x as a GLSurfaceView renderer. onSurfaceChanged fits a
 * 2:3 viewport into the surface and reloads the textures, and onDrawFrame then sets a 640x960
 * projection and calls renderMain every frame. renderMain first advances frame-counted animations
 * kept in the public fields (water fade, switch fade, falling cover), then draws the view chosen
 * by stage_state, and last the item bar. The fields are the only state shared between frames, so
 * each per-frame step adds up over successive frames.
 */
package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.AnimationClass;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage57R implements GLSurfaceView.Renderer{

	/**
	 * Set to 1 after the first finished frame and stays 1.
	 */
	public int loaded = 0;
	public int opendoor = 0;
	public int selectitem = 0;
	/**
	 * Item flags default here but are overwritten from XMLManager at the start of every renderMain
	 * call.
	 */
	public int item5 = 1;
	public int item12 = 1;
	public int item13 = 1;
	public int item15 = 1;
	public int item16 = 0;

	/**
	 * 0 draws the main room; 1, 2 and 3 each add a close-up drawn on top of it with the close-up
	 * frame.
	 */
	public int stage_state = 0;

	/**
	 * Four switch centres 170 units above, right of, below and left of (320,360), in the order the
	 * close-up draws them.
	 */
	public float[][] sw_pos_l = {{320,190},{490,360},{320,530},{150,360}};
	/**
	 * A value of 1 shows that switch's highlight while left_sw_state is 0; all four are cleared
	 * together when the state-1 fade ends.
	 */
	public float[] sw_state_l = {0,0,0,0};
	public float sw_alpha = 1;
	/**
	 * Compared as a float: 1 fades and clears the highlights, 2 fades and then moves to 3, and 2
	 * or 3 lets the cover fall.
	 */
	public float sw_alpha_state = 0;

	public float cover_pos = 360;	//左画面
	
	public int left_sw_state = 0;	//左メインスイッチ
	public int water_state = 0;

	public float water_alpha1 = 1; //水個別
	public float water_alpha2 = 1;
	public int water_alpha_state = 0;
	/**
	 * Starting y of the water sprite; it moves down 1 unit per frame while the left water drains.
	 */
	public float water_pos = 590;

	public int haisuikou_state = 0;
	
    private FPSClass fps;
    
    private int mBgTexture;
    private int mainTexture;
    private int itembgTexture;
    private int itemALLTexture;
    private int mCopyrightTexture;
    private int kakudaibgTexture;
    private int tobira_ue;

	private Context thisstage;

	/**
	 * Only keeps the context and creates the frame counter; textures need a GL context, so they
	 * are loaded later in onSurfaceChanged.
	 */
	public Stage57R(Context context) {
		this.thisstage = context;
        fps = new FPSClass(10);
	}

	public void renderMain(GL10 gl) {
		// Item state is reread from storage every frame, so changes made outside this renderer
		// appear on the next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", thisstage);
		item5 = XMLManager.read_xml("item", "item5", thisstage);
		item12 = XMLManager.read_xml("item", "item12", thisstage);
		item13 = XMLManager.read_xml("item", "item13", thisstage);
		item15 = XMLManager.read_xml("item", "item15", thisstage);
		item16 = XMLManager.read_xml("item", "item16", thisstage);

        fps.calcFPS();

        ////////////////////////////////////////////
        // 各変数等をセット
        ////////////////////////////////////////////
		
		//共通の水(透過率)
		if(water_alpha_state == 0){
			// The shared water alpha swings by 0.01 per frame, so one sweep from 1 to just below 0
			// takes about 100 frames before reversing.
			water_alpha2 -= 0.01f;
		}else{
			water_alpha2 += 0.01f;
		}
		if(water_alpha2 < 0){
			water_alpha_state = 1;
		}
		if(water_alpha2 > 1){
			water_alpha_state = 0;
		}
		
		// With 0.02 per frame, water_alpha1 drops below 0 after about 50 frames, when water_pos
		// has moved from 590 to about 640; water_state 1 then stops drawing the water.
		if(stage_state == 0 && left_sw_state == 2 && water_state == 0){	//左画面
			water_alpha1 -= 0.02f;
			water_pos += 1;
			if(water_alpha1 < 0){
				water_state = 1;
			}
		}
		
		// This runs after the swing above, so while left_sw_state is 2 the drawn water_alpha2 is 0
		// on every frame even though the swing keeps stepping by 0.01 around it.
		if(left_sw_state == 2 && water_alpha2 != 0){	//右画面の水落下情報
			water_alpha2 = 0;
		}
		
		
		//各画面共通
		if(sw_alpha_state == 1.0f){	//スイッチ点灯
			sw_alpha = AnimationClass.fadeOut(sw_alpha,30);
			// The reset happens only when fadeOut returns exactly 0; sw_alpha is set back to 1 so
			// the next highlight starts fully visible.
			if(sw_alpha == 0){
				sw_alpha_state = 0;
				for(int cnt2=0;cnt2<4;cnt2++){
					sw_state_l[cnt2] = 0;
				}
				sw_alpha = 1;
			}
		}

		if(sw_alpha_state == 2.0f){
			sw_alpha = AnimationClass.fadeOut(sw_alpha,30);
			// Unlike state 1, sw_alpha is not restored, so no highlight shows after this;
			// left_sw_state 1 switches the keyhole picture.
			if(sw_alpha == 0){
				sw_alpha_state = 3.0f;
				
				left_sw_state = 1;	//スイッチがONになったとき
			}
		}

		// From 360 at 10 units per frame the cover reaches 600 after 24 frames and then stops.
		if((sw_alpha_state == 2.0f || sw_alpha_state == 3.0f) && cover_pos < 600){	//蓋落ちる処理
			cover_pos += 10;
		}


        ////////////////////////////////////////////
        // 画像描画
        ////////////////////////////////////////////
        gl.glEnable(GL10.GL_BLEND);
        // This blend mode treats colours as already multiplied by alpha, which is why the faded
        // switch overlays scale all four colour channels by sw_alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The shaft and closed door are drawn before the background, so they appear only where the
		// background is transparent.
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.625f, 0.0f, 0.15625f, 0.41015625f, 1.0f, 1.0f, 1.0f, 1.0f);	//軸
		if(opendoor == 0){
			GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0, 0, 0.068359375f, 0.13671875f, 1.0f, 1.0f, 1.0f, 1.0f);	//ドア
		}
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0, 0, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f);	//背景

		GraphicUtil.drawTexture(gl, 516, 380, 120, 120, mainTexture, 0.0f, 0.29785156f, 0.05859375f, 0.05859375f, 1.0f, 1.0f, 1.0f, 1.0f);	//穴中
		// Any value of left_sw_state other than 0, 1 or 2 draws no keyhole.
		if(left_sw_state == 0){	//鍵穴
			GraphicUtil.drawTexture(gl, 124, 380, 180, 180, mainTexture, 0.041503906f, 0.13916016f, 0.087890625f, 0.087890625f, 1.0f, 1.0f, 1.0f, 1.0f);	
		}else if(left_sw_state == 1){
			GraphicUtil.drawTexture(gl, 124, 380, 180, 180, mainTexture, 0.07080078f, 0, 0.087890625f, 0.087890625f, 1.0f, 1.0f, 1.0f, 1.0f);	
		}else if(left_sw_state == 2){
			GraphicUtil.drawTexture(gl, 124, 380, 180, 180, mainTexture, 0, 0.35888672f, 0.087890625f, 0.087890625f, 1.0f, 1.0f, 1.0f, 1.0f);	
		}

		//開いたドア
		if(opendoor != 0){
			GraphicUtil.drawTexture(gl, 226, 436, 80, 320, mainTexture, 0, 0.13916016f, 0.0390625f, 0.15625f, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		GraphicUtil.drawTexture(gl, 320, 630, 160, 100, mainTexture, 0.041503906f, 0.22949219f, 0.078125f, 0.048828125f, 1.0f, 1.0f, 1.0f, 1.0f);
		
		//水
		if(water_state == 0){	//の個別処理
			// Both water layers share one position and size and differ only in texture region and
			// alpha.
			GraphicUtil.drawTexture_alpha(gl, 320, water_pos, 640, 260, mainTexture, 0, 0.44921875f, 0.3125f, 0.12695312f, water_alpha1);
			GraphicUtil.drawTexture_alpha(gl, 320, water_pos, 640, 260, mainTexture, 0.09033203f, 0.28076172f, 0.3125f, 0.12695312f, water_alpha2);
		}

		// The close-up order is base, lock, cover, overlay, then switches, with the frame and its
		// label last so they cover the edges.
		if(stage_state == 1){
			GraphicUtil.drawTexture(gl, 320, 360, 240, 240, mainTexture, 0, 0.5786133f, 0.1171875f, 0.1171875f, 1.0f, 1.0f, 1.0f, 1.0f);	//底
			
			if(left_sw_state == 2){	//ロック
				GraphicUtil.drawTexture(gl, 320, 360, 120, 120, mainTexture, 0.0f, 0.6982422f, 0.05859375f, 0.05859375f, 1.0f, 1.0f, 1.0f, 1.0f);
			}
			
			GraphicUtil.drawTexture(gl, 320, cover_pos, 220, 220, mainTexture, 0.0f, 0.75927734f, 0.107421875f, 0.107421875f, 1.0f, 1.0f, 1.0f, 1.0f);	//蓋

			GraphicUtil.drawTexture(gl, 320, 360, 540, 540, mainTexture, 0.10986328f, 0.6982422f, 0.26367188f, 0.26367188f, 1.0f, 1.0f, 1.0f, 1.0f);	//渦透
			// Only the top switch is drawn rotated by 180; the right one goes through
			// drawTexture_REF and the lower two are drawn plainly.
			GraphicUtil.drawTexture_Rotate(gl, sw_pos_l[0][0], sw_pos_l[0][1], 180, 120, mainTexture, 0.0f, 0.8691406f, 0.087890625f, 0.05859375f, 1.0f, 1.0f, 1.0f, 1.0f, 180);
			if(sw_state_l[0] == 1 && left_sw_state == 0){	//スイッチからの変更
				GraphicUtil.drawTexture_Rotate(gl, sw_pos_l[0][0], sw_pos_l[0][1], 180, 120, mainTexture, 0.0f, 0.9301758f, 0.087890625f, 0.05859375f, sw_alpha, sw_alpha, sw_alpha, sw_alpha, 180);
			}
			GraphicUtil.drawTexture_REF(gl, sw_pos_l[1][0], sw_pos_l[1][1], 120, 180, mainTexture, 0.119628906f, 0.5786133f, 0.05859375f, 0.087890625f, 1.0f, 1.0f, 1.0f, 1.0f);
			if(sw_state_l[1] == 1 && left_sw_state == 0){	//スイッチからの変更
				GraphicUtil.drawTexture_REF(gl, sw_pos_l[1][0], sw_pos_l[1][1], 120, 180, mainTexture, 0.18066406f, 0.5786133f, 0.05859375f, 0.087890625f, sw_alpha, sw_alpha, sw_alpha, sw_alpha);
			}
			GraphicUtil.drawTexture(gl, sw_pos_l[2][0], sw_pos_l[2][1], 180, 120, mainTexture, 0.0f, 0.8691406f, 0.087890625f, 0.05859375f, 1.0f, 1.0f, 1.0f, 1.0f);
			if(sw_state_l[2] == 1 && left_sw_state == 0){	//スイッチからの変更
				GraphicUtil.drawTexture(gl, sw_pos_l[2][0], sw_pos_l[2][1], 180, 120, mainTexture, 0.0f, 0.9301758f, 0.087890625f, 0.05859375f, sw_alpha, sw_alpha, sw_alpha, sw_alpha);
			}
			GraphicUtil.drawTexture(gl, sw_pos_l[3][0], sw_pos_l[3][1], 120, 180, mainTexture, 0.119628906f, 0.5786133f, 0.05859375f, 0.087890625f, 1.0f, 1.0f, 1.0f, 1.0f);
			if(sw_state_l[3] == 1 && left_sw_state == 0){	//スイッチからの変更
				GraphicUtil.drawTexture(gl, sw_pos_l[3][0], sw_pos_l[3][1], 120, 180, mainTexture, 0.18066406f, 0.5786133f, 0.05859375f, 0.087890625f, sw_alpha, sw_alpha, sw_alpha, sw_alpha);
			}
			
			GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture, 0.0f, 0.0f, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f); //kakudaibg
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture, 0.6298828f, 0.0f, 0.1953125f, 0.09765625f, 1.0f, 1.0f, 1.0f, 1.0f); //kakudai
		}
		if(stage_state == 2){
			GraphicUtil.drawTexture(gl, 320, 360, 540, 540, mainTexture, 0.16113281f, 0, 0.26367188f, 0.26367188f, 1.0f, 1.0f, 1.0f, 1.0f);	//灰茶

			GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture, 0.0f, 0.0f, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f); //kakudaibg
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture, 0.6298828f, 0.0f, 0.1953125f, 0.09765625f, 1.0f, 1.0f, 1.0f, 1.0f); //kakudai
		}
		if(stage_state == 3){
			GraphicUtil.drawTexture(gl, 320, 360, 540, 540, mainTexture, 0.3149414f, 0.41015625f, 0.26367188f, 0.26367188f, 1.0f, 1.0f, 1.0f, 1.0f);	//大黄
			
			// haisuikou_state picks one of three pictures of the opening; at 2 the item is drawn
			// only while item16 is still 0.
			if(haisuikou_state == 0){	//排水口
				GraphicUtil.drawTexture(gl, 320, 394, 280, 220, mainTexture, 0.40527344f, 0.26611328f, 0.13671875f, 0.107421875f, 1.0f, 1.0f, 1.0f, 1.0f);	
			}else if(haisuikou_state == 1){
				GraphicUtil.drawTexture(gl, 320, 270, 240, 160, mainTexture, 0.4272461f, 0, 0.1171875f, 0.078125f, 1.0f, 1.0f, 1.0f, 1.0f);	
			}else if(haisuikou_state == 2){
				GraphicUtil.drawTexture(gl, 320, 180, 240, 200, mainTexture, 0.4272461f, 0.080566406f, 0.1171875f, 0.09765625f, 1.0f, 1.0f, 1.0f, 1.0f);
				if(item16 == 0){
					GraphicUtil.drawTexture(gl, 320, 160, 120, 120, mainTexture, 0.24169922f, 0.5786133f, 0.05859375f, 0.05859375f, 1.0f, 1.0f, 1.0f, 1.0f);
				}
			}
			
			
			GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture, 0.0f, 0.0f, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f); //kakudaibg
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture, 0.6298828f, 0.0f, 0.1953125f, 0.09765625f, 1.0f, 1.0f, 1.0f, 1.0f); //kakudai
		}

		// The item bar switches to ordinary source-alpha blending, unlike the scene above.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0, 0, 0.625f, 0.9375f, 1.0f, 1.0f, 1.0f, 1.0f);	//背景

		// Items are passed with their stored value and the selected item so item_display can
		// decide how each is shown.
		GraphicUtil.item_display(12, item12, selectitem, itemALLTexture, gl);	//アイテム表示処理
		GraphicUtil.item_display(13, item13, selectitem, itemALLTexture, gl);	//アイテム表示処理
		GraphicUtil.item_display(16, item16, selectitem, itemALLTexture, gl);	//アイテム表示処理
		GraphicUtil.item_display(15, item15, selectitem, itemALLTexture, gl);	//アイテム表示処理
		GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);	//アイテム表示処理

		GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0, 0, 0.6640625f, 0.5625f, 1.0f, 1.0f, 1.0f, 1.0f); //copyright
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Maps 0..640 by 0..960 with y growing downward, so every coordinate in renderMain is in
        // these units whatever the screen size.
        gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        renderMain(gl);
        // Set only after a full frame has been drawn, which also clears the shared loading flag.
        loaded = 1;
        Global.loading = 0;
	}

	@Override	//サイズ変更が発生した場合
	public void onSurfaceChanged(GL10 gl, int width, int height) {
        int a=0, b=0;
        // Grows a and b in steps of 2 and 3 until the next step no longer fits, giving the largest
        // 2:3 box; for 1080x1920 it stops at 1080x1620, so the offsets are 0 and 150.
        while(true){
            if(a+2>width || b+3>height){
                break;
            }
            a+=2;
            b+=3;
        }
        Global.mWidth = a;
        Global.mHeight = b;
        // Centring the box leaves equal bars on both sides; an odd leftover loses one pixel to
        // integer division.
        Global.mOffsetX = (width-a)/2;
        Global.mOffsetY = (height-b)/2;

        Global.gl = gl;
        loadTextures(gl);
	}

    private void loadTextures(GL10 gl) {
        Resources r = thisstage.getResources();
        // Frees the handles from the previous surface before reloading; on the first call they are
        // all 0, which glDeleteTextures ignores.
        gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);

        mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stagebg6);
        mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage57);
        itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item1);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
        kakudaibgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.kakudai_set);
        tobira_ue = GraphicUtil.loadTexture(gl, r, R.drawable.tobira_ue);
    }

	@Override	//初回読み込み時
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only the shade model is set here, because textures are loaded in onSurfaceChanged, which
        // follows surface creation.
        gl.glShadeModel(GL10.GL_FLAT);
    }
}
