package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage52R implements GLSurfaceView.Renderer {

	private Context Stage52;

    int pullstats = 0;
    int pullup = 0;

	private int mBgTexture;
    /**
     * Pixel size of the stage texture, used to turn pixel coordinates into 0–1 texture
     * coordinates, e.g. 644/1024 ≈ 0.629.
     */
    private float textureX = 1024;
    private float textureY = 2048;

    private int itembgTexture;
    private int itemALLTexture;
    private int itemALL2Texture;
    private int itemALL3Texture;
    private int mCopyrightTexture;

    public int selectitem = 0;
    public int item5 = 1;
    public int item11 = 1;
    public int item17 = 0;
    public float blacklight_X = 0;
    public float blacklight_Y = 0;
    public float blacklight_state = 0;

    public int opendoor;

    /**
     * Each entry is a 0 or 1 bit, and the three together pick one of eight shelf images.
     */
    public int[] tana_left = {0,0,0};
    public int[] tana_right = {0,0,0};
    public int tana_left_state;
    public int tana_right_state;
    /**
     * Indexed by the shelf state 0–7, these give the pixel origin of each shelf image inside the
     * stage texture.
     */
    public float tana_pos_x[] = {228, 380, 532, 836, 684, 152, 0, 304};
    public float tana_pos_y[] = {724, 724, 724, 724, 724, 1068, 1068, 1068};

    public int clearcheck = 0;


    public Stage52R(Context context) {
        Stage52 = context;
    }

    public void renderMain(GL10 gl) {
        // The values are read again every frame, so a change to the stored XML shows up on the
        // next draw.
        selectitem = XMLManager.read_xml("item", "selectitem", Stage52);
        item5 = XMLManager.read_xml("item", "item5", Stage52);
        item11 = XMLManager.read_xml("item", "item11", Stage52);
        item17 = XMLManager.read_xml("item", "item17", Stage52);
        // Each bit is weighted 1, 2 or 4. For example, {1,0,1} gives 1+0+4 = 5, which selects x
        // 152 and y 1068. A bit value above 1 would index past 7 and throw.
        tana_left_state = tana_left[0]*1+tana_left[1]*2+tana_left[2]*4;
        tana_right_state = tana_right[0]*1+tana_right[1]*2+tana_right[2]*4;

        //コピーライト
        gl.glEnable(GL10.GL_BLEND);
        // The backlight is drawn before the background so that it only shows where the
        // background's alpha lets it through.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl,320,50,640,100,mCopyrightTexture,0,0,0.625f,0.781250f, 1, 1, 1, 1);
        //バックライト
        GraphicUtil.drawTexture(gl,320,540,160,300,mBgTexture,644/textureX,0/textureY,160/textureX,300/textureY, 1, 1, 1, 1);
        // The closed-door image is drawn only while opendoor is 0.
        if(opendoor == 0)
            GraphicUtil.drawTexture(gl,320,533,140,280,mBgTexture,0/textureX,724/textureY,140/textureX,280/textureY, 1, 1, 1, 1);
        //背景
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl,320,600,640,720,mBgTexture,0/textureX,0/textureY,640/textureX,720/textureY, 1, 1, 1, 1);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //隠し扉
        if(opendoor==1)
            GraphicUtil.drawTexture(gl,228,525,80,320,mBgTexture,808/textureX,0/textureY,80/textureX,320/textureY, 1, 1, 1, 1);

        //たな（左）
        GraphicUtil.drawTexture(gl, 112, 548, 148, 340, mBgTexture, tana_pos_x[tana_left_state]/textureX, tana_pos_y[tana_left_state]/textureY, 148/textureX, 340/textureY, 1, 1, 1, 1);
        //たな（右）
        gl.glPushMatrix();
        // This moves to the shelf centre and turns 180° about Y, so the right shelf draws as a
        // mirror of the left. The push/pop pair leaves the modelview unchanged for the later
        // draws.
        gl.glTranslatef(528, 548, 0);
        gl.glRotatef(180, 0, 1, 0);
        GraphicUtil.drawTexture(gl, 0, 0, 148, 340, mBgTexture, tana_pos_x[tana_right_state]/textureX, tana_pos_y[tana_right_state]/textureY, 148/textureX, 340/textureY, 1, 1, 1, 1);
        gl.glPopMatrix();
        //ブラックライトビーム
        if(blacklight_state == 1)
            GraphicUtil.drawTexture(gl,blacklight_X,blacklight_Y,320,320,itembgTexture,24/1024f,620/2048f,320/1024f,1280/2048f, 1, 1, 1, 1);
        //スイッチ
        GraphicUtil.drawTexture(gl, 320, 765, 80, 120, mBgTexture, 144 / textureX, 724 / textureY, 80 / textureX, 120 / textureY, 1, 1, 1, 1);
        //アイテム欄
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl,320,170,640,140,itembgTexture,80/1024f,0/2048f,640/1024f,560/2048f, 1, 1, 1, 1);

        //do not has
        GraphicUtil.drawTexture(gl,442,170,100,100,itemALL2Texture,0/2048f,840/2048f,400/2048f,400/2048f, 1, 1, 1, 0.2f);
        // These are the unowned slot icons, drawn dimmed at alpha 0.2.
        GraphicUtil.drawTexture(gl,198,170,100,100,itemALL3Texture,0/2048f,0/2048f,400/2048f,800/2048f, 1, 1, 1, 0.2f);
        GraphicUtil.drawTexture(gl,320,170,100,100,itemALL2Texture,0/2048f,1260/2048f,400/2048f,400/2048f, 1, 1, 1, 0.2f);
        //has
        if(selectitem == 5 && item5 == 1)
            GraphicUtil.drawTexture(gl,564,170,100,100,itemALLTexture,420/2048f,840/2048f,400/2048f,400/2048f, 1, 1, 1, 1);
        else if(item5 == 1)
            GraphicUtil.drawTexture(gl,564,170,100,100,itemALLTexture,0/2048f,840/2048f,400/2048f,400/2048f, 1, 1, 1, 1);
        // The selected item gets a separate icon. An item11 value of 2 draws the unselected icon
        // dimmed instead.
        if(selectitem == 11 && item11 == 1)
            GraphicUtil.drawTexture(gl,76,170,100,100,itemALL2Texture,1260/2048f,0/2048f,400/2048f,400/2048f, 1, 1, 1, 1);
        else if(item11 == 1)
            GraphicUtil.drawTexture(gl,76,170,100,100,itemALL2Texture,840/2048f,0/2048f,400/2048f,400/2048f, 1, 1, 1, 1);
        else if(item11 == 2)
            GraphicUtil.drawTexture(gl,76,170,100,100,itemALL2Texture,840/2048f,0/2048f,400/2048f,400/2048f, 1, 1, 1, 0.2f);

        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
	public void onDrawFrame(GL10 gl) {
		// The viewport values are the ones computed in onSurfaceChanged.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// The 640x960 orthographic space has y pointing up and matches the 2:3 viewport, so the
		// drawing coordinates do not depend on screen size.
		gl.glOrthof(0f,640f,0f,960f,0.5f,-0.5f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);
	}

    @Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
        int ratiow, ratioh, vpw, vph;

        ratiow = 2;
        ratioh = 3;
        vpw = 0;
        vph = 0;

        // 2:3の比率を保ったまま画面に収まる最大サイズまで広げる
        while(true) {
            // The viewport grows in 2x3 steps until either side would overflow. For a 1080x1920
            // screen, the width runs out after 540 steps, giving 1080x1620 and offsets (0,150).
            if(width < vpw + ratiow || height < vph + ratioh) break;
            vpw += ratiow;
            vph += ratioh;
        }

        Global.mWidth  = vpw;
        Global.mHeight = vph;
        Global.mOffsetX = (width  - vpw) / 2;
        Global.mOffsetY = (height - vph) / 2;
		// The GL handle is kept in Global for use outside this renderer.
		Global.gl = gl;

	}

	/**
	 * Texture loading needs a live GL context, so it runs from onSurfaceCreated.
	 */
	private void loadTextures(GL10 gl){
		Resources res = Stage52.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage52);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item3);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	}


    @Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
		// A newly created surface may come with a new GL context, and its textures have to be
		// loaded again.
		loadTextures(gl);
	}

}
