/*
 * Renders a stage scene for a GLSurfaceView in a fixed 640x960 coordinate space. onSurfaceCreated
 * loads four textures. onSurfaceChanged computes a centered 2:3 viewport and stores it in Global,
 * and onDrawFrame applies that viewport and an orthographic projection before calling renderMain.
 * renderMain reads item states from XMLManager on every frame and draws the layers back to front,
 * including two hand sprites driven by sensorX and sensorY, which are set through the matching
 * setter methods.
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

public class Stage21R implements GLSurfaceView.Renderer{
	private int mBgTexture;
	private int mCopyrightTexture;
	private int itemALLTexture;
	private int itembgTexture;
	public float stoneposition = 517;
	double dx = 0;
	int fade = 0;
	/**
	 * Atlas size in pixels; pixel rectangles in the drawTexture calls are divided by these to get
	 * texture coordinates, e.g. 645/1024 ≈ 0.63.
	 */
	private float textureX = 1024;
	private float textureY = 2048;
	/**
	 * Tilt inputs set by sensorX() and sensorY(); renderMain turns one into a rotation and the
	 * other into a vertical offset.
	 */
	public float sensorX = 823;
	public float sensorY = 823;
	public int item5 = 0;
	public int item7 = 0;
	public int selectitem = 0;
	public int soundallow = 1;
	public int opendoor = 0;
	/**
	 * X centre of the second shoji panel, read on every frame so changing it moves the panel.
	 */
	public float doorposition = 320;
	
	
	private Context Stage21;
	public Stage21R(Context context) {
		Stage21 = context;
	}
	
	public void renderMain(GL10 gl) {
		// Item states are re-read on every frame, so values written elsewhere show up on the next
		// draw.
		item5 = XMLManager.read_xml("item", "item5", Stage21);
		item7 = XMLManager.read_xml("item", "item7", Stage21);
		selectitem = XMLManager.read_xml("item", "selectitem", Stage21);
		gl.glEnable(GL10.GL_BLEND);
		// Most sprites use premultiplied blending (source factor ONE); SRC_ALPHA is switched in
		// only around the full background and the faint guide sprites.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);    
		GraphicUtil.drawTexture(gl,320,50,640,100,mCopyrightTexture,0,0,1.25f/2,1.0f/1.28f,1f,1f,1f,1f);//copyright 

		GraphicUtil.drawTexture(gl,320,540,160,300,mBgTexture,645/textureX,0,160/textureX,300/textureY,1f,1f,1f,1f);//shoji
		GraphicUtil.drawTexture(gl,doorposition,533,140,280,mBgTexture,810/textureX,0,140/textureX,280/textureY,1f,1f,1f,1f);//shoji
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320,600,640,720,mBgTexture,0,405/textureY,640/textureX,720/textureY,1f,1f,1f,1f);//超背景
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The push/pop pair confines the translation to this sprite, so later draws use unshifted
		// coordinates.
		gl.glPushMatrix();
		// The hand moves 4.2 units per sensor unit, e.g. sensorY 10 gives y = 615 - 42 = 573.
		gl.glTranslatef(511,615-sensorY*4.2f,0);
		GraphicUtil.drawTexture(gl,0,0,164,164,mBgTexture,734/textureX,405/textureY,84/textureX,84/textureY,1f,1f,1f,1f);//hand2
		gl.glPopMatrix();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);    
		// A 0.3-alpha copy stays fixed at the rest position while the hand above moves.
		GraphicUtil.drawTexture(gl,511,615,84,84,mBgTexture,645/textureX,405/textureY,84/textureX,84/textureY,1f,1f,1f,0.3f);//hand2
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glPushMatrix();
		gl.glTranslatef(129,615,0);
		// Translating first makes the rotation pivot on the sprite's centre at (129,615); sensorX
		// 10 gives -90 degrees.
		gl.glRotatef(sensorX*-9,0,0,1);
		GraphicUtil.drawTexture(gl,0,0,84,84,mBgTexture,734/textureX,405/textureY,84/textureX,84/textureY,1f,1f,1f,1f);//hand2
		gl.glPopMatrix();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);    
		GraphicUtil.drawTexture(gl,129,615,84,84,mBgTexture,645/textureX,405/textureY,84/textureX,84/textureY,1f,1f,1f,0.3f);//hand2
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320,600,640,400,mBgTexture,0,0,640/textureX,400/textureY,1f,1f,1f,1f);//背景
		GraphicUtil.drawTexture(gl,320,701,100,24,mBgTexture,0,1130/textureY,100/textureX,24/textureY,1f,1f,1f,1f);
		// opendoor values 1 and 2 both draw the overlay strip on top of the base strip; 0 leaves
		// only the base.
		if (opendoor == 1 || opendoor == 2){
			GraphicUtil.drawTexture(gl,320,701,100,24,mBgTexture,823/textureX,405/textureY,100/textureX,24/textureY,1f,1f,1f,1f);

		}
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);    
		// Item bar: the background and fixed slots at low alpha come first, then the item5 and
		// item7 slots.
		GraphicUtil.drawTexture(gl,320,170,640,140,itembgTexture,0.625f/8,0,1.25f/2,0.2734375f,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl,198,170,100,100,itemALLTexture,0.41015625f,0,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
		GraphicUtil.drawTexture(gl,320,170,100,100,itemALLTexture,0,0.20507812f,0.1953125f,0.1953125f,1f,1f,1f,0.1f);
		GraphicUtil.drawTexture(gl,442,170,100,100,itemALLTexture,0.41015625f,0.20507812f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
		// Each slot has three looks: held (1) and selected uses the highlighted frame, held alone
		// uses the normal frame, and 2 uses the normal frame at 0.2 alpha; any other value draws
		// nothing.
		if (selectitem == 5 && item5 == 1){
			GraphicUtil.drawTexture(gl,564,170,100,100,itemALLTexture,0.20507812f,0.41015625f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}
		else if (item5 == 1){
			GraphicUtil.drawTexture(gl,564,170,100,100,itemALLTexture,0,0.41015625f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}
		else if (item5 == 2){
			GraphicUtil.drawTexture(gl,564,170,100,100,itemALLTexture,0,0.41015625f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
		}
		if (selectitem == 7 && item7 == 1){
			GraphicUtil.drawTexture(gl,76,170,100,100,itemALLTexture,0.20507812f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}
		else if (item7 == 1){
			GraphicUtil.drawTexture(gl,76,170,100,100,itemALLTexture,0,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}
		else if (item7 == 2){
			GraphicUtil.drawTexture(gl,76,170,100,100,itemALLTexture,0,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
		}

		gl.glDisable(GL10.GL_BLEND );
	}
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The ortho projection matches the 2:3 viewport, so all drawing coordinates stay 0–640 by
		// 0–960 on any screen.
		gl.glOrthof(0.0f, 640f, 0.0f, 960f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		this.renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int wDiv = 0;
		int hDiv = 0;
		// grow a 2:3 viewport until it reaches the surface size, then center it
		while (wDiv + 2 <= width && hDiv + 3 <= height) {
			wDiv += 2;
			hDiv += 3;
		}
		// On a 1080x1920 surface the width bound stops the loop at 1080x1620, giving offsets 0 and
		// 150.
		Global.mWidth = wDiv;
		Global.mHeight = hDiv;
		Global.mOffsetX = (width - wDiv) / 2;
		Global.mOffsetY = (height - hDiv) / 2;
		Global.gl = gl;
	}

	private void loadTextures(GL10 gl) {
		Resources resources = Stage21.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.stage21);
		itembgTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.copyright);
	}
	/**
	 * Textures are loaded here because their IDs belong to the GL context created with the
	 * surface.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}
	public void touched(int item){
	}
	public void sensorX(float angle){
		sensorX = angle;
	}
	public void sensorY(float angle){
		sensorY = angle;
	}
}
