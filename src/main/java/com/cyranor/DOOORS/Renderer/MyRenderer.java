package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {

	private int mBgTexture;
	private int mCopyrightTexture;
	private int IconTexture;
	private int blackbg;


	/**
	 * Pixel size of the top atlas; pixel rectangles are divided by it to get texture coordinates,
	 * e.g. 640 / 1024 = 0.625 and 1136 / 2048 = 0.5546875.
	 */
	private float textureX = 1024;  
	private float textureY = 2048;
	private Context mContext;
	/**
	 * 0 means nothing is lit; only 1, 2 or 3 draw a highlight, and nothing here sets it back to 0.
	 */
	private int startmenuselect;
	public int opendoor=0;
	
	
	public MyRenderer(Context context) {
		mContext = context;
	}


	public void renderMain(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//bg
		GraphicUtil.drawTexture(gl, 320, 500, 640, 1136, mBgTexture, 0,
				0, 640 / textureX, 1136 / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 773, 360, 64, mBgTexture, 642 / textureX,
				0, 360 / textureX, 64 / textureY, 1, 1, 1, 1);
		
		//copyright
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,mCopyrightTexture, 0,
				0, 0.625f, 0.78125f, 1,1,1,1);
		
		//Startの文字
        GraphicUtil.drawTexture(gl, 320, 340, 640, 80,mBgTexture, 0,
				1138/ textureY, 640 / textureX, 80 / textureY, 1,1,1,1);
        //ChiefInterviewの文字
        GraphicUtil.drawTexture(gl, 320, 250, 640, 80,mBgTexture, 0,
				1302/ textureY, 640 / textureX, 80 / textureY, 1,1,1,1);
        //Creditsの文字
        GraphicUtil.drawTexture(gl, 320, 160, 640, 80,mBgTexture, 0,
				1466/ textureY, 640 / textureX, 80 / textureY, 1,1,1,1);
        
        //メニューの選択に応じて光る
		if(startmenuselect==1){
			// Each highlight is the atlas strip 82 texels below its label (1138 to 1220, 1302 to
			// 1384, 1466 to 1548), drawn at the same place so it covers the plain label drawn
			// above.
			GraphicUtil.drawTexture(gl, 320, 340, 640, 80,mBgTexture, 0,
					1220/ textureY, 640/ textureX, 80 / textureY, 1,1,1,1);
		}else if (startmenuselect==2){
			GraphicUtil.drawTexture(gl, 320, 250, 640, 80,mBgTexture, 0,
					1384/ textureY, 640/ textureX, 80 / textureY, 1,1,1,1);
		}else if (startmenuselect==3){
			GraphicUtil.drawTexture(gl, 320, 160, 640, 80,mBgTexture, 0,
					1548/ textureY, 640/ textureX, 80 / textureY, 1,1,1,1);
		}

		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps the 2:3 viewport to 640x960 units, so every draw position here is in that space
		// whatever the screen's pixel size.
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
		// Grows a 2:3 box until it reaches the surface width or height, matching the 640x960
		// projection. 720x1280 gives 720x1080, offset 100 px vertically. It never passes the
		// surface, and a zero size stays 0x0.
		while (sw + 2 <= width && sh + 3 <= height) {
			sw += 2;
			sh += 3;
		}
		Global.mWidth = sw;
		Global.mHeight = sh;
		// The leftover pixels are split evenly on both sides; integer division drops an odd pixel.
		Global.mOffsetX = (width - Global.mWidth) / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;

		Global.gl = gl;
	}

	/**
	 * Runs on every surface creation, because texture names belong to the GL context and are lost
	 * with it.
	 */
	private void loadTextures(GL10 gl) {
		Resources res = mContext.getResources();
		// load texture
		mBgTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.top);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.copyright);
		blackbg = GraphicUtil.loadTexture(gl, res,
				R.drawable.blackbg);
		IconTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.icon_set);
		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		
		loadTextures(gl);
	}
	public void onDestroy(){
		
	}
	public void touched(int select){
		if(select==1){
			startmenuselect=1;
		}else if(select==2){
			startmenuselect=2;
		}else if(select==3){
			startmenuselect=3;
		}
	}


}
