/*
 * Draws one room scene with OpenGL ES 1.x on every frame: it reads item values from XML storage,
 * advances a timed character animation, then draws the background layers, a ten-lamp panel, an
 * optional light overlay, the item bar and two particle systems. onSurfaceChanged fits a 2:3
 * viewport, stores it in Global and reloads the textures, and onDrawFrame sets a 640x960
 * orthographic projection before calling renderMain. The public fields opendoor, switchcount and
 * blacklight_* are read here but not written in this class, and they decide which layers appear.
 */
package com.cyranor.Renderer;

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
	
	int pullstats =0;
	int pullup=0;
	/**
	 * Size of the room texture atlas, used as divisors that turn pixel rectangles into texture
	 * fractions; for example 645/1024 gives about 0.63.
	 */
	private float textureX = 1024;
	private float textureY = 2048;
	
	private Context Stage41;// コンテキスト退避用
	
	private FPSClass fps;
	
	public int selectitem=0;
	public int opendoor;
	public float blacklight_X=0,blacklight_Y=0,blacklight_state=0;
	public int switchcount=0;
	public int item5=1;
	public int item11=1;
	
	public int oyajistate=0;
	/**
	 * Counts frames scaled to 60 fps within the 1-2-3 cycle; the total counter below spans the
	 * whole cycle and decides when it ends.
	 */
	private float oyaji_action_count=0;
	private float oyaji_action_totalcount=0;

	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int mCopyrightTexture;

	// パーティクル関係の変数宣言
	private ParticleSystem mParticleSystem;
	private ParticleSystem_smog2 mParticleSystem_smog;
	Random rand = Global.rand;// 乱数生成
	private int mParticleTexture;
	private int mParticleTexture2;
	/**
	 * Lets smog be added only once every four emitting frames.
	 */
	private int particleframecount=0;

	//カスタムクラス:Renderer初期化
	public Stage41R(Context context){
		Stage41 = context;
		fps = new FPSClass(1);
	
		mParticleSystem = new ParticleSystem(400,40);
		mParticleSystem_smog = new ParticleSystem_smog2(100,30);
	}

	public void renderMain(GL10 gl){
		
		// Reads the values again on every frame, so each frame draws whatever is stored at that
		// point.
		selectitem = XMLManager.read_xml("item","selectitem",Stage41);
		item5 = XMLManager.read_xml("item","item5",Stage41);
		item11 = XMLManager.read_xml("item","item11",Stage41);
		
		fps.calcFPS();
		// Runs before drawing so the sprite chosen below matches this frame's state.
		oyajistatecheck();
		

		gl.glEnable(GL10.GL_BLEND);
		// Blending with GL_ONE adds the texture colour without scaling it by its own alpha.
		gl.glBlendFunc(GL10.GL_ONE , GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 50, 640,100,mCopyrightTexture,0,0,640f/1024,625f/800, 1, 1, 1, 1);

		GraphicUtil.drawTexture(gl, 320, 540, 160,300,mBgTexture,645/textureX,0/textureY,160/textureX,300/textureY, 1, 1, 1, 1);//左上　テレビ枠
		// The frame and screen are drawn before the room layer, so the room layer covers them
		// wherever it is opaque; the door drawn after it lies on top.
		if(opendoor!=2)GraphicUtil.drawTexture(gl, 320, 533, 140,280,mBgTexture,0,725/textureY,140/textureX,280/textureY, 1, 1, 1, 1);//左上　テレビ画面
		gl.glBlendFunc(GL10.GL_SRC_ALPHA , GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640,720,mBgTexture,0,0/textureY,640/textureX,720/textureY, 1, 1, 1, 1);//部屋　全体
		gl.glBlendFunc(GL10.GL_ONE , GL10.GL_ONE_MINUS_SRC_ALPHA);
		if(opendoor==2)GraphicUtil.drawTexture(gl, 228, 525, 80,320,mBgTexture,810/textureX,0/textureY,80/textureX,320/textureY, 1, 1, 1, 1);//開いたドア

		GraphicUtil.drawTexture(gl, 140, 369, 200,240,mBgTexture,145/textureX,725/textureY,200/textureX,240/textureY, 1, 1, 1, 1);//テーブル・椅子
		// States 0 and 2 share one sprite, while 1, 3 and -1 each have their own; any other value
		// draws no sprite.
		if(oyajistate==0||oyajistate==2)GraphicUtil.drawTexture(gl, 140, 550, 180,200,mBgTexture,350/textureX,725/textureY,180/textureX,200/textureY, 1, 1, 1, 1);
		if(oyajistate==1)GraphicUtil.drawTexture(gl, 140, 550, 180, 200, mBgTexture, 535 / textureX, 725 / textureY,180/textureX,200/textureY,1,1,1,1);
		if(oyajistate==3)GraphicUtil.drawTexture(gl, 140, 550, 180, 200, mBgTexture, 720 / textureX, 725 / textureY,180/textureX,200/textureY,1,1,1,1);
		if(oyajistate==-1)GraphicUtil.drawTexture(gl, 140, 550, 180, 200, mBgTexture, 0 / textureX, 1010 / textureY,180/textureX,200/textureY,1,1,1,1);
		// The source rectangle is 80x112 but it is drawn at 40x56, which is half scale.
		if(oyajistate==1||oyajistate==2||oyajistate==3)GraphicUtil.drawTexture(gl, 136, 670, 40, 56, mBgTexture, 185 / textureX, 1010 / textureY,80/textureX,112/textureY,1,1,1,1);
		// Ten unlit lamps in two rows of five, at x 265 to 377 in steps of 28 and y 715 and 687.
		GraphicUtil.drawTexture(gl, 265, 715, 20,20,mBgTexture,270f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
		GraphicUtil.drawTexture(gl, 293, 715, 20,20,mBgTexture,270f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
		GraphicUtil.drawTexture(gl, 321, 715, 20,20,mBgTexture,270f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
		GraphicUtil.drawTexture(gl, 349, 715, 20,20,mBgTexture,270f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
		GraphicUtil.drawTexture(gl, 377, 715, 20,20,mBgTexture,270f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
		GraphicUtil.drawTexture(gl, 265, 687, 20,20,mBgTexture,270f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
		GraphicUtil.drawTexture(gl, 293, 687, 20,20,mBgTexture,270f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
		GraphicUtil.drawTexture(gl, 321, 687, 20,20,mBgTexture,270f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
		GraphicUtil.drawTexture(gl, 349, 687, 20,20,mBgTexture,270f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
		GraphicUtil.drawTexture(gl, 377, 687, 20,20,mBgTexture,270f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
		
		// Lights the first switchcount lamps, the top row from left to right and then the bottom
		// row; for example, 7 lights all five on top and two below. A value of 10 or more lights
		// all ten, and 0 or less lights none.
		if(switchcount>=1){
			GraphicUtil.drawTexture(gl, 265, 715, 20,20,mBgTexture,295f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
			if(switchcount>=2){
				GraphicUtil.drawTexture(gl, 293, 715, 20,20,mBgTexture,295f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
				if(switchcount>=3){
					GraphicUtil.drawTexture(gl, 321, 715, 20,20,mBgTexture,295f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
					if(switchcount>=4){
						GraphicUtil.drawTexture(gl, 349, 715, 20,20,mBgTexture,295f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
						if(switchcount>=5){
							GraphicUtil.drawTexture(gl, 377, 715, 20,20,mBgTexture,295f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
							if(switchcount>=6){
								GraphicUtil.drawTexture(gl, 265, 687, 20,20,mBgTexture,295f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
								if(switchcount>=7){
									GraphicUtil.drawTexture(gl, 293, 687, 20,20,mBgTexture,295f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
									if(switchcount>=8){
										GraphicUtil.drawTexture(gl, 321, 687, 20,20,mBgTexture,295f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
										if(switchcount>=9){
											GraphicUtil.drawTexture(gl, 349, 687, 20,20,mBgTexture,295f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
											if(switchcount>=10){
												GraphicUtil.drawTexture(gl, 377, 687, 20,20,mBgTexture,295f/1024, 1010 / textureY,20f/1024,20/textureY,1,1,1,1);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}//電源スイッチ
		
		if(blacklight_state==1){
		GraphicUtil.drawTexture(gl,blacklight_X,blacklight_Y, 320,320,itembgTexture,15f/640,310f/1024,200f/640,0.625f,1,1,1,1);//黒い光
		}
		
		// New particles are added only in states 1 to 3, but update and draw run every frame, so
		// particles that already exist keep moving and fade out after the state changes.
		if(oyajistate==1||oyajistate==2||oyajistate==3){ 
		//パーティクルシステム
		particleframecount++;
		float speedX = 0.0f;
		// speedY lies in [0,2), speedY2 in [0,1), size in [10,40) and size2 in [10,15); the first
		// spawn point is within ±5 of (135,650), and the second varies by ±10 vertically.
		float speedY = 1.0f * rand.nextFloat() * 2.0f;
		float speedY2  = 1.0f * rand.nextFloat() * 1.0f;
		float size = 10 + rand.nextFloat() * 30.0f;
		float size2 = 10 + rand.nextFloat() * 5.0f;
		float positionX1 = 135 + (rand.nextFloat() - 0.5f) * 10;
		float positionY1 = 650 + (rand.nextFloat() - 0.5f) * 10;
		float positionX2 = 135 + (rand.nextFloat() - 0.5f) * 10;
		float positionY2 = 650 + (rand.nextFloat() - 0.5f) * 20;

		mParticleSystem.add(positionX1, positionY1, size, speedX, speedY);
		// The counter reaches 4 on the fourth emitting frame, so one smog particle is added for
		// every four main particles; between cycles the counter keeps its value.
		if (particleframecount>3){
		mParticleSystem_smog.add(positionX2, positionY2, size2, speedX, speedY2);
		particleframecount = 0;
		}
		}
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA , GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 20f/256, 0f/1024, 160f/256, 70f/256, 1, 1, 1, 1);
		
		// These three slots are always drawn at an alpha of 0.2.
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 105f/256, 210f/1024 , 50f/256, 50f/256, 1, 1, 1, 0.20f);//ファンシーなお菓子
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0f/256, 0f/1024, 50f/256, 50f/256, 1, 1, 1, 0.20f);//スタッフ証
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 105f/256, 630f/1024 , 50f/256, 50f/256, 1, 1, 1, 0.20f);//おしゃれなフタ


		// Value 1 draws the item at full alpha, or as its selected image when selectitem is 5;
		// value 2 draws it faded; any other value leaves the slot empty.
		if(selectitem==5&&item5==1){//実物展示マグカップ
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,  210f/1024, 105f/256 , 50f/256, 50f/256, 1, 1, 1, 1); //選択状態
		}else if(item5==1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,  0f/256, 105f/256 , 50f/256, 50f/256, 1, 1, 1, 1);//実物展示マグカップ
		}else if(item5==2){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,  0f/256, 105f/256 , 50f/256, 50f/256, 1, 1, 1, 0.20f);//使用済み
		}
		
		// Same rule as slot 5 above, keyed on selectitem 11 and item11.
		if(selectitem==11&&item11==1){//S-S-MINI  
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture,  630f/1024, 0f/1024, 50f/256, 50f/256, 1, 1, 1, 1);//選択状態
		}else if(item11==1){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture,  105f/256, 0f/1024, 50f/256, 50f/256, 1, 1, 1, 1);//アイテム
		}else if(item11==2){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture,  105f/256, 0f/1024, 50f/256, 50f/256, 1, 1, 1, 0.20f);//使用済み
		}
	
	gl.glDisable(GL10.GL_BLEND);
	//パーティクルシステムリアルタイム更新
	mParticleSystem_smog.update();
	// Advances both systems on every frame, whether or not particles were added.
	mParticleSystem.update();
	gl.glEnable(GL10.GL_BLEND);
	// Additive blending makes overlapping main particles brighter; the smog then goes back to
	// ordinary alpha blending.
	gl.glBlendFunc(GL10.GL_SRC_ALPHA , GL10.GL_ONE );

	mParticleSystem.draw(gl, mParticleTexture);

	gl.glBlendFunc(GL10.GL_SRC_ALPHA , GL10.GL_ONE_MINUS_SRC_ALPHA);

	// draw smog particle
	mParticleSystem_smog.draw(gl, mParticleTexture2);
	gl.glDisable(GL10.GL_BLEND);
		
}
	

	@Override
	public void onDrawFrame(GL10 gl) {

		// Uses the box and offsets computed in onSurfaceChanged, which GLSurfaceView calls before
		// the first frame is drawn.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps 640x960 logical units onto the 2:3 viewport, so every drawing coordinate in
		// renderMain uses that space.
		gl.glOrthof(0,640, 0, 960, 0.5f, -0.5f );
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		renderMain(gl);
			
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// 座標系をあわせる
		int sw = 0;
		int sh = 0;
		// Grows the box by 2 and 3 pixels until the next step would exceed either side, which
		// gives the largest 2:3 box. For a 1080x1920 surface: sw=1080 and sh=1620, so the offsets
		// are 0 and 150.
		while (sw + 2 <= width && sh + 3 <= height) {
			sw = sw + 2;
			sh = sh + 3;
		}
		Global.mWidth = sw;
		Global.mHeight = sh;

		// Centres the box, letterboxing the spare space. The box never passes the surface; an odd
		// size leaves one spare pixel, and integer division gives an offset of 0.
		Global.mOffsetX = (width - sw) / 2;
		Global.mOffsetY = (height - sh) / 2;

		Global.gl = gl;

		// Textures are rebuilt on every surface change, after the old texture names are deleted.
		loadTextures(gl);
	}

	//テクスチャ読み込み
	private void loadTextures(GL10 gl){
		
		Resources r = Stage41.getResources();
		// On the first call all seven names are still 0, and glDeleteTextures ignores 0.
		gl.glDeleteTextures(7, new int[]{ mBgTexture, itembgTexture, itemALLTexture, itemALL2Texture, mCopyrightTexture, mParticleTexture, mParticleTexture2 }, 0);
		
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage41);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.particle);
		mParticleTexture2 = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray2nd);
		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		// フラットシェーディングの設定
		gl.glShadeModel(GL10.GL_FLAT);
			
	}
	
	/**
	 * State -1 returns to 0 after 100 unscaled frames. States 1, 2 and 3 add 60/fps per frame, so
	 * at 30 fps each frame adds 2. Because the count is not reset between them, it moves 1 to 2 at
	 * 4 and 2 to 3 at 8. At 12 it resets and goes back to 1. State 0 is not advanced here.
	 */
	public void oyajistatecheck(){
		if(oyajistate==-1){
			oyaji_action_count++;
			if(oyaji_action_count>100){
				oyaji_action_count=0;
				oyajistate=0;
			}
		}
		if(oyajistate==1){
			oyaji_action_count = oyaji_action_count + 1*(60/fps.getFPS());
			oyaji_action_totalcount = oyaji_action_totalcount + 1*(60/fps.getFPS());
			if(oyaji_action_count>=4){
				oyajistate=2;
			}
		}else if(oyajistate==2){
			oyaji_action_count = oyaji_action_count + 1*(60/fps.getFPS());
			oyaji_action_totalcount = oyaji_action_totalcount + 1*(60/fps.getFPS());
			if(oyaji_action_count>=8){
				oyajistate=3;
			}
		}else if(oyajistate==3){
			oyaji_action_count = oyaji_action_count + 1*(60/fps.getFPS());
			oyaji_action_totalcount = oyaji_action_totalcount + 1*(60/fps.getFPS());
		// Once the total reaches 80, the switch back to 1 stops, so state 3 holds until the total
		// reaches 120; then both counters reset and the state becomes 0.
		if(oyaji_action_totalcount>=80){
			if(oyaji_action_totalcount>=120){
				oyaji_action_totalcount=0;
				oyaji_action_count=0;	
				oyajistate=0;
			}
		}else{
			if(oyaji_action_count>=12){
				oyaji_action_count=0;
				oyajistate=1;
			}
		}
	}
	}



}
