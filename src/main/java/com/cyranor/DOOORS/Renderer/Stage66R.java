/*
 * Draws one stage screen with OpenGL ES 1.x, and also keeps the letterboxed 2:3 viewport and loads
 * the textures it uses. onSurfaceCreated loads every texture. onSurfaceChanged works out the
 * viewport and stores it in Global, and onDrawFrame applies that viewport with a 640x960
 * orthographic projection before calling renderMain. Each frame, renderMain reloads the item
 * states from XML, then layers the stage art and the item bar, then the smoke particles. The
 * public fields opendoor, sand_state, gan_state, gan_pos_X/Y and switchcount choose what is drawn,
 * and tapsw advances a switch through its twelve icons.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * <p>
 * ステージ66を描画するレンダリングクラス
 */
public class Stage66R implements GLSurfaceView.Renderer {

    /**
     * コンテキスト
     */
    private Context Stage66;
    /**
     * フレームレート管理
     */
    private FPSClass fps;

    /**
     * Smoke particles. renderMain adds a burst of five when gan_state is 1, and it updates and
     * draws the particles every frame.
     */
    private ParticleSystem_gan_smog mParticleSystem;
    /**
     * 0 draws the closed door under the wall layer and 1 draws the open door panel over it; any
     * other value draws neither.
     */
    public int opendoor;

    /**
     * Stage atlas; all its UVs are pixel rectangles divided by textureX/textureY.
     */
    private int mBgTexture;
    private int itembgTexture;
    private int itemALLTexture;
    private int itemALL2Texture;
    private int itemALL3Texture;
    private int itemALL4Texture;
    // 画面下部のコピーライト
    private int mCopyrightTexture;
    /**
     * Texture passed to the particle system's draw call.
     */
    private int mParticleTexture;


    int pullstats = 0;
    int pullup = 0;

    /**
     * Pixel size of the stage atlas, used to turn pixel rectangles into 0..1 UVs, e.g. 644 / 1024
     * = 0.62890625.
     */
    private float textureX = 1024;
    private float textureY = 2048;
    /**
     * Overwritten from XML at the start of every renderMain, so values written here directly last
     * only until the next frame.
     */
    public int selectitem = 0;
    public int item5 = 1;
    public int item18 = 1;
    public int item20 = 1;
    public int item21 = 1;

    /**
     * One icon index per switch, kept in 0..11 by tapsw, used to index icon_pos_x/icon_pos_y.
     */
    public int[] switchcount = {0, 0};
    /**
     * Atlas pixel origin of each of the twelve switch icons, paired by index with icon_pos_y;
     * index 2 is (0, 1152).
     */
    public float[] icon_pos_x = {752, 876, 0, 124, 248, 372, 496, 620, 744, 868, 0, 124};
    public float[] icon_pos_y = {1008, 1008, 1152, 1152, 1152, 1152, 1152, 1152, 1152, 1152, 1276, 1276};
    /**
     * 0 draws the sand sprite centred at x 320, 1 draws a different, larger sprite at x 480; other
     * values draw no sand.
     */
    public int sand_state = 0;

    Random rand = Global.rand;
    /**
     * When 1, the next frame spawns five particles around gan_pos_X/gan_pos_Y and resets this to
     * 0, so each trigger gives exactly one burst.
     */
    public int gan_state = 0;
    public float gan_pos_X = 0.0f;
    public float gan_pos_Y = 0.0f;

    /**
     * The context is kept for resource loading and for the XML reads made every frame.
     */
    public Stage66R(Context context) {
        this.Stage66 = context;
        this.mParticleSystem = new ParticleSystem_gan_smog(15, 20);
        this.fps = new FPSClass(10);
    }

