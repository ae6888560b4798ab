/*
 * Draws another stage screen on the same 640x960 letterboxed canvas, following the same sequence:
 * load textures, size the box, then draw each frame. renderMain refreshes item state from
 * XMLManager. It then draws the background, one of three door images chosen by doornum and placed
 * by the public door position fields, the frame, and two side pieces where the right one is a
 * mirror of the left. It finishes with the optional blacklight circle and the item bar.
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

public class Stage40R implements GLSurfaceView.Renderer {

	int pullstats=0,pullup=0;

	/**
	 * This atlas is 2048 pixels tall, so y rectangles are divided by 2048. For example, 725/2048 ≈
	 * 0.354.
	 */
	private float textureX =1024f,textureY=2048f;
    private int mCopyrightTexture,mBgTexture,itembgTexture,itemALLTexture,itemALL2Texture;
    public float blacklight_X=0,blacklight_Y=0,blacklight_state=0;
    public int  opendoor,selectitem = 0;
    public int  item5=1,item11=1;
    /**
     * Door coordinates in canvas units. renderMain reads them every frame, so changing a field
     * moves its door on the next draw.
     */
    public float doorposition_X=383,doorposition_Y2=662,doorposition_X3=320,backdoorposition=320;
    public int doorstate=0,doornum=0;
    private Context Stage40;


    public Stage40R(Context context) {
        Stage40 = context;
    }

    public void renderMain(GL10 gl){

    	// Item state is re-read every frame, so changes stored elsewhere appear immediately.
    	selectitem = XMLManager.read_xml("item", "selectitem", Stage40);
    	item5=XMLManager.read_xml("item", "item5", Stage40);
    	item11=XMLManager.read_xml("item", "item11", Stage40);

        gl.glEnable(gl.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

    	//テキスト
    	GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 0.625f,0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);

    	//背景
    	GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645f/textureX, 0f/textureY, 160f/textureX, 300f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
    	// doornum 0 draws the wide door at doorposition_X, 1 draws the tall piece at
    	// doorposition_Y2, and 2 draws the narrow door at doorposition_X3. Other values draw no
    	// door. All three are drawn before the frame so it covers their edges.
    	if(doornum==0){GraphicUtil.drawTexture(gl, doorposition_X, 533, 280, 280, mBgTexture, 0f/textureX, 725f/textureY, 280f/textureX, 280f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);}
            	else if (doornum==1){GraphicUtil.drawTexture(gl, 320, doorposition_Y2, 140, 540, mBgTexture, 285f/textureX, 725f/textureY, 140f/textureX, 540f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);}
        	             else if (doornum==2){ GraphicUtil.drawTexture(gl, doorposition_X3, 533, 140, 280, mBgTexture, 430f/textureX, 725f/textureY, 140f/textureX, 280f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);}

    	// The frame overlay uses alpha blending, and the GL_ONE mode is restored after it.
    	gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
    	GraphicUtil.drawTexture(gl,320, 600, 640, 720, mBgTexture, 0/textureX, 0/textureY, 640f/textureX, 720f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);

    	gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);

    	GraphicUtil.drawTexture(gl, 120,  520, 156, 320, mBgTexture, 810f/textureX, 0f/textureY, 156f/textureX, 320f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
    	// same piece mirrored on the right side
    	gl.glPushMatrix();
    	// Moves the origin to (520,520) and turns 180° about the y axis, which flips x. The left
    	// piece drawn at the origin therefore appears reversed on the right. Push and pop keep
    	// this change away from later draws.
    	gl.glTranslatef(520,520,0);
    	gl.glRotatef(180, 0.0f, 1.0f, 0.0f);
    	GraphicUtil.drawTexture(gl, 0, 0, 156, 320, mBgTexture, 810f/textureX, 0f/textureY, 156f/textureX, 320f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
     	gl.glPopMatrix();
    	GraphicUtil.drawTexture(gl, 320, 774, 80, 80, mBgTexture, 575f/textureX, 725f/textureY, 80f/textureX, 80f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);

    	// Drawn only when the state is exactly 1, between the scene and the item bar.
    	if(blacklight_state==1){
		  GraphicUtil.drawTexture(gl,blacklight_X,blacklight_Y,320,320,itembgTexture,0.0234375f,0.30273438f,0.3125f,0.625f,1.0f,1.0f,1.0f,1.0f);
	    }

	     gl.glEnable(gl.GL_BLEND);
 	     gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
  	     GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture,0.078125f,0,0.625f,0.2734375f, 1.0f, 1.0f, 1.0f, 1.0f);

 		 GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture,0.41015625f,0.20507812f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,0.2f);
 		 GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture,0f,0,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,0.2f);
 		 GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture,0.41015625f,0.6152344f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,0.2f);



 		 // Selected and held gives the highlighted tile, held alone gives the plain tile, and 2
 		 // gives the plain tile at alpha 0.2. Other values leave the slot empty.
 		 if (selectitem==5&&item5==1) {
 			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,0.20507812f,0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,1.0f);
 		  }else if(item5==1){
 			 GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,0f,0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,1.0f);
 		 }else if(item5==2){
  			 GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,0f,0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,0.2f);
  		 }

		 // Same rule for item11, using the item2nd atlas.
		 if (selectitem==11&&item11==1) {
  			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,  itemALL2Texture,0.6152344f,0,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,1.0f);
  		  }else if(item11==1){
  			  GraphicUtil.drawTexture(gl, 76, 170, 100, 100,  itemALL2Texture,0.41015625f,0,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,1.0f);
  		 }else if(item11==2){
    			 GraphicUtil.drawTexture(gl, 76, 170, 100, 100,  itemALL2Texture,0.41015625f,0,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,0.2f);
    		 }

        gl.glDisable(gl.GL_BLEND);

    }

    @Override
    public void onDrawFrame(GL10 gl) {
    	// Draws only inside the letterbox box and maps it to the 640x960 canvas.
    	gl.glViewport(Global.mOffsetX,Global.mOffsetY, Global.mWidth,Global.mHeight);
    	gl.glMatrixMode(gl.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, 640, 0, 960, 0.5f, -0.5f);
        gl.glMatrixMode(gl.GL_MODELVIEW);
        gl.glLoadIdentity();

    	gl.glClear(gl.GL_COLOR_BUFFER_BIT);

        renderMain(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
		   // Example: 720x1280 grows to 720x1080, giving offsets 0 and 100.
		   int w = 0,h = 0;

		    // grow a 2:3 area until one side reaches the surface size
		    for (;w+2<=width&&h+3<=height;w+=2,h+=3){}

	        Global.mWidth = w;
	        Global.mHeight = h;
	        Global.mOffsetX = (width - w) / 2;
	        Global.mOffsetY = (height - h) / 2;

		Global.gl = gl;
    }

    private void loadTextures(GL10 gl) {
		 Resources res = Stage40.getResources();
		 mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage40);
		 itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		 itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		 itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);

		 mCopyrightTexture =GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
   }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
       gl.glShadeModel(gl.GL_FLAT);

       // Reloading here gives valid texture ids after each GL context creation.
       loadTextures(gl);
    }


   }
