/*
 * Draws one game stage with OpenGL ES 1.0 through GLSurfaceView.Renderer. onSurfaceCreated loads
 * five textures, onSurfaceChanged fits a 2:3 viewport into Global, and onDrawFrame sets up a
 * 640x960 orthographic view before calling renderMain. Each frame, renderMain reloads the item
 * state through XMLManager, steps the object animation and the switch fade-outs, then draws the
 * scene and the item bar. Its public fields let other code drive the scene: objectmove starts the
 * animation, and opendoor, tapswitchstate and blacklight_* pick what gets drawn.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage37R implements GLSurfaceView.Renderer {
    
	private Context Stage37;
    private int mBgTexture;
    
    private int itembgTexture;
    private int itemALLTexture;
    private int itemALL2Texture;
    public int opendoor;
    int pullstats=0;
    int pullup=0;
    /**
     * Atlas size in pixels, used to turn pixel rectangles into texture coordinates; for example
     * 645f/textureX is about 0.63.
     */
    private float textureX=1024;
    private float textureY=2048;
    public int[] tapswitch={0,0,0,0,0,0};
    public int selectitem=0;
    public int item5=1;
    public int item11=0;
    /**
     * Animation state: 1 rises, 2 pauses, 3 falls, 0 idle; renderMain calls the matching step
     * method each frame.
     */
    public int objectaction=0;
    /**
     * Y centre of the object sprite, resting at 356 and rising to 410.
     */
    public float objectposition=356;
    /**
     * Pause timer counted in 60 fps frame units, so it tracks elapsed time rather than frames
     * drawn.
     */
    public float objectactionstopcnt=0;
    public float blacklight_X=0;
    public float blacklight_Y=0;
    public float blacklight_state=0;
    /**
     * A value of 1 shows that switch's highlight, fading by the matching switchalpha until
     * fadeoutswitch resets both.
     */
    public int[] tapswitchstate={0,0};
    public float[] switchalpha={1,1};
    private FPSClass fps;
    private int mCopyrightTexture;
    public Stage37R(Context context) {
    	Stage37 = context;
    	fps= new FPSClass(1);
    }
    public void renderMain(GL10 gl){
    	
    	
    	// Item state is read again every frame, so changes stored elsewhere appear on the next
    	// draw.
    	selectitem=XMLManager.read_xml("item","selectitem", Stage37);
    	item5=XMLManager.read_xml("item","item5", Stage37);
    	item11=XMLManager.read_xml("item","item11", Stage37);
    	fps.calcFPS();
        if(objectaction==1)
        objectmoveup(410);
        if(objectaction==2)
        objectmovestop(60);
        if(objectaction==3)
        objectmovedown(356);
        fadeoutswitch();
        gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc (GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	GraphicUtil.drawTexture(gl,320f, 50f, 640f, 100f, mCopyrightTexture, 0f, 0f, 640f/1024f, 800f/1024f,1f,1f,1f,1);
		GraphicUtil.drawTexture(gl,320f, 540f, 160f, 300f, mBgTexture, 645f/textureX, 0/textureY, 160f/textureX, 300f/textureY,1f,1f,1f,1);
		if(opendoor!=2)
		GraphicUtil.drawTexture(gl,320f, 533f, 140f, 280f, mBgTexture, 0/textureX, 725f/textureY, 140f/textureX, 280f/textureY,1f,1f,1f,1);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	GraphicUtil.drawTexture(gl,320f, 600f,640f,720f, mBgTexture, 0/textureX, 0/textureY, 640f/textureX, 720f/textureY,1f,1f,1f,1);
    	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	GraphicUtil.drawTexture(gl, 120f, 532f, 100f, 100f, mBgTexture, 395f/textureX, 725/textureY, 100f/textureX, 100f/textureY,1f,1f,1f,1);
    	gl.glPushMatrix();
    	// Draws the left switch sprite again, turned 180 degrees about (520,532), as the right
    	// switch.
    	gl.glTranslatef(520f+0, 532f, 0);
		gl.glRotatef(180, 0, 0, 1);
		GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 100f, mBgTexture, 395f/textureX, 725/textureY, 100f/textureX, 100f/textureY,1f,1f,1f,1);
		gl.glPopMatrix();
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	if(tapswitchstate[0]==1)
    	GraphicUtil.drawTexture(gl, 120f, 532f, 100f, 100f, mBgTexture, 290f/textureX, 725f/textureY, 100f/textureX, 100f/textureY,1f,1f,1f,switchalpha[0]);
    	if(tapswitchstate[1]==1){
        	gl.glPushMatrix();
        	gl.glTranslatef(520f+0, 532f, 0);
    		gl.glRotatef(180, 0, 0, 1);
    		GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 100f, mBgTexture, 290f/textureX, 725f/textureY, 100f/textureX, 100f/textureY,1f,1f,1f,switchalpha[1]);
        	gl.glPopMatrix();
    		}
    	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	GraphicUtil.drawTexture(gl, 320f, 700f, 100f, 24f, mBgTexture, 710f/textureX, 1050f/textureY, 100f/textureX, 24f/textureY,1f,1f,1f,1);
    	if(opendoor!=0)
    	GraphicUtil.drawTexture(gl, 320f, 700f, 100f, 24f, mBgTexture, 815f/textureX, 1050f/textureY, 100f/textureX, 24f/textureY,1f,1f,1f,1);
    	if(opendoor==2)
    	GraphicUtil.drawTexture(gl, 228f, 525f, 80f, 320f, mBgTexture, 810f/textureX, 0/textureY, 80f/textureX, 320f/textureY,1f,1f,1f,1);
    	// Item 11 lies in the room only while its state is 0, meaning it has not been picked up.
    	if(item11==0){
        	GraphicUtil.drawTexture(gl, 141f, 295f, 100f, 100f, mBgTexture, 605f/textureX, 1050f/textureY, 100f/textureX, 100f/textureY,1f,1f,1f,1);

        }
    	GraphicUtil.drawTexture(gl, 140f, objectposition, 140f, 180f, mBgTexture, 145f/textureX, 725f/textureY, 140f/textureX, 180f/textureY,1f,1f,1f,1);//object
    	
        GraphicUtil.drawTexture(gl, 320f, 784f, 380f, 40f, mBgTexture, 0f/textureX, 1195f/textureY, 380f/textureX, 40f/textureY,1f,1f,1f,1);
    	if(blacklight_state==1)
    	GraphicUtil.drawTexture(gl,blacklight_X, blacklight_Y, 320f, 320f, mBgTexture, 500/textureX, 725f/textureY, 320f/textureX, 320f/textureY,1f,1f,1f,1);
    	GraphicUtil.drawTexture(gl, 323f, 774f, 600f, 140f, mBgTexture, 0f/textureX, 1050f/textureY, 600f/textureX, 140f/textureY,1f,1f,1f,1);
    	//item bar
    	gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	GraphicUtil.drawTexture(gl,320f, 170f, 640f, 140f, itembgTexture, 50f/640f, 0f/1024f, 400f/640f, 280f/1024f,1f,1f,1f,1);
    	// The three middle slots are always drawn at 0.2 alpha as dimmed placeholders.
    	GraphicUtil.drawTexture(gl,442f, 170f, 100f, 100f, itemALLTexture, 210f/512f, 105f/512f, 100f/512f, 100f/512f,1f,1f,1f,0.2f);
    	GraphicUtil.drawTexture(gl,320f, 170f, 100f, 100f, itemALL2Texture, 0f/512f, 0f/512f, 100f/512f, 100f/512f,1f,1f,1f,0.2f);
    	GraphicUtil.drawTexture(gl,198f, 170f, 100f, 100f, itemALLTexture, 210f/512f, 315f/512f, 100f/512f, 100f/512f,1f,1f,1f,0.2f);
    	// Item 5 uses the selected icon when selected and held (1), the normal icon when held, and
    	// a dimmed icon when its state is 2.
    	if(selectitem==5&&item5==1)//select
    	GraphicUtil.drawTexture(gl,564f, 170f, 100f, 100f, itemALLTexture, 105f/512f, 210f/512f, 100f/512f, 100f/512f,1f,1f,1f,1f);
    	else if(item5==1)
    	GraphicUtil.drawTexture(gl,564f, 170f, 100f, 100f, itemALLTexture, 0f/512f, 210f/512f, 100f/512f, 100f/512f,1f,1f,1f,1f);
    	else if(item5==2)
    	GraphicUtil.drawTexture(gl,564f, 170f, 100f, 100f, itemALLTexture, 0f/512f, 210f/512f, 100f/512f, 100f/512f,1f,1f,1f,0.2f);
    	if(selectitem==11&&item11==1)//select 2nd
    	GraphicUtil.drawTexture(gl,76f, 170f, 100f, 100f, itemALL2Texture, 315f/512f, 0f/512f, 100f/512f, 100f/512f,1f,1f,1f,1f);
    	else if(item11==1)
    	GraphicUtil.drawTexture(gl,76f, 170f, 100f, 100f, itemALL2Texture, 210f/512f, 0f/512f, 100f/512f, 100f/512f,1f,1f,1f,1f);
    	else if(item11==2)
    	GraphicUtil.drawTexture(gl,76f, 170f, 100f, 100f, itemALL2Texture, 210f/512f, 0f/512f, 100f/512f, 100f/512f,1f,1f,1f,0.2f);
    	// With item 11 not yet picked up, its slot shows a dimmed placeholder icon.
    	if(item11==0)
    	GraphicUtil.drawTexture(gl,76f, 170f, 100f, 100f, itemALLTexture, 0f/512f, 0f/512f, 100f/512f, 100f/512f,1f,1f,1f,0.2f);
    	gl.glDisable( GL10.GL_BLEND );
    }
 
    public void onDrawFrame(GL10 gl) {

         // Set the viewport
         gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

         // Set the projection matrix
         gl.glMatrixMode(GL10.GL_PROJECTION);
         gl.glLoadIdentity();
         // Maps the viewport to a 640x960 space with y pointing up, the coordinates every
         // drawTexture call uses.
         gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
         gl.glMatrixMode(GL10.GL_MODELVIEW);
         gl.glLoadIdentity();

         // clear the color buffer
         gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
         renderMain(gl);
    }
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	  // Find the largest 2:3 area that fits the surface
         int largestWidth=0;
         int largestHeight=0;
         // Grows in 2:3 steps while both sides fit; a 1080x1920 surface gives 1080x1620, so
         // mOffsetX is 0 and mOffsetY is 150.
         for ( ; largestWidth+2<=width &&  largestHeight+3<=height ; largestWidth+=2,largestHeight+=3);
                			
         Global.mWidth=largestWidth;
         Global.mHeight=largestHeight;

         Global.mOffsetX=(width-largestWidth)/2;
         Global.mOffsetY=(height-largestHeight)/2;
 	     // The GL handle is kept in Global for use outside the renderer callbacks.
 	     Global.gl=gl;
    }
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Flat shading
        gl.glShadeModel(GL10.GL_FLAT);

        // Textures are loaded here because GL texture names belong to the context that this
        // callback provides.
        loadTextures(gl);
    }
    private void loadTextures(GL10 gl) {
    	Resources r = Stage37.getResources();
    	mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage37);
    	itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
    	itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
    	itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
    	mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);

    }
    /**
     * Starts the rise, pause and fall cycle that renderMain steps through.
     */
    public void objectmove(){
    	objectaction=1;
    }
	public void objectmoveup(float height){
			if(objectposition<height){
			// Moves 8 units per frame at 60 fps and 16 at 30 fps, so the speed stays the same
			// whatever the frame rate.
			objectposition+=(60.0f/(float)fps.getFPS())*8.0f;
			// Clamps an overshoot to the target and moves on to the pause state.
			if(objectposition>height){
				objectaction=2;
				objectposition=height;
			}
			}else
				objectaction=2;
	}
	/**
	 * Falls at the same scaled speed; passing the target clamps to it and ends the cycle with
	 * state 0.
	 */
	public void objectmovedown(float height){
		if(objectposition>height){
		objectposition-=(60.0f/(float)fps.getFPS())*8.0f;
		if(objectposition<height){
			objectaction=0;
			objectposition=height;
		}
		}
	}
	/**
	 * With maxtime 60 the pause lasts about one second; the counter then resets so the next cycle
	 * starts from zero.
	 */
	public void objectmovestop(int maxtime){
			if(objectactionstopcnt<maxtime)
				objectactionstopcnt+=(60.0f/(float)fps.getFPS())*1.0f;
			else{
				objectaction=3;
				objectactionstopcnt=0;
			}
	}	
	
	public void fadeoutswitch(){
		if(tapswitchstate[0]==1){
			// Alpha drops by 0.03 each frame and is not scaled by FPS: from 1 it becomes 0.01
			// after 33 frames and goes negative on the 34th, which hides the highlight and
			// restores alpha to 1.
			switchalpha[0]-=0.03;
			if(switchalpha[0]<0){
				tapswitchstate[0]=0;
				switchalpha[0]=1;
			}
		}
		if(tapswitchstate[1]==1){
			switchalpha[1]-=0.03;
			if(switchalpha[1]<0){
				tapswitchstate[1]=0;
				switchalpha[1]=1;
			}
		}
	}
}
