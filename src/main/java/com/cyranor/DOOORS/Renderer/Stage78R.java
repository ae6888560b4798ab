/*
 * Draws one puzzle room with OpenGL ES 1.x on a fixed 640x960 logical screen, letterboxed to 2:3
 * inside the surface. onSurfaceChanged computes the viewport, onSurfaceCreated loads the texture
 * handles, and each onDrawFrame resets the projection and calls renderMain. Room state comes from
 * two sources: item counts re-read from XMLManager every frame, and public fields (tapswitch,
 * gan_state, gan_pos_X/Y, opendoor) that the renderer only reads or resets. Each switch's sprite
 * frame is looked up in the coordinate tables by its tapswitch value, and tapsw advances it.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage78R implements GLSurfaceView.Renderer {
	
	/**
	 * Context used for resource loading in loadTextures and for every XMLManager read in
	 * renderMain.
	 */
	private Context Stage78;

	int pullstats = 0;
	int pullup = 0;
	
	// テクスチャサイズ
	private float textureX = 1024.0f;
	private float textureY = 2048.0f;	
	
	// タップ済判定用
	public int[] tapswitch = new int[4];
    
    /**
     * Ten sprite-sheet cells (top-left pixel) per switch frame, indexed by tapswitch values 0..9.
     * pos1 serves the 136-wide outer switches and pos2 the 128-wide inner ones. In both tables
     * frame k and frame 10-k share a cell for k=1..4, so only frames 0 and 5 are unique.
     */
    private static float switch_pos1_X[] = {544.0f , 684.0f , 824.0f , 0.0f , 140.0f , 280.0f , 140.0f , 0.0f , 824.0f , 684.0f};
    private static float switch_pos1_Y[] = {1008.0f , 1008.0f , 1008.0f , 1160.0f , 1160.0f , 1160.0f , 1160.0f , 1160.0f , 1008.0f , 1008.0f};
    private static float switch_pos2_X[] = {420.0f , 552.0f , 684.0f , 816.0f , 0.0f , 132.0f , 0.0f , 816.0f , 684.0f , 552.0f};
    private static float switch_pos2_Y[] = {1160.0f , 1160.0f , 1160.0f , 1160.0f , 1312.0f , 1312.0f , 1312.0f , 1160.0f , 1160.0f , 1160.0f};

	
	private FPSClass fps ;
	/**
	 * Degrees, only ever decreased; with the y-up projection a negative angle turns the discs
	 * clockwise. Kept within (-360, 0] by the wrap in renderMain.
	 */
	private float hint_rotate = 0.0f;
	
	// アイテム用
	public int selectitem = 0;
	/**
	 * Defaults apply only until the first frame, which overwrites them from XMLManager.
	 */
	public int item18 = 1;
	public int item20 = 1;
	
	//煙用
    Random rand = Global.rand;
    
    /**
     * When 1, the next renderMain emits one smoke burst at gan_pos_X/Y and resets it to 0, so each
     * trigger gives exactly one burst.
     */
    public int gan_state = 0;

    public float gan_pos_X = 0.0f;
    public float gan_pos_Y = 0.0f;
    
	private ParticleSystem_gan_smog mParticleSystem;
	
	/**
	 * 0 draws the closed door behind the wall, 1 draws the open door over the wall; any other
	 * value draws neither.
	 */
	public int opendoor = 0;

	/**
	 * Only stores the context and builds helpers; texture handles stay 0 until onSurfaceCreated
	 * runs on the GL thread.
	 */
	public Stage78R(Context context) {
		Stage78 = context;
		fps = new FPSClass(10);// FPS設定
		
		mParticleSystem = new ParticleSystem_gan_smog(15,20);
	}

	// メイン処理
	public void renderMain(GL10 gl) {
		// Must run before getFPS is read below so the rotation step uses this frame's rate.
		fps.calcFPS();

		// 蓄積進行中アイテム
		selectitem = XMLManager.read_xml("item", "selectitem", Stage78);
		// The stored XML values are the source of truth, so changes made elsewhere show up on the
		// next frame.
		item18 = XMLManager.read_xml("item", "item18", Stage78);
		item20 = XMLManager.read_xml("item", "item20", Stage78);

		// 煙
	    if (gan_state == 1){	    
		    // Five particles per burst: position jitters by ±0.25 around the emitter, vx lies in
		    // [-0.25, 0.25), vy in [1, 1.5) so smoke always rises, and life in [1, 4).
		    for(int i = 0; i < 5; i++){
			    float x = gan_pos_X + (rand.nextFloat()-.5f)*0.5f;
			    float y = gan_pos_Y + (rand.nextFloat()-.5f)*0.5f;
			    float vx = (rand.nextFloat()-.5f)*0.5f;
			    float vy = rand.nextFloat()*0.5f+1;

			    float life = rand.nextFloat()*3+1;
		        mParticleSystem.add(x, y, life, vx, vy);
		    }
		    gan_state = 0;
	    }
		
		// 表示更新
		if(fps.getFPS() > 10f && fps.getFPS() < 70.0f){hint_rotate -= ((double)(60f / fps.getFPS() * 0.8));}
		else{hint_rotate -= ((double)(0.8));}
		// The step above is 60/fps*0.8 degrees when fps is between 10 and 70, keeping about 48
		// degrees per second; at 30 fps that is 1.6 per frame. Outside that range it falls back to
		// a fixed 0.8.
		if(hint_rotate<-360.0f){hint_rotate += 360.0f;}
		
		// ブレンドを有効にする
		gl.glEnable(GL10.GL_BLEND);
        // GL_ONE takes source colour unscaled by alpha, which suits premultiplied textures;
        // particles later switch to GL_SRC_ALPHA.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // 背景
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 644 / textureX, 0 / textureY, 160 / textureX,300 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

		// copyright
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0/512.0f, 0/512.0f,320/512.0f, 400/512.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		
		// Drawn before the wall layer so the wall covers it.
		if(opendoor == 0){GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture_door, 0/512.0f, 0/512.0f, 280/512.0f, 280/512.0f, 1.0f, 1.0f, 1.0f, 1.0f);}
		
		// 邪魔な壁
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0 / textureX, 0 / textureY, 640 / textureX,720 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		// Two fixed rings at x=124 and x=516; the following push/pop blocks draw a rotating
		// overlay centred on each, sharing one angle.
		GraphicUtil.drawTexture(gl, 124, 590, 180, 180, mBgTexture, 144 / textureX, 724 / textureY, 180 / textureX,180 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		GraphicUtil.drawTexture(gl, 516, 590, 180, 180, mBgTexture, 144 / textureX, 724 / textureY, 180 / textureX,180 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
	    gl.glPushMatrix();
	        gl.glTranslatef(124, 590, 0);//パーツの中心座標へ
	        gl.glRotatef(hint_rotate, 0.0f, 0.0f, 1.0f);//画像の回転
			GraphicUtil.drawTexture(gl, 0, 0, 180, 180, mBgTexture, 328 / textureX, 724 / textureY, 180 / textureX,180 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		gl.glPopMatrix();
	    gl.glPushMatrix();
	        gl.glTranslatef(516, 590, 0);//パーツの中心座標へ
	        gl.glRotatef(hint_rotate, 0.0f, 0.0f, 1.0f);//画像の回転
			GraphicUtil.drawTexture(gl, 0, 0, 180, 180, mBgTexture, 512 / textureX, 724 / textureY, 180 / textureX,180 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		gl.glPopMatrix();
	    
	    
		// 壁と床の継ぎ目
		GraphicUtil.drawTexture(gl, 320, 765, 540, 60, mBgTexture, 0/textureX, 1008/textureY,540/textureX, 60/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		// Drawn after the wall and seam so the open door sits on top of them.
		if(opendoor == 1){GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture_door, 288/512.0f, 0/512.0f,160/512.0f, 320/512.0f, 1.0f, 1.0f, 1.0f, 1.0f);}

		// スイッチ（右側の2つは左右反転して描画）
		GraphicUtil.drawTexture(gl, 102, 348, 136, 148, mBgTexture,switch_pos1_X[tapswitch[0]] / textureX, switch_pos1_Y[tapswitch[0]] / textureY, 136 / textureX,148 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		// The inner pair uses the 128-wide pos2 cells; switch index 1 is the left inner one.
		GraphicUtil.drawTexture(gl, 236, 348, 128, 148, mBgTexture,switch_pos2_X[tapswitch[1]] / textureX, switch_pos2_Y[tapswitch[1]] / textureY, 128 / textureX,148 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		
	    gl.glPushMatrix();
	        gl.glTranslatef(404, 348, 0);//パーツの中心座標へ
	        // A 180-degree turn about the Y axis mirrors the sprite horizontally around x=404; the
	        // quad stays at z=0, so the near/far clip range is unaffected.
	        gl.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);//画像の回転
			GraphicUtil.drawTexture(gl, 0, 0, 128, 148, mBgTexture,switch_pos2_X[tapswitch[2]] / textureX, switch_pos2_Y[tapswitch[2]] / textureY, 128 / textureX,148 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		gl.glPopMatrix();
	    
		gl.glPushMatrix();
	        gl.glTranslatef(558, 348, 0);//パーツの中心座標へ
	        gl.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);//画像の回転
			GraphicUtil.drawTexture(gl, 0, 0, 136, 148, mBgTexture,switch_pos1_X[tapswitch[3]] / textureX, switch_pos1_Y[tapswitch[3]] / textureY, 136 / textureX,148 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		gl.glPopMatrix();

		// Advances particles before drawing, so new bursts from this frame are already moved once.
		mParticleSystem.update();
		
		// ブレンドを有効にする
		gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
        
		mParticleSystem.draw(gl,mParticleTexture);
		gl.glDisable(GL10.GL_BLEND); 

		// ブレンドを有効にする
		gl.glEnable(GL10.GL_BLEND);
        // Item icons use the states read at the top of the frame: 1 is normal, or highlighted when
        // also selected; 2 is dimmed to 0.2 alpha; 0 uses the item2nd sheet at 0.2 alpha. Key1,
        // Key2 and Nippers are always dimmed.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
	        
		// ItemBox
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 40/512.0f, 0/512.0f,320/512.0f, 140/512.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		
		// Tape
		if(selectitem == 20 && item20 == 1){GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture, 624/1024.0f, 208/512.0f,200/1024.0f, 200/512.0f, 1.0f, 1.0f, 1.0f, 1.0f);}
		else if(item20 == 1){GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture, 416/1024.0f, 208/512.0f,200/1024.0f, 200/512.0f, 1.0f, 1.0f, 1.0f, 1.0f);}
		else if(item20 == 2){GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture, 416/1024.0f, 208/512.0f,200/1024.0f, 200/512.0f, 1.0f, 1.0f, 1.0f, 0.2f);}
		else if(item20 == 0){GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 420/1024.0f, 0/1024.0f,200/1024.0f, 200/1024.0f, 1.0f, 1.0f, 1.0f, 0.2f);}

		// Key1
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL4Texture, 0/1024.0f, 416/1024.0f,200/1024.0f, 200/1024.0f, 1.0f, 1.0f, 1.0f, 0.2f);

		// Coin
		if(selectitem == 18 && item18 == 1){GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture, 624/1024.0f, 0/512.0f,200/1024.0f, 200/512.0f, 1.0f, 1.0f, 1.0f, 1.0f);}
		else if(item18 == 1){GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture, 416/1024.0f, 0/512.0f,200/1024.0f, 200/512.0f, 1.0f, 1.0f, 1.0f, 1.0f);}
		else if(item18 == 2){GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture, 416/1024.0f, 0/512.0f,200/1024.0f, 200/512.0f, 1.0f, 1.0f, 1.0f, 0.2f);}
		else if(item18 == 0){GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0/1024.0f, 630/1024.0f,200/1024.0f, 200/1024.0f, 1.0f, 1.0f, 1.0f, 0.2f);}
		
		// Key2
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL4Texture, 416/1024.0f, 208/1024.0f,200/1024.0f, 200/1024.0f, 1.0f, 1.0f, 1.0f, 0.2f);
		
		// Nippers
		GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALL4Texture, 416/1024.0f, 416/1024.0f,200/1024.0f, 200/1024.0f, 1.0f, 1.0f, 1.0f, 0.2f);
		
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Offsets and size come from onSurfaceChanged, so drawing is confined to the centred 2:3
		// box.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps the box to 640x960 logical units with y pointing up; all draw coordinates in
		// renderMain use this space.
		gl.glOrthof(0.0f, 640, 0.0f, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Only colour is cleared; drawing relies on painter's order, not depth testing.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 2:3 の比率を保ったまま画面に収まる大きさを求める
		int baseWidth  = 0;
		int baseHeight = 0;
		// Grows a 2:3 box in steps of 2 by 3 until it reaches either screen edge, matching the
		// 640x960 logical area. For example, 720x1280 stops at 720x1080, giving offsets 0 and 100.
		// The box never passes the surface, so no offset is negative.
		while(baseWidth+2<=width && baseHeight+3<=height){
			baseWidth += 2;
			baseHeight += 3;
		}
		Global.mWidth = baseWidth;
		Global.mHeight = baseHeight;
		Global.mOffsetX = (width-Global.mWidth)/2;
		Global.mOffsetY = (height-Global.mHeight)/2;
		// Shares the GL handle through Global for code outside this renderer.
		Global.gl = gl;

	}

	// テクスチャ読み込み
	private int mBgTexture;
	private int mBgTexture_door;
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;
	private int itemALL4Texture;
	private int mCopyrightTexture;
	
	private int mParticleTexture;
	
	/**
	 * Each handle indexes a texture in the current GL context, so all of them must be reloaded
	 * whenever a new context is created.
	 */
	private void loadTextures(GL10 gl) {
		Resources r = Stage78.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage78);
		mBgTexture_door = GraphicUtil.loadTexture(gl, r, R.drawable.stage78_2);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		itemALL4Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item4);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r,R.drawable.smoggray);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		// Android calls this again whenever the EGL context is recreated, which reloads every
		// texture handle.
		loadTextures(gl);
	}
	
	/**
	 * Cycles switch dx through 0..9 and wraps 9 back to 0, keeping values within the ten-entry
	 * tables; dx must be 0..3.
	 */
	public void tapsw(int dx){
		if (tapswitch[dx] != 9) {
			tapswitch[dx]++;
		} else {
			tapswitch[dx] = 0;
		}
	}

}
