package com.cyranor.DOOORS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;

import com.cyranor.host.Host;
import com.cyranor.host.HostGL;

import org.robolectric.shadows.ShadowMediaPlayer.State;

/** What the stage tests look at and do alike: sounds, draws, taps, a clear and a stage left shut. */
final class StageChecks {
	private StageChecks() {
	}

	/** Opens a stage as the stage select does, with the sound pool's record emptied. */
	static Host open(Class<? extends Activity> stage) {
		shadowOf(Assets.sp).clearPlayed();
		return Host.open(stage);
	}

	/** The screen name of stage n: Stage01 to Stage80. */
	static String stage(int n) {
		return (n < 10 ? "Stage0" : "Stage") + n;
	}

	/** Whether the sound pool played the raw resource since its record was last emptied. */
	static boolean played(int raw) {
		return shadowOf(Assets.sp).wasResourcePlayed(raw);
	}

	static void assertPlayed(int... raws) {
		for (int raw : raws) {
			assertTrue("sound " + raw, played(raw));
		}
	}

	/** Whether the player was started: playing, or played to its end. */
	static boolean started(MediaPlayer mp) {
		State s = shadowOf(mp).getState();
		return s == State.STARTED || s == State.PLAYBACK_COMPLETED;
	}

	/** Asserts started(mp), naming the player's state if not. */
	static void assertStarted(MediaPlayer mp) {
		assertTrue(shadowOf(mp).getState().toString(), started(mp));
	}

	static Host taps(Host h, float x, float y, int n) {
		for (int i = 0; i < n; i++) {
			h.tap(x, y);
		}
		return h;
	}

	/** Whether the last frame drew the image with its centre within 1 of (x, y) in GL space. */
	static boolean drew(Host h, String image, float x, float y) {
		for (HostGL.Draw d : h.drawn(image)) {
			if (Math.abs(d.x - x) < 1 && Math.abs(d.y - y) < 1) {
				return true;
			}
		}
		return false;
	}

	static void assertDrew(Host h, String image, float x, float y) {
		if (!drew(h, image, x, y)) {
			throw new AssertionError(image + " not at " + x + "," + y + ": " + h.drawn(image));
		}
	}

	/** Whether the last frame drew the image as the open door leaf: exactly 80 x 320 at (228, 525). */
	static boolean doorOpen(Host h, String image) {
		for (HostGL.Draw d : h.drawn(image)) {
			if (d.x == 228 && d.y == 525 && d.w == 80 && d.h == 320) {
				return true;
			}
		}
		return false;
	}

	/** Whether the last frame drew stage n's open door leaf from its own image, "stage" + n. */
	static boolean doorOpen(Host h, int n) {
		return doorOpen(h, "stage" + n);
	}

	/**
	 * The last move cleared the stage: the clear sound started and the progress reads saved at once,
	 * the stage still shows stayMs later, and next shows 1000 ms after the move. Each wait rounds up to
	 * whole frames, so a stayMs of 900 waits one frame more in all than 0 does.
	 */
	static void cleared(Host h, String stage, int saved, long stayMs, String next) {
		assertTrue("clear sound " + shadowOf(Assets.clear).getState(), started(Assets.clear));
		assertEquals(saved, h.progress());
		h.waitMs(stayMs);
		assertEquals(stage, h.screen());
		h.waitMs(1000 - stayMs);
		assertEquals(next, h.screen());
	}

	/** The last move cleared stage n with saved as the progress; stage n + 1 shows 1000 ms later. */
	static void cleared(Host h, int n, int saved) {
		cleared(h, stage(n), saved, 0, stage(n + 1));
	}

	/** The last move cleared stage n, saved as the progress; stage n + 1 shows 1000 ms later. */
	static void cleared(Host h, int n) {
		cleared(h, n, n);
	}

	/** Two taps at the door point and ms of waiting leave the stage shown and no progress saved. */
	static Host shut(Host h, float x, float y, long ms, String stage) {
		h.tap(x, y).tap(x, y).waitMs(ms);
		assertEquals(stage, 0, h.progress());
		assertEquals(stage, h.screen());
		return h;
	}
}
