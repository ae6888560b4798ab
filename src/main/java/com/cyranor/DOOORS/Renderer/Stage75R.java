/*
 * Renders one stage screen with OpenGL ES, with the screen shown as a 640x960 board letterboxed to
 * a 2:3 box. The surface callbacks load the textures and work out that box. Each onDrawFrame call
 * then runs renderMain, which reads item state from XML storage and advances several small state
 * machines: a smoke burst, balloon pop rings, three moving blocks, a rising and falling balloon
 * row, and a growing barrel particle. renderMain then paints sprites from the stage texture atlas
 * back to front, then the item bar, then the particles. The public int and float fields hold the
 * trigger and state values that these machines read and advance every frame.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for one stage. All drawing happens in renderMain on the GL thread, driven by
 * onDrawFrame.
 */
public class Stage75R implements GLSurfaceView.Renderer
{
	/**
	 * When 0, only the intact barrel is drawn; any other value adds the broken-barrel overlay.
	 * Values below 2 cover the doorway with a block sprite, and 2 or more draws the event door at
	 * x=228.
	 */
	public int opendoor;

	int pullstats = 0;
	int pullup = 0;

	private int mBgTexture;
	private int mBgTexture2;

	private int mCopyrightTexture;
	private int mParticleTexture;

	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;
	private int itemALL4Texture;

	private int particle_taru;

	//テクスチャ画像のサイズ
	private float textureX = 1024.0f;
	/**
	 * Pixel size of the stage atlas, used to turn a pixel rectangle into texture fractions. For
	 * example, 832/1024 = 0.8125 and 1028/2048 ≈ 0.502.
	 */
	private float textureY = 2048.0f;

	//変数メモ
	public int selectitem = 0;
	/**
	 * Both this and item18 are overwritten from XML at the start of every frame. Their value picks
	 * the slot sprite: 1 is full, 2 is faded at alpha 0.2, and 0 is a different faded sprite.
	 */
	public int item18 = 1;
	public int item20 = 1;

	//バルーン選択状態
	public int[] bal_state =
	{ 0, 0, 0, 0, 0 };

