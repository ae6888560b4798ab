package com.cyranor.framework;

/**
 * Gunshot puff. Callers pass sizes of 1 to 4, so they are scaled up here, and each puff
 * doubles in size over its life.
 */
public class ParticleSystem_gan_smog extends ParticleSystem {

	private static final float SCALE = 12f;

	public ParticleSystem_gan_smog(int capacity, int lifeSpan) {
		super(capacity, lifeSpan);
	}

	@Override
	protected float sizeOf(int i) {
		return size[i] * SCALE * (1f + (float) age[i] / lifeSpan);
	}
}
