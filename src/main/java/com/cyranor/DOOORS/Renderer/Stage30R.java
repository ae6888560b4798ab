/*
 * Draws one fixed 640×960 game scene with OpenGL ES 1.x: a backdrop and door, four animated
 * sprites and an item bar, most cut from shared 1024×1024 texture atlases. onSurfaceCreated loads
 * the atlases, and onSurfaceChanged picks the largest 2:3 viewport that fits the surface and
 * stores it in Global. onDrawFrame then sets that viewport and projection and calls renderMain.
 * Other code drives the scene through the public fields opendoor, penguin and the item flags.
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

public class Stage30R implements GLSurfaceView.Renderer {
	private Context context;
public Stage30R(Context con) {
   context = con;
	
}
int pullstats=0,pullup=0;
public int opendoor;
private int mBgTexture;
private int itembgTexture,itemALLTexture,itemALL2Texture,mCopyrightTexture;
/**
 * Atlas size in pixels; renderMain divides pixel offsets by these to get texture coordinates
 * between 0 and 1.
 */
private float textureX=1024,textureY=1024;
public int selectitem=0,item5=1,item8=1,item9=1;
/**
 * One animation value per sprite, drawn left to right at x = 70, 210, 430 and 570.
 */
public int []penguin={0,0,0,0};


public void renderMain(GL10 gl){
	// The item flags are read again from XML on every frame, so any values set on these fields
	// from outside are replaced before drawing.
	selectitem=XMLManager.read_xml("item", "selectitem", context);
	item5=XMLManager.read_xml("item", "item5", context);
	item8=XMLManager.read_xml("item", "item8", context);
	item9=XMLManager.read_xml("item", "item9", context);
	
	gl.glEnable(GL10.GL_BLEND);
	gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
	GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 640f/1024f, 800f/1024f, 1, 1, 1, 1);
	GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 0,0, 160/textureX,300/textureY, 1, 1, 1, 1);
	if(opendoor!=2)GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 808/textureX,0, 140/textureX,280/textureY, 1, 1, 1, 1);
	gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
	GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 164/textureX,0, 640/textureX,720/textureY, 1, 1, 1, 1);
	gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
	GraphicUtil.drawTexture(gl, 130, 705, 184, 60, mBgTexture,
			0,724/textureY, 184/textureX,60/textureY, 1, 1, 1, 1);
	GraphicUtil.drawTexture(gl, 510, 705, 184, 60, mBgTexture,
			0,724/textureY, 184/textureX,60/textureY, 1, 1, 1, 1);
	if(opendoor==2)GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 846/textureX, 334/textureY, 80/textureX,320/textureY, 1, 1, 1, 1);
	
	GraphicUtil.drawTexture(gl, 320, 701, 100, 24, mBgTexture,26/textureX, 462/textureY, 100/textureX,24/textureY, 1, 1, 1, 1);
	if(opendoor==1||opendoor==2)GraphicUtil.drawTexture(gl, 320, 701, 100, 24, mBgTexture,26/textureX, 546/textureY, 100/textureX,24/textureY, 1, 1, 1, 1);
	// Values below 5 choose atlas cell penguin[i]. Larger values are mirrored, and 8 minus the
	// value chooses the cell. For example, 3 gives u = (188 + 3·144)/1024 = 620/1024, and 6 gives
	// the mirrored cell 2.
	if(penguin[0]<5){
	 GraphicUtil.drawTexture(gl, 70, 383, 140, 300, mBgTexture,(188+penguin[0]*144)/textureX, 725/textureY, 140/textureX,300/textureY, 1, 1, 1, 1);
	}else{
		// Rotating 180° about the Y axis flips the sprite horizontally. The translate runs first
		// so the flip happens around the sprite's own centre, and push/pop keeps the change to
		// this one draw.
		gl.glPushMatrix();
		gl.glTranslatef(70, 383, 0);
		gl.glRotatef(180, 0, 1, 0);
	GraphicUtil.drawTexture(gl, 0, 0, 140, 300, mBgTexture,(188+(8-penguin[0])*144)/textureX, 725/textureY, 140/textureX,300/textureY, 1, 1, 1, 1);
	gl.glPopMatrix();
	}
	if(penguin[1]<5){
		 GraphicUtil.drawTexture(gl, 210, 425, 112, 240, mBgTexture,(188+penguin[1]*144)/textureX, 725/textureY, 140/textureX,298/textureY, 1, 1, 1, 1);
		}else{
			gl.glPushMatrix();
			gl.glTranslatef(210, 425, 0);
			gl.glRotatef(180, 0, 1, 0);
		GraphicUtil.drawTexture(gl, 0, 0, 112, 240, mBgTexture,(188+(8-penguin[1])*144)/textureX, 725/textureY, 140/textureX,298/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		}
	if(penguin[2]<5){
		 GraphicUtil.drawTexture(gl, 430, 425, 112, 240, mBgTexture,(188+penguin[2]*144)/textureX, 725/textureY, 140/textureX,298/textureY, 1, 1, 1, 1);
		}else{
			gl.glPushMatrix();
			gl.glTranslatef(430, 425, 0);
			gl.glRotatef(180, 0, 1, 0);
		GraphicUtil.drawTexture(gl, 0, 0, 112, 240, mBgTexture,(188+(8-penguin[2])*144)/textureX, 725/textureY, 140/textureX,298/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		}
	if(penguin[3]<5){
		 GraphicUtil.drawTexture(gl, 570, 383, 140, 300, mBgTexture,(188+penguin[3]*144)/textureX, 725/textureY, 140/textureX,300/textureY, 1, 1, 1, 1);
		}else{
			gl.glPushMatrix();
			gl.glTranslatef(570, 383, 0);
			gl.glRotatef(180, 0, 1, 0);
		GraphicUtil.drawTexture(gl, 0, 0, 140, 300, mBgTexture,(188+(8-penguin[3])*144)/textureX, 725/textureY, 140/textureX,300/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		}
	
	gl.glEnable(GL10.GL_BLEND);
	gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
	GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 80/1024f,0, 640/1024f,280/1024f, 1, 1, 1, 1);
	// These two slots are always drawn at alpha 0.2, whatever the item flags are.
	GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture, 0,0, 200/1024f,200/1024f, 1, 1, 1, 0.2f);
	GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 420/1024f,210/1024f, 200/1024f,200/1024f, 1, 1, 1, 0.2f);
	// A held item is drawn from a cell 210 px to the right when it is the selected item. An item
	// whose flag is not 1 is not drawn at all.
	if (selectitem==5&&item5==1)GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 210/1024f,420/1024f, 200/1024f,200/1024f, 1, 1, 1, 1);
	else if (item5==1)GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0/1024f,420/1024f, 200/1024f,200/1024f, 1, 1, 1, 1);
	if (selectitem==9 && item9==1)GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 210/1024f,0/1024f, 200/1024f,200/1024f, 1, 1, 1, 1);
	else if (item9==1)GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0/1024f,0/1024f, 200/1024f,200/1024f, 1, 1, 1, 1);
	if (selectitem==8 && item8==1)GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 630/1024f,630/1024f, 200/1024f,200/1024f, 1, 1, 1, 1);
	else if (item8==1)GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 420/1024f,630/1024f, 200/1024f,200/1024f, 1, 1, 1, 1);
	// Blending is turned off at the end and turned on again at the start of renderMain, so each
	// frame begins with the same state.
	gl.glDisable(GL10.GL_BLEND);
}
@Override
public void onDrawFrame(GL10 gl) {
	// The viewport is the letterboxed 2:3 rectangle worked out in onSurfaceChanged.
	gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
	gl.glMatrixMode(GL10.GL_PROJECTION);
	gl.glLoadIdentity();
	// These are the 640×960 logical coordinates used by every drawTexture call, with y increasing
	// upward.
	gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
	gl.glMatrixMode(GL10.GL_MODELVIEW);
	gl.glLoadIdentity(); 	
	gl.glClear(GL10.GL_COLOR_BUFFER_BIT);	
	renderMain(gl);
}


