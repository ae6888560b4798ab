/*
 * Renders one puzzle stage with OpenGL ES 1.x on a GLSurfaceView. onSurfaceChanged fits a 2:3
 * viewport into the surface, stores its size and offset in Global and reloads the textures. Each
 * onDrawFrame then sets a 640x960 orthographic space and calls renderMain. renderMain re-reads the
 * item states through XMLManager, advances the ice fade and the lever animations, then draws the
 * scene, the item bar and three particle emitters. pullstart starts a lever animation, and
 * finishing lever 4 while swichok is 1 starts the ice fade, which sets opendoor to 1.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.ParticleSystem_reiki;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage24R implements GLSurfaceView.Renderer {


	/**
	 * 0 and 1 both draw the closed door; 2 draws the gap sprite instead. The ice fade sets it to
	 * 1, and only while it is 0 does the fade continue.
	 */
	public int opendoor = 0;
	public int item5 = 0;
	public int item8 = 0;
	public int selectitem = 0;
	Random rand = Global.rand;
	public int fire_left = 0;
	public int fire_right = 0;
	/**
	 * Only the value 1 makes the emitter above the lever base spawn particles.
	 */
	public int reiki = 1;
	private float textureX = 1024;
	private float textureY = 2048;
	public int  levercount = 0;
	/**
	 * Alpha of the ice overlay; it drops by 0.02 per frame once koori_state is 1, so it falls
	 * below 0 after about 50 frames.
	 */
	private float koori_alpha = 1.0f;
	public int koori_state = 0;
	/**
	 * Per-lever y position, indexed 1 to 4, with index 0 unused: 823 is rest and 780 is fully
	 * pulled. Because y grows upward in the ortho projection, pulling moves a lever down.
	 */
	public float[] leverposition =  {0.0f, 823.0f, 823.0f, 823.0f, 823.0f};
	/**
	 * Per-lever phase: 0 is idle, 1 is moving down and 2 is springing back.
	 */
	public float[] leverstate = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
	/**
	 * Only when this is 1 does the return of lever 4 start the ice melt.
	 */
	public int swichok = 0;

	private int mBgTexture;
	private int mCopyrightTexture;
	private int mParticleTexture;
	private int itembgTexture;
	private int itemALLTexture;

	private Context Stage24;

	private FPSClass fps;
	private com.cyranor.framework.ParticleSystem_reiki mParticleSystem3;
	private com.cyranor.framework.ParticleSystem mParticleSystem2;
	private com.cyranor.framework.ParticleSystem mParticleSystem1;


	public Stage24R(Context context) {
		Stage24 = context;

		fps = new FPSClass(1);
	
		mParticleSystem1 = new ParticleSystem(400, 40);
		mParticleSystem2 = new ParticleSystem(400, 40);
		mParticleSystem3 = new ParticleSystem_reiki(400, 40);

	}

	public void renderMain(GL10 gl) {
		fps.calcFPS();

		// 現在の状態を読み込む
		this.item5 = XMLManager.read_xml("item", "item5", Stage24);
		this.item8 = XMLManager.read_xml("item", "item8", Stage24);
		this.selectitem = XMLManager.read_xml("item", "selectitem", Stage24);

		// The fade stops as soon as opendoor leaves 0, so koori_alpha stays just below zero
		// afterwards.
		if (koori_state == 1){
			if	(opendoor == 0){
				koori_alpha = (float) (koori_alpha - 0.02);
				if (koori_alpha < 0){
					opendoor = 1;
				}
			}
		}


		// Positions are advanced before drawing, so the levers below show this frame's values.
		levermove();


		//背景
		gl.glEnable(GL10.GL_BLEND);
		// ONE / ONE_MINUS_SRC_ALPHA ignores the vertex alpha argument, which only matters under
		// the SRC_ALPHA blend used for the frame, the ice and the item bar.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 0.625f, 0.78125f, 1, 1, 1, 1);

		// Atlas pixel rectangles are divided by the 1024x2048 atlas size to get normalized texture
		// coordinates.
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, (644 / textureX), (0), (160 / textureX), (300 / textureY), 1, 1, 1, 1);

		if (this.opendoor == 0 || this.opendoor == 1 ){
			//扉
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, (124 / textureX), (724 / textureY), (140 / textureX), (280 / textureY), 1, 1, 1, 1);
		}

		// The frame is drawn with SRC_ALPHA blending, and the blend is switched back for the
		// sprites that follow.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA ,GL10.GL_ONE_MINUS_SRC_ALPHA);
		//枠
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, (0 / textureX), (0 / textureY), (640 / textureX), (720 / textureY), 1, 1, 1, 1);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//下半分縁
		GraphicUtil.drawTexture(gl, 320, 822, 640, 276, mBgTexture, (0 / textureX), (1572 / textureY), (640 / textureX), (276 / textureY), 1, 1, 1, 1);
		//下半分レバー台
		GraphicUtil.drawTexture(gl, 320, 530, 640, 160, mBgTexture, (268 / textureX), (724 / textureY), (640 / textureX), (160 / textureY), 1, 1, 1, 1);

		//レバー
		GraphicUtil.drawTexture(gl, 60, leverposition[1], 80, 360, mBgTexture, (892 / textureX), (0 / textureY), (80 / textureX), (360 / textureY), 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 160, leverposition[2], 80, 360, mBgTexture, (892 / textureX), (0 / textureY), (80 / textureX), (360 / textureY), 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 480, leverposition[3], 80, 360, mBgTexture, (892 / textureX), (0 / textureY), (80 / textureX), (360 / textureY), 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 580, leverposition[4], 80, 360, mBgTexture, (892 / textureX), (0 / textureY), (80 / textureX), (360 / textureY), 1, 1, 1, 1);

		if (this.opendoor == 2 ){
			//隙間
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, (808 / textureX), (  0),  (80 / textureX), (320 / textureY), 1, 1, 1, 1);
		}

		//こおり
		gl.glEnable(GL10.GL_BLEND);
		// SRC_ALPHA blending makes koori_alpha fade the ice overlay over everything drawn before
		// it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA ,GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 310, 518, 608, 560, mBgTexture, (  0 / textureX), (1008 / textureY), (608 / textureX), (560 / textureY), 1, 1, 1, koori_alpha);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//左看板（下半分）
		GraphicUtil.drawTexture(gl, 100, 420, 120, 200, mBgTexture, (   0 / textureX), (  724 / textureY), (120 / textureX), (200 / textureY), 1, 1, 1, 1);
		//右看板（下半分）
		gl.glPushMatrix();		//現在の行列を保存
		// Translating to the right sign's centre and then rotating 180 degrees about y mirrors the
		// left sign's image horizontally; push/pop keeps the flip from affecting later draws.
		gl.glTranslatef(540,420,0);	//移動行列
		gl.glRotatef(180,0,1,0);		//y軸回転行列
		GraphicUtil.drawTexture(gl, 0, 0, 120, 200, mBgTexture, (   0 / textureX), (  724 / textureY), (120 / textureX), (200 / textureY), 1, 1, 1, 1);
		gl.glPopMatrix();			//行列を戻す


		//左松明
		if (this.fire_left == 1){
			GraphicUtil.drawTexture(gl, 100, 525, 80, 112, mBgTexture, (612 / textureX), (1008 / textureY), (80 / textureX), (112 / textureY), 1, 1, 1, 1);
		}

		//右松明
		if (this.fire_right == 1){
			gl.glPushMatrix();		//現在の行列を保存
			gl.glTranslatef(540,525,0);	//移動行列
			gl.glRotatef(180,0,1,0);		//y軸回転行列
			GraphicUtil.drawTexture(gl, 0, 0, 80, 112, mBgTexture, (612 / textureX), (1008 / textureY), (80 / textureX), (112 / textureY), 1, 1, 1, 1);
			gl.glPopMatrix();			//行列を戻す
		}

		//松明のエフェクト
		//動き
		float particleDeltaX = 0.0f;
		// One upward drift (0 to 2) and one life (30 to 50) are drawn per frame and shared by both
		// torch particles.
		float particleDeltaY = rand.nextFloat() * 2.0f;
		float particleLife = 30.0f + rand.nextFloat() * 20.0f;

		if (this.fire_left == 1){
			// Each lit torch spawns one particle per frame within ±10 px of its flame.
			float particleX1 = 102 + (rand.nextFloat() - 0.5f) * 20.0f;
			float particleY1 = 510 + (rand.nextFloat() - 0.5f) * 20.0f;
			mParticleSystem1.add(particleX1, particleY1, particleLife, particleDeltaX, particleDeltaY);
		}
		if (this.fire_right == 1){
			float particleX2 = 541 + (rand.nextFloat() - 0.5f) * 20.0f;
			float particleY2 = 510 + (rand.nextFloat() - 0.5f) * 20.0f;
			mParticleSystem2.add(particleX2, particleY2, particleLife, particleDeltaX, particleDeltaY);
		}

		if (this.reiki == 1){
			// Spawns within ±20 px of (320, 823) with x drift ±2 and y drift from -4 to 6, so most
			// rise; life is 30 to 90.
			float particleDeltaX_reiki = (rand.nextFloat() - 0.5f) * 4.0f;
			float particleDeltaY_reiki = (rand.nextFloat() - 0.4f) * 10.0f;

			float particleX3 = 320 + (rand.nextFloat() - 0.5f) * 40.0f;
			float particleY3 = 823 + (rand.nextFloat() - 0.5f) * 40.0f;

			float particleLife_reiki = 30.0f + rand.nextFloat() * 60.0f;

			mParticleSystem3.add(particleX3, particleY3, particleLife_reiki, particleDeltaX_reiki, particleDeltaY_reiki);
		}

		// UIをその他下部に準備
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA ,GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Item slots 1, 2 and 4 always draw as faint placeholders, at alpha 0.1 or 0.2.
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, (80f / 1024), (0), (640f / 1024), (280f / 1024), 1, 1, 1, 1);
		//仮アイテム表
        //1
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture, 0, 210f / 1024, 200f/1024, 200f/1024, 1, 1, 1, 0.1f);
        //2
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 420f/1024, 210f / 1024, 200f/1024, 200f/1024, 1, 1, 1, 0.2f);
        //3
		if (this.selectitem == 5 && this.item5 == 1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 210f/1024, 420f / 1024, 200f/1024, 200f/1024, 1, 1, 1, 1f);
		}else if(this.item5 == 1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, (0.0f), 420f / 1024, 200f/1024, 200f/1024, 1, 1, 1, 1f);
		}else if(this.item5 == 2){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, (0.0f), 420f / 1024, 200f/1024, 200f/1024, 1, 1, 1, 0.2f);
		}
        //4
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture, (0.0f), 630f / 1024, 200f/1024, 200f/1024, 1, 1, 1, 0.2f);
        //5a
		if (this.selectitem == 8 && this.item8 == 1){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, (630f / 1024), 630f / 1024, 200f/1024, 200f/1024, 1, 1, 1, 1f);
		}else if(this.item8 == 1){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, (420f / 1024), 630f / 1024, 200f/1024, 200f/1024, 1, 1, 1, 1f);
		}else if(this.item8 == 2){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, (420f / 1024), 630f / 1024, 200f/1024, 200f/1024, 1, 1, 1, 0.2f);
		}
		gl.glDisable(GL10.GL_BLEND);

		//パーティクル更新
		mParticleSystem1.update();
		mParticleSystem2.update();
		mParticleSystem3.update();

		gl.glEnable(GL10.GL_BLEND);
		// Additive blending (SRC_ALPHA, ONE) makes overlapping particles brighten.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		mParticleSystem1.draw(gl, mParticleTexture);
		mParticleSystem2.draw(gl, mParticleTexture);
		mParticleSystem3.draw(gl, mParticleTexture);
		gl.glDisable(GL10.GL_BLEND);

	}

	public void onDrawFrame(GL10 gl) {
		// Viewportの設置
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		// 射影行列の指定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Fixed 640x960 logical space with y up; since it matches the 2:3 viewport, sprites keep
		// their proportions on any screen.
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);

		// ModelView行列の指定
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// バッファをクリアするよ
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// その他、おまじない
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// 描画処理
		renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// 2:3の比率で画面に収まる最大サイズを求める
		int bw = 0;
		int bh = 0;
		// Grows the size in 2:3 steps while both fit; for a 1080x1920 surface it stops at
		// 1080x1620.
		for(; bw+2<=w && bh+3<=h; bw+=2, bh+=3){
		}
		Global.mWidth = bw;
		Global.mHeight = bh;

		// Centres the viewport; for the 1080x1920 example the offsets are 0 and 150.
		Global.mOffsetX = (w - bw) / 2;
		Global.mOffsetY = (h - bh) / 2;
		Global.gl = gl;
		
		// テクスチャ読み込み
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl) {
		Resources res = Stage24.getResources();
		// Frees the previous texture ids before reloading, since this runs on each surface change;
		// the ids are 0 on the first call, which glDeleteTextures ignores.
		gl.glDeleteTextures(5, new int[]{ mBgTexture, itembgTexture, itemALLTexture, mParticleTexture, mCopyrightTexture }, 0);
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage24);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
        mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}

	/**
	 * Sets phase 1 even if the lever is already returning, which sends it down again; an index
	 * outside 0 to 4 throws.
	 */
	public void pullstart(int levernum){
		this.leverstate[levernum] = 1;
	}

	/**
	 * For each lever, phase 1 lowers it by 4 px per frame at 60 FPS until it is clamped at 780;
	 * the next call sees it no longer above 780 and switches to phase 2. Phase 2 raises it by 6 px
	 * per frame until it reaches 823, then snaps it to 823 and returns to idle. At 60 FPS the pull
	 * takes 11 frames (823 to 779, clamped to 780) and the return takes 8 (780 to 828), followed
	 * by one more frame that resets it.
	 */
	public void levermove(){
		if (leverstate[1] == 1){
			if(leverposition[1] > 780){
				// Scaling the step by 60 / getFPS() keeps the lever speed roughly the same at
				// other frame rates; at 30 FPS each step doubles.
				leverposition[1] -= 4 * (60 / fps.getFPS());
				if (leverposition[1] < 780){
					leverposition[1] = 780;
				}
			} else {
				leverstate[1] = 2;
			}
		} else if (leverstate[1] == 2){
			if(leverposition[1] < 823){
				leverposition[1] += 6 * (60 / fps.getFPS());
			} else {
				leverstate[1] = 0;
				leverposition[1] = 823;
			}
		}
		
		if (leverstate[2] == 1){
			if(leverposition[2] > 780){
				leverposition[2] -= 4 * (60 / fps.getFPS());
				if (leverposition[2] < 780){
					leverposition[2] = 780;
				}
			} else {
				leverstate[2] = 2;
			}
		} else if (leverstate[2] == 2){
			if(leverposition[2] < 823){
				leverposition[2] += 6 * (60 / fps.getFPS());
			} else {
				leverstate[2] = 0;
				leverposition[2] = 823;
			}
		}
		
		if (leverstate[3] == 1){
			if(leverposition[3] > 780){
				leverposition[3] -= 4 * (60 / fps.getFPS());
				if (leverposition[3] < 780){
					leverposition[3] = 780;
				}
			} else {
				leverstate[3] = 2;
			}
		} else if (leverstate[3] == 2){
			if(leverposition[3] < 823){
				leverposition[3] += 6 * (60 / fps.getFPS());
			} else {
				leverstate[3] = 0;
				leverposition[3] = 823;
			}
		}
		
		// Lever 4 runs the same cycle, but completing its return can trigger the ice melt.
		if (leverstate[4] == 1){
			if(leverposition[4] > 780){
				leverposition[4] -= 4 * (60 / fps.getFPS());
				if (leverposition[4] < 780){
					leverposition[4] = 780;
				}
			} else {
				leverstate[4] = 2;
				leverposition[4] = 780;
			}
		} else if (leverstate[4] == 2){
			if(leverposition[4] < 823){
				leverposition[4] += 6 * (60 / fps.getFPS());
			} else {
				leverstate[4] = 0;
				leverposition[4] = 823;
				// The melt sound plays and the fade starts only once, because koori_state stays 1
				// afterwards.
				if (this.swichok == 1 && this.koori_state ==0){
					Assets.sp.play(Assets.tokeru, 1, 1, 0, 0, 1);
					this.koori_state = 1;
				}
			}
		}

	}

}
