/*
 * Draws one frame of a game stage with OpenGL ES 1.0. The stage has a door, four tap switches that
 * animate, a sprite that slides in and out, and an item bar whose icons follow item state read
 * from XML storage. onSurfaceChanged fits a 2:3 viewport to the surface, shares it through Global
 * and reloads the textures. onDrawFrame then sets a 640x960 orthographic projection and calls
 * renderMain. renderMain first advances the slide animation, then draws back to front while
 * switching blend modes between layers. Public fields such as opendoor, tapswitch and
 * musimeganestate are set from outside and only read or stepped here.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage25R implements GLSurfaceView.Renderer {

	// Data member
	//////////////
	
	// texture id
	private int mBgTexture;
	private int mCopyrightTexture;
	private int itembgTexture;
	private int itemALLTexture;

	
	// pull action value
	int pullstats = 0;
	int pullup = 0;

	/**
	 * Pixel size of the mBgTexture atlas. Source rectangles are given in atlas pixels and divided
	 * by these values to get texture coordinates, so 1415f/textureY is 1415/2048, about 0.691.
	 */
	private float textureX = 1024f;//テクスチャの大きさ
	private float textureY = 1024f*2;//テクスチャの大きさ

	public int lightswitch = 0;
	
	public int opendoor;
	/**
	 * Animation step of each switch, cycled 0 to 9 by tapsw. renderMain draws only the first four.
	 */
	public int[] tapswitch = new int[6];
	public int ballset = 0;
	public int tatamiopen = 0;

	public int musiposX = -220;
	public int musiposY = 510;
	public int musicount = 0;
	/**
	 * 0 idle, 1 sliding in, 2 holding, 3 sliding out. renderMain steps it once per frame but never
	 * sets it to 1 itself.
	 */
	public int musimeganestate = 0;
		
	public int item5 = 1;
	public int item8 = 1;
	public int selectitem = 0;

		
	private Context Stage25;

	// Constructor
	//////////////
	
	public Stage25R( Context context ) {
		Stage25 = context;

	}

	// User Method
	//////////////

	public void renderMain(GL10 gl) {

		// Item state is read from storage again on every frame, so changes show up on the next
		// draw without a call into this renderer.
		item5 = XMLManager.read_xml("item", "item5", Stage25);
		item8 = XMLManager.read_xml("item", "item8", Stage25);
		selectitem = XMLManager.read_xml("item", "selectitem", Stage25);

		
		// 1: slide in, 2: wait, 3: slide back out
		if(musimeganestate == 1){

			musiposX += 40;
			musiposY += 15;
			// Starting from -220,510 at 40 and 15 per frame: after 10 frames the sprite sits at
			// 180,660, which is not past either limit; frame 11 overshoots and is clamped to
			// 181,660.
			if(musiposX > 181 || musiposY > 660 ){
				musiposX = 181;
				musiposY = 660;
				musimeganestate = 2;

			}			
		}
		
		if(musimeganestate == 2){
			musicount++;
			// The sprite holds for 181 frames, because the count must exceed 180. Movement counts
			// frames and is not scaled by frame rate.
			if(musicount > 180){
				musimeganestate = 3;
			}
			

		}
		
		if(musimeganestate == 3){
			musiposX -= 40;
			musiposY -= 15;
			// On the way back, 11 frames from 181 reach -259, which is clamped to the start
			// -220,510. musicount is reset only here, so the next slide-in holds for the full time
			// again.
			if(musiposX < -220){
				musiposX = -220;
				musiposY = 510;
				musimeganestate = 0;
				musicount = 0;
			}
		}
		
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE as the source factor blends as if the texture colours are already multiplied by
		// their alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320f,50f,640f,100f,mCopyrightTexture,0f,0f,0.625f,0.78125f,1f,1f,1f,1f);
		
		///////////////////////////////
		///////////// 影
		GraphicUtil.drawTexture(gl,320f,540f,160f,300f,mBgTexture,645f/textureX,0f/textureY,160f/textureX,300f/textureY,1f,1f,1f,1f);
		
		if(opendoor == 0){
			GraphicUtil.drawTexture(gl,320f,533f,140f,280f,mBgTexture,0f/textureX,725f/textureY,140f/textureX,280f/textureY,1f,1f,1f,1f);

		}
		
		///////////// 	
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		////////// line ////////////////


			GraphicUtil.drawTexture(gl,320f,600f,640f,720f,mBgTexture,0f/textureX,0f/textureY,640f/textureX,720f/textureY,1f,1f,1f,1f);

		
		/////////////////////////////////////

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		
		GraphicUtil.drawTexture(gl,320f,645f,584f,400f,mBgTexture,0f/textureX,1010f/textureY,584f/textureX,400f/textureY,1f,1f,1f,1f);

		if(opendoor == 1){
			GraphicUtil.drawTexture(gl,228f,525f,80f,320f,mBgTexture,810f/textureX,0f/textureY,80f/textureX,320f/textureY,1f,1f,1f,1f);
		}
		///////// tap objects: states 5-9 play the frames backwards
		///////1
		if(tapswitch[0] >= 5){
			// Steps 0-4 pick frames 0-4 and steps 5-9 pick frames 5,4,3,2,1, so the animation
			// plays forward and then back. For example, step 7 gives u = (145+3*141)/1024 =
			// 568/1024.
			GraphicUtil.drawTexture(gl,102f,345f,136f,148f,mBgTexture,(float) (145 + ((10-tapswitch[0])*141))/textureX,725f/textureY,136f/textureX,148f/textureY,1f,1f,1f,1f);
		}else{
			GraphicUtil.drawTexture(gl,102f,345f,136f,148f,mBgTexture,(float) (145 + (tapswitch[0]*141))/textureX,725f/textureY,136f/textureX,148f/textureY,1f,1f,1f,1f);
		}
		
		
		//////2
		if(tapswitch[1] >= 5){
			GraphicUtil.drawTexture(gl,237f,345f,128f,148f,mBgTexture,(float) (0 + ((10-tapswitch[1])*133))/textureX,1415f/textureY,128f/textureX,148f/textureY,1f,1f,1f,1f);
		}else{
			GraphicUtil.drawTexture(gl,237f,345f,128f,148f,mBgTexture,(float) (0 + (tapswitch[1]*133))/textureX,1415f/textureY,128f/textureX,148f/textureY,1f,1f,1f,1f);
		}
		
		/////3 mirrored copy of 2
		gl.glPushMatrix();
		// The matrix is translated to the target position and the quad is drawn at the origin, so
		// the 180° turn about Y mirrors it in place. glPopMatrix undoes this before the next
		// sprite.
		gl.glTranslatef(403f,345f,0f);
		gl.glRotatef(180f,0f,1f,0f);
		if(tapswitch[2] >= 5){
			GraphicUtil.drawTexture(gl,0f,0f,128f,148f,mBgTexture,(float) (0 + ((10-tapswitch[2])*133))/textureX,1415f/textureY,128f/textureX,148f/textureY,1f,1f,1f,1f);
		}else{
			GraphicUtil.drawTexture(gl,0f,0f,128f,148f,mBgTexture,(float) (0 + (tapswitch[2]*133))/textureX,1415f/textureY,128f/textureX,148f/textureY,1f,1f,1f,1f);
		}
		gl.glPopMatrix();
		
		/////4 mirrored copy of 1
		gl.glPushMatrix();
		gl.glTranslatef(538f,345f,0f);
		gl.glRotatef(180f,0f,1f,0f);

		if(tapswitch[3] >= 5){
			GraphicUtil.drawTexture(gl,0f,0f,136f,148f,mBgTexture,(float) (145 + ((10-tapswitch[3])*141))/textureX,725f/textureY,136f/textureX,148f/textureY,1f,1f,1f,1f);
		}else{
			GraphicUtil.drawTexture(gl,0f,0f,136f,148f,mBgTexture,(float) (145 + (tapswitch[3]*141))/textureX,725f/textureY,136f/textureX,148f/textureY,1f,1f,1f,1f);
		}
		gl.glPopMatrix();

		// Position comes from the slide animation above. At rest it is off screen on the left.
		GraphicUtil.drawTexture(gl,musiposX,musiposY,364f,348f,mBgTexture,589f/textureX,1010f/textureY,364f/textureX,348f/textureY,1f,1f,1f,1f);

			
		///////////////////////// ボタン
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl,320f,170f,640f,140f,itembgTexture,0.078125f,0f,0.625f,0.2734375f,1f,1f,1f,1f);
		//s
		GraphicUtil.drawTexture(gl,320f,170f,100f,100f,itemALLTexture,0f,0.20507812f,0.1953125f,0.1953125f,1f,1f,1f,0.1f);
		//ノコギリ
		GraphicUtil.drawTexture(gl,442f,170f,100f,100f,itemALLTexture,0.41015625f,0.20507812f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);

		//はげたか
		if( selectitem == 5 && item5 == 1){
			// Selected and held draws the highlighted cell one column to the right. Held but not
			// selected draws the plain cell. A value of 2 draws the plain cell at alpha 0.2, and
			// any other value draws nothing.
			GraphicUtil.drawTexture(gl,564f,170f,100f,100f,itemALLTexture,0.20507812f,0.41015625f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}else if( item5 == 1){
			GraphicUtil.drawTexture(gl,564f,170f,100f,100f,itemALLTexture,0f,0.41015625f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}else if( item5 == 2){
			GraphicUtil.drawTexture(gl,564f,170f,100f,100f,itemALLTexture,0f,0.41015625f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
		}
		//8条鋼線
		GraphicUtil.drawTexture(gl,76f,170f,100f,100f,itemALLTexture,0f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);

		if( selectitem == 8 && item8 == 1){
			// Same rule as item5, using the cells in the row at v 0.6152344.
			GraphicUtil.drawTexture(gl,198f,170f,100f,100f,itemALLTexture,0.6152344f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}else if( item8 == 1){
			GraphicUtil.drawTexture(gl,198f,170f,100f,100f,itemALLTexture,0.41015625f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,1f);
		}else if( item8 == 2){
			GraphicUtil.drawTexture(gl,198f,170f,100f,100f,itemALLTexture,0.41015625f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);
		}
		

		///////////////////////// ボタン end
		//////////////////////////////////////////////////////////////////////////////////////////////////
		gl.glDisable(GL10.GL_BLEND);
			
	}

	/**
	 * Runs every frame. It rebuilds the viewport and projection from Global so a change made by
	 * onSurfaceChanged takes effect, then clears and draws.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// clear Screen
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps the viewport to a fixed 640x960 space with the origin at bottom left, so every
		// drawing coordinate is in that space whatever the surface size.
		gl.glOrthof(0.0f, 640.0f,0.0f, 960.0f,0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
	
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		int x = 0;
		int y = 0;
		
		// largest 2:3 area that fits the surface
		for(x = 0; x+2<=w && y+3<=h ; x+=2,y+=3);
		
		// Example: on a 1080x1920 surface the loop stops at 1080x1620. On 720x1000 it stops at
		// 666x999, because the height runs out first.
		Global.mWidth = x;
		Global.mHeight = y;
		
		// The remainder is split evenly, so 1080x1620 on 1080x1920 gives offsets 0 and 150.
		Global.mOffsetX = (w - Global.mWidth)/2;
		Global.mOffsetY = (h - Global.mHeight)/2;
		// Shares the GL handle through Global alongside the viewport values.
		Global.gl = gl;
		// Textures are loaded again on every surface change; ids from an earlier call are deleted first.
		loadTextures(gl);
		
	}

	private void loadTextures(final GL10 gl) {
		
		final Resources res = Stage25.getResources();
		
		// Frees the ids from the last load. On the first call they are all 0, which
		// glDeleteTextures ignores.
		gl.glDeleteTextures(4, new int[]{ mBgTexture, itembgTexture, itemALLTexture, mCopyrightTexture }, 0);
		
		mBgTexture               = GraphicUtil.loadTexture(gl,res,R.drawable.stage25);
		itembgTexture            = GraphicUtil.loadTexture(gl,res,R.drawable.itembg);
		itemALLTexture           = GraphicUtil.loadTexture(gl,res,R.drawable.item);
		mCopyrightTexture        = GraphicUtil.loadTexture(gl,res,R.drawable.copyright);
		
		// Logs only when the atlas loaded with a nonzero id. The other three textures are not
		// checked.
		if(mBgTexture != 0){
			Log.i(this.getClass().toString(), "texture load success! sample_tex");
		}
	}
	
	/**
	 * swnum must be 0 to 5, or the array access throws. Each call advances one step: 9 goes back
	 * to 0, so ten taps make a full cycle.
	 */
	public void tapsw(int swnum){

		// wraps back to 0 after 9
		if(tapswitch[swnum] != 9){
			tapswitch[swnum]++;
		}else{
			tapswitch[swnum] = 0;
		}
		
	}
	

}
