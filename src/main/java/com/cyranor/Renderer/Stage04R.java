/*
 * Renders a stage where a pull handle drives a sliding door, in the same 640x960 space and 2:3
 * viewport as the other stages. pullstart(1) sets pullstats, and each renderMain call then
 * advances a two-phase animation before drawing. Movement is scaled by the frame rate that
 * FPSClass measures.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage04R implements GLSurfaceView.Renderer {

	private Context Stage04;

	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int kirakira;
	private int mCopyrightTexture;
	private FPSClass fps;
	public float doorposition = 604f;
	public float pullposition = 824f;

	/**
	 * Atlas size in pixels. Dividing pixel rectangles by these gives texture coordinates, for
	 * example 704 / 1024 = 0.6875.
	 */
	private float textureX = 1024f;
	private float textureY = 2048f;

	public Stage04R(Context context) {
		super();
		Stage04 = context;
		fps = new FPSClass(5);
	}

	public void renderMain(GL10 gl) {

		fps.calcFPS();

		// 引く動作の後、戻りながらドアを動かす
		if (pullstats == 1) {
			if (pullup == 0) {
				// 60 / FPS turns a per-frame step into one tuned for 60 frames per second, so at
				// 30 fps each step doubles. Here the handle drops 3 units a frame from 824 until
				// it reaches 770, which takes 18 frames at 60 fps.
				pullposition -= 3f * (60f / fps.getFPS());
				if (pullposition <= 770) {
					pullup = 1;
				}
			} else {
				// In the return phase the handle rises 0.4 and the door slides 4.1 per 60-fps
				// frame. At a steady 60 fps the handle needs about 135 frames to get back to 824,
				// which carries the door to about 50, just short of the 44 floor. The reset then
				// snaps both back and ends the pull.
				pullposition += 0.4 * (60f / fps.getFPS());
				doorposition -= 4.1 * (60f / fps.getFPS());
				if (pullposition >= 824) {
					pullup = 0;
					pullstats = 0;
					doorposition = 604f;
					pullposition = 824f;
				}
				if (doorposition < 44) {
					doorposition = 44;
				}
			}
		}

		// 透明色を有効にする
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0.00f,
				0.00f, 0.625f, 0.78125f, 1.00f, 1.00f, 1.00f, 1.00f);

		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture,
				704f / textureX, 724f / textureY, 160f / textureX,
				300f / textureY, 1.00f, 1.00f, 1.00f, 1.00f);

		// ドア開閉部分
		GraphicUtil.drawTexture(gl, doorposition, 533, 700, 280, mBgTexture,
				0f / textureX, 724f / textureY, 700f / textureX, 280f
						/ textureY, 1.00f, 1.00f, 1.00f, 1.00f);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture,
				0f / textureX, 0f / textureY, 640f / textureX, 720f
						/ textureY, 1.00f, 1.00f, 1.00f, 1.00f);

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		float pianox = 119f;

		GraphicUtil.drawTexture(gl, pianox, 510, 156, 320, mBgTexture,
				728f / textureX, 0f / textureY, 156f / textureX, 320f
						/ textureY, 1.00f, 1.00f, 1.00f, 1.00f);

		GraphicUtil.drawTexture(gl, 521, 510, 156, 320, mBgTexture,
				728f / textureX, 0f / textureY, 156f / textureX, 320f
						/ textureY, 1.00f, 1.00f, 1.00f, 1.00f);

		// The handle's center follows pullposition, so the pull animation moves this sprite up and
		// down.
		GraphicUtil.drawTexture(gl, 60, pullposition, 80, 360, mBgTexture,
				644f / textureX, 0f / textureY, 80f / textureX, 360f
						/ textureY, 1.00f, 1.00f, 1.00f, 1.00f);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f,
				0.00f, 0.625f, 0.2734375f, 1.00f, 1.00f, 1.00f, 1.00f);// アイテムバー

		// In this stage the key slot is always drawn at 0.2 alpha.
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture, 0,
				0, 0.1953125f, 0.1953125f, 1.00f, 1.00f, 1.00f, 0.20f);
		// 透明色を無効にする
		gl.glDisable(GL10.GL_BLEND);

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);

		gl.glLoadIdentity();

		gl.glOrthof(0f, 640, 0f, 960, 0.50f, -0.50f);

		// 2Dに関する行列をセット
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glLoadIdentity();

		// 画面クリーン
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// メインの中身を表示する。
		renderMain(gl);
	}

	// スクリーンサイズが変更された時に呼び出される
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// 2:3 の比率で画面に収まる最大サイズを求める
		int w = 0;
		int h = 0;
		// Grows in 2:3 steps while both still fit; for a 720x1280 screen this stops at 720x1080,
		// with offsets of 0 and 100.
		while (w + 2 <= width && h + 3 <= height) {
			w += 2;
			h += 3;
		}

		// スクリ-ンサイズ(幅と高さ)
		Global.mWidth = w;
		Global.mHeight = h;
		// オフセット量
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;

		Global.gl = gl;

		// テクスチャの読み込み
		loadTextures(gl);
	}

	// テクスチャの読み込み
	private void loadTextures(GL10 gl) {

		Resources res = this.Stage04.getResources();
		// Frees the last names before reloading, because each surface change calls this; the zero
		// names from the first run are ignored.
		gl.glDeleteTextures(4, new int[]{ mBgTexture, itembgTexture, itemALLTexture, mCopyrightTexture }, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage4);
		itembgTexture = GraphicUtil
				.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.copyright);

	}

	// サーフェイス生成時に呼び出される
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}

	public void touched(int touch) {

	}

	double dx = 0;
	float kira_alpha = 0.0f;
	float kira_rotate = 0.0f;
	int fade = 0;

	public int pullstats = 0;
	int pullup = 0;

	/**
	 * Only a touch of 1 starts the pull; calling it again while pullstats is already 1 changes
	 * nothing until the reset.
	 */
	public void pullstart(int touch) {
		if (touch == 1) {
			pullstats = 1;
		}
	}

}
