/*
 * Renders one stage as a GLSurfaceView renderer using OpenGL ES 1.x. onSurfaceChanged fits the
 * largest 2:3 viewport into the surface, stores it in Global and loads the texture atlases; after
 * that, each onDrawFrame maps a fixed 640x960 coordinate space onto that viewport and calls
 * renderMain. renderMain re-reads item state through XMLManager, advances the object animation and
 * switch fades, then draws the scene and the item bar. objectmove starts the object animation, and
 * the public fields opendoor, tapswitchstate and the blacklight values choose which sprites are
 * drawn.
 */
package com.cyranor.Renderer;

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

public class Stage37R implements GLSurfaceView.Renderer {
	
	
	//テクスチャ関連
	private int mBgTexture;//背景
	private int mCopyrightTexture;
	private int itemALLTexture;//アイテムのテクスチャ
	private int itembgTexture;//アイテムのBG
	private int itemALL2Texture;//アイテムのテクスチャ
	/**
	 * Atlas size in pixels; scene UVs are written as pixel offsets divided by these to get 0..1
	 * coordinates, e.g. 645/1024 ≈ 0.63.
	 */
	private float textureX = 1024;
	private float textureY = 2048;
	
	
	/**
	 * Read as 0, 1 or 2: nonzero overlays the open gate, 2 also draws the door and hides the upper
	 * background piece.
	 */
	public int opendoor;
	int pullstats = 0;
	int pullup = 0;
	
	public int[] tapswitch = new int[6];
	
	
	private android.content.Context Stage37;//Context取得用
	public int selectitem = 0;
	public int item5 = 1;//鉄の棒が手に入っているか
	public int item11 = 0;//石が手に入っているか
	
	
	
	/**
	 * State machine driven by renderMain: 1 rises to 410, 2 pauses, 3 falls back to 356, 0 idles.
	 */
	public int objectaction = 0; //物が動く値 0:待機 1:動く
	public float objectposition = 356;//物の現在位置
	public float objectactionstopcnt = 0;
	
	/**
	 * Drawn as a 320x320 sprite centred here only while blacklight_state is 1.
	 */
	public float blacklight_X = 0;
	public float blacklight_Y = 0;
	public float blacklight_state = 0;
	
	/**
	 * A value of 1 shows that switch's overlay until fadeoutswitch resets it to 0; switchalpha
	 * holds the overlay's current alpha.
	 */
	public int[] tapswitchstate = new int[2];
	public float[] switchalpha = {1,1};
	
	private FPSClass fps;
	
	public Stage37R(android.content.Context c){
		Stage37 = c;
		fps = new com.cyranor.framework.FPSClass(1);
	}
	
