/*
 * Animates a stage in which a pull handle, once pullstart(1) is called, first moves down and then
 * slowly returns while the door slides left. When the handle is back at its start, the handle and
 * the door snap back to their initial positions. Motion steps are scaled by 60/FPS, so speeds are
 * given per frame at 60 fps. Drawing uses the same 2:3 viewport and 640x960 orthographic setup as
 * the other renderer.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage04R implements GLSurfaceView.Renderer {
	private Context context;
	private int mBgTexture;
	/**
	 * Door X; reset to 604 when an animation ends and kept at 44 or more.
	 */
	public float doorposition=604;
	/**
	 * Handle Y; it starts and ends at 824.
	 */
	public float pullposition=824;
	private int kirakira;
	private int itemALLTexture;
	private int itembgTexture;
	private int mCopyrightTexture;
	double dx=0;
	/**
	 * Atlas size used to turn the pixel coordinates of mBgTexture into UVs.
	 */
	private float textureX = 1024;
	private float textureY = 2048;
	float kira_alpha=0;
	float kira_rotate=0;
	int fade=0;
	/**
	 * 1 while a pull animation runs; pullup is 0 on the way down and 1 on the way back.
	 */
	public int pullstats=0;
	int pullup=0;
	private FPSClass fps;
	
	



	public Stage04R(Context context) {
		this.context = context;
	    fps = new FPSClass(5);

	}

	public void renderMain(GL10 gl){
		fps.calcFPS();	
		if(pullstats==1){
			if(pullup==0){
				// At a steady 60 fps the handle falls 3 units per frame, so 824 to 770 takes 18
				// frames. Returning at 0.4 per frame takes 135 frames, while the door moves 4.1
				// per frame, from 604 to about 50.5.
				pullposition=pullposition-(60f/fps.getFPS()*3.0f);
				if(pullposition<=770)pullup=1;
			}else{
				pullposition=(float) (pullposition+(60f/fps.getFPS()*0.4));
				doorposition=(float) (doorposition-(60f/fps.getFPS()*4.1));
				if(pullposition>=824){
					pullup=0;
					pullstats=0;
					// The door snaps back, so the slide lasts only for the handle's return.
					doorposition=604;
					pullposition=824;
				}
				if(doorposition<44)doorposition=44;
			}
		}
		
		//MixRate指定
		gl.glEnable(gl.GL_BLEND);
		gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);
		
		
		//Copyright
		GraphicUtil.drawTexture(gl, 320,50,640,100, mCopyrightTexture,  0.0f,0.0f, 640f/1024,800f/1024, 1,1,1,1);
		
		//曜
		GraphicUtil.drawTexture(gl, 320,540,160,300, mBgTexture,  704f/textureX,724f/textureY, 160f/textureX,300f/textureY, 1,1,1,1);

		
		//冥
		GraphicUtil.drawTexture(gl, doorposition,533,700,280, mBgTexture,  0f/textureX,724f/textureY, 700f/textureX,280f/textureY, 1,1,1,1);
		
		
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
		//背景
		GraphicUtil.drawTexture(gl, 320,600,640,720, mBgTexture,  0f/textureX,0f/textureY, 640f/textureX,720f/textureY, 1,1,1,1);
		gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);
		
		//ロープ
		GraphicUtil.drawTexture(gl, 119,510,156,320, mBgTexture,  728f/textureX,0f/textureY, 156f/textureX,320f/textureY, 1,1,1,1);
		GraphicUtil.drawTexture(gl, 521,510,156,320, mBgTexture,  728f/textureX,0f/textureY, 156f/textureX,320f/textureY, 1,1,1,1);
		//引っ張るところ
		GraphicUtil.drawTexture(gl, 60,pullposition,80,360, mBgTexture,  644f/textureX,0f/textureY, 80f/textureX,360f/textureY, 1,1,1,1);
		
		
		//Item下地
		gl.glEnable(gl.GL_BLEND);
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320,170,640,140, itembgTexture, 80f/1024,0f/1024, 640f/1024,280f/1024, 1,1,1,1);
		
		
		//ItemALL

		GraphicUtil.drawTexture(gl, 76,170,100,100, itemALLTexture, 0f/1024,0f/1024, 200f/1024,200f/1024, 1,1,1,0.2f);			
		
		gl.glDisable(gl.GL_BLEND);



	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Viewport values are written by onSurfaceChanged.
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
		// Grows a 2:3 box in 2x3 steps while it still fits, then centres it.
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
		mBgTexture = GraphicUtil.loadTexture(gl, r,R.drawable.stage4);
		itembgTexture = GraphicUtil.loadTexture(gl, r,R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r,R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r,R.drawable.copyright);
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);

	}

	/**
	 * Has no effect in this stage.
	 */
	public void touched(int stats){
	}
	/**
	 * Only stats == 1 starts a pull, and a call during a running pull changes nothing.
	 */
	public void pullstart(int stats){
		if(stats==1)pullstats=1;
	}

}
