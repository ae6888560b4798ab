/*
 * Draws one stage of the game each frame with OpenGL ES 1.x, in a fixed 640x960 orthographic
 * space. onSurfaceChanged fits a centred 2:3 viewport and stores it in Global, and onDrawFrame
 * reads it back before calling renderMain. onSurfaceCreated loads the textures that renderMain
 * samples, so it has to run before any frame is drawn. Each frame, renderMain reloads item state
 * from XMLManager, fades the cobweb, draws the scene and the item bar, and feeds and draws two
 * flame particle systems and one smog system. ballmove moves the ball from a tilt value, and
 * public fields such as opendoor, switchcount and fire_end_count change what is drawn.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.ParticleSystem_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage13R implements GLSurfaceView.Renderer {

	/**
	 * 0 draws the closed door; 1 or 2 draws the opened leaf instead. It becomes 2 once the cobweb
	 * alpha drops below zero.
	 */
	public int opendoor=0;
	/**
	 * Ball centre x, kept within 0..640 by ballmove and read by renderMain for both the rod and
	 * the ball.
	 */
	public float ballposition=550;
	private final double mAcceleration=1.5;
	private final double mAttenuator=0.02;
	/**
	 * Ball velocity in units per ballmove call, capped at ±6.
	 */
	double dx=0;
	/**
	 * Reloaded from storage every frame: 0 draws the cup in the scene, 1 shows the slot item at
	 * full alpha, and 2 shows it faded to 0.2.
	 */
	public int item5=0;
	int selectitem=0;
	Random rand = Global.rand;
	private ParticleSystem mParticleSystem1;
	private ParticleSystem mParticleSystem2;
	private ParticleSystem_smog mParticleSystem_smog;
	private int mBgTexture;
	private int itemALLTexture;
	private int itembgTexture;
	private int mParticleTexture;
	private int mParticleTexture_smog;
	private int mCopyrightTexture;
	public int switchcount=0;
	private Context context;
	/**
	 * Vertex alpha of the cobweb. Once kumonosu_touched is 1 it loses 0.05 per frame, so it falls
	 * below zero after about 17 frames.
	 */
	private float kumonosu_alpha=0.8f;
	public int kumonosu_touched=0;
	/**
	 * While this is between 1 and 29, each frame raises it by one and emits one smog particle.
	 * Setting it to 1 therefore gives 29 particles; 0 or 30 and above emits none.
	 */
	public int fire_end_count=0;
	
	public Stage13R(Context context) {
		this.context = context;
		// The two flames get separate systems, so each keeps its own particle pool.
		mParticleSystem1 = new ParticleSystem(400, 40);
		mParticleSystem2 = new ParticleSystem(400, 40);
		mParticleSystem_smog = new ParticleSystem_smog(10, 50);
	}

	
	public void renderMain(GL10 gl) {
		
		// Both values are read every frame, so a change in storage shows on the next frame.
		item5 =  XMLManager.read_xml("item", "item5", context);
		selectitem=XMLManager.read_xml("item", "selectitem", context);
								
	//背景の描画	
		gl.glEnable(gl.GL_BLEND);
		// GL_ONE as the source factor treats texture colour as already multiplied by alpha.
		gl.glBlendFunc(gl.GL_ONE,gl.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 500/800f, 625/800f, 1f, 1f, 1f, 1f);
	
		// After alpha drops below zero, this keeps setting opendoor to 2 on every later frame.
		if(kumonosu_touched==1){
			kumonosu_alpha-=0.05;
			if(kumonosu_alpha<0){
				opendoor=2;
			}
		}
			
		if(fire_end_count<30&&fire_end_count>0){
			fire_end_count++;
				float angle=rand.nextFloat()*2;
				float d 	= rand.nextFloat() - 0.5f;
				float radius = rand.nextFloat()*20+30;
				float x = 320+60*d;
				float y = 540;

				// The fourth argument is the x offset from centre divided by 640. For example,
				// d=0.5 gives x=350 and 30/640≈0.047.
				mParticleSystem_smog.add(x, y, radius, (x-320)/640f,angle);
			}
		
				
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 912.5f/1280f, 0, 200/1280f, 375/1280f, 1f, 1f, 1f, 1f);//窓背景
		// The cobweb fades through vertex alpha, so the source colour must be scaled by alpha.
		// Under GL_ONE it would keep its full colour.
		gl.glBlendFunc(gl.GL_SRC_ALPHA,gl.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 555, 120, 212, mBgTexture,181.25f/1280f, 906.25f/1280f, 150/1280f, 265/1280f, 1f, 1f, 1f, kumonosu_alpha);//蜘蛛の巣
		gl.glBlendFunc(gl.GL_ONE,gl.GL_ONE_MINUS_SRC_ALPHA);
		
		
		// Draw order matters: the window, cobweb and door are drawn before the foreground covers
		// their edges, and the open leaf is drawn after it so it sits on top.
		if(opendoor==0){
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280,mBgTexture, 0, 906.25f/1280f, 175/1280f, 350/1280f, 1f, 1f, 1f, 1f);//Door
		}
		gl.glBlendFunc(gl.GL_SRC_ALPHA,gl.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0, 0, 800/1280f, 900/1280f, 1f, 1f, 1f, 1f);//前景+メタル
		gl.glBlendFunc(gl.GL_ONE,gl.GL_ONE_MINUS_SRC_ALPHA);
		if(opendoor==1||opendoor==2){
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 806.25f/1280f, 0, 100/1280f, 400/1280f, 1f, 1f, 1f, 1f);//開き扉	
		}
		
		GraphicUtil.drawTexture(gl, 320, 758, 120, 100, mBgTexture, 912.5f/1280f, 381.25f/1280f, 150/1280f, 125/1280f,1f, 1f, 1f, 1f);//メタルつり下げ部分	
		GraphicUtil.drawTexture(gl, 264, 688, 20, 20, mBgTexture, 1225/1280f, 0/1280f, 25/1280f, 25/1280f,1f, 1f, 1f, 1f);//台の白玉	
		GraphicUtil.drawTexture(gl, 292, 688, 20, 20, mBgTexture, 1225/1280f, 0/1280f, 25/1280f, 25/1280f,1f, 1f, 1f, 1f);//台の白玉	
		GraphicUtil.drawTexture(gl, 320, 688, 20, 20, mBgTexture, 1225/1280f, 0/1280f, 25/1280f, 25/1280f,1f, 1f, 1f, 1f);//台の白玉	
		GraphicUtil.drawTexture(gl, 348, 688, 20, 20, mBgTexture, 1225/1280f, 0/1280f, 25/1280f, 25/1280f,1f, 1f, 1f, 1f);//台の白玉	
		GraphicUtil.drawTexture(gl, 376, 688, 20, 20, mBgTexture, 1225/1280f, 0/1280f, 25/1280f, 25/1280f,1f, 1f, 1f, 1f);//台の白玉	
		
		// Nested checks light the first switchcount balls from left to right, 28 units apart
		// starting at x=264. Any value above 5 looks the same as 5.
		if(switchcount>=1){
			GraphicUtil.drawTexture(gl, 264, 688, 20, 20, mBgTexture, 1225/1280f, 31.25f/1280f, 25/1280f, 25/1280f,1f, 1f, 1f, 1f);//台の白玉	
			if(switchcount>=2){
			GraphicUtil.drawTexture(gl, 292, 688, 20, 20, mBgTexture, 1225/1280f, 31.25f/1280f, 25/1280f, 25/1280f,1f, 1f, 1f, 1f);//台の白玉	
			if(switchcount>=3){
			GraphicUtil.drawTexture(gl, 320, 688, 20, 20, mBgTexture, 1225/1280f, 31.25f/1280f, 25/1280f, 25/1280f,1f, 1f, 1f, 1f);//台の白玉	
			if(switchcount>=4){
			GraphicUtil.drawTexture(gl, 348, 688, 20, 20, mBgTexture, 1225/1280f, 31.25f/1280f, 25/1280f, 25/1280f,1f, 1f, 1f, 1f);//台の白玉	
			if(switchcount>=5){
			GraphicUtil.drawTexture(gl, 376, 688, 20, 20, mBgTexture, 1225/1280f, 31.25f/1280f, 25/1280f, 25/1280f,1f, 1f, 1f, 1f);//台の白玉	
			}}}}
		}
		if(item5==0){
			GraphicUtil.drawTexture(gl, 72+ 1, 520, 100, 100, mBgTexture, 1068.75f/1280f, 402.5f/1280f, 125/1280f, 125/1280f, 1f, 1f, 1f, 1f);//ナバエのコップ
		}
		GraphicUtil.drawTexture(gl, 100, 415, 120, 200,mBgTexture, 1118.75f/1280f, 146.25f/1280f, 150/1280f, 250/1280f, 1f, 1f, 1f, 1f);//左足
		//右側は左右反転して描画
		gl.glPushMatrix();
		gl.glTranslatef(540, 415, 0);
		gl.glRotatef(180, 0, 1, 0);
		GraphicUtil.drawTexture(gl, 0, 0, 120, 200,mBgTexture, 1118.75f/1280f, 146.25f/1280f, 150/1280f, 250/1280f, 1f, 1f, 1f, 1f);
		gl.glPopMatrix();
		GraphicUtil.drawTexture(gl, 102, 526, 80, 112, mBgTexture, 1118.75f/1280f, 0/1280f, 100/1280f, 140/1280f, 1f, 1f, 1f, 1f);
		gl.glPushMatrix();
		gl.glTranslatef(541, 526, 0);
		gl.glRotatef(180, 0, 1, 0);
		GraphicUtil.drawTexture(gl, 0, 0, 80, 112, mBgTexture, 1118.75f/1280f, 0/1280f, 100/1280f, 140/1280f, 1f, 1f, 1f, 1f);
		gl.glPopMatrix();
	//ボール
		GraphicUtil.drawTexture(gl, ballposition, 255, 153, 36, mBgTexture, 181.25f/1280f, 1177.5f/1280f, 255/1280f, 60/1280f, 1f, 1f, 1f, 1f);//玉の棒
		GraphicUtil.drawTexture(gl, ballposition, 320, 150, 150, mBgTexture, 806.25f/1280f, 512.5f/1280f, 250/1280f, 250/1280f, 0, 0.4f, 0.7f, 1f);//玉
		// Both flames share d1 and r, and their positions jitter by ±10 around (102,510) and
		// (541,510).
		float rate=2;
		float d1 	= rate*rand.nextFloat();
		
		float x1 = 102+(rand.nextFloat() -0.5f)* 20;	//左の炎座標
		float y1 = 510+(rand.nextFloat() -0.5f)* 20;
		float w1 = 541+(rand.nextFloat() -0.5f)* 20; //右の炎座標
		float h1 = 510+(rand.nextFloat() -0.5f)* 20;
		
		float r 	= rand.nextFloat()*20+30;
		
		mParticleSystem1.add(x1, y1, r, 0,d1);
		mParticleSystem2.add(w1, h1, r, 0,d1);
	
	
		//item描画	
		gl.glEnable(gl.GL_BLEND);
		gl.glBlendFunc(gl.GL_SRC_ALPHA,gl.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 170,640, 140,itembgTexture, 62.5f/800f,0,500/800f, 218.75f/800f, 1f, 1f, 1f, 1f);//item欄背景
	
		GraphicUtil.drawTexture(gl, 76, 170,100, 100,itemALLTexture, 0,0,125/640f, 125/640f, 1f, 1f, 1f, 0.2f);//クスリ
		GraphicUtil.drawTexture(gl, 198, 170,100, 100,itemALLTexture, 262.5f/640f,0,125/640f, 125/640f, 1f, 1f, 1f, 0.2f);//なし
		GraphicUtil.drawTexture(gl, 320, 170,100, 100,itemALLTexture, 0, 131.25f/640f, 125/640f, 125/640f, 1f, 1f, 1f, 0.1f);//ナバエのスイッチ
		GraphicUtil.drawTexture(gl, 442, 170,100, 100,itemALLTexture, 262.5f/640f, 131.25f/640f, 125/640f, 125/640f, 1f, 1f, 1f, 0.2f);//なし
		
		
		// A selected item uses the texture cell at 131.25/640 instead of 0. The following if is
		// separate, but item5 can't equal both 1 and 2.
		if(selectitem==5&&item5==1){
			GraphicUtil.drawTexture(gl, 564, 170,100, 100,itemALLTexture, 131.25f/640f, 262.5f/640f, 125/640f, 125/640f, 1f, 1f, 1f, 1f);//フライ
		}else if(item5==1){
			GraphicUtil.drawTexture(gl, 564, 170,100, 100,itemALLTexture, 0, 262.5f/640f, 125/640f, 125/640f, 1f, 1f, 1f, 1f);//フライ
		}if(item5==2){
			
			GraphicUtil.drawTexture(gl, 564, 170,100, 100,itemALLTexture, 0, 262.5f/640f, 125/640f, 125/640f, 1f, 1f, 1f, 0.2f);//フライ
		}
		gl.glDisable(gl.GL_BLEND);
		// Updating after this frame's add and before drawing means a new particle is advanced once
		// before it is first drawn.
		mParticleSystem1.update();
		mParticleSystem2.update();
		mParticleSystem_smog.update();
			
		gl.glEnable(gl.GL_BLEND);
		// Additive blending makes overlapping flame particles brighten. The smog then goes back to
		// normal alpha blending.
		gl.glBlendFunc(gl.GL_SRC_ALPHA,gl.GL_ONE);
		mParticleSystem1.draw(gl, mParticleTexture);
		mParticleSystem2.draw(gl, mParticleTexture);
		gl.glBlendFunc(gl.GL_SRC_ALPHA,gl.GL_ONE_MINUS_SRC_ALPHA);
		mParticleSystem_smog.draw(gl, mParticleTexture_smog);
		gl.glDisable(gl.GL_BLEND);

		
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// These values come from onSurfaceChanged, so the scene always maps onto the centred 2:3
		// box.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,Global.mHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// y runs upward from the bottom, which is why the item bar at y=170 is near the bottom of
		// the screen.
		gl.glOrthof(0.0f, 640, 0.0f, 960, 0.5f, -0.5f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Only colour is cleared, because drawing relies on order rather than depth.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
		
}

