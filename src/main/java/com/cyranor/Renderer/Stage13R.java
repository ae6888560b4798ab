/*
 * Draws one stage screen with OpenGL ES 1.x in a fixed 640x960 coordinate space, letterboxed into
 * the largest 2:3 viewport that fits. onSurfaceChanged must run first, because it stores the
 * viewport in Global and loads every texture. After that, each onDrawFrame resets the matrices and
 * calls renderMain. renderMain rereads item state from XMLManager, then draws the room layers, the
 * lit boxes, the item bar and two particle emitters. The public fields opendoor, switchcount and
 * kumonosu_touched carry stage state between frames and decide which layers are drawn.
 */
package com.cyranor.Renderer;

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

public class Stage13R implements GLSurfaceView.Renderer {

	/**
	 * Holds a GL texture name from GraphicUtil.loadTexture, and stays 0 until loadTextures runs.
	 */
	private int mBgTexture;
	private int mParticleTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private Context context;
	private ParticleSystem mParticleSystem1;
	private ParticleSystem mParticleSystem2;
	
	
	private int mCopyrightTexture;

	/**
	 * 0 draws the window cover, while 1 or 2 draws the open-door strip instead. renderMain itself
	 * sets 2 once the web has faded out.
	 */
	public int opendoor = 0;
	public float ballposition = 550.0f;
	/**
	 * Overwritten from XMLManager on every frame. 0 draws the item in the room, 1 shows it in the
	 * bar at full alpha, and 2 shows it in the bar at 0.2 alpha.
	 */
	public int item5 = 0;
	int selectitem = 0;
	Random rand = Global.rand;
	/**
	 * Number of boxes drawn lit, filled left to right. Any value of 5 or more lights all five
	 * boxes.
	 */
	public int switchcount = 0;
	/**
	 * Starts at 0.8 and drops by 0.05 per frame after a touch. It falls below zero after about 17
	 * frames, which sets opendoor to 2, and it keeps falling afterwards.
	 */
	private float kumonosu_alpha = 0.8f;
	public int kumonosu_touched = 0;