	//バルーン割れ処理
	public float[] pan_size =
	{ 200.0f, 200.0f, 200.0f, 200.0f, 200.0f };
	/**
	 * Ring effect for each balloon. While pan_state is 1, balloon_pan grows the size and fades the
	 * alpha each frame.
	 */
	public float[] pan_alpha =
	{ 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	public int[] pan_state =
	{ 0, 0, 0, 0, 0 };
	public float[] pan_X =
	{ 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	public float[] pan_Y =
	{ 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };

	//bal_pos_stateは0=定位置、1=移動中（下降）、2=停止、3=移動中（戻し）
	public int bal_pos_state = 0;
	//バルーンの定位置
	public float bal_Y = 1050.0f;
	//各ブロックの状態（0=定位置）
	public int[] block_state =
	{ 0, 0, 0 };
	//各ブロックの位置
	public float[] block_pos_x =
	{ 76.0f, 236.0f, 590.0f };
	/**
	 * Sprite centres in board units, with y counted upward from the bottom. The arrays are indexed
	 * slide block, up-down block, breaking block.
	 */
	public float[] block_pos_y =
	{ 430.0f, 320.0f, 318.0f };
	//クッパブロック用カウンター
	private float frame_cnt = 0.0f;

	/**
	 * Alpha of the pressed-switch overlay. It drops by 0.05 per frame while the balloons descend.
	 */
	public float switch_alpha = 0.0f;

	//ドアのY座標
	public float doorposition = 534f;

	//たるパーティクルの変数
	public int taru_state = 0;
	/**
	 * Size and alpha of the barrel particle. Both only grow while taru_state is 1, and nothing
	 * here caps them.
	 */
	public float taru_p_size = 0.0f;
	public float taru_p_alpha = 0.0f;
	public float taru_p_X = 320.0f;
	public float taru_p_Y = 524.0f;

	//雑魚敵綿パーティクル
	Random rand = Global.rand;
	/**
	 * Setting gan_state to 1 makes the next frame emit one smoke burst at gan_pos_X and gan_pos_Y.
	 */
	public int gan_state = 0;
	public float gan_pos_X = 0.0f;
	public float gan_pos_Y = 0.0f;

	private ParticleSystem_gan_smog mParticleSystem;
	//FPS用設定
	private FPSClass fps;

	/**
	 * Context used for the XML reads and for loading drawable resources.
	 */
	private Context Stage75;

	/**
	 * Builds the particle system and FPS counter once. The GL textures are loaded later, in
	 * onSurfaceCreated.
	 */
	public Stage75R(Context context)
	{
		super();
		Stage75 = context;
		//ここでParticleSystem()のクラスを設定
		mParticleSystem = new ParticleSystem_gan_smog(15, 20);
		fps = new FPSClass(10);
	}

	//描画処理
	public void renderMain(GL10 gl)
	{
		// Read every frame, so an item change saved elsewhere shows up on the next draw.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage75);
		item18 = XMLManager.read_xml("item", "item18", Stage75);
		item20 = XMLManager.read_xml("item", "item20", Stage75);

		//画面変換処理のFPS計算
		fps.calcFPS();

		//ブレンド有効化
		gl.glEnable(GL10.GL_BLEND);

		//blendFuncの指定、透過処理の準備
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//綿パーティクル発射トリガー
		if (gan_state == 1)
		{
			// Emits five particles. Each x and y offset is (r-0.5)*0.5, so it lies in [-0.25,
			// 0.25). Lifetimes fall between 1 and 4.
			for (int i = 0; i < 5; i++)
			{
				//これでランダム生成ができるらしい(0.5f以下ぶんでflot範囲を狭められる)
				float x = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
				float y = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
				float vx = (rand.nextFloat() - 0.5f) * 0.5f;
				//ベースが1、ランダムで0～0.5のぶん膨らむ。
				float ax = 1.0f + rand.nextFloat() * 0.5f;
				//パーティクル生成関数呼びだし＆生成時の条件
				float life = 1.0f + rand.nextFloat() * 3.0f;
				mParticleSystem.add(x, y, life, vx, ax);
			}
			// Cleared right away so the burst fires once per trigger, not on every frame.
			gan_state = 0;
		}

		//バルーンの割れ処理
		balloon_pan();

		//クッパスライドブロックの処理
		if (block_state[0] == 1)
		{
			// The slide block moves left until x reaches 0. Its state is never changed here, so it
			// stays at 1 and stops there.
			if (block_pos_x[0] > 0.0f)
			{
				//処理落ち対策ｘフレーム数場合分け
				if (fps.getFPS() > 10.0f && fps.getFPS() < 70.0f)
				{
					block_pos_x[0] -= (60.0f / fps.getFPS()) * 4.0f;
				}
				else
				{
					block_pos_x[0] -= 4f;
				}
			}
		}

		//クッパ上下ブロックの処理
		if (block_state[1] == 2)
		{
			// State 2 pushes the up-down block right until x reaches 356 and then sets state 1.
			// State 3 brings it back to 236 and then sets state 0.
			if (block_pos_x[1] < 356f)
			{
				if (fps.getFPS() > 10.0f && fps.getFPS() < 70.0f)
				{
					block_pos_x[1] += (60.0f / fps.getFPS()) * 6.0f;
				}
				else
				{
					block_pos_x[1] += 6f;
				}
			}
			else
			{
				block_state[1] = 1;
			}
		}
		else if (block_state[1] == 3)
		{
			if (block_pos_x[1] > 236f)
			{
				if (fps.getFPS() > 10.0f && fps.getFPS() < 70.0f)
				{
					block_pos_x[1] -= (60.0f / fps.getFPS()) * 6.0f;
				}
				else
				{
					block_pos_x[1] -= 6f;
				}
			}
			else
			{
				block_state[1] = 0;
			}
		}

		//クッパ破壊ブロックの処理
		if (block_state[2] == 1)
		{
			// The breaking block drops 100 units, snaps to exactly 418, and switches to state 2 to
			// wait.
			if (block_pos_y[2] < (318f + 100f))
			{
				if (fps.getFPS() > 10.0f && fps.getFPS() < 70.0f)
				{
					block_pos_y[2] += (60.0f / fps.getFPS()) * 6.0f;
				}
				else
				{
					block_pos_y[2] += 6f;
				}
			}
			else
			{
				block_state[2] = 2;
				block_pos_y[2] = 418f;
			}
		}
		else if (block_state[2] == 2)
		{
			// Counts frames in 60-fps units. At 60 fps each frame adds 1, so the block waits about
			// 40 frames (about 0.67 s) before rising.
			frame_cnt += (60.0f / fps.getFPS()) * 1.0f;
			if (frame_cnt > 40f)
			{
				frame_cnt = 0f;
				block_state[2] = 3;
			}
		}
		else if (block_state[2] == 3)
		{
			// Rises back to 318, snaps there, and returns to state 0 so it can be triggered again.
			if (block_pos_y[2] > 318f)
			{
				if (fps.getFPS() > 10.0f && fps.getFPS() < 70.0f)
				{
					block_pos_y[2] -= (60.0f / fps.getFPS()) * 6.0f;
				}
				else
				{
					block_pos_y[2] -= 6f;
				}
			}
			else
			{
				block_state[2] = 0;
				block_pos_y[2] = 318f;
			}
		}

		//バルーン移動処理
		if (bal_pos_state == 0)
		{
			// While the row is at rest above the screen, every balloon is reset to unpopped. This
			// gets it ready for the next descent.
			for (int i = 0; i < 5; i++)
			{
				bal_state[i] = 0;
			}
		}
		// Descent moves 10 units per 60-fps frame from 1050, above the 960-unit board top, down to
		// 773. That takes about 28 frames. The row is then clamped and stopped in state 2.
		if (bal_pos_state == 1)
		{
			if (fps.getFPS() > 10.0f && fps.getFPS() < 70.0f)
			{
				bal_Y -= (60.0f / fps.getFPS()) * 10.0f;
			}
			else
			{
				bal_Y -= 10f;
			}

			if (bal_Y <= 773f)
			{
				bal_Y = 773f;
				bal_pos_state = 2;
			}

			// The switch overlay fades while the row descends. It can go a little below 0, because
			// the check happens before the subtraction.
			if (switch_alpha >= 0.0f)
			{
				switch_alpha -= 0.05f;
			}

		}
		// Only when all five balloons are popped and the row has stopped does it start rising
		// (state 3).
		if (bal_state[0] == 1 && bal_state[1] == 1 && bal_state[2] == 1 && bal_state[3] == 1 && bal_state[4] == 1)
		{
			if (bal_pos_state == 2)
			{
				bal_pos_state = 3;
			}
		}
		if (bal_pos_state == 3)
		{
			if (fps.getFPS() > 10.0f && fps.getFPS() < 70.0f)
			{
				bal_Y += (60.0f / fps.getFPS()) * 10.0f;
			}
			else
			{
				bal_Y += 10f;
			}
			// Once back at 1050, the row goes to state 0, which resets bal_state on the next
			// frame.
			if (bal_Y >= 1050f)
			{
				bal_Y = 1050f;
				bal_pos_state = 0;
			}
		}

		//たるパーティクル表示処理
		if (taru_state == 1)
		{
			taru_p_alpha += 0.02f;
			taru_p_size += 70f;
		}

		//ロゴ
		GraphicUtil.drawTexture(gl, 320f, 50f, 640f, 100f, mCopyrightTexture, 0f, 0f, 640f / 1024f, 0.78125f,
				1f, 1f, 1f, 1f);
		// 背景描画（ベースの背景）
		GraphicUtil.drawTexture(gl, 320f, 540f, 160f, 300f, mBgTexture, 832f / textureX, 1028f / textureY,
				160f / textureX,
				300f / textureY, 1f, 1f, 1f, 1f);
		//背景描画（バルーンパンチ）
		if (taru_state == 0)
		{
			// The balloon-punch backdrop shows only until the barrel particle is triggered.
			GraphicUtil.drawTexture(gl, 320f, 524f, 140f, 220f, mBgTexture, 288f / textureX, 724f / textureY,
					140f / textureX,
					220f / textureY, 1f, 1f, 1f, 1f);
		}
		//背景描画
		GraphicUtil.drawTexture(gl, 320f, 540f, 160f, 300f, mBgTexture, 644f / textureX, 0f / textureY, 160f / textureX,
				300f / textureY, 1f, 1f, 1f, 1f);


		// Drawn at doorposition so the door sprite can be moved by changing that field.
		GraphicUtil.drawTexture(gl, 320f, doorposition, 140f, 280f, mBgTexture, 144f / textureX, 724f / textureY, 140f
				/ textureX,
				280f / textureY, 1f, 1f, 1f, 1f);
		//イベントトリガーぶんのblockをふさぐ
		if (opendoor < 2)
		{
			// Painted after the door, so it hides the door while opendoor is below 2.
			GraphicUtil.drawTexture(gl, 320f, 533f, 140f, 280f, mBgTexture, 0f / textureX, 724f / textureY, 140f
					/ textureX,
					280f / textureY, 1f, 1f, 1f, 1f);
		}

		//背景描画3
		GraphicUtil.drawTexture(gl, 320f, 600f, 640f, 720f, mBgTexture, 0f / textureX, 0f / textureY, 640f / textureX,
				720f / textureY, 1f, 1f, 1f, 1f);

		//背景描画（ロゴの背景）
		GraphicUtil.drawTexture(gl, 320f, 870f, 560f, 100f, mBgTexture2, 0f, 0f, 560f / 1024f, 0.78125f, 1f, 1f,
				1f, 1f);
		//イベントトリガーの扉を出す
		if (opendoor >= 2)
		{
			// Event door drawn over the backgrounds once opendoor reaches 2.
			GraphicUtil.drawTexture(gl, 228f, 525f, 80f, 320f, mBgTexture, 810f / textureX, 0f / textureY,
					80f / textureX,
					320f / textureY, 1f, 1f, 1f, 1f);
		}

		//バルーン描画1
		GraphicUtil.drawTexture(gl, 80f, 109f + bal_Y, 40f, 160f, mBgTexture, 268f / textureX, 1028f / textureY,
				40f
						/ textureX,
				160f / textureY, 1f, 1f, 1f, 1f);

		//バルーン描画2
		GraphicUtil.drawTexture(gl, 200f, 109f + bal_Y, 40f, 160f, mBgTexture, 268f / textureX, 1028f / textureY,
				40f
						/ textureX,
				160f / textureY, 1f, 1f, 1f, 1f);

		//バルーン描画3
		GraphicUtil.drawTexture(gl, 320f, 109f + bal_Y, 40f, 160f, mBgTexture, 268f / textureX, 1028f / textureY,
				40f
						/ textureX,
				160f / textureY, 1f, 1f, 1f, 1f);

		//バルーン描画4
		GraphicUtil.drawTexture(gl, 440f, 109f + bal_Y, 40f, 160f, mBgTexture, 268f / textureX, 1028f / textureY,
				40f
						/ textureX,
				160f / textureY, 1f, 1f, 1f, 1f);


		//バルーン描画5
		GraphicUtil.drawTexture(gl, 560f, 109f + bal_Y, 40f, 160f, mBgTexture, 268f / textureX, 1028f / textureY,
				40f
						/ textureX,
				160f / textureY, 1f, 1f, 1f, 1f);

		//シャンパンバルーン1
		if (bal_state[0] == 0)
		{
			// Each balloon uses the same atlas sprite with its own tint. It is drawn only while
			// its bal_state is 0, and its string sits 109 units above its centre.
			GraphicUtil.drawTexture(gl, 80f, bal_Y, 100f, 100f, mBgTexture, 312f / textureX, 1028f / textureY,
					100f
							/ textureX,
					100f / textureY, 1f, 1f, 0f, 1f);
		}

		//シャンパンバルーン2
		if (bal_state[1] == 0)
		{
			GraphicUtil.drawTexture(gl, 200f, bal_Y, 100f, 100f, mBgTexture, 312f / textureX, 1028f
							/ textureY,
					100f /
							textureX,
					100f / textureY, 0f, 0.2f, 0.8f, 1f);
		}

		//シャンパンバルーン3
		if (bal_state[2] == 0)
		{
			GraphicUtil.drawTexture(gl, 320f, bal_Y, 100f, 100f, mBgTexture, 312f / textureX, 1028f
							/ textureY,
					100f /
							textureX,
					100f / textureY, 0f, 0.8f, 0.2f, 1f);
		}

		//シャンパンバルーン4
		if (bal_state[3] == 0)
		{
			GraphicUtil.drawTexture(gl, 440f, bal_Y, 100f, 100f, mBgTexture, 312f / textureX, 1028f
							/ textureY,
					100f /
							textureX,
					100f / textureY, 0.4f, 0.2f, 0.4f, 1f);
		}

		//シャンパンバルーン5
		if (bal_state[4] == 0)
		{
			GraphicUtil.drawTexture(gl, 560f, bal_Y, 100f, 100f, mBgTexture, 312f / textureX, 1028f
							/ textureY,
					100f /
							textureX,
					100f / textureY, 1f, 0.2f, 0f, 1f);
		}
		// スイッチ非押下
		GraphicUtil.drawTexture(gl, 80f, 448f, 100f, 100f, mBgTexture, 416f / textureX, 1028f /
						textureY,
				100f / textureX,
				100f / textureY, 1f, 1f, 1f, 1f);

		// GL_SRC_ALPHA makes the alpha also scale the sprite's own colour, so switch_alpha can
		// fade the pressed switch. The GL_ONE mode used elsewhere would leave that colour at full
		// strength.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//スイッチ押下
		GraphicUtil.drawTexture(gl, 80f, 448f, 100f, 100f, mBgTexture, 520f / textureX, 1028f /
						textureY,
				100f / textureX,
				100f / textureY, 1f, 1f, 1f, switch_alpha);

		//元のブレンドに戻す
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//バケツ描画
		GraphicUtil.drawTexture(gl, 516f, 490f, 160f, 300f, mBgTexture, 432f / textureX, 724f /
						textureY,
				160f / textureX,
				300f / textureY, 1f, 1f, 1f, 1f);

		//ツルハシ描画
		GraphicUtil.drawTexture(gl, 80f, 314f, 160f, 120f, mBgTexture, 596f / textureX, 724f /
						textureY,
				160f
						/ textureX,
				120f / textureY, 1f, 1f, 1f, 1f);
		//クッパスライドブロック描画
		GraphicUtil.drawTexture(gl, block_pos_x[0], block_pos_y[0], 120f, 120f, mBgTexture, 760f / textureX, 724f
						/ textureY,
				120f / textureX,
				120f / textureY, 1f, 1f, 1f, 1f);

		//クッパ上下ブロック描画
		GraphicUtil.drawTexture(gl, block_pos_x[1], block_pos_y[1], 160f, 160f, mBgTexture, 0f / textureX, 1028f
						/ textureY,
				160f / textureX,
				160f / textureY, 1f, 1f, 1f, 1f);

		//クッパ破壊ブロック描画
		GraphicUtil.drawTexture(gl, block_pos_x[2], block_pos_y[2], 100f, 140f, mBgTexture, 164f / textureX, 1028f
						/ textureY,
				100f / textureX,
				140f / textureY, 1f, 1f, 1f, 1f);

		//タル描画
		if (opendoor == 0)
		{
			//透過処理のないタルを描画
			GraphicUtil.drawTexture(gl, 320f, 700f, 100f, 24f, mBgTexture, 624f / textureX, 1028f / textureY,
					100f
							/ textureX,
					24f / textureY, 1f, 1f, 1f, 1f);
		}
		else
		{
			//透過処理のないタルを描画
			GraphicUtil.drawTexture(gl, 320f, 700f, 100f, 24f, mBgTexture, 624f / textureX, 1028f / textureY,
					100f
							/ textureX,
					24f / textureY, 1f, 1f, 1f, 1f);

			//割れタル透過処理ぶん
			GraphicUtil.drawTexture(gl, 320f, 700f, 100f, 24f, mBgTexture, 728f / textureX, 1028f / textureY,
					100f
							/ textureX,
					24f / textureY, 1f, 1f, 1f, 1f);
		}

		//透過パラメータ変更
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//パン描画
		GraphicUtil.drawTexture(gl, 80f, 773f, pan_size[0], pan_size[0], mBgTexture, 0f / textureX, 1332f / textureY,
				300f
						/ textureX,
				300f / textureY, 1f, 1f, 1f, pan_alpha[0]);

		//パン描画
		GraphicUtil.drawTexture(gl, 200f, 773f, pan_size[1], pan_size[1], mBgTexture, 0f / textureX, 1332f / textureY,
				300f
						/ textureX,
				300f / textureY, 1f, 1f, 1f, pan_alpha[1]);

		//パン描画
		GraphicUtil.drawTexture(gl, 320f, 773f, pan_size[2], pan_size[2], mBgTexture, 0f / textureX, 1332f / textureY,
				300f
						/ textureX,
				300f / textureY, 1f, 1f, 1f, pan_alpha[2]);

		//パン描画
		GraphicUtil.drawTexture(gl, 440f, 773f, pan_size[3], pan_size[3], mBgTexture, 0f / textureX, 1332f / textureY,
				300f
						/ textureX,
				300f / textureY, 1f, 1f, 1f, pan_alpha[3]);

		//パン描画
		GraphicUtil.drawTexture(gl, 560f, 773f, pan_size[4], pan_size[4], mBgTexture, 0f / textureX, 1332f / textureY,
				300f
						/ textureX,
				300f / textureY, 1f, 1f, 1f, pan_alpha[4]);

		//元のブレンドに戻す
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//たるパーティクル描画
		GraphicUtil.drawTexture(gl, taru_p_X, taru_p_Y, taru_p_size, taru_p_size, particle_taru, 0f, 0f, 1f, 1f,
				1f, 1f, 1f, taru_p_alpha);


		// Blending is set to source-alpha mode for the rest of the frame, including the faded item
		// slots.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//アイテム描画背景
		GraphicUtil.drawTexture(gl, 320f, 170f, 640f, 140f, itembgTexture, 0.078125f, 0f, 640f / 1024f,
				0.2734375f, 1f, 1f, 1f, 1f);

		// A selected item 20 uses the highlighted sprite at 0.609375. An unselected one uses the
		// plain sprite at 0.40625.
		if (selectitem == 20 && item20 == 1)
		{
			GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL3Texture, 0.609375f, 0.40625f, 0.1953125f,
					0.390625f, 1f, 1f, 1f, 1f);
		}
		else if (item20 == 1)
		{
			GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL3Texture, 0.40625f, 0.40625f, 0.1953125f,
					0.390625f, 1f, 1f, 1f, 1f);
		}
		else if (item20 == 2)
		{
			GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL3Texture, 0.40625f, 0.40625f, 0.1953125f,
					0.390625f, 1f, 1f, 1f, 0.2f);
		}
		else if (item20 == 0)
		{
			GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL2Texture, 0.41015625f, 0.0f, 0.1953125f,
					0.1953125f, 1f, 1f, 1f, 0.2f);
		}
		//アイテム半透明描画
		GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALL4Texture, 0.0f, 0.40625f, 0.1953125f,
				0.1953125f, 1f, 1f, 1f, 0.2f);

		// Item 18 follows the same rules as item 20, in the middle slot at x=320.
		if (selectitem == 18 && item18 == 1)
		{
			GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALL3Texture, 0.609375f, 0.0f, 0.1953125f,
					0.390625f, 1f, 1f, 1f, 1f);
		}
		else if (item18 == 1)
		{
			GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALL3Texture, 0.40625f, 0.0f, 0.1953125f,
					0.390625f, 1f, 1f, 1f, 1f);
		}
		else if (item18 == 2)
		{
			GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALL3Texture, 0.40625f, 0.0f, 0.1953125f,
					0.390625f, 1f, 1f, 1f, 0.2f);
		}
		else if (item18 == 0)
		{
			GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALL2Texture, 0f, 0.615234375f, 0.1953125f,
					0.1953125f, 1f, 1f, 1f, 0.2f);
		}
		//アイテム半透明描画
		GraphicUtil.drawTexture(gl, 442f, 170f, 100f, 100f, itemALL4Texture, 0.40625f, 0.203125f,
				0.1953125f, 0.1953125f, 1f, 1f, 1f, 0.2f);

		//アイテム半透明描画
		GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture, 0f, 0.410156250f, 0.1953125f,
				0.1953125f, 1f, 1f, 1f, 0.2f);

		// Particles are advanced before drawing, so a burst added this frame is updated once
		// before it is first shown.
		mParticleSystem.update();
		// Render our particles.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem.draw(gl, mParticleTexture);
		// Blending is turned off after each frame. renderMain turns it on again at its start.
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Uses the box worked out in onSurfaceChanged, so that callback must run before the first
		// draw.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		// 投影設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		//モード設定
		gl.glOrthof(0.0f, 640, 0, 960, 0.5f, -0.5f);

		// モデルビュー
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		//各種カラーバッファのクリア
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		//描画処理へ
		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Grows a 2:3 box in steps of 2 by 3 until the next step would not fit. On a 1080x1920
		// surface it stops at 1080x1620, which gives an X offset of 0 and a Y offset of 150.
		int w = 0, h = 0;

		//2:3の比率で画面に収まる最大サイズを求める
		for (w = 0, h = 0; w + 2 <= width && h + 3 <= height; w += 2, h += 3)
		{

		}
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;

		// Stores the GL handle in Global for other code to use.
		Global.gl = gl;
	}

	//画像格納用変数
	private void loadTextures(GL10 gl)
	{
		//この辺りの画像情報
		final Resources r = Stage75.getResources();
		// All texture ids come from this GL context. They must be loaded on the GL thread, which
		// is why this runs from onSurfaceCreated.
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage75);
		mBgTexture2 = GraphicUtil.loadTexture(gl, r, R.drawable.stage7x_plus);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		itemALL4Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item4);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray);
		particle_taru = GraphicUtil.loadTexture(gl, r, R.drawable.taru_particle);
	}

	/*Surfaceを作成または再作成した時に呼び出される。
	おそらく　アプリ起動または復帰時に呼ばれる*/
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// シェーディングモードの設定
		gl.glShadeModel(GL10.GL_FLAT);
		// A recreated surface can come with a new GL context, so the texture ids are loaded again
		// on each creation.
		loadTextures(gl);
	}

	/**
	 * Advances each active ring by 30 in size and down by 0.02 in alpha. Starting from 200, a ring
	 * reaches 230, 260, 290, then 320. At 320 it passes 300, and its state is cleared and its
	 * alpha forced to 0 on the fourth frame.
	 */
	private void balloon_pan()
	{
		if (pan_state[0] == 1)
		{
			pan_size[0] += 30f;
			pan_alpha[0] -= 0.02f;

			if (pan_size[0] > 300f)
			{
				pan_state[0] = 0;
				pan_alpha[0] = 0f;
			}
		}
		//2個目
		if (pan_state[1] == 1)
		{
			pan_size[1] += 30f;
			pan_alpha[1] -= 0.02f;

			if (pan_size[1] > 300f)
			{
				pan_state[1] = 0;
				pan_alpha[1] = 0f;
			}
		}
		//3個目
		if (pan_state[2] == 1)
		{
			pan_size[2] += 30f;
			pan_alpha[2] -= 0.02f;

			if (pan_size[2] > 300f)
			{
				pan_state[2] = 0;
				pan_alpha[2] = 0f;
			}
		}
		//4個目
		if (pan_state[3] == 1)
		{
			pan_size[3] += 30f;
			pan_alpha[3] -= 0.02f;

			if (pan_size[3] > 300f)
			{
				pan_state[3] = 0;
				pan_alpha[3] = 0f;
			}
		}
		//5個目
		if (pan_state[4] == 1)
		{
			pan_size[4] += 30f;
			pan_alpha[4] -= 0.02f;

			if (pan_size[4] > 300f)
			{
				pan_state[4] = 0;
				pan_alpha[4] = 0f;
			}
		}
	}
}
