/*
 * Draws one puzzle screen with OpenGL ES 1.x in a fixed 640x960 coordinate space and holds the
 * screen's state: five toggle switches, a sliding stone, an item bar and a smoke burst. Other code
 * changes that state through the public fields, tap_sw and the two stone-motion methods, and each
 * frame renderMain draws from whatever values are current. onSurfaceCreated loads every texture
 * and onSurfaceChanged computes the viewport stored in Global, which onDrawFrame applies before
 * calling renderMain. Item state is not held here between frames: renderMain re-reads it from
 * XMLManager on every frame.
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

public class Stage74R implements GLSurfaceView.Renderer {
    private int mBgTexture;
    private int mBgTexture2;
    private int mCopyrightTexture;
    private int itemALL2Texture;
    private int itemALL3Texture;
    private int itemALL4Texture;
    private int itemALLTexture;
    private int itembgTexture;
    private Context Stage74;
    /**
     * Atlas size of mBgTexture in pixels; each source rectangle is given in pixels and divided by
     * these, e.g. y 1512 / 2048 ≈ 0.738.
     */
    private float textureX = 1024;
    private float textureY = 2048;
    /**
     * When 1, the stone can move and the open-door sprite replaces the closed inner layer; when
     * any other value, both stone-motion methods do nothing.
     */
    public int opendoor;
    public int selectitem = 0;
    public int item18 = 1;
    public int item20 = 1;
    /**
     * Each entry is 0 or 1 while only tap_sw writes it; the value picks the switch sprite column
     * as 644 + state * 104 pixels.
     */
    public int[] switch_state = {0, 0, 0, 0, 0};
    /**
     * Recomputed by renderMain on every frame, so after a tap_sw it only reflects the new switches
     * once the next frame is drawn.
     */
    public int switch_true = 0;
    /**
     * Horizontal position of the stone sprite, kept in 0..640 by both stone-motion methods.
     */
    public float stoneposition = 320;
    /**
     * Gate for the stone sound: cleared after playing, set again only by a call with speed within
     * ±5.
     */
    public int soundallow = 1;
    private int stonestop = 1;
    /**
     * Stone velocity in units per call, carried between calls so motion builds up over several
     * calls.
     */
    double stone_dx = 0;
    Random rand = Global.rand;
    /**
     * Set to 1 together with gan_pos_X/Y to request a single smoke burst; renderMain spawns it and
     * sets this back to 0.
     */
    public int gan_state = 0;
    public float gan_pos_X = 0;
    public float gan_pos_Y = 0;
    private ParticleSystem_gan_smog mParticleSystem;
    private int mParticleTexture;
    private FPSClass fps;

    public Stage74R(Context context) {
        Stage74 = context;
        mParticleSystem = new ParticleSystem_gan_smog(15, 20);
        fps = new FPSClass(10);
    }

    int pullstats = 0;
    int pullup = 0;


    public void renderMain(GL10 gl) {
        // These reads overwrite the field initializers on the first frame, so the stored item
        // values always win.
        selectitem = XMLManager.read_xml("item", "selectitem", Stage74);
        item18 = XMLManager.read_xml("item", "item18", Stage74);
        item20 = XMLManager.read_xml("item", "item20", Stage74);
        fps.calcFPS();

        gl.glEnable(GL10.GL_BLEND);
        // Blend mode for the scene layers; the item bar later switches to GL_SRC_ALPHA so its 0.2
        // alpha tint fades the sprite.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        int slump = 5;
        float gansize = 0.5f;
        float rad;
        float life;
        float spd;
        float sz;
        float scale;

        // Spawns 5 particles around gan_pos: rad and spd carry the X and Y, each jittered by up to
        // ±0.25 (0.5 × [-0.5, 0.5)); sz lies in [-0.25, 0.25), scale in [1, 1.5) and life in [1,
        // 4).
        if (gan_state == 1) {
            for (int i = 0; i < slump; i++) {
                rad = gan_pos_X + (rand.nextFloat() - 0.5f) * gansize;
                spd = gan_pos_Y + (rand.nextFloat() - 0.5f) * gansize;
                sz = (rand.nextFloat() - 0.5f) * gansize;
                scale = 1 + rand.nextFloat() * gansize;
                life = 1 + rand.nextFloat() * 3;
                mParticleSystem.add(rad, spd, life, sz, scale);
            }
            gan_state = 0;
        }

        //タイトル
        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0,
                (640f) / (float) 1024, (800f) / (float) 1024, 1f, 1f, 1f, 1f);


        //岩
        GraphicUtil.drawTexture(gl, 320, 539, 160, 300, mBgTexture,
                (float) 256 / textureX, (float) 1512 / textureY, (float) 160 / textureX, (float) 300 / textureY, 1f, 1f, 1f, 1f);
        // The only sprite whose position comes from state: its X is stoneposition, its Y a fixed
        // 480.
        GraphicUtil.drawTexture(gl, stoneposition, 480, 252, 160, mBgTexture,
                (float) 0 / textureX, (float) 1512 / textureY, (float) 252 / textureX, (float) 160 / textureY, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 320, 539, 160, 300, mBgTexture,
                (float) 644 / textureX, (float) 0 / textureY, (float) 160 / textureX, (float) 300 / textureY, 1f, 1f, 1f, 1f);

        //背景など
        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture,
                (float) 0 / textureX, (float) 0 / textureY, (float) 640 / textureX, (float) 720 / textureY, 1f, 1f, 1f, 1f);

        //とびら奥
        if (opendoor != 1) {
            // Inner door layer, drawn only while opendoor is not 1; the open door face below
            // replaces it.
            GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture,
                    (float) 0 / textureX, (float) 724 / textureY, (float) 140 / textureX, (float) 280 / textureY, 1f, 1f, 1f, 1f);
        }


        //とびら周辺
        GraphicUtil.drawTexture(gl, 320, 634, 640, 440, mBgTexture,
                (float) 0 / textureX, (float) 1008 / textureY, (float) 640 / textureX, (float) 440 / textureY, 1f, 1f, 1f, 1f);

        //タイトル
        GraphicUtil.drawTexture(gl, 320, 870, 560, 100, mBgTexture2,
                0, 0, (560f) / (float) 1024, (800f) / (float) 1024, 1f, 1f, 1f, 1f);

        //とびら表面
        if (opendoor == 1) {
            GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture,
                    (float) 810 / textureX, (float) 0 / textureY, (float) 80 / textureX, (float) 320 / textureY, 1f, 1f, 1f, 1f);
        }

        //錠前
        GraphicUtil.drawTexture(gl, 320, 302, 600, 80, mBgTexture,
                (float) 144 / textureX, (float) 724 / textureY, (float) 600 / textureX, (float) 80 / textureY, 1f, 1f, 1f, 1f);

        //スイッチ
        GraphicUtil.drawTexture(gl, 108, 328, 100, 100, mBgTexture,
                ((float) (644 + switch_state[0] * 104) / textureX), (float) 1008 / textureY,
                (float) 100 / textureX, (float) 100 / textureY, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 214, 328, 100, 100, mBgTexture,
                ((float) (644 + switch_state[1] * 104) / textureX), (float) 1008 / textureY,
                (float) 100 / textureX, (float) 100 / textureY, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 320, 328, 100, 100, mBgTexture,
                ((float) (644 + switch_state[2] * 104) / textureX), (float) 1008 / textureY,
                (float) 100 / textureX, (float) 100 / textureY, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 426, 328, 100, 100, mBgTexture,
                ((float) (644 + switch_state[3] * 104) / textureX), (float) 1008 / textureY,
                (float) 100 / textureX, (float) 100 / textureY, 1f, 1f, 1f, 1f);
        GraphicUtil.drawTexture(gl, 532, 328, 100, 100, mBgTexture,
                ((float) (644 + switch_state[4] * 104) / textureX), (float) 1008 / textureY,
                (float) 100 / textureX, (float) 100 / textureY, 1f, 1f, 1f, 1f);

        //スイッチ目安
        if (switch_state[0] == 1 && switch_state[1] == 0 && switch_state[2] == 1 && switch_state[3] == 0 && switch_state[4] == 1) {
            GraphicUtil.drawTexture(gl, 440, 544, 40, 40, mBgTexture,
                    (float) 896 / textureX, (float) 1008 / textureY, (float) 40 / textureX, (float) 40 / textureY, 1f, 1f, 1f, 1f);
            switch_true = 1;
        } else {
            GraphicUtil.drawTexture(gl, 440, 544, 40, 40, mBgTexture,
                    (float) 852 / textureX, (float) 1008 / textureY, (float) 40 / textureX, (float) 40 / textureY, 1f, 1f, 1f, 1f);
            switch_true = 0;
        }

        //アイテム
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture,
                (float) 50 / (float) 640, (float) 0 / (float) 512, (float) 400 / (float) 640, (float) 140 / (float) 512, 1f, 1f, 1f, 1f);
        // Item 20 slot: value 1 and selected draws the highlighted frame at u 390, 1 unselected
        // the plain frame at u 260, 2 that frame at 0.2 alpha, and 0 a faded sprite from another
        // atlas; any other value draws nothing.
        if (selectitem == 20 && item20 == 1) {
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture,
                    (float) 390 / (float) 640, (float) 208 / (float) 512, (float) 125 / (float) 640, (float) 200 / (float) 512, 1f, 1f, 1f, 1f);
        } else if (item20 == 1) {
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture,
                    (float) 260 / (float) 640, (float) 208 / (float) 512, (float) 125 / (float) 640, (float) 200 / (float) 512, 1f, 1f, 1f, 1f);
        } else if (item20 == 2) {
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture,
                    (float) 260 / (float) 640, (float) 208 / (float) 512, (float) 125 / (float) 640, (float) 200 / (float) 512, 1f, 1f, 1f, 0.2f);
        } else if (item20 == 0) {
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture,
                    (float) 210 / (float) 512, (float) 0 / (float) 512, (float) 125 / (float) 640, (float) 100 / (float) 512, 1f, 1f, 1f, 0.2f);
        }
        // The slots at 198, 442 and 564 are always drawn faded and do not depend on any state.
        GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL4Texture,
                (float) 0 / (float) 640, (float) 208 / (float) 512, (float) 125 / (float) 640, (float) 100 / (float) 512, 1f, 1f, 1f, 0.2f);
        // Same four cases as the item 20 slot, using item18 and the upper row (v 0) of the same
        // atlas.
        if (selectitem == 18 && item18 == 1) {
            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
                    (float) 390 / (float) 640, (float) 0 / (float) 512, (float) 125 / (float) 640, (float) 200 / (float) 512, 1f, 1f, 1f, 1f);
        } else if (item18 == 1) {
            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
                    (float) 260 / (float) 640, (float) 0 / (float) 512, (float) 125 / (float) 640, (float) 200 / (float) 512, 1f, 1f, 1f, 1f);
        } else if (item18 == 2) {
            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
                    (float) 260 / (float) 640, (float) 0 / (float) 512, (float) 125 / (float) 640, (float) 200 / (float) 512, 1f, 1f, 1f, 0.2f);
        } else if (item18 == 0) {
            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture,
                    (float) 0 / (float) 640, (float) 315 / (float) 512, (float) 125 / (float) 640, (float) 100 / (float) 512, 1f, 1f, 1f, 0.2f);
        }
        GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL4Texture,
                (float) 260 / (float) 640, (float) 104 / (float) 512, (float) 125 / (float) 640, (float) 100 / (float) 512, 1f, 1f, 1f, 0.2f);
        GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,
                (float) 0 / (float) 640, (float) 210 / (float) 512, (float) 125 / (float) 640, (float) 100 / (float) 512, 1f, 1f, 1f, 0.2f);
        //煙
        mParticleSystem.update();
        // Blending is enabled again before the particles and disabled afterward, so the frame ends
        // with blending off until the next renderMain enables it.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mParticleSystem.draw(gl, mParticleTexture);
        gl.glDisable(GL10.GL_BLEND);
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        // Uses the 2:3 letterboxed rectangle from onSurfaceChanged, so that method must run before
        // the first frame.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Maps the scene to 640 by 960 units whatever the viewport size, with y pointing up, so y
        // 50 is near the bottom and 870 near the top.
        gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        //glクリア
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Finds the largest 2:3 rectangle that fits. Example: for 1080x1920 the loop stops at
        // 1080x1620, since 1082 exceeds the width, giving offsets 0 and 150.
        int vw, vh;
        vw = 0;
        vh = 0;
        // grow the viewport in 2:3 steps until it reaches the surface size
        while (vw + 2 <= width && vh + 3 <= height) {
            vw = vw + 2;
            vh = vh + 3;
        }

        Global.mWidth = vw;
        Global.mHeight = vh;
        Global.mOffsetX = (width - vw) / 2;
        Global.mOffsetY = (height - vh) / 2;
        // Keeps the current GL10 in Global for code outside the renderer callbacks.
        Global.gl = gl;
    }

    /**
     * Called from onSurfaceCreated, so the IDs are refreshed whenever a new GL context is created
     * and older IDs would no longer be valid.
     */
    private void loadTextures(GL10 gl) {
        final Resources res = Stage74.getResources();
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage74);
        mBgTexture2 = GraphicUtil.loadTexture(gl, res, R.drawable.stage7x_plus);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
        itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
        itemALL3Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item3);
        itemALL4Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item4);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
        mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.smoggray);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
    }



    /**
     * Any value other than 1 becomes 1, and an index outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void tap_sw(int num){
        if(switch_state[num]==1){
            switch_state[num] = 0;
        } else {
            switch_state[num] = 1;
        }
    }

    /**
     * Positive speed pushes velocity negative and vice versa by 0.005 × speed²; for |speed| > 5
     * the old velocity is kept in full, otherwise it first decays to 0.6 of its value. Example:
     * speed 10 adds -0.5. Only the position is clamped; velocity is not reset at the edges.
     */
    public void stonemove2(float speed){
        if(opendoor == 1){
            if(speed>5){
                stone_dx = 1*stone_dx+ speed * speed * -0.005 ;
            }else if(speed<-5){
                stone_dx = 1*stone_dx+ speed * speed * 0.005 ;
            }else if(speed>0){
                stone_dx = 0.6*stone_dx+ speed*speed*-0.005 ;
            }else{
                stone_dx = 0.6*stone_dx+ speed*speed*0.005 ;
            }

            // Plays the sound once when |speed| first exceeds 5, then stays silent until a slower
            // call sets soundallow back to 1.
            if(speed>5||speed<-5) {
                if (soundallow == 1) {
                    Assets.sp.play(Assets.ishizure, 1, 1, 0, 0, 1);
                    soundallow = 0;
                }
            }else{
                soundallow = 1;
            }

            stoneposition = (float) (stoneposition+stone_dx);
            if(stoneposition<0){
                stoneposition = 0;
            }
            if(stoneposition>640){
                stoneposition = 640;
            }

        }
    }


    /**
     * Positive speed adds -0.004 × speed² + 0.1 to the velocity and clamps it to [-7, 0]; other
     * speeds add the mirror term and clamp it to [0, 7]. Below |speed| 5, the speed term is
     * smaller than the 0.1 friction, so the velocity decays. Example: speed 20 gives -1.6 + 0.1 =
     * -1.5 per call. A change of direction zeroes the old velocity at once through the clamp.
     */
    public void stonemove(float speed){
        float dxmax = 7;
        double friction = 0.1;
        double dxrate = 0.004;

        if(opendoor == 1){
            if(speed>0){
                stone_dx = stone_dx+ speed * speed * -dxrate + friction ;
                if(stone_dx > 0) {
                    stone_dx = 0;
                }
                if(stone_dx < -dxmax) {
                    stone_dx = -dxmax;
                }
            }else {
                stone_dx = stone_dx + speed * speed * dxrate - friction;
                if (stone_dx < 0) {
                    stone_dx = 0;
                }
                if (stone_dx > dxmax) {
                    stone_dx = dxmax;
                }
            }

            if(speed>5||speed<-5) {
                if (soundallow == 1) {
                    Assets.sp.play(Assets.ishizure, 1, 1, 0, 0, 1);
                    soundallow = 0;
                }
            }else{
                soundallow = 1;
            }

            // Reaching either edge also zeroes the velocity, so the stone stops there instead of
            // pressing against the clamp.
            stoneposition = (float) (stoneposition + stone_dx);
            if (stoneposition < 0) {
                stoneposition = 0;
                stone_dx = 0;
            }
            if (stoneposition > 640) {
                stoneposition = 640;
                stone_dx = 0;
            }

        }
    }

}
