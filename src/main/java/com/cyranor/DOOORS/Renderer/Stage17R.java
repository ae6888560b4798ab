/*
 * Draws another fixed stage scene in the same letterboxed 640x960 space, with the same surface
 * setup and per-frame item reads as a sibling renderer. Beyond the door states, renderMain draws
 * two dials whose hands turn by watch1 and watch2, a stone sprite at stoneposition, and extra
 * layers while lightswitch is 1. Callers set these public fields, and stonemove drives
 * stoneposition. stonemove also plays a sound once each time a drag goes beyond ±5 units.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage17R implements GLSurfaceView.Renderer {

    public Stage17R(Context context) {
        Stage17 = context;
    }

    /**
     * This Context serves the item reads and the texture loading.
     */
    private Context Stage17;

    private int mBgTexture;
    private int mCopyrightTexture;
    /**
     * Horizontal centre of the 252-wide stone; at 0 or 640 half of the sprite lies outside the
     * view.
     */
    public float stoneposition = 580;
    /**
     * Velocity kept between stonemove calls.
     */
    double dx = 0.0;
    int fade = 0;

    /**
     * Pixel size of the atlas, used to turn pixel rectangles into texture coordinates.
     */
    private float textureX = 1024f;
    private float textureY = 2048f;


    public float[] leverposition = {0, 823, 823};
    public float[] leverstate = {0, 0, 0};
    Random rand = Global.rand;


    private int itemALLTexture;
    private int itembgTexture;
    public int item5 = 0;
    public int item6 = 0;
    public int selectitem = 0;
    /**
     * Latch value: 1 means the next strong move may play the sound.
     */
    public int soundallow = 1;

    private int stonestop = 1;

    /**
     * Each step turns the matching dial hand 30° clockwise, so 12 steps make a full turn.
     */
    public int watch1=0;
    public int watch2=0;

    public int opendoor = 0;
    /**
     * When this is 1, renderMain adds four overlay sprites after the stone.
     */
    public int lightswitch=0;



    public void renderMain(GL10 gl) {
        // Re-read on every frame, so changes made elsewhere show on the next draw.
        item5 = XMLManager.read_xml("item", "item5", Stage17);
        selectitem = XMLManager.read_xml("item", "selectitem", Stage17);



        /*bg*/
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 0.625f, 0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);

        // Drawn before the background, so it only shows through the background's transparent
        // areas.
        GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 644 / textureX, 0 / textureY, 160 / textureX, 300 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0 / textureX, 0 / textureY, 640 / textureX, 720 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);


        // opendoor 2 replaces this sprite with the 80x320 one drawn after the dials.
        if (opendoor != 2) {
            GraphicUtil.drawTexture(gl, 320, 534, 140, 280, mBgTexture, 0 / textureX, 724 / textureY, 140 / textureX, 280 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        }
        GraphicUtil.drawTexture(gl, 320, 701, 100, 24, mBgTexture, 832 / textureX, 1008 / textureY, 100 / textureX, 24 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        if (opendoor == 1 || opendoor == 2) {
            GraphicUtil.drawTexture(gl, 320, 701, 100, 24, mBgTexture, 728 / textureX, 1008 / textureY, 100 / textureX, 24 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        }


        // The dial face is drawn first; its hand is then drawn around the same centre.
        GraphicUtil.drawTexture(gl, 130, 592, 160, 160, mBgTexture, 584 / textureX, 724 / textureY, 160 / textureX, 160 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

        gl.glPushMatrix();
        gl.glTranslatef(130, 592, 0);
        // A negative angle about z turns clockwise with y pointing up; watch1 = 3 gives -90°, a
        // quarter turn.
        gl.glRotatef(-30 * watch1, 0, 0, 1);
        GraphicUtil.drawTexture(gl, 0, 0, 120, 120, mBgTexture, 748 / textureX, 724 / textureY, 120 / textureX, 120 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();


        GraphicUtil.drawTexture(gl, 510, 592, 160, 160, mBgTexture, 584 / textureX, 724 / textureY, 160 / textureX, 160 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

        gl.glPushMatrix();
        gl.glTranslatef(510, 592, 0);
        gl.glRotatef(-30 * watch2, 0, 0, 1);
        GraphicUtil.drawTexture(gl, 0, 0, 120, 120, mBgTexture, 748 / textureX, 724 / textureY, 120 / textureX, 120 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();


        GraphicUtil.drawTexture(gl, 610, 450, 80, 80, mBgTexture, 872 / textureX, 724 / textureY, 80 / textureX, 80 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);



        if (opendoor == 2) {
            GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 808 / textureX, 0 / textureY, 80 / textureX, 320 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
        }
        // The stone comes after the door sprites, so it covers them where they overlap.
        GraphicUtil.drawTexture(gl, stoneposition, 389, 252, 160, mBgTexture, 328 / textureX, 724 / textureY, 252 / textureX, 160 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);


        if(lightswitch==1){

            // These coordinates are divided by 640 instead of the atlas size; 0.08203125·1024 =
            // 84, 0.4921875·2048 = 1008, 400/640·1024 = 640 and 225/640·2048 = 720, which is a
            // 640x720 atlas region.
            GraphicUtil.drawTexture(gl, 320, 600, 644, 724, mBgTexture,  0.08203125f , 0.4921875f, 400f/640f, 225f/640f, 1.0f, 1.0f, 1.0f, 1.0f);

            // 50/640·1024 = 80 and 25/640·2048 = 80, so an 80x80 region at (0, 1008) covers the
            // 80x80 sprite at (610, 450).
            GraphicUtil.drawTexture(gl, 610, 450, 80, 80, mBgTexture,   0,0.4921875f, 50f/640f, 25f/640f,1.0f, 1.0f, 1.0f, 1.0f);

            GraphicUtil.drawTexture(gl, 130, 761, 88, 140, mBgTexture,  144 / textureX, 724 / textureY, 88 / textureX, 140 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);
            GraphicUtil.drawTexture(gl, 510, 761, 88, 140, mBgTexture,  236 / textureX, 724 / textureY, 88 / textureX, 140 / textureY, 1.0f, 1.0f, 1.0f, 1.0f);

        }



        // Turns on source-alpha blending for the item bar.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        /*item*/
        GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f, 0, 0.625f, 0.2734375f, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 0.41015625f, 0, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
        GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture, 0, 0.41015625f * 0.5f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.1f);
        GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 0.41015625f, 0.41015625f * 0.5f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);

        // Same rules as the other stage: selected and held gives the full-alpha variant, 1 gives
        // full alpha, 2 gives faded, any other value draws nothing.
        if (selectitem == 5 && item5 == 1) {
            GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0.41015625f * 0.5f, 0.41015625f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1f);
        } else if (item5 == 1) {
            GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0, 0.41015625f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1f);
        } else if (item5 == 2) {
            GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0, 0.41015625f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);
        }

        GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture, 0.41015625f, 0.41015625f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);

        // renderMain re-enables blending at the start of each frame.
        gl.glDisable(GL10.GL_BLEND);

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Relies on the viewport fields that onSurfaceChanged stores in Global.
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
        // For example, 1080x1920 becomes 1080x1620 with offsetY = 150. The box never passes the
        // surface.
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
        Global.mWidth = width2;
        Global.mHeight = height2;
        // Integer halving centres the box; an odd leftover pixel goes to the far side.
        Global.mOffsetX = (width - width2) / 2;
        Global.mOffsetY = (height - height2) / 2;
        Global.gl = gl;
    }

    private void loadTextures(GL10 gl) {
        Resources res = Stage17.getResources();
        // Loaded again whenever onSurfaceCreated runs.
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage17);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
    }

    public void touched(int stageNumber) {

    }


    /**
     * Indexes outside 0..2 throw.
     */
    public void pullstart(int number) {
        leverstate[number] = 1;
    }


    /**
     * Beyond ±5 the whole previous velocity is kept and 0.005·dis² is added against the sign of
     * dis, so the speed builds up; from 580 with dis=10, dx goes -0.5, then -1.0
     * (580→579.5→578.5). Within ±5 the velocity decays by 0.6 instead.
     */
    public void stonemove(float dis) {
        if (dis > 5) {
            double dx2 = dis * dis * -0.005;
            dx = dx * 1.0 + dx2;
        } else if (dis < -5) {
            double dx2 = dis * dis * 0.005;
            dx = dx * 1.0 + dx2;
        } else if (dis > 0) {
            double dx2 = dis * dis * -0.005;
            dx = dx * 0.6 + dx2;
        } else {
            double dx2 = dis * dis * 0.005;
            dx = dx * 0.6 + dx2;
        }


        // The sound plays once per run of strong moves; a move within ±5 re-arms the latch.
        if (dis > 5 || dis < -5) {
            if (this.soundallow == 1) {
                Assets.sp.play(Assets.ishizure, 1f, 1f, 0, 0, 1f);
                this.soundallow = 0;
            }
        } else {
            this.soundallow = 1;
        }


        stoneposition = (float) (stoneposition + dx);

        // Clamping leaves dx untouched, so velocity that builds up past ±5 keeps pressing against
        // the edge.
        if (stoneposition < 0) {
            stoneposition = 0;
        }
        if (stoneposition > 640) {
            stoneposition = 640;
        }


    }
}
