package com.cyranor.framework;

import static org.junit.Assert.*;

import org.junit.Test;

public class FPSClassTest {

	@Test
	public void readsRateFromFrameTimeAndIsNeverZero() throws Exception {
		FPSClass fps = new FPSClass(1);
		assertEquals(60f, fps.getFPS(), 0f);
		fps.calcFPS();
		assertEquals(60f, fps.getFPS(), 0f);
		Thread.sleep(20);
		fps.calcFPS();
		assertTrue(fps.getFPS() + "", fps.getFPS() <= 50f && fps.getFPS() > 10f);
		fps.calcFPS();// back to back: a huge rate, but finite
		assertTrue(fps.getFPS() > 0 && !Float.isInfinite(fps.getFPS()));
	}

	@Test
	public void averagesOverTheGivenFrames() throws Exception {
		FPSClass fps = new FPSClass(4);
		fps.calcFPS();
		for (long ms : new long[] { 5, 5, 5, 40 }) {
			Thread.sleep(ms);
			fps.calcFPS();
		}
		// 4 frames in >= 55 ms; the last frame alone would read <= 25
		assertTrue(fps.getFPS() + "", fps.getFPS() > 40f && fps.getFPS() <= 73f);
	}
}
