package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer{
	
//スタートメニュー画面
	
	 private Context mContext;
	 
	 private int mBgTexture;
	 private int mCopyrightTexture;
	 /**
	  * This is the atlas size in pixels; each pixel offset below is divided by it to get texture
	  * coordinates.
	  */
	 private float textureX = 1024;
	 private float textureY = 2048;
	
	 /**
	  * It starts at 0, so no button is highlighted until touched is called, and nothing here
	  * resets it.
	  */
	 private int startmenuselect;

	 public MyRenderer(Context context) {
	   	 
	   	 mContext = context;
	    }
		public void renderMain(GL10 gl) {
			// ブレンド有効
			gl.glEnable(GL10.GL_BLEND);
			// The source colour is added unscaled, as for images whose colour is already
			// multiplied by alpha.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			//背景
			GraphicUtil.drawTexture(
					gl, 320, 530, /* 座標 */ 
					640, 960, /* サイズ */
					mBgTexture,
					0/textureX, 0/textureY,
					640/textureX, 960/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);	
			//コピーライト
			GraphicUtil.drawTexture(
					gl, 320, 50, /* 座標 */ 
					640, 100, /* サイズ */
					mCopyrightTexture,
					0.0f, 0.0f,
					0.625f, 0.78125f,
					1.0f, 1.0f, 1.0f, 1.0f);
			//スタート
			GraphicUtil.drawTexture(
					gl, 320, 340, /* 座標 */ 
					640, 80, /* サイズ */
					mBgTexture,
					0/textureX, 964/textureY,
					640/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);	
					//ステージセレクト
			GraphicUtil.drawTexture(
					gl, 320, 250, /* 座標 */ 
					640, 80, /* サイズ */
					mBgTexture,
					0/textureX, 1132/textureY,
					640/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
					//もっとしりたい
			GraphicUtil.drawTexture(
					gl, 320, 160, /* 座標 */ 
					640, 80, /* サイズ */
					mBgTexture,
					0/textureX, 1300/textureY,
					640/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
			//ボタンが押された
			if (startmenuselect == 1){
				//スタート
		GraphicUtil.drawTexture(
				gl, 320, 340, /* 座標 */ 
				640, 80, /* サイズ */
				mBgTexture,
				0/textureX, 1048/textureY,
				640/textureX, 80/textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
			}else if(startmenuselect == 2){
				//ステージセレクト
				GraphicUtil.drawTexture(
						gl, 320, 250, /* 座標 */ 
						640, 80, /* サイズ */
						mBgTexture,
						0/textureX, 1216/textureY,
						640/textureX, 80/textureY,
						1.0f, 1.0f, 1.0f, 1.0f);
			}else if(startmenuselect == 3){
				//もっとしりたい
		GraphicUtil.drawTexture(
				gl, 320, 160, /* 座標 */ 
				640, 80, /* サイズ */
				mBgTexture,
				0/textureX, 1384/textureY,
				640/textureX, 80/textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
			}
			// The highlight is drawn after the normal button in the same rectangle, so it covers
			// the normal image.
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
			  // Grows a 2:3 box while the next step still fits, so it never passes the screen. An odd
			  // width leaves a spare pixel, giving an offset of 0.
			  while(w + 2 <= width && h + 3 <= height) {
			   w += 2;
			   h += 3;
			  }

			  // Example: on a 1080x1920 surface the loop ends at 1080x1620, giving offsets of 0
			  // and 150.
			  Global.mWidth = w;
			  Global.mHeight = h;
			  Global.mOffsetX = (width - w) / 2;
			  Global.mOffsetY = (height - h) / 2;
			  Global.gl = gl;
			  loadTextures(gl);
			 }

		 }
		 private void loadTextures(GL10 gl) {
			  Resources res = mContext.getResources();
			  // The previous handles are deleted before reloading; on the first call both are 0,
			  // which glDeleteTextures ignores.
			  gl.glDeleteTextures(2, new int[]{ mBgTexture, mCopyrightTexture }, 0);
			  //背景画像を読み込む
			  mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.top);
			  mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		 }
		 @Override
		 public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		  gl.glShadeModel(GL10.GL_FLAT);
		 }
		 
		 public void onDestroy() {
		  
		 }
		 
		
		//選択されたボタン判別
		 public void touched(int state) {
			if (state == 1){
				startmenuselect = 1;
			} else if (state == 2){
				startmenuselect = 2;
			}else if (state == 3){
				startmenuselect = 3;
			}
		}
		}
