/*
 * Draws one three-door puzzle screen on a fixed 640x960 canvas with OpenGL ES 1.x, and animates
 * the doors with a small per-frame physics step. The GL thread calls onSurfaceCreated to load
 * textures and onSurfaceChanged to fit a centered 2:3 viewport and publish it through Global. It
 * then calls onDrawFrame every frame, which resets the projection and calls renderMain. renderMain
 * both draws and advances every door whose action state is nonzero, so door motion is tied to the
 * frame rate. Other code starts a door with doormove and sets pincheck and opendoor, which change
 * both the drawing and door 2's motion.
 */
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

public class Stage11R implements GLSurfaceView.Renderer {
    /**
     * 0 or 1 draws door 2 normally, 2 hides door 2 and draws a separate sprite at x 228 instead,
     * and any other value hides door 2 with no replacement.
     */
    public int opendoor = 0;
    private Context Stage11;
    private int mBgTexture;
    private int itembgTexture;
    private int mCopyrightTexture;
    private int itemALLTexture;

    /**
     * item3 and selectitem are overwritten from XMLManager at the start of every renderMain, so
     * values assigned to them directly last only until the next frame.
     */
    public int item3 = 0;
    int selectitem = 0;



    public Stage11R(Context context) {
        Stage11 = context;
    }

