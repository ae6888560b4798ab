/*
 * Runs one stage's OpenGL ES 1.0 scene in a fixed 640x960 coordinate space with y pointing up, so
 * every y value is measured from the bottom edge. Each frame, renderMain reloads item flags from
 * XML, advances the sliders, the falling ball and the two wall boxes, then draws the scene back to
 * front, ending with smoke particles. ballmove is driven from outside with a signed input and
 * changes the shared public fields that the frame loop animates: ball position, touch states, hit
 * counters and opendoor. onSurfaceChanged must run before onDrawFrame, because it sets the
 * viewport values in Global that onDrawFrame reads.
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

public class Stage67R implements GLSurfaceView.Renderer {
		
    private int mBgTexture;
    private int mParticleTexture;
    private int mCopyrightTexture;
    /**
     * Pixel size of the stage atlas, used to turn pixel rectangles into texture coordinates; for
     * example, x 644 becomes 644/1024 = 0.629.
     */
    private float textureX = 1024.0f;
    private float textureY = 2048.0f;
    public int selectitem= 0;
	public int item5 = 1;
	public int item18 = 1;
    public int item20 = 1;
    private int itembgTexture;
    private int itemALLTexture;
    private int itemALL2Texture;   
    private int itemALL3Texture;
    private int itemALL4Texture;

	/**
	 * Current y of the two slider knobs, each moved toward slider_goal while slider_state is 1
	 * (up) or 2 (down); state 0 leaves it idle.
	 */
	public float slider[] = {440.0f, 440.0f};
	public float slider_goal[] = {0.0f, 0.0f};
	public float slider_state[] = {0.0f, 0.0f};
	public float slider_num[] = {0.0f, 0.0f};


	/**
	 * Number of counted wall hits, from 0 to 5; it lights the same number of the five lamps.
	 */
	public int hit_count = 0;
	



    private FPSClass fps;

    private ParticleSystem_gan_smog mParticleSystem;
      
	private Context Stage67;
	/**
	 * Setting gan_state to 1 asks for one burst of five smoke particles at gan_pos_X/gan_pos_Y on
	 * the next frame, after which it is cleared.
	 */
	public int gan_state = 0;
	public float gan_pos_X = 0 ;
	public float gan_pos_Y = 0 ;
	
	/**
	 * 0 means the ball is held off screen at y 1200, 1 means it is falling, and 2 means it has
	 * landed at y 364.
	 */
	public float ball_state = 0;
	public float ball_pos_y = 1200f ;
	public float ball_fall_speed = 0f ;
	public float ball_shadow_alpha = 0 ;
	/**
	 * dx is the ball's horizontal velocity kept between ballmove calls, clamped to plus or minus 7
	 * per call.
	 */
	public double dx = 0;
	public double dy = 0;
	public float ballposition = 320;

	/**
	 * Value 1 is set by ballmove on the fifth counted hit; value 2 replaces the closed door with
	 * the open panel when drawing.
	 */
	public int opendoor = 0;

	/**
	 * Box states: 0 is armed, 1 is pushed outward, 2 is springing back, and 3 is waiting for the
	 * ball to move off that wall.
	 */
	public int left_touch_state = 0;
	public int right_touch_state = 0;
	public float left_box_pos = 50f;	
	public float right_box_pos = 590f;	
	
	/**
	 * Records which wall last produced a counted hit (1 left, 2 right), so hitting the same wall
	 * twice in a row does not count.
	 */
	public int hit_check = 0;
	Random rand = Global.rand;

	int pullstats = 0;	
	int pullup = 0;

	public Stage67R(Context context) {
		   	Stage67 = context;
	    	mParticleSystem = new ParticleSystem_gan_smog(15, 20);
	    	fps = new FPSClass(10);	
	}
		    
	public void renderMain(GL10 gl) {
	    	
	        // Item flags are read again on every frame; 1 draws a full icon, 2 a dimmed one, 0 a
	        // dimmed alternate, and a matching selectitem draws the highlighted version.
	        selectitem = XMLManager.read_xml("item", "selectitem", Stage67);
			item5 = XMLManager.read_xml("item", "item5", Stage67);
			item18 = XMLManager.read_xml("item", "item18", Stage67);
			item20 = XMLManager.read_xml("item", "item20", Stage67);
	    	

	    	
	    	fps.calcFPS();
		    // Premultiplied-alpha blending is the default here; the shadow section below switches
		    // modes temporarily.
		    gl.glEnable(GL10.GL_BLEND);
		    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        	if(gan_state == 1){
     	        int n = 5;
     	        while (n-- > 0) {
     	            // Each particle is jittered by up to ±0.25 around the source, drifts sideways
     	            // by up to ±0.25, rises by 1 to 4, and is scaled by 1 to 1.5.
     	            float x = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
     	            float y = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
     	            float dx = (rand.nextFloat() - 0.5f) * (0.5f);
     	   	        float scale = rand.nextFloat() * 0.5f + 1f;
     	            float dy = rand.nextFloat() * 3f + 1f;
     	            mParticleSystem.add(x, y, dy, dx, scale);
     	        }    	        	
     	       gan_state = 0;    
        	}

        


			
		    	
		    	//エレベータースライド処理
		    	if(slider_state[0] == 1){
			    	// The step of (60/fps)*2 keeps the speed at 2 units per frame at 60 fps, or 4
			    	// at 30 fps. A step may pass the goal for one frame; the else branch then
			    	// snaps to the goal and goes idle.
			    	if(slider[0] < slider_goal[0])	{
			    		slider[0] += ((60f/fps.getFPS())*2f);
			    	}else{
			    		slider[0] = slider_goal[0]; 
			    		slider_state[0] = 0;
			    	}
		    	}else if(slider_state[0] == 2){
			    	if(slider[0] > slider_goal[0])	{
			    		slider[0] -= ((60f/fps.getFPS())*2f);
			    	}else{
			    		slider[0] = slider_goal[0];
			    		slider_state[0] = 0;
			    	}    		
		    	}
		    	
		    	if(slider_state[1] == 1){
			    	if(slider[1] < slider_goal[1])	{
			    		slider[1] += ((60f/fps.getFPS())*2f);
			    	}else{
			    		slider[1] = slider_goal[1];
			    		slider_state[1] = 0;
			    	}
		    	}else if(slider_state[1] == 2){
			    	if(slider[1] > slider_goal[1])	{
			    		slider[1] -= ((60f/fps.getFPS())*2f);
			    	}else{
			    		slider[1] = slider_goal[1]; 
			    		slider_state[1] = 0;
			    	}    		
		    	}
		    	
		    	if(ball_state == 1){
		    		// Fall speed grows by 1 per frame regardless of fps, while the position step
		    		// is scaled by fps. The shadow alpha rises from 0 at y 1200 to (1200-364)/1200
		    		// ≈ 0.70 on landing.
		    		ball_fall_speed ++;
		    		ball_pos_y -= (ball_fall_speed * (60f/fps.getFPS()));
		    	
		    		ball_shadow_alpha = (1200f - ball_pos_y) /1200f ;
		    		// Landing clamps the ball to y 364 and plays the impact sound exactly once,
		    		// because ball_state leaves 1.
		    		if(ball_pos_y < 364){
			    		ball_pos_y = 364	;
			    		ball_state = 2;
			    		Assets.sp.play(Assets.dooon, 1, 1, 0, 0, 1);
		    		}
		    	}

		    	// The left box moves out from its position to 20 and springs back to 30. It starts
		    	// at 50, so after its first push it rests at 30.
		    	if(left_touch_state == 1){
		    		left_box_pos -= ((60f/fps.getFPS())*1f);
		    		if(left_box_pos < 20){
			    		left_box_pos = 20;
			    		left_touch_state = 2;
		    		}
		    	}
		    	
		    	if(left_touch_state == 2){
		    		left_box_pos += ((60f/fps.getFPS())*1f);
		    		if(left_box_pos > 30){
			    		left_box_pos = 30;
			    		left_touch_state = 3;
		    		}
		    	}
		    	
		    	// The right box mirrors the left one: it moves out to 600 and springs back to 590.
		    	if(right_touch_state == 1){
		    		right_box_pos += ((60f/fps.getFPS())*1f);
		    		if(right_box_pos > 600){
			    		right_box_pos = 600;
			    		right_touch_state = 2;
		    		}
		    	}
		    	
		    	if(right_touch_state == 2){
		    		right_box_pos -= ((60f/fps.getFPS())*1f);
		    		if(right_box_pos < 590){
			    		right_box_pos = 590;
			    		right_touch_state = 3;
		    		}
		    	}		
				
			 // Drawing goes back to front; later calls cover earlier ones.
			 GraphicUtil.drawTexture(gl,  320.0f, 50.0f,640.0f, 100.0f, mCopyrightTexture,0f,	0f, (640f/1024f), (800f/1024f), 1.0f, 1.0f, 1.0f, 1.0f);
	

			 GraphicUtil.drawTexture(gl, 320.0f, 540.0f, 160.0f, 300.0f, mBgTexture,644.0f/textureX, 0.0f/textureY, 160.0f/textureX, 300.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);	

			 // The closed door is hidden only when opendoor is 2, where the open panel below is
			 // drawn instead.
			 if(opendoor != 2)GraphicUtil.drawTexture(gl, 320.0f, 533.0f, 140.0f, 280.0f, mBgTexture,0.0f/textureX, 724.0f/textureY, 140.0f/textureX, 280.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);			 
		

			 GraphicUtil.drawTexture(gl, 320.0f, 600.0f, 640.0f, 720.0f, mBgTexture,0.0f/textureX, 0.0f/textureY, 640.0f/textureX, 720.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);			 

			 GraphicUtil.drawTexture(gl, 320.0f, 910.0f, 640.0f, 100.0f, mBgTexture,144.0f/textureX, 724.0f/textureY, 640.0f/textureX, 100.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);			 
	

			 GraphicUtil.drawTexture(gl, 140.0f, 580.0f, 40.0f, 300.0f, mBgTexture,0.0f/textureX, 1008.0f/textureY, 40.0f/textureX, 300.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			 GraphicUtil.drawTexture(gl, 500.0f, 580.0f, 40.0f, 300.0f, mBgTexture,0.0f/textureX, 1008.0f/textureY, 40.0f/textureX, 300.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);

			 GraphicUtil.drawTexture(gl, 140.0f, slider[0], 100.0f, 100.0f, mBgTexture,788.0f/textureX, 724.0f/textureY, 100.0f/textureX, 100.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			 GraphicUtil.drawTexture(gl, 500.0f, slider[1], 100.0f, 100.0f, mBgTexture,892.0f/textureX, 724.0f/textureY, 100.0f/textureX, 100.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);

		
			 GraphicUtil.drawTexture(gl, left_box_pos, 400.0f, 100.0f, 320f, mBgTexture, 44.0f/textureX, 1008.0f/textureY, 100.0f/textureX, 320.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);


			    // The right box reuses the left box's atlas region, mirrored by a 180° turn around
			    // the y axis about its own position.
			    gl.glPushMatrix();	    
			    gl.glTranslatef(	right_box_pos, 400.0f,		0.0f);
			    gl.glRotatef(180.0f, 0, 1, 0);				
			 GraphicUtil.drawTexture(gl, 0, 0, 100.0f, 320f, mBgTexture, 44.0f/textureX, 1008.0f/textureY, 100.0f/textureX, 320.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			    gl.glPopMatrix();
			    
			 // Five unlit lamps sit 28 units apart, from x 264 to x 376; the lit versions below
			 // cover them in order as hit_count grows.
			 GraphicUtil.drawTexture(gl, 264.0f, 688.0f, 20.0f, 20.0f, mBgTexture, 576.0f/textureX, 1008.0f/textureY, 20.0f/textureX, 20.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			 GraphicUtil.drawTexture(gl, 292.0f, 688.0f, 20.0f, 20.0f, mBgTexture, 576.0f/textureX, 1008.0f/textureY, 20.0f/textureX, 20.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			 GraphicUtil.drawTexture(gl, 320.0f, 688.0f, 20.0f, 20.0f, mBgTexture, 576.0f/textureX, 1008.0f/textureY, 20.0f/textureX, 20.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			 GraphicUtil.drawTexture(gl, 348.0f, 688.0f, 20.0f, 20.0f, mBgTexture, 576.0f/textureX, 1008.0f/textureY, 20.0f/textureX, 20.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			 GraphicUtil.drawTexture(gl, 376.0f, 688.0f, 20.0f, 20.0f, mBgTexture, 576.0f/textureX, 1008.0f/textureY, 20.0f/textureX, 20.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);

			 
			 if(hit_count >= 1)GraphicUtil.drawTexture(gl, 264.0f, 688.0f, 20.0f, 20.0f, mBgTexture, 600.0f/textureX, 1008.0f/textureY, 20.0f/textureX, 20.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			 if(hit_count >= 2)GraphicUtil.drawTexture(gl, 292.0f, 688.0f, 20.0f, 20.0f, mBgTexture, 600.0f/textureX, 1008.0f/textureY, 20.0f/textureX, 20.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			 if(hit_count >= 3)GraphicUtil.drawTexture(gl, 320.0f, 688.0f, 20.0f, 20.0f, mBgTexture, 600.0f/textureX, 1008.0f/textureY, 20.0f/textureX, 20.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			 if(hit_count >= 4)GraphicUtil.drawTexture(gl, 348.0f, 688.0f, 20.0f, 20.0f, mBgTexture, 600.0f/textureX, 1008.0f/textureY, 20.0f/textureX, 20.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			 if(hit_count >= 5)GraphicUtil.drawTexture(gl, 376.0f, 688.0f, 20.0f, 20.0f, mBgTexture, 600.0f/textureX, 1008.0f/textureY, 20.0f/textureX, 20.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		 
	
		
		    if(opendoor == 2){
				 GraphicUtil.drawTexture(gl, 228.0f, 525.0f, 80.0f, 320.0f, mBgTexture, 810.0f/textureX, 0.0f/textureY, 80.0f/textureX, 320.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		    }
		    // The shadow uses source-alpha blending so that ball_shadow_alpha sets its opacity;
		    // the mode is restored right after for the ball.
		    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			 
			// The shadow stays at y 270 and follows only the ball's x, so it marks where the ball
			// will land.
			GraphicUtil.drawTexture(gl, ballposition, 270f, 200.0f, 60.0f, mBgTexture,	372.0f/textureX, 1008.0f/textureY, 200.0f/textureX, 60.0f/textureY, 1.0f, 1.0f, 1.0f, ball_shadow_alpha);


		    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			 
			 GraphicUtil.drawTexture(gl, ballposition, ball_pos_y, 220.0f, 220.0f, mBgTexture, 148.0f/textureX, 1008.0f/textureY, 220.0f/textureX, 220.0f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
			
			
			gl.glEnable(GL10.GL_BLEND);
		    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);		    
		    
		    GraphicUtil.drawTexture(gl,  320.0f, 170.0f,640.0f, 140.0f, itembgTexture, (80f/1024f), (0f/512f), (640f/1024f), (140f/512f), 1.0f, 1.0f, 1.0f, 1.0f);
		    
		    
		    // Item slots sit 122 units apart at x 76, 198, 320, 442 and 564; slots 198 and 442
		    // always show a dimmed icon.
		    if(selectitem == 20 && item20 == 1){
		    	GraphicUtil.drawTexture(gl,  76.0f, 170.0f,100.0f, 100.0f, itemALL3Texture, (624f/1024f), (208f/512f), (200f/1024f), (200f/512f), 1.0f, 1.0f, 1.0f, 1.0f);   	
		    }else if(item20 == 1){
		    	GraphicUtil.drawTexture(gl,  76.0f, 170.0f,100.0f, 100.0f, itemALL3Texture, (416f/1024f), (208f/512f), (200f/1024f), (200f/512f), 1.0f, 1.0f, 1.0f, 1.0f); 	
		    }else if(item20 == 2){
		    	GraphicUtil.drawTexture(gl,  76.0f, 170.0f,100.0f, 100.0f, itemALL3Texture, (416f/1024f), (208f/512f), (200f/1024f), (200f/512f), 1.0f, 1.0f, 1.0f, 0.2f); 	
		    }else if(item20 == 0){
		    	GraphicUtil.drawTexture(gl,  76.0f, 170.0f,100.0f, 100.0f, 	itemALL2Texture, (420f/1024f), (0f/512f), (200f/1024f), (200f/1024f), 1.0f, 1.0f, 1.0f, 0.2f); 	
		    }	 
		    
			 GraphicUtil.drawTexture(gl,  198.0f, 170.0f,100.0f, 100.0f, itemALL4Texture, (0f/1024f), (0f/512f), (200f/1024f), (200f/1024f), 1.0f, 1.0f, 1.0f, 0.2f); 
		   
		    if(selectitem == 18 && item18 == 1){
		    	GraphicUtil.drawTexture(gl,  320.0f, 170.0f,100.0f, 100.0f, itemALL3Texture, (624f/1024f), (0f/512f), (200f/1024f), (200f/512f), 1.0f, 1.0f, 1.0f, 1.0f); 	
		    }else if( item18 == 1){
		    	GraphicUtil.drawTexture(gl,  320.0f, 170.0f,100.0f, 100.0f, itemALL3Texture, (416f/1024f), (0f/512f), (200f/1024f), (200f/512f), 1.0f, 1.0f, 1.0f, 1.0f); 	
		    }else if( item18 == 2){
		    	GraphicUtil.drawTexture(gl,  320.0f, 170.0f,100.0f, 100.0f, itemALL3Texture, (416f/1024f), (0f/512f), (200f/1024f), (200f/512f), 1.0f, 1.0f, 1.0f, 0.2f); 	
		    }else if( item18 == 0){
		    	GraphicUtil.drawTexture(gl,  320.0f, 170.0f,100.0f, 100.0f,itemALL2Texture, (0f/1024f), (315/512f), (200f/1024f), (200f/1024f), 1.0f, 1.0f, 1.0f, 0.2f); 	
		    }
		    
			 GraphicUtil.drawTexture(gl,  442.0f, 170.0f,100.0f, 100.0f, itemALL4Texture, (416f/1024f), (0f/512f), (200f/1024f), (200f/1024f), 1.0f, 1.0f, 1.0f, 0.2f); 		    

		    // item5 has no case for 0, so that slot is left empty when the flag is 0.
		    if(selectitem == 5 && item5 == 1){
		    	GraphicUtil.drawTexture(gl, 564.0f, 170.0f, 100.0f, 100.0f,	itemALLTexture,(210f/1024f),(420f/1024f),	(200f/1024f), (200f/1024f),1.0f, 1.0f, 1.0f, 1.0f);
		    }else if(item5 == 1){
		    	GraphicUtil.drawTexture(gl, 564.0f, 170.0f, 100.0f, 100.0f,	itemALLTexture,(0f/1024f),(420f/1024f),	(200f/1024f), (200f/1024f),1.0f, 1.0f, 1.0f, 1.0f);
		    }
		    		    
		    if(item5 == 2){
		    	GraphicUtil.drawTexture(gl, 564.0f, 170.0f, 100.0f, 100.0f,	itemALLTexture,(0f/1024f),(420f/1024f),	(200f/1024f), (200f/1024f),1.0f, 1.0f, 1.0f, 0.2f);
		    }			    
		    
		    

		  	// Particles are drawn last so the smoke covers the whole scene; blending is switched
		  	// off afterward and re-enabled at the start of the next renderMain.
		  	mParticleSystem.update();
	        gl.glEnable(GL10.GL_BLEND);	      
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	        mParticleSystem.draw(gl, mParticleTexture);
	        gl.glDisable(GL10.GL_BLEND);
	    }
	    

	    public void onDrawFrame(GL10 gl) {
	        
	        // The viewport is the 2:3 rectangle computed in onSurfaceChanged. The 640x960 ortho
	        // projection maps the scene onto it with y up.
	        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
	        gl.glMatrixMode(GL10.GL_PROJECTION);
	        gl.glLoadIdentity();
		    gl.glOrthof(0.0f, 640,0.0f, 960,0.5f, -0.5f);
	        gl.glMatrixMode(GL10.GL_MODELVIEW);
	        gl.glLoadIdentity();		
		
	        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	        renderMain(gl);

	    }

	    public void onSurfaceChanged(GL10 gl, int width, int height) {
	        int widthRatio = 0;
	        int heightRatio = 0;

	        // Grows the rectangle in 2x3 steps until either side would exceed the surface. For
	        // 1080x1920 this stops at 1080x1620, with offsets 0 and 150.
	        while (widthRatio + 2 <= width && heightRatio + 3 <= height){
	                widthRatio = widthRatio + 2;
	                heightRatio = heightRatio + 3;
	        }
	        Global.mWidth = widthRatio;
	        Global.mHeight = heightRatio;
	        Global.mOffsetX = (width - widthRatio) / 2;
	        Global.mOffsetY = (height - heightRatio) / 2;
	        Global.gl= gl;
	    }



	    
	    /**
	     * Texture names are only valid for the current GL context, so loading happens from
	     * onSurfaceCreated, which runs again whenever the context is recreated.
	     */
	    private void loadTextures(GL10 gl) {
	    	Resources r = Stage67.getResources();
	    	mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage67);
	    	itembgTexture = GraphicUtil.loadTexture(gl,r,R.drawable.itembg);	
	    	itemALLTexture = GraphicUtil.loadTexture(gl,r,R.drawable.item);	
	    	itemALL2Texture = GraphicUtil.loadTexture(gl,r,R.drawable.item2nd);
	    	itemALL3Texture = GraphicUtil.loadTexture(gl,r,R.drawable.item3);
	    	itemALL4Texture = GraphicUtil.loadTexture(gl,r,R.drawable.item4);
	    	mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	    	mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray);
	    }

	    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	        gl.glShadeModel(GL10.GL_FLAT);  
	        loadTextures(gl);
	    }	    
	    
	    public void ballmove(float x){
	    	  	
	    	// The response is quadratic in the input, and positive input pushes the ball left. For
	    	// example, x = 5 adds 25 × -0.004 = -0.1 to dx on each call.
	    	if(x > 0){	    	
	    		dx += ((x * x) * -0.004d) ;
	    		if(dx < -7)dx = -7d;
	    	}else{	    	
	    		dx += ((x * x) * 0.004d) ;
	    		if(dx > 7)dx = 7d;
	    	}	 
	    	ballposition += dx;
	    	
	    	// Hitting a wall clamps the ball, stops it and, if that box is armed, pushes the box.
	    	// The hit counts only when it alternates with the previous counted wall. On the fifth
	    	// counted hit (hit_count 4 → 5), opendoor becomes 1; after that, hits only play the
	    	// pull sound.
	    	if(ballposition < 120){
	    		ballposition = 120;
	    		dx = 0;
	    		if(left_touch_state == 0){
	    			left_touch_state = 1;
	    			if(hit_check == 1 || opendoor == 1){
	    				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
	    			}else{
	    				if(hit_count == 4){
	    		    		hit_count ++;
	    					opendoor = 1;
	    					Assets.kacya.start();
	    				}else{
	    					Assets.sp.play(Assets.teeen, 1, 1, 0, 0, 1);
	    					hit_check = 1;
	    					hit_count ++;
	    				}
	    			}
	    		}
	    	}
	    	
	    	if(ballposition > 520){
	    		ballposition = 520;
	    		dx = 0;
	    		if(right_touch_state == 0){
	    			right_touch_state = 1;
	    			if(hit_check == 2 || opendoor == 1){
	    				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
	    			}else{
	    				if(hit_count == 4){
	    		    		hit_count ++;
	    					opendoor = 1;
	    					Assets.kacya.start();
	    				}else{
	    					Assets.sp.play(Assets.teeen, 1, 1, 0, 0, 1);
	    					hit_check = 2;
	    					hit_count ++;
	    				}
	    			}
	    		}
	    	}
	    	
	    	// A box is re-armed only after its animation has reached state 3 and the ball has
	    	// moved 10 units off that wall. This stops a ball resting against the wall from
	    	// retriggering it.
	    	if(ballposition > 130 && left_touch_state == 3){
	    		left_touch_state = 0;   		
	    	}
	
	    	if(ballposition < 510 && right_touch_state == 3){
	    		right_touch_state = 0;   		
	    	}
	    }	   
	    	    
	    
	    
}
