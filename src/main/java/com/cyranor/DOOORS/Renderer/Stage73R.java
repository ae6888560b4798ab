/*
 * Draws one stage scene with OpenGL ES 1.x as a GLSurfaceView renderer. onSurfaceCreated loads the
 * textures, and onSurfaceChanged fits a 2:3 viewport into the screen and stores it in Global. Each
 * onDrawFrame sets a 640x960 orthographic space and calls renderMain. renderMain reads item flags
 * through XMLManager and advances a rocket state machine. It then draws layered atlas sprites, the
 * item bar and two particle systems. The public fields switch_state, rocket_state, gan_state,
 * gan_pos_X/Y and opendoor are read every frame, and renderMain itself advances rocket_state and
 * clears gan_state; tap_sw steps one switch through eight 45-degree positions.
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
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage73R implements GLSurfaceView.Renderer {
	
	/**
	 * Smog particles, filled in a five-particle burst on any frame where gan_state is 1 and
	 * updated every frame after that.
	 */
	private ParticleSystem_gan_smog mParticleSystem;
	/**
	 * Fire particles, fed and drawn only while rocket_state is 2.
	 */
	private ParticleSystem mParticleSystem_fire;
	
	int pullstats = 0;
	int pullup = 0;

	/**
	 * Pixel size of the stage atlas. Pixel rectangles are divided by these to get normalized
	 * texture coordinates, e.g. 644 / 1024 ≈ 0.629 and 300 / 2048 ≈ 0.146.
	 */
	private float textureX = 1024.0f;
	private float textureY = 2048.0f;
	
	private int mBgTexture;
	private int mBgTexture2;
	
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;
	private int itemALL4Texture;
	private int itembgTexture;
	
	public int selectitem = 0;
	
	/**
	 * The item bar treats 1 as drawn at full opacity, and 2 (and 0 where handled) as drawn at
	 * alpha 0.2; these values are overwritten from XMLManager on every frame.
	 */
	public int item5 = 1;    //入手ずみか?
	public int item18 = 1;
	public int item20 = 1;
	public int item25 = 1;
	
	/**
	 * Beyond the listed states, renderMain also moves 3 to 4 once the rocket leaves the screen,
	 * and 4 to 5 once the left panel passes x = 0.
	 */
	public int rocket_state = 0; // 0 までは 3 入手前   1 ロケットを読み込み開始 2 ロケットファイアー点火　3 ロケット発射
	
	/**
	 * Y centre of the rocket sprite in the 640x960 space, where y grows upward because the
	 * projection puts 0 at the bottom.
	 */
	private float rocket_pos = 378;
	
	/**
	 * X centres of the side panel pieces; state 4 moves them apart, left toward 0 and right toward
	 * 640.
	 */
	private float panel_left_x = 120;
	private float panel_right_x = 520;

	
	/**
	 * Each value indexes switch_rotate, so it must stay within 0..7; tap_sw keeps it there by
	 * wrapping.
	 */
	public int[] switch_state = {0,0,0,0};   // スイッチの向き（0〜7、45度刻み）
	private float[] switch_rotate = {0.0f,45.0f,90.0f,135.0f,180.0f,225.0f,270.0f,315.0f};   // スイッチ回転用データ
	
    // 開いたドアのボタン？
    public int opendoor;
	
    /**
     * Number of fire particles emitted so far in state 2; at 60 the rocket moves on to state 3.
     */
    private int firecount = 0;
	
    Random rand = Global.rand;
    /**
     * One-shot trigger: renderMain emits one burst at gan_pos_X/Y and sets this back to 0 in the
     * same frame.
     */
    public int gan_state = 0; // 0 OFF 1 砲発火
	public float gan_pos_X = 0.0f;
	public float gan_pos_Y = 0.0f;
	
	private int mCopyrightTexture;
	private Context Stage73;
    private int mParticleTexture;
    private int mParticleTexture_fire;

    private FPSClass fps;


    /**
     * コンストラクター
     * @param context      コンテキスト
     */
    public Stage73R(Context context)
    {
		// The context is kept for loading texture resources and for the XMLManager reads made on
		// each frame.
		Stage73 = context;

		mParticleSystem = new ParticleSystem_gan_smog(15,20);   // particlesystemクラス生成 マックスパーチクル番号をコンストラクタ内に
		mParticleSystem_fire = new ParticleSystem(400,30);
		fps = new FPSClass(10);
    }
    
    
    
    /**
     * メイン描画ルーチン
     * @param gl      OpenGLのコンテキスト?
     */
	public void renderMain(GL10 gl)
	{
		int i;
		float x, y, vx, size,alpha;
		
		// Item state is read again on every frame, so a change stored through XMLManager shows on
		// the next frame drawn.
		selectitem = XMLManager.read_xml("item" , "selectitem", Stage73);
		item5 = XMLManager.read_xml("item" , "item5", Stage73);
		item18 = XMLManager.read_xml("item" , "item18", Stage73);
		item20 = XMLManager.read_xml("item" , "item20", Stage73);
		item25 = XMLManager.read_xml("item" , "item25", Stage73);
		
		fps.calcFPS();

		gl.glEnable(GL10.GL_BLEND);
        // Source colour is added unscaled while the destination is scaled by 1 − source alpha; the
        // item bar and the particles switch to other blend modes later in the frame.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);    // アルファブレンドをON

		
		if(gan_state == 1)
		{
			// Five particles per burst. Position jitter is (nextFloat − 0.5) × 0.5, i.e. within
			// ±0.25 of the trigger point; size falls in 1–1.5 and alpha in 1–4.
			for (i = 0; i < 5; i++)
			{
				x = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
				y = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
				vx = (rand.nextFloat() - 0.5f) * 0.5f;
				size = rand.nextFloat()*0.5f + 1f;
				alpha = rand.nextFloat()*3f +1f;   // パーチクルアルファ値を生成したい

				mParticleSystem.add(x, y, alpha, vx, size);
			}

			// Clearing the flag limits the burst to a single frame; the particles then keep moving
			// through update calls on later frames.
			gan_state = 0;
		}


		if(rocket_state == 3)
		{

			// Scales the step to frame rate so the rocket moves about 34 × 60 units per second. At
			// 30 fps each frame adds 60 / 30 × 34 = 68. Outside 10–70 fps the fixed step of 34 is
			// used, which also avoids dividing by a very small fps.
			if (fps.getFPS() > 10f && fps.getFPS() < 70f) {
				rocket_pos += (60 / fps.getFPS()) * 34;
			} else {
				rocket_pos += 34;
			}

			// Above 1100 the rocket is past the 960 top edge. The switch to state 4 makes the
			// slide sound play only once.
			if (rocket_pos > 1100) {
				rocket_state = 4;
				Assets.sp.play(Assets.panel_slide, 1, 1, 0, 0, 1);
			}
		}
		else if(rocket_state == 4)
		{

			if (fps.getFPS() > 10f && fps.getFPS() < 70f) {
				// Same frame-rate scaling at 15 units per 60 fps frame. At a steady 60 fps the
				// left panel goes 120 → 0 in 8 frames, and the ninth frame, at −15, ends the
				// slide.
				panel_left_x -= (60 / fps.getFPS()) * 15;
				panel_right_x += (60 / fps.getFPS()) * 15;
			} else {
				panel_left_x -= 15;
				panel_right_x += 15;
			}

			if(panel_left_x < 0)
			{
				rocket_state = 5;
			}
		}


		
		// クレジット表示 /////////////
		GraphicUtil.drawTexture(gl, 320,50,640,100, mCopyrightTexture,   0,                         0,                       400f / 640f , 500f / 640f,1, 1, 1, 1);

		// 後ろの壁
		GraphicUtil.drawTexture(gl, 320,540,160,300, mBgTexture,  644 / textureX,                         0,                       160 / textureX , 300f / textureY,1, 1, 1, 1);

		// The figure behind the door is drawn only while the door is shut. Sprites are painted in
		// call order, so each later draw covers earlier ones.
		if(opendoor != 1) {
			// ドアの奥の人影
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0 / textureX, 724 / textureY, 140 / textureX, 280f / textureY, 1, 1, 1, 1);
		}

		// 全体背景
		GraphicUtil.drawTexture(gl, 320,600,640,720, mBgTexture,  0,                 0,                 640f / textureX , 720f / textureY,1, 1, 1, 1);
		// 下の黒いとこ
		GraphicUtil.drawTexture(gl, 320,870,560,100, mBgTexture2,  0,                         0,                       350f / 640f , 500f / 640f,1, 1, 1, 1);


		//ドアが開くときの　ふち


		if(opendoor == 1)
		{
			// Edge piece shown only when the door is open, drawn over the background and under the
			// door sprites that follow.
			GraphicUtil.drawTexture(gl, 228,525,80,320, mBgTexture,  810 / textureX,                 0,                 80 / textureX , 320f / textureY,1, 1, 1, 1);

		}

		// ドア
		GraphicUtil.drawTexture(gl, 320,764,100,100, mBgTexture,  144 / textureX,                         724 / textureY,                       100 / textureX , 100f / textureY,1, 1, 1, 1);
		// Both door sprites come from the stage atlas at fixed spots, drawn after the background
		// so they sit on top of it.
		GraphicUtil.drawTexture(gl, 320,600,520,340, mBgTexture,  0 / textureX,                         1172 / textureY,                       520 / textureX , 340f / textureY,1, 1, 1, 1);

		
		// スイッチ（シロ）
		GraphicUtil.drawTexture(gl, 122,616,120,120, mBgTexture,  596 / textureX,                         1008 / textureY,                       120 / textureX , 120f / textureY,1, 1, 1, 1);
		// Four white switch bases sit at fixed positions; the rotated black faces drawn next use
		// the same centres.
		GraphicUtil.drawTexture(gl, 122,486,120,120, mBgTexture,  596 / textureX,                         1008 / textureY,                       120 / textureX , 120f / textureY,1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 518,616,120,120, mBgTexture,  596 / textureX,                         1008 / textureY,                       120 / textureX , 120f / textureY,1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 518,486,120,120, mBgTexture,  596 / textureX,                         1008 / textureY,                       120 / textureX , 120f / textureY,1, 1, 1, 1);

		//スイッチ（クロ）
		gl.glPushMatrix();
		// Translating to the switch centre before rotating about z turns the face around its own
		// centre, because it is drawn at 0,0. Push/pop keeps the rotation off later draws.
		gl.glTranslatef(122,616,0); // 座標を移動
		gl.glRotatef(switch_rotate[switch_state[0]],0,0,1);    // 回転
		GraphicUtil.drawTexture(gl, 0,0,120,120, mBgTexture,  720 / textureX,      1008 / textureY,       120 / textureX , 120f / textureY,1, 1, 1, 1);
		gl.glPopMatrix(); // 座標系を 1つ前に戻す

		gl.glPushMatrix();
		gl.glTranslatef(122,486,0);
		gl.glRotatef(switch_rotate[switch_state[1]],0,0,1);
		GraphicUtil.drawTexture(gl, 0,0,120,120, mBgTexture,  720 / textureX,      1008 / textureY,       120 / textureX , 120f / textureY,1, 1, 1, 1);
		gl.glPopMatrix();

		gl.glPushMatrix();
		gl.glTranslatef(518,616,0);
		// The right-hand switches rotate by the negative angle, so they turn the opposite way to
		// the left ones for the same state.
		gl.glRotatef(-switch_rotate[switch_state[2]],0,0,1);
		GraphicUtil.drawTexture(gl, 0,0,120,120, mBgTexture,  720 / textureX,      1008 / textureY,       120 / textureX , 120f / textureY,1, 1, 1, 1);
		gl.glPopMatrix();
		// This push pairs with the pop after the fourth switch.
		gl.glPushMatrix();

		gl.glTranslatef(518,486,0);
		gl.glRotatef(-switch_rotate[switch_state[3]],0,0,1);
		GraphicUtil.drawTexture(gl, 0,0,120,120, mBgTexture,  720 / textureX,      1008 / textureY,       120 / textureX , 120f / textureY,1, 1, 1, 1);
		gl.glPopMatrix();
		
		// パネル架台のサイド
		// 開始画像位置 panel_left_x = 120
		GraphicUtil.drawTexture(gl, panel_left_x,616,140,140,   mBgTexture,  248 / textureX,        724 / textureY,       140 / textureX , 140f / textureY,1, 1, 1, 1);
		// Both left panel pieces follow panel_left_x, so they slide out together in state 4.
		GraphicUtil.drawTexture(gl, panel_left_x,486,140,140,   mBgTexture,  392 / textureX,        724 / textureY,       140 / textureX , 140f / textureY,1, 1, 1, 1);
