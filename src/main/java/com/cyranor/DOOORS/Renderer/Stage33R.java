/*
 * Draws one game stage each frame on a GLSurfaceView: a backdrop, two sliding door sprites, a
 * cable that can be cut, the usagi sprite, an item bar and a particle burst. Other code drives it
 * by setting public fields (usagistate, doorrightmove, doorleftmove, opendoor, cablecut), and
 * renderMain re-reads item values from XML every frame. renderMain advances the animations first
 * and then draws. GLSurfaceView calls onSurfaceCreated to load textures, then onSurfaceChanged to
 * store a centered 2:3 viewport in Global, then onDrawFrame, which uses that viewport for each
 * frame.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_cut;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage33R implements GLSurfaceView.Renderer {
	private Context Stage33;
	
	int pullstats = 0;
	int pullup = 0;
	private int mBgTexture;

	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int mCopyrightTexture;

	/**
	 * Pixel size of the stage33 atlas. Pixel rectangles are divided by it to get 0..1 texture
	 * coordinates, so 645f/textureX is about 0.63. These values must match the drawable's real
	 * size.
	 */
	private float textureX = 1024f;
	private float textureY = 2048f;


	/**
	 * 0 is idle, 1 is rising and 2 is falling. Setting it to 1 starts one bounce in usagimove.
	 */
	public int usagistate = 0;


	private float usagiposition = 320;
	/**
	 * X centres of the two door sprites. doorposition rests at 320, and backdoorposition moves
	 * only while opendoor is 1.
	 */
	public float doorposition = 320;
	public float backdoorposition = 320;
	public int doorstate = 0;
	/**
	 * While either flag is 1, the matching slide method runs once per frame and clears the flag
	 * when the slide ends.
	 */
	public int doorrightmove = 0;
	public int doorleftmove = 0;


 	public void renderMain(GL10 gl) {
 		// The item values are re-read every frame, so changes written elsewhere show on the next
 		// frame.
 		selectitem = XMLManager.read_xml("item", "selectitem", Stage33);
 		item5 = XMLManager.read_xml("item", "item5", Stage33);
 		item8 = XMLManager.read_xml("item", "item8", Stage33);
 		item9 = XMLManager.read_xml("item", "item9", Stage33);
 		// Runs before the door moves because their step size divides by fps.getFPS().
 		fps.calcFPS();

 		// one particle burst at the cable when it gets cut
 		if (cablecut == 1 && cutonece == 0) {
 			mParticleSystem.add(580f, 394f, 200f, 0f, 0f);
 			// Latches the burst so it fires once while cablecut stays 1. Nothing in this class
 			// resets it.
 			cutonece = 1;
 		}

		usagimove();


	    if (doorrightmove == 1) {
	    	doorrightmove();
	    }

	    if (doorleftmove == 1) {
	    	doorleftmove();
	    }
		

		gl.glEnable(GL10.GL_BLEND);
		// This blend mode expects premultiplied-alpha textures. Most layers use it.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);		
		GraphicUtil.drawTexture(gl, 320, 50,640,100, mCopyrightTexture, 0, 0,0.625f,0.78125f,1f,1f,1f,1f);


		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645f/textureX, 0/textureY, 160f/textureX, 300f/textureY, 1f, 1f, 1f, 1f);

		
		// The back door is drawn first so the front door, which uses the same atlas cell, covers
		// it where they overlap.
		GraphicUtil.drawTexture(gl, backdoorposition, 533, 160, 280, mBgTexture, 810f/textureX, 0/textureY, 160f/textureX, 280f/textureY, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, doorposition, 533, 160, 280, mBgTexture, 810f/textureX, 0/textureY, 160f/textureX, 280f/textureY, 1f, 1f, 1f, 1f);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Only this full-screen layer uses straight-alpha blending. The next line restores
		// premultiplied blending.
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0/textureX, 0/textureY, 640f/textureX, 720f/textureY, 1f, 1f, 1f, 1f);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 921, 640, 80, mBgTexture, 0/textureX, 725f/textureY, 640f/textureX, 80f/textureY, 1f, 1f, 1f, 1f);
		
