/*
 * Keeps a fixed pool of Particle objects and renders the active ones as textured quads in a single
 * fixed color, whose size changes linearly per frame and which stay opaque before fading. The
 * constructor preallocates every slot, either add overload activates the first free slot, update
 * advances each active particle through Particle.update, and draw batches all active particles
 * into one triangle draw call.
 */
package com.belsarex.framework;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem_slime_bom {

    public final int mCapacity;

    private Particle[] mParticles;

    public ParticleSystem_slime_bom(int capacity, int particleLifeSpan) {
        mCapacity = capacity;

        mParticles = new Particle[mCapacity];
        Particle[] particles = mParticles;

        for (int i = 0; i < mCapacity; i++) {
            particles[i] = new Particle();
            particles[i].mLifeSpan = particleLifeSpan;
        }
    }

    public void add(float x, float y, float size, float moveX, float moveY) {
        // Passes sizeadd 0 so a reused slot cannot keep a growth rate left by an earlier particle.
        add(x,y,size,moveX,moveY,0);
    }

    /**
     * Takes the first inactive slot; when all are active the particle is dropped. sizeadd is the
     * size change per frame and may be negative.
     */
    public void add(float x, float y, float size, float moveX, float moveY,float sizeadd) {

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

particles[i].sizeadd=sizeadd;
                // 1つ追加したのでおしまい.
                break;
            }
        }
    }

    public void draw(GL10 gl, int texture) {

        Particle[] particles = mParticles;

        // Buffers cover full capacity; only the first count*6 vertices are drawn.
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
            // Size changes linearly with frame number and is clamped at 0, so a shrinking particle
            // collapses instead of flipping its quad: size 40 with sizeadd -2 gives 20 at frame 10
            // and 0 from frame 20 on.
            float size = particles[i].mSize+particles[i].mFrameNumber*particles[i].sizeadd;
            if(size<0)size=0;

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

            // Alpha holds at 1 for the first half of life, then falls linearly: lifespan 30, frame
            // 24 gives a=0.8 and alpha 0.4, and frame 30 gives 0.
            float a = (float) particles[i].mFrameNumber / particles[i].mLifeSpan;
            float alpha;
            if (a <= 0.5f) {
                alpha = 1.0f;
            } else {
                alpha = 1 - ((a - 0.5f) * 2);
            }

            for (int c = 0; c < 6; c++) {
                // Every vertex of every particle gets the same color, given as 0-255 channel
                // values divided by 255.
                colors[ci++] = 33f/255f;
                colors[ci++] = 215f/255f;
                colors[ci++] = 1.0f;
                colors[ci++] = alpha;
            }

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

        // count is 0 when nothing is active, and then nothing is drawn; vertex and color array
        // states remain enabled after return.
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