	public void renderMain(GL10 gl) {
		// Read every frame, so these stored values replace the field initialisers and changes
		// saved elsewhere show up on the next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage37);
		item5 = XMLManager.read_xml("item", "item5", Stage37);
		item11 = XMLManager.read_xml("item", "item11", Stage37);
		fps.calcFPS();
		
		// Each call advances at most one phase; the values set by the move methods pick the branch
		// on the following frame.
		if(objectaction ==1){
			objectmoveup(410);
		}
		if(objectaction == 2){
			objectmovestop(60);
		}
		if(objectaction ==3){
			objectmovedown(356);
		}
		fadeoutswitch();
		
		// GL_ONE with ONE_MINUS_SRC_ALPHA is the premultiplied-alpha blend; it is used for most
		// sprites here.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		     GraphicUtil.drawTexture(gl, 320 ,50, 640, 100  ,mCopyrightTexture, 0/textureX, 0/textureY, 640/textureX, 200/256f ,1,1,1,1);



            GraphicUtil.drawTexture(gl, 320,540,160,300,mBgTexture, 645/textureX, 0/textureY, 160/textureX, 300/textureY ,1,1,1,1);//蛍光灯
		if(opendoor != 2){
            GraphicUtil.drawTexture(gl, 320,533,140,280,mBgTexture, 0/textureX, 725/textureY, 140/textureX, 280/textureY ,1,1,1,1);//背景の上
		}
        gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
            // The full background is drawn with source-alpha blending, then the mode returns to
            // the premultiplied blend for the next sprites.
            GraphicUtil.drawTexture(gl, 320,600,640,720,mBgTexture, 0/textureX, 0/textureY, 640/textureX, 720/textureY ,1,1,1,1);//背景
        gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
            GraphicUtil.drawTexture(gl, 120,532,100,100,mBgTexture, 395/textureX, 725/textureY, 100/textureX, 100/textureY ,1,1,1,1);
            // The second switch reuses the first switch's atlas region, rotated 180 degrees about
            // its own centre at (520,532); the push/pop keeps this transform from affecting later
            // draws.
            gl.glPushMatrix();
                gl.glTranslatef(520,532,0);
                gl.glRotatef(180, 0, 0, 1);
                GraphicUtil.drawTexture(gl, 0,0,100,100,mBgTexture, 395/textureX, 725/textureY, 100/textureX, 100/textureY ,1,1,1,1);
            gl.glPopMatrix();
        
            // The switch overlays use source-alpha blending, because their alpha comes from
            // switchalpha and changes as they fade.
            gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
            if(tapswitchstate[0] == 1){
            GraphicUtil.drawTexture(gl, 120,532,100,100,mBgTexture, 290/textureX, 725/textureY, 100/textureX, 100/textureY ,1,1,1,switchalpha[0]);
            }
            if(tapswitchstate[1] ==1){
                gl.glPushMatrix();
                   gl.glTranslatef(520, 532, 0);
                   gl.glRotatef(180, 0, 0, 1);
                   GraphicUtil.drawTexture(gl, 0,0,100,100,mBgTexture, 290/textureX, 725/textureY, 100/textureX, 100/textureY ,1,1,1,switchalpha[1]);
                gl.glPopMatrix();
            }
        gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
            // The closed gate is always drawn; the open version is layered on top of it when
            // opendoor is nonzero.
            GraphicUtil.drawTexture(gl, 320,700,100,24,mBgTexture, 710/textureX, 1050/textureY, 100/textureX, 24/textureY ,1,1,1,1);//門閉まっているver

			if(opendoor !=0){
                GraphicUtil.drawTexture(gl, 320,700,100,24,mBgTexture, 815/textureX, 1050/textureY, 100/textureX, 24/textureY ,1,1,1,1);//門開いているver
			}
			if(opendoor == 2){
                GraphicUtil.drawTexture(gl, 228,525,80,320,mBgTexture, 810/textureX, 0/textureY, 80/textureX, 320/textureY ,1,1,1,1);//ドアus
			}
			// The stone shows in the scene only while item11 is 0.
			if(item11 == 0){
                GraphicUtil.drawTexture(gl,141,295,100,100,mBgTexture, 605/textureX, 1050/textureY, 100/textureX, 100/textureY ,1,1,1,1);
			}
        
            // The y position comes from the animation, so the sprite moves between 356 and 410.
            GraphicUtil.drawTexture(gl,140,objectposition,140,180,mBgTexture, 145/textureX, 725/textureY, 140/textureX, 180/textureY ,1,1,1,1);
            GraphicUtil.drawTexture(gl, 320,784,380,40, mBgTexture, 0/textureX, 1195/textureY, 380/textureX, 40/textureY ,1,1,1,1);
		
			if(blacklight_state == 1){
                GraphicUtil.drawTexture(gl, blacklight_X,blacklight_Y,320,320,mBgTexture, 500/textureX, 725/textureY, 320/textureX, 320/textureY ,1,1,1,1);//ブラックライト
			}
        
            GraphicUtil.drawTexture(gl, 323,774,600,140,mBgTexture, 0/textureX, 1050/textureY, 600/textureX, 140/textureY ,1,1,1,1);//UI部分
	
	//====================アイテムバー目隠し部分===============================
    gl.glEnable(GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
    
        // The item bar strip; slots follow at x = 564, 442, 320, 198, 76, 122 apart.
        GraphicUtil.drawTexture(gl, 320,170,640,140, itembgTexture, 20/256f, 0/512f, 160/256f, 140/512f ,1,1,1,1);
    
	// A held and selected item uses the highlighted region 105 px to the right; value 2 draws it
	// at 0.2 alpha.
	if(selectitem == 5 && item5 == 1){
        GraphicUtil.drawTexture(gl, 564,170,100,100,itemALLTexture, 105/512f, 210/512f, 100/512f, 100/512f ,1,1,1,1);
	}
	else{
		if(item5 == 1){
        GraphicUtil.drawTexture(gl, 564,170,100,100,itemALLTexture, 0/512f, 210/512f, 100/512f, 100/512f ,1,1,1,1);
		}
		else if(item5 ==2){
        GraphicUtil.drawTexture(gl, 564,170,100,100,itemALLTexture, 0/512f, 210/512f, 100/512f, 100/512f ,1,1,1,0.2f);
		}
	}
    
        // These three slots are always drawn dimmed at 0.2 alpha, whatever the item state.
        GraphicUtil.drawTexture(gl, 442,170,100,100,itemALLTexture, 210/512f, 105/512f, 100/512f, 100/512f ,1,1,1,0.2f);
    
        GraphicUtil.drawTexture(gl, 320,170,100,100,itemALL2Texture, 0/512f, 0/512f, 100/512f, 100/512f ,1,1,1,0.2f);
    
        GraphicUtil.drawTexture(gl, 198,170,100,100,itemALLTexture, 210/512f, 315/512f, 100/512f, 100/512f,1,1,1,0.2f);
	if(selectitem == 11 && item11 == 1){
       GraphicUtil.drawTexture(gl, 76,170,100,100,itemALL2Texture, 315/512f, 0/512f, 100/512f, 100/512f ,1,1,1,1);//石
	}
	else{
            if(item11 == 1){
            GraphicUtil.drawTexture(gl, 76,170,100,100,itemALL2Texture, 210/512f, 0/512f, 100/512f, 100/512f ,1,1,1,1);
            }
            else if(item11 ==2){
            GraphicUtil.drawTexture(gl, 76,170,100,100,itemALL2Texture, 210/512f, 0/512f, 100/512f, 100/512f ,1,1,1,0.2f);
            }
	}
			
			// With no stone held, the leftmost slot shows a dimmed placeholder from the other
			// atlas.
			if(item11 == 0){
            GraphicUtil.drawTexture(gl, 76,170,100,100,itemALLTexture, 0/512f, 0/512f, 100/512f, 100/512f ,1,1,1,0.2f);
			}
		
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The origin is at the bottom left, so the item bar at y=170 sits low and the UI at y≈774
		// sits high.
		gl.glOrthof(0f, 640, 0f, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);

	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int calcwidth = 0;
		int calcheight = 0;
		// Grows in 2x3 steps until either side would overflow, e.g. 1080x1920 gives 1080x1620 with
		// a vertical offset of 150.
		while(calcwidth + 2 <= width && calcheight + 3 <= height){
		calcwidth = calcwidth + 2;
		calcheight = calcheight + 3;
	}
	Global.mWidth = calcwidth;
	Global.mHeight = calcheight;
	Global.mOffsetX = (width - calcwidth) / 2;
	Global.mOffsetY = (height - calcheight) / 2;
	Global.gl = gl;
	loadTextures(gl);
	}









   private void loadTextures(GL10 gl) {//テクスチャ読み込み
	Resources r = Stage37.getResources();
	// Deletes the previous names before reloading, so repeated surface changes don't pile up
	// textures; on the first call the names are 0, which glDeleteTextures ignores.
	gl.glDeleteTextures(5, new int[]{ mBgTexture, itembgTexture, itemALLTexture, itemALL2Texture, mCopyrightTexture }, 0);
	
	mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage37);
	
	itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
	
	itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
	itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
	
	mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
}



@Override
public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	//フラットシェーディング
	gl.glShadeModel(GL10.GL_FLAT);		
}

