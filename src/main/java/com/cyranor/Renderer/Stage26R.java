/*
 * Draws one frame of a game stage with OpenGL ES 1.0. On screen are a sliding door, two levers
 * that can be pulled, a movable object and the same item bar used by other stages. Per-frame
 * motion is scaled by 60 divided by the measured frame rate from FPSClass, so speeds are stated
 * per frame at 60 fps. renderMain measures the frame, reads item state, advances the levers and
 * the door, then draws back to front. pullstart and the public state fields start motion from
 * outside. onSurfaceChanged sizes the 2:3 viewport and reloads the textures before any frame is
 * drawn.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage26R implements GLSurfaceView.Renderer {

	// Data member
	//////////////
	
	// texture id
	private int mBgTexture;
	private int mCopyrightTexture;
	private int itembgTexture;
	private int itemALLTexture;

	
	// pull action value
	int pullstats = 0;
	int pullup = 0;

	private float textureX = 1024f;//テクスチャの大きさ
	/**
	 * This atlas is square, so both axes divide by 1024.
	 */
	private float textureY = 1024f;//テクスチャの大きさ

	public int opendoor;
	public int selectitem = 0;
	public int item5 = 1;
	public int item8 = 1;

	//レバー系
	public float [] leverposition = {0f,830f,830f};
	public float [] leverstate = {0f,0f,0f};
	public int leverhidden = 1;


	/**
	 * 0 still, 1 sliding at full speed, 2 slowing to a stop. renderMain reads it but never sets it
	 * to 1.
	 */
	public int doormovestate = 0;
	public float doorposition = 604f;
	/**
	 * Step per frame at 60 fps. doorstop lowers it by 1 each frame and sets it to 13 once it goes
	 * negative.
	 */
	private float doormovespeed = 13f;

	public float objectX = 480f;
	
	private Context Stage26;
	/**
	 * Called once per frame in renderMain. Its rate scales every movement step below.
	 */
	private FPSClass fps;


	// Constructor
	//////////////
	
	public Stage26R( Context context ) {
		Stage26 = context;
		fps = new FPSClass(1);

	}

	// User Method
	//////////////

	public void renderMain(GL10 gl) {

		fps.calcFPS();
		
		// Item state is read again on every frame, so the bar follows storage changes at once.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage26);
		item5 = XMLManager.read_xml("item", "item5", Stage26);
		item8 = XMLManager.read_xml("item", "item8", Stage26);
		

		// Motion is updated before drawing, so each frame shows the new positions.
		levermove();
		if(doormovestate == 1){
			doormove();
		}else if(doormovestate == 2){
			doorstop();
		}
		
		
		
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320f,50f,640f,100f,mCopyrightTexture,0f,0f,0.625f,0.78125f,1f,1f,1f,1f);
		
		GraphicUtil.drawTexture(gl,320f,540f,160f,300f,mBgTexture,645f/textureX,0f/textureY,160f/textureX,300f/textureY,1f,1f,1f,1f);
		///////////// 影
		GraphicUtil.drawTexture(gl,doorposition,533f,700f,280f,mBgTexture,0f/textureX,725f/textureY,700f/textureX,280f/textureY,1f,1f,1f,1f);
		///////////// 
		
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		////////// line ////////////////
			GraphicUtil.drawTexture(gl,320f,600f,640f,720f,mBgTexture,0f/textureX,0f/textureY,640f/textureX,720f/textureY,1f,1f,1f,1f);
		/////////////////////////////////////

	
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// objectX is public and not changed inside this class.
		GraphicUtil.drawTexture(gl,objectX,570f,108f,440f,mBgTexture,810f/textureX,0f/textureY,108f/textureX,440f/textureY,1f,1f,1f,1f);
		
		// While hidden, a different sprite is drawn in place of the left lever.
		if(leverhidden == 1){
			GraphicUtil.drawTexture(gl,84f,925f,100f,80f,mBgTexture,705f/textureX,725f/textureY,100f/textureX,80f/textureY,1f,1f,1f,1f);
		}else{
			GraphicUtil.drawTexture(gl,60f,leverposition[1],80f,360f,mBgTexture,923f/textureX,0f/textureY,80f/textureX,360f/textureY,1f,1f,1f,1f);
		}
		
		GraphicUtil.drawTexture(gl,580f,leverposition[2],80f,360f,mBgTexture,923f/textureX,0f/textureY,80f/textureX,360f/textureY,1f,1f,1f,1f);

		///////////////////////// ボタン
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320f,170f,640f,140f,itembgTexture,0.078125f,0f,0.625f,0.2734375f,1f,1f,1f,1f);
		//s
		GraphicUtil.drawTexture(gl,320f,170f,100f,100f,itemALLTexture,0f,0.20507812f,0.1953125f,0.1953125f,1f,1f,1f,0.1f);
		//ノコギリ
		GraphicUtil.drawTexture(gl,442f,170f,100f,100f,itemALLTexture,0.41015625f,0.20507812f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);

		//はげたか
		if( selectitem == 5 && item5 == 1){
			// Selected and held draws the highlighted cell. Held draws the plain cell, a value of
			// 2 draws it at alpha 0.2, and any other value draws nothing.
			GraphicUtil.drawTexture(gl,564f,170f,100f,100f,itemALLTexture,0.20507812f,0.41015625f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}else if( item5 == 1){
			GraphicUtil.drawTexture(gl,564f,170f,100f,100f,itemALLTexture,0f,0.41015625f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}else if( item5 == 2){
			GraphicUtil.drawTexture(gl,564f,170f,100f,100f,itemALLTexture,0f,0.41015625f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
		}
		//8条鋼線
		GraphicUtil.drawTexture(gl,76f,170f,100f,100f,itemALLTexture,0f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);

		if( selectitem == 8 && item8 == 1){
			GraphicUtil.drawTexture(gl,198f,170f,100f,100f,itemALLTexture,0.6152344f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}else if( item8 == 1){
			GraphicUtil.drawTexture(gl,198f,170f,100f,100f,itemALLTexture,0.41015625f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}else if( item8 == 2){
			GraphicUtil.drawTexture(gl,198f,170f,100f,100f,itemALLTexture,0.41015625f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
		}
		

		///////////////////////// ボタン end
		//////////////////////////////////////////////////////////////////////////////////////////////////
		gl.glDisable(GL10.GL_BLEND);
			
	}

	/**
	 * Rebuilds the viewport from Global and a fixed 640x960 orthographic projection on each frame,
	 * then clears and draws.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// clear Screen
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, 640.0f,0.0f, 960.0f,0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
	
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		int x = 0;
		int y = 0;
		
		// largest 2:3 area that fits the surface
		for(x = 0; x+2<=w && y+3<=h ; x+=2,y+=3);
		
		// The viewport is the largest multiple of 2x3 that fits, centred by the offsets below.
		Global.mWidth = x;
		Global.mHeight = y;
		
		Global.mOffsetX = (w - Global.mWidth)/2;
		Global.mOffsetY = (h - Global.mHeight)/2;
		Global.gl = gl;
		loadTextures(gl);
		
	}

	private void loadTextures(final GL10 gl) {
		
		final Resources res = Stage26.getResources();
		// Frees the previous ids before reloading. A surface change would otherwise leave the old
		// textures allocated.
		gl.glDeleteTextures(4, new int[]{ mBgTexture, itembgTexture, itemALLTexture, mCopyrightTexture }, 0);
		
		mBgTexture               = GraphicUtil.loadTexture(gl,res,R.drawable.stage26);
		itembgTexture            = GraphicUtil.loadTexture(gl,res,R.drawable.itembg);
		itemALLTexture           = GraphicUtil.loadTexture(gl,res,R.drawable.item);
		mCopyrightTexture        = GraphicUtil.loadTexture(gl,res,R.drawable.copyright);
		
	}
	
	// state 1: pulling down, 2: returning up, 0: at rest
	public void levermove(){


	// At 60 fps a pull goes 830 to 776 in 9 frames, because 782 is still above 780. Returning at 8
	// per frame, it reaches 832 after 7 frames.
	if(leverstate[1] == 1){
		if(leverposition[1] > 780){
			// 60/fps turns a per-frame step at 60 fps into the same speed at the measured rate; at
			// 30 fps the step doubles to 12.
			leverposition[1] -= 6f*((float)60/fps.getFPS());
		}else{
			leverstate[1] = 2f;
		}
	}else if(leverstate[1] == 2){
		if(leverposition[1] < 830){
			leverposition[1] += 8f*((float)60/fps.getFPS());
		}else{
			leverstate[1] = 0f;
			// Snaps back to exactly 830 so an overshoot such as 832 does not build up over
			// repeated pulls.
			leverposition[1] = 830;
		}
	}

	if(leverstate[2] == 1){
		if(leverposition[2] > 780){
			leverposition[2] -= 6f*((float)60/fps.getFPS());
		}else{
			leverstate[2] = 2f;
		}
	}else if(leverstate[2] == 2){
		if(leverposition[2] < 830){
			leverposition[2] += 8f*((float)60/fps.getFPS());
		}else{
			leverstate[2] = 0f;
			leverposition[2] = 830;
		}
	}
	}
	
	/**
	 * Starts a pull. Only levers 1 and 2 are advanced by levermove.
	 */
	public void pullstart(int levernum){
		leverstate[levernum] = 1;
	}

	
	/**
	 * At 60 fps and speed 13, the door slides from 604 to below 40 in 44 frames, because 564/13 is
	 * about 43.4. It then wraps back to 604.
	 */
	public void doormove(){
		doorposition -= doormovespeed*((float)60/fps.getFPS());
		if(doorposition < 40){
			doorposition = 604f;
			// The slide sound plays only on this wrap. doorstop wraps silently.
			Assets.sp.play(Assets.doorslide, 1.f, 1.f, 0, 0, 1.f);
		}
	}
	
	/**
	 * The speed is lowered before it is used, so at 60 fps the steps are 12, 11 and so on down to
	 * 0, then -1. That gives 77 units in 14 frames. The speed is restored to 13 for the next
	 * start.
	 */
	public void doorstop(){
		doormovespeed -= 1f;
		doorposition -= doormovespeed*((float)60/fps.getFPS());
		if(doorposition < 40){
			doorposition = 604f;
		}
		if(doormovespeed < 0){
			doormovestate = 0;
			doormovespeed = 13f;
		}
	}
}
