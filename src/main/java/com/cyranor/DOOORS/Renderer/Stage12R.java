/*
 * Draws a puzzle screen with six two-stage switches on a fixed 640x960 canvas with OpenGL ES 1.x.
 * The GL thread calls onSurfaceCreated to load textures and onSurfaceChanged to fit a centered 2:3
 * viewport and publish it through Global. It then calls onDrawFrame every frame to reset the
 * projection and call renderMain. renderMain only reads state and draws. What changes on screen
 * comes from other code setting opendoor or calling tapsw, which cycles one switch through states
 * 0, 1 and 2.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage12R implements GLSurfaceView.Renderer {
    /**
     * 0 draws a sprite over the central door area, 1 draws a separate sprite at x 228 instead, and
     * any other value draws neither.
     */
    public int opendoor;
    private Context Stage12;
    private int mBgTexture;
    private int itembgTexture;
    private int mCopyrightTexture;
    private int itemALLTexture;

    int pullstats = 0;
    int pullup = 0;

    public int lightswitch = 0;
    /**
     * One state per switch, indexed 0 to 5. Even indices form the left column at x 114 and odd
     * ones the right column at x 526, in rows from the top (y 676) down to y 460. State 0 shows
     * only the base, while 1 and 2 each add their own overlay.
     */
    public int[] tapswitch = {0, 0, 0, 0, 0, 0};

    public Stage12R(Context context) {
        Stage12 = context;
    }

    public void renderMain(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        // The GL_ONE source factor adds texture colors unscaled, matching images with alpha
        // already multiplied in; only the large layer below uses GL_SRC_ALPHA.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 640 / 2, 100 / 2, 640, 100, mCopyrightTexture, 0.0f, 0.0f, 512.0f / 819.2f, 640.0f / 819.2f, 1f, 1f, 1f, 1f);
        // Drawn before the 640x720 layer, as is the opendoor 0 sprite, so that layer lies on top
        // and they show only where it is transparent.
        GraphicUtil.drawTexture(gl, 640 / 2, 1080 / 2, 160, 300, mBgTexture, 645.0f / 1024f, 0f, 160.0f / 1024f, 150f / 1024f, 1f, 1f, 1f, 1f);
        if (opendoor == 0) {
            GraphicUtil.drawTexture(gl, 640 / 2, 1066 / 2, 140, 280, mBgTexture, 355f / 1024f, 362.5f / 1024f, 140f / 1024f, 140f / 1024f, 1f, 1f, 1f, 1f);
        }
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 640 / 2, 1200 / 2, 640, 720, mBgTexture, 0.0f, 0.0f, 512.0f / 819.2f, 288.0f / 819.2f, 1f, 1f, 1f, 1f);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 640 / 2, 1524 / 2, 144, 160, mBgTexture, 500f / 1024f, 362.5f / 1024f, 144f / 1024f, 80f / 1024f, 1f, 1f, 1f, 1f);
        // Left 140x388 sprite at (120, 570); the next block draws the same region mirrored at
        // (520, 570).
        GraphicUtil.drawTexture(gl, 240 / 2, 1140 / 2, 140, 388, mBgTexture, 210f / 1024f, 362.5f / 1024f, 140f / 1024f, 194f / 1024f, 1f, 1f, 1f, 1f);

        // The translate and a 180 degree turn about the y axis flip the sprite left to right
        // around its own center, which is why it is drawn at the origin. Popping restores the
        // modelview matrix for every later draw.
        gl.glPushMatrix();// 保存
        gl.glTranslatef(1040f / 2f, 1140f / 2f, 0f); // 移動
        gl.glRotatef(180f, 0f, 1f, 0f);
        GraphicUtil.drawTexture(gl, 0, 0, 140, 388, mBgTexture, 210f / 1024f, 362.5f / 1024f, 140f / 1024f, 194f / 1024f, 1f, 1f, 1f, 1f);
        gl.glPopMatrix();// 逆計算・もとに戻す

        if (opendoor == 1) {
            GraphicUtil.drawTexture(gl, 456 / 2, 1050 / 2, 80, 320, mBgTexture, 810f / 1024f, 0f, 80f / 1024f, 160f / 1024f, 1f, 1f, 1f, 1f);
        }
        // Base sprites under all six switches are always drawn; the 100x100 state overlays below
        // are larger and cover them.
        GraphicUtil.drawTexture(gl, 228 / 2, 1352 / 2, 60, 60, mBgTexture, 895f / 1024f, 0f, 60f / 1024f, 30f / 1024f, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 228 / 2, 1136 / 2, 60, 60, mBgTexture, 895f / 1024f, 0f, 60f / 1024f, 30f / 1024f, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 228 / 2, 920 / 2, 60, 60, mBgTexture, 895f / 1024f, 0f, 60f / 1024f, 30f / 1024f, 1f, 1f, 1f, 1f);

        GraphicUtil.drawTexture(gl, 1052 / 2, 1352 / 2, 60, 60, mBgTexture, 895f / 1024f, 0f, 60f / 1024f, 30f / 1024f, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 1052 / 2, 1136 / 2, 60, 60, mBgTexture, 895f / 1024f, 0f, 60f / 1024f, 30f / 1024f, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 1052 / 2, 920 / 2, 60, 60, mBgTexture, 895f / 1024f, 0f, 60f / 1024f, 30f / 1024f, 1f, 1f, 1f, 1f);

        //スイッチ1
        if (tapswitch[0] == 1) {
            GraphicUtil.drawTexture(gl, 228 / 2, 1352 / 2, 100, 100, mBgTexture, 0f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ2
        if (tapswitch[1] == 1) {
            GraphicUtil.drawTexture(gl, 1052 / 2, 1352 / 2, 100, 100, mBgTexture, 0f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ3
        if (tapswitch[2] == 1) {
            GraphicUtil.drawTexture(gl, 228 / 2, 1136 / 2, 100, 100, mBgTexture, 0f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ4
        if (tapswitch[3] == 1) {
            GraphicUtil.drawTexture(gl, 1052 / 2, 1136 / 2, 100, 100, mBgTexture, 0f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ5
        if (tapswitch[4] == 1) {
            GraphicUtil.drawTexture(gl, 228 / 2, 920 / 2, 100, 100, mBgTexture, 0f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ6
        if (tapswitch[5] == 1) {
            GraphicUtil.drawTexture(gl, 1052 / 2, 920 / 2, 100, 100, mBgTexture, 0f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ1-2
        if (tapswitch[0] == 2) {
            // State 2 uses a texture region 105 units to the right of state 1's, at the same six
            // positions.
            GraphicUtil.drawTexture(gl, 228 / 2, 1352 / 2, 100, 100, mBgTexture, 105f / 1024f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ2-2
        if (tapswitch[1] == 2) {
            GraphicUtil.drawTexture(gl, 1052 / 2, 1352 / 2, 100, 100, mBgTexture, 105f / 1024f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ3-2
        if (tapswitch[2] == 2) {
            GraphicUtil.drawTexture(gl, 228 / 2, 1136 / 2, 100, 100, mBgTexture, 105f / 1024f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ4-2
        if (tapswitch[3] == 2) {
            GraphicUtil.drawTexture(gl, 1052 / 2, 1136 / 2, 100, 100, mBgTexture, 105f / 1024f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ5-2
        if (tapswitch[4] == 2) {
            GraphicUtil.drawTexture(gl, 228 / 2, 920 / 2, 100, 100, mBgTexture, 105f / 1024f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }
        //スイッチ6-2
        if (tapswitch[5] == 2) {
            GraphicUtil.drawTexture(gl, 1052 / 2, 920 / 2, 100, 100, mBgTexture, 105f / 1024f, 362.5f / 1024f, 100f / 1024f, 50f / 1024f, 1f, 1f, 1f, 1f);
        }

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Item bar at y 170 with four slots at x 76, 198, 320 and 442. None of them depends on any
        // state here: all are drawn faint, at alpha 0.2, and slot 3 at 0.1.
        GraphicUtil.drawTexture(gl, 640 / 2, 340 / 2, 640, 140, itembgTexture, 80f / 1024f, 0.0f, 640.0f / 1024f, 280.0f / 1024f, 1f, 1f, 1f, 1f);

        GraphicUtil.drawTexture(gl, 152 / 2, 340 / 2, 100, 100, itemALLTexture, 0.0f, 0.0f, 200.0f / 1024, 200.0f / 1024, 1f, 1f, 1f, 0.2f);
        GraphicUtil.drawTexture(gl, 396 / 2, 340 / 2, 100, 100, itemALLTexture, 420.0f / 1024, 0.0f, 200.0f / 1024, 200.0f / 1024, 1f, 1f, 1f, 0.2f);
        GraphicUtil.drawTexture(gl, 640 / 2, 340 / 2, 100, 100, itemALLTexture, 0f / 1024, 210f / 1024, 200.0f / 1024, 200.0f / 1024, 1f, 1f, 1f, 0.1f);
        GraphicUtil.drawTexture(gl, 884 / 2, 340 / 2, 100, 100, itemALLTexture, 420.0f / 1024, 210.0f / 1024, 200.0f / 1024, 200.0f / 1024, 1f, 1f, 1f, 0.2f);
        // Blending is left off after the frame; renderMain turns it back on at its start.
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The viewport is the 2:3 area from onSurfaceChanged, and the projection maps it to
        // 640x960 units with y upward, matching every coordinate in renderMain.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        int i, j;

        // Steps width by 2 and height by 3 together while both fit, giving the largest exact 2:3
        // rectangle. For example, a 720x1280 surface yields 720x1080, centered with offsets (0,
        // 100).
        for (i = 0, j = 0; i + 2 <= w && j + 3 <= h; i += 2, j += 3) ;

        Global.mWidth = i;
        Global.mHeight = j;
        Global.mOffsetX = (w - i) / 2;
        Global.mOffsetY = (h - j) / 2;
        // Makes the GL handle reachable from code outside this renderer.
        Global.gl = gl;
    }

    private void loadTextures(GL10 gl) {
        Resources r = Stage12.getResources();
        // Texture handles belong to the GL context that created them, so they are loaded again
        // each time onSurfaceCreated runs for a new surface.
        mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage12);
        itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
    }

    /**
     * Advances switch id one step through 0, 1, 2 and back to 0, and any value other than 0 or 1
     * resets it to 0. The next frame draws the new state. id must be 0 to 5, or the array access
     * throws ArrayIndexOutOfBoundsException.
     */
    public void tapsw(int id) {
        if (tapswitch[id] == 0) {
            tapswitch[id] = 1;
        } else if (tapswitch[id] == 1) {
            tapswitch[id] = 2;
        } else {
            tapswitch[id] = 0;
        }
    }
}
