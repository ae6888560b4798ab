/*
 * Draws one game stage with OpenGL ES 1.x and advances its small animation every frame.
 * onSurfaceCreated loads the textures, onSurfaceChanged fits a 2:3 viewport into the surface and
 * stores it in Global, and onDrawFrame sets up a 640x960 orthographic space before calling
 * renderMain. renderMain rereads the item state, advances the launcher and the object state
 * machine only while both slides are in state 1, and then paints the scene from back to front.
 * This class only reads or resets the slide states, opendoor, sw_cnt and the gan fields, so their
 * other values are set elsewhere.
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

public class Stage79R implements GLSurfaceView.Renderer {
	private Context Stage79;

	private int mBgTexture;
	private int mBgTexture_base;
	private int mBgTexture2;
	private int itemALL2Texture;
	private int itemALL3Texture;//拡張アイテム
	private int itemALL4Texture;//イラスト
	private int itembgTexture;
	private int mCopyrightTexture;
	private int mParticleTexture;
	public int opendoor;		//扉の開度。0,1で表示。

	int pullstats = 0;			//1が紐を引っ張っている状態
	int pullup = 0;				//1が紐を引っ張り終わって待機状態

	public int selectitem = 0;
	public int item18 = 1;

	public int item20 = 1;

	public float slide_pos_left = 560;
	public float slide_pos_right = 480;
	public int slide_state_left = 0;
	public int slide_state_right = 0;

	private float launch_pos = 320f;		//発射台の位置
	/**
	 * Object state machine: 0 waits to spawn, 1 moves the object, 2 grows the burst; renderMain
	 * sets 0 and 1 but never 2.
	 */
	public int obj_state = 0;
	/**
	 * X and Y of the moving object and of its burst; the constructor starts them at 320,940.
	 */
	public float obj_pos[] = new float[2];
	public int obj_color = 0;

	/**
	 * Number of lit indicator lamps; at 10 or more no new object spawns.
	 */
	public int sw_cnt = 0;

	Random rand = Global.rand;

	public int gan_state = 0;
	public float gan_pos_X = 0;
	public float gan_pos_Y = 0;

	/**
	 * Size and alpha of the burst drawn in state 2; the size resets to 100 once it passes 300.
	 */
	public float pan_size = 100;
	public float pan_alpha = 0;

	private ParticleSystem_gan_smog mParticleSystem;

	private FPSClass fps;

	public Stage79R(Context context) {
		Stage79 = context;
		mParticleSystem = new ParticleSystem_gan_smog(15, 20);

		obj_pos[0] = 320f;
		obj_pos[1] = 940f;

		fps = new FPSClass(10);
	}


	public void renderMain(GL10 gl) {
		// Item values are reread every frame, so a change saved elsewhere shows on the next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage79);
		item18 = XMLManager.read_xml("item", "item18", Stage79);
		item20 = XMLManager.read_xml("item", "item20", Stage79);

		fps.calcFPS();

		// If either slide is not in state 1, the launcher and the object freeze but are still
		// drawn.
		if (slide_state_left == 1 && slide_state_right == 1){

			// Scaling by 60/fps keeps the speed independent of frame rate: the step is 2 at 60 fps
			// and 4 at 30 fps, which is 120 units a second either way.
			launch_pos = launch_pos + (60f / fps.getFPS())*2;
			if (launch_pos >= 700){
				// Wraps past the right side: 701 becomes -59, so the launcher comes back in from
				// off screen on the left.
				launch_pos = launch_pos - 760;
			}

			if (obj_state == 0){
				// Spawns only while the launcher is inside the visible 0-640 span and fewer than
				// 10 lamps are lit.
				if (sw_cnt < 10 && (launch_pos > 0 && launch_pos < 640)){
					obj_pos[0] = launch_pos;
					obj_pos[1] = 940f;
					obj_state = 1;
					Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
					// nextFloat()*10 < 5 picks each colour with even odds.
					if (rand.nextFloat()*10 < 5){
						obj_color = 0;
					}else{
						obj_color = 1;
					}

				}
			}else if (obj_state == 1){
				// Moves 9 units per frame at 60 fps; going from 940 to below 200 is 740 units, or
				// 83 frames at 60 fps.
				obj_pos[1] = obj_pos[1] - (60f / fps.getFPS())*9;
				if (obj_pos[1] < 200){
					obj_state = 0;
				}
			}else if (obj_state == 2){
				// Not scaled by fps: from 100 it passes 300 on the seventh frame (310), after
				// which the alpha is forced to 0.
				pan_size = pan_size + 30;
				pan_alpha = pan_alpha - 0.02f;
				if (pan_size > 300){
					pan_alpha = 0;
					obj_state = 0;
					pan_size = 100;
				}
			}

		}



		//基準 -> 標準 -> 中央扉
		gl.glEnable(GL10.GL_BLEND);
		// A source factor of GL_ONE treats the texture colours as already multiplied by their
		// alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if (gan_state == 1){
			// Adds one burst of 5 particles per trigger; the reset below keeps it to one burst.
			int num = 5;
			for (int i = 0; i < num; i++) {
				// The first two arguments are gan_pos_X and gan_pos_Y, each shifted by up to
				// ±0.25; v1 is in [-0.25,0.25), v2 in [1,1.5) and v3 in [1,4).
				float ang = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
				float vel = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
				float v1 = (rand.nextFloat() - 0.5f)*0.5f;
				float v2 = rand.nextFloat() * 0.5f + 1;
				float v3 = rand.nextFloat() * 3 + 1;
				mParticleSystem.add(ang, vel, v3, v1, v2);
			}
			gan_state = 0;
		}

		// Calls are ordered back to front, so each draw covers the ones before it; positions are
		// in the 640x960 space from onDrawFrame.
		GraphicUtil.drawTexture(gl,320,50,640,100,mCopyrightTexture,0,0,0.625f,0.78125f,1,1,1,1);

		GraphicUtil.drawTexture(gl,320,540,160,300,mBgTexture_base,0.62890625f,0,0.15625f,0.29296875f,1,1,1,1);//隙間

		// Exactly one of this piece (opendoor below 2) or the right-hand piece (opendoor 2 or
		// more) is drawn each frame.
		if (opendoor<2){
			GraphicUtil.drawTexture(gl,320,533,140,280,mBgTexture,0,0.28125f,0.13671875f,0.2734375f,1,1,1,1);//手前
		}

		GraphicUtil.drawTexture(gl,320,600,640,720,mBgTexture_base,0,0,0.625f,0.703125f,1,1,1,1);//後ろ側

		GraphicUtil.drawTexture(gl,320,870,560,100,mBgTexture2,0,0,0.546875f,0.78125f,1,1,1,1);//後ろ側

		if (opendoor>1){
			GraphicUtil.drawTexture(gl,228,525,80,320,mBgTexture,0.91015625f,0.08203125f,0.078125f,0.3125f,1,1,1,1);//手前(右)
		}
		GraphicUtil.drawTexture(gl,320,310,640,60,mBgTexture,0.265625f,0,0.625f,0.05859375f,1,1,1,1);

		GraphicUtil.drawTexture(gl,100,slide_pos_left,140,200,mBgTexture,0.62890625f,0.0625f,0.13671875f,0.1953125f,1,1,1,1);//スライド
		GraphicUtil.drawTexture(gl,540,slide_pos_right,140,200,mBgTexture,0.76953125f,0.08203125f,0.13671875f,0.1953125f,1,1,1,1);//スライド

		GraphicUtil.drawTexture(gl,320,520,560,280,mBgTexture,0.140625f,0.26171875f,0.546875f,0.2734375f,1,1,1,1);//手前

		// Ten unlit lamps, 28 units apart, from x=194 to x=446.
		GraphicUtil.drawTexture(gl,194,740,20,20,mBgTexture,0,0,0.01953125f,0.01953125f,1,1,1,1);
		GraphicUtil.drawTexture(gl,222,740,20,20,mBgTexture,0,0,0.01953125f,0.01953125f,1,1,1,1);
		GraphicUtil.drawTexture(gl,250,740,20,20,mBgTexture,0,0,0.01953125f,0.01953125f,1,1,1,1);
		GraphicUtil.drawTexture(gl,278,740,20,20,mBgTexture,0,0,0.01953125f,0.01953125f,1,1,1,1);
		GraphicUtil.drawTexture(gl,306,740,20,20,mBgTexture,0,0,0.01953125f,0.01953125f,1,1,1,1);
		GraphicUtil.drawTexture(gl,334,740,20,20,mBgTexture,0,0,0.01953125f,0.01953125f,1,1,1,1);
		GraphicUtil.drawTexture(gl,362,740,20,20,mBgTexture,0,0,0.01953125f,0.01953125f,1,1,1,1);
		GraphicUtil.drawTexture(gl,390,740,20,20,mBgTexture,0,0,0.01953125f,0.01953125f,1,1,1,1);
		GraphicUtil.drawTexture(gl,418,740,20,20,mBgTexture,0,0,0.01953125f,0.01953125f,1,1,1,1);
		GraphicUtil.drawTexture(gl,446,740,20,20,mBgTexture,0,0,0.01953125f,0.01953125f,1,1,1,1);

		// Lit lamps cover the first sw_cnt slots; with sw_cnt 3, the lamps at 194, 222 and 250 are
		// lit.
		if (sw_cnt>=1){
			GraphicUtil.drawTexture(gl,194,740,20,20,mBgTexture,0,0.0234375f,0.01953125f,0.01953125f,1,1,1,1);
		}
		if (sw_cnt>=2){
			GraphicUtil.drawTexture(gl,222,740,20,20,mBgTexture,0,0.0234375f,0.01953125f,0.01953125f,1,1,1,1);
		}
		if (sw_cnt>=3){
			GraphicUtil.drawTexture(gl,250,740,20,20,mBgTexture,0,0.0234375f,0.01953125f,0.01953125f,1,1,1,1);
		}
		if (sw_cnt>=4){
			GraphicUtil.drawTexture(gl,278,740,20,20,mBgTexture,0,0.0234375f,0.01953125f,0.01953125f,1,1,1,1);
		}
		if (sw_cnt>=5){
			GraphicUtil.drawTexture(gl,306,740,20,20,mBgTexture,0,0.0234375f,0.01953125f,0.01953125f,1,1,1,1);
		}
		if (sw_cnt>=6){
			GraphicUtil.drawTexture(gl,334,740,20,20,mBgTexture,0,0.0234375f,0.01953125f,0.01953125f,1,1,1,1);
		}
		if (sw_cnt>=7){
			GraphicUtil.drawTexture(gl,362,740,20,20,mBgTexture,0,0.0234375f,0.01953125f,0.01953125f,1,1,1,1);
		}
		if (sw_cnt>=8){
			GraphicUtil.drawTexture(gl,390,740,20,20,mBgTexture,0,0.0234375f,0.01953125f,0.01953125f,1,1,1,1);
		}
		if (sw_cnt>=9){
			GraphicUtil.drawTexture(gl,418,740,20,20,mBgTexture,0,0.0234375f,0.01953125f,0.01953125f,1,1,1,1);
		}
		if (sw_cnt>=10){
			GraphicUtil.drawTexture(gl,446,740,20,20,mBgTexture,0,0.0234375f,0.01953125f,0.01953125f,1,1,1,1);
		}

		// The launcher is drawn in two layers with the object drawn between them, so the object
		// sits inside it.
		GraphicUtil.drawTexture(gl,launch_pos,940,120,40,mBgTexture,0.0234375f,0,0.1171875f,0.0390625f,1,1,1,1);

		if (obj_state == 1){
			if (obj_color == 0){
				// Both colours use the same texture rectangle and differ only in colour, (1,0,0)
				// or (0,1,0).
				GraphicUtil.drawTexture(gl,obj_pos[0],obj_pos[1],80,80,mBgTexture,0.89453125f,0,0.078125f,0.078125f,1,0,0,1);
			}else if (obj_color==1){
				GraphicUtil.drawTexture(gl,obj_pos[0],obj_pos[1],80,80,mBgTexture,0.89453125f,0,0.078125f,0.078125f,0,1,0,1);
			}
		}


		GraphicUtil.drawTexture(gl,launch_pos,940,120,40,mBgTexture,0.14453125f,0,0.1171875f,0.0390625f,1,1,1,1);

		GraphicUtil.drawTexture(gl,320,270,640,60,mBgTexture,0,0.0625f,0.625f,0.05859375f,1,1,1,1);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if (obj_state == 2){
			GraphicUtil.drawTexture(gl,obj_pos[0],obj_pos[1],pan_size,pan_size,mBgTexture,0.69140625f,0.3984375f,0.29296875f,0.29296875f,1,1,1,pan_alpha);
		}

		//アイテム用背景
		gl.glEnable(GL10.GL_BLEND);
		// Switches to ordinary alpha blending for the item bar and the particles.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl,320,170,640,140,itembgTexture,0.078125f,0,0.625f,0.2734375f,1,1,1,1);

		// Highlighted art when item 20 is selected and held, plain art at 1, the same art dimmed
		// to 0.2 at 2, another texture dimmed at 0; any other value draws nothing.
		if (selectitem == 20 && item20 == 1){
			GraphicUtil.drawTexture(gl,76,170,100,100,itemALL3Texture,0.609375f,0.40625f,0.1953125f,0.390625f,1,1,1,1);
		}else if (item20 == 1){
			GraphicUtil.drawTexture(gl,76,170,100,100,itemALL3Texture,0.40625f,0.40625f,0.1953125f,0.390625f,1,1,1,1);
		}else if (item20 == 2){
			GraphicUtil.drawTexture(gl,76,170,100,100,itemALL3Texture,0.40625f,0.40625f,0.1953125f,0.390625f,1,1,1,0.2f);
		}else if (item20 == 0){
			GraphicUtil.drawTexture(gl,76,170,100,100,itemALL2Texture,0.41015625f,0,0.1953125f,0.1953125f,1,1,1,0.2f);
		}

		// The slots at x=198, 442 and 564 are always drawn dimmed; the item slots are 122 units
		// apart.
		GraphicUtil.drawTexture(gl,198,170,100,100,itemALL4Texture,0,0.40625f,0.1953125f,0.1953125f,1,1,1,0.2f);

		if (selectitem == 18 && item18 == 1){
			GraphicUtil.drawTexture(gl,320,170,100,100,itemALL3Texture,0.609375f,0,0.1953125f,0.390625f,1,1,1,1);
		}else if (item18 == 1){
			GraphicUtil.drawTexture(gl,320,170,100,100,itemALL3Texture,0.40625f,0,0.1953125f,0.390625f,1,1,1,1);
		}else if (item18 == 2){
			GraphicUtil.drawTexture(gl,320,170,100,100,itemALL3Texture,0.40625f,0,0.1953125f,0.390625f,1,1,1,0.2f);
		}else if (item18 == 0){
			GraphicUtil.drawTexture(gl,320,170,100,100,itemALL2Texture,0,0.6152344f,0.1953125f,0.1953125f,1,1,1,0.2f);
		}

		GraphicUtil.drawTexture(gl,442,170,100,100,itemALL4Texture,0.40625f,0.203125f,0.1953125f,0.1953125f,1,1,1,0.2f);
		GraphicUtil.drawTexture(gl,564,170,100,100,itemALL4Texture,0.40625f,0.40625f,0.1953125f,0.1953125f,1,1,1,0.2f);

		// Particles are updated and then drawn last, so they appear over everything else.
		mParticleSystem.update();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem.draw(gl,mParticleTexture);
		gl.glDisable(GL10.GL_BLEND);

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The viewport is the box from onSurfaceChanged, so the 640x960 space keeps its 2:3 shape
		// with borders around it.
		gl.glViewport(Global.mOffsetX,Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, 640.0f, 0.0f,960.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Only the colour buffer is cleared, because nothing here uses depth.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {

		int desireW = 0;
		int desireH = 0;
		// Grows a 2:3 box, matching the 640x960 ortho space, until either side reaches the
		// surface. Example: 720x1280 stops at 720x1080, so offsetX is 0 and offsetY is 100. The
		// box never passes the surface.
		while ((desireW + 2 <= w) && (desireH + 3 <= h)) {
			desireW = desireW + 2;
			desireH = desireH + 3;
		}

		Global.mWidth = desireW;
		Global.mHeight = desireH;
		// Half the spare pixels go on each side; integer division drops an odd pixel, so a width
		// of 721 with a 720 box gives offsetX 0.
		Global.mOffsetX = (w - desireW) / 2;
		Global.mOffsetY = (h - desireH) / 2;

		Global.gl = gl;

	}
	/**
	 * Texture ids belong to the current GL context and stay 0 until this runs, so it must run
	 * before renderMain draws.
	 */
	private void loadTextures(GL10 gl) {
		Resources r = Stage79.getResources();

		mBgTexture_base = GraphicUtil.loadTexture(gl, r, R.drawable.stage7x_base);
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage79);
		mBgTexture2 = GraphicUtil.loadTexture(gl, r, R.drawable.stage7x_plus);

		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		itemALL4Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item4);

		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		// Android calls onSurfaceCreated again after the GL context is lost, so textures are
		// reloaded here each time.
		loadTextures(gl);
	}

}
