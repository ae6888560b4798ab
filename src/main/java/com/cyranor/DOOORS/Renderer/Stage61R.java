/*
 * Draws one stage screen with OpenGL ES 1.x: each frame, onDrawFrame sets a letterboxed 640x960
 * orthographic view and renderMain draws the background, the door, two switches, an item bar and a
 * smoke effect. Other code steers the drawing through public fields: opendoor picks the door
 * sprites, tapswitchstate and the two start times keep a switch pressed for 200 ms, and gan_state
 * with gan_pos_X/Y asks for a burst of smoke. Item states and the selected item are read again
 * from XMLManager on every frame. Textures are loaded in onSurfaceCreated, and onSurfaceChanged
 * sets the Global viewport values that onDrawFrame uses.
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

 public class Stage61R  implements GLSurfaceView.Renderer{
 
 
 /**
  * Context used both for texture resources and for every XMLManager read.
  */
 private Context Stage61;   
 /**
  * 0 or 1 draws the closed door sprite, any nonzero value draws the second sprite at y 700, and 2
  * also draws an extra sprite at x 228.
  */
 public int opendoor;
 int pullstats = 0;
 int pullup = 0;
 
 private int mBgTexture;
 private int mCopyrightTexture;
 private int mParticleTexture;
 /**
  * Pixel size of the stage61 atlas, used to turn pixel regions into texture coordinates, e.g.
  * 644/1024 ≈ 0.629.
  */
 private float textureX = 1024.f;
 private float textureY = 2048.f;
 public int selectitem = 0;
 /**
  * Index 0 is the left switch and 1 the right; 1 means pressed, and renderMain sets it back to 0
  * after 200 ms.
  */
 public int[] tapswitchstate = {0,0};
 public float sw_return_cnt_left = 0;
 public float sw_return_cnt_right = 0;
 /**
  * Must be set to the current millisecond time together with tapswitchstate[0] = 1. If it stays 0,
  * the elapsed time is huge and the switch resets on the next frame.
  */
 public long left_time_start = 0;
 public long right_time_start = 0;
 public int item5 = 1;
 public int item18 = 1;
 public int item20 = 1;
 public float blacklight_X = 0;
 public float blacklight_Y = 0;
 public float blacklight_state = 0;
 
 Random rand = Global.rand;
 private ParticleSystem_gan_smog mParticleSystem;
 private FPSClass fps;
 /**
  * Set to 1 to spawn one burst of 5 particles around gan_pos_X/Y; renderMain clears it again.
  */
 public int gan_state = 0;
 public float gan_pos_X = 0;
 public float gan_pos_Y = 0;
 private int itemALLTexture;
 private int itemALL2Texture;
 private int itemALL3Texture;
 private int itembgTexture;
 
 public Stage61R(Context context) {
	 
	 Stage61 = context;
	
	 mParticleSystem = new ParticleSystem_gan_smog(15,20);
     fps = new FPSClass(10);
 }
     
     public void renderMain(GL10 gl){
        // These are read every frame, so a changed XML value shows on the next frame.
        selectitem   = XMLManager.read_xml("item", "selectitem", Stage61);
        item5   = XMLManager.read_xml("item", "item5", Stage61);
        item18   = XMLManager.read_xml("item", "item18", Stage61);
        item20   = XMLManager.read_xml("item", "item20", Stage61);
    	fps.calcFPS();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        if(gan_state == 1){
        	 for(int i = 0 ; i < 5; i++)
        	 {
        		   // Spawn points fall within ±0.25 of the position, vx within ±0.25, vy from 1 to
        		   // 1.5 and size from 1 to 4.
        		   float x = gan_pos_X +(rand.nextFloat() - 0.5F )* 0.5F;
        		   float y = gan_pos_Y + (rand.nextFloat() - 0.5F)* 0.5F;
        		   float vx = (rand.nextFloat() - 0.5F)* 0.5f;
        		   float vy = rand.nextFloat()* 0.5F + 1F;
        		   float size = rand.nextFloat() * 3f  +1f;
        		   mParticleSystem.add(x, y, size, vx, vy);
        	} 
        // Cleared so that each request gives exactly one burst.
        gan_state = 0;
        }
        
        if(tapswitchstate[0] == 1){
        	// Elapsed time since the press; after more than 200 ms the switch returns to the up
        	// state.
        	sw_return_cnt_left = System.currentTimeMillis() - left_time_start;
        	if(sw_return_cnt_left > 200){
        		sw_return_cnt_left = 0;
        		tapswitchstate[0] = 0;
        		left_time_start = 0;
        	}
        }
        if(tapswitchstate[1] == 1){
        	sw_return_cnt_right = System.currentTimeMillis() - right_time_start;
        	if(sw_return_cnt_right > 200){
        		sw_return_cnt_right = 0;
        		tapswitchstate[1] = 0;
        		right_time_start = 0;
        	}
        }
        GraphicUtil.drawTexture(gl, 320.f, 50.f, 640.f, 100.f, mCopyrightTexture, 0.f, 0.f, 80.f/128.f, 25.f/32.f, 1, 1, 1, 1);
        
        GraphicUtil.drawTexture(gl, 320.f, 540.0f, 160.f, 300.f, mBgTexture, 644.f/textureX, 0.f/textureY, 160.f/textureX, 300.f/textureY, 1, 1, 1, 1);
       
        //doors
        if(opendoor == 0 || opendoor == 1){
        GraphicUtil.drawTexture(gl, 320.f, 533.f, 140.f, 280.f, mBgTexture, 0.f/textureX, 724.f/textureY, 140.f/textureX, 280.f/textureY, 1, 1, 1, 1);
        }
        GraphicUtil.drawTexture(gl, 320.f, 600.f, 640.f, 720.f, mBgTexture, 0.f/textureX, 0.f/textureY, 640.f/textureX, 720.f/textureY, 1, 1, 1, 1);
        
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320.f, 657.0f, 380.f, 400.f, mBgTexture, 144.f/textureX, 724.f/textureY, 380.f/textureX, 400.f/textureY, 1, 1, 1, 1);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        GraphicUtil.drawTexture(gl, 320.f, 700.f, 100.f, 24.f, mBgTexture, 0.f/textureX, 1128.f/textureY, 100.f/textureX, 24.f/textureY, 1, 1, 1, 1);
        if(opendoor != 0){
        GraphicUtil.drawTexture(gl, 320.f, 700.f, 100.f, 24.f, mBgTexture, 104.f/textureX, 1128.f/textureY, 100.f/textureX, 24.f/textureY, 1, 1, 1, 1);	
        		}
        
        if(opendoor == 2){
        GraphicUtil.drawTexture(gl, 228.f, 525.f, 80.f, 320.f, mBgTexture, 808.f/textureX, 0.f/textureY, 80.f/textureX, 320.f/textureY, 1, 1, 1, 1);	
        }
        //switch 
        if(tapswitchstate[0] == 0){
        // Left switch; the right one below reuses the same region, mirrored by a 180° turn about
        // the y axis.
        GraphicUtil.drawTexture(gl, 110.f, 410.f, 220.f, 340.f, mBgTexture, 528.f/textureX, 724.f/textureY, 220.f/textureX, 340.f/textureY, 1, 1, 1, 1);
        }
        if(tapswitchstate[1] == 0){
        // Push and pop keep the translate and rotate from affecting later draws.
        gl.glPushMatrix();
        gl.glTranslatef(530.0f,410.f,0);
        gl.glRotatef(180.f,0,1,0);
        GraphicUtil.drawTexture(gl, 0.f, 0.f, 220.f, 340.f, mBgTexture, 528.f/textureX, 724.f/textureY, 220.f/textureX, 340.f/textureY, 1, 1, 1, 1);
        gl.glPopMatrix();
        }
        if(tapswitchstate[0] == 1){
        GraphicUtil.drawTexture(gl, 110.f, 410.f, 220.f, 340.f, mBgTexture, 752.f/textureX, 724.f/textureY, 220.f/textureX, 340.f/textureY, 1, 1, 1, 1);	
        }
        if(tapswitchstate[1] == 1){
        gl.glPushMatrix();
        gl.glTranslatef(530.0f,410.f,0);
        gl.glRotatef(180.f,0,1,0);
        GraphicUtil.drawTexture(gl, 0.f, 0.f, 220.f, 340.f, mBgTexture, 752.f/textureX, 724.f/textureY, 220.f/textureX, 340.f/textureY, 1, 1, 1, 1);
        gl.glPopMatrix();
        }
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Item bar background, drawn from an 80x35 region of its texture.
        GraphicUtil.drawTexture(gl, 320.f, 170.0f, 640.f, 140.f, itembgTexture, 10.f/128.f, 0.f/64.f, 80.f/128.f, 35.f/128.f, 1, 1, 1, 1);
        
        // Slot states: 1 draws full color, using the highlighted region when this item is
        // selected; 2 draws faded at alpha 0.2; 0 draws a faded icon from another texture. Any
        // other value draws nothing.
        if(selectitem == 20 && item20 == 1){        	
        GraphicUtil.drawTexture(gl, 76.f, 170.0f, 100.f, 100.f, itemALL3Texture, 312.f/512.f, 208.f/512.f, 100.f/512.f, 200.f/512.f, 1, 1, 1, 1);
        }else if(item20 == 1){
        GraphicUtil.drawTexture(gl, 76.f, 170.0f, 100.f, 100.f, itemALL3Texture, 208.f/512.f, 208.f/512.f, 100.f/512.f, 200.f/512.f, 1, 1, 1, 1);
        }else if(item20 ==2){
        GraphicUtil.drawTexture(gl, 76.f, 170.0f, 100.f, 100.f, itemALL3Texture, 208.f/512.f, 208.f/512.f, 100.f/512.f, 200.f/512.f, 1, 1, 1, 0.2f);	
        }else if(item20 == 0){
        GraphicUtil.drawTexture(gl, 76.f, 170.0f, 100.f, 100.f, itemALL2Texture, 210.f/512.f, 0.f/512.f, 100.f/512.f, 100.f/512.f, 1, 1, 1, 0.2f);	
        }
        // The slots at x 198 and x 442 are always drawn faded.
        GraphicUtil.drawTexture(gl, 198.f, 170.0f, 100.f, 100.f, itemALL3Texture, 0.f/512.f, 0.f/512.f, 100.f/512.f, 200.f/512.f, 1, 1, 1, 0.2f);
        if(selectitem == 18 && item18 == 1){
        GraphicUtil.drawTexture(gl, 320.f, 170.0f, 100.f, 100.f, itemALL3Texture, 312.f/512.f, 0.f/512.f, 100.f/512.f, 200.f/512.f, 1, 1, 1, 1);	
        }else if(item18 == 1){
        GraphicUtil.drawTexture(gl, 320.f, 170.0f, 100.f, 100.f, itemALL3Texture, 208.f/512.f, 0.f/512.f, 100.f/512.f, 200.f/512.f, 1, 1, 1, 1);
        }else if(item18 ==2){
        GraphicUtil.drawTexture(gl, 320.f, 170.0f, 100.f, 100.f, itemALL3Texture, 208.f/512.f, 0.f/512.f, 100.f/512.f, 200.f/512.f, 1, 1, 1, 0.2f);	
        }else if(item18 ==0){
        GraphicUtil.drawTexture(gl, 320.f, 170.0f, 100.f, 100.f, itemALL2Texture, 0.f/512.f, 315.f/512.f, 100.f/512.f, 100.f/512.f, 1, 1, 1, 0.2f);
        }
        GraphicUtil.drawTexture(gl, 442.f, 170.0f, 100.f, 100.f, itemALL3Texture, 0.f/512.f, 208.f/512.f, 100.f/512.f, 200.f/512.f, 1, 1, 1, 0.2f);
        // item5 has no branch for 0, so in that state the slot stays empty.
        if(selectitem == 5 && item5 == 1){
        GraphicUtil.drawTexture(gl, 564.f, 170.0f, 100.f, 100.f, itemALLTexture, 105.f/512.f, 210.f/512.f, 100.f/512.f, 100.f/512.f, 1, 1, 1, 1);
        }else if(item5 == 1){
        GraphicUtil.drawTexture(gl, 564.f, 170.0f, 100.f, 100.f, itemALLTexture, 0.f/512.f, 210.f/512.f, 100.f/512.f, 100.f/512.f, 1, 1, 1, 1);
        }
        if(item5 == 2){
        GraphicUtil.drawTexture(gl, 564.f, 170.0f, 100.f, 100.f, itemALLTexture, 0.f/512.f, 210.f/512.f, 100.f/512.f, 100.f/512.f, 1, 1, 1, 0.2f);
        }

        // Particles are updated and then drawn last, so the smoke lies over every sprite.
        mParticleSystem.update();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mParticleSystem.draw(gl, mParticleTexture);
        // Blending is turned off at the end; renderMain turns it on again at its start.
        gl.glDisable(GL10.GL_BLEND);
        }
     

        @Override
        public void onDrawFrame(GL10 gl)
        {
        	// Viewport values come from onSurfaceChanged, so the 2:3 area is centered with bars
        	// around it.
        	gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        	gl.glMatrixMode(GL10.GL_PROJECTION);
    		gl.glLoadIdentity();
    		// Fixed 640x960 units whatever the surface size, with y growing upward from the bottom
    		// edge.
    		gl.glOrthof(0f, 640f, 0f, 960f, 0.5f, -0.5f);
    		gl.glMatrixMode(GL10.GL_MODELVIEW);
    		gl.glLoadIdentity();
    		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            renderMain(gl);
            
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
        	// Example for 1080x1920: the width limit stops the loop at 540 steps, so the viewport
        	// is 1080x1620 with offsets 0 and (1920-1620)/2 = 150.
        	int _w = 0;
        	int _h = 0;
        	// grow a 2:3 viewport until it reaches the surface size, then center it
        	for(; _w + 2 <= width && _h + 3 <= height; _w += 2, _h += 3) ;
        		Global.mWidth  = _w;
				Global.mHeight = _h;
				Global.mOffsetX = (width  - Global.mWidth) / 2;
    			Global.mOffsetY = (height - Global.mHeight) / 2;
            
    		// Stores the current GL handle in Global.
    		Global.gl = gl;
            
        }

        /**
         * Stores the texture handles from GraphicUtil in fields that renderMain draws with.
         */
        private void loadTextures(GL10 gl)
        {
        	Resources r = Stage61.getResources();
        	mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage61);
        	itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
        	itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
        	itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
        	itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
        	mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
        	mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray);
        	
        }
        
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
        	gl.glShadeModel(GL10.GL_FLAT);
        	// Textures are loaded here because this runs whenever a new GL context is made, and
        	// textures from an earlier context are no longer valid.
        	loadTextures(gl);
        }
 }