//画面のサイズが変更された場合などに実行される
@Override
public void onSurfaceChanged(GL10 gl, int width, int height){
	int w = 0;
	int h = 0;

	// Grows a 2:3 box (the 640x960 ortho space) until either side reaches the surface, then
	// centres it. For 1080x1920 the loop stops at 1080x1620, so the Y offset is (1920-1620)/2 =
	// 150. The box never passes the surface.
	while (w + 2 <= width  && h + 3 <= height) {
		w += 2;
		h += 3;
	}

	// onDrawFrame passes these four values to glViewport on every frame.
	Global.mWidth = w;
	Global.mHeight = h;
	Global.mOffsetX = (width - w) / 2;
	Global.mOffsetY = (height - h) / 2;
	Global.gl = gl;
}

/**
 * The texture ids belong to the current GL context, so they are filled in from onSurfaceCreated
 * each time a surface is created.
 */
private void loadTextures(GL10 gl) {
	Resources res = context.getResources();
	mBgTexture = GraphicUtil.loadTexture(gl, res,
					R.drawable.stage13);
	itembgTexture = GraphicUtil.loadTexture(gl, res,
			R.drawable.itembg);
	itemALLTexture = GraphicUtil.loadTexture(gl, res,
			R.drawable.item);
	mParticleTexture = GraphicUtil.loadTexture(gl, res,
			R.drawable.particle);
	mParticleTexture_smog = GraphicUtil.loadTexture(gl, res,
			R.drawable.particle_smog);
	mCopyrightTexture = GraphicUtil.loadTexture(gl, res,
			R.drawable.copyright);
	
}


//サーフェス生成時に実行される
@Override
public void onSurfaceCreated(GL10 gl, EGLConfig config){
	gl.glShadeModel(GL10.GL_FLAT);
	loadTextures(gl);
}

/**
 * Positive gx lowers dx, so it moves the ball left. There is no damping: with gx at 0 the ball
 * keeps its speed. For example, gx=5 changes dx by 0.075 per call, so it reaches the -6 cap after
 * 80 calls from rest.
 */
public void ballmove(float gx) {
	
	//傾きの二乗に応じて加速し、速度は±6で頭打ち
	if(gx>0){
		dx-=gx*gx*0.003;
		if(dx<-6){
			dx=-6;
		}
	}else{
		dx+=gx*gx*0.003;
		if(dx>6){
			dx=6;
		}
	}		
    
    ballposition+=dx;
    
    // Hitting either edge clamps the position and zeroes the speed, so the next tilt starts from
    // rest instead of carrying stored momentum.
    if (ballposition < 0) {
        ballposition = 0;
        dx=0;
    }
    if (ballposition > 640 ) {
    	ballposition= 640;
        dx=0;
    }

}

}
