package com.cyranor.framework;

public class AnimationClass {

	/**
	 * Moves pos back and forth between (x0, y0) and (x1, y1), durationMs per leg, and returns pos.
	 * pos[0], pos[1] are the position; pos[2] is the phase kept here (0..2, first leg below 1).
	 * With pos[2] == 0 the phase is taken from the current position, so a start inside the range
	 * continues from there. p7 is not used (every caller passes 0).
	 */
	public static float[] move_repeat2(float[] pos, float x0, float x1, float y0, float y1,
			float durationMs, float p7, float fps) {
		if (!(fps > 0f) || Float.isInfinite(fps)) {
			fps = 60f;
		}
		float phase = pos[2];
		if (phase == 0f) {
			if (x1 != x0) {
				phase = (pos[0] - x0) / (x1 - x0);
			} else if (y1 != y0) {
				phase = (pos[1] - y0) / (y1 - y0);
			}
			phase = Math.max(0f, Math.min(1f, phase));
		}
		if (durationMs > 0f) {
			phase = (phase + 1000f / fps / durationMs) % 2f;
		}
		float t = phase < 1f ? phase : 2f - phase;
		pos[0] = x0 + (x1 - x0) * t;
		pos[1] = y0 + (y1 - y0) * t;
		pos[2] = phase;
		return pos;
	}
}
