/*
 * Draws a stage where the room stays dark until a switch is turned on. It shows a mirrored pair of
 * pool images, a bucket and a row of five circuit lamps, in the same letterboxed 640x960 space as
 * Stage05R. touched, lightsw and pullstart only set fields, and renderMain reads them each frame;
 * nothing animates over time. Each time the switch is turned on, one more lamp lights, up to five.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage06R implements GLSurfaceView.Renderer {

	private Context Stage06 = null;

	/** テクスチャの内部ID */

	private int mBgTexture, itemALLTexture, itembgTexture, kirakira, mCopyrightTexture;

	/**
	 * 0 draws the closed bucket sprite. 1 hides it and draws the piece at (228, 525). Only touched
	 * sets it, and nothing here resets it to 0.
	 */
	public int opendoor;
	
	int pullstats = 0;
	
	int pullup = 0;
	
	/**
	 * 0 means the light is off and the dark overlay is drawn; 1 means the light is on.
	 */
	public int lightswitch = 0;
	
	/**
	 * Counts off-to-on flips, capped at 5, and sets how many lamps are lit.
	 */
	public int switchcount = 0;
	
	public Stage06R(Context context) {
		super();
		Stage06 = context;
	}

	public void renderMain(GL10 gl) {

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 0.625f, 0.78125f, 1, 1, 1, 1);

		// バケツ
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 0.140625f,
				0.35351562f, 0.15625f, 0.14648438f, 1, 1, 1, 1);
		if(opendoor == 0)
		GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0.0f,
				0.35351562f, 0.13671875f, 0.13671875f, 1, 1, 1, 1);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0, 0, 0.625f, 0.3515625f, 1, 1, 1, 1);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// プール
		GraphicUtil.drawTexture(gl, 134, 600, 268, 500, mBgTexture, 0.62890625f,
				0, 0.26171875f, 0.24414062f, 1, 1, 1, 1);
		gl.glPushMatrix();
		gl.glTranslatef(506, 600, 0);
		// Rotating 180 degrees about the y axis at x = 506 mirrors the same pool region. The right
		// copy is therefore a flipped image of the left one at x = 134, and the two are symmetric
		// about x = 320 (134 + 506 = 640).
		gl.glRotatef(180f, 0, 1, 0);
		GraphicUtil.drawTexture(gl, 0, 0, 268, 500, mBgTexture, 0.62890625f,
				0, 0.26171875f, 0.24414062f, 1, 1, 1, 1);
		gl.glPopMatrix();
		
		if(opendoor == 1)
		GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 0.89453125f,
				0, 0.078125f, 0.15625f, 1, 1, 1, 1);
		
		//切り替え具
		GraphicUtil.drawTexture(gl, 27, 480, 80, 80, mBgTexture, 0.0f,
				0.70703125f, 0.078125f, 0.0390625f, 1, 1, 1, 1);
		//回路
		GraphicUtil.drawTexture(gl, 264, 688, 20, 20, mBgTexture, 0.1640625f,
				0.70703125f, 0.01953125f, 0.009765625f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 292, 688, 20, 20, mBgTexture, 0.1640625f,
				0.70703125f, 0.01953125f, 0.009765625f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 688, 20, 20, mBgTexture, 0.1640625f,
				0.70703125f, 0.01953125f, 0.009765625f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 348, 688, 20, 20, mBgTexture, 0.1640625f,
				0.70703125f, 0.01953125f, 0.009765625f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 376, 688, 20, 20, mBgTexture, 0.1640625f,
				0.70703125f, 0.01953125f, 0.009765625f, 1, 1, 1, 1);
		//電球
		if(switchcount >= 1)
		{
			GraphicUtil.drawTexture(gl, 264, 688, 20, 20, mBgTexture, 0.1875f,
					0.70703125f, 0.01953125f, 0.009765625f, 1, 1, 1, 1);
			if(switchcount >= 2)
			{
				GraphicUtil.drawTexture(gl, 292, 688, 20, 20, mBgTexture, 0.1875f,
						0.70703125f, 0.01953125f, 0.009765625f, 1, 1, 1, 1);
				if(switchcount >= 3)
				{
					GraphicUtil.drawTexture(gl, 320, 688, 20, 20, mBgTexture, 0.1875f,
							0.70703125f, 0.01953125f, 0.009765625f, 1, 1, 1, 1);
					if(switchcount >= 4)
					{
						GraphicUtil.drawTexture(gl, 348, 688, 20, 20, mBgTexture, 0.1875f,
								0.70703125f, 0.01953125f, 0.009765625f, 1, 1, 1, 1);
						if(switchcount >= 5)
						{
							GraphicUtil.drawTexture(gl, 376, 688, 20, 20, mBgTexture, 0.1875f,
									0.70703125f, 0.01953125f, 0.009765625f, 1, 1, 1, 1);
						}
					}
				}
			}
		}

		// The 645x725 overlay is slightly larger than the 640x720 background at the same centre,
		// so it covers that background's edges. It is drawn after the lamps and over them while
		// the light is off.
		if(lightswitch == 0)
		{
			GraphicUtil.drawTexture(gl, 320, 600, 645, 725, mBgTexture, 0.30078125f,
					0.35351562f, 0.625f, 0.3515625f, 1, 1, 1, 1);
			
			GraphicUtil.drawTexture(gl, 27, 480, 80, 80, mBgTexture, 0.08203125f,
					0.70703125f, 0.078125f, 0.0390625f, 1, 1, 1, 1);
		}
		
		
		

		gl.glEnable(GL10.GL_BLEND);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		// アイテム用の背景
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f, 0, 0.625f, 0.2734375f, 1, 1, 1, 1);
		// 大きさ、テクスチャ、色合い
		GraphicUtil.drawTexture( gl, 76, 170, 100, 100, itemALLTexture, 0.0f, 0.0f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);

		// Both item slots are always drawn faded (0.2) here; this stage reads no item state.
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture,
			0.41015625f, 0.0f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		
		gl.glDisable(GL10.GL_BLEND);
		
	}

	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		/* 描画するための座標系を設定 */
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int tmpwid = 0;
		int tmphei = 0;
		// Same 2:3 fitting loop: 720x1280 gives 720x1080, with offsets of 0 and 100.
		while (tmpwid + 2 <= width && tmphei + 3 <= height) {
			tmpwid += 2;
			tmphei += 3;
		} // 2*3の割合のサーフェイスを作成

		Global.mWidth = tmpwid;
		Global.mHeight = tmphei;

		Global.mOffsetX = (width - tmpwid) / 2;
		Global.mOffsetY = (height - tmphei) / 2;

		Global.gl = gl;
	}

	/**
	 * リソースから画像を読み込んでテクスチャとして登録
	 */
	private void loadTextures(GL10 gl) {

		final Resources r = Stage06.getResources();
		// 背景用
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage6);
		// アイテムBG
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		// アイテム
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		
		// A zero background ID produces no log message at all.
		if (mBgTexture != 0) {
			Log.i(this.getClass().toString(), "texture load success! sample_tex");
		}

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}

	public void touched(int key) {
		// Any other key leaves opendoor unchanged.
		if (key == 1)
			opendoor = 1; // バケツ開く
	}

	public void lightsw()
	{
		// Only an off-to-on flip counts, so on, off, on gives a switchcount of 2. Once the count
		// reaches 5, further flips only toggle the light.
		if(lightswitch == 0)
		{	
			lightswitch = 1;
			if(switchcount < 5)
			{
				switchcount++;
			}
		}
		else if(lightswitch == 1)
		{
			lightswitch = 0;
		}
	}
	
	public void pullstart( int pull )
	{
		// Any value other than 1 leaves pullstats as it was.
		if(pull == 1) pullstats = 1;
	}
}
