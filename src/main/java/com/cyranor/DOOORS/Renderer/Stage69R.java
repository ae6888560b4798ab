/*
 * Draws one stage scene with OpenGL ES into a fixed 640x960 coordinate space: a background with
 * doors, a bar that moves sideways, a row of five small markers, an item tray and a smoke particle
 * effect. onSurfaceCreated loads the textures, onSurfaceChanged stores a centered 2:3 viewport in
 * Global, and onDrawFrame resets the projection on every frame before calling renderMain.
 * renderMain reads the item states through XMLManager on every frame and reacts to public fields
 * that other code writes (opendoor, shake_count, gan_state, gan_pos_X/Y). It also moves bar_pos
 * and sets soundallow back to 1 each time the bar wraps.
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

public class Stage69R implements GLSurfaceView.Renderer {

	/**
	 * Context used both for resources in loadTextures and as the source passed to
	 * XMLManager.read_xml.
	 */
	private Context Stage69;
	
	/**
	 * Texture ids stay 0 until loadTextures runs from onSurfaceCreated.
	 */
	private int mBgTexture;
	private int mCopyrightTexture;
	private int mParticleTexture; //ç…™
	private ParticleSystem_gan_smog mParticleSystem;
	private int itemALLTexture;//ã‚¢ã‚¤ãƒ†ãƒ çµµ
	private int itemALL2Texture;//ã‚¢ã‚¤ãƒ†ãƒ çµµ
	private int itemALL3Texture;//ã‚¢ã‚¤ãƒ†ãƒ çµµ
	private int itemALL4Texture;//ã‚¢ã‚¤ãƒ†ãƒ çµµ
 	private int itembgTexture;//item background

	
	private FPSClass fps;
	
	/**
	 * Pixel size of the mBgTexture atlas; pixel rectangles are divided by these to get texture
	 * coordinates, e.g. 644/1024 ≈ 0.629.
	 */
	private float textureX = 1024.0f;
	private float textureY = 2048.0f;
	
 	 /**
 	  * Compared with 5, 18, 20 and 25 to pick the highlighted sprite of an owned item.
 	  */
 	 public int selectitem=0;
	 /**
	  * The drawing code treats 1 as full opacity, 2 as the same sprite at alpha 0.2, and 0 as a
	  * separate dim sprite (item5 at 0 draws nothing); renderMain overwrites these from XML each
	  * frame.
	  */
	 public int item5=1;
	 public int item18=1;
	 public int item20=1;
	 public int item25=1;
	 	 
	 /**
	  * Horizontal center of the bar sprite in the 640-wide space; renderMain wraps it from past
	  * 790 back to -150.
	  */
	 public float bar_pos = 0.0f;
	 
	 /**
	  * Count of markers, from the left, that get the second sprite; any value of 5 or more covers
	  * all five.
	  */
	 public int shake_count = 0;

	 public int soundallow = 1;
	
	 /**
	  * Only the value 1 changes the drawing: the closed door is skipped and the open panel is
	  * drawn.
	  */
	 public int opendoor;
	 int pullstats=0;
	 int pullup=0;
	 /**
	  * Shares the generator in Global.rand rather than creating its own.
	  */
	 Random rand = Global.rand;
	 /**
	  * Set to 1 to request one smoke burst; renderMain emits it and clears the flag back to 0 in
	  * the same frame.
	  */
	 public int gan_state=0;
	 
	 
	 public float gan_pos_X = 0.0f;	
	 public float gan_pos_Y = 0.0f;
	
	public Stage69R(Context context){
		
		
		Stage69 = context;
		mParticleSystem = new ParticleSystem_gan_smog(15, 20 );
		fps = new FPSClass(10);
		
		
	}

	/**
	 * Draws back to front, so each drawTexture call covers the ones before it; the order of the
	 * steps below sets what ends up visible.
	 */
	public void renderMain(GL10 gl) {
		// Read on every frame, so a change written elsewhere shows up on the next frame.
		selectitem =XMLManager.read_xml("item", "selectitem",Stage69);
		//アイテムの実含有を変数に入れる
		item5 =XMLManager.read_xml("item", "item5",Stage69);
		item18 =XMLManager.read_xml("item", "item18",Stage69);
		item20 =XMLManager.read_xml("item", "item20",Stage69);
		item25 =XMLManager.read_xml("item", "item25",Stage69);
		
		
		// Must run before getFPS is read for the bar speed below.
		fps.calcFPS();
		
		gl.glEnable(GL10.GL_BLEND);
		// Source color is added unscaled and the destination is scaled by one minus source alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); // ã“ã†ã§ã—ã‚‡ï¼Ÿã‚‚ã†ã¡ã‚‡ã£ã¨æ™‚é–“è¨ˆç®—ãŒæ¬²ã—ã„ãªãƒ¼ã€ã€
		
		
		// ã‚¹ãƒ¢ãƒ¼ã‚¯åç™º
		if (gan_state == 1) {

			// Each of the five particles gets a position within ±0.25 of gan_pos, an x speed in
			// [-0.25, 0.25), a y velocity in [1.0, 1.5) and a third value in [1, 4).
			for (int i = 0; i < 5; i++) {

				float ganX = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
				float ganY = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
				float ganspeedX = (rand.nextFloat() - 0.5f) * 0.5f;
				float ganvelY = rand.nextFloat() * 0.5f + 1.0f;
				float ganstart = rand.nextFloat() * 3.0f + 1.0f;

				mParticleSystem.add(ganX, ganY, ganstart, ganspeedX, ganvelY);

			}
			

			
		
			// Clearing the flag limits the burst to one frame per request.
			gan_state=0;
		}
		
		
		// Scales the step to the frame rate: at 30 fps it moves 60/30*4 = 8 units per frame, the
		// same 240 units per second as 4 per frame at 60 fps. Outside 10–70 fps it falls back to
		// 4, which avoids a huge step when the measured rate is near zero.
		if(fps.getFPS()>10.0f && fps.getFPS()<70.0f){
		//é¨“å¼•ãã®ãƒãƒ¼ã®ä½ç½®
		bar_pos+=(60.0f/fps.getFPS())*4.0f;
		}else{
		bar_pos+=1.0f*4.0f;
		}
	 
		// The 40-wide sprite is off screen at both -150 and 790; at 4 units per frame one pass
		// takes 235 frames.
		if(bar_pos>790.0f){
			bar_pos = -150.0f;
			soundallow=1;
			
		}
		
		
		
		// è‘—ä½œæ¨©è¡¨è¨˜
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0,	0.625f, 0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);

		// èƒŒæ™¯è¡¨ç¤º
		GraphicUtil.drawTexture(gl, 320.0f, 540.0f, 160.0f, 300.0f, mBgTexture,644.f / textureX, 0.0f / textureY, 160.0f / textureX,300.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		
		// Drawn before the full frame layer at 134, which covers its edges.
		if (opendoor != 1) {
			GraphicUtil.drawTexture(gl, 320.0f, 533.0f, 140.0f, 280.0f, mBgTexture,	0.0f / textureX, 724.f / textureY, 140.0f / textureX,280.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);// å‰æ‰‰ã€€ãŒã£ã¡ã‚Šé–‰ã¾ã£ã¤ã„ã‚‹é–“
		}

		GraphicUtil.drawTexture(gl, 320.0f, 600.0f, 640.0f, 720.0f, mBgTexture,0.0f / textureX, 0.0f / textureY, 640.0f / textureX,720.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		GraphicUtil.drawTexture(gl, 320.0f, 810.0f, 640.0f, 300.0f, mBgTexture,0.0f / textureX, 1028.f / textureY, 640.0f / textureX,300.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);


		// é¨“å¼•ãè¡¨è¨˜
		GraphicUtil.drawTexture(gl, bar_pos, 765.0f, 40.0f, 180.0f, mBgTexture,144.f / textureX, 724.f / textureY, 40.0f / textureX,180.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		
		// æœ€å‰é¢ä¸¡æ‰‰æç”»
		GraphicUtil.drawTexture(gl, 320.0f, 810.0f, 640.0f, 300.0f, mBgTexture, 188.f / textureX, 724f / textureY, 640.0f / textureX,300.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

		
		// æœ€å‰é¢å·¦æ‰‰é–‹ãæç”»(opendoor)
		if (opendoor == 1) {
			// Drawn after the front door layer so the open panel sits on top of it.
			GraphicUtil.drawTexture(gl, 228.0f, 525.0f, 80.0f, 320.0f, mBgTexture,810f / textureX, 0f / textureY, 80.0f / textureX, 320.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		}

		
		//ãƒªãƒœãƒ³è¡¨ç¤º
		GraphicUtil.drawTexture(gl, 264, 688, 20, 20, mBgTexture,644.f / textureX, 1028.f / textureY,20.0f / textureX, 20.0f / textureY, 1.0f, 1.0f,1.0f, 1.0f);
		// The five markers sit at x 264 to 376 in steps of 28.
		GraphicUtil.drawTexture(gl, 292, 688, 20, 20, mBgTexture, 644.f / textureX, 1028.f / textureY, 20.0f / textureX, 20.0f / textureY, 1.0f, 1.0f,	1.0f,1.0f);
		GraphicUtil.drawTexture(gl, 320, 688, 20, 20, mBgTexture,644.f / textureX, 1028.f / textureY, 20.0f / textureX, 20.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		GraphicUtil.drawTexture(gl, 348, 688, 20, 20, mBgTexture,644.f / textureX, 1028.f / textureY, 20.0f / textureX,20.0f / textureY, 1.0f, 1.0f,1.0f,  1.0f);
 		GraphicUtil.drawTexture(gl, 376, 688, 20, 20, mBgTexture,644.f / textureX, 1028.f / textureY, 20.0f / textureX, 20.0f / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

 		
 		//ãƒªãƒœãƒ³å‹•ãã‚¨ãƒ•
		if(shake_count>=1){
		// Each overlay uses the sprite 24 pixels to the right in the atlas and is drawn over the
		// plain marker in the same slot.
		GraphicUtil.drawTexture(gl, 264, 688, 20, 20, mBgTexture,	668.f / textureX, 1028.f / textureY, 20.0f / textureX, 20.0f / textureY, 1.0f, 1.0f,1.0f, 1.0f);
		}
		if(shake_count>=2){
		GraphicUtil.drawTexture(gl, 292, 688, 20, 20, mBgTexture,668.f / textureX, 1028.f / textureY, 20.0f / textureX, 20.0f / textureY, 1.0f, 1.0f,1.0f, 1.0f);
		}
		if(shake_count>=3){
		GraphicUtil.drawTexture(gl, 320, 688, 20, 20, mBgTexture,668.f / textureX, 1028.f / textureY, 20.0f / textureX, 20.0f / textureY, 1.0f, 1.0f,1.0f, 1.0f);
		}
		if(shake_count>=4){
		GraphicUtil.drawTexture(gl, 348, 688, 20, 20, mBgTexture,668.f / textureX, 1028.f / textureY, 20.0f / textureX, 20.0f / textureY, 1.0f, 1.0f,1.0f, 1.0f);
		}
		if(shake_count>=5){
		GraphicUtil.drawTexture(gl, 376, 688, 20, 20, mBgTexture,668.f / textureX, 1028.f / textureY, 20.0f / textureX, 20.0f / textureY, 1.0f, 1.0f,1.0f, 1.0f);
		}

		
		// ã‚¢ã‚¤ãƒ†ãƒ è¡¨è¨˜

		//ã‚¢ã‚¤ãƒ†ãƒ èƒŒæ™¯è¡¨ç¤º
		gl.glEnable(GL10.GL_BLEND);
		// Switches to ordinary alpha blending so the 0.2 alpha values dim the item icons.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// The tray texture is sampled as a 1024x512 atlas, unlike the 3072 atlases used for the
		// items.
		GraphicUtil.drawTexture(gl,320.0f, 170.0f, 640.0f, 140.0f, itembgTexture,80.0f / 1024.0f, 0.0f / 512.f, 640.f / 1024.f, 140.f / 512.f,1.0f, 1.0f, 1.0f, 1.0f);
		

		//*****	ã‚¢ã‚¤ãƒ†ãƒ æç”»é–‹å§‹  ****************************************	
		//*****	ã‚¢ã‚¤ãƒ†ãƒ æç”»é–‹å§‹  ****************************************	
		//*****	ã‚¢ã‚¤ãƒ†ãƒ æç”»é–‹å§‹  ****************************************	
		// [20] 76 170   ã‚¢ã‚¤ãƒ†ãƒ è¡¨è¨˜
	 	 if(selectitem == 20 && item20==1){
			 // The selected variant uses the region at x 1872 instead of 1248; the 600x1200 region
			 // is squeezed into a 100x100 square.
			 GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL3Texture,  1872.f / 3072.f, 1248.f/3072.f, 600.f / 3072.f, 1200.f / 3072.f,1.0f, 1.0f, 1.0f, 1.0f);
		 }else{
		 //æ‰€æœ‰
		 if(item20==1){
	 		GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL3Texture,  1248.f / 3072.f, 1248.f/3072.f, 600.f / 3072.f, 1200.f / 3072.f,1.0f, 1.0f, 1.0f, 1.0f);
		 }
		 //ä½¿ç”¨æ¸ˆã¿
		 if(item20==2){
		 GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL3Texture,  1248.f / 3072.f, 1248.f/3072.f, 600.f / 3072.f, 1200.f / 3072.f,1.0f, 1.0f, 1.0f, 0.2f);
		 }
		 //ãªã—
		 if(item20==0){
		 // An item the player does not have is drawn from itemALL2Texture instead.
		 GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL2Texture,  1260.f / 3072.f, 0.f / 3072.f, 600.f / 3072.f, 600.f / 3072.f,1.0f, 1.0f, 1.0f, 0.2f);
		 }
	 	 }
		
		 
		 
		 
		 
		 
		 
		 // [25]  198 170   ã‚¢ã‚¤ãƒ†ãƒ è¡¨è¨˜
	 	 if(selectitem == 25 && item25==1){
			 // Item 25 uses 600x600 regions in itemALL4Texture; the selected sprite is at x 624,
			 // the owned and used sprite at x 0.
			 GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALL4Texture,  624.f / 3072.f, 1248.f/3072.f, 600.f / 3072.f, 600.f / 3072.f,1.0f, 1.0f, 1.0f, 1.0f);
		 }else{
		 //æ‰€æœ‰
		 if(item25==1){
	 		GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALL4Texture,    0.f / 3072.f, 1248.f/3072.f, 600.f / 3072.f, 600.f / 3072.f,1.0f, 1.0f, 1.0f, 1.0f);
		 }
		 //ä½¿ç”¨æ¸ˆã¿
		 if(item25==2){
		 GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALL4Texture,  0.f / 3072.f, 1248.f/3072.f, 600.f / 3072.f, 600.f / 3072.f,1.0f, 1.0f, 1.0f, 0.2f);
		 }
		 //ãªã—
		 if(item25==0){
		 GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALL4Texture,  0.f / 3072.f, 0.f / 3072.f, 600.f / 3072.f, 600.f / 3072.f,1.0f, 1.0f, 1.0f, 0.2f);
		 }
	 	 }
		
		 
		 
		 // [18]  320 170  ã‚¢ã‚¤ãƒ†ãƒ è¡¨è¨˜
	 	 if(selectitem == 18 && item18==1){
			 GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALL3Texture,  1872.f / 3072.f, 0.f / 3072.f, 600.f / 3072.f, 1200.f / 3072.f,1.0f, 1.0f, 1.0f, 1.0f);
		 }else{
		 //æ‰€æœ‰
		 if(item18==1){
	 		GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALL3Texture,  1248.f / 3072.f, 0.f / 3072.f, 600.f / 3072.f, 1200.f / 3072.f,1.0f, 1.0f, 1.0f, 1.0f);
		 }
		 //ä½¿ç”¨æ¸ˆã¿
		 if(item18==2){
		 GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALL3Texture,  1248.f / 3072.f, 0.f / 3072.f, 600.f / 3072.f, 1200.f / 3072.f,1.0f, 1.0f, 1.0f, 0.2f);
		 }
		 //ãªã—
		 if(item18==0){
		 GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALL2Texture,  0.f / 3072.f, 1890.f / 3072.f, 600.f / 3072.f, 600.f / 3072.f,1.0f, 1.0f, 1.0f, 0.2f);
		 }
	 	 }

		 
		 
		 
		 // äº”ã¤æ˜Ÿ
		 GraphicUtil.drawTexture(gl, 442f, 170f, 100f, 100f, itemALL4Texture,  1248.f / 3072.f, 624.f / 3072.f, 600.f / 3072.f, 600.f / 3072.f,1.0f, 1.0f, 1.0f, 0.2f);

		 
		 
		 
		 // Unlike the items above, the check for the used state sits outside the else; since
		 // selection needs item5 to be 1, the two draws never happen together.
		 if(selectitem == 5 && item5==1){
			 GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture,  630.f / 3072.f, 1260.f/3072.f, 600.f / 3072.f, 600.f / 3072.f,1.0f, 1.0f, 1.0f, 1.0f);
		 }else{
		 
		 //æ‰€æœ‰
		 if(item5==1){
		 GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture,   00.f / 3072.f, 1260.f/3072.f, 600.f / 3072.f, 600.f / 3072.f,1.0f, 1.0f, 1.0f, 1.0f);
		 }
		 }

		 //ä½¿ç”¨æ¸ˆã¿
		 if(item5==2){
		 GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture,   00.f / 3072.f, 1260.f/3072.f, 600.f / 3072.f, 600.f / 3072.f,1.0f, 1.0f, 1.0f, 0.2f);
		 }

		 
		//*****	ã‚¢ã‚¤ãƒ†ãƒ æç”»çµ‚äº†  ****************************************	
		//*****	ã‚¢ã‚¤ãƒ†ãƒ æç”»çµ‚äº†  ****************************************	
		//*****	ã‚¢ã‚¤ãƒ†ãƒ æç”»çµ‚äº†  ****************************************	
 
		
		
		mParticleSystem.update();

		// Blending is set again right before the particles so their look does not depend on state
		// left by the item drawing.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem.draw(gl, mParticleTexture);

		// Left disabled between frames; renderMain turns it back on at the start of the next
		// frame.
		gl.glDisable(GL10.GL_BLEND);

	}

	
	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the centered viewport stored in Global by onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,Global.mHeight);
		// The projection maps x 0–640 and y 0–960 with y growing upward, so the tray at y 170 sits
		// near the bottom of the screen.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		//ã†ãŠãŠãŠãŠãŠãŠãŠãŠãŠã®ã†ãŠãŠèªéŒ²ã™ã”ã„
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Only the color buffer is cleared because the scene uses no depth testing.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// largest 2:3 viewport that fits, centered
		int mWidth = 0, mHeight = 0;
		// Grows the size in 2:3 steps until either side would overflow. For a 1080x1920 surface it
		// stops at 1080x1620, giving offsets (0, 150).
		while (mWidth + 2 <= width && mHeight + 3 <= height) {
			mWidth += 2;
			mHeight += 3;
		}
		Global.mWidth = mWidth;
		Global.mHeight = mHeight;

		Global.mOffsetX = (width - mWidth) / 2;
		Global.mOffsetY = (height - mHeight) / 2;
		// Keeps the GL handle in Global for use elsewhere.
		Global.gl = gl;
	}

	/**
	 * Called from onSurfaceCreated; GLSurfaceView calls that again after the GL context is
	 * recreated, so the textures are reloaded then.
	 */
	private void loadTextures(GL10 gl) {

		Resources r= Stage69.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage69);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
 		itemALL4Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item4);


 		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Flat shading is enough because every sprite is drawn with a single uniform color.
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}

}
