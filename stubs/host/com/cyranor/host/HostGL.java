// Host stand-in: the device's OpenGL ES 1.0 context, which Robolectric lacks. glGenTextures hands out
// names, the modelview matrix is kept, and each draw call of a frame is recorded (bound texture, the
// quad's place in the 640x960 space, its texture rectangle and colour, from glColor4f or a colour
// array, and each vertex), the enabled capabilities and the blend function are kept; everything else
// does nothing.
package com.cyranor.host;

import android.graphics.Bitmap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class HostGL implements InvocationHandler {
	/** The context whose textures GLUtils.texImage2D fills. */
	static HostGL current;

	/** One draw call: where its vertices landed, what part of which texture, in what colour. */
	public static class Draw {
		public int texture;
		public String image;
		public float x, y, w, h;
		public float u, v, tw, th;
		public float r, g, b, a;
		public int vertices;
		/** Each drawn vertex: x, y in the 640x960 space, u, v, then r, g, b, a. */
		public float[][] points;

		/** min x, max x, min y, max y of what the draw covered. */
		public float[] bounds() {
			return new float[] { x - w / 2, x + w / 2, y - h / 2, y + h / 2 };
		}

		/** The drawn vertex at (x, y), as in points, or null. */
		public float[] at(float x, float y) {
			for (float[] p : points) {
				if (Math.abs(p[0] - x) < 1e-3 && Math.abs(p[1] - y) < 1e-3) {
					return p;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return String.format(Locale.ROOT, "%s@(%.0f,%.0f %.0fx%.0f)%s%s", image, x, y, w, h,
					r < 1 || g < 1 || b < 1 ? String.format(Locale.ROOT, "rgb(%.2f,%.2f,%.2f)", r, g, b) : "",
					a < 1 ? String.format(Locale.ROOT, "a%.2f", a) : "");
		}
	}

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, this);
	/** Texture name to the image uploaded under it: drawable name and size. */
	public final Map<Integer, String> images = new HashMap<Integer, String>();
	public final Map<Integer, int[]> sizes = new HashMap<Integer, int[]>();
	/** Capabilities turned on by glEnable, and the glBlendFunc factors (GL's defaults at first). */
	public final Set<Integer> enabled = new HashSet<Integer>();
	public int blendSrc = GL10.GL_ONE, blendDst = GL10.GL_ZERO;
	private int nextTexture = 1, bound;
	private float[] matrix = identity();
	private final Deque<float[]> stack = new ArrayDeque<float[]>();
	private int matrixMode = GL10.GL_MODELVIEW;
	private Buffer vertexBuffer, texBuffer, colorBuffer;
	private int vertexSize, vertexStride, texStride, colorSize, colorStride;
	private boolean colorArray;
	private final float[] color = { 1, 1, 1, 1 };
	private List<Draw> frame = new ArrayList<Draw>();
	private List<Draw> last = new ArrayList<Draw>();

	public HostGL() {
		current = this;
	}

	public void beginFrame() {
		current = this;
		frame = new ArrayList<Draw>();
	}

	public void endFrame() {
		last = frame;
	}

	/** What the last whole frame drew, in order. */
	public List<Draw> lastFrame() {
		return last;
	}

	void upload(Bitmap bitmap, String name) {
		images.put(bound, name);
		sizes.put(bound, new int[] { bitmap.getWidth(), bitmap.getHeight() });
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) {
		switch (m.getName()) {
		case "glGenTextures":
			int[] names = (int[]) a[1];
			for (int i = 0; i < (Integer) a[0]; i++) {
				names[(Integer) a[2] + i] = nextTexture++;
			}
			break;
		case "glBindTexture":
			bound = (Integer) a[1];
			break;
		case "glMatrixMode":
			matrixMode = (Integer) a[0];
			break;
		case "glLoadIdentity":
			if (matrixMode == GL10.GL_MODELVIEW) {
				matrix = identity();
			}
			break;
		case "glPushMatrix":
			if (matrixMode == GL10.GL_MODELVIEW) {
				stack.push(matrix.clone());
			}
			break;
		case "glPopMatrix":
			if (matrixMode == GL10.GL_MODELVIEW && !stack.isEmpty()) {
				matrix = stack.pop();
			}
			break;
		case "glTranslatef":
			if (matrixMode == GL10.GL_MODELVIEW) {
				float[] t = identity();
				t[12] = (Float) a[0];
				t[13] = (Float) a[1];
				t[14] = (Float) a[2];
				matrix = multiply(matrix, t);
			}
			break;
		case "glScalef":
			if (matrixMode == GL10.GL_MODELVIEW) {
				float[] s = identity();
				s[0] = (Float) a[0];
				s[5] = (Float) a[1];
				s[10] = (Float) a[2];
				matrix = multiply(matrix, s);
			}
			break;
		case "glRotatef":
			if (matrixMode == GL10.GL_MODELVIEW) {
				matrix = multiply(matrix, rotation((Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3]));
			}
			break;
		case "glEnable":
			enabled.add((Integer) a[0]);
			break;
		case "glDisable":
			enabled.remove((Integer) a[0]);
			break;
		case "glBlendFunc":
			blendSrc = (Integer) a[0];
			blendDst = (Integer) a[1];
			break;
		case "glEnableClientState":
		case "glDisableClientState":
			if ((Integer) a[0] == GL10.GL_COLOR_ARRAY) {
				colorArray = m.getName().equals("glEnableClientState");
			}
			break;
		case "glColorPointer":
			colorSize = (Integer) a[0];
			colorStride = (Integer) a[2];
			colorBuffer = (Buffer) a[3];
			break;
		case "glColor4f":
			for (int i = 0; i < 4; i++) {
				color[i] = (Float) a[i];
			}
			break;
		case "glVertexPointer":
			vertexSize = (Integer) a[0];
			vertexStride = (Integer) a[2];
			vertexBuffer = (Buffer) a[3];
			break;
		case "glTexCoordPointer":
			texStride = (Integer) a[2];
			texBuffer = (Buffer) a[3];
			break;
		case "glDrawArrays":
			int first = (Integer) a[1], count = (Integer) a[2];
			int[] order = new int[count];
			for (int i = 0; i < count; i++) {
				order[i] = first + i;
			}
			record(order);
			break;
		case "glDrawElements":
			Buffer idx = (Buffer) a[3];
			int[] list = new int[(Integer) a[1]];
			for (int i = 0; i < list.length; i++) {
				list[i] = idx instanceof ShortBuffer ? ((ShortBuffer) idx).get(idx.position() + i) & 0xffff
						: ((ByteBuffer) idx).get(idx.position() + i) & 0xff;
			}
			record(list);
			break;
		default:
			break;
		}
		Class<?> type = m.getReturnType();
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		return type == void.class || !type.isPrimitive() ? null : 0;
	}

	private void record(int[] indices) {
		if (vertexBuffer == null || indices.length == 0) {
			return;
		}
		FloatBuffer vb = floats(vertexBuffer), tb = texBuffer == null ? null : floats(texBuffer);
		FloatBuffer cb = colorArray && colorBuffer != null ? floats(colorBuffer) : null;
		int vs = vertexStride == 0 ? vertexSize : vertexStride / 4, ts = texStride == 0 ? 2 : texStride / 4;
		int cs = colorStride == 0 ? colorSize : colorStride / 4;
		float[][] points = new float[indices.length][];
		int p = 0;
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		float minU = Float.MAX_VALUE, minV = Float.MAX_VALUE, maxU = -Float.MAX_VALUE, maxV = -Float.MAX_VALUE;
		for (int i : indices) {
			float x = vb.get(vb.position() + i * vs), y = vb.get(vb.position() + i * vs + 1);
			float z = vertexSize > 2 ? vb.get(vb.position() + i * vs + 2) : 0;
			float sx = matrix[0] * x + matrix[4] * y + matrix[8] * z + matrix[12];
			float sy = matrix[1] * x + matrix[5] * y + matrix[9] * z + matrix[13];
			minX = Math.min(minX, sx);
			maxX = Math.max(maxX, sx);
			minY = Math.min(minY, sy);
			maxY = Math.max(maxY, sy);
			float u = 0, v = 0;
			if (tb != null) {
				u = tb.get(tb.position() + i * ts);
				v = tb.get(tb.position() + i * ts + 1);
				minU = Math.min(minU, u);
				maxU = Math.max(maxU, u);
				minV = Math.min(minV, v);
				maxV = Math.max(maxV, v);
			}
			float[] point = { sx, sy, u, v, color[0], color[1], color[2], color[3] };
			for (int c = 0; cb != null && c < 4; c++) {
				point[4 + c] = cb.get(cb.position() + i * cs + c);// GL ES 1.0 colour arrays have 4 components
			}
			points[p++] = point;
		}
		Draw d = new Draw();
		d.texture = bound;
		d.image = images.containsKey(bound) ? images.get(bound) : "texture" + bound;
		d.x = (minX + maxX) / 2;
		d.y = (minY + maxY) / 2;
		d.w = maxX - minX;
		d.h = maxY - minY;
		if (tb != null) {
			d.u = minU;
			d.v = minV;
			d.tw = maxU - minU;
			d.th = maxV - minV;
		}
		d.r = points[0][4];// a colour array's first vertex stands for the draw
		d.g = points[0][5];
		d.b = points[0][6];
		d.a = points[0][7];
		d.vertices = indices.length;
		d.points = points;
		frame.add(d);
	}

	private static FloatBuffer floats(Buffer b) {
		if (b instanceof FloatBuffer) {
			return (FloatBuffer) b;
		}
		ByteBuffer bb = ((ByteBuffer) b).duplicate().order(ByteOrder.nativeOrder());
		return bb.asFloatBuffer();
	}

	private static float[] identity() {
		float[] m = new float[16];
		m[0] = m[5] = m[10] = m[15] = 1;
		return m;
	}

	/** Column-major product a × b, as GL multiplies the current matrix by a new one. */
	private static float[] multiply(float[] a, float[] b) {
		float[] r = new float[16];
		for (int c = 0; c < 4; c++) {
			for (int row = 0; row < 4; row++) {
				float s = 0;
				for (int k = 0; k < 4; k++) {
					s += a[k * 4 + row] * b[c * 4 + k];
				}
				r[c * 4 + row] = s;
			}
		}
		return r;
	}

	private static float[] rotation(float deg, float x, float y, float z) {
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		if (len == 0) {
			return identity();
		}
		x /= len;
		y /= len;
		z /= len;
		float c = (float) Math.cos(Math.toRadians(deg)), s = (float) Math.sin(Math.toRadians(deg)), t = 1 - c;
		float[] m = identity();
		m[0] = t * x * x + c;
		m[1] = t * x * y + s * z;
		m[2] = t * x * z - s * y;
		m[4] = t * x * y - s * z;
		m[5] = t * y * y + c;
		m[6] = t * y * z + s * x;
		m[8] = t * x * z + s * y;
		m[9] = t * y * z - s * x;
		m[10] = t * z * z + c;
		return m;
	}
}
