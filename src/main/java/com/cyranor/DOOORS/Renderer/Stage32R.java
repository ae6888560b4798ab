/*
 * Draws one game stage with OpenGL ES 1.0 and updates its state once per frame. onSurfaceCreated
 * loads the texture atlases, onSurfaceChanged fits a 2:3 viewport into the surface, and
 * onDrawFrame sets a 640x960 orthographic view before calling renderMain. renderMain first reads
 * item flags through XMLManager, then advances the bee animation and the switch state machine, and
 * finally draws every layer. The public stonemove takes a horizontal delta and moves the stone;
 * tapswitch reacts to the stone's position on the next frame.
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
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage32R implements GLSurfaceView.Renderer {
    
    //背景オブジェクト
    private int mBgTexture;
    
    private int itembgTexture;
    private int itemALLTexture;
    private int itemALL2Texture;
    private int mCopyrightTexture;

    private FPSClass fps;

    int pullstats=0;
    int pullup=0;

    private void loadTextures(GL10 gl) {
        Resources r = Stage32.getResources();

        mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage32);
        itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
        itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
    }

    /**
     * Atlas size in pixels: pixel rectangles are divided by these to get texture coordinates, so x
     * 645 becomes 645/1024 ≈ 0.63.
     */
    private float textureX = 1024;
    private float textureY = 2048;

    /**
     * 0 keeps the closed door, 1 is set when the bee fade ends, and 2 swaps in the open-door
     * picture; nothing in this class sets 2.
     */
    public int opendoor = 0;

    public int selectitem=0;

    /**
     * Bobs between about 665 and 695, moving 0.3 per frame in the direction given by bee1state.
     */
    private float beeY = 695;//bee keep under Y value;
    private float beerotate = 0;
    private int bee1state = 1;
    /**
     * 1 runs beemove, 0 runs the fade, and any other value (set to -1 after the fade) freezes the
     * bee.
     */
    public int beedisplay = 1;

    private float beealpha=1;
    private float beesize=1;

    public int item5=1;
    public int item8=1;
    public int item9=1;

    public int stoneon=0;
    public int tapswitch=0;
    public int tapswitchcount=0;

    /**
     * Stone x position, clamped by stonemove to -80..720; at -77 it starts almost fully off the
     * left edge.
     */
    public float stoneposition = -77;

    public int soundallow = 1;

    /**
     * Stone velocity carried between stonemove calls.
     */
    double dx=0;

    private Context Stage32;

    public Stage32R(Context context) {
        Stage32 = context;
        this.fps=new FPSClass(1);
    }

    public void renderMain(GL10 gl) {
//クラス外変数（状態）更新
        this.fps.calcFPS();

        // These values are read again every frame, so a change stored elsewhere shows up on the
        // next frame.
        selectitem = XMLManager.read_xml("item", "selectitem", Stage32);

        item5 = XMLManager.read_xml("item","item5",Stage32);
        item8 = XMLManager.read_xml("item","item8",Stage32);
        item9 = XMLManager.read_xml("item","item9",Stage32);

        if(this.beedisplay==1)this.beemove();
        else if(beedisplay==0){
            // Alpha drops 0.1 and size grows 0.1 per frame, so the bee fades out over roughly ten
            // frames while growing to about twice its size.
            this.beealpha = beealpha - 0.1f;
            this.beesize  = beesize  + 0.1f;
            if(beealpha < 0 ){ this.beedisplay=-1; opendoor = 1; }
        }

        tapswitch();

//クラス外変数（状態）更新終わり----

        gl.glEnable(GL10.GL_BLEND);
        // Opaque layers use GL_ONE; layers that need their alpha honoured, such as the fading bee,
        // switch to GL_SRC_ALPHA.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        GraphicUtil.drawTexture(gl,320f,50f,640f,100f,mCopyrightTexture,0,0,0.625f,0.78125f,1,1,1,1);
        //Background
        GraphicUtil.drawTexture(gl,320f,540f,160f,300f,mBgTexture,645/textureX,0/textureY,160/textureX,300/textureY,1,1,1,1);
        // The closed door is drawn before the background frame, so only the part showing through
        // the frame is visible.
        if(opendoor!=2)GraphicUtil.drawTexture(gl,320f,533f,140f,280f,mBgTexture,0/textureX,725/textureY,140/textureX,280/textureY,1,1,1,1);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl,320f,600f,640f,720f,mBgTexture,0/textureX,0/textureY,640/textureX,720/textureY,1,1,1,1);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        if(opendoor==2)GraphicUtil.drawTexture(gl,228f,525f,80f,320f,mBgTexture,810/textureX,0/textureY,80/textureX,320/textureY,1,1,1,1);
        GraphicUtil.drawTexture(gl,378f,846f,60f,60f,mBgTexture,852/textureX,725/textureY,60/textureX,60/textureY,1,1,1,1);
        //Bee

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl,300f,beeY,200f*beesize,308f*beesize,mBgTexture,402/textureX,725/textureY,200/textureX,308/textureY,1,1,1,beealpha);
        gl.glPushMatrix();
        gl.glTranslatef(320f,690f,0);
        // Negated so that a growing beerotate turns the piece clockwise around the pivot at (320,
        // 690).
        gl.glRotatef(beerotate*-1,0,0,1);
        GraphicUtil.drawTexture(gl,0,0,240f*beesize,240*beesize,mBgTexture,607/textureX,725/textureY,240/textureX,240/textureY,1,1,1,beealpha);
        gl.glPopMatrix();
        //board
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GraphicUtil.drawTexture(gl,320f,376f,512f,80f,mBgTexture,0/textureX,1038/textureY,512/textureX,80/textureY,1,1,1,1);
        // The lit board shows in states 1 and 3, the plain board in state 0, and only the base
        // board in state 2.
        if(tapswitch==1 || tapswitch==3) { GraphicUtil.drawTexture(gl, 320f, 376f, 512f, 80f, mBgTexture, 0 / textureX, 1208 / textureY, 512 / textureX, 80 / textureY, 1, 1, 1, 1); }
        if(tapswitch==0) { GraphicUtil.drawTexture(gl, 320f, 376f, 512f, 80f, mBgTexture, 0 / textureX, 1123 / textureY, 512 / textureX, 80 / textureY, 1, 1, 1, 1); }
        //switchbase
        GraphicUtil.drawTexture(gl, 476f, 290f, 100f, 80f, mBgTexture, 517 / textureX, 1208 / textureY, 100 / textureX, 80 / textureY, 1, 1, 1, 1);
        if(tapswitch!=0) { GraphicUtil.drawTexture(gl, 476f, 290f, 100f, 80f, mBgTexture, 622 / textureX, 1208 / textureY, 100 / textureX, 80 / textureY, 1, 1, 1, 1); }
        //Switch
        GraphicUtil.drawTexture(gl,stoneposition,319f,252f,160f,mBgTexture,145/textureX,725/textureY,252/textureX,160/textureY,1,1,1,1);
        //This is Stone

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Item bar strip; the slot icons below are drawn over it.
        GraphicUtil.drawTexture(gl,320f,170f,640f,140f,itembgTexture,0.625f/8,0,5/8f,0.2734375f,1,1,1,1);
        //all item all
        GraphicUtil.drawTexture(gl,76f,170f,100f,100f,itemALLTexture,0,0,0.1953125f,0.1953125f,1,1,1,0.2f);
        GraphicUtil.drawTexture(gl,442f,170f,100f,100f,itemALLTexture,0.41015625f,0.20507812f,0.1953125f,0.1953125f,1,1,1,0.2f);
        // The highlighted icon replaces the normal one only when the item is both selected and
        // held.
        if(selectitem==5 && item5==1) GraphicUtil.drawTexture(gl,564f,170f,100f,100f,itemALLTexture,0.20507812f,0.41015625f,0.1953125f,0.1953125f,1,1,1,1);
        else if(item5==1) GraphicUtil.drawTexture(gl,564f,170f,100f,100f,itemALLTexture,0,0.41015625f,0.1953125f,0.1953125f,1,1,1,1);

        if(selectitem==9 && item9==1) GraphicUtil.drawTexture(gl,320f,170f,100f,100f,itemALL2Texture,0.20507812f,0,0.1953125f,0.1953125f,1,1,1,1);
        else if(item9==1) GraphicUtil.drawTexture(gl,320f,170f,100f,100f,itemALL2Texture,0,0,0.1953125f,0.1953125f,1,1,1,1);

        if(selectitem==8 && item8==1) GraphicUtil.drawTexture(gl,198f,170f,100f,100f,itemALLTexture,0.6152344f,0.6152344f,0.1953125f,0.1953125f,1,1,1,1);
        else if(item8==1) GraphicUtil.drawTexture(gl,198f,170f,100f,100f,itemALLTexture,0.41015625f,0.6152344f,0.1953125f,0.1953125f,1,1,1,1);

        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // Finds the largest 2:3 box that fits: for 1080x1920 it grows to 1080x1620, since the next
        // step to 1082 is wider than the surface.
        int mWidth = 0;
        int mHeight = 0;

        // grow in 2:3 steps until one side reaches the surface size
        for( ; ; ) {

            if( mWidth + 2 <= w && mHeight + 3 <= h ) {
                mWidth = mWidth + 2;
                mHeight = mHeight + 3;
            }
            else {
                break;
            }
        }
        Global.mWidth = mWidth;
        Global.mHeight = mHeight;
        Global.mOffsetX = (w-mWidth)/2;
        // Integer division; the box never passes the surface, so a 721 wide surface gives 720 and
        // offset 0.
        Global.mOffsetY = (h-mHeight)/2;
        // Keeps the GL handle in Global for use outside the renderer callbacks.
        Global.gl=gl;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The 640x960 logical area matches the 2:3 viewport, so drawing coordinates are the same
        // on every screen.
        gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
    }

    public void beemove(){
        this.beeY = this.beeY - (0.3f*bee1state);
        // Adds 30/fps degrees per frame, which comes to about 30 degrees per second whatever the
        // frame rate.
        this.beerotate = this.beerotate + (60f/fps.getFPS()*0.5f);

        // Direction flips only after passing a bound, so beeY overshoots 665 or 695 by up to one
        // 0.3 step.
        if(beeY < 665 && bee1state==1) this.bee1state=-1;
        if(beeY > 695 && bee1state==-1) this.bee1state=1;
        // Reset to 0 instead of wrapping, so any part of the degree above 360 is dropped.
        if(beerotate > 360) this.beerotate=0;
    }

    /**
     * Restores full alpha and size; it does not change beedisplay, so it does not start the fade.
     */
    public void beefadeout(){
        this.beealpha=1f;
        this.beesize=1f;
    }

    public void tapswitch(){
        // State 0 waits for the stone to enter 390..562. It then sets state 1, marks the stone as
        // on and plays the click.
        if(stoneposition >= 390 && stoneposition <= 562 && tapswitch==0) { tapswitch=1; stoneon=1; Assets.sp.play(Assets.onoff7,1,1,0,0,1); }
        // Leaving the window clears stoneon and plays the click again.
        if((stoneposition < 390 || stoneposition > 562) && stoneon==1) {
            stoneon = 0; Assets.sp.play(Assets.onoff7,1,1,0,0,1);
        }

        // State 1 always moves to 2 on the sixth frame, because the count must pass 5.
        if(tapswitch==1){
            tapswitchcount++;
            if(tapswitchcount > 5) { tapswitch=2; tapswitchcount=0; }
        }

        // States 2 and 3 advance only while the stone is outside the window, each after six
        // frames, and state 3 then returns to 0 so the switch can trigger again.
        if(tapswitch==2 && stoneon == 0) {
            tapswitchcount++;
            if(tapswitchcount > 5) { tapswitch=3; tapswitchcount=0; }
        }

        if(tapswitch==3 && stoneon == 0) {
            tapswitchcount++;
            if(tapswitchcount > 5) { tapswitch=0; tapswitchcount=0; }
        }
    }

    public void stonemove(float xdd){
        // Drags larger than 5 keep the full velocity and add -0.005*xdd² when xdd is positive
        // (+0.005*xdd² when negative), so xdd=10 changes dx by -0.5. Smaller drags damp dx by 0.6,
        // so dx=1 with xdd=3 becomes 0.555. xdd=0 goes through the last branch and only damps.
        if(xdd > 5) dx=(dx*1.0)+(xdd*xdd*-0.005);
        else if(xdd < -5) dx=(dx*1.0)+(xdd*xdd*0.005);
        else if(xdd > 0 ) dx=(dx*0.6)+(xdd*xdd*-0.005);
        else dx=(dx*0.6)+(xdd*xdd*0.005);

        if(xdd > 5 || xdd < -5){
            // The slide sound plays once per run of large drags; a small drag re-enables it.
            if(this.soundallow==1) {
                Assets.sp.play(Assets.ishizure, 1, 1, 0, 0, 1);
                this.soundallow = 0;
            }
        }
        else{
            this.soundallow=1;
        }

        stoneposition = (float) (stoneposition+dx);

        // Clamped after the move, but dx itself is kept, so the stone can stay pressed against an
        // edge.
        if(stoneposition < -80) stoneposition=-80;
        if(stoneposition > 720) stoneposition=720;
    }

}