    public void renderMain(GL10 gl){
        // Reading these every frame means item changes saved elsewhere show up on the next frame
        // without any call into this renderer.
        selectitem = XMLManager.read_xml("item", "selectitem", Stage11);
        item3 = XMLManager.read_xml("item", "item3", Stage11);
        gl.glEnable(GL10.GL_BLEND);
        // With GL_ONE as the source factor, texture colors are added unscaled, which suits images
        // whose color is already multiplied by alpha; the mode is switched per layer below.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 640 / 2, 100 / 2, 640, 100, mCopyrightTexture, 0.0f, 0.0f, 512.0f / 819.2f, 640.0f / 819.2f, 1f, 1f, 1f, 1f);
        // Door updates run inside drawing, one step per frame, where state 1 is rising and 2 is
        // falling. The rising checks for all three doors come before the falling checks, so a door
        // whose rise ends this frame also takes its first falling step in the same frame.
        if (dooraction1 == 1) {
            doormoveup(1);
        }
        if (dooraction2 == 1) {
            doormoveup(2);
        }
        if (dooraction3 == 1) {
            doormoveup(3);
        }
        if (dooraction1 == 2) {
            doormovedown(1);
        }
        if (dooraction2 == 2) {
            doormovedown(2);
        }
        if (dooraction3 == 2) {
            doormovedown(3);
        }
        // This sprite is drawn before the 640x720 layer, which lies on top of it, so it shows only
        // where that layer is transparent.
        if (pincheck == 1) {
            GraphicUtil.drawTexture(gl, 640 / 2, 1080 / 2, 160, 300, mBgTexture, 645.0f / 1024f, 0f, 160.0f / 1024f, 300f / 1024f, 1f, 1f, 1f, 1f);
        }
        // Only the large layer uses ordinary alpha blending; the mode then returns to GL_ONE for
        // the frames and doors.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 640 / 2, 1200 / 2, 640, 720, mBgTexture, 0.0f, 0.0f, 512.0f / 819.2f, 576.0f / 819.2f, 1f, 1f, 1f, 1f);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Three identical frames at x 122, 320 and 518 (244/2, 640/2, 1036/2), the same x
        // positions the doors use; the middle one is drawn only while pincheck is 0.
        GraphicUtil.drawTexture(gl, 244 / 2, 1076 / 2, 148, 288, mBgTexture, 145f / 1024f, 725f / 1024f, 148f / 1024f, 288f / 1024f, 1f, 1f, 1f, 1f);
        if (pincheck == 0) {
            GraphicUtil.drawTexture(gl, 640 / 2, 1076 / 2, 148, 288, mBgTexture, 145f / 1024f, 725f / 1024f, 148f / 1024f, 288f / 1024f, 1f, 1f, 1f, 1f);
        }
        GraphicUtil.drawTexture(gl, 1036 / 2, 1076 / 2, 148, 288, mBgTexture, 145f / 1024f, 725f / 1024f, 148f / 1024f, 288f / 1024f, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 640 / 2, 1358 / 2, 80, 80, mBgTexture, 383f / 1024f, 725f / 1024f, 80f / 1024f, 80f / 1024f, 1f, 1f, 1f, 1f);

        // Doors are drawn after their frames so they sit on top; y is the live animated position,
        // 534 at rest.
        GraphicUtil.drawTexture(gl, 244 / 2, doorposition1, 140, 280, mBgTexture, 0, 725.0f / 1024f, 140f / 1024f, 280f / 1024f, 1f, 1f, 1f, 1f);
        if(opendoor == 0 || opendoor == 1) {
            GraphicUtil.drawTexture(gl, 640 / 2, doorposition2, 140, 280, mBgTexture, 0, 725.0f / 1024f, 140f / 1024f, 280f / 1024f, 1f, 1f, 1f, 1f);
        }
        GraphicUtil.drawTexture(gl, 1036 / 2, doorposition3, 140, 280, mBgTexture, 0, 725.0f / 1024f, 140f / 1024f, 280f / 1024f, 1f, 1f, 1f, 1f);

        if(opendoor == 2){
            GraphicUtil.drawTexture(gl, 456 / 2, 1050 / 2, 80, 320, mBgTexture,810f/1024f, 0f, 80f/1024f, 320f/1024f, 1f, 1f, 1f, 1f);
        }
        if (pincheck == 1) {
            // With the pin in, a second 80x80 sprite is drawn over the one already at (320, 679).
            GraphicUtil.drawTexture(gl, 640 / 2, 1358 / 2, 80, 80, mBgTexture, 298f / 1024f, 725f / 1024f, 80f / 1024f, 80f / 1024f, 1f, 1f, 1f, 1f);
        }

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Item bar at y 170 with four slots at x 76, 198, 320 and 442; slots 1, 2 and 4 are always
        // drawn faint at alpha 0.2.
        GraphicUtil.drawTexture(gl, 640 / 2, 340 / 2, 640, 140, itembgTexture, 80f / 1024f, 0.0f, 640.0f / 1024f, 280.0f / 1024f, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 152 / 2, 340 / 2, 100, 100, itemALLTexture, 0.0f, 0.0f, 200.0f / 1024, 200.0f / 1024, 1f, 1f, 1f, 0.2f);
        GraphicUtil.drawTexture(gl, 396 / 2, 340 / 2, 100, 100, itemALLTexture, 420.0f / 1024, 0.0f, 200.0f / 1024, 200.0f / 1024, 1f, 1f, 1f, 0.2f);
        // Slot 3 follows item3. A value of 1 draws it fully opaque, using a different texture
        // region when selectitem is 3, and 2 draws it at alpha 0.1. Any other value leaves the
        // slot empty.
        if (selectitem == 3 && item3 == 1) {
            GraphicUtil.drawTexture(gl, 640 / 2, 340 / 2, 100, 100, itemALLTexture, 210f / 1024, 210f / 1024, 200.0f / 1024, 200.0f / 1024, 1f, 1f, 1f, 1f);
        } else if(item3 == 1){
            GraphicUtil.drawTexture(gl, 640 / 2, 340 / 2, 100, 100, itemALLTexture, 0f / 1024, 210f / 1024, 200.0f / 1024, 200.0f / 1024, 1f, 1f, 1f, 1f);
        }
        if(item3 == 2){
            GraphicUtil.drawTexture(gl, 640 / 2, 340 / 2, 100, 100, itemALLTexture, 0f / 1024, 210f / 1024, 200.0f / 1024, 200.0f / 1024, 1f, 1f, 1f, 0.1f);
        }
        GraphicUtil.drawTexture(gl, 884 / 2, 340 / 2, 100, 100, itemALLTexture, 420.0f / 1024, 210.0f / 1024, 200.0f / 1024, 200.0f / 1024, 1f, 1f, 1f, 0.2f);
        // Blending is left off at the end of the frame; renderMain turns it on again at its start.
        gl.glDisable(GL10.GL_BLEND);
    }
    @Override
    public void onDrawFrame(GL10 gl) {
        // The viewport is the 2:3 area from onSurfaceChanged, and the orthographic projection maps
        // it to 640x960 units with y growing upward from the bottom, which every drawing
        // coordinate assumes.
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
        // Width grows by 2 and height by 3 in lockstep while both fit, giving the largest exact
        // 2:3 rectangle. For example, a 1080x1920 surface ends at 1080x1620, offset by (0, 150) to
        // center it.
        for (i = 0, j = 0; i + 2 <= w && j + 3 <= h; i += 2, j += 3) ;
        Global.mWidth = i;
        Global.mHeight = j;
        Global.mOffsetX = (w - i) / 2;
        Global.mOffsetY = (h - j) / 2;
        // Makes the GL handle reachable from code outside this renderer.
        Global.gl = gl;
    }
    private void loadTextures(GL10 gl) {
        Resources r = Stage11.getResources();
        // Texture handles belong to the GL context that created them, so they are loaded again
        // each time onSurfaceCreated runs for a new surface.
        mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage11);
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
     * Starts door id rising only when it is idle (state 0); calls during a rise or fall, and ids
     * other than 1 to 3, change nothing.
     */
    public void doormove(int id) {
        switch (id) {
            case 1:
                if (dooraction1 == 0) {
                    dooraction1 = 1;
                }
                break;
            case 2:
                if (dooraction2 == 0) {
                    dooraction2 = 1;
                }
                break;
            case 3:
                if (dooraction3 == 0) {
                    dooraction3 = 1;
                }
                break;
        }
    }

