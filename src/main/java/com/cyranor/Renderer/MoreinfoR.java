package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MoreinfoR implements GLSurfaceView.Renderer{
	
	 private Context moreinfo;
	 private int mCopyrightTexture;
	 private int MoreInfoTexture;

		public static int ClearStage = 0;
		
		 /**
		  * These start at 0, so every button shows its default region until a caller sets its
		  * field to 1.
		  */
		 public int delete_btn = 0;
		 public int website_btn = 0;
		 public int done_btn = 0;
	 
	 public MoreinfoR(Context context) {
	   	 
	   	 moreinfo = context;
	    }
		public void renderMain(GL10 gl) {
			// ブレンド有効
			gl.glEnable(GL10.GL_BLEND);
			// The source colour is added unscaled, as for images whose colour is already
			// multiplied by alpha.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			//背景
			GraphicUtil.drawTexture(
					gl, 320, 480, /* 座標 */ 
					640, 960, /* サイズ */
					MoreInfoTexture,
					0.0f, 0.0f,
					0.625f, 0.46875f,
					1.0f, 1.0f, 1.0f, 1.0f);	
			//コピーライト
			GraphicUtil.drawTexture(
					gl, 320, 50, /* 座標 */ 
					640, 100, /* サイズ */
					mCopyrightTexture,
					0.0f, 0.0f,
					0.625f, 0.78125f,
					1.0f, 1.0f, 1.0f, 1.0f);
			
			
			//データ削除
			if (delete_btn == 1){
				// Both states use a region of the same size and row; the 1 state starts at u
				// 0.39453125 instead of 0.
				GraphicUtil.drawTexture(
						gl, 320, 330, /* 座標 */ 
						400, 80, /* サイズ */
						MoreInfoTexture,
						0.39453125f, 0.6347656f,
						0.390625f, 0.0390625f,
						1.0f, 1.0f, 1.0f, 1.0f);	
			}else{
				GraphicUtil.drawTexture(
						gl, 320, 330, /* 座標 */ 
						400, 80, /* サイズ */
						MoreInfoTexture,
						0, 0.6347656f,
						0.390625f, 0.0390625f,
						1.0f, 1.0f, 1.0f, 1.0f);	
			}
			
			//WEBサイト
			if (website_btn == 1){
				// The two website regions differ only in v: 0.51171875 for state 1 and 0.47070312
				// otherwise, which is 0.0410156 apart, one 0.0390625 row plus a small gap.
				GraphicUtil.drawTexture(
						gl, 320, 240, /* 座標 */ 
						640, 80, /* サイズ */
						MoreInfoTexture,
						0, 0.51171875f,
						0.625f, 0.0390625f,
						1.0f, 1.0f, 1.0f, 1.0f);
			}else{
				GraphicUtil.drawTexture(
						gl, 320, 240, /* 座標 */ 
						640, 80, /* サイズ */
						MoreInfoTexture,
						0, 0.47070312f,
						0.625f, 0.0390625f,
						1.0f, 1.0f, 1.0f, 1.0f);	
			}
			
			//終了
			if (done_btn ==1){
				// The done button uses the same layout, with v 0.59375 for state 1 and 0.5527344
				// otherwise.
				GraphicUtil.drawTexture(
						gl, 320, 150,
						640, 80, /* サイズ */
						MoreInfoTexture,
						0, 0.59375f,
						0.625f, 0.0390625f,
						1.0f, 1.0f, 1.0f, 1.0f);	
			}else{
				GraphicUtil.drawTexture(
						gl, 320, 150, /* 座標 */ 
						640, 80, /* サイズ */
						MoreInfoTexture,
						0, 0.5527344f,
						0.625f, 0.0390625f,
						1.0f, 1.0f, 1.0f, 1.0f);	
			}
			
			//stopボタン
			
			GraphicUtil.drawTexture(
					gl, 320, 480, /* 座標 */ 
					100, 100, /* サイズ */
					MoreInfoTexture,
					0.7890625f, 0.6347656f,
					0.09765625f, 0.048828125f,
					1.0f, 1.0f, 1.0f, 1.0f);	
			
			
			
			// The stop icon is drawn every frame with no flag, on top of everything drawn before
			// it.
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
			  // Example: on a 480x854 surface the loop ends at 480x720, giving offsets of 0 and
			  // 67.
			  Global.mOffsetX = (width - w) / 2;
			  Global.mOffsetY = (height - h) / 2;
			  Global.gl = gl;
			  loadTextures(gl);
			 }

		 }
		 private void loadTextures(GL10 gl) {
			  Resources res =moreinfo.getResources();
			  // The previous handles are released before reloading so that repeated surface
			  // changes don't accumulate textures; on the first call both are 0, which
			  // glDeleteTextures ignores.
			  gl.glDeleteTextures(2, new int[]{ MoreInfoTexture, mCopyrightTexture }, 0);
			  //背景画像を読み込む
			  MoreInfoTexture = GraphicUtil.loadTexture(gl, res, R.drawable.more_info);
			  mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		 }
		 @Override
		 public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		  gl.glShadeModel(GL10.GL_FLAT);
		 }
		 
		}
