/*
 * Renders a goal screen: a background and two labels from one atlas, then fireworks particles that
 * burst at random moments with a sound or wherever touched reports a point. onSurfaceChanged fits
 * the largest 2:3 viewport into the surface and stores its size and offsets in Global, which
 * onDrawFrame reads before mapping a fixed 640×960 coordinate space. GLSurfaceView runs
 * onSurfaceCreated before the first frame, so the texture ids that renderMain uses are already
 * set. The constructor builds one particle system, which both the random bursts and touched feed.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_hanabi;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//ゴール画面で使用するRendererクラス

public class Goal1R implements GLSurfaceView.Renderer {
    
    // テクスチャ
    private int mBgTexture;
    private int itemALLTexture;
    private int itembgTexture;
    private int mParticleTexture;

    // パーティクルシステム
    private ParticleSystem_hanabi mParticleSystem;
    /**
     * Frames since the last automatic burst; it is static, so every Goal1R instance shares one
     * counter and it outlives any single renderer.
     */
    public static int PARTICLE_COUNT;
    Random rand=Global.rand;
    /**
     * Pixel size of the background atlas; region offsets and sizes are divided by these to get
     * texture coordinates, e.g. 640/1024 = 0.625.
     */
    private float textureX = 1024.0f;
    private float textureY = 2048.0f;
    private float size = 15.0f;
    /**
     * Any value but 1 stops automatic bursts and freezes the counter; particles already alive keep
     * updating and drawing.
     */
    public int soundallow=1;
    private Context Goal;
    
    public Goal1R(Context context) {
    	Goal=context;
        mParticleSystem = new ParticleSystem_hanabi(800, 70);
    }
    
    @Override
	public void onDrawFrame(GL10 gl) {

        // ビューフラスタムの設定
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight); // 必須
        gl.glMatrixMode(GL10.GL_PROJECTION); // 必須
        gl.glLoadIdentity(); // 必須
        // Maps logical x 0–640 and y 0–960, origin at bottom left, onto the viewport, so drawing
        // code does not depend on the device resolution.
        gl.glOrthof(0.0f, 640, 0.0f, 960, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW); // 必須
        gl.glLoadIdentity(); // 必須
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT); // 必須

        // メイン描画
        renderMain(gl);

    }

    public void renderMain(GL10 gl) {
    	// ブレンドを有効に
		gl.glEnable(GL10.GL_BLEND);
    	// Premultiplied-alpha blending for the background and labels; the particles switch to
    	// additive blending further down.
    	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	GraphicUtil.drawTexture(gl, 320, 480, 640, 960, mBgTexture, 0f / textureX, 0f / textureY, 640 / textureX, 960 / textureY, 1, 1, 1, 1);
    	GraphicUtil.drawTexture(gl, 320, 640, 564, 80, mBgTexture, 404f / textureX, 964f / textureY, 564 / textureX, 80 / textureY, 1, 1, 1, 1);
    	GraphicUtil.drawTexture(gl, 320, 280, 400, 72, mBgTexture, 0f / textureX, 964f / textureY, 400 / textureX, 80 / textureY, 1, 1, 1, 1);
    	
    	gl.glPushMatrix();
    	gl.glTranslatef(660, 832, 0);
    	gl.glRotatef(180, 0, 1, 0);	
    	gl.glPopMatrix();
    	gl.glDisable(GL10.GL_BLEND);
    	
    	
    	// A fresh random burst origin inside the logical area is picked every frame, but it is
    	// used only when a burst fires.
    	float Px=rand.nextFloat()*640;
    	float py=rand.nextFloat()*960;
    	if(soundallow==1)
    		{
    	
    	// Fires when the counter beats a uniform draw in [0, 400): at count 100 the chance is 25%
    	// per frame, and once the count reaches 400 the burst is certain, so bursts come at most
    	// about 400 frames apart.
    	if(PARTICLE_COUNT>rand.nextFloat()*400){   		
    		for (int i = 0; i < 60; i++) {
    			//xy方向を分散させる
    			float	vx = (rand.nextFloat() - 0.5f) * 6;
    			float	vy = (rand.nextFloat() - 0.5f) * 6;
    			mParticleSystem.add(Px, py, size, vx, vy);
    		}
    		// The sound plays once per burst, and resetting the counter starts the next wait from
    		// zero.
    		Assets.sp.play(Assets.hanabi, 2, 2, 0, 0, 1);
    		PARTICLE_COUNT=0;
    	}
    	else{
    		PARTICLE_COUNT++;
    	}
    		}
        
        // パーティクルシステムの更新と描画
        mParticleSystem.update();
        gl.glEnable(GL10.GL_BLEND);
        // Additive blending, so overlapping sparks brighten each other instead of covering each
        // other.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mParticleSystem.draw(gl, mParticleTexture);
        gl.glDisable(GL10.GL_BLEND);
	}
    
	
    @Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {

		// 辺の長さの比が2:3のサーフェスを作成。
		int width = 0;
		int height = 0;
		// Grows width by 2 and height by 3 until either would exceed the surface: 720×1280 stops
		// at 720×1080, which gives offsets 0 and 100.
		for (; width + 2 <= w && height + 3 <= h; width += 2, height += 3) {
		}

		Global.mWidth = width;
		Global.mHeight = height;
		

		// 中央に持ってくるためのオフセット
		Global.mOffsetX = ((w - width) / 2);
		Global.mOffsetY = ((h - height) / 2);
		Global.gl=gl;

	}

    private void loadTextures(GL10 gl) {
        // テクスチャ読み込み
    	Resources res = Goal.getResources();
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.goal1);
        mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle);
    }

    @Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 必須の初期化
        gl.glShadeModel(GL10.GL_FLAT);
 
        loadTextures(gl);
    }

	public void touched(float touchX, float touchY) {
		// パーティクルを、タッチした座標から出す
		for (int n = 0; n < 60; n++) {
			// Touch bursts use a narrower speed range, [-2, 2), play no sound and leave the
			// counter alone; the touch point is added as-is, so it lands where that point falls in
			// the 640×960 logical space.
			float	vx = (rand.nextFloat() - 0.5f) * 4;
			float	vy = (rand.nextFloat() - 0.5f) * 4;
			mParticleSystem.add(touchX, touchY, size, vx, vy);
		}
	}
    

}
