/*
 * Renders one puzzle stage with OpenGL ES 1.x. It draws a door, six sliding spring knobs and an
 * item bar, and it opens the door state when the knobs stand in a strict descending order.
 * onSurfaceCreated loads the textures, and onSurfaceChanged fits a 2:3 viewport into Global.
 * onDrawFrame then sets up a 640x960 orthographic space and calls renderMain each frame. Other
 * code drives the state through the public slider, opendoor and doorposition fields and through
 * touched and ballmove.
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

public class Stage14R implements GLSurfaceView.Renderer {

    /**
     * Texture handles come from loadTextures and stay at 0 until onSurfaceCreated has run.
     */
    private int mBgTexture;
    private int mCopyrightTexture;
    private int itembgTexture;
    private int itemALLTexture;
    /**
     * A value of 0 or 1 draws the lower door part, and 2 draws the opened piece instead.
     * renderMain switches between 0 and 1 on each frame, but it never sets 2 itself.
     */
    public int opendoor=0;
    public float doorposition=320;
    /**
     * Velocity carried between ballmove calls, so each move keeps 60% of the previous one.
     */
    private double dx;
    private int item5=1;
    private int selectitem=0;
    /**
     * Indices 1 to 6 are the y positions of the six knobs, left to right, and index 0 is not read
     * here. They all start at 546, the rail centre, so no order holds at first.
     */
    public float slider[]={0,546,546,546,546,546,546};

    private Context Stage14;

    public Stage14R(Context _context) {
        Stage14 = _context;
    }

    /**
     * Reads the item flags from XML on every frame. It sets opendoor to 1 only when slider[1] >
     * slider[2] > … > slider[6] strictly, for example 600, 580, 560, 540, 520, 500. Otherwise it
     * drops a 1 back to 0, while leaving a value of 2 untouched. It then draws the layers back to
     * front.
     */
    public void renderMain(GL10 gl){

        // XMLデータ読み込み（アイテム入手情報）
        item5=XMLManager.read_xml("item", "item5", Stage14);
        selectitem=XMLManager.read_xml("item", "selectitem", Stage14);

        // ずれてると開くよ
        if(slider[6]<slider[5]
                &&slider[5]<slider[4]
                &&slider[4]<slider[3]
                &&slider[3]<slider[2]
                &&slider[2]<slider[1])
        {if(opendoor==0){opendoor=1;}}
        else
        {if(opendoor==1){opendoor=0;}}

        // Blendingを有効にする
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
        //Copyright
        GraphicUtil.drawTexture(gl, 320.0f, 50.0f, 640.0f, 100.0f, mCopyrightTexture,
                0f, 0f, 400f/640f, 100f/128f,
                1.0f, 1.0f, 1.0f, 1.0f);

        // ドアパーツ表示
        // up
        GraphicUtil.drawTexture(gl, 320.0f, 540f, 160.0f, 300f, mBgTexture,
                645f/1024f, 0f, 100f/640f, 150f/512f,
                1.0f, 1.0f, 1.0f, 1.0f);
        // lower
        if(opendoor==0 || opendoor==1){
            // The lower panel is hidden only when opendoor is 2, where the opened piece below
            // replaces it.
            GraphicUtil.drawTexture(gl, 320.0f, 533f, 140.0f, 280f, mBgTexture,
                0f, 725f/1024f, 140f/1024f, 140f/512f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }


        // ドア一枚絵表示
        gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The door picture is drawn after the separate parts, so those parts show only through its
        // transparent areas.
        GraphicUtil.drawTexture(gl, 320.0f, 600f, 640.0f, 720f,
                mBgTexture, 0.0f, 0.0f,
                640f/1024f, 720f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        //看板
        gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl, 308.0f, 760f, 260f, 128f, mBgTexture,
                145f/1024f, 725f/1024f, 260f/1024f, 128f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        //springup

        GraphicUtil.drawTexture(gl, 50f, 546f, 16f, 240f, mBgTexture,
                410f/1024f, 725f/1024f, 16f/1024f, 240f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        // Each of the six rails is drawn 74 units after the previous one, and each rail lines up
        // with its knob below.
        GraphicUtil.drawTexture(gl, 124f, 546f, 16f, 240f, mBgTexture,
                 410f/1024f, 725f/1024f, 16f/1024f, 240f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 198f, 546f, 16f, 240f, mBgTexture,
                410f/1024f, 725f/1024f, 16f/1024f, 240f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 442f, 546f, 16f, 240f, mBgTexture,
                410f/1024f, 725f/1024f, 16f/1024f, 240f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 516f, 546f, 16f, 240f, mBgTexture,
                410f/1024f, 725f/1024f, 16f/1024f, 240f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        GraphicUtil.drawTexture(gl, 590f, 546f, 16f, 240f, mBgTexture,
                410f/1024f, 725f/1024f, 16f/1024f, 240f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        //spring
        GraphicUtil.drawTexture(gl, 50f, slider[1], 80f, 80f, mBgTexture,
                431f/1024f, 725f/1024f, 80f/1024f, 80f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        //spring
        GraphicUtil.drawTexture(gl, 124f, slider[2], 80f, 80f, mBgTexture,
                431f/1024f, 725f/1024f, 80f/1024f, 80f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        //spring
        GraphicUtil.drawTexture(gl, 198f, slider[3], 80f, 80f, mBgTexture,
                431f/1024f, 725f/1024f, 80f/1024f, 80f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);

        // The right three knobs are mirrored by a 180° turn about the Y axis. Translation comes
        // first, so the quad is drawn at the origin, and the push/pop pair keeps the flip from
        // affecting later draws.
        gl.glPushMatrix();
        gl.glTranslatef(442f, slider[4], 0.0f);
        gl.glRotatef(180f, 0.0f, 1.0f, 0.0f); //reverse
        //spring
        GraphicUtil.drawTexture(gl, 0f, 0f, 80f, 80f, mBgTexture,
                431f/1024f, 725f/1024f, 80f/1024f, 80f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();

        gl.glPushMatrix();
        gl.glTranslatef(516f, slider[5], 0.0f);
        gl.glRotatef(180f, 0.0f, 1.0f, 0.0f);
        //spring
        GraphicUtil.drawTexture(gl, 0f, 0f, 80f, 80f, mBgTexture,
                431f/1024f, 725f/1024f, 80f/1024f, 80f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();

        gl.glPushMatrix();
        gl.glTranslatef(590f, slider[6], 0.0f);
        gl.glRotatef(180f, 0.0f, 1.0f, 0.0f);
        //spring
        GraphicUtil.drawTexture(gl, 0f, 0f, 80f, 80f, mBgTexture,
                431f/1024f, 725f/1024f, 80f/1024f, 80f/1024f,
                1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
        // Adds the opened door piece in place of the lower panel hidden above.
        if(opendoor==2){
            // up
            GraphicUtil.drawTexture(gl, 228.0f, 525f, 80.0f, 320f, mBgTexture,
                    810f/1024f, 0f, 80f/1024f, 320f/1024f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }

        // Item表示
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);//戻す
        // アイテムベース
        GraphicUtil.drawTexture(gl, 320.0f, 170f, 640.0f, 140f,
                itembgTexture, 80f/1024f, 0.0f,
                640f/1024f, 140f/512f,
                1.0f, 1.0f, 1.0f, 1.0f);

        //アイテム
        GraphicUtil.drawTexture(gl, 76.0f, 170f, 100f, 100f, itemALLTexture,
                0f/1024f, 0f/1024f, 200f/1024f, 200f/1024f,
                1.0f, 1.0f, 1.0f, 0.2f);
        // The first four item slots are always drawn faded, at alpha 0.2 or 0.1.
        GraphicUtil.drawTexture(gl, 198.0f, 170f, 100f, 100f, itemALLTexture,
                420f/1024f, 0f/1024f, 200f/1024f, 200f/1024f,
                1.0f, 1.0f, 1.0f, 0.2f);
        GraphicUtil.drawTexture(gl, 320.0f, 170f, 100f, 100f, itemALLTexture,
                0f/1024f, 210f/1024f, 200f/1024f, 200f/1024f,
                1.0f, 1.0f, 1.0f, 0.1f);
        GraphicUtil.drawTexture(gl, 442.0f, 170f, 100f, 100f, itemALLTexture,
                420f/1024f, 210f/1024f, 200f/1024f, 200f/1024f,
                1.0f, 1.0f, 1.0f, 0.2f);
        // The fifth slot uses the highlighted tile when item 5 is held and selected, and the plain
        // tile when it is held but not selected. It is faded when item5 is 2, and empty for any
        // other value.
        if(selectitem==5 && item5==1){
            GraphicUtil.drawTexture(gl, 564.0f, 170f, 100f, 100f, itemALLTexture,
                    210f/1024f, 420f/1024f, 200f/1024f, 200f/1024f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }else if(item5==1){
            GraphicUtil.drawTexture(gl, 564.0f, 170f, 100f, 100f, itemALLTexture,
                    0f/1024f, 420f/1024f, 200f/1024f, 200f/1024f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }
        if(item5==2){
            GraphicUtil.drawTexture(gl, 564.0f, 170f, 100f, 100f, itemALLTexture,
                    0f/1024f, 420f/1024f, 200f/1024f, 200f/1024f,
                    1.0f, 1.0f, 1.0f, 0.2f);
        }


        // Blending is switched off so the next frame's glClear and setup begin without it.
        gl.glDisable(GL10.GL_BLEND);

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The viewport uses the letterbox rectangle computed in onSurfaceChanged.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Maps the viewport to 640x960 logical units with the origin at the bottom left, which all
        // drawTexture coordinates assume.
        gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // 2:3の比率で画面サイズを求める
        int screen_width = 0;
        int screen_height = 0;
        // Grows a 2:3 rectangle in steps of 2x3 until one more step would overflow either side.
        // For a 720x1280 surface it stops at 720x1080.
        while(true) {
            if(width < screen_width + 2 || height < screen_height + 3) {
                break;
            }
            screen_width += 2;
            screen_height += 3;
        }
        Global.mWidth = screen_width;
        Global.mHeight = screen_height;
        // Centres the rectangle. In the 720x1280 case the offsets are 0 and (1280-1080)/2 = 100.
        Global.mOffsetX = (width - screen_width) / 2;
        Global.mOffsetY = (height - screen_height) / 2;

        // Publishes the current GL handle through Global for other code.
        Global.gl = gl;

    }

    /**
     * Each handle replaces the previous one. It runs on every surface creation, because textures
     * are tied to the GL context.
     */
    private void loadTextures(GL10 gl) {
        Resources resource = Stage14.getResources();
        mBgTexture = GraphicUtil.loadTexture(gl, resource, R.drawable.stage14);
        itembgTexture = GraphicUtil.loadTexture(gl, resource, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, resource, R.drawable.item);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, resource, R.drawable.copyright);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
    }

    /**
     * Only i == 1 has an effect. If the knobs are not in order, the next renderMain resets
     * opendoor to 0.
     */
    public void touched(int i) {
        if(i==1){
            opendoor=1;
        }


    }
    /**
     * Applies a push of 0.1·dy² against the sign of dy, plus 0.6 times the old velocity. Starting
     * from dx = 0, dy = 10 gives dx = -10, and doorposition moves from 320 to 310.
     */
    public void ballmove(float dy) {
        if( 0.0f < dy){
            dx = 0.6 * dx + (dy * dy * (-0.1));
        } else {
            dx = 0.6 * dx + (dy * dy * 0.1);
        }
        doorposition=(float)(doorposition+dx);
        // Keeps doorposition within 0 to 640, the logical screen width.
        if(doorposition<0){doorposition=0;}
        if(doorposition>640){doorposition=640;}

    }
}
