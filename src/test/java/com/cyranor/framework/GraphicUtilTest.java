package com.cyranor.framework;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.opengl.GLUtils;


import com.cyranor.DOOORS.R;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class GraphicUtilTest {
	private final GLRecorder rec = new GLRecorder();

	/** Checks the quad's corner (x, y) samples (u, v). */
	private void assertCorner(float x, float y, float u, float v) {
		float[] c = rec.at(x, y);
		assertNotNull("no vertex at " + x + "," + y, c);
		assertEquals(u, c[2], 1e-6);
		assertEquals(v, c[3], 1e-6);
	}

	@Test
	public void drawTextureCentresQuadAndSamplesRectangleFromImageTop() {
		GraphicUtil.drawTexture(rec.gl, 100, 200, 60, 40, 5, 0.25f, 0.5f, 0.5f, 0.25f, 0, 0.4f, 0.7f, 1);
		assertArrayEquals(new float[] { 70, 130, 180, 220 }, rec.bounds(), 1e-4f);
		assertCorner(70, 220, 0.25f, 0.5f);// top-left of the screen quad = top-left of the source
		assertCorner(130, 180, 0.75f, 0.75f);
		assertTrue(rec.calls.contains("glEnable " + GL10.GL_TEXTURE_2D));
		assertTrue(rec.calls.contains("glBindTexture " + GL10.GL_TEXTURE_2D));
		assertTrue(rec.calls.contains("glColor4f 0.0"));
		for (String c : rec.calls) {
			assertFalse(c, c.startsWith("glBlendFunc") || c.startsWith("glLoadIdentity") || c.equals("glEnable " + GL10.GL_CULL_FACE));
		}
	}

	@Test
	public void mirroredQuadSwapsLeftAndRightColumns() {
		GraphicUtil.drawTexture_REF(rec.gl, 100, 200, 60, 40, 5, 0.25f, 0.5f, 0.5f, 0.25f, 1, 1, 1, 1);
		assertCorner(70, 220, 0.75f, 0.5f);
		assertCorner(130, 180, 0.25f, 0.75f);
	}

	@Test
	public void rotatedQuadTurnsCounterClockwiseAboutItsCentre() {
		GraphicUtil.drawTexture_Rotate(rec.gl, 100, 200, 60, 40, 5, 0.25f, 0.5f, 0.5f, 0.25f, 1, 1, 1, 1, 90);
		assertArrayEquals(new float[] { 80, 120, 170, 230 }, rec.bounds(), 1e-4f);
		assertCorner(80, 170, 0.25f, 0.5f);// the top-left corner turned a quarter to bottom-left
		assertEquals(0, rec.depth());
	}

	@Implements(GLUtils.class)
	public static class UploadShadow {
		static int width, height;

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
	}

	@Test
	@Config(qualifiers = "xxhdpi", shadows = UploadShadow.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)// the legacy decoder ignores density
	public void loadTextureUploadsDrawableUnscaled() {
		int name = GraphicUtil.loadTexture(rec.gl, RuntimeEnvironment.getApplication().getResources(), R.drawable.itembg);
		assertEquals(7, name);// the name glGenTextures produced
		assertEquals(32, UploadShadow.width);// itembg.png is 32x32; density scaling would give 96
		assertEquals(32, UploadShadow.height);
		assertTrue(rec.calls.contains("glBindTexture " + GL10.GL_TEXTURE_2D));
	}
}
