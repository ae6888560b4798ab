/*
 * Draws one fixed-layout stage scene with OpenGL ES 1.0 and an item bar beneath it, as a
 * GLSurfaceView renderer. onSurfaceCreated loads the texture handles. onSurfaceChanged fits a 2:3
 * box into the surface and stores its size and offsets in Global. onDrawFrame reads those Global
 * values to set the viewport and a 640 by 960 orthographic projection, then calls renderMain. Each
 * frame, renderMain rereads the selected item and item 18's state through XMLManager, advances the
 * two switch timers and draws back to front, so later calls cover earlier ones; its public fields
 * decide which door, fence, lock, switch and wheel pictures appear.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage80R implements GLSurfaceView.Renderer {

	private int mBgTexture;
	private int mBgTexture2;
	private int mBgTexture_base;
	private int mCopyrightTexture;

	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;
	private int itemALL4Texture;

	private int itembgTexture;

	private FPSClass fps;

	int pullstats = 0;
	int pullup = 0;

	/**
	 * Kept from the constructor for resource lookup in loadTextures and for the XMLManager reads
	 * in renderMain.
	 */
	private Context Stage80;

	private float textureX = 1024;
	private float textureY = 1024;

	/**
	 * 0 draws the small door that the table base then covers; 2 or more draws the inner hand over
	 * the body; 1 draws neither.
	 */
	public int opendoor;
	public int selectitem = 0;
	public int item18 = 1;

	/**
	 * Centre x of the left and right fences; the open lock is placed 140 to the right of the first
	 * one.
	 */
	public float sakupositionX[] = { 160.0f, 480.0f };
	public int sakulock = 0;

	/**
	 * The sleeve is rotated by sw_cnt[1] * 20 and the wheel by sw_cnt[0] * -20, so the starting
	 * values 9 and 6 give 180 and -120.
	 */
	public int sw_cnt[] = { 6, 9 };
	/**
	 * 1 means pressed; renderMain counts it back to 0 without outside help, using sw_frame_cnt.
	 */
	public int sw_state[] = { 0, 0 };
	public int sw_frame_cnt[] = { 0, 0 };

	public Stage80R(Context context) {

		Stage80 = context;

		fps = new FPSClass(10);

	}

	public void renderMain(GL10 gl) {

		// Read on every frame, so a value written to the store shows on the next frame without any
		// call into this class.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage80);
		item18 = XMLManager.read_xml("item", "item18", Stage80);

		fps.calcFPS();

		// While a switch is pressed its counter climbs each frame; on the 11th frame it passes 10,
		// both reset and the up picture is drawn, so the down picture shows for 10 frames.
		if (sw_state[0] == 1) {
			sw_frame_cnt[0]++;
			if (sw_frame_cnt[0] > 10) {
				sw_frame_cnt[0] = 0;
				sw_state[0] = 0;
			}
		}

		if (sw_state[1] == 1) {
			sw_frame_cnt[1]++;
			if (sw_frame_cnt[1] > 10) {
				sw_frame_cnt[1] = 0;
				sw_state[1] = 0;
			}
		}

		// 半透明処理
		gl.glEnable(GL10.GL_BLEND);
		// Source colour is added unscaled and the existing pixel is scaled by 1 - alpha, a
		// premultiplied-alpha blend used for the whole scene.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		/*
		 * タイトルの描画
		 */
		GraphicUtil.drawTexture(gl, 320.0f, 50.0f, 640.0f, 100.0f,
				mCopyrightTexture, 0.0f / 1024, 0.0f / 1024, 640.0f / 1024,
				800.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f);

		// 机の脚

		GraphicUtil.drawTexture(gl, 320.0f, 540.0f, 160.0f, 300.0f,
				mBgTexture_base, 644.0f / 1024, 0.0f / 1024, 160.0f / 1024,
				300.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f);
		// 手のドア
		if (opendoor == 0) {
			GraphicUtil.drawTexture(gl, 320.0f, 533.0f, 140.0f, 280.0f,
					mBgTexture, 852.0f / 1024, 0.0f / 1024, 70.0f / 1024,
					280.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		// テーブル土台の描画
		GraphicUtil.drawTexture(gl, 320.0f, 600.0f, 640.0f, 720.0f,
				mBgTexture_base, 0.0f / 1024, 0.0f / 1024, 640.0f / 1024,
				720.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f);

		// テーブルの描画
		// 560 ,100
		GraphicUtil.drawTexture(gl, 320.0f, 870.0f, 560.0f, 100.0f,
				mBgTexture2, 0.0f / 1024, 0.0f / 1024, 560.0f / 1024,
				800.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f);

		// 手の描画 400,60
		GraphicUtil.drawTexture(gl, 320.0f, 780.0f, 400.0f, 60.0f, mBgTexture,
				0.0f / 1024, 0.0f / 1024, 200.0f / 1024, 60.0f / 1024, 1.0f,
				1.0f, 1.0f, 1.0f);

		// 袖の描画 480 ,480
		GraphicUtil.drawTexture_Rotate(gl, 320.0f, 530.0f, 480.0f, 480.0f,
				mBgTexture, 0.0f / 1024, 104.0f / 1024, 240.0f / 1024,
				480.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f, sw_cnt[1] * 20);

		// The rotated wheel is drawn first and the fixed wheel picture after it at the same spot
		// and size, so the fixed one lies on top.
		GraphicUtil.drawTexture_Rotate(gl, 320.0f, 530.0f, 600.0f, 600.0f,
				mBgTexture, 242.0f / 1024, 184.0f / 1024, 300.0f / 1024,
				600.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f, sw_cnt[0] * -20); // ホイール

		GraphicUtil.drawTexture(gl, 320.0f, 530.0f, 600.0f, 600.0f, mBgTexture,
				544.0f / 1024, 184.0f / 1024, 300.0f / 1024, 600.0f / 1024,
				1.0f, 1.0f, 1.0f, 1.0f); // ホイール

		// 本体
		GraphicUtil.drawTexture(gl, 320.0f, 330.0f, 640.0f, 180.0f, mBgTexture,
				530.0f / 1024, 0.0f / 1024, 320.0f / 1024, 180.0f / 1024, 1.0f,
				1.0f, 1.0f, 1.0f);

		// Drawn after the body so it lies over it.
		if (opendoor >= 2) {
			// 奥の手
			GraphicUtil
					.drawTexture(gl, 228.0f, 525.0f, 80.0f, 320.0f, mBgTexture,
							924.0f / 1024, 0.0f / 1024, 40.0f / 1024,
							320.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		// スイッチ
		if (sw_state[0] == 0) {
			// Each switch shows the up region at u 326 or the down region at u 428; a state other
			// than 0 or 1 draws no switch.
			GraphicUtil.drawTexture(gl, 160.0f, 310.0f, 200.0f, 140.0f,
					mBgTexture, 326.0f / 1024, 0.0f / 1024, 100.0f / 1024,
					140.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f); // スイッチ0
		} else if (sw_state[0] == 1) {
			GraphicUtil.drawTexture(gl, 160.0f, 310.0f, 200.0f, 140.0f,
					mBgTexture, 428.0f / 1024, 0.0f / 1024, 100.0f / 1024,
					140.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f); // スイッチ1
		}

		// スイッチ
		if (sw_state[1] == 0) {
			GraphicUtil.drawTexture(gl, 480.0f, 310.0f, 200.0f, 140.0f,
					mBgTexture, 326.0f / 1024, 0.0f / 1024, 100.0f / 1024,
					140.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f); // スイッチ0
		} else if (sw_state[1] == 1) {
			GraphicUtil.drawTexture(gl, 480.0f, 310.0f, 200.0f, 140.0f,
					mBgTexture, 428.0f / 1024, 0.0f / 1024, 100.0f / 1024,
					140.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f); // スイッチ1
		}

		// サク320. 680
		GraphicUtil.drawTexture(gl, sakupositionX[0], 580.0f, 320.0f, 680.0f,
				mBgTexture, 846.0f / 1024, 324.0f / 1024, 160.0f / 1024,
				680.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f);

		GraphicUtil.drawTexture_REF(gl, sakupositionX[1], 580.0f, 320.0f,
				680.0f, mBgTexture, 846.0f / 1024, 324.0f / 1024,
				160.0f / 1024, 680.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f);

		// ロック
		if (sakulock == 0) {
			GraphicUtil.drawTexture(gl, 320.0f, 330.0f, 120.0f, 100.0f,
					mBgTexture, 202.0f / 1024, 0.0f / 1024, 60.0f / 1024,
					100.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f); // ロック0
		} else {
			// The open lock follows the left fence, e.g. sakupositionX[0] at 160 puts it at x 300.
			GraphicUtil.drawTexture(gl, 140.0f + sakupositionX[0], 300.0f,
					120.0f, 120.0f, mBgTexture, 264.0f / 1024, 0.0f / 1024,
					60.0f / 1024, 120.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f); // ロック1
		}

		// ----------------アイテム選択画面-----------------------
		gl.glEnable(GL10.GL_BLEND);
		// The item bar uses source-alpha blending so the 0.2 alpha below fades the dimmed slots.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320.0f, 170.0f, 640.0f, 140.0f,
				itembgTexture, 50.0f / 640, 0.0f / 512, 400.0f / 640,
				140.0f / 512, 1.0f, 1.0f, 1.0f, 1.0f);

		// Five slots at x 76, 198, 320, 442 and 564, 122 apart; all but the middle one are fixed
		// pictures at alpha 0.2.
		GraphicUtil.drawTexture(gl, 76.0f, 170.0f, 100.0f, 100.0f,
				itemALL3Texture, 104.0f / 256, 208.0f / 512, 50.0f / 256,
				200.0f / 512, 1.0f, 1.0f, 1.0f, 0.2f);

		GraphicUtil.drawTexture(gl, 198.0f, 170.0f, 100.0f, 100.0f,
				itemALL4Texture, 0.0f / 256, 208.0f / 512, 50.0f / 256,
				100.0f / 512, 1.0f, 1.0f, 1.0f, 0.2f);

		// The middle slot shows item 18: the highlighted region at u 156 when it is held (1) and
		// selected, the plain region at u 104 when held but not selected, that plain region dimmed
		// when item18 is 2, a dimmed picture from itemALL2Texture when it is 0, and nothing for
		// any other value.
		if (selectitem == 18 && item18 == 1) { // アイテム大ロサクの魂18
			GraphicUtil.drawTexture(gl, 320.0f, 170.0f, 100.0f, 100.0f,
					itemALL3Texture, 156.0f / 256, 0.0f / 512, 50.0f / 256,
					200.0f / 512, 1.0f, 1.0f, 1.0f, 1.0f);
		} else if (item18 == 1) {
			GraphicUtil.drawTexture(gl, 320.0f, 170.0f, 100.0f, 100.0f,
					itemALL3Texture, 104.0f / 256, 0.0f / 512, 50.0f / 256,
					200.0f / 512, 1.0f, 1.0f, 1.0f, 1.0f);
		} else if (item18 == 2) {
			GraphicUtil.drawTexture(gl, 320.0f, 170.0f, 100.0f, 100.0f,
					itemALL3Texture, 104.0f / 256, 0.0f / 512, 50.0f / 256,
					200.0f / 512, 1.0f, 1.0f, 1.0f, 0.2f);
		} else if (item18 == 0) {
			GraphicUtil.drawTexture(gl, 320.0f, 170.0f, 100.0f, 100.0f,
					itemALL2Texture, 0.0f / 256, 315.0f / 512, 50.0f / 256,
					100.0f / 512, 1.0f, 1.0f, 1.0f, 0.2f); // 無
		}

		GraphicUtil.drawTexture(gl, 442.0f, 170.0f, 100.0f, 100.0f,
				itemALL4Texture, 104.0f / 256, 104.0f / 512, 50.0f / 256,
				100.0f / 512, 1.0f, 1.0f, 1.0f, 0.2f);
		GraphicUtil.drawTexture(gl, 564.0f, 170.0f, 100.0f, 100.0f,
				itemALL4Texture, 104.0f / 256, 208.0f / 512, 50.0f / 256,
				100.0f / 512, 1.0f, 1.0f, 1.0f, 0.2f);

	}

	/**
	 * Relies on onSurfaceChanged having filled the Global viewport values, which GLSurfaceView
	 * calls before the first frame.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// ビューポートを設定
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);

		// 投影変換設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps 640 by 960 units onto the viewport with y growing upward, so the title at y 50 sits
		// at the bottom and the item bar at y 170 just above it.
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);

		// 視点設定
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// バッファクリア
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// メインループ
		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 2:3の比率で画面に収まる大きさを求める
		int i;
		int j;
		// Steps by 2 and 3 until either side reaches the screen, giving the largest 2:3 box. E.g.
		// 720x1280 gives 720x1080 with Y offset 100. The box never passes the surface:
		// 800x1000 gives 666x999 with Y offset 0. A zero size gives 0x0.
		for (i = 0, j = 0; (i + 2 <= width) && (j + 3 <= height); i = i + 2, j = j + 3) {
		}

		Global.mWidth = i;
		Global.mHeight = j;
		// Half the leftover space on each side centres the box; integer division drops an odd
		// pixel, e.g. a 721 by 1280 surface gets a 720-wide box at x offset 0.
		Global.mOffsetX = (width - i) / 2;
		Global.mOffsetY = (height - j) / 2;
		Global.gl = gl;
	}

	/**
	 * Texture handles belong to the current GL context, so this runs from onSurfaceCreated, which
	 * GLSurfaceView calls again when the context is recreated.
	 */
	private void loadTextures(GL10 gl) {

		Resources r = Stage80.getResources();

		mBgTexture_base = GraphicUtil.loadTexture(gl, r, R.drawable.stage7x_base);
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage80);
		mBgTexture2 = GraphicUtil.loadTexture(gl, r, R.drawable.stage7x_plus);

		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		itemALL4Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item4);

		mCopyrightTexture = GraphicUtil.loadTexture(gl, r,
				R.drawable.copyright);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);

		loadTextures(gl);
	}

}
