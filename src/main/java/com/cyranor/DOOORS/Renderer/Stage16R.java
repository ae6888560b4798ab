/*
 * Draws one fixed stage scene with OpenGL ES 1.0 in a 640x960 coordinate space that is letterboxed
 * into the surface. onSurfaceCreated loads the atlas textures, onSurfaceChanged fits a 2:3
 * viewport and stores it in Global, and onDrawFrame sets an orthographic projection before calling
 * renderMain. renderMain re-reads item state from XMLManager on every frame and draws the layers
 * back to front. Which sprites it picks depends on the public fields opendoor and oyaji_action,
 * which other code sets. ballmove updates ballposition with a damped velocity that is clamped to
 * 0..640.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage16R implements GLSurfaceView.Renderer {

    public Stage16R(Context context) {
        Stage16 = context;
    }

    /**
     * The Context serves both the XMLManager reads and the resource lookup in loadTextures.
     */
    private Context Stage16;

    private int mBgTexture;
    private int mCopyrightTexture;
    /**
     * Horizontal position in the 640-unit space; only ballmove changes it.
     */
    public float ballposition = 517f;
    /**
     * Velocity carried from one ballmove call to the next.
     */
    double dx = 0.0;
    int fade = 0;

    /**
     * Atlas size in pixels; pixel rectangles are divided by these to get 0..1 texture coordinates,
     * e.g. 145/1024 ≈ 0.1416.
     */
    private float textureX = 1024f;
    private float textureY = 2048f;


    public float[] leverposition = {0,823,823};
    public float[] leverstate = {0,0,0};
    Random rand = Global.rand;


    private int itemALLTexture;
    private int itembgTexture;
    public int item5 = 0;
    public int item6 = 0;
    public int selectitem = 0;

    public int opendoor=0;


    /**
     * Once set to 1, renderMain counts frames and resets both fields when the count passes 100, so
     * the alternate sprite shows for 100 frames.
     */
    public int oyaji_action=0;
    private int oyaji_action_count=0;

    public void renderMain(GL10 gl) {
        // Read on each frame so that state written elsewhere appears on the next draw.
        item5 = XMLManager.read_xml("item", "item5", Stage16);
        selectitem = XMLManager.read_xml("item", "selectitem", Stage16);


        if(oyaji_action==1){
            oyaji_action_count++;

            if(oyaji_action_count>100){
                oyaji_action_count =0;
                oyaji_action=0;
            }
        }

        /*bg*/
        gl.glEnable(GL10.GL_BLEND);
        // Layers are painted in call order, so this strip, drawn before the 640x720 background,
        // ends up behind it.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 0.625f, 0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);

        GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 145 / textureX, 725 / textureY, 160 / textureX, 300 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0 / textureX, 0 / textureY, 640 / textureX, 720 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);


        // The sprite at y=534 is hidden only when opendoor is 2, and the 80x320 sprite is drawn
        // instead.
        if (opendoor != 2) {
            GraphicUtil.drawTexture(gl, 320, 534, 140, 280, mBgTexture, 0 / textureX, 725 / textureY, 140 / textureX, 280 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        }
        GraphicUtil.drawTexture(gl, 320, 781, 140, 80, mBgTexture, 310 / textureX, 725 / textureY, 140 / textureX, 80 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

        GraphicUtil.drawTexture(gl, 320, 701, 100, 24, mBgTexture, 474 / textureX, 1030 / textureY, 100 / textureX, 24 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        // For opendoor 1 or 2 a second strip is painted over the one just drawn.
        if (opendoor == 1 || opendoor==2) {
            GraphicUtil.drawTexture(gl, 320, 701, 100, 24, mBgTexture, 369 / textureX, 1030 / textureY, 100 / textureX, 24 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        }


        GraphicUtil.drawTexture(gl, 134, 599, 268, 500, mBgTexture, 645 / textureX, 0 / textureY, 268 / textureX, 500 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);


        // A 180° turn about the y axis mirrors the x=134 panel horizontally; 506 = 640 - 134 keeps
        // the two panels symmetric, and push/pop stops the transform from reaching later draws.
        gl.glPushMatrix();
        gl.glTranslatef(506, 599, 0);
        gl.glRotatef(180, 0, 1, 0);
        GraphicUtil.drawTexture(gl, 0, 0, 268, 500, mBgTexture, 645 / textureX, 0 / textureY, 268 / textureX, 500 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();

        if (opendoor == 2) {
            GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 918 / textureX, 0 / textureY, 80 / textureX, 320 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        }



        if(oyaji_action==1){
            GraphicUtil.drawTexture(gl, 326, 305, 365, 120, mBgTexture, 0 / textureX, 1030 / textureY, 364 / textureX, 120 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        }else {
            GraphicUtil.drawTexture(gl, 326, 305, 365, 120, mBgTexture, 455 / textureX, 725 / textureY, 364 / textureX, 120 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        }

        // Switches to source-alpha blending so that the per-sprite alpha values below take effect.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        /*item*/
        GraphicUtil.drawTexture(gl,	320,	170,	640,	140,	itembgTexture,	0.078125f,	0,	0.625f,	0.2734375f,1f, 1f,1f, 1f);
        // Slots sit 122 units apart (76, 198, 320, 442, 564); these are drawn faded at alpha 0.2
        // or 0.1.
        GraphicUtil.drawTexture(gl,   198,  170,  100,  100, itemALLTexture,0.41015625f , 0,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
        GraphicUtil.drawTexture(gl,   320,  170,  100,  100, itemALLTexture,0, 0.41015625f*0.5f ,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f, 0.1f);
        GraphicUtil.drawTexture(gl,   442,  170,  100,  100, itemALLTexture,  0.41015625f,0.41015625f*0.5f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);

        // Fifth slot: item5 == 1 draws it at full alpha, using another atlas cell when selectitem
        // is 5; item5 == 2 draws it faded; any other value leaves it empty.
        if(selectitem==5&&item5==1){
            GraphicUtil.drawTexture(gl,   564,  170,  100,  100, itemALLTexture,0.41015625f*0.5f, 0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f, 1f);
        }else if(item5==1){
            GraphicUtil.drawTexture(gl,   564,  170,  100,  100, itemALLTexture,0, 0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f, 1f);
        }else if(item5==2){
            GraphicUtil.drawTexture(gl,   564,  170,  100,  100, itemALLTexture,0, 0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
        }

        GraphicUtil.drawTexture(gl,   76,  170,  100,  100, itemALLTexture,  0.41015625f,0.41015625f,0.1953125f,0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);

        // Blending stays off between frames; renderMain turns it back on at its start.
        gl.glDisable(GL10.GL_BLEND);

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Uses the box from onSurfaceChanged; 640 units across a 1080-pixel viewport make each
        // unit 1.6875 px on both axes.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        renderMain(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // For example, a 1080x1920 surface stops at 1080x1620, giving offsetY = 150 and
        // letterboxing top and bottom. The box never passes the surface.
        int width2 = 0;
        int height2 = 0;
        // grow a 2:3 viewport until it reaches the surface width or height
        while (true) {
            if (width2 + 2 > width) {
                break;
            }
            if (height2 + 3 > height) {
                break;
            }
            width2 += 2;
            height2 += 3;
        }
        // onDrawFrame reads these on every frame.
        Global.mWidth = width2;
        Global.mHeight = height2;
        // Integer division puts any odd leftover pixel on the far side, e.g. a 1081-wide surface
        // gives width2 1080 and offsetX 0.
        Global.mOffsetX = (width - width2) / 2;
        Global.mOffsetY = (height - height2) / 2;
        Global.gl = gl;
    }

    private void loadTextures(GL10 gl) {
        Resources res = Stage16.getResources();
        // Texture ids are assigned again each time onSurfaceCreated runs, so they follow a newly
        // created context.
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage16);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
        mCopyrightTexture= GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
    }

    public void touched(int stageNumber) {

    }



    /**
     * number must be 0..2, or the array access throws.
     */
    public void pullstart(int number) {
        leverstate[number]=1;
    }


    /**
     * The push is 0.1·dis² against the sign of dis, and 40% of the previous velocity is kept; from
     * dx=0, dis=10 gives dx=-10 (517→507), then -4-10=-14 (507→493).
     */
    public void ballmove(float dis) {
        if(dis>0){
            double dx2 = dis*dis*-0.1;
            dx = dx*0.4+dx2;
        }else{
            double dx2 = dis*dis*0.1;
            dx = dx*0.4+dx2;
        }

        ballposition = (float) (ballposition + dx);

        // Clamping leaves dx unchanged, so that velocity keeps acting and decays over later calls.
        if(ballposition<0){
            ballposition=0;
        }
        if(ballposition>640){
            ballposition=640;
        }
    }
}
