/*
 * Draws one game screen with OpenGL ES 1.x in a fixed 640x960 space: a background atlas, door
 * pieces, four switch sprites whose frames follow the tapswitch counters, two fading fire overlays
 * with particle streams, and an item bar. onSurfaceCreated loads the textures, onSurfaceChanged
 * fits a centred 2:3 viewport and stores it in Global, and onDrawFrame resets both matrices before
 * calling renderMain. Other code changes the picture through the public fields opendoor, fire_left
 * and fire_right and by calling tapsw. renderMain reads those fields every frame with no locking,
 * and it rereads the item state through XMLManager each frame.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage35R implements GLSurfaceView.Renderer {
	private Context Stage35;

	private int mBgTexture;
	private int itembgTexture;	
	private int itemALLTexture;
	private int itemALL2Texture;
	private int mCopyrightTexture;	
	int pullstats = 0;
	int pullup = 0;
	/**
	 * These are the atlas size in pixels, used to turn pixel rectangles into 0..1 texture
	 * coordinates; for example, 640 / 1024 gives 0.625.
	 */
	private float textureX = 1024.0f;
	private float textureY = 2048.0f;
	public int opendoor;
	/**
	 * Each counter runs 0..9 through tapsw, and renderMain draws only indices 0 to 3.
	 */
	public int[] tapswitch = { 0, 0, 0, 0, 0, 0 };
	public int selectitem = 0;
	public int fire_left = 0;
	public int fire_right = 0;
	/**
	 * These are fade-in alphas that rise by 0.01 per frame while their fire flag is 1, so they
	 * reach 1 after about 100 frames. Nothing in this class lowers them again.
	 */
	private float backhint_left = 0;
	private float backhint_right = 0;
	Random rand = Global.rand;
	private ParticleSystem mParticleSystem1;
	private ParticleSystem mParticleSystem2;
	private int mParticleTexture;
	public int item5 = 1;
	/**
	 * Both particle systems are built here, before any GL context exists, so they are ready before
	 * renderMain first adds to them.
	 */
	public Stage35R(Context context) {
		Stage35 = context;
		mParticleSystem1 = new ParticleSystem(400,40);
		mParticleSystem2 = new ParticleSystem(400,40);
	}

	public void renderMain(GL10 gl) {
		// Item state is read again on every frame, so a change saved elsewhere shows on the next
		// frame.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage35);
		item5 = XMLManager.read_xml("item", "item5", Stage35);	
		gl.glEnable(GL10.GL_BLEND);
		// Source factor GL_ONE expects colours that are already multiplied by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if ((fire_left == 1) && (backhint_left < 1))
			backhint_left += 0.01f;
		if ((fire_right == 1) && (backhint_right < 1))
			backhint_right += 0.01f;
		
		GraphicUtil.drawTexture(gl, 320f, 50f, 640f, 100f, mCopyrightTexture,
				0f, 0f, 640f / textureX, 100f / 128f, 1, 1, 1, 1);	
		GraphicUtil.drawTexture(gl, 320f, 540f, 160f, 300f, mBgTexture,
				645f / textureX, 0f, 160f / textureX, 300f / textureY, 1, 1, 1, 1);
		// The closed door panel is drawn only for opendoor 0, and the open door piece below is
		// drawn only for opendoor 1.
		if(opendoor == 0)
			GraphicUtil.drawTexture(gl, 320f, 533f, 140f, 280f, mBgTexture,
					0f, 725f / textureY, 140f / textureX, 280f / textureY, 1, 1, 1, 1);
		// Straight alpha blending is used here so the backhint alpha values can fade the fire
		// overlays in.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320f, 600f, 640f, 720f, mBgTexture,
				0f, 0f, 640f / textureX, 720f / textureY, 1, 1, 1, 1);
		if(fire_left == 1)
			GraphicUtil.drawTexture(gl, 160f, 613f, 240f, 600f, mBgTexture,
					0f, 1163f / textureY, 240f / textureX, 600f / textureY, 1, 1, 1, (float)backhint_left);
		if(fire_right == 1)
			GraphicUtil.drawTexture(gl, 480f, 613f, 240f, 600f, mBgTexture,
					245f / textureX, 1163f / textureY, 240f / textureX, 600f / textureY, 1, 1, 1, (float)backhint_right);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);		
		
		if(opendoor == 1)
			GraphicUtil.drawTexture(gl, 228f, 525f, 80f, 320f, mBgTexture,
					810f / textureX, 0f / textureY, 80f / textureX, 320f / textureY, 1, 1, 1, 1);

		// Counters 0..4 pick frame n and counters 5..9 pick frame 10 - n, so tapping cycles the
		// frames 0,1,2,3,4,5,4,3,2,1. For example, a counter of 7 picks frame 3 at u = (145 +
		// 3*141) / 1024 = 568 / 1024.
		if (tapswitch[0] >= 5)
			GraphicUtil
					.drawTexture(gl, 102f, 345f, 136f, 148f, mBgTexture,
							(145 + (10 - tapswitch[0]) * 141) / textureX,
							725f / textureY, 136f / textureX, 148f / textureY,
							1, 1, 1, 1);
		else
			GraphicUtil.drawTexture(gl, 102f, 345f, 136f, 148f, mBgTexture,
					(145 + (tapswitch[0]) * 141) / textureX, 725f / textureY,
					136f / textureX, 148f / textureY, 1, 1, 1, 1);

		// The frame rule is the same, with a 133-pixel stride starting at u = 0 on the row at v =
		// 1010.
		if (tapswitch[1] >= 5)
			GraphicUtil.drawTexture(gl, 237f, 345f, 128f, 148f, mBgTexture,
					(0 + (10 - tapswitch[1]) * 133) / textureX, 1010f / textureY,
					128f / textureX, 148f / textureY, 1, 1, 1, 1);
		else
			GraphicUtil.drawTexture(gl, 237f, 345f, 128f, 148f, mBgTexture,
					(0 + (tapswitch[1]) * 133) / textureX, 1010f / textureY,
					128f / textureX, 148f / textureY, 1, 1, 1, 1);

		// The code translates to the sprite centre and rotates 180 degrees about Y, so the same
		// frames appear mirrored on the right. The push/pop pair leaves the modelview matrix
		// unchanged for the draws that follow.
		gl.glPushMatrix();
		gl.glTranslatef(403, 345, 0);
		gl.glRotatef(180, 0, 1, 0);

		if (tapswitch[2] >= 5)
			GraphicUtil.drawTexture(gl, 0f, 0f, 128f, 148f, mBgTexture,
					(0 + (10 - tapswitch[2]) * 133) / textureX, 1010f / textureY,
					128f / textureX, 148f / textureY, 1, 1, 1, 1);
		else
			GraphicUtil.drawTexture(gl, 0f, 0f, 128f, 148f, mBgTexture,
					(0 + (tapswitch[2]) * 133) / textureX, 1010f / textureY,
					128f / textureX, 148f / textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glTranslatef(538, 345, 0);
		gl.glRotatef(180, 0, 1, 0);

		if (tapswitch[3] >= 5)
			GraphicUtil
					.drawTexture(gl, 0f, 0f, 136f, 148f, mBgTexture,
							(145 + (10 - tapswitch[3]) * 141) / textureX,
							725f / textureY, 136f / textureX, 148f / textureY,
							1, 1, 1, 1);
		else
			GraphicUtil.drawTexture(gl, 0f, 0f, 136f, 148f, mBgTexture,
					(145 + (tapswitch[3]) * 141) / textureX, 725f / textureY,
					136f / textureX, 148f / textureY, 1, 1, 1, 1);
		gl.glPopMatrix();		
		
		{
			float x, y;
			// Each active fire adds one particle per frame, with a life in 0..1, a size in 10..30,
			// and jitter of ±2.5 in x and ±0.5 in y. Both fires share the same life and size for
			// that frame.
			float life = rand.nextFloat() * 1.0f;
			float size = 10 + rand.nextFloat() * 20.0f;
			if(fire_left == 1){
				x = 150 + (rand.nextFloat()-0.5f)*5;
				y = 645 + (rand.nextFloat()-0.5f)*1;
				mParticleSystem1.add(x, y, size, 0, life);
			}
			if(fire_right == 1){
				x = 490 + (rand.nextFloat()-0.5f)*5;
				y = 645 + (rand.nextFloat()-0.5f)*1;
				mParticleSystem2.add(x, y, size, 0, life);
			}
		}
		

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The item bar's first four slots are drawn at 0.2 alpha, so they always look dimmed.
		GraphicUtil.drawTexture(gl, 320f, 170f, 640f, 140f, itembgTexture,
				(50f / 640f), 0f, (400f / 640f), (175f / 640f), 1f, 1f, 1f, 1);
		GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALLTexture, 0f,
				0f, 200f / 1024f, 200f / 1024f, 1f, 1f, 1f, 0.2f);
		GraphicUtil.drawTexture(gl, 442f, 170f, 100f, 100f, itemALLTexture,
				420f / 1024f, 210f / 1024f, 200f / 1024f, 200f / 1024f, 1f, 1f, 1f,
				0.2f);
		GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALL2Texture, 0f,
				0f, 200f / 1024f, 200f / 1024f, 1f, 1f, 1f, 0.2f);
		GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALLTexture,
				420f / 1024f, 630f / 1024f, 200f / 1024f, 200f / 1024f, 1f, 1f,
				1f, 0.2f);
		// For the fifth slot, selected with item5 1 draws the highlighted frame, item5 1 alone
		// draws the normal frame, and item5 2 draws it dimmed. Any other value leaves the slot
		// empty.
		if(selectitem == 5 && item5 == 1)
			GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture,
					210f / 1024f, 420 / 1024f, 200f / 1024f, 200f / 1024f, 1f, 1f,
					1f, 1f);		
		else if(item5 == 1)
			GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture,
					0f, 420 / 1024f, 200f / 1024f, 200f / 1024f, 1f, 1f,
					1f, 1f);	
		else if(item5 == 2)
			GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture,
					0f, 420 / 1024f, 200f / 1024f, 200f / 1024f, 1f, 1f,
					1f, 0.2f);
		gl.glDisable(GL10.GL_BLEND);	
		// Particles are advanced and drawn only while at least one fire is on. The GL_ONE
		// destination factor adds their colour, so overlapping particles brighten.
		if(fire_left == 1 || fire_right == 1){
			mParticleSystem1.update();
			mParticleSystem2.update();
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			mParticleSystem1.draw(gl,mParticleTexture);
			mParticleSystem2.draw(gl,mParticleTexture);				
			gl.glDisable(GL10.GL_BLEND);		
		}		
	}

	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int i = 0, j = 0;

		// grow a 2:3 viewport until it reaches the surface size
		while (i + 2 <= width && j + 3 <= height) {
			// For example, a 720x1280 surface stops at 720x1080, giving offsets of 0 and 100. The
			// box never passes the surface.
			i = i + 2;
			j = j + 3;
		}
		Global.mWidth = i;
		Global.mHeight = j;
		Global.mOffsetX = (width - i) / 2;
		Global.mOffsetY = (height - j) / 2;
		// The GL handle is kept in Global for use by other code.
		Global.gl = gl;
	}

	private void loadTextures(GL10 gl) {
		final Resources res = Stage35.getResources();
		// Texture ids belong to the current GL context, which is why loading runs from
		// onSurfaceCreated each time a surface is created.
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage35);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);		

		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);	
		mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle);	
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		loadTextures(gl);
	}

	/**
	 * The counter wraps from 9 back to 0. num must be in 0..5, or the array access throws.
	 */
	public void tapsw(int num) {
		if (tapswitch[num] != 9)
			tapswitch[num]++;
		else
			tapswitch[num] = 0;
	}
}
