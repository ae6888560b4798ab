/*
 * Draws a fixed scene whose one moving part is a region at x = doorposition, which ballmove shifts
 * from a tilt value with damping and clamps to 0..640. Each frame, renderMain re-reads item3 and
 * selectitem through XMLManager.read_xml, so the region at 186,428 and the bar's centre slot
 * follow the stored values. Setup follows the GLSurfaceView order: onSurfaceCreated loads
 * textures, onSurfaceChanged stores a centred 2:3 viewport in Global, and onDrawFrame sets the
 * projection and calls renderMain.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage08R implements GLSurfaceView.Renderer{

	private int mBgTexture;
    private int itembgTexture,itemALLTexture;
	private Context Stage08;
	private int opendoor=0;
    /**
     * Horizontal centre in scene units; it starts mid-scene at 320, and ballmove keeps it within
     * 0..640.
     */
    public float doorposition=320;
    /**
     * Velocity carried from one ballmove call to the next; it starts at 0.
     */
    private double dx;
    private int item3=0,selectitem=0;
    private int mCopyrightTexture;

	public Stage08R(Context context){
		Stage08=context;
	}
    public void renderMain(GL10 gl) {
    	// These are read on every frame, so a change stored elsewhere appears on the next frame.
    	item3 = XMLManager.read_xml("item","item3",Stage08);
    	selectitem = XMLManager.read_xml("item","selectitem",Stage08);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,
				mCopyrightTexture, 0, 0, 640/1024f, 800/1024f, 1,1,1,1);
    	 //rear
    	 
    	 GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture,
    	     		645/1024f, 0, 160/1024f, 300/1024f, 1,1,1,1);
    	 // Drawn before the stage layer, so this region shows only where the stage is transparent.
    	 GraphicUtil.drawTexture(gl, doorposition, 533, 140, 280, mBgTexture,
    			0, 725/1024f, 140/1024f, 280/1024f, 1,1,1,1);
    	 
	//stage
    	 gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	 GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture,
    	     		0, 0/2560f, 640/1024f, 720/1024f, 1,1,1,1);
	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	 
    	 GraphicUtil.drawTexture(gl, 320, 700, 132, 24, mBgTexture,
    	     		390/1024f, 725/1024f, 132/1024f, 24/1024f, 1,1,1,1);
    	 GraphicUtil.drawTexture(gl, 186, 428, 88, 88, mBgTexture,
        	     612/1024f, 725/1024f, 88/1024f, 88/1024f, 1,1,1,1);
    	// Drawn only while item3 is 0; at 1 the item appears in the bar instead.
    	if(item3==0){
    	 GraphicUtil.drawTexture(gl, 186, 428, 80, 80, mBgTexture,
    	     		527/1024f, 725/1024f, 80/1024f, 80/1024f, 1,1,1,1);
    	}
    	 GraphicUtil.drawTexture(gl, 100, 582, 72, 420, mBgTexture,
    	     		810/1024f, 0/256f, 72/1024f, 420/1024f, 1,1,1,1);
    	 GraphicUtil.drawTexture(gl, 540, 582, 72, 420, mBgTexture,
     	    		810/1024f, 0/256f, 72/1024f, 420/1024f, 1,1,1,1);
    	 
    	 
    	 
    	 GraphicUtil.drawTexture(gl, 120, 358, 240, 244, mBgTexture,
    	     		145/1024f, 725/1024f, 240/1024f, 244/1024f, 1,1,1,1);
    	 // Mirrors the lower-left panel: the translate to x 520 and the rotate about Y flip it
    	 // opposite the copy at x 120, and push and pop keep the transform off later draws.
    	 gl.glPushMatrix();
    		gl.glTranslatef(520, 358, 0);
    		gl.glRotatef(180, 0, 1, 0);
    		GraphicUtil.drawTexture(gl, 0, 0, 240, 244, mBgTexture,
  	     		145/1024f, 725/1024f, 240/1024f, 244/1024f, 1,1,1,1);
    	 gl.glPopMatrix();
    		gl.glEnable(GL10.GL_BLEND);
    		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture,
				50/640f, 0, 320/512f, 140/512f, 1,1,1,1);
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture,
				0/256f, 0, 50/256f, 50/256f, 1, 1, 1, 0.2f);
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture,
				105/256f, 0, 50/256f, 50/256f, 1, 1, 1, 0.2f);
		// With item3 at 1, the centre slot shows one of two atlas regions depending on whether
		// selectitem is 3; with item3 at 0 the slot stays empty.
		if(selectitem==3&&item3==1){
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture,
					52.5f/256f, 52.5f/256f, 50/256f, 50/256f, 1, 1, 1, 1);
		}else if(item3==1){
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture,
					0/256f, 52.5f/256f, 50/256f, 50/256f, 1, 1, 1, 1);
		}
		gl.glDisable(GL10.GL_BLEND);
    }
//----------------------------------------------------------------
   	// MARK : OpenGL Renderer Methods
   	// ----------------------------------------------------------------
	@Override
   	public void onDrawFrame(GL10 gl) {
   		// Reads Global values set by onSurfaceChanged, the same static fields Stage07R writes.
   		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
   		gl.glMatrixMode(GL10.GL_PROJECTION);
   		gl.glLoadIdentity();
   		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
   		gl.glMatrixMode(GL10.GL_MODELVIEW);
   		gl.glLoadIdentity();
   		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

   		renderMain(gl);

   	}
   		
   	@Override
   	public void onSurfaceChanged(GL10 gl, int width, int height) {
   		// largest 2:3 area that fits the surface
   		int w = 0;
   		int h = 0;
   		// For 800x1280, width allows 400 steps and height 426, giving 800x1200 with offsets 0 and
   		// 40.
   		while (w + 2 <= width && h + 3 <= height) {
   			w += 2;
   			h += 3;
   		}
   		Global.mWidth = w;
   		Global.mHeight = h;
   		Global.mOffsetX = (width - w) / 2;
   		Global.mOffsetY = (height - h) / 2;
   		Global.gl = gl;
   	}
   	
   	private void loadTextures(GL10 gl) {
   		Resources res=Stage08.getResources();
   		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage8);
   		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
    	itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);//Copyright
   	}

   	@Override
   	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
   		gl.glShadeModel(GL10.GL_SMOOTH);
   		loadTextures(gl);
   	}
	public void touched(int val) {
		// Any val other than 1 is ignored.
		if(val==1){
			opendoor=1;
		}
		
	}
    public void ballmove(float tilt) {
    	if(tilt>0){
    	// The push grows with tilt squared and opposes the sign of tilt, so positive tilt lowers
    	// doorposition, and 60 percent of the old dx is kept. From rest with tilt 2, dx is -0.4,
    	// then -0.64, tending to -1.0 per call (0.4 / 0.4).
    	dx=dx*0.6+tilt*tilt*(-0.1);
    	}else{
    		// Zero tilt also lands here; it adds nothing, so dx only decays.
    		dx=dx*0.6+tilt*tilt*0.1;
    	}
            doorposition+=dx;
            // Clamping leaves dx unchanged, so the region stays pinned at an edge until tilt turns
            // dx the other way.
            if(doorposition<0){
            doorposition=0;}
            if(doorposition>640){
            doorposition=640;}
    }
}
