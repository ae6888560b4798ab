/*
 * Draws one puzzle stage with OpenGL ES 1.x: a room background, a door shown closed or open, eight
 * rotating switches in two columns, an optional light overlay and an item bar. onSurfaceCreated
 * loads the textures, and onSurfaceChanged picks a centred 2:3 viewport and stores it in Global.
 * Each onDrawFrame sets a 640x960 orthographic projection and calls renderMain. renderMain rereads
 * item state from XMLManager on every frame and draws the background through renderBgFull before
 * the overlays and items. The public fields opendoor, switchcount and the blacklight values are
 * read only at draw time, and tapsw advances one switch.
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

public class Stage46R implements GLSurfaceView.Renderer {

	int pullstats = 0;
	int pullup = 0;
	
	private int mBgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	private int itembgTexture;
	private int itemALL2Texture;

	private Context Stage46;

	public int selectitem = 0;

	/**
	 * Pixel size of the stage46 atlas, used to turn pixel rectangles into 0..1 texture
	 * coordinates; for example 810 / 1024f is about 0.79.
	 */
	private float textureX = 1024f;
	private float textureY = 2048f;
	
	
	/**
	 * A value of 0 draws the closed door panel in renderBgFull and 1 draws the open-door strip in
	 * renderMain; any other value draws neither.
	 */
	public int opendoor;

	/**
	 * One position per switch, kept in 0..3 by tapsw, with each step turning the knob 45 degrees.
	 * Indices 0-3 are the left column from y 695 down to 439, and 4-7 are the right column, which
	 * turns the opposite way.
	 */
	public int switchcount[]={0,0,0,0,0,0,0,0};
	
	/**
	 * Overwritten from XML each frame: 1 draws the item at full alpha and 2 draws it at 0.2 alpha.
	 * item12 has no case for 2 and is drawn only when it is 1.
	 */
	public int item5=1;
	public int item11=1;
	public int item12=1;
	
	/**
	 * Centre of the 320x320 overlay in the 640x960 space; it is drawn only when blacklight_state
	 * is exactly 1.
	 */
	public float blacklight_X = 0;
	public float blacklight_Y = 0;
	public float blacklight_state = 0;

	

	public Stage46R(Context context){
		Stage46 = context;

	}



	/**
	 * Reading the XML on every frame means values saved elsewhere show on the next frame. Draw
	 * order sets layering: background first, then the door and light overlays, then the item bar
	 * on top.
	 */
	public void renderMain(GL10 gl) {

		selectitem = XMLManager.read_xml("item", "selectitem", Stage46);
		item5 = XMLManager.read_xml("item", "item5", Stage46);
		
		item11 = XMLManager.read_xml("item", "item11", Stage46);
		item12 = XMLManager.read_xml("item", "item12", Stage46);

		renderBgFull(gl);
		
		
		// Blending is still on here with the GL_ONE source factor that renderBgFull set last,
		// because renderBgFull never disables it.
		if(opendoor == 1){
		GraphicUtil.drawTexture(gl, 228, 525, 80, 320,mBgTexture, 810/ textureX, 0/ textureY, 80 / textureX, 320/ textureY, 1, 1, 1, 1);
		}
		
		if(blacklight_state == 1){
			GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320, 320,itembgTexture, 30 / 1280f, 310 / 1024f, 400 / 1280f, 640/ 1024f,1, 1, 1.0f, 1.0f);
			}
		
			
		gl.glEnable(GL10.GL_BLEND);
		// From here on, source colour is weighted by its alpha for the whole item bar.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
