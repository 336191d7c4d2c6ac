/*
 * Draws another stage scene with OpenGL ES 1.0 inside a 2:3 viewport centred on the surface. The
 * setup matches the sibling renderer: onSurfaceChanged sizes the viewport into Global and reloads
 * textures, and onDrawFrame sets a 640x960 orthographic projection and calls renderMain. Each
 * frame renderMain reads item state from XMLManager and steps two trees toward their targets. It
 * also turns the handle toward handle_rotate_to, and draws the scene, an overlay when stage_state
 * is 1, and the item bar.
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

public class Stage48R implements GLSurfaceView.Renderer{
	
    private int mBgTexture;
    private int mainTexture;
    private int itembgTexture;
    private int itemALLTexture;
    private int mCopyrightTexture;
    private int kakudaibgTexture;
    private int tobira_ue;
    
    public int loaded = 0;
    public int opendoor = 0;
    public int selectitem = 0;
    public int item5 = 1;
    public int item12 = 1;
    public int item13 = 1;
    /**
     * Read from storage each frame. 2 draws the piece at the wall hole and the overlay handle, 0
     * draws the long bar on the floor, and other values draw neither.
     */
    public int item14 = 0;
    
    /**
     * 1 adds the overlay layer drawn on top of the scene, with kakudaibgTexture covering the rest
     * of the view.
     */
    public int stage_state = 0;
    
    /**
     * Targets for the trees. Tree 0 only moves left toward its target and tree 1 only moves right,
     * so targets on the other side are never reached.
     */
    public float[] tree_pos = {50.0f,590.0f};
    public float[] tree_pos_to = {50.0f,590.0f};
    /**
     * Angle of the swing handle drawn at 320,428; it changes by 5 each time a handle turn
     * finishes.
     */
    public float yajirushi_rotate = 120;
    /**
     * Angle of the handle drawn in the overlay. A turn animates it toward handle_rotate_to.
     */
    public float handle_rotate = 0;
    public float handle_rotate_to = 0;
    /**
     * 0 idle, 1 turning up, 2 turning down; a turn clears it back to 0 when done.
     */
    public int rotate_state = 0;
    
	private Context thisstage;
	private FPSClass fps;
	
	public Stage48R(Context context){
		thisstage = context;
		fps = new FPSClass(10);
    }
	
	public void renderMain(GL10 gl) {
		selectitem = XMLManager.read_xml("item", "selectitem", thisstage);
		item5 = XMLManager.read_xml("item", "item5", thisstage);
		item12 = XMLManager.read_xml("item", "item12", thisstage);
		item13 = XMLManager.read_xml("item", "item13", thisstage);
		item14 = XMLManager.read_xml("item", "item14", thisstage);
		//fps計算
		fps.calcFPS();
		// 木を目標位置まで1ずつ動かす
		if(tree_pos_to[0] < tree_pos[0]) tree_pos[0] -= 1.0f;
		// One unit per frame, e.g. tree 0 from 50 to target 0 takes 50 frames.
		if(tree_pos_to[1] > tree_pos[1]) tree_pos[1] += 1.0f;
		// ハンドル回転 (1:正転 2:逆転)
		if(rotate_state == 1){
			// Clamped only once it overshoots. From 0 to 90 takes 23 frames (92 clamped to 90); to
			// 360, frame 90 hits 360 exactly and frame 91 clamps.
			handle_rotate += 4;
			if(handle_rotate > handle_rotate_to){
				handle_rotate = handle_rotate_to;
				rotate_state = 0;
				yajirushi_rotate += 5;
				// Keeps both angles bounded with the same offset: a target of 450 becomes 90. A
				// target of exactly 360 is left as is.
				if(handle_rotate_to > 360){
					handle_rotate_to -= 360;
					handle_rotate -= 360;
				}
			}
		}
		else if(rotate_state == 2){
			// Mirror of the up turn, with angles kept above -360.
			handle_rotate -= 4;
			if(handle_rotate < handle_rotate_to){
				handle_rotate = handle_rotate_to;
				rotate_state = 0;
				yajirushi_rotate -= 5;
				if(handle_rotate_to < -360){
					handle_rotate_to += 360;
					handle_rotate += 360;
				}
			}
		}
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE , GL10.GL_ONE_MINUS_SRC_ALPHA);
		//BG
		//壁
		GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.6298828f,0f,0.15625f,0.41015625f,1.0f,1.0f,1.0f,1.0f);
		if(opendoor==0)GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0f,0f,0.0683593750f,0.2734375f,1.0f,1.0f,1.0f,1.0f);
		
		GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0f,0f,0.625f,0.703125f,1.0f,1.0f,1.0f,1.0f);
		//ブランコ板
		GraphicUtil.drawTexture(gl, 320, 428, 460, 460, mainTexture, 0.0415039060f,0.2783203f,0.22460938f,0.449218750f,1.0f,1.0f,1.0f,1.0f);
		//ブランコハンドル
		GraphicUtil.drawTexture_Rotate(gl, 320, 428, 40, 460, mainTexture, 0.2685546875f,0f,0.0195312500f,0.449218750f,1.0f,1.0f,1.0f,1.0f,yajirushi_rotate);
		//ブランコ支点
		GraphicUtil.drawTexture(gl, 320, 190, 40, 40, mainTexture, 0f,0.5957031250f,0.0195312500f,0.039062500f,1.0f,1.0f,1.0f,1.0f);
		//壁穴・レール
		GraphicUtil.drawTexture(gl, 320, 600, 400, 120, mainTexture, 0.0708007812f,0f,0.1953125f,0.1171875f,1.0f,1.0f,1.0f,1.0f);
		// The piece drawn here when item14 is 2 uses the same position and size, so it fully
		// replaces this one.
		GraphicUtil.drawTexture(gl, 40, 506, 100, 100, mainTexture, 0.0708007812f,0.1220703125f,0.048828125f,0.097656250f,1.0f,1.0f,1.0f,1.0f);
		
		
		if(opendoor != 0){
			 GraphicUtil.drawTexture(gl, 226, 436, 80, 320, mainTexture, 0f,0.2783203f,0.0390625f,0.3125f,1.0f,1.0f,1.0f,1.0f);
		}
		//鉄パイプ
		if(item14 == 2)GraphicUtil.drawTexture(gl, 40, 506, 100, 100, mainTexture, 0.122070312f,0.1220703125f,0.048828125f,0.097656250f,1.0f,1.0f,1.0f,1.0f);
		//長い棒 鉄パイプ
		if(item14 == 0)GraphicUtil.drawTexture(gl, 60, 670, 120, 100, mainTexture, 0.1733398437f,0.1220703125f,0.05859375f,0.097656250f,1.0f,1.0f,1.0f,1.0f);
		
		
		
		
		//桜の木
		GraphicUtil.drawTexture(gl, tree_pos[0], 440, 180, 360, mainTexture, 0.4980468750f,0f,0.0878906250f,0.3515625f,1.0f,1.0f,1.0f,1.0f);
		// Second tree, drawn with drawTexture_REF from the same atlas region at tree_pos[1].
		GraphicUtil.drawTexture_REF(gl, tree_pos[1], 440, 180, 360, mainTexture, 0.4980468750f,0f,0.0878906250f,0.3515625f,1.0f,1.0f,1.0f,1.0f);
		//柵開・回転
		if(stage_state == 1){
			GraphicUtil.drawTexture(gl, 320, 360, 540, 540, mainTexture, 0.26855468750f,0.454101562f,0.26367187f,0.527343750f,1.0f,1.0f,1.0f,1.0f);
			// The handle sits between the overlay board and kakudaibgTexture, so its rotation is
			// seen through that layer.
			if(item14 == 2)
			GraphicUtil.drawTexture_Rotate(gl, 320, 360, 420, 420, mainTexture, 0.290527344f,0f,0.20507812f,0.410156250f,1.0f,1.0f,1.0f,1.0f,handle_rotate);
			GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture, 0f,0f,0.625f,0.703125f,1.0f,1.0f,1.0f,1.0f);
			GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture, 0.6298828f,0f,0.1953125f,0.09765625f,1.0f,1.0f,1.0f,1.0f);
		}
        // The item bar uses normal source-alpha blending.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA ,GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        //ITEM
        GraphicUtil.drawTexture(gl,320, 840, 640, 240, itembgTexture, 0f,0f,0.625f,0.9375f,1.0f,1.0f,1.0f,1.0f);
        //item
        GraphicUtil.item_display(12, item12,selectitem,itemALLTexture,gl);
        GraphicUtil.item_display(13, item13,selectitem,itemALLTexture,gl);
        // item14 goes straight to the bar, so its values shape both the slot and the scene.
        GraphicUtil.item_display(14, item14,selectitem,itemALLTexture,gl);//鉄パイプ
        GraphicUtil.item_display(4, 2,selectitem,itemALLTexture,gl);//手すり
        GraphicUtil.item_display(5, item5,selectitem,itemALLTexture,gl);//鍵
        //Copyright
        GraphicUtil.drawTexture(gl,320, 910, 340, 36, mCopyrightTexture, 0f,0f,0.6640625f,0.5625f,1.0f,1.0f,1.0f,1.0f);
        
        gl.glDisable(GL10.GL_BLEND);
    }
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the Global viewport from onSurfaceChanged; the projection below makes y grow
		// downward over 0..960.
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
		loaded=1;
		Global.loading=0;
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 2:3の比率で画面に収まる大きさを求める
		int mWidth=0,mHeight=0;
        // Example: 800x1280 stops at 800x1200, giving offsets 0 and 40.
        while(mWidth + 2 <= width && mHeight + 3 <= height){
            mWidth+=2;
            mHeight+=3;
        }
        Global.mWidth=mWidth;
        Global.mHeight=mHeight;
        Global.mOffsetX=(width - mWidth)/2;  	//X座標オフセット
        Global.mOffsetY=(height - mHeight)/2;		//Y座標オフセット
        Global.gl=gl;
		// テクスチャのロード
		loadTextures(gl);
	}
	private void loadTextures(GL10 gl) {
        final Resources res = thisstage.getResources();
        // GL ignores zero names, so this deletes nothing on the first call and frees the old
        // textures on later surface changes.
        gl.glDeleteTextures(7, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue}, 0);
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg5);
        mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage48);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
        kakudaibgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.kakudai_set);
        tobira_ue =  GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
    }
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Only flat shading is set here; textures load in onSurfaceChanged.
		gl.glShadeModel(GL10.GL_FLAT);
	}

}