// 開始画像位置 panel_right_x = 520
		gl.glPushMatrix();
		gl.glTranslatef(panel_right_x,616,0);
		// Rotating 180° about the y axis flips the quad horizontally, so the right panels reuse
		// the left panel images as mirror copies.
		gl.glRotatef(180,0,1,0);
		GraphicUtil.drawTexture(gl, 0,0,140,140,   mBgTexture,  248 / textureX,        724 / textureY,       140 / textureX , 140f / textureY,1, 1, 1, 1);
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glTranslatef(panel_right_x,486,0);
		gl.glRotatef(180,0,1,0);
		GraphicUtil.drawTexture(gl, 0,0,140,140,   mBgTexture,  392 / textureX,        724 / textureY,       140 / textureX , 140f / textureY,1, 1, 1, 1);
		gl.glPopMatrix();

		// 全体背景（人影より手前）
		GraphicUtil.drawTexture(gl, 320,600,640,360,  mBgTexture,  0 / textureX,                1516 / textureY,      640f / textureX , 360f / textureY,1, 1, 1, 1);
		// 電子機器類
		GraphicUtil.drawTexture(gl, 320,921,160,80,   mBgTexture,  536 / textureX,         724 / textureY,       160 / textureX , 80f / textureY,1, 1, 1, 1);
		

		// ロケット架
		GraphicUtil.drawTexture(gl, 320,308,320,140,  mBgTexture,  0 / textureX,         1008 / textureY,       320 / textureX , 140f / textureY,1, 1, 1, 1);

		
		//ロケット本体
		GraphicUtil.drawTexture(gl, 320,rocket_pos,120,160,  mBgTexture,  324 / textureX,      1008 / textureY,       120 / textureX , 160f / textureY,1, 1, 1, 1);

		// ネジ穴
		if(rocket_state != 0) {
			// Drawn 84 units above the rocket centre so it moves with the rocket, and shown in
			// every state except 0.
			GraphicUtil.drawTexture(gl, 320, 84 + rocket_pos, 40, 140, mBgTexture, 448 / textureX, 1008 / textureY, 40 / textureX, 140f / textureY, 1, 1, 1, 1);
		}

		// ピン除去しっぱなし

		if(rocket_state < 3)
		{
			// This piece shows only in states 0–2 and disappears once the launch begins in state
			// 3.
			GraphicUtil.drawTexture(gl, 340,320,100,100, mBgTexture,  492 / textureX,                         1008 / textureY,       100 / textureX , 100f / textureY,1, 1, 1, 1);
		}

	
		// 電子機器類
		GraphicUtil.drawTexture(gl, 320,921,160,80,   mBgTexture,  700 / textureX,         724 / textureY,       160 / textureX , 80f / textureY,1, 1, 1, 1);

		
		if(rocket_state == 2)
		{
			
			// Emits one fire particle per frame for 60 frames with small random jitter around
			// (350, 315), then moves to state 3 and plays the launch sound once.
			if(firecount < 60)
			{
				// 放射
				alpha = rand.nextFloat() * 1.2f;
				x = 350f + (rand.nextFloat() - 0.5f) * 10f;
				y = 315f + (rand.nextFloat() - 0.5f) * 10f;
				size = rand.nextFloat() * 10f + 10f;
				mParticleSystem_fire.add(x, y, size ,0 , alpha);

				firecount++;
			}
			else
			{
				rocket_state = 3; // 発射ボタンへ移行
				Assets.sp.play(Assets.hassya, 1, 1, 0, 0, 1);
			}
			
		}
		
		// アイテムボックス
		gl.glEnable(GL10.GL_BLEND);
		// Standard alpha blending from here on, so the 0.2 alpha values below draw faded item
		// icons.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);    // アルファブレンドをON
		// Texture coordinates for the item sprites are already normalized, not divided by the
		// atlas size.
		GraphicUtil.drawTexture(gl, 320,170,640,140,  itembgTexture,  0.078125f,         0 ,       0.625f , 0.2734375f,1, 1, 1, 1);

		
		
		// Each slot picks a highlighted tile when it is both selected and held (value 1), the
		// normal tile when held, and faded tiles for 2 or 0; any other value draws nothing in that
		// slot.
		if(selectitem == 20 && item20 == 1) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture, 0.609375f, 0.40625f, 0.1953125f, 0.390625f, 1, 1, 1, 1);
		}
		else if(item20 == 1)
		{
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture, 0.40625f, 0.40625f, 0.1953125f, 0.390625f, 1, 1, 1, 1);
		}
		else if (item20 == 2 )
		{
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture, 0.40625f, 0.40625f, 0.1953125f, 0.390625f, 1, 1, 1, 0.2f);
		}
		else if (item20 == 0)
		{
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 0.41015625f, 0 , 0.1953125f,     0.1953125f, 1, 1, 1, 0.2f);
		}
		
		
		if(selectitem == 25 && item25 == 1) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL4Texture, 0.203125f, 0.40625f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
		}
		else if(item25 == 1)
		{
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL4Texture, 0.0f, 0.40625f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
		}
		else if (item25 == 2 )
		{
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL4Texture, 0.0f, 0.40625f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		}
		else if (item25 == 0)
		{
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL4Texture, 0.0f, 0.0f , 0.1953125f,     0.1953125f, 1, 1, 1, 0.2f);
		}
		
		
		if(selectitem == 18 && item18 == 1) {
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture, 0.609375f, 0, 0.1953125f, 0.390625f, 1, 1, 1, 1);
		}
		else if(item18 == 1)
		{
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture, 0.40625f, 0, 0.1953125f, 0.390625f, 1, 1, 1, 1);
		}
		else if (item18 == 2 )
		{
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture, 0.40625f, 0, 0.1953125f, 0.390625f, 1, 1, 1, 0.2f);
		}
		else if (item18 == 0)
		{
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0 , 0.6152344f, 0.1953125f,     0.1953125f, 1, 1, 1, 0.2f);
		}
		
		
		// The fourth slot is always drawn faded, with no item flag checked.
		GraphicUtil.drawTexture(gl, 442,170,100,100, itemALL4Texture,  0.40625f,                       0.203125f,      0.1953125f , 0.1953125f,1, 1, 1, 0.2f);

		// item5 has no branch for 0, so 0 leaves this slot empty. The check for 2 below is a
		// separate if that can only match when neither branch here did.
		if(selectitem == 5 && item5 == 1) {
			GraphicUtil.drawTexture(gl, 564,170,100,100, itemALLTexture,  0.20507812f ,                       0.41015625f,      0.1953125f , 0.1953125f,1, 1, 1, 1f);
		}
		else if(item5 == 1)
		{
			GraphicUtil.drawTexture(gl, 564,170,100,100, itemALLTexture,  0 ,                       0.41015625f,      0.1953125f , 0.1953125f,1, 1, 1, 1f);
		}
		
		if(item5 == 2)
		{
			GraphicUtil.drawTexture(gl, 564,170,100,100, itemALLTexture,  0 ,                       0.41015625f,      0.1953125f , 0.1953125f,1, 1, 1, 0.2f);
		}
		
		// Fire particles are only updated and drawn in state 2, so leaving that state removes them
		// from the screen at once.
		if(rocket_state == 2)
		{
			mParticleSystem_fire.update();    // パーチクルの動き
			
			// ここでパーチクル描画 /////////////
			gl.glEnable(GL10.GL_BLEND);
			// Additive blending (destination kept at full strength) makes overlapping fire
			// particles brighten.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);    // アルファブレンドをON
			mParticleSystem_fire.draw(gl,mParticleTexture_fire);
			gl.glDisable(GL10.GL_BLEND);
			//////////////////////////////
		}
		
		// Smog is updated every frame, whether or not a burst was added, so earlier bursts keep
		// moving and fading.
		mParticleSystem.update();    // パーチクルの動き
		
		// ここでパーチクル描画 /////////////
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);    // アルファブレンドをON
		mParticleSystem.draw(gl,mParticleTexture);
		// Blending is left off at the end of the frame; renderMain turns it on again at its start.
		gl.glDisable(GL10.GL_BLEND);
		//////////////////////////////
		
	}
	
	
	/**
	 * Applies the viewport that onSurfaceChanged stored in Global, then maps 0–640 by 0–960 onto
	 * it, so every coordinate in renderMain is in that virtual space.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		
		// 画面サイズを設定
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		
		// 投影行列を設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// The projection is rebuilt every frame, so nothing depends on matrix state left from an
		// earlier frame.
		gl.glLoadIdentity();

		// 座標系（数直線）を指定する（画面全体に表示されるようにする）
		gl.glOrthof(0f, 640f, 0f, 960f, 0.5f, -0.5f);    // orhtf( 左、右、　下、上、　手前、奥 )天地に拡大　＆　左右を余白に

		// The modelview matrix is reset here; renderMain's push/pop pairs then return it to
		// identity after each rotated sprite.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();  // モデルビュー変換行列の初期化
		
		// カラーバッファーをクリア
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// 画描描画
		renderMain(gl);
	}


	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		// Grows a rectangle in 2x3 steps until the next step would pass the width or height. For a
		// 1080x1920 surface the width stops it at 540 steps, giving 1080x1620 with offsets 0 and
		// 150.
		int VISIBILITY_RATIO_X = 2;  // 横の比率（2 : 3 の 2）
		int VISIBILITY_RATIO_Y = 3;  // 縦の比率（2 : 3 の 3）
		int aspectRatioX = VISIBILITY_RATIO_X, aspectRatioY = VISIBILITY_RATIO_Y;

		int rectWidth = 0, rectHeight = 0;
		while (rectWidth + aspectRatioX <= width && rectHeight + aspectRatioY <= height) {
			rectWidth += aspectRatioX;
			rectHeight += aspectRatioY;
		}

		Global.mWidth  = rectWidth;
		Global.mHeight = rectHeight;
		
		// Integer division centers the rectangle. The rectangle never passes the screen, so no
		// offset is negative.
		Global.mOffsetX = (width - rectWidth) / 2;
		Global.mOffsetY = (height - rectHeight) / 2;

		// The GL handle is published through Global with the viewport values.
		Global.gl = gl;   // GL版 コンテキスト
	}

	
	
	/**
	 * Called from onSurfaceCreated, so texture IDs are made again whenever a new GL context is
	 * created; IDs from an earlier context belong to that context only.
	 */
	private void loadTextures(GL10 gl) {
		
		Resources res = Stage73.getResources();
		
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage73);
		mBgTexture2 = GraphicUtil.loadTexture(gl, res, R.drawable.stage7x_plus);
		
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);

		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item3);
		itemALL4Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item4);

		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright); // クレジット
		
		mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.smoggray);
		mParticleTexture_fire = GraphicUtil.loadTexture(gl, res, R.drawable.particle);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Flat shading is enough here, since every sprite is drawn with uniform colour values.
		gl.glShadeModel(GL10.GL_FLAT);

		loadTextures(gl);    // テクスチャを読み込むメソッドを呼び出す
	}


	// タップ時に回す
	public void tap_sw(int num) {
		// Cycles the switch through 0..7 and wraps 7 back to 0, i.e. one 45° step per tap; num
		// must be 0..3 to index switch_state.
		if(switch_state[num] < 7)
		{
			switch_state[num]++;
		}
		else
		{
			switch_state[num] = 0;
		}
	}

}
