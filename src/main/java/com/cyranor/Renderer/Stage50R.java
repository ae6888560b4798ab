/*
 * Draws another stage in the same 640×960 space: a door, two 6×5 grids of switch tiles, an
 * optional blacklight overlay and the item bar. Each frame, onDrawFrame sets the Global viewport
 * and an orthographic projection, then renderMain rereads the selected item and item 11 through
 * XMLManager and draws from back to front. The switch grids, opendoor and the blacklight fields
 * are public and only read here, so whatever code sets them decides what lights up.
 * onSurfaceChanged loads the textures and stores the letterboxed viewport in Global.
 */
package com.cyranor.Renderer;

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

    private Context Stage50;
    public int opendoor;
    // テクスチャID

    private int mCopyrightTexture;	//題字
    private int mBgTexture;   // 背景テクスチャ
    private int itembgTexture; //ITEMBOX
    private int itemALLTexture; //ITEM ALL 今使ってるやつ
    private int itemALL2Texture; //ITEM ALL 今使ってるやつ



    private float textureX=1024f,textureY=1024f;	//TextureX,Y
    int pullstats = 0;
    int pullup = 0;
    public int[] tapswitch = new int[6];
    public int selectitem =0;
    /**
     * Left grid states, read by renderMain at indices 1..30; index 0 is never read. A value of 1
     * lights the tile.
     */
    public int[] switchstate_left = new int[31];
    /**
     * The right grid uses the same layout.
     */
    public int[] switchstate_right = new int[31];
    public int item11=1;
    public float blacklight_X=0,blacklight_Y=0,blacklight_state=0;

    // コンストラクタ
    public Stage50R(Context context) {
        Stage50 = context;
    }

    // メイン描画処理
    public void renderMain(GL10 gl) {
        // The item state is reread every frame, so a saved change appears on the next draw.
        selectitem= XMLManager.read_xml("item","selectitem",Stage50);
        item11= XMLManager.read_xml("item","item11",Stage50);
        // ブレンドを有効にする
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //Copyright
        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture,0, 0, 640/textureX, 800/textureY, 1,1,1,1);
        //扉
        GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture,645/textureX, 0/textureY, 160/textureX, 300/textureY, 1,1,1,1);
        if(opendoor==0) {
            //扉左
            GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0 / textureX, 725 / textureY, 140 / textureX, 280 / textureY, 1, 1, 1, 1);
        }
        //背景
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Drawn after the door with alpha blending, so the door shows only where the background is
        // transparent.
        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture,  0 / textureX, 0/textureY, 640 / textureX, 720 / textureY, 1,1,1,1);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //扉鍵n
        int cnt;
        for (int k = 1; k <= 6; k++) {
            for (int a = 1; a <= 5; a++) {
                // Row k and column a map to cells 1..30, row by row: k = 2, a = 3 gives 8, drawn
                // at x = 2*42+40 = 124, y = 660-42 = 618. The 42-unit step leaves a 2-unit gap
                // between the 40-unit tiles.
                cnt=(k-1)*5+a;
                GraphicUtil.drawTexture(gl, (a-1)*42+40, 660-(k-1)*42, 40, 40, mBgTexture, 230/textureX, 725/textureY, 40 / textureX, 40 / textureY, 1,1,1,1);
                // The unlit tile is always drawn, and the lit frame goes on top only when the
                // state is exactly 1.
                if(switchstate_left[cnt]==1){
                    GraphicUtil.drawTexture(gl, (a-1)*42+40, 660-(k-1)*42, 40, 40, mBgTexture, 275/textureX, 725/textureY, 40 / textureX, 40 / textureY, 1,1,1,1);
                }
            }
        }

        //右
        for (int k = 1; k <= 6; k++) {
            for (int a = 1; a <= 5; a++) {
                // The right grid uses the same cell numbering, shifted to start at x 432.
                GraphicUtil.drawTexture(gl, (a-1)*42+432, 660-(k-1)*42, 40, 40, mBgTexture, 230/textureX, 725/textureY, 40 / textureX, 40 / textureY, 1,1,1,1);
                cnt=(k-1)*5+a;
                if(switchstate_right[cnt]==1){
                    GraphicUtil.drawTexture(gl, (a-1)*42+432, 660-(k-1)*42, 40, 40, mBgTexture, 275/textureX, 725/textureY, 40 / textureX, 40 / textureY, 1,1,1,1);
                }
            }
        }

        if(opendoor==1) {
            //ライト
            GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 810 / textureX, 0 / textureY, 80 / textureX, 320 / textureY, 1, 1, 1, 1);
        }
        if(blacklight_state==1){
            GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320, 320, itembgTexture, 15/640f, 155/512f, 200/640f, 400/640f, 1, 1, 1, 1);
        }
        // An 80×88 sprite above the doorway, drawn every frame regardless of any state.
        GraphicUtil.drawTexture(gl, 325, 763, 80, 88, mBgTexture, 145 / textureX, 725 / textureY, 80 / textureX, 88 / textureY, 1, 1, 1, 1);
        //ITEM
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 50/640f, 0, 400/640f, 175/640f, 1,1,1,1); //show box
        // These three slots and item 5 are always drawn dimmed at 0.2 alpha in this stage.
        GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL2Texture, 0, 210/512f, 100/512f, 100/512f, 1,1,1,0.2f);
        GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL2Texture, 210/512f, 210/512f, 100/512f, 100/512f, 1,1,1,0.2f);
        GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0, 315/512f, 100/512f, 100/512f, 1,1,1,0.2f);
        //5
        GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0, 210/512f, 100/512f, 100/512f, 1,1,1,0.2f);

        //11
        if (selectitem==11&&item11==1) {
            // Item 11 uses the highlighted frame when it is selected and held (1), the plain frame
            // when only held, a dimmed frame when it is 2, and nothing for any other value.
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 315/512f, 0, 100/512f, 100/512f, 1,1,1,1);
        }else if(item11==1){
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 210/512f, 0f, 100/512f, 100/512f, 1,1,1,1);
        }else if(item11==2){
            GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 210/512f, 0f, 100/512f, 100/512f, 1,1,1,0.2f);
        }
        gl.glDisable(GL10.GL_BLEND);
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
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
        // w and h grow by 2 and 3 together while both still fit, giving the largest even-width 2:3
        // area. For 720×1280 this ends at 720×1080, so the picture is centred 100 units up with no
        // x offset.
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
        Resources res = Stage50.getResources();
        // Deleting first stops repeated surface changes from piling up textures; on the first call
        // the IDs are 0, which glDeleteTextures skips.
        gl.glDeleteTextures(5, new int[]{ mBgTexture, itembgTexture, itemALLTexture, itemALL2Texture, mCopyrightTexture }, 0);
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage50);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
        itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);

    }

}
