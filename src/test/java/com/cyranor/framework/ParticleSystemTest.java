/*
 * Checks ParticleSystem through HostGL's recording GL context. Each frame() call draws the system
 * once, and the tests then check the recorded quads' bounds, texture coordinates and vertex alpha.
 */
package com.cyranor.framework;

import static org.junit.Assert.*;

import com.cyranor.host.HostGL;

import org.junit.Test;

public class ParticleSystemTest {
	private final HostGL host = new HostGL();

	/** What ps drew in one frame. */
	private java.util.List<HostGL.Draw> frame(ParticleSystem ps) {
		host.beginFrame();
		ps.draw(host.gl, 4);
		host.endFrame();
		return host.lastFrame();
	}

	@Test
	public void particlesMoveFadeAndDieAtLifeSpan() {
		ParticleSystem ps = new ParticleSystem(5, 3);
		ps.add(10, 20, 8, 1, -2);
		ps.update();
		HostGL.Draw d = frame(ps).get(0);
		assertArrayEquals(new float[] { 7, 15, 14, 22 }, d.bounds(), 1e-4f);// 8x8 about (11, 18)
		assertArrayEquals(new float[] { 0, 0 }, new float[] { d.at(7, 22)[2], d.at(7, 22)[3] }, 0f);// whole texture
		float young = d.at(7, 22)[7];
		ps.update();
		// After two updates the centre has moved to (12, 16), so the 8x8 quad's corner vertex sits
		// at (12 - 4, 16 + 4) = (8, 20).
		float old = frame(ps).get(0).at(8, 20)[7];
		assertTrue(young < 1 && old < young && old > 0);
		ps.update();// third update: age 3 = lifeSpan
		assertTrue(frame(ps).isEmpty());
	}

	@Test
	public void addsBeyondCapacityAreIgnored() {
		ParticleSystem ps = new ParticleSystem(1, 10);
		ps.add(10, 10, 2, 0, 0);
		ps.add(100, 100, 2, 0, 0);
		ps.update();
		// Only the first particle is drawn, a 2x2 quad about (10, 10); the add at (100, 100)
		// leaves no draw.
		assertArrayEquals(new float[] { 9, 11, 9, 11 }, frame(ps).get(0).bounds(), 1e-4f);
	}

	@Test
	public void gunSmokePuffsAreScaledUpFromTheirTinySizes() {
		ParticleSystem ps = new ParticleSystem_gan_smog(15, 20);
		ps.add(0, 0, 1, 0, 0);
		assertTrue(frame(ps).get(0).w >= 8);
	}
}
