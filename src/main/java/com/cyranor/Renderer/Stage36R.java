/*
 * Draws another scene on the same letterboxed 640 by 960 grid, with no particles: a door, a
 * red-tinted ball that moves sideways at height 390, and the item bar. ballmove, fed a tilt
 * reading by other code, moves the ball and clamps it to the width of the grid. opendoor has three
 * states: 0 keeps the door closed, any nonzero value adds two extra sprites, and 2 draws the door
 * open. onSurfaceChanged must run before drawing, since it sets the viewport values in Global and
 * loads the textures.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage36R implements GLSurfaceView.Renderer {
	private Context Stage36;
	private int mBgTexture,itemALLTexture,itemALL2Texture,copyrightTexture,itembgTexture;

	public int opendoor;
	int pullstats=0,pullup=0;
	private float textureX = 1024.0f;
	/**
	 * This atlas is square, 1024 by 1024, so both axes use the same divisor.
	 */
	private float textureY = 1024.0f;

	public int[] tapswitch = new int[6];
	public int selectitem =0,item5 = 1; 
	/**
	 * Horizontal centre of the ball in grid units, kept between 0 and 640 by ballmove.
	 */
	public float ballposition = 60.0f;
	/**
	 * Ball velocity kept between ballmove calls, so each call blends the old speed with the new
	 * push.
	 */
	double dx = 0;
	public Stage36R(Context context) {
		Stage36= context;
	}
	
	public void renderMain(GL10 gl){
		selectitem = XMLManager.read_xml("item", "selectitem", Stage36);
		item5 = XMLManager.read_xml("item", "item5", Stage36);
		gl.glEnable(GL10.GL_BLEND);//for alpha
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);//for alpha

		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,copyrightTexture ,0,0,640/1024.0f,800/1024.0f,1,1,1,1);		
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300,mBgTexture ,645/textureX,0/textureY,160/textureX,300/textureY,1,1,1,1);
		// States 0 and 1 both draw the closed door; only state 2 draws the open door further down.
		if(opendoor==0||opendoor==1)
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280,mBgTexture ,0/textureX,725/textureY,140/textureX,280/textureY,1,1,1,1);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);//for alpha
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720,mBgTexture ,0/textureX,0/textureY,640/textureX,720/textureY,1,1,1,1);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);//for alpha
		// The second strip, drawn at the same spot, covers this one once opendoor is nonzero.
		GraphicUtil.drawTexture(gl, 320, 700, 100, 24,mBgTexture ,460/textureX,725/textureY,100/textureX,24/textureY,1,1,1,1);
		if(opendoor!=0)
		GraphicUtil.drawTexture(gl, 320, 700, 100, 24,mBgTexture ,565/textureX,725/textureY,100/textureX,24/textureY,1,1,1,1);
		GraphicUtil.drawTexture(gl, 613, 616, 60, 40,mBgTexture ,310/textureX,725/textureY,60/textureX,40/textureY,1,1,1,1);
		// The same 60 by 40 sprite as at 613,616, turned a quarter turn clockwise about the Z axis
		// around its own centre at 57,432; push and pop keep the turn local.
		gl.glPushMatrix();
		gl.glTranslatef(57,432, 0.0f);
		gl.glRotatef(-90, 0.0f, 0.0f, 1.0f);
		GraphicUtil.drawTexture(gl, 0, 0, 60, 40,mBgTexture ,310/textureX,725/textureY,60/textureX,40/textureY,1,1,1,1);
		gl.glPopMatrix();
		
		if(opendoor==2) GraphicUtil.drawTexture(gl, 228, 525, 80, 320,mBgTexture ,810/textureX,0/textureY,80/textureX,320/textureY,1,1,1,1);
		// The color arguments 1,0,0 tint the sprite red.
		GraphicUtil.drawTexture(gl, ballposition, 390, 160, 160,mBgTexture ,145/textureX,725/textureY,160/textureX,160/textureY,1,0,0,1);
		if(opendoor!=0) GraphicUtil.drawTexture(gl, 60, 616, 72, 72,mBgTexture ,379/textureX,729/textureY,72/textureX,72/textureY,1,1,1,1);
		
		
		//Item
		gl.glEnable(GL10.GL_BLEND);//for alpha
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);//for alpha
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140,itembgTexture ,0.078125f,0,0.625f,0.2734375f,1,1,1,1);
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALLTexture ,0,0,100/512.0f,100/512.0f,1,1,1,0.2f);
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100,itemALLTexture ,210/512.0f,105/512.0f,100/512.0f,100/512.0f,1,1,1,0.2f);
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL2Texture ,0,0,100/512.0f,100/512.0f,1,1,1,0.2f);
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100,itemALLTexture ,210/512.0f,315/512.0f,100/512.0f,100/512.0f,1,1,1,0.2f);
		if(selectitem==5&&item5==1)GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture ,105/512.0f,210/512.0f,100/512.0f,100/512.0f,1,1,1,1);//select
		else if (item5==1)GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture ,0,210/512.0f,100/512.0f,100/512.0f,1,1,1,1);//unselect
		else if (item5==2) GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture ,0,210/512.0f,100/512.0f,100/512.0f,1,1,1,0.2f);//broken
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Define a viewport that reflects the letterboxing mode
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int w=0;
		int h=0;
		// Largest 2:3 size that fits the surface
		while(w+2<=width&&h+3<=height){
			w+=2;
			h+=3;
		}
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;
		Global.gl = gl;
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl) {
		Resources r = Stage36.getResources();
		gl.glDeleteTextures(5, new int[]{ mBgTexture, itembgTexture, itemALLTexture, itemALL2Texture, copyrightTexture }, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage36);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		copyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}


	public void ballmove(float voltageX) {
		// Tilt pushes the ball against the sign of the reading, with damping
		if(voltageX>0)dx= (dx*0.4)+voltageX*voltageX*-0.1;
		else dx= (dx*0.4)+voltageX*voltageX*0.1;
		// Starting at rest with a reading of 2, dx becomes -0.4 and then -0.56, approaching
		// -0.4/0.6, about -0.67 per call; so a ball at 60 moves to 59.6 and then to 59.04.
		ballposition+=dx;
		// Clamping the position leaves dx as it is, so a steady push holds the ball against the
		// edge.
		if(ballposition<0)ballposition=0;
		if(ballposition>640)ballposition=640;
	}
}
