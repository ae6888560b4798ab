package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage51R implements GLSurfaceView.Renderer {

    //----開関フラグ----
    public int opendoor;		//扉

    //----ロープ関係変数----
    int pullstats = 0;
    int pullup = 0;

    //=====テクスチャ関係=====
    private int mBgTexture;			//背景用

    private int itembgTexture;		//アイテム選択画面背景
    private int itemALLTexture;		//アイテムオブジェクト
    private int itemALL2Texture;	//アイテムオブジェクト2
    private int itemALL3Texture;		//アイテムオブジェクト3

    private int mCopyrightTexture;


    private float textureX = 1024;
    /**
     * The stage atlas is 1024×2048, so vertical positions are divided by 2048, while the square
     * item atlases are divided by 1024f inline.
     */
    private float textureY = 2048; //背景テクスチャの縦横サイズ

    //----表示変数----
    public int selectitem = 0;

    public int item5 = 1;
    public int item11 = 1;
    /**
     * Re-read every frame; 0 shows the mechanism on the wall and a faint placeholder in slot 198,
     * while 1 and 2 show the item itself, at full strength or faint.
     */
    public int item17 = 0;

    public float blacklight_X = 0;
    public float blacklight_Y = 0;
    public float blacklight_state = 0;

    public int lever_on = 0;
    public int bar_fuck_state = 0;
    /**
     * Downward offset in canvas units shared by the bar and the upper board; it grows only while
     * bar_fuck_state is 2 and is capped at 59.
     */
    public float bar_move_pos = 0;

    private Context Stage51;
    private FPSClass fps;

    public Stage51R(Context context) {
        Stage51 = context;
        fps = new FPSClass(10);
    }

    //----コンストラクタ終了-----



    //==メイン描画==
    public void renderMain(GL10 gl){
        //**パラメータ設定**
        selectitem = XMLManager.read_xml("item","selectitem",Stage51);

        item5 = XMLManager.read_xml("item","item5",Stage51);
        item11 = XMLManager.read_xml("item","item11",Stage51);
        item17 = XMLManager.read_xml("item","item17",Stage51);
        fps.calcFPS();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);



        if(bar_fuck_state == 2){
            // The step is scaled by 60/fps, so the bar moves about 120 units per second: 2 per
            // frame at 60 fps, 4 at 30 fps; the division is in float, so a zero fps gives
            // infinity, which the cap below turns into 59.
            bar_move_pos += 60f/fps.getFPS() * 2;

            // Capped at 59, so the bar and upper board stop 59 units below where they start; at 60
            // fps this takes 30 frames (58 after 29, then 60 clamped to 59).
            if(bar_move_pos > 59)
                bar_move_pos = 59;
        }

        //コピーライト表記画像
        GraphicUtil.drawTexture(gl,
                320, 50,
                640, 100,
                mCopyrightTexture,
                0/640f, 0/640f,
                400/640f, 500/640f,
                1, 1, 1, 1);


        //==扉描画==
        GraphicUtil.drawTexture(gl,
                320, 540,
                160, 300,
                mBgTexture,
                644/textureX, 0/textureY,
                160/textureX, 300/textureY,
                1, 1, 1, 1);

        // The closed panel stays for opendoor 0 and 1; only 2 removes it, and that case draws the
        // open leaf after the wall.
        if(opendoor == 0 || opendoor == 1){
            GraphicUtil.drawTexture(gl,
                    320, 533,
                    140, 280,
                    mBgTexture,
                    0/textureX, 724/textureY,
                    140/textureX, 280/textureY,
                    1, 1, 1, 1);
        }


        //----壁描画----
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl,
                320, 600,
                640, 720,
                mBgTexture,
                0/textureX, 0/textureY,
                640/textureX, 720/textureY,
                1, 1, 1, 1);
        // Switches back to premultiplied blending for every stage piece drawn after the wall.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if(opendoor == 2){
            //--扉--
            GraphicUtil.drawTexture(gl,
                    228, 525,
                    80, 320,
                    mBgTexture,
                    808/textureX, 0/textureY,
                    80/textureX, 320/textureY,
                    1, 1, 1, 1);
        }

        //蓋
        GraphicUtil.drawTexture(gl,
                320, 700,
                100, 24,
                mBgTexture,
                880/textureX, 724/textureY,
                100/textureX, 24/textureY,
                1, 1, 1, 1);

        // For opendoor 1 or more, the hole sprite is drawn at the lid's exact position and size,
        // so it covers the lid.
        if(opendoor >= 1){
            //穴
            GraphicUtil.drawTexture(gl,
                    320, 700,
                    100, 24,
                    mBgTexture,
                    0/textureX, 1208/textureY,
                    100/textureX, 24/textureY,
                    1, 1, 1, 1);
        }

        //左基盤
        GraphicUtil.drawTexture(gl,
                100, 428,
                80, 120,
                mBgTexture,
                628/textureX, 724/textureY,
                80/textureX, 120/textureY,
                1, 1, 1, 1);

        //右基盤
        gl.glPushMatrix();    //モデルビュー行列を保存
        // Translating first and then drawing at 0,0 makes the 180° turn about Y mirror the board
        // in place at x 540, matching the left board at x 100 (640−100).
        gl.glTranslatef(540, 428, 0.0f);       //平行移動
        gl.glRotatef(180, 0, 1, 0);      //Y軸で回転

        GraphicUtil.drawTexture(gl,
                0, 0,
                80, 120,
                mBgTexture,
                628/textureX, 724/textureY,
                80/textureX, 120/textureY,
                1, 1, 1, 1);

        // Restores the saved modelview matrix so the mirroring does not affect any later draw.
        gl.glPopMatrix();

        //機構
        if(item17 == 0){
            // The mechanism is drawn only while item17 is 0; any other value leaves this part of
            // the wall bare.
            GraphicUtil.drawTexture(gl,
                    320, 448,
                    480, 80,
                    mBgTexture,
                    144/textureX, 724/textureY,
                    480/textureX, 80/textureY,
                    1, 1, 1, 1);
        }


        //棒秘孔
        if(bar_fuck_state == 2 || bar_fuck_state == 1){
            // The bar appears for bar_fuck_state 1 or 2, but only state 2 moves it; its y of 714 −
            // bar_move_pos runs from 714 down to 655.
            GraphicUtil.drawTexture(gl,
                    60, 714 - bar_move_pos,
                    80, 480,
                    mBgTexture,
                    796/textureX, 724/textureY,
                    80/textureX, 480/textureY,
                    1, 1, 1, 1);
        }

        //上基盤
        GraphicUtil.drawTexture(gl,
                60, 1000 - bar_move_pos,
                80, 180,
                mBgTexture,
                712/textureX, 724/textureY,
                80/textureX, 180/textureY,
                1, 1, 1, 1);


        //ブラックライト
        if(blacklight_state == 1){
            // Drawn after every stage piece so it lies over them, but before the item bar, which
            // then covers it.
            GraphicUtil.drawTexture(gl,
                    blacklight_X, blacklight_Y,
                    320, 320,
                    itembgTexture,
                    15/640f, 310/1024f,
                    200/640f, 400/640f,
                    1, 1, 1, 1);
        }

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //アイテム選択用背景
        GraphicUtil.drawTexture(gl,
                320, 170,
                640, 140,
                itembgTexture,
                50/640f, 0/640f,
                400/640f, 175/640f,
                1, 1, 1, 1);

        //----アイテムオブジェクト----
        GraphicUtil.drawTexture(gl,
                442, 170,
                100, 100,
                itemALL2Texture,
                0/1024f, 420/1024f,
                200/1024f, 200/1024f,
                1, 1, 1, 0.2f);


        // item17 selected and held uses atlas x 208, held alone uses x 0, 2 uses the x 0 sprite
        // faint, and 0 uses a faint item2nd placeholder, so slot 198 is never empty for values 0
        // to 2.
        if(selectitem == 17 && item17 == 1){
            GraphicUtil.drawTexture(gl,
                    198, 170,
                    100, 100,
                    itemALL3Texture,
                    208/1024f, 0/1024f,
                    200/1024f, 400/1024f,
                    1, 1, 1, 1);
        }else if(item17 == 1){
            //--獲得--
            GraphicUtil.drawTexture(gl,
                    198, 170,
                    100, 100,
                    itemALL3Texture,
                    0/1024f, 0/1024f,
                    200/1024f, 400/1024f,
                    1, 1, 1, 1);
        }else if(item17 == 2){
            GraphicUtil.drawTexture(gl,
                    198, 170,
                    100, 100,
                    itemALL3Texture,
                    0/1024f, 0/1024f,
                    200/1024f, 400/1024f,
                    1, 1, 1, 0.2f);
        }else if(item17 == 0){
            GraphicUtil.drawTexture(gl,
                    198, 170,
                    100, 100,
                    itemALL2Texture,
                    420/1024f, 210/1024f,
                    200/1024f, 200/1024f,
                    1, 1, 1, 0.2f);
        }

        GraphicUtil.drawTexture(gl,
                320, 170,
                100, 100,
                itemALL2Texture,
                0/1024f, 630/1024f,
                200/1024f, 200/1024f,
                1, 1, 1, 0.2f);


        // A faint sprite is drawn in the item5 slot first; the item5 branches below draw over it
        // in the same slot when item5 is 1 or 2.
        GraphicUtil.drawTexture(gl,
                564, 170,
                100, 100,
                itemALLTexture,
                0/1024f, 420/1024f,
                200/1024f, 200/1024f,
                1, 1, 1, 0.2f);

        // Slot 76 covers selected and held, held, or 2 drawn faint; other item11 values leave the
        // slot empty.
        if(selectitem == 11 && item11 == 1){
            //--選択中-マジックテープ
            GraphicUtil.drawTexture(gl,
                    76, 170,
                    100, 100,
                    itemALL2Texture,
                    630/1024f, 0/1024f,
                    200/1024f, 200/1024f,
                    1, 1, 1, 1);
        }else if(item11 == 1){
            //--獲得--マジックテープ
            GraphicUtil.drawTexture(gl,
                    76, 170,
                    100, 100,
                    itemALL2Texture,
                    420/1024f, 0/1024f,
                    200/1024f, 200/1024f,
                    1, 1, 1, 1);
        }else if(item11 == 2){
            GraphicUtil.drawTexture(gl,
                    76, 170,
                    100, 100,
                    itemALL2Texture,
                    420/1024f, 0/1024f,
                    200/1024f, 200/1024f,
                    1, 1, 1, 0.2f);
        }
        // This is the last block of the item bar, so item5's full or faint sprite lands on top of
        // the faint placeholder drawn earlier at 564.
        if(selectitem == 5 && item5 == 1){
            //--選択中-USB
            GraphicUtil.drawTexture(gl,
                    564, 170,
                    100, 100,
                    itemALLTexture,
                    210/1024f, 420/1024f,
                    200/1024f, 200/1024f,
                    1, 1, 1, 1);
        }else if(item5 == 1){
            //--獲得--USB
            GraphicUtil.drawTexture(gl,
                    564, 170,
                    100, 100,
                    itemALLTexture,
                    0/1024f, 420/1024f,
                    200/1024f, 200/1024f,
                    1, 1, 1, 1);
        }else if(item5 == 2){
            //--使用中-USB
            GraphicUtil.drawTexture(gl,
                    564, 170,
                    100, 100,
                    itemALLTexture,
                    0/1024f, 420/1024f,
                    200/1024f, 200/1024f,
                    1, 1, 1, 0.2f);
        }


        gl.glDisable(GL10.GL_BLEND);
    }



    @Override
    public void onDrawFrame(GL10 gl) {
        // The viewport and both matrices are reset on every frame, so no transform left by the
        // previous renderMain carries over.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY,Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        renderMain(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // 2:3 の比率で画面に収まる最大サイズを求める
        int defaultWidth,defaultHeight;
        defaultWidth=defaultHeight=0;
        // Steps width by 2 and height by 3 while both still fit; e.g. 720×1280 gives 720×1080 with
        // offsets 0 and 100.
        while(defaultWidth + 2 <= w && defaultHeight + 3 <= h){
            defaultWidth += 2;
            defaultHeight += 3;
        }
        Global.mWidth = defaultWidth;
        Global.mHeight = defaultHeight;
        Global.mOffsetX = (w - defaultWidth) / 2;
        Global.mOffsetY = (h - defaultHeight) / 2;

        Global.gl = gl;
    }

    // We don't need the config, but the interface dictates that we
    // must expose the parameter.
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
        // Loading here rather than in the constructor creates the textures on the GL thread while
        // a context exists.
        loadTextures(gl);
    }

    /**
     * テクスチャデータの読み込み
     */
    private void loadTextures(GL10 gl) {
        // itemALL3Texture is the one texture not shared with the other stage; it supplies every
        // item17 sprite except the placeholder used for value 0.
        final Resources res = Stage51.getResources();
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage51);

        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
        itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
        itemALL3Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item3);

        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);

    }

}
