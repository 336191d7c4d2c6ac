/*
 * Keeps a fixed pool of particles and draws every active one as a tinted, textured square in one
 * triangle batch. The constructor builds every slot up front with the same lifespan. add reuses
 * the first free slot, and update advances each active particle. draw rebuilds the vertex, color
 * and UV arrays from the current particle state on each call, so the squares it shows reflect
 * whatever update last did.
 */
package com.belsarex.framework;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem_fire2 {

	public final int mCapacity;
	/**
	 * Slots are never replaced after construction; whether a slot is in use is tracked only by
	 * each particle's mIsActive flag.
	 */
	private Particle[] mParticles;

	public ParticleSystem_fire2(int capacity, int life) {
		mCapacity = capacity;
		mParticles = new Particle[mCapacity];

		for (int i = 0; i < mCapacity; i++) {
			mParticles[i] = new Particle();
			// Every slot shares this lifespan, and draw divides the frame counter by it for alpha,
			// so life needs to be nonzero.
			mParticles[i].mLifeSpan = life;
		}
	}

	public void add(float x, float y, float size, float movex, float movey) {
		// A sizeadd of 0 keeps the square at its starting size for its whole life.
		add(x, y, size, movex, movey, 0);
	}

	public void add(float x, float y, float size, float movex, float movey, float sizeadd) {
		// Linear scan for the first free slot; when all mCapacity slots are active, the new
		// particle is dropped without any error.
		for (int i = 0; i < mCapacity; i++) {
			if (!mParticles[i].mIsActive) {
				mParticles[i].mIsActive = true;
				mParticles[i].mX = x;
				mParticles[i].mY = y;
				mParticles[i].mSize = size;
				mParticles[i].mMoveX = movex;
				mParticles[i].mMoveY = movey;
				// Resetting the frame counter restarts both the growth and the fade for a reused
				// slot.
				mParticles[i].mFrameNumber = 0;
				mParticles[i].sizeadd = sizeadd;
				return;
			}
		}
	}

	public void draw(GL10 gl, int texId) {
		int cnt = 0;
		// Arrays are sized for a full pool at 6 vertices per square; inactive slots just leave
		// unused zeros at the end, since only cnt*6 vertices are drawn.
		float[] buf_vertex = new float[6 * 2 * mCapacity];
		float[] buf_color = new float[6 * 4 * mCapacity];
		float[] buf_uv = new float[6 * 2 * mCapacity];
		int bufvertex = 0;
		int bufuv = 0;
		int bufcolor = 0;

		for (int i = 0; i < mCapacity; i++) {
			if (mParticles[i].mIsActive) {

				// x,y座標の計算
				float x1 = mParticles[i].mX - 0.5f * (mParticles[i].mSize + mParticles[i].mFrameNumber * mParticles[i].sizeadd);
				// Side length grows linearly with frames: size 10 with sizeadd 0.5 at frame 20
				// gives 20, spanning mX-10 to mX+10.
				float x2 = mParticles[i].mX + 0.5f * (mParticles[i].mSize + mParticles[i].mFrameNumber * mParticles[i].sizeadd);
				float y1 = mParticles[i].mY + 0.5f * (mParticles[i].mSize + mParticles[i].mFrameNumber * mParticles[i].sizeadd);
				float y2 = mParticles[i].mY - 0.5f * (mParticles[i].mSize + mParticles[i].mFrameNumber * mParticles[i].sizeadd);

				// 座標設定
				buf_vertex[bufvertex++] = x1;
				// Two triangles share the (x2,y1) and (x1,y2) corners: (x1,y1),(x2,y1),(x1,y2) and
				// then (x2,y1),(x1,y2),(x2,y2).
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
				// Alpha is 1 minus the life fraction: lifespan 30 at frame 15 gives alpha 0.5.
				float a = (float) mParticles[i].mFrameNumber / mParticles[i].mLifeSpan;
				for (int j = 0; j < 6; j++) {
					// Fixed orange-red tint, multiplied with the texture color, repeated for all 6
					// vertices so the square is uniform.
					buf_color[bufcolor++] = 1;
					buf_color[bufcolor++] = 0.2f;
					buf_color[bufcolor++] = 0;
					buf_color[bufcolor++] = 1 - a;
				}

				// uv設定
				buf_uv[bufuv++] = 0;
				// UVs follow the same corner order as the vertices and map the whole texture onto
				// the square, with (x1,y1) at (0,0).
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

		// Only the filled prefix of the arrays is drawn, 6 vertices per active particle.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, cnt * 6);

		// Only texture coordinates and texturing are switched off here; the vertex and color
		// arrays stay enabled.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);

	}

	// --------------------------------------------
	// ・アップデート処理
	// --------------------------------------------
	public void update() {
		// Only active particles advance; what happens when a lifespan runs out is decided inside
		// Particle.update.
		for (int i = 0; i < mCapacity; i++) {
			if (mParticles[i].mIsActive) {
				mParticles[i].update();
			}
		}
	}
}
