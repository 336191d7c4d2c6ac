/*
 * Keeps a fixed pool of Particle objects and renders the active ones as white textured quads that
 * widen by one unit per frame while fading in and out. The constructor preallocates every slot,
 * add activates the first free slot, update advances each active particle through Particle.update,
 * and draw builds vertex, color and texture-coordinate arrays for all active particles and issues
 * one triangle draw call.
 */
package com.belsarex.framework;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem_smog {

    public final int mCapacity;

    private Particle[] mParticles;

    public ParticleSystem_smog(int capacity, int particleLifeSpan) {
        mCapacity = capacity;

        mParticles = new Particle[mCapacity];
        Particle[] particles = mParticles;

        for (int i = 0; i < mCapacity; i++) {
            particles[i] = new Particle();
            particles[i].mLifeSpan = particleLifeSpan;
        }
    }

    /**
     * Takes the first inactive slot; if every slot is active the particle is dropped. Resetting
     * the frame counter restarts both the growth and the fade.
     */
    public void add(float x, float y, float size, float moveX, float moveY) {

        Particle[] ps = mParticles;
        for (int i = 0; i < mCapacity; i++) {

            // display objectが空いてたら使う
            if (!ps[i].mIsActive) {
                ps[i].mIsActive = true;
                ps[i].mX = x;
                ps[i].mY = y;
                ps[i].mSize = size;
                ps[i].mMoveX = moveX;
                ps[i].mMoveY = moveY;
                ps[i].mFrameNumber = 0;
                // 1つ追加したのでおしまい.
                break;
            }
        }
    }

    public void draw(GL10 gl, int texture) {

        Particle[] ps = mParticles;
        // Arrays are sized for full capacity on each call; only the first count*6 vertices reach
        // the draw call.
        float[] vb = new float[mCapacity * 6 * 2];
        float[] cb = new float[mCapacity * 6 * 4];
        float[] tb = new float[mCapacity * 6 * 2];
        int vi = 0;
        int ci = 0;
        int ti = 0;

        int count = 0;
        for (int i = 0; i < mCapacity; i++) {
            if (!ps[i].mIsActive) {
                continue;
            }

            count++;

            float a = (float) ps[i].mFrameNumber / ps[i].mLifeSpan;
            float baseX = ps[i].mX;
            float baseY = ps[i].mY;
            // Side length grows by 1.0 per frame: a starting size of 20 is 20 at frame 0 and 50 at
            // frame 30.
            float size = ps[i].mSize+ps[i].mFrameNumber*1.0f;

            // minY is the upper edge and maxY the lower; the vertices form two triangles sharing
            // the (maxX,minY)-(minX,maxY) diagonal.
            float minX = -0.5f * size + baseX;
            float maxX = 0.5f * size + baseX;
            float minY = 0.5f * size + baseY;
            float maxY = -0.5f * size + baseY;

            vb[vi++] = minX;
            vb[vi++] = minY;
            vb[vi++] = maxX;
            vb[vi++] = minY;
            vb[vi++] = minX;
            vb[vi++] = maxY;
            vb[vi++] = maxX;
            vb[vi++] = minY;
            vb[vi++] = minX;
            vb[vi++] = maxY;
            vb[vi++] = maxX;
            vb[vi++] = maxY;

            // Triangular fade from a = frame/lifespan: with lifespan 40, frame 10 gives a=0.25 and
            // alpha 0.5, frame 20 gives 1, and frame 30 gives 0.5.
            float alpha;
            if (a <= 0.5f) {
                alpha = a * 2;
            } else {
                alpha = 1 - ((a - 0.5f) * 2);
            }

            for (int c = 0; c < 6; c++) {
                // White vertex color, so only alpha varies.
                cb[ci++] = 1.0f;
                cb[ci++] = 1.0f;
                cb[ci++] = 1.0f;
                cb[ci++] = alpha;
            }

            tb[ti++] = 0.0f;
            tb[ti++] = 0.0f;
            tb[ti++] = 1.0f;
            tb[ti++] = 0.0f;
            tb[ti++] = 0.0f;
            tb[ti++] = 1.0f;
            tb[ti++] = 1.0f;
            tb[ti++] = 0.0f;
            tb[ti++] = 0.0f;
            tb[ti++] = 1.0f;
            tb[ti++] = 1.0f;
            tb[ti++] = 1.0f;

        }

        FloatBuffer vb2 = GraphicUtil.makeFloatBuffer(vb);
        FloatBuffer cb2 = GraphicUtil.makeFloatBuffer(cb);
        FloatBuffer tb2 = GraphicUtil.makeFloatBuffer(tb);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vb2);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, cb2);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tb2);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Nothing is drawn when count is 0; vertex and color array states remain enabled after
        // return.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 6);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    public void update() {

        Particle[] ps = mParticles;

        for (int i = 0; i < mCapacity; i++) {
            if (!ps[i].mIsActive) {
                continue;
            }

            ps[i].update();
        }
    }

}
