/*
 * Renders one stage as an OpenGL ES 1.0 scene in a fixed 640 by 960 coordinate space and runs a
 * small pop-up game inside it. onSurfaceChanged sizes a centred 2:3 viewport into Global,
 * onSurfaceCreated loads the textures, and each onDrawFrame sets the projection and then calls
 * renderMain. Every frame, renderMain reloads item state through XMLManager and may start one of
 * five figures rising. It then advances each active figure through oyaji_move or oyaji_fake and
 * draws the room, hit markers, layered figures, door and item bar. Figure motion lives in the
 * parallel arrays oyaji_Y, oyaji_state, oyaji_move and oyaji_stopcnt, indexed 0 to 4.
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
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage56R implements GLSurfaceView.Renderer {
	private int mBgTexture, itemALLTexture, itembgTexture,
			itemALL2Texture, itemALL3Texture, mCopyrightTexture;
	/**
	 * Divisors that turn pixel rectangles in the background texture into 0 to 1 texture
	 * coordinates for every mBgTexture draw.
	 */
	private float textureX = 1024, textureY = 2048;
	private Context Stage56;

	private FPSClass fps;
	
	/**
	 * count counts frames between spawn picks, and ran holds the slot index picked last.
	 */
	private int count,ran; int pullstats = 0, pullup = 0;

	/**
	 * opendoor chooses the closed door sprite (0) or the open one (1); selectitem, item5 and
	 * item18 are overwritten from XML at the start of every frame.
	 */
	public int opendoor = 0, tapswitch[] = { 0, 0, 0, 0, 0, 0 }, selectitem = 0, item5 = 1, item18 = 1;
	public float blacklight_X = 0, blacklight_Y = 0, blacklight_state = 0;
	/**
	 * Indexes 0 to 2 are the back row resting at Y 260, and 3 to 4 the front row resting at 160.
	 * oyaji_state is 1 rising, 2 holding, 3 sinking; oyaji_move is 0 idle, 1 fake rise, 2 full
	 * rise.
	 */
	public float oyaji_Y[] = { 260, 260, 260, 160, 160 },
			oyaji_state[] = { 1, 1, 1, 1, 1 }, oyaji_move[] = { 0, 0, 0, 0, 0 },
			oyaji_stopcnt[] = { 0, 0, 0, 0, 0 }, oyaji_move_sp1 = 8;
	
	/**
	 * Number of lit hit markers; once it reaches 10, renderMain stops picking new figures.
	 */
	public int oyaji_hit_cnt = 0;

	Random rnd = new Random();

	public Stage56R(Context context) {
		Stage56 = context;
		fps = new FPSClass(1);
	}

	/** メインループ */
	public void renderMain(GL10 gl) {
		
		// Read every frame so item changes made elsewhere show up on the next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage56);
		item5 =  XMLManager.read_xml("item", "item5", Stage56);
		item18 =  XMLManager.read_xml("item", "item18", Stage56);
		
		// Updated before the movement code below divides by fps.getFPS() to scale its steps.
		fps.calcFPS();

		if(oyaji_hit_cnt<10){
			// count runs 0 to 30, so a pick happens once every 31 frames.
			if (count == 30) {
				ran = rnd.nextInt(5);
				
				// Only an idle slot can start; if the random slot is already moving, this pick is
				// simply lost.
				if(oyaji_move[ran] != 1 && oyaji_move[ran] != 2 && oyaji_move[ran] != 3){
					// Each of 0, 1 and 2 is equally likely, and 0 leaves the slot idle.
					oyaji_move[ran] = rnd.nextInt(3);
					
					// The sound plays for both a fake rise and a full rise.
					if(oyaji_move[ran] != 0){
							Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
							
					}
					
				
				}
				
				
				count = 0;
			} else {
				count++;
			}

		}

		// Positions advance before drawing, so this frame already shows the updated Y values.
		for (int i = 0; i < 5; i++) {
			if (oyaji_move[i] == 1)
				oyaji_fake(i);
			if (oyaji_move[i] == 2)
				oyaji_move(i);
		}

		gl.glEnable(GL10.GL_BLEND);
		
		// Premultiplied-alpha blending; only the large room image at the next step switches to
		// plain SRC_ALPHA.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645
				/ textureX, 0 / textureY, 160 / textureX, 300 / textureY, 1, 1,
				1, 1);

		if (opendoor == 0) {
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0
					/ textureX, 725 / textureY, 140 / textureX, 280 / textureY,
					1, 1, 1, 1);
		}
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0
				/ textureX, 0 / textureY, 640 / textureX, 720 / textureY, 1, 1,
				1, 1);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Ten empty markers spaced 28 units apart, from x 194 to 446.
		GraphicUtil.drawTexture(gl, 194, 760, 20, 20, mBgTexture, 892
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		GraphicUtil.drawTexture(gl, 222, 760, 20, 20, mBgTexture, 892
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		GraphicUtil.drawTexture(gl, 250, 760, 20, 20, mBgTexture, 892
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		GraphicUtil.drawTexture(gl, 278, 760, 20, 20, mBgTexture, 892
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		GraphicUtil.drawTexture(gl, 306, 760, 20, 20, mBgTexture, 892
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		GraphicUtil.drawTexture(gl, 334, 760, 20, 20, mBgTexture, 892
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);

		GraphicUtil.drawTexture(gl, 362, 760, 20, 20, mBgTexture, 892
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		GraphicUtil.drawTexture(gl, 390, 760, 20, 20, mBgTexture, 892
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		GraphicUtil.drawTexture(gl, 418, 760, 20, 20, mBgTexture, 892
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		GraphicUtil.drawTexture(gl, 446, 760, 20, 20, mBgTexture, 892
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		
		
		// Each nested level lights one more marker over the empty ones; a hit count of 3 lights x
		// 194, 222 and 250.
		if(oyaji_hit_cnt>0){
		GraphicUtil.drawTexture(gl, 194, 760, 20, 20, mBgTexture, 916
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		if(oyaji_hit_cnt>1){
		GraphicUtil.drawTexture(gl, 222, 760, 20, 20, mBgTexture, 916
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		if(oyaji_hit_cnt>2){
		GraphicUtil.drawTexture(gl, 250, 760, 20, 20, mBgTexture, 916
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		if(oyaji_hit_cnt>3){
		GraphicUtil.drawTexture(gl, 278, 760, 20, 20, mBgTexture, 916
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		if(oyaji_hit_cnt>4){
		GraphicUtil.drawTexture(gl, 306, 760, 20, 20, mBgTexture, 916
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		if(oyaji_hit_cnt>5){
		GraphicUtil.drawTexture(gl, 334, 760, 20, 20, mBgTexture, 916
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		if(oyaji_hit_cnt>6){
		GraphicUtil.drawTexture(gl, 362, 760, 20, 20, mBgTexture, 916
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		if(oyaji_hit_cnt>7){
		GraphicUtil.drawTexture(gl, 390, 760, 20, 20, mBgTexture, 916
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		if(oyaji_hit_cnt>8){
		GraphicUtil.drawTexture(gl, 418, 760, 20, 20, mBgTexture, 916
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		if(oyaji_hit_cnt>9){
		GraphicUtil.drawTexture(gl, 446, 760, 20, 20, mBgTexture, 916
				/ textureX, 1008 / textureY, 20 / textureX, 20 / textureY, 1, 1,
				1, 1);
		}}}}}}}}}
		}

		
		// Draw order is back panel, back figures, middle panel, front figures, front panel, so
		// each later layer covers the ones before it.
		GraphicUtil.drawTexture(gl, 320, 320, 600, 160, mBgTexture, 0
				/ textureX, 1212 / textureY, 600 / textureX, 160 / textureY, 1,
				1, 1, 1);
		GraphicUtil.drawTexture(gl, 96, oyaji_Y[0], 120, 160, mBgTexture, 604
				/ textureX, 1008 / textureY, 120 / textureX, 160 / textureY, 1,
				1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, oyaji_Y[1], 120, 160, mBgTexture, 604
				/ textureX, 1008 / textureY, 120 / textureX, 160 / textureY, 1,
				1, 1, 1);
		GraphicUtil.drawTexture(gl, 544, oyaji_Y[2], 120, 160, mBgTexture, 604
				/ textureX, 1008 / textureY, 120 / textureX, 160 / textureY, 1,
				1, 1, 1);

		GraphicUtil.drawTexture(gl, 320, 320, 600, 160, mBgTexture, 144
				/ textureX, 724 / textureY, 600 / textureX, 160 / textureY, 1,
				1, 1, 1);
		GraphicUtil.drawTexture(gl, 176, oyaji_Y[3], 160, 200, mBgTexture, 728
				/ textureX, 1008 / textureY, 160 / textureX, 200 / textureY, 1,
				1, 1, 1);
		GraphicUtil.drawTexture(gl, 464, oyaji_Y[4], 160, 200, mBgTexture, 728
				/ textureX, 1008 / textureY, 160 / textureX, 200 / textureY, 1,
				1, 1, 1);

		GraphicUtil.drawTexture(gl, 320, 320, 600, 160, mBgTexture, 0
				/ textureX, 1008 / textureY, 600 / textureX, 160 / textureY, 1,
				1, 1, 1);

		if (opendoor == 1) {
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 810
					/ textureX, 0 / textureY, 80 / textureX, 320 / textureY, 1,
					1, 1, 1);
		}
		GraphicUtil.drawTexture(gl, 320, 51, 640, 100, mCopyrightTexture, 0, 0,
				0.625f, 0.78125f, 1, 1, 1, 1);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture,
				0.078125f, 0, 0.625f, 560f / 2048f, 1, 1, 1, 1);
		
		// These slots at x 198 and 76, and the one at 442, are always drawn dimmed at alpha 0.2.
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL3Texture,
				0f, 0,
				400f/2048f, 800f/2048f, 1, 1, 1, 0.2f);
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture,
				840f / 2048, 0, 400f/2048f, 400f/2048f, 1, 1, 1, 0.2f);

		// A selected, held item18 gets the highlighted frame; held but unselected is full alpha, 2
		// is dimmed, and 0 draws a different dimmed sprite.
		if(selectitem == 18 && item18 == 1){
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
					1248f / 2048, 0, 400f/2048f, 800f/2048f, 1, 1, 1, 1f);
		}else{
			if(item18 == 1){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
						832f / 2048, 0, 400f/2048f, 800f/2048f, 1, 1, 1, 1f);
			}else if(item18 == 2){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
						832f / 2048, 0, 400f/2048f, 800f/2048f, 1, 1, 1, 0.2f);
			}else if(item18 == 0){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture,
						0f / 2048, 1260f / 2048, 400f/2048f, 400f/2048f, 1, 1, 1, 0.2f);
			}
		}
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL3Texture,
				0f, 832f/2048,
				400f/2048f, 800f/2048f, 1, 1, 1, 0.2f);
		// item5 follows the same pattern, except that a value of 0 draws nothing in this slot.
		if(selectitem == 5 && item5 == 1)
		{GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 420f / 2048,
				840f / 2048, 400f / 2048, 400f / 2048, 1, 1, 1, 1);
		}else{
			if(item5 == 1){
				GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0f / 2048,
						840f / 2048, 400f / 2048, 400f / 2048, 1, 1, 1, 1);
			}
		}
		if(item5 == 2){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0f / 2048,
					840f / 2048, 400f / 2048, 400f / 2048, 1, 1, 1, 0.2f);
		}
		// renderMain re-enables blending at its start, so it is not left on between frames.
		gl.glDisable(GL10.GL_BLEND);
	}

	/** スキン読み込み */
	private void loadTextures(GL10 gl) {
		Resources r = Stage56.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage56);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		mCopyrightTexture = GraphicUtil
				.loadTexture(gl, r, R.drawable.copyright);
	}

	/** 描画 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// Global values come from onSurfaceChanged; the orthographic projection maps 640 by 960
		// units onto that 2:3 viewport.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glLoadIdentity();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
	}

	/** サーフェイス変更 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// For a 1080 by 1920 surface the loop stops at 1080 by 1620, giving offsets 0 and 150.
		int viewWidth = 0, viewHeight = 0;
		// grow the viewport in 2:3 steps until it no longer fits the surface
		while (viewWidth + 2 <= width && viewHeight + 3 <= height) {
			viewWidth += 2;
			viewHeight += 3;
		}
		Global.mWidth = viewWidth;
		Global.mHeight = viewHeight;
		Global.mOffsetX = (width - Global.mWidth) / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;
		Global.gl = gl;
	}

	/** サーフェイス生成 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Textures load here because the GL context exists only from this call on; GLSurfaceView
		// calls it again when the context is recreated, so they reload then.
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}

	/**
	 * Runs a full rise: up until capped at 400 (back) or 340 (front), a hold counted in
	 * oyaji_stopcnt, then down to the rest height. oyaji_move is then cleared to 0 so renderMain
	 * can pick the slot again.
	 */
	public void oyaji_move(int case_num) {

		if (oyaji_state[case_num] == 1) {

			if (case_num < 3) {
				// The step is oyaji_move_sp1 times 60 over fps.getFPS(): 8 units when that value
				// is 60, and 16 when it is 30.
				oyaji_Y[case_num] += (oyaji_move_sp1 * (60 / fps.getFPS()));
				if (oyaji_Y[case_num] > 400) {
					oyaji_Y[case_num] = 400;
					// Changing to state 2 here lets the hold block below run in this same call.
					oyaji_state[case_num] = 2;
				}

			} else {
				oyaji_Y[case_num] += (oyaji_move_sp1 * 1 * (60 / fps.getFPS()));
				if (oyaji_Y[case_num] > 340) {
					oyaji_Y[case_num] = 340;
					oyaji_state[case_num] = 2;
				}
			}

		}

		if (oyaji_state[case_num] == 2) {
			// The hold lasts until the counter passes 30, which is 30 calls when the scale factor
			// is 1.
			if (oyaji_stopcnt[case_num] < 30)
				oyaji_stopcnt[case_num] += (60 / fps.getFPS()) * 1;
			else {
				oyaji_stopcnt[case_num] = 0;
				oyaji_state[case_num] = 3;
			}

		}

		if (oyaji_state[case_num] == 3) {

			if (case_num < 3) {
				oyaji_Y[case_num] -= (oyaji_move_sp1 * (60 / fps.getFPS()));
				if (oyaji_Y[case_num] < 260) {
					oyaji_Y[case_num] = 260;
					oyaji_state[case_num] = 1;
					// Clearing oyaji_move frees the slot; without it, renderMain would never
					// choose this figure again.
					oyaji_move[case_num] = 0;

				}
			} else {
				oyaji_Y[case_num] -= (oyaji_move_sp1 * 1 * (60 / fps.getFPS()));
				if (oyaji_Y[case_num] < 160) {
					oyaji_Y[case_num] = 160;
					oyaji_state[case_num] = 1;
					oyaji_move[case_num] = 0;

				}
			}
		}

	}

	/**
	 * Fake rise: it peaks lower, at 340 for the back row and 260 for the front, and sinks at once
	 * with no hold state.
	 */
	public void oyaji_fake(int case_num) {

		if (oyaji_state[case_num] == 1) {
			if (case_num < 3) {
				oyaji_Y[case_num] += (oyaji_move_sp1 * (60 / fps.getFPS()));
				// At step 8 from 260, ten steps land exactly on 340, which is not greater, so the
				// eleventh step (348) clamps to 340. State 3 then subtracts a step in this same
				// call.
				if (oyaji_Y[case_num] > 340) {
					oyaji_Y[case_num] = 340;
					oyaji_state[case_num] = 3;
				}
			} else {
				oyaji_Y[case_num] += (oyaji_move_sp1 * 1 * (60 / fps.getFPS()));
				if (oyaji_Y[case_num] > 260) {
					oyaji_Y[case_num] = 260;
					oyaji_state[case_num] = 3;
				}
			}
		}

		if (oyaji_state[case_num] == 3) {

			if (case_num < 3) {
				oyaji_Y[case_num] -= (oyaji_move_sp1 * (60 / fps.getFPS()));
				if (oyaji_Y[case_num] < 260) {
					oyaji_Y[case_num] = 260;
					oyaji_state[case_num] = 1;
					oyaji_move[case_num] = 0;

				}
			} else {
				oyaji_Y[case_num] -= (oyaji_move_sp1 * 1 * (60 / fps.getFPS()));
				if (oyaji_Y[case_num] < 160) {
					oyaji_Y[case_num] = 160;
					oyaji_state[case_num] = 1;
					oyaji_move[case_num] = 0;

				}
			}
		}

	}

}
