/*
 * Draws one fixed scene with OpenGL ES 1.0: a backdrop, eleven two-state switches, mirrored side
 * doors, a pedestal, an item bar and bursts of smoke particles. onSurfaceCreated loads the
 * textures, onSurfaceChanged stores a centred 2:3 viewport in Global, and each onDrawFrame sets a
 * 640x960 orthographic projection and then calls renderMain. Other code drives the scene through
 * the public fields: switchstate via tapsw, opendoor, and gan_state with its position. renderMain
 * reads those fields each frame and also reloads three item values from XMLManager.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage58R implements GLSurfaceView.Renderer {
	private Context Stage58;
	private int mCopyrightTexture;
	private int mBgTexture;
	private int mBgTexture2;
	int pullstats=0;
	int pullup=0;
	/**
	 * Divisors that turn pixel positions in the 1024x1024 stage atlas into 0..1 texture
	 * coordinates; for example, 645/1024 gives about 0.63.
	 */
	private float textureX=1024.0f;
	private float textureY=1024.0f;
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	public int[] tapswitch={0,0,0,0,0,0};
	public int selectitem=0;
	/**
	 * One on/off flag per switch, with index 0..10 in the same order as the switch draws in
	 * renderMain.
	 */
	public int[] switchstate={0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * Unlike item18 and item20, this value is not reloaded from XML, so it keeps whatever other
	 * code assigns. A value of 1 draws the item, 2 draws it faded, and any other value draws
	 * nothing.
	 */
	public int item5=1;
	public int item18=1;
	public int item20=1;
	public int opendoor;
	private int itemALL3Texture;
	Random rand =Global.rand;
	/**
	 * Set this to 1 to request one smoke burst at gan_pos_X/Y. renderMain spawns five particles
	 * and resets it to 0, so each request produces a single burst.
	 */
	public int gan_state=0;
	public float gan_pos_X=0;
	public float gan_pos_Y=0;
	private ParticleSystem_gan_smog mParticleSystem;
	private int mParticleTexture;
	public Stage58R(Context context) {
		Stage58=context;
		mParticleSystem = new ParticleSystem_gan_smog(15, 20);
	}
	
	public void renderMain(GL10 gl){
		// These values are read on every frame, so item changes saved elsewhere appear on the next
		// frame.
		selectitem=XMLManager.read_xml("item", "selectitem", Stage58);
		item18=XMLManager.read_xml("item", "item18", Stage58);
		item20=XMLManager.read_xml("item", "item20", Stage58);
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); 
		
		if(gan_state==1){
			for(int i=0; i<5; i++){
    			// nextFloat is in [0,1), so each offset is in [-0.25,0.25) around gan_pos. Sizes
    			// fall in [1,1.5) and lifetimes in [1,4).
    			float tmpX=gan_pos_X+(rand.nextFloat()-0.5f)*0.5f;
    			float tmpY=gan_pos_Y+(rand.nextFloat()-0.5f)*0.5f;
    			float tmpSS=(rand.nextFloat()-0.5f)*0.5f;
    			float tmpsize=1+rand.nextFloat()*0.5f;
    			float tmpLife=1+rand.nextFloat()*3;
	    		mParticleSystem.add(tmpX, tmpY, tmpLife, tmpSS, tmpsize);
	    	}
			gan_state=0;
		}
		
		
	GraphicUtil.drawTexture(gl,320,50,640,100,mCopyrightTexture,0, 0,400f/640f/*w*/, 500f/640f/*h*/,1,1,1,1);
	GraphicUtil.drawTexture(gl,320,540,160,300,mBgTexture,645/textureX, 0/textureY/*y*/,160/textureX /*w*/, 300/textureY/*h*/,1,1,1,1);
	if (opendoor == 0){
		GraphicUtil.drawTexture(gl,320,533,140,280,mBgTexture,0/textureX, 725/textureY,140/textureX, 280/textureY,1,1,1,1);
	}
	// The full backdrop is drawn with straight alpha, after the door pieces above, so its opaque
	// parts cover them. Premultiplied mode is restored right after it.
	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); 
	GraphicUtil.drawTexture(gl,320,600,640,720,mBgTexture, 0/textureX, 0/textureY,640/textureX , 720/textureY,1,1,1,1);
	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); 
	
	GraphicUtil.drawTexture(gl,320,760,640,140,mBgTexture2, 0, 0,400f/640f/*w*/, 350f/640f/*h*/,1,1,1,1);
	
	// Each switch draws its base sprite from atlas (452,724). When its flag is 1, the lit sprite
	// from (536,724) is drawn over it at the same place.
	GraphicUtil.drawTexture(gl,44,795,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[0]==1){
		GraphicUtil.drawTexture(gl,44,795,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}
	
	GraphicUtil.drawTexture(gl,68,658,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[1]==1){
		GraphicUtil.drawTexture(gl,68,658,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}
	
	GraphicUtil.drawTexture(gl,186,735,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[2]==1){
		GraphicUtil.drawTexture(gl,186,735,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}
	
	GraphicUtil.drawTexture(gl,196,620,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[3]==1){
		GraphicUtil.drawTexture(gl,196,620,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}
	
	GraphicUtil.drawTexture(gl,276,722,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[4]==1){
		GraphicUtil.drawTexture(gl,276,722,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}
	
	GraphicUtil.drawTexture(gl,350,825,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[5]==1){
		GraphicUtil.drawTexture(gl,350,825,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}
	
	GraphicUtil.drawTexture(gl,388,719,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[6]==1){
		GraphicUtil.drawTexture(gl,388,719,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}
	
	GraphicUtil.drawTexture(gl,444,642,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[7]==1){
		GraphicUtil.drawTexture(gl,444,642,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}
	
	GraphicUtil.drawTexture(gl,556,602,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[8]==1){
		GraphicUtil.drawTexture(gl,556,602,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}
	
	GraphicUtil.drawTexture(gl,581,811,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[9]==1){
		GraphicUtil.drawTexture(gl,581,811,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}
	
	GraphicUtil.drawTexture(gl,596,698,80,80,mBgTexture, 452/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	if(switchstate[10]==1){
		GraphicUtil.drawTexture(gl,596,698,80,80,mBgTexture, 536/textureX, 724/textureY,80/textureX, 80/textureY,1,1,1,1);
	}

	// The second door reuses the same atlas region. It is translated to x=530 and rotated 180
	// degrees about the y axis, which mirrors it horizontally. The push/pop keeps that transform
	// from affecting later draws.
	GraphicUtil.drawTexture(gl,110,466,160,220,mBgTexture, 144/textureX, 724/textureY,160/textureX, 220/textureY,1,1,1,1);//左右のドア
	gl.glPushMatrix();
		gl.glTranslatef( 530, 466, 0);
		gl.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
		GraphicUtil.drawTexture(gl,0,0,160,220,mBgTexture, 144/textureX, 724/textureY,160/textureX, 220/textureY,1,1,1,1);
	gl.glPopMatrix();
	
	if(opendoor==1){
		GraphicUtil.drawTexture(gl,228,525,80,320,mBgTexture, 810/textureX, 0/textureY,80/textureX, 320/textureY,1,1,1,1);//ドアのロゴ
	}
	
	GraphicUtil.drawTexture(gl,320,342,140,180,mBgTexture, 308/textureX, 724/textureY,140/textureX, 180/textureY,1,1,1,1);//台座

	gl.glEnable(GL10.GL_BLEND);
	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320,170,640,140,itembgTexture,0.078125f, 0,400f/640f/*w*/, 175f/640f/*h*/,1,1,1,1);
	// The slot has four cases. Selected and held uses u=312/512. Held only uses u=208/512. A value
	// of 2 draws the held sprite at alpha 0.2. A value of 0 draws a sprite from the item2nd atlas
	// at alpha 0.2.
	if(selectitem==20 && item20==1){
		GraphicUtil.drawTexture(gl,76,170,100,100,itemALL3Texture, 0.609375f, 0.40625f,100f/512f/*w*/, 200f/512f/*h*/,1,1,1,1);
	}else if(item20==1){
		GraphicUtil.drawTexture(gl,76,170,100,100,itemALL3Texture, 0.40625f, 0.40625f,100f/512f/*w*/, 200f/512f/*h*/,1,1,1,1);
	}else if(item20==2){
		GraphicUtil.drawTexture(gl,76,170,100,100,itemALL3Texture, 0.40625f, 0.40625f,100f/512f/*w*/, 200f/512f/*h*/,1,1,1,0.2f);
	}else if(item20==0){
		GraphicUtil.drawTexture(gl,76,170,100,100,itemALL2Texture,0.41015625f, 0,200f/1024f/*w*/, 200f/1024f/*h*/,1,1,1,0.2f);
	}
	
	// This slot is always drawn at alpha 0.2, whatever the other fields hold.
	GraphicUtil.drawTexture(gl,198,170,100,100,itemALL3Texture, 0, 0,100f/512f/*w*/, 200f/512f/*h*/,1,1,1,0.2f);
	
	if(selectitem==18 && item18==1){
		GraphicUtil.drawTexture(gl,320,170,100,100,itemALL3Texture, 0.609375f, 0,100f/512f/*w*/, 200f/512f/*h*/,1,1,1,1);
	}else if(item18==1){
		GraphicUtil.drawTexture(gl,320,170,100,100,itemALL3Texture, 0.40625f, 0,100f/512f/*w*/, 200f/512f/*h*/,1,1,1,1);
	}else if(item18==2){
		GraphicUtil.drawTexture(gl,320,170,100,100,itemALL3Texture, 0.40625f, 0,100f/512f/*w*/, 200f/512f/*h*/,1,1,1,0.2f);
	}else if(item18==0){
		GraphicUtil.drawTexture(gl,320,170,100,100,itemALL2Texture, 0f, 0.6152344f,200f/1024f/*w*/, 200f/1024f/*h*/,1,1,1,0.2f);
	}
	
	GraphicUtil.drawTexture(gl,442,170,100,100,itemALL3Texture, 0, 0.40625f,100f/512f/*w*/, 200f/512f/*h*/,1,1,1,0.2f);
	
	if(selectitem==5 && item5==1){
		GraphicUtil.drawTexture(gl,564,170,100,100,itemALLTexture, 0.20507812f, 0.41015625f,200f/1024f/*w*/, 200f/1024f/*h*/,1,1,1,1);
	}else if(item5==1){
		GraphicUtil.drawTexture(gl,564,170,100,100,itemALLTexture, 0.0f, 0.41015625f,200f/1024f/*w*/, 200f/1024f/*h*/,1,1,1,1);
	}
	if(item5==2){
		GraphicUtil.drawTexture(gl,564,170,100,100,itemALLTexture, 0.0f, 0.41015625f,200f/1024f/*w*/, 200f/1024f/*h*/,1,1,1,0.2f);
	}

	// The particles advance once per frame before they are drawn. Blending is switched off
	// afterwards, and renderMain turns it back on at its start.
	mParticleSystem.update();
	gl.glEnable(GL10.GL_BLEND);
	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    mParticleSystem.draw(gl, mParticleTexture);
    gl.glDisable(GL10.GL_BLEND);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// The viewport is the centred 2:3 rectangle computed in onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// This sets a 640x960 logical space with its origin at the bottom left, so y=170 places
		// the item bar near the bottom.
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		// Only the colour buffer is cleared; the scene relies on draw order rather than depth.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// largest 2:3 area that fits the surface, centered
		int w=0;
		int h=0;
		while(w+2<=width && h+3<=height){
			w+=2;
			h+=3;
		}
		Global.mWidth=w;
		Global.mHeight=h;
		Global.mOffsetX=(width-Global.mWidth)/2;
		Global.mOffsetY=(height-Global.mHeight)/2;
		// The GL handle is shared through Global for code outside this renderer.
		Global.gl = gl;
	}
	
	private void loadTextures(GL10 gl) {
        
         // This runs on each surface creation, so the texture handles are refreshed whenever a new
         // GL context is made.
         final Resources res =Stage58.getResources();
         mBgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.stage58);
         itembgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.itembg);
         itemALLTexture = GraphicUtil.loadTexture(gl, res,R.drawable.item);
         itemALL2Texture = GraphicUtil.loadTexture(gl, res,R.drawable.item2nd);
         itemALL3Texture = GraphicUtil.loadTexture(gl, res,R.drawable.item3);
         mCopyrightTexture = GraphicUtil.loadTexture(gl, res,R.drawable.copyright);
         mParticleTexture = GraphicUtil.loadTexture(gl, res,R.drawable.smoggray);
         mBgTexture2 = GraphicUtil.loadTexture(gl, res,R.drawable.stage58_sub);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config){
		gl.glShadeModel(GL10.GL_FLAT);
		
		loadTextures(gl);
	}
	
	/**
	 * Toggles switch i; any value other than 1 becomes 1. i must be in 0..10, or the array access
	 * throws.
	 */
	public void tapsw(int i){
		if(switchstate[i]==1){
			switchstate[i]=0;
		}else{
			switchstate[i]=1;
		}
	}

}
