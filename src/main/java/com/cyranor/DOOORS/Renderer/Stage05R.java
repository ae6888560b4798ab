/*
 * Draws a puzzle stage with four liftable pool covers, a bucket and an item bar in a fixed 640x960
 * coordinate space, letterboxed into a 2:3 viewport. onSurfaceCreated loads the textures,
 * onSurfaceChanged stores the viewport in Global, and onDrawFrame resets the matrices and calls
 * renderMain on every frame. Input methods such as touched and poolmove only set fields.
 * renderMain then steps each pool's state machine (0 idle, 1 rising, 2 holding, 3 lowering) and
 * the sparkle fade, and draws the result. Item state is read again from XMLManager on every frame,
 * so values stored there show on the next frame.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage05R implements GLSurfaceView.Renderer {

	private Context Stage05 = null;

	/** テクスチャの内部ID */

	private int mBgTexture, itemALLTexture, itembgTexture, kirakira, mCopyrightTexture;

	// フレームカウント
	public int framecount;
	/**
	 * 0 draws the closed bucket sprite, 1 draws another bucket sprite, and 2 draws the lid at
	 * (228, 525) with no bucket sprite; only touched sets it.
	 */
	private int opendoor = 0;
	private int doornobu = 0;

	double dx = 0;

	float kira_alpha = 0;
	float kira_rotate = 0;
	int fade = 0;
	
	public int item2 = 0;
	public int selectitem = 0;
	public int itemgetfirst = 0;
	
	/**
	 * Frame counters for each pool's holding phase; each counts up to 40 and goes back to 0 when
	 * its pool starts lowering.
	 */
	private int poolactionstop1 = 0;
	private int poolactionstop2 = 0;
	private int poolactionstop3 = 0;
	private int poolactionstop4 = 0;
	
	/**
	 * Per-pool state: poolmove sets 1, and the pool methods then move it to 2, then 3, then back
	 * to 0.
	 */
	public int poolaction1 = 0;
	public int poolaction2 = 0;
	public int poolaction3 = 0;
	public int poolaction4 = 0;
	
	/**
	 * Y positions of the four covers: 583 is the resting height and 650 is where rising stops.
	 */
	public float poolposition1 = 583;
	private float poolposition2 = 583;
	private float poolposition3 = 583;
	private float poolposition4 = 583;
	
	private FPSClass fps;
	
	/**
	 * 1 while the sparkle cycle runs. Pool 1 rising sets it, and pool 1 lowering or the end of a
	 * fade cycle clears it.
	 */
	private int kira_state = 0;
	
	public Stage05R(Context context) {
		super();
		Stage05 = context;
		// Frame-rate measurement that scales pool motion, so the covers move at the same speed at
		// any frame rate.
		fps = new FPSClass(1);
	}

	public void renderMain(GL10 gl) {
		// Called once per frame, so getFPS in the pool methods sees the current rate.
		fps.calcFPS();
		
		item2 = XMLManager.read_xml( "item", "item2", Stage05 );
		selectitem = XMLManager.read_xml( "item", "selectitem", Stage05 );
		
		
		gl.glEnable(GL10.GL_BLEND);
		// A GL_ONE source factor treats texture colours as premultiplied. The overlay and sparkle
		// switch to GL_SRC_ALPHA and then switch back.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// This runs before the pool updates, so the sparkle starts on the frame after pool 1
		// begins rising.
		if( kira_state == 1 ) kirakiraalpha();
		
		// The checks run in the order rise, hold, lower. A pool that reaches the top in poolmoveup
		// gets its first holding tick in the same frame, and a pool that finishes holding starts
		// lowering in that frame too.
		if( poolaction1 == 1 ) {
			poolmoveup(1);
			kira_state = 1;
		}
		if( poolaction2 == 1 ) poolmoveup(2);
		if( poolaction3 == 1 ) poolmoveup(3);
		if( poolaction4 == 1 ) poolmoveup(4);
		
		if( poolaction1 == 2 ) poolmovestop(1);
		if( poolaction2 == 2 ) poolmovestop(2);
		if( poolaction3 == 2 ) poolmovestop(3);
		if( poolaction4 == 2 ) poolmovestop(4);
		
		if( poolaction1 == 3 ) {
			poolmovedown(1);
			// This stops the sparkle mid-cycle. kira_alpha, kira_rotate and fade keep their values
			// and continue from there on the next rise.
			kira_state = 0;
		}
		if( poolaction2 == 3 ) poolmovedown(2);
		if( poolaction3 == 3 ) poolmovedown(3);
		if( poolaction4 == 3 ) poolmovedown(4);
		
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 0.625f, 0.78125f, 1, 1, 1, 1);

		// バケツ
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 0.6298828f,
				0, 0.15625f, 0.29296875f, 1, 1, 1, 1);
		if(opendoor == 0)
		GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0.0f,
				0.7080078f, 0.13671875f, 0.2734375f, 1, 1, 1, 1);
		if(opendoor == 1)
		GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture,
				0.14160156f, 0.7080078f, 0.13671875f, 0.2734375f, 1, 1, 1, 1);

		// Drawn after the bucket, so this overlay covers it. The pools and the lid are drawn later
		// and stay on top.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0, 0, 0.625f, 0.703125f, 1, 1, 1, 1);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// With item2 at 0, the item is still in the scene at (58, 385); at 1 or 2 it appears in
		// the item bar instead.
		if (item2 == 0) {
			GraphicUtil.drawTexture(gl, 58, 385, 40, 40, mBgTexture,
					0.28320312f, 0.7080078f, 0.0390625f, 0.0390625f, 1, 1, 1, 1);
			
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// The sparkle shows only while pool 1 is lifted past 590. Its last argument peaks near
			// 0.1 * 8.1 = 0.81.
			if( poolposition1 > 590 ) {
				gl.glPushMatrix();
				gl.glTranslatef(58, 385, 0);
				gl.glRotatef(kira_rotate*1f , 0, 0, 1);
				GraphicUtil.drawTexture(gl, 0, 0, 128, 128, kirakira, 0,
						0, 1, 1, 1, 1, 1, 0.1f * kira_alpha);
				gl.glPopMatrix();
			}
			
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		// プール
		GraphicUtil.drawTexture(gl, 59, poolposition1, 72, 420, mBgTexture, 0.87402344f,
				0, 0.0703125f, 0.41015625f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 174, poolposition2, 72, 420, mBgTexture, 0.87402344f,
				0, 0.0703125f, 0.41015625f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 466, poolposition3, 72, 420, mBgTexture, 0.87402344f,
				0, 0.0703125f, 0.41015625f, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 581, poolposition4, 72, 420, mBgTexture, 0.87402344f,
				0, 0.0703125f, 0.41015625f, 1, 1, 1, 1);

		// ふた
		if (opendoor == 2) {
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture,
					0.7910156f, 0, 0.078125f, 0.3125f, 1, 1, 1, 1);

		}

		gl.glEnable(GL10.GL_BLEND);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		// アイテム用の背景
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f, 0, 0.625f, 0.2734375f, 1, 1, 1, 1);
		// 大きさ、テクスチャ、色合い
		GraphicUtil.drawTexture( gl, 76, 170, 100, 100, itemALLTexture, 0.0f, 0.0f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);

		// Slot 2 shows the highlighted variant when item2 is 1 and selectitem is 2, the plain
		// variant when item2 is 1 otherwise, and a faded copy (0.2) when item2 is 2.
		if (selectitem == 2 && item2 == 1) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture,
				0.6152344f, 0.0f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
		}else{
			if (item2 == 1) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture,
				0.41015625f, 0.0f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
			}
		}
		if (item2 == 2) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture,
				0.41015625f, 0.0f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		}
		
		gl.glDisable(GL10.GL_BLEND);
		
	}

	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		/* 描画するための座標系を設定 */
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps 640x960 game units onto the viewport with the origin at the bottom left, so larger
		// y values draw higher on screen.
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int tmpwid = 0;
		int tmphei = 0;
		// Grows a 2:3 rectangle in 2x3 steps until the next step would exceed either side. For
		// example, 1080x1920 stops at 1080x1620, which gives offsets of 0 and 150 to centre it.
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

		final Resources r = Stage05.getResources();
		// 背景用
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage5);
		// キラキラ
		kirakira = GraphicUtil.loadTexture(gl, r, R.drawable.kirakira);
		// アイテムBG
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		// アイテム
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		// Textures are loaded again each time a surface is created, because texture IDs from an
		// earlier GL context cannot be reused.
		loadTextures(gl);
	}

	public void touched(int key) {
		if (key == 1)
			opendoor = 1; // バケツ開く
		else if (key == 2)
			opendoor = 2; // ふた開く
	}

	// プールのカバー選択しアクションを変更する
	public void poolmove(int num) {
		// Calling this during holding or lowering restarts the rise from the current position
		// without resetting the holding counter. Numbers outside 1 to 4 are ignored.
		switch (num) {
		case 1:
			poolaction1 = 1;
			break;
		case 2:
			poolaction2 = 1;
			break;
		case 3:
			poolaction3 = 1;
			break;
		case 4:
			poolaction4 = 1;
			break;
		}
	}
	
	// キラキラのアルファ値を変更する
	public void kirakiraalpha() {
		// While fade is 0, alpha rises 0.3 per frame (about 27 frames to pass 8) and the sparkle
		// turns 5 degrees per frame. While fade is 1, alpha falls until it drops below 0, then
		// everything resets and the sparkle stops.
		if (fade == 0) {
			kira_state = 1;
			kira_alpha += 0.3;
			kira_rotate -= 5;
			if (kira_alpha > 8)
				fade = 1;
		} else if (fade == 1) {
			kira_alpha -= 0.3;
			kira_rotate -= 5;
			if (kira_alpha < 0) {
				fade = 0;
				kira_rotate = 0;
				kira_alpha = 0;
				kira_state = 0;
			}
		}
	}
	
	// プールを持ち上げる
	public void poolmoveup(int num) {
		switch (num) {
		case 1:
			// Each step is 5 units at 60 fps and scales with the measured rate, about 300 units
			// per second; at 30 fps a step is 10. The last step can pass 650.
			if (poolposition1 < 650)
				poolposition1 += (60f / fps.getFPS()) * 5;
			else
				poolaction1 = 2;
			break;
		case 2:
			if (poolposition2 < 650)
				poolposition2 += (60f / fps.getFPS()) * 5;
			else
				poolaction2 = 2;
			break;
		case 3:
			if (poolposition3 < 650)
				poolposition3 += (60f / fps.getFPS()) * 5;
			else
				poolaction3 = 2;
			break;
		case 4:
			if (poolposition4 < 650)
				poolposition4 += (60f / fps.getFPS()) * 5;
			else
				poolaction4 = 2;
			break;
		}
	}

	// プールを下げる
	public void poolmovedown(int num) {
		switch (num) {
		case 1:
			// The pool goes back to idle on the frame after its position reaches 583 or below, so
			// it can end slightly under 583.
			if (poolposition1 > 583)
				poolposition1 -= (60f / fps.getFPS()) * 5;
			else
				poolaction1 = 0;
			break;
		case 2:
			if (poolposition2 > 583)
				poolposition2 -= (60f / fps.getFPS()) * 5;
			else
				poolaction2 = 0;
			break;
		case 3:
			if (poolposition3 > 583)
				poolposition3 -= (60f / fps.getFPS()) * 5;
			else
				poolaction3 = 0;
			break;
		case 4:
			if (poolposition4 > 583)
				poolposition4 -= (60f / fps.getFPS()) * 5;
			else
				poolaction4 = 0;
			break;
		}
	}

	// プールが上がった時の待機動作
	public void poolmovestop(int num) {
		switch (num) {
		case 1:
			// Holding is counted in frames and is not scaled by the frame rate: 40 increments plus
			// one switching frame is about 0.68 s at 60 fps.
			if (poolactionstop1 < 40)
				poolactionstop1 += 1;
			else {
				poolaction1 = 3;
				poolactionstop1 = 0;
			}
			break;
		case 2:
			if (poolactionstop2 < 40)
				poolactionstop2 += 1;
			else {
				poolaction2 = 3;
				poolactionstop2 = 0;
			}
			break;
		case 3:
			if (poolactionstop3 < 40)
				poolactionstop3 += 1;
			else {
				poolaction3 = 3;
				poolactionstop3 = 0;
			}
			break;
		case 4:
			if (poolactionstop4 < 40)
				poolactionstop4 += 1;
			else {
				poolaction4 = 3;
				poolactionstop4 = 0;
			}
			break;
		}
	}
}
