/*
 * Draws one puzzle scene through GLSurfaceView.Renderer in a fixed 640x960 logical space: a door,
 * a switch panel with two moving lit dots, two digit dials, a slidable bucket, an optional
 * black-light overlay and an item bar. onSurfaceChanged must run before drawing, because it fills
 * the Global viewport values that onDrawFrame uses to letterbox the scene. Each frame renderMain
 * rereads the item flags through XMLManager and advances the dot animation while tvstate is 1. It
 * then paints the layers back to front with blending. The public state fields are read on every
 * frame, so any change made by tapsw, baketumove or another writer shows on the next draw.
 */
package com.cyranor.DOOORS.Renderer;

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

public class Stage43R implements	GLSurfaceView.Renderer {

	int pullstats=0;
	int pullup=0;
	/**
	 * Gates the slide sound in baketumove: it is set to 1 by a slow call and cleared when the
	 * sound plays, so one fast swipe plays the sound once; because it starts at 0, no sound plays
	 * until a slow call has happened.
	 */
	int soundallow=0;
	private Context Stage43;
	private int mBgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itembgTexture;
	private int mCopyrightTexture;
	/**
	 * Pixel size of the main atlas; pixel rectangles are divided by these to get texture
	 * coordinates, e.g. 645/1024 ≈ 0.63 for the door frame's left edge.
	 */
	private float textureX = 1024.0f;
	private float textureY = 2048.0f;
	/**
	 * 0 draws the fully open doorway behind the wall and 1 draws the half-open panel over it; any
	 * other value draws neither.
	 */
	public int opendoor;
	public int selectitem=0;
	/**
	 * Digits 0..9 shown on the left (index 0) and right (index 1) dials; tapsw cycles them.
	 */
	public int[] switchcount={0,0};
	public int item5=1;
	public int item11=1;
	public int item12=1;
	public int item13=1;

	public float blacklight_X=0.0f;
	public float blacklight_Y=0.0f;
	private FPSClass fps;

	/**
	 * The overlay is drawn only when this is exactly 1.0f.
	 */
	public float blacklight_state=0.0f;

	public Stage43R(Context context)
	{
		Stage43 = context;
		fps = new FPSClass(1);
	}

	public void onDrawFrame(GL10 gl) {
		// Restricts drawing to the 2:3 box from onSurfaceChanged, while the ortho projection below
		// maps 640x960 logical units onto that box whatever the device resolution.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);

	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		// Fit the largest 2:3 area into the surface and center it
		
		int surface_width=0,surface_height=0;
		// Grow a 2:3 box in steps of 2x3 px until either side reaches the surface. For 1080x1920
		// it stops at 1080x1620 with offsets 0 and 150. The box never passes the surface.
		while(true){
			if(surface_width+2>width)break;
			if(surface_height+3>height)break;
			surface_width=surface_width+2;
			surface_height=surface_height+3;
		}
		Global.mWidth=surface_width;
		Global.mHeight=surface_height;
		Global.mOffsetX=(int)((width-surface_width)/2);
		Global.mOffsetY=(int)((height-surface_height)/2);

		Global.gl = gl;
	}

