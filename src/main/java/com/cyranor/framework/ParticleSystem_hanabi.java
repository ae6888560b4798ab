package com.cyranor.framework;

/** Firework sparks; plain particles, added from the UI thread too (add is synchronised). */
public class ParticleSystem_hanabi extends ParticleSystem {

	public ParticleSystem_hanabi(int capacity, int lifeSpan) {
		super(capacity, lifeSpan);
	}
}
