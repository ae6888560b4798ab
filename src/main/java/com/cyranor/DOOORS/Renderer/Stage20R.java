/*
 * Draws one game scene with OpenGL ES 1.x: layered sprites cut from one atlas, six rotating
 * signposts, a smog sprite sliding back and forth that feeds two particle systems, and an item bar
 * whose state is reloaded from XML every frame. The GLSurfaceView calls onSurfaceCreated to load
 * textures, and onSurfaceChanged to fit a 2:3 viewport into the screen and publish it through
 * Global. It then calls onDrawFrame each frame, which resets the matrices and calls renderMain.
 * The public fields opendoor and tapswitch are only read while drawing, and tapsw advances one
 * signpost by a step.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage20R implements GLSurfaceView.Renderer {

	private int mBgTexture;
	private int itemALLTexture;
	private int itembgTexture;
	private int mCopyrightTexture;
	private int mParticleTexture;
	private int mParticleTexture2;
	private int mParticleTexture3;
	public int opendoor;
	int pullstats = 0;
	int pullup =0;
	public int lightswitch = 0;
	/**
	 * Each entry is one signpost's angle in 45-degree steps (0 to 7); renderMain rotates by -45
	 * times the entry, and tapsw wraps 7 back to 0.
	 */
	public int tapswitch[] = { 4, 2, 6, 1, 7, 1 };
	/**
	 * Atlas size in pixels, used to turn pixel rectangles into 0..1 texture coordinates; for
	 * example 645f / textureX is about 0.63.
	 */
	private float textureX = 1024, textureY = 2048;
	public int item5 = 0;
	public int item7 = 0;
	public int selectitem = 0;
	/**
	 * X positions that move 2 units per frame between 0 and 640; only smogposition positions the
	 * sprite and the particle emitter.
	 */
	public float smogposition=150;
	public float smogposition2=50;
	public float smogposition3=0;
	/**
	 * 0 means moving right (increasing), 1 means moving left; the clamps in renderMain flip these.
	 */
	public int smogaction=0;
	public int smogaction2=0;
	public int smogaction3=0;

	Random rand = Global.rand;
	private Context Stage20;
private	ParticleSystem_smog mParticleSystem;

