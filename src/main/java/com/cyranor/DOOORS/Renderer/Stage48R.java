/*
 * Draws one puzzle scene with OpenGL ES 1.0: a locker and door, two levers each with a key lock,
 * and an item bar near the bottom. The GLSurfaceView calls onSurfaceCreated to load the textures
 * and onSurfaceChanged to fit a 2:3 viewport into Global. It then calls onDrawFrame each frame,
 * which sets a 640 by 960 projection and calls renderMain. renderMain rereads item flags through
 * XMLManager, advances the lever animation in levermove, derives the lock flags from leverkind,
 * then draws layers in a fixed order. Nothing here sets leverstate to 1 or changes leverkind,
 * opendoor or blacklight_state, so these public fields are the inputs that start animations and
 * change what is drawn.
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

public class Stage48R implements GLSurfaceView.Renderer {

	int pullstats=0,pullup=0;

	private FPSClass fps;

	/**
	 * Pixel size of the stage48 atlas; dividing a pixel rectangle by these gives 0..1 texture
	 * coordinates, e.g. 645/1024 ≈ 0.63 for the locker's left edge.
	 */
	private float textureX=1024f,textureY=2048f;

	private Context Stage48;

	/**
	 * Texture names from GraphicUtil.loadTexture, filled in by onSurfaceCreated; they stay 0 until
	 * then.
	 */
	private int mBgTexture;
	private int mCopyrightTexture;

	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;

	public int[] tapswitch={0,0,0,0,0,0};
	public int selectitem=0,switchcount=0;

	/**
	 * Overwritten from XMLManager at the start of every renderMain: 1 draws the item at full
	 * opacity and 2 draws it faded to 0.2 alpha. item16 is the only one with a case for 0, which
	 * draws a faded slot sprite and an extra sprite in the scene.
	 */
	public int item5=1,item11=1,item12=1,item15=0,item16=0;
	/**
	 * Vertical centre of each lever, index 0 left and 1 right; it rests at leverdefposition 865
	 * and is pulled down to leverstopposition 765, since y grows upward in the projection.
	 */
	public float [] leverposition={865,865};
	/**
	 * leverstate is 0 idle, 1 travelling to the stop, 2 returning to rest; leverkind picks the
	 * lever sprite, kind 1 prevents travel, and kinds 2 or 3 lock that side's key.
	 */
	public float [] leverstate={0,0},leverkind={0,0};
	public float leverstopposition=765;
	public float leverstopposition2=742;
	public float leverdefposition=865;
	public int opendoor;

	public float blacklight_X=0,blacklight_Y=0,blacklight_state=0;

	//鍵
	public int doorlock_left=0,doorlock_right=0;
	/**
	 * Key angle in degrees, moved by levermove in steps of 10 and clamped to 0..90.
	 */
	public float doorlock_left_rotate=0,doorlock_right_rotate=0;

	public Stage48R(Context context) {
		Stage48=context;
		this.fps  = new FPSClass(1);
	}

	/**
	 * Item flags are read on every frame, so a change to the stored item state shows on the next
	 * frame without any call into this class.
	 */
	public void renderMain(GL10 gl) {
		selectitem=XMLManager.read_xml("item","selectitem", Stage48);
		item5=XMLManager.read_xml("item","item5",Stage48);
		item11=XMLManager.read_xml("item","item11",Stage48);
		item12=XMLManager.read_xml("item","item12",Stage48);
		item15=XMLManager.read_xml("item","item15",Stage48);
		item16=XMLManager.read_xml("item","item16",Stage48);

		// levermove divides by fps.getFPS() for its speed, so the rate is refreshed first.
		fps.calcFPS();
		levermove();

		// Kind 2 or 3 holds the key at the fixed 90-degree pose; any other kind lets it follow the
		// angle levermove animates.
		if (leverkind[0]==2||leverkind[0]==3) {
			doorlock_left=1;
		}else{
			doorlock_left=0;
		}
		if (leverkind[1]==2||leverkind[1]==3) {
			doorlock_right=1;
		}else{
			doorlock_right=0;
		}
		//鍵

		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA suits textures whose colour is already multiplied by
		// alpha; only the full-screen background below switches to GL_SRC_ALPHA, and the mode is
		// restored right after it.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,
				320,50, 640, 100,
				mCopyrightTexture,
				0, 0,
				640/1024f,200/256f,
				1,1,1,1);
		//ロッカー
		GraphicUtil.drawTexture(gl,
				320, 540, 160,300,
				mBgTexture,
				645/textureX, 0 / textureY,
				160/textureX,300/textureY,
				1, 1, 1, 1);

		//ドア
		if(opendoor==0) {
			GraphicUtil.drawTexture(gl,
					320, 533, 140, 280,
					mBgTexture,
					0 / textureX, 725 / textureY,
					140 / textureX, 280 / textureY,
					1, 1, 1, 1);
		}

		// Order matters: this class sets up no depth test, so the background painted now covers
		// the locker and door wherever its texture is opaque.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//背景
		GraphicUtil.drawTexture(gl,
				320, 600, 640, 720,
				mBgTexture,
				0 / textureX, 0 / textureY,
				640 / textureX, 720 / textureY,
				1, 1, 1, 1);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//レバーの背景
		if(leverkind[0]==0f){
			GraphicUtil.drawTexture(gl,
					80, leverposition[0], 88, 480,
					mBgTexture,
					810/textureX, 0 / textureY,
					88/textureX,480/textureY,
					1, 1, 1, 1);
		}
		// Kinds 1 and 2 share the same sprite; they differ only in levermove (1 cannot travel) and
		// in locking the key (2 locks).
		if(leverkind[0]==1f){
			GraphicUtil.drawTexture(gl,
					80, leverposition[0], 88, 480,
					mBgTexture,
					903 / textureX, 0 / textureY,
					88/textureX,480/textureY,
					1, 1, 1, 1);
		}
		if(leverkind[0]==2f){
			GraphicUtil.drawTexture(gl,
					80, leverposition[0], 88, 480,
					mBgTexture,
					903 / textureX, 0 / textureY,
					88/textureX,480/textureY,
					1, 1, 1, 1);
		}
		if(leverkind[0]==3f){
			GraphicUtil.drawTexture(gl,
					80, leverposition[0], 88, 480,
					mBgTexture,
					145 / textureX, 725 / textureY,
					88/textureX,480/textureY,
					1, 1, 1, 1);
		}
		if(leverkind[1]==0f){
			// The right lever reuses the left sprite mirrored: translating to x 560 first and then
			// turning 180 degrees about Y flips it in place at the origin. Push and pop keep the
			// mirror out of later draws.
			gl.glPushMatrix();
			gl.glTranslatef(560,leverposition[1],0);
			gl.glRotatef(180f, 0f, 1f, 0f);
			GraphicUtil.drawTexture(gl,
					0,0, 88, 480,
					mBgTexture,
					810/textureX, 0 / textureY,
					88/textureX,480/textureY,
					1, 1, 1, 1);
			gl.glPopMatrix();
		}
		if(leverkind[1]==1f){
			gl.glPushMatrix();
			gl.glTranslatef(560,leverposition[1],0);
			gl.glRotatef(180f, 0f, 1f, 0f);
			GraphicUtil.drawTexture(gl,
					0,00, 88, 480,
					mBgTexture,
					903 / textureX, 0 / textureY,
					88/textureX,480/textureY,
					1, 1, 1, 1);
			gl.glPopMatrix();
		}
		if(leverkind[1]==2f){
			gl.glPushMatrix();
			gl.glTranslatef(560,leverposition[1],0);
			gl.glRotatef(180f, 0f, 1f, 0f);
			GraphicUtil.drawTexture(gl,
					0,0, 88, 480,
					mBgTexture,
					903 / textureX, 0 / textureY,
					88/textureX,480/textureY,
					1, 1, 1, 1);
			gl.glPopMatrix();
		}
		if(leverkind[1]==3f){
			gl.glPushMatrix();
			gl.glTranslatef(560,leverposition[1],0);
			gl.glRotatef(180f, 0f, 1f, 0f);
			GraphicUtil.drawTexture(gl,
					0,0, 88, 480,
					mBgTexture,
					145 / textureX, 725 / textureY,
					88/textureX,480/textureY,
					1, 1, 1, 1);
			gl.glPopMatrix();
		}

		//左の鍵

		if(doorlock_left==0) {
			gl.glPushMatrix();
			gl.glTranslatef(250, 619, 0);

			// The unlocked key turns about Z by doorlock_left_rotate around (250, 619).
			gl.glRotatef(0f+doorlock_left_rotate, 0f, 0f, 1f);
			GraphicUtil.drawTexture(gl,
					0, 0, 80, 80,
					mBgTexture,
					783 / textureX, 725 / textureY,
					80 / textureX, 80 / textureY,
					1, 1, 1, 1);
			gl.glPopMatrix();
		}
		if(doorlock_left==1) {
			gl.glPushMatrix();
			gl.glTranslatef(250, 619, 0);

			gl.glRotatef(90f, 0f, 0f, 1f);
			GraphicUtil.drawTexture(gl,
					0, 0, 80, 80,
					mBgTexture,
					783 / textureX, 725 / textureY,
					80 / textureX, 80 / textureY,
					1, 1, 1, 1);

			gl.glPopMatrix();
		}
		//右の鍵
		if(doorlock_right==0) {
			gl.glPushMatrix();
			gl.glTranslatef(390, 619, 0);
			// With the mirror applied first, the same positive Z angle turns the right key the
			// opposite way to the left one.
			gl.glRotatef(180f, 0f, 1f, 0f);
			gl.glRotatef(0f+doorlock_right_rotate, 0f, 0f, 1f);
			GraphicUtil.drawTexture(gl,
					0, 0, 80, 80,
					mBgTexture,
					783 / textureX, 725 / textureY,
					80 / textureX, 80 / textureY,
					1, 1, 1, 1);
			gl.glPopMatrix();
		}
		if(doorlock_right==1) {
			gl.glPushMatrix();
			gl.glTranslatef(390, 619, 0);

			// This locked pose is mirrored about Y, like the unlocked right key.
			gl.glRotatef(180f, 0f, 1f, 0f);
			gl.glRotatef(90f, 0f, 0f, 1f);
			GraphicUtil.drawTexture(gl,
					0, 0, 80, 80,
					mBgTexture,
					783 / textureX, 725 / textureY,
					80 / textureX, 80 / textureY,
					1, 1, 1, 1);
			gl.glPopMatrix();
		}

		//鍵2つ

		GraphicUtil.drawTexture(gl,
				320, 366, 540, 80,
				mBgTexture,
				238 / textureX, 725 / textureY,
				540 / textureX, 80 / textureY,
				1, 1, 1, 1);
		// While item16 is 0, its sprite is also drawn in the scene at (59, 275).
		if (item16==0){
			GraphicUtil.drawTexture(gl,
					59, 275, 100, 80,
					mBgTexture,
					868 / textureX, 725 / textureY,
					100/textureX, 80/textureY,
					1, 1, 1, 1);
		}
		//穴
		if (opendoor==1){
			GraphicUtil.drawTexture(gl,
					320, 363, 184, 84,
					mBgTexture,
					0 / textureX, 1210 / textureY,
					184 / textureX, 84 / textureY,
					1, 1, 1, 1);
		}

		//ライト
		if (blacklight_state==1f) {
			// This sprite comes from the item background texture, so its coordinates are
			// normalised by 128 by 256, not by the stage atlas size.
			GraphicUtil.drawTexture(gl,
					blacklight_X, blacklight_Y, 320, 320,
					itembgTexture,
					    3/128f, 77.5f/256f,
					40/128f,160/256f,
					1, 1, 1, 1);
		}
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,
				320, 170, 640, 140,
				itembgTexture,
				 10/128f, 0f,
				640/1024f,350/1280f,
				1, 1, 1, 1);
		// The slot at x 442 always shows its item faded to 0.2 alpha.
		GraphicUtil.drawTexture(gl,
				442,170, 100, 100,
				itemALL2Texture,
				0f, 420/1024f,
				200/1024f,200/1024f,
				1,1,1,0.2f);

		// A selected item that is held uses the sprite 210 pixels to the right in the atlas as its
		// highlighted form; the same offset holds for items 11, 12, 15 and 16.
		if(selectitem==5&&item5==1) {
			GraphicUtil.drawTexture(gl,
					564,170, 100, 100,
					itemALLTexture,
					210/1024f, 420/1024f,
					200/1024f,200/1024f,
					1,1,1,1f);
		}else if(item5==1) {
			GraphicUtil.drawTexture(gl,
					564,170, 100, 100,
					itemALLTexture,
					0f, 420/1024f,
					200/1024f,200/1024f,
					1,1,1,1f);
		} else if (item5==2) {
			GraphicUtil.drawTexture(gl,
					564,170, 100, 100,
					itemALLTexture,
					0f, 420/1024f,
					200/1024f,200/1024f,
					1,1,1,0.2f);
		}
		if(selectitem==11&&item11==1) {
			GraphicUtil.drawTexture(gl,
					76,170, 100, 100,
					itemALL2Texture,
					630/1024f, 0f,
					200/1024f,200/1024f,
					1,1,1,1f);
		}else if(item11==1) {
			GraphicUtil.drawTexture(gl,
					76,170, 100, 100,
					itemALL2Texture,
					420/1024f, 0f,
					200/1024f,200/1024f,
					1,1,1,1f);
		}else if (item11==2) {
			GraphicUtil.drawTexture(gl,
					76,170, 100, 100,
					itemALL2Texture,
					420/1024f, 0f,
					200/1024f,200/1024f,
					1,1,1,0.2f);
		}
		if(selectitem==12&&item12==1) {
			GraphicUtil.drawTexture(gl,
					198,170, 100, 100,
					itemALL2Texture,
					210/1024f, 210/1024f,
					200/1024f,200/1024f,
					1,1,1,1f);
		}else if(item12==1) {
			GraphicUtil.drawTexture(gl,
					198,170, 100, 100,
					itemALL2Texture,
					0f, 210/1024f,
					200/1024f,200/1024f,
					1,1,1,1f);
		}else if(item12==2) {
			GraphicUtil.drawTexture(gl,
					198,170, 100, 100,
					itemALL2Texture,
					0f, 210/1024f,
					200/1024f,200/1024f,
					1,1,1,0.2f);
		}
		// item15 shares the slot at x 198 with item12; when both are drawn, item15 ends up on top.
		if(selectitem==15&&item15==1) {
			GraphicUtil.drawTexture(gl,
					198,170, 100, 100,
					itemALL2Texture,
					630/1024f, 420/1024f,
					200/1024f,200/1024f,
					1,1,1,1f);
		}else if(item15==1) {
			GraphicUtil.drawTexture(gl,
					198,170, 100, 100,
					itemALL2Texture,
					420 / 1024f, 420 / 1024f,
					200 / 1024f, 200 / 1024f,
					1, 1, 1, 1f);
		}else if(item15==2) {
			GraphicUtil.drawTexture(gl,
					198,170, 100, 100,
					itemALL2Texture,
					420 / 1024f, 420 / 1024f,
					200 / 1024f, 200 / 1024f,
					1, 1, 1, 0.2f);
		}
		if(selectitem==16&&item16==1) {
			GraphicUtil.drawTexture(gl,
					320,170, 100, 100,
					itemALL2Texture,
					210/1024f, 630/1024f,
					200/1024f,200/1024f,
					1,1,1,1f);
		}else if(item16==1) {
			GraphicUtil.drawTexture(gl,
					320,170, 100, 100,
					itemALL2Texture,
					   0f, 630 / 1024f,
					200/1024f,200/1024f,
					1,1,1,1f);
		}else if(item16==2) {
			GraphicUtil.drawTexture(gl,
					320,170, 100, 100,
					itemALL2Texture,
					   0f, 630 / 1024f,
					200/1024f,200/1024f,
					1,1,1,0.2f);
		}else if(item16==0) {
			GraphicUtil.drawTexture(gl,
					320,170, 100, 100,
					itemALL2Texture,
					420 / 1024f, 210 / 1024f,
					200 / 1024f, 200 / 1024f,
					1, 1, 1, 0.2f);
		}



		// Blending is switched off after each frame's draws.
		gl.glDisable(GL10.GL_BLEND);


	}

    public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		// A fixed 640 by 960 projection matches the 2:3 viewport, so all drawing uses the same
		// units on any screen, with y at 0 on the bottom edge.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
			gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
		// largest 2:3 area that fits the surface
		int displayWidth = 0, displayHeight = 0;
		// Grows the area 2 by 3 pixels at a time until either side would overflow. For 1080 by
		// 1920, width stops it at 1080 by 1620, giving offsets 0 and 150; sizes below 2 by 3 leave
		// a 0 by 0 area.
		for (; displayWidth + 2 <= width && displayHeight + 3 <= height;
			 displayWidth += 2, displayHeight += 3);

		Global.mWidth = displayWidth;
		Global.mHeight = displayHeight;

		Global.mOffsetX = (width - displayWidth) / 2;
		Global.mOffsetY = (height - displayHeight) / 2;

		Global.gl = gl;
    }

    private void loadTextures(GL10 gl) {
        Resources res = Stage48.getResources();
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage48);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);

	    	}

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Textures are loaded here because GL names need a live context, which exists only once
		// the surface is created.
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
    }
	/**
	 * Advances each lever one frame. In state 1 the lever moves toward the stop and turns its key,
	 * then goes to state 2 or idles; in state 2 it moves back to rest and unturns the key, then
	 * idles.
	 */
	public void levermove(){
		if (leverstate[0]==1f) {
			if (leverposition[0] > leverstopposition && leverkind[0]!=1f) {
				// The step is scaled so speed is about 360 units per second: 6 per frame at 60 fps
				// or 12 at 30 fps; the 100-unit pull takes 17 frames at 60 fps, with the last step
				// clamped to 765.
				leverposition[0] -= (60f / fps.getFPS() * 6f);
				if (leverposition[0] <= leverstopposition) {
					leverposition[0] = leverstopposition;
				}
				// The key turns a fixed 10 degrees per frame, not scaled by frame rate, so it
				// reaches 90 after nine frames of travel.
				doorlock_left_rotate+=10;
				if(doorlock_left_rotate>90f){
					doorlock_left_rotate=90f;
				}
			} else if(leverkind[0]==0f){
				// At the stop, kind 0 springs back through state 2; kinds 2 and 3 stay down and go
				// idle, and kind 1, which never moved, goes idle at once.
				leverstate[0]=2f; //戻す
			}else{
				leverstate[0]=0f; //戻す
			}
		}else if(leverstate[0]==2f){
			// On the left only kind 0 returns; with any other kind state 2 stays set and nothing
			// moves.
			if(leverkind[0]==0f) {
				if (leverposition[0] < leverdefposition) {
					// Returns at about 480 units per second, 8 per frame at 60 fps, covering the
					// 100 units in 13 frames before the clamp.
					leverposition[0] += (60f / fps.getFPS() * 8f);
					if (leverposition[0] >= leverdefposition) {
						leverposition[0] = leverdefposition;
					}
					doorlock_left_rotate-=10;
					if(doorlock_left_rotate<0f){
						doorlock_left_rotate=0f;
					}
				} else {
					leverstate[0] = 0f;
					// Snapping to rest on arrival keeps the next pull starting from exactly 865.
					leverposition[0] = leverdefposition;
				}
			}
		}
		if (leverstate[1]==1f) {
			if (leverposition[1] > leverstopposition && leverkind[1]!=1f) {
				leverposition[1] -= (60f / fps.getFPS() * 6f);
				if (leverposition[1] <= leverstopposition) {
					leverposition[1] = leverstopposition;
				}
				doorlock_right_rotate+=10f;
				if(doorlock_right_rotate>90f){
					doorlock_right_rotate=90f;
				}
			} else if(leverkind[1]==0f){
				leverstate[1]=2f; //戻す
			}else{
				leverstate[1]=0f; //戻す
			}
		}else if(leverstate[1]==2f){
			// The right lever returns whatever its kind, unlike the left one.
			if (leverposition[1] < leverdefposition) {
				leverposition[1] += (60f / fps.getFPS() * 8f);
				if (leverposition[1] >= leverdefposition) {
					leverposition[1] = leverdefposition;
				}
				doorlock_right_rotate-=10;
				if(doorlock_right_rotate<0f){
					doorlock_right_rotate=0f;
				}
			} else {
				leverstate[1] = 0f;
				leverposition[1] = leverdefposition;
			}
		}
	}
} /* class Stage48R */
