/*
 * Draws one puzzle screen with OpenGL ES 1.x, rebuilding it every frame: a door scene, three
 * switches on each side, an optional blacklight overlay, and a row of item slots. onSurfaceCreated
 * loads the textures, and onSurfaceChanged works out a 2:3 letterboxed viewport and stores it in
 * Global. onDrawFrame then sets up a 640x960 virtual screen and calls renderMain. renderMain reads
 * the item states from XMLManager and picks atlas regions from the public state fields; tapsw_l
 * and tapsw_r are the only methods here that change those fields.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage55R implements GLSurfaceView.Renderer {

	private int mBgTexture;
	private int mCopyrightTexture;
	private Context Stage55;
	int pullstats = 0;
	int pullup = 0;
	/**
	 * Divisors that turn pixel positions in the 1024x1024 atlas into 0..1 texture coordinates, so
	 * 645 / textureX is about 0.63.
	 */
	private float textureX = 1024f;
	private float textureY = 1024f;

	public Stage55R(Context context) {
		Stage55 = context;
	}

	public void renderMain(GL10 gl) {

		// Item values are read again on every frame, so the field defaults below are replaced on
		// the first frame and saved changes show up at once.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage55);
		item5 = XMLManager.read_xml("item", "item5", Stage55);
		item11 = XMLManager.read_xml("item", "item11", Stage55);
		item18 = XMLManager.read_xml("item", "item18", Stage55);

		gl.glEnable(GL10.GL_BLEND); // 透過
		// With GL_ONE the source colour is added unscaled, then the destination is scaled by one
		// minus the source alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil
				.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0,
						640 / 1024f, 800 / 1024f, 1f, 1f, 1f, 1f);

		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture,
				645 / textureX, 0 / textureY, 160 / textureX, 300 / textureY,
				1f, 1f, 1f, 1f);

		if (opendoor == 0) {
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0
					/ textureX, 724 / textureY, 140 / textureX, 280 / textureY,
					1f, 1f, 1f, 1f);
		}

		// Plain alpha blending is used only for the big scene layer, and the next blend call
		// restores GL_ONE.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0
				/ textureX, 0 / textureY, 640 / textureX, 720 / textureY, 1f,
				1f, 1f, 1f);

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if (opendoor == 1) {
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 810
					/ textureX, 0 / textureY, 80 / textureX, 320 / textureY,
					1f, 1f, 1f, 1f);
		}

		if (blacklight_state == 1) {
			GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320, 320,
					itembgTexture, 24 / 1024f, 310 / 1024f, 320 / 1024f,
					640 / 1024f, 1f, 1f, 1f, 1f);
		}

		// A state of 0 uses the 80x80 atlas cell at x 272, and any other value uses the cell at x
		// 356.
		if (switchstate_left[0] == 0) {
			GraphicUtil.drawTexture(gl, 120, 673, 80, 80, mBgTexture, 272
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		} else {
			GraphicUtil.drawTexture(gl, 120, 673, 80, 80, mBgTexture, 356
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		}

		if (switchstate_left[1] == 0) {
			GraphicUtil.drawTexture(gl, 120, 562, 80, 80, mBgTexture, 272
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		} else {
			GraphicUtil.drawTexture(gl, 120, 562, 80, 80, mBgTexture, 356
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		}

		if (switchstate_left[2] == 0) {
			GraphicUtil.drawTexture(gl, 120, 452, 80, 80, mBgTexture, 272
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		} else {
			GraphicUtil.drawTexture(gl, 120, 452, 80, 80, mBgTexture, 356
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		}

		// The matrix is moved to the switch centre and turned 180° about Y, so the left-switch art
		// is mirrored and drawn at 0,0; push and pop keep this transform away from later draws.
		gl.glPushMatrix();
		gl.glTranslatef(520, 673, 0);
		gl.glRotatef(180f, 0, 1f, 0);

		if (switchstate_right[0] == 0) {
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 272
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		} else {
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 356
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		}
		gl.glPopMatrix();

		gl.glPushMatrix();
		gl.glTranslatef(520, 562, 0);
		gl.glRotatef(180f, 0, 1f, 0);

		if (switchstate_right[1] == 0) {
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 272
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		} else {
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 356
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		}
		gl.glPopMatrix();

		gl.glPushMatrix();
		gl.glTranslatef(520, 452, 0);
		gl.glRotatef(180f, 0, 1f, 0);
		if (switchstate_right[2] == 0) {
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 272
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		} else {
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 356
					/ textureX, 724 / textureY, 80 / textureX, 80 / textureY,
					1f, 1f, 1f, 1f);
		}
		gl.glPopMatrix();

		if (blacklight_state == 1) {
			GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320, 320,
					itembgTexture, 24 / 1024f, 310 / 1024f, 320 / 1024f,
					640 / 1024f, 1f, 1f, 1f, 1f);
		}

		// The two fixed 60x80 sprites sit at y 777, above the left (x 120) and right (x 520)
		// switch columns.
		GraphicUtil.drawTexture(gl, 120, 777, 60, 80, mBgTexture, 144
				/ textureX, 724 / textureY, 60 / textureX, 80 / textureY, 1f,
				1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, 520, 777, 60, 80, mBgTexture, 208
				/ textureX, 724 / textureY, 60 / textureX, 80 / textureY, 1f,
				1f, 1f, 1f);

		gl.glEnable(GL10.GL_BLEND); // 透過
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The item bar lies along the bottom at y 170; its slots are 122 apart, at x 76, 198, 320,
		// 442 and 564.
		GraphicUtil
				.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 80 / 1024f,
						0 / 1024f, 640 / 1024f, 280 / 1024f, 1f, 1f, 1f, 1f);

		// These slots (x 198 here and x 442 below) are always drawn dimmed at alpha 0.2, whatever
		// the item state.
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL3Texture,
				0 / 1024f, 0 / 1024f, 200 / 1024f, 400 / 1024f, 1f, 1f, 1f,
				0.2f);

		// 11
		if (selectitem == 11 && item11 == 1) {
			// Item 11: a state of 1 while selected uses the cell at u 630 and 1 alone uses u 420;
			// 2 draws the u 420 cell at alpha 0.2; any other value leaves the slot empty.
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture,
					630 / 1024f, 0 / 1024f, 200 / 1024f, 200 / 1024f, 1f, 1f,
					1f, 1f);
		} else if (item11 == 1) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture,
					420 / 1024f, 0 / 1024f, 200 / 1024f, 200 / 1024f, 1f, 1f,
					1f, 1f);
		} else if (item11 == 2) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture,
					420 / 1024f, 0 / 1024f, 200 / 1024f, 200 / 1024f, 1f, 1f,
					1f, 0.2f);
		}
		// 18
		if (selectitem == 18 && item18 == 1) {
			// Item 18 follows the same pattern on a different atlas; its state 0 also draws a
			// dimmed cell taken from itemALL2Texture.
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
					624 / 1024f, 0 / 1024f, 200 / 1024f, 400 / 1024f, 1f, 1f,
					1f, 1f);
		} else if (item18 == 1) {
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
					416 / 1024f, 0 / 1024f, 200 / 1024f, 400 / 1024f, 1f, 1f,
					1f, 1f);
		} else if (item18 == 2) {
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
					416 / 1024f, 0 / 1024f, 200 / 1024f, 400 / 1024f, 1f, 1f,
					1f, 0.2f);
		} else if (item18 == 0) {
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0
					/ 1024f, 630 / 1024f, 200 / 1024f, 200 / 1024f, 1f, 1f, 1f,
					0.2f);
		}
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL3Texture, 0
				/ 1024f, 416 / 1024f, 200 / 1024f, 400 / 1024f, 1f, 1f, 1f,
				0.2f);

		// Item 5 draws the highlighted cell at u 210 when selected and the u 0 cell when held; at
		// most one of these and the state-2 branch below can match.
		if (selectitem == 5 && item5 == 1) {
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,
					210 / 1024f, 420 / 1024f, 200 / 1024f, 200 / 1024f, 1f, 1f,
					1f, 1f);
		} else if (item5 == 1) {
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0
					/ 1024f, 420 / 1024f, 200 / 1024f, 200 / 1024f, 1f, 1f, 1f,
					1f);
		}


		if (item5 == 2) {
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0
					/ 1024f, 420 / 1024f, 200 / 1024f, 200 / 1024f, 1f, 1f, 1f,
					0.2f);
		}

		// Blending is switched off at the end and switched on again at the start of renderMain.
		gl.glDisable(GL10.GL_BLEND);

	}

	public void onDrawFrame(GL10 gl) {
		// Draws only inside the centred 2:3 rectangle that onSurfaceChanged worked out.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Bottom 0 and top 960 make y grow upward, so y 50 is near the bottom and y 777 near the
		// top.
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f); // 描画範囲の設定
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 仮想画面を知らせる
		int mWidth = 0;
		int mHeight = 0;
		// 2:3の比率で画面に収まる大きさを求める
		while (mWidth + 2 <= width && mHeight + 3 <= height) {
			mWidth += 2;
			mHeight += 3;
		}
		Global.mWidth = mWidth;
		Global.mHeight = mHeight;
		Global.mOffsetX = (width - mWidth) / 2;
		Global.mOffsetY = (height - mHeight) / 2;

		// Keeps the GL handle in Global for code outside this renderer.
		Global.gl = gl;

	}

	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;

	/**
	 * Must run on the GL thread with a live context; it runs again every time the surface is
	 * created, because earlier texture handles are lost with the old context.
	 */
	private void loadTextures(GL10 gl) {
		Resources resources = Stage55.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.stage55);
		itembgTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, resources, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, resources, R.drawable.item3);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, resources,
				R.drawable.copyright);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);

	}

	/**
	 * A value of 0 draws the closed door and 1 draws the open piece; any other value draws
	 * neither.
	 */
	public int opendoor; // 扉開け
	public int[] tapswitch = { 0, 0, 0, 0, 0, 0 };
	public int selectitem = 0;
	public int[] switchstate_left = { 0, 0, 0 };
	public int[] switchstate_right = { 0, 0, 0 };
	public int item11 = 1;
	public int item18 = 1;
	public int item5 = 1;
	public float blacklight_X = 0f;
	public float blacklight_Y = 0f;
	/**
	 * Stored as a float, but it is only compared exactly with 1.
	 */
	public float blacklight_state = 0f;

	/**
	 * Flips switch i: 1 becomes 0, and any other value becomes 1. The index i must be 0 to 2, or
	 * the array access throws.
	 */
	public void tapsw_l(int i) {
		if (switchstate_left[i] == 1) {
			switchstate_left[i] = 0;
		} else {
			switchstate_left[i] = 1;
		}
	}

	/**
	 * Mirrors tapsw_l for the right-hand column and has the same index range.
	 */
	public void tapsw_r(int i) {
		if (switchstate_right[i] == 1) {
			switchstate_right[i] = 0;
		} else {
			switchstate_right[i] = 1;
		}
	}

}
