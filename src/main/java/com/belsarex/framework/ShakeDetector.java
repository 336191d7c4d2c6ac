package com.belsarex.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports a shake when the acceleration exceeds SHAKE_THRESHOLD g.
 * Readings within SHAKE_SLOP_MS of the last shake belong to it; the count restarts after
 * SHAKE_RESET_MS without one.
 */
public class ShakeDetector implements SensorEventListener {

	private static final float SHAKE_THRESHOLD = 2.7f;
	private static final long SHAKE_SLOP_MS = 500;
	private static final long SHAKE_RESET_MS = 3000;

	public interface OnShakeListener {
		void onShake(int count);
	}

	private OnShakeListener mListener;
	private long mShakeTime;
	private int mShakeCount = 0;

	public ShakeDetector() {
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mListener == null) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 1 at rest, since the accelerometer includes gravity
		float g = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (g <= SHAKE_THRESHOLD) {
			return;
		}

		// event.timestamp is in nanoseconds
		long now = event.timestamp / 1000000;
		if (mShakeCount > 0) {
			if (now - mShakeTime < SHAKE_SLOP_MS) {
				return;
			}
			if (now - mShakeTime > SHAKE_RESET_MS) {
				mShakeCount = 0;
			}
		}
		mShakeTime = now;
		mShakeCount++;
		mListener.onShake(mShakeCount);
	}
}
