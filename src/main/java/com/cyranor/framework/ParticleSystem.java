package com.cyranor.framework;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sprites that move by a fixed step per update and fade out over lifeSpan updates. Adds beyond
 * capacity are dropped. add may run on the UI thread, so add/update/draw are synchronised.
 * Subclasses change the look through step, sizeOf and alphaOf.
 */
public class ParticleSystem {

	protected final int capacity;
	protected final int lifeSpan;
	protected int count;
	protected final float[] x, y, size, vx, vy;
	protected final int[] age;

	// two triangles per particle: 6 vertices with xy, uv and rgba
	private final FloatBuffer vertices, texCoords, colors;

	public ParticleSystem(int capacity, int lifeSpan) {
		this.capacity = Math.max(0, capacity);
		this.lifeSpan = Math.max(1, lifeSpan);
		x = new float[this.capacity];
		y = new float[this.capacity];
		size = new float[this.capacity];
		vx = new float[this.capacity];
		vy = new float[this.capacity];
		age = new int[this.capacity];
		vertices = GraphicUtil.newFloatBuffer(this.capacity * 12);
		texCoords = GraphicUtil.newFloatBuffer(this.capacity * 12);
		colors = GraphicUtil.newFloatBuffer(this.capacity * 24);
		for (int i = 0; i < this.capacity; i++) {
			texCoords.put(0f).put(1f).put(1f).put(1f).put(0f).put(0f);
			texCoords.put(1f).put(1f).put(1f).put(0f).put(0f).put(0f);
		}
	}

	/** Adds a particle of edge size at (x, y) moving (vx, vy) per update; ignored when full. */
	public synchronized void add(float x, float y, float size, float vx, float vy) {
		if (count >= capacity) {
			return;
		}
		int i = count++;
		this.x[i] = x;
		this.y[i] = y;
		this.size[i] = size;
		this.vx[i] = vx;
		this.vy[i] = vy;
		age[i] = 0;
	}

	/** Moves and ages every particle, removing those that reach lifeSpan. */
	public synchronized void update() {
		for (int i = 0; i < count; ) {
			x[i] += vx[i];
			y[i] += vy[i];
			step(i);
			if (++age[i] >= lifeSpan) {
				remove(i);// the last one moves into i, which is then handled next
			} else {
				i++;
			}
		}
	}

	/** Draws every particle as a white, whole-texture square; blending is the caller's. */
	public synchronized void draw(GL10 gl, int texture) {
		if (count == 0) {
			return;
		}
		vertices.clear();
		colors.clear();
		for (int i = 0; i < count; i++) {
			float h = sizeOf(i) / 2, a = alphaOf(i);
			float l = x[i] - h, r = x[i] + h, b = y[i] - h, t = y[i] + h;
			vertices.put(l).put(b).put(r).put(b).put(l).put(t);
			vertices.put(r).put(b).put(r).put(t).put(l).put(t);
			for (int k = 0; k < 6; k++) {
				colors.put(1f).put(1f).put(1f).put(a);
			}
		}
		vertices.position(0);
		colors.position(0);
		texCoords.position(0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 6);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(1f, 1f, 1f, 1f);
	}

	/** Extra per-update change for particle i, after it has moved. */
	protected void step(int i) {
	}

	/** Drawn edge length of particle i. */
	protected float sizeOf(int i) {
		return size[i];
	}

	/** Alpha of particle i: 1 when new, falling to 0 at lifeSpan. */
	protected float alphaOf(int i) {
		return Math.max(0f, 1f - (float) age[i] / lifeSpan);
	}

	protected void remove(int i) {
		int last = --count;
		x[i] = x[last];
		y[i] = y[last];
		size[i] = size[last];
		vx[i] = vx[last];
		vy[i] = vy[last];
		age[i] = age[last];
	}
}
