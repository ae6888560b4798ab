/*
 * Renders another stage scene, using the same fixed 640x960 projection, centered 2:3 viewport and
 * four-texture loading in its frame hooks. Each frame, renderMain first advances a four-state
 * slide animation held in musimeganestate, musiposX and musiposY. It then reads item states from
 * XMLManager and draws the scene, whose look depends on the public fields opendoor, ballset and
 * tatamiopen and on the tapswitch array. tapsw cycles one tapswitch entry, which changes the frame
 * of that tile on the next draw. Setting musimeganestate to 1 starts the animation.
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

public class Stage22R implements GLSurfaceView.Renderer{
	private int mBgTexture;
	private int mCopyrightTexture;
	private int itemALLTexture;
	private int itembgTexture;
	int pullstats = 0;
	int pullup = 0;
	private float textureX = 1024;
	private float textureY = 2048;
	public int lightswitch = 0;
	public int opendoor;
	/**
	 * Six tiles, each cycling 0–3 through tapsw; the value shifts that tile's source rectangle by
	 * 85 pixels per step.
	 */
	public int[] tapswitch ={0,0,0,0,0,0} ;
	public int ballset = 0;
	public int tatamiopen = 0;
	/**
	 * Start position of the sliding sprite; the animation returns it here when it ends.
	 */
	public int musiposX = 840;
	public int musiposY = 393;
	public int musicount = 0;
	/**
	 * 0 idle, 1 sliding in, 2 counting frames, 3 sliding out; musimeganecheck is set to 1 on
	 * arrival and never cleared here.
	 */
	public int musimeganestate = 0;
	public int musimeganecheck = 0;
	public int item5 = 0;
	public int item7 = 0;
	public int item8 = 0;
	public int selectitem = 0;



	private Context Stage22;
	public Stage22R(Context context) {
		Stage22 = context;
	}
	
	public void renderMain(GL10 gl) {
		item5 = XMLManager.read_xml("item", "item5", Stage22);
		item7 = XMLManager.read_xml("item", "item7", Stage22);
		item8 = XMLManager.read_xml("item", "item8", Stage22);
		selectitem = XMLManager.read_xml("item", "selectitem", Stage22);
		// State 1 moves by (-40,+15) per frame. From (840,393), the tenth frame gives x = 440 <
		// 460, so the sprite snaps to (460,543) and enters state 2.
		if (musimeganestate == 1){
			musiposX -= 40;
			musiposY += 15;
			if (musiposX < 460 || musiposY > 543){
				musiposX = 460;
				musiposY = 543;
				musimeganestate = 2;
				musimeganecheck = 1;
			}
		}
		// These are separate ifs, not else-ifs, so a transition acts in the same frame: the frame
		// that enters state 2 already counts 1. State 2 ends once musicount reaches 181.
		if (musimeganestate == 2){
			musicount++;
			if(musicount > 180){
				musimeganestate = 3;
			}
		}
		// The sprite returns by (+40,-15). From 460, the tenth step gives 860 > 840, so it snaps
		// back to the start, goes idle and resets musicount so the next run waits the full count
		// again.
		if (musimeganestate == 3){
			musiposX += 40;
			musiposY -= 15;
			if (musiposX > 840){
				musiposX = 840;
				musiposY = 393;
				musimeganestate = 0;
				musicount = 0;
			}
		}



		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);    
		GraphicUtil.drawTexture(gl,320,50,640,100,mCopyrightTexture,0,0,1.25f/2,1.0f/1.28f,1f,1f,1f,1f);//copyright


		GraphicUtil.drawTexture(gl,320,540,160,300,mBgTexture,645/textureX,0,160/textureX,300/textureY,1f,1f,1f,1f);//shoji
		// This panel is drawn only while opendoor is 0; opendoor 1 instead draws a narrow strip
		// later in the frame.
		if (opendoor == 0){
			GraphicUtil.drawTexture(gl,320,533,140,280,mBgTexture,0,725/textureY,140/textureX,280/textureY,1f,1f,1f,1f);//shoji
		}

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320,600,640,720,mBgTexture,0,0,640/textureX,720/textureY,1f,1f,1f,1f);//超背景
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,130,570,260,340,mBgTexture,145/textureX,725/textureY,260/textureX,340/textureY,1f,1f,1f,1f);//持ち手
		gl.glPushMatrix();
		// Rotating 180 degrees about the Y axis mirrors the handle horizontally, so one atlas
		// image serves both sides.
		gl.glTranslatef(510,570,0);
		gl.glRotatef(180,0,1,0);
		GraphicUtil.drawTexture(gl,0,0,260,340,mBgTexture,145/textureX,725/textureY,260/textureX,340/textureY,1f,1f,1f,1f);//持ち手
		gl.glPopMatrix();
		GraphicUtil.drawTexture(gl,320,740,80,80,mBgTexture,750/textureX,725/textureY,80/textureX,80/textureY,1f,1f,1f,1f);
		if (ballset == 1){
			GraphicUtil.drawTexture(gl,320,740,80,80,mBgTexture,835/textureX,725/textureY,80/textureX,80/textureY,1f,1f,1f,1f);
		}
		// Source x = 410 + 85 * state; state 3 reads from pixel 665.
		GraphicUtil.drawTexture(gl,194,690,80,80,mBgTexture,(410+tapswitch[0]*85)/textureX,725/textureY,80/textureX,80/textureY,1f,1f,1f,1f);//手ふだ
		GraphicUtil.drawTexture(gl,446,690,80,80,mBgTexture,(410+tapswitch[1]*85)/textureX,725/textureY,80/textureX,80/textureY,1f,1f,1f,1f);//手ふだ
		GraphicUtil.drawTexture(gl,140,570,80,80,mBgTexture,(410+tapswitch[2]*85)/textureX,725/textureY,80/textureX,80/textureY,1f,1f,1f,1f);//手ふだ
		GraphicUtil.drawTexture(gl,500,570,80,80,mBgTexture,(410+tapswitch[3]*85)/textureX,725/textureY,80/textureX,80/textureY,1f,1f,1f,1f);//手ふだ
		GraphicUtil.drawTexture(gl,194,450,80,80,mBgTexture,(410+tapswitch[4]*85)/textureX,725/textureY,80/textureX,80/textureY,1f,1f,1f,1f);//手ふだ
		GraphicUtil.drawTexture(gl,446,450,80,80,mBgTexture,(410+tapswitch[5]*85)/textureX,725/textureY,80/textureX,80/textureY,1f,1f,1f,1f);//手ふだ
		// The opened piece is drawn only when tatamiopen is 1, and the sprite on it appears only
		// while item8 is 0.
		if (tatamiopen == 1){
			GraphicUtil.drawTexture(gl,160,340,320,200,mBgTexture,470/textureX,1070/textureY,320/textureX,200/textureY,1f,1f,1f,1f);
			if (item8 == 0){
				GraphicUtil.drawTexture(gl,140,287,100,80,mBgTexture,920/textureX,725/textureY,100/textureX,80/textureY,1f,1f,1f,1f);
			}
		}
		GraphicUtil.drawTexture(gl,601,541,80,80,mBgTexture,0/textureX,1070/textureY,80/textureX,80/textureY,1f,1f,1f,1f);
		// Drawn at the animated position after the tiles, so the sprite covers them while it
		// slides in.
		GraphicUtil.drawTexture(gl,musiposX,musiposY,380,360,mBgTexture,85/textureX,1070/textureY,380/textureX,360/textureY,1f,1f,1f,1f);
		if(opendoor == 1){
			GraphicUtil.drawTexture(gl,228,525,80,320,mBgTexture,810/textureX,0/textureY,80/textureX,320/textureY,1f,1f,1f,1f);//shoji
		}
		
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);    
		GraphicUtil.drawTexture(gl,320,170,640,140,itembgTexture,0.625f/8,0,1.25f/2,0.2734375f,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl,320,170,100,100,itemALLTexture,0,0.20507812f,0.1953125f,0.1953125f,1f,1f,1f,0.1f);
		GraphicUtil.drawTexture(gl,442,170,100,100,itemALLTexture,0.41015625f,0.20507812f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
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
		// Unlike the other slots, any value other than 1 or 2 (including 0) falls to the else
		// branch, which draws a 0.2-alpha placeholder in this slot.
		if (selectitem == 8 && item8 == 1){
			GraphicUtil.drawTexture(gl,198,170,100,100,itemALLTexture,0.6152344f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}
		else if (item8 == 1){
			GraphicUtil.drawTexture(gl,198,170,100,100,itemALLTexture,0.41015625f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}
		else if (item8 == 2){
			GraphicUtil.drawTexture(gl,198,170,100,100,itemALLTexture,0.41015625f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
		}
		else {
			GraphicUtil.drawTexture(gl,198,170,100,100,itemALLTexture,0.41015625f,0,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
		}

		gl.glDisable(GL10.GL_BLEND );
	}
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Same projection as the viewport's 2:3 shape, so the coordinates above work on any
		// screen.
		gl.glOrthof(0.0f, 640f, 0.0f, 960f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		this.renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int wDiv = 0;
		// On a 720x1280 surface the loop stops at 720x1080, giving offsets 0 and 100.
		int hDiv = 0;
		// grow a 2:3 viewport until it reaches the surface size, then center it
		while (wDiv + 2 <= width && hDiv + 3 <= height) {
			wDiv += 2;
			hDiv += 3;
		}
		Global.mWidth = wDiv;
		Global.mHeight = hDiv;
		Global.mOffsetX = (width - wDiv) / 2;
		Global.mOffsetY = (height - hDiv) / 2;
		Global.gl = gl;
	}

	private void loadTextures(GL10 gl) {
		Resources resources = Stage22.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.stage22);
		itembgTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.copyright);
	}
	/**
	 * Textures are reloaded whenever a new GL context is created with the surface.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}
	/**
	 * item must be 0–5 or the array access throws; each value wraps from 3 back to 0, e.g. 2
	 * becomes 3, then 3 becomes 0.
	 */
	public void tapsw(int item){
		if (tapswitch[item] != 3){
			tapswitch[item]++;
		}
		else {
			tapswitch[item] = 0;
		}
	}
}
