/*
 * Renders one stage scene on an OpenGL ES 1.x surface: background pieces cut from a 1024x2048
 * atlas, four animated levers, a fading ice overlay, two fire lights with particle emitters, a
 * rising particle stream and an item bar. onSurfaceCreated loads the textures, onSurfaceChanged
 * works out a letterboxed 2:3 viewport and stores it in Global, and each onDrawFrame sets up a
 * 640x960 orthographic view before calling renderMain. Public fields such as the fire flags,
 * swichok and lever states (through pullstart) are read every frame. When lever 4 finishes
 * returning with swichok at 1, the ice melt starts, and once the overlay alpha drops below zero
 * opendoor becomes 1.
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
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.ParticleSystem_reiki;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage24R implements GLSurfaceView.Renderer{
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mParticleTexture;
	private int mCopyrightTexture;
	/**
	 * Only values 0, 1 and 2 change the drawing; this class moves it from 0 to 1 when the ice has
	 * faded.
	 */
	public  int opendoor=0;
	public  int item5=0,item8=0,selectitem=0;
	Random rand = Global.rand;
	
	public int fire_left=0,fire_right=0,reiki=1;
	private Context Stage24;
	private FPSClass fps;
	/**
	 * Atlas size in pixels, used to turn pixel rectangles into 0..1 texture coordinates; for
	 * example 644f/textureX gives about 0.629.
	 */
	private float textureX=1024f,textureY=2048f;
	
	//particle
	private ParticleSystem mParticleSystem1;
	private ParticleSystem mParticleSystem2;
    private ParticleSystem_reiki mParticleSystem3;
	
    public Stage24R(Context context){
    	Stage24 = context;
    	fps = new FPSClass(1);
		
		mParticleSystem1 = new ParticleSystem(20, 20);
		mParticleSystem2 = new ParticleSystem(20, 20);
		mParticleSystem3 = new ParticleSystem_reiki(200, 55);
		
    }
    public int levercount=0;
    private float koori_alpha=1f;
    public int koori_state=0;
    
    public void renderMain(GL10 gl){
    	fps.calcFPS();
    	// Item state is read from the XML store on every frame, so changes made elsewhere show up
    	// on the next frame; 1 and 2 are the values checked below.
    	item5  = XMLManager.read_xml("item", "item5", Stage24);
    	item8  = XMLManager.read_xml("item", "item8", Stage24);
    	selectitem  = XMLManager.read_xml("item", "selectitem", Stage24);
    	
    	// The fade is counted per frame, not scaled by FPS: starting from 1 and subtracting 0.02,
    	// alpha goes negative after about 51 frames. Setting opendoor then stops further
    	// decrements, so alpha stays just below zero.
    	if(koori_state==1&&opendoor==0){
    		koori_alpha-=0.02;
    		if(koori_alpha<0){
    			opendoor =1 ;
    		}
    	}
    	
    	// Levers are advanced before drawing so this frame already shows their new positions.
    	levermove();
    	gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320f, 50f, 640f, 100f, mCopyrightTexture, 0f, 0f,
				0.625f, 0.78125f, 1f, 1f,1f,1f);
		
		GraphicUtil.drawTexture(gl, 320f, 540f, 160f, 300f, mBgTexture, 644f/textureX, 0f/textureY,
				160f/textureX, 300f/textureY, 1f, 1f,1f,1f);
		// The door panel is hidden only once opendoor reaches 2.
		if(opendoor==0||opendoor==1){
		GraphicUtil.drawTexture(gl, 320f, 533f, 140f, 280f, mBgTexture, 124f/textureX, 724f/textureY,
				140f/textureX, 280f/textureY, 1f, 1f,1f,1f);
		}
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320f, 600f, 640f, 720f, mBgTexture, 0f/textureX, 0f/textureY,
				640f/textureX, 720f/textureY, 1f, 1f,1f,1f);
		
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320f, 822f, 640f, 276f, mBgTexture, 0f/textureX, 1572f/textureY,
				640f/textureX, 276f/textureY, 1f, 1f,1f,1f);
		
		GraphicUtil.drawTexture(gl, 320f, 530f, 640f, 160f, mBgTexture, 268f/textureX, 724f/textureY,
				640f/textureX, 160f/textureY, 1f, 1f,1f,1f);
		//lever
		GraphicUtil.drawTexture(gl, 60f, leverposition[1], 80f, 360f, mBgTexture, 892f/textureX, 0f/textureY,
				80f/textureX, 360f/textureY, 1f, 1f,1f,1f);
		GraphicUtil.drawTexture(gl, 160f, leverposition[2], 80f, 360f, mBgTexture, 892f/textureX, 0f/textureY,
				80f/textureX, 360f/textureY, 1f, 1f,1f,1f);
		GraphicUtil.drawTexture(gl, 480f, leverposition[3], 80f, 360f, mBgTexture, 892f/textureX, 0f/textureY,
				80f/textureX, 360f/textureY, 1f, 1f,1f,1f);
		GraphicUtil.drawTexture(gl, 580f, leverposition[4], 80f, 360f, mBgTexture, 892f/textureX, 0f/textureY,
				80f/textureX, 360f/textureY, 1f, 1f,1f,1f);
		
		
	    if(opendoor==2){
	    GraphicUtil.drawTexture(gl, 228f, 525f, 80f, 320f, mBgTexture, 808f/textureX, 0f,
				80f/textureX, 320f/textureY, 1f, 1f,1f,1f);
	    }
	    
	    gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 310f, 518f, 608f, 560f, mBgTexture, 0f/textureX, 1008f/textureY,
				608f/textureX, 560f/textureY, 1f, 1f,1f,koori_alpha);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 100f, 420f, 120f, 200f, mBgTexture, 0f/textureX, 724f/textureY,
				120f/textureX, 200f/textureY, 1f, 1f,1f,1f);
		
		
		
		gl.glPushMatrix();
		gl.glTranslatef(540f, 420f, 0f);
		gl.glRotatef(180f, 0f, 1f, 0f);
		GraphicUtil.drawTexture(gl, 0f, 0f, 120f, 200f, mBgTexture, 0f/textureX, 724f/textureY,
				120f/textureX, 200f/textureY, 1f, 1f,1f,1f);
		gl.glPopMatrix();
		
