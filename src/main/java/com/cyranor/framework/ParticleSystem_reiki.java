package com.cyranor.framework;

/** Cold air; plain particles. */
public class ParticleSystem_reiki extends ParticleSystem {

	public ParticleSystem_reiki(int capacity, int lifeSpan) {
		super(capacity, lifeSpan);
	}
}
