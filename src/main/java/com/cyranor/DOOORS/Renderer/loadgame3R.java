/*
 * Draws the stage select page for stages 51 to 75 as a 5 by 5 icon grid with two buttons, as a
 * GLSurfaceView renderer. The constructor reads the highest cleared stage once into the static
 * ClearStage. onSurfaceCreated loads the textures, and onSurfaceChanged stores a centred 2:3
 * viewport in Global. onDrawFrame sets that viewport and a 640 by 960 projection before renderMain
 * draws. A stage at most one past ClearStage is drawn open, a later one locked; only the left
 * button changes with tap_prev.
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

public class loadgame3R implements GLSurfaceView.Renderer {

	private int StageSelectTexture;
	private int StageIconTexture;
	private int mCopyrightTexture;

	/**
	 * Context kept for resource lookup in loadTextures and for the clearstage read.
	 */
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
	private int StageNum;

	public loadgame3R(Context loadgame2) {

		this.loadgame2 = loadgame2;

		ClearStage = XMLManager.read_xml("conf", "clearstage", this.loadgame2);
	}

	public void renderMain(GL10 gl) {

		// 半透明処理 透明情報を初期化
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		/*
		 * -------------------タイトルの描画-------------------------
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
				StageNum = (i - 1) * 5 + j;
				// E.g. i 1, j 1 gives 51 and i 5, j 5 gives 75.
				StageNum = StageNum + 50; // 50ステージオフセット

				// Rows continue the atlas used by the previous page: the row at v 732 has stage 49
				// at u 0, so 51 maps to u 244; 57 to 64 sit at v 854, 65 to 72 at 976 and 73 to 80
				// at 1098, so 75 maps to u 244, v 1098.
				if (StageNum < 57) {
					posX = (StageNum - 49) * 122;
					posY = 732;
				} else if (StageNum < 65) {
					posX = (StageNum - 57) * 122;
					posY = 854;
				} else if (StageNum < 73) {
					posX = (StageNum - 65) * 122;
					posY = 976;
				} else if (StageNum < 81) {
					posX = (StageNum - 73) * 122;
					posY = 1098;
				}

				// E.g. ClearStage 60 opens stages 51 to 61 and draws 62 to 75 locked.
				if (StageNum <= ClearStage + 1) {
					// 全ステージクリア時は76番のアイコンを描かない
					if (ClearStage != 75 || StageNum != 76) {
						GraphicUtil.drawTexture(gl, (j - 1) * 122 + 80, 960 - ((i - 1) * 120 + 180),
								120.0f, 120.0f, StageIconTexture,
								(posX) / 1024, (posY) / 2048, 120.0f / 1024,
								120.0f / 2048, 1.0f, 1.0f, 1.0f, 1.0f);
					}
				} else {

					if (StageNum < 76) {
						// A locked stage gets the lock frame at u 846, v 1220 with its own icon
						// over it at alpha 0.05.
						GraphicUtil.drawTexture(gl, (j - 1) * 122 + 80, 960 - ((i - 1) * 120 + 180),
								120.0f, 120.0f, StageIconTexture,
								846.0f / 1024, (0.0f + 1220) / 2048,
								120.0f / 1024, 120.0f / 2048, 1.0f, 1.0f, 1.0f,
								1.0f);

						GraphicUtil.drawTexture(gl, (j - 1) * 122 + 80, 960 - ((i - 1) * 120 + 180),
								120.0f, 120.0f, StageIconTexture,
								posX / 1024, posY / 2048, 120.0f / 1024,
								120.0f / 2048, 1.0f, 1.0f, 1.0f, 0.05f);
					}

				}
			}
		}

		if (tap_prev == 1) { // 前画面ボタン押下中
			GraphicUtil.drawTexture(gl, 170.0f, 180.0f, 280.0f, 80.0f, StageIconTexture,
					282.0f / 1024,
					(0.0f + 1220) / 2048, 280.0f / 1024, 80.0f / 2048,
					1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			// The normal back button uses u 0; the pressed one above uses u 282.
			GraphicUtil.drawTexture(gl, 170.0f, 180.0f, 280.0f, 80.0f, StageIconTexture,
					0.0f / 1024, (0.0f + 1220) / 2048,
					280.0f / 1024, 80.0f / 2048, 1.0f, 1.0f,
					1.0f, 1.0f);
		}

		// The right-hand button always uses the region at u 564, v 1220, whatever the tap state.
		GraphicUtil.drawTexture(gl, 470.0f, 180.0f, 280.0f, 80.0f,
				StageIconTexture, 564.0f / 1024,
				(0.0f + 1220) / 2048, 280.0f / 1024, 80.0f / 2048, 1.0f,
				1.0f, 1.0f, 1.0f);


		// 半透明終了
		gl.glDisable(GL10.GL_BLEND);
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
		// Half the leftover space on each side centres the box; integer division drops an odd
		// pixel.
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

	/**
	 * Texture handles belong to the current GL context, so this runs from onSurfaceCreated, which
	 * GLSurfaceView calls again when the context is recreated.
	 */
	private void loadTextures(GL10 gl) {

		Resources r = loadgame2.getResources();

		StageSelectTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage_select1);
		StageIconTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage_select2);

		mCopyrightTexture = GraphicUtil.loadTexture(gl, r,
				R.drawable.copyright);
	}

}