    /**
     * Draws back to front, so each later call covers earlier ones where they overlap; changing the
     * order changes what is visible.
     */
    public void renderMain(GL10 gl) {
        // Read from XML on every frame, so changes saved elsewhere appear on the next frame
        // without notifying this renderer.
        this.selectitem = XMLManager.read_xml("item", "selectitem", Stage66);
        this.item5 = XMLManager.read_xml("item", "item5", Stage66);
        this.item18 = XMLManager.read_xml("item", "item18", Stage66);
        this.item20 = XMLManager.read_xml("item", "item20", Stage66);
        this.item21 = XMLManager.read_xml("item", "item21", Stage66);

        fps.calcFPS();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if (gan_state == 1) {
            // Each particle starts within ±0.25 of the spawn point, with x velocity in [-0.25,
            // 0.25), a life-reduction start time in [1.0, 1.5) and a decrease rate in [1.0, 4.0).
            for (int i = 0; i < 5; i++) {
                float initX = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
                float initY = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
                float initVelX = (rand.nextFloat() - 0.5f) * 0.5f;

                float TIME_START_REDUCING_LIFE = rand.nextFloat() * 0.5f + 1.0f;
                float DECREASE_LIFE = rand.nextFloat() * 3.0f + 1.0f;
                this.mParticleSystem.add(initX, initY, DECREASE_LIFE, initVelX, TIME_START_REDUCING_LIFE);
            }
            // Cleared after the loop so later frames add nothing until gan_state is set to 1
            // again.
            gan_state = 0;
        }

        GraphicUtil.drawTexture(gl,
                320,
                50,
                640,
                100,
                mCopyrightTexture,
                0, 0,
                0.625f, 0.78125f,
                1.0f, 1.0f, 1.0f, 1.0f);

        // Doorway backing, drawn first so the door and wall layers that follow go over it.
        GraphicUtil.drawTexture(gl,
                320,
                540,
                160,
                300,
                mBgTexture,
                644 / textureX, 0 / textureY,
                160 / textureX, 300 / textureY,
                1.0f, 1.0f, 1.0f, 1.0f);

        if (this.opendoor == 0){
            GraphicUtil.drawTexture(gl,
                    320,
                    533,
                    140,
                    280,
                    mBgTexture,
                    0 / textureX, 724 / textureY,
                    140 / textureX, 280 / textureY,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }

        // Full 640x720 wall layer drawn after the doorway and closed door, so how much of them
        // shows depends on this layer's alpha.
        GraphicUtil.drawTexture(gl,
                320,
                600,
                640,
                720,
                mBgTexture,
                0 / textureX, 0 / textureY,
                640 / textureX, 720 / textureY,
                1.0f, 1.0f, 1.0f, 1.0f);

        GraphicUtil.drawTexture(gl,
                320,
                706,
                580,
                280,
                mBgTexture,
                144 / textureX, 724 / textureY,
                580 / textureX, 280 / textureY,
                1.0f, 1.0f, 1.0f, 1.0f);


        // The two sand states are separate ifs, but only one can match because the value cannot be
        // both 0 and 1.
        if (this.sand_state == 0){
            GraphicUtil.drawTexture(gl,
                    320,
                    420,
                    300,
                    120,
                    mBgTexture,
                    0 / textureX, 1008 / textureY,
                    300 / textureX, 120 / textureY,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }
        if (this.sand_state == 1){
            GraphicUtil.drawTexture(gl,
                    480,
                    398,
                    320,
                    140,
                    mBgTexture,
                    304 / textureX, 1008 / textureY,
                    320 / textureX, 140 / textureY,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }
        // Two switch bases at x 120 and 520 share one atlas cell at (628, 1008); their icons are
        // drawn on top next.
        GraphicUtil.drawTexture(gl,
                120,
                570,
                120,
                120,
                mBgTexture,
                628 / textureX, 1008 / textureY,
                120 / textureX, 120 / textureY,
                1.0f, 1.0f, 1.0f, 1.0f);
        GraphicUtil.drawTexture(gl,
                520,
                570,
                120,
                120,
                mBgTexture,
                628 / textureX, 1008 / textureY,
                120 / textureX, 120 / textureY,
                1.0f, 1.0f, 1.0f, 1.0f);

        // The icon cell follows the switch count; a count of 3 selects (124, 1152), which gives UV
        // (0.12109375, 0.5625).
        GraphicUtil.drawTexture(gl,
                120,
                570,
                120,
                120,
                mBgTexture,
                this.icon_pos_x[this.switchcount[0]] / textureX, this.icon_pos_y[this.switchcount[0]] / textureY,
                120 / textureX, 120 / textureY,
                1.0f, 1.0f, 1.0f, 1.0f);

        GraphicUtil.drawTexture(gl,
                520,
                570,
                120,
                120,
                mBgTexture,
                this.icon_pos_x[this.switchcount[1]] / textureX, this.icon_pos_y[this.switchcount[1]] / textureY,
                120 / textureX, 120 / textureY,
                1.0f, 1.0f, 1.0f, 1.0f);

        // Drawn after the wall so the open door panel sits on top of it.
        if (opendoor == 1){
            GraphicUtil.drawTexture(gl,
                    228,
                    525,
                    80,
                    320,
                    mBgTexture,
                    810 / textureX, 0 / textureY,
                    80 / textureX, 320 / textureY,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }
        gl.glEnable(GL10.GL_BLEND);
        // Switches to ordinary straight-alpha blending for the item bar and its icons.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl,
                320,
                170,
                640,
                140,
                itembgTexture,
                0.078125f, 0.000f,
                0.625f, 0.2734375f,
                1.0f, 1.0f, 1.0f, 1.0f);

        // Each item slot follows the same pattern. 1 and selected draws the highlighted cell, 1
        // draws the normal cell, 2 draws the normal cell at alpha 0.2, and 0 draws another atlas
        // cell at alpha 0.2. Any other value leaves the slot empty.
        if (this.selectitem == 20 && this.item20 == 1){
            GraphicUtil.drawTexture(gl,
                    76,
                    170,
                    100,
                    100,
                    this.itemALL3Texture,
                    0.609375f, 0.40625f,
                    0.1953125f, 0.390625f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }else if (this.item20 == 1){
            GraphicUtil.drawTexture(gl,
                    76,
                    170,
                    100,
                    100,
                    this.itemALL3Texture,
                    0.40625f, 0.40625f,
                    0.1953125f, 0.390625f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }else if(this.item20 == 2){
            GraphicUtil.drawTexture(gl,
                    76,
                    170,
                    100,
                    100,
                    this.itemALL3Texture,
                    0.40625f, 0.40625f,
                    0.1953125f, 0.390625f,
                    1.0f, 1.0f, 1.0f, 0.2f);

        }else if(this.item20 == 0) {
            GraphicUtil.drawTexture(gl,
                    76,
                    170,
                    100,
                    100,
                    this.itemALL2Texture,
                    0.41015625f, 0,
                    0.1953125f, 0.1953125f,
                    1.0f, 1.0f, 1.0f, 0.2f);
        }

        // Same four-way slot logic as above, for item21 at x 198. Its state-0 case draws from
        // itemALL3Texture rather than itemALL4Texture.
        if (this.selectitem == 21 && this.item21 == 1){
            GraphicUtil.drawTexture(gl,
                    198,
                    170,
                    100,
                    100,
                    this.itemALL4Texture,
                    0.203125f, 0,
                    0.1953125f, 0.1953125f,
                    1.0f, 1.0f, 1.0f, 1.0f);

        }else if (this.item21 == 1){
            GraphicUtil.drawTexture(gl,
                    198,
                    170,
                    100,
                    100,
                    this.itemALL4Texture,
                    0, 0,
                    0.1953125f, 0.1953125f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }else if(this.item21 == 2){
            GraphicUtil.drawTexture(gl,
                    198,
                    170,
                    100,
                    100,
                    this.itemALL4Texture,
                    0, 0,
                    0.1953125f, 0.1953125f,
                    1.0f, 1.0f, 1.0f, 0.2f);

        }else if(this.item21 == 0) {
            GraphicUtil.drawTexture(gl,
                    198,
                    170,
                    100,
                    100,
                    this.itemALL3Texture,
                    0, 0,
                    0.1953125f, 0.390625f,
                    1.0f, 1.0f, 1.0f, 0.2f);
        }

        // Same slot logic for item18 at x 320.
        if (this.selectitem == 18 && this.item18 == 1){
            GraphicUtil.drawTexture(gl,
                    320,
                    170,
                    100,
                    100,
                    this.itemALL3Texture,
                    0.609375f, 0,
                    0.1953125f, 0.390625f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }else if(this.item18 == 1){
            GraphicUtil.drawTexture(gl,
                    320,
                    170,
                    100,
                    100,
                    this.itemALL3Texture,
                    0.40625f, 0,
                    0.1953125f, 0.390625f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }else if(this.item18 == 2){
            GraphicUtil.drawTexture(gl,
                    320,
                    170,
                    100,
                    100,
                    this.itemALL3Texture,
                    0.40625f, 0,
                    0.1953125f, 0.390625f,
                    1.0f, 1.0f, 1.0f, 0.2f);
        }else if(this.item18 == 0) {
            GraphicUtil.drawTexture(gl,
                    320,
                    170,
                    100,
                    100,
                    this.itemALL2Texture,
                    0, 0.6152344f,
                    0.1953125f, 0.1953125f,
                    1.0f, 1.0f, 1.0f, 0.2f);
        }

        // The slot at x 442 has no state and is always drawn faded at alpha 0.2.
        GraphicUtil.drawTexture(gl,
                442,
                170,
                100,
                100,
                this.itemALL4Texture,
                0.40625f, 0,
                0.1953125f, 0.1953125f,
                1.0f, 1.0f, 1.0f, 0.2f);

        // item5 has no state-0 case, so 0 or any value other than 1 and 2 leaves the slot at x 564
        // empty.
        if (this.selectitem == 5 && this.item5 == 1){
            GraphicUtil.drawTexture(gl,
                    564,
                    170,
                    100,
                    100,
                    this.itemALLTexture,
                    0.20507812f, 0.41015625f,
                    0.1953125f, 0.1953125f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }else if(this.item5 == 1){
            GraphicUtil.drawTexture(gl,
                    564,
                    170,
                    100,
                    100,
                    this.itemALLTexture,
                    0, 0.41015625f,
                    0.1953125f, 0.1953125f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }


        // A separate if, not else-if; item5 cannot be both 1 and 2, so at most one of these draws
        // per frame.
        if(this.item5 == 2){
            GraphicUtil.drawTexture(gl,
                    564,
                    170,
                    100,
                    100,
                    this.itemALLTexture,
                    0, 0.41015625f,
                    0.1953125f, 0.1953125f,
                    1.0f, 1.0f, 1.0f, 0.2f);
        }


        // Updated before drawing, so each frame shows the particles after this frame's step,
        // including any burst added above.
        mParticleSystem.update();

        gl.glEnable(GL10.GL_BLEND);
        // Blending is set again here so the particles get straight-alpha blending whatever the
        // earlier item draws left active.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mParticleSystem.draw(gl, this.mParticleTexture);

        // Left off at the end of the frame; renderMain turns it back on at its start.
        gl.glDisable(GL10.GL_BLEND);


    }

    /**
     * Viewport, projection and clear are set up every frame, so renderMain can rely on a fresh
     * 640x960 space.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // ビューポート指定
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        // 正射影行列の設定
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The 640x960 logical space is 2:3, the same ratio as the viewport computed in
        // onSurfaceChanged, so drawing is scaled without distortion.
        gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
        // モデルビュー行列の設定
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // 画面クリア
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // メインレンダリング
        renderMain(gl);
    }

    /**
     * Runs on every size change and stores the layout in Global, which onDrawFrame reads each
     * frame.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 画面に収まる最大の2:3の領域を計算
        int mWidth = 0;
        int mHeight = 0;
        // Grow a 2:3 box until it reaches the screen's width or height. For 1080x1920, the width
        // hits 1080 first, giving 1080x1620. The box never passes the screen.
        while (mWidth + 2 <= width && mHeight + 3 <= height) {
            // Stepping by 2 and 3 keeps the box at exactly 2:3 on every pass.
            mWidth += 2;
            mHeight += 3;
        }
        // 幅、高さ、xオフセット、yオフセットをグローバルへ保存
        Global.mWidth = mWidth;
        Global.mHeight = mHeight;
        // The remaining space is split evenly on both sides. For 1080x1920 this gives an X offset
        // of 0 and a Y offset of (1920-1620)/2 = 150. The box never passes the screen, so neither
        // difference is negative.
        Global.mOffsetX = (width - mWidth) / 2;
        Global.mOffsetY = (height - mHeight) / 2;

        // Stores the GL handle in Global for use outside this renderer.
        Global.gl = gl;
    }

    /**
     * テクスチャ読み込み
     */
    private void loadTextures(GL10 gl) {
        // Texture ids belong to the current GL context, so this must run on the GL thread while
        // that context is current.
        Resources res = Stage66.getResources();
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage66);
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
        // フラットシェーディング
        gl.glShadeModel(GL10.GL_FLAT);
        // Textures are loaded here because a newly created surface has a fresh context whose
        // earlier texture ids no longer apply.
        loadTextures(gl);
    }


    /**
     * tap must be 0 or 1, since switchcount has two entries; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public void tapsw(int tap){
        // The count wraps from 11 back to 0, cycling through the twelve icon cells, so 10 becomes
        // 11 and 11 becomes 0.
        if (this.switchcount[tap] != 11){
            this.switchcount[tap]++;
        }else {
            this.switchcount[tap] = 0;
        }
    }

}
