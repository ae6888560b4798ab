/*
 * Draws one puzzle screen of an Android OpenGL ES 1.x game on a fixed 640x960 logical canvas,
 * letterboxed into a 2:3 viewport sized in onSurfaceChanged. Each frame onDrawFrame resets the
 * projection and calls renderMain, which re-reads item flags through XMLManager, updates five
 * door-lock flags and a thrown-ball animation, then draws the room, doors, lock lights and an
 * inventory bar. Public fields such as the door positions, ballthrow and opendoor can be set from
 * outside the class. onSurfaceCreated loads the texture handles that every draw call uses, so it
 * must run before any frame.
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

public class Stage19R implements GLSurfaceView.Renderer{
	
	private int mBgTexture;
	public float stoneposition = 517;
	double dx = 0;
	int fade = 0;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;

	/**
	 * Pixel size of the stage atlas; dividing a pixel rectangle by these gives 0..1 texture
	 * coordinates, e.g. 645/1024 is about 0.63.
	 */
	private float textureX=1024;
	private float textureY=2048;
	
	public int item5 = 0;
	public int item7 = 0;
	public int selectitem = 0;
	public int soundallow = 1;
	
	private int stonestop = 1;
	
	public int switchstate1 = 0;
	public int switchstate2 = 0;
	
	/**
	 * Five 0/1 lock flags; indices 0 and 4 are recomputed each frame from doorposition1 and
	 * doorposition3, index 2 is set by the ball, and indices 1 and 3 are not assigned in this
	 * class.
	 */
	public int[] doorlock = {0,0,0,0,0};
	
	public float doorposition1 = 534;
	public float doorposition2 = 534;
	public float doorposition3 = 534;
	
	public int opendoor = 0;
	
	/**
	 * Ball state: 0 hidden, 1 rising, 2 falling back; size, y and speed return to 200, 200 and 40
	 * when a fall ends.
	 */
	public int ballthrow = 0;
	private float ball_size = 200;
	private float ball_y = 200;
	private float ballspeed = 40;
	
	private Context Stage19;
	
	public Stage19R(Context context){
		Stage19 = context;
	}

	public void onDrawFrame(GL10 gl){
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
	    gl.glMatrixMode(GL10.GL_PROJECTION);
	    gl.glLoadIdentity();
	    // Maps the 640x960 logical canvas onto the viewport with y growing upward, so every draw
	    // call below uses those coordinates.
	    gl.glOrthof(0.0f, 640, 0.0f,960, 0.5f,-0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}
	
	
	public void renderMain(GL10 gl){
		// Item state is read from XML on every frame, so changes stored by other screens show up
		// on the next frame.
		item5 = XMLManager.read_xml("item","item5",Stage19);
		item7 = XMLManager.read_xml("item","item7",Stage19);
		selectitem = XMLManager.read_xml("item","selectitem",Stage19);

		if(doorposition1 < 540)doorlock[0] = 1;
		else doorlock[0] = 0;
		if(doorposition3 < 540)doorlock[4] = 1;
		else doorlock[4] = 0;
		// Rising speed starts at 40 and drops by 1.12 per frame; from y=200 it first exceeds 920
		// on frame 32 (y about 924.5, speed about 4.16, size 72), which switches to falling.
		if(ballthrow == 1){
			ball_y += ballspeed;
			ballspeed -= 1.12;
			ball_size -= 4;
			if(ball_y > 920){
				ballthrow = 2;
				// The sound plays only when doorlock[2] first becomes 1; nothing here resets it,
				// so later throws are silent.
				if(doorlock[2] == 0){Assets.sp.play(Assets.onoff7, 1, 1, 0,	0, 1);doorlock[2] = 1;}
			}
		}
		else if(ballthrow == 2){
			ball_y -= ballspeed;
			ballspeed += 1.2;
			// Falling speed grows by 1.2 per frame until y drops below 170, then the ball returns
			// to its starting values and hides.
			if(ball_y < 170){ball_y = 200;ballspeed = 40;ballthrow = 0;ball_size = 200;}
		}
		
		// opendoor goes to 1 once all five flags are set, but drops back to 0 only while
		// doorposition2 is below 600, so a raised middle door stays open.
		if(doorlock[0]==1&&doorlock[1]==1&&doorlock[2]==1&&doorlock[3]==1&&doorlock[4]==1){
			if(opendoor == 0){
				opendoor = 1;
			}
		}else{
			if(doorposition2 < 600){
				opendoor = 0;
			}
		}
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,
				mCopyrightTexture, 0, 0,
				0.625f, 0.78125f, 1, 1, 1, 1);
		
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300,
				mBgTexture, 645/textureX, 0/textureY,
				160/textureX, 300/textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 530, 560, 280,
					mBgTexture, 343/textureX, 725/textureY,
					560/textureX, 280/textureY, 1, 1, 1, 1);
		
		// Each side lock draws a base frame, then the lit frame over it when its flag is 1.
		GraphicUtil.drawTexture(gl, 518, 532, 88, 88,
				mBgTexture, 0/textureX, 725/textureY,
				88/textureX, 88/textureY, 1, 1, 1, 1);
		if(doorlock[3] == 1){
			GraphicUtil.drawTexture(gl, 518, 532, 88, 88,
					mBgTexture, 145/textureX, 1010/textureY,
					88/textureX, 88/textureY, 1, 1, 1, 1);
		}
		
		GraphicUtil.drawTexture(gl, 122, 532, 88, 88,
				mBgTexture, 0/textureX, 725/textureY,
				88/textureX, 88/textureY, 1, 1, 1, 1);
		if(doorlock[1] == 1){
			GraphicUtil.drawTexture(gl, 122, 532, 88, 88,
					mBgTexture, 145/textureX, 1010/textureY,
					88/textureX, 88/textureY, 1, 1, 1, 1);
		}
		
		// The item7 pickup appears in the room only while item7 is 0.
		if(item7 == 0){
			GraphicUtil.drawTexture(gl, 518, 608, 80, 80,
					mBgTexture,238/textureX, 1010/textureY,
					80/textureX, 80/textureY, 1, 1, 1, 1);
		}
		
		GraphicUtil.drawTexture(gl, 122, doorposition1, 140, 280,
				mBgTexture, 0/textureX, 1010/textureY,
				140/textureX, 280/textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, doorposition2, 140, 280,
				mBgTexture, 0/textureX, 1010/textureY,
				140/textureX, 280/textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 518, doorposition3, 140, 280,
				mBgTexture, 0/textureX, 1010/textureY,
				140/textureX, 280/textureY, 1, 1, 1, 1);
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Drawn after the doors so they show only where this 640x720 frame is transparent.
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720,
				mBgTexture, 0/textureX, 0/textureY,
				640/textureX, 720/textureY, 1, 1, 1, 1);
		
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Five lamps spaced 28 px apart, one per doorlock index in order; the lit sprite is drawn
		// over each lamp below.
		GraphicUtil.drawTexture(gl, 264, 688, 20, 20,
				mBgTexture, 323/textureX, 1010/textureY,
				20/textureX, 20/textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 292, 688, 20, 20,
				mBgTexture, 323/textureX, 1010/textureY,
				20/textureX, 20/textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 320, 688, 20, 20,
				mBgTexture, 323/textureX, 1010/textureY,
				20/textureX, 20/textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 348, 688, 20, 20,
				mBgTexture, 323/textureX, 1010/textureY,
				20/textureX, 20/textureY, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 376, 688, 20, 20,
				mBgTexture, 323/textureX, 1010/textureY,
				20/textureX, 20/textureY, 1, 1, 1, 1);

		
		if(doorlock[0] == 1){
			GraphicUtil.drawTexture(gl, 264, 688, 20, 20,
					mBgTexture, 348/textureX, 1010/textureY,
					20/textureX, 20/textureY, 1, 1, 1, 1);
		}
		
		if(doorlock[1] == 1){
			GraphicUtil.drawTexture(gl, 292, 688, 20, 20,
					mBgTexture, 348/textureX, 1010/textureY,
					20/textureX, 20/textureY, 1, 1, 1, 1);
		}
		
		if(doorlock[2] == 1){
			GraphicUtil.drawTexture(gl, 320, 688, 20, 20,
					mBgTexture, 348/textureX, 1010/textureY,
					20/textureX, 20/textureY, 1, 1, 1, 1);
		}
		
		if(doorlock[3] == 1){
			GraphicUtil.drawTexture(gl, 348, 688, 20, 20,
					mBgTexture, 348/textureX, 1010/textureY,
					20/textureX, 20/textureY, 1, 1, 1, 1);
		}
		
		if(doorlock[4] == 1){
			GraphicUtil.drawTexture(gl, 376, 688, 20, 20,
					mBgTexture, 348/textureX, 1010/textureY,
					20/textureX, 20/textureY, 1, 1, 1, 1);
		}
		
		// The top target shows a different frame once the ball has hit it.
		if(doorlock[2] == 0){
			GraphicUtil.drawTexture(gl, 320, 930, 120, 80,
					mBgTexture, 93/textureX, 725/textureY,
					120/textureX, 80/textureY, 1, 1, 1, 1);
		}else if(doorlock[2] == 1){
			GraphicUtil.drawTexture(gl, 320, 930, 120, 80,
					mBgTexture, 218/textureX, 725/textureY,
					120/textureX, 80/textureY, 1, 1, 1, 1);
		}
		
		if(ballthrow != 0){
			GraphicUtil.drawTexture(gl, 320, ball_y, ball_size, ball_size,
					mBgTexture, 810/textureX, 0/textureY, 140/textureX, 140/textureY, 1, 1, 1, 1);
		}
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140,
				itembgTexture, 0.078125f, 0, 0.625f, 0.2734375f, 1, 1, 1, 1);
		
		// Inventory slots with no item in this screen are drawn faded, at alpha 0.2 or 0.1.
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100,
				itemALLTexture, 0.41015625f, 0, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100,
				itemALLTexture, 0, 0.20507812f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.1f);
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100,
				itemALLTexture, 0.41015625f, 0.20507812f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		
		
		// Selected, owned item5 uses the next atlas column; item5 of 2 draws the normal icon
		// faded.
		if(selectitem == 5 && item5 == 1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,
					itemALLTexture, 0.20507812f, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
		}else if(item5 == 1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,
					itemALLTexture, 0, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
		}else if(item5 == 2){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,
					itemALLTexture, 0, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		}
		
		if(selectitem == 7 && item7 == 1){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
					itemALLTexture, 0.20507812f, 0.6152344f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
		}else if(item7 == 1){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
					itemALLTexture, 0, 0.6152344f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
		}else if(item7 == 2){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
					itemALLTexture, 0, 0.6152344f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		}
		
		if(item7 == 0){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
					itemALLTexture, 0.41015625f, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
		}
		
		// Blending is turned off again here; renderMain turns it back on at its start.
		gl.glDisable(GL10.GL_BLEND);

	}
	
	/**
	 * Touch input is accepted but ignored by this screen.
	 */
	public void touched(int index){
		
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	      // Grows in 2:3 steps until one side would overflow; a 1080x1920 surface gives 1080x1620
	      // with offsets 0 and 150.
	      int mWidth = 0;
	      int mHeight = 0;
	     
	      // grow a 2:3 viewport until it no longer fits the surface
	      for (; mWidth + 2 <= width && mHeight + 3 <= height; mWidth += 2, mHeight += 3) {
	      }

	      Global.mWidth = mWidth;
	      Global.mHeight = mHeight;
	      Global.mOffsetX = (width - mWidth) / 2;
	      Global.mOffsetY = (height - mHeight) / 2;
	      // The GL handle is published globally for use outside this renderer.
	      Global.gl = gl;
	}
	
	/**
	 * Texture handles belong to the current GL context, so they are loaded again each time
	 * onSurfaceCreated runs.
	 */
	private void loadTextures(GL10 gl) {
	    final Resources r = Stage19.getResources();
	    mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage19);
	    itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
	    itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
	    mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	  }

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	    gl.glShadeModel(GL10.GL_SMOOTH);
	    loadTextures(gl);
	}

}