	public Stage13R(Context context) {
		
		this.context = context;
        
        // Each system receives one new particle per frame from renderMain.
        mParticleSystem1 = new ParticleSystem(400, 40);
        mParticleSystem2 = new ParticleSystem(400, 40);
	
	}

	
	public void renderMain(GL10 gl) {
		
		// Reading the state every frame means a change saved elsewhere shows up on the next frame.
		item5=XMLManager.read_xml("item","item5",context);
		selectitem=XMLManager.read_xml("item","selectitem",context);
	
			gl.glEnable(GL10.GL_BLEND);
			// The GL_ONE source factor suits sprites whose colour is already scaled by their
			// alpha.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);


			GraphicUtil.drawTexture(gl, 320f, 50f, 640f, 100f, mCopyrightTexture,
					0f, 0f, 0.625f, 0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);
			
			
			// フェードアウトしきったら扉を開ける
			if(kumonosu_touched==1){
				kumonosu_alpha -= 0.05;
				if(kumonosu_alpha<0.0f){
					opendoor=2;
				}
			}
			
			//クモの巣の隣り
			GraphicUtil.drawTexture(gl, 320, 955 - 415, 160, 300, mBgTexture,
					730f / 1024f, 0f / 1024f, 200f / 1280f, 300f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			
			// GL_SRC_ALPHA is needed here so that kumonosu_alpha scales the web's colour. Under
			// GL_ONE, lowering the alpha would not fade the web.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			//クモの巣
			GraphicUtil.drawTexture(gl, 320, 955 - 400, 120, 212, mBgTexture, 650f  / 1280, 725f / 1024f,  150f / 1280f, 212f / 1024f, 1.0f, 1.0f, 1.0f, kumonosu_alpha);
			
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			//窓
			if(opendoor==0)
			GraphicUtil.drawTexture(gl, 320, 955 - 422, 140, 280, mBgTexture,
					 0f / 1280f, 725f / 1024f, 175f / 1280f, 280f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			//ベース
			GraphicUtil.drawTexture(gl, 320, 955 - 355, 640, 720, mBgTexture,
					0f / 1280f, 0f / 1024f, 800f / 1280f, 720f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);

			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			if(opendoor==1 || opendoor==2)	
			GraphicUtil.drawTexture(gl, 228, 955 - 430, 80, 320, mBgTexture, 645/1024f, 0/1024f, 100/1280f, 320/1024f, 1.0f, 1.0f, 1.0f, 1.0f);

			//箱ベース
			GraphicUtil.drawTexture(gl, 320, 955 - 197, 140, 100, mBgTexture,
					270f / 1024f, 725f / 1024f, 175f / 1280f, 100f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			//箱
			GraphicUtil.drawTexture(gl, 264, 955 - 267, 20, 20, mBgTexture,
					645f / 1024f, 725f / 1024f, 25f / 1280f, 20f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			// The five boxes are spaced 28 units apart, from x=264 to x=376, centred on x=320.
			GraphicUtil.drawTexture(gl, 292, 955 - 267, 20, 20, mBgTexture,
					645f / 1024f, 725f / 1024f, 25f / 1280f, 20f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			GraphicUtil.drawTexture(gl, 320, 955 - 267, 20, 20, mBgTexture,
					645f / 1024f, 725f / 1024f, 25f / 1280f, 20f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			GraphicUtil.drawTexture(gl, 348, 955 - 267, 20, 20, mBgTexture,
					645f / 1024f, 725f / 1024f, 25f / 1280f, 20f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			GraphicUtil.drawTexture(gl, 376, 955 - 267, 20, 20, mBgTexture,
					645f / 1024f, 725f / 1024f, 25f / 1280f, 20f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			
			//ロック解除箱
			if(switchcount>=1){
				// The nesting lights the boxes in order. With switchcount 3, only the boxes at
				// 264, 292 and 320 get the lit sprite.
				GraphicUtil.drawTexture(gl, 264, 955 - 267, 20, 20, mBgTexture,
					670f / 1024f, 725f / 1024f, 25f / 1280f, 20f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
				if(switchcount>=2){
					GraphicUtil.drawTexture(gl, 292, 955 - 267, 20, 20, mBgTexture,
						670f / 1024f, 725f / 1024f, 25f / 1280f, 20f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
					if(switchcount>=3){
						GraphicUtil.drawTexture(gl, 320, 955 - 267, 20, 20, mBgTexture,
							670f / 1024f, 725f / 1024f, 25f / 1280f, 20f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
						if(switchcount>=4){
							GraphicUtil.drawTexture(gl, 348, 955 - 267, 20, 20, mBgTexture,
								670f / 1024f, 725f / 1024f, 25f / 1280f, 20f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
							if(switchcount>=5){
								GraphicUtil.drawTexture(gl, 376, 955 - 267, 20, 20, mBgTexture,
									670f / 1024f, 725f / 1024f, 25f / 1280f, 20f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
							}

						}
					}
				}
				
			}
			
			//アイテム5
			if(item5==0) GraphicUtil.drawTexture(gl, 73, 955 - 435, 100, 100, mBgTexture,
					 415f / 1024f, 725f / 1024f, 125f / 1280f, 100f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			
			//辺り一面に椅子
			GraphicUtil.drawTexture(gl, 100, 955 - 540, 120, 200, mBgTexture,
					145f / 1024f, 725f / 1024f, 150f / 1280f, 200f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			// Translating to x=540 and rotating 180 degrees about the y axis mirrors the chair
			// drawn at x=100. Popping the matrix keeps this flip from affecting later draws.
			gl.glPushMatrix();
			gl.glTranslatef(540, 955 - 540, 0);
			gl.glRotatef(180, 0, 1, 0);
			GraphicUtil.drawTexture(gl, 0, 0, 120, 200, mBgTexture,
					 145f / 1024f, 725f / 1024f, 150f / 1280f, 200f / 1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			gl.glPopMatrix();
			
			//黒猫
			GraphicUtil.drawTexture(gl, 102, 955 - 429, 80, 112, mBgTexture, 895/1024f, 0/1024f, 100/1280f, 112/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			gl.glPushMatrix();
			// The same flip is used to mirror the sprite at x=102.
			gl.glTranslatef(541, 955 - 429, 0);
			gl.glRotatef(180, 0, 1, 0);
			GraphicUtil.drawTexture(gl, 0, 0, 80, 112, mBgTexture, 895/1024f, 0/1024f, 100/1280f, 112/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
			gl.glPopMatrix();
			
            // 左右の位置にパーティクルを1つずつ追加
            float speed = 0.0f;
            // speed2 lies in the range [0, 2).
            float speed2 = rand.nextFloat() * 2.0f;

            // Jitter of plus or minus 10 places the spawn point between x=92 and x=112.
            float iXpos = 102 + (rand.nextFloat() - 0.5f) * 20;
            float iYpos = 955 - 445 + (rand.nextFloat() - 0.5f) * 20;
            float iXpos2 = 541 + (rand.nextFloat() - 0.5f) * 20;
            float iYpos2 = 955-445 + (rand.nextFloat() - 0.5f) * 20;
            // The size falls between 30 and 50. Both emitters share this size and both speeds, so
            // only their positions differ.
            float iSize = (30.0f) + rand.nextFloat() * (20.0f);
            mParticleSystem1.add(iXpos, iYpos, iSize, speed, speed2);
            mParticleSystem2.add(iXpos2, iYpos2, iSize, speed, speed2);
			
            gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			//アイテムbg
			GraphicUtil.drawTexture(gl, 320, 955 - 785, 640, 140, itembgTexture, 50f / 640f, 0f / 384f, 400f / 640f, 105f / 384f, 1.0f, 1.0f, 1.0f, 1.0f);
			//アイテム選択枠
			GraphicUtil.drawTexture(gl, 76, 955 - 785, 100, 100, itemALLTexture, 0f / 256f, 0f / 256f, 50f / 256f, 50f / 256f, 1.0f, 1.0f, 1.0f, 0.2f);
			GraphicUtil.drawTexture(gl, 198, 955 - 785, 100, 100, itemALLTexture, 105f / 256f, 0f / 256f, 50f / 256f, 50f / 256f, 1.0f, 1.0f, 1.0f, 0.2f);
			GraphicUtil.drawTexture(gl, 320, 955 - 785, 100, 100, itemALLTexture, 0f / 256f, 52.5f / 256f, 50f / 256f, 50f / 256f, 1.0f, 1.0f, 1.0f, 0.1f);
			GraphicUtil.drawTexture(gl, 442, 955 - 785, 100, 100, itemALLTexture, 105f / 256f, 52.5f / 256f, 50f / 256f, 50f / 256f, 1.0f, 1.0f, 1.0f, 0.2f);
			// When selectitem is 5 and the item is held, a different tile is drawn in the fifth
			// slot.
			if(selectitem==5 && item5==1)GraphicUtil.drawTexture(gl, 564, 955 - 785, 100, 100, itemALLTexture, 52.5f / 256f, 105f / 256f, 50f / 256f, 50f / 256f, 1.0f, 1.0f, 1.0f, 1f);			
			else if(item5==1)GraphicUtil.drawTexture(gl, 564, 955 - 785, 100, 100, itemALLTexture, 0f / 256f, 105f / 256f, 50f / 256f, 50f / 256f, 1.0f, 1.0f, 1.0f, 1f);
			if(item5==2)GraphicUtil.drawTexture(gl, 564, 955 - 785, 100, 100, itemALLTexture, 0f / 256f, 105f / 256f, 50f / 256f, 50f / 256f, 1.0f, 1.0f, 1.0f, 0.2f);
			
            gl.glDisable(GL10.GL_BLEND);
    		
            // The particles are updated after the bar is drawn, and then drawn with their new
            // state.
            mParticleSystem1.update();
            mParticleSystem2.update();
    		
            	gl.glEnable(GL10.GL_BLEND);
    			// Additive blending makes overlapping particles brighten instead of covering each
    			// other.
    			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            mParticleSystem1.draw(gl, mParticleTexture);
            mParticleSystem2.draw(gl, mParticleTexture);
            gl.glDisable(GL10.GL_BLEND);
	}

	
	@Override
	public void onDrawFrame(GL10 gl) {
		// The viewport uses the size and offsets computed in onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// An orthographic projection maps 0..640 by 0..960, so every coordinate in renderMain is
		// in these units.
		gl.glOrthof(0f, 640f, 0f, 960f, .5f, -.5f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();		
		
		// Only the colour buffer is cleared, since drawing here relies on draw order and not on
		// depth.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
		
	}

	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int viewWidth;
		int viewHeight;

		// 画面に収まる2:3のビューサイズを求める
		for(viewWidth = 0,viewHeight = 0;viewWidth + 2 <= width && viewHeight + 3 <= height;viewWidth += 2,viewHeight += 3);

		// The loop grows the view in steps of 2 by 3 until it would overflow. For a 1080x1920
		// surface it stops at 1080x1620, giving offsets of 0 and 150.
		Global.mWidth = viewWidth;
		Global.mHeight = viewHeight;
		Global.mOffsetX = (width - viewWidth) / 2;
		Global.mOffsetY = (height - viewHeight) / 2;
		
		// The GL handle is stored in Global for other code to use.
		Global.gl = gl;
		
		loadTextures(gl);
	}

	
	private void loadTextures(GL10 gl) {

		Resources resources = context.getResources();
		// The previous texture names are deleted before reloading. On the first call the names are
		// 0, which glDeleteTextures ignores.
		gl.glDeleteTextures(5, new int[]{ mBgTexture, itembgTexture, itemALLTexture, mParticleTexture, mCopyrightTexture }, 0);

		mBgTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.stage13);
		itembgTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.item);
		mParticleTexture = GraphicUtil.loadTexture(gl, resources,R.drawable.particle);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.copyright);
	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Flat shading is the only state set when the surface is created.
		gl.glShadeModel(GL10.GL_FLAT);
	}
		
	
}
