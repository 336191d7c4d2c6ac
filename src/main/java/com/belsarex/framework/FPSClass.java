package com.belsarex.framework;

import android.os.SystemClock;

/**
 * Frame rate averaged over the last few frames. Renderers scale motion by 60/getFPS(), so the
 * value is never 0.
 */
public class FPSClass {

	private final long[] mIntervals;
	private int mIndex = 0;
	private int mFilled = 0;
	private long mSum = 0;
	private long mLast = -1;

	/**
	 * samples: how many frame intervals the value is averaged over.
	 */
	public FPSClass(int samples) {
		mIntervals = new long[samples];
	}

	/**
	 * Call once per frame. Uses SystemClock.uptimeMillis, the clock Robolectric advances.
	 */
	public void calcFPS() {
		long now = SystemClock.uptimeMillis();
		if (mLast >= 0) {
			long interval = now - mLast;
			// Ring buffer of the last intervals with a running sum
			mSum += interval - mIntervals[mIndex];
			mIntervals[mIndex] = interval;
			mIndex = (mIndex + 1) % mIntervals.length;
			if (mFilled < mIntervals.length) {
				mFilled++;
			}
		}
		mLast = now;
	}

	/**
	 * 60 until a frame interval has been measured, and while the measured time is 0.
	 */
	public float getFPS() {
		if (mSum <= 0) {
			return 60f;
		}
		return 1000f * mFilled / mSum;
	}
}