private	ParticleSystem_smog mParticleSystem2;
private	ParticleSystem_smog mParticleSystem3;

	public Stage20R(Context ctx) {
		Stage20 = ctx;
		// Create effects particle system and initial particles
		mParticleSystem = new ParticleSystem_smog(200,150);
		mParticleSystem2 = new ParticleSystem_smog(100,120);

	}

	public void renderMain(GL10 gl) {
		// Item state is read from storage on every frame, so changes saved elsewhere show up on
		// the next frame without any notification.
		item5 = XMLManager.read_xml("item", "item5", Stage20);
		item7 = XMLManager.read_xml("item", "item7", Stage20);
		selectitem = XMLManager.read_xml("item", "selectitem", Stage20);

		// Bounce: at 638 moving right the position becomes 640, is clamped, and smogaction flips
		// to 1, so the next frames give 638, 636 and so on down to 0.
		if (smogaction==0) {
			smogposition += 2;
		} else {
			smogposition -= 2;
		}
		if (smogposition<=0) {
			smogaction=0;
			smogposition=0;
		}
		if (smogposition>=640) {
			smogaction=1;
			smogposition=640;
		}
		
		
		if (smogaction2==0) {
			smogposition2 += 2;
		} else {
			smogposition2 -= 2;
		}
		if (smogposition2<=0) {
			smogaction2=0;
			smogposition2=0;
		}
		if (smogposition2>=640) {
			smogaction2=1;
			smogposition2=640;
		}
		
		
		if (smogaction3==0) {
			smogposition3 += 2;
		} else {
			smogposition3 -= 2;
		}
		if (smogposition3<=0) {
			smogaction3=0;
			smogposition3=0;
		}
		if (smogposition3>=640) {
			smogaction3=1;
			smogposition3=640;
		}
		gl.glEnable(GL10.GL_BLEND);

		// The door is drawn before the background, so it only shows where the background sprite is
		// transparent; reversing the order would cover the background.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 640f / 2f, 100f / 2f, 640f, 100f,
				mCopyrightTexture, 0f / 1600f, 0f / 1280f, 1000f / 1600f,
				1000f / 1280f, 1f, 1f, 1f, 1f);
		// Door

		GraphicUtil.drawTexture(gl, 640f / 2f, 1080f / 2f, 160f, 300f, mBgTexture,
				645f / textureX, 0f / textureY, 160f / textureX, 300f
						/ textureY, 1f, 1f, 1f, 1f);
		// When opendoor is 0 the closed panel is drawn over the frame; when it is 1 the opening
		// sprite further down is drawn instead.
		if (opendoor == 0) {
			GraphicUtil.drawTexture(gl, 640f / 2f, 1066f / 2f, 140f, 280f, mBgTexture,
					810f / textureX, 0f / textureY, 140f / textureX, 280f
							/ textureY, 1f, 1f, 1f, 1f);
		}

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// bg
		GraphicUtil.drawTexture(gl, 640f / 2f, 1200f / 2f, 640f, 720f, mBgTexture,
				0f / textureX, 0f / textureY, 640f / textureX, 720f
						/ textureY, 1f, 1f, 1f, 1f);

		// roof
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320f, 764f, 120f, 200f,
				mBgTexture, 85f / textureX, 725f / textureY, 120f / textureX,
				200f / textureY, 1f, 1f, 1f, 1f);
		// box

		GraphicUtil.drawTexture(gl, 120f, 570f, 140f,
				388f, mBgTexture, 210f / textureX, 725f / textureY, 140f
						/ textureX, 388f / textureY, 1f, 1f, 1f, 1f);

		// Rotating 180 degrees around Y mirrors the box horizontally, so one atlas region serves
		// both sides; push and pop keep the transform from leaking into later sprites.
		gl.glPushMatrix();
		gl.glTranslatef(520f, 570f, 0f);
		gl.glRotatef(180, 0, 1.0f, 0);

		GraphicUtil.drawTexture(gl, 0, 0, 140f, 388f, mBgTexture, 210f
				/ textureX, 725f / textureY, 140f / textureX, 388f / textureY,
				1f, 1f, 1f, 1f);
		gl.glPopMatrix();
		// doorbg
		if (opendoor == 1) {
			GraphicUtil.drawTexture(gl, 228f, 525f, 80f, 320f, mBgTexture, 0f
					/ textureX, 725f / textureY, 80f / textureX, 320f
					/ textureY, 1f, 1f, 1f, 1f);
		}

		// turn signpost 1
		gl.glPushMatrix();
		gl.glTranslatef(114f, 676f ,0f);

		// Negative angles turn clockwise in this projection, so an entry of 4 gives -180 degrees.
		gl.glRotatef(-45 * tapswitch[0], 0, 0, 1.0f);
		GraphicUtil.drawTexture(gl, 0, 0, 100f, 100f, mBgTexture, 355f
				/ textureX, 725f / textureY, 100f / textureX, 100f / textureY,
				1f, 1f, 1f, 1f);

		gl.glPopMatrix();
		// turn signpost 2
		gl.glPushMatrix();
		gl.glTranslatef(526f, 676f, 0f);

		// The mirror is applied before the Z rotation, so right-side signposts turn
		// counterclockwise on screen for the same step, matching their left-side partners.
		gl.glRotatef(180, 0, 1.0f, 0);

		gl.glRotatef(-45 * tapswitch[1], 0, 0, 1.0f);
		GraphicUtil.drawTexture(gl, 0, 0, 100f, 100f, mBgTexture, 355f
				/ textureX, 725f / textureY, 100f / textureX, 100f / textureY,
				1f, 1f, 1f, 1f);

		gl.glPopMatrix();
		// turn signpost 3
		gl.glPushMatrix();
		gl.glTranslatef(114f, 568f  , 0f);
		gl.glRotatef(-45 * tapswitch[2], 0, 0, 1.0f);
		GraphicUtil.drawTexture(gl, 0, 0, 100f, 100f, mBgTexture, 460f
				/ textureX, 725f / textureY, 100f / textureX, 100f / textureY,
				1f, 1f, 1f, 1f);

		gl.glPopMatrix();
		// turn signpost 4
		gl.glPushMatrix();
		gl.glTranslatef(526f, 568f , 0f);

		gl.glRotatef(180, 0, 1.0f, 0);

		gl.glRotatef(-45 * tapswitch[3], 0, 0, 1.0f);
		GraphicUtil.drawTexture(gl, 0, 0, 100f, 100f, mBgTexture, 460f
				/ textureX, 725f / textureY, 100f / textureX, 100f / textureY,
				1f, 1f, 1f, 1f);

		gl.glPopMatrix();
		// turn signpost 5
		gl.glPushMatrix();
		gl.glTranslatef(114f, 460f  , 0f);
		gl.glRotatef(-45 * tapswitch[4], 0, 0, 1.0f);
		GraphicUtil.drawTexture(gl, 0, 0, 100f, 100f, mBgTexture, 565f
				/ textureX, 725f / textureY, 100f / textureX, 100f / textureY,
				1f, 1f, 1f, 1f);

		gl.glPopMatrix();
		// turn signpost 6
		gl.glPushMatrix();
		gl.glTranslatef(526f, 460f , 0f);

		gl.glRotatef(180, 0, 1.0f, 0);

		gl.glRotatef(-45 * tapswitch[5], 0, 0, 1.0f);
		GraphicUtil.drawTexture(gl, 0, 0, 100f, 100f, mBgTexture, 565f
				/ textureX, 725f / textureY, 100f / textureX, 100f / textureY,
				1f, 1f, 1f, 1f);

		gl.glPopMatrix();

		GraphicUtil.drawTexture(gl, 320f, 265f, 640f, 28f,
				mBgTexture, 0f / textureX, 1118f / textureY, 640f / textureX,
				28f / textureY, 1f, 1f, 1f, 1f);

		GraphicUtil.drawTexture(gl, smogposition, 280f, 80f,
				64f, mBgTexture, 645f / textureX, 1118f / textureY,
				80f / textureX, 64f / textureY, 1f, 1f, 1f, 1f);
		
		// The jitter term is multiplied by 0, so pX equals smogposition. pY falls in 310..340. pV
		// pushes toward the centre: at pX 0 it is about +0.5, and at 640 about -0.5, plus or minus
		// 0.25.
		float pX = smogposition + (rand.nextFloat() - 0.5f) * 0.0f, pY = 310
		+ rand.nextFloat() * 30, pV = -(pX - 320) / 640 + (rand.nextFloat() - 0.5f)
		* 0.5f, pA = (rand.nextFloat() * 1 + 2.5f), pVA = rand.nextFloat() * 10 + 1;
		// The second system emits 50 units higher, with 20 added to the fourth argument and an
		// extra plus or minus 0.1 added to pV.
		mParticleSystem2.add(pX, 50+pY , pVA + 20, pV
				+ (rand.nextFloat() - 0.5f) * 0.2f, pA);
		mParticleSystem.add(pX, pY, pVA, pV, pA);
		
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 640f/2f, 170f, 640f, 140f,
				itembgTexture, 50f / 640f, 0f / 281f, 400f / 640f, 175f / 640f,
				1f, 1f, 1f, 1f);
		// Slots sit at x 198, 320 and 442, drawn at alpha 0.2 or 0.1; items 7 and 5 use x 76 and
		// 564.
		GraphicUtil.drawTexture(gl, 396f / 2f, 170f, 100f, 100f,
				itemALLTexture, 420f / 1024f, 0f / 281f, 125f / 640f,
				125f / 640f, 1f, 1f, 1f, 0.2f);
		GraphicUtil.drawTexture(gl, 640f / 2f, 170f, 100f, 100f,
				itemALLTexture, 0f / 640f, 210f / 1024f, 125f / 640f,
				125f / 640f, 1f, 1f, 1f, 0.1f);
		GraphicUtil.drawTexture(gl, 884f / 2f, 170f, 100f, 100f,
				itemALLTexture, 420f / 1024f, 210f / 1024f, 125f / 640f,
				125f / 640f, 1f, 1f, 1f, 0.2f);
		// A value of 1 draws the item fully, using the highlighted atlas cell when it is also
		// selected; 2 draws it faded at 0.2; any other value draws nothing.
		if (selectitem == 5&&item5 == 1) {
			GraphicUtil.drawTexture(gl, 1128f / 2f, 170f,100f, 100f, itemALLTexture,210f / 1024f,
					420f / 1024f, 125f / 640f, 125f / 640f, 1f, 1f,
					1f, 1f);
		} else if (item5 == 1) {
			GraphicUtil.drawTexture(gl, 1128f / 2f, 170f, 100f,
					100f, itemALLTexture, 0f / 640f, 420f / 1024f,
					125f / 640f, 125f / 640f, 1f, 1f, 1f, 1f);
		} else if (item5 == 2) {
			GraphicUtil.drawTexture(gl, 1128f / 2f, 170f, 100f,
					100f, itemALLTexture, 0f / 640f, 420f / 1024f,
					125f / 640f, 125f / 640f, 1f, 1f, 1f, 0.2f);
		}

		if (selectitem == 7&& item7 == 1) {
			GraphicUtil.drawTexture(gl, 152f / 2f, 170f, 100f,100f, itemALLTexture, 210f / 1024f,
					630f / 1024f, 125f / 640f, 125f / 640f, 1f, 1f,
					1f, 1f);
		} else if (item7 == 1) {
			GraphicUtil.drawTexture(gl, 152f / 2f, 170f, 100f,
					100f, itemALLTexture, 0f / 640f, 630f / 1024f,
					125f / 640f, 125f / 640f, 1f, 1f, 1f, 1f);
		} else if (item7 == 2) {
			GraphicUtil.drawTexture(gl, 152f / 2f, 170f, 100f,
					100f, itemALLTexture, 0f / 640f, 630f / 1024f,
					125f / 640f, 125f / 640f, 1f, 1f, 1f, 0.2f);
		}
		
		gl.glDisable(GL10.GL_BLEND);
		
		// Particles are updated and drawn after all sprites, so the smog appears on top of the
		// scene and the item bar.
		mParticleSystem.update();

		mParticleSystem2.update();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem.draw(gl, mParticleTexture);
		mParticleSystem2.draw(gl, mParticleTexture);
		gl.glDisable(GL10.GL_BLEND);
	}

	public void onDrawFrame(GL10 gl) {
		// set viewport

		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		// MATRIX PROJECTION

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Fixes a 640x960 logical space, so every coordinate in renderMain is independent of the
		// real screen size.
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);

		// MATRIX MODELVIEW

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT); // clear color buffer

		renderMain(gl);

	}

	/**
	 * Example: for 1080x1920 the width limit stops the loop first, at 1080x1620, giving mOffsetX 0
	 * and mOffsetY 150; the area always keeps an exact 2:3 ratio.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int screenWidth = width;
		int screenHeight = height;
		int tmpWidth = 0;
		int tmpHeight = 0;
		// grow a 2:3 area until it reaches the screen edge
		while (tmpWidth + 2 <= screenWidth && tmpHeight + 3 <= screenHeight) {
			tmpWidth += 2;
			tmpHeight += 3;
		}
		Global.mWidth = tmpWidth;
		Global.mHeight = tmpHeight;
		Global.mOffsetX = (screenWidth - Global.mWidth) / 2;
		Global.mOffsetY = (screenHeight - Global.mHeight) / 2;
		// Stores the GL handle globally so other code can reach it outside the renderer callbacks.
		Global.gl = gl;
	}

	/**
	 * Texture IDs belong to the current GL context, so this runs from onSurfaceCreated, where a
	 * context exists.
	 */
	private void loadTextures(GL10 gl) {
		Resources r = Stage20.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage20);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		mParticleTexture = GraphicUtil.loadTexture(gl, r,
				R.drawable.smoggray);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r,
				R.drawable.copyright);

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT); // flat shading

		// TEXTURE INIT
		loadTextures(gl);
	}

	/**
	 * id must be 0 to 5, or the array access throws. Example: 7 becomes 8, which resets to 0.
	 */
	public void tapsw(int id) {
		tapswitch[id]++;
		if (tapswitch[id] == 8) {
			tapswitch[id] = 0;
		}
	}

}
