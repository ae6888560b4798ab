/*
 * Renders one puzzle screen with OpenGL ES. onSurfaceChanged fits a 2:3 viewport inside the
 * surface, onSurfaceCreated loads the textures, and onDrawFrame sets up a 640x960 orthographic
 * space before calling renderMain. Each frame, renderMain reads item state from XMLManager,
 * advances the animations held in the public arrays, and then draws the layers back to front. The
 * public fields are the shared state: setting pan_state, kanagu_state, gan_state or switch_state
 * starts an effect that renderMain plays out, and ballmove moves the three tinted sprites.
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

// item 5,18,20を使用.

public class Stage60R implements GLSurfaceView.Renderer {
	
	private Context Stage60;
	/**
	 * Divisors that turn pixel coordinates in the 1024x2048 background atlas into 0..1 texture
	 * coordinates; for example, 645/textureX is about 0.63.
	 */
	private float textureX = 1024f;
	private float textureY = 2048f;
	private ParticleSystem_gan_smog mParticleSystem;
	/**
	 * Texture handles set by loadTextures; they hold 0 until onSurfaceCreated has run.
	 */
	private int itemALLTexture,itemALL2Texture,itemALL3Texture;
	private int mBgTexture;
	private int mParticleTexture;
	private int itembgTexture;
	private int mCopyrightTexture;
	
	private FPSClass fps;
	public int[] tapswitch;
	public int opendoor;
	public int selectitem;
	/**
	 * switch_state entries pick sprite frames 0, 1 or 2. kanagu_Y_state is 0 while a fitting rises
	 * and 1 once it has turned to fall, and it never returns to 0 here.
	 */
	public int[] switch_state,kanagu_Y_state;
	/**
	 * Counts frames while all six switches sit at state 2.
	 */
	public int sw_return_cnt;
	int pullstats,pullup;
	public int  item5,item18, item20;
	/**
	 * A nonzero entry hides the matching tinted sprite.
	 */
	public int[] bal_state;
	/**
	 * Per-flash position, square size and alpha. renderMain grows and fades them but never resets
	 * size, so a new flash needs size and alpha set again.
	 */
	public float[] pan_X, pan_Y, pan_size,pan_alpha;
	/**
	 * A kanagu_state value above 2 starts that fitting's animation; kanagu_lock becomes 1 once it
	 * has faded out.
	 */
	public int[] kanagu_lock, kanagu_state;
	public float[] kanagu_lotate, kanagu_alpha,kanagu_Y;
	public int[] pan_state;
	/**
	 * X positions of the three tinted sprites, kept within 0..640 by ballmove.
	 */
	public float[] obj_position;
	public float blacklight_state,blacklight_X, blacklight_Y;
	/**
	 * Velocity carried between ballmove calls, damped on each call.
	 */
	double dx = 0; //くるんの移動
	
	
	Random rand = Global.rand;
	/**
	 * Setting gan_state to 1 asks for one burst of smoke at gan_pos_X/gan_pos_Y on the next frame.
	 */
	public int gan_state;
	public float gan_pos_X;
	public float gan_pos_Y;
	
	/**
	 * Starts the switches, flashes and fittings in their idle state, with the three items held
	 * (value 1) and the sprites at x 180, 420 and 300.
	 */
	public Stage60R(Context context) {
		tapswitch = new int[] {0,0,0,0,0,0};
		
		switch_state = new int[] {0,0,0,0,0,0};
		sw_return_cnt = 0;
		
		pullstats = 0;
		pullup = 0;
		
		selectitem = 0;
		item5 = 1;
		item18 = 1;
		item20 = 1;
		opendoor = 0;
		
		blacklight_X = 0;
		blacklight_Y = 0;
		blacklight_state = 0;
		
		obj_position = new float[] {180,420,300};
		bal_state = new int[] {0,0,0};
		pan_size = new float[] {200,200,200};
		pan_alpha = new float[] {0,0,0};
		pan_state = new int[] {0,0,0};
		pan_X = new float[] {0,0,0};
		pan_Y = new float[] {0,0,0};
		
		kanagu_lock = new int[] {0,0};
		kanagu_state = new int[] {0,0};
		kanagu_lotate = new float[] {0,0};
		kanagu_alpha = new float[] {1,1};
		kanagu_Y = new float[] {592,472};
		kanagu_Y_state = new int[] {0,0};
		
		mParticleSystem = new ParticleSystem_gan_smog(15,20);
		Stage60 = context;
		//Initialize our average fps class.
		//We will average the framerate over a 10 frame period.
		fps = new FPSClass(10);
		
		
		gan_state = 0;
		gan_pos_X = 0;
		gan_pos_Y = 0;
		
	}
	
	
	/**
	 * Runs once per frame from onDrawFrame: it reads the item state first, then advances the
	 * animations, then draws the layers in order, switching blend modes between them.
	 */
	public void renderMain(GL10 gl) {
		// These three values are reread every frame. item5 is not reread, so it keeps the value
		// set in the constructor or by outside code.
		selectitem = XMLManager.read_xml("item","selectitem",Stage60);
		item18 = XMLManager.read_xml("item","item18",Stage60);
		item20 = XMLManager.read_xml("item","item20",Stage60);
		
		int i;
		
		//Calling this will record the current frame.
		fps.calcFPS();
		
		gl.glEnable(GL10.GL_BLEND);
		// Additive-style blend (GL_ONE source) for layers whose pixels are already premultiplied
		// or opaque.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// A flash grows 30 per frame from 200: 230, 260, 290, then 320 on the fourth frame, which
		// passes 300 and ends it with alpha forced to 0.
		if(pan_state[0]==1){
			pan_size[0]+=30;
			pan_alpha[0]-=0.02f;
			if(pan_size[0]>300){
				pan_state[0]=0;
				pan_alpha[0]=0;
			}
		}
		if(pan_state[1]==1){
			pan_size[1]+=30;
			pan_alpha[1]-=0.02f;
			if(pan_size[1]>300){
				pan_state[1]=0;
				pan_alpha[1]=0;
			}
		}
		if(pan_state[2]==1){
			pan_size[2]+=30;
			pan_alpha[2]-=0.02f;
			if(pan_size[2]>300){
				pan_state[2]=0;
				pan_alpha[2]=0;
			}
		}
		
		// Steps are scaled by 60/fps so motion is the same per second at any frame rate; at 30 fps
		// each step doubles. The fitting rises 2 units per 60 fps frame until it reaches 630, then
		// falls 1 unit per frame while spinning 5 degrees per frame. Alpha starts at 1 and drops
		// 0.01, so it fades out after about 100 frames, which locks the fitting.
		if(kanagu_state[0]>2){
			if(kanagu_Y[0]<630 && kanagu_Y_state[0]==0)
			kanagu_Y[0]+=(60.0f/fps.getFPS())*2.0f;
			else{
				kanagu_Y_state[0] = 1;
				kanagu_Y[0]-=(60.0f/fps.getFPS())*1.0f;
			}
			
			kanagu_lotate[0]+=(60.0f/fps.getFPS())*5.0f;
			kanagu_alpha[0]-=(60.0f/fps.getFPS())*0.01f;
			if(kanagu_alpha[0]<0){
				kanagu_state[0]=0;
				kanagu_lock[0] = 1;
			}
		}
		// Same animation for the second fitting, which peaks at 510 instead of 630.
		if(kanagu_state[1]>2){
			if(kanagu_Y[1]<510 && kanagu_Y_state[1]==0)
			kanagu_Y[1]+=(60.0f/fps.getFPS())*2.0f;
			else{
				kanagu_Y_state[1] = 1;
				kanagu_Y[1]-=(60.0f/fps.getFPS())*1.0f;
			}
			
			kanagu_lotate[1]+=(60.0f/fps.getFPS())*5.0f;
			kanagu_alpha[1]-=(60.0f/fps.getFPS())*0.01f;
			if(kanagu_alpha[1]<0){
				kanagu_state[1]=0;
				kanagu_lock[1] = 1;
			}
		}
		
		//Spawn smoke particles.
		if(gan_state==1){
			// Five particles per burst: position jittered by ±0.25, horizontal speed ±0.25, upward
			// speed 1..4 and size 1..1.5. Vertical speed is passed before horizontal speed.
			// gan_state is then cleared so the burst fires only once.
			for (i=0; i<5; i++) {
	            float x = gan_pos_X + 0.5f*(rand.nextFloat() - 0.5f);
				float y = gan_pos_Y + 0.5f*(rand.nextFloat() - 0.5f);
				float speedx = 0.5f*(rand.nextFloat() - 0.5f);
				float size = 0.5f * rand.nextFloat() + 1.0f;
				float speedy = 3.0f * rand.nextFloat() + 1.0f;
	            mParticleSystem.add(x, y, speedy,speedx ,size);
			}
			gan_state = 0;
		}
		
		// When all six switches are at 2, the counter rises each frame. On the 51st frame the
		// switches go back to 0, the pulldown sound plays and the count restarts.
		if(switch_state[0]==2 && switch_state[1]==2 && switch_state[2]==2 && switch_state[3]==2
		&& switch_state[4]==2 && switch_state[5]==2){
			sw_return_cnt+=1;
			if(sw_return_cnt>50){
				switch_state[0]=0;
				switch_state[1]=0;
				switch_state[2]=0;
				switch_state[3]=0;
				switch_state[4]=0;
				switch_state[5]=0;
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
				sw_return_cnt = 0;
			}
		}
		
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,
				mCopyrightTexture, 0, 0, 0.625f, 0.78125f,
				1f, 1f, 1f, 1f);
		
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300,
				mBgTexture, 645/textureX, 0/textureY, 160/textureX, 300/textureY,
				1f, 1f, 1f, 1f);
		// The panel at 320,533 is drawn only while opendoor is 0; the mask drawn later appears
		// only when it is 1.
		if(opendoor==0)
		GraphicUtil.drawTexture(gl, 320, 533, 140, 280,
				mBgTexture, 0/textureX, 725/textureY, 140/textureX, 280/textureY,
				1f, 1f, 1f, 1f);

		// Straight alpha blending for the full 640x720 room layer, which covers the sprites drawn
		// before it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720,
				mBgTexture, 0/textureX, 0/textureY, 640/textureX, 720/textureY,
				1f, 1f, 1f, 1f);
		
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 760, 520, 48,
				mBgTexture, 0/textureX, 1028/textureY, 520/textureX, 48/textureY,
				1f, 1f, 1f, 1f);
		
		GraphicUtil.drawTexture(gl, 386, 586, 72, 52,
				mBgTexture, 628/textureX, 724/textureY, 72/textureX, 52/textureY,
				1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, 386, 472, 72, 52,
				mBgTexture, 628/textureX, 724/textureY, 72/textureX, 52/textureY,
				1f, 1f, 1f, 1f);
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Translate, then rotate, so each fitting spins about its own centre; popping the matrix
		// keeps the spin from affecting later draws.
		gl.glPushMatrix();
		gl.glTranslatef(386, kanagu_Y[0], 0f);
		gl.glRotatef(kanagu_lotate[0], 0, 0, 1);
		GraphicUtil.drawTexture(gl, 0,0,72,52,
				mBgTexture, 552 / textureX, 724 / textureY, 72 / textureX, 52 / textureY,
				1f, 1f, 1f, kanagu_alpha[0]);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(386, kanagu_Y[1], 0f);
		gl.glRotatef(kanagu_lotate[1], 0, 0, 1);
		GraphicUtil.drawTexture(gl, 0,0,72,52,
				mBgTexture, 552 / textureX, 724 / textureY, 72 / textureX, 52 / textureY,
				1f, 1f, 1f, kanagu_alpha[1]);
		gl.glPopMatrix();
		
		// The three sprites share one atlas region and differ only in tint and height; each is
		// skipped when its bal_state is nonzero.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//くるん画像
		if(bal_state[0]==0)
		GraphicUtil.drawTexture(gl, obj_position[0], 781, 100, 228,
				mBgTexture, 448/textureX, 724/textureY, 100/textureX, 228/textureY,
				0.0f, 0.8f, 0.5f, 0.8f);
		if(bal_state[1]==0)
		GraphicUtil.drawTexture(gl, obj_position[1], 741, 100, 228,
				mBgTexture, 448/textureX, 724/textureY, 100/textureX, 228/textureY,
				1f, 1f, 0f, 0.8f);
		if(bal_state[2]==0)
		GraphicUtil.drawTexture(gl, obj_position[2], 701, 100, 228,
				mBgTexture, 448/textureX, 724/textureY, 100/textureX, 228/textureY,
				0.87f, 0.0f, 0.09f, 0.8f);
		
		//フラッシュ用
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//パンダ画像
		GraphicUtil.drawTexture(gl, pan_X[0], pan_Y[0], pan_size[0], pan_size[0],
				mBgTexture, 144/textureX, 724/textureY, 300/textureX, 300/textureY,
				1f, 1f, 1f, pan_alpha[0]);
		GraphicUtil.drawTexture(gl, pan_X[1], pan_Y[1],pan_size[1],pan_size[1],
				mBgTexture, 144/textureX, 724/textureY, 300/textureX, 300/textureY,
				1f, 1f, 1f, pan_alpha[1]);
		GraphicUtil.drawTexture(gl, pan_X[2], pan_Y[2], pan_size[2],pan_size[2],
				mBgTexture, 144/textureX, 724/textureY, 300/textureX, 300/textureY,
				1f, 1f, 1f, pan_alpha[2]);
		
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//マスク
		if(opendoor==1)
		GraphicUtil.drawTexture(gl, 228, 525, 80, 320,
				mBgTexture, 810/textureX, 0/textureY, 80/textureX, 320/textureY,
				1f, 1f, 1f, 1f);
		
		
		// Six switches at x = 60 + 104*i. States 0, 1 and 2 use atlas columns 524, 608 and 692;
		// any other value draws nothing for that switch.
		switch(switch_state[0]){
		
		case 0:
			GraphicUtil.drawTexture(gl, 60, 320, 80, 152,
					mBgTexture, 524/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 1:
			GraphicUtil.drawTexture(gl, 60, 320, 80, 152,
					mBgTexture, 608/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 2:
			GraphicUtil.drawTexture(gl, 60, 320, 80, 152,
					mBgTexture, 692/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		}
		
		switch(switch_state[1]){
		
		case 0:
			GraphicUtil.drawTexture(gl, 164, 320, 80, 152,
					mBgTexture, 524/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 1:
			GraphicUtil.drawTexture(gl, 164, 320, 80, 152,
					mBgTexture, 608/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 2:
			GraphicUtil.drawTexture(gl, 164, 320, 80, 152,
					mBgTexture, 692/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		}
		
		
		switch(switch_state[2]){
		
		case 0:
			GraphicUtil.drawTexture(gl, 268, 320, 80, 152,
					mBgTexture, 524/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 1:
			GraphicUtil.drawTexture(gl, 268, 320, 80, 152,
					mBgTexture, 608/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 2:
			GraphicUtil.drawTexture(gl, 268, 320, 80, 152,
					mBgTexture, 692/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		}

		switch(switch_state[3]){
		
		case 0:
			GraphicUtil.drawTexture(gl, 372, 320, 80, 152,
					mBgTexture, 524/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 1:
			GraphicUtil.drawTexture(gl, 372, 320, 80, 152,
					mBgTexture, 608/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 2:
			GraphicUtil.drawTexture(gl, 372, 320, 80, 152,
					mBgTexture, 692/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		}
		
		
		switch(switch_state[4]){
		
		case 0:
			GraphicUtil.drawTexture(gl, 476, 320, 80, 152,
					mBgTexture, 524/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 1:
			GraphicUtil.drawTexture(gl, 476, 320, 80, 152,
					mBgTexture, 608/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 2:
			GraphicUtil.drawTexture(gl, 476, 320, 80, 152,
					mBgTexture, 692/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		}
		
		switch(switch_state[5]){
		
		case 0:
			GraphicUtil.drawTexture(gl, 580, 320, 80, 152,
					mBgTexture, 524/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 1:
			GraphicUtil.drawTexture(gl, 580, 320, 80, 152,
					mBgTexture, 608/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		case 2:
			GraphicUtil.drawTexture(gl, 580, 320, 80, 152,
					mBgTexture, 692/textureX, 1028/textureY, 80/textureX, 152/textureY,
					1f, 1f, 1f, 1f);
			break;
		}
		
		
		
		// Item bar: the slot background, then one icon per slot at y 170.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140,
				itembgTexture, 80/1024f, 0f, 640/1024f, 280/1024f,
				1f, 1f, 1f, 1f);
		
		
		// For items 20 and 18: selected and held draws the highlight frame, held draws the normal
		// frame, 2 draws the normal frame at 0.2 alpha, and 0 draws a faded icon from the second
		// atlas.
		if(selectitem==20 && item20==1)
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
				itemALL3Texture, 624/1024f, 416/1024f, 200/1024f, 400/1024f,
				1f, 1f, 1f, 1f);
		else if(item20==1)
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
				itemALL3Texture, 416/1024f, 416/1024f, 200/1024f, 400/1024f,
				1f, 1f, 1f, 1f);
		
		else if(item20==2)
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
				itemALL3Texture, 416/1024f, 416/1024f, 200/1024f, 400/1024f,
				1f, 1f, 1f, 0.2f);
		
		else if(item20==0)
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
				itemALL2Texture, 420/1024f, 0f, 200/1024f, 200/1024f,
				1f, 1f, 1f, 0.2f);
		
		// Slots at 198 and 442 always show fixed faded icons.
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100,
				itemALL3Texture, 0f, 0f, 200/1024f, 400/1024f,
				1f, 1f, 1f, 0.2f);
		
		if(selectitem==18 && item18==1)
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100,
				itemALL3Texture, 624/1024f, 0f, 200/1024f, 400/1024f,
				1f, 1f, 1f, 1f);
		
		else if(item18==1)
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100,
				itemALL3Texture, 416/1024f, 0f, 200/1024f, 400/1024f,
				1f, 1f, 1f, 1f);
		
		else if(item18==2)
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100,
				itemALL3Texture, 416/1024f, 0f, 200/1024f, 400/1024f,
				1f, 1f, 1f, 0.2f);
		
		else if(item18==0)
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100,
				itemALL2Texture, 0f, 630/1024f, 200/1024f, 200/1024f,
				1f, 1f, 1f, 0.2f);
		
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100,
				itemALL3Texture, 0f, 416/1024f, 200/1024f, 400/1024f,
				1f, 1f, 1f, 0.2f);
		
		// Item 5 has only the held cases. Its state 2 check is a separate if, and states 0 or
		// others draw nothing.
		if(selectitem==5 && item5==1)
		GraphicUtil.drawTexture(gl, 564, 170, 100, 100,
				itemALLTexture, 210/1024f, 420/1024f, 200/1024f, 200/1024f,
				1f, 1f, 1f, 1f);
		else if(item5==1)
		GraphicUtil.drawTexture(gl, 564, 170, 100, 100,
				itemALLTexture, 0f, 420/1024f, 200/1024f, 200/1024f,
				1f, 1f, 1f, 1f);
		
		if(item5==2)
		GraphicUtil.drawTexture(gl, 564, 170, 100, 100,
				itemALLTexture, 0f, 420/1024f, 200/1024f, 200/1024f,
				1f, 1f, 1f, 0.2f);
		
		
		// Particles are advanced and then drawn last, on top of everything else. Blending is left
		// off at the end of the frame, and renderMain turns it on again at the start of the next
		// one.
		mParticleSystem.update();

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//Render our particle system.
				mParticleSystem.draw(gl, mParticleTexture);

				gl.glDisable(GL10.GL_BLEND);
				
	}
	
	/**
	 * The viewport comes from the Global fields set in onSurfaceChanged. The projection maps
	 * 640x960 units onto it, so every coordinate in renderMain is in that space, with y growing
	 * upward.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// Set the viewport.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		// Set the projection and matrix mode.
		gl.glMatrixMode(GL10.GL_PROJECTION); //ProjectionするようにMatrixModeを設定
		gl.glLoadIdentity();  //Identiryを読み込む(これによって座標系が初期化される)
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f); //正射影とする座標の範囲を指定（これでMaxで640x960として表示する）
		gl.glMatrixMode(GL10.GL_MODELVIEW);  //ModelViewに設定
		gl.glLoadIdentity();   //Identityを読み込む

		// Clear the buffer.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Render
		renderMain(gl);
	}
	
	
	@Override
	public void onSurfaceChanged(GL10 gl,int width,int height){
		
		int w = 0,h = 0;
		// Finds the largest 2:3 box that fits the surface. For 1080x1920, width runs out first
		// after 540 steps, giving 1080x1620 with offsets 0 and 150.
		while ((w + 2 <= width) && (h + 3 <= height)) {
            w += 2;
            h += 3;
        }
		Global.mWidth = w;
        Global.mHeight = h;
        // The box never passes the surface, so no offset is negative.
        Global.mOffsetX = (width - w) / 2;
        Global.mOffsetY = (height - h) / 2;
        
        // Keeps the GL handle in Global so other code can reach it.
        Global.gl = gl;
        
	}
	
	/**
	 * Uploads every texture renderMain needs. It must run while the GL context exists, because
	 * handles from an earlier context no longer point to valid textures.
	 */
	private void loadTextures(GL10 gl) {

		Resources r = Stage60.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage60);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		
		// We are using a different texture for our particle system.
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Textures load here, so each new GL context gets fresh handles before the first frame.
		gl.glShadeModel(GL10.GL_FLAT);

		// Load the textures.
		loadTextures(gl);
		
	}

	
	/**
	 * dx keeps 40% of its old value and adds 0.1*push² against the sign of push; push 0 only damps
	 * it. For example, with dx 0 and push 2, dx becomes -0.4 and the sprites move -0.4, -0.24 and
	 * -0.56. A following push of 0 gives dx -0.16.
	 */
	public void ballmove(float push){
		
		if (push>0) {
			dx *= 0.4;
			dx += (push * push * -0.1);
		} else {
			dx *= 0.4;
			dx += (push * push * 0.1);
		}
		
		obj_position[0] += dx;
		obj_position[1] += (dx * 0.6);
		obj_position[2] += (dx * 1.4);
		
		int i;
		// Clamping each sprite after the move keeps it on the 640-wide screen. dx itself is not
		// reset, so the next call still carries its momentum.
		for (i = 0; i < 3; i++) {
			if (obj_position[i]<0)
				obj_position[i] = 0;
			if (obj_position[i]>640)
				obj_position[i] = 640;
		}
	}
	
	

}
