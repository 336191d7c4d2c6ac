/*
 * Draws one puzzle room of the game with OpenGL ES each frame, on a fixed 640x960 canvas. On each
 * frame, renderMain reloads item flags from the XML store, eases six switches toward their pressed
 * or resting heights, and layers the background, the door, the switches and the wiring panel. When
 * stage_state is 1 or 2, it adds a zoomed left or right overlay and the particle burst, then draws
 * the item bar on top. The public state fields are only read here, apart from particle_state and
 * the switch heights. onSurfaceChanged must run before drawing, because it sizes the viewport and
 * loads every texture handle.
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
import com.belsarex.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage59R implements GLSurfaceView.Renderer {
    public int loaded = 0;
    public int opendoor = 0;
    public int selectitem = 0;
    public int item5 = 1;
    public int item12 = 1;
    public int item13 = 1;
    public int item15 = 1;
    /**
     * Column x values are 100 apart; 650 is the resting y, and renderMain lets y range from 650 to
     * 695.
     */
    public float sw_pos[][] = new float[][]{{70, 650}, {170, 650}, {270, 650},
            {370, 650}, {470, 650}, {570, 650}};
    public int sw_cnt[] = new int[]{0, 0, 0, 0, 0, 0};
    /**
     * A value of 0 lifts a switch back toward 650 and 1 pushes it down toward 695; any other value
     * leaves it where it is.
     */
    public int sw_state[] = new int[]{0, 0, 0, 0, 0, 0};
    public int left_door_state = 0;
    public int right_door_state = 0;
    public int haisen_state = 0;
    public int haisen1_state = 0;
    public int haisen2_state = 0;
    /**
     * Set to 1 to request a burst; renderMain emits it once and moves the value to 2.
     */
    public int particle_state = 0;
    public int stage_state = 0;
    Random rand = Global.rand;
    private Context thisstage;
    private int mBgTexture;
    private int mainTexture;
    private int itembgTexture;
    private int itemALLTexture;
    private int mCopyrightTexture;
    private int kakudaibgTexture;
    private int tobira_ue;
    private int mParticleTexture;

    private FPSClass fps;
    private ParticleSystem_cut2 mParticleSystem;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public Stage59R(Context context) {
        // フィールド初期化

        thisstage = context;
        fps = new FPSClass(10);
        mParticleSystem = new ParticleSystem_cut2(100, 10);
    }

    /**
     * @param gl GL10オブジェクト
     */
    public void renderMain(GL10 gl) {
        // These flags are read from storage on every frame, so a change saved elsewhere shows on
        // the next frame without any notification.
        selectitem = XMLManager.read_xml("item", "selectitem", thisstage);
        item5 = XMLManager.read_xml("item", "item5", thisstage);
        item12 = XMLManager.read_xml("item", "item12", thisstage);
        item13 = XMLManager.read_xml("item", "item13", thisstage);
        item15 = XMLManager.read_xml("item", "item15", thisstage);
        fps.calcFPS();
        int i;

        // Each switch moves 5 units per frame and is clamped, so going from 650 to 695 takes 9
        // frames, and a repeated state just holds it at its limit.
        for (i = 0; i < 6; i++) {
            if (sw_state[i] == 0) {
                sw_pos[i][1] -= 5;
                if (sw_pos[i][1] < 650) {
                    sw_pos[i][1] = 650;
                }
            }
            if (sw_state[i] == 1) {
                sw_pos[i][1] += 5;
                if (sw_pos[i][1] > 650 + 45) {
                    sw_pos[i][1] = 650 + 45;
                }
            }
        }

        gl.glEnable(GL10.GL_BLEND);
        // This is a premultiplied-alpha blend, which holds for the scene layers until the particle
        // pass changes it.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // 背景1描画

        GraphicUtil.drawTexture(gl, 320, 360, 160, 420, mBgTexture, 0.625f, 0f, 0.15625f, 0.41015625f, 1, 1, 1, 1);
        // The closed door is drawn before the full background at 101, so it shows only through
        // that layer's transparent parts.
        if (opendoor == 0)
            GraphicUtil.drawTexture(gl, 320, 428, 140, 280, mainTexture, 0f, 0f, 0.068359375f, 0.2734375f, 1, 1, 1, 1);
        GraphicUtil.drawTexture(gl, 320, 360, 640, 720, mBgTexture, 0f, 0f, 0.625f, 0.703125f, 1, 1, 1, 1);
        if (opendoor != 0)
            GraphicUtil.drawTexture(gl, 226, 436, 80, 320, mainTexture, 0f, 0.2783203f, 0.0390625f, 0.3125f, 1, 1, 1, 1);


        // The switches are drawn between two strips; the strip at 110 covers y 660 to 720 and so
        // hides each switch's lower end as it is pushed down.
        GraphicUtil.drawTexture(gl, 320, 690, 640, 60, mainTexture, 0f, 0.5957031f, 0.3125f, 0.05859375f, 1, 1, 1, 1);
        for (i = 0; i < 6; i++)
            GraphicUtil.drawTexture(gl, sw_pos[i][0], sw_pos[i][1], 100, 140, mainTexture, 0.041503906f, 0.2783203f, 0.048828125f, 0.13671875f, 1, 1, 1, 1);

        GraphicUtil.drawTexture(gl, 320, 690, 640, 60, mainTexture, 0.041503906f, 0.41992188f, 0.3125f, 0.05859375f, 1, 1, 1, 1);

        GraphicUtil.drawTexture(gl, 120, 400, 160, 160, mainTexture, 0.07080078f, 0f, 0.078125f, 0.15625f, 1, 1, 1, 1);
        // drawTexture_REF draws the same region as the line above, so the two 160-unit pieces
        // appear as a pair at x 120 and 520.
        GraphicUtil.drawTexture_REF(gl, 520, 400, 160, 160, mainTexture, 0.07080078f, 0f, 0.078125f, 0.15625f, 1, 1, 1, 1);

        // The panel at y 196 switches to its other sprite only when both haisen flags are 1.
        if(haisen1_state == 1 && haisen2_state == 1){
            GraphicUtil.drawTexture(gl, 320, 196, 340, 80, mainTexture, 0.20996094f, 0.48339844f, 0.16601562f, 0.078125f, 1, 1, 1, 1);
        }else {
            GraphicUtil.drawTexture(gl, 320, 196, 340, 80, mainTexture, 0.041503906f, 0.48339844f, 0.16601562f, 0.078125f, 1, 1, 1, 1);
        }

        // In zoom mode 1, the overlay and the frame from kakudaibgTexture are drawn last, over the
        // room.
        if (stage_state == 1) {
            GraphicUtil.drawTexture(gl, 320, 360, 540, 540, mainTexture, 0.37841797f, 0f, 0.26367188f, 0.52734375f, 1, 1, 1, 1);
            // With haisen_state 1, the four combinations of the two flags each pick one sprite;
            // any other value leaves the slot empty.
            if (haisen_state == 0) {
                GraphicUtil.drawTexture(gl, 320, 360, 320, 320, mainTexture, 0, 0.6591797f, 0.15625f, 0.3125f, 1, 1, 1, 1);
            }else if(haisen_state == 1){
                if(haisen1_state == 0 && haisen2_state == 0) {
                    GraphicUtil.drawTexture(gl, 320, 360, 320, 320, mainTexture, 0.1586914f, 0.6591797f, 0.15625f, 0.3125f, 1, 1, 1, 1);
                }else if(haisen1_state == 0 && haisen2_state == 1){
                    GraphicUtil.drawTexture(gl, 320, 360, 320, 320, mainTexture, 0.15136719f, 0f, 0.15625f, 0.3125f, 1, 1, 1, 1);
                }else if(haisen1_state == 1 && haisen2_state == 0){
                    GraphicUtil.drawTexture(gl, 320, 360, 320, 320, mainTexture, 0.60546875f, 0.5517578f, 0.15625f, 0.3125f, 1, 1, 1, 1);
                }else if(haisen1_state == 1 && haisen2_state == 1){
                    GraphicUtil.drawTexture(gl, 320, 360, 320, 320, mainTexture, 0.76416016f, 0f, 0.15625f, 0.3125f, 1, 1, 1, 1);
                }
            }

            if (left_door_state == 0) {
                GraphicUtil.drawTexture(gl, 320, 360, 460, 460, mainTexture, 0.37841797f, 0.53222656f, 0.22460938f, 0.44921875f, 1, 1, 1, 1);
            } else {
                GraphicUtil.drawTexture(gl, 110, 360, 140, 560, mainTexture, 0.64453125f, 0, 0.068359375f, 0.546875f, 1, 1, 1, 1);
            }
            GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture, 0f, 0f, 0.625f, 0.703125f, 1, 1, 1, 1);
            GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture, 0.6298828f, 0f, 0.1953125f, 0.09765625f, 1, 1, 1, 1);
        }

        // Mode 2 shows the right side: it uses drawTexture_REF for the door, and its wiring sprite
        // is fixed rather than driven by the haisen flags.
        if (stage_state == 2) {
            GraphicUtil.drawTexture(gl, 320, 360, 540, 540, mainTexture, 0.37841797f, 0f, 0.26367188f, 0.52734375f, 1, 1, 1, 1);
            GraphicUtil.drawTexture(gl, 320, 360, 320, 320, mainTexture, 0.76416016f, 0.3173828f, 0.15625f, 0.3125f, 1, 1, 1, 1);
            if (right_door_state == 0) {
                GraphicUtil.drawTexture_REF(gl, 320, 360, 460, 460, mainTexture, 0.37841797f, 0.53222656f, 0.22460938f, 0.44921875f, 1, 1, 1, 1);
            } else {
                GraphicUtil.drawTexture_REF(gl, 530, 360, 140, 560, mainTexture, 0.64453125f, 0, 0.068359375f, 0.546875f, 1, 1, 1, 1);
            }
            GraphicUtil.drawTexture(gl, 320, 360, 640, 720, kakudaibgTexture, 0f, 0f, 0.625f, 0.703125f, 1, 1, 1, 1);
            GraphicUtil.drawTexture(gl, 320, 670, 200, 100, kakudaibgTexture, 0.6298828f, 0f, 0.1953125f, 0.09765625f, 1, 1, 1, 1);
        }

        // Each of the 40 particles starts within 15 units of (320, 360) along the line y = -x,
        // with up to 5 units of jitter. For example, x = 10 gives y between -15 and -5. The
        // velocities follow the same pattern: dx is in [-5, 5) and dy is close to -dx.
        if(particle_state == 1){
            for (i = 0; i < 40; i++) {
                float x, y, dx, dy, size;
                x = (rand.nextFloat() - 0.5f) * 30;
                y = -x + (rand.nextFloat() - 0.5f) * 10;
                dx = (rand.nextFloat() - 0.5f) * 10;
                dy = -dx + (rand.nextFloat() - 0.5f) * 1;
                size = 5 + rand.nextFloat() * 10;
                mParticleSystem.add(320 + x, 360 + y, size, dx, dy, 0.5f);
            }
            // Setting the state to 2 stops the burst from being added again on the next frame,
            // while update keeps moving the particles already emitted.
            particle_state = 2;
        }
        mParticleSystem.update();

        //particleの描画
        gl.glEnable(GL10.GL_BLEND);
        // Particles use additive blending, so where they overlap they brighten.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mParticleSystem.draw(gl, mParticleTexture);

        // テクスチャ表示
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);   //αブレンド
        GraphicUtil.drawTexture(gl, 320, 840, 640, 240, itembgTexture, 0.0f, 0.0f, 0.625f, 0.9375f, 1, 1, 1, 1);
        GraphicUtil.item_display(12, item12, selectitem, itemALLTexture, gl);
        GraphicUtil.item_display(13, item13, selectitem, itemALLTexture, gl);
        // Item slot 16 is always passed state 2, not a stored flag.
        GraphicUtil.item_display(16, 2, selectitem, itemALLTexture, gl);
        GraphicUtil.item_display(15, item15, selectitem, itemALLTexture, gl);
        GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);

        GraphicUtil.drawTexture(gl, 320, 910, 340, 36, mCopyrightTexture, 0.0f, 0.0f, 0.6640625f, 0.5625f, 1, 1, 1, 1);
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The y axis runs from 960 at the bottom to 0 at the top, so the origin is at the top
        // left, and larger y values in the draw calls sit lower on screen.
        gl.glOrthof(0, 640, 960, 0, 0.5f, -0.5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);//シーン消去・背景色設定
        renderMain(gl);
        // These flags are set only after a full frame has drawn, so anything waiting on them knows
        // the textures are already in place.
        loaded = 1;
        Global.loading = 0;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        int i, j;
        // This finds the largest 2:3 area that fits the surface. For 1080x1920, the loop stops
        // when i reaches 1080, with j at 1620, so the area is centred with offsets 0 and 150.
        for (i = 0, j = 0; i + 2 <= width && j + 3 <= height; i += 2, j += 3)
            ;
        Global.mWidth = i;
        Global.mHeight = j;
        Global.mOffsetX = (width - i) / 2;
        Global.mOffsetY = (height - j) / 2;
        Global.gl = gl;
        // Textures are reloaded on every surface change, because the handles belong to the current
        // GL context.
        loadTextures(gl);//テクスチャ設定
    }

    //テクスチャ読み込み
    private void loadTextures(GL10 gl) {
        Resources res = thisstage.getResources();
        // The old handles are deleted before reloading; on the first call they are all 0, and
        // OpenGL ignores texture name 0 on delete.
        gl.glDeleteTextures(8, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture, tobira_ue, mParticleTexture}, 0);
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stagebg6);
        mainTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage59);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item1);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
        kakudaibgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.kakudai_set);
        tobira_ue = GraphicUtil.loadTexture(gl, res, R.drawable.tobira_ue);
        mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle_break);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);// OpenGL ESでのフラットシェーディングの設定
    }
}
