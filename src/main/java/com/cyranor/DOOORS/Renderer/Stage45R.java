/*
 * Draws one stage screen and its item bar with OpenGL ES 1.x, in a fixed 640x960 drawing space
 * that is letterboxed into the real surface. onSurfaceCreated loads the texture atlases and
 * onSurfaceChanged fits a 2:3 viewport, storing it in Global. Each onDrawFrame then sets the
 * projection from those Global values and calls renderMain. renderMain reads item state from XML
 * on every frame and draws layered sprites in a fixed order. The public fields opendoor,
 * switchstate and blacklight_state choose which sprites are drawn, and timerotate is advanced here
 * while the switch is on.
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

public class Stage45R implements GLSurfaceView.Renderer {
	//paths
	int pullstats = 0;
	int pullup = 0;

	private FPSClass fps;
	
	
	private Context Stage45;
	
	//textures
	private int mBgTexture;
	private int itemALL2Texture;
	private int itemALLTexture;

	private int itembgTexture;
	
	private int mCopyrightTexture;
	/**
	 * Atlas size used to turn pixel rectangles into 0..1 texture coordinates; for example,
	 * 645/1024 gives about 0.63.
	 */
	private float textureX = 1024f;
	private float textureY = 1024f;	
	
	//data
	public int opendoor;
	
	//items
	public int selectitem =0;
	public int item5 = 1;
	public int item11 = 1;
	public int item12 = 1;
	
	
	public float blacklight_X = 0;
	public float blacklight_Y = 0;
	public float blacklight_state = 0f;
	

	public int switchstate = 0;
	public int switchmoving=0;
	public float timerotate = 0;
	
	/**
	 * The context is kept for resource loading and for every XML read in renderMain.
	 */
	public Stage45R(Context context){
		
		this.Stage45 = context;
		
		fps = new FPSClass(1);
		
		
	}
	/**
	 * Item state is reread on every call, so a value written to XML shows on the next frame.
	 * Sprites are drawn in order, each over the ones before it.
	 */
	public void renderMain(GL10 mgl){
		
		
		
		//get xml data
		selectitem = XMLManager.read_xml("item", "selectitem", Stage45);
		item5 = XMLManager.read_xml("item", "item5", Stage45);
		item11 = XMLManager.read_xml("item", "item11", Stage45);
		item12 = XMLManager.read_xml("item", "item12", Stage45);
		
		fps.calcFPS();
		//Background
		
		mgl.glEnable(GL10.GL_BLEND);
		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends premultiplied-alpha sprites. The break layer
		// at 100 switches to GL_SRC_ALPHA, and 105 switches back for the layers after it.
		mgl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		
		
		
		
		//draw copyright line
		GraphicUtil.drawTexture(mgl, 320, 50, 640, 100
				, mCopyrightTexture
				, 0/(float)textureX, 0/(float)textureY
				, 640/(float)textureX , 800/(float)textureY
				, 1f, 1f, 1f, 1f);
		
		
		//draw bar
		GraphicUtil.drawTexture(mgl, 320, 540, 160, 300, mBgTexture, 645/(float)textureX, 0/(float)textureY, 160/(float)textureX, 300/(float)textureY, 1f, 1f, 1f, 1f);
		
		// The overlay on the bar is drawn only while opendoor is 0.
		if(opendoor==0){
			GraphicUtil.drawTexture(mgl, 320, 533, 140, 280, mBgTexture, 0/(float)textureX, 725/(float)textureY, 140/(float)textureX, 280/(float)textureY, 1f, 1f, 1f, 1f);
		}
		
		 mgl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//draw break
		GraphicUtil.drawTexture(mgl, 320, 600, 640, 720, mBgTexture, 0/(float)textureX, 0/(float)textureY, 640/(float)textureX, 720/(float)textureY, 1f, 1f, 1f, 1f);
		
		
		mgl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//draw main box
		GraphicUtil.drawTexture(mgl, 462, 671, 120, 200, mBgTexture, 145/(float)textureX, 725/(float)textureY, 120/(float)textureX, 200/(float)textureY, 1f, 1f, 1f, 1f);

		
		//draw black light
		GraphicUtil.drawTexture(mgl, 320, 764, 168, 168, mBgTexture, 480/(float)textureX, 725/(float)textureY, 168/(float)textureX, 168/(float)textureY, 1f, 1f, 1f, 1f);
		// The 160x160 disc is drawn at the origin on 117 after this translate and rotate, so it
		// spins about (320,764). The pop on 118 restores the modelview so later sprites are not
		// rotated.
		mgl.glPushMatrix();
		mgl.glTranslatef(320, 764, 0);
		mgl.glRotatef(timerotate, 0, 0, 1);
		
		GraphicUtil.drawTexture(mgl, 0, 0, 160, 160, mBgTexture, 653/(float)textureX, 725/(float)textureY, 160/(float)textureX, 160/(float)textureY, 1f, 1f, 1f, 1f);
		mgl.glPopMatrix();
		GraphicUtil.drawTexture(mgl, 320, 764, 40, 40, mBgTexture, 818/(float)textureX, 725/(float)textureY, 40/(float)textureX, 40/(float)textureY, 1f, 1f, 1f, 1f);


		//draw switch
		GraphicUtil.drawTexture(mgl, 518, 546, 100, 100, mBgTexture, 270/(float)textureX, 725/(float)textureY, 100/(float)textureX, 100/(float)textureY, 1f, 1f, 1f, 1f);
		// When the switch is on, a second sprite is drawn over the base switch at the same spot.
		if(switchstate ==1){
			GraphicUtil.drawTexture(mgl, 518, 546, 100, 100, mBgTexture, 375/(float)textureX, 725/(float)textureY, 100/(float)textureX, 100/(float)textureY, 1f, 1f, 1f, 1f);	
		}
		
		
		//draw deadman
		if(opendoor ==1){
			GraphicUtil.drawTexture(mgl, 228, 525, 80, 320, mBgTexture, 810/(float)textureX, 0/(float)textureY, 80/(float)textureX, 320/(float)textureY, 1f, 1f, 1f, 1f);

		}
		
		
		//draw black light thing
		if(blacklight_state == 1f){
			// The sprite is centred on blacklight_X and blacklight_Y, and the atlas coordinates
			// here are fractions of that texture's own size, not of 1024.
			GraphicUtil.drawTexture(mgl, blacklight_X, blacklight_Y, 320, 320, itembgTexture, 6f/256f, 155f/512f, 80f/256f, 160f/256f, 1f, 1f, 1f, 1f);
			//back
			if(opendoor==0){
				GraphicUtil.drawTexture(mgl, 229, 587, 40, 40, mBgTexture, 863/(float)textureX, 725/(float)textureY, 40/(float)textureX, 40/(float)textureY, 1f, 1f, 1f, 1f);
			}
			
		}
		
		
		
		mgl.glEnable(GL10.GL_BLEND);
		mgl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(mgl, 320, 170, 640, 140, itembgTexture, 20f/256f, 0f, 160f/256f, 70f/256f, 1f, 1f, 1f, 1f);
				
		//Items
		int inst = 120;
		
		// Slots are spaced 122 px around x=320, at 76, 198, 320, 442 and 564. These two middle
		// slots are always drawn dimmed at alpha 0.2.
		GraphicUtil.drawTexture(mgl, 320, inst+50, 100, 100, itemALL2Texture, 210f/512f, 105f/512f, 100f/512f, 100f/512f, 1f, 1f, 1f, 0.2f);
		GraphicUtil.drawTexture(mgl, 320+122, inst+50, 100, 100, itemALL2Texture, 0f, 210/512f, 100f/512f, 100f/512f, 1f, 1f, 1f, 0.2f);
		
		// For item5, a value of 1 draws the highlighted sprite when it is selected and the plain
		// one otherwise. A value of 2 draws the plain sprite at alpha 0.2, and any other value
		// leaves the slot empty.
		if(selectitem == 5 && item5 ==1){
			
		GraphicUtil.drawTexture(mgl, 320+122+122, inst+50, 100, 100, itemALLTexture, 105f/512f, 210/512f, 100f/512f, 100f/512f, 1f, 1f, 1f, 1f);
		}else if(item5 ==1){
			GraphicUtil.drawTexture(mgl, 320+122+122, inst+50, 100, 100, itemALLTexture, 0f/512f, 210/512f, 100f/512f, 100f/512f, 1f, 1f, 1f, 1f);	

		}else if(item5 ==2){
			
			GraphicUtil.drawTexture(mgl, 320+122+122, inst+50, 100, 100, itemALLTexture, 0f/512f, 210/512f, 100f/512f, 100f/512f, 1f, 1f, 1f, 0.2f);
			
		}
		
		
		if(selectitem == 11 && item11 ==1){
			
			GraphicUtil.drawTexture(mgl, 320-122-122, inst+50, 100, 100, itemALL2Texture, 315f/512f, 0/512f, 100f/512f, 100f/512f, 1f, 1f, 1f, 1f);
		}else if(item11 ==1){
			
			GraphicUtil.drawTexture(mgl, 320-122-122, inst+50, 100, 100, itemALL2Texture, 210f/512f, 0f/512f, 100f/512f, 100f/512f, 1f, 1f, 1f, 1f);
		}else if( item11 ==2){
			
			GraphicUtil.drawTexture(mgl, 320-122-122, inst+50, 100, 100, itemALL2Texture, 210f/512f, 0f/512f, 100f/512f, 100f/512f, 1f, 1f, 1f, 0.2f);
		}
		

		// item12 has no dimmed case, so it is drawn only when its value is 1.
		if(selectitem == 12 && item12 ==1){
			
			GraphicUtil.drawTexture(mgl, 320-122, inst+50, 100, 100, itemALL2Texture, 105f/512f, 105f/512f, 100f/512f, 100f/512f, 1f, 1f, 1f, 1f);
		}else if(item12 ==1){
			
			GraphicUtil.drawTexture(mgl, 320-122, inst+50, 100, 100, itemALL2Texture, 0f/512f, 105f/512f, 100f/512f, 100f/512f, 1f, 1f, 1f, 1f);

		}
		
		// Blending is switched off here and switched on again near the start of the next
		// renderMain call.
		mgl.glDisable(GL10.GL_BLEND);
		
		
		
		//rotate
		if(switchstate ==1){
			// The rotation is 6 degrees times 60/fps per frame, which is 360 degrees per second at
			// any frame rate; at 30 fps it is 12 degrees per frame. Adding 360 once the angle
			// passes -360 keeps the value bounded.
			timerotate -=3f*2f*((float)60f/(float)fps.getFPS());
			if(timerotate<-360f)
				timerotate+=360;
		}
		
	}
	@Override
	public void onDrawFrame(GL10 mgl) {

		// The viewport comes from onSurfaceChanged, and the ortho box maps the 640x960 drawing
		// coordinates onto that 2:3 area.
		mgl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		mgl.glMatrixMode(GL10.GL_PROJECTION);
		mgl.glLoadIdentity();
		mgl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		mgl.glMatrixMode(GL10.GL_MODELVIEW);
		mgl.glLoadIdentity();

		mgl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		


		renderMain(mgl);
	}

	@Override
	public void onSurfaceChanged(GL10 mgl, int w, int h) {
		// For a 1080x1920 surface the loop stops at 1080x1620, because the width runs out first,
		// which gives offsets of 0 and 150.
		int scaleX = 0;
		int scaleY = 0;
		
		// grow a 2:3 viewport until it reaches the surface's width or height
		while(scaleX+2<=w && scaleY+3<=h){
			scaleX+=2;
			scaleY+=3;
		}
		//Set Global scales
		Global.mWidth = scaleX;
		Global.mHeight = scaleY;
		Global.mOffsetX = ((w-scaleX)/2);
		Global.mOffsetY = ((h-scaleY)/2);
		
		Global.gl = mgl;
		
	}
	

	/**
	 * Texture ids belong to the GL context, so they are loaded from onSurfaceCreated each time a
	 * surface is created.
	 */
	private void loadTextures(GL10 mgl) {
		Resources res = Stage45.getResources();
		 mBgTexture = GraphicUtil.loadTexture(mgl, res, R.drawable.stage45);   
		 itembgTexture = GraphicUtil.loadTexture(mgl, res, R.drawable.itembg);   
		 itemALLTexture = GraphicUtil.loadTexture(mgl, res, R.drawable.item);
		 itemALL2Texture = GraphicUtil.loadTexture(mgl, res, R.drawable.item2nd);
		 mCopyrightTexture = GraphicUtil.loadTexture(mgl, res, R.drawable.copyright);
		 
	}

	@Override
	public void onSurfaceCreated(GL10 mgl, EGLConfig config) {
		mgl.glShadeModel(GL10.GL_FLAT);

		loadTextures(mgl);
	}
}
