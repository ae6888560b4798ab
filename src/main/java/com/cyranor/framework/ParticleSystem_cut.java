package com.cyranor.framework;

/**
 * Slash flash: one stationary sprite that fades out. A new cut while the system is full
 * replaces the oldest flash instead of being dropped.
 */
public class ParticleSystem_cut extends ParticleSystem {

	public ParticleSystem_cut(int capacity, int lifeSpan) {
		super(capacity, lifeSpan);
	}

	@Override
	public synchronized void add(float x, float y, float size, float vx, float vy) {
		if (count >= capacity && capacity > 0) {
			int oldest = 0;
			for (int i = 1; i < count; i++) {
				if (age[i] > age[oldest]) {
					oldest = i;
				}
			}
			remove(oldest);
		}
		super.add(x, y, size, 0f, 0f);
	}
}
