/*
 * Draws one stage screen with OpenGL ES 1.x as a GLSurfaceView renderer. onSurfaceCreated loads
 * the textures, onSurfaceChanged fits the largest 2:3 viewport, and onDrawFrame sets a 640x960
 * orthographic projection and calls renderMain each frame. renderMain rereads item flags through
 * XMLManager and advances the character state machine in oyajistatecheck. It then draws background
 * sprites, drawer markers, item slots and two particle systems back to front, switching blend
 * functions between layers. The public fields are read every frame, so writes to them show on the
 * next frame.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.ParticleSystem_smog2;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage41R implements GLSurfaceView.Renderer {
	
	/**
	 * A value of 2 draws the open-door frame after the large overlay; any other value draws the
	 * closed frame before it.
	 */
	public int opendoor;
	Random rand = Global.rand;
	private Context Stage41;
	private ParticleSystem mParticleSystem;
	private ParticleSystem_smog2 mParticleSystem_smog;
	/**
	 * Atlas size in pixels, used as divisors that turn pixel rectangles into 0..1 texture
	 * coordinates, for example 645f/1024f for the left edge of the darkening sprite.
	 */
	private float textureX = 1024f;
	private float textureY=2048f;
	private int mBgTexture;
	private int mCopyrightTexture;
	public int selectitem = 0;
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	public float blacklight_X = 0f;
	public float blacklight_Y = 0f;
	/**
	 * Compared with exactly 1 in renderMain; only then is the 320x320 light sprite drawn.
	 */
	public float blacklight_state = 0f;
	/**
	 * Number of lit drawer markers: 0 lights none, 1 to 10 light that many, and values above 10
	 * light all ten.
	 */
	public int switchcount = 0;
	/**
	 * Overwritten from XML at the start of every renderMain, so direct writes to item5 and item11
	 * last only until the next frame.
	 */
	public int item5 = 1;
	public int item11 = 1;
	/**
	 * Character state: -1 cupboard-door pose, 0 idle, 1 to 3 the cycle driven by oyajistatecheck,
	 * where particles are emitted.
	 */
	public int oyajistate = 0;
	/**
	 * Both counters advance in 60-fps ticks scaled by the measured frame rate, except in state -1,
	 * which counts raw frames.
	 */
	private float oyaji_action_count = 0f;
	private float oyaji_action_totalcount = 0f;
	private FPSClass fps;
	
	
	/**
	 * Frames since the last smog particle, used to emit smog less often than the main particles.
	 */
	private int particleframecount = 0;
	private int mParticleTexture;
	private int mParticleTexture2;
	
	
	/**
	 * Textures are not loaded here because a GL context exists only once onSurfaceCreated runs.
	 */
	public Stage41R(Context context) {
		Stage41 = context;
		fps = new FPSClass(1);
		mParticleSystem = new ParticleSystem(400,40);
		mParticleSystem_smog = new ParticleSystem_smog2(100,30);
	}

	/**
	 * Needs a current GL context; it runs from each onSurfaceCreated, and the stored texture
	 * handles are used by every draw call.
	 */
	private void loadTextures(GL10 gl){
		Resources r = Stage41.getResources();
		this.mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage41);
		this.itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		this.itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		this.itemALL2Texture = GraphicUtil.loadTexture(gl,r,R.drawable.item2nd);
		this.mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		this.mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.particle);
		this.mParticleTexture2 = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray2nd);
		
	}
	
	public void renderMain(GL10 gl){
		//itemをXMLからだす
		this.selectitem = XMLManager.read_xml("item", "selectitem", Stage41);
		this.item5 = XMLManager.read_xml("item", "item5", Stage41);
		this.item11 = XMLManager.read_xml("item", "item11", Stage41);
		
		// The frame rate is measured before oyajistatecheck, which reads getFPS to scale its
		// counters.
		fps.calcFPS();
		oyajistatecheck();
		
		gl.glEnable(GL10.GL_BLEND);
		// Source colour is added unscaled, which suits textures with premultiplied alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//コピーライト
		GraphicUtil.drawTexture(gl,320f,50f, 640f, 100f,
				this.mCopyrightTexture, 0, 0, 640f/1024f, 800f/1024f, 1f, 1f, 1f, 1f);
		
		//背景を暗くする欅
		GraphicUtil.drawTexture(gl,320f,540f, 160f, 300f,
				this.mBgTexture,645f/textureX, 0f/textureY, 160f/textureX, 300f/textureY, 1f, 1f, 1f, 1f);
		
		//ドアを開けてない時の枠
		if(opendoor !=2){
		// Drawn before the large overlay so that the overlay covers it, while the open frame is
		// drawn after it.
		GraphicUtil.drawTexture(gl,320f,533f, 140f, 280f,
				this.mBgTexture,
				0f/textureX, 725f/textureY, 140f/textureX, 280f/textureY, 1f, 1f, 1f, 1f);
		}
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	//コンピュターの足
		GraphicUtil.drawTexture(gl,320f,600f, 640f, 720f,
				this.mBgTexture,
				0f/textureX, 0f/textureY, 640f/textureX, 720f/textureY, 1f, 1f, 1f, 1f);
			
		
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//ドアを開けた状態の枠でドアの後にかく ドア開いた状態
		if(opendoor ==2 ){
		GraphicUtil.drawTexture(gl,228f,525f, 80f, 320f,
				this.mBgTexture,
			   810f/textureX, 0f/textureY, 80f/textureX, 320f/textureY, 1f, 1f, 1f, 1f);
		}
		
		//cupboard
		GraphicUtil.drawTexture(gl,140f,369f, 200f, 240f,
				this.mBgTexture,
				145f/textureX, 725f/textureY, 200f/textureX, 240f/textureY, 1f, 1f, 1f, 1f);
		//屁モンスター
		if(oyajistate ==0 || oyajistate ==2){
			// States 0 and 2 share the same sprite; state 1 and state 3 each have their own
			// region.
			GraphicUtil.drawTexture(gl,140f,550f, 180f, 200f,
					this.mBgTexture,
					350f/textureX, 725f/textureY, 180f/textureX, 200f/textureY, 1f, 1f, 1f, 1f);
		}
		//屁モンスター初の目開けて休めの姿勢
		if(oyajistate ==1){
			GraphicUtil.drawTexture(gl,140f,550f, 180f, 200f,
					this.mBgTexture,
					535f/textureX, 725f/textureY, 180f/textureX, 200f/textureY, 1f, 1f, 1f, 1f);
		}
		//屁モンスターくしゃみしたときの姿勢
		if(oyajistate ==3){
			GraphicUtil.drawTexture(gl,140f,550f, 180f, 200f,
					this.mBgTexture,
					720f/textureX, 725f/textureY, 180f/textureX, 200f/textureY, 1f, 1f, 1f, 1f);
		}
		
		//cupboard扉状態
		if(oyajistate ==-1){     
			GraphicUtil.drawTexture(gl,140f,550f, 180f, 200f,
					this.mBgTexture,
					0f/textureX, 1010f/textureY, 180f/textureX, 200f/textureY, 1f, 1f, 1f, 1f);
		}
		
		//屁モンスターにどく表示
		if(oyajistate ==1 || oyajistate ==2 || oyajistate ==3){
		// The 80x112 source region is drawn at half size, 40x56.
		GraphicUtil.drawTexture(gl,136f,670f, 40f, 56f,
				this.mBgTexture,
				185f/textureX, 1010f/textureY, 80f/textureX, 112f/textureY, 1f, 1f, 1f, 1f);
		}
		
		//cupboard交差しているやつ
		//1段目
		GraphicUtil.drawTexture(gl,265f,715f, 20f,20f,
				this.mBgTexture,
				0.26367188f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
		// Ten unlit markers in two rows of five, spaced 28 units apart from x 265 to 377, with the
		// upper row at y 715 and the lower row at y 687.
		GraphicUtil.drawTexture(gl,293f,715f, 20f,20f,
				this.mBgTexture,
				0.26367188f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl,321f,715f, 20f,20f,
				this.mBgTexture,
				0.26367188f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl,349f,715f, 20f,20f,
				this.mBgTexture,
				0.26367188f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl,377f,715f, 20f,20f,
				this.mBgTexture,
				0.26367188f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
		//2段目
		GraphicUtil.drawTexture(gl,265f,687f, 20f, 20f,
				this.mBgTexture,
				0.26367188f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl,293f,687f, 20f, 20f,
				this.mBgTexture,
				0.26367188f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl,321f,687f, 20f, 20f,
				this.mBgTexture,
				0.26367188f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl,349f,687f, 20f, 20f,
				this.mBgTexture,
				0.26367188f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl,377f,687f, 20f, 20f,
				this.mBgTexture,
				0.26367188f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
	    //___________________//
		
		//どの引き出しを開けたか
		if(switchcount >=1){
		// Lit markers differ from unlit ones only in their u offset and are drawn over them. The
		// nesting lights them in order, top row left to right and then the bottom row; for
		// example, switchcount 7 lights all five top markers and the first two bottom ones.
		GraphicUtil.drawTexture(gl,265f,715f, 20f,20f,
				this.mBgTexture,
				0.28808594f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
			if(switchcount >=2){
			GraphicUtil.drawTexture(gl,293f,715f, 20f,20f,
					this.mBgTexture,
					0.28808594f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
				if(switchcount >=3){
				GraphicUtil.drawTexture(gl,321f,715f, 20f,20f,
						this.mBgTexture,
						0.28808594f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
					if(switchcount >=4){
					GraphicUtil.drawTexture(gl,349f,715f, 20f,20f,
							this.mBgTexture,
							0.28808594f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
						if(switchcount >=5){
						GraphicUtil.drawTexture(gl,377f,715f, 20f,20f,
								this.mBgTexture,
								0.28808594f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
							if(switchcount >=6){
							GraphicUtil.drawTexture(gl,265f,687f, 20f,20f,
									this.mBgTexture,
									0.28808594f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
								if(switchcount >=7){
								GraphicUtil.drawTexture(gl,293f,687f, 20f,20f,
										this.mBgTexture,
										0.28808594f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
									if(switchcount >=8){
									GraphicUtil.drawTexture(gl,321f,687f, 20f,20f,
											this.mBgTexture,
											0.28808594f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
										if(switchcount >=9){
										GraphicUtil.drawTexture(gl,349f,687f, 20f,20f,
												this.mBgTexture,
												0.28808594f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
											if(switchcount >=10){
											GraphicUtil.drawTexture(gl,377f,687f, 20f,20f,
													this.mBgTexture,
													0.28808594f, 1010f/textureY, 20f/1024f, 20f/textureY, 1f, 1f, 1f, 1f);
											}
										}
									}
								}
							}
						}
					}
				}	
			}	
		}	
		
		//点灯
		if(blacklight_state ==1){
			GraphicUtil.drawTexture(gl,blacklight_X, blacklight_Y, 320f, 320f,
					this.itembgTexture,
					0.0234375f, 0.30273438f, 0.3125f, 0.625f, 1f, 1f, 1f, 1f);
		}
		
		// In states 1 to 3, one main particle is emitted every frame near (135, 650), with x and y
		// each within ±5. A smog particle with y within ±10 is emitted when the counter passes 3:
		// frames 1 to 3 skip and frame 4 emits and resets, so one smog particle is added every
		// fourth frame.
		if(oyajistate ==1 || oyajistate ==2|| oyajistate ==3){
		  particleframecount ++;
		  float vx = rand.nextFloat() * 2f;
		  float vy = rand.nextFloat() * 1f;
		  float s = rand.nextFloat() * 30f + 10f;
		  float s2 = rand.nextFloat() * 5f + 10f;
		  float x = (rand.nextFloat()-0.5f)*10f + 135f;
		  float y = (rand.nextFloat()-0.5f)*10f  + 650f;
		  float x2 = (rand.nextFloat()-0.5f)*10f + 135f;
		  float y2 = (rand.nextFloat()-0.5f)*20f + 650f;
		  float alpha = 0f;
		  // The last argument is a random value in 0..2 for this system and 0..1 for smog.
		  mParticleSystem.add(x, y, s, alpha, vx);
		  
		  if (particleframecount > 3){
		  mParticleSystem_smog.add(x2, y2, s2, 0f, vy);
		  particleframecount = 0;
		  }
		}
		
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
	//下画面背景
		GraphicUtil.drawTexture(gl,320f,170f, 640f, 140f,
				this.itembgTexture,
				0.078125f, 0f, 640f/1024f, 280f/1024f, 1f, 1f, 1f, 1f);
	//下画面アイテム

		GraphicUtil.drawTexture(gl,442f,170f, 100f, 100f,
				this.itemALLTexture,
				0.41015625f, 0.20507812f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
		// Alpha 0.2 draws these three slots as faint placeholders.
		GraphicUtil.drawTexture(gl,320f,170f,100f,100f,
				this.itemALL2Texture,
				0.0f,0f,200f/1024f,200f/1024f,1f,1f,1f,0.2f);
		GraphicUtil.drawTexture(gl,198f,170f, 100f, 100f,
				this.itemALLTexture,
				0.41015625f, 0.6152344f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
		
		// Item 5 is drawn highlighted when it is selected and its flag is 1, plain when the flag
		// is 1 but it is not selected, faded when the flag is 2, and not at all otherwise.
		if(selectitem == 5 && item5 ==1){
			GraphicUtil.drawTexture(gl,564f,170f, 100f, 100f,
					this.itemALLTexture,
					0.20507812f, 0.41015625f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		}else if(item5==1){
			GraphicUtil.drawTexture(gl,564f,170f, 100f, 100f,
					this.itemALLTexture,
					0f, 0.41015625f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		}else if(item5==2){
			GraphicUtil.drawTexture(gl,564f,170f, 100f, 100f,
					this.itemALLTexture,
					0f, 0.41015625f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
		}
		// Same rule as item 5, applied to item 11 at the left slot.
		if(selectitem == 11 && item11 ==1){
			GraphicUtil.drawTexture(gl,76f,170f,100f,100f,
					this.itemALL2Texture,
					0.6152344f,0.0f,200f/1024f,200f/1024f,1f,1f,1f,1f);
		}else if(item11==1){
			GraphicUtil.drawTexture(gl,76f,170f,100f,100f,
					this.itemALL2Texture,
					0.41015625f,0.0f,200f/1024f,200f/1024f,1f,1f,1f,1f);
		}else if(item11==2){
			GraphicUtil.drawTexture(gl,76f,170f,100f,100f,
					this.itemALL2Texture,
					0.41015625f,0.0f,200f/1024f,200f/1024f,1f,1f,1f,0.2f);
		}
		gl.glDisable(GL10.GL_BLEND);
		
		//ParticleSystem
		mParticleSystem_smog.update();
		// Both systems are updated every frame, even in states where nothing is emitted, so
		// existing particles keep moving.
		mParticleSystem.update();
		gl.glEnable(GL10.GL_BLEND);
		// Additive blending makes overlapping main particles brighten, whereas smog is drawn with
		// ordinary alpha.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		mParticleSystem.draw(gl,this.mParticleTexture);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem_smog.draw(gl,this.mParticleTexture2);
		gl.glDisable(GL10.GL_BLEND);
		
	}
	
	

	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the letterboxed size and offsets that onSurfaceChanged stores in Global.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// A 640x960 logical area matches the 2:3 viewport, so all drawing coordinates in
		// renderMain are in these units.
		gl.glOrthof(0f, 640f, 0f, 960f, 0.5f, -0.5f);
		

		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		renderMain(gl);
		
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		//2:3の比率で画面に収まる最大サイズを求める
		int targetWidth = 0;
		int targetHeight = 0;
		// Grows the target in 2:3 steps until the next step would exceed either side. For a
		// 1080x1920 surface the width limit stops it at 1080x1620, giving offsets of 0 and 150.
		while((targetWidth + 2 <= width) && targetHeight + 3 <= height) {
			targetWidth = targetWidth + 2;
			targetHeight = targetHeight + 3;
		}
		Global.mWidth = targetWidth;
		Global.mHeight = targetHeight;
		Global.mOffsetX = (width - targetWidth) / 2;
		Global.mOffsetY = (height - targetHeight) / 2;
		Global.gl = gl;
	
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Flat shading is set once per context, before any texture loads.
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);

	}
	//oyajiをコントロールするstate
	public void oyajistatecheck(){
	
		// Counts raw frames from the current counter value; starting at 0, the 101st call exceeds
		// 100 and returns the character to state 0.
		if(oyajistate ==-1){
			oyaji_action_count++;
			if(oyaji_action_count >100){
				oyaji_action_count = 0;
				oyajistate = 0;
			}	
		}
		
		
		if(oyajistate ==1){
			//起床
			oyaji_action_count=oyaji_action_count+(60f/fps.getFPS()*1f);
			oyaji_action_totalcount=oyaji_action_totalcount+(60f/fps.getFPS()*1f);
			// The counter is not reset on the way from state 1 to 2 or from 2 to 3, so the
			// thresholds 4, 8 and 12 form one 12-tick cycle.
			if(oyaji_action_count >=4){
				oyajistate = 2;
			}				
		}else if(oyajistate ==2){
			//気をつけ
			oyaji_action_count=oyaji_action_count+(60f/fps.getFPS()*1f);
			oyaji_action_totalcount=oyaji_action_totalcount+(60f/fps.getFPS()*1f);
			if(oyaji_action_count >=8){
				oyajistate = 3;
			}	
		}else if(oyajistate ==3){
			//くしゃみ
			oyaji_action_count=oyaji_action_count+(60f/fps.getFPS()*1f);
			oyaji_action_totalcount=oyaji_action_totalcount+(60f/fps.getFPS()*1f);
			// Once the total reaches 80, the return to state 1 is skipped and the sneeze pose
			// holds until 120. At 60 fps, after six cycles the total is 72; the seventh enters
			// state 3 at total 80, then holds until 120 and goes to state 0.
			if(oyaji_action_totalcount >=80f){
				if(oyaji_action_totalcount >=120f){
					oyaji_action_totalcount = 0;
					oyaji_action_count = 0;
					oyajistate = 0;
				}
			}else if(oyaji_action_count >=12){
				oyaji_action_count = 0;
				oyajistate = 1;
			}	
		}
	}

}
