/*
 * Renders one stage scene with OpenGL ES 1.0, drawing every frame in a fixed 640x960 coordinate
 * space fitted into the screen. onSurfaceCreated loads five textures, onSurfaceChanged works out a
 * centred 2:3 viewport in Global, and onDrawFrame sets up the projection and calls renderMain.
 * renderMain rereads item state through XMLManager each frame, runs one fade step when a switch
 * reset is pending, then draws the layers from back to front. The public fields opendoor,
 * switchstate, switchreset and obj_position are read on every frame, so a change to them shows on
 * the next frame. ballmove slides three balloons sideways.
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

public class Stage28R implements GLSurfaceView.Renderer {
    private Context Stage28;

    int pullstats=0,pullup=0;
    private int mBgTexture,itembgTexture,itemALLTexture,mCopyrightTexture,fuusen;
    /**
     * Pixel size of the stage atlas, used to turn pixel rectangles into texture coordinates; for
     * example 645f/textureX gives about 0.63.
     */
    private float textureX=1024,textureY=1024;
    /**
     * A value of 2 hides the black door and shows the fragment, while 1 or 2 shows the battery as
     * inserted.
     */
    public int opendoor;
    /**
     * Horizontal centres of the three balloons, kept within 0..640 by ballmove.
     */
    public float[] obj_position = {180.0f, 420f,300f};

    public int selectitem=0;
    public int item5=1;
    public int item8=1;
    /**
     * Slots 1 to 6 are the six switch spots drawn in renderMain, and a value of 1 makes that
     * switch visible.
     */
    public int [] switchstate={0,0,0,0,0,0,0};
    /**
     * Alpha shared by the switch sprites and the fragment, lowered step by step during a reset.
     */
    private float switchalph=1.0f;
    public int switchreset=0;

    public Stage28R(Context context) {
        Stage28=context;
    }

    public void renderMain(GL10 gl) {

        // Read on every frame, so a change to the XML store shows up on the next draw.
        selectitem= XMLManager.read_xml("item","selectitem",Stage28);
        item5= XMLManager.read_xml("item","item5",Stage28);
        item8= XMLManager.read_xml("item","item8",Stage28);

        // Only one fade step runs per frame, so the full reset takes many frames.
        if(switchreset==1){
            switchreset();
        }


        gl.glEnable(GL10.GL_BLEND);
        // Source colour is added unscaled and the destination is scaled by one minus source alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //背景＆コピーライト
        GraphicUtil.drawTexture(gl,320f,50f,640f,100f,mCopyrightTexture,0f,0f,0.625f,0.78125f,1f,1f,1f,1f);

        //扉閉
        GraphicUtil.drawTexture(gl,320f,540f,160f,300f,mBgTexture,645f/textureX,0f/textureY,160f/textureX,300f/textureY,1f,1f,1f,1f);
        //扉黒
        if(opendoor!=2){
            GraphicUtil.drawTexture(gl,320f,533f,140f,280f,mBgTexture,0f/textureX,725f/textureY,140f/textureX,280f/textureY,1f,1f,1f,1f);
        }

        // Standard alpha blending for the robot, which is switched back right after it.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //ロボ
        GraphicUtil.drawTexture(gl,320f,600f,640f,720f,mBgTexture,0f/textureX,0f/textureY,640f/textureX,720f/textureY,1f,1f,1f,1f);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //カバー＆パイプ
        GraphicUtil.drawTexture(gl,320f,777f,187f,98f,mBgTexture,714f/textureX,498f/textureY,187f/textureX,98f/textureY,1f,1f,1f,1f);

        //電池出
        GraphicUtil.drawTexture(gl,320f,687f,100f,24f,mBgTexture,763f/textureX,725f/textureY,100f/textureX,24f/textureY,1f,1f,1f,1f);
        //電池入
        if(opendoor==1||opendoor==2) {
            GraphicUtil.drawTexture(gl, 320f, 687f, 100f, 24f, mBgTexture, 868f / textureX, 725f / textureY, 100f / textureX, 24f / textureY, 1f, 1f, 1f, 1f);
        }

        //本棚
        GraphicUtil.drawTexture(gl,320f,567f,564f,264f,mBgTexture,145f/textureX,725f/textureY,564f/textureX,264f/textureY,1f,1f,1f,1f);


        //スイッチ
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Every switch uses the same 44x44 atlas region at (714,725), and the spots sit in
        // mirrored pairs at x 70/170 and 470/570.
        if(switchstate[3]==1){
            GraphicUtil.drawTexture(gl,170f,667f,44f,44f,mBgTexture,714f/textureX,725f/textureY,44f/textureX,44f/textureY,1f,1f,1f,switchalph);
        }
        if(switchstate[1]==1){
            GraphicUtil.drawTexture(gl,70f,567f,44f,44f,mBgTexture,714f/textureX,725f/textureY,44f/textureX,44f/textureY,1f,1f,1f,switchalph);
        }
        if(switchstate[5]==1){
            GraphicUtil.drawTexture(gl,170f,467f,44f,44f,mBgTexture,714f/textureX,725f/textureY,44f/textureX,44f/textureY,1f,1f,1f,switchalph);
        }
        if(switchstate[4]==1){
            GraphicUtil.drawTexture(gl,470f,667f,44f,44f,mBgTexture,714f/textureX,725f/textureY,44f/textureX,44f/textureY,1f,1f,1f,switchalph);
        }
        if(switchstate[2]==1){
            GraphicUtil.drawTexture(gl,570f,567f,44f,44f,mBgTexture,714f/textureX,725f/textureY,44f/textureX,44f/textureY,1f,1f,1f,switchalph);
        }
        if(switchstate[6]==1){
            GraphicUtil.drawTexture(gl,470f,467f,44f,44f,mBgTexture,714f/textureX,725f/textureY,44f/textureX,44f/textureY,1f,1f,1f,switchalph);
        }


        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        //破片
        if(opendoor==2){
            // Shares switchalph, so the fragment fades along with the switches while a reset runs.
            GraphicUtil.drawTexture(gl,228f,525f,80f,320f,mBgTexture,810f/textureX,0f/textureY,80f/textureX,320f/textureY,1f,1f,1f,switchalph);
        }
        //風船
        GraphicUtil.drawTexture(gl,obj_position[0],781f,100f,228f,fuusen,0f,0f,0.78125f,0.890625f,0f,0.8f,0.5f,0.8f);
        // Each balloon reuses one texture with its own tint in the last four arguments, and the
        // rows step down 40 px.
        GraphicUtil.drawTexture(gl,obj_position[1],741f,100f,228f,fuusen,0f,0f,0.78125f,0.890625f,1f,1f,0f,0.8f);
        GraphicUtil.drawTexture(gl,obj_position[2],701f,100f,228f,fuusen,0f,0f,0.78125f,0.890625f,0.87f,0f,0.09f,0.8f);

        //アイテム
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The item slots are 122 px apart at x 76, 198, 320, 442 and 564.
        GraphicUtil.drawTexture(gl,320f,170f,640f,140f,itembgTexture,0.078125f,0f,0.625f,0.2734375f,1f,1f,1f,1f);
        GraphicUtil.drawTexture(gl,320f,170f,100f,100f,itemALLTexture,0f,0.20507812f,0.1953125f,0.1953125f,1f,1f,1f,0.1f);
        GraphicUtil.drawTexture(gl,442f,170f,100f,100f,itemALLTexture,0.41015625f,0.20507812f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);

        // 1 means held, so the highlighted sprite shows when selected and the plain one otherwise,
        // and 2 draws it dimmed to alpha 0.2. Any other value draws nothing.
        if(selectitem==5&&item5==1) {
            GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture, 0.20507812f, 0.41015625f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
        }else if(item5==1){
            GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture, 0f, 0.41015625f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
        }else if(item5==2){
            GraphicUtil.drawTexture(gl, 564f, 170f, 100f, 100f, itemALLTexture, 0f, 0.41015625f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 0.2f);
        }

        GraphicUtil.drawTexture(gl,76f,170f,100f,100f,itemALLTexture,0f,0.6152344f,0.1953125f,0.1953125f,1f,1f,1f,0.2f);

        if(selectitem==8&&item8==1) {
            GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALLTexture, 0.6152344f, 0.6152344f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
        }else if(item8==1){
            GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALLTexture, 0.41015625f, 0.6152344f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 1f);
        }else if(item8==2){
            GraphicUtil.drawTexture(gl, 198f, 170f, 100f, 100f, itemALLTexture, 0.41015625f, 0.6152344f, 0.1953125f, 0.1953125f, 1f, 1f, 1f, 0.2f);
        }

        gl.glDisable(GL10.GL_BLEND);

    }

    //フレーム描出毎に呼ばれる
    public void onDrawFrame(GL10 gl) {
        // Uses the offset and size that onSurfaceChanged stored in Global.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Maps the 640x960 logical space onto the viewport so draw coordinates stay the same on
        // every screen.
        gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        renderMain(gl);
    }

    //画面サイズ決定時に呼ばれる．ここで座標を決定する
    //指定されたサイズの中で一番大きい2:3（幅:高さ）の領域にはめ込む
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        int w = 0; int h = 0;
        // Grows w and h together in 2:3 steps until one more step would not fit. For a 1080x1920
        // surface it stops at w=1080, h=1620, which gives offsets 0 and 150.
        for (w = 0, h = 0; w + 2 <= width && h + 3 <= height; w += 2, h += 3) {
        }
        Global.mWidth = w;
        Global.mHeight = h;
        Global.mOffsetX = (width - w) / 2;
        Global.mOffsetY = (height - h) / 2;
        // Keeps the current GL handle in Global for use outside this renderer.
        Global.gl=gl;
    }

    private void loadTextures(GL10 gl) {
        Resources res = Stage28.getResources();
        // Texture ids belong to the current GL context, which is why they are loaded from
        // onSurfaceCreated.
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage28);
        itembgTexture = GraphicUtil.loadTexture(gl, res,R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
        mCopyrightTexture = GraphicUtil.loadTexture(gl,res,R.drawable.copyright);
        fuusen = GraphicUtil.loadTexture(gl,res,R.drawable.fuusen);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
    }

    /**
     * Each call lowers the alpha by 0.05. Once it reaches zero or below, which takes about twenty
     * calls, it clears switches 1 to 6, restores full alpha and drops the pending flag.
     */
    public void switchreset(){
        if(switchalph>0.0f) {
            switchalph= (float) (switchalph-0.05);
        }else{
            switchstate[1]=0;
            switchstate[2]=0;
            switchstate[3]=0;
            switchstate[4]=0;
            switchstate[5]=0;
            switchstate[6]=0;
            switchalph=1f;
            switchreset=0;
        }
    }

    private double dx = 0.0;
    /**
     * A positive sy pushes dx left by sy squared times 0.003 (sy=10 gives -0.3 per call), and a
     * non-positive sy pushes it right. The cap of 6 applies only in the direction being pushed.
     * The balloons move at 1, 0.6 and 1.4 times dx, so they drift apart.
     */
    public void ballmove(float sy) {

        if(sy>0) {
            dx += sy * sy * -0.003;
            if (dx < -6)
                dx = -6.0;
        }else{
            dx += sy * sy * 0.003;
            if (dx > 6)
                dx = 6;
        }
        obj_position[0] += dx;
        obj_position[1] += dx*0.6;
        obj_position[2] += dx*1.4;


        // Clamping happens after the move, so a balloon can rest at the edge while the others keep
        // going.
        for(int i=0; i<3; i++) {
            if(obj_position[i]<0f)
                obj_position[i]=0f;
            if(obj_position[i]>640f)
                obj_position[i]=640f;
        }

        // Velocity is cleared only when all three balloons sit on the same edge, so one balloon
        // stuck at 0 does not stop the others.
        if(obj_position[0]==0&&obj_position[1]==0&&obj_position[2]==0){
            dx=0.0;
        }else if(obj_position[0]==640&&obj_position[1]==640&&obj_position[2]==640){
            dx=0.0;
        }
    }

}