//fire*********************************************************************************		
		if(fire_left==1){
		//left light
			GraphicUtil.drawTexture(gl, 100f, 525f, 80f, 112f, mBgTexture, 612f/textureX, 1008f/textureY,
					80f/textureX, 112f/textureY, 1f, 1f,1f,1f);
		}
		if(fire_right==1){
		//right light
			gl.glPushMatrix();
			gl.glTranslatef(540f, 525f, 0f);
			gl.glRotatef(180f, 0f, 1f, 0f);
			GraphicUtil.drawTexture(gl, 0f, 0f, 80f, 112f, mBgTexture, 612f/textureX, 1008f/textureY,
					80f/textureX, 112f/textureY, 1f, 1f,1f,1f);
		
			gl.glPopMatrix();
		}
				
//particle**************************************************************************		
		float speed = rand.nextFloat() * 2f;
        float angle = 30f + rand.nextFloat() * 20f;
    	if(fire_left==1){
    		float px = 102.0f +  (rand.nextFloat()-0.5f)*20f;
    		float py = 510.f + (rand.nextFloat()-0.5f)*20f;
    		mParticleSystem1.add(px, py, angle, 0, speed);
    	}
    	if(fire_right==1){
    		float px = 541.0f +  (rand.nextFloat()-0.5f)*20f;
    		float py = 510.f + (rand.nextFloat()-0.5f)*20f;
    		mParticleSystem2.add(px, py, angle, 0, speed);
    	}
    	if(reiki==1){
    		// Three particles are added per frame. The first two arguments sit near (320, 823),
    		// plus or minus 20. The value named grav is 30 to 90. py spans about -7.84 to 0.16, so
    		// it is almost always negative.
    		for(int i=0; i < 3; i++){
    			float px = (rand.nextFloat()-0.5f)*5f; 
    			float py = (rand.nextFloat()-0.98f)*8f;
    			float pz = 320 +(rand.nextFloat()-0.5f)*40f;
    			float pox = 823 +(rand.nextFloat()-0.5f)*40f; 
    			float grav = (rand.nextFloat()*60)+30;
    			mParticleSystem3.add(pz, pox, grav, px, py);
    		}
    	}
    	
    	//item
    	gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320f, 170f, 640f, 140f, itembgTexture, 50f/640f, 0f/512f,
				320f/512f, 140f/512f, 1f, 1f,1f,1f);
		
		GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALLTexture, 0f/512f, 105f/512f,
				100f/512f, 100f/512f, 1f, 1f,1f,0.1f);
		GraphicUtil.drawTexture(gl, 442f, 170f, 100f, 100f, itemALLTexture, 210f/512f, 105f/512f,
				100f/512f, 100f/512f, 1f, 1f,1f,0.2f);
		
		// Slot at x 564: selected and held draws the highlighted cell at u 105; held draws the
		// normal cell; state 2 draws it at 0.2; any other value draws nothing.
		if(selectitem == 5 &&item5==1){
			GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture, 105f/512f, 210f/512f,
					100f/512f, 100f/512f, 1f, 1f,1f,1f);
		}else{
				if(item5==1){
					GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture, 0f/512f, 210f/512f,
							100f/512f, 100f/512f, 1f, 1f,1f,1f);
				}
				else if(item5==2){
					GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture, 0f/512f, 210f/512f,
							100f/512f, 100f/512f, 1f, 1f,1f,0.2f);
				}	
		}
		
		GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALLTexture, 0f/512f, 315f/512f,
				100f/512f, 100f/512f, 1f, 1f,1f,0.2f);
		// Same three-way choice as item5, for the slot at x 198.
		if(selectitem == 8 &&item8==1){
			GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALLTexture, 315f/512f, 315f/512f,
					100f/512f, 100f/512f, 1f, 1f,1f,1f);
		}else{
			if(item8==1){
				GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALLTexture, 210f/512f, 315f/512f,
						100f/512f, 100f/512f, 1f, 1f,1f,1f);
			}else if(item8==2){
				GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALLTexture, 210f/512f, 315f/512f,
						100f/512f, 100f/512f, 1f, 1f,1f,0.2f);
			}	
		}
