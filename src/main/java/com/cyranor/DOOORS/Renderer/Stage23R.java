/*
 * Draws one 640x960 game stage with OpenGL ES 1.x as a GLSurfaceView renderer. Textures are loaded
 * when the surface is created, and the surface size sets a centred 2:3 viewport stored in Global.
 * Each frame resets the projection, clears the screen and calls renderMain. That method re-reads
 * item flags from XMLManager, advances drops for objects 0 to 2, and draws the stage and item bar
 * from texture atlases. Input reaches the renderer through touched and ballmove, which change
 * opendoor and doorposition; renderMain reads both on the next frame.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage23R implements GLSurfaceView.Renderer {
	public int opendoor=0;
	/**
	 * Horizontal centre of the door sprite in stage units; ballmove keeps it within 0 to 640.
	 */
	public float doorposition=320;
	
	public int item5=0,item8=0,selectitem=0;
	
	/**
	 * Atlas size in pixels; stage-texture pixel coordinates are divided by these to get 0 to 1
	 * texture coordinates, e.g. 645/1024 is about 0.63.
	 */
	private float textureX=1024;
	private float textureY=2048;
	
	/**
	 * Centres of the seven stage objects; sizes in renderMain show 0 to 2 as growing squares, 3
	 * and 4 sharing one tall image, 5 and 6 a mirrored pair.
	 */
	public float[] objectX={210,59,440,100,540,100,540};
	public float[] objectY={420,360,279,548,548,520,520};
	
	private double dx;
	
	
	/**
	 * One fall speed shared by objects 0 to 2, so overlapping drops speed each other up; landing
	 * resets it to 5, not the starting 10.
	 */
	private float ballfallsp=10;
	/**
	 * Per-object state; 2 makes objects 0 to 2 fall each frame until they reach rest height, then
	 * go back to 0.
	 */
	public int[] objectstate={0,0,0,0,0,0,0};
			
	
	
	
	private Context Stage23;
	
	public Stage23R(Context context) {
		Stage23 = context;
	}
	
	
	public void renderMain(GL10 gl) {
		
		// Read on every frame, so item changes saved elsewhere appear on the next frame.
		item5=XMLManager.read_xml("item", "item5", Stage23);
		item8=XMLManager.read_xml("item", "item8", Stage23);
		selectitem=XMLManager.read_xml("item", "selectitem", Stage23);
		
		
		
		if(objectstate[0]==2){
			// Y grows upward in this projection, so subtracting moves the object down; from 10,
			// the speed goes 10, 12.2, 14.4 per frame for object 0.
			objectY[0]=objectY[0]-ballfallsp;
			ballfallsp=(float) (ballfallsp+2.2);
			// Overshoot is snapped back to the rest height, which equals the starting Y.
			if(objectY[0]<420){
				 objectY[0]=420;
				objectstate[0]=0;
				ballfallsp=5;
				Assets.sp.play( Assets.balltap, 1, 1, 0, 0, 1 );
			}
		}	
		if(objectstate[1]==2){
			objectY[1]=objectY[1]-ballfallsp;
			ballfallsp=(float) (ballfallsp+2.6);
			if(objectY[1]<360){
				objectY[1]=360;
				objectstate[1]=0;
				ballfallsp=5;
				Assets.sp.play( Assets.balltap, 1, 1, 0, 0, 1 );
			}
		}
		if(objectstate[2]==2){
			objectY[2]=objectY[2]-ballfallsp;
			ballfallsp=(float) (ballfallsp+3);
			if(objectY[2]<279){
				objectY[2]=279;
				objectstate[2]=0;
				ballfallsp=5;
				Assets.sp.play( Assets.balltap, 1, 1, 0, 0, 1 );
			}
		}
		
		
		
		gl.glEnable(GL10.GL_BLEND);
		// Source colour is added unscaled, so these textures are treated as premultiplied by
		// alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		
		
	     GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture,  0, 0, 640*(1f/1024), 100*(1f/128), 1, 1, 1,1);	
		
	     
	        GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645/textureX, 0/textureY, 160/textureX, 300/textureY, 1, 1, 1,1);		
			
	     
	     // Drawn before the full-screen picture at the next blend change, so that picture is
	     // layered over the door.
	     GraphicUtil.drawTexture(gl, doorposition, 533, 140, 280, mBgTexture, 275/textureX, 1350/textureY, 140/textureX, 280/textureY, 1, 1, 1,1);
			
			
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0, 0, 640/textureX, 720/textureY, 1, 1, 1,1);
		

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 701, 100, 24, mBgTexture, 0/textureX, 1350/textureY, 100/textureX, 24/textureY, 1, 1, 1,1);		
		
		if(opendoor==1){
			// Same spot as the previous quad, so this open-state image covers the closed one.
			GraphicUtil.drawTexture(gl, 320, 701, 100, 24, mBgTexture, 896/textureX, 725/textureY, 100/textureX, 24/textureY, 1, 1, 1,1);	
		}
		
		
		GraphicUtil.drawTexture(gl, 80, 440, 80, 80, mBgTexture, 105/textureX, 1350/textureY, 80/textureX, 80/textureY, 1, 1, 1,1);	
		if(opendoor==1){
			GraphicUtil.drawTexture(gl, 80, 440, 80, 80, mBgTexture, 190/textureX, 1350/textureY, 80/textureX, 80/textureY, 1, 1, 1,1);	
		}
		
		
		GraphicUtil.drawTexture(gl, objectX[5], objectY[5], 156, 320, mBgTexture, 810/textureX, 0/textureY, 156/textureX, 320/textureY, 1, 1, 1,1);
		// Push and pop keep the mirror transform from reaching later draws.
		gl.glPushMatrix();
		gl.glTranslatef(objectX[6], objectY[6], 0);
		// Rotating 180 degrees about Y flips the image left to right; translating first makes the
		// flip happen about object 6's centre, drawn at 0,0.
		gl.glRotatef(180, 0.0f, 1.0f,0.0f);
		GraphicUtil.drawTexture(gl, 0, 0, 156, 320, mBgTexture, 810/textureX, 0/textureY, 156/textureX, 320/textureY, 1, 1, 1,1);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, objectX[0], objectY[0], 156, 156, mBgTexture, 0/textureX, 725/textureY, 156/textureX, 156/textureY, 1, 1, 1,1);
		
		
		
		GraphicUtil.drawTexture(gl, objectX[1], objectY[1], 196, 196, mBgTexture, 161/textureX, 725/textureY, 196/textureX, 196/textureY, 1, 1, 1,1);
		
		
		GraphicUtil.drawTexture(gl, objectX[2], objectY[2], 236, 236, mBgTexture, 362/textureX, 725/textureY, 236/textureX, 236/textureY, 1, 1, 1,1);
		
		GraphicUtil.drawTexture(gl, objectX[3], objectY[3], 288, 620, mBgTexture, 603/textureX, 725/textureY, 288/textureX, 620/textureY, 1, 1, 1,1);
		GraphicUtil.drawTexture(gl, objectX[4], objectY[4], 288, 620, mBgTexture, 603/textureX, 725/textureY, 288/textureX, 620/textureY, 1, 1, 1,1);
		
		
		
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.125f*0.625f, 0, 0.625f, 140f/512, 1, 1, 1,1);
		
		// Last argument is alpha: 1 shows an item fully, 1/5 dims it, 0.1 almost hides it.
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture, 0, 210f/1024, 200f/1024, 200f/1024, 1, 1, 1,0.1f);
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 420f/1024, 210f/1024, 200f/1024, 200f/1024, 1, 1, 1,1f/5);
		
		// Selected and held uses a different atlas cell; held only uses the plain cell; state 2
		// shows the plain cell dimmed; any other value draws nothing.
		if(selectitem==5&&item5==1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 210f/1024, 420f/1024, 200f/1024, 200f/1024, 1, 1, 1,5f/5);
		}else if(item5==1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0f, 420f/1024, 200f/1024, 200f/1024, 1, 1, 1,5f/5);	
		}else if(item5==2){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0f, 420f/1024, 200f/1024, 200f/1024, 1, 1, 1,1f/5);
		}
		
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture, 0, 630f/1024, 200f/1024, 200f/1024, 1, 1, 1,1f/5);
		if(selectitem==8&&item8==1){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 630f/1024, 630f/1024, 200f/1024, 200f/1024, 1, 1, 1,5f/5);
		}else if(item8==1){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 420f/1024, 630f/1024, 200f/1024, 200f/1024, 1, 1, 1,5f/5);	
		}else if(item8==2){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 420f/1024, 630f/1024, 200f/1024, 200f/1024, 1, 1, 1,1f/5);
		}
		
		
		
		
		
		
		gl.glDisable(GL10.GL_BLEND);
		
		

	}
	
	
	@Override
	public void onDrawFrame(GL10 gl) {

        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Fixed 640x960 coordinate space with origin at the bottom left, matching the 2:3
        // viewport.
        gl.glOrthof(0.0f, 640.0f,0.0f, 960.0f, 0.5f,-0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
        renderMain(gl);
		
	}
	
	
	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		 // grow a 2:3 viewport until it reaches the surface size
		 int w = 0;
	        int h = 0;
	        // Steps of 2 by 3 keep the ratio exact; for a 1080x1920 surface width stops first at
	        // 1080x1620, giving offsets 0 and 150.
	        while(w + 2 <= width && h + 3 <= height){
	            w = w + 2;
	            h = h + 3;
	        }


	        Global.mWidth = w;
	        Global.mHeight = h;

	        Global.mOffsetX = (width - w)/2;
	        Global.mOffsetY = (height -h)/2;
	        Global.gl = gl;
		
	}
	
	private int mBgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int itembgTexture;
	
	private void loadTextures(GL10 gl){
		Resources r = Stage23.getResources();
		
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage23);
		
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Textures must be loaded here because a new surface needs them loaded again.
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
		
		
	}
	
	public void touched(int i){
		// Only code 1 changes state; the door cannot be closed again through this method.
		if(i==1){
			opendoor=1;
		}
	}
	
	public void ballmove(float px){
		// Push opposes the sign of px and grows with its square, while 0.6 damps the previous
		// velocity; from dx 0 with px 10 twice, dx goes -10 then -16.
		if(px>0){
			dx= 0.6*dx+px*px*(-0.1);
		}else{
			dx= 0.6*dx+px*px*(0.1);
		}
	
	
		doorposition=(float)(doorposition+dx);
	// Clamped after the move, but dx is kept, so the door stays pinned at an edge while pushing
	// continues.
	if(doorposition<0){
			doorposition=0;
		}
	if(doorposition>640){
			doorposition=640;
	}
	}
	
	
	
	

}