//itembg
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140,itembgTexture, 100 / 1280f, 0/ 1024f, 800 / 1280f, 280/ 1024f,1, 1, 1.0f, 1.0f);
		
		// Item slots are spaced 122 apart (76, 198, 320, 442, 564). These two slots are always
		// drawn at 0.2 alpha.
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL2Texture, 420 / 1024f, 210/ 1024f, 200 / 1024f, 200/ 1024f,1, 1, 1.0f, 0.2f);
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100,itemALL2Texture, 0/ 1024f, 420/ 1024f, 200 / 1024f, 200/ 1024f,1, 1, 1.0f, 0.2f);
		
		
		
		
		// A selected, held item uses the frame at u 210 instead of u 0, so the selection shows
		// without an extra draw.
		if (selectitem==5&&item5==1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture, 210 / 1024f, 420/ 1024f, 200 / 1024f, 200/ 1024f,1, 1, 1.0f, 1.0f);
		}else if(item5==1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture, 0 / 1024f, 420/ 1024f, 200 / 1024f, 200/ 1024f,1, 1, 1.0f, 1.0f);
		}else if(item5==2){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture, 0 / 1024f, 420/ 1024f, 200 / 1024f, 200/ 1024f,1, 1, 1.0f, 0.2f);
		}
		
		if(selectitem==11&&item11==1){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL2Texture, 630 / 1024f, 0/ 1024f, 200 / 1024f, 200/ 1024f,1, 1, 1.0f, 1.0f);	
			
		}else if(item11==1){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL2Texture, 420 / 1024f, 0/ 1024f, 200 / 1024f, 200/ 1024f,1, 1, 1.0f, 1.0f);	
		}else if(item11==2){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL2Texture, 420 / 1024f, 0/ 1024f, 200 / 1024f, 200/ 1024f,1, 1, 1.0f, 0.2f);	
		}
		
		if(selectitem==12&&item12==1){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100,itemALL2Texture, 210 / 1024f, 210/ 1024f, 200 / 1024f, 200/ 1024f,1, 1, 1.0f, 1.0f);	
			
		}else if(item12==1){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100,itemALL2Texture, 0 / 1024f, 210/ 1024f, 200 / 1024f, 200/ 1024f,1, 1, 1.0f, 1.0f);	
		}

		// Leaves blending off between frames; renderBgFull turns it back on first thing.
		gl.glDisable(GL10.GL_BLEND);

		
		
	}
	
	
	
	private void renderBgFull(GL10 gl){
		gl.glEnable(GL10.GL_BLEND);
		// The GL_ONE source factor adds source colour unscaled, as with premultiplied alpha. Only
		// the full room image at 129 uses GL_SRC_ALPHA.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,mCopyrightTexture, 0/800f, 0/2048f, 500/800f, 1600/2048f,1, 1, 1.0f, 1.0f);
		// The door panels are drawn before the 640x720 room image, so they show only where that
		// image's alpha lets them through.
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300,mBgTexture, 645 / textureX, 0/ textureY, 160 / textureX, 300/ textureY,1, 1, 1.0f, 1.0f);
		if(opendoor == 0){
		GraphicUtil.drawTexture(gl, 320, 533, 140, 280,mBgTexture, 0 / textureX, 725/ textureY, 140 / textureX, 280/ textureY,1, 1, 1.0f, 1.0f);
		}
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720,mBgTexture, 0 / textureX, 0/ textureY, 640 / textureX, 720/ textureY,1, 1, 1.0f, 1.0f);

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Left wall panel; the right one at 163 reuses the same region, mirrored.
		GraphicUtil.drawTexture(gl, 121, 570, 140, 388,mBgTexture, 145 / textureX, 725/ textureY, 140 / textureX, 388/ textureY,1, 1, 1.0f, 1.0f);
		
		GraphicUtil.drawTexture(gl, 115, 695, 80, 80,mBgTexture, 290 / textureX, 725/ textureY, 80 / textureX, 80/ textureY,1, 1, 1.0f, 1.0f);	
		// Each switch draws a fixed base (u 290), then a knob (u 375) at the origin after
		// translating to the switch centre, so the rotation spins it in place. Push/pop keeps the
		// transform from reaching later draws. For example, switchcount[0] = 2 gives -90 degrees.
		gl.glPushMatrix();//spinswitch
		gl.glTranslatef(115, 695, 0);
		gl.glRotatef(-45f*switchcount[0], 0, 0, 1);
		GraphicUtil.drawTexture(gl,0, 0, 80, 80,mBgTexture, 375 / textureX, 725/ textureY, 80/textureX,80/textureY, 1, 1, 1.0f, 1.0f);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 115, 611, 80, 80,mBgTexture, 290 / textureX, 725/ textureY, 80 / textureX, 80/ textureY,1, 1, 1.0f, 1.0f);
		gl.glPushMatrix();
		gl.glTranslatef(115, 611, 0);
		gl.glRotatef(-45f*switchcount[1], 0, 0, 1);
		GraphicUtil.drawTexture(gl,0, 0, 80, 80,mBgTexture, 375 / textureX, 725/ textureY, 80/textureX,80/textureY, 1, 1, 1.0f, 1.0f);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 115, 523, 80, 80,mBgTexture, 290 / textureX, 725/ textureY, 80 / textureX, 80/ textureY,1, 1, 1.0f, 1.0f);
		gl.glPushMatrix();
		gl.glTranslatef(115, 523, 0);
		gl.glRotatef(-45f*switchcount[2], 0, 0, 1);
		GraphicUtil.drawTexture(gl,0, 0, 80, 80,mBgTexture, 375 / textureX, 725/ textureY, 80/textureX,80/textureY, 1, 1, 1.0f, 1.0f);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 115, 439, 80, 80,mBgTexture, 290 / textureX, 725/ textureY, 80 / textureX, 80/ textureY,1, 1, 1.0f, 1.0f);	
		gl.glPushMatrix();
		gl.glTranslatef(115, 439, 0);
		gl.glRotatef(-45f*switchcount[3], 0, 0, 1);
		GraphicUtil.drawTexture(gl,0, 0, 80, 80,mBgTexture, 375 / textureX, 725/ textureY, 80/textureX,80/textureY, 1, 1, 1.0f, 1.0f);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(521, 570, 0);
		// Turning 180 degrees about the y axis flips x, mirroring the panel around x 521; z stays
		// 0, so it is not clipped.
		gl.glRotatef(180, 0, 1, 0);
		GraphicUtil.drawTexture(gl,0, 0, 140, 388,mBgTexture, 145 / textureX, 725/ textureY, 140/textureX,388/textureY, 1, 1, 1.0f, 1.0f);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 527, 695, 80, 80,mBgTexture, 290 / textureX, 725/ textureY, 80 / textureX, 80/ textureY,1, 1, 1.0f, 1.0f);	
		gl.glPushMatrix();//spinswitch
		gl.glTranslatef(527, 695, 0);
		gl.glRotatef(45f*switchcount[4], 0, 0, 1);
		GraphicUtil.drawTexture(gl,0, 0, 80, 80,mBgTexture, 375 / textureX, 725/ textureY, 80/textureX,80/textureY, 1, 1, 1.0f, 1.0f);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 527, 611, 80, 80,mBgTexture, 290 / textureX, 725/ textureY, 80 / textureX, 80/ textureY,1, 1, 1.0f, 1.0f);
		gl.glPushMatrix();
		gl.glTranslatef(527, 611, 0);
		gl.glRotatef(45f*switchcount[5], 0, 0, 1);
		GraphicUtil.drawTexture(gl,0, 0, 80, 80,mBgTexture, 375 / textureX, 725/ textureY, 80/textureX,80/textureY, 1, 1, 1.0f, 1.0f);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 527, 523, 80, 80,mBgTexture, 290 / textureX, 725/ textureY, 80 / textureX, 80/ textureY,1, 1, 1.0f, 1.0f);
		gl.glPushMatrix();
		gl.glTranslatef(527, 523, 0);
		gl.glRotatef(45f*switchcount[6], 0, 0, 1);
		GraphicUtil.drawTexture(gl,0, 0, 80, 80,mBgTexture, 375 / textureX, 725/ textureY, 80/textureX,80/textureY, 1, 1, 1.0f, 1.0f);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 527, 439, 80, 80,mBgTexture, 290 / textureX, 725/ textureY, 80 / textureX, 80/ textureY,1, 1, 1.0f, 1.0f);	
		gl.glPushMatrix();
		gl.glTranslatef(527, 439, 0);
		gl.glRotatef(45f*switchcount[7], 0, 0, 1);
		GraphicUtil.drawTexture(gl,0, 0, 80, 80,mBgTexture, 375 / textureX, 725/ textureY, 80/textureX,80/textureY, 1, 1, 1.0f, 1.0f);
		gl.glPopMatrix();
		

		
	}
	

	@Override
	public void onDrawFrame(GL10 gl) {
		// Draws only inside the letterboxed area chosen in onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Logical space is 640x960 with the origin at bottom-left, the same 2:3 ratio as the
		// viewport.
		gl.glOrthof(0, 640, 0, 960, .5f, -.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Only colour is cleared, since the stage draws no depth-tested geometry.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// largest 2:3 area that fits the surface
		int w = 0;
		int h = 0;
		// Grows in 2:3 steps until the next step would overflow either side. For a 1080x1920
		// surface it stops at 1080x1620, giving offsets X 0 and Y 150.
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
	
	

	/**
	 * Texture ids belong to the current GL context, so they are reloaded whenever onSurfaceCreated
	 * runs for a new surface.
	 */
	private void loadTextures(GL10 gl) {
		
		Resources resources = Stage46.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, resources,R.drawable.stage46);
		itembgTexture = GraphicUtil.loadTexture(gl, resources,R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, resources,R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, resources,R.drawable.item2nd);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, resources,R.drawable.copyright);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);

	}
	
	
	/**
	 * Cycles switchcount[swno] through 0, 1, 2, 3, 0. swno must be 0..7, or the array access
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void tapsw(int swno){


			if(switchcount[swno] != 3){
				switchcount[swno]++;
			}else{
				switchcount[swno] = 0;
			}

		
	}
	


}
