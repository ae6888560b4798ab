/*
 * Renders one stage screen with OpenGL ES on a fixed 640x960 coordinate space. The scene is built
 * from regions of texture sheets: a door, three tiles that can be switched on, a red-tinted ball,
 * an item bar, and smoke particles. onSurfaceCreated loads the textures, and onSurfaceChanged
 * picks a centered 2:3 viewport and stores it in Global. onDrawFrame then sets an orthographic
 * projection and calls renderMain, which draws everything from public fields that other code sets.
 * ballmove updates the ball position from sensor values, and setting gan_state to 1 makes the next
 * frame spawn one burst of smoke.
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

public class Stage64R implements GLSurfaceView.Renderer {
	/**
	 * Context used both for reading item values from XML each frame and for getting the Resources
	 * that the textures are loaded from.
	 */
	private Context Stage64;
	
	//Helpers
	private ParticleSystem_gan_smog mParticleSystem;
	private FPSClass fps;  
	
	// Textures
    private int mBgTexture;  // Used in each stage
    private int mCopyrightTexture; // use everywhere
    private int mParticleTexture;  // particle texture (shared)
    /**
     * GL texture ids returned by GraphicUtil.loadTexture; they stay at the field default 0 until
     * onSurfaceCreated runs loadTextures.
     */
    private int itembgTexture;
    private int itemALLTexture;
    private int itemALL2Texture;
    private int itemALL3Texture;
    private int itemALL4Texture;
	
    // const 
    private float textureX = 1024; // width of texture
    /**
     * Pixel offsets in the stage sheet are divided by these to get texture coordinates; for
     * example the door region at x=644 becomes 644/1024, about 0.629.
     */
    private float textureY = 2048; // height of texture
    
    // control the texture
    public int opendoor = 0;
    
    int pullstats = 0;
    int pullup = 0;
    
    // item effects
    public int selectitem = 0;
    /**
     * renderMain overwrites these from XML on every frame. In the drawing code, 1 means a held
     * item drawn at full alpha, 2 means it is drawn at 0.2 alpha, and 0 draws a different faded
     * icon.
     */
    public int item5 = 1,item18 = 1, item20 = 1 , item21 = 1; 
    
    // ball data
    public double dx = 0, dy = 0;
    /**
     * Ball center in the 640x960 space; ballmove keeps x within 275..365 and y at 480 or above.
     */
    public float[] ballposition = {320,480};
    /**
     * An entry equal to 1 draws that tile; any other value skips it.
     */
    public int[] tile_state = {0,0,0}; // visibility of each tile
    Random rand = Global.rand;
 
    // gan render
    public int gan_state = 0;
    public float gan_pos_X = 0;
    public float gan_pos_Y = 0;
    
	public Stage64R(Context main) {	
		Stage64 = main;
        // Created once per renderer, so live particles survive surface changes.
        mParticleSystem = new ParticleSystem_gan_smog(15, 20);
        fps = new FPSClass(10);		
	}

	public void renderMain(GL10 gl){
		// Read on every frame so that item changes written elsewhere show up without any other
		// signal; this costs five XML reads per frame.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage64);
		item5 = XMLManager.read_xml("item", "item5", Stage64);
		item18 = XMLManager.read_xml("item", "item18", Stage64);
		item20 = XMLManager.read_xml("item", "item20", Stage64);
		item21 = XMLManager.read_xml("item", "item21", Stage64);
		fps.calcFPS();
		
	      // Enable Blending (so we can use Alpha)
		gl.glEnable(GL10.GL_BLEND);
		// The source factor is GL_ONE, so source color is added without being scaled by its alpha;
		// items and smoke later switch to GL_SRC_ALPHA.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
        if (gan_state == 1) {
            for (int i = 0; i < 5; i++) {
                // nextFloat gives [0,1), so (r - 0.5) * 0.5 jitters each spawn point by [-0.25,
                // 0.25) around the requested position.
                float gan_pos_X_r =  gan_pos_X + 0.5f*(rand.nextFloat() - 0.5f);
                float gan_pos_Y_r =  gan_pos_Y + 0.5f*(rand.nextFloat() - 0.5f);
                float gan_direction = (rand.nextFloat() - 0.5f)*0.5f; // from -0.25 to +0.25
                // Size falls in [1, 1.5) and speed in [1, 4); for example r = 0.5 gives size 1.25
                // and speed 2.5.
                float gan_size = (rand.nextFloat()*0.5f) + 1;
                float gan_speed = (rand.nextFloat()*3.0f) + 1;
                mParticleSystem.add(gan_pos_X_r, gan_pos_Y_r , gan_speed, gan_direction, gan_size);
            }
        	// Resetting here makes each request produce exactly one burst of five particles rather
        	// than a stream.
        	gan_state = 0;
        }
        
        /* Draw copyright*/
		GraphicUtil.drawTexture(gl, 320, 50,640,100, mCopyrightTexture,
        		0, 0,
        	    640/1024f, 800/1024f,
        	    1.0f, 1.0f, 1.0f, 1.0f);
        // draw door
        GraphicUtil.drawTexture(gl, 320, 540,160,300, mBgTexture,
        		644/textureX, 0/textureY,
        	    160/textureX, 300/textureY,
        	    1.0f, 1.0f, 1.0f, 1.0f);
        // close door
        if(opendoor == 0)
            GraphicUtil.drawTexture(gl, 320, 533,140,280, mBgTexture,
            		0/textureX, 724/textureY,
            	    140/textureX, 280/textureY,
            	    1.0f, 1.0f, 1.0f, 1.0f);
        // draw bg
        GraphicUtil.drawTexture(gl, 320,600,640,720, mBgTexture,
        		0/textureX, 0/textureY,
        	    640/textureX, 720/textureY,
        	    1.0f, 1.0f, 1.0f, 1.0f);
        // draw door 2
        GraphicUtil.drawTexture(gl, 320,600,640,540, mBgTexture,
        		144/textureX, 724/textureY,
        	    640/textureX, 540/textureY,
        	    1.0f, 1.0f, 1.0f, 1.0f);
        // pull door (open)
        if(opendoor == 1) // open door
        	GraphicUtil.drawTexture(gl, 228, 525,80,320, mBgTexture,
        			810/textureX, 0/textureY,
            	    80/textureX, 320/textureY,
            	    1.0f, 1.0f, 1.0f, 1.0f);      	
        
        // Each visible tile is a separate region from row y=1268 of the stage sheet, drawn over
        // the background and under the ball.
        if(tile_state[0] == 1)
        	GraphicUtil.drawTexture(gl, 82, 318, 160, 80, mBgTexture,
        			564/textureX, 1268/textureY,
        			160/textureX, 80/textureY,
        			1.0f, 1.0f, 1.0f, 1.0f);
        if(tile_state[1] == 1)
        	GraphicUtil.drawTexture(gl, 376, 286, 140, 80, mBgTexture,
        			728/textureX, 1268/textureY,
        			140/textureX, 80/textureY,
        			1.0f, 1.0f, 1.0f, 1.0f);
        if(tile_state[2] == 1)
    		GraphicUtil.drawTexture(gl, 580, 380, 120, 80, mBgTexture,
    				872/textureX, 1268/textureY,
        			120/textureX, 80/textureY,
        			1.0f, 1.0f, 1.0f, 1.0f);
            
        
        // ball
        GraphicUtil.drawTexture(gl, ballposition[0],ballposition[1],560,560, mBgTexture,
        		0/textureX, 1268/textureY,
        	    560/textureX, 560/textureY,
        	    1.0f, 0.0f, 0.0f, 1.0f);

        // draw 2 maps
        GraphicUtil.drawTexture(gl, 320,250,600,100, mBgTexture,
        		0/textureX, 1832/textureY,
        	    600/textureX, 100/textureY,
        	    1.0f, 1.0f, 1.0f, 1.0f);        
  
        // Blending switches to alpha-scaled source color here, so the 0.2 alpha passed for hidden
        // or missing items fades them.
        gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // will draw alpha items
        GraphicUtil.drawTexture(gl, 320,170,640,140, itembgTexture,
        		80/1024f, 0/1024f,
        	    640/1024f, 280/1024f,
        	    1.0f, 1.0f, 1.0f, 1.0f);

        // item 20
        if(selectitem == 20 && item20 == 1)
            GraphicUtil.drawTexture(gl, 76,170,100,100, itemALL3Texture,
            		624/1024f, 416/1024f,
            	    200/1024f, 400/1024f,
            	    1.0f, 1.0f, 1.0f, 1.0f); 
        else if(item20 == 1)
        	GraphicUtil.drawTexture(gl, 76,170,100,100, itemALL3Texture,
            		416/1024f, 416/1024f,
            	    200/1024f, 400/1024f,
            	    1.0f, 1.0f, 1.0f, 1.0f);
        else if(item20 == 2)
        	GraphicUtil.drawTexture(gl, 76,170,100,100, itemALL3Texture,
            		416/1024f, 416/1024f,
            	    200/1024f, 400/1024f,
            	    1.0f, 1.0f, 1.0f, 0.2f);
        // item not get
        else if(item20 == 0)
        	GraphicUtil.drawTexture(gl, 76,170,100,100, itemALL2Texture,
            		420/1024f, 0/1024f,
            	    200/1024f, 200/1024f,
            	    1.0f, 1.0f, 1.0f, 0.2f);

        // item 21
        if(selectitem == 21 && item21 == 1)
            GraphicUtil.drawTexture(gl, 198,170,100,100, itemALL4Texture,
            		208/1024f, 0/1024f,
            	    200/1024f, 200/1024f,
            	    1.0f, 1.0f, 1.0f, 1.0f); 
        else if(item21 == 1)
        	GraphicUtil.drawTexture(gl, 198,170,100,100, itemALL4Texture,
            		0/1024f, 0/1024f,
            	    200/1024f, 200/1024f,
            	    1.0f, 1.0f, 1.0f, 1.0f);
        // hide item
        else if(item21 == 2)
        	GraphicUtil.drawTexture(gl, 198,170,100,100, itemALL4Texture,
            		0/1024f, 0/1024f,
            	    200/1024f, 200/1024f,
            	    1.0f, 1.0f, 1.0f, 0.2f);
        // item not get
        else if(item21 == 0)
        	GraphicUtil.drawTexture(gl, 198,170,100,100, itemALL3Texture,
            		  0/1024f, 0/1024f,
            	    200/1024f, 400/1024f,
            	    1.0f, 1.0f, 1.0f, 0.2f);
        
        // item 18
        if(selectitem == 18 && item18 == 1)
            GraphicUtil.drawTexture(gl, 320,170,100,100, itemALL3Texture,
            		624/1024f, 0/1024f,
            	    200/1024f, 400/1024f,
            	    1.0f, 1.0f, 1.0f, 1.0f); 
        else if(item18 == 1)
        	GraphicUtil.drawTexture(gl, 320,170,100,100, itemALL3Texture,
            		416/1024f, 0/1024f,
            	    200/1024f, 400/1024f,
            	    1.0f, 1.0f, 1.0f, 1.0f);
        // hide item
        else if(item18 == 2)
        	GraphicUtil.drawTexture(gl, 320,170,100,100, itemALL3Texture,
            		416/1024f, 0/1024f,
            	    200/1024f, 400/1024f,
            	    1.0f, 1.0f, 1.0f, 0.2f);
        // item not get
        else if(item18 == 0)
        	GraphicUtil.drawTexture(gl, 320,170,100,100, itemALL2Texture,
            		  0/1024f, 630/1024f,
            	    200/1024f, 200/1024f,
            	    1.0f, 1.0f, 1.0f, 0.2f);
              
 
        // This slot is always drawn at 0.2 alpha and does not depend on any item value.
        GraphicUtil.drawTexture(gl, 442,170,100,100, itemALL4Texture,
        		416/1024f, 0/1024f,
        	    200/1024f, 200/1024f,
        	    1.0f, 1.0f, 1.0f, 0.2f); 

        
        // When item5 is 0 or any value other than 1 and 2, nothing is drawn in this slot.
        if(selectitem == 5 && item5 == 1)
            GraphicUtil.drawTexture(gl, 564,170,100,100, itemALLTexture,
            		210/1024f, 420/1024f,
            	    200/1024f, 200/1024f,
            	    1.0f, 1.0f, 1.0f, 1.0f); 
        else if(item5 == 1)
        	GraphicUtil.drawTexture(gl, 564,170,100,100, itemALLTexture,
            		  0/1024f, 420/1024f,
            	    200/1024f, 200/1024f,
            	    1.0f, 1.0f, 1.0f, 1.0f);
        // hide item
        if(item5 == 2)
        	GraphicUtil.drawTexture(gl, 564,170,100,100, itemALLTexture,
            		  0/1024f, 420/1024f,
            	    200/1024f, 200/1024f,
            	    1.0f, 1.0f, 1.0f, 0.2f);

        // Particles are advanced before drawing, so a burst added at the top of this frame is
        // already moved once when first shown. Blending is disabled afterwards, which is why
        // renderMain enables it again at its start.
        mParticleSystem.update();
		// smog from gan
		gl.glEnable(gl.GL_BLEND);
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
        mParticleSystem.draw(gl,mParticleTexture);
		gl.glDisable(gl.GL_BLEND);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
        // Uses the centered 2:3 area that onSurfaceChanged stored in Global.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, 640, 0, 960, +0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Only color is cleared; there is no depth test, so overlap is decided purely by draw
        // order.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);      
        renderMain(gl);		
	}


	public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Largest 2:3 area that fits the surface
        int mWidth = 0;
        int mHeight = 0;
        // Grows the area in 2x3 steps until either side would overflow. For a 1080x1920 surface
        // the width stops first at 540 steps, giving 1080x1620 with offsets (0, 150).
        while(mWidth + 2 <= width && mHeight + 3 <= height) {
                mWidth += 2;
                mHeight += 3;
        }

        Global.mWidth = mWidth;
        Global.mHeight = mHeight;
     // Center the Drawing Coordinates.
        Global.mOffsetX = (width - mWidth) / 2;
		Global.mOffsetY = (height - mHeight) / 2;
		// Keeps the GL handle in Global for use outside this renderer.
		Global.gl = gl;	
	}
	
    /**
     * Called from onSurfaceCreated because texture ids from a lost GL context are no longer valid;
     * all eight textures are loaded again on each surface creation.
     */
    private void loadTextures(GL10 gl) {
        Resources res = Stage64.getResources();
    	mBgTexture = GraphicUtil.loadTexture(gl,res,R.drawable.stage64);
    	itembgTexture = GraphicUtil.loadTexture(gl,res,R.drawable.itembg);
    	itemALLTexture = GraphicUtil.loadTexture(gl,res,R.drawable.item);
  		itemALL2Texture = GraphicUtil.loadTexture(gl,res,R.drawable.item2nd);
  		itemALL3Texture = GraphicUtil.loadTexture(gl,res,R.drawable.item3);
  		itemALL4Texture = GraphicUtil.loadTexture(gl,res,R.drawable.item4);
    	mCopyrightTexture = GraphicUtil.loadTexture(gl,res,R.drawable.copyright);
    	mParticleTexture = GraphicUtil.loadTexture(gl,res,R.drawable.smoggray);

    }
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Flat shading, since everything drawn is textured quads with a uniform color.
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
	}
	

    /**
     * Velocity changes by the sensor value squared times 0.004, in the opposite direction to the
     * sensor's sign. For example, sensorx = 10 subtracts 0.4 from dx, and dx is then clamped at
     * -5. The same rule applies separately to y.
     */
    public void ballmove(float sensorx, float sensory){
    		// ball motion
    		if(sensorx>0){
    			dx = dx + sensorx*sensorx*-0.004;
    			if(dx < -5) dx = -5;
    		}else{
    			dx = dx + sensorx*sensorx*0.004;
    			if(dx > 5) dx = 5;
    		}
    		 // The position is clamped but dx is not reset, so a ball held against an edge keeps
    		 // its speed until the tilt reverses it.
    		 ballposition[0] += dx;
             if( ballposition[0] < 275) ballposition[0] = 275;
             if( ballposition[0] > 365) ballposition[0] = 365;
             if(sensory>0){
     			dy = dy + sensory*sensory*-0.004;
    			if(dy < -5) dy = -5;
    		}else{
    			dy = dy + sensory*sensory*0.004;
    			if(dy > 5) dy = 5;
    		}
            ballposition[1] += dy;
            // Y has only this lower bound; there is no upper limit on the ball's height.
            if( ballposition[1] < 480) ballposition[1] = 480;
    }

}
