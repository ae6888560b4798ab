package com.cyranor.framework;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A GL10 that records calls and the drawn vertices, mapped through z-rotations and translations. */
class GLRecorder {
	final List<String> calls = new ArrayList<>();
	/** One float[] per drawn vertex: screen x, y, then u, v, then alpha (colour array or current colour). */
	final List<float[]> vertices = new ArrayList<>();
	private FloatBuffer vp, tp, cp;
	private boolean colorArray;
	private float alpha = 1;
	private double[] m = { 1, 0, 0, 1, 0, 0 };// x' = m0 x + m2 y + m4, y' = m1 x + m3 y + m5
	private final ArrayDeque<double[]> stack = new ArrayDeque<>();

	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, a) -> {
				String n = method.getName();
				calls.add(n + (a == null ? "" : " " + a[0]));
				switch (n) {
				case "glGenTextures": ((int[]) a[1])[(Integer) a[2]] = 7; break;
				case "glVertexPointer": vp = (FloatBuffer) a[3]; break;
				case "glTexCoordPointer": tp = (FloatBuffer) a[3]; break;
				case "glColorPointer": cp = (FloatBuffer) a[3]; break;
				case "glEnableClientState": colorArray |= (Integer) a[0] == GL10.GL_COLOR_ARRAY; break;
				case "glDisableClientState": colorArray &= (Integer) a[0] != GL10.GL_COLOR_ARRAY; break;
				case "glColor4f": alpha = (Float) a[3]; break;
				case "glPushMatrix": stack.push(m.clone()); break;
				case "glPopMatrix": m = stack.pop(); break;
				case "glTranslatef": m[4] += m[0] * (Float) a[0] + m[2] * (Float) a[1]; m[5] += m[1] * (Float) a[0] + m[3] * (Float) a[1]; break;
				case "glRotatef":
					double r = Math.toRadians((Float) a[0]), c = Math.cos(r), s = Math.sin(r);
					m = new double[] { m[0] * c + m[2] * s, m[1] * c + m[3] * s, -m[0] * s + m[2] * c, -m[1] * s + m[3] * c, m[4], m[5] };
					break;
				case "glDrawArrays":
					for (int i = (Integer) a[1]; i < (Integer) a[1] + (Integer) a[2]; i++) {
						float x = vp.get(vp.position() + 2 * i), y = vp.get(vp.position() + 2 * i + 1);
						vertices.add(new float[] { (float) (m[0] * x + m[2] * y + m[4]), (float) (m[1] * x + m[3] * y + m[5]),
								tp.get(tp.position() + 2 * i), tp.get(tp.position() + 2 * i + 1),
								colorArray ? cp.get(cp.position() + 4 * i + 3) : alpha });
					}
					break;
				}
				Class<?> t = method.getReturnType();
				return t == int.class ? 0 : t == boolean.class ? false : null;
			});

	/** The recorded vertex at screen position (x, y), or null. */
	float[] at(float x, float y) {
		for (float[] v : vertices) {
			if (Math.abs(v[0] - x) < 1e-3 && Math.abs(v[1] - y) < 1e-3) return v;
		}
		return null;
	}

	/** min x, max x, min y, max y of all recorded vertices. */
	float[] bounds() {
		float[] b = { Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE };
		for (float[] v : vertices) {
			b[0] = Math.min(b[0], v[0]); b[1] = Math.max(b[1], v[0]);
			b[2] = Math.min(b[2], v[1]); b[3] = Math.max(b[3], v[1]);
		}
		return b;
	}

	int depth() {
		return stack.size();
	}
}
