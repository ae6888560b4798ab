package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage01R implements GLSurfaceView.Renderer {

	private int mBgTexture;
	private int mCopyrightTexture;
	private int itembgTexture;

	private float textureX = 1024;  
	/**
	 * Square 1024 atlas, unlike the title's 1024x2048, so the same pixel offsets give different
	 * texture coordinates.
	 */
	private float textureY = 1024;
	private Context stage01;
	/**
	 * 0 draws the closed door under the overlay; 1 draws the open door above it. Only touched
	 * changes it, and only to 1.
	 */
	private int opendoor=0;


	
	
	public Stage01R(Context context) {
		stage01 = context;
	}

	public void renderMain(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		
		//copyright
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,mCopyrightTexture, 0,
				0, 0.625f, 0.78125f, 1,1,1,1);
		
		//ドア
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300,mBgTexture, 644 / textureX,
				0, 160 / textureX, 300/ textureY, 1,1,1,1);
		
		if(opendoor==0){ //ドアが閉まっている時
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280,mBgTexture, 0,
				724/ textureY, 140 / textureX, 280 / textureY, 1,1,1,1);
		}
		


		// Only this overlay is weighted by its own alpha; the blend function is restored right
		// after for the remaining images.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720,mBgTexture, 0,
				0, 640 / textureX, 720 / textureY, 1,1,1,1);

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
		if(opendoor==1){
			// Drawn after the overlay so the open door appears in front of the scene rather than
			// under it.
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320,mBgTexture, 808 / textureX,
					0, 80/ textureX, 320/ textureY, 1,1,1,1);
		}
		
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
		// Same 2:3 fit as the title screen, so both screens share one layout on a given surface.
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
		Resources res = stage01.getResources();
		// load texture
		mBgTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.stage1);
		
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


}
