/*
 * Draws one stage screen with OpenGL ES 1.0 in a fixed 640×960 coordinate space: a door, eight
 * rotating dials, two fence panels, a rope that a particle fire fades out, and the item bar. Each
 * frame, onDrawFrame sets the letterboxed viewport and an orthographic projection from Global,
 * then renderMain rereads the item state through XMLManager and draws from back to front. Callers
 * set public fields such as opendoor, firestate, sakupositionX and the blacklight values, and
 * change switchcount through tapsw. The fire sequence advances firecount and nawaalpha here and
 * sets sakulock. Drawing relies on onSurfaceChanged having run, because it fills the Global
 * viewport values and loads every texture.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage49R implements GLSurfaceView.Renderer {

    private Context Stage49;
    /**
     * A value of 0 draws the closed left door leaf over the doorway, 1 draws the light strip
     * instead, and any other value draws neither.
     */
    public int opendoor;
    // テクスチャID

    private int mCopyrightTexture;	//題字
    private int mBgTexture;   // 背景テクスチャ
    private int mParticleTexture;   // パーティクルテクスチャ
    private int itembgTexture; //ITEMBOX
    private int itemALLTexture; //ITEM ALL 今使ってるやつ
    private int itemALL2Texture; //ITEM ALL 今使ってるやつ



    /**
     * Atlas size that turns pixel rectangles in the stage texture into 0..1 texture coordinates;
     * for example, x 645 becomes 645/1024 ≈ 0.63.
     */
    private float textureX=1024f,textureY=2048f;	//TextureX,Y
    int pullstats = 0;
    int pullup = 0;
    public int[] tapswitch = new int[6];
    public int selectitem =0;

    public int item5=1;
    public int item11=1;
    public float blacklight_X=0,blacklight_Y=0,blacklight_state=0;
    /**
     * One position per dial, kept in 0..7 by tapsw; each step turns that dial by 45 degrees.
     */
    public int[] switchcount = new int[8];
    /**
     * Counts the frames the fire has run; at 100 the particle burst stops and sakulock is set.
     */
    private int firecount =0;
    /**
     * 1 keeps the fire running; any other value resets firecount to 0 while it is still below 100.
     */
    public int firestate =0;
    public int sakulock =0;
    /**
     * Rope opacity, lowered by 0.01 per fire frame, so after the full 100 frames it is about 0;
     * nothing here raises it again.
     */
    private float nawaalpha=1;
    private ParticleSystem mParticleSystem;
    /**
     * Centre x of the two fence panels, read every frame, so moving a panel only needs its value
     * changed.
     */
    public float[] sakupositionX = new float[]{112,528};
    Random rand = Global.rand;
    // コンストラクタ
    public Stage49R(Context context) {
        Stage49 = context;
        mParticleSystem = new ParticleSystem(700, 100 );
    }

    // メイン描画処理
    public void renderMain(GL10 gl) {
        // The item state is reread from storage on every frame, so a change saved elsewhere shows
        // up on the next draw.
        selectitem= XMLManager.read_xml("item","selectitem",Stage49);
        item5= XMLManager.read_xml("item","item5",Stage49);
        item11= XMLManager.read_xml("item","item11",Stage49);
        // ブレンドを有効にする
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //Copyright
        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture,0, 0, 640/1024f, 800/1024f, 1,1,1,1);
        //扉
        GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture,645/textureX, 0/textureY, 160/textureX, 300/textureY, 1,1,1,1);
        if(opendoor==0) {
            //扉左
            GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0 / textureX, 725 / textureY, 140 / textureX, 280 / textureY, 1, 1, 1, 1);
        }
        //背景
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The door and its leaf are drawn before the background, so the alpha-blended background
        // covers them except where it is transparent.
        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture,  0 / textureX, 0/textureY, 640 / textureX, 720 / textureY, 1,1,1,1);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //扉鍵編成用
        GraphicUtil.drawTexture(gl, 320, 764, 160, 160, mBgTexture, 760 / textureX, 725 / textureY, 160 / textureX, 160 / textureY, 1, 1, 1, 1); //setumei

        //1
        gl.glPushMatrix();
        // Each dial is translated to its centre before rotating, so it spins in place, and
        // push/pop keeps the rotation out of later draws. The left four turn by -45° per step, so
        // switchcount 3 gives -135°.
        gl.glTranslatef(72, 612, 0);
        gl.glRotatef(-45 *switchcount[0], 0f, 0.0f, 1f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100 / textureX, 100 / textureY, 1,1,1,1);
        gl.glPopMatrix();

        //2
        gl.glPushMatrix();
        gl.glTranslatef(172, 612, 0);
        gl.glRotatef(-45 *switchcount[1], 0f, 0.0f, 1f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100 / textureX, 100 / textureY, 1,1,1,1);
        gl.glPopMatrix();

        //3
        gl.glPushMatrix();
        gl.glTranslatef(72, 512, 0);
        gl.glRotatef(-45 *switchcount[2], 0f, 0.0f, 1f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100 / textureX, 100 / textureY, 1,1,1,1);
        gl.glPopMatrix();

        //4
        gl.glPushMatrix();
        gl.glTranslatef(172, 512, 0);
        gl.glRotatef(-45 *switchcount[3], 0f, 0.0f, 1f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100 / textureX, 100 / textureY, 1,1,1,1);
        gl.glPopMatrix();

        //5
        gl.glPushMatrix();
        // The right four dials turn the other way, +45° per step.
        gl.glTranslatef(472, 612, 0);
        gl.glRotatef(45 *switchcount[4], 0f, 0.0f, 1f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100 / textureX, 100 / textureY, 1,1,1,1);
        gl.glPopMatrix();

        //6
        gl.glPushMatrix();
        gl.glTranslatef(572, 612, 0);
        gl.glRotatef(45 *switchcount[5], 0f, 0.0f, 1f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100 / textureX, 100 / textureY, 1,1,1,1);
        gl.glPopMatrix();

        //7
        gl.glPushMatrix();
        gl.glTranslatef(472, 512, 0);
        gl.glRotatef(45 *switchcount[6], 0f, 0.0f, 1f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100 / textureX, 100 / textureY, 1,1,1,1);
        gl.glPopMatrix();

        //8
        gl.glPushMatrix();
        gl.glTranslatef(572, 512, 0);
        gl.glRotatef(45 *switchcount[7], 0f, 0.0f, 1f);
        GraphicUtil.drawTexture(gl, 0, 0, 100, 100, mBgTexture, 655/textureX, 725/textureY, 100 / textureX, 100 / textureY, 1,1,1,1);
        gl.glPopMatrix();



        if(opendoor==1) {
            //ライト
            GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 810 / textureX, 0 / textureY, 80 / textureX, 320 / textureY, 1, 1, 1, 1);
        }
        //柵
        GraphicUtil.drawTexture(gl, sakupositionX[0], 550, 400, 620, mBgTexture, 145 / textureX, 725 / textureY, 400 / textureX, 620 / textureY, 1, 1, 1, 1);
        GraphicUtil.drawTexture(gl, sakupositionX[1], 550, 400, 620, mBgTexture, 145 / textureX, 725 / textureY, 400 / textureX, 620 / textureY, 1, 1, 1, 1);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //縄
        GraphicUtil.drawTexture(gl, 320, 327, 100, 80, mBgTexture, 550 / textureX, 725 / textureY, 100 / textureX, 80 / textureY, 1, 1, 1, nawaalpha);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The blacklight overlay follows blacklight_X/Y and is drawn only when blacklight_state is
        // exactly 1.
        if(blacklight_state==1){
            GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320, 320, itembgTexture, 15/640f, 155/512f, 200/640f, 400/640f, 1, 1, 1, 1);
        }
        //花火
        if(firecount<100 && firestate==1) {
            // Each fire frame adds one particle near the rope at (320, 327), offset by up to ±10
            // in x and ±5 in y, with a radius of 40 to 70. Its x velocity is the negated offset
            // over 640: sX = 330 gives -10/640 ≈ -0.016.
            float vY = rand.nextFloat() * 2;
            float sX=320+(rand.nextFloat()-0.5f)*20f,sY=327+(rand.nextFloat()-0.5f)*10f;
            float r=40+rand.nextFloat()*30f;
            nawaalpha-=0.01f;
            firecount++;
            mParticleSystem.add(sX, sY, r, -(sX-320)/640f,vY);
        }else if(firecount>=100){
            // Once 100 frames have run, firecount is never reset, so this branch repeats every
            // frame and sakulock stays 1.
            sakulock=1;
        }else{
            // Stopping the fire early restarts the count, but nawaalpha keeps the fade already
            // applied.
            firecount=0;
        }

        //ITEM
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 50/640f, 0, 400/640f, 175/640f, 1,1,1,1); //show box
        // These three item slots are always drawn at 0.2 alpha, whatever the saved item state.
        GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL2Texture, 0, 210/512f, 100/512f, 100/512f, 1,1,1,0.2f);
        GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL2Texture, 210/512f, 210/512f, 100/512f, 100/512f, 1,1,1,0.2f);
        GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0, 315/512f, 100/512f, 100/512f, 1,1,1,0.2f);
        //5
        if (selectitem==5 && item5==1) {
            // Item 5's slot uses the highlighted frame when it is selected and held (item5 1), the
            // plain frame when only held, a dimmed frame when item5 is 2, and stays empty for any
            // other value.
            GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 105/512f, 210/512f, 100/512f, 100/512f, 1,1,1,1);
        }else if(item5==1){
            GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0, 210/512f, 100/512f, 100/512f, 1,1,1,1);
        }else if(item5==2){
            GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0, 210/512f, 100/512f, 100/512f, 1,1,1,0.2f);
        }
        //11
        if (selectitem==11&&item11==1) {
            // Item 11 follows the same rule, with its frames taken from the second item texture.
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 315/512f, 0, 100/512f, 100/512f, 1,1,1,1);
        }else if(item11==1){
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 210/512f, 0f, 100/512f, 100/512f, 1,1,1,1);
        }else if(item11==2){
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 210/512f, 0f, 100/512f, 100/512f, 1,1,1,0.2f);
        }
        // Blending is off while the particles advance, then switches to additive (SRC_ALPHA, ONE)
        // so that overlapping particles brighten each other.
        gl.glDisable(GL10.GL_BLEND);
        mParticleSystem.update();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mParticleSystem.draw(gl,mParticleTexture);
        gl.glDisable(GL10.GL_BLEND);
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // 640×960 world units map onto the 2:3 viewport, so one unit is square on screen.
        gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // 背景色をセット
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // メイン描画
        renderMain(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Grows a 2:3 area until it reaches either screen dimension. For 1080×1920 it stops at
        // 1080×1620, giving a y offset of 150. For an odd width such as 1081, w stops at 1080
        // and the offset 1/2 truncates to 0.
        int w = 0;
        int h = 0;

        while (w + 2 <= width && h + 3 <= height) {
            w += 2;
            h += 3;
        }

        // 描画領域を保持
        Global.mWidth = w;
        Global.mHeight = h;
        Global.mOffsetX = (width - w) / 2;
        Global.mOffsetY = (height - h) / 2;

        Global.gl = gl;

        // テクスチャ読み込み
        loadTextures(gl);

    }

    // テクスチャ読み込み
    private void loadTextures(GL10 gl) {
        Resources res = Stage49.getResources();
        // Old texture names are deleted before reloading, so repeated surface changes do not keep
        // earlier sets allocated; on the first call every ID is still 0, which glDeleteTextures
        // ignores.
        gl.glDeleteTextures(6, new int[]{ mBgTexture, itembgTexture, itemALLTexture, itemALL2Texture, mCopyrightTexture, mParticleTexture }, 0);
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage49);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
        itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
        mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only shading is set here; textures are loaded later, in onSurfaceChanged.
        gl.glShadeModel(GL10.GL_FLAT);
    }
    // 押したときの処理
    public void tapsw(int swnum) {
        // Cycles 0..7 and then back to 0, so eight taps return a dial to its start. A swnum
        // outside 0..7 throws ArrayIndexOutOfBoundsException.
        if(switchcount[swnum]!=7) {
            switchcount[swnum]++;
        }else{
            switchcount[swnum]=0;
        }
    }
}
