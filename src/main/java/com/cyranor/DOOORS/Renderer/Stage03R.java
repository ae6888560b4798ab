/*
 * Draws a stage scene each frame through the GLSurfaceView.Renderer callbacks: background, a door
 * that opens once touched(1) is called, a ball moved by ballmove, a kirakira overlay and an item
 * slot. onSurfaceChanged stores a 2:3 viewport in Global, and onDrawFrame sets a 640x960
 * orthographic space before renderMain draws the layers in a fixed back-to-front order. Item flags
 * are read from XML on every frame, so changes stored elsewhere show on the next frame.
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

public class Stage03R implements GLSurfaceView.Renderer {
	private Context context;
	private int mBgTexture;
	private int mBgTexture2;
	/**
	 * 0 draws the closed door and 1 draws the open one; touched(1) sets it, and nothing in this
	 * class sets it back to 0.
	 */
	private int opendoor=0;
	private final double mAcceleration = 1.5;
	private final double mAttenuator = 0.02;
	/**
	 * X centre of the ball in the 640-wide space; ballmove clamps it to 0..640.
	 */
	public float ballposition=550;
	private int kirakira;
	private int itemALLTexture;
	private int itembgTexture;
	private int HDothers;
	private int mCopyrightTexture;
	/**
	 * Ball velocity, added to ballposition once per ballmove call and clamped to ±6.
	 */
	double dx=0;
	
	float kira_alpha=0;
	float kira_rotate=0;
	/**
	 * 0 while kira_alpha rises and 1 while it falls.
	 */
	int fade=0;
	int item1=0;

	int selectitem=0;
	
	
	//****1:タッチでItemGetPopup
	public int itemgetfirst=0;



	public Stage03R(Context context) {

		this.context = context;
	
	}

	public void renderMain(GL10 gl){
		item1=XMLManager.read_xml("item","item1", context);
		selectitem=XMLManager.read_xml("item","selectitem", context);
		
		// kira_alpha climbs 0.2 per frame until it passes 6.0, which takes about 31 frames, then
		// falls back below 0. It then restarts at -20, so the next climb takes about 130 frames,
		// and the overlay alpha stays negative for the first 100 of them. The rotation drops 5
		// degrees on every frame of both phases.
		if(fade==0){
			kira_alpha=(float) (kira_alpha+0.2);
			kira_rotate=kira_rotate-5f;
			if(kira_alpha>6.0f){
				fade=1;
			}
		}else if(fade==1){
			kira_alpha=(float) (kira_alpha-0.2);
			kira_rotate=kira_rotate-5f;
			if(kira_alpha<0.0f){
				fade=0;
				kira_rotate =0f;
				kira_alpha=-20.0f;
			}
		}
				
		//MixRate指定
		gl.glEnable(gl.GL_BLEND);

		
		// With GL_ONE, source colours are added without being scaled by their alpha.
		gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);		
		
		
		
		//Copyright
		GraphicUtil.drawTexture(gl, 320,50,640,100, mCopyrightTexture,  0.0f,0.0f, 640f/1024,800f/1024, 1,1,1,1);
		
		//曜
		GraphicUtil.drawTexture(gl, 320,540,160,300, mBgTexture,  645f/1024,0f, 160f/1024,300f/1024, 1,1,1,1);
		
		//冥
		if(opendoor==0){
			// Drawn before the background, so the door shows only where the background texture is
			// transparent.
			GraphicUtil.drawTexture(gl, 320,533,140,280, mBgTexture2,  0f,0f, 560f/1024,560f/1024, 1,1,1,1);
		}
		
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
		//背景
		GraphicUtil.drawTexture(gl, 320,600,640,720, mBgTexture,  0f/1024,0f/1024, 640f/1024,720f/1024, 1,1,1,1);
		gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);
		
		//開扉
		if(opendoor==1){
			GraphicUtil.drawTexture(gl, 228,525,80,320, mBgTexture2,  560f/1024,0f, 320f/1024,640f/1024, 1,1,1,1);			
		}
		
		//銀
		if(item1==0){		
			// item1 == 0 draws the item in the scene itself.
			GraphicUtil.drawTexture(gl, 550,410,12,24, mBgTexture2, 880f/1024, 0f/1024,  48f/1024,48f/1024, 1,1,1,1);
			gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
			// The kirakira overlay appears only while the ball is left of x = 470.
			if(ballposition<470){
				// Push and pop keep the translate and rotate from affecting the draws that follow.
				gl.glPushMatrix();//①で現在の行列をpush
				gl.glTranslatef(550,420,0);//②きらきらの描写位置へ移動
				gl.glRotatef(kira_rotate*1, 0, 0, 1);//③Z軸を中心に回転
				// The alpha is 0.1*kira_alpha, which peaks near 0.6.
				GraphicUtil.drawTexture(gl, 0,0,128,128,  kirakira, 0f,0f, 1f,1f, 1,1,1,0.1f*kira_alpha);		
				gl.glPopMatrix();
			}
		}
		gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);	
		
		//ボール
		GraphicUtil.drawTexture(gl, ballposition,310,204,48, mBgTexture, 205f/1024,725f/1024, 204f/1024,48f/1024, 1,1,1,1);
		//ボールの影
		GraphicUtil.drawTexture(gl, ballposition,400,200,200, mBgTexture, 0f/1024,725f/1024, 200f/1024,200f/1024, 1,1,0,1);			
		
		//Item下地
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320,170,640,140, itembgTexture, 80f/1024,0f/1024, 640f/1024,280f/1024, 1,1,1,1);
		//ItemALL
		if(selectitem==1&&item1==1){
			GraphicUtil.drawTexture(gl, 76,170,100,100, itemALLTexture, 210f/1024,0f/1024, 200f/1024,200f/1024, 1,1,1,1);
		}else if(item1==1){
			GraphicUtil.drawTexture(gl, 76,170,100,100, itemALLTexture, 0f/1024,0f/1024, 200f/1024,200f/1024, 1,1,1,1);			
		}
		
		
		//Item1
		if(item1==2){
			// item1 == 2 shows the same sprite at 0.2 alpha.
			GraphicUtil.drawTexture(gl, 76,170,100,100, itemALLTexture, 0f/1024,0f/1024, 200f/1024,200f/1024, 1,1,1,0.2f);
		}
		
		//HDothers
		if(itemgetfirst==1)GraphicUtil.drawTexture(gl, 200,270,380,100, HDothers,  0f,0f, 760f/1024,800f/1024, 1,1,1,1);		
		
		gl.glDisable(gl.GL_BLEND);

	}
	/**
	 * Only stats == 1 has an effect.
	 */
	public void touched(int stats){
		if(stats==1)opendoor=1;
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		// Global values come from onSurfaceChanged, and the orthographic projection maps 640x960
		// logical units onto that viewport.
		gl.glViewport(Global.mOffsetX,Global.mOffsetY,Global.mWidth,Global.mHeight);
		gl.glMatrixMode(gl.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
        gl.glMatrixMode(gl.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int ww=0;
		int hh=0;
		// Grows a 2:3 box in steps of 2x3 until it reaches the width or the height. For 720x1280
		// it stops at 720x1080 with a vertical offset of 100. The box never passes the surface.
		for(int i=0;ww+2<=width&&hh+3<=height;i++){
			ww = ww+2;
			hh = hh+3;
		}
		Global.mWidth = ww;
		Global.mHeight = hh;
		Global.mOffsetX = (width - ww)/2;
		Global.mOffsetY = (height - hh)/2;
		Global.gl=gl;
	}
	private void loadTextures(GL10 gl) {
		Resources r = context.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r,R.drawable.stage2);
		mBgTexture2 = GraphicUtil.loadTexture(gl, r,R.drawable.stage3);
		kirakira = GraphicUtil.loadTexture(gl, r,R.drawable.kirakira);
		itembgTexture = GraphicUtil.loadTexture(gl, r,R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r,R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r,R.drawable.copyright);
		HDothers = GraphicUtil.loadTexture(gl,r,R.drawable.hd_others);
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
        // Runs on every surface creation, so the texture handles are re-created along with the GL
        // context before renderMain uses them.
        loadTextures(gl);

	}


	public void ballmove(float cx)
	{
		
		// cx > 0 lowers dx by 0.003*cx² and cx <= 0 raises it. For example, cx = 10 changes dx by
		// 0.3 per call, so 20 calls reach the ±6 cap.
		if(cx>0) dx=dx+(cx*cx*-0.003);
		else dx=dx+(cx*cx*0.003);
		
		if(dx<-6) dx=-6;
		if(dx>6) dx=6;
		ballposition=(float) (ballposition+dx);
		if(ballposition<0){
			ballposition=0;
			// Hitting either edge stops the ball instead of bouncing it.
			dx=0;
		}
		if(ballposition>640){
			ballposition=640;
			dx=0;
		}
		
	}
}
