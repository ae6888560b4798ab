package com.cyranor.framework;

import static org.junit.Assert.*;

import com.cyranor.DOOORS.R;
import com.cyranor.host.HostGL;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GraphicUtilTest {
	private final HostGL host = new HostGL();

	/** The one draw made since the last call. */
	private HostGL.Draw drawn() {
		host.endFrame();
		host.beginFrame();
		assertEquals(1, host.lastFrame().size());
		return host.lastFrame().get(0);
	}

	/** Checks the quad's corner (x, y) samples (u, v). */
	private static void assertCorner(HostGL.Draw d, float x, float y, float u, float v) {
		float[] c = d.at(x, y);
		assertNotNull("no vertex at " + x + "," + y, c);
		assertEquals(u, c[2], 1e-6);
		assertEquals(v, c[3], 1e-6);
	}

	@Test
	public void drawTextureCentresQuadAndSamplesRectangleFromImageTop() {
		host.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		host.gl.glTranslatef(0, 1000, 0);// the caller's matrix, which the draw keeps
		GraphicUtil.drawTexture(host.gl, 100, 200, 60, 40, 5, 0.25f, 0.5f, 0.5f, 0.25f, 0, 0.4f, 0.7f, 1);
		HostGL.Draw d = drawn();
		assertArrayEquals(new float[] { 70, 130, 1180, 1220 }, d.bounds(), 1e-4f);
		assertCorner(d, 70, 1220, 0.25f, 0.5f);// top-left of the screen quad = top-left of the source
		assertCorner(d, 130, 1180, 0.75f, 0.75f);
		assertTrue(host.enabled.contains(GL10.GL_TEXTURE_2D));
		assertFalse(host.enabled.contains(GL10.GL_CULL_FACE));
		assertEquals(5, d.texture);
		assertArrayEquals(new float[] { 0, 0.4f, 0.7f, 1 }, new float[] { d.r, d.g, d.b, d.a }, 0f);
		assertEquals(GL10.GL_SRC_ALPHA, host.blendSrc);// blend state stays the caller's
		assertEquals(GL10.GL_ONE_MINUS_SRC_ALPHA, host.blendDst);
	}

	@Test
	public void mirroredQuadSwapsLeftAndRightColumns() {
		GraphicUtil.drawTexture_REF(host.gl, 100, 200, 60, 40, 5, 0.25f, 0.5f, 0.5f, 0.25f, 1, 1, 1, 1);
		HostGL.Draw d = drawn();
		assertCorner(d, 70, 220, 0.75f, 0.5f);
		assertCorner(d, 130, 180, 0.25f, 0.75f);
	}

	@Test
	public void rotatedQuadTurnsCounterClockwiseAboutItsCentre() {
		GraphicUtil.drawTexture_Rotate(host.gl, 100, 200, 60, 40, 5, 0.25f, 0.5f, 0.5f, 0.25f, 1, 1, 1, 1, 90);
		HostGL.Draw d = drawn();
		assertArrayEquals(new float[] { 80, 120, 170, 230 }, d.bounds(), 1e-4f);
		assertCorner(d, 80, 170, 0.25f, 0.5f);// the top-left corner turned a quarter to bottom-left
		GraphicUtil.drawTexture(host.gl, 0, 0, 2, 2, 5, 0, 0, 1, 1, 1, 1, 1, 1);
		assertArrayEquals(new float[] { -1, 1, -1, 1 }, drawn().bounds(), 1e-4f);// the matrix was popped
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)// the legacy decoder ignores density
	public void loadTextureUploadsDrawableUnscaled() {
		int name = GraphicUtil.loadTexture(host.gl, RuntimeEnvironment.getApplication().getResources(), R.drawable.itembg);
		assertEquals(1, name);// the name glGenTextures produced
		assertTrue(host.images.containsKey(name));// uploaded into that texture, bound
		assertArrayEquals(new int[] { 32, 32 }, host.sizes.get(name));// itembg.png is 32x32; density scaling would give 96
	}
}
