/*
 * Draws one stage screen with OpenGL ES 1.x on a fixed 640x960 canvas that is fitted, at 2:3, into
 * whatever surface size it is given. GLSurfaceView calls onSurfaceCreated to load the textures,
 * then onSurfaceChanged to size the box, then onDrawFrame every frame. onDrawFrame sets the
 * projection and hands off to renderMain. renderMain first refreshes item state from XMLManager
 * and advances the switch fades. It then paints back to front: text, background and door pieces
 * chosen by opendoor, four switches with fading highlights, an optional blacklight circle, and the
 * item bar. The public fields are only read here, so a change to them shows on the next frame.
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

public class Stage39R implements GLSurfaceView.Renderer {

	int pullstats=0,pullup=0;

	/**
	 * Pixel size of the stage atlas. Rectangles are written in pixels and divided by these values
	 * to get 0..1 texture coordinates, for example 645f/1024 ≈ 0.63.
	 */
	private float textureX =1024f,textureY=1024f;
    private int mCopyrightTexture,mBgTexture,itembgTexture,itemALLTexture,itemALL2Texture;
    /**
     * Position of the blacklight circle in canvas units. The circle is drawn only while the state
     * is exactly 1.
     */
    public float blacklight_X=0,blacklight_Y=0,blacklight_state=0;
    /**
     * renderMain tests opendoor against 0 and 2. A value of 2 swaps the closed piece for the open
     * door, and any nonzero value adds the second guard piece.
     */
    public int selectitem=0,opendoor;
    /**
     * A value of 1 marks a switch whose highlight is fading. fadeoutswitch sets it back to 0 when
     * the fade ends.
     */
    public int[] tapswitchstate = {0,0,0,0};
	/**
	 * Highlight alpha per switch. It starts at 1.2, so it stays at 1.0 or above for about four
	 * frames before it visibly thins.
	 */
	public float[] switchalpha ={1.2f,1.2f,1.2f,1.2f};
    private Context Stage39;
    /**
     * Both values are overwritten from XML each frame. 1 draws the item at full strength, 2 draws
     * it dimmed, and any other value draws nothing.
     */
    public int  item5=1,item11=1;

    public Stage39R(Context context) {
        Stage39 = context;
    }

    public void renderMain(GL10 gl){

    	// These values are read on every frame, so a change stored through XMLManager shows up
    	// here without the renderer being told.
    	selectitem = XMLManager.read_xml("item", "selectitem", Stage39);
    	item5=XMLManager.read_xml("item", "item5", Stage39);
    	item11=XMLManager.read_xml("item", "item11", Stage39);

        gl.glEnable(gl.GL_BLEND);
        // With GL_ONE, source colour is added unscaled. This suits textures whose colour is
        // already multiplied by alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // This runs before drawing, so the highlights below use this frame's alpha, and a switch
        // whose fade just ended is no longer drawn.
        fadeoutswitch();

    	//テキスト
    	GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 0.625f,0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);

    	//背景
    	GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645f/textureX, 0f/textureY, 160f/textureX, 300f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
    	// This closed piece shows unless opendoor is 2. In that case the open door further down is
    	// drawn instead.
    	if(opendoor!=2){GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0f/textureX, 725f/textureY, 140f/textureX, 280f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);}

    	// The large frame overlay is drawn with ordinary alpha blending. The mode is then set back
    	// for the pieces that follow.
    	gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
    	GraphicUtil.drawTexture(gl,320, 600, 640, 720, mBgTexture, 0/textureX, 0/textureY, 640f/textureX, 720f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);

    	gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);

    	GraphicUtil.drawTexture(gl, 320, 783, 120, 44, mBgTexture, 825f/textureX, 725f/textureY, 120f/textureX, 44f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
    	//ドア
    	if(opendoor==2){ GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 810f/textureX, 0f/textureY, 80f/textureX, 320f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);}

    	//ドアガード
    	GraphicUtil.drawTexture(gl, 320, 700, 100, 24, mBgTexture, 615f/textureX, 725f/textureY, 100f/textureX, 24f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
    	// Any nonzero opendoor lays a second guard image exactly over the first.
    	if(opendoor!=0){GraphicUtil.drawTexture(gl, 320, 700, 100, 24, mBgTexture, 720f/textureX, 725f/textureY, 100f/textureX, 24f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);}

    	GraphicUtil.drawTexture(gl, 120, 630, 100, 100, mBgTexture, 145f/textureX, 725f/textureY, 100f/textureX, 100f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
    	// The highlight is drawn with SRC_ALPHA so that switchalpha decides how much of it shows.
    	// The mode is restored afterwards so later pieces keep the GL_ONE blend.
    	if(tapswitchstate[0]==1){
      		 gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
      		  GraphicUtil.drawTexture(gl, 120, 630, 100, 100, mBgTexture, 250f/textureX, 725f/textureY, 100f/textureX, 100f/textureY, 1.0f, 1.0f, 1.0f, switchalpha[0]);
			  gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);
   		  }
    	// The four switches share the same base and highlight. Only the centre icon differs, at u
    	// = 355, 420, 485 and 550 pixels.
    	GraphicUtil.drawTexture(gl, 120, 630, 60, 60, mBgTexture, 355f/textureX, 725f/textureY, 60f/textureX, 60f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);

    	GraphicUtil.drawTexture(gl, 120, 490, 100, 100, mBgTexture, 145f/textureX, 725f/textureY, 100f/textureX, 100f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
    	if(tapswitchstate[1]==1){
       		 gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
       		  GraphicUtil.drawTexture(gl, 120, 490, 100, 100, mBgTexture, 250f/textureX, 725f/textureY, 100f/textureX, 100f/textureY, 1.0f, 1.0f, 1.0f, switchalpha[1]);
 			  gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);
    		 }
    	GraphicUtil.drawTexture(gl, 120, 490, 60, 60, mBgTexture, 420f/textureX, 725f/textureY, 60f/textureX, 60f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);

    	GraphicUtil.drawTexture(gl, 520, 630, 100, 100, mBgTexture, 145f/textureX, 725f/textureY, 100f/textureX, 100f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
    	if(tapswitchstate[2]==1){
       		 gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
       		  GraphicUtil.drawTexture(gl, 520, 630, 100, 100, mBgTexture, 250f/textureX, 725f/textureY, 100f/textureX, 100f/textureY, 1.0f, 1.0f, 1.0f, switchalpha[2]);
 			  gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);
    		 }
    	GraphicUtil.drawTexture(gl, 520, 630, 60, 60, mBgTexture, 485f/textureX, 725f/textureY, 60f/textureX, 60f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);

    	GraphicUtil.drawTexture(gl, 520, 490, 100, 100, mBgTexture, 145f/textureX, 725f/textureY, 100f/textureX, 100f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
    	if(tapswitchstate[3]==1){
       		 gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
       		  GraphicUtil.drawTexture(gl, 520, 490, 100, 100, mBgTexture, 250f/textureX, 725f/textureY, 100f/textureX, 100f/textureY, 1.0f, 1.0f, 1.0f, switchalpha[3]);
			  gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);
    		 }
    	GraphicUtil.drawTexture(gl, 520, 490, 60, 60, mBgTexture, 550f/textureX, 725f/textureY, 60f/textureX, 60f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);

	    // Drawn after the scene so the circle sits on top of it, but under the item bar.
	    if(blacklight_state==1){
			  GraphicUtil.drawTexture(gl,blacklight_X,blacklight_Y,320,320,itembgTexture,0.0234375f,0.30273438f,0.3125f,0.625f,1.0f,1.0f,1.0f,1.0f);
		  }

		  gl.glEnable(gl.GL_BLEND);
 	      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
 	      GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture,0.078125f,0,0.625f,0.2734375f, 1.0f, 1.0f, 1.0f, 1.0f);

 		  // These three slots are always drawn at alpha 0.2, whatever the item state.
 		  GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture,0.41015625f,0.20507812f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,0.2f);
 		  GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture,0f,0,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,0.2f);
 		  GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture,0.41015625f,0.6152344f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,0.2f);

 		 // If item5 is selected and held, the highlighted tile at u≈0.205 is drawn. If it is held
 		 // but not selected, the plain tile is drawn. If item5 is 2, the plain tile is drawn at
 		 // alpha 0.2.
 		 if (selectitem==5&&item5==1) {
 			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,0.20507812f,0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,1.0f);
 		  }else if(item5==1){
 			 GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,0f,0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,1.0f);
 		 }else if(item5==2){
  			 GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,0f,0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f,0.2f);
  		 }

 		 // Same three cases as item5, using the item2nd atlas. The selected tile is at u≈0.615.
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
    	// Limits drawing to the 2:3 box computed in onSurfaceChanged, which leaves bars at the
    	// edges.
    	gl.glViewport(Global.mOffsetX,Global.mOffsetY, Global.mWidth,Global.mHeight);
    	gl.glMatrixMode(gl.GL_PROJECTION);
        gl.glLoadIdentity();
        // Sets up a 640x960 canvas with y increasing upward, so y=50 is near the bottom. Its 2:3
        // ratio matches the viewport, so nothing is stretched.
        gl.glOrthof(0.0f, 640, 0, 960, 0.5f, -0.5f);
        gl.glMatrixMode(gl.GL_MODELVIEW);
        gl.glLoadIdentity();

    	gl.glClear(gl.GL_COLOR_BUFFER_BIT);

        renderMain(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
		   // Grows w:h in steps of 2:3 and stops once either side reaches the surface. For
		   // 1080x1920 this gives 1080x1620 with offsets 0 and 150. The box never passes the
		   // surface: width 1081 gives w=1080 and offset (1081-1080)/2 = 0. A zero size leaves w
		   // and h at 0.
		   int w = 0,h = 0;

		    // grow a 2:3 area until one side reaches the surface size
		    for (;w+2<=width&&h+3<=height;w+=2,h+=3){}

	        // Stored in shared statics that onDrawFrame reads on every frame.
	        Global.mWidth = w;
	        Global.mHeight = h;
	        Global.mOffsetX = (width - w) / 2;
	        Global.mOffsetY = (height - h) / 2;

		Global.gl = gl;
    }

    /**
     * The returned texture ids stay in fields, and renderMain binds them through GraphicUtil.
     */
    private void loadTextures(GL10 gl) {
		 Resources res = Stage39.getResources();
		 mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage39);
		 itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		 itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		 itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);

     	 mCopyrightTexture =GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
       gl.glShadeModel(gl.GL_FLAT);

       // Textures are loaded here because a new or recreated GL context discards old textures.
       // Reloading keeps the ids valid.
       loadTextures(gl);
    }

    /**
     * Each active switch loses 0.05 alpha per frame from 1.2 and drops below zero after about 25
     * frames. Its state then returns to 0 and its alpha to 1.2, ready for the next tap. The four
     * switches fade independently.
     */
    public void fadeoutswitch() {
	       if(tapswitchstate[0]==1){
		    	 switchalpha[0] -= 0.05;

		    	 if(switchalpha[0]<0){
		    		 tapswitchstate[0]=0;
		    		 switchalpha[0]=1.2f;
		    	 }
		       }

		       if(tapswitchstate[1]==1){
		    	 switchalpha[1] -= 0.05;

		         if( switchalpha[1]<0){
		        	 tapswitchstate[1]=0;
		        	 switchalpha[1]=1.2f;
		         }
		       }

		       if(tapswitchstate[2]==1){
			    	 switchalpha[2] -= 0.05;

			         if(switchalpha[2]<0){
			        	 tapswitchstate[2]=0;
			        	 switchalpha[2]=1.2f;
			         }
			       }

		       if(tapswitchstate[3]==1){
			    	 switchalpha[3] -= 0.05;

			         if(switchalpha[3]<0){
			        	 tapswitchstate[3]=0;
			        	 switchalpha[3]=1.2f;
			         }
			       }
	   }
   }
