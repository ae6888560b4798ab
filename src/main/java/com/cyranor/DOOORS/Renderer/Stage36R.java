/*
 * Draws another game screen in the same 640x960 space: a background atlas, door pieces chosen by
 * opendoor values 0, 1 and 2, a two-part ball sprite with a red-tinted top, and the same item bar
 * as the other stage. ballmove turns each input value into a clamped velocity dx and a clamped
 * position ballposition, and renderMain uses that position as the ball's x on the next frame. The
 * viewport, projection and texture-loading steps are the same as in the other stage.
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

public class Stage36R implements GLSurfaceView.Renderer {
	private Context Stage36;

	private int mBgTexture;
	private int ballTex;
	private int itembgTexture;	
	private int itemALLTexture;
	private int itemALL2Texture;
	private int mCopyrightTexture;	
	int pullstats = 0;
	int pullup = 0;
	private float textureX = 1024.0f;
	/**
	 * The atlas here is 1024 square, so the same pixel rectangles map to different v coordinates
	 * than in the 1024x2048 atlas.
	 */
	private float textureY = 1024.0f;
	public int opendoor;
	public int[] tapswitch = { 0, 0, 0, 0, 0, 0 };
	public int selectitem = 0;
	public int item5 = 1;
	/**
	 * ballposition is the ball's centre x, kept within 0..640 by ballmove. dx is its velocity in
	 * units per ballmove call.
	 */
	public float ballposition = 60;
	double dx = 0;
	public Stage36R(Context context) {
		Stage36 = context;
	}

	public void renderMain(GL10 gl) {
		selectitem = XMLManager.read_xml("item", "selectitem", Stage36);
		item5 = XMLManager.read_xml("item", "item5", Stage36);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320f, 50f, 640f, 100f, mCopyrightTexture,
				0f, 0f, 640f / textureX, 100f / 128f, 1, 1, 1, 1);			
		GraphicUtil.drawTexture(gl, 320f, 540f, 160f, 300f, mBgTexture,
				645f / textureX, 0f, 160f / textureX, 300f / textureY, 1, 1, 1, 1);
		// The closed panel stays for opendoor 0 and 1, and the open door piece further down
		// appears only for opendoor 2.
		if(opendoor == 0 || opendoor == 1)
			GraphicUtil.drawTexture(gl, 320f, 533f, 140f, 280f, mBgTexture,
					0f, 725f / textureY, 140f / textureX, 280f / textureY, 1, 1, 1, 1);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320f, 600f, 640f, 720f, mBgTexture,
				0f, 0f, 640f / textureX, 720f / textureY, 1, 1, 1, 1);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The strip's base image is always drawn, and a second image covers it once opendoor is
		// nonzero.
		GraphicUtil.drawTexture(gl,320f, 700f, 100f, 24f, mBgTexture,
				460f / textureX, 725f / textureY, 100f / textureX, 24f / textureY, 1, 1, 1, 1);
		if(opendoor != 0)
			GraphicUtil.drawTexture(gl,320f, 700f, 100f, 24f, mBgTexture,
					565f / textureX, 725f / textureY, 100f / textureX, 24f / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl,613f, 616f, 60f, 40f, mBgTexture,
				310f / textureX, 725f / textureY, 60f / textureX, 40f / textureY, 1, 1, 1, 1);
		// Rotating -90 degrees about Z at (57, 432) reuses the same 60x40 piece in an upright
		// position on the left side.
		gl.glPushMatrix();
		gl.glTranslatef(57, 432, 0);
		gl.glRotatef(-90, 0, 0, 1);
		GraphicUtil.drawTexture(gl,0f, 0f, 60f, 40f, mBgTexture,
				310f / textureX, 725f / textureY, 60f / textureX, 40f / textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		if(opendoor == 2)
			GraphicUtil.drawTexture(gl, 228f, 525f, 80f, 320f, mBgTexture,
					810f / textureX, 0f / textureY, 80f / textureX, 320f / textureY, 1, 1, 1, 1);
		
		// Both ball parts share the x value ballposition. The ball texture is divided by 512, and
		// the upper square is tinted with colour (1, 0, 0).
		GraphicUtil.drawTexture(gl,ballposition, 300f, 204f, 48f, ballTex,
				0f, (410f / 512f), (408f / 512f), (96f / 512f), 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl,ballposition, 390f, 200f, 200f, ballTex,
				0f, 0f, (400f / 512f), (400f / 512f), 1, 0, 0, 1);			
		// This small piece appears once opendoor is nonzero.
		if(opendoor != 0)
			GraphicUtil.drawTexture(gl,60f, 616f, 72f, 72f, mBgTexture,
					379f / textureX, 729f / textureY, 72f / textureX, 72f / textureY, 1, 1, 1, 1);


		// Blending is still on at this point, and this switches it to straight alpha for the item
		// bar.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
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
		// The fifth-slot rules are the same as in the other stage, and any item5 value other than
		// 1 or 2 draws nothing.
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
		Global.gl = gl;
	}

	private void loadTextures(GL10 gl) {
		final Resources res = Stage36.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage36);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);		

		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);	
		ballTex = GraphicUtil.loadTexture(gl, res, R.drawable.ball);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		loadTextures(gl);
	}
		
	/**
	 * The acceleration is x squared times 0.003, with the sign opposite to x. For example, with x
	 * = 10 each call subtracts 0.3 from dx, so after 20 calls from rest dx reaches -6 and the
	 * clamp holds it there. An x of 0 takes the else branch and adds nothing.
	 */
	public void ballmove(float x){
		if (x > 0) {
			dx = dx + x * x * (-1) * 0.003;
			if (dx < -6)
				dx = -6;
		} else {
			dx = dx + x * x * 0.003;
			if (dx > 6)
				dx = 6;
		}
		ballposition += dx;
		// At either edge the position is clamped and dx is set to zero, so the ball stops there
		// without bouncing.
		if(ballposition < 0){
			ballposition = 0;
			dx = 0;
		}
		if(ballposition > 640){
			ballposition = 640;
			dx = 0;
		}
	}
}
