/*
 * Keeps a fixed pool of white, smoke-like particles and draws every active one as a textured
 * square in one triangle batch. Each square widens by 0.4 units per frame. Its alpha rises over
 * the first half of the lifespan and falls over the second. add fills the first inactive slot,
 * update advances the active particles, and draw rebuilds all buffers from their current state on
 * each call.
 */
package com.belsarex.framework;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem_gan_smog {

	public final int mCapacity;
	private Particle[] mParticles;
	
	public ParticleSystem_gan_smog(int capacity,int life) {
		mCapacity = capacity;
		mParticles = new Particle[mCapacity];
		
		for (int i = 0;i < mCapacity; i++) {
			mParticles[i] = new Particle();
			// All slots share one lifespan, which is the divisor of the alpha fraction in draw.
			mParticles[i].mLifeSpan = life;
		}
	}
	
	public void add(float x, float y, float size, float movex, float movey) {
		// First free slot wins; with the pool full the request is silently ignored.
		for (int i = 0; i < mCapacity; i++) {
			if (!mParticles[i].mIsActive) {
				mParticles[i].mIsActive = true;
				mParticles[i].mX = x;
				mParticles[i].mY = y;
				mParticles[i].mSize = size;
				mParticles[i].mMoveX = movex;
				mParticles[i].mMoveY = movey;
				// A zero frame counter makes a reused slot start at its base size and fully
				// transparent.
				mParticles[i].mFrameNumber = 0;
				return;
			}
		}
	}
	// --------------------------------
	// ・パーティクル描画処理
	// --------------------------------
	public void draw(GL10 gl, int texId) {
		int cnt = 0;
		// Sized for a full pool, 6 vertices per square; the unused tail is never drawn because the
		// draw count is cnt*6.
		float[] buf_vertex = new float[6*2*mCapacity];
		float[] buf_color = new float[6*4*mCapacity];
		float[] buf_uv = new float[6*2*mCapacity];
		int bufvertex = 0;
		int bufuv = 0;
		int bufcolor = 0;
		
		for(int i = 0; i < mCapacity; i++) {
			if(mParticles[i].mIsActive) {	
				// x,y座標の計算
				float x1 = mParticles[i].mX - 0.5f * (mParticles[i].mSize+mParticles[i].mFrameNumber*0.4f);
				// Growth is fixed here rather than set per particle: size 10 at frame 25 gives a
				// side of 20.
				float x2 = mParticles[i].mX + 0.5f * (mParticles[i].mSize+mParticles[i].mFrameNumber*0.4f);
				float y1 = mParticles[i].mY + 0.5f * (mParticles[i].mSize+mParticles[i].mFrameNumber*0.4f);
				float y2 = mParticles[i].mY - 0.5f * (mParticles[i].mSize+mParticles[i].mFrameNumber*0.4f);
				// 座標設定
				buf_vertex[bufvertex++] = x1;
				// Corner order forms the triangles (x1,y1),(x2,y1),(x1,y2) and
				// (x2,y1),(x1,y2),(x2,y2).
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
				// The cast forces float division so the fraction is not truncated to 0.
				float percent = (float)mParticles[i].mFrameNumber/mParticles[i].mLifeSpan;
				// Triangle-shaped fade: with lifespan 60, frame 15 gives 0.25 and alpha 0.5, frame
				// 30 gives alpha 1, and frame 45 gives 0.75 and alpha 0.5 again.
				if(percent <=0.5f)
					a = percent * 2;
				else
					a = 1 - (percent-0.5f)*2;
				for(int j = 0; j<6;j++) {
					// White vertex color leaves the texture's color unchanged, so only alpha
					// varies.
					buf_color[bufcolor++] = 1;					
					buf_color[bufcolor++] = 1;
					buf_color[bufcolor++] = 1;
					buf_color[bufcolor++] = a;
				}
				
				// uv設定
				buf_uv[bufuv++] = 0;
				// Texture coordinates use the same six-corner order as the vertex buffer.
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
		gl.glVertexPointer(2,GL10.GL_FLOAT,0, buffer_vertex);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, buffer_color);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer_uv);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// One triangle list covers all active particles.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, cnt * 6);

		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
	}
		// --------------------------------------------
		// ・アップデート処理
		// --------------------------------------------
	public void update() {
		// Inactive slots are skipped; the aging and any deactivation happen inside
		// Particle.update.
		for (int i = 0; i < mCapacity; i++) {
			if (mParticles[i].mIsActive) {
				mParticles[i].update();
			}
		}
	}
}
