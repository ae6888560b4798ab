/*
 * Renders a goal screen from a background atlas and an icon atlas. It draws the background and
 * banners first, then fireworks particles that burst at random moments with a sound or at touched
 * points, then a label and a row of four icons on top of the particles. onSurfaceChanged fits the
 * largest 2:3 viewport into the surface and publishes its size and offsets through Global, and
 * onDrawFrame reads them before mapping a fixed 640×960 space. GLSurfaceView calls
 * onSurfaceCreated, which loads the textures, before any frame.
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

public class Goal2R implements GLSurfaceView.Renderer {
    
    // テクスチャ
    private int mBgTexture;
    private int itemALLTexture;
    private int itembgTexture;
    private int mParticleTexture;
    private int IconTexture;

    // パーティクルシステム
    private ParticleSystem_hanabi mParticleSystem;
    /**
     * Frames since the last automatic burst; the field is static, so all Goal2R instances share
     * it.
     */
    public static int PARTICLE_COUNT;
    Random rand=Global.rand;
    /**
     * Atlas dimensions in pixels, used to turn atlas regions into texture coordinates, e.g.
     * 339/2048 for the top edge of the background region.
     */
    private float textureX = 1024.0f;
    private float textureY = 2048.0f;
    private float size = 15.0f;
    /**
     * Any value but 1 stops automatic bursts and freezes the counter, while living particles keep
     * moving.
     */
    public int soundallow=1;
    private Context Goal;
    
    public Goal2R(Context context) {
    	Goal=context;
        mParticleSystem = new ParticleSystem_hanabi(800, 50);

    }
    
    @Override
	public void onDrawFrame(GL10 gl) {

        // ビューフラスタムの設定
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight); // 必須
        gl.glMatrixMode(GL10.GL_PROJECTION); // 必須
        gl.glLoadIdentity(); // 必須
        // Logical space of 640×960 with the origin at bottom left, independent of the device
        // resolution.
        gl.glOrthof(0.0f, 640, 0.0f, 960, -0.5f, 0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW); // 必須
        gl.glLoadIdentity(); // 必須
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT); // 必須

        // メイン描画
        renderMain(gl);

    }

    public void renderMain(GL10 gl) {
    	// ブレンドを有効に
		gl.glEnable(GL10.GL_BLEND);
    	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	// The background is drawn 1136 units tall against a 960-unit projection, so it cannot fit
    	// the visible area whole.
    	GraphicUtil.drawTexture(gl, 320, 480, 640, 1136, mBgTexture, 0f, 339f/textureY,640/textureX,1136/textureY, 1, 1, 1, 1);
    	GraphicUtil.drawTexture(gl, 320, 640, 600, 140, mBgTexture, 0f, 194f/textureY,600/textureX,140/textureY, 1, 1, 1, 1);
    	GraphicUtil.drawTexture(gl, 320, 510, 400, 80, mBgTexture, 285/textureX, 0f/textureY,400/textureX,80/textureY, 1, 1, 1, 1);
    	GraphicUtil.drawTexture(gl, 320, 170, 640, 104, mBgTexture, 0f/textureX, 85/textureY,640/textureX,104/textureY, 1, 1, 1, 1);
    	
    	
    	gl.glPushMatrix();
    	gl.glTranslatef(660, 832, 0);
    	gl.glRotatef(180, 0, 1, 0);	
    	gl.glPopMatrix();
    	gl.glDisable(GL10.GL_BLEND);
    	
    	
    	float Px=rand.nextFloat()*640;
    	float py=rand.nextFloat()*960;
    	if(soundallow==1)
    		{
    	
    	// Burst test against a uniform draw in [0, 1500): at count 300 the chance is 20% per
    	// frame, and bursts come at most about 1500 frames apart.
    	if(PARTICLE_COUNT>rand.nextFloat()*1500){
    		for (int i = 0; i < 60; i++) {
    			//xy方向を分散させる
    			float	vx = (rand.nextFloat() - 0.5f) * 6;
    			float	vy = (rand.nextFloat() - 0.5f) * 6;
    			mParticleSystem.add(Px, py, size, vx, vy);
    		}
    		// One sound per burst; resetting the counter restarts the wait.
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
        // Additive blending, so overlapping sparks brighten.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mParticleSystem.draw(gl, mParticleTexture);
        // Back to premultiplied blending for the label and icons, which are drawn after the
        // particles so the sparks never cover them.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GraphicUtil.drawTexture(gl, 320, 250, 280, 48, mBgTexture, 0f, 0f,280/textureX,48/textureY, 1, 1, 1, 1);
		
		// Four 80-unit icons in a row at y 170, centers 90 apart from x 185 to 455, each taking
		// its own region of the icon atlas.
		GraphicUtil.drawTexture(gl, 185, 170, 80, 80, IconTexture, 0f, 564/textureX,160/textureX,320/textureX, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 275, 170, 80, 80, IconTexture, 170/textureX, 564/textureX,160/textureX,320/textureX, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 365, 170, 80, 80, IconTexture, 340/textureX, 224/textureX,160/textureX,320/textureX, 1, 1, 1, 1);
		GraphicUtil.drawTexture(gl, 455, 170, 80, 80, IconTexture, 170/textureX, 224/textureX,160/textureX,320/textureX, 1, 1, 1, 1);
		
    	gl.glDisable(GL10.GL_BLEND);
        
	}
    
	
    @Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {

		// 辺の長さの比が2:3のサーフェスを作成。
		int width = 0;
		int height = 0;
		// Stops at the largest 2:3 size fitting w and h. For 1080×1920 the result is 1080×1620 with
		// y offset 150.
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
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.goal2);
        mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle);
    	IconTexture = GraphicUtil.loadTexture(gl, res, R.drawable.icon_set);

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
			// Touch bursts spread more slowly, with speeds in [-2, 2); they play no sound and
			// leave the counter alone, and the touch point is used as-is in the 640×960 logical
			// space.
			float	vx = (rand.nextFloat() - 0.5f) * 4;
			float	vy = (rand.nextFloat() - 0.5f) * 4;
			mParticleSystem.add(touchX, touchY, size, vx, vy);
		}
	}
    

}
