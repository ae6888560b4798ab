/*
 * Draws one stage scene with OpenGL ES 1.x on a GLSurfaceView and runs its small animations. Each
 * frame, onDrawFrame sets a 640 by 960 orthographic view inside the letterboxed viewport that
 * onSurfaceChanged stores in Global. renderMain then reads held-item flags from XML storage, moves
 * the nail and the falling hook, spawns a smoke burst on request, and draws the room, switch grid,
 * item bar and particles back to front. Other code steers the scene only through the public fields
 * and obj_move. Textures come from onSurfaceCreated and must exist before the first frame.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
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

public class Stage76R implements GLSurfaceView.Renderer {

    /**
     * Texture names returned by GraphicUtil.loadTexture; each stays zero until onSurfaceCreated
     * runs.
     */
    private int mBgTexture;
    private int mBgTexture2;
    private int mBgTexture_base;
    private int mCopyrightTexture;
    private int mParticleTexture;
    private int itemALLTexture;
    private int itemALL2Texture;
    private int itemALL3Texture;
    private int itemALL4Texture;
    private int itembgTexture;

    private FPSClass fps;
    /**
     * Context used both for the XML item reads and for resource lookup when loading textures.
     */
    private Context Stage76;
    private ParticleSystem_gan_smog mParticleSystem;

    //アイテム取得持ち越し用
    public int selectitem;
    /**
     * item18 and item20 are overwritten from XML at the start of every renderMain call, so these
     * initial values and any outside assignment last only until the next frame.
     */
    public int item18 = 1;
    public int item20 = 1;
    /**
     * Not read from XML here, so only outside code changes it; a value of 0 also lets the caught
     * hook's reward sprite be drawn.
     */
    public int item26;

    private final double mAcceleration = 1.5f;
    private final double mAttenuator = .02;

    //上に引っ張り上げて開くとき用
    int pullstats = 0;
    int pullup = 0;

    /**
     * Below 2 the window pane is drawn; at 2 or more the open door panel is drawn instead.
     */
    public int opendoor;

    /**
     * Centres of the twelve switch frames: a two-column block on the left and one on the right,
     * each three rows high at y 670, 570 and 470.
     */
    public float[] waku_pos_x = {70,70,70,170,170,170,470,470,470,570,570,570};
    public float[] waku_pos_y = {670,570,470,670,570,470,670,570,470,670,570,470};
    /**
     * Zero lights no switch; 1 to 12 lights the frame at index midori_item_pos minus 1, so the
     * value must stay within 0..12.
     */
    public int midori_item_pos = 0;

    /**
     * Atlas size used to turn pixel rectangles into 0..1 texture coordinates.
     */
    private float textureX = 1024.0f;
    private float textureY = 512.0f;

    /**
     * Nail position, rewritten every frame by AnimationClass.move_repeat2; its x also sets where
     * each new hook drop starts.
     */
    public float[] start_pos = {0, 940, 0};

    /**
     * Hook x and y, with its rotation angle kept in the third slot.
     */
    private float[] obj_position = {0, 980, 0};
    /**
     * 0 resets the hook, 1 means falling, 2 means caught; neither update branch handles 2, so a
     * caught hook stays frozen.
     */
    public int obj_state = 0;
    private float obj_rotate = 0;

    public float doorposition;

    Random rand = Global.rand;

    /**
     * Sideways velocity added to the hook x on each obj_move call, held within -6..6 and zeroed on
     * each reset or edge hit.
     */
    private double dx;

    /**
     * Setting gan_state to 1 requests one smoke burst at gan_pos_X, gan_pos_Y.
     */
    public int gan_state = 0;
    public float gan_pos_X = 0;
    public float gan_pos_Y = 0;

    /**
     * Only stores the context and builds helpers; no GL work happens here because no GL object is
     * available yet.
     */
    public Stage76R(Context context) {
        doorposition = 534.0f;
        selectitem = 0;

        Stage76 = context;
        mParticleSystem = new ParticleSystem_gan_smog(15, 20);
        fps = new FPSClass(10);
    }

    /**
     * State updates run first, then drawing in painter's order, where each later draw covers
     * earlier ones; relies on the projection set by onDrawFrame.
     */
    public void renderMain(GL10 gl) {

        //アイテム取得持ち越し用
        selectitem = XMLManager.read_xml("item","selectitem",Stage76);
        item18 = XMLManager.read_xml("item","item18",Stage76);
        item20 = XMLManager.read_xml("item","item20",Stage76);

        fps.calcFPS();

        start_pos = AnimationClass.move_repeat2(start_pos, 0, 640, 940, 940, 1500, 0, fps.getFPS());

        // A new drop starts at y 940 under the nail's current x with no sideways speed, and the
        // drop sound plays once per restart.
        if(obj_state == 0)
        {
            obj_position[1] = 940;
            obj_position[0] = start_pos[0];
            dx = 0;
            obj_state = 1;
            Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
        }
        else if(obj_state == 1)
        {
            // Scaled by frame rate: at 60 fps y falls 6 and the angle changes by 5 per frame,
            // about 360 units and 300 per second.
            obj_position[1] -= 60/fps.getFPS()*6;
            obj_position[2] -= 60/fps.getFPS()*5;
            // Falling below 100 uncaught loops back to state 0. The catch needs x strictly between
            // 300 and 340 and y strictly between 310 and 330; at 6 units per frame that 20-unit
            // band spans about three frames.
            if(obj_position[1] < 100)obj_state = 0;
            else if(obj_position[0] > 300 && obj_position[0] < 340 && obj_position[1] > 310 && obj_position[1] < 330)
            {
                Assets.sp.play(Assets.taru, 1, 1, 0, 0, 1);
                obj_state = 2;
            }
        }

        // Scene layers use GL_ONE as the source factor, which expects colours already multiplied
        // by alpha.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if(gan_state == 1)
        {
            // Five particles start within 0.25 of the point, with upward vy from 1.0 to 1.5,
            // sideways vx within ±0.25 and vz from 1 to 4.
            for (int i=0; i<5; i++) {  //煙パーティクル発生
                float x = gan_pos_X + (rand.nextFloat() - 0.5f) * 0.5f;
                float y = gan_pos_Y + (rand.nextFloat() - 0.5f) * 0.5f;
                float vx = (rand.nextFloat() - 0.5f) * 0.5f;
                float vy = rand.nextFloat() * 0.5f + 1.0f;
                float vz = rand.nextFloat() * 3f + 1.0f;
                mParticleSystem.add(x, y, vz, vx, vy);
            }
            // Clearing the flag makes each request produce exactly one burst.
            gan_state = 0;
        }

        //ここから描画

        //コピライ
        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture,
                0, 0, 640.0f/1024, 800.0f/1024, 1, 1, 1, 1);

        //窓
        GraphicUtil.drawTexture(gl, 320.0f, 540 , 160, 300, mBgTexture_base,
                644.0f/textureX, 0.0f/textureY, 160.0f/textureX, 300.0f/1024, 1, 1, 1, 1);
        // Drawn before the room layer, so the room covers it wherever that layer is opaque.
        if (opendoor < 2) {
            GraphicUtil.drawTexture(gl, 320.0f, 533, 140, 280, mBgTexture,
                    124.0f / textureX, 168.0f / textureY, 140.0f / textureX, 280.0f / textureY, 1, 1, 1, 1);
        }
        //部屋
        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture_base,
                0, 0, 640.0f/textureX, 720.0f/1024, 1, 1, 1, 1);

        //天井
        GraphicUtil.drawTexture(gl, 320, 870, 560, 100, mBgTexture2,
                0, 0, 560.0f/textureX, 800.0f/1024, 1, 1, 1, 1);
        //扉
        if (opendoor >= 2) {
            GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture,
                    268.0f / textureX, 168.0f / textureY, 80.0f / textureX, 320.0f / textureY, 1, 1, 1, 1);
        }

        //アンテナ
        GraphicUtil.drawTexture(gl, 320, 760, 140, 100, mBgTexture,
                644.0f/textureX, 64.0f/textureY, 140.0f/textureX, 100.0f/textureY, 1, 1, 1, 1);

        //スイッチ枠
        GraphicUtil.drawTexture(gl, 320, 310, 640, 60, mBgTexture,
                292.0f/textureX, 0.0f/textureY, 640.0f/textureX, 60.0f/textureY, 1, 1, 1, 1);
        //スイッチ
        for (int i=0; i<12; i++) {
            // All twelve frames are drawn unlit first; the lit one is then drawn over its frame.
            GraphicUtil.drawTexture(gl, waku_pos_x[i], waku_pos_y[i], 100, 100, mBgTexture,
                    788.0f/textureX, 64.0f/textureY, 100.0f/textureX, 100.0f/textureY, 1, 1, 1, 1);
        }
        //スイッチON
        if (midori_item_pos != 0) {
            GraphicUtil.drawTexture(gl, waku_pos_x[midori_item_pos-1], waku_pos_y[midori_item_pos-1], 100, 100, mBgTexture,
                    892.0f/textureX, 64.0f/textureY, 100.0f/textureX, 100.0f/textureY, 1, 1, 1, 1);
        }

        //壁釘(上段)
        GraphicUtil.drawTexture(gl, start_pos[0], start_pos[1], 120,40, mBgTexture,
                44.0f/textureX, 0.0f/textureY, 120.0f/textureX, 40.0f/textureY, 1, 1, 1, 1);

        //釣バリ
        if (obj_state != 2 && obj_position[1] > 240) {
            // Hidden once caught and also at y 240 or lower, so it vanishes before the reset at
            // 100.
            GraphicUtil.drawTexture_Rotate(gl, obj_position[0], obj_position[1], 40, 40, mBgTexture,
                    0.0f / textureX, 0.0f / textureY, 40.0f / textureX, 40.0f / textureY, 1, 1, 1, 1, obj_position[2]);
        }

        //壁釘(下段)
        GraphicUtil.drawTexture(gl, start_pos[0], start_pos[1], 120,40, mBgTexture,
                168.0f/textureX, 0.0f/textureY, 120.0f/textureX, 40.0f/textureY, 1, 1, 1, 1);

        //ドア枠
        GraphicUtil.drawTexture(gl, 320, 280, 640, 80, mBgTexture,
                0.0f/textureX, 64.0f/textureY, 640.0f/textureX, 80.0f/textureY, 1, 1, 1, 1);

        // The reward sprite sits at the catch point only while the hook is in state 2 and item26
        // is still 0.
        if ((item26 == 0) && (obj_state == 2)) {
            GraphicUtil.drawTexture(gl, 320, 320, 120, 120, mBgTexture,
                    0.0f/textureX, 168.0f/textureY, 120.0f/textureX, 120.0f/textureY, 1, 1, 1, 1);
        }

        // The item bar switches to standard alpha blending so the 0.2 alpha values dim faded
        // slots.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture,
                50.0f/640, 0, 400.0f/640, 175.0f/640, 1, 1, 1, 1);

        // Each slot uses one scheme: 1 and selected draws the highlighted cell, 1 otherwise the
        // normal cell at full opacity, 2 the normal cell at 0.2 alpha, 0 a cell from another atlas
        // at 0.2 alpha, and any other value leaves the slot empty. Slots sit 122 units apart from
        // x 76 to 564.
        if (selectitem == 20 && item20 == 1){
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture,
                    1248.0f/2048.0f, 832.0f/2048.0f, 400.0f/2048.0f, 800.0f/2048.0f, 1, 1, 1, 1);

        }
        else if (item20 == 1){

                GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture,
                        832.0f / 2048.0f, 832.0f / 2048.0f, 400.0f / 2048.0f, 800.0f / 2048.0f, 1, 1, 1, 1);
        }
        else if (item20 == 2){
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture,
                    832.0f / 2048.0f, 832.0f / 2048.0f, 400.0f / 2048.0f, 800.0f / 2048.0f,1,1,1,0.2f);

        }
        else if (item20 == 0){
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture,
                    840.0f / 2048.0f, 0.0f / 2048.0f, 400.0f / 2048.0f, 400.0f / 2048.0f,1,1,1,0.2f);
        }

        // The slots at x 198 and 442 always show a faded placeholder.
        GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL4Texture,
                0.0f/2048, 832.0f/2048.0f, 400.0f/2048, 400.0f/2048, 1,1,1,0.2f);

        if (selectitem == 18 && item18 == 1){
            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
                    1248.0f/2048.0f, 0.0f/2048.0f, 400.0f/2048.0f, 800.0f/2048.0f, 1, 1, 1, 1);
        }
        else if (item18 == 1){
            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
                    832.0f / 2048.0f, 0.0f / 2048.0f, 400.0f / 2048.0f, 800.0f / 2048.0f, 1, 1, 1, 1);
        }
        else if (item18 == 2){
            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture,
                    832.0f / 2048.0f, 0.0f / 2048.0f, 400.0f / 2048.0f, 800.0f / 2048.0f,1,1,1,0.2f);
        }
        else if (item18 == 0){
            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture,
                    0.0f / 2048.0f, 1260.0f / 2048.0f, 400.0f / 2048.0f, 400.0f / 2048.0f,1,1,1,0.2f);
        }

        GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL4Texture,
                832.0f/2048, 416.0f/2048.0f, 400.0f/2048, 400.0f/2048, 1,1,1,0.2f);

        if (selectitem == 26 && item26 == 1){
            GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALL4Texture,
                    1248.0f/2048.0f, 832.0f/2048.0f, 400.0f/2048.0f, 400.0f/2048.0f, 1, 1, 1, 1);
        }
        else if (item26 == 1){

                GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALL4Texture,
                        832.0f / 2048.0f, 832.0f / 2048.0f, 400.0f / 2048.0f, 400.0f / 2048.0f, 1, 1, 1, 1);
        }
        else if (item26 == 2){
            GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALL4Texture,
                    832.0f / 2048.0f, 832.0f / 2048.0f, 400.0f / 2048.0f, 400.0f / 2048.0f,1,1,1,0.2f);
        }
        else if (item26 == 0){
            GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture,
                    0.0f / 2048.0f, 840.0f / 2048.0f, 400.0f / 2048.0f, 400.0f / 2048.0f,1,1,1,0.2f);
        }

        // Particles are updated and drawn last, so smoke lies over the item bar; blending is
        // switched off afterwards.
        mParticleSystem.update();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mParticleSystem.draw(gl,mParticleTexture);
        gl.glDisable(GL10.GL_BLEND);
    }


    public void onDrawFrame(GL10 gl) {

        // The ortho range of 640 by 960 has the same 2:3 shape as the viewport, so x and y units
        // are equal on screen.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Only the colour buffer is cleared; the scene relies on draw order, not depth.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);

    }
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // 2:3 の比率でサーフェスに収まる最大のビューポートを求める
        int viewWidth = 0;
        int viewHeight = 0;
        // Grows the viewport in 2:3 steps until the next step would overflow either side. Example:
        // 1080 by 1920 stops at 1080 by 1620, limited by width.
        while (viewWidth + 2 <= width && viewHeight + 3 <= height) {
            viewWidth+=2;
            viewHeight+=3;
        }

        Global.mWidth = viewWidth;
        Global.mHeight = viewHeight;

        // Centres the viewport; in the example the offsets are 0 and (1920 - 1620) / 2 = 150.
        Global.mOffsetX = (width - viewWidth) / 2;
        Global.mOffsetY = (height - viewHeight) / 2;
        Global.gl = gl;
    }

    /**
     * Each call creates fresh texture names, replacing the stored ones.
     */
    private void loadTextures(GL10 gl) {
        Resources resources = Stage76.getResources();
        mBgTexture_base = GraphicUtil.loadTexture(gl, resources, R.drawable.stage7x_base);
        mBgTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.stage76);
        mBgTexture2 = GraphicUtil.loadTexture(gl, resources, R.drawable.stage7x_plus);
        itembgTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.item);
        itemALL2Texture = GraphicUtil.loadTexture(gl, resources, R.drawable.item2nd);
        itemALL3Texture = GraphicUtil.loadTexture(gl, resources, R.drawable.item3);
        itemALL4Texture = GraphicUtil.loadTexture(gl, resources, R.drawable.item4);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.copyright);
        mParticleTexture = GraphicUtil.loadTexture(gl, resources, R.drawable.smoggray);

    }
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Loading here means each newly created GL context gets its own textures before drawing
        // starts.
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
    }

    /**
     * Positive speed pushes the hook toward smaller x, zero or negative toward larger x, with the
     * change growing as the square of speed. Example: speed 10 changes dx by -0.3, so twenty such
     * calls reach the -6 cap.
     */
    public void obj_move(float speed)
    {
        if(speed > 0)
        {
            dx += (speed*speed)*-0.003;
            if(dx < -6) dx = -6;
        }
        else
        {
            dx += (speed*speed)*0.003;
            if(dx > 6) dx = 6;
        }

        obj_position[0] += dx;

        // Hitting the -100 or 800 bound pins x there and stops sideways motion.
        if(obj_position[0] < -100)
        {
            obj_position[0] = -100;
            dx = 0;
        }
        if(obj_position[0] > 800)
        {
            obj_position[0] = 800;
            dx = 0;
        }
    }




}
