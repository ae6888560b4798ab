/*
 * Renders one stage with OpenGL ES 1.x in a fixed 640x960 logical space. onSurfaceChanged fits a
 * 2:3 viewport into the screen, stores its size and offset in the shared Global fields and reloads
 * the textures. onDrawFrame reapplies that viewport and projection and paints the scene. touched,
 * ballmove and doormove only change fields that the next renderMain reads.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage02R implements GLSurfaceView.Renderer {

	private Context Stage02;

	private int mBgTexture;
	private int itembgTexture;
	private int mCopyrightTexture;
	private int opendoor = 0;

	public float ballposition = 120f;
	private float doorposition = 320f;

	public Stage02R(Context context) {
		super();
		Stage02 = context;
	}

	/**
	 * Draws back to front, so later calls cover earlier ones: the door lies under the overlay at y
	 * 600, while the ball and the item bar sit on top.
	 */
	public void renderMain(GL10 gl) {

		// 透明色を有効にする
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE adds the source color without scaling it by its alpha; only the overlay at y 600
		// switches to GL_SRC_ALPHA.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0.00f,
				0.00f, 0.625f, 0.78125f, 1.00f, 1.00f, 1.00f, 1.00f);

		// ドア開閉部分
		GraphicUtil.drawTexture(gl, 320, 540, 160, 299, mBgTexture, 0.62890625f,
				0.00f, 0.15625f, 0.29296875f, 1.00f, 1.00f, 1.00f, 1.00f);

		// Only touched sets opendoor and nothing resets it, so once opened the door panel stays
		// hidden.
		if (opendoor == 0) {
			GraphicUtil.drawTexture(gl, doorposition, 533, 140, 280,
					mBgTexture, 0.7890625f, 0.00f, 0.13671875f, 0.2734375f, 1.00f, 1.00f, 1.00f,
					1.00f);
		}

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0.00f,
				0.00f, 0.625f, 0.703125f, 1.00f, 1.00f, 1.00f, 1.00f);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, ballposition, 350, 158, 160, mBgTexture,
				0.00f, 0.70703125f, 0.15429688f, 0.15625f, 1.00f, 0.00f, 0.00f, 1.00f);// ボール

		GraphicUtil.drawTexture(gl, 320, 760, 136, 100, mBgTexture, 0.16015625f,
				0.70703125f, 0.1328125f, 0.09765625f, 1.00f, 1.00f, 1.00f, 1.00f);

		// アイテムバー部分
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f,
				0.00f, 0.625f, 0.2734375f, 1.00f, 1.00f, 1.00f, 1.00f);// アイテムバー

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
		// Steps in 2:3 units while the next step still fits, so the viewport keeps the
		// 640x960 logical ratio and never passes the screen: width 721 with height
		// 1280 gives w 720 and an X offset of 0 after integer division.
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

		Resources res = this.Stage02.getResources();
		// Each surface change reloads the textures, so the old names are freed first; on the first
		// call they are still 0, which glDeleteTextures ignores.
		gl.glDeleteTextures(3, new int[]{ mBgTexture, itembgTexture, mCopyrightTexture }, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage2);
		itembgTexture = GraphicUtil
				.loadTexture(gl, res, R.drawable.itembg);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.copyright);

	}

	// サーフェイス生成時に呼び出される
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}

	public void touched(int touch) {

		if (touch==1) {
			opendoor = 1;
		}

	}

	double dx = 0;

	/**
	 * Keeps 40 percent of the previous dx and adds 0.1 times touch_X squared against the sign of
	 * touch_X. From dx 0, a touch_X of 10 moves the ball from 120 to 110, and repeating it gives
	 * dx -14. The result is clamped to 0..640.
	 */
	public void ballmove(float touch_X) {
		// ボールを左右に動かす。
		if (touch_X > 0) {
			dx = dx * 0.4 + (touch_X * touch_X * (-0.10));
		} else {
			dx = dx * 0.4 + (touch_X * touch_X * (0.10));
		}

		ballposition += dx;

		if (ballposition < 0) {
			ballposition = 0;
		}

		if (ballposition > 640) {
			ballposition = 640;
		}
	}

	/**
	 * Moves the door left 8 units per call while it is past 210, so from 320 it stops at 208 after
	 * 14 calls.
	 */
	public void doormove(float touch_X) {

		if (doorposition > 210) {
			doorposition -= 8;
		}

	}
}
