package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage09R implements GLSurfaceView.Renderer{
	/**
	 * Kept for loading texture resources and for the XML reads in renderMain.
	 */
	private Context Stage09;
	private FPSClass fps;
	
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	
	public float rotation1 = 0.0f;	//1:the leftside handle rotation
	public float rotation2 = 0.0f;	//2:the right side handle rotation

    /**
     * Door state: 0 closed, 1 while both handles are in the window, 2 drawn fully open; renderMain
     * itself only sets and clears 1.
     */
    public int opendoor = 0;
    public int selectitem = 0;
    /**
     * Set to 1 by rotatestart; while it is 1 the right handle turns, and renderMain clears it
     * after one full turn.
     */
    public int tapstats = 0;
	public Stage09R(Context context){
		this.Stage09 = context;
		this.fps = new FPSClass(1);
	}
	public void renderMain(GL10 gl)
    {
        fps.calcFPS();	//FPS計算してちゃんと制御できるようにする

        // Reread every frame so that a selection made elsewhere shows on the next frame.
        selectitem = XMLManager.read_xml("item", "selectitem",Stage09);

		// Adds 1 degree per frame at 60 fps, scaled by 60/fps so the real-time speed holds; at 30
		// fps each step is 2 degrees. Once the angle reaches 360 it snaps back to 0 on the
		// following frame.
		if(rotation1<360.0f){
			rotation1 = rotation1 + (float)(1.0f*(60.0f/(float)fps.getFPS()));
		}else{
			rotation1 = 0.0f;
		}

		// Turns the other way at twice the left speed, only while tapstats is 1. Reaching -360, or
		// any frame with tapstats at 0, resets the angle to 0 and ends the turn, so each tap gives
		// one full turn.
		if(rotation2>-360.0f && tapstats==1){
			rotation2 = rotation2 - (float)(2.0f*(60.0f/(float)fps.getFPS()));
		}else{
			rotation2 = 0.0f;
			tapstats = 0;
		}

		//開いているところ---------------------------------------------------------------------------------------------------------------------------------------------------

		if(rotation1>240.0f && rotation1<300.0f && rotation2<-240.0f && rotation2>-300.0f){
			// The door opens only while both angles lie in their 60-degree windows at once, for
			// example left 270 and right -270. Checking for 0 first makes the sound play once per
			// entry rather than every frame.
			if(opendoor==0){
				opendoor = 1;
                Assets.sp.play(Assets.onoff, 1.0f, 1.0f, 0, 0, 1.0f);
			}
		}else{
			// Leaving the window clears only state 1, so a door in state 2 stays open.
			if(opendoor==1){
				opendoor = 0;
			}
		}


		//開いているところ end------------------------------------------------------------------------------------------------------------------------------------------------


        gl.glEnable(GL10.GL_BLEND);
        // GL_ONE adds the texture colour without scaling it by alpha; the door frame below
        // switches to GL_SRC_ALPHA, and then this mode is restored.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);


		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0.0f, 0.0f, 0.625f, 0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);//copyright
        GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 0.629882812f, 0.0f, 0.15625f, 0.146484375f, 1.0f, 1.0f, 1.0f, 1.0f);//the background in door
        // In state 2 the closed door is skipped, and the open-door sprite near the end is drawn
        // instead.
        if(opendoor<=1) {
            //不光に
            GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0.0f, 0.3540039f, 0.13671875f, 0.13671875f, 1.0f, 1.0f, 1.0f, 1.0f);//the door
        }



        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0.0f, 0.0f, 0.625f, 0.3515625f, 1.0f, 1.0f, 1.0f, 1.0f);//door frame



        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //ノブと鍵穴
        GraphicUtil.drawTexture(gl, 320, 700, 100, 24, mBgTexture, 0.8203125f, 0.3540039f, 0.09765625f, 0.01171875f, 1.0f, 1.0f, 1.0f, 1.0f);//keyhole

        if(opendoor==1||opendoor==2){
            //ノブが外れた
            GraphicUtil.drawTexture(gl, 320, 700, 100, 24, mBgTexture, 0.0f, 0.53222656f, 0.09765625f, 0.01171875f, 1.0f, 1.0f, 1.0f, 1.0f);//loosed doorknobu from the keyhole
        }
		GraphicUtil.drawTexture(gl, 505, 585, 160, 160, mBgTexture, 0.498046875f, 0.3540039f, 0.15625f, 0.078125f, 1.0f, 1.0f, 1.0f, 1.0f);//right handle basement
		GraphicUtil.drawTexture(gl, 135, 585, 160, 160, mBgTexture, 0.6591797f, 0.3540039f, 0.15625f, 0.078125f, 1.0f, 1.0f, 1.0f, 1.0f);//left handle basement

        // Translating to the pivot before rotating makes the handle spin about its own centre;
        // push and pop keep this transform out of later draws.
        gl.glPushMatrix();
        gl.glTranslatef(60, 585, 0);
        gl.glRotatef(rotation1, 0, 0, 1);
        GraphicUtil.drawTexture(gl, 0, 0, 360, 360, mBgTexture, 0.14160156f, 0.3540039f, 0.3515625f, 0.17578125f, 1.0f, 1.0f, 1.0f, 1.0f);//left handle
        gl.glPopMatrix();

		gl.glPushMatrix();
		gl.glTranslatef(580, 585, 0);
		gl.glRotatef(rotation2, 0, 0, 1);
		GraphicUtil.drawTexture(gl, 0, 0, 360, 360, mBgTexture, 0.14160156f, 0.3540039f, 0.3515625f, 0.17578125f, 1.0f, 1.0f, 1.0f, 1.0f);//right handle
		gl.glPopMatrix();


        //open the door
        if (opendoor == 2) {
            GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 0.7910156f, 0.0f, 0.078125f, 0.15625f, 1.0f, 1.0f, 1.0f, 1.0f);//open the door
        }


        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //draw the itemdisplay
        GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f, 0.0f, 0.625f, 0.2734375f, 1.0f, 1.0f, 1.0f, 1.0f);//draw ITEM bg
        // Alpha 0.2 draws these two slots faded.
        GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture, 0.0f, 0.0f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);//draw ITEM bg
        GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 0.41015625f, 0.0f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);//draw ITEM bg

	    // The highlighted sprite for this slot is used only when item 3 is selected.
	    if(selectitem==3) {

		    GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture, 0.205078125f, 0.205078125f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);//draw ITEM1

	    }else{

		    GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture, 0.0f, 0.205078125f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);//draw ITEM1

	    }

		gl.glDisable(GL10.GL_BLEND);


	}

    public void onDrawFrame(GL10 gl)
    {

        //画面の描画
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Maps the viewport to a fixed 640x960 space, so every drawTexture coordinate here is in
        // that space whatever the screen size.
        gl.glOrthof(0f, 640f, 0f, 960f, 0.5f, -0.5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);

    }

    /** Surfaceが変更された際に呼び出されるメソッド（多分） */
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {

        //画面サイズ計算（2:3の比率で広げる）
        int optimalWidth = 0;
        int optimalHeight = 0;
        // This grows a 2:3 box until either side reaches the surface. For 1080x1920 it stops at
        // 1080x1620 because the width hits first, giving offset (0, 150). The box never passes
        // the surface.
        while((optimalWidth + 2 <= width) && (optimalHeight + 3 <= height)){

            optimalWidth += 2;
            optimalHeight += 3;

        }

        // The 2:3 box matches the 640:960 projection, so the scene scales evenly without
        // stretching.
        Global.mWidth = optimalWidth;
        Global.mHeight = optimalHeight;


        //表示オフセット調整
        Global.mOffsetX = (int) ((width-optimalWidth)/2);
        // Half the spare space on each axis centres the box; integer division drops the odd pixel,
        // so a spare of 301 gives an offset of 150.
        Global.mOffsetY = (int) ((height-optimalHeight)/2);

        // Stores the current GL handle in the shared Global state.
        Global.gl = gl;

    }

    /** Surfaceが生成された際に呼び出されるメソッド */
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // フラットシェーディング
        gl.glShadeModel(GL10.GL_FLAT);

		// Textures are loaded here because this runs each time a GL context is created, and
		// textures from a lost context are gone.
		loadTextures(gl);

    }
	
	
	private void loadTextures(GL10 gl) {
		Resources res = Stage09.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage9);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	}

	/**
	 * Only 1 resets the door to closed; any other value does nothing.
	 */
	public void unlockdoor(int singal){
		if(singal==1) {
			opendoor = 0;
		}
	}

	/**
	 * Only 1 starts the right handle's turn; calling it again during a turn changes nothing.
	 */
	public void rotatestart(int start) {
		if (start == 1) {
			tapstats = 1;
		}
	}

}
