/*
 * Draws one puzzle scene in OpenGL ES 1.x on a fixed 640x960 canvas: a building, a door that is
 * closed or open, a wheel turned by en_rotate, two switch overlays that fade back in after a tap,
 * an item bar and smoke particles. onSurfaceCreated loads the textures, onSurfaceChanged fits a
 * 2:3 viewport into Global, and onDrawFrame resets the projection and then calls renderMain. Each
 * frame reloads the item states from XML, advances the fades and drifts the wheel back toward 180,
 * and emits a smoke burst when gan_state is 1. tap_switch turns the wheel back; once it reaches 0,
 * rotate_state latches to 1 and a sound plays.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage72R implements GLSurfaceView.Renderer {
	private int mBgTexture;
	private int mBgTexture2;
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;
	private int itemALL4Texture;
	private int mCopyrightTexture;
	private int mParticleTexture;

	private FPSClass fps;
	/**
	 * Atlas size in pixels; pixel rectangles are divided by these to get texture coordinates, e.g.
	 * 644 / 2048 ≈ 0.314.
	 */
	private float textureX = 2048; // テクスチャの幅
	private float textureY = 2048; // テクスチャの高さ

	public int selectitem =0;

	public int item5=1;
	public int item18=1;
	public int item20=1;
	public int item25=1;


	private float rotate_speed = 0.2f;
	private float rotate_up = 8;
	/**
	 * Wheel angle in degrees; it rests at 180, taps lower it, and renderMain raises it back while
	 * rotate_state is 0.
	 */
	public float en_rotate = 180;

	// 蛇口切り替え
	public float[] switch_alpha = {1.0f,1.0f};
	/**
	 * Index of the switch tapped last; -1 lets the first tap on either switch count.
	 */
	public int pre_switch=-1;
	/**
	 * 0 while the wheel can move; set to 1 when en_rotate reaches 0, which stops both the taps and
	 * the drift from changing it.
	 */
	public int rotate_state=0;


	int pullstats =0;
	int pullup=0;

	public int opendoor;

	// kemur
	private ParticleSystem_gan_smog mParticleSystem;
	Random rand = Global.rand;
	/**
	 * Set to 1 to ask for one smoke burst at gan_pos_X/gan_pos_Y; renderMain sets it back to 0.
	 */
	public int gan_state=0;
	public float gan_pos_X=0;
	public float gan_pos_Y=0;

	// ここだけのインスタンス
	private Context Stage72;
	/**
	 * コンストラクタ
	 */
	public Stage72R(Context context) {
		Stage72 = context;

		mParticleSystem = new ParticleSystem_gan_smog(15, 20);
		fps = new FPSClass(10);
	}

	public void renderMain(GL10 gl) {

		// Reloaded every frame, so values written to these public fields last only until the next
		// frame.
		selectitem = XMLManager.read_xml("item","selectitem",Stage72);
		item5 = XMLManager.read_xml("item","item5",Stage72);
		item18 = XMLManager.read_xml("item","item18", Stage72);
		item20 = XMLManager.read_xml("item","item20", Stage72);
		item25 = XMLManager.read_xml("item","item25", Stage72);



		fps.calcFPS();


		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE as the source factor expects textures with premultiplied alpha; draws in this
		// section use alpha 1.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Five particles start within ±0.25 of the burst point, drift ±0.25 sideways, rise at 1.0
		// to 1.5, and live 1 to 4.
		if (gan_state == 1) {
			for (int i = 0; i < 5; ++i) {
				float x = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
				float y = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
				float dx = (rand.nextFloat() - 0.5f) * 0.5f;
				float dy = rand.nextFloat() * 0.5f + 1.0f;
				float life = rand.nextFloat() * 3.0f + 1.0f;
				mParticleSystem.add(x, y, life, dx, dy);
			}
			// Cleared so that each request gives only one burst.
			gan_state = 0;
		}

		// alpha switch

		if (switch_alpha[0] < 1.0f) {
			// A tap sets the alpha to 0.2, so at +0.04 per frame it is back near 1.0 after about
			// 20 frames.
			switch_alpha[0] += 0.04;
		}
		if (switch_alpha[1] < 1.0f) {
			switch_alpha[1] += 0.04;
		}

		// Scales the step by frame rate, e.g. at 30 fps it adds 0.2 × 60/30 = 0.4 degrees; outside
		// 10 to 70 fps the plain step is used. The check comes before the add, so the angle may
		// end slightly above 180.
		if (en_rotate < 180 && rotate_state == 0){
			if(fps.getFPS()>10 && fps.getFPS() <70){
				en_rotate += rotate_speed*(60/fps.getFPS());
			}else{
				en_rotate += rotate_speed;
			}
		}

		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0.0f, 0.0f,
				0.625f, 0.78125f, 1, 1, 1, 1);

		// 建物
		GraphicUtil.drawTexture(gl, 320, 540,  160, 300, mBgTexture, 644 / textureX, 0 / textureY,
				160 / textureX, 300 / textureY, 1, 1, 1, 1);

		// The closed door is drawn only while opendoor is not 1; the open leaf is drawn further
		// down.
		if (opendoor != 1){
		GraphicUtil.drawTexture(gl, 320, 533,  140, 280, mBgTexture, 808 / textureX, 0 / textureY,
				140 / textureX, 280 / textureY, 1, 1, 1, 1);
		}

		// Drawn after the building and door, so it covers them except where the texture is
		// transparent.
		GraphicUtil.drawTexture(gl, 320, 600,  640, 720, mBgTexture, 0 / textureX, 0 / textureY,
				640 / textureX, 720 / textureY, 1, 1, 1, 1);

		// soubi
		GraphicUtil.drawTexture(gl, 320, 870,  560, 100, mBgTexture2, 0.0f, 0.0f,
				0.546875f, 0.78125f, 1, 1, 1, 1);

		if(opendoor == 1){
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 952 / textureX, 0 / textureY,
					80 / textureX, 320 / textureY, 1, 1, 1, 1);
		}

		// en
		gl.glPushMatrix();
		// Rotates about the wheel's centre; the push/pop keeps the rotation away from later draws.
		gl.glTranslatef(320.0f,530.0f,0.0f);
		gl.glRotatef(en_rotate,0.0f,0.0f,1.0f);

		GraphicUtil.drawTexture(gl, 0, 0,  520, 520, mBgTexture, 1036 / textureX, 0 / textureY,
				520 / textureX, 520 / textureY, 1, 1, 1, 1);
		gl.glPopMatrix();

		// put
		GraphicUtil.drawTexture(gl, 320, 600,  560, 700, mBgTexture, 0 / textureX, 724 / textureY,
				560 / textureX, 700 / textureY, 1, 1, 1, 1);

		// torigami
		GraphicUtil.drawTexture(gl, 202, 293,  240, 100, mBgTexture, 808 / textureX, 724 / textureY,
				240 / textureX, 100 / textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 442, 293,  240, 100, mBgTexture, 1296 / textureX, 724 / textureY,
				240 / textureX, 100 / textureY, 1, 1, 1, 1);

		// kara
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 202, 293,  240, 100, mBgTexture, 564 / textureX, 724 / textureY,
				240 / textureX, 100 / textureY, 1, 1, 1, switch_alpha[0]);
		GraphicUtil.drawTexture(gl, 442, 293,  240, 100, mBgTexture, 1052 / textureX, 724 / textureY,
				240 / textureX, 100 / textureY, 1, 1, 1,switch_alpha[1]);


		// item
		GraphicUtil.drawTexture(gl, 320, 170,  640, 140, itembgTexture, 0.078125f, 0.0f,
				0.625f, 0.2734375f, 1, 1, 1, 1);
		// 20
		if (selectitem == 20 && item20 == 1) {
			GraphicUtil.drawTexture(gl, 76, 170,  100, 100, itemALL3Texture, 0.609375f, 0.40625f,
					0.1953125f, 0.390625f, 1, 1, 1, 1);
		} else if ( item20 == 1) {
			GraphicUtil.drawTexture(gl, 76, 170,  100, 100, itemALL3Texture, 0.40625f, 0.40625f,
					0.1953125f, 0.390625f, 1, 1, 1, 1);
		} else if ( item20 == 2) {
			GraphicUtil.drawTexture(gl, 76, 170,  100, 100, itemALL3Texture, 0.40625f, 0.40625f,
					0.1953125f, 0.390625f, 1, 1, 1, 0.2f);
		}else if ( item20 == 0) {
			GraphicUtil.drawTexture(gl, 76, 170,  100, 100, itemALL2Texture, 0.41015625f, 0.0f,
					0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		}
		// 25
		if (selectitem == 25 && item25 == 1) {
			GraphicUtil.drawTexture(gl, 198, 170,  100, 100, itemALL4Texture, 0.203125f, 0.40625f,
					0.1953125f, 0.1953125f, 1, 1, 1, 1);
		} else if ( item25 == 1) {
			GraphicUtil.drawTexture(gl, 198, 170,  100, 100, itemALL4Texture, 0.0f, 0.40625f,
					0.1953125f, 0.1953125f, 1, 1, 1, 1);
		} else if ( item25 == 2) {
			GraphicUtil.drawTexture(gl, 198, 170,  100, 100, itemALL4Texture, 0.0f, 0.40625f,
					0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		}else if ( item25 == 0) {
			GraphicUtil.drawTexture(gl, 198, 170,  100, 100, itemALL4Texture, 0.0f, 0.0f,
					0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		}

		//	MURANIYU茶
		if (selectitem == 18 && item18 == 1) {
			GraphicUtil.drawTexture(gl, 320, 170,  100, 100, itemALL3Texture, 0.609375f, 0.0f,
					0.1953125f, 0.390625f, 1, 1, 1, 1);
		} else if ( item18 == 1) {
			GraphicUtil.drawTexture(gl, 320, 170,  100, 100, itemALL3Texture, 0.40625f, 0.0f,
					0.1953125f, 0.390625f, 1, 1, 1, 1);
		} else if ( item18 == 2) {
			GraphicUtil.drawTexture(gl, 320, 170,  100, 100, itemALL3Texture, 0.40625f, 0.0f,
					0.1953125f, 0.390625f, 1, 1, 1, 0.2f);
		}else if ( item18 == 0) {
			GraphicUtil.drawTexture(gl, 320, 170,  100, 100, itemALL2Texture, 0.0f, 0.6152344f,
					0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		}

		// jri
		GraphicUtil.drawTexture(gl, 442, 170,  100, 100, itemALL4Texture, 0.40625f, 0.203125f,
				0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);



		// 緑の石
		if (selectitem == 5 && item5 == 1) {
			GraphicUtil.drawTexture(gl, 564, 170,  100, 100, itemALLTexture, 0.20507812f, 0.41015625f,
					0.1953125f, 0.1953125f, 1, 1, 1, 1);
		} else if ( item5 == 1) {
			GraphicUtil.drawTexture(gl, 564, 170,  100, 100, itemALLTexture, 0.0f, 0.41015625f,
					0.1953125f, 0.1953125f, 1, 1, 1, 1);
		}
		// item5 has no branch for state 0, so nothing is drawn in its slot then.
		if ( item5 == 2) {
			GraphicUtil.drawTexture(gl, 564, 170,  100, 100, itemALLTexture, 0.0f, 0.41015625f,
					0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		}



		// Particles are updated and drawn last so the smoke sits on top of the scene.
		mParticleSystem.update();

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem.draw(gl, mParticleTexture);
		// Blending is turned off here and turned on again at the start of the next renderMain.
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// ビューポート変換
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		// 画角・クリップ面設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Origin is at the bottom-left with y pointing up, which matches the y values used in
		// renderMain.
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// zバッファを使用しないので、描画するたびにクリアする
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		int bufWidth = 0;
		int bufHeight = 0;

		// 画面サイズにアスペクト比を合わせつつ、大きい値を設定
		while (bufWidth + 2 <= w && bufHeight + 3 <= h) {
			bufWidth += 2;
			bufHeight += 3;
		}
		// グローバル変数に設定
		Global.mWidth = bufWidth;
		Global.mHeight = bufHeight;
		Global.mOffsetX = (w - bufWidth) / 2;
		Global.mOffsetY = (h - bufHeight) / 2;

		// GLインスタンスを設定
		Global.gl = gl;
	}

	/**
	 * テクスチャを読み込む
	 */

	private void loadTextures(GL10 gl) {
		// Runs from onSurfaceCreated on the GL thread, so textures are loaded again whenever the
		// surface is recreated.
		Resources r = Stage72.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage72);
		mBgTexture2 = GraphicUtil.loadTexture(gl, r, R.drawable.stage7x_plus);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		itemALL4Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item4);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r,R.drawable.smoggray);
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}

	/**
	 * タップ時の動作
	 * @param pre_switch 0=左手 1=右手
	 */
	public void tap_switch(int pre_switch){


		// The flash happens on every tap, even after the wheel is locked.
		switch_alpha[pre_switch] = 0.2f;

		// Only taps that alternate between the two switches turn the wheel; tapping the same
		// switch again just flashes it. At 8 degrees a tap, about 23 alternating taps bring 180 to
		// 0 if the drift is ignored.
		if(this.pre_switch != pre_switch && rotate_state == 0){
			if(fps.getFPS()>10 && fps.getFPS() <70){
				en_rotate -= rotate_up*(60/fps.getFPS());
			}else{
				en_rotate -= rotate_up;
			}
			this.pre_switch= pre_switch;
			// Clamps at 0, locks the wheel and plays the sound once, because rotate_state 1 blocks
			// this branch afterward.
			if(en_rotate < 0){
				en_rotate = 0;
				rotate_state = 1;
				Assets.kacya.start();
			}
		}
	}



}
