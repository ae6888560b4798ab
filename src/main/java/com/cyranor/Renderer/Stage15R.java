/*
 * Runs one stage screen as an OpenGL ES 1 renderer that redraws every frame from public state
 * fields; outside code changes those fields directly or through pullstart and ballmove. Each
 * renderMain call reloads the item flags through XMLManager, moves the two levers, runs the bomb
 * countdown and white-flash sequence, and then draws the background layers, the item bar and the
 * smoke particles. onSurfaceChanged must run before drawing, because it fills the Global viewport
 * fields that onDrawFrame reads and it loads every texture id that renderMain uses.
 */
package com.cyranor.Renderer;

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
	public float ballposition = 640f-123f;
	double dx = 0;
	int fade = 0;
	/**
	 * Lever y positions, with 830 as the resting top. Index 0 is never moved or drawn here, so it
	 * is padding that lets lever numbers 1 and 2 index the arrays directly.
	 */
	public float[] leverposition = {0,960-130,960-130};
	/**
	 * Per-lever phase: 0 is idle, 1 is pulling down and 2 is springing back.
	 */
	public float[] leverstate    = {0,0,0};

	public int item5 = 0;
	public int item6 = 0;
	public int selectitem = 0;
	public int bomset = 0;
	public int bomstate = 0;
	public int opendoor = 0;

	private FPSClass fps;
	private int bomframecount = 0;
	private float whitealpha = 0f;
	private int alphaframecount = 0;
	private int doonsound = 0;

	public int swichok = 0;

	private int mCopyrightTexture;
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private float textureX = 2048f, textureY = 2048f;
	private int mParticleTexture;
	private ParticleSystem mParticleSystem;

	Random rand = Global.rand;

	public Stage15R(Context context) {
		Stage15 = context;
		mParticleSystem = new ParticleSystem(400, 30);
		fps=new FPSClass(1);
	}

	/**
	 * Lever and bomb timing state changes only here, once per frame, so these animations advance
	 * only while the surface is rendering.
	 */
	public void renderMain(GL10 gl){

		// The 60/FPS factor below makes each lever step a fixed speed per second rather than per
		// frame. At 30 FPS a pull step is 6*2 = 12 units.
		fps.calcFPS();
		item5 = XMLManager.read_xml("item", "item5", Stage15);
		item6 = XMLManager.read_xml("item", "item6", Stage15);
		selectitem = XMLManager.read_xml("item", "selectitem", Stage15);

		// A pulled lever slides down to 780 at 6 units per normalized frame, then returns to 830
		// at 8. Overshoot is absorbed by snapping back to exactly 830.
		if(leverstate[1] == 1){
			if(leverposition[1] > 960-180){
				leverposition[1] -= 6f * (60f/fps.getFPS());
			}
			else{
				leverstate[1] = 2;
			}
		}
		else if(leverstate[1] == 2){
			if(leverposition[1] < 960-130){
				leverposition[1] += 8f * (60f/fps.getFPS());
			}
			else{
				leverstate[1] = 0;
				leverposition[1] = 960-130;
			}
		}
		if(leverstate[2] == 1){
			if(leverposition[2] > 960-180){
				leverposition[2] -= 6f * (60f/fps.getFPS());
			}
			else{
				leverstate[2] = 2;
			}
		}
		else if(leverstate[2] == 2){
			if(leverposition[2] < 960-130){
				leverposition[2] += 8f * (60f/fps.getFPS());
			}
			else{
				leverstate[2] = 0;
				leverposition[2] = 960-130;

				// The door opens only when lever 2 finishes springing back while swichok is 1. The
				// opendoor guard keeps the sound from playing again on later pulls.
				if(swichok == 1 && opendoor == 0){
					Assets.kacya.start();
					opendoor = 1;
				}
			}
		}

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE , GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 640/2, 100/2, 640f, 100f, mCopyrightTexture, 0f, 0f, 640f/1024f, 100f/128f, 1f, 1f, 1f, 1f);

		GraphicUtil.drawTexture(gl, 640f/2f, 1080f/2f, 160f, 300f, mBgTexture, 875f/textureX, 0f/textureY, 160f/textureX, 300f/textureY, 1f, 1f, 1f, 1f);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA , GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 640f/2f, 1200f/2f, 640f, 720f, mBgTexture, 0f/textureX, 0f/textureY, 640f/textureX, 720f/textureY, 1f, 1f, 1f, 1f);

		gl.glBlendFunc(GL10.GL_ONE , GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The intact door image shows until the flash peaks at bomstate 2. After that, the damaged
		// image and overlay are drawn, and the door image is dropped once the door is open.
		if(bomstate == 0 || bomstate == 1){
			GraphicUtil.drawTexture(gl, 640f/2f, 1066f/2f, 140f, 280f, mBgTexture, 730f/textureX, 0f/textureY, 140f/textureX, 280f/textureY, 1f, 1f, 1f, 1f);
		}
		else if(bomstate == 2 || bomstate == 3){
			if(opendoor == 0){
				GraphicUtil.drawTexture(gl, 640f/2f, 1066f/2f, 140f, 280f, mBgTexture, 1040f/textureX, 0f/textureY, 140f/textureX, 280f/textureY, 1f, 1f, 1f, 1f);
			}

			GraphicUtil.drawTexture(gl, 640f/2f, 1078f/2f, 640f, 600f, mBgTexture, 0f/textureX, 725f/textureY, 640f/textureX, 600f/textureY, 1f, 1f, 1f, 1f);
			GraphicUtil.drawTexture(gl, 640f/2f, 1080f/2f, 208f, 244f, mBgTexture, 645f/textureX, 725f/textureY, 208f/textureX, 244f/textureY, 1f, 1f, 1f, 0.8f);
		}


		if(item6 == 0){
			GraphicUtil.drawTexture(gl, 80f/2f, 500f/2f, 80f, 100f, mBgTexture, 1099f/textureX, 725f/textureY, 80f/textureX, 100f/textureY, 1f, 1f, 1f, 1f);
		}

		// levers
		GraphicUtil.drawTexture(gl, 120f/2f, leverposition[1], 80f, 360f, mBgTexture, 645f/textureX, 0f/textureY, 80f/textureX, 360f/textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, 1160f/2f, leverposition[2], 80f, 360f, mBgTexture, 645f/textureX, 0f/textureY, 80f/textureX, 360f/textureY, 1f, 1f, 1f, 1f);

		if(bomset == 1 || bomset == 2){
			GraphicUtil.drawTexture(gl, 640f/2f, 800f/2f, 100f, 100f, mBgTexture, 1184f/textureX, 725f/textureY, 100f/textureX, 100f/textureY, 1f, 1f, 1f, 1f);
		}
		if(opendoor == 1){
			GraphicUtil.drawTexture(gl, 456f/2f, 1050f/2f, 80f, 320f, mBgTexture, 1185f/textureX, 0f/textureY, 80f/textureX, 320f/textureY, 1f, 1f, 1f, 1f);
		}

		//ball
		GraphicUtil.drawTexture(gl,ballposition,560f/2f,236f,236f,mBgTexture, 858f/textureX, 725f/textureY, 236f/textureX, 236f/textureY, 1f, 1f, 1f, 1f);

		// While bomset is 2, one smoke particle is added per frame for 60 frames. Once the count
		// reaches 60, the else branch runs on the next frame, which ends the bomb and starts the
		// flash.
		if(bomset == 2 && bomframecount < 60){
			float xVelocity = 0;
			float yVelocity = rand.nextFloat () * 1.2f;
			float x = 614f / 2f + (rand.nextFloat() -0.5f) * 10f;
			float y = 850f / 2f + (rand.nextFloat() -0.5f) * 10;
			float size = 10 + rand.nextFloat() * 10f;
			mParticleSystem.add(x, y, size, xVelocity, yVelocity);

			bomframecount++;
		}
		else if(bomframecount >= 60 && bomstate == 0){
			bomset = 3;
			bomstate = 1;
			bomframecount = 0;
		}
		// whitealpha rises 0.2 per frame for 8 frames, reaching 1.6. It then falls 0.04 per frame,
		// so the white layer stays near full brightness for about 15 frames and is gone after
		// about 40.
		if(bomstate == 1 && alphaframecount < 8){
			whitealpha += 0.2f;

			alphaframecount++;

			if(alphaframecount >= 8){
				bomstate = 2;
			}
		}
		else if(bomstate == 2 && alphaframecount >= 8){
			whitealpha -= 0.04f;

			alphaframecount++;

			// doonsound makes the bang play once per renderer, because it is never reset.
			if(doonsound == 0){
				doonsound = 1;
				Assets.sp.play(Assets.doon, 1f, 1f, 0, 0, 1f);
			}

			if(whitealpha < 0f){
				whitealpha = 0f;
				bomstate = 3;
				alphaframecount = 0;
			}
		}
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA , GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The white overlay is drawn every frame with alpha whitealpha, so at 0 it has no visible
		// effect.
		GraphicUtil.drawTexture(gl, 640f / 2f, 1200f / 2f, 640f, 720f, mBgTexture, 1270f/textureX, 0f/textureY, 640f/textureX, 720f/textureY, 1f, 1f, 1f, whitealpha);

		// The item bar has five slots at x 76, 198, 320, 442 and 564. The middle three always show
		// faded items. Slot 564 shows item5 and slot 76 shows item6.
		GraphicUtil.drawTexture(gl, 640f/2f, 340f/2f, 640f, 140f, itembgTexture, 80f/1024f, 0f, 640f/1024f, 280f/1024f, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, 396f/2f, 340/2f, 100f, 100f, itemALLTexture, 420f/1024f, 0f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
		GraphicUtil.drawTexture(gl, 640f/2f, 340/2f, 100f, 100f, itemALLTexture, 0f, 210f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.1f);
		GraphicUtil.drawTexture(gl, 884f/2f, 340/2f, 100f, 100f, itemALLTexture, 420f/1024f, 210f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
		// Item flag 1 means held and drawn opaque, using a highlighted region when that item is
		// selected. Flag 2 draws the same icon at 0.2 alpha.
		if(selectitem == 5 && item5 == 1){
			GraphicUtil.drawTexture(gl, 1128f/2f, 340/2f, 100f, 100f, itemALLTexture, 210f/1024f, 420f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		}
		else if(item5 == 1){
			GraphicUtil.drawTexture(gl, 1128f/2f, 340/2f, 100f, 100f, itemALLTexture, 0f/1024f, 420f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		}
		else if(item5 == 2){
			GraphicUtil.drawTexture(gl, 1128f/2f, 340/2f, 100f, 100f, itemALLTexture, 0f/1024f, 420f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
		}

		if(selectitem == 6 && item6 == 1){
			GraphicUtil.drawTexture(gl, 152f/2f, 340/2f, 100f, 100f, itemALLTexture, 630f/1024f, 420f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		}
		else if(item6 == 1){
			GraphicUtil.drawTexture(gl, 152f/2f, 340/2f, 100f, 100f, itemALLTexture, 420f/1024f, 420f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		}
		else if(item6 == 2){
			GraphicUtil.drawTexture(gl, 152f/2f, 340/2f, 100f, 100f, itemALLTexture, 420f/1024f, 420f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
		}
		else{
			GraphicUtil.drawTexture(gl, 152f/2f, 340/2f, 100f, 100f, itemALLTexture, 0f, 0f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
		}

		gl.glDisable(GL10.GL_BLEND);

		// Particles update and draw only while bomset is 2, so the smoke vanishes at once when
		// bomset becomes 3. The GL_ONE destination factor makes the smoke brighten what lies under
		// it.
		if(bomset == 2){
			mParticleSystem.update();

			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE);
			mParticleSystem.draw(gl, mParticleTexture);
			gl.glDisable(GL10.GL_BLEND);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// A 640x960 logical space keeps the 2:3 ratio of the viewport chosen in onSurfaceChanged.
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int scaledWidth = 0;
		int scaledHeight = 0;

		// largest 2:3 area that fits the surface
		while (scaledWidth + 2 <= width && scaledHeight + 3 <= height) {
			scaledWidth += 2;
			scaledHeight += 3;
		}

		Global.mWidth = scaledWidth;
		Global.mHeight = scaledHeight;

		Global.mOffsetX = (width - scaledWidth) / 2;
		Global.mOffsetY = (height - scaledHeight) / 2;
		Global.gl = gl;

		loadTextures(gl);
	}

	private void loadTextures(GL10 gl) {
		Resources r = Stage15.getResources();
		// Old ids are deleted first, so reloading on each surface change does not pile up
		// textures. On the first call all ids are still 0, which glDeleteTextures ignores.
		gl.glDeleteTextures(5, new int[]{ mBgTexture, itembgTexture, itemALLTexture, mParticleTexture, mCopyrightTexture }, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage15);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.particle);

		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		gl.glShadeModel(GL10.GL_FLAT);

	}


	/**
	 * Only 1 and 2 are meaningful lever numbers. Calling this again mid-pull restarts the downward
	 * phase from the current position.
	 */
	public void pullstart(int levernum){
		leverstate[levernum] = 1;
	}

	/**
	 * Drag becomes velocity with 0.4 damping and a quadratic term whose sign is opposite to dpx.
	 * For example, from rest with dpx 10, dx becomes -10. A second dpx of 10 gives 0.4*-10 - 10 =
	 * -14.
	 */
	public void ballmove(float dpx){
		if(dpx > 0){
			dx = 0.4 * dx + dpx * dpx * -0.1;
		}
		else{
			dx = 0.4 * dx + dpx * dpx * 0.1;
		}

		ballposition += dx;

		// Clamping keeps the ball's centre within 0 to 640. dx is left as it is, so a large
		// velocity keeps the ball pressed against the edge until damping wears it down.
		if(ballposition < 0){
			ballposition = 0;
		}
		if(ballposition > 640){
			ballposition = 640;
		}
	}

}
