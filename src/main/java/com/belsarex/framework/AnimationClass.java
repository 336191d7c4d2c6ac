package com.belsarex.framework;

/**
 * Per-frame alpha steps. Results are clamped to exactly 0 and 1, so callers can test for them.
 */
public class AnimationClass {

	/**
	 * Raises alpha by 1/frames, stopping at 1.
	 */
	public static float fadeIn(float alpha, int frames) {
		alpha += 1f / frames;
		if (alpha > 1f) {
			alpha = 1f;
		}
		return alpha;
	}

	/**
	 * Lowers alpha by 1/frames, stopping at 0.
	 */
	public static float fadeOut(float alpha, int frames) {
		alpha -= 1f / frames;
		if (alpha < 0f) {
			alpha = 0f;
		}
		return alpha;
	}
}
