/*
 * Renders one puzzle stage with OpenGL ES 1.x. The scene has a door, a stone, a ball, a handle and
 * an item bar. Input code calls ballmove1, ballmove2 and stonemove, which change the positions
 * held in this renderer. Each frame, renderMain reads the item flags through XMLManager and calls
 * dooropencheck to update opendoor from those positions. It then draws every sprite from texture
 * atlases that onSurfaceCreated loads. onSurfaceChanged picks a centred 2:3 viewport inside the
 * surface and stores it in Global.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage38R implements GLSurfaceView.Renderer {

	private Context Stage38;
	private int mBgTexture;
	private int mCopyrightTexture;
	private int itembgTexture;
	private int itemALLTexture, itemALL2Texture;
	int pullstats = 0;
	int pullup = 0;
	/**
	 * Atlas size in pixels. Draw calls divide pixel coordinates by these values to get 0..1
	 * texture coordinates.
	 */
	private float textureX = 1024;
	private float textureY = 2048;
	public float blacklight_X = 0;
	public float blacklight_Y = 0;
	/**
	 * The blacklight sprite is drawn at blacklight_X, blacklight_Y only while this equals 1.
	 */
	public float blacklight_state = 0;
	public int[] tapswitch = { 0, 0, 0, 0, 0, 0 };
	public int selectitem = 0;
	public int item5 = 1;
	public int item11 = 1;
	/**
	 * opendoor 0 means locked and 1 means unlocked; dooropencheck switches only between these two.
	 * Value 2 draws the open door in place of the closed one.
	 */
	public int opendoor;
	/**
	 * Index 0 is the ball's x and index 1 is the handle's x. Both are clamped to 0..640.
	 */
	public float[] ballposition = { 600, 260 };
	/**
	 * ballmove1 and ballmove2 share this velocity, so moving one carries part of its speed into
	 * the other.
	 */
	double dx = 0;
	public float stoneposition = 40;
	/**
	 * Set to 1 when the stone's sound may play again. This keeps a hard push from replaying the
	 * sound on every call.
	 */
	public int soundallow = 1;
	private int stonestop=1;

	double stone_dx=0;
	

	public Stage38R(Context context) {
		Stage38 = context;

	}

	public void renderMain(GL10 gl) {
		
		// The item flags are re-read on every frame, so changes saved elsewhere show up on the
		// next draw.
		selectitem  = XMLManager.read_xml("item", "selectitem", Stage38);
		item5       = XMLManager.read_xml("item", "item5", Stage38);
		item11      = XMLManager.read_xml("item", "item11", Stage38);

		// Runs before drawing, so the door and indicator match the current positions on this
		// frame.
		dooropencheck();
		
		

		// BELT
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE with ONE_MINUS_SRC_ALPHA blends the source colour as if it were already
		// multiplied by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); 
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0,
				640 / 1024f, 800 / 1024f, 1, 1, 1, 1);// BELT
	
		// BACK
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645
				/ textureX, 0 / textureY, 160 / textureX, 300 / textureY, 1, 1,
				1, 1);// back

		// The closed door is drawn before the wall, so the wall image is layered over it.
		if (opendoor != 2)
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0
					/ textureX, 725 / textureY, 140 / textureX, 280 / textureY,
					1, 1, 1, 1);// door

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0 / textureX,
				0 / textureY, 640 / textureX, 720 / textureY, 1, 1, 1, 1);// WALL

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 600, 40, 720, mBgTexture, 895
				/ textureX, 0 / textureY, 40 / textureX, 720 / textureY, 1, 1,
				1, 1);// brightwall

		// The open door is drawn after the wall, so it appears in front of it.
		if (opendoor == 2)
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 810
					/ textureX, 0 / textureY, 80 / textureX, 320 / textureY, 1,
					1, 1, 1);// door



		GraphicUtil.drawTexture(gl, 320, 700, 100, 24, mBgTexture, 498
				/ textureX, 1010 / textureY, 100 / textureX, 24 / textureY, 1,
				1, 1, 1);// reg

		// Any non-zero opendoor adds the lit overlay on top of the plain indicator.
		if (opendoor != 0)
			GraphicUtil.drawTexture(gl, 320, 700, 100, 24, mBgTexture, 603
					/ textureX, 1010 / textureY, 100 / textureX, 24 / textureY,
					1, 1, 1, 1);// reg on

		GraphicUtil.drawTexture(gl, stoneposition, 390, 252, 160, mBgTexture, 241
				/ textureX, 1010 / textureY, 252 / textureX, 160 / textureY, 1,
				1, 1, 1);// stone

		// BALL
		GraphicUtil.drawTexture(gl, ballposition[0], 320, 160, 160, mBgTexture,
				770 / textureX, 725 / textureY, 160 / textureX, 160 / textureY,
				0, 0.8f, 0.5f, 1);// ball

		GraphicUtil.drawTexture(gl, ballposition[1], 280, 236, 236, mBgTexture, 0
				/ textureX, 1010 / textureY, 236 / textureX, 236 / textureY, 1,
				1, 1, 1);// handle

		// ブラックライト再生

		if (blacklight_state == 1) 
			GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320, 320, itembgTexture, 24f/1024f, 310f/1024f, 320f/1024f, 320f/512f, 1, 1,	1, 1);// blacklight
		
		GraphicUtil.drawTexture(gl, 320, 823, 620, 40 , mBgTexture, 145/textureX, 725 / textureY, 620f/textureX, 40f/textureY, 1,	1, 1, 1);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 170,    640, 140 , itembgTexture, 80f/1024f, 00f/512f, 640f/1024f, 140f/512f, 1,	1, 1, 1);//itemback
		// Alpha 0.20 draws these slots dimmed.
		GraphicUtil.drawTexture(gl, 442, 170,    100, 100 , itemALLTexture, 420f/1024f, 210f/1024f, 200f/1024f, 100f/512f, 1,	1, 1, 0.20f);//item2touroku
		GraphicUtil.drawTexture(gl, 320, 170,    100, 100 , itemALL2Texture, 0f/1024f, 0f/512f, 200f/1024f, 100f/512f, 1,	1, 1, 0.20f);//item1touroku
		GraphicUtil.drawTexture(gl, 198, 170,    100, 100 , itemALLTexture, 420f/1024f, 630f/1024f, 200f/1024f, 100f/512f, 1,	1, 1, 0.20f);//item3touroku
		
		// item5 1 shows the selected art if selectitem is 5 and the normal art otherwise. 2 shows
		// the normal art dimmed. Any other value draws nothing in this slot.
		if(selectitem == 5&&item5==1)GraphicUtil.drawTexture(gl, 564, 170,    100, 100 , itemALLTexture, 210f/1024f, 420f/1024f, 200f/1024f, 100f/512f, 1,	1, 1, 1.00f);//itemselected
		else if(item5==1)GraphicUtil.drawTexture(gl, 564, 170,    100, 100 , itemALLTexture, 0f/1024f, 420f/1024f, 200f/1024f, 100f/512f, 1,	1, 1, 1.00f);//itemtoroku
		else if(item5==2)GraphicUtil.drawTexture(gl, 564, 170,    100, 100 , itemALLTexture, 0f/1024f, 420f/1024f, 200f/1024f, 100f/512f, 1,	1, 1, 0.20f);//itemusedtoroku
		
		if(selectitem == 11&&item11==1)GraphicUtil.drawTexture(gl, 76, 170,    100, 100 , itemALL2Texture, 630f/1024f, 0f/512f, 200f/1024f, 100f/512f, 1,	1, 1, 1.00f);//item6selected
		else if(item11==1)GraphicUtil.drawTexture(gl, 76, 170,    100, 100 , itemALL2Texture, 420f/1024f, 0f/512f, 200f/1024f, 100f/512f, 1,	1, 1, 1.00f);//item6touroku
		else if(item11==2)GraphicUtil.drawTexture(gl, 76, 170,    100, 100 , itemALL2Texture, 420f/1024f, 0f/512f, 200f/1024f, 100f/512f, 1,	1, 1, 0.20f);//item6used
		
		gl.glDisable(GL10.GL_BLEND);


	}

	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The 640x960 logical space has the same 2:3 ratio that onSurfaceChanged keeps.
		gl.glOrthof(0.0f, 640, 0.0f, 960f, 0.5f, -0.5f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Draw our scene.
		renderMain(gl);

	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int aw = 0;
		int ah = 0;
		// 縦横比維持
		while (aw + 2 <= width && ah + 3 <= height) {
			aw += 2;
			ah += 3;
		}
		Global.mWidth = aw;
		Global.mHeight = ah;

		// For that example, the offsets are X=0 and Y=(1920-1620)/2=150, which centres the picture
		// vertically.
		Global.mOffsetX = (width - Global.mWidth) / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;

		Global.gl = gl;

	}

	/**
	 * Load textures.
	 */
	private void loadTextures(GL10 gl) {
		// Get the texture.
		Resources r = Stage38.getResources();

		// Texture ids belong to the GL context, so they are loaded again each time the surface is
		// created.
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage38);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r,
				R.drawable.copyright);

	}

	/**
	 * The Surface is created/init()
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);

		loadTextures(gl);
	}

	/**
	 * Positive xv moves the ball left, by the square of xv times 0.2, plus a tenth of the last
	 * step. Example: xv=10 with dx=0 gives dx=-20, so x goes from 600 to 580.
	 */
	public void ballmove1(float xv) {
		if (xv > 0)
			dx = dx * 0.1 + xv * xv * -0.2;
		else
			dx = dx * 0.1 + xv * xv * 0.2;

		ballposition[0] += dx;

		if (ballposition[0] < 0)
			ballposition[0] = 0;
		if (ballposition[0] > 640)
			ballposition[0] = 640;
	}

	/**
	 * Same as ballmove1 but with gain 0.3, and it moves the handle instead.
	 */
	public void ballmove2(float xv) {
		if (xv > 0)
			dx = dx * 0.1 + xv * xv * -0.3;
		else
			dx = dx * 0.1 + xv * xv * 0.3;

		ballposition[1] += dx;

		if (ballposition[1] < 0)
			ballposition[1] = 0;
		if (ballposition[1] > 640)
			ballposition[1] = 640;
	}
	
	public void stonemove(float xv) {
		
		// Above |xv|=5 the earlier velocity is kept in full and 0.005·xv² is added, so hard pushes
		// build speed. Otherwise velocity is damped to 60%. Example: xv=10 subtracts 0.5 on every
		// call.
		if (xv >5)
			stone_dx = stone_dx * 1.00 + xv * xv * -0.005;
		else if(xv <-5)
			stone_dx = stone_dx * 1.0  + xv * xv * 0.005;
		else if (xv > 0)
			stone_dx = stone_dx * 0.6 + xv * xv * -0.005;
		else
			stone_dx = stone_dx * 0.6 + xv * xv * 0.005;
		
		// The sound plays once when |xv| rises above 5. It can play again only after a call with
		// |xv| of 5 or less.
		if(xv >5||xv <-5){
			if(soundallow==1){
				Assets.sp.play(Assets.ishizure,1,1, 0, 0, 1);

				soundallow=0;
			}
		}else soundallow = 1;

		stoneposition += stone_dx;
		if (stoneposition < 0)
			stoneposition = 0;
		if (stoneposition > 640)
			stoneposition = 640;
		
		
	}
	
	
	
	public void dooropencheck(){
		// The door unlocks only while the stone is right of 320 and both the ball and the handle
		// are left of 320. The sound plays on each change between 0 and 1.
		if(stoneposition>320&&ballposition[0]<320&&ballposition[1]<320){
			if(opendoor==0){opendoor=1;
			Assets.kacya.start();}
		}else{
			if(opendoor==1){opendoor=0;
			Assets.kacya.start();
		}}
			
	}
}
