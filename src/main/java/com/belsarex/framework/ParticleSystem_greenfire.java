/*
 * Keeps a fixed pool of green particles and draws every active one as a textured square in a
 * single triangle batch. Each particle carries its own per-frame size change. The size is clamped
 * at zero, so particles can shrink away. Alpha stays full for the first half of the lifespan and
 * then falls linearly. add claims the first inactive slot, update advances the active ones, and
 * draw rebuilds all buffers from their current state on each call.
 */
package com.belsarex.framework;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem_greenfire {

	public final int mCapacity;
	private Particle[] mParticles;

	public ParticleSystem_greenfire(int capacity, int life) {
		mCapacity = capacity;
		mParticles = new Particle[mCapacity];

		for (int i = 0; i < mCapacity; i++) {
			mParticles[i] = new Particle();
			// Shared lifespan for every slot; draw uses it as the divisor for the fade fraction.
			mParticles[i].mLifeSpan = life;
		}
	}

	public void add(float x, float y, float size, float movex, float movey) {
		// The five-argument form gives a constant-size particle (sizeadd 0).
		add(x, y, size, movex, movey, 0);
	}

	/**
	 * A negative sizeadd makes the particle shrink each frame; the clamp in draw stops it at zero.
	 */
	public void add(float x, float y, float size, float movex, float movey, float sizeadd) {
		// Scans for the first inactive slot; when the pool is full, nothing is added.
		for (int i = 0; i < mCapacity; i++) {
			if (!mParticles[i].mIsActive) {
				mParticles[i].mIsActive = true;
				mParticles[i].mX = x;
				mParticles[i].mY = y;
				mParticles[i].mSize = size;
				mParticles[i].mMoveX = movex;
				mParticles[i].mMoveY = movey;
				mParticles[i].mFrameNumber = 0;
				mParticles[i].sizeadd = sizeadd;
				return;
			}
		}
	}

	// --------------------------------
	// ・パーティクル描画処理
	// --------------------------------
	public void draw(GL10 gl, int texId) {
		int cnt = 0;
		// Buffers hold a full pool at 6 vertices per square; only the first cnt*6 vertices are
		// drawn.
		float[] buf_vertex = new float[6 * 2 * mCapacity];
		float[] buf_color = new float[6 * 4 * mCapacity];
		float[] buf_uv = new float[6 * 2 * mCapacity];
		int bufvertex = 0;
		int bufuv = 0;
		int bufcolor = 0;

		for (int i = 0; i < mCapacity; i++) {
			if (mParticles[i].mIsActive) {
				// x,y座標の計算
				float size = mParticles[i].mSize + mParticles[i].mFrameNumber * mParticles[i].sizeadd;
				// 縮小しすぎて負のサイズにならないようにする
				if (size < 0.0f) { size = 0.0f;}
				// Example: size 8 with sizeadd -0.5 at frame 20 gives -2, which is clamped to 0,
				// so the square collapses to the point (mX, mY) but is still counted in cnt.
				float x1 = mParticles[i].mX - 0.5f * size;
				float x2 = mParticles[i].mX + 0.5f * size;
				float y1 = mParticles[i].mY + 0.5f * size;
				float y2 = mParticles[i].mY - 0.5f * size;
				// 座標設定
				buf_vertex[bufvertex++] = x1;
				// Two triangles, (x1,y1),(x2,y1),(x1,y2) and (x2,y1),(x1,y2),(x2,y2), cover the
				// square.
				buf_vertex[bufvertex++] = y1;
				buf_vertex[bufvertex++] = x2;
				buf_vertex[bufvertex++] = y1;
				buf_vertex[bufvertex++] = x1;
				buf_vertex[bufvertex++] = y2;
				buf_vertex[bufvertex++] = x2;
				buf_vertex[bufvertex++] = y1;
				buf_vertex[bufvertex++] = x1;
				buf_vertex[bufvertex++] = y2;
				buf_vertex[bufvertex++] = x2;
				buf_vertex[bufvertex++] = y2;

				// 生存時間に応じて透明にする
				float a;
				// The cast keeps the division in floating point instead of integer division.
				float percent = (float) mParticles[i].mFrameNumber / mParticles[i].mLifeSpan;
				if (percent <= 0.5f){
					// Example with lifespan 40: frames 0 to 20 stay opaque, frame 30 gives 0.75
					// and alpha 0.5, and frame 40 gives alpha 0.
					a = 1.0f;
				} else {
					a = 1 - (percent - 0.5f) * 2;
				}
				for (int j = 0; j < 6; j++) {
					// Fixed green tint, multiplied with the texture color, identical on all 6
					// vertices.
					buf_color[bufcolor++] = 0.3f;
					buf_color[bufcolor++] = 0.8f;
					buf_color[bufcolor++] = 0.1f;
					buf_color[bufcolor++] = a;
				}

				// uv設定
				buf_uv[bufuv++] = 0;
				// UVs are in the same corner order as the vertices, so the whole texture maps onto
				// the square.
				buf_uv[bufuv++] = 0;
				buf_uv[bufuv++] = 1;
				buf_uv[bufuv++] = 0;
				buf_uv[bufuv++] = 0;
				buf_uv[bufuv++] = 1;
				buf_uv[bufuv++] = 1;
				buf_uv[bufuv++] = 0;
				buf_uv[bufuv++] = 0;
				buf_uv[bufuv++] = 1;
				buf_uv[bufuv++] = 1;
				buf_uv[bufuv++] = 1;

				cnt++;
			}
		}

		FloatBuffer buffer_vertex = GraphicUtil.makeFloatBuffer(buf_vertex);
		FloatBuffer buffer_color = GraphicUtil.makeFloatBuffer(buf_color);
		FloatBuffer buffer_uv = GraphicUtil.makeFloatBuffer(buf_uv);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer_vertex);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, buffer_color);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer_uv);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Draws the filled prefix only, 6 vertices for each active particle.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, cnt * 6);

		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);

	}

	// --------------------------------------------
	// ・アップデート処理
	// --------------------------------------------
	public void update() {
		// Only active slots are advanced; the lifetime handling lives in Particle.update.
		for (int i = 0; i < mCapacity; i++) {
			if (mParticles[i].mIsActive) {
				mParticles[i].update();
			}
		}
	}
}
