package com.cyranor.framework;

import static org.junit.Assert.*;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

// robolectric.properties instruments com.cyranor.framework, so FPSClass reads Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
public class FPSClassTest {

	@Test
	public void readsRateFromFrameTimeAndIsNeverZero() {
		FPSClass fps = new FPSClass(1);
		assertEquals(60f, fps.getFPS(), 0f);
		fps.calcFPS();
		assertEquals(60f, fps.getFPS(), 0f);
		ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		fps.calcFPS();
		assertEquals(50f, fps.getFPS(), 0.01f);
		fps.calcFPS();// no time passed: the last reading stays
		assertEquals(50f, fps.getFPS(), 0.01f);
	}

	@Test
	public void averagesOverTheGivenFrames() {
		FPSClass fps = new FPSClass(4);
		fps.calcFPS();
		for (long ms : new long[] { 5, 5, 5, 25 }) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
			fps.calcFPS();
		}
		assertEquals(100f, fps.getFPS(), 0.01f);// 4 frames in 40 ms; the last frame alone would read 40
	}
}
