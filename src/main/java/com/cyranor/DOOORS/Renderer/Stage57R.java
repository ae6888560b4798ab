/*
 * Draws one game scene with OpenGL ES 1.x in a fixed 640x960 space with y pointing up, letterboxed
 * to a 2:3 area of the surface. onSurfaceCreated loads the textures, onSurfaceChanged stores the
 * viewport in Global, and onDrawFrame sets the projection each frame before calling renderMain.
 * renderMain rereads the item flags through XMLManager and advances a frame-rate-scaled animation
 * of a fitting. It adds particle bursts when the public flag fields ask for them, then draws the
 * room, door, fitting, item bar and particles. opendoor and firestate are only read in this class.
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
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage57R implements GLSurfaceView.Renderer {
	private ParticleSystem mParticleSystem;
	/**
	 * Texture names for the two particle systems: the additive burst and the gray smoke.
	 */
	private int mParticleTexture, mParticleTexture_gan;
	private ParticleSystem_gan_smog mParticleSystem_gan;
	int pullstats = 0;
	int pullup = 0;
	/**
	 * Context used both for resources and as the argument to every XMLManager read.
	 */
	private Context Stage57;
	private int mBgTexture, itemALLTexture, itemALL2Texture, itemALL3Texture,
			itembgTexture;
	/**
	 * Pixel size of the stage57 atlas; dividing pixel offsets by these gives texture coordinates,
	 * e.g. 645/1024 is about 0.63.
	 */
	private float textureX = 1024, textureY = 2048;
	public int[] tapswitch = { 0, 0, 0, 0, 0, 0 };
	public int selectitem = 0;
	public int[] switchstate_left = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public int[] switchstate_right = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private FPSClass fps;
	private int mCopyrightTexture;
	/**
	 * Item flags are overwritten from XML on every frame; 1 draws the item normally, 2 draws it at
	 * alpha 0.2, and 0 draws a placeholder or nothing.
	 */
	public int item5 = 1;
	public int item18 = 1;
	public int item20 = 0;
	/**
	 * 0 draws the closed panel in the doorway; 1 draws the panel at x=228 instead.
	 */
	public int opendoor;
	public float blacklight_X = 0;
	public float blacklight_Y = 0;
	public float blacklight_state = 0;
	public int shigemi_state = 0;
	/**
	 * Alpha of the strip at y=300; it loses 0.01 on each burst frame, so about 100 frames take it
	 * from 1 to 0.
	 */
	public float shigemi_alpha = 1;
	public int firecount = 0;
	public int firestate = 0;
	/**
	 * Both fields point to the same Global.rand generator.
	 */
	Random rand = Global.rand;
	Random rand_gan = Global.rand;
	/**
	 * Set to 1 to emit one puff of five smoke particles at gan_pos_X and gan_pos_Y; renderMain
	 * resets it to 0.
	 */
	public int gan_state = 0;
	public float gan_pos_X = 0;
	public float gan_pos_Y = 0;
	public int kanagu_lock = 0;
	public int kanagu_state = 0;
	public float kanagu_lotate = 0;
	public float kanagu_alpha = 1.0f;
	public float kanagu_Y = 798;
	public int kanagu_Y_state = 0;

	/**
	 * Textures are not loaded here because they need the GL context from onSurfaceCreated.
	 */
	public Stage57R(Context context) {
		Stage57 = context;
		mParticleSystem = new ParticleSystem(1000, 100);
		mParticleSystem_gan = new ParticleSystem_gan_smog(15, 20);
		fps = new FPSClass(10);
	}

	public void renderMain(GL10 mGL) {
		// Reads happen every frame, so changes written to the XML store by other code show up on
		// the next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage57);
		item5 = XMLManager.read_xml("item", "item5", Stage57);
		item18 = XMLManager.read_xml("item", "item18", Stage57);
		item20 = XMLManager.read_xml("item", "item20", Stage57);
		// Must run before the getFPS calls below, which scale each step to 60 fps.
		fps.calcFPS();
		// At 60 fps each step is 1: the fitting rises 2 units a frame from 798 until it reaches
		// 820 (11 frames). Then kanagu_Y_state latches to 1 and it falls 1 unit a frame. Meanwhile
		// it turns 5 degrees and loses 0.01 alpha per frame. At 30 fps every step doubles.
		if (kanagu_state > 2) {
			if (kanagu_Y < 820 && kanagu_Y_state == 0) {
				kanagu_Y = kanagu_Y + (60.0f / fps.getFPS()) * 2.0f;
			} else {
				kanagu_Y_state = 1;
				kanagu_Y = kanagu_Y - (60.0f / fps.getFPS()) * 1.0f;
			}
			kanagu_lotate = kanagu_lotate + (60.0f / fps.getFPS()) * 5.0f;
			kanagu_alpha = kanagu_alpha - (60.0f / fps.getFPS()) * 0.01f;
			// Setting kanagu_state to 0 ends this branch, so the sound plays once. kanagu_lock=1
			// swaps the fitting drawings below for the one at (514,340).
			if (kanagu_alpha < 0) {
				kanagu_state = 0;
				kanagu_lock = 1;
				Assets.sp.play(Assets.gatan, 1, 1, 0, 0, 1);
			}
		}
		mGL.glEnable(GL10.GL_BLEND);
		mGL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		if (gan_state == 1) {
			for (int num = 0; num < 5; ++num) {
				// Each puff particle is jittered by up to ±0.25 around the stored position.
				float ganX = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
				float ganY = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
				float angle_gan = (rand.nextFloat() - 0.5f) * 0.5f;
				float speed_gan = rand.nextFloat() * 0.5f + 1.0f;
				float life_gan = rand.nextFloat() * 3.0f + 1.0f;
				mParticleSystem_gan.add(ganX, ganY, life_gan, angle_gan,
						speed_gan);
			}
			gan_state = 0;
		}

		// y=50 lies near the bottom because the projection has y pointing up.
		GraphicUtil.drawTexture(mGL, 320, 50, 640, 100, mCopyrightTexture,
				0.0f, 0.0f, 0.625f, 0.78125f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(mGL, 320, 540, 160, 300, mBgTexture,
				645.0f / textureX, 0.0f / textureY, 160.0f / textureX, 300.0f
						/ textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		// Closed door panel; it is skipped once opendoor is 0 no longer.
		if (opendoor == 0) {
			GraphicUtil.drawTexture(mGL, 320, 533, 140, 280, mBgTexture, 0.0f
					/ textureX, 725.0f / textureY, 140.0f / textureX, 280.0f
					/ textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		// Straight alpha blending for the room image; most other sprites use GL_ONE as the source
		// factor.
		mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(mGL, 320, 600, 640, 720, mBgTexture, 0.0f
				/ textureX, 0.0f / textureY, 640.0f / textureX, 720.0f
				/ textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		mGL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(mGL, 320, 600, 640, 640, mBgTexture, 0.0f
				/ textureX, 1008.0f / textureY, 640.0f / textureX, 640.0f
				/ textureY, 1.0f, 1.0f, 1.0f, 1.0f);

		// The item still lies in the scene until item20 leaves 0.
		if (item20 == 0) {
			GraphicUtil.drawTexture(mGL, 590, 280, 100, 80, mBgTexture,
					788.0f / textureX, 724.0f / textureY, 100.0f / textureX,
					80.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		mGL.glEnable(GL10.GL_BLEND);
		mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(mGL, 320, 300, 640, 120, mBgTexture, 144.0f
				/ textureX, 724.0f / textureY, 640.0f / textureX, 120.0f
				/ textureY, 1.0f, 1.0f, 1.0f, shigemi_alpha);
		mGL.glEnable(GL10.GL_BLEND);
		mGL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The same 128x128 sprite is drawn at both sides, x=50 and x=590.
		GraphicUtil.drawTexture(mGL, 50, 532, 128, 128, mBgTexture, 0.0f
				/ textureX, 1652.0f / textureY, 128.0f / textureX, 128.0f
				/ textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		GraphicUtil.drawTexture(mGL, 590, 532, 128, 128, mBgTexture, 0.0f
				/ textureX, 1652.0f / textureY, 128.0f / textureX, 128.0f
				/ textureY, 1.0f, 1.0f, 1.0f, 1.0f);

		if (kanagu_lock == 1) {
			GraphicUtil.drawTexture(mGL, 514, 340, 200, 140, mBgTexture,
					812.0f / textureX, 1008.0f / textureY, 200.0f / textureX,
					140.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		if (kanagu_lock == 0) {
			GraphicUtil.drawTexture(mGL, 460, 598, 100, 420, mBgTexture,
					644.0f / textureX, 1008.0f / textureY, 100.0f / textureX,
					420.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		mGL.glEnable(GL10.GL_BLEND);
		mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Translating before rotating makes the fitting turn about (460, kanagu_Y) instead of the
		// origin.
		if (kanagu_lock == 0) {
			mGL.glPushMatrix();
			mGL.glTranslatef(460, kanagu_Y, 0);
			mGL.glRotatef(kanagu_lotate, 0, 0, 1);
			GraphicUtil.drawTexture(mGL, 0, 0, 60, 60, mBgTexture,
					748.0f / textureX, 1008.0f / textureY, 60.0f / textureX,
					60.0f / textureY, 1.0f, 1.0f, 1.0f, kanagu_alpha);
			mGL.glPopMatrix();
		}
		mGL.glEnable(GL10.GL_BLEND);
		mGL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// While firestate is 1, each frame adds 30 particles and raises firecount, so the burst
		// runs for 100 frames. Each one starts up to 360 units left or right of x=320. The fourth
		// argument leans against that offset; for x=500 it is -(180/640) = -0.28125.
		if (firecount < 100 && firestate == 1) {
			for (int num = 0; num < 30; ++num) {
				float life = rand.nextFloat() * 1.2f;
				float ganX = 320;
				float ganY = 240;
				float angle = (rand.nextFloat() - 0.5f) * 720.0f;
				float direction = (rand.nextFloat() - 0.5f) * 3.0f;
				float speed = rand.nextFloat() * 40.0f + 30.0f;
				mParticleSystem.add(ganX + angle, ganY + direction, speed,
						-(ganX + angle - 320.0f) / 640.0f, life);
			}
			firecount++;
			shigemi_alpha = shigemi_alpha - 0.01f;
		}
		if (opendoor == 1) {
			GraphicUtil.drawTexture(mGL, 228, 525, 80, 320, mBgTexture,
					810.0f / textureX, 0.0f / textureY, 80.0f / textureX, 320.0f
							/ textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		mGL.glEnable(GL10.GL_BLEND);
		mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Item bar frame; the five slots below sit at x = 76, 198, 320, 442 and 564, spaced 122
		// apart.
		GraphicUtil.drawTexture(mGL, 320, 170, 640, 140, itembgTexture,
				0.078125f, 0.0f, 0.625f, 0.2734375f, 1.0f, 1.0f, 1.0f, 1.0f); // 枠
		// The highlighted image needs both the selection and ownership (flag 1); flag 2 dims the
		// owned image and flag 0 shows a dimmed placeholder.
		if (selectitem == 20 && item20 == 1) {
			GraphicUtil.drawTexture(mGL, 76, 170, 100, 100, itemALL3Texture,
					0.609375f, 0.40625f, 0.1953125f, 0.390625f, 1.0f, 1.0f,
					1.0f, 1.0f); // select
		} else if (item20 == 1) {
			GraphicUtil.drawTexture(mGL, 76, 170, 100, 100, itemALL3Texture,
					0.40625f, 0.40625f, 0.1953125f, 0.390625f, 1.0f, 1.0f,
					1.0f, 1.0f); // itembg
		} else if (item20 == 2) {
			GraphicUtil.drawTexture(mGL, 76, 170, 100, 100, itemALL3Texture,
					0.40625f, 0.40625f, 0.1953125f, 0.390625f, 1.0f, 1.0f,
					1.0f, 0.2f); // itembg
		} else if (item20 == 0) {
			GraphicUtil.drawTexture(mGL, 76, 170, 100, 100, itemALL2Texture,
					0.41015625f, 0.0f, 0.1953125f, 0.1953125f, 1.0f, 1.0f,
					1.0f, 0.2f); // NoImage
		}
		// Slots at x=198 and x=442 are always drawn dimmed.
		GraphicUtil.drawTexture(mGL, 198, 170, 100, 100, itemALL3Texture, 0.0f,
				0.0f, 0.1953125f, 0.390625f, 1.0f, 1.0f, 1.0f, 0.2f); // NoImage
		if (selectitem == 18 && item18 == 1) {
			GraphicUtil.drawTexture(mGL, 320, 170, 100, 100, itemALL3Texture,
					0.609375f, 0.0f, 0.1953125f, 0.390625f, 1.0f, 1.0f, 1.0f,
					1.0f); // select
		} else if (item18 == 1) {
			GraphicUtil.drawTexture(mGL, 320, 170, 100, 100, itemALL3Texture,
					0.40625f, 0.0f, 0.1953125f, 0.390625f, 1.0f, 1.0f, 1.0f,
					1.0f); // itembg
		} else if (item18 == 2) {
			GraphicUtil.drawTexture(mGL, 320, 170, 100, 100, itemALL3Texture,
					0.40625f, 0.0f, 0.1953125f, 0.390625f, 1.0f, 1.0f, 1.0f,
					0.2f); // itembg
		} else if (item18 == 0) {
			GraphicUtil.drawTexture(mGL, 320, 170, 100, 100, itemALL2Texture,
					0.0f, 0.6152344f, 0.1953125f, 0.1953125f, 1.0f, 1.0f,
					1.0f, 0.2f); // NoImage
		}
		GraphicUtil.drawTexture(mGL, 442, 170, 100, 100, itemALL3Texture, 0.0f,
				0.40625f, 0.1953125f, 0.390625f, 1.0f, 1.0f, 1.0f, 0.2f); // NoImage
		if (selectitem == 5 && item5 == 1) {
			GraphicUtil.drawTexture(mGL, 564, 170, 100, 100, itemALLTexture,
					0.20507812f, 0.41015625f, 0.1953125f, 0.1953125f, 1.0f,
					1.0f, 1.0f, 1.0f); // select
		} else if (item5 == 1) {
			GraphicUtil.drawTexture(mGL, 564, 170, 100, 100, itemALLTexture,
					0.0f, 0.41015625f, 0.1953125f, 0.1953125f, 1.0f, 1.0f,
					1.0f, 1.0f); // itembg
		}
		// A separate if, so item5 == 0 draws nothing in this slot.
		if (item5 == 2) {
			GraphicUtil.drawTexture(mGL, 564, 170, 100, 100, itemALLTexture,
					0.0f, 0.41015625f, 0.1953125f, 0.1953125f, 1.0f, 1.0f,
					1.0f, 0.2f); // itembg
		}
		// Both systems advance before drawing so newly added particles are drawn this frame.
		mParticleSystem.update();
		mParticleSystem_gan.update();
		mGL.glEnable(GL10.GL_BLEND);
		// Additive blending makes the burst glow, while the smoke uses normal alpha blending.
		mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		mParticleSystem.draw(mGL, mParticleTexture);

		mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem_gan.draw(mGL, mParticleTexture_gan);

		// Blending is left off between frames; each renderMain call enables it again.
		mGL.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 mGL) {
		// Drawing is confined to the centered 2:3 area computed in onSurfaceChanged.
		mGL.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		mGL.glMatrixMode(GL10.GL_PROJECTION);
		mGL.glLoadIdentity();
		// 640x960 units map onto that 2:3 viewport, so a unit scales the same on both axes.
		mGL.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		mGL.glMatrixMode(GL10.GL_MODELVIEW);
		mGL.glLoadIdentity();
		// Only the color buffer is cleared; no depth buffer is used.
		mGL.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(mGL);
	}

	@Override
	public void onSurfaceChanged(GL10 mGL, int width, int height) {
		// largest 2:3 area that fits the surface, centered
		int w = 0;
		int h = 0;
		while (w + 2 <= width && h + 3 <= height) {
			w += 2;
			h += 3;
		}
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;
		// Keeps the GL handle in Global for other code.
		Global.gl = mGL;
	}

	/**
	 * Runs on the GL thread, which these loadTexture calls need.
	 */
	private void loadTextures(GL10 mGL) {
		Resources res = Stage57.getResources();
		mBgTexture = GraphicUtil.loadTexture(mGL, res, R.drawable.stage57);
		itembgTexture = GraphicUtil.loadTexture(mGL, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(mGL, res, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(mGL, res, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(mGL, res, R.drawable.item3);
		mCopyrightTexture = GraphicUtil.loadTexture(mGL, res,
				R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(mGL, res,
				R.drawable.particle);
		mParticleTexture_gan = GraphicUtil.loadTexture(mGL, res,
				R.drawable.smoggray);
	}

	@Override
	public void onSurfaceCreated(GL10 mGL, EGLConfig config) {
		// Flat shading is set before the textures are loaded.
		mGL.glShadeModel(GL10.GL_FLAT);
		loadTextures(mGL);
	}

}
