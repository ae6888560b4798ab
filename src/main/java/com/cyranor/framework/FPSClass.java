package com.cyranor.framework;

/**
 * Average frame rate over the last few frames. calcFPS runs once per frame on the GL thread;
 * getFPS may also be read from the UI thread.
 */
public class FPSClass {

	private static final float DEFAULT_FPS = 60f;
	// A longer gap (pause, resume) is not a frame time, so averaging starts over.
	private static final long MAX_GAP_NS = 1000000000L;

	private final long[] times;// ring of frame timestamps, one more than the frames averaged
	private int next;
	private int count;
	private volatile float fps = DEFAULT_FPS;

	public FPSClass(int frames) {
		times = new long[Math.max(1, frames) + 1];
	}

	/** Records the current frame. */
	public void calcFPS() {
		long now = System.nanoTime();
		if (count > 0 && now - times[(next + times.length - 1) % times.length] > MAX_GAP_NS) {
			count = 0;
		}
		times[next] = now;
		next = (next + 1) % times.length;
		if (count < times.length) {
			count++;
		}
		if (count >= 2) {
			long elapsed = now - times[(next + times.length - count) % times.length];
			if (elapsed > 0) {
				fps = (count - 1) * 1e9f / elapsed;
			}
		}
	}

	/** Frames per second; 60 until two frames have been recorded, never 0. */
	public float getFPS() {
		return fps;
	}
}
