/*
 * Renders one stage on a GLSurfaceView: each frame it advances a seven-step lock meter, slides the
 * lock bar away once the meter fills, and draws the scene, the lock indicators and an item bar.
 * The meter rises while devicestate is 1 and falls while it is 0, at about one step per second,
 * since each frame adds or removes 1/FPS. When the meter reaches 7, devicestate becomes 2 and
 * opendoor becomes 1, which plays a sound once and moves doorposition each frame until
 * opendoorslide sets opendoor to 2. Item flags and the selected item are read from XMLManager
 * every frame before drawing.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Android calls onSurfaceCreated, then onSurfaceChanged, then onDrawFrame repeatedly, all on its
 * GL thread.
 */
public class Stage31R implements GLSurfaceView.Renderer {

	private Context Stage31;
	private int mBgTexture;
	private int itembgTexture;
	private FPSClass fps;
	/**
	 * Atlas size in pixels; the source rectangles below are divided by these to get texture
	 * coordinates, e.g. 645/1024 is about 0.63.
	 */
	private float textureX = 1024.0f;
	private float textureY = 2048.0f;

	public int selectitem = 0;
	/**
	 * Y of the lock bar sprite; it starts at 533 and only grows while opendoor is 1.
	 */
	private float doorposition = 533;
	private int itemALLTexture;
	private int itemALL2Texture;

	public int item5 = 1;
	public int item8 = 1;
	public int item9 = 1;
	/**
	 * 0 before the meter fills, 1 while the bar slides, 2 once doorposition passes 800.
	 */
	public int opendoor;
	/**
	 * Progress on the lock meter in roughly seconds, kept between 0 and 7; the number of lit
	 * indicators is the whole steps it has reached.
	 */
	private float framecount = 0;
	/**
	 * framecountnext and framecountprev bracket the current whole step: crossing next plays a
	 * click and moves both up by one, and dropping below prev moves both down.
	 */
	private float framecountnext = 1;
	private float framecountprev = 0;
	private int mCopyrightTexture;
	private int doorupsound = 0;
	/**
	 * 1 fills the meter, 0 drains it, and 2, set when it fills, freezes it because neither branch
	 * runs.
	 */
	public int devicestate = 0;

	public int oyaji_action = 0;
	/**
	 * Frames the alternate ghost pose has been shown.
	 */
	private int oyaji_action_count=0;

	public Stage31R(Context context) {

		this.Stage31 = context;
		fps = new FPSClass(1);
	}

	public void renderMain(GL10 gl) {

		fps.calcFPS();

		if (devicestate == 1) {// じわじわ閉まる処理
			// Adding 1/FPS each frame makes the meter gain about one per second at any frame rate;
			// at 30 FPS each frame adds about 0.033.
			framecount = framecount + (1 / (fps.getFPS()));
			// Example: with next at 1, framecount reaching 1.02 plays the click and moves next to
			// 2 and prev to 1, so each step clicks once.
			if (framecountnext < framecount) {
				framecountnext = framecountnext + 1.0f;
				framecountprev = framecountprev + 1.0f;
				Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);

			}
			if (framecount > 7) {
				framecount = 7;
			}
		} else if (devicestate == 0) {
			
			
			framecount = framecount - (1 / (fps.getFPS()));
			if (framecount < 0) {
				framecount = 0;
			}
			// Stepping back keeps the bracket around framecount, so refilling clicks again at each
			// step.
			if (framecountprev > framecount) {
				framecountnext = framecountnext - 1.0f;
				framecountprev = framecountprev - 1.0f;
			}
			if (framecountprev < 0) {
				framecountprev = 0;
			}
		}

		// ロック実行ここまで
		if (framecount >= 7 && opendoor == 0) {

			// Setting devicestate to 2 stops both branches above, so framecount stays at 7 from
			// here on.
			devicestate = 2;
			
			opendoor = 1;
			
		}

		if (opendoor == 1) {// リヤドアが開いていく処理（出口が開く）

			// The flag limits the sound to one play, though this block runs every frame until
			// opendoor becomes 2.
			if (doorupsound == 0) {
				doorupsound = 1;

				Assets.sp.play(Assets.doorup, 1, 1, 0, 0, 1);

			}

			opendoorslide();
		}
		if(oyaji_action==1){
			oyaji_action_count++;
			// The alternate pose lasts 101 frames, because the count reaches 101 before the reset.
			if(oyaji_action_count>100){
				oyaji_action_count=0;
				oyaji_action=0;
				
			}
		}
		// Item state is read again every frame, so changes saved elsewhere show on the next frame.
		selectitem = (XMLManager.read_xml("item", "selectitem", Stage31));
		item5 = (XMLManager.read_xml("item", "item5", Stage31));
		item8 = (XMLManager.read_xml("item", "item8", Stage31));
		item9 = (XMLManager.read_xml("item", "item9", Stage31));
		/******** 基本描画ここから ********/

	
		
