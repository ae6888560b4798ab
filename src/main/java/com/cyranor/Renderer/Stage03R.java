/*
 * Renders a stage with a collectible key in the same 640x960 space and 2:3 viewport as Stage02R.
 * Each renderMain call rereads item1 and selectitem through XMLManager, advances a sparkle
 * animation, and then draws back to front. item1 picks where the key appears: 0 puts it in the
 * scene, 1 in the item bar slot, and 2 faded in that slot.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage03R implements GLSurfaceView.Renderer {

	private Context Stage03;

	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int kirakira;
	private int HDothers;
	private int opendoor = 0;

	public float ballposition = 550f;

	public Stage03R(Context context) {
		super();
		Stage03 = context;
	}

	public void renderMain(GL10 gl) {

		// Reread on every frame, so these fields always hold the last values XMLManager returned
		// rather than anything set in this class.
		item1 = XMLManager.read_xml("item", "item1", Stage03);
		selectitem = XMLManager.read_xml("item", "selectitem", Stage03);
		// 光点滅
		if (fade == 0) {
			kira_alpha += 0.2;
			kira_rotate -= 5;
			if (kira_alpha > 6.0f) {
				fade = 1;
			}
		} else if (fade == 1) {
			kira_alpha -= 0.2;
			kira_rotate -= 5;
			if (kira_alpha < 0f) {
				fade = 0;
				kira_rotate = 0f;
				kira_alpha = -20f;
			}
		}

		// 透明色を有効にする
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0.00f,
				0.00f, 0.625f, 0.78125f, 1.00f, 1.00f, 1.00f, 1.00f);

		// ドア開閉部分
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 0.62988281f,
				0.00f, 0.15625f, 0.29296875f, 1.00f, 1.00f, 1.00f, 1.00f);

		// The closed door is drawn before the overlay at y 600 and the open door piece after it,
		// so only the open piece lies on top of the overlay.
		if (opendoor == 0) {
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0.00f,
					0.7080078f, 0.13671875f, 0.2734375f, 1.00f, 1.00f, 1.00f, 1.00f);
		}

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0.00f,
				0.00f, 0.625f, 0.703125f, 1.00f, 1.00f, 1.00f, 1.00f);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if (opendoor == 1) {
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture,
					0.7910156f, 0.0f, 0.078125f, 0.3125f, 1.00f, 1.00f, 1.00f, 1.00f);// ドア部分

		}

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// アイテムの表示
		if (item1 == 0) {
			GraphicUtil.drawTexture(gl, 550, 410, 12, 24, mBgTexture,
					0.302734375f, 0.7080078f, 0.01171875f, 0.0234375f, 1.00f,
					1.00f, 1.00f, 0.50f);
			// The ball starts at 550, over the key, so the sparkle shows only once the ball has
			// moved left of 470.
			if (ballposition < 470) {

				// Translating first and then rotating makes the sparkle spin about its own center
				// at 550, 420. Popping the matrix restores the modelview so later draws are not
				// rotated.
				gl.glPushMatrix();
				gl.glTranslatef(550, 420, 0f); // 原点移動
				gl.glRotatef(kira_rotate * 1.0f, 0.0f, 0.0f, 1.0f);
				GraphicUtil
						.drawTexture(gl, 0, 0, 128, 128, kirakira, 0.0f, 0.0f,
								1.0f, 1.0f, 1.00f, 1.00f, 1.00f,
								(kira_alpha * 0.1f));
				gl.glPopMatrix();
			}
		}

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, ballposition, 400, 160, 160, mBgTexture,
				0.14160156f, 0.7080078f, 0.15625f, 0.15625f, 1.00f, 1.00f, 0.00f,
				1.00f);// ボール

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f,
				0.00f, 0.625f, 0.2734375f, 1.00f, 1.00f, 1.00f, 1.00f);// アイテムバー

		// With item1 at 1 the key sits in the first bar slot, drawn from an atlas cell further
		// right when selectitem is 1.
		if (selectitem == 1 && item1 == 1) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture,
					0.20507812f, 0.00f, 0.1953125f, 0.1953125f, 1.00f, 1.00f, 1.00f,
					1.00f);// カギ
		} else if (item1 == 1) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture,
					0.0f, 0.0f, 0.1953125f, 0.1953125f, 1.00f, 1.00f, 1.00f, 1.00f);// カギ
		}

		// When item1 is 2, the key shows at 0.2 alpha in the same slot.
		if (item1 == 2) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture,
					0.0f, 0.0f, 0.1953125f, 0.1953125f, 1.00f, 1.00f, 1.00f, 0.20f);// カギ
		}

		// itemgetfirst is public and only read here; when it is 1, a text panel from hd_others is
		// drawn above the bar.
		if (itemgetfirst == 1) {
			GraphicUtil.drawTexture(gl, 200, 270, 380, 100, HDothers,
					0.0f, 0.0f, 0.37109375f, 0.09765625f, 1.00f, 1.00f, 1.00f, 1.00f);// カギ説明
		}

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
		// Same 2:3 fit as the other stages; the box never passes the screen.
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

		Resources res = this.Stage03.getResources();
		// Frees the six previous names before reloading, because each surface change calls this;
		// the zero names left from the first call are ignored by glDeleteTextures.
		gl.glDeleteTextures(6, new int[]{ mBgTexture, kirakira, itembgTexture, itemALLTexture, mCopyrightTexture, HDothers }, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage3);
		kirakira = GraphicUtil.loadTexture(gl, res, R.drawable.kirakira);// 星
		itembgTexture = GraphicUtil
				.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.copyright);
		HDothers=GraphicUtil.loadTexture(gl, res,
				R.drawable.hd_others);

	}

	// サーフェイス生成時に呼び出される
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}

	public void touched(int touch) {

		// Only a touch of 1 opens the door; any other value leaves opendoor as it is.
		if (touch == 1) {
			opendoor = 1;
		}

	}

	double dx = 0;
	float kira_alpha = 0.0f;
	float kira_rotate = 0.0f;
	int fade = 0;

	int item1 = 0;
	int selectitem = 0;

	public int itemgetfirst = 0;

	/**
	 * Same damped motion as Stage02R: with dx 0 and touch_X -10, dx becomes 10 and the ball moves
	 * from 550 to 560. Results are clamped to 0..640.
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

}