public void objectmove() {//下にあるものを動かす処理――初期処理
	objectaction = 1;
}
/**
 * Moves 8 units per frame at 60 fps, scaled by 60/FPS to keep speed steady over time; from 356 at
 * 60 fps it passes 410 on the 7th call (412), is clamped and sets state 2.
 */
public void objectmoveup(float moveposition){
	if(objectposition < moveposition){
		objectposition = objectposition + 8 * (60/fps.getFPS());
		if(objectposition > moveposition){
			objectaction = 2;
			objectposition = moveposition;
		}
	}
}
/**
 * The mirror of objectmoveup: it ends in state 0, clamped at the target.
 */
public void objectmovedown(float moveposition){
	if(objectposition > moveposition){
		objectposition = objectposition - 8 * (60 /fps.getFPS());
		if(objectposition < moveposition){
			objectaction = 0;
			objectposition = moveposition;
		}
	}
}
/**
 * Counts 60-fps-equivalent frames, so 60 is about one second; the counter is reset on leaving so
 * the next pause starts from zero.
 */
public void objectmovestop(int framenum){
	if(objectactionstopcnt < framenum){
		objectactionstopcnt = objectactionstopcnt + 1 * (60/fps.getFPS());
	}
	else{
			objectaction = 3 ;
			objectactionstopcnt = 0;
	}
}

/**
 * Alpha falls by 0.03 per frame without FPS scaling; from 1 it drops below zero on the 34th frame,
 * then the overlay hides and alpha returns to 1 for the next tap.
 */
public void fadeoutswitch(){
	if(tapswitchstate[0] == 1){
		switchalpha[0] = (float) (switchalpha[0] - 0.03);
		if(switchalpha[0] < 0){
			tapswitchstate[0] = 0;
			switchalpha[0] = 1f;
		}
	}
	if(tapswitchstate[1] == 1){
		switchalpha[1] = (float) (switchalpha[1] - 0.03);
		if(switchalpha[1] < 0){
			tapswitchstate[1] = 0;
			switchalpha[1] = 1f;
		}
	}
}

}
