/*
 * Renders one puzzle screen for a GLSurfaceView: onSurfaceCreated loads the textures,
 * onSurfaceChanged fits a centred 2:3 viewport into the surface, and each onDrawFrame sets a
 * 640x960 orthographic space and calls renderMain. renderMain reads item state from XMLManager,
 * advances the spinning target, the falling figure and the smoke particles, then draws the wall,
 * switches, door, figure, item bar and particles. Public fields such as opendoor, switchcnt,
 * selectitem, mato_state and gan_state drive what is drawn. Of these, renderMain resets gan_state
 * to 0 and moves mato_state from 1 to 2.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage59R implements GLSurfaceView.Renderer{
	private Context Stage59;
	/**
	 * Texture handles returned by GraphicUtil.loadTexture; they are assigned only in loadTextures,
	 * so they are zero until onSurfaceCreated has run.
	 */
	private int mBgTexture,mParticleTexture,mCopyrightTexture,itemALLTexture,itemALL2Texture,itemALL3Texture,itembgTexture;
	int pullstats=0;
	int pullup=0;
	public int opendoor;
	private FPSClass fps;
	/**
	 * Atlas size used to turn pixel coordinates in mBgTexture into texture coordinates, e.g.
	 * 645/1024 ≈ 0.63.
	 */
	private float textureX = 1024f, textureY = 1024f;
	public int[] tapswitch={0,0,0,0,0,0}; 
	
	
	public int selectitem=0;
	public int item5=1;
	public int item18=1;
	public int item20=1;
	
	public int mato_state=0;//1: falling, 2: landed
	/**
	 * Start height of the figure; while mato_state is 1 it falls until it is at or below 410.
	 */
	public float mato_Y=790;
	/**
	 * Fall step that grows by 1 each frame. From 790 the steps 2, 3, … reach 413 after 26 frames,
	 * a step of 28 gives 385, and the next frame sets mato_state to 2. Nothing here resets it.
	 */
	public float mato_sp=2;
	/**
	 * Target angle in degrees; renderMain decreases it and wraps it back into 0..360.
	 */
	public float mato_lotate=360;
	Random rand = Global.rand;
    /**
     * Set to 1 to emit one burst of five smoke particles at gan_pos_X/gan_pos_Y; renderMain clears
     * it after the burst.
     */
    public int gan_state=0;
    public float gan_pos_X=0;
    public float gan_pos_Y=0;
    /**
     * Number of lit switches. 1–9 light the left arc from the bottom (y 448) upward, and 10–18
     * light the right arc from the top (y 820) downward.
     */
    public int switchcnt=0;
	private ParticleSystem_gan_smog mParticleSystem;
	
	 public Stage59R(Context context)
	  {
		Stage59=context;
		  fps = new FPSClass(10);
		  mParticleSystem = new ParticleSystem_gan_smog(15, 20);
	  }
	 
	/**
	 * Draw order matters: each later drawTexture call covers earlier ones, so wall, switches,
	 * target, door, figure, item bar and particles stack in that order.
	 */
	public void renderMain(GL10 gl)
	{
		  // Item state is re-read from storage every frame, so changes saved elsewhere show up on
		  // the next frame; item5 is not read here and keeps its field value.
		  selectitem=XMLManager.read_xml("item","selectitem",Stage59);
		  item18=XMLManager.read_xml("item","item18",Stage59);
		  item20=XMLManager.read_xml("item","item20",Stage59);

	    fps.calcFPS(); 
	    
	    // Above 10 FPS the step is 60/fps degrees, so the target turns about 60 degrees per second
	    // (1° per frame at 60 FPS, 2° at 30 FPS). At 10 FPS or less a fixed 1° step avoids
	    // dividing by a tiny or zero rate.
	    if( fps.getFPS() > 10){
	      mato_lotate-= 60.0f/ fps.getFPS() * 1.0f;

	    }else{
	      mato_lotate-= 1f;
	    } 
	    // One addition is enough because a step is under 6 degrees when fps > 10 and 1 degree
	    // otherwise.
	    if(mato_lotate<0){
	    	mato_lotate+=360;
	    }

	    if(mato_state==1){
	    	if(mato_Y>410){
	    		mato_Y-=mato_sp;
	    		mato_sp+=1;
	    	}else{
	    		mato_state=2;
	    		Assets.sp.play(Assets.taru, 1, 1, 0, 0, 1);
	    	}
	    }
	    //gan
        gl.glEnable(GL10.GL_BLEND);
        // The back layers use GL_ONE source blending; the large wall image at 105–107 is drawn
        // with standard alpha blending, then the mode is restored.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        if(gan_state==1){
            for (int i = 0; i <5; i++)
            {
                // Each particle starts within ±0.25 of the emit point, drifts sideways by up to
                // ±0.25, rises at 1 to 1.5, and has a size from 1 to 4.
                float x = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
                float y = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
                float speedX = (rand.nextFloat() - 0.5f) * 0.5f;
                float speedY = rand.nextFloat() * 0.5f + 1f;
                
                float sz = (rand.nextFloat() * 3f + 1f);
                mParticleSystem.add(x, y, sz, speedX, speedY);
            }
            gan_state=0;
        }
        
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100,mCopyrightTexture, 0, 0, 640/1024f, 800/1024f,1f,1f,1f,1f);
        //背景
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300,mBgTexture, 645/textureX, 0/textureY, 160/textureX, 300/textureY,1f,1f,1f,1f);
        if(opendoor==0){
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280,mBgTexture, 0/textureX, 725/textureY, 140/textureX, 280/textureY,1f,1f,1f,1f);
        }
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720,mBgTexture, 0/textureX, 0/textureY, 640/textureX, 720/textureY,1f,1f,1f,1f);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//タッチスイッチ
		GraphicUtil.drawTexture(gl, 100, 820, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 70, 778, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 48, 732, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 34, 684, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 30, 634, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 34, 584, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 48, 536, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 70, 490, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 100, 448, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		
		if(switchcnt>8){
			GraphicUtil.drawTexture(gl, 100, 820, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>7){
			GraphicUtil.drawTexture(gl, 70, 778, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>6){
			GraphicUtil.drawTexture(gl, 48, 732, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>5){
			GraphicUtil.drawTexture(gl, 34, 684, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>4){
			GraphicUtil.drawTexture(gl, 30, 634, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>3){
			GraphicUtil.drawTexture(gl, 34, 584, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>2){
			GraphicUtil.drawTexture(gl, 48, 536, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>1){
			GraphicUtil.drawTexture(gl, 70, 490, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>0){
			GraphicUtil.drawTexture(gl, 100, 448, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}

		// Right arc mirrors the left arc about x = 320.
		GraphicUtil.drawTexture(gl, 540, 820, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 570, 778, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 592, 732, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 606, 684, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 610, 634, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 606, 584, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 592, 536, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 570, 490, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		GraphicUtil.drawTexture(gl, 540, 448, 20, 20,mBgTexture, 676/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		if(switchcnt>9){
			GraphicUtil.drawTexture(gl, 540, 820, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>10){
			GraphicUtil.drawTexture(gl, 570, 778, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>11){
			GraphicUtil.drawTexture(gl, 592, 732, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>12){
			GraphicUtil.drawTexture(gl, 606, 684, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>13){
			GraphicUtil.drawTexture(gl, 610, 634, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>14){
			GraphicUtil.drawTexture(gl, 606, 584, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>15){
			GraphicUtil.drawTexture(gl, 592, 536, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>16){
			GraphicUtil.drawTexture(gl, 570, 490, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		if(switchcnt>17){
			GraphicUtil.drawTexture(gl, 540, 448, 20, 20,mBgTexture, 700/textureX, 724/textureY, 20/textureX, 20/textureY,1f,1f,1f,1f);
		}
		
		//的
		GraphicUtil.drawTexture(gl, 320, 760, 100, 100,mBgTexture, 536/textureX, 724/textureY, 100/textureX, 100/textureY,1f,1f,1f,1f);
		// Translating to the target centre before rotating makes the needle, drawn at the origin,
		// spin about (320, 760) rather than the screen corner.
		gl.glPushMatrix();
		gl.glTranslatef(320f,760f,0.0f);
		gl.glRotatef(mato_lotate,0,0,1);
		GraphicUtil.drawTexture(gl, 0, 0, 60, 100,mBgTexture, 472/textureX, 724/textureY, 60/textureX, 100/textureY,1f,1f,1f,1f);
		gl.glPopMatrix();
		//棒
		GraphicUtil.drawTexture(gl, 320, 885, 32, 152,mBgTexture, 640/textureX, 724/textureY, 32/textureX, 152/textureY,1f,1f,1f,1f);
		
		// The open door is drawn after the target and rod, so it covers them where they overlap.
		if(opendoor==1){
			GraphicUtil.drawTexture(gl, 228, 525, 80, 320,mBgTexture, 810/textureX, 0/textureY, 80/textureX, 320/textureY,1f,1f,1f,1f);
		}
		
		//変な人
		if(mato_state==2){
			// Once landed the figure is a flat 60-pixel-high sprite at y 352; otherwise a
			// 200-pixel sprite follows mato_Y.
			GraphicUtil.drawTexture(gl, 320, 352, 160, 60,mBgTexture, 144/textureX, 724/textureY, 160/textureX, 60/textureY,1f,1f,1f,1f);
		}else{
			GraphicUtil.drawTexture(gl, 320, mato_Y, 160, 200,mBgTexture, 308/textureX, 724/textureY, 160/textureX, 200/textureY,1f,1f,1f,1f);
		}
		
		gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //アイテムバー
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140,itembgTexture, 80/1024f, 0, 640/1024f, 280/1024f,1f,1f,1f,1f);
		//トランシーバー
		if(selectitem==20&&item20==1){
			// Slot at x 76. A highlighted frame (atlas x 624) is shown when the item is both
			// selected and held (1). A value of 2 draws the normal frame at 0.2 alpha, 0 draws a
			// faded sprite from itemALL2Texture, and any other value leaves the slot empty.
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL3Texture, 624/1024f, 416/1024f, 200/1024f, 400/1024f,1f,1f,1f,1f);
		}else{
			if(item20==1){
				GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL3Texture, 416/1024f, 416/1024f, 200/1024f, 400/1024f,1f,1f,1f,1f);
			}else if(item20==2){
				GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL3Texture, 416/1024f, 416/1024f, 200/1024f, 400/1024f,1f,1f,1f,0.2f);	
			}else if(item20==0){
				GraphicUtil.drawTexture(gl, 76, 170, 100, 100,itemALL2Texture, 420/1024f, 0/1024f, 200/1024f, 200/1024f,1f,1f,1f,0.2f);	
			}
		}
	
		//懐中電灯
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100,itemALL3Texture, 0/1024f, 0/1024f, 200/1024f, 400/1024f,1f,1f,1f,0.2f);
		if(selectitem==18&&item18==1){
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL3Texture, 624/1024f, 0/1024f, 200/1024f, 400/1024f,1f,1f,1f,1f);
		}else{
			if(item18==1){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL3Texture, 416/1024f, 0f, 200/1024f, 400/1024f,1f,1f,1f,1f);
			}else if(item18==2){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL3Texture, 416/1024f, 0f, 200/1024f, 400/1024f,1f,1f,1f,0.2f);
			}else if(item18==0){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100,itemALL2Texture, 0/1024f, 630/1024f, 200/1024f, 200/1024f,1f,1f,1f,0.2f);
			}
		}
		//ガムテープ
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100,itemALL3Texture, 0f, 416/1024f, 200/1024f, 400/1024f,1f,1f,1f,0.2f);
		//スポンジ
		if(selectitem==5&&item5==1){
			// Unlike the other slots, item5 values other than 1 and 2 draw nothing here.
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture, 210/1024f, 420/1024f, 200/1024f, 200/1024f,1f,1f,1f,1f);
		}else{
			if(item5==1){
				GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture, 0/1024f, 420/1024f, 200/1024f, 200/1024f,1f,1f,1f,1f);
			}
			if(item5==2){
				GraphicUtil.drawTexture(gl, 564, 170, 100, 100,itemALLTexture, 0/1024f, 420/1024f, 200/1024f, 200/1024f,1f,1f,1f,0.2f);
			}
		}
        //パーティクル
        mParticleSystem.update();
        //パーティクル描画
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Particles are advanced once per frame before drawing. Blending is turned off at the end,
        // and renderMain enables it again at the start of the next frame.
        mParticleSystem.draw(gl,mParticleTexture);
        gl.glDisable(GL10.GL_BLEND);
        
	}
	
	public void onDrawFrame(GL10 gl)
	{
		// Uses the letterboxed viewport computed in onSurfaceChanged, so onSurfaceChanged must
		// have run before the first frame.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		
	    gl.glMatrixMode(GL10.GL_PROJECTION);     
	    gl.glLoadIdentity();                     
	    // Game space is 640x960 with the origin at the bottom-left; near 0.5 and far −0.5 keep z =
	    // 0 inside the clip range.
	    gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f); 
	    gl.glMatrixMode(GL10.GL_MODELVIEW);
	    gl.glLoadIdentity();
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	    
	    renderMain(gl);
	
	}
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
	    // The loop grows the size in 2x3 steps while the next step still fits, giving the largest
	    // 2:3 area. For 1080x1920, width limits it to 540 steps, giving 1080x1620 with offsets (0,
	    // 150).
	    int screenWidth  = 0;
	    int screenHeight = 0;
	    
	    // スクリーンのアスペクト比を調べる
	    for(; screenWidth + 2 <= width && screenHeight + 3 <= height; screenWidth+=2, screenHeight+=3){}
	    
	    // 画面のどこに描画するか決定する      
	    Global.mWidth   = screenWidth;
	    Global.mHeight  = screenHeight;
	    Global.mOffsetX = (width  - screenWidth)  / 2;
	    Global.mOffsetY = (height - screenHeight) / 2;   
	    
	    // Stores the GL handle globally for code outside this renderer.
	    Global.gl=gl;
	
	}
	
	/**
	 * Must run on the GL thread with a live context; calling it from onSurfaceCreated reloads
	 * every texture whenever the context is recreated.
	 */
	private void loadTextures(GL10 gl)
    {
      Resources res = this.Stage59.getResources();
      mBgTexture =    GraphicUtil.loadTexture(gl, res, R.drawable.stage59); 

      itembgTexture =    GraphicUtil.loadTexture(gl, res, R.drawable.itembg); 
      itemALLTexture =    GraphicUtil.loadTexture(gl, res, R.drawable.item); 
      itemALL2Texture =    GraphicUtil.loadTexture(gl, res, R.drawable.item2nd); 
      itemALL3Texture =    GraphicUtil.loadTexture(gl, res, R.drawable.item3); 
      
      
	  mCopyrightTexture  =  GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	  mParticleTexture =    GraphicUtil.loadTexture(gl, res, R.drawable.smoggray); 

    }

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
	      // Flat shading; the drawn quads use one colour per call, so no colour interpolation is
	      // needed.
	      gl.glShadeModel(GL10.GL_FLAT);
	      
	      loadTextures(gl);
		
	}

	
}