	/**
	 * Texture ids belong to the current GL context, so this runs from onSurfaceCreated, which
	 * Android calls again whenever the context is recreated.
	 */
	private void loadTextures(GL10 gl) {
    	Resources res = Stage43.getResources();
    	mBgTexture = GraphicUtil.loadTexture(gl,res, R.drawable.stage43);
		itembgTexture = GraphicUtil.loadTexture(gl,res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl,res, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl,res, R.drawable.item2nd);
		mCopyrightTexture = GraphicUtil.loadTexture(gl,res, R.drawable.copyright);
    }


	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);

		loadTextures(gl);     	
	}

	/**
	 * Bucket velocity kept between baketumove calls.
	 */
	double dx=0.0;
	/**
	 * Per-frame step of the dots, rescaled from dotmovespeedbase on every animated frame.
	 */
	private float dotmovespeed = 1.0f;
	private float dotmovespeedbase = 1.0f;
	/**
	 * Bucket centre x; it starts at 673, past the 640 right edge, because the right clamp in
	 * baketumove only applies after baketustart latches.
	 */
	public float baketuposition = 673.0f;
	private int baketustart = 0;
	/**
	 * 1 runs the dot animation and shows the lit panel; tv_dotmove_left sets it back to 0 when the
	 * sequence ends.
	 */
	public int tvstate=0;
	/**
	 * Starting dot positions; the reset in tv_dotmove_left writes the same values and must match
	 * them.
	 */
	private float[] yellow_dot_position_left = {256.0f, 794.0f};
	private float[] yellow_dot_position_right = {332.0f, 794.0f};
	private int dotleftstate = 0;
	private int dotrightstate = 0;
	private int dotleftcnt = 0;
	private int dotrightcnt = 0;

	public void renderMain(GL10 gl) {

		// Item state is reread from storage on every frame, so a value written elsewhere appears
		// on the next draw without any call into this class.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage43);
		item5 = XMLManager.read_xml("item", "item5", Stage43);
		item11 = XMLManager.read_xml("item", "item11", Stage43);
		item12 = XMLManager.read_xml("item", "item12", Stage43);
		item13 = XMLManager.read_xml("item", "item13", Stage43);


		fps.calcFPS();


		if(tvstate == 1) {
			// Keeps dot speed steady in time rather than per frame: at 30 fps the factor is 2.0,
			// so the left dot moves 4 units per frame instead of 2.
			dotmovespeed = dotmovespeedbase * (60.0f / fps.getFPS());
			// Left runs first because its final state resets both dots; right then runs once more
			// in the same frame, leaving dotrightcnt at 1, so on the next run the right dot waits
			// 19 frames while the left waits 20.
			tv_dotmove_left();
			tv_dotmove_right();
		}


		gl.glEnable(GL10.GL_BLEND);
		// The source colour is added unscaled and the destination is scaled by one minus source
		// alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 50,
				640, 100,
				mCopyrightTexture, 0, 0,
				0.625f, 0.78125f,
				1.0f, 1.0f, 1.0f, 1.0f);

		// The door frame is drawn before the wall layer, so the wall at 161 covers its edges.
		GraphicUtil.drawTexture(gl, 320,
				540,
				160,
				300,
				mBgTexture, 645/textureX, 0/textureY,
				160/textureX, 300/textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
		//扉が完全に開いた時
		if(opendoor==0){
			GraphicUtil.drawTexture(gl, 320,
					533,
					140,
					280,
					mBgTexture, 0/textureX, 725/textureY,
					140/textureX, 280/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}

		// The full wall layer uses ordinary alpha blending; the line at 170 switches back for the
		// pieces drawn on top of it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// A 640x720 quad centred at y 600 spans y 240 to 960, the upper part of the logical
		// screen.
		GraphicUtil.drawTexture(gl, 320,
				600,
				640,
				720,
				mBgTexture, 0/textureX, 0/textureY,
				640/textureX, 720/textureY,
				1.0f, 1.0f, 1.0f, 1.0f);

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//扉が半分だけ開いた時
		if(opendoor==1){
			// The half-open panel is drawn after the wall, so it sits in front of it.
			GraphicUtil.drawTexture(gl, 228,
					525,
					80,
					320,
					mBgTexture, 810/textureX, 0/textureY,
					80/textureX, 320/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		//電気つけるスイッチ
		if(tvstate == 0){
			// The unlit and lit panels share one spot and are chosen by tvstate.
			GraphicUtil.drawTexture(gl, 320,
					764,
					240,
					120,
					mBgTexture, 319/textureX, 1010/textureY,
					240/textureX, 120/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		//電気つけたスイッチ
		if(tvstate == 1){
			GraphicUtil.drawTexture(gl, 320,
					764,
					240,
					120,
					mBgTexture, 564/textureX, 1010/textureY,
					240/textureX, 120/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}

		// The dots are drawn after the lit panel so they appear on top, and both use the same
		// 28x28 tile.
		if(tvstate == 1) {
			//点灯左
			GraphicUtil.drawTexture(gl, yellow_dot_position_left[0], yellow_dot_position_left[1],
					28,
					28,
					mBgTexture, 809 / textureX, 1010 / textureY,
					28 / textureX, 28 / textureY,
					1.0f, 1.0f, 1.0f, 1.0f);

			//点灯右
			GraphicUtil.drawTexture(gl, yellow_dot_position_right[0], yellow_dot_position_right[1],
					28,
					28,
					mBgTexture, 809 / textureX, 1010 / textureY,
					28 / textureX, 28 / textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		//左数字ボタン
		GraphicUtil.drawTexture(gl, 126,
				560,
				104,
				104,
				mBgTexture, 0/textureX,1010/textureY,
				104/textureX, 104/textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
		//左上ボタン//
		if(switchcount[0]==0){
			// Digit tiles are 80 px wide and placed every 85 px from x 145 in the atlas, so digit
			// n sits at 145+85n, e.g. 9 at 910. A value outside 0..9 draws only the blank button.
			GraphicUtil.drawTexture(gl, 126,
					560,
					80,
					80,
					mBgTexture, 145/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[0]==1){
			GraphicUtil.drawTexture(gl, 126,
					560,
					80,
					80,
					mBgTexture, 230/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[0]==2){
			GraphicUtil.drawTexture(gl, 126,
					560,
					80,
					80,
					mBgTexture, 315/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[0]==3){
			GraphicUtil.drawTexture(gl, 126,
					560,
					80,
					80,
					mBgTexture, 400/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[0]==4){
			GraphicUtil.drawTexture(gl, 126,
					560,
					80,
					80,
					mBgTexture, 485/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[0]==5){
			GraphicUtil.drawTexture(gl, 126,
					560,
					80,
					80,
					mBgTexture, 570/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[0]==6){
			GraphicUtil.drawTexture(gl, 126,
					560,
					80,
					80,
					mBgTexture, 655/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[0]==7){
			GraphicUtil.drawTexture(gl, 126,
					560,
					80,
					80,
					mBgTexture, 740/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[0]==8){
			GraphicUtil.drawTexture(gl, 126,
					560,
					80,
					80,
					mBgTexture, 825/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[0]==9){
			GraphicUtil.drawTexture(gl, 126,
					560,
					80,
					80,
					mBgTexture, 910/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		//右数字ボタン
		GraphicUtil.drawTexture(gl, 514,
				560,
				104,
				104,
				mBgTexture, 0/textureX,1010/textureY,
				104/textureX, 104/textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
//右上ボタン//
		if(switchcount[1]==0){
			// Same digit tiles as the left dial, placed at x 514.
			GraphicUtil.drawTexture(gl, 514,
					560,
					80,
					80,
					mBgTexture, 145/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[1]==1){
			GraphicUtil.drawTexture(gl, 514,
					560,
					80,
					80,
					mBgTexture, 230/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[1]==2){
			GraphicUtil.drawTexture(gl, 514,
					560,
					80,
					80,
					mBgTexture, 315/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[1]==3){
			GraphicUtil.drawTexture(gl, 514,
					560,
					80,
					80,
					mBgTexture, 400/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[1]==4){
			GraphicUtil.drawTexture(gl, 514,
					560,
					80,
					80,
					mBgTexture, 485/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[1]==5){
			GraphicUtil.drawTexture(gl, 514,
					560,
					80,
					80,
					mBgTexture, 570/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[1]==6){
			GraphicUtil.drawTexture(gl, 514,
					560,
					80,
					80,
					mBgTexture, 655/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[1]==7){
			GraphicUtil.drawTexture(gl, 514,
					560,
					80,
					80,
					mBgTexture, 740/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[1]==8){
			GraphicUtil.drawTexture(gl, 514,
					560,
					80,
					80,
					mBgTexture, 825/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(switchcount[1]==9){
			GraphicUtil.drawTexture(gl, 514,
					560,
					80,
					80,
					mBgTexture, 910/textureX, 725/textureY,
					80/textureX, 80/textureY,
					1.0f, 1.0f, 1.0f, 1.0f);
		}

		// The bucket sprite at y 300 shows only while item12 is 1 and item13 is 0; when item12 is
		// 0 the taller sprite below is used instead. Both follow baketuposition horizontally.
		if(item12==1) {
			if (item13==0) {
				GraphicUtil.drawTexture(gl, baketuposition, 300,
						100,
						100,
						mBgTexture, 214/1024f, 1010/2048f,
						100/1024f, 100/2048f,
						1.0f, 1.0f, 1.0f, 1.0f);
			}
		}

		if(item12==0) {
			GraphicUtil.drawTexture(gl, baketuposition, 321,
					100,
					120,
					mBgTexture, 109/1024f, 1010/2048f,
					100/1024f, 120/2048f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}

		if(blacklight_state==1.0f){
			GraphicUtil.drawTexture(gl, blacklight_X,blacklight_Y,
					320,
					320,
					itembgTexture, 24/1024f, 310/1024f,
					320/1024f, 320/512f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		//インベントリー

		gl.glEnable(GL10.GL_BLEND);
		// The inventory bar and its icons use ordinary alpha blending.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320,
				170,
				640,
				140,
				itembgTexture, 640/8192f, 0/4096f,
				640/1024f, 140/512f,
				1.0f, 1.0f, 1.0f, 1.0f);

		// This slot is always drawn faded, at alpha 0.2.
		GraphicUtil.drawTexture(gl, 442,
				170,
				100,
				100,
				itemALLTexture, 420/1024f, 210/1024f,
				200/1024f, 200/1024f,
				1.0f, 1.0f, 1.0f, 0.2f);

		// Each slot follows the same pattern: the highlighted sprite if the item is held and
		// selected, the normal sprite if held, otherwise nothing or a faded sprite.
		if(selectitem==5&&item5==1){
			GraphicUtil.drawTexture(gl, 564,
					170,
					100,
					100,
					itemALLTexture, 210/1024f, 420/1024f,
					200/1024f,200/1024f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}else{
			if(item5==1) {
				GraphicUtil.drawTexture(gl, 564,
						170,
						100,
						100,
						itemALLTexture, 0/1024f, 420/1024f,
						200/1024f,200/1024f,
						1.0f, 1.0f, 1.0f, 1.0f);
			}
		}

		//#11
		if(selectitem==11&&item11==1){
			GraphicUtil.drawTexture(gl, 76,
					170,
					100,
					100,
					itemALL2Texture, 630/1024f, 0/1024f,
					200/1024f, 200/1024f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}else{
			if(item11==1) {
				GraphicUtil.drawTexture(gl, 76,
						170,
						100,
						100,
						itemALL2Texture, 420 / 1024f, 0 / 1024f,
						200/1024f, 200/1024f,
						1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
		//#12
		if(selectitem==12&&item12==1){
			GraphicUtil.drawTexture(gl, 198,
					170,
					100,
					100,
					itemALL2Texture, 210/1024f, 210/1024f,
					200/1024f, 200/1024f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}else{
			if(item12==1) {
				GraphicUtil.drawTexture(gl, 198,
						170,
						100,
						100,
						itemALL2Texture, 0/1024f, 210/1024f,
						200/1024f, 200/1024f,
						1.0f, 1.0f, 1.0f, 1.0f);
			}
			else if(item12==0){
				// When item12 is 0 the slot shows a different faded icon.
				GraphicUtil.drawTexture(gl, 198,
						170,
						100,
						100,
						itemALLTexture, 420/1024f, 630/1024f,
						200/1024f, 200/1024f,
						1.0f, 1.0f, 1.0f, 0.2f);
			}
		}

		//#13
		if(selectitem==13&&item13==1){
			GraphicUtil.drawTexture(gl, 320,
					170,
					100,
					100,
					itemALL2Texture,630/1024f, 210/1024f,
					200/1024f, 200/1024f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}else{
			// item13 has three drawn states: 1 shows the normal sprite, 2 the same sprite faded,
			// and 0 another sprite faded.
			if(item13==1) {
				GraphicUtil.drawTexture(gl, 320,
						170,
						100,
						100,
						itemALL2Texture, 420/1024f, 210/1024f,
						200/1024f, 200/1024f,
						1.0f, 1.0f, 1.0f, 1.0f);
			}
			else if(item13==2){
				GraphicUtil.drawTexture(gl, 320,
						170,
						100,
						100,
						itemALL2Texture, 420/1024f, 210/1024f,
						200/1024f, 200/1024f,
						1.0f, 1.0f, 1.0f, 0.2f);
			}
			else if(item13==0){
				GraphicUtil.drawTexture(gl, 320,
						170,
						100,
						100,
						itemALL2Texture, 0/1024f, 0/1024f,
						200/1024f, 200/1024f,
						1.0f, 1.0f, 1.0f, 0.2f);
			}
		}




		// renderMain enables blending itself on every frame, so turning it off here does not
		// affect the next frame.
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Cycles a dial 0→1→…→9→0; switchcoord must be 0 or 1, or the array access throws.
	 */
	public void tapsw(int switchcoord){
		if (switchcount[switchcoord] != 9) {
			switchcount[switchcoord]++;
		}
		else{
			switchcount[switchcoord]=0;
		}
	}

	/**
	 * Plays the slide sound when the speed is above 5 in size, then blocks it until a call with a
	 * speed of 5 or less sets soundallow again.
	 */
	public void baketumove(float speed){
		if(speed > 5.0 || speed < -5.0 ) {
			if (soundallow==1) {
				Assets.sp.play(Assets.baketuslide, 1.0f, 1.0f, 0, 0, 1.0f);
				soundallow=0;
			}


		}
		else{
			soundallow=1;
		}

		if (speed > 0) {
			// The new velocity keeps 20% of the old one and adds 0.1·speed² opposite to the
			// speed's sign. From dx 0, a speed of 10 gives dx −10 and moves the bucket from 673 to
			// 663; a speed of −10 moves it right by 10.
			dx = dx * 0.2 + speed * speed * -0.1;
		} else {
			dx = dx * 0.2 + speed * speed * 0.1;
		}
		baketuposition += dx;
		// Latches once the bucket first comes on screen; before that the 640 clamp is off, so the
		// start at 673 is not snapped back.
		if (baketuposition < 640 && baketustart == 0) {
			baketustart = 1;
		}
		// The left clamp always applies, even before the latch.
		if (baketuposition < 0) {
			baketuposition = 0;
		}
		if (baketuposition > 640) {
			if (baketustart == 1) {
				baketuposition = 640;
			}
		}

	}

	/**
	 * Left dot state machine: wait 20 calls, then right to 310, down to 764, left to 252, down to
	 * 734, right to 310, and wait 20 more. Each move steps 2·dotmovespeed and snaps to its limit.
	 * At a constant speed of 1 the whole run takes 20+115+20 = 155 calls.
	 */
	public void tv_dotmove_left(){
		if(dotleftstate == 0) {
			dotleftcnt++;
			if (dotleftcnt >= 20) {
				dotleftstate++;
				dotleftcnt = 0;
			}
		} else if(dotleftstate == 1) {
			yellow_dot_position_left[0] += dotmovespeed * 2.0f;
			if(yellow_dot_position_left[0] >= 310) {
				yellow_dot_position_left[0] = 310;
				dotleftstate++;
			}
		} else if(dotleftstate == 2) {
			yellow_dot_position_left[1] -= dotmovespeed * 2.0f;
			if(yellow_dot_position_left[1] <= 764) {
				yellow_dot_position_left[1] = 764;
				dotleftstate++;
			}
		} else if(dotleftstate == 3) {
			yellow_dot_position_left[0] -= dotmovespeed * 2.0f;
			if(yellow_dot_position_left[0] <= 252) {
				yellow_dot_position_left[0] = 252;
				dotleftstate++;
			}
		} else if(dotleftstate == 4) {
			yellow_dot_position_left[1] -= dotmovespeed * 2.0f;
			if(yellow_dot_position_left[1] <= 734) {
				yellow_dot_position_left[1] = 734;
				dotleftstate++;
			}
		} else if(dotleftstate == 5) {
			yellow_dot_position_left[0] += dotmovespeed * 2.0f;
			if(yellow_dot_position_left[0] >= 310) {
				yellow_dot_position_left[0] = 310;
				dotleftstate++;
			}
		} else if(dotleftstate == 6) {
			dotleftcnt++;
			if (dotleftcnt >= 20) {
				dotleftstate = 0;
				dotleftcnt = 0;
				// Ends the animation: the unlit panel returns and both dots, with the right dot's
				// state, go back to their start.
				tvstate = 0;
				yellow_dot_position_left[0] = 256;
				yellow_dot_position_left[1] = 794;
				yellow_dot_position_right[0] = 332;
				yellow_dot_position_right[1] = 794;
				dotrightstate = 0;
				dotrightcnt = 0;
			}
		}
	}

	/**
	 * Right dot: wait 20 calls, move right to 389 and down to 734 at half the left dot's step,
	 * wait 20, then restart. At a constant speed of 1 one loop takes 157 calls, so the left reset
	 * at 155 comes first and the right dot does not start a second loop.
	 */
	public void tv_dotmove_right(){
		if(dotrightstate == 0) {
			dotrightcnt++;
			if (dotrightcnt >= 20) {
				dotrightstate++;
				dotrightcnt = 0;
			}
		} else if(dotrightstate == 1) {
			yellow_dot_position_right[0] += dotmovespeed * 1.0f;
			if(yellow_dot_position_right[0] >= 389) {
				yellow_dot_position_right[0] = 389;
				dotrightstate++;
			}
		} else if(dotrightstate == 2) {
			yellow_dot_position_right[1] -= dotmovespeed * 1.0f;
			if(yellow_dot_position_right[1] <= 734) {
				yellow_dot_position_right[1] = 734;
				dotrightstate++;
			}
		} else if(dotrightstate == 3) {
			dotrightcnt++;
			if (dotrightcnt >= 20) {
				dotrightstate = 0;
				dotrightcnt = 0;
			}
		}
	}
}
