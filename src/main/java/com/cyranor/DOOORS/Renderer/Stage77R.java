/*
 * Draws one game screen with OpenGL ES 1.x on every frame: a fixed backdrop with a door, four
 * switch plates, an item bar, a timed overlay and gray smoke particles. Public fields such as
 * opendoor, sw_state, right_state and gan_state are read during each draw, so whatever sets them
 * changes the picture on the next frame; renderMain itself also advances right_state and resets
 * gan_state. onSurfaceCreated loads the textures and onSurfaceChanged fits a 2:3 viewport into
 * Global. onDrawFrame then sets a 640x960 orthographic projection, and renderMain paints the
 * layers back to front after reloading item states from XMLManager.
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

public class Stage77R implements GLSurfaceView.Renderer {
	/**
	 * Used both to load drawables and as the context argument for every XMLManager read.
	 */
	private Context Stage77;
	
	private int mBgTexture_base;
	private int mBgTexture;
	private int mBgTexture2;
	
	private FPSClass fps;	
	
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;
	private int itemALL4Texture;
	
	private int mCopyrightTexture;
	

	public int opendoor;
	int pullstats = 0;
	int pullup = 0;
	
	/**
	 * Pixel size of the stage77 atlas; dividing a pixel coordinate by it gives a texture
	 * coordinate, e.g. 144/1024 = 0.140625.
	 */
	private float textureX = 1024f;
	private float textureY = 1024f;
	
	public int selectitem = 0;
	public int item18 = 1;
	public int item20 = 1;
		
	public float doorposition=534;	
	/**
	 * Index 0..3 maps to the plates at (100,618), (100,518), (540,618) and (540,518); each value
	 * 0..4 picks one sprite cell, and any other value leaves only the bare plate.
	 */
	public int sw_state[] = {0,0,0,0};
	/**
	 * Counter stepped by renderMain: 0 is idle, and any other value runs the overlay sequence
	 * described where it is drawn.
	 */
	public int right_state = 0;	
	
	
	
	//smog variables
	private int mParticleTexture;
	
	/**
	 * Shares the program-wide Random from Global.
	 */
	Random rand = Global.rand;
	
	private ParticleSystem_gan_smog mParticleSystem;
	
	/**
	 * Set to 1 to request one burst of five smoke particles around gan_pos_X/gan_pos_Y; renderMain
	 * sets it back to 0 after emitting.
	 */
	public int gan_state=0;
	public float gan_pos_X=0;
	public float gan_pos_Y=0;	
	
	
	
	

	
	/**
	 * Only stores the context and builds helper objects; textures need a live GL context, so they
	 * are created later in onSurfaceCreated.
	 */
	public Stage77R(Context context) {
		Stage77 = context;
		
		//particle initialization
		mParticleSystem = new ParticleSystem_gan_smog(15,20);

		fps = new FPSClass(10);	
	}
	
	public void renderMain(GL10 gl) {
		
		// Reread on every frame, so a value written to these public fields from elsewhere is
		// replaced by the stored one before anything is drawn.
		this.selectitem = XMLManager.read_xml("item", "selectitem", Stage77);
		this.item18 = XMLManager.read_xml("item", "item18", Stage77);
		this.item20 = XMLManager.read_xml("item", "item20", Stage77);
		
		fps.calcFPS();
		gl.glEnable(GL10.GL_BLEND);
		// Background layers use GL_ONE source blending; the item section and the overlay flashes
		// switch to GL_SRC_ALPHA so that their alpha argument fades them.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	
		
		if(gan_state==1){

	        for (int r = 0; r <5; r++) {
	            // Each particle is jittered by up to ±0.25 around the emit point, with horizontal
	            // speed in [-0.25, 0.25), vertical speed in [1, 4) and scale in [1, 1.5).
	            float x = gan_pos_X+(rand.nextFloat() - 0.5f)*0.5f;
	            float y = gan_pos_Y+(rand.nextFloat() - 0.5f)*0.5f;
	            float vx = (rand.nextFloat() - 0.5f)*0.5f;
                float scale = rand.nextFloat()*0.5f + 1.0f;
	            float vy = (rand.nextFloat()*3 + 1.0f);
	            mParticleSystem.add(x, y, vy, vx, scale);
	        }			
			// Reset so that one trigger yields one burst, not five new particles on every frame.
			gan_state=0;
		}
		
		// Coordinates are in the 640x960 space set by onDrawFrame, with y growing upward, so this
		// strip sits at the bottom of the screen.
		GraphicUtil.drawTexture(gl, 320f, 50f, 640f, 100f,
				mCopyrightTexture, 0f, 0f, 0.625f, 0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);		
		
		GraphicUtil.drawTexture(gl, 320f, 540f, 160f, 300f,
				mBgTexture_base, 0.62890625f, 0.0f, 160f/1024f, 300f/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
		
		// The closed door is drawn before the full-size base layer below, so that layer paints
		// over it wherever its texture is opaque.
		if(opendoor<2){
		GraphicUtil.drawTexture(gl, 320f, 533f, 140f, 280f,
				mBgTexture, 0/textureX, 0/textureY, 140f/textureX, 280f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		GraphicUtil.drawTexture(gl, 320f, 600f, 640f, 720f,
				mBgTexture_base, 0.0f, 0.0f, 0.625f, 0.703125f, 1.0f, 1.0f, 1.0f, 1.0f);	
		
		GraphicUtil.drawTexture(gl, 320f, 870f, 560f, 100f,
				mBgTexture2, 0f, 0f, 0.546875f, 0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);		
		
		// The open-door piece comes after the full-size base layer, so it appears in front of it.
		if(opendoor>=2){						
		GraphicUtil.drawTexture(gl, 228f, 525f, 80f, 320f,
				mBgTexture, 0/textureX, 284/textureY, 80f/textureX, 320f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);		
		}
		
		GraphicUtil.drawTexture(gl, 320f, 930f, 60f, 60f,
				mBgTexture, 0/textureX, 608/textureY, 60f/textureX, 60f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		
		//ボタン
		GraphicUtil.drawTexture(gl, 100f, 618f, 120f, 120f,
				mBgTexture, 144/textureX, 104f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		
		// The same plate cell at pixel (144,104) is drawn at all four switch positions, and the
		// switch blocks below draw a state cell on top of each.
		GraphicUtil.drawTexture(gl, 100f, 518f, 120f, 120f,
				mBgTexture, 144/textureX, 104f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		
		GraphicUtil.drawTexture(gl, 540f, 618f, 120f, 120f,
				mBgTexture, 144/textureX, 104f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		
		GraphicUtil.drawTexture(gl, 540f, 518f, 120f, 120f,
				mBgTexture, 144/textureX, 104f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		
	
		// Cells lie on a 124-pixel grid of 120x120 sprites; for example, sw_state[0]=2 uses
		// u=392/1024≈0.383 and v=0.
		switch(sw_state[0]){
		case 0:
			GraphicUtil.drawTexture(gl, 100f, 618f, 120f, 120f,
					mBgTexture, 268/textureX, 0f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 1:
			GraphicUtil.drawTexture(gl, 100f, 618f, 120f, 120f,
					mBgTexture, 268/textureX, 124f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 2:
			GraphicUtil.drawTexture(gl, 100f, 618f, 120f, 120f,
					mBgTexture, 392/textureX, 0f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 3:
			GraphicUtil.drawTexture(gl, 100f, 618f, 120f, 120f,
					mBgTexture, 392/textureX, 124f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 4:
			GraphicUtil.drawTexture(gl, 100f, 618f, 120f, 120f,
					mBgTexture, 516/textureX, 0f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);					
		break;
		}	
		
		switch(sw_state[1]){		
		
		case 0:
			GraphicUtil.drawTexture(gl, 100f, 518f, 120f, 120f,
					mBgTexture, 516/textureX, 124f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 1:
			GraphicUtil.drawTexture(gl, 100f, 518f, 120f, 120f,
					mBgTexture, 640/textureX, 0f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 2:
			GraphicUtil.drawTexture(gl, 100f, 518f, 120f, 120f,
					mBgTexture, 640/textureX, 124f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 3:
			GraphicUtil.drawTexture(gl, 100f, 518f, 120f, 120f,
					mBgTexture, 764/textureX, 0f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;

		case 4:
			GraphicUtil.drawTexture(gl, 100f, 518f, 120f, 120f,
					mBgTexture, 888/textureX, 0f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);					
		break;
		}
		
		switch(sw_state[2]){		
		
		case 0:
			GraphicUtil.drawTexture(gl, 540f, 618f, 120f, 120f,
					mBgTexture, 764/textureX, 124f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 1:
			GraphicUtil.drawTexture(gl, 540f, 618f, 120f, 120f,
					mBgTexture, 888/textureX, 124f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 2:
			GraphicUtil.drawTexture(gl, 540f, 618f, 120f, 120f,
					mBgTexture, 688/textureX, 248f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 3:
			GraphicUtil.drawTexture(gl, 540f, 618f, 120f, 120f,
					mBgTexture, 812/textureX, 248f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;

		case 4:
			GraphicUtil.drawTexture(gl, 540f, 618f, 120f, 120f,
					mBgTexture, 688/textureX, 372f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);					
		break;
		}		
		
		switch(sw_state[3]){		
		
		case 0:
			GraphicUtil.drawTexture(gl, 540f, 518f, 120f, 120f,
					mBgTexture, 812/textureX, 372f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 1:
			GraphicUtil.drawTexture(gl, 540f, 518f, 120f, 120f,
					mBgTexture, 688/textureX, 496f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 2:
			GraphicUtil.drawTexture(gl, 540f, 518f, 120f, 120f,
					mBgTexture, 812/textureX, 496f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		
		case 3:
			GraphicUtil.drawTexture(gl, 540f, 518f, 120f, 120f,
					mBgTexture, 688/textureX, 620f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;

		case 4:
			GraphicUtil.drawTexture(gl, 540f, 518f, 120f, 120f,
					mBgTexture, 812/textureX, 620f/textureY, 120f/textureX, 120f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		break;
		}		
			
				// Branch order gives the timing: 1 and 5 draw and then step, 2–4 and 6–9 only
				// step, and 10 draws on every frame without stepping. The overlay therefore
				// flashes twice and then stays. At 10 it is drawn with the GL_ONE blend still
				// active from the top of the frame. Values above 10 draw nothing, and a negative
				// value counts up to 0 and then stops.
				if(right_state!=0){
				if(right_state==1){
				  gl.glEnable(GL10.GL_BLEND);
				  gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);			
				  GraphicUtil.drawTexture(gl, 320f, 600f, 600f, 640f,
							mBgTexture, 84/textureX, 284/textureY, 600f/textureX, 640f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
				  // Restores the GL_ONE blend used by the other background layers.
				  gl.glEnable(GL10.GL_BLEND);
				  gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);		
				  right_state++;
				}else if(right_state<5){
					right_state++;
				}else if(right_state==5){

					  gl.glEnable(GL10.GL_BLEND);
					  gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);			
					  GraphicUtil.drawTexture(gl, 320f, 600f, 600f, 640f,
								mBgTexture, 84/textureX, 284/textureY, 600f/textureX, 640f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
					  gl.glEnable(GL10.GL_BLEND);
					  gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);									
					right_state++;
				}else if(right_state<10){
					right_state++;
				}else if(right_state==10){
					  GraphicUtil.drawTexture(gl, 320f, 600f, 600f, 640f,
								mBgTexture, 84/textureX, 284/textureY, 600f/textureX, 640f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
				}				
				}
						
//アイテム部分
			gl.glEnable(GL10.GL_BLEND);
			// From here on, an alpha argument of 0.2 visibly dims an icon, because the source
			// alpha now weights the color.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);			
				GraphicUtil.drawTexture(gl, 320f, 170f, 640f, 140f,
							itembgTexture, 0.078125f, 0.0f, 0.625f, 140f/512f, 1.0f, 1.0f, 1.0f, 1.0f);
				
				
				// Item 20 fills the first slot. The lit cell appears only when the item is
				// selected and its state is 1; states 2 and 0 take the dimmed branches, and any
				// other state draws nothing.
				if(selectitem == 20 && item20==1){ //アイテム選択中の場合(光ってる)
					GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f,
							itemALL3Texture, 0.609375f, 0.40625f, 0.1953125f, 200f/512f, 1.0f, 1.0f, 1.0f, 1.0f);
					
				}else{ 
					if(item20==1){ //アイテムが存在する場合、消えてない場合
					GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f,
							itemALL3Texture, 0.40625f, 0.40625f, 0.1953125f, 200f/512f, 1.0f, 1.0f, 1.0f, 1.0f);
					}else if(item20==2){ //アイテムが存在する場合、消えてる場合
					GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f,
							itemALL3Texture, 0.40625f, 0.40625f, 0.1953125f, 200f/512f, 1.0f, 1.0f, 1.0f, 0.2f);					
					}else if(item20==0){ //アイテムが存在しない場合
					GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f,
							itemALL2Texture, 0.41015625f, 0.000f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
					}
				}
				
				
				// Slots sit 122 units apart (76, 198, 320, 442, 564); the second, fourth and fifth
				// slots always show a fixed icon at 0.2 alpha.
				GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f,
						itemALL4Texture, 0.0000f, 0.40625f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
				
				// Same state rules as item 20, applied to the middle slot and to the v=0 row of
				// itemALL3Texture.
				if(selectitem == 18  && item18==1){ //アイテム選択中の場合(光ってる)
					GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f,
							itemALL3Texture, 0.609375f, 0.000f, 0.1953125f, 200f/512f, 1.0f, 1.0f, 1.0f, 1.0f);
					
				}else{ 
					if(item18==1){ //アイテムが存在する場合、消えてない場合
					GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f,
							itemALL3Texture, 0.40625f, 0.000f, 0.1953125f, 200f/512f, 1.0f, 1.0f, 1.0f, 1.0f);
					}else if(item18==2){ //アイテムが存在する場合、消えてる場合
					GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f,
							itemALL3Texture, 0.40625f, 0.000f, 0.1953125f, 200f/512f, 1.0f, 1.0f, 1.0f, 0.2f);					
					}else if(item18==0){ //アイテムが存在しない場合
					GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f,
							itemALL2Texture, 0.000f, 0.615234375f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
					}
				}				
				
				
				GraphicUtil.drawTexture(gl, 442f, 170f, 100f, 100f,
						itemALL4Texture, 0.40625f, 0.203125f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);	
				
				GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f,
						itemALL4Texture, 0.40625f, 0.40625f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);					
				
		        // Particles are updated and drawn last, so the smoke lies over every other layer.
		        mParticleSystem.update();
		        gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				mParticleSystem.draw(gl,mParticleTexture);
				
				// Blending is left disabled between frames; renderMain enables it again on entry.
				gl.glDisable(GL10.GL_BLEND);
					
		        }
	
	
	public void onDrawFrame(GL10 gl) {
		// Uses the 2:3 box and offsets from onSurfaceChanged, which GLSurfaceView calls before the
		// first frame, so the scene is centered without stretching.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps x 0..640 and y 0..960, bottom to top, onto that viewport; every drawTexture
		// position uses these units.
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int w, h;
		// Steps width by 2 and height by 3 until either reaches the surface edge, giving a 2:3 box
		// that matches the 640x960 projection. For example, 1080x1920 stops at w=1080, h=1620, so
		// the Y offset is 150. The box never passes the surface. A zero width or height leaves
		// w=h=0.
		for (w = 0, h = 0; w + 2 <= width && h + 3 <= height; w+=2, h+=3)
			;
		// Published through Global so onDrawFrame reads the same viewport; Global.gl also keeps
		// the current GL handle.
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;
		Global.gl = gl;
	}

	/**
	 * Texture ids belong to the current GL context, so this runs from onSurfaceCreated, which
	 * GLSurfaceView calls again whenever the context is recreated.
	 */
	private void loadTextures(GL10 gl) {
		Resources r = Stage77.getResources();
		
		// stage7x_base supplies both the small door-frame region and the full 640x720 background,
		// from different texture regions.
		mBgTexture_base = GraphicUtil.loadTexture(gl, r, R.drawable.stage7x_base);
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage77);
		
		mBgTexture2 = GraphicUtil.loadTexture(gl, r, R.drawable.stage7x_plus);
			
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
	
	


}