		gl.glEnable(GL10.GL_BLEND);
		// The frame and lock bar use this blend and are drawn before the corridor, which goes on
		// top with SRC_ALPHA blending, so they show only where the corridor image lets them
		// through.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// 著作権の描画
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture,
				0f, 0f, 640f / 1024f, 800f / 1024f, 1f, 1f, 1f, 1f);
		// 窓枠
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645f
				/ textureX, 0 / textureY, 160 / textureX, 300 / textureY, 1f, 1f, 1f, 1f);
		// ロックバー
		GraphicUtil.drawTexture(gl, 320, doorposition, 140, 280, mBgTexture,
				810f / textureX, 0 / textureY, 140f / textureX, 280f / textureY, 1f, 1f, 1f, 1f);
		// ここまで
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// 廊下の間
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0 / textureX,
				0 / textureY, 640f / textureX, 720f / textureY, 1f, 1f, 1f, 1f);

		// ここまで
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// お化けの描画
		if(oyaji_action==1){
			GraphicUtil.drawTexture(gl, 526, 477, 200, 460, mBgTexture, 205 / textureX,
					725 / textureY, 200f / textureX, 460f / textureY, 1f, 1f, 1f, 1f);
			}else{
			GraphicUtil.drawTexture(gl, 526, 477, 200, 460, mBgTexture, 0 / textureX,
			725 / textureY, 200f / textureX, 460f / textureY, 1f, 1f, 1f, 1f);
			}
		// ロック要素の下地
		GraphicUtil.drawTexture(gl, 210, 448, 20, 20, mBgTexture, 410 / textureX,
				725 / textureY, 20f / textureX, 20f / textureY, 1f, 1f, 1f, 1f);
		// Seven indicator bases sit 28 units apart, from y 448 to 616, at the same spots as the
		// lit sprites below.
		GraphicUtil.drawTexture(gl, 210, 476, 20, 20, mBgTexture, 410 / textureX,
				725 / textureY, 20f / textureX, 20f / textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, 210, 504, 20, 20, mBgTexture, 410 / textureX,
				725 / textureY, 20f / textureX, 20f / textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, 210, 532, 20, 20, mBgTexture, 410 / textureX,
				725 / textureY, 20f / textureX, 20f / textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, 210, 560, 20, 20, mBgTexture, 410 / textureX,
				725 / textureY, 20f / textureX, 20f / textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, 210, 588, 20, 20, mBgTexture, 410 / textureX,
				725 / textureY, 20f / textureX, 20f / textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, 210, 616, 20, 20, mBgTexture, 410 / textureX,
				725 / textureY, 20f / textureX, 20f / textureY, 1f, 1f, 1f, 1f);

		// ロック要素のＵＩここから（物理装置）
		if (framecount >= 1) {
			// Each lit sprite covers the base at its y once framecount reaches its step; e.g.
			// framecount 3.4 lights the three at 448, 476 and 504.
			GraphicUtil.drawTexture(gl, 210, 448, 20, 20, mBgTexture,
					435 / textureX, 725 / textureY, 20f / textureX,
					20f / textureY, 1f, 1f, 1f, 1f);
		}
		if (framecount >= 2) {
			GraphicUtil.drawTexture(gl, 210, 476, 20, 20, mBgTexture,
					435 / textureX, 725 / textureY, 20f / textureX,
					20f / textureY, 1f, 1f, 1f, 1f);
		}
		if (framecount >= 3) {
			GraphicUtil.drawTexture(gl, 210, 504, 20, 20, mBgTexture,
					435 / textureX, 725 / textureY, 20f / textureX,
					20f / textureY, 1f, 1f, 1f, 1f);
		}
		if (framecount >= 4) {
			GraphicUtil.drawTexture(gl, 210, 532, 20, 20, mBgTexture,
					435 / textureX, 725 / textureY, 20f / textureX,
					20f / textureY, 1f, 1f, 1f, 1f);
		}
		if (framecount >= 5) {
			GraphicUtil.drawTexture(gl, 210, 560, 20, 20, mBgTexture,
					435 / textureX, 725 / textureY, 20f / textureX,
					20f / textureY, 1f, 1f, 1f, 1f);
		}
		if (framecount >= 6) {
			GraphicUtil.drawTexture(gl, 210, 588, 20, 20, mBgTexture,
					435 / textureX, 725 / textureY, 20f / textureX,
					20f / textureY, 1f, 1f, 1f, 1f);
		}
		if (framecount >= 7) {
			GraphicUtil.drawTexture(gl, 210, 616, 20, 20, mBgTexture,
					435 / textureX, 725 / textureY, 20f / textureX,
					20f / textureY, 1f, 1f, 1f, 1f);
		}
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// ITEMバーの描画
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 50f/640f,
				0f, 400f/640f, 175f/640f, 1f, 1f, 1f, 1f);

		// アイテムボタンの描画
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture, 0f, 0f,
				125f/640f, 125f/640f, 1f,1f,1f,0.2f);
		// The buttons at x 76 and 442 are always drawn at alpha 0.2.
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 420f/1024f, 210f/1024f,
				125f/640f, 125f/640f, 1f,1f,1f,0.2f);

		// An item shows its selected sprite when selectitem equals its number and its flag is 1,
		// its plain sprite when only the flag is 1, and nothing otherwise.
		if (selectitem == 5 && item5 == 1) {
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 210f/1024f, 420f/1024f,
					125f/640f, 125f/640f, 1f,1f,1f,1f);
			
		} else {
			if (item5 == 1) {
				GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0f, 420f/1024f,
						125f/640f, 125f/640f, 1f,1f,1f,1f);
			}
		}
		if (selectitem == 9 && item9 == 1) {
			// Item 9 is taken from the second atlas.
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 210f/1024f, 0f,
					125f/640f, 125f/640f, 1f, 1f, 1f, 1f);
		} else {
			if (item9 == 1) {
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0f, 0f,
						125f/640f, 125f/640f, 1f, 1f, 1f, 1f);
			}
		}
		if (selectitem == 8 && item8 == 1) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 630f/1024f, 630f/1024f,
					125f/640f, 125f/640f, 1f,1f,1f,1f);
		} else {
			if (item8 == 1) {
				GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 420f/1024f, 630f/1024f,
					125f/640f, 125f/640f, 1f,1f,1f,1f);
			}
		}

		// renderMain turns blending back on at its start each frame.
		gl.glDisable(GL10.GL_BLEND);
	}

	/************** 2D描画ここまで ***************/

	@Override
	public void onDrawFrame(GL10 gl) {
		// Drawing is limited to the centered 2:3 box computed in onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		// プロジェクションマトリックスの指定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The 640x960 ortho space has the same 2:3 ratio as the viewport, so every coordinate in
		// renderMain uses these units, with y pointing up.
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// Grows in 2:3 steps until one side reaches the screen. For example, 1080x1920 gives
		// 1080x1620 with offsets (0, 150). The box never passes the surface.
		int scaleWidth = 0;
		int scaleHeight = 0;

		// 2:3 の比率で画面に収まる最大サイズを求める
		while (scaleWidth + 2 <= width && scaleHeight + 3 <= height) {
			scaleWidth += 2;
			scaleHeight += 3;
		}

		Global.mWidth = scaleWidth;
		Global.mHeight = scaleHeight;

		// Halving the spare space centers the box; with an odd spare, integer division puts the
		// extra pixel on the right or top.
		Global.mOffsetX = (width - Global.mWidth) / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;

		Global.gl = gl;

	}

	private void loadTextures(GL10 gl) {
		// resourceの取得
		Resources r = Stage31.getResources();

		// Textures must be loaded on the GL thread with a current context, so this runs from
		// onSurfaceCreated; renderMain draws with these ids.
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage31);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Flat shading
		gl.glShadeModel(GL10.GL_FLAT);

		// スプライトで使う全テクスチャの読み込み
		loadTextures(gl);

	}

	public void opendoorslide() {
		// Scaling by 60/FPS moves the bar 3 units per frame at 60 FPS, about 180 units a second at
		// any rate; from 533 it passes 800 after 90 frames at 60 FPS (533 + 270 = 803).
		float framecount2 = 60 / (fps.getFPS());
		doorposition = doorposition + framecount2 * 3;
		if (doorposition > 800) {
			// With opendoor at 2, renderMain no longer calls this, so the bar stays where it
			// stopped.
			opendoor = 2;
		}
	}

}
