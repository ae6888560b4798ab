package com.cyranor.framework;

import static org.junit.Assert.*;

import org.junit.Test;

public class ParticleSystemTest {
	private final GLRecorder rec = new GLRecorder();

	@Test
	public void particlesMoveFadeAndDieAtLifeSpan() {
		ParticleSystem ps = new ParticleSystem(5, 3);
		ps.add(10, 20, 8, 1, -2);
		ps.update();
		ps.draw(rec.gl, 4);
		assertArrayEquals(new float[] { 7, 15, 14, 22 }, rec.bounds(), 1e-4f);// 8x8 about (11, 18)
		assertArrayEquals(new float[] { 0, 0 }, new float[] { rec.at(7, 22)[2], rec.at(7, 22)[3] }, 0f);// whole texture
		float young = rec.at(7, 22)[4];
		rec.vertices.clear();
		ps.update();
		ps.draw(rec.gl, 4);
		float old = rec.at(8, 20)[4];
		assertTrue(young < 1 && old < young && old > 0);
		rec.vertices.clear();
		ps.update();// third update: age 3 = lifeSpan
		ps.draw(rec.gl, 4);
		assertTrue(rec.vertices.isEmpty());
	}

	@Test
	public void addsBeyondCapacityAreIgnored() {
		ParticleSystem ps = new ParticleSystem(1, 10);
		ps.add(10, 10, 2, 0, 0);
		ps.add(100, 100, 2, 0, 0);
		ps.update();
		ps.draw(rec.gl, 4);
		assertArrayEquals(new float[] { 9, 11, 9, 11 }, rec.bounds(), 1e-4f);
	}

	@Test
	public void gunSmokePuffsAreScaledUpFromTheirTinySizes() {
		ParticleSystem ps = new ParticleSystem_gan_smog(15, 20);
		ps.add(0, 0, 1, 0, 0);
		ps.draw(rec.gl, 4);
		assertTrue(rec.bounds()[1] - rec.bounds()[0] >= 8);
	}
}