if (cablecut == 0) {
		GraphicUtil.drawTexture(gl, 320, 570, 324, 284, mBgTexture, 645f/textureX, 725f/textureY, 324f/textureX, 284f/textureY, 1f, 1f, 1f, 1f);
}

		GraphicUtil.drawTexture(gl, 149, 564, 44, 352, mBgTexture, 974f/textureX, 725f/textureY, 44f/textureX, 352f/textureY, 1f, 1f, 1f, 1f);
	    // Draws the second post by translating to x 491 and rotating 180 degrees about Y, which
	    // mirrors the left post's cell. The push/pop pair keeps the mirror from affecting later
	    // draws.
	    gl.glPushMatrix();
	    gl.glTranslatef(491, 564, 0);
	    gl.glRotatef(180f, 0, 1f, 0);

		GraphicUtil.drawTexture(gl,0 , 0, 44, 352, mBgTexture, 974f/textureX, 725f/textureY, 44f/textureX, 352f/textureY, 1f, 1f, 1f, 1f);
	    gl.glPopMatrix();

		
		GraphicUtil.drawTexture(gl, 320, 784, 300, 80, mBgTexture, 330f/textureX, 1082f/textureY, 300f/textureX, 80f/textureY, 1f, 1f, 1f, 1f);
// Exactly one cable-end cell is drawn: the intact cell at u 0 or the cut cell at u 165.
if (cablecut == 0) {
		GraphicUtil.drawTexture(gl, 564, 394, 160, 80, mBgTexture, 0/textureX, 1082f/textureY, 160f/textureX, 80f/textureY, 1f, 1f, 1f, 1f);

}
if (cablecut == 1) {
		GraphicUtil.drawTexture(gl, 564, 394, 160, 80, mBgTexture, 165f/textureX, 1082f/textureY, 160f/textureX, 80f/textureY, 1f, 1f, 1f, 1f);

}
		
		GraphicUtil.drawTexture(gl, 80, usagiposition, 120, 120, mBgTexture, 635f/textureX, 1082f/textureY, 120f/textureX, 120f/textureY, 1f, 1f, 1f, 1f);
		
	    gl.glEnable(GL10.GL_BLEND);
	    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	    
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f, 0, 0.625f, 0.2734375f, 1f, 1f, 1f, 1f);
	    
		// These two slots are drawn at alpha 0.2 on every frame, regardless of item state.
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture, 0, 0, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 0.2f);
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 0.41015625f, 0.20507812f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 0.2f);

			
			  // The selected item uses a different atlas cell from the unselected one. Slot 5 is
			  // hidden when item5 is not 1.
			  if (selectitem == 5 && item5 == 1) {
			  	GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0.20507812f, 0.41015625f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
			  } else {
				  	if (item5 == 1) {
				  		GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0, 0.41015625f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
				  		 }
			  	
			  }
			  if (selectitem == 9 && item9 == 1) {    	  
					GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0.20507812f, 0f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
			  	} else if (item9 == 1) {
		    		  GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0f, 0f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
		    	  	} else if (item9 == 2) {
			    		  GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0f, 0f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 0.2f);
		    	  	}	
			  
			  if (selectitem == 8 && item8 == 1) {
				  GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 0.6152344f, 0.6152344f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
				  
			  } else if (item8 == 1)  {
				  GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 0.41015625f, 0.6152344f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
			  }
		gl.glDisable(GL10.GL_BLEND);


	    // The system is updated before it is drawn, and it is drawn with additive blending
	    // (SRC_ALPHA, ONE) last, so it sits on top.
	    mParticleSystem.update();
	    gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
      
	    mParticleSystem.draw(gl, mParticleTexture);
	    gl.glDisable(GL10.GL_BLEND);
		}
 	

 	    /**
 	     * Moves 5 units per frame. Starting from 320 in state 1, the positions run 325, 330, then
 	     * 335, which switches to state 2 and drops back to 330 in the same call. It then goes 325
 	     * and 320, where it clamps and returns to state 0. The peak drawn is 330.
 	     */
 	    private void usagimove() {
	    	if (usagistate == 1) {
	    			usagiposition = usagiposition+5f;
    		}
	    	if (usagiposition >= 320+15) {
    				usagistate = 2;
    		}
    		if (usagistate == 2) {
    				usagiposition = usagiposition-5f;
    		}
    		if (usagiposition <= 320) {
				usagiposition = 320;
    			usagistate = 0;
    			
    		}

 	    }
 	    
 	private FPSClass fps;
	    public void onDrawFrame(GL10 gl) {

	        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
	        gl.glMatrixMode(GL10.GL_PROJECTION);
	        gl.glLoadIdentity();
	        // Gives a 640x960 coordinate space with y pointing up, matching the 2:3 viewport from
	        // onSurfaceChanged.
	        gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
	        gl.glMatrixMode(GL10.GL_MODELVIEW);
	        gl.glLoadIdentity();
	        
	        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	        
	        renderMain(gl);
	    }
	 
	    public void onSurfaceChanged(GL10 gl, int width, int height) {
	        
	    	// grow a 2:3 viewport until it no longer fits, then center it
	        int unitX = 2;
	        int unitY = 3;
	        int w = 0;
	        int h = 0;
	        
	    	 // On a 1080x1920 surface, w reaches 1080 after 540 steps while h is 1620. The offsets
	    	 // are then vx 0 and vy 150.
	    	 while (w + unitX <= width && h + unitY <= height) {
	    	 w += 1 * unitX;
	    	 h += 1 * unitY;	
	    	 }
	    	 
	    	 int vw = w;
	         int vh = h;
	         int vx = (width - vw) / 2;
	         int vy = (height - vh) / 2;
	         Global.mWidth = vw;
	         Global.mHeight = vh;
	         Global.mOffsetX = vx;
	         Global.mOffsetY = vy;
	         // onDrawFrame reads these Global values on every frame.
	         Global.gl = gl;
	        
	    }
	 
	    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	        gl.glShadeModel(GL10.GL_FLAT);
	        loadTextures(gl);
	    }
	    private ParticleSystem_cut mParticleSystem;
	 
	    /**
	     * Loads every texture for the GL context that was just created, so it runs again whenever
	     * the surface is recreated.
	     */
	    private void loadTextures(GL10 gl) {
	        Resources r = Stage33.getResources();
	        mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage33);
	        
	        itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
	        itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
	        itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
	        mCopyrightTexture =  GraphicUtil.loadTexture(gl, r,R.drawable.copyright);
	        mParticleTexture =  GraphicUtil.loadTexture(gl, r,R.drawable.particle_cut);
	       
	    }
	    
	    public Stage33R(Context context){
		// Only the particle system, the FPS counter and the context are set up here. Texture ids
		// stay 0 until onSurfaceCreated runs.
		mParticleSystem = new ParticleSystem_cut(1, 40);
		fps = new FPSClass(1);
	    Stage33 = context;
	}
	    Random rand = Global.rand;
	    private int mParticleTexture;
	    public int cablecut = 0;
	    private int cutonece = 0;
	    
	    public int selectitem = 0;
	    public int item5 = 1;
	    public int item8 = 1;
	    public int item9 = 1;
	    public int opendoor = 0;
	    
	    
	    public void doorleftmove() {
	    
	    			// The step is 300 divided by the FPS value. At 60 FPS that is 5 units per
	    			// frame.
	    			doorposition = doorposition-60f/fps.getFPS()*5f;
	    	
	    				
	    		// After moving more than 140 units left from 320, the door snaps back to 320 and
	    		// the slide ends.
	    		if (doorposition < 180f) {
	    			doorposition = 320f;
	    			doorstate = 0;
	    			doorleftmove = 0;
	    		}
	    	

	    }
	    public void doorrightmove() {
	    			doorposition = doorposition+60f/fps.getFPS()*5f;
	    			// The back door follows the front door only while opendoor is 1, and it is
	    			// never reset here.
	    			if (opendoor == 1) {
	    				backdoorposition =  backdoorposition+60f/fps.getFPS()*5f;
	    			}
	    	
	    					// The slide stops past 460. When opendoor is 0 the door snaps back to
	    					// 320. Otherwise it stays open at about 460.
	    					if (doorposition > 320f+140f) {
	    						if (opendoor == 0) {
	    							doorposition = 320f;
	    						}
	    					doorstate = 0;
	    					
		    				doorrightmove = 0;
	    						}

	    	

	    }
	 
}
