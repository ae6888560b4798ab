/*
 * Draws one game stage with OpenGL ES 1.0: a background, two rotating eyes with sliding objects, a
 * pendulum whose motion is a numbered state machine, a row of five lamps, and an item bar.
 * GLSurfaceView calls onSurfaceCreated first, which loads the texture atlases. onSurfaceChanged
 * then fits a 2:3 viewport into Global. Each onDrawFrame sets a 640x960 orthographic projection
 * and calls renderMain, which reads item flags through XMLManager, advances the pendulum and draws
 * everything. Fields such as opendoor, blacklight_state and eye_rotate are only read here, and the
 * class writes no state of its own except the pendulum state.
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

public class Stage53R implements GLSurfaceView.Renderer{
	
	//BG
	private int mBgTexture;
	
	//item
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;
	
	//copyright
	private int mCopyrightTexture;
	
	private FPSClass fps;
	
	private Context Stage53;
	
    /**
     * Pixel size of the mBgTexture atlas; dividing atlas pixel coordinates by these gives texture
     * coordinates, for example 645/1024 is about 0.63.
     */
    private float textureX = 1024;
    private float textureY = 2048;
    
    /**
     * renderMain overwrites this and both item flags from XML on every frame, so these initial
     * values only hold before the first frame.
     */
    public int selectitem = 0;
    
    public int switchcount = 0;
    
    public int item5 = 1;
    public int item11 = 1;
    
    public int musiposX = 840;
    public int musiposY = 393;
    
    public int musicount =0;
    public int musimeganestate = 0;
    public int musimeganecheck = 0;
    
    public float treeposition1 = 134;
    public float treeposition2 = 506;
    
    /**
     * Angle in degrees about the z axis, applied to both eyes.
     */
    public float eye_rotate = 0;
    
    public float vectol_rotate = 0;
    /**
     * State 0 swings the pendulum toward +45 and state 1 toward -45; state 2 slides the objects
     * and then moves to 3, where nothing moves; states 4 to 7 turn it to -135, -270, 0 and -180 at
     * vectol_speed.
     */
    public int vectol_rotate_state = 0;
    /**
     * Degrees per frame at 60 fps; renderMain scales it by 60 divided by the measured fps.
     */
    public float vectol_speed = 4;
    
    public float blacklight_X = 0;
    public float blacklight_Y = 0;
    public float blacklight_state = 0;
    
    public int opendoor;
    
    /**
     * Two y coordinates, and each object pair is drawn at both of them; state 2 moves them apart.
     */
    public float[] sleepobject = {606,534};
    
	int pullstats = 0;
	int pullup = 0;
    
	public Stage53R(Context context){
    	this.Stage53 = context;
    	this.fps = new FPSClass(10);
    }
    
	 public void renderMain(GL10 gl){
	    	
		 
		 // These are read on every frame, so a change stored through XMLManager shows on the next
		 // frame.
		 selectitem = XMLManager.read_xml("item", "selectitem", Stage53);
		 item5 = XMLManager.read_xml("item", "item5", Stage53);
		 
		 item11 = XMLManager.read_xml("item", "item11", Stage53);
		 
		 // The FPS is measured here, before any getFPS call this frame uses it.
		 fps.calcFPS();
		 
		 //振り子移動
		 if(vectol_rotate_state == 0){
			 // Above 40 fps the step is scaled by 60/fps to keep the swing speed independent of
			 // frame rate; at 40 fps or below it moves a fixed 10 degrees per frame.
			 if (fps.getFPS() > 40){
				 vectol_rotate += 10 * (60/fps.getFPS());
			 }
			 else{
				 vectol_rotate += 10;
			 }
			 // The angle is tested after the step, so the swing can pass 45 by up to one step
			 // before it reverses.
			 if(vectol_rotate > 45)  vectol_rotate_state = 1;
		 }
		 else if(vectol_rotate_state == 1){
			 if (fps.getFPS() > 40){
				 vectol_rotate -= 10 * (60/fps.getFPS());
			 }
			 else{
				 vectol_rotate -= 10;
			 }
			 if(vectol_rotate < -45)  vectol_rotate_state = 0;
		 }
		 // Plain ifs rather than else-if: states 0 and 1 are handled above, and states 2 to 7
		 // here.
		 if(vectol_rotate_state == 2){
			 vectol_rotate = 0;
			 sleepobject[0]+= 5 *(60/fps.getFPS());
			 sleepobject[1]-= 5 *(60/fps.getFPS());
			 // At 60 fps both values move 5 per frame, so starting from 606 and 534 they reach 681
			 // and 459 after 15 frames, and the state becomes 3.
			 if(sleepobject[0] > 680 && sleepobject[1] < 460)  vectol_rotate_state = 3;
			 
		 }
		 if(vectol_rotate_state == 4){
			 // Once the angle passes the target it is pinned to it, so the last step cannot
			 // overshoot; states 5 to 7 use the same clamp.
			 if(vectol_rotate > -135){
				 vectol_rotate -= vectol_speed* (60/fps.getFPS());
			 }
			 else{
				 vectol_rotate = -135;
			 }
		 }
		 if(vectol_rotate_state == 5){
			 if(vectol_rotate > -270){
				 vectol_rotate -= vectol_speed* (60/fps.getFPS());
			 }
			 else{
				 vectol_rotate = -270;
			 }
		 }
		 if(vectol_rotate_state == 6){
			 if(vectol_rotate < 0){
				 vectol_rotate += vectol_speed* (60/fps.getFPS());
			 }
			 else{
				 vectol_rotate = 0;
			 }
		 }
		 if(vectol_rotate_state == 7){
			 if(vectol_rotate > -180){
				 vectol_rotate -= vectol_speed* (60/fps.getFPS());
			 }
			 else{
				 vectol_rotate = -180;
			 }
		 }
		 
	        /*
	         * blend ON
	         */
	        gl.glEnable(GL10.GL_BLEND);
	        // The table and the part on it use GL_ONE blending. They are drawn before the
	        // background, which goes on top with straight alpha, so they show only where the
	        // background is transparent.
	        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	        
	        /*
	         * 背景レンダリング
	         */
	        //背景の残り黒
	        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0f, 0f, 0.625f, 0.78125f, 1f, 1f, 1f, 1f);
	        //卓上
	        GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645/textureX, 0/textureY, 160/textureX, 300/textureY, 1f, 1f, 1f, 1f);
	        if(this.opendoor == 0 || this.opendoor == 1) GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0/textureX, 725/textureY, 140/textureX, 280/textureY, 1f, 1f, 1f, 1f);
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	        //背景
	        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0/textureX, 0/textureY, 640/textureX, 720/textureY, 1f, 1f, 1f, 1f);
	        
	        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	        	 //目玉
	        	gl.glPushMatrix();
			        	// Translating first and then rotating turns the eye about its own centre
			        	// at (122, 570), not about the origin.
			        	gl.glTranslatef(122, 570 ,0);
						gl.glRotatef(eye_rotate, 0, 0, 1);
			        	GraphicUtil.drawTexture(gl, 0, 0, 120, 120, mBgTexture, 144/textureX, 1048/textureY, 120/textureX, 120/textureY, 1f, 1f, 1f, 1f);
	        	gl.glPopMatrix(); 
	        	//オブジェクト表示
	        	GraphicUtil.drawTexture(gl, 123, sleepobject[0], 140 ,72, mBgTexture, 0/textureX, 1048/textureY, 140/textureX, 72/textureY, 1f, 1f, 1f, 1f);
	        	GraphicUtil.drawTexture(gl, 123, sleepobject[1], 140 ,72, mBgTexture, 0/textureX, 1048/textureY, 140/textureX, 72/textureY, 1f, 1f, 1f, 1f);
				//目玉
				gl.glPushMatrix();
					gl.glTranslatef(515, 570 ,0);
					gl.glRotatef(eye_rotate, 0, 0, 1);
					GraphicUtil.drawTexture(gl, 0, 0, 120, 120, mBgTexture, 144/textureX, 1048/textureY, 120/textureX, 120/textureY, 1f, 1f, 1f, 1f);
				gl.glPopMatrix();
				//オブジェクト表示
				GraphicUtil.drawTexture(gl, 517, sleepobject[0], 140 ,72, mBgTexture, 0/textureX, 1048/textureY, 140/textureX, 72/textureY, 1f, 1f, 1f, 1f);
				GraphicUtil.drawTexture(gl, 517, sleepobject[1], 140 ,72, mBgTexture, 0/textureX, 1048/textureY, 140/textureX, 72/textureY, 1f, 1f, 1f, 1f);
				//振り子
				GraphicUtil.drawTexture(gl, 320, 558, 600 ,320, mBgTexture, 144/textureX, 724/textureY, 600/textureX, 320/textureY, 1f, 1f, 1f, 1f);
				gl.glPushMatrix();
					// The pendulum's pivot point; vectol_rotate turns it about the z axis.
					gl.glTranslatef(320, 775 ,0);
					gl.glRotatef(vectol_rotate, 0, 0, 1);
					GraphicUtil.drawTexture(gl, 0, 0, 132, 132, mBgTexture, 748/textureX, 724/textureY, 132/textureX, 132/textureY, 1f, 1f, 1f, 1f);
				gl.glPopMatrix();
	        	
				// Five unlit lamps spaced 28 units apart; the lines below overlay lit sprites on
				// them.
				GraphicUtil.drawTexture(gl, 264, 688, 20, 20, mBgTexture, 908/textureX, 724/textureY, 20/textureX, 20/textureY, 1f, 1f, 1f, 1f);
				GraphicUtil.drawTexture(gl, 292, 688, 20, 20, mBgTexture, 908/textureX, 724/textureY, 20/textureX, 20/textureY, 1f, 1f, 1f, 1f);
				GraphicUtil.drawTexture(gl, 320, 688, 20, 20, mBgTexture, 908/textureX, 724/textureY, 20/textureX, 20/textureY, 1f, 1f, 1f, 1f);
				GraphicUtil.drawTexture(gl, 348, 688, 20, 20, mBgTexture, 908/textureX, 724/textureY, 20/textureX, 20/textureY, 1f, 1f, 1f, 1f);
				GraphicUtil.drawTexture(gl, 376, 688, 20, 20, mBgTexture, 908/textureX, 724/textureY, 20/textureX, 20/textureY, 1f, 1f, 1f, 1f);
				// State n above 3 lights the first n-3 lamps from the left, so state 7 lights
				// four.
				if(vectol_rotate_state > 3) GraphicUtil.drawTexture(gl, 264, 688, 20, 20, mBgTexture, 884/textureX, 724/textureY, 20/textureX, 20/textureY, 1f, 1f, 1f, 1f);
				if(vectol_rotate_state > 4) GraphicUtil.drawTexture(gl, 292, 688, 20, 20, mBgTexture, 884/textureX, 724/textureY, 20/textureX, 20/textureY, 1f, 1f, 1f, 1f);
				if(vectol_rotate_state > 5) GraphicUtil.drawTexture(gl, 320, 688, 20, 20, mBgTexture, 884/textureX, 724/textureY, 20/textureX, 20/textureY, 1f, 1f, 1f, 1f);
				if(vectol_rotate_state > 6) GraphicUtil.drawTexture(gl, 348, 688, 20, 20, mBgTexture, 884/textureX, 724/textureY, 20/textureX, 20/textureY, 1f, 1f, 1f, 1f);
				if(vectol_rotate_state > 7) GraphicUtil.drawTexture(gl, 376, 688, 20, 20, mBgTexture, 884/textureX, 724/textureY, 20/textureX, 20/textureY, 1f, 1f, 1f, 1f);
				//ミュージカルオルゴール
				GraphicUtil.drawTexture(gl, musiposX, musiposY, 380 ,360, mBgTexture, 573/textureX, 725/textureY, 380/textureX, 360/textureY, 1f, 1f, 1f, 1f);
		  //隙間
	        if(this.opendoor == 2) GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 810/textureX, 0/textureY, 80/textureX, 320/textureY, 1f, 1f, 1f, 1f);
	        //ブラックライト
	        if(this.blacklight_state == 1) GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320, 320, itembgTexture, 0.0234375f, 0.30273438f, 0.3125f, 0.625f, 1f, 1f, 1f, 1f);
	       
	        gl.glEnable(GL10.GL_BLEND);
	        // The item bar uses straight alpha blending, unlike the premultiplied mode used for
	        // the eyes and the pendulum.
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	
	        //item表示
	       	GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 50/640f, 0/375f, 400/640f, 175/640f, 1f, 1f, 1f, 1f);
	       	
	       	// Alpha 0.2 draws this slot as a faint outline.
	       	GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL3Texture, 0,0, 0.1953125f, 0.390625f, 1f, 1f, 1f, 0.2f);
			//item11
	        if(selectitem == 11 && item11 ==1){
				//選択中
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 0.6152344f, 0f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
			}
			else if(item11 ==1){
			//表示完了
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 0.41015625f, 0f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
			}
			else if(item11 ==2){
			//透過
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 0.41015625f, 0f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 0.2f);
			}
			
			
			//item01
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0, 0.6152344f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 0.2f);
			
			
			//item03
			GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL2Texture, 0f, 0.41015625f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 0.2f);
			
			//item05
			 if(selectitem == 5 && item5 == 1){
					//選択中
					GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0.20507812f, 0.41015625f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
			   }
			   //表示完了
			   else if(item5 == 1){
					GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0f, 0.41015625f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
			   }
			   //透過
			   if(item5 == 2){
					GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0f, 0.41015625f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 0.2f);
			   }
			
			// Blending is turned off at the end of the frame; the next frame turns it on again
			// before drawing.
			gl.glDisable(GL10.GL_BLEND);
	    }
	    

	
	/* 
	 * View サイズが変更された時
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
			
			// Grows a 2:3 area in steps until either side would exceed the surface. For 1080x1920
			// it stops at 1080x1620, leaving offsets of 0 and 150, so the image is centred with
			// bars at top and bottom.
			int landscapeWidth = 0;
			int landscapeHeight = 0;
	
			// grow a 2:3 area until it reaches the surface size
			while (landscapeWidth + 2 <= width && landscapeHeight + 3 <= height) {
				landscapeWidth = landscapeWidth + 2;
				landscapeHeight = landscapeHeight + 3;
			}
	
			Global.mWidth = landscapeWidth;
			Global.mHeight = landscapeHeight;
			Global.mOffsetX = (width - landscapeWidth) / 2;
			Global.mOffsetY = (height - landscapeHeight) / 2;
			
			// Stores the GL handle in Global, where other code in the program can reach it.
			Global.gl = gl ;
	}
	
	/*
	 * Create View
	 */
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Textures are loaded here because the GL context exists at this point. GLSurfaceView
			// calls this method again whenever it recreates the context, so the texture ids are
			// refreshed.
			gl.glShadeModel(GL10.GL_FLAT); 
			this.loadTextures(gl);
	}
	
	private void loadTextures(GL10 gl){
		Resources r = Stage53.getResources();
	    
		//BGTexture読み込み
		this.mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage53);
		
		//item画像
		this.itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		this.itemALLTexture  = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		this.itemALL2Texture  = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		this.itemALL3Texture  = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		
		//copyright
		this.mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	}
	
	/*
	 * 毎フレーム呼び出し
	 */
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
		// The viewport comes from the values onSurfaceChanged stored in Global, and GLSurfaceView
		// runs onSurfaceChanged before the first frame.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);                 // Select The Projection Matrix
		gl.glLoadIdentity();                                 // Reset The Projection Matrix
		// 640x960 logical units with the origin at the bottom left. This matches the 2:3 viewport,
		// so sprites are not stretched.
		gl.glOrthof(0, 640, 0 ,960, 0.5f, -0.5f);            // Ortho View
		gl.glMatrixMode(GL10.GL_MODELVIEW);                  // Select The Modelview Matrix
		gl.glLoadIdentity();
		
		// Only the colour buffer is cleared, because all drawing is flat 2D with no depth buffer.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		renderMain(gl);
		
	}
}
