/*
 * Renders the clear screen in a fixed 640x960 coordinate space. The background, message and title
 * come from regions of one atlas texture, and a particle firework layer is drawn over them. On
 * each frame while soundallow is 1, PARTICLE_COUNT either grows or, once it beats a random
 * threshold, launches a 60-particle burst at a random point with a sound and resets. The touched
 * method adds a slower burst at a given point. onSurfaceChanged computes the largest 2:3 viewport
 * that fits, publishes it in Global for onDrawFrame and the activity's touch mapping, and loads
 * the textures before frames are drawn.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_hanabi;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GoalR implements GLSurfaceView.Renderer{
	
	 private Context Goal;
	 
	 private int mBgTexture;
	 /**
	  * These are the atlas size in pixels; pixel offsets divided by them give texture coordinates,
	  * for example 964/2048 ≈ 0.4707 for the message row.
	  */
	 private float textureX = 1024;
	 private float textureY = 2048;
	 private int mParticleTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private ParticleSystem_hanabi mParticleSystem;
	private float size = 15;
	
	/**
	 * The field is static, so all instances share it; it counts frames since the last automatic
	 * burst.
	 */
	public static int PARTICLE_COUNT = 0;
	public int soundallow = 1;
	Random rand = Global.rand;
	
	
	public GoalR(Context context) {
   	 
   	 Goal = context;
   	 mParticleSystem = new ParticleSystem_hanabi(800, 70);
    }
	public void renderMain(GL10 gl) {
		// ブレンド有効
		gl.glEnable(GL10.GL_BLEND);
		// The source colour is added unscaled, which suits images whose colour is already
		// multiplied by alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//背景
		GraphicUtil.drawTexture(
				gl, 320, 480, /* 座標 */ 
				640, 960, /* サイズ */
				mBgTexture,
				0/textureX, 0/textureY,
				640/textureX, 960/textureY,
				1.0f, 1.0f, 1.0f, 1.0f);	
		//メッセージ
		GraphicUtil.drawTexture(
				gl, 320, 640, /* 座標 */ 
				564, 80, /* サイズ */
				mBgTexture,
				0/textureX, 964/textureY,
				564/textureX, 80/textureY,
				1.0f, 1.0f, 1.0f, 1.0f);	
		//クリア！！
				GraphicUtil.drawTexture(
						gl, 320, 280, /* 座標 */ 
						460, 72, /* サイズ */
						mBgTexture,
						0/textureX, 1048/textureY,
						460/textureX, 72/textureY,
						1.0f, 1.0f, 1.0f, 1.0f);	
				
				gl.glPushMatrix();
				gl.glTranslatef(660, 832, 0);
				gl.glRotatef(180, 0, 1, 0);
				
	    	gl.glPopMatrix();
		gl.glDisable(GL10.GL_BLEND);
		
		
		// A random point is picked on every frame but used only when a burst fires.
		float lastx = rand.nextFloat() * 640;
		float lasty = rand.nextFloat() * 960;
		
		if (soundallow == 1){
		// The threshold 400*rand lies in [0, 400), so a count of 100 fires with a 25% chance per
		// frame, and any count of 400 or more always fires.
		if (PARTICLE_COUNT > 400 * rand.nextFloat()) {

			for (int i = 0; i < 60; i++) {

			   // Each velocity component lies in [-3, 3).
			   float vx = (rand.nextFloat()-0.5F)*6;
			   float vy = (rand.nextFloat()-0.5F)*6;

			   mParticleSystem.add(lastx, lasty, size, vx, vy);
			}
		   Assets.sp.play(Assets.hanabi, 2, 2, 0, 0, 1f);
		    PARTICLE_COUNT = 0;
		   }else {
		    PARTICLE_COUNT++;
		   }
		}
		
		   //更新&描画
		   mParticleSystem.update();

		   // ブレンド有効
		   gl.glEnable(GL10.GL_BLEND);
		   // Additive blending makes overlapping particles brighten each other.
		   gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		   mParticleSystem.draw(gl, mParticleTexture);

		   gl.glDisable(GL10.GL_BLEND);
	}
	 @Override
	 public void onDrawFrame(GL10 gl) {
	  gl.glViewport(Global.mOffsetX, Global.mOffsetY,
		Global.mWidth, Global.mHeight);
	  gl.glMatrixMode(GL10.GL_PROJECTION);
	  gl.glLoadIdentity();
	  gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
	  gl.glMatrixMode(GL10.GL_MODELVIEW);
	  gl.glLoadIdentity();
	  gl.glClear(GL10.GL_COLOR_BUFFER_BIT); 
	  renderMain(gl);
	 }
	 @Override
	 public void onSurfaceChanged(GL10 gl, int width, int height) {
	  {
		  int w = 0;
		  int h = 0;
		  // Example: on a 720x1280 surface the loop ends at 720x1080, giving offsets of 0 and 100.
		  while(w + 2 <= width && h + 3 <= height) {
		   w += 2;
		   h += 3;
		  }

		  Global.mWidth = w;
		  Global.mHeight = h;
		  Global.mOffsetX = (width - w) / 2;
		  Global.mOffsetY = (height - h) / 2;
		  Global.gl = gl;
		  loadTextures(gl);
		 }

	 }
	 private void loadTextures(GL10 gl) {
		  Resources res = Goal.getResources();
		  // The old handles are deleted before reloading so that repeated surface changes don't
		  // accumulate textures; on the first call both are 0, which glDeleteTextures ignores.
		  gl.glDeleteTextures(2, new int[]{ mBgTexture, mParticleTexture }, 0);
		  //背景画像を読み込む
		  mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.goal);
		  mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle);
	 }
	 @Override
	 public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	  gl.glShadeModel(GL10.GL_FLAT);
	 }
	 
	 
	 /**
	  * These bursts use velocities in [-2, 2), slower than the [-3, 3) of the automatic bursts, at
	  * the point given by the touch.
	  */
	 public void touched(float x, float y) {
		  for (int i = 0; i < 60; i++) {
		   float vx = (rand.nextFloat()-0.5F)*4;
		   float vy = (rand.nextFloat()-0.5F)*4;

		   mParticleSystem.add(x, y, size, vx, vy);
		  }	  
		 }
	 
	}