    /**
     * Each frame of rise adds the current speed to the position and lowers the speed by
     * gravityscore (0.7). Once the speed is no longer positive, the door switches to falling with
     * speed 0. From rest at 534 with speed 15 it takes 22 steps and peaks near 702.
     */
    public void doormoveup(int id) {
        switch (id) {
            case 1:
                if (dooractionspeed1 > 0) {
                    doorposition1 += dooractionspeed1;
                    dooractionspeed1 -= gravityscore;
                } else {
                    dooraction1 = 2;
                    dooractionspeed1 = 0;
                }
                break;
            case 2:
                // With the pin in, door 2 loses an extra 8 speed each frame. From rest, frame 1
                // cuts speed 15 to 7, moves to 541 and leaves speed 6.3. In frame 2 the speed
                // drops to -1.7, so the door switches to falling at 541. Because 541 is not above
                // 542, the first falling step snaps it back to 534.
                if (pincheck == 1) {
                    dooractionspeed2 -= 8;
                }
                // Switching to falling here does not stop the rise step below in this same call.
                if (pincheck == 1 && doorposition2 > 1100f / 2f) {
                    dooraction2 = 2;
                }
                if (dooractionspeed2 > 0) {
                    doorposition2 += dooractionspeed2;
                    dooractionspeed2 -= gravityscore;
                } else {
                    dooraction2 = 2;
                    dooractionspeed2 = 0;
                }
                break;
            case 3:
                if (dooractionspeed3 > 0) {
                    doorposition3 += dooractionspeed3;
                    dooractionspeed3 -= gravityscore;
                } else {
                    dooraction3 = 2;
                    dooractionspeed3 = 0;
                }
                break;
        }
    }

    /**
     * Each frame of fall, while the door is above 542, lowers it by the current speed, which grows
     * by 0.7 per frame. At or below 542 the door snaps to its rest height 534, becomes idle and
     * gets speed 15 back for its next rise.
     */
    public void doormovedown(int id) {
        switch (id) {
            case 1:
                if (doorposition1 > 1084f / 2f) {
                    doorposition1 -= dooractionspeed1;
                    dooractionspeed1 += gravityscore;
                } else {
                    doorposition1 = 1068f / 2f;
                    dooraction1 = 0;
                    dooractionspeed1 = 15;
                }
                break;
            case 2:
                if (doorposition2 > 1084f / 2f) {
                    doorposition2 -= dooractionspeed2;
                    dooractionspeed2 += gravityscore;
                } else {
                    doorposition2 = 1068f / 2f;
                    dooraction2 = 0;
                    dooractionspeed2 = 15;
                }
                break;
            case 3:
                if (doorposition3 > 1084f / 2f) {
                    doorposition3 -= dooractionspeed3;
                    dooractionspeed3 += gravityscore;
                } else {
                    doorposition3 = 1068f / 2f;
                    dooraction3 = 0;
                    dooractionspeed3 = 15;
                }
                break;
        }
    }


    //ドア・鍵
    public int dooraction1 = 0;
    /**
     * Door action states, alike for all three doors: 0 idle, 1 rising, 2 falling; only doormove
     * moves a door out of state 0.
     */
    public int dooraction2 = 0;
    public int dooraction3 = 0;
    /**
     * Door y positions in canvas units; 534 equals the 1068/2 rest height that doormovedown snaps
     * back to.
     */
    public float doorposition1 = 534;
    private float doorposition2 = 534;
    private float doorposition3 = 534;
    /**
     * Per-door speeds in canvas units per frame, reduced by gravityscore while rising and
     * increased by it while falling.
     */
    private float dooractionspeed1 = 15;
    private float dooractionspeed2 = 15;
    private float dooractionspeed3 = 15;

    //ピン
    public int pincheck = 0;

    //Other
    private double gravityscore = 0.7;
}
