/*
 * Draws one stage scene with OpenGL ES 1.x and advances its animations each frame: two levers, a
 * bomb sequence of particles, a white flash and a sound, and a door that opens once the right
 * lever springs back. onSurfaceCreated loads the textures, onSurfaceChanged fits a centred 2:3
 * viewport and stores it in Global, and onDrawFrame sets a 640x960 projection before calling
 * renderMain. renderMain rereads item flags from XMLManager every frame and mixes state updates
 * with draw calls. Callers drive the scene through pullstart, ballmove and public fields; this
 * class never sets bomset to 1 or 2, nor swichok.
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
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage15R implements GLSurfaceView.Renderer {
	private Context Stage15;
	private int mBgTexture = 0;
	private int mParticleTexture = 0;
	private int mCopyrightTexture = 0;
	private int itembgTexture = 0;
	private int itemALLTexture = 0;
	private ParticleSystem mParticleSystem;
	/**
	 * Horizontal centre of the ball in the 640-wide logical space; ballmove keeps it within
	 * 0..640.
	 */
	public float ballposition = 517.0f;
	/**
	 * Ball velocity carried between ballmove calls, so each push adds to 40% of the previous one.
	 */
	double dx = 0;
	int fade = 0;
	/**
	 * Pixel size of the atlas; a pixel rectangle is divided by it to get texture coordinates, e.g.
	 * 875 / 2048 ≈ 0.427.
	 */
	private float textureX = 2048f;
	private float textureY = 2048f;
	/**
	 * Index 0 is unused; 1 is the left lever and 2 the right. Each holds a y position that rests
	 * at 830.
	 */
	public float[] leverposition = {0,830.0f,830.0f};
	/**
	 * Per lever: 0 idle, 1 moving down to 780, 2 moving back up to 830.
	 */
	public float[] leverstate = {0,0,0};
	public int item5 = 0;
	public int item6 = 0;
	public int selectitem = 0;
	public int bomset = 0;//爆弾組み立て状態
	public int bomstate = 0;//0は通常 1は白くしてる最中 2は白が消えていく最中 3は終了
	public int opendoor = 0;
	private int bomframecount = 0;
	/**
	 * Opacity of the full-screen white flash; it rises to about 1.6 and falls back to 0.
	 */
	private float whitealpha = 0;
	private int alphaframecount = 0;
	/**
	 * Latch so the explosion sound plays only once, even though the fade-out phase runs for many
	 * frames.
	 */
	private int doonsound = 0;
	public int swichok = 0;
	private FPSClass fps;
	Random rand = Global.rand;

	public Stage15R(Context context) {
		Stage15 = context;
		mParticleSystem = new ParticleSystem(400, 30);
		fps = new FPSClass(1);
	}

	public void renderMain(GL10 gl) {
		fps.calcFPS();
		// Read on every frame so item changes made elsewhere appear immediately.
		item5 = XMLManager.read_xml("item","item5",Stage15);
		item6 = XMLManager.read_xml("item","item6",Stage15);
		selectitem = XMLManager.read_xml("item","selectitem",Stage15);

		// Step sizes scale with 60 / FPS, so at 60 fps the lever drops 6 units per frame and
		// covers 830→780 in about 9 frames; at 30 fps each step doubles.
		if(leverstate[1] == 1){
			if(leverposition[1] > 780.0f){
				leverposition[1] -= (60.0f / fps.getFPS()) * 6.0f;
			} else {
				leverstate[1] = 2;
			}
		} else if(leverstate[1] == 2) {
			if(leverposition[1] < 830.0f){
				leverposition[1] += (60.0f / fps.getFPS()) * 8.0f;
			} else {
				leverstate[1] = 0;
				// Snaps to rest because the last upward step can overshoot 830.
				leverposition[1] = 830.0f;
			}
		}

		if(leverstate[2] == 1){
			if(leverposition[2] > 780.0f){
				leverposition[2] -= (60.0f / fps.getFPS()) * 6.0f;
			} else {
				leverstate[2] = 2;
			}
		} else if(leverstate[2] == 2) {
			if(leverposition[2] < 830.0f){
				leverposition[2] += (60.0f / fps.getFPS()) * 8.0f;
			} else {
				// Only the right lever's return can open the door, and only when swichok is 1;
				// opendoor then latches, so the click plays once.
				leverstate[2] = 0;
				leverposition[2] = 830.0f;
				if(swichok == 1 && opendoor == 0){//スイッチをゲットしていれば開く
					Assets.kacya.start();
					opendoor = 1;
				}
			}
		}

		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE for the source factor expects textures whose colour is already multiplied by
		// alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320.0f, 50.0f, 640.0f,
				100.0f, mCopyrightTexture, 0, 0, 0.625f, 0.78125f, 1.0f, 1.0f, 1.0f,
				1.0f);

		GraphicUtil.drawTexture(gl, 320.0f, 540.0f, 160.0f, 300.0f, mBgTexture,
				875.0f / textureX, 0 / textureY, 160.0f / textureX, 300.0f / textureY, 1.0f, 1.0f, 1.0f,
				1.0f);



		// The full background uses ordinary alpha blending, then premultiplied blending is
		// restored below.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320.0f, 600.0f, 640.0f,
				720.0f, mBgTexture, 0 / textureX,0 / textureY,
				640.0f / textureX, 720.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Until the flash peaks (bomstate 0 or 1) the intact wall piece is drawn; from bomstate 2
		// on, the broken wall, the explosion mark at 0.8 alpha and, until it opens, the door are
		// drawn instead.
		if(bomstate == 0 || bomstate == 1){
			GraphicUtil.drawTexture(gl, 320.0f, 533.0f, 140.0f,
					280.0f, mBgTexture, 730.0f / textureX,0 / textureY,
					140.0f / textureX, 280.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		} else if(bomstate == 2 || bomstate == 3){
			if(opendoor == 0){
				//扉
				GraphicUtil.drawTexture(gl, 320.0f, 533.0f, 140.0f,
						280.0f, mBgTexture, 1040.0f / textureX,0 / textureY,
						140.0f / textureX, 280.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			}
			//壁
			GraphicUtil.drawTexture(gl, 320.0f, 539.0f, 640.0f,
					600.0f, mBgTexture, 0 / textureX,725.0f / textureY,
					640.0f / textureX, 600.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			//爆発
			GraphicUtil.drawTexture(gl, 320.0f, 540.0f, 208.0f,
					244.0f, mBgTexture, 645.0f / textureX,725.0f / textureY,
					208.0f / textureX,  244.0f / textureY, 1.0f, 1.0f, 1.0f, 0.8f);
		}

		//爆弾セット
		if(item6 == 0){
			// Bomb graphic at the left edge while item6 is still 0.
			GraphicUtil.drawTexture(gl, 40.0f, 250.0f, 80.0f, 100.0f, mBgTexture,
					1099.0f / textureX, 725.0f / textureY, 80.0f / textureX, 100.0f / textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		//レバー左
		GraphicUtil.drawTexture(gl, 60.0f, leverposition[1], 80.0f, 360.0f, mBgTexture,
				645.0f / textureX, 0 / textureY, 80.0f / textureX, 360.0f / textureY, 1.0f, 1.0f, 1.0f,
				1.0f);
		//レバー右
		GraphicUtil.drawTexture(gl, 580.0f, leverposition[2], 80.0f, 360.0f, mBgTexture,
				645.0f / textureX, 0 / textureY, 80.0f / textureX, 360.0f / textureY, 1.0f, 1.0f, 1.0f,
				1.0f);
		// Placed bomb drawn at the centre while bomset is 1 or 2.
		if(bomset == 1 || bomset == 2){
			GraphicUtil.drawTexture(gl, 320.0f, 400.0f, 100.0f, 100.0f, mBgTexture,
					1184.0f / textureX,725.0f / textureY, 100.0f / textureX, 100.0f / textureY, 1.0f, 1.0f, 1.0f,
					1.0f);
		}

		if(opendoor == 1){
			GraphicUtil.drawTexture(gl, 228.0f, 525.0f, 80.0f, 320.0f, mBgTexture,
					1185.0f / textureX, 0 / textureY, 80.0f / textureX, 320.0f / textureY, 1.0f, 1.0f, 1.0f,
					1.0f);
		}

		//ボール
		GraphicUtil.drawTexture(gl, ballposition, 280.0f, 236.0f, 236.0f, mBgTexture,
				858.0f / textureX, 725.0f / textureY, 236.0f / textureX, 236.0f / textureY, 1.0f, 1.0f, 1.0f,
				1.0f);

		// While bomset is 2, one particle per frame is spawned near (307, 425) for 60 frames. On a
		// later frame the else branch moves the sequence on to bomset 3 and bomstate 1 and resets
		// the counter.
		if(bomset == 2 && bomframecount < 60){
			//爆発パーティクルを出す
			float speed = rand.nextFloat() * 1.2f;
			float angle = 0;
			float x = (rand.nextFloat() - 0.5f) * 10.0f + 307.0f;
			float y = (rand.nextFloat() - 0.5f) * 10.0f + 425.0f;
			float radius = rand.nextFloat() * 10.0f + 10.0f;
			mParticleSystem.add(x, y, radius, angle, speed);
			bomframecount++;
		} else if(bomframecount >= 60 && bomstate == 0){
			bomset = 3;
			bomstate = 1;
			bomframecount = 0;
		}

		// Flash phase: whitealpha climbs 0.2 per frame for 8 frames, reaching about 1.6. Fade
		// phase: it drops 0.04 per frame, so it takes about 40 frames to pass below 0.
		if(bomstate == 1 && alphaframecount < 8){
			whitealpha += 0.2f;
			alphaframecount++;
			if(alphaframecount >= 8){
				bomstate = 2;
			}
		} else if(bomstate == 2 && alphaframecount >= 8){
			whitealpha -= 0.04f;
			alphaframecount++;
			if(doonsound == 0){
				doonsound = 1;
				Assets.sp.play(Assets.doon, 1, 1, 0, 0, 1);
			}
			// Clamped so the overlay is not drawn with negative alpha, then the sequence ends in
			// bomstate 3.
			if(whitealpha < 0.0f){
				whitealpha = 0.0f;
				bomstate = 3;
				alphaframecount = 0;
			}
		}

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//ボンバーの爆発の白いフラッシュ
		GraphicUtil.drawTexture(gl, 320.0f, 600.0f, 640.0f,
				720.0f, mBgTexture, 1270f / textureX, 0 / textureY,
				640.0f / textureX, 720.0f / textureY, 1.0f, 1.0f, 1.0f, whitealpha);


		// Item bar background, drawn over the scene.
		GraphicUtil.drawTexture(gl, 320.0f, 170.0f, 640.0f,
				140.0f, itembgTexture, 0.078125f, 0, 0.625f, 0.2734375f, 1.0f, 1.0f, 1.0f, 1.0f);

		//アイテム白いやつ描く
		GraphicUtil.drawTexture(gl, 198.0f, 170.0f, 100.0f, 100.0f, itemALLTexture, 0.41015625f, 0,
				0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
		// The three middle slots are fixed faint tiles at 0.1–0.2 alpha.
		GraphicUtil.drawTexture(gl, 320.0f, 170.0f, 100.0f, 100.0f, itemALLTexture, 0, 0.20507812f,
				0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.1f);
		GraphicUtil.drawTexture(gl, 442.0f, 170.0f, 100.0f, 100.0f, itemALLTexture, 0.41015625f, 0.20507812f,
				0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);

		// Slot at x 564: the highlighted tile if item5 is held and selected, the plain tile if it
		// is held but not selected, a faded tile for 2, and nothing for any other value.
		if(selectitem == 5 && item5 == 1){
			GraphicUtil.drawTexture(gl, 564.0f, 170.0f, 100.0f, 100.0f, itemALLTexture, 0.20507812f, 0.41015625f,
					0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);
		} else if(item5 == 1){
			GraphicUtil.drawTexture(gl, 564.0f, 170.0f, 100.0f, 100.0f, itemALLTexture, 0, 0.41015625f,
					0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);
		} else if(item5 == 2){
			GraphicUtil.drawTexture(gl, 564.0f, 170.0f, 100.0f, 100.0f, itemALLTexture, 0, 0.41015625f,
					0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
		}

		// Slot at x 76 works the same way for item6, but falls back to a faded default tile
		// instead of drawing nothing.
		if(selectitem == 6 && item6 == 1){
			GraphicUtil.drawTexture(gl, 76.0f, 170.0f, 100.0f, 100.0f, itemALLTexture, 0.6152344f, 0.41015625f,
					0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);
		} else if(item6 == 1){
			GraphicUtil.drawTexture(gl, 76.0f, 170.0f, 100.0f, 100.0f, itemALLTexture, 0.41015625f, 0.41015625f,
					0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);
		} else if(item6 == 2){
			GraphicUtil.drawTexture(gl, 76.0f, 170.0f, 100.0f, 100.0f, itemALLTexture, 0.41015625f, 0.41015625f,
					0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
		} else {
			GraphicUtil.drawTexture(gl, 76.0f, 170.0f, 100.0f, 100.0f, itemALLTexture, 0, 0,
					0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
		}


		gl.glDisable(GL10.GL_BLEND);

		// Particles are updated and drawn with additive blending only while bomset is 2. Once it
		// becomes 3, any particles still alive stop being shown.
		if(bomset == 2){
			mParticleSystem.update();
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			mParticleSystem.draw(gl, mParticleTexture);
			gl.glDisable(GL10.GL_BLEND);
		}

	}



	public void onDrawFrame(GL10 gl) {
		// Global values come from onSurfaceChanged; the letterboxed area keeps its 2:3 aspect.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Logical 640x960 space with the origin at the bottom left, so larger y is higher on
		// screen.
		gl.glOrthof(0, 640.0f, 0, 960.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int w, h;
		// Grows w and h in 2:3 steps until either would exceed the surface, e.g. 720x1280 →
		// 720x1080, giving offsets (0, 100).
		for (w = 0, h = 0; w + 2 <= width && h + 3 <= height; w += 2, h += 3)
			;
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;// 計算してオフセット決める
		Global.gl = gl;
	}

	private void loadTextures(GL10 gl) {//テクスチャ読み込み
		Resources r = Stage15.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage15);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.particle);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		// Texture names stay 0 until the GL context exists, which is why loading happens here and
		// not in the constructor.
		loadTextures(gl);
	}

	public void pullstart(int number){
		// renderMain animates only indices 1 and 2. Calling this during the return phase restarts
		// the descent from the current position.
		leverstate[number] = 1;
	}

	/**
	 * A positive accel pushes the ball left and a negative one pushes it right, by 0.1·accel²,
	 * e.g. accel 3 from rest gives dx = −0.9. The result is then clamped to the screen width.
	 */
	public void ballmove(float accel) {
		if(accel > 0){
			dx = dx * 0.4 + accel * accel * -0.1;
		} else {
			dx = dx * 0.4 + accel * accel * 0.1;
		}
		ballposition += dx;
		if (ballposition < 0) {
			ballposition = 0;
		}
		if (ballposition > 640.0f) {
			ballposition = 640.0f;
		}
	}

}
