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

public class Stage50R implements GLSurfaceView.Renderer {

    //----開関フラグ(閉0/開1)----
    public int opendoor;		//扉

    //----ロープ関係変数----
    int pullstats = 0;
    int pullup = 0;

    //=====テクスチャ関係=====
    private int mBgTexture;			//背景用

    private int itembgTexture;		//アイテム選択画面背景
    private int itemALLTexture;		//アイテムオブジェクト
    private int itemALL2Texture;		//アイテムオブジェクト2


    private int mCopyrightTexture;


    /**
     * Pixel size of the stage atlas; atlas pixel positions are divided by these, so 645/textureX
     * becomes a 0–1 texture coordinate.
     */
    private float textureX = 1024;
    private float textureY = 1024; //背景テクスチャの縦横サイズ

    //----表示変数----
    public int[] tapswitch = {0,0,0,0,0,0};
    public int selectitem = 0;

    /**
     * One entry per socket of the left 5×6 panel, 1 meaning lit; renderMain reads indices 1 to 30
     * through x+5*(y-1), so entry 0 is never read here.
     */
    public int[] switchstate_left = {0,0,0,0,0,
            0,0,0,0,0,
            0,0,0,0,0,
            0,0,0,0,0,
            0,0,0,0,0,
            0,0,0,0,0,0};
    public int[] switchstate_right = {0,0,0,0,0,
            0,0,0,0,0,
            0,0,0,0,0,
            0,0,0,0,0,
            0,0,0,0,0,
            0,0,0,0,0,0};							//スイッチ状態

    public int item5 = 1;
    public int item11 = 1;



    public float blacklight_X = 0;
    public float blacklight_Y = 0;
    public float blacklight_state = 0;


    private Context Stage50;

    public Stage50R(Context context) {
        Stage50 = context;
    }

    //----コンストラクタ終了-----



