package com.belsarex.framework;

/**
 * One pooled particle. The ParticleSystem_* classes set the fields in add and draw from them;
 * update only moves and ages it, with no gravity or drag.
 */
public class Particle {

	public boolean mIsActive = false;
	public float mX;
	public float mY;
	public float mSize;
	public float mMoveX;
	public float mMoveY;
	public int mFrameNumber;
	public int mLifeSpan;

	public float sizeadd;
	public float colorR;
	public float colorG;
	public float colorB;
	public float rotate;
	public float addrotate;

	/**
	 * One frame: move, rotate, age. The particle is freed once its age reaches mLifeSpan, so the
	 * life fraction the systems draw with never passes 1.
	 */
	public void update() {
		mX += mMoveX;
		mY += mMoveY;
		rotate += addrotate;
		mFrameNumber++;
		if (mFrameNumber >= mLifeSpan) {
			mIsActive = false;
		}
	}
}