////particle**************************************************************************
        gl.glDisable(GL10.GL_BLEND);
        // All systems are updated before any is drawn. The following SRC_ALPHA/ONE blend is
        // additive, so overlapping particles brighten into a glow.
        mParticleSystem1.update();
        mParticleSystem2.update();
        mParticleSystem3.update();
      //FIRE-PARTICLE
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mParticleSystem1.draw(gl,mParticleTexture);
        mParticleSystem2.draw(gl,mParticleTexture);
        mParticleSystem3.draw(gl,mParticleTexture);
		gl.glDisable(GL10.GL_BLEND);
    }
    
    public void onDrawFrame(GL10 gl){
    	// The viewport uses the letterbox values stored by onSurfaceChanged. The orthographic
    	// projection maps it to a 640x960 space with y increasing upward, which every coordinate
    	// in renderMain assumes.
    	gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);

        // Clear the scene

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_NICEST);

        gl.glEnable(GL10.GL_TEXTURE_2D); 

        renderMain(gl);
    }
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	  
        int mWidth, mHeight;
        int mOffsetX, mOffsetY;
        
        
        mWidth = 0;
        mHeight = 0;
        // Grows the size in 2:3 steps until either side would overflow. For 1080x1920 the loop
        // stops at 1080x1620, giving offsets of 0 and 150, so the picture is centred with bars
        // above and below.
        while(mWidth + 2 <= width && mHeight + 3 <= height) {
            mWidth+= 2;
            mHeight+= 3;
        }
        mOffsetX = (width - mWidth) / 2;
        mOffsetY = (height - mHeight) / 2;
        
        Global.mWidth = mWidth;
        Global.mHeight = mHeight;
        Global.mOffsetX = mOffsetX;
        Global.mOffsetY = mOffsetY;
    
        // Keeps the GL handle in Global for use outside this renderer.
        Global.gl=gl;
    }
	
	 private void loadTextures(GL10 gl) {
	        Resources r = Stage24.getResources();
	        mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage24);
	        itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
	        itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
	        mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.particle);
	        mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	    }
	
	    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	        gl.glShadeModel(GL10.GL_FLAT);
	        // Textures are loaded here because onSurfaceCreated runs again whenever the GL context
	        // is recreated, and texture ids from the old context no longer work.
	        loadTextures(gl);
	    }
	    
	    