    //==メイン描画==
    public void renderMain(GL10 gl){
        //**パラメータ設定**
        selectitem = XMLManager.read_xml("item","selectitem",Stage50);

        // These stored values replace the field defaults on every frame, so a change written
        // through XMLManager shows on the next frame.
        item5 = XMLManager.read_xml("item","item5",Stage50);
        item11 = XMLManager.read_xml("item","item11",Stage50);

        gl.glEnable(GL10.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA treats texture colours as already multiplied by alpha; the
        // wall below switches to SRC_ALPHA and the sockets switch back.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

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
                645/textureX, 0/textureY,
                160/textureX, 300/textureY,
                1, 1, 1, 1);

        // With opendoor 0 the closed panel covers the doorway; with 1 it is skipped and the open
        // leaf is drawn later, after the wall.
        if(opendoor == 0){
            GraphicUtil.drawTexture(gl,
                    320, 533,
                    140, 280,
                    mBgTexture,
                    0/textureX, 725/textureY,
                    140/textureX, 280/textureY,
                    1, 1, 1, 1);
        }

        //----壁描画----
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Drawn after the door pieces, so the wall lies over them wherever its texture is not
        // transparent.
        GraphicUtil.drawTexture(gl,
                320, 600,
                640, 720,
                mBgTexture,
                0/textureX, 0/textureY,
                640/textureX, 720/textureY,
                1, 1, 1, 1);

        //----ソケットパネル----
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Rows run down from y 660 and columns right from x 40 at a 42-unit pitch for 40-unit
        // cells; e.g. x=5, y=6 lands at (208, 450) and reads index 5+25=30.
        for(int y=1;y<=6;y++){
            for(int x=1;x<=5;x++){
                GraphicUtil.drawTexture(gl,
                        40+(42*(x-1)), 660-(42*(y-1)),
                        40, 40,
                        mBgTexture,
                        290/textureX, 725/textureY,
                        40/textureX, 40/textureY,
                        1, 1, 1, 1);
                // A lit socket is the same cell drawn again on top, using the sprite at atlas x
                // 335 instead of 290.
                if(switchstate_left[x+(5*(y-1))] == 1){
                    GraphicUtil.drawTexture(gl,
                            40+(42*(x-1)), 660-(42*(y-1)),
                            40, 40,
                            mBgTexture,
                            335/textureX, 725/textureY,
                            40/textureX, 40/textureY,
                            1, 1, 1, 1);
                }
            }
        }

        // The same grid for the right panel, starting at x 432 so column 5 ends at 600, reading
        // switchstate_right with the same indexing.
        for(int y=1;y<=6;y++){
            for(int x=1;x<=5;x++){
                GraphicUtil.drawTexture(gl,
                        432+(42*(x-1)), 660-(42*(y-1)),
                        40, 40,
                        mBgTexture,
                        290/textureX, 725/textureY,
                        40/textureX, 40/textureY,
                        1, 1, 1, 1);
                if(switchstate_right[x+(5*(y-1))] == 1){
                    GraphicUtil.drawTexture(gl,
                            432+(42*(x-1)), 660-(42*(y-1)),
                            40, 40,
                            mBgTexture,
                            335/textureX, 725/textureY,
                            40/textureX, 40/textureY,
                            1, 1, 1, 1);
                }
            }
        }


        //----時計----
        GraphicUtil.drawTexture(gl,
                320, 763,
                140, 180,
                mBgTexture,
                145/textureX, 725/textureY,
                140/textureX, 180/textureY,
                1, 1, 1, 1);


        if(opendoor == 1){
            //--扉--
            GraphicUtil.drawTexture(gl,
                    228, 525,
                    80, 320,
                    mBgTexture,
                    810/textureX, 0/textureY,
                    80/textureX, 320/textureY,
                    1, 1, 1, 1);
        }



        //ブラックライト
        if(blacklight_state == 1){
            // Placed at blacklight_X/Y on each frame, so changing those fields moves this 320×320
            // sprite.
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
        // The three slots at 442, 198 and 320 are drawn only with 0.2 in the last colour argument,
        // so this class shows them as dim placeholders.
        GraphicUtil.drawTexture(gl,
                198, 170,
                100, 100,
                itemALL2Texture,
                420/1024f, 420/1024f,
                200/1024f, 200/1024f,
                1, 1, 1, 0.2f);
        GraphicUtil.drawTexture(gl,
                320, 170,
                100, 100,
                itemALL2Texture,
                0/1024f, 630/1024f,
                200/1024f, 200/1024f,
                1, 1, 1, 0.2f);

        // Selection wins over holding: item5 1 with selectitem 5 uses the sprite at atlas x 210,
        // item5 1 otherwise uses x 0, and any other value leaves slot 564 empty.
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
        }

        // item11 has three visible cases: 1 and selected uses atlas x 630, 1 alone uses x 420, and
        // 2 reuses the x 420 sprite at 0.2; any other value leaves slot 76 empty.
        if(selectitem == 11 && item11 == 1){
            //--選択中--
            GraphicUtil.drawTexture(gl,
                    76, 170,
                    100, 100,
                    itemALL2Texture,
                    630/1024f, 0/1024f,
                    200/1024f, 200/1024f,
                    1, 1, 1, 1);
        }else if(item11 == 1){
            //--獲得--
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



        // Blending is off at the end of each frame; renderMain enables it again before its first
        // draw.
        gl.glDisable(GL10.GL_BLEND);

    }



    @Override
    public void onDrawFrame(GL10 gl) {
        // Draws only into the centred 2:3 area from onSurfaceChanged; glClear is not limited by
        // the viewport, so the margins are cleared but never drawn.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY,Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Maps the viewport to 640×960 units with y pointing up, the same 2:3 ratio, so every
        // coordinate in renderMain is in this space.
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
        // Grows both sides in 2:3 steps until either would pass the surface; e.g. 1080×1920 stops
        // at 1080×1620 with offsets 0 and 150, and 1200×1600 stops at 1066×1599 with offsets 67
        // and 0.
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
        // Textures load on every surface creation, because a new GL context needs them loaded
        // again before onDrawFrame binds them.
        loadTextures(gl);
    }

    /**
     * テクスチャデータの読み込み
     */
    private void loadTextures(GL10 gl) {
        // The five handles loaded here are the only textures renderMain uses; itembg supplies both
        // the item bar and the black light sprite.
        final Resources res = Stage50.getResources();
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage50);

        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
        itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);


        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);

    }

}
