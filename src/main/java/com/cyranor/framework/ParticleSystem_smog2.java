package com.cyranor.framework;

/** Dark smog; grows like ParticleSystem_smog (the darker look comes from its texture). */
public class ParticleSystem_smog2 extends ParticleSystem_smog {

	public ParticleSystem_smog2(int capacity, int lifeSpan) {
		super(capacity, lifeSpan);
	}
}
