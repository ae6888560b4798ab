/*
 * Renders one stage screen with OpenGL ES 1.x: four tappable digit dials, a rotating part, a door
 * area, an item bar and a smoke particle burst. onSurfaceCreated loads the texture atlases, and
 * onSurfaceChanged computes a letterboxed 2:3 viewport into Global, which onDrawFrame applies
 * before calling renderMain each frame. renderMain re-reads item flags from XMLManager, advances
 * the kanagu rotation state machine and emits particles when gan_state is raised, then draws
 * everything in back-to-front order. Callers drive the scene only through the public fields
 * (opendoor, kanagu_state, gan_state and gan_pos_X/Y) and through tap_saime.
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

public class Stage70R implements GLSurfaceView.Renderer {
	private Context Stage70;
	private int mBgTexture;
	int pullstats=0;
	int pullup=0;	
	private int itembgTexture;
	private int itemALLTexture;  
	private int itemALL2Texture;
	private int itemALL3Texture;
	private int itemALL4Texture;
	private int mCopyrightTexture;
	private int mParticleTexture;
	public int opendoor;
	/**
	 * Atlas size in pixels; atlas pixel rectangles are divided by these to get texture
	 * coordinates, e.g. 644f/1024 = 0.62890625.
	 */
	private float textureX = 1024;
	private float textureY = 2048;
	public int selectitem = 0;
	public int item5 = 1;
	public int item18 = 1;
	public int item20 = 1;
	public int item25 = 1;
	/**
	 * Current digit (0 to 9) of each of the four dials, used as the index into saime_pos_x and
	 * saime_pos_y; every dial starts at 1.
	 */
	public int[] saime={1,1,1,1};
	// テクスチャ上の各数字(0～9)の位置
	public float[] saime_pos_x={752f,844f,0f,92f,184f,276f,368f,460f,552f,644f};
	public float[] saime_pos_y={724f,724f,1008f,1008f,1008f,1008f,1008f,1008f,1008f,1008f};
	
	/**
	 * Rotation phases: 0 idle, 1 turns up to 160 degrees, 2 back down to 120, 3 up to 135, and 4
	 * holds; nothing in this class moves it from 0 to 1.
	 */
	public int kanagu_state = 0;
	/**
	 * Angle in degrees passed to glRotatef about the z axis.
	 */
	public float kanagu_rotate = 0;
	
	private ParticleSystem_gan_smog mParticleSystem;
	
	private FPSClass fps;
	
	
	Random rand = Global.rand;
	/**
	 * Setting this to 1 emits one burst of particles at (gan_pos_X, gan_pos_Y) on the next frame.
	 */
	public int gan_state = 0;
	public float gan_pos_X = 0;
	public float gan_pos_Y = 0;
	public Stage70R(Context context) {
		Stage70 = context;		
		mParticleSystem = new ParticleSystem_gan_smog(15, 20);
		fps = new FPSClass(10);
	}

	public void renderMain(GL10 gl) {
		// These flags are read from storage on every frame, so changes written elsewhere show up
		// on the next frame without any call into this class.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage70);
		item5 = XMLManager.read_xml("item", "item5", Stage70);
		item18 = XMLManager.read_xml("item", "item18", Stage70);
		item20 = XMLManager.read_xml("item", "item20", Stage70);
		item25 = XMLManager.read_xml("item", "item25", Stage70);
		
		fps.calcFPS();
		
		gl.glEnable(GL10.GL_BLEND);
		// This blend mode is used for the scene; the item bar and the particles switch to
		// GL_SRC_ALPHA blending further down.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if (gan_state == 1) {
			for (int i=0; i < 5; i++) {

				// Each of the 5 particles starts within plus or minus 0.25 of the emit point, with
				// vx in plus or minus 0.25, vy in 1 to 1.5 and scale in 1 to 4.
				float _x = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
				float _y = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
				float _vx = (rand.nextFloat() - 0.5f) * 0.5f;
				float _vy = rand.nextFloat() * 0.5f + 1;
				float _scale = rand.nextFloat() * 3.0f + 1;
				mParticleSystem.add(_x, _y, _scale, _vx, _vy);

			}
			// Resetting the flag limits each trigger to a single burst of 5 particles.
			gan_state = 0;
		}
		
		if (kanagu_state == 1) {
			if (kanagu_rotate < 160) {
				// Between 10 and 70 FPS the step is scaled by 60/FPS to keep the speed steady, so
				// at 30 FPS the step is 6*(60/30) = 12 degrees per frame; outside that range the
				// fixed per-frame step is used.
				if (fps.getFPS() > 10 && fps.getFPS() < 70) {
					kanagu_rotate += (6*(60/fps.getFPS()));
				} else {
					kanagu_rotate += 6;
				}
			} else {
				// The angle can pass the limit by up to one step before the phase changes, since
				// the check runs before the next increment.
				kanagu_state = 2;
			}
		} else if (kanagu_state == 2) {
			if (kanagu_rotate > 120) {
				if (fps.getFPS() > 10 && fps.getFPS() < 70) {
					kanagu_rotate -= (3*(60/fps.getFPS()));
				} else {
					kanagu_rotate -= 3;
				}
			} else {
				kanagu_state = 3;
			}
		} else if (kanagu_state == 3) {
			if (kanagu_rotate < 135) {
				if (fps.getFPS() > 10 && fps.getFPS() < 70) {
					kanagu_rotate += (1*(60/fps.getFPS()));
				} else {
					kanagu_rotate += 1;
				}
			} else {
				kanagu_state = 4;
			}
		}
		
		// Drawing order sets the layering, because each later draw covers the earlier ones.
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,mCopyrightTexture, 0f, 0f, 640/1024f, 1600/2048f, 1.0f, 1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 644f/textureX, 0f/textureY, 160f/textureX, 300f/textureY,1.0f, 1.0f,1.0f,1.0f);
		if (opendoor != 1){
		GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0f/textureX, 724f/textureY, 140f/textureX, 280f/textureY,1.0f, 1.0f,1.0f,1.0f);
		}
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0f/textureX, 0f/textureY, 640f/textureX, 720f/textureY,1.0f, 1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 520, 770, 100, 100, mBgTexture, 144f/textureX, 724f/textureY, 100f/textureX, 100f/textureY,1.0f, 1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 120, 770, 100, 100, mBgTexture, 556f/textureX, 724f/textureY, 100f/textureX, 100f/textureY,1.0f, 1.0f,1.0f,1.0f);
		// The push and pop keep the translate and rotate from affecting the later draws. The
		// sprite is drawn at the translated origin so that it turns about (162, 728).
		gl.glPushMatrix();
		gl.glTranslatef(162, 728, 0);
		gl.glRotatef(kanagu_rotate, 0, 0, 1f);
		GraphicUtil.drawTexture(gl, 0, 0, 220, 220, mBgTexture, 248f/textureX, 724f/textureY, 220f/textureX, 220f/textureY, 1.0f, 1.0f,1.0f,1.0f);
		gl.glPopMatrix();
		// This small piece shows only while the rotation has not started.
		if (kanagu_state == 0) {
		GraphicUtil.drawTexture(gl, 80, 810, 80, 80, mBgTexture, 472f/textureX, 724f/textureY, 80f/textureX, 80f/textureY,1.0f, 1.0f,1.0f,1.0f);
		}
		// Blank dial faces come first, and the digit cut from the atlas is drawn over each one at
		// the same rectangle.
		GraphicUtil.drawTexture(gl, 76, 532, 88, 120, mBgTexture,660f/textureX, 724f/textureY, 88f/textureX, 120f/textureY, 1.0f, 1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 164, 532, 88, 120, mBgTexture,660f/textureX, 724f/textureY, 88f/textureX, 120f/textureY, 1.0f, 1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 476, 532, 88, 120, mBgTexture,660f/textureX, 724f/textureY, 88f/textureX, 120f/textureY, 1.0f, 1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 564, 532, 88, 120, mBgTexture,660f/textureX, 724f/textureY, 88f/textureX, 120f/textureY, 1.0f, 1.0f,1.0f,1.0f);
		// saime values outside 0 to 9 would index past the position arrays.
		GraphicUtil.drawTexture(gl, 76, 532, 88, 120, mBgTexture,saime_pos_x[saime[0]]/textureX, saime_pos_y[saime[0]]/textureY, 88f/textureX, 120f/textureY, 1.0f, 1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 164, 532, 88, 120, mBgTexture,saime_pos_x[saime[1]]/textureX, saime_pos_y[saime[1]]/textureY, 88f/textureX, 120f/textureY, 1.0f, 1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 476, 532, 88, 120, mBgTexture,saime_pos_x[saime[2]]/textureX, saime_pos_y[saime[2]]/textureY, 88f/textureX, 120f/textureY, 1.0f, 1.0f,1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 564, 532, 88, 120, mBgTexture,saime_pos_x[saime[3]]/textureX, saime_pos_y[saime[3]]/textureY, 88f/textureX, 120f/textureY, 1.0f, 1.0f,1.0f,1.0f);
		
		if (opendoor == 1) {
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 810f/textureX, 0f/textureY, 80f/textureX, 320f/textureY,1.0f, 1.0f,1.0f,1.0f);
		}

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
//		itemBG
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140,itembgTexture,0.078125f,0f,0.625f,0.2734375f, 1.0f, 1.0f,1.0f,1.0f);
		// Slot states: a selected, held item (1) uses the highlighted atlas cell, 1 the normal
		// cell, 2 the same cell at alpha 0.2, and 0 a cell from itemALL2Texture at alpha 0.2; any
		// other value draws nothing.
		if (selectitem == 20 && item20 == 1) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL3Texture,0.609375f,0.40625f,0.1953125f,0.390625f, 1.0f, 1.0f,1.0f,1.0f);
		} else if (item20 == 1) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL3Texture,0.40625f,0.40625f,0.1953125f,0.390625f, 1.0f, 1.0f,1.0f,1.0f);
		} else if (item20 == 2) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL3Texture,0.40625f,0.40625f,0.1953125f,0.390625f, 1.0f, 1.0f,1.0f,0.2f);
		} else if (item20 == 0) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL2Texture,0.41015625f,0f,0.1953125f,0.1953125f, 1.0f, 1.0f,1.0f,0.2f);
		}
		if (selectitem == 25 && item25 == 1) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100,itemALL4Texture,0.203125f,0.40625f,0.1953125f,0.1953125f, 1.0f, 1.0f,1.0f,1.0f);
		} else if (item25 == 1) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100,itemALL4Texture,0f,0.40625f,0.1953125f,0.1953125f, 1.0f, 1.0f,1.0f,1.0f);
		} else if (item25 == 2) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100,itemALL4Texture,0f,0.40625f,0.1953125f,0.1953125f, 1.0f, 1.0f,1.0f,0.2f);
		} else if (item25 == 0) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100,itemALL4Texture,0f,0f,0.1953125f,0.1953125f, 1.0f, 1.0f,1.0f,0.2f);
		}
		if (selectitem == 18 && item18 == 1) {
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL3Texture,0.609375f,0,0.1953125f,0.390625f, 1.0f, 1.0f,1.0f,1.0f);
		} else if (item18 == 1) {
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL3Texture,0.40625f,0,0.1953125f,0.390625f, 1.0f, 1.0f,1.0f,1.0f);
		} else if (item18 == 2) {
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL3Texture,0.40625f,0,0.1953125f,0.390625f, 1.0f, 1.0f,1.0f,0.2f);
		} else if (item18 == 0) {
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL2Texture,0f,0.6152344f,0.1953125f,0.1953125f, 1.0f, 1.0f,1.0f,0.2f);
		}
		// This slot is always drawn faded, whatever the item flags hold.
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100,itemALL4Texture,0.40625f,0.203125f,0.1953125f,0.1953125f, 1.0f, 1.0f,1.0f,0.2f);
		if (selectitem == 5 && item5 == 1) {
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture,0.20507812f,0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f,1.0f,1.0f);
		} else if (item5 == 1) {
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture,0,0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f,1.0f,1.0f);
		}
		// item5 has no 0 case, so at 0 its slot stays empty.
		if (item5 == 2)  {
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture,0,0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f,1.0f,0.2f);
		}
		// Particles are updated before they are drawn, so the burst added earlier in this frame is
		// advanced once before it appears.
		mParticleSystem.update();
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem.draw(gl, mParticleTexture);
		// Blending is turned off at the end, so renderMain enables it again at the start of each
		// frame.
		gl.glDisable(GL10.GL_BLEND);
		
	}

	public void onDrawFrame(GL10 gl) {
		// The viewport uses the letterbox box stored by onSurfaceChanged, so that call must happen
		// before the first frame.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		//カメラの空間を定義。
		gl.glMatrixMode(GL10.GL_PROJECTION); //平行投影
		gl.glLoadIdentity(); //変換行列を初期化

		// The fixed 640x960 coordinate space has its origin at the bottom left; all draw positions
		// above are in these units.
		gl.glOrthof(0, 640f, 0, 960f, 0.5f, -0.5f);

		//モデルビュー変換ってやつです
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);

	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		int tmpW = 0;
		int tmpH = 0;
		// Grows a 2:3 box until either side reaches the surface, matching the 640x960 ortho space.
		// The box never passes the surface. Example: 720x1280 stops at 720x1080, offsets 0 and 100.
		while (tmpW + 2 <= width && tmpH + 3 <= height) {
			tmpW += 2;
			tmpH += 3;
		}
		
		Global.mWidth = tmpW;
		Global.mHeight = tmpH;
		
		// The leftover space is split evenly, which centres the box and leaves bars on the two
		// sides or at top and bottom.
		Global.mOffsetX = (int)((width-Global.mWidth)/2);
		Global.mOffsetY = (int)((height-Global.mHeight)/2);
		Global.gl = gl;
	}

	private void loadTextures(GL10 gl){
		Resources r = Stage70.getResources();
		// Texture handles belong to the current GL context, which is why they are loaded from
		// onSurfaceCreated, the method that runs whenever a context is created.
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage70);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		itemALL4Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item4);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}

	/**
	 * id must be 0 to 3 to match the four dials. Each tap moves the digit up by one and wraps 9
	 * back to 0.
	 */
	public void tap_saime(int id) {
		// 0～9 を順に切り替える
		if (saime[id]<9) {
			saime[id]++; 
		} else {
			saime[id]=0;
		}
	}	
}
