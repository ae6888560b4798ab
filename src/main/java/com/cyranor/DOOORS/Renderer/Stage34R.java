/*
 * Draws one game screen with OpenGL ES 1.x as a GLSurfaceView renderer: a fixed 640x960
 * orthographic scene of sprites cut from texture atlases, plus an item bar. onSurfaceChanged fits
 * the largest 2:3 rectangle into the surface and stores it in Global. Each onDrawFrame then
 * applies that viewport and projection before calling renderMain. renderMain rereads the item
 * state through XMLManager every frame, advances the musimegane animation one step, then paints
 * back to front, so later draws cover earlier ones. Public fields such as opendoor, switchcount
 * and musimeganestate are read on every frame, so changes to them show on the next draw.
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

public class Stage34R implements GLSurfaceView.Renderer{
	/**
	 * Context used both for the XMLManager reads and for the Resources that the textures are
	 * loaded from.
	 */
	private Context Stage34;
	/**
	 * Texture names returned by GraphicUtil.loadTexture; they stay 0 until onSurfaceCreated runs
	 * loadTextures.
	 */
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int mCopyrightTexture;

	int pullstats=0;
	int pullup=0;
	private float textureX=1024f,textureY=2048f;//テクスチャのサイズ（テクスチャが二の階乗でない場合に適当に書き換え）
	/**
	 * A value of 0 or 1 draws the closed-door sprite, and 2 draws the box sprite instead; any
	 * other value draws neither.
	 */
	public int opendoor;
	public int selectitem=0;
	/**
	 * Number of ornaments, counted from the left, that get the overlay sprite; any value above 4
	 * covers all five.
	 */
	public int switchcount=0;
	public int item5=1;
	public int item8=1;
	/**
	 * Current centre of the musimegane sprite; 840,393 is the resting spot that state 3 returns it
	 * to.
	 */
	public int musiposX=840;
	public int musiposY=393;
	public int musicount=0;
	/**
	 * Animation state used by musimeganeaction: 0 idle, 1 moving in, 2 holding, 3 moving back.
	 */
	public int musimeganestate=0;
	/**
	 * Set to 1 when the move-in finishes; nothing in this class resets it.
	 */
	public int musimeganecheck=0;
	/**
	 * X centres of the two trees, shifted by taptree.
	 */
	public float treeposition1=134;
	public float treeposition2=506;
	
	public Stage34R(Context context){
		Stage34 = context;
	}
	
	public void renderMain(GL10 gl){
		//itemリソース読み込み
		selectitem = XMLManager.read_xml("item", "selectitem", Stage34);
		// Because the item state is read on every frame, values saved through XMLManager appear on
		// the next frame without any call into this class.
		item5 = XMLManager.read_xml("item", "item5", Stage34);
		item8 = XMLManager.read_xml("item", "item8", Stage34);

		
		//虫メガネの動作
		musimeganeaction();
		
		////////////////////////////////////////////////////
	    //draw copyright
	    ////////////////////////////////////////////////////
		gl.glEnable( GL10.GL_BLEND );
		// With GL_ONE as the source factor, the texture colour is added without being scaled by
		// its alpha, while GL_ONE_MINUS_SRC_ALPHA still lets that alpha hide what lies behind; the
		// code switches between this and GL_SRC_ALPHA from sprite to sprite.
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
	    // Atlas coordinates are passed as fractions of the texture size, here pixels divided by
	    // 1024.
	    GraphicUtil.drawTexture( gl,320,50, 640, 100, mCopyrightTexture, 0, 0,640/1024f,800/1024f,1f,1f,1f,1f);
	    ////////////////////////////////////////////////////
	    //draw 窓枠
	    ////////////////////////////////////////////////////
	    GraphicUtil.drawTexture( gl,320,540, 160, 300, mBgTexture, 645/textureX,0/textureY,160/textureX,300/textureY,1f,1f,1f,1f);

	    // ドアが開く前
	    if(opendoor==0||opendoor==1){
	    	// Drawn before the background at 74, so this sprite shows only where that layer is
	    	// transparent.
	    	GraphicUtil.drawTexture( gl,320,533, 140,280, mBgTexture, 0/textureX,725/textureY,140/textureX,280/textureY,1f,1f,1f,1f);	
	    }
	    
	    ////////////////////////////////////////////////////
	    //draw 黒背景
	    ////////////////////////////////////////////////////
		gl.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
	    // The background covers 640x720 centred at y 600, that is, y 240 to 960.
	    GraphicUtil.drawTexture( gl,320,600,640,720, mBgTexture, 0,0,640/textureX,720/ textureY,1f,1f,1f,1f);
	    
	    ////////////////////////////////////////////////////
	    //draw 窓下枠
	    ////////////////////////////////////////////////////
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
	    GraphicUtil.drawTexture( gl,320,775, 548,100, mBgTexture, 0/textureX,1230/textureY,548/textureX,100/textureY,1f,1f,1f,1f);
	    
	    ////////////////////////////////////////////////////
	    //draw doorknob
	    ////////////////////////////////////////////////////
	    GraphicUtil.drawTexture( gl,560, 490, 100,100, mBgTexture, 468/textureX, 725/textureY, 100/textureX, 100/textureY, 1f,1f,1f,1f);

	    
	    ////////////////////////////////////////////////////
	    //draw xmasorament
	    ////////////////////////////////////////////////////
	    
	    GraphicUtil.drawTexture( gl,264,688, 20, 20, mBgTexture, 418/textureX, 725/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
	    // Five ornaments sit 28 px apart, from x 264 to 376, all using the atlas cell at 418,725.
	    GraphicUtil.drawTexture( gl,292,688, 20, 20, mBgTexture, 418/textureX, 725/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
	    GraphicUtil.drawTexture( gl,320,688, 20, 20, mBgTexture, 418/textureX, 725/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
	    GraphicUtil.drawTexture( gl,348,688, 20, 20, mBgTexture, 418/textureX, 725/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
	    GraphicUtil.drawTexture( gl,376,688, 20, 20, mBgTexture, 418/textureX, 725/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);

	    // Each threshold adds the cell at 443,725 over one more ornament; with switchcount 3, the
	    // ones at x 264, 292 and 320 are covered.
	    if(switchcount>0)
	    	GraphicUtil.drawTexture( gl,264,688, 20, 20, mBgTexture, 443/textureX, 725/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
	    if(switchcount>1)
	    	GraphicUtil.drawTexture( gl,292,688, 20, 20, mBgTexture, 443/textureX, 725/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
	    if(switchcount>2)
	    	GraphicUtil.drawTexture( gl,320,688, 20, 20, mBgTexture, 443/textureX, 725/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
	    if(switchcount>3)
	    	GraphicUtil.drawTexture( gl,348,688, 20, 20, mBgTexture, 443/textureX, 725/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
	    if(switchcount>4)
	    	GraphicUtil.drawTexture( gl,376,688, 20, 20, mBgTexture, 443/textureX, 725/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
	  
	    ////////////////////////////////////////////////////
	    //draw 窓横の木A//////////////////////////////////////////////
		gl.glBlendFunc( GL10.GL_SRC_ALPHA ,GL10.GL_ONE_MINUS_SRC_ALPHA);
	    GraphicUtil.drawTexture( gl,treeposition1,599, 268*1f, 500*1f, mBgTexture, 145/textureX, 725/textureY, 268/textureX, 500/textureY, 1f,1f,1f,1f);
	    
	    ////////////////////////////////////////////////////
	    //draw 窓横の木B（左右反転）
	    ////////////////////////////////////////////////////
	    gl.glPushMatrix();
	    // The translate comes first so the rotation turns about the tree's own centre rather than
	    // the scene origin.
	    gl.glTranslatef(treeposition2,599,0);
	    // A 180 degree turn about the Y axis mirrors the sprite left to right, so one atlas cell
	    // serves both trees.
	    gl.glRotatef(180f, 0.0f, 1.0f, 0.0f);
	    GraphicUtil.drawTexture( gl,0,0, 268*1f, 500*1f, mBgTexture, 145/textureX, 725/textureY, 268/textureX, 500/textureY, 1f,1f,1f,1f);
	    // Restores the modelview matrix so the sprites drawn after this are not mirrored.
	    gl.glPopMatrix();
	    
	    ////////////////////////////////////////////////////
	    //draw 虫メガネ
	    ////////////////////////////////////////////////////
		gl.glBlendFunc( GL10.GL_ONE ,GL10.GL_ONE_MINUS_SRC_ALPHA);
	    // Drawn after the trees, so the musimegane passes in front of them.
	    GraphicUtil.drawTexture( gl,musiposX,musiposY, 380*1f, 360*1f, mBgTexture, 573/textureX, 725/textureY, 380/textureX, 360/textureY, 1f,1f,1f,1f);
	
	    ////////////////////////////////////////////////////
	    //draw 箱
	    ////////////////////////////////////////////////////
	    if(opendoor==2){
	    	// Uses a 160x640 atlas region at half scale, centred at 228,525.
	    	GraphicUtil.drawTexture( gl,320-92,87+438, 160*0.5f, 640*0.5f, mBgTexture, 810/textureX, 0/textureY, 160*0.5f/textureX, 640*0.5f/textureY, 1f,1f,1f,1f);
	    }
		
		
		////////////////////////////////////////////////////
	    //draw itembg
	    ////////////////////////////////////////////////////
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
		// Item bar strip at y 170; the item slots drawn below sit at x 76, 198, 320, 442 and 564.
		GraphicUtil.drawTexture( gl,640/2,170, 640,140, itembgTexture,80/1024f,0,640/1024f,280/1024f,1f,1f,1f,1f);
		////////////////////////////////////////////////////
	    //draw item
	    ////////////////////////////////////////////////////
		GraphicUtil.drawTexture( gl,152/2,170,100,100, itemALLTexture,0,0,100/512f,100/512f,1f,1f,1f,0.2f);
		// item5 and item8 switch to a different cell when they equal selectitem; item8 value 2
		// reuses its normal cell with the last colour argument at 0.2, like these two slots.
		GraphicUtil.drawTexture( gl,884/2,170,100,100, itemALLTexture,210/512f,105/512f,100/512f,100/512f,1f,1f,1f,0.2f);
		
		//選択
		GraphicUtil.drawTexture( gl,640/2,170,100,100, itemALL2Texture,0,0,100/512f,100/512f,1f,1f,1f,0.2f);
		//5番
		if(selectitem==5&&item5==1)
			GraphicUtil.drawTexture( gl,1128/2,170,100,100, itemALLTexture,105/512f,210/512f,100/512f,100/512f,1f,1f,1f,1f);	
		else if(item5==1)
			GraphicUtil.drawTexture( gl,1128/2,170,100,100, itemALLTexture,0,210/512f,100/512f,100/512f,1f,1f,1f,1f);
		
		//8番
		if(selectitem==8&&item8==1)
			GraphicUtil.drawTexture( gl,396/2,170,100,100, itemALLTexture,315/512f,315/512f,100/512f,100/512f,1f,1f,1f,1f);
		else if(item8==1)
			GraphicUtil.drawTexture( gl,396/2,170,100,100, itemALLTexture,210/512f,315/512f,100/512f,100/512f,1f,1f,1f,1f);
		else if(item8==2)
			GraphicUtil.drawTexture( gl,396/2,170,100,100, itemALLTexture,210/512f,315/512f,100/512f,100/512f,1f,1f,1f,0.2f);
		// Blending stays off between frames; the top of renderMain turns it back on.
		gl.glDisable(GL10.GL_BLEND);
		
		
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Restricts drawing to the 2:3 area computed in onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();   
		// Gives one unit per logical pixel with the origin at the bottom left, so sprite positions
		// live in a 640x960 space whatever the screen size.
		gl.glOrthof(0, 640, 0, 960,0.5f, -0.5f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The loop below grows w and h in 2:3 steps until either would pass the surface; for a
		// 1080x1920 surface it stops at 1080x1620, because the width runs out first.
		int w = 0;
		int h = 0;

		//画面に収まる最大の2:3の領域を求める
		while( (w + 2 <= width) && (h + 3 <= height) ){
			w += 2;
			h += 3;
		}

		Global.mWidth = w;
		Global.mHeight = h;

		// Centres the area; in the 1080x1920 case the offsets are 0 and 150.
		Global.mOffsetX = (width - w) / 2;
		Global.mOffsetY = (height - h) / 2;

		Global.gl = gl;

	}
	/**
	 * Called from onSurfaceCreated because texture names belong to the GL context, so they must be
	 * loaded again whenever the surface is created anew.
	 */
	private void loadTextures(GL10 gl)
	{
	    Resources r = Stage34.getResources();
	    mBgTexture = GraphicUtil.loadTexture( gl, r, R.drawable.stage34 );
	    itembgTexture = GraphicUtil.loadTexture( gl, r, R.drawable.itembg );
	    itemALLTexture = GraphicUtil.loadTexture( gl, r, R.drawable.item );
	    itemALL2Texture = GraphicUtil.loadTexture( gl, r, R.drawable.item2nd );
	    mCopyrightTexture = GraphicUtil.loadTexture( gl, r, R.drawable.copyright );
	  
	}
	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
	    gl.glShadeModel( GL10.GL_FLAT );
	    loadTextures( gl );
	}
	/**
	 * Moves the animation one step per frame, and the states are checked in order, so a change of
	 * state also runs the next state in the same call. From 840,393, state 1 moves 40 left and 15
	 * up per step; after 8 steps Y would reach 513, past 512, so it snaps to 459,512 and enters
	 * state 2.
	 */
	public void musimeganeaction(){
		if(musimeganestate==1){
			musiposX-=40;
			musiposY+=15;
			if(musiposX<459||musiposY>512){
				musiposX=459;
				musiposY=512;
				musimeganestate=2;
				musimeganecheck=1;
			}
		}
		if(musimeganestate==2){
			// musicount must exceed 180, so the hold lasts 181 increments.
			musicount++;
			if(musicount>180)	musimeganestate=3;
		}
		if(musimeganestate==3){
			// From 459,512, X passes 840 after 10 steps (459+400=859); it then snaps back to rest
			// and clears musicount, so the next run holds just as long.
			musiposX+=40;
			musiposY-=15;
			if(musiposX>840){
				musiposX=840;
				musiposY=393;
				musimeganestate=0;
				musicount=0;
			}
		}
	}
	/**
	 * Number 1 moves tree A 10 to the left and number 2 moves tree B 10 to the right; any other
	 * number does nothing.
	 */
	public void taptree(int number){
		if(number==1)	treeposition1-=10;
		else if(number==2)	treeposition2+=10;
	}
}
