/*
 * Draws the second stage: a sliding door and a ball shown in the 640x960 space. ballmove turns a
 * signed input into a capped velocity and moves the ball sideways. Before drawing, renderMain
 * advances the door one step when opendoor is 3 (sliding open) or 4 (sliding shut). Surface setup,
 * texture loading and blend switching follow the same pattern as Stage01R.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage02R implements GLSurfaceView.Renderer {

	private int mBgTexture;
	private int mCopyrightTexture;
	private int itembgTexture;

	private Context Stage02;
	/**
	 * States: 0 shut, 1 open, 3 opening, 4 closing; doormove1 ends in 1 and doormove2 in 0.
	 */
	public int opendoor=0;
	public float ballposition=120;
	private float doorposition=320;
	/**
	 * Horizontal velocity in units per ballmove call; ballmove keeps it between -6 and 6.
	 */
	double dx = 0;
	private final double mAcceleration = 1.5;
	private final double mAttenuator = 0.02;
	
	public Stage02R(Context context) {
		Stage02 = context;
	}

	public void renderMain(GL10 gl) {
		if(opendoor==3){doormove1();}
		if(opendoor==4){doormove2();}

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//copyright
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,mCopyrightTexture, 0,
				0, 0.625f, 0.78125f, 1,1,1,1);
		
		//ドア
		GraphicUtil.drawTexture(gl, 320, 540, 160, 299,mBgTexture, 0.6298828f,
				0, 0.15625f, 0.29296875f, 1,1,1,1);
		
		
		// The panel's x comes from doorposition, so it slides between 320 and 210 while the frame
		// stays fixed.
		GraphicUtil.drawTexture(gl, doorposition, 533, 140, 280,mBgTexture, 0.791015625f,
				0/ 2048f, 0.13671875f, 0.2734375f, 1,1,1,1);
		

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720,mBgTexture, 0,
				0, 0.625f, 0.703125f, 1,1,1,1);
		
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//ボール
		GraphicUtil.drawTexture(gl, ballposition, 300, 204, 48,mBgTexture, 0.20019531f,
				0.7080078f, 0.19921875f, 0.046875f, 1,1,1,1);		
		
		
		// Both ball images use ballposition, so they move together.
		GraphicUtil.drawTexture(gl, ballposition, 390, 200, 200,mBgTexture, 0,
				0.7080078f, 0.1953125f, 0.1953125f, 1,0,0,1);
		

		GraphicUtil.drawTexture(gl, 320, 760, 140, 120,mBgTexture, 0.40039062f,
				0.7080078f, 0.13671875f, 0.1171875f, 1,1,1,1);
		
		//itembg
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140,itembgTexture, 0.078125f,
				0, 0.625f, 0.2734375f, 1,1,1,1);
			
        
		gl.glDisable(GL10.GL_BLEND);
	}


	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 画面サイズ.
		int sw = 0;
		int sh = 0;
		while (sw + 2 <= width && sh + 3 <= height) {
			sw += 2;
			sh += 3;
		}
		Global.mWidth = sw;
		Global.mHeight = sh;
		Global.mOffsetX = (width - Global.mWidth) / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;

		Global.gl = gl;
	}

	private void loadTextures(GL10 gl) {
		Resources res = Stage02.getResources();
		// load texture
		mBgTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.stage2);
		
		itembgTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.itembg);
		
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.copyright);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		
		loadTextures(gl);
	}
	public void touched(int select){
		if(select==1){
			opendoor=1;
		}
	}

	public void ballmove(float xy){
		
		// Input of either sign changes the speed by 0.003 times its square. For example, xy = 10
		// changes dx by -0.3 and xy = -10 changes it by +0.3, so positive input moves the ball
		// toward smaller x.
		if(xy>0){
			dx+=xy*xy*(-0.003);
			if(dx<-6){dx=-6;}
		}else{
			dx+=xy*xy*(0.003);
			if(dx>6){dx=6;}
		}
		ballposition+=dx;
		
		//画面の端で止まるようにする処理
		if(ballposition<0){
			ballposition=0;
			dx=0;
		}
		if(ballposition>640){
			ballposition=640;
			dx=0;
		}
		
	}
	public void doormove1(){
		// Moves 5 units per frame. From 320 it takes 22 frames to reach 210, and one more frame
		// sets opendoor to 1.
		if(doorposition>210){
		doorposition-=5;
		}else{
			opendoor=1;
			doorposition=210;
		}
	}
	public void doormove2(){
		// Reverse of doormove1: 22 steps back to 320, then opendoor becomes 0 and renderMain stops
		// moving the door.
		if(doorposition<320){
			doorposition+=5;
		}else{
			opendoor=0;
			doorposition=320;
		}
	}

}
