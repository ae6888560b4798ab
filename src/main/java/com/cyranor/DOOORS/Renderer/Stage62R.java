/*
 * Renders one puzzle stage with OpenGL ES 1.x through the GLSurfaceView.Renderer callbacks.
 * onSurfaceCreated loads the textures, onSurfaceChanged stores a 2:3 letterboxed viewport in
 * Global, and onDrawFrame applies that viewport with a 640x960 orthographic projection before
 * calling renderMain. Each frame renderMain re-reads item state through XMLManager and expires
 * timed switches. It then draws the background, door and nine switches from one atlas, then the
 * five-slot item bar and a smoke particle system. The public fields are the scene's inputs;
 * renderMain clears gan_state and expired switches itself.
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

public class Stage62R implements GLSurfaceView.Renderer {
	int pullstats = 0;
	int pullup = 0;

	/**
	 * Pixel offsets into the stage atlas are divided by 1024 to get 0..1 texture coordinates, e.g.
	 * 644/1024 ≈ 0.629.
	 */
	private float textureX = 1024;
	private float textureY = 1024;


	public int selectitem = 0;
	/**
	 * Nine parallel entries, one per drawn switch: state 0 or 1 picks the atlas cell, and
	 * switch_time holds the elapsed milliseconds while state is 1. Any other state value draws
	 * nothing for that switch.
	 */
	public int[] switch_state = {0,0,0,0,0,0,0,0,0};
	public long[] switch_start_time = {0,0,0,0,0,0,0,0,0};
	public long[] switch_time = {0,0,0,0,0,0,0,0,0};
	/**
	 * 0 draws the closed door panel beneath the background layer, 1 draws the open door panel
	 * above it, and other values draw neither.
	 */
	public int opendoor;

	/**
	 * Overwritten from XML at the start of every frame. 1 draws the icon, or the highlighted one
	 * when selectitem matches. 2 draws it with 0.2f as the last argument. 0 draws an icon from the
	 * second item atlas at 0.2f, for items 18 and 20 only.
	 */
	public int item5 = 1;
	public int item18 = 1;
	public int item20 = 1;




	private FPSClass fps;

	private Context Stage62;

	private ParticleSystem_gan_smog mParticleSystem;

	public float blacklight_X = 0;
	public float blacklight_Y = 0;
	public float blacklight_state = 0;




	public Stage62R(Context context) {
		Stage62 = context;

	    mParticleSystem = new ParticleSystem_gan_smog(15, 20);

	    fps = new FPSClass(10);
	    

	}
	
	
		public void renderMain(GL10 gl) {
			// Reloaded every frame, so any direct assignment to these fields is replaced on the
			// next frame.
			selectitem = XMLManager.read_xml("item", "selectitem", Stage62);
			item5 = XMLManager.read_xml("item", "item5", Stage62);
			item18 = XMLManager.read_xml("item", "item18", Stage62);
			item20 = XMLManager.read_xml("item", "item20", Stage62);

			
			
			fps.calcFPS();

			gl.glEnable(GL10.GL_BLEND);
			// GL_ONE as the source factor treats atlas colors as already multiplied by alpha; the
			// item bar later switches to GL_SRC_ALPHA.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

			// One-shot burst: five particles per trigger, then gan_state is cleared so the burst
			// does not repeat each frame. Each particle gets a position within ±0.25 of gan_pos,
			// f3 in [-0.25, 0.25), f4 in [1.0, 1.5) and f5 in [1.0, 4.0), with f5 passed third.
			if (gan_state == 1) {
				for (int i = 0; i < 5; i++) {
			        float f1 = gan_pos_X + (float)(rand.nextFloat() - 0.5f) * 0.5f;
			        float f2 = gan_pos_Y + (float)(rand.nextFloat() - 0.5f) * 0.5f;
			        float f3 = (float)(rand.nextFloat() - 0.5f) * 0.5f;
			        float f4 = rand.nextFloat() * 0.5f + 1.0f;
			        float f5 = rand.nextFloat() * 3f + 1.0f;
			        mParticleSystem.add(f1, f2, f5, f3, f4);
			    }
				gan_state = 0;
			}
	    
			for(int i = 0; i < 9; i++){
				if(switch_state[i] == 1){
					// Elapsed time is measured from switch_start_time, so that value must be set
					// when the state becomes 1. A start of 0 yields the whole epoch time, which
					// exceeds 3000 and resets the switch on the first frame. Example: started at
					// t, the switch is back to 0 at t+3001 ms.
					switch_time[i] = System.currentTimeMillis() - switch_start_time[i];
					if(switch_time[i] > 3000){
						switch_time[i] = 0;
						switch_state[i] = 0;
						switch_start_time[i] = 0;
					}
				}
			}

			GraphicUtil.drawTexture(gl, 320f,50f, 640f, 100f,mCopyrightTexture,0f/textureX,0f/textureY,640f/textureX,800f/textureY,1f, 1f,1f,1f);

			// Layers are painted back to front, so the closed door sits behind the full background
			// drawn next, while the switches and the open door panel go on top of it.
			GraphicUtil.drawTexture(gl, 320f,540f, 160f, 300f,mBgTexture,644f/textureX,0f/textureY,160f/textureX,300f/textureY,1f, 1f,1f,1f);

			if(opendoor == 0){
			GraphicUtil.drawTexture(gl, 320f,533f, 140f, 280f,mBgTexture,0f/textureX,724f/textureY,140f/textureX,280f/textureY,1f, 1f,1f,1f);
			}

			GraphicUtil.drawTexture(gl, 320f,600f, 640f, 720f,mBgTexture,0f/textureX,0f/textureY,640f/textureX,720f/textureY,1f, 1f,1f,1f);

			// Switches 0-2 form a left column at x=120 and switches 3-5 a right column at x=520,
			// at heights 700, 580 and 460. Each swaps between the atlas cells at u=144 (state 0)
			// and u=268 (state 1).
			if(switch_state[0] == 0)
			{
			GraphicUtil.drawTexture(gl, 120f,700f, 120f, 120f,mBgTexture,144f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}else if(switch_state[0] == 1){
			GraphicUtil.drawTexture(gl, 120f,700f, 120f, 120f,mBgTexture,268f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}
			if(switch_state[1] == 0){
			GraphicUtil.drawTexture(gl, 120f,580f, 120f, 120f,mBgTexture,144f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}else if(switch_state[1] == 1){
			GraphicUtil.drawTexture(gl, 120f,580f, 120f, 120f,mBgTexture,268f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}
			if(switch_state[2] == 0){
			GraphicUtil.drawTexture(gl, 120f,460f, 120f, 120f,mBgTexture,144f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}else if(switch_state[2] == 1){
			GraphicUtil.drawTexture(gl, 120f,460f, 120f, 120f,mBgTexture,268f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}
			if(switch_state[3] == 0){
			GraphicUtil.drawTexture(gl, 520f,700f, 120f, 120f,mBgTexture,144f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}else if(switch_state[3] == 1){
			GraphicUtil.drawTexture(gl, 520f,700f, 120f, 120f,mBgTexture,268f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}
			if(switch_state[4] == 0){
			GraphicUtil.drawTexture(gl, 520f,580f, 120f, 120f,mBgTexture,144f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}else if(switch_state[4] == 1){
			GraphicUtil.drawTexture(gl, 520f,580f, 120f, 120f,mBgTexture,268f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}
			if(switch_state[5] == 0){
			GraphicUtil.drawTexture(gl, 520f,460f, 120f, 120f,mBgTexture,144f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}else if(switch_state[5] == 1){
			GraphicUtil.drawTexture(gl, 520f,460f, 120f, 120f,mBgTexture,268f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}
			// Switches 6-8 form a row at y=312 across x=120, 320 and 520, using a different pair
			// of cells: u=392 for state 0 and u=516 for state 1.
			if(switch_state[6] == 0){
			GraphicUtil.drawTexture(gl, 120f,312f, 120f, 120f,mBgTexture,392f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}else if(switch_state[6] == 1){
			GraphicUtil.drawTexture(gl, 120f,312f, 120f, 120f,mBgTexture,516f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}
			if(switch_state[7] == 0){
			GraphicUtil.drawTexture(gl, 320f,312f, 120f, 120f,mBgTexture,392f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}else if(switch_state[7] == 1){
			GraphicUtil.drawTexture(gl, 320f,312f, 120f, 120f,mBgTexture,516f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}
			if(switch_state[8] == 0){
			GraphicUtil.drawTexture(gl, 520f,312f, 120f, 120f,mBgTexture,392f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}else if(switch_state[8] == 1){
			GraphicUtil.drawTexture(gl, 520f,312f, 120f, 120f,mBgTexture,516f/textureX,724f/textureY,120f/textureX,120f/textureY,1f, 1f,1f,1f);
			}

			if(opendoor == 1){
			GraphicUtil.drawTexture(gl, 228f,525f, 80f, 320f,mBgTexture,808f/textureX,0f/textureY,80f/textureX,320f/textureY,1f, 1f,1f,1f);
			}

			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			//アイテムの背景
			GraphicUtil.drawTexture(gl, 320f,170f, 640f, 140f,itembgTexture,50f/640f,0f/350f,400f/640f,175f/640f,1f, 1f,1f,1f);
			
				// Slots sit 122 apart (x=76, 198, 320, 442, 564), and slots 198 and 442 always
				// draw a fixed icon at 0.2f. The highlighted cell is used only while the item is
				// selected and still in state 1; otherwise the state picks the icon.
				if(selectitem == 20 && item20 == 1){
					GraphicUtil.drawTexture(gl, 76f,170f, 100f, 100f,itemALL3Texture,624f/1024f,416f/1024f,200f/1024f,400f/1024f,1f, 1f,1f,1f);
				}else{
				if(item20 == 1){
					GraphicUtil.drawTexture(gl, 76f,170f, 100f, 100f,itemALL3Texture,416f/1024f,416f/1024f,200f/1024f,400f/1024f,1f, 1f,1f,1f);
				}
				if(item20 == 2){
					GraphicUtil.drawTexture(gl, 76f,170f, 100f, 100f,itemALL3Texture,416f/1024f,416f/1024f,200f/1024f,400f/1024f,1f, 1f,1f,0.2f);
				}else
				if(item20 == 0){
					GraphicUtil.drawTexture(gl, 76f,170f, 100f, 100f,itemALL2Texture,420f/1024f,  0f/1024f,200f/1024f,200f/1024f,1f, 1f,1f,0.2f);
				}
				}
			GraphicUtil.drawTexture(gl, 198f,170f, 100f, 100f,itemALL3Texture,  0f/1024f,  0f/1024f,200f/1024f,400f/1024f,1f, 1f,1f,0.2f);
				if(selectitem == 18 && item18 == 1){
					GraphicUtil.drawTexture(gl, 320f,170f, 100f, 100f,itemALL3Texture,624f/1024f,  0f/1024f,200f/1024f,400f/1024f,1f, 1f,1f,1f);
				}else{
				if(item18 == 1){
					GraphicUtil.drawTexture(gl, 320f,170f, 100f, 100f,itemALL3Texture,416f/1024f,  0f/1024f,200f/1024f,400f/1024f,1f, 1f,1f,1f);
				}
				if(item18 == 2){
					GraphicUtil.drawTexture(gl, 320f,170f, 100f, 100f,itemALL3Texture,416f/1024f,  0f/1024f,200f/1024f,400f/1024f,1f, 1f,1f,0.2f);
				}else
				if(item18 == 0){
					GraphicUtil.drawTexture(gl, 320f,170f, 100f, 100f,itemALL2Texture,  0f/1024f,630f/1024f,200f/1024f,200f/1024f,1f, 1f,1f,0.2f);
				}
				}
			GraphicUtil.drawTexture(gl, 442f,170f, 100f, 100f,itemALL3Texture,  0f/1024f,416f/1024f,200f/1024f,400f/1024f,1f, 1f,1f,0.2f);
				// Here the state-2 check sits outside the else, but it cannot draw twice because
				// the selected branch requires item5 == 1. Item 5 has no state-0 icon.
				if(selectitem == 5 && item5 == 1){
					GraphicUtil.drawTexture(gl, 564f,170f, 100f, 100f,itemALLTexture,210f/1024f,420f/1024f,200f/1024f,200f/1024f,1f, 1f,1f,1f);
				}else{
				if(item5 == 1){
					GraphicUtil.drawTexture(gl, 564f,170f, 100f, 100f,itemALLTexture,  0f/1024f,420f/1024f,200f/1024f,200f/1024f,1f, 1f,1f,1f);
				}
				}
				if(item5 == 2){
					GraphicUtil.drawTexture(gl, 564f,170f, 100f, 100f,itemALLTexture,  0f/1024f,420f/1024f,200f/1024f,200f/1024f,1f, 1f,1f,0.2f);
				}
					
					
			// update runs once per rendered frame, before draw, so newly added particles are
			// stepped before they first appear.
			mParticleSystem.update();

            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            mParticleSystem.draw(gl, mParticleTexture);
            
            // Blending is left disabled at frame end; renderMain enables it again at its start.
            gl.glDisable(GL10.GL_BLEND);		
	}

	public int gan_state = 0;
	public float gan_pos_X = 0;
	public float gan_pos_Y = 0;
	
	/**
	 * Shares the Global random generator rather than owning one.
	 */
	Random rand = Global.rand;


	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		 // Example: a 1080x1920 surface stops at w=1080, h=1620, giving offsets 0 and 150. The
		 // box never passes the surface. A zero width or height leaves both at 0.
		 int w, h = 0;
	        // grow a 2:3 viewport until it reaches an edge of the surface
	        for (w = 0; w+2<= width && h+3 <= height;w+=2,h+=3){
	        }
	        // Stored in Global so onDrawFrame applies the same viewport on every frame; Global.gl
	        // keeps this GL handle in shared state.
	        Global.mWidth = w;
	        Global.mHeight = h;
	        Global.mOffsetX = (width - w) / 2;
	        Global.mOffsetY = (height - h) / 2;
	        Global.gl = gl;
	        

	}

	/**
	 * Texture names are set by loadTextures during onSurfaceCreated and stay 0 until then.
	 */
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;

	private int mCopyrightTexture;
	private int mParticleTexture;



	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		// Textures belong to the GL context, so they are loaded in the callback that runs when a
		// context is created, and again whenever it is recreated.
		loadTextures(gl);

	}

	private void loadTextures(GL10 gl) {
		 Resources r = Stage62.getResources();
		 
		 mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage62);
		 itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		 itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		 itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		 itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		 mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);

		 mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray);

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		

        // The ortho box maps 640x960 world units onto the 2:3 viewport, keeping units square;
        // world y 0 is at the bottom edge.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);	        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Only the color buffer is cleared because nothing here uses depth testing.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

	    
        renderMain(gl);

	}

}
