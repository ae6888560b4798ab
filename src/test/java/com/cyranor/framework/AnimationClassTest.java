/*
 * Checks that AnimationClass.move_repeat2 sweeps x back and forth between −100 and 800 at a fixed
 * y of 790, moving 1.5 units per frame at 60 fps, and that a frame rate of 0 still gives a finite
 * x.
 */
package com.cyranor.framework;

import static org.junit.Assert.*;

import org.junit.Test;

public class AnimationClassTest {

	@Test
	public void targetKeepsMovingAcrossItsRange() {
		float[] pos = { 320, 790, 0 };
		float min = 320, max = 320;
		for (int frame = 0; frame < 2000; frame++) {// 33 s at 60 fps: more than three 10 s legs
			float before = pos[0];
			pos = AnimationClass.move_repeat2(pos, -100, 800, 790, 790, 10000, 0, 60);
			float step = Math.abs(pos[0] - before);
			assertTrue(step <= 1.51f);// 900 units per 600 frames; less only where it turns
			if (Math.min(before, pos[0]) > -98.5f && Math.max(before, pos[0]) < 798.5f) {
				assertEquals(1.5f, step, 0.01f);
			}
			assertEquals(790f, pos[1], 0f);
			min = Math.min(min, pos[0]);
			max = Math.max(max, pos[0]);
		}
		assertTrue(min >= -100 && min < -95 && max <= 800 && max > 795);
		pos = AnimationClass.move_repeat2(pos, -100, 800, 790, 790, 10000, 0, 0);
		assertFalse(Float.isNaN(pos[0]) || Float.isInfinite(pos[0]));
	}
}
