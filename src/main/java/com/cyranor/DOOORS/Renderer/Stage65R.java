/*
 * Renders one stage screen of the game as a GLSurfaceView renderer: each frame it reloads item
 * states from XML storage, advances animations scaled by the measured FPS, and draws the
 * background, two sliding door halves, four coloured switch plates with fading pressed overlays, a
 * moving target, a sliding sign, the item bar and a burst of smoke particles. Public fields such
 * as opendoor, gan_state, gan_pos_X/Y, mato_count and tapswitchstate are read as inputs to these
 * animations. onSurfaceCreated loads the textures, onSurfaceChanged computes a 2:3 viewport and
 * publishes it through Global, and onDrawFrame sets up the projection before calling renderMain.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.AnimationClass;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage65R implements GLSurfaceView.Renderer{

		int pullstats = 0;
		int pullup = 0;
		/**
		 * When 1, the door halves slide apart until the left one reaches x=160; when 0, the inner
		 * frame is drawn behind the closed doors.
		 */
		public int opendoor;
		private Context Stage65;
		//画像の読み込みのため
		private int mBgTexture;
		private int itembgTexture;
		private int itemALLTexture;
		private int itemALL2Texture;
		private int itemALL3Texture;
		private int itemALL4Texture;
		private int mCopyrightTexture;
		/**
		 * Pixel size of the stage atlas; atlas pixel coordinates are divided by these to get 0..1
		 * texture coordinates, e.g. 644/1024 ≈ 0.629.
		 */
		private float textureX = 1024;
		private float textureY = 2048;
		private FPSClass fps;
		public int selectitem = 0;  //選択されているアイテム
		public int item5 = 1;		//icidanme
		public int item18 = 1;		//suparitsu
		public int item20 = 1;		//kiseki
		public int item21 = 1;		//kokubann
		public long mato_start_time = System.currentTimeMillis();
		public long mato_time=0;
		/**
		 * Target position as x, y, z; renderMain replaces it each frame with the array returned by
		 * AnimationClass.move_repeat2, so the motion carries over between frames in this field.
		 */
		public float[] mato_pos = {640/2,790,0};
		public int mato_count = 0;
		public float kanban_pos_y = 1061;
		/**
		 * Resting y of the sign for each mato_count; with six entries, mato_count must stay within
		 * 0..5 or the lookup in renderMain throws.
		 */
		public float[] kanban_pos_set = {1060,1040,1020,1000,980,820};
		/**
		 * A value of 1 shows the pressed overlay for that switch, whose alpha in switchalpha is
		 * faded by fadeoutswitch.
		 */
		public int[]  tapswitchstate = {0,0,0,0};
		public float[] switchalpha = {1,1,1,1};
		public float[] door_pos_x = {320,320};
		Random rand = Global.rand;

		/**
		 * Set to 1 to emit one burst of particles at gan_pos_X/Y; renderMain resets it to 0 after
		 * the burst.
		 */
		public int gan_state  = 0;
		public float gan_pos_X=0;
		public float gan_pos_Y=0;
		private ParticleSystem_gan_smog mParticleSystem;
		private int mParticleTexture;
		
	    public Stage65R(Context context) {
	        // Initialize our particles
	        Stage65 = context;

	        mParticleSystem = new ParticleSystem_gan_smog(15,20);
	        
	        fps = new FPSClass(10);
        }

		public void renderMain(GL10 gl) {
		
			// Item values drawn below: 1 shows the sprite at full alpha (another cell when
			// selected), 2 shows it dimmed to 0.2, and 0 shows a sprite from another atlas dimmed.
			selectitem = XMLManager.read_xml("item", "selectitem",Stage65);
			item5 = XMLManager.read_xml("item", "item5",Stage65);
			item18 = XMLManager.read_xml("item", "item18",Stage65);
			item20 = XMLManager.read_xml("item", "item20",Stage65);
			item21 = XMLManager.read_xml("item", "item21",Stage65);
			
			fps.calcFPS();
			
			int i;
			gl.glEnable(GL10.GL_BLEND);		//ブレンドを有効にする
			// Source colour is not scaled by alpha here, so sprites are expected to carry
			// premultiplied alpha.
			gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);

			//必ず最初に呼ぶ
			fadeoutswitch();
			
			int MAX_PAREICLESCOUNT = 5;
			if(gan_state==1){
		        for (i = 0; i < MAX_PAREICLESCOUNT; i++) {
		        	// Each particle is jittered by up to ±0.25 in position and x velocity, with
		        	// upward speed 1..4 and size 1..1.5.
		        	float tmpPosX = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
		        	float tmpPosY = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
		            float tmpVelX = (rand.nextFloat()-0.5f)*0.5f;
		            float tmpSize = rand.nextFloat()*0.5f+1f;
		            float tmpVelY = 1f+rand.nextFloat() * 3.0f;
		            mParticleSystem.add(tmpPosX, tmpPosY, tmpVelY,tmpVelX,tmpSize);
		        }
				gan_state = 0;
			}
			
			// The sign moves down toward its resting y by (60/fps)*5 per frame, so its speed is
			// about 300 units per second; at 30 FPS it moves 10 units per frame.
			if(kanban_pos_y>kanban_pos_set[mato_count]){//動く
				if(fps.getFPS()<60||fps.getFPS()>10){
					kanban_pos_y-=(60/fps.getFPS())*5;
				}
			}else{
				// Snaps to the resting y once it is reached or passed, cancelling any overshoot
				// from the last step.
				kanban_pos_y = kanban_pos_set[mato_count];
			}
			// Each half moves 2 units per frame at 60 FPS, so opening from 320 to 160 (and 320 to
			// 480 on the right) takes about 80 frames.
			if(opendoor==1&&door_pos_x[0]>160){
				door_pos_x[0]-=(60/fps.getFPS())*2;
				door_pos_x[1]+=(60/fps.getFPS())*2;
			}
			
			mato_pos = AnimationClass.move_repeat2(mato_pos, -100, 800, 790, 790, 10000, 0,fps.getFPS());
			
			//背景
			GraphicUtil.drawTexture(gl, 640/2, 100/2, 640, 100,//コピーライト
					mCopyrightTexture, 0, 0, 640/1024f, 800/1024f, 1f, 1f, 1f, 1.0f);
			
			// Coordinates are written as halves of a 1280x1920 layout to fit the 640x960
			// projection, e.g. 1080/2 = 540. The larger frame at 124 is drawn after the doors so
			// it covers their edges.
			GraphicUtil.drawTexture(gl, 640/2, 1080/2, 320/2, 600/2,mBgTexture, 644/textureX,0/textureY,160/textureX,300/textureY, 1f, 1f, 1f, 1.0f);							//外枠
			if(opendoor==0){
				GraphicUtil.drawTexture(gl, 640/2, 1066/2, 280/2, 560/2,mBgTexture, 0/textureX,724/textureY,140/textureX,280/textureY, 1f, 1f, 1f, 1.0f);							//内枠
			}
			GraphicUtil.drawTexture(gl, door_pos_x[0], 1064/2, 280/2, 560/2,mBgTexture, 808/textureX,0/textureY,140/textureX,280/textureY, 1f, 1f, 1f, 1.0f);							//doorL
			GraphicUtil.drawTexture(gl, door_pos_x[1], 1064/2, 280/2, 560/2,mBgTexture, 0/textureX,724/textureY,140/textureX,280/textureY, 1f, 1f, 1f, 1.0f);							//doorR
			
			GraphicUtil.drawTexture(gl, 640/2, 1200/2, 1280/2, 1440/2,mBgTexture, 0/textureX,0/textureY,640/textureX,720/textureY, 1f, 1f, 1f, 1.0f);							//内枠
			
			GraphicUtil.drawTexture(gl, 240/2, 1248/2, 200/2, 200/2,mBgTexture, 528/textureX,724/textureY,100/textureX,100/textureY, 1f, 1f, 1f, 1.0f);							//放射能
			GraphicUtil.drawTexture(gl, 1040/2, 1248/2, 200/2, 200/2,mBgTexture, 528/textureX,724/textureY,100/textureX,100/textureY, 1f, 1f, 1f, 1.0f);							//放射能
			GraphicUtil.drawTexture(gl, 240/2, 988/2, 200/2, 200/2,mBgTexture, 528/textureX,724/textureY,100/textureX,100/textureY, 1f, 1f, 1f, 1.0f);							//放射能
			GraphicUtil.drawTexture(gl, 1040/2, 988/2, 200/2, 200/2,mBgTexture, 528/textureX,724/textureY,100/textureX,100/textureY, 1f, 1f, 1f, 1.0f);							//放射能
			// The same sprite is tinted per switch: yellow upper left, dark green upper right, red
			// lower left, blue lower right.
			GraphicUtil.drawTexture(gl, 240/2, 1248/2, 200/2, 200/2,mBgTexture, 632/textureX,724/textureY,100/textureX,100/textureY, 1f, 1f, 0f, 1.0f);							//放射能色;
			GraphicUtil.drawTexture(gl, 1040/2, 1248/2, 200/2, 200/2,mBgTexture, 632/textureX,724/textureY,100/textureX,100/textureY, 0f, 0.5f, 0f, 1.0f);							//放射能色;
			GraphicUtil.drawTexture(gl, 240/2, 988/2, 200/2, 200/2,mBgTexture, 632/textureX,724/textureY,100/textureX,100/textureY, 1f, 0f, 0f, 1.0f);							//放射能色;
			GraphicUtil.drawTexture(gl, 1040/2, 988/2, 200/2, 200/2,mBgTexture, 632/textureX,724/textureY,100/textureX,100/textureY, 0f, 0f, 1f, 1.0f);							//放射能色;
		
			// Switched so the overlay's switchalpha scales its colour and it really fades out.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Index order differs from the tint order: 0 is upper left, 1 lower left, 2 upper
			// right, 3 lower right.
			if(tapswitchstate[0]==1){
				GraphicUtil.drawTexture(gl, 240/2, 1248/2, 200/2, 200/2,mBgTexture, 736/textureX,724/textureY,100/textureX,100/textureY, 1f, 1f, 1f, switchalpha[0]);						//押したところ
			}
			if(tapswitchstate[1]==1){
				GraphicUtil.drawTexture(gl, 240/2, 988/2, 200/2, 200/2,mBgTexture, 736/textureX,724/textureY,100/textureX,100/textureY, 1f, 1f, 1f, switchalpha[1]);						//押したところ
			}
			if(tapswitchstate[2]==1){
				GraphicUtil.drawTexture(gl, 1040/2, 1248/2, 200/2, 200/2,mBgTexture, 736/textureX,724/textureY,100/textureX,100/textureY, 1f, 1f, 1f, switchalpha[2]);						//押したところ
			}
			if(tapswitchstate[3]==1){
				GraphicUtil.drawTexture(gl, 1040/2, 988/2, 200/2, 200/2,mBgTexture, 736/textureX,724/textureY,100/textureX,100/textureY, 1f, 1f, 1f, switchalpha[3]);						//押したところ
			}
			// Restores the premultiplied blend used for the rest of the stage sprites.
			gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			GraphicUtil.drawTexture(gl, 640/2, 1580/2, 640, 20,mBgTexture, 0/textureX,1008/textureY,640/textureX,20/textureY, 1f, 1f, 1f, 1.0f);							//光
			GraphicUtil.drawTexture(gl, mato_pos[0], mato_pos[1], 60,60,mBgTexture, 644/textureX,1008/textureY,60/textureX,60/textureY, 1f, 1f, 1f, 1.0f);							//mato
			GraphicUtil.drawTexture(gl, 640/2, kanban_pos_y, 380,280,mBgTexture, 144/textureX,724/textureY,380/textureX,280/textureY, 1f, 1f, 1f, 1.0f);							//看板			

			//アイテム
				gl.glEnable(GL10.GL_BLEND);		//ブレンドを有効にする
				gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// Item atlases are 512x1024, so their pixel coordinates are divided by those sizes
			// instead of textureX/textureY.
			GraphicUtil.drawTexture(gl, 640/2, 340/2, 640, 140, itembgTexture, 40/512f, 0/1024f, 320/512f, 280/1024f, 1f, 1f, 1f, 1.0f);//アイテムバー

			// Item slots sit at x = 76, 198, 320, 442 and 564, 122 units apart.
			if(selectitem==20&&item20==1){
				GraphicUtil.drawTexture(gl, 152/2, 340/2, 100, 100,itemALL3Texture, 312/512f,416/1024f, 100/512f, 400/1024f, 1f, 1f, 1f, 1.0f);//スパナ小
			}else if(item20==1){
				GraphicUtil.drawTexture(gl, 152/2, 340/2, 100, 100,itemALL3Texture, 208/512f,416/1024f, 100/512f, 400/1024f, 1f, 1f, 1f, 1.0f);							//スパナ小
			}else if(item20==2){
				GraphicUtil.drawTexture(gl, 152/2, 340/2, 100, 100,itemALL3Texture, 208/512f,416/1024f, 100/512f, 400/1024f, 1f, 1f, 1f, 0.2f);							//スパナ小
			}else if(item20==0){
				GraphicUtil.drawTexture(gl, 152/2, 340/2, 100, 100,itemALL2Texture, 210/512f,0/1024f, 100/512f, 200/1024f, 1f, 1f, 1f, 0.2f);							//スパナ小
			}
			if(selectitem==21&&item21==1){
				GraphicUtil.drawTexture(gl, 396/2, 340/2, 100, 100,itemALL4Texture, 104/512f,0/1024f, 100/512f, 200/1024f, 1f, 1f, 1f, 1.0f);							//黒板
			}else if(item21==1){
				GraphicUtil.drawTexture(gl, 396/2, 340/2, 100, 100,itemALL4Texture, 0/512f, 0/1024f, 100/512f, 200/1024f, 1f, 1f, 1f, 1.0f);							//黒板
			}else if(item21==2){
				GraphicUtil.drawTexture(gl, 396/2, 340/2, 100, 100,itemALL4Texture, 0/512f, 0/1024f, 100/512f, 200/1024f, 1f, 1f, 1f, 0.2f);							//黒板
			}else if(item21==0){
				GraphicUtil.drawTexture(gl, 396/2, 340/2, 100, 100,itemALL3Texture, 0/512f, 0/1024f, 100/512f, 400/1024f, 1f, 1f, 1f, 0.2f);							//黒板
			}
			if(selectitem==18&&item18==1){
				GraphicUtil.drawTexture(gl, 640/2, 340/2, 100, 100,itemALL3Texture, 312/512f, 0/1024f, 100/512f, 400/1024f, 1f, 1f, 1f, 1.0f);							//スパナ中
			}else if(item18==1){
				GraphicUtil.drawTexture(gl, 640/2, 340/2, 100, 100,itemALL3Texture, 208/512f, 0/1024f, 100/512f, 400/1024f, 1f, 1f, 1f, 1.0f);							//スパナ大
			}else if(item18==2){
				GraphicUtil.drawTexture(gl, 640/2, 340/2, 100, 100,itemALL3Texture, 208/512f, 0/1024f, 100/512f, 400/1024f, 1f, 1f, 1f, 0.2f);							//スパナ大
			}else if(item18==0){
				GraphicUtil.drawTexture(gl, 640/2, 340/2, 100, 100,itemALL2Texture, 0/512f,	630/1024f,100/512f, 200/1024f, 1f, 1f, 1f, 0.2f);							//スパナ大
			}
			
			
			// This slot is always drawn dimmed at 0.2; no item state is checked for it.
			GraphicUtil.drawTexture(gl, 884/2, 340/2, 100, 100,itemALL4Texture, 208/512f, 0/1024f, 100/512f, 200/1024f, 1f, 1f, 1f, 0.2f);							//奇跡;
			
			if(selectitem==5&&item5==1){
				GraphicUtil.drawTexture(gl, 1128/2, 340/2, 100, 100,itemALLTexture, 105/512f, 420/1024f, 100/512f, 200/1024f, 1f, 1f, 1f, 1.0f);							//哲学
			}else if(item5==1){
				GraphicUtil.drawTexture(gl, 1128/2, 340/2, 100, 100,itemALLTexture, 0/512f, 420/1024f, 100/512f, 200/1024f, 1f, 1f, 1f, 1.0f);							//哲学
			}
			// A separate if rather than else-if, so item5 values other than 1 and 2 leave this
			// slot empty.
			if(item5==2){
				GraphicUtil.drawTexture(gl, 1128/2, 340/2, 100, 100,itemALLTexture, 0/512f, 420/1024f, 100/512f, 200/1024f, 1f, 1f, 1f, 0.2f);							//哲学
			}

			
			// Particles are updated and drawn after every other sprite, so the smoke appears on
			// top.
			mParticleSystem.update();
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			mParticleSystem.draw(gl, mParticleTexture);
			
			// Blending is turned off at the end of the frame and re-enabled at the start of
			// renderMain.
			gl.glDisable(GL10.GL_BLEND);
			
		}
		
	    @Override
	    public void onDrawFrame(GL10 gl) {//メインループ
			// Uses the letterboxed size and offset computed in onSurfaceChanged.
			gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);  // アスペクト比を考慮して画面を歪みなくリサイズ
			
			gl.glMatrixMode(GL10.GL_PROJECTION);// 射影変換 - カメラ位置の設定 （さらに) 画角・アスペクト比の設定
			gl.glLoadIdentity();
			// Gives a 640x960 drawing space with the origin at the lower left and y pointing up,
			// so larger y is higher on screen.
			gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);// supply 2D projection  これで両方向にテクスチャを歪めず正対して表示される
				
			//モデルビュー変換とは : 仮想３次元空間上に存在する３次元オブジェクトの位置・向き・スケーリングの加工。左手系座標系。
			gl.glMatrixMode(GL10.GL_MODELVIEW);// モデルビュー変換行列の設定
			gl.glLoadIdentity();
			
			// Only the colour buffer is cleared, as everything is drawn flat in painter's order.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
 	        renderMain(gl);//renderクラスのmainメソッド呼ぶ
    }

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int ww,hh;//ワークを作る
	
		// Grows a 2:3 rectangle until the next step would no longer fit. For 1080x1920 the width
		// limit stops it first at 1080x1620, giving offsets 0 and 150.
		for (ww = 0, hh = 0; ww+2<=width && hh+3<=height; ww+=(2), hh+=(3));//「2」「3」で書き換え可能
				
		Global.mWidth = ww;
		Global.mHeight = hh;

		Global.mOffsetX = (width - ww) / 2;
		Global.mOffsetY = (height - hh) / 2;
		Global.gl = gl;
	}

    //テクスチャ読み込み
    private void loadTextures(GL10 gl) {
    	// Texture names belong to the current GL context, so they are loaded again on each
    	// onSurfaceCreated.
    	Resources res = Stage65.getResources();
    	mBgTexture = GraphicUtil.loadTexture(gl,res,R.drawable.stage65);
    	itembgTexture = GraphicUtil.loadTexture(gl,res,R.drawable.itembg );				//アイテムバー
    	itemALLTexture = GraphicUtil.loadTexture(gl,res,R.drawable.item);					//アイテム全部盛り
    	itemALL2Texture = GraphicUtil.loadTexture(gl,res,R.drawable.item2nd);				//アイテム全部盛り
    	itemALL3Texture = GraphicUtil.loadTexture(gl,res,R.drawable.item3 );				//アイテム全部盛り
    	itemALL4Texture = GraphicUtil.loadTexture(gl,res,R.drawable.item4 );				//アイテム全部盛り
    	mCopyrightTexture = GraphicUtil.loadTexture(gl,res,R.drawable.copyright );	//著作権テクスチャ
    	mParticleTexture = GraphicUtil.loadTexture(gl,res,R.drawable.smoggray);
    }
  
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Enable Smooth Shading
        gl.glShadeModel(GL10.GL_SMOOTH);
      
        loadTextures(gl);//テクスチャ読み込み
    }
  
    /**
     * Each active overlay loses 0.05 alpha per frame, reaching below zero after about 20 frames;
     * it is then hidden and its alpha reset to 1 for the next press. Unlike the sign and door,
     * this fade counts frames and is not scaled by FPS.
     */
    public void fadeoutswitch(){
    	if(tapswitchstate[0]==1){
    		switchalpha[0]-=0.05;
    		if(switchalpha[0]<0){
    			tapswitchstate[0]=0;
    			switchalpha[0]=1;
    		}
    	}
    	if(tapswitchstate[1]==1){
    		switchalpha[1]-=0.05;
    		if(switchalpha[1]<0){
    			tapswitchstate[1]=0;
    			switchalpha[1]=1;
    		}
    	}
    	if(tapswitchstate[2]==1){
    		switchalpha[2]-=0.05;
    		if(switchalpha[2]<0){
    			tapswitchstate[2]=0;
    			switchalpha[2]=1;
    		}
    	}
    	if(tapswitchstate[3]==1){
    		switchalpha[3]-=0.05;
    		if(switchalpha[3]<0){
    			tapswitchstate[3]=0;
    			switchalpha[3]=1;
    		}
    	}    	
}
}
