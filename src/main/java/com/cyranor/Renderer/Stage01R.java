package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage01R implements GLSurfaceView.Renderer{
	
	 private Context stage01;
	 /**
	  * The stage atlas is 1024x1024; pixel offsets are divided by these values to get texture
	  * coordinates.
	  */
	 private float textureX = 1024;
	 private float textureY = 1024;
	 
	private int itembgTexture;
	 private int mBgTexture;
	 private int mCopyrightTexture;
	 /**
	  * The value is 0 while the door is closed and 1 after touched(1).
	  */
	 private int opendoor=0;

	 
	 public Stage01R(Context context) {
	   	 stage01 = context;
	    }
	 
	 public void renderMain(GL10 gl) {
			// ブレンド有効
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			//コピーライト
			GraphicUtil.drawTexture(
					gl, 320, 50, /* 座標 */ 
					640, 100, /* サイズ */
					mCopyrightTexture,
					0.0f, 0.0f,
					0.625f, 0.78125f,
					1.0f, 1.0f, 1.0f, 1.0f);

			
			//ドア
			GraphicUtil.drawTexture(
					gl, 320, 540, /* 座標 */ 
					160, 300, /* サイズ */
					mBgTexture,
					644/textureX, 0/textureY,
					160/textureX, 300/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);			
				// The closed panel is slightly smaller and 7 units lower than the frame (140x280
				// at y 533 against 160x300 at y 540), so it fits inside the frame.
				if (opendoor==0) {
				GraphicUtil.drawTexture(
							gl, 320, 533, /* 座標 */
							140, 280, /* サイズ */
							mBgTexture,
							0/textureX, 724/textureY,
							140/textureX, 280/textureY,
							1.0f, 1.0f, 1.0f, 1.0f);
				}
					
					
					// The background is drawn after the door with straight alpha blending, so the
					// door shows only where the background's alpha lets it through.
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			

						//背景
				GraphicUtil.drawTexture(
						gl, 320, 600, /* 座標 */
						640, 720, /* サイズ */
						mBgTexture,
						0/textureX, 0/textureY,
						640/textureX, 720/textureY,
						1.0f, 1.0f, 1.0f, 1.0f);
				// Premultiplied blending is restored for the layers drawn after the background.
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);




			//キャラクター
				if (opendoor==1) {
				// The character is drawn after the background so that it appears in front of it.
				GraphicUtil.drawTexture(
						gl, 228, 525, /* 座標 */
						80, 320, /* サイズ */
						mBgTexture,
						808/textureX, 0/textureY,
						80/textureX, 320/textureY,
						1.0f, 1.0f, 1.0f, 1.0f);
				}

			//アイテムパネル
			GraphicUtil.drawTexture(
					gl, 320, 170, /* 座標 */ 
					640, 140, /* サイズ */
					itembgTexture,
					0.078125f, 0.0f,
					0.625f, 0.2734375f,
					1.0f, 1.0f, 1.0f, 1.0f);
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
		  Resources res = stage01.getResources();
		  // The old handles are deleted before reloading; on the first call all three are 0, which
		  // glDeleteTextures ignores.
		  gl.glDeleteTextures(3, new int[]{ mBgTexture, itembgTexture, mCopyrightTexture }, 0);
		  //背景画像を読み込む
		  mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage1);
		  itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);

		  mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	 }
	 @Override
	 public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	  gl.glShadeModel(GL10.GL_FLAT);
	 }



	


	/**
	 * Any state other than 1 is ignored, and a second call with 1 changes nothing.
	 */
	public void touched(int state) {
			if (state == 1){
				opendoor=1;
			} 
	}
	
	
	
}
