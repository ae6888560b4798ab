/*
 * Draws a stage select page showing stages 26 to 50 as a 5 by 5 icon grid with two page buttons,
 * as a GLSurfaceView renderer. The constructor reads the highest cleared stage once into the
 * static ClearStage. onSurfaceCreated loads the textures, and onSurfaceChanged stores a centred
 * 2:3 viewport in Global. onDrawFrame sets that viewport and a 640 by 960 projection before
 * renderMain draws. A stage at most one past ClearStage is drawn open, any later one locked, and
 * tap_prev and tap_next pick the pressed or normal button pictures.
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

public class loadgame2R implements GLSurfaceView.Renderer {

	private int StageSelectTexture;
	private int StageIconTexture;
	private int mCopyrightTexture;

	private Context loadgame2;

	private float posX;
	private float posY;

	public int tap_next = 0;
	public int tap_prev = 0;

	/**
	 * Static, so the value read by the most recently built instance is what every instance draws
	 * from.
	 */
	public static int ClearStage;
	/**
	 * StageNum, posX and posY are scratch values rewritten for each grid cell in renderMain.
	 */
	private int StageNum;

	public loadgame2R(Context loadgame2) {

		this.loadgame2 = loadgame2;

		ClearStage = XMLManager.read_xml("conf", "clearstage", this.loadgame2);

	}

	public void renderMain(GL10 gl) {

		// 半透明処理 透明情報を初期化
		gl.glEnable(GL10.GL_BLEND);
		// Premultiplied-alpha blend for the title and background.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		/*
		 * ------------------タイトルの描画-------------------------
		 */
		GraphicUtil.drawTexture(gl, 320.0f, 50.0f, 640.0f, 100.0f,
				mCopyrightTexture, 0.0f / 1024, 0.0f / 1024, 640.0f / 1024,
				800.0f / 1024, 1.0f, 1.0f, 1.0f, 1.0f);

		/*
		 * -------------------背景の描画-------------------------
		 */

		GraphicUtil.drawTexture(gl, 320.0f, 480.0f, 640.0f, 960.0f,
				StageSelectTexture, 0.0f / 1024, 0.0f / 2048, 640.0f / 1024,
				960.0f / 1024, 1.0f, 1.0f, 1.0f, 0.5f);

		// 半透明処理
		gl.glEnable(GL10.GL_BLEND);
		// Source-alpha blend so the 0.05 alpha of locked icons fades them.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// アイコン描画
		for (int i = 1; i <= 5; i++) {

			for (int j = 1; j <= 5; j++) {
				// Row i and column j give stages 26 to 50, e.g. i 2, j 3 gives 8 + 25 = 33.
				StageNum = (i - 1) * 5 + j;
				StageNum = StageNum + 25; // 25ステージオフセット

				// The atlas holds 8 icons per row, 122 apart: stages 25 to 32 at v 366, 33 to 40
				// at 488, 41 to 48 at 610 and 49 on at 732, so stage 26 maps to u 122 and stage 50
				// to u 122, v 732.
				if (StageNum < 33) {
					posX = (StageNum - 25) * 122;
					posY = 366;
				} else if (StageNum < 41) {
					posX = (StageNum - 33) * 122;
					posY = 488;
				} else if (StageNum < 49) {
					posX = (StageNum - 41) * 122;
					posY = 610;
				} else {
					posX = (StageNum - 49) * 122;
					posY = 732;
				}

				// E.g. ClearStage 30 opens 26 to 31; each locked stage gets the lock frame at u
				// 846, v 1220 with its own icon over it at alpha 0.05.
				if (StageNum <= ClearStage + 1) {

					// Screen cells step 122 across from x 80 and 120 down from y 780, so the fifth
					// row sits at y 300.
					GraphicUtil.drawTexture(gl, (j - 1) * 122 + 80, 960 - ((i - 1) * 120 + 180),
							120.0f, 120.0f, StageIconTexture,
							(posX) / 1024, (posY) / 2048, 120.0f / 1024,
							120.0f / 2048, 1.0f, 1.0f, 1.0f, 1.0f);
				} else {
					GraphicUtil.drawTexture(gl, (j - 1) * 122 + 80, 960 - ((i - 1) * 120 + 180),
							120.0f, 120.0f, StageIconTexture,
							846.0f / 1024, (0.0f + 1220) / 2048, 120.0f / 1024,
							120.0f / 2048, 1.0f, 1.0f, 1.0f, 1.0f);

					GraphicUtil.drawTexture(gl, (j - 1) * 122 + 80, 960 - ((i - 1) * 120 + 180),
							120.0f, 120.0f, StageIconTexture,
							posX / 1024, posY / 2048, 120.0f / 1024,
							120.0f / 2048, 1.0f, 1.0f, 1.0f, 0.05f);

				}
			}
		}

		// The pressed back button uses u 282, the normal one u 0, both at v 1220.
		if (tap_prev == 1) {
			GraphicUtil.drawTexture(gl, 170.0f, 180.0f, 280.0f, 80.0f,
					StageIconTexture, 282.0f / 1024, (0.0f + 1220) / 2048,
					280.0f / 1024, 80.0f / 2048, 1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			GraphicUtil.drawTexture(gl, 170.0f, 180.0f, 280.0f, 80.0f,
					StageIconTexture, 0.0f / 1024, (0.0f + 1220) / 2048,
					280.0f / 1024, 80.0f / 2048, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		// The pressed next button uses u 648, the normal one u 366, both at v 1098.
		if (tap_next == 1) {
			GraphicUtil.drawTexture(gl, 470.0f, 180.0f, 280.0f, 80.0f,
					StageIconTexture, 648.0f / 1024, 1098.0f / 2048,
					280.0f / 1024, 80.0f / 2048, 1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			GraphicUtil.drawTexture(gl, 470.0f, 180.0f, 280.0f, 80.0f,
					StageIconTexture, 366.0f / 1024, 1098.0f / 2048,
					280.0f / 1024, 80.0f / 2048, 1.0f, 1.0f, 1.0f, 1.0f);

		}

		// Left disabled so blending is off until the next frame's renderMain turns it back on.
		gl.glDisable(GL10.GL_BLEND); // 半透明終了
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// ビューポートを設定
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);

		// 投影変換設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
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
		// Largest 2:3 box that fits, e.g. 720x1280 gives 720x1080. It never passes the screen.
		for (i = 0, j = 0; (i + 2 <= width) && (j + 3 <= height); i = i + 2, j = j + 3) {
		}

		Global.mWidth = i;
		Global.mHeight = j;
		Global.mOffsetX = (width - i) / 2;
		Global.mOffsetY = (height - j) / 2;
		Global.gl = gl;
	}

	// 新規作成時に呼ばれる
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		gl.glShadeModel(GL10.GL_FLAT);

		loadTextures(gl);

	}

	private void loadTextures(GL10 gl) {

		Resources r = loadgame2.getResources();

		StageSelectTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage_select1);
		StageIconTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage_select2);

		mCopyrightTexture = GraphicUtil.loadTexture(gl, r,R.drawable.copyright);
	}

}
