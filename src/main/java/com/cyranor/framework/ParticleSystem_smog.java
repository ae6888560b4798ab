package com.cyranor.framework;

/** Rising smoke: each puff grows by one unit per update as it fades. */
public class ParticleSystem_smog extends ParticleSystem {

	public ParticleSystem_smog(int capacity, int lifeSpan) {
		super(capacity, lifeSpan);
	}

	@Override
	protected float sizeOf(int i) {
		return size[i] + age[i];
	}
}
