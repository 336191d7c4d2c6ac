package com.belsarex.framework;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fixed pool of blast particles: textured quads in the texture's own colour whose size changes by
 * sizeadd per frame and which fade out linearly over their life span.
 */
public class ParticleSystem_bakuha {

	public final int mCapacity;
	private Particle[] mParticles;

	public ParticleSystem_bakuha(int capacity, int particleLifeSpan) {
		mCapacity = capacity;
		mParticles = new Particle[mCapacity];

		for (int i = 0; i < mCapacity; i++) {
			mParticles[i] = new Particle();
			// Every slot gets the same life span, and add() never changes it.
			mParticles[i].mLifeSpan = particleLifeSpan;
		}
	}

	/**
	 * Reuses the first inactive slot. When every slot is active, the request is dropped.
	 */
	public void add(float x, float y, float size, float moveX, float moveY, float sizeadd) {
		for (int i = 0; i < mCapacity; i++) {
			if (!mParticles[i].mIsActive) {
				mParticles[i].mIsActive = true;
				mParticles[i].mX = x;
				mParticles[i].mY = y;
				mParticles[i].mSize = size;
				mParticles[i].mMoveX = moveX;
				mParticles[i].mMoveY = moveY;
				// Restarting the frame count resets both the size change and the fade.
				mParticles[i].mFrameNumber = 0;
				mParticles[i].sizeadd = sizeadd;
				return;
			}
		}
	}

	public void draw(GL10 gl, int texture) {
		// Sized for a full pool; active quads are packed at the front and only cnt * 6 vertices
		// are drawn.
		float[] vertices = new float[6 * 2 * mCapacity];
		float[] colors = new float[6 * 4 * mCapacity];
		float[] coords = new float[6 * 2 * mCapacity];
		int vi = 0;
		int ci = 0;
		int ti = 0;
		int cnt = 0;

		for (int i = 0; i < mCapacity; i++) {
			Particle p = mParticles[i];
			if (!p.mIsActive) {
				continue;
			}

			float size = p.mSize + p.mFrameNumber * p.sizeadd;
			// A negative sizeadd shrinks the quad; clamping keeps the corners from swapping.
			if (size < 0) {
				size = 0;
			}
			float x1 = p.mX - 0.5f * size;
			float x2 = p.mX + 0.5f * size;
			float y1 = p.mY + 0.5f * size;
			float y2 = p.mY - 0.5f * size;

			// Two triangles, (x1,y1)(x2,y1)(x1,y2) and (x2,y1)(x1,y2)(x2,y2); the UVs follow the
			// same corner order.
			vertices[vi++] = x1;
			vertices[vi++] = y1;
			vertices[vi++] = x2;
			vertices[vi++] = y1;
			vertices[vi++] = x1;
			vertices[vi++] = y2;
			vertices[vi++] = x2;
			vertices[vi++] = y1;
			vertices[vi++] = x1;
			vertices[vi++] = y2;
			vertices[vi++] = x2;
			vertices[vi++] = y2;

			// Alpha is 1 minus the life fraction.
			float a = (float) p.mFrameNumber / p.mLifeSpan;
			for (int j = 0; j < 6; j++) {
				colors[ci++] = 1;
				colors[ci++] = 1;
				colors[ci++] = 1;
				colors[ci++] = 1 - a;
			}

			coords[ti++] = 0;
			coords[ti++] = 0;
			coords[ti++] = 1;
			coords[ti++] = 0;
			coords[ti++] = 0;
			coords[ti++] = 1;
			coords[ti++] = 1;
			coords[ti++] = 0;
			coords[ti++] = 0;
			coords[ti++] = 1;
			coords[ti++] = 1;
			coords[ti++] = 1;

			cnt++;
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

		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, cnt * 6);

		// Vertex and color client states are left enabled after drawing.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	public void update() {
		for (int i = 0; i < mCapacity; i++) {
			if (mParticles[i].mIsActive) {
				mParticles[i].update();
			}
		}
	}
}
