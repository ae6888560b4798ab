/*
 * Draws one stage screen with OpenGL ES 1.0. onSurfaceChanged fits a 2:3 viewport,
 * onSurfaceCreated loads the textures, and each onDrawFrame sets a 640x960 orthographic view and
 * calls renderMain. renderMain reads the item flags through XMLManager, draws the background,
 * doors, four branches, sparkle and item bar, then advances the branch animation and both particle
 * systems. A branch runs its cut animation once its public cutstate entry is 1. The sparkle cycles
 * only while doorposition_r is above 590 and item10 is 0.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_cut;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage29R implements GLSurfaceView.Renderer {
	/**
	 * Texture ids returned by GraphicUtil.loadTexture; they hold values only after
	 * onSurfaceCreated has run loadTextures.
	 */
	private int mBgTexture,mParticleTexture,itemALLTexture
	,mParticleTexture2,itemALL2Texture,mCopyrightTexture,itembgTexture;

    private Context Stage29;
	/**
	 * Atlas size in pixels, used to turn pixel rectangles into 0..1 texture coordinates, e.g. a
	 * 640 px wide region gives 640/1024 = 0.625.
	 */
	private float textureX=1024;
	private float textureY=2048;
    
    /**
     * Overwritten from XMLManager at the start of every renderMain, so assigning it from outside
     * lasts only until the next frame.
     */
    public int selectitem=0;
	
	//アイテムステータス
	public int item5=1;
	/**
	 * These initial item values are replaced on the first renderMain call.
	 */
	public int item8=1;
	/**
	 * renderMain draws a different item slot for each of the values 0, 1 and 2.
	 */
	public int item10=0;
	public int item9=0;
	
    Random rand=Global.rand;
    
    private ParticleSystem_cut mParticleSystem;
    private ParticleSystem_cut mParticleSystem2;
    
	/**
	 * Particle spawn x for each branch; the values match the glTranslatef x used when drawing the
	 * four branches.
	 */
	public float[] cut_X={100,220,430,560};
	/**
	 * Per-branch state: 0 intact, 1 cut requested, 2 rotating and fading, 3 finished.
	 */
	public int[] cutstate={0,0,0,0};
	public int cutall=0;
    /**
     * Rotation in degrees about the z axis, limited to about ±20 by cutbranch.
     */
    public float[] branchroate={0,0,0,0};
    /**
     * Branch alpha; cutbranch lowers it until it drops below 0.
     */
    public float[] branchalpha={1,1,1,1};
    
    /**
     * Drawn multiplied by 0.1, so the peak of just over 7 gives about 0.7 alpha.
     */
    float kira_alpha=0;
    float kira_rotate=0;
    
    /**
     * 0 while kira_alpha rises, 1 while it falls.
     */
    int fade=0;
    public int kira_state=0;
    /**
     * Door x centres; the right door is drawn mirrored at doorposition_r.
     */
    public float doorposition_l=229;
    public float doorposition_r=411;
    /**
     * 0 draws the back door image, 1 draws the middle door instead.
     */
    public int opendoor;
    
    
    
	/**
	 * The two particle systems get separate textures; cutbranch feeds even branches to the first
	 * and odd branches to the second.
	 */
	public Stage29R(Context context) {
		Stage29 = context;
	       
        mParticleSystem = new ParticleSystem_cut(1,40);
        mParticleSystem2 = new ParticleSystem_cut(1,40);
	}
	

	/**
	 * Reads the item state, draws back to front with the blend mode switched per layer, then steps
	 * the animations, so state changes appear on the next frame.
	 */
	public void renderMain(GL10 gl) {

		//選択アイテム
		selectitem=XMLManager.read_xml("item", "selectitem", Stage29);
		
		//アイテム状態を呼び出し
		item5=XMLManager.read_xml("item", "item5", Stage29);
		item8=XMLManager.read_xml("item", "item8", Stage29);
		item10=XMLManager.read_xml("item", "item10", Stage29);
		item9=XMLManager.read_xml("item", "item9", Stage29);
		
		// The same condition gates the sparkle drawing below, so the cycle pauses wherever it is
		// when the condition stops holding.
		if(doorposition_r>590 &&item10==0){
		kirakiraalpha();
		}
		
        gl.glEnable(GL10.GL_BLEND);
        // GL_ONE assumes colour already multiplied by alpha; layers that pass an alpha below 1
        // switch to GL_SRC_ALPHA first.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture,0.0f,0.0f,
                                0.625f, 0.78125f, 1f, 1f, 1f, 1f);
        
        
        
		//タイトル背景描画
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture,0.0f / textureX,0.0f / textureY,
        						640f / textureX, 720f / textureY, 1f, 1f, 1f, 1f);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        
		//背景上飾り描画
        GraphicUtil.drawTexture(gl, 320, 625, 640, 40, mBgTexture,0.0f / textureX,1436.0f / textureY,
        						640f / textureX, 40f / textureY, 1f, 1f, 1f, 1f);
        //背景下飾り描画
        GraphicUtil.drawTexture(gl, 320, 465, 640, 40, mBgTexture,0.0f / textureX,1436.0f / textureY,
        						640f / textureX, 40f / textureY, 1f, 1f, 1f, 1f);
        
        
        //中央3Dオブジェクト帯
        GraphicUtil.drawTexture(gl, 320, 541, 160, 298, mBgTexture,0.0f / textureX,1560.0f / textureY,
									160f / textureX, 298f / textureY, 1f, 1f, 1f, 1f);
		
        //奥扉背景
        if(opendoor==0){
        // Drawn before the front doors so they cover it as they close.
        GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture,644f / textureX, 0.0f / textureY,
        		140f / textureX, 280f / textureY, 1f, 1f, 1f, 1f);
        }
        //ドアノブ（切断前）
        if(item10==0){
        GraphicUtil.drawTexture(gl, 494, 408, 12, 24, mBgTexture,748f / textureX, 1436.0f / textureY,
        		12f / textureX, 24f / textureY, 1f, 1f, 1f, 1f);
        }
        
        //キラキラ
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        if(doorposition_r>590 &&item10==0){
		       gl.glPushMatrix();
		       gl.glTranslatef(494, 414, 0);
		       // kira_rotate drops 5 degrees per kirakiraalpha call, so the sparkle spins
		       // clockwise around the knob position.
		       gl.glRotatef(kira_rotate*1f, 0, 0, 1);
		       GraphicUtil.drawTexture(gl,0,0, 120, 120, mBgTexture,764f / textureX, 1436.0f / textureY,
		        		120f / textureX, 120f / textureY, 1f, 1f, 1f, kira_alpha*0.1f);
		       gl.glPopMatrix();
        }
		
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //左前扉描画
        GraphicUtil.drawTexture(gl, doorposition_l, 545, 188, 308, mBgTexture,292f / textureX, 1088f / textureY,
									188f / textureX, 308f / textureY, 1f, 1f, 1f, 1f);
        //右前扉描画
        gl.glPushMatrix();
        // Rotating 180 degrees about the y axis after translating flips the shared door region
        // horizontally, so one atlas image serves both doors.
        gl.glTranslatef(doorposition_r, 545, 0);
        gl.glRotatef(180f, 0, 1, 0);
		
        GraphicUtil.drawTexture(gl, 0, 0, 188, 308, mBgTexture,292f / textureX, 1088f / textureY,
										188f / textureX, 308f / textureY, 1f, 1f, 1f, 1f);
        gl.glPopMatrix();
        
        
        //中扉
        if(opendoor==1){
        // The v origin is 0 because this region starts at the top row of the atlas.
        GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture,788f / textureX, 0f,
				80f / textureX, 320f / textureY, 1f, 1f, 1f, 1f);
        }
        

        //枝描画
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);  
        // Each branch is translated to its pivot and drawn centred there, so branchroate turns it
        // about its own centre.
        gl.glPushMatrix();
    	gl.glTranslatef(100, 380, 0);
    	gl.glRotatef(branchroate[0], 0, 0, 1);
        GraphicUtil.drawTexture(gl, 0, 0, 320, 320, mBgTexture,0f / textureX, 724f / textureY,
										320f / textureX, 320f / textureY, 1f, 1f, 1f, branchalpha[0]);
        gl.glPopMatrix();
        
        gl.glPushMatrix();
        gl.glTranslatef(220, 380, 0);
        gl.glRotatef(branchroate[1], 0, 0, 1);
        GraphicUtil.drawTexture(gl, 0, 0, 240, 360, mBgTexture,324f / textureX, 724f / textureY,
        		240f / textureX, 360f / textureY, 1f, 1f, 1f, branchalpha[1]);
        gl.glPopMatrix();
        
        gl.glPushMatrix();
        gl.glTranslatef(430, 380, 0);
        gl.glRotatef(branchroate[2], 0, 0, 1);
        GraphicUtil.drawTexture(gl, 0, 0, 260, 320, mBgTexture,568f / textureX, 724f / textureY,
        		260f / textureX, 320f / textureY, 1f, 1f, 1f, branchalpha[2]);
        gl.glPopMatrix();
        
        gl.glPushMatrix();
        gl.glTranslatef(560, 380, 0);
        gl.glRotatef(branchroate[3], 0, 0, 1);
        GraphicUtil.drawTexture(gl, 0, 0, 288, 344, mBgTexture,0f / textureX, 1088f / textureY,
        		288f / textureX, 344f / textureY, 1f, 1f, 1f, branchalpha[3]);
        gl.glPopMatrix();
        
        //窓
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        if(item9==0){
		GraphicUtil.drawTexture(gl, 605, 265, 100, 100, mBgTexture,644f / textureX, 1436f / textureY,
										100f / textureX, 100f / textureY, 1f, 1f, 1f, 1f);
        }
        //アイテム欄背景描画
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// These coordinates are already normalised, so dividing by 1f leaves them unchanged.
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture,0.078125f / 1f, 0.00f / 1f,
										0.625f / 1f, 0.2734375f / 1f, 1f, 1f, 1f, 1f);
		
		//アイテム未取得
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture,0.41015625f / 1f, 0.20507812f / 1f,
				0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 0.2f);
			
		
		//鳩アイテム搭載時描画
		if(selectitem==5&&item5==1){
		GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,0.20507812f / 1f, 0.41015625f / 1f,
										0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 1f);
		}else if(item5==1){
		GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,0.00f / 1f, 0.41015625f / 1f,
				0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 1f);
		}
		
		//窓アイテム搭載時描画
		//選択中
		if(selectitem==9&&item9==1){
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture,0.20507812f / 1f, 0.00f / 1f,
				0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 1f);
		//未選択
		}else if(item9==1){
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture,0.00f / 1f, 0.00f / 1f,
				0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 1f);
		//選択してないかつ未取得
		}else if(item9==0){
			GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture,0.00f / 1f, 0.20507812f / 1f,
					0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 0.1f);
			}
		

		//チェーンソーアイテム搭載時描画
		//選択中
		if(selectitem==10&&item10==1){
		// Chainsaw slot: 1 draws it selected or normal, 2 draws it faded at 0.2 alpha, and 0 draws
		// an empty placeholder.
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture,0.20507812f / 1f, 0.00f / 1f,
				0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 1f);
		//未選択
		}else if(item10==1){
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture,0.00f / 1f, 0.00f / 1f,
				0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 1f);
		//切断後
		}else if(item10==2){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture,0.00f / 1f, 0.00f / 1f,
					0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 0.2f);
		//選択してないかつ未取得
		}else if(item10==0){
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture,0.00f / 1f, 0.6152344f / 1f,
					0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 0.2f);
			}
		
		

		//髪アイテム搭載時描画
		if(selectitem==8&&item8==1){
		GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture,0.6152344f / 1f, 0.6152344f / 1f,
										0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 1f);
		}else if(item8==1){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture,0.41015625f / 1f, 0.6152344f / 1f,
											0.1953125f / 1f, 0.1953125f / 1f, 1f, 1f, 1f, 1f);
			}

		//枝切断処理
		cutbranch();
		
		
		
		gl.glDisable(GL10.GL_BLEND);
			mParticleSystem.update();
			mParticleSystem2.update();
			
       		gl.glEnable(GL10.GL_BLEND);
	        // Additive blending for the particles, so overlapping particles brighten.
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			mParticleSystem.draw(gl, mParticleTexture);
			mParticleSystem2.draw(gl, mParticleTexture2);

			gl.glDisable(GL10.GL_BLEND);

        
		}

	@Override
	public void onDrawFrame(GL10 gl) {
		
		// Uses the offsets and size computed in onSurfaceChanged, keeping the 640x960 view centred
		// inside the surface.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
    	gl.glMatrixMode(GL10.GL_PROJECTION);

    	gl.glLoadIdentity();


    	// Origin at the bottom-left, so larger y values are higher on screen.
    	gl.glOrthof(0.0f, 640f, 0.0f, 960f, 0.5f, -0.5f);
    	gl.glMatrixMode(GL10.GL_MODELVIEW);



    	gl.glLoadIdentity();


    	// Only the colour buffer is cleared because every layer is ordered by draw order alone.
    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

    	renderMain(gl);
		
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int widthHell = 0 ;
		int heightHell = 0 ;

		// 2:3の比率で画面に収まる最大サイズを求める
		while(true) {
			// Grows in 2:3 steps until either side reaches the surface. For 720x1280 this stops at
			// 720x1080, with offsets 0 and 100. The box never passes the surface.
			if(widthHell + 2 <= width && heightHell + 3 <= height) {
				widthHell += 2 ;
				heightHell += 3 ;
			} else {
				break ;
			}
		}
    	Global.mWidth = widthHell ;
    	Global.mHeight = heightHell ;

    	// Integer division centres the viewport. The box never passes the surface.
    	Global.mOffsetX = (width - widthHell) / 2 ;
    	Global.mOffsetY = (height - heightHell) / 2 ;

    	// Stores the GL handle in Global for other code to reach.
    	Global.gl = gl ;
		
	}
	
	private void loadTextures(GL10 gl) {
		Resources r = Stage29.getResources();

		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage29);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		mCopyrightTexture=GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.particle_cut);
		mParticleTexture2 = GraphicUtil.loadTexture(gl, r, R.drawable.particle_cut2);
	}

	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig c) {
		 // Flat shading, since the code draws only textured rectangles.
		 gl.glShadeModel(GL10.GL_FLAT);


		// Create our texture. This has to be done each time the
		// surface is created.

		loadTextures(gl);
		
	}
	
	
	//枝切り落とし
	public void cutbranch(){
		
        // A state-1 branch spawns its particles once and moves to 2 in the same call, so the
        // rotate and fade steps below already run for it on this call.
        if(cutstate[0]==1){
		
		mParticleSystem.add(cut_X[0], 380, 200, 0, 0); 
		
		cutstate[0]=2;		//切断済み・回転・透明度処理
        }
        
        if(cutstate[1]==1){
       		
       		mParticleSystem2.add(cut_X[1], 380, 200, 0, 0); 
       		
       		cutstate[1]=2;
        }
        if(cutstate[2]==1){
       		mParticleSystem.add(cut_X[2], 380, 200, 0, 0); 
       		
       		
       		cutstate[2]=2;
        }
        if(cutstate[3]==1){
       		mParticleSystem2.add(cut_X[3], 380, 200, 0, 0); 
       		
       		cutstate[3]=2;
        }
        
        
        if(cutstate[0]==2){
        	// Branches 0 and 2 tilt positive and branches 1 and 3 tilt negative, each stopping at
        	// 20 degrees.
        	if(branchroate[0]<20){
        		branchroate[0]+=1f;
        	}
        	// The fade rates differ per branch: 0.03 needs 34 calls to go below 0, while branch 3
        	// at 0.06 needs 17.
        	branchalpha[0]-=0.03f;
        	if(branchalpha[0]<0){
        		cutstate[0]=3;	//切断、回転、透明度処理終了
        	}
        }
        
        if(cutstate[1]==2){
        	if(branchroate[1]>-20){
        		branchroate[1]-=1f;
        	}        	
        	branchalpha[1]-=0.04f;
        	if(branchalpha[1]<0){
        		cutstate[1]=3;	//切断、回転、透明度処理終了
        	}
        }
        
        if(cutstate[2]==2){
        	if(branchroate[2]<20){
        		branchroate[2]+=1f;
        	}        	
        	branchalpha[2]-=0.05f;
        	if(branchalpha[2]<0){
        		cutstate[2]=3;	//切断、回転、透明度処理終了
        	}
        }

        if(cutstate[3]==2){
        	if(branchroate[3]>-20){
        		branchroate[3]-=1f;
        	}        	
        	branchalpha[3]-=0.06f;
        	if(branchalpha[3]<0){
        		cutstate[3]=3;	//切断、回転、透明度処理終了
        	}
        }
        
    	// The cutall==0 check makes the flag flip to 1 only once, after all four branches finish.
    	if(cutstate[0]==3&&cutstate[1]==3&&cutstate[2]==3&&cutstate[3]==3&&cutall==0){
    		cutall=1;
    	}
		
	}

	/**
	 * Each call steps kira_alpha by 0.3: rising from 0, it passes 7 after 24 calls and then falls
	 * back below 0. The reset to -30 adds about 100 calls of negative alpha before it turns
	 * positive again, which acts as a pause between flashes.
	 */
	public void kirakiraalpha(){
		
		if(fade==0){
			kira_state=1;
			kira_alpha+=0.3;
			kira_rotate-=5;
			if(kira_alpha>7){
				fade=1;
				}
		}else if(fade==1){
			kira_alpha-=0.3;
			kira_rotate-=5;
			if(kira_alpha<0){
				fade=0;
				kira_rotate=0;
				kira_alpha=-30;
				kira_state=0;
			}
		}
	}
}
