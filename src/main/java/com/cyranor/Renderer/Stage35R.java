/*
 * Draws one scene of the game with OpenGL ES 1.0 on a fixed 640 by 960 grid, letterboxed into the
 * largest 2:3 area of the surface. onSurfaceChanged computes that area into Global and then
 * reloads every texture, so it must run before onDrawFrame draws anything. onDrawFrame sets the
 * viewport and projection from those Global values and calls renderMain. renderMain draws the
 * background, the door, four switches and the item bar, plus two particle flames while a fire flag
 * is set. Other code drives the scene by setting opendoor, fire_left and fire_right and by calling
 * tapsw.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage35R implements GLSurfaceView.Renderer {
	private Context Stage35;
	private int mBgTexture,itemALLTexture,itemALL2Texture,copyrightTexture,itembgTexture;
	private int mParticleTexture;
	private ParticleSystem mParticleSystem1,mParticleSystem2;

	public int opendoor;
	int pullstats=0,pullup=0;
	/**
	 * Pixel size of the stage atlas; source rectangles below are divided by it to get texture
	 * coordinates between 0 and 1.
	 */
	private float textureX = 1024.0f;
	private float textureY = 2048.0f;

	/**
	 * Each switch holds a step from 0 to 9, advanced by tapsw; only indices 0 to 3 are drawn.
	 */
	public int[] tapswitch = new int[6];
	public int selectitem =0; 
	public int fire_left = 0, fire_right = 0;
	/**
	 * Alpha of each fire hint, raised by 0.01 per frame while its fire flag is 1 and stopped once
	 * it reaches 1.0, so a hint fades in over about 100 frames.
	 */
	private float backhint_left = 0.0f,backhint_right = 0.0f;
	Random rand = Global.rand;
	public int item5 = 1;
	public Stage35R(Context context) {
		Stage35= context;
		// Two separate pools, so the left and right flames are filled, updated and drawn
		// independently.
		mParticleSystem1 = new ParticleSystem(400,40);
		mParticleSystem2 = new ParticleSystem(400,40);
	}

	public void renderMain(GL10 gl){
		// Re-read on every frame, so a value saved by other code shows up on the next frame
		// without any callback.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage35);
		item5 = XMLManager.read_xml("item", "item5", Stage35);
		gl.glEnable(GL10.GL_BLEND);//for alpha
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);//for alpha

		if(fire_left==1&&backhint_left<1.0f)backhint_left+= 0.01f;
		if(fire_right==1&&backhint_right<1.0f)backhint_right+= 0.01f;
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,copyrightTexture ,0,0,640/1024.0f,800/1024.0f,1,1,1,1);		
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300,mBgTexture ,645/textureX,0/textureY,160/textureX,300/textureY,1,1,1,1);
		// The closed door is drawn only while opendoor is 0, and before the background, so the
		// background is drawn over it and the door shows only where the background lets it
		// through.
		if(opendoor==0)
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280,mBgTexture ,0/textureX,725/textureY,140/textureX,280/textureY,1,1,1,1);
		// Plain alpha blending here lets the last color argument, backhint_left or backhint_right,
		// fade the hints; the blend after them switches back.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);//for alpha
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720,mBgTexture ,0/textureX,0/textureY,640/textureX,720/textureY,1,1,1,1);
		if(fire_left==1)
			GraphicUtil.drawTexture(gl, 160, 613, 240, 600,mBgTexture ,0/textureX,1163/textureY,240/textureX,600/textureY,1,1,1,backhint_left);
		if(fire_right==1)
			GraphicUtil.drawTexture(gl, 480, 613, 240, 600,mBgTexture ,245/textureX,1163/textureY,240/textureX,600/textureY,1,1,1,backhint_right);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);//for alpha
		if(opendoor==1) GraphicUtil.drawTexture(gl, 228, 525, 80, 320,mBgTexture ,810/textureX,0/textureY,80/textureX,320/textureY,1,1,1,1);
		// Steps 0 to 4 pick frames 0 to 4, and steps 5 to 9 pick 10 minus the step, so the frame
		// runs 0 up to 5 and back down to 1; for example, step 7 gives frame 3 at atlas x =
		// 3*141+145 = 568.
		if(tapswitch[0]>=5)GraphicUtil.drawTexture(gl, 102, 345, 136, 148,mBgTexture ,((10-tapswitch[0])*141+145)/textureX,725/textureY,136/textureX,148/textureY,1,1,1,1);
		else GraphicUtil.drawTexture(gl, 102, 345, 136, 148,mBgTexture ,(tapswitch[0]*141+145)/textureX,725/textureY,136/textureX,148/textureY,1,1,1,1);
		if(tapswitch[1]>=5)GraphicUtil.drawTexture(gl, 237, 345, 128, 148,mBgTexture ,((10-tapswitch[1])*133+0)/textureX,1010/textureY,128/textureX,148/textureY,1,1,1,1);
		else GraphicUtil.drawTexture(gl, 237, 345, 128, 148,mBgTexture ,(tapswitch[1]*133+0)/textureX,1010/textureY,128/textureX,148/textureY,1,1,1,1);
		// Switches 2 and 3 reuse the frames of switches 1 and 0, mirrored by a 180 degree turn
		// about the Y axis around their own centre; push and pop keep the flip away from later
		// draws.
		gl.glPushMatrix();
		gl.glTranslatef( 403, 345,0.0f );
		gl.glRotatef(180, 0, 1, 0);
		if(tapswitch[2]>=5)GraphicUtil.drawTexture(gl, 0, 0, 128, 148,mBgTexture ,((10-tapswitch[2])*133+0)/textureX,1010/textureY,128/textureX,148/textureY,1,1,1,1);
		else GraphicUtil.drawTexture(gl, 0, 0, 128, 148,mBgTexture ,(tapswitch[2]*133+0)/textureX,1010/textureY,128/textureX,148/textureY,1,1,1,1);
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glTranslatef( 538, 345,0.0f );
		gl.glRotatef(180, 0, 1, 0);
		if(tapswitch[3]>=5)GraphicUtil.drawTexture(gl, 0, 0, 136, 148,mBgTexture ,((10-tapswitch[3])*141+145)/textureX,725/textureY,136/textureX,148/textureY,1,1,1,1);
		else GraphicUtil.drawTexture(gl, 0, 0, 136, 148,mBgTexture ,(tapswitch[3]*141+145)/textureX,725/textureY,136/textureX,148/textureY,1,1,1,1);
		gl.glPopMatrix();
		


		// One random upward speed below 1 and one size from 10 to 30 per frame, shared by both
		// flames; each position jitters up to 2.5 pixels sideways and 0.5 up or down.
		float dx = 0,dy=rand.nextFloat()*1.0f;
		float sx = 10+rand.nextFloat()*20.0f;
		float x,y;
		if(fire_left==1){
			x = 150+ 5 * (rand.nextFloat() - 0.5f);
			y = 645 + (rand.nextFloat() - 0.5f) * 1;
			mParticleSystem1.add(x,y,sx,dx,dy);
		}
		if(fire_right==1){
			x = 490 + 5 * (rand.nextFloat() - 0.5f);
			y = 645 + (rand.nextFloat() - 0.5f) * 1;
			mParticleSystem2.add(x,y,sx,dx,dy);
		}
		
		//Item
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);//for alpha
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140,itembgTexture ,0.078125f,0,0.625f,0.2734375f,1.0f,1,1,1);
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALLTexture ,0,0,100/512.0f,100/512.0f,1,1,1,0.2f);
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100,itemALLTexture ,210/512.0f,105/512.0f,100/512.0f,100/512.0f,1,1,1,0.2f);
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL2Texture ,0,0,100/512.0f,100/512.0f,1,1,1,0.2f);
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100,itemALLTexture ,210/512.0f,315/512.0f,100/512.0f,100/512.0f,1,1,1,0.2f);
		// Slot five shows the selected frame when item5 is 1 and selectitem is 5, the plain frame
		// when item5 is 1, a faded frame when item5 is 2, and nothing for any other value.
		if(selectitem==5&&item5==1)GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture ,105/512.0f,210/512.0f,100/512.0f,100/512.0f,1,1,1,1);//select
		else if (item5==1)GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture ,0,210/512.0f,100/512.0f,100/512.0f,1,1,1,1);//unselect
		else if (item5==2) GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture ,0,210/512.0f,100/512.0f,100/512.0f,1,1,1,0.2f);//broken
		gl.glDisable(GL10.GL_BLEND);

		////////////////////
		// パーティクルを放出
		if (fire_left==1||fire_right==1) {
			// Both systems update whenever either flame burns, so the idle side's particles still
			// advance; the blend set below is additive, so overlapping particles brighten.
			mParticleSystem1.update();
			mParticleSystem2.update();
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			mParticleSystem1.draw(gl,mParticleTexture);
			mParticleSystem2.draw(gl,mParticleTexture);
			gl.glDisable(GL10.GL_BLEND);
		}
		////////////////////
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
		Resources r = Stage35.getResources();
		// Frees the previous names before the reload, since every surface change creates all six
		// textures again; on the first call the names are still 0, which glDeleteTextures ignores.
		gl.glDeleteTextures(6, new int[]{ mBgTexture, itembgTexture, itemALLTexture, itemALL2Texture, copyrightTexture, mParticleTexture }, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage35);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		copyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.particle);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	}
	public void tapsw(int swnum){
			// Wraps from 9 back to 0; a swnum outside 0 to 5 throws
			// ArrayIndexOutOfBoundsException.
			if (tapswitch[swnum] !=9) tapswitch[swnum]++;
			else  tapswitch[swnum] =0;		
	}
}
