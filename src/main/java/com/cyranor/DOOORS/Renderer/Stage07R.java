/*
 * Draws one fixed scene with OpenGL ES 1.0 through GraphicUtil: a backdrop, a panel and its
 * mirrored copy, six markers and an item bar. GLSurfaceView calls the three renderer methods in
 * order. onSurfaceCreated loads the textures, and onSurfaceChanged stores a centred 2:3 viewport
 * in the static Global fields. onDrawFrame then sets up the projection and calls renderMain.
 * touched and tapsw change the public opendoor and tapswitch fields, which renderMain reads on the
 * next frame.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage07R implements GLSurfaceView.Renderer{

	public Stage07R(Context context_){
		Stage07=context_;
	}

	/**
	 * Texture ids from GraphicUtil.loadTexture stay 0 until onSurfaceCreated assigns them, and
	 * they belong to the GL context that created them.
	 */
	private int mBgTexture;
    private int itembgTexture,itemALLTexture;
	private Context Stage07;
	int pullstats=0;
	int pullup=0;
	public int lightswitch = 0,opendoor;
	/**
	 * Holds one 0/1 flag per marker, indexed 0 to 5. Even indexes sit in the left column at x 114
	 * and odd ones in the right column at x 526, with rows at y 676, 568 and 460 from the top.
	 */
	public int[] tapswitch = {0,0,0,0,0,0};
	private int mCopyrightTexture;

    public void renderMain(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		// This blend mode adds the source colour unscaled, which suits colour already multiplied
		// by alpha; the stage layer below switches to GL_SRC_ALPHA.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture,
				0, 0, 640/1024f, 800/1024f, 1,1,1,1);
		//rear
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture,
				0, 1450/4096f, 160/1024f, 375/2560f, 1,1,1,1);
		// While opendoor is 0, a covering region is drawn over the rear area; once it is 1, that
		// region is skipped and a narrower one is drawn after the panels.
		if (opendoor==0) {
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture,
					875 / 1024f, 0/2560f, 140 / 1024f, 140 / 1024f, 1, 1, 1, 1);
		}
		//stage
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The stage layer is drawn after the rear layers, so the rear shows only where this
		// layer's alpha is below 1.
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture,
				0, 0, 640/1024f, 360/1024f, 1,1,1,1);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

    	GraphicUtil.drawTexture(gl, 120, 570, 140, 388, mBgTexture,
    		     645/1024f,0, 140/1024f, 194/1024f, 1,1,1,1);
    	 // Translating to x 520 and then rotating 180 degrees about Y negates x, so the same
    	 // region is drawn flipped, mirroring the copy at x 120 (640 - 120 = 520); push and pop
    	 // keep the transform out of later draws.
    	 gl.glPushMatrix();
    		gl.glTranslatef(520, 570, 0);
    		gl.glRotatef(180, 0, 1, 0);
    		GraphicUtil.drawTexture(gl, 0, 0, 140, 388, mBgTexture,
     		     645/1024f,0, 140/1024f, 194/1024f, 1,1,1,1);
    	 gl.glPopMatrix();
    	 if(opendoor==1){
    		 GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture,
    	     		790/1024f, 0, 80/1024f, 160/1024f, 1,1,1,1);
    	 }
    	 GraphicUtil.drawTexture(gl, 114, 676, 60, 60, mBgTexture,
     			270/1024f, 1450/4096f, 60/1024f, 30/1024f, 1,1,1,1);
    	 GraphicUtil.drawTexture(gl, 114, 568, 60, 60, mBgTexture,
     			270/1024f, 1450/4096f, 60/1024f, 30/1024f, 1,1,1,1);
    	 GraphicUtil.drawTexture(gl, 114, 460, 60, 60, mBgTexture,
     			270/1024f, 1450/4096f, 60/1024f, 30/1024f, 1,1,1,1);
    	 GraphicUtil.drawTexture(gl, 526, 676, 60, 60, mBgTexture,
     			270/1024f, 1450/4096f, 60/1024f, 30/1024f, 1,1,1,1);
    	 GraphicUtil.drawTexture(gl, 526, 568, 60, 60, mBgTexture,
     			270/1024f, 1450/4096f, 60/1024f, 30/1024f, 1,1,1,1);
    	 GraphicUtil.drawTexture(gl, 526, 460, 60, 60, mBgTexture,
     			270/1024f, 1450/4096f, 60/1024f, 30/1024f, 1,1,1,1);
    	 // Each set flag draws a larger region on the same centre as its marker.
    	 if(tapswitch[0]==1){
    		 GraphicUtil.drawTexture(gl, 114, 676, 100, 100, mBgTexture,
         			165/1024f, 1450/4096f, 100/1024f, 50/1024f, 1,1,1,1);
    	 }
    	 if(tapswitch[1]==1){
    		 GraphicUtil.drawTexture(gl, 526, 676, 100, 100, mBgTexture,
         			165/1024f, 1450/4096f, 100/1024f, 50/1024f, 1,1,1,1);
    	 }
    	 if(tapswitch[2]==1){
    		 GraphicUtil.drawTexture(gl, 114, 568, 100, 100, mBgTexture,
         			165/1024f, 1450/4096f, 100/1024f, 50/1024f, 1,1,1,1);
    	 }
    	 if(tapswitch[3]==1){
    		 GraphicUtil.drawTexture(gl, 526, 568, 100, 100, mBgTexture,
         			165/1024f, 1450/4096f, 100/1024f, 50/1024f, 1,1,1,1);
    	 }
    	 if(tapswitch[4]==1){
    		 GraphicUtil.drawTexture(gl, 114, 460, 100, 100, mBgTexture,
         			165/1024f, 1450/4096f, 100/1024f, 50/1024f, 1,1,1,1);
    	 }
    	 if(tapswitch[5]==1){
    		 GraphicUtil.drawTexture(gl, 526, 460, 100, 100, mBgTexture,
         			165/1024f, 1450/4096f, 100/1024f, 50/1024f, 1,1,1,1);
    	 }
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The item bar sits at the bottom, and its two icons use alpha 0.2 so they appear dimmed.
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture,
				50/640f, 0, 320/512f, 140/512f, 1,1,1,1);
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture,
				0/256f, 0, 50/256f, 50/256f, 1, 1, 1, 0.2f);
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture,
				105/256f, 0, 50/256f, 50/256f, 1, 1, 1, 0.2f);
		gl.glDisable(GL10.GL_BLEND);

}
    // ----------------------------------------------------------------
	// MARK : OpenGL Renderer Methods
	// ----------------------------------------------------------------
	@Override
	public void onDrawFrame(GL10 gl) {
		// The viewport uses the rectangle from onSurfaceChanged, which GLSurfaceView calls before
		// the first frame.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps 640x960 scene units onto the viewport with the origin at the bottom left; 640:960
		// is 2:3 like the viewport, so nothing stretches.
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
		// The loop grows the area 2 across and 3 down until either side would overflow. For
		// 1080x1920, width allows 540 steps and height 640, giving 1080x1620 with offsets 0 and
		// 150; a surface under 2 wide or 3 high gives 0x0.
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
		Resources res=Stage07.getResources();
		// Textures load again on every new surface, because ids from an earlier context may no
		// longer be valid.
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage7);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
    	itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);//Copyright

		// Only mBgTexture is checked before logging.
		if(mBgTexture != 0) Log.i(this.getClass().toString(),"texture load success! sample_tex");
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		loadTextures(gl);
	}
	public void touched(int val){
		// Only val 1 has an effect, and nothing here resets opendoor, so it stays 1 for the life
		// of this renderer.
		if(val==1){opendoor = 1;}
	}

	public void tapsw(int val) {
		// Toggles flag val between 0 and 1; val outside 0 to 5 makes the array access throw
		// ArrayIndexOutOfBoundsException.
		if(tapswitch[val]==1){tapswitch[val] = 0;}
		else{tapswitch[val]=1;}
	}
}
