/*
 * Draws one stage screen with OpenGL ES 1.x. onSurfaceCreated loads the textures, and
 * onSurfaceChanged picks a centered 2:3 viewport and stores it in Global. onDrawFrame reads that
 * viewport, sets up a 640x960 orthographic space and calls renderMain. renderMain re-reads the
 * item state on every frame and draws the room, the door, two fans with swinging arms and the item
 * bar. tapsw steps one arm's counter, and the door and blacklight fields are only read in this
 * class, never written.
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

public class Stage42R implements GLSurfaceView.Renderer {
    private Context Stage42;
    private int     mBgTexture;
    int pullstats =0,pullup=0;
    private int     itembgTexture;
    private int     itemALLTexture;
    private int     itemALL2Texture;
    private int     mCopyrightTexture;
	/**
	 * Pixel positions in the stage atlas are divided by these to get normalized texture
	 * coordinates, e.g. 645/1024 ≈ 0.63 across and 725/2048 ≈ 0.35 down.
	 */
	private float textureX = 1024f;
	private float textureY = 2048f;

	public int opendoor=0;
public int selectitem=0;
 	public float blacklight_X = 0 ,blacklight_Y =0 ,blacklight_state =0;
/**
 * One counter per arm: index 0 is the left arm and index 1 is the right. tapsw keeps each in 0..9,
 * and both start at 2, which draws the arms at 75 degrees.
 */
