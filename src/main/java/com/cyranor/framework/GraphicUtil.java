package com.cyranor.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

/**
 * Texture loading and textured quads for the 640x960 y-up renderers. Blend state belongs to
 * the callers and is never touched here.
 */
public class GraphicUtil {

	// Reused by every draw call, which always runs on a GL thread.
	private static final FloatBuffer vertices = newFloatBuffer(8);
	private static final FloatBuffer texCoords = newFloatBuffer(8);

	static FloatBuffer newFloatBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/** Uploads the drawable at its own pixel size and returns the new texture name. */
	public static int loadTexture(GL10 gl, Resources res, int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;// atlas UVs assume the file's own size
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, opts);
		if (bitmap == null) {
			return 0;
		}
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		return names[0];
	}

	/**
	 * Draws a w x h quad centred on (x, y), showing the source rectangle whose top-left is (u, v)
	 * and size (tw, th) in normalised coordinates, v counted from the image's top.
	 */
	public static void drawTexture(GL10 gl, float x, float y, float width, float height, int texture,
			float u, float v, float texWidth, float texHeight, float r, float g, float b, float a) {
		drawQuad(gl, x, y, width, height, texture, u, u + texWidth, v, v + texHeight, r, g, b, a);
	}

	/** Same as drawTexture, mirrored left to right. */
	public static void drawTexture_REF(GL10 gl, float x, float y, float width, float height, int texture,
			float u, float v, float texWidth, float texHeight, float r, float g, float b, float a) {
		drawQuad(gl, x, y, width, height, texture, u + texWidth, u, v, v + texHeight, r, g, b, a);
	}

	/** Same as drawTexture, turned by angle degrees (counter-clockwise) about (x, y). */
	public static void drawTexture_Rotate(GL10 gl, float x, float y, float width, float height, int texture,
			float u, float v, float texWidth, float texHeight, float r, float g, float b, float a, float angle) {
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0f);
		gl.glRotatef(angle, 0f, 0f, 1f);
		drawQuad(gl, 0f, 0f, width, height, texture, u, u + texWidth, v, v + texHeight, r, g, b, a);
		gl.glPopMatrix();
	}

	// uLeft/uRight are the texture columns at the quad's left and right edges.
	private static synchronized void drawQuad(GL10 gl, float x, float y, float w, float h, int texture,
			float uLeft, float uRight, float vTop, float vBottom, float r, float g, float b, float a) {
		float left = x - w / 2, right = x + w / 2, bottom = y - h / 2, top = y + h / 2;
		// strip order: bottom-left, bottom-right, top-left, top-right
		vertices.clear();
		vertices.put(left).put(bottom).put(right).put(bottom).put(left).put(top).put(right).put(top);
		vertices.position(0);
		texCoords.clear();
		texCoords.put(uLeft).put(vBottom).put(uRight).put(vBottom).put(uLeft).put(vTop).put(uRight).put(vTop);
		texCoords.position(0);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glColor4f(r, g, b, a);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
