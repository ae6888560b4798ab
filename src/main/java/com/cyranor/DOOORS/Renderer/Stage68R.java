/*
 * Renders one stage screen with OpenGL ES 1.0 into a fixed 640x960 coordinate space. Each frame it
 * reloads the item values from XMLManager, advances a one-shot smoke burst and a two-tile slide
 * animation, and then draws layers back to front: background, door, tiles, eight key slots, the
 * item bar and finally the particles. The public fields opendoor, tile_state, fake_key_num,
 * gan_state and gan_pos_X/Y act as switches that the next frame reads. onSurfaceChanged stores the
 * letterboxed viewport in Global for onDrawFrame to use. onSurfaceCreated loads the texture ids
 * that every draw call needs.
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

public class Stage68R implements GLSurfaceView.Renderer {
    private Context context;

    /**
     * A value of 1 shows the open door leaf and hides the closed door; any other value counts as
     * closed.
     */
    public int opendoor;
	int pullstats = 0;
	int pullup = 0;
	/**
	 * These are the stage atlas size in pixels, used to turn pixel rectangles into 0..1 texture
	 * coordinates. For example, 644 / 1024 gives about 0.629.
	 */
	private float textureX = 1024;
	private float textureY = 2048;
	
	/**
	 * renderMain overwrites this and the item fields from XML at the start of every frame, so
	 * these initial values only last until the first frame.
	 */
	public int selectitem = 0;
	public int item5 = 1;
	public int item18 = 1;
	public int item20 = 1;
	public int item23 = 0;
	public int item24 = 0;
	public int item25 = 0;
	
	/**
	 * A value from 1 to 8 hides the key sprite in that slot. Slots run left to right across the
	 * row at y 640, then the row at y 520. Any other value shows all eight keys.
	 */
	public int fake_key_num = 0;

	/**
	 * The state is 0 while idle, 1 while the tiles slide, and 2 once the right tile has been
	 * clamped at y 316.
	 */
	public int tile_state = 0;
	private float tile_left_pos_y = 302;
	private float tile_right_pos_y = 200;
	private float tile_left_alpha = 1;
	private float tile_right_alpha = 0;
	
	Random rand = Global.rand;
	
	/**
	 * Setting this to 1 emits five particles at (gan_pos_X, gan_pos_Y) on the next frame, after
	 * which renderMain sets it back to 0.
	 */
	public int gan_state = 0;
	public float gan_pos_X = 0;
	public float gan_pos_Y = 0;


	private FPSClass fps;
	private ParticleSystem_gan_smog mParticleSystem;

    /**
     * All texture ids stay 0 until loadTextures runs from onSurfaceCreated.
     */
    private int mParticleTexture;
    private int itemALLTexture; 
    private int itemALL2Texture; 
    private int itemALL3Texture; 
    private int itemALL4Texture; 
    private int itembgTexture; 
    
	private int mBgTexture;
    private int mCopyrightTexture;

    public Stage68R(Context context) {
        super();
        this.context = context;
		mParticleSystem = new ParticleSystem_gan_smog(15, 20);
        fps = new FPSClass(10); 
    }

	   /**
	    * Blending switches between GL_ONE (source colour used as is) and GL_SRC_ALPHA (source
	    * colour scaled by alpha). Sprites that fade by alpha must be drawn under GL_SRC_ALPHA.
	    * Later draws cover earlier ones, so the order of calls is the layer order.
	    */
	   public void renderMain(GL10 gl) {
		
			selectitem = XMLManager.read_xml("item", "selectitem", context);
			item5 = XMLManager.read_xml("item", "item5", context);
			item18 = XMLManager.read_xml("item", "item18", context);
			item20 = XMLManager.read_xml("item", "item20", context);
			item23 = XMLManager.read_xml("item", "item23", context);
			item24 = XMLManager.read_xml("item", "item24", context);
			item25 = XMLManager.read_xml("item", "item25", context);
			
			// calcFPS runs before the tile step so that getFPS reflects the current frame.
			fps.calcFPS();
		   gl.glEnable(GL10.GL_BLEND);
		   gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		   
		   // Each particle gets an offset of up to ±0.25 from the emit point, a horizontal
		   // velocity in [-0.25, 0.25), a gravity in [1.0, 1.5) and a life in [1, 4), because
		   // nextFloat returns values in [0, 1).
		   if (gan_state == 1){
				for ( int p = 0; p < 5; p++ ){
					float randX = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
	                float randY = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
	                float randVelX = (rand.nextFloat() - 0.5f) * 0.5f;
	                float randGrav = rand.nextFloat() * 0.5f + 1.0f;
	                float randLife = rand.nextFloat() * 3 + 1;
	                mParticleSystem.add(randX, randY,  randLife, randVelX, randGrav); 
				}
			   gan_state = 0;
		   }	
		   
		   // The moves are scaled by 60/fps so that speed per second stays the same. At 60 fps the
		   // left tile falls 2 units and the right tile rises 4 units per frame. The alpha steps
		   // are per frame and not scaled, so the right tile reaches alpha 1 after five frames.
		   if (tile_state == 1){
			   tile_left_pos_y = tile_left_pos_y - 60f / fps.getFPS() * 2;
			   tile_right_pos_y = tile_right_pos_y + 60f / fps.getFPS() * 4;
			   tile_left_alpha = (float)(tile_left_alpha - 0.1);
			   tile_right_alpha = (float)(tile_right_alpha + 0.2);
			   // At 60 fps the right tile goes from 200 to 316 after 29 frames, which is not yet
			   // past 316. It passes on frame 30 and is clamped there. Setting state 2 stops the
			   // updates, which leaves the left tile at 302 - 60 = 242.
			   if (tile_right_pos_y > 316){
				   tile_right_pos_y = 316;
				   tile_state = 2;
			   }
		   }
		   
	       GraphicUtil.drawTexture(gl, 320, 50, 640, 100, 
	      			mCopyrightTexture, 0, 0, 640/ 1024f, 800/ 1024f, 1, 1, 1, 1);
		    
		    // This panel sits behind the door, so it must be drawn before the door and before the
		    // full stage image.
		    GraphicUtil.drawTexture(gl, 320, 540, 160, 300, 
					 mBgTexture, 644 / textureX, 0 / textureY, 160 / textureX, 300 / textureY, 1, 1, 1, 1);

		    if(opendoor != 1){
				GraphicUtil.drawTexture(gl, 320, 533, 140, 280, 
						   mBgTexture, 0 / textureX, 724 / textureY, 140 / textureX, 280 / textureY, 1, 1, 1, 1);
		         }

			GraphicUtil.drawTexture(gl, 320, 600, 640, 720, 
			      	 mBgTexture, 0 / textureX, 0 / textureY, 640 / textureX, 720 / textureY, 1, 1, 1, 1);
					 

			// The open leaf is drawn after the full stage image, so it appears on top of it.
			if(opendoor == 1){
			   GraphicUtil.drawTexture(gl, 228, 525, 80, 320, 
					 	mBgTexture, 810 / textureX, 0 / textureY, 80 / textureX, 320 / textureY, 1, 1, 1, 1);
				 }

			// Straight alpha blending lets tile_left_alpha and tile_right_alpha actually dim the
			// two tile sprites.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	
			
			GraphicUtil.drawTexture(gl, 162, tile_left_pos_y, 140, 100, 
				  mBgTexture, 0 / textureX, 1008 / textureY, 140 / textureX, 100 / textureY, 1, 1, 1, tile_left_alpha);	
			GraphicUtil.drawTexture(gl, 484, tile_right_pos_y, 140, 140, 
					 mBgTexture, 144 / textureX, 1008 / textureY, 140 / textureX, 140 / textureY, 1, 1, 1, tile_right_alpha);	
			// This overlay uses the right tile's position and alpha, so it slides and fades in
			// together with that tile.
			if (item24 == 0){
				GraphicUtil.drawTexture(gl, 484, tile_right_pos_y, 100, 100, 
						 mBgTexture, 288 / textureX, 1008 / textureY, 100 / textureX, 100 / textureY, 1, 1, 1, tile_right_alpha);	
			}
			
		   gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		   
			// This sprite is only shown while item25 is 0 and the slide has not started. Setting
			// tile_state to 1 removes it at once.
			if (item25 == 0 && tile_state == 0){
				GraphicUtil.drawTexture(gl, 164, 370, 80, 160, 
						 mBgTexture, 392 / textureX, 1008 / textureY, 80 / textureX, 160 / textureY, 1, 1, 1, 1);	
			}
			
			GraphicUtil.drawTexture(gl, 320, 280, 640, 80, 
					 mBgTexture, 144 / textureX, 724 / textureY, 640 / textureX, 80 / textureY, 1, 1, 1, 1);	

			// These are the eight slot backgrounds, in the same positions as the key sprites drawn
			// over them below.
			GraphicUtil.drawTexture(gl, 60, 640, 80, 80, 
					 mBgTexture, 788 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);	
			GraphicUtil.drawTexture(gl, 160, 640, 80, 80, 
					 mBgTexture, 788 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);	
			GraphicUtil.drawTexture(gl, 480, 640, 80, 80, 
					 mBgTexture, 788 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);	
			GraphicUtil.drawTexture(gl, 580, 640, 80, 80, 
					 mBgTexture, 788 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);	
			
			GraphicUtil.drawTexture(gl, 60, 520, 80, 80, 
					 mBgTexture, 788 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);	
			GraphicUtil.drawTexture(gl, 160, 520, 80, 80, 
					 mBgTexture, 788 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);	
			GraphicUtil.drawTexture(gl, 480, 520, 80, 80, 
					 mBgTexture, 788 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);	
			GraphicUtil.drawTexture(gl, 580, 520, 80, 80, 
					 mBgTexture, 788 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);	

			
			
			// right-hand keys are drawn mirrored around the Y axis
			if (fake_key_num != 1){GraphicUtil.drawTexture(gl, 60, 640, 80, 80, 
					 mBgTexture, 872 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);
			}
			if (fake_key_num != 2){GraphicUtil.drawTexture(gl, 160, 640, 80, 80, 
					 mBgTexture, 872 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);
			}
			// The push and pop keep the translate and rotate confined to this one sprite. Drawing
			// at the origin after translating makes the flip happen in place, not around the
			// screen edge.
			if (fake_key_num != 3){ gl.glPushMatrix();
				gl.glTranslatef( 480, 640, 0);
				gl.glRotatef(180, 0, 1, 0);
					  GraphicUtil.drawTexture(gl, 0, 0, 80, 80, 
					 mBgTexture, 872 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);
				gl.glPopMatrix();
			}
			if (fake_key_num != 4){ gl.glPushMatrix();
				gl.glTranslatef(580, 640, 0);
				gl.glRotatef(180, 0, 1, 0);
				  GraphicUtil.drawTexture(gl, 0, 0, 80, 80, 
					 mBgTexture, 872 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);
				gl.glPopMatrix();
			}
			if (fake_key_num != 5){GraphicUtil.drawTexture(gl, 60, 520, 80, 80, 
					 mBgTexture, 872 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);
			}
			if (fake_key_num != 6){GraphicUtil.drawTexture(gl, 160, 520, 80, 80, 
					 mBgTexture, 872 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);
			}
			if (fake_key_num != 7){ gl.glPushMatrix();
				gl.glTranslatef(480, 520, 0);
				gl.glRotatef(180, 0, 1, 0);
				  GraphicUtil.drawTexture(gl, 0, 0, 80, 80, 
					 mBgTexture, 872 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);
				gl.glPopMatrix();
			}
			if (fake_key_num != 8){ gl.glPushMatrix();
				gl.glTranslatef(580, 520, 0);
				gl.glRotatef(180, 0, 1, 0);
				  GraphicUtil.drawTexture(gl, 0, 0, 80, 80, 
					 mBgTexture, 872 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1, 1, 1, 1);
			    gl.glPopMatrix();
			}
			// The item bar uses straight alpha so that items drawn at alpha 0.2 appear faded.
			gl.glEnable(GL10.GL_BLEND); 
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

			GraphicUtil.drawTexture(gl, 320, 170, 640, 140, 
					 itembgTexture, 40 / 512f, 0, 320 / 512f, 140 / 512f, 1, 1, 1, 1);	
			
			// The item slots follow a pattern. A value of 1 draws the item, with a highlighted
			// variant when selectitem matches. A value of 2 draws the same sprite at 0.2 alpha. A
			// value of 0 draws a different faded sprite. Any other value draws nothing.
			if (selectitem == 20 && item20 == 1){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, 
					 itemALL3Texture, 312 / 512f, 208 / 512f, 100 / 512f, 200 / 512f, 1, 1, 1, 1);	
			}else if(item20 == 1){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, 
					 itemALL3Texture, 208 / 512f, 208 / 512f, 100 / 512f, 200 / 512f, 1, 1, 1, 1);
			}else if(item20 == 2){
				GraphicUtil.drawTexture(gl, 76, 170, 100, 100, 
						 itemALL3Texture, 208 / 512f, 208 / 512f, 100 / 512f, 200 / 512f, 1, 1, 1, 0.2f);
			}else if(item20 == 0){
				GraphicUtil.drawTexture(gl, 76, 170, 100, 100, 
						 itemALL2Texture, 210 / 512f, 0 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 0.2f);
			}
			
			if (selectitem == 25 && item25 == 1){
				GraphicUtil.drawTexture(gl, 198, 170, 100, 100, 
						 itemALL4Texture, 104 / 512f, 208 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 1);	
			}else if(item25 == 1){
				GraphicUtil.drawTexture(gl, 198, 170, 100, 100, 
						 itemALL4Texture, 0 / 512f, 208 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 1);
			}else if(item25 == 2){	
				GraphicUtil.drawTexture(gl, 198, 170, 100, 100, 
						 itemALL4Texture, 0 / 512f, 208 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 0.2f);
				}else if(item25 == 0){
				GraphicUtil.drawTexture(gl, 198, 170, 100, 100, 
						 itemALL4Texture, 0 / 512f, 0 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 0.2f);
				}
			
			if (selectitem == 18 && item18 == 1){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100, 
						 itemALL3Texture, 312 / 512f, 0 / 512f, 100 / 512f, 200 / 512f, 1, 1, 1, 1);	
			}else if(item18 == 1){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100, 
						 itemALL3Texture, 208 / 512f, 0 / 512f, 100 / 512f, 200 / 512f, 1, 1, 1, 1);
			}else if(item18 == 2){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100, 
						 itemALL3Texture, 208 / 512f, 0 / 512f, 100 / 512f, 200 / 512f, 1, 1, 1, 0.2f);
			}else if(item18 == 0){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100, 
						 itemALL2Texture, 0 / 512f, 315 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 0.2f);
			}
			
			// item23 and item24 share the slot at x 442, and item24's states are checked first.
			// For example, item24=0 and item23=1 falls through to the item23 branches. item24=0
			// and item23=2 draws nothing. The faded placeholder appears only when both are 0.
			if (selectitem == 24 && item24 == 1){
				GraphicUtil.drawTexture(gl, 442, 170, 100, 100, 
						 itemALL4Texture, 312 / 512f, 104 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 1);	
			}else if(item24 == 1){
				GraphicUtil.drawTexture(gl, 442, 170, 100, 100, 
						 itemALL4Texture, 208 / 512f, 104 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 1);	
			}else if(item24 == 2){
				GraphicUtil.drawTexture(gl, 442, 170, 100, 100, 
						 itemALL4Texture, 208 / 512f, 104 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 0.2f);	
			}else if(selectitem == 23 && item23 == 1){
				GraphicUtil.drawTexture(gl, 442, 170, 100, 100, 
						 itemALL4Texture, 104 / 512f, 104 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 1);
			}else if(item23 == 1){
				GraphicUtil.drawTexture(gl, 442, 170, 100, 100, 
						 itemALL4Texture, 0 / 512f, 104 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 1);
			}else if(item23 == 0 && item24 == 0){
				GraphicUtil.drawTexture(gl, 442, 170, 100, 100, 
						 itemALL4Texture, 208 / 512f, 0 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 0.2f);
			}
			
			
			// item5 has no branch for 0, so the slot stays empty until item5 becomes 1 or 2.
			if (selectitem == 5 && item5 == 1){
				GraphicUtil.drawTexture(gl, 564, 170, 100, 100, 
						 itemALLTexture, 105 / 512f, 210 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 1);	
			}else if(item5 == 1){
				GraphicUtil.drawTexture(gl, 564, 170, 100, 100, 
						 itemALLTexture, 0 / 512f, 210 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 1);
			}
			if(item5 == 2){
				GraphicUtil.drawTexture(gl, 564, 170, 100, 100, 
						 itemALLTexture, 0 / 512f, 210 / 512f, 100 / 512f, 100 / 512f, 1, 1, 1, 0.2f);
			}
			

	        // Particles are updated and then drawn last, so the smoke appears above every other
	        // layer.
	        mParticleSystem.update();
		    gl.glEnable(GL10.GL_BLEND);
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	        mParticleSystem.draw(gl, mParticleTexture);
		    gl.glDisable(GL10.GL_BLEND);

    }

    @Override
    public void onDrawFrame(GL10 gl) {  
        // The viewport is the letterboxed rectangle computed in onSurfaceChanged. The orthographic
        // projection then maps 640x960 logical units onto it, with y growing upward from the
        // bottom.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        gl.glOrthof(0f, 640f, 0f, 960f, 0.5f, -0.5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Only the colour buffer is cleared, because nothing here uses depth testing.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		this.renderMain(gl);
    }
 
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Grow a 2:3 rectangle until it reaches the screen width or height, then center it.
        int w = 0;
        int h = 0;
        // Worked example: a 720x1280 surface stops at w=720, h=1080, giving offsets (0, 100).
        // Width or height 0 leaves both at 0. The box never passes the surface.
        while (w + 2 <= width && h + 3 <= height) {
            w += 2;
            h += 3;
        }
        // These values are stored in Global so that onDrawFrame can reapply the viewport every
        // frame.
        Global.mWidth = w;
        Global.mHeight = h;

        // Integer division halves the leftover space. For example, a width of 721 gives w=720, and
        // 1/2 gives an offset of 0.
        Global.mOffsetX = (width - w)/2;
        Global.mOffsetY = (height - h)/2;
        Global.gl = gl;
    }
 
	/**
	 * This must run on the GL thread while the context is current. Because onSurfaceCreated calls
	 * it, the textures are loaded again each time the surface is created.
	 */
	private void loadTextures(GL10 gl) {
		Resources res = context.getResources();

		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage68);

		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item3);
		itemALL4Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item4);
		
	     mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	     mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.smoggray);
	}
 
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	    // Flat shading is enough here, since every sprite is drawn in a single colour.
	    gl.glShadeModel(GL10.GL_FLAT);        

	    loadTextures(gl);
	}

}
