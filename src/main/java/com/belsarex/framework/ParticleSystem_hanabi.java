/*
 * Keeps a fixed pool of Particle objects and renders the active ones as randomly colored textured
 * quads that fade in and then out. The constructor preallocates every slot, add activates the
 * first free slot with a fresh random color, update advances each active particle through
 * Particle.update, and draw batches all active particles into one triangle draw call.
 */
package com.belsarex.framework;

import com.belsarex.DOOORS3.Global;

import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem_hanabi {

    public final int mCapacity;
    /**
     * Shared with Global, so colors come from the same Random sequence as other users of
     * Global.rand.
     */
    Random rand=Global.rand;

    private Particle[] mParticles;

    public ParticleSystem_hanabi(int capacity, int particleLifeSpan) {
        mCapacity = capacity;

        mParticles = new Particle[mCapacity];
        Particle[] particles = mParticles;

        for (int i = 0; i < mCapacity; i++) {
            particles[i] = new Particle();
            particles[i].mLifeSpan = particleLifeSpan;
        }
    }

    /**
     * Takes the first inactive slot; if every slot is active the new particle is dropped.
     * Resetting the frame counter restarts the fade from transparent.
     */
    public void add(float x, float y, float size, float moveX, float moveY) {

        Particle[] particles = mParticles;
        for (int i = 0; i < mCapacity; i++) {

            // display objectが空いてたら使う
            if (!particles[i].mIsActive) {
                particles[i].mIsActive = true;
                particles[i].mX = x;
                particles[i].mY = y;
                particles[i].mSize = size;
                particles[i].mMoveX = moveX;
                particles[i].mMoveY = moveY;
                particles[i].mFrameNumber = 0;

// Each channel is an independent float in [0, 1).
particles[i].colorR=rand.nextFloat();
particles[i].colorG=rand.nextFloat();
particles[i].colorB=rand.nextFloat();
                // 1つ追加したのでおしまい.
                break;
            }
        }
    }

    public void draw(GL10 gl, int texture) {

        Particle[] particles = mParticles;

        // Sized for full capacity on each call; only the first count*6 vertices are drawn.
        float[] vertices = new float[mCapacity * 6 * 2];
        float[] colors = new float[mCapacity * 6 * 4];
        float[] coords = new float[mCapacity * 6 * 2];
        int vi = 0;
        int ci = 0;
        int ti = 0;

        int count = 0;
        for (int i = 0; i < mCapacity; i++) {
            if (!particles[i].mIsActive) {
                continue;
            }

            count++;

            float x = particles[i].mX;
            float y = particles[i].mY;
            float size = particles[i].mSize;

            // minY is the upper edge (y + size/2) and maxY the lower; the six vertices form two
            // triangles sharing the (maxX,minY)-(minX,maxY) diagonal.
            float minX = -0.5f * size + x;
            float maxX = 0.5f * size + x;
            float minY = 0.5f * size + y;
            float maxY = -0.5f * size + y;

            vertices[vi++] = minX;
            vertices[vi++] = minY;
            vertices[vi++] = maxX;
            vertices[vi++] = minY;
            vertices[vi++] = minX;
            vertices[vi++] = maxY;
            vertices[vi++] = maxX;
            vertices[vi++] = minY;
            vertices[vi++] = minX;
            vertices[vi++] = maxY;
            vertices[vi++] = maxX;
            vertices[vi++] = maxY;

            // The float cast makes the division fractional. Alpha rises from 0 to 1 over the first
            // half of life and falls back to 0: lifespan 30, frame 6 gives a=0.2 and alpha 0.4,
            // frame 24 gives a=0.8 and alpha 0.4.
            float a = (float) particles[i].mFrameNumber / particles[i].mLifeSpan;
            float alpha;
            if (a <= 0.5f) {
                alpha = a * 2;
            } else {
                alpha = 1 - ((a - 0.5f) * 2);
            }

            for (int c = 0; c < 6; c++) {
                colors[ci++] = particles[i].colorR;
                colors[ci++] = particles[i].colorG;
                colors[ci++] = particles[i].colorB;
                colors[ci++] = alpha;
            }

            // UV (0,0) goes with (minX,minY), so each quad shows the whole texture once.
            coords[ti++] = 0.0f;
            coords[ti++] = 0.0f;
            coords[ti++] = 1.0f;
            coords[ti++] = 0.0f;
            coords[ti++] = 0.0f;
            coords[ti++] = 1.0f;
            coords[ti++] = 1.0f;
            coords[ti++] = 0.0f;
            coords[ti++] = 0.0f;
            coords[ti++] = 1.0f;
            coords[ti++] = 1.0f;
            coords[ti++] = 1.0f;
        }

        FloatBuffer vb = GraphicUtil.makeFloatBuffer(vertices);
        FloatBuffer cb = GraphicUtil.makeFloatBuffer(colors);
        FloatBuffer tb = GraphicUtil.makeFloatBuffer(coords);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vb);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, cb);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tb);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Nothing is drawn when count is 0; vertex and color array states remain enabled after
        // return.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 6);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    public void update() {

        Particle[] particles = mParticles;

        for (int i = 0; i < mCapacity; i++) {
            if (!particles[i].mIsActive) {
                continue;
            }

            particles[i].update();
        }
    }

}