public int[] switchcount = {2,2};
 /**
  * renderMain overwrites these from XMLManager on every frame, so their initial values are only
  * used before the first frame.
  */
 public int item5=1,item11=1;

    public Stage42R(Context context) {
        Stage42 = context;
    }

    public void renderMain(GL10 gl) {
// The selection is read fresh each frame, so the highlight matches whatever value is stored when
// the frame is drawn.
selectitem = XMLManager.read_xml("item", "selectitem", Stage42);

		item5 = XMLManager.read_xml("item", "item5", Stage42);
		item11 = XMLManager.read_xml("item", "item11", Stage42);

        gl.glEnable(GL10.GL_BLEND);
        // GL_ONE as the source factor expects colors already multiplied by alpha, and most layers
        // here are drawn that way.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320f, 50f, 640f, 100f, mCopyrightTexture, 0f, 0f, 0.625f, 0.78125f,1f, 1f, 1f, 1f);


/*部屋*/

		GraphicUtil.drawTexture(gl, 320f, 540f, 160f, 300f, mBgTexture, 645f/textureX, 0f/textureY, 160f/textureX, 300f/textureY,1f, 1f, 1f, 1f);
// The closed door is drawn before the room layer, so it shows through the room's transparent
// opening. The open-door strip is drawn after the room, so it sits on top of it.
if(opendoor==0) GraphicUtil.drawTexture(gl, 320f, 533f, 140f, 280f, mBgTexture, 0f/textureX, 725f/textureY, 140f/textureX, 280f/textureY,1f, 1f, 1f, 1f);
		// Only the full-screen room layer uses straight-alpha blending, and the mode is set back
		// right after it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
 		GraphicUtil.drawTexture(gl, 320f, 600f, 640f, 720f, mBgTexture, 0f/textureX, 00f/textureY, 640f/textureX, 720f/textureY,1f, 1f, 1f, 1f);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
if(opendoor==1) GraphicUtil.drawTexture(gl, 228f, 525f, 80f, 320f, mBgTexture, 810f/textureX, 00f/textureY, 80f/textureX, 320f/textureY,1f, 1f, 1f, 1f);
/*スイッチ*/

GraphicUtil.drawTexture(gl, 320f, 765f, 100f, 100f, mBgTexture, 490f/textureX, 725f/textureY, 100f/textureX, 100f/textureY,1f, 1f, 1f, 1f);
 	// ファン


GraphicUtil.drawTexture(gl, 0f, 610f, 340f, 340f, mBgTexture,145f/textureX,    725f/textureY,   340f/textureX, 340f/textureY,1f, 1f, 1f,1f);

	// The right fan reuses the left fan's texture region: it is moved to the right edge at x=640
	// and turned 180 degrees about the Y axis, which mirrors it horizontally.
	gl.glPushMatrix();
	gl.glTranslatef(640f,610,0);
	gl.glRotatef(180,0,1,0);
	GraphicUtil.drawTexture(gl, 0f, 0f, 340f, 340f, mBgTexture,145f/textureX,    725f/textureY,   340f/textureX, 340f/textureY,1f, 1f, 1f,1f);
	gl.glPopMatrix();

		// The left arm pivots at (0,610), and its angle is -(15 + 30*step). For example,
		// switchcount 3 gives -105 degrees.
		if(switchcount[0]==0) {
			gl.glPushMatrix();
			gl.glTranslatef(0,610f,0);
			gl.glRotatef(-15,0,0,1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture, 595f / textureX, 725f / textureY, 100f / textureX, 440f / textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}

 	// Counts 1 and 9, 2 and 8, and so on share an angle, so counting 0..9 swings the arm out from
 	// 15 to 165 degrees and back. Only one of these branches matches any given count.
 	if(switchcount[0]==1 || switchcount[0]==9) {
			gl.glPushMatrix();
			gl.glTranslatef(0, 610, 0);
			gl.glRotatef(-45, 0, 0, 1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}

	if(switchcount[0]==2 || switchcount[0]==8) {
			gl.glPushMatrix();
			gl.glTranslatef(0,610,0);
			gl.glRotatef(-75,0,0,1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}

		if(switchcount[0]==3 || switchcount[0]==7) {
			gl.glPushMatrix();
			gl.glTranslatef(0,610,0);
			gl.glRotatef(-105,0,0,1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}

	if(switchcount[0]==4 || switchcount[0]==6) {
			gl.glPushMatrix();
			gl.glTranslatef(0,610,0);
			gl.glRotatef(-135,0,0,1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}

if(switchcount[0]==5){
			gl.glPushMatrix();
			gl.glTranslatef(0,610,0);
			gl.glRotatef(-165,0,0,1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}



		// The right arm pivots at (640,610) and uses the same mapping with positive angles, so it
		// mirrors the left arm.
		if(switchcount[1]==0){
			gl.glPushMatrix();
			gl.glTranslatef(640f,610,0);
			gl.glRotatef(15,0,0,1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}
		if(switchcount[1]==1 || switchcount[1]==9) {

			gl.glPushMatrix();
			gl.glTranslatef(640f, 610, 0);
			gl.glRotatef(45, 0, 0, 1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();

		}

	 if(switchcount[1]==2 || switchcount[1]==8) {
			gl.glPushMatrix();
			gl.glTranslatef(640f,610,0);
			gl.glRotatef(75,0,0,1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}

		if(switchcount[1]==3 || switchcount[1]==7) {
			gl.glPushMatrix();
			gl.glTranslatef(640f,610,0);
			gl.glRotatef(105,0,0,1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}

		if(switchcount[1]==4 || switchcount[1]==6){
			gl.glPushMatrix();
			gl.glTranslatef(640f,610,0);
			gl.glRotatef(135,0,0,1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}

		if(switchcount[1]==5){
			gl.glPushMatrix();
			gl.glTranslatef(640f,610,0);
			gl.glRotatef(165,0,0,1);
GraphicUtil.drawTexture(gl, 0f, 0f, 100f, 440f, mBgTexture,595f/textureX,    725f/textureY,   100f/textureX, 440f/textureY,1f, 1f, 1f,1f);
			gl.glPopMatrix();
		}

// Caps over both pivots are drawn after the arms so they cover the arm ends.
GraphicUtil.drawTexture(gl, 0f, 610f, 60f, 60f, mBgTexture, 175f/256f,    725f/textureY,   15f/256f, 60f/textureY,1f, 1f, 1f,1f);
GraphicUtil.drawTexture(gl, 640f, 610f, 60f, 60f, mBgTexture, 175f/256f,    725f/textureY,   15f/256f, 60f/textureY,1f, 1f, 1f,1f);



// The blacklight is drawn at its stored position only while its state equals 1.
if(blacklight_state==1)GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320f,320f,itembgTexture,  6f/256f,     155f/512f, 80f/256f, 160f/256f,1f, 1f, 1f, 1f);

		gl.glEnable(GL10.GL_BLEND);
		// Blending is switched to straight alpha for the item bar and its icons. The fixed icons
		// use 0.2 alpha, so they appear faded.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
GraphicUtil.drawTexture(gl, 320f, 170f, 640f,140f, itembgTexture,  20f/256f,    0/128f, 160f/256f, 70f/256f, 1f, 1f, 1f, 1f);
		GraphicUtil.drawTexture(gl, 442f, 170f, 100f, 100f, itemALLTexture, 105f/256f,    105f/512f, 50f/256f, 50f/256f,1f, 1f, 1f,0.2f);
		GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f, itemALL2Texture,    0f/256f,      0f/256f, 50f/256f, 50f/256f,1f, 1f, 1f,0.2f);

		GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALLTexture,       105f/256f,    315f/512f, 50f/256f, 50f/256f,1f, 1f, 1f,0.2f);
		// Item 5 is drawn highlighted when it is selected and its state is 1, normally when its
		// state is 1, and faded when its state is 2. Any other state draws nothing.
		if(selectitem==5&&item5==1) GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture,       52.5f/256f,    105f/256f, 50f/256f, 50f/256f,1f, 1f, 1f,1f);
		else
			if(item5==1)GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture,         0f/256f,    105f/256f, 50f/256f, 50f/256f,1f, 1f, 1f,1f);
			else if(item5==2)GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture,         0f/256f,    105f/256f, 50f/256f, 50f/256f,1f, 1f, 1f,0.2f);



		// Item 11 follows the same rule as item 5, using the second item atlas.
		if(selectitem==11&&item11==1)           GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL2Texture,      315f/512f,      0f/256f, 50f/256f, 50f/256f, 1f, 1f, 1f, 1f);
	 	else if(item11==1)     GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL2Texture,      105f/256f,      0f/256f, 50f/256f, 50f/256f, 1f, 1f, 1f, 1f);
		else	 if(item11==2)    GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL2Texture,      105f/256f,      0f/256f, 50f/256f, 50f/256f, 1f, 1f, 1f, 0.2f);



// Blending is turned off at the end and turned on again at the start of renderMain, so each frame
// starts in the same state.
gl.glDisable(GL10.GL_BLEND);
    }

	@Override
    public void onDrawFrame(GL10 gl) {

        // The viewport values come from onSurfaceChanged, which must have run before the first
        // frame.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // This maps a fixed 640x960 logical space onto the 2:3 viewport, so all the drawing
        // coordinates above are independent of screen size.
        gl.glOrthof(0f, 640f, 0f, 960f, .5f, -.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();


        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        renderMain(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // largest 2:3 area that fits the surface, centered
        int scrWidth = 0;
        int scrHeight = 0;
        // The loop grows the area in 2x3 steps until either side would overflow. For example, a
        // 1080x1920 surface stops at 540 steps, giving 1080x1620 with offsets of 0 and 150.
        while(scrWidth + 2 <= w && scrHeight + 3 <= h) {
            scrWidth += 2;
            scrHeight += 3;
        }
        Global.mWidth = scrWidth;
        Global.mHeight = scrHeight;
        Global.mOffsetX = (w - scrWidth) / 2;
        Global.mOffsetY = (h - scrHeight) / 2;
        // The GL handle is published through Global alongside the viewport values.
        Global.gl = gl;
    }

    private void loadTextures(GL10 gl) {
        Resources r = Stage42.getResources();
        // Texture ids are only valid in the current GL context. This method is called from
        // onSurfaceCreated, so the textures are reloaded each time the surface is created.
        mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage42);
        itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
        itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
    }
	public void tapsw(int n){
	// Counts 0..9 and wraps from 9 to 0, which moves the arm from 45 to 15 degrees. n must be 0 or
	// 1, otherwise the array access throws.
	if(switchcount[n]!=9)switchcount[n]++;
	else switchcount[n]=0;
	}


}
