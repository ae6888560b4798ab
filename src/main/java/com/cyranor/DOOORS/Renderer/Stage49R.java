/*
 * Draws one game stage with OpenGL ES 1.0 as a GLSurfaceView.Renderer. Textures load in
 * onSurfaceCreated, and onSurfaceChanged fits a 2:3 viewport into Global. Each frame, onDrawFrame
 * sets up a 640x960 orthographic scene and calls renderMain. renderMain reads item state through
 * XMLManager and draws, in order, the background, the door, eight rotating switches, two panels, a
 * fading rope, an optional blacklight overlay, the item bar and fire particles. Public fields such
 * as opendoor, switchcount, sakupositionX, blacklight_* and firestate are read on every frame, so
 * changing them changes the next frame drawn.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage49R implements GLSurfaceView.Renderer {
	private Context Stage49;
	private ParticleSystem mParticleSystem;

	//テクスチャデータ
	private int mBgTexture;
	private int mCopyrightTexture;
	private int mParticleTexture;
	
	private int itemALL2Texture;
	private int itemALLTexture;
	private int itembgTexture;
	
	/**
	 * Pixel size of the mBgTexture atlas, used to turn pixel rectangles into 0..1 texture
	 * coordinates; for example, 645/1024 gives about 0.63.
	 */
	private float textureX=1024;
	private float textureY=2048;
	
	//ギミック関連
	int pullstats=0;
	int pullup=0;
	public int opendoor;
	public int[] tapswitch={0,0,0,0,0,0};
	/**
	 * selectitem, item5 and item11 are overwritten from XML at the start of each renderMain, so
	 * these initial values only hold until the first frame.
	 */
	public int selectitem = 0;
	public int item5=1;
	public int item11=1;
	
	/**
	 * Centre of the blacklight overlay in 640x960 scene units, drawn only while blacklight_state
	 * is exactly 1.
	 */
	public float blacklight_X = 0;
	public float blacklight_Y = 0;
    public float blacklight_state = 0;
	
	//各スイッチの回転段階（0～7、1段階45度）
	public int[] switchcount={0,0,0,0,0,0,0,0};
	//炙っている間に出した炎の数
	private int firecount=0;
	public int firestate=0;
	//炙りが終わったかどうかのスイッチ
	public int sakulock=0;
	/**
	 * Alpha of the rope sprite, lowered by 0.01 for each fire particle, so after 100 particles it
	 * falls from 1 to about 0.
	 */
	private float nawaalpha = 1;
	/**
	 * Centre X of the two 400-pixel-wide panels drawn in renderMain.
	 */
	public float[] sakupositionX = {112,528};
	Random rand = Global.rand;
	
	  /**
	   * 背景描画のメイン部分
	   * @param gl
	   */
	public void renderMain(GL10 gl) {
		
		// Reading the XML on every frame keeps the item bar in step with saved item state without
		// any separate notification.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage49);
		item5 = XMLManager.read_xml("item", "item5", Stage49);
		item11 = XMLManager.read_xml("item", "item11", Stage49);
		
		gl.glEnable(gl.GL_BLEND);
		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA expects colours already multiplied by alpha; most
		// layers use this mode.
		gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);
		
        //著作権表示
        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0.0f, 0.0f, 400f/640f, 100f/128f, 1.0f, 1.0f, 1.0f, 1.0f);
        //エレベーター周り
        GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645f/textureX, 0/textureY, 160/textureX, 300/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        //ドアが閉じているとき
        if(opendoor == 0){
        	// The closed door is drawn before the 640x720 layer below, which is painted over it.
        	GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0/textureX, 725/textureY, 140/textureX, 280/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        }
        
        // Standard SRC_ALPHA blending is used just for this large layer, then the default mode is
        // restored.
        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0/textureX, 0/textureY, 640/textureX, 720/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);
       
        //エレベーターボタン用まわり
        GraphicUtil.drawTexture(gl, 320, 764, 160, 160, mBgTexture, 760/textureX, 725/textureY, 160/textureX, 160/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        
        //左上
        gl.glPushMatrix();
        // Each switch is translated to its centre and drawn at the origin, so the rotation turns
        // it in place; switchcount 2 gives -90 degrees, clockwise in this y-up projection.
        gl.glTranslatef(72, 612, 0.0f);
        gl.glRotatef(switchcount[0]*-45, 0.0f, 0.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100/textureX, 100/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
        //右上
        gl.glPushMatrix();
        gl.glTranslatef(172, 612, 0.0f);
        gl.glRotatef(switchcount[1]*-45, 0.0f, 0.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100/textureX, 100/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
        //左下
        gl.glPushMatrix();
        gl.glTranslatef(72, 512, 0.0f);
        gl.glRotatef(switchcount[2]*-45, 0.0f, 0.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100/textureX, 100/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
        //右下
        gl.glPushMatrix();
        gl.glTranslatef(172, 512, 0.0f);
        gl.glRotatef(switchcount[3]*-45, 0.0f, 0.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100/textureX, 100/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
        
        //右側のスイッチ（逆回転）
        //右側左上
        gl.glPushMatrix();
        // The four right-hand switches use a positive angle, so the same count turns them the
        // opposite way.
        gl.glTranslatef(472, 612, 0.0f);
        gl.glRotatef(switchcount[4]*45, 0.0f, 0.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100/textureX, 100/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
        //右側右上
        gl.glPushMatrix();
        gl.glTranslatef(572, 612, 0.0f);
        gl.glRotatef(switchcount[5]*45, 0.0f, 0.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100/textureX, 100/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
        //右側左下
        gl.glPushMatrix();
        gl.glTranslatef(472, 512, 0.0f);
        gl.glRotatef(switchcount[6]*45, 0.0f, 0.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100/textureX, 100/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
        //右側右下
        gl.glPushMatrix();
        gl.glTranslatef(572, 512, 0.0f);
        gl.glRotatef(switchcount[7]*45, 0.0f, 0.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100/textureX, 100/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
        
        //ドアが開いているとき
        if(opendoor == 1){
        	// The open door is drawn after the switches, so it appears in front of them.
        	GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 810/textureX, 0/textureY, 80/textureX, 320/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        }
        
        //ここから炙る必要描画
        GraphicUtil.drawTexture(gl, sakupositionX[0], 550, 400, 620, mBgTexture, 145f/textureX, 725f/textureY, 400f/textureX, 620f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        GraphicUtil.drawTexture(gl, sakupositionX[1], 550, 400, 620, mBgTexture, 145f/textureX, 725f/textureY, 400f/textureX, 620f/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        
        //中央の火あぶり描画
        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
        // SRC_ALPHA blending lets nawaalpha fade the rope as the fire burns.
        GraphicUtil.drawTexture(gl, 320, 327, 100, 80, mBgTexture, 550f/textureX, 725f/textureY, 100f/textureX, 80f/textureY, 1.0f, 1.0f, 1.0f, nawaalpha);
        gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_ALPHA);
        
        if(blacklight_state == 1){
       	GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320.0f, 320f, itembgTexture, 1.5f/64f, 155f/512f, 20f/64f, 40f/64f, 1.0f, 1.0f, 1.0f, 1.0f);
        }
        
        //パーティクル生成
        if (firecount < 100 && firestate == 1 ){
	        	// The particle spawns within 320±10 and 327±5, over the rope, with a size of 40 to
	        	// 70. The fourth argument has the opposite sign to the offset from 320; for
	        	// example, x = 325 gives about -0.0078.
	        	float y = rand.nextFloat() * 2;
	        	float x = (rand.nextFloat()-0.5f)*20+320;
	        	float b = (rand.nextFloat()-0.5f)*10+327;
	        	//サイズ
	        	float c = rand.nextFloat() * 30+40;
            
            // The rope fades and firecount advances once per frame while burning, so burning takes
            // 100 frames.
            nawaalpha -= 0.01f;
	      
            firecount++;

           mParticleSystem.add(x, b,   c, (-(x-320)/640), y);  
        } 
        else if(firecount>=100){
        	// At 100, no further particles are added and sakulock is set on every frame from then
        	// on.
        	sakulock = 1;
        	
        }else{
        	// If firestate is not 1 before 100 is reached, the count restarts from 0, but
        	// nawaalpha keeps its current value.
        	firecount = 0;
        	
        }
        
        //下のアイテム背景部分
        gl.glEnable(gl.GL_BLEND);
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 40f/512f, 0.0f/256f, 320f/512f, 140f/512f, 1.0f, 1.0f, 1.0f, 1.0f);
	
		  // Faded placeholder icons at 0.2 alpha, drawn under any real items.
		  GraphicUtil.drawTexture(gl, 240+202, 170, 100, 100, itemALL2Texture, 0f/512f, 210f/512f, 100f/512f, 100f/512f, 1.0f, 1.0f, 1.0f, 0.2f);
		  GraphicUtil.drawTexture(gl, 240-42, 170, 100, 100, itemALL2Texture, 210f/512f, 210f/512f, 100f/512f, 100f/512f, 1.0f, 1.0f, 1.0f, 0.2f);
		  GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0f/512f, 315f/512f, 100f/512f, 100f/512f, 1.0f, 1.0f, 1.0f, 0.2f);
          
		  // item5 and item11 show a highlighted image when selected, and nothing when their state
		  // is 0.
		  if(selectitem==5 && item5==1){
			  GraphicUtil.drawTexture(gl, 320+244, 170, 100, 100, itemALLTexture, 105f/512f, 210f/512f, 100f/512f, 100f/512f, 1.0f, 1.0f, 1.0f, 1.0f);
		  }else if(item5==1){
              GraphicUtil.drawTexture(gl, 320+244, 170, 100, 100, itemALLTexture, 0f/512f, 210f/512f, 100f/512f, 100f/512f, 1.0f, 1.0f, 1.0f, 1.0f);	  
		  }
		  
		  if(selectitem==11 && item11==1){
			  GraphicUtil.drawTexture(gl, 320-244, 170, 100, 100, itemALL2Texture, 315f/512f, 0f/512f, 100f/512f, 100f/512f, 1.0f, 1.0f, 1.0f, 1.0f);
		  }else if(item11==1){
			  GraphicUtil.drawTexture(gl, 320-244, 170, 100, 100, itemALL2Texture, 210f/512f, 0f/512f, 100f/512f, 100f/512f, 1.0f, 1.0f, 1.0f, 1.0f);
		  }else if(item11==2){
			  GraphicUtil.drawTexture(gl, 320-244, 170, 100, 100, itemALL2Texture, 210f/512f, 0f/512f, 100f/512f, 100f/512f, 1.0f, 1.0f, 1.0f, 0.2f);
		  }
        
        gl.glDisable(gl.GL_BLEND);

        //パーティクル更新および描画処理
        mParticleSystem.update();
        // Particles are updated even when none were added, then drawn with additive SRC_ALPHA/ONE
        // blending.
        gl.glEnable(gl.GL_BLEND);
        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE);
        mParticleSystem.draw(gl, mParticleTexture);
        gl.glDisable(gl.GL_BLEND);
	}

	/* ＧＬＳＵＲＦＡＣＥＶＩＥＷオーバーライド
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// Viewport 変換
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        // プロジェクション行列の指定（平行投影）
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Origin is at bottom-left, so every coordinate in renderMain is in a 640x960 space
        // whatever the screen size.
        gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
        // Model-view モードにして単位行列を指定
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // クリア

    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);
	}

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // サーフェースサイズの変化（2:3 の比率で収まる最大サイズを求める）
    	int ax = 0;
    	int ay = 0;
    	// Grows the size in 2x3 steps until the next step no longer fits. For a 720x1280 surface
    	// the width limits it at 720x1080, giving offsets of 0 and 100.
    	for (;;) {
    	    if (ax + 2 <= w && ay + 3 <= h) { ax +=2 ; ay += 3; }
    	    else { break; }
    	}
    	Global.mWidth = ax;
    	Global.mHeight = ay;
    	Global.mOffsetX = (w - ax) / 2;
    	Global.mOffsetY = (h - ay) / 2;

    	// Stores the GL handle globally for use outside the render callbacks.
    	Global.gl = gl;

    }

    /**
     * GL_TEXTURE の処理
     */
    private void loadTextures(GL10 gl) {
        // Stage49 is the Context passed to the constructor; texture handles depend on the current
        // GL context and are reloaded on each surface creation.
        Resources r = Stage49.getResources();
        // 背景
        mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage49);
        // アイテム背景
        itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
        // アイテム
        itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
        itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
        
        // 著作権表示
        mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
        // パーティクル
        mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.particle);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Loading here guarantees the handles exist before the first onDrawFrame.
        loadTextures(gl);
    }

    /** スイッチを1段階回す（7の次は0に戻る）
     * @param switchNum
     */
    public void tapsw(int switchNum){
    	// The count cycles from 0 to 7, so eight taps bring a switch back to its start; switchNum
    	// must be 0 to 7.
    	if(switchcount[switchNum] != 7){
    		switchcount[switchNum] += 1;
    	}else{
    		switchcount[switchNum] = 0;
    	}
    }
    

    public Stage49R(Context context) {
    	Stage49 = context;
        // The particle system is created once per renderer, so particles persist across surface
        // changes.
        mParticleSystem = new ParticleSystem(700, 100);
    }

}