//LEVER---------------------------------------------------------------------------- 
	public float[] leverposition = {0f,823f,823f,823f,823f};
	/**
	 * Per lever: 0 idle, 1 moving down, 2 returning up.
	 */
	public float[] leverstate = {0f,0f,0f,0f,0f};
	public int swichok=0;
	/**
	 * The index is not range-checked, so a value outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException. Calling it while a lever is returning restarts the pull from
	 * the current position.
	 */
	public void pullstart(int lever){
		leverstate[lever]=1f;
	}
	
	public void levermove(){
		if(leverstate[1]==1f){
			if(leverposition[1]>780){
				// Scaling by 60/FPS keeps the speed per second constant: 6 units per frame at 60
				// FPS, 12 at 30 FPS. The 43 units from 823 to 780 take about 8 frames at 60 FPS,
				// with the last step clamped.
				leverposition[1] -=(60f/fps.getFPS())*6;
				if(leverposition[1]<780)leverposition[1]=780f;
				
			}else if(leverposition[1]<=780){
				leverstate[1]=2f;
			}
		}else if(leverstate[1]==2f){
			if(leverposition[1]<823f){
				// The return speed is 7 per frame at 60 FPS and can overshoot 823; the next
				// frame's else branch snaps it back and sets the lever idle.
				leverposition[1]+=(60f/fps.getFPS())*7;
			}else{
				leverstate[1]=0f;
				leverposition[1]=823f;
			}
		}	
//--------------
		if(leverstate[2]==1f){
			if(leverposition[2]>780){
				leverposition[2] -=(60f/fps.getFPS())*6;
				if(leverposition[2]<780)leverposition[2]=780f;
				
			}else if(leverposition[2]<=780){
				leverstate[2]=2f;
			}
		}else if(leverstate[2]==2f){
			if(leverposition[2]<823f){
				leverposition[2]+=(60f/fps.getFPS())*7;
			}else{
				leverstate[2]=0f;
				leverposition[2]=823f;
			}
		}
//---------------		
		if(leverstate[3]==1f){
			if(leverposition[3]>780){
				leverposition[3] -=(60f/fps.getFPS())*6;
				if(leverposition[3]<780)leverposition[3]=780f;
				
			}else if(leverposition[3]<=780){
				leverstate[3]=2f;
			}
		}else if(leverstate[3]==2f){
			if(leverposition[3]<823f){
				leverposition[3]+=(60f/fps.getFPS())*7;
			}else{
				leverstate[3]=0f;
				leverposition[3]=823f;
			}
		}
//---------------		
		if(leverstate[4]==1f){
			if(leverposition[4]>780){
				leverposition[4] -=(60f/fps.getFPS())*6;
				if(leverposition[4]<780)leverposition[4]=780f;
				
			}else if(leverposition[4]<=780){
				// Unlike the other three levers, this branch also pins the position to 780.
				leverstate[4]=2f;leverposition[4]=780f;
			}
		}else if(leverstate[4]==2f){
			if(leverposition[4]<823f){
				leverposition[4]+=(60f/fps.getFPS())*7;
			}else{
				leverstate[4]=0f;
				leverposition[4]=823f;
				// Only lever 4's completed return can start the melt, and the koori_state check
				// makes the sound play and the state change at most once.
				if(swichok==1 && koori_state==0){
					Assets.sp.play(Assets.tokeru, 1, 1, 0, 0, 1);
					koori_state = 1;
				}	
			}
		}
//---------------		
	}
}