@Override
public void onSurfaceChanged(GL10 gl, int width, int height) {
	// The empty loop grows the size in steps of 2×3 while both sides still fit. For a 720×1280
	// surface it stops at 720×1080, which gives offsets of 0 and 100.
	int i,j;
	// largest 2:3 area that fits in the surface
	for (j=0,i=0;i+2<=width&&j+3<=height;i=i+2,j=j+3){
	}
	Global.mWidth=i;
	Global.mHeight=j;
	Global.mOffsetX = ( width  - Global.mWidth  ) / 2 ;
	Global.mOffsetY = ( height - Global.mHeight ) / 2 ;
	// The GL handle is shared through Global for use by other code.
	Global.gl=gl;
}

private void loadTextures(GL10 gl) {
	Resources res= context.getResources();
	mBgTexture=GraphicUtil.loadTexture(gl, res, R.drawable.stage30);
	itembgTexture=GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
	itemALLTexture=GraphicUtil.loadTexture(gl, res, R.drawable.item);
	itemALL2Texture=GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
	mCopyrightTexture=GraphicUtil.loadTexture(gl, res, R.drawable.copyright);

}
@Override
public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	gl.glShadeModel(GL10.GL_FLAT);
	// Textures are loaded here because the GL context that owns them exists only once the surface
	// has been created.
	loadTextures(gl);
	
	
}

}
