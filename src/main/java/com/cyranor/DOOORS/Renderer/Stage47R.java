/*
 * Renders one stage screen as an OpenGL ES renderer. Textures are loaded when the surface is
 * created. On each frame the renderer reads the item state from stored XML values, maps a 640x960
 * coordinate space into a 2:3 viewport, and draws layered quads cut from texture atlases. The
 * public field sleepingstate, which starts at -1 (idle), picks the face animation for each frame.
 * At 0, sleepingface slowly moves the four sleepobject heights. At 1, wakeupface snaps them back
 * and then sets the state to 0 again.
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

public class Stage47R implements GLSurfaceView.Renderer {


	private FPSClass fps;
	int pullstats = 0;
	int pullup = 0;
	private Context Stage47;
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int mCopyrightTexture;
	// 画像のサイズが2の累乗であること↓
	private float textureX = 1024.0f;
	private float textureY = 2048.0f;
	public int opendoor = 0,selectitem=0;
	public int switchcount=0;
	public int item5 = 1;
	public int item11 = 1;
	public int item12 = 1;
	public float blacklight_X=0.0f , blacklight_Y = 0.0f;
	public float blacklight_state= 0;
	public int sleepingstate = -1;
	private float sleepingcount = 0;
	public float sakupositionX = 400; 
	/**
	 * These are the Y centres of the overlays at x 140 and 500 ([0], [1]) and of the two 140x280
	 * faces at x 320 ([2], [3]). The start values are the same targets that wakeupface clamps back
	 * to.
	 */
	public float[] sleepobject = {870.0f,602.0f,533.0f,533.0f};

	public Stage47R(Context con) {
		Stage47 = con;
		fps = new FPSClass(1);
	}

	public void renderMain(GL10 gl) {

		 // The item state is read again on every frame, so changes stored elsewhere show up on the
		 // next draw.
		 selectitem = XMLManager.read_xml("item", "selectitem", Stage47);
		 item5 = XMLManager.read_xml("item", "item5", Stage47);
		 item11 = XMLManager.read_xml("item", "item11", Stage47);
		 item12 = XMLManager.read_xml("item", "item12", Stage47);

		fps.calcFPS();

		gl.glEnable(GL10.GL_BLEND);
		// This blend mode treats source colours as premultiplied. The layers below are drawn
		// first, so the opaque parts of the full background drawn later cover them.
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);

		
		GraphicUtil.drawTexture(gl, 320f, 50f, 640f, 100f,  mCopyrightTexture
				, 0f, 0f, 400/640f,500/640f, 1f, 1f, 1f, 1f);
		
		GraphicUtil.drawTexture(gl, 320f, 538f, 160f, 300f,  mBgTexture, 645f/textureX, 0/textureY, 160f/textureX, 300f/textureY, 1f, 1f, 1f, 1f);
		

			//寝ている顔意地悪
			GraphicUtil.drawTexture(gl, 320f, sleepobject[2], 140f, 280f,  mBgTexture, 810f/textureX, 0/textureY, 140f/textureX, 280f/textureY, 1f, 1f, 1f, 1f);
			
			//起きてる顔意地悪
			GraphicUtil.drawTexture(gl, 320f, sleepobject[3], 140f, 280f, mBgTexture, 0/textureX, 725/textureY, 140f/textureX, 280f/textureY, 1f, 1f, 1f, 1f);

			//起きてる顔左目
			GraphicUtil.drawTexture(gl, 140f, 736f, 160f, 160f,  mBgTexture, 145f/textureX, 725/textureY, 160f/textureX, 160f/textureY, 1f, 1f, 1f, 1f);
			//顔左（通常しょ）
			GraphicUtil.drawTexture(gl, 140f, sleepobject[0], 160f, 160f, mBgTexture, 310f/textureX, 725/textureY, 160f/textureX, 160f/textureY, 1f, 1f, 1f, 1f);
			//顔左（白目）
			GraphicUtil.drawTexture(gl, 140f, sleepobject[1], 160f, 160f, mBgTexture, 310f/textureX, 725/textureY, 160f/textureX, 160f/textureY, 1f, 1f, 1f, 1f);

			//起きてる顔右目
			GraphicUtil.drawTexture(gl, 500f, 736f, 160f, 160f,  mBgTexture, 145f/textureX, 725/textureY, 160f/textureX, 160f/textureY, 1f, 1f, 1f, 1f);	
			//顔右（通常しょ）
			GraphicUtil.drawTexture(gl, 500f, sleepobject[0], 160f, 160f, mBgTexture, 310f/textureX, 725/textureY, 160f/textureX, 160f/textureY, 1f, 1f, 1f, 1f);
			//顔右（白目）
			GraphicUtil.drawTexture(gl, 500f, sleepobject[1], 160f, 160f, mBgTexture, 310f/textureX, 725/textureY, 160f/textureX, 160f/textureY, 1f, 1f, 1f, 1f);

		
		
		
		// Straight alpha is used only for the 640x720 background, and the blend is then set back
		// to the premultiplied mode.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320f, 600f, 640f, 720f, mBgTexture, 0/textureX, 0/textureY, 640f/textureX, 720f/textureY , 1f, 1f, 1f, 1f);

		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		//スプレー
		GraphicUtil.drawTexture(gl, 320f, 682f, 40, 40f, mBgTexture, 475f/textureX, 725/textureY, 40f/textureX, 40f/textureY, 1f, 1f, 1f, 1f);
		// This quad is 740 wide, which is wider than the 640 view, so moving sakupositionX slides
		// it partly off screen.
		GraphicUtil.drawTexture(gl, sakupositionX, 550f, 740f, 620f, mBgTexture, 0/textureX, 1010f/textureY, 740f/textureX, 620f/textureY, 1f, 1f, 1f, 1f);






		//Item用背景マスク陰
		if(blacklight_state == 1){
			// The item background atlas is normalised by 640x1024 here, but by 640x1280 for the
			// bar below.
			GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320f, 320f, itembgTexture, 15f/640f, 310f/1024f, 200f/640f, 640f/1024f, 1f, 1f, 1f, 1f);
		}
		
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320f, 170f, 640f, 140f,itembgTexture, 50f/640f, 0f/1280f, 400f/640f, 350f/1280f, 1f, 1f, 1f, 1f);

		// An alpha of 0.2 draws these two slots dimmed all the time.
		GraphicUtil.drawTexture(gl, 320f, 170f, 100f, 100f,  itemALL2Texture, 420f/1024f, 210f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);

		GraphicUtil.drawTexture(gl, 442f, 170f, 100f, 100f,  itemALL2Texture, 0f/1024f, 420f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
	
			
			//メタルフラッシュ（GETACCEL）５
		  if(selectitem == 5 && item5==1){
			  GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture, 210f/1024f, 420f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		  }else if(item5==1){
				
			GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f,  itemALLTexture, 0f/1024f, 420f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		  }else if(item5==2){
				
				GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f,  itemALLTexture, 0f/1024f, 420f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
		  }
			
	
		//BLACKLIGHT（GETACCEL）11
		if(selectitem == 11 && item11==1){
			 GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f, itemALL2Texture, 630f/1024f, 0f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		}else if(item11==1){
		GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f,  itemALL2Texture, 420f/1024f, 0f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		}else if(item11==2){
			GraphicUtil.drawTexture(gl, 76f, 170f, 100f, 100f,  itemALL2Texture, 420f/1024f, 0f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 0.2f);
			}
		
		//GEAR（GETACCEL）12
		if(selectitem == 12 && item12==1){
			 GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALL2Texture, 210f/1024f, 210f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		}else if(item12==1){
		GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f,  itemALL2Texture, 0f/1024f, 210f/1024f, 200f/1024f, 200f/1024f, 1f, 1f, 1f, 1f);
		}
		
		gl.glDisable(GL10.GL_BLEND);

	   // The animation moves after drawing, so this frame's new positions appear on the next
	   // frame.
	   if(sleepingstate == 0)sleepingface();
	   else if(sleepingstate == 1)wakeupface();
		
	}

	public void onDrawFrame(GL10 gl) {
		// The viewport values come from onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);

		// プロジェクション行列の選択とリセット
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// 平行投影で投影範囲を設定
		// 引数：左、右、下、上、前、奥
		gl.glOrthof(0.0f, 640f, 0.0f, 960f, 0.5f, -0.5f);

		// モデルビュー行列の選択とリセット
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// 描画処理
		renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int mWidth, mHeight;

		// The box grows in 2x3 steps until the next step would pass either side. For a 720x1280
		// surface it stops at 720x1080, which gives an offset Y of 100.
		for (mWidth = 0, mHeight = 0; mWidth + 2 <= width
				&& mHeight + 3 <= height; mWidth += 2, mHeight += 3) {
		}

		Global.mWidth = mWidth;
		Global.mHeight = mHeight;
		// Centres the viewport. The box never passes the surface, so no offset is negative.
		Global.mOffsetX = (width - mWidth) / 2;
		Global.mOffsetY = (height - mHeight) / 2;

		Global.gl = gl;
	}

	// テクスチャの読み込み
	private void loadTextures(GL10 gl) {
		// onSurfaceCreated calls this method, so the textures are loaded again whenever the
		// surface is created again.
		Resources r = Stage47.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage47);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture= GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture= GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// テクスチャ関連処理
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}
	
	public void sleepingface(){

		// Adding 60/fps counts in sixtieths of a second. At 30 fps each call adds 2, so passing
		// 120 takes about two seconds.
		sleepingcount += 60f / fps.getFPS();
		
		if(sleepingcount>120){
		
			// First [0] moves from 870 down to 806 while [1] moves from 602 up to 666. Both move
			// 64 at the same rate and stop together, after about 320 sixtieths. After that, the
			// faces move in the else branch.
			if(sleepobject[0]>806 || sleepobject[1]<666){
			
				sleepobject[0] -= 60f / fps.getFPS()*0.2f;
				sleepobject[1] += 60f / fps.getFPS()*0.2f;
			
				if(sleepobject[0] <= 806f)sleepobject[0] = 806f;
				if(sleepobject[1] >= 666f)sleepobject[1] = 666f;
		
			}else{
		
				// Each face moves 120 at 0.3 per sixtieth, so this takes about 400 sixtieths, or
				// roughly 6.7 seconds.
				sleepobject[2] += 60f / fps.getFPS()*0.3f;
				sleepobject[3] -= 60f / fps.getFPS()*0.3f;

				if(sleepobject[2] >= 653f)sleepobject[2] = 653f;
				if(sleepobject[3] <= 413f)sleepobject[3] = 413f;
			}
		}
	}
	
	public void wakeupface(){
		
		// The counter is cleared here so that the next sleep starts with the full two-second wait.
		sleepingcount = 0;
		// Each value moves at 5 per sixtieth and is clamped to its start value.
		sleepobject[0] += 60f / fps.getFPS()*5.0f;
		sleepobject[1] -= 60f / fps.getFPS()*5.0f;
		sleepobject[2] -= 60f / fps.getFPS()*5.0f;
		sleepobject[3] += 60f / fps.getFPS()*5.0f;
		
		if(sleepobject[0] >= 870f)sleepobject[0] = 870f;
		if(sleepobject[1] <= 602f)sleepobject[1] = 602f;
		if(sleepobject[2] <= 533f)sleepobject[2] = 533f;
		if(sleepobject[3] >= 533f)sleepobject[3] = 533f;
		
		// The exact float comparison works because the clamps assign the target values exactly.
		// Once all four values are back, the sleep cycle starts again.
		if(sleepobject[0] == 870f && sleepobject[1] == 602f && sleepobject[2] == 533f && sleepobject[3] == 533f)sleepingstate = 0;
		
	}
}
