/*
 * Renders a puzzle scene in a fixed 640 by 960 space, letterboxed into a 2:3 viewport on the
 * device surface. onSurfaceChanged stores the viewport in Global and reloads textures, and each
 * onDrawFrame resets the projection before calling renderMain. renderMain turns two wheels, sets
 * the door open while both angles sit in one window, and then draws the scene and the item bar.
 * rotatestart and unlockdoor only set fields that the next frame reads.
 */
package com.cyranor.Renderer;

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

public class Stage09R implements GLSurfaceView.Renderer {
    private Context Stage09;

    // テクスチャ
    private int mBgTexture;
    private int itembgTexture;
    private int itemALLTexture;
    private int mCopyrightTexture; //クレジット用

    private FPSClass fps;

    /**
     * Angle in degrees of the left wheel, which turns continuously and wraps to 0 once it reaches
     * 360.
     */
    public float rotation1=0;
    /**
     * Angle of the right wheel, held at 0 until a spin starts and then counted down towards -360.
     */
    public float rotation2=0;
    public int opendoor=0;

    public int selectitem=0;

    /**
     * Set to 1 by rotatestart to run one spin of the right wheel; renderMain clears it when the
     * spin ends.
     */
    public int tapstats=0;

    public Stage09R(Context context) {
        Stage09 = context;
        fps = new FPSClass(1);
    }

    public void renderMain(GL10 gl){
        fps.calcFPS();

        // The selection is reread through XMLManager every frame, so a change made elsewhere shows
        // on the next draw.
        selectitem = XMLManager.read_xml("item", "selectitem", Stage09);

        // Each step is scaled by 60 divided by the rate from fps, so at 60 fps the wheel gains one
        // degree a frame and a full turn takes 360 frames.
        if(rotation1<360){
            rotation1+=1*(60/fps.getFPS());
        }else{
            rotation1=0;
        }

        // The spin runs only while tapstats is 1. Once the angle passes -360, both fields reset,
        // so one tap gives one full turn at two degrees per 60 fps frame.
        if(rotation2>-360&&tapstats==1){
            rotation2-=2*(60/fps.getFPS());
        }else{
            rotation2=0;
            tapstats=0;
        }

        // The door is open only while both wheels are inside the window: rotation1=250 with
        // rotation2=-260 opens it, but rotation1=250 with rotation2=-200 does not. The opendoor==0
        // check plays the sound once on entry, and leaving the window closes the door so a later
        // pass plays it again.
        if(rotation1>240&&rotation1<300&&rotation2>-300&&rotation2<-240){
            if(opendoor==0){
                opendoor=1;
                Assets.sp.play(Assets.onoff, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }else if(opendoor==1){
            opendoor=0;
        }

        // GL_ONE as the source factor treats texture colors as already multiplied by alpha.
        gl.glEnable(GL10.GL_BLEND);
        //透過処理
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // クレジット表示を描画
        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 0.625f, 0.78125f, 1, 1, 1, 1);

        //背景の描画
        GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 0.6298828f, 0, 0.15625f, 0.14648438f, 1, 1, 1, 1);

        if(opendoor<=1){
            //ドアの描画
            GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0, 0.3540039f, 0.13671875f, 0.13671875f, 1, 1, 1, 1);
        }

        // Only the floor uses ordinary source-alpha blending; the factor switches back right after
        // it for the shadows.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //床の描画
        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0, 0, 0.625f, 0.3515625f, 1, 1, 1, 1);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //影の描画
        GraphicUtil.drawTexture(gl, 320, 700, 100, 24, mBgTexture, 0.8203125f, 0.3540039f, 0.09765625f, 0.01171875f, 1, 1, 1, 1);

        if(opendoor==1||opendoor==2){
            //ドアが開いているときの影の描画
            GraphicUtil.drawTexture(gl, 320, 700, 100, 24, mBgTexture, 0, 0.53222656f, 0.09765625f, 0.01171875f, 1, 1, 1, 1);
        }

        //かぎの描画
        GraphicUtil.drawTexture(gl, 505, 585, 160, 160, mBgTexture, 0.49804688f, 0.3540039f, 0.15625f, 0.078125f, 1, 1, 1, 1);
        //かぎの影の描画
        GraphicUtil.drawTexture(gl, 135, 585, 160, 160, mBgTexture, 0.6591797f, 0.3540039f, 0.15625f, 0.078125f, 1, 1, 1, 1);

        // Translating to the wheel center before rotating makes drawTexture at (0,0) spin the
        // sprite about its own middle. Push and pop keep the rotation out of later draws.
        gl.glPushMatrix();	//座標バッファにセット
        gl.glTranslatef(60f, 585f, 0f);
        gl.glRotatef(rotation1*1, 0, 0, 1f);
        GraphicUtil.drawTexture(gl, 0, 0, 360, 360, mBgTexture, 0.14160156f, 0.3540039f, 0.3515625f, 0.17578125f,1,1,1,1);
        gl.glPopMatrix();

        gl.glPushMatrix();	//座標バッファにセット
        gl.glTranslatef(580f, 585f, 0f);
        gl.glRotatef(rotation2*1, 0, 0, 1f);
        GraphicUtil.drawTexture(gl, 0, 0, 360, 360, mBgTexture, 0.14160156f, 0.3540039f, 0.3515625f, 0.17578125f,1,1,1,1);
        gl.glPopMatrix();

        //ドアノブの描画
        if(opendoor==2){
            GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 0.7910156f, 0, 0.078125f, 0.15625f, 1, 1, 1, 1);
        }

        //アイテムの描画
        gl.glEnable(GL10.GL_BLEND);
        //透過処理
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //ビューポート
        GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f,  0, 0.625f, 0.2734375f, 1, 1, 1, 1);

        //ボタンの背景
        //選択無し(ボタン)
        GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture, 0, 0, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);

        //選択無し(コイン)
        GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 0.41015625f, 0, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);

        //選択アイテムを中央に描画
        if(selectitem==3){
            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture, 0.20507812f, 0.20507812f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
        }else{
            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture, 0, 0.20507812f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
        }

        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        //クリア
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

        // The orthographic projection maps x 0..640 and y 0..960 onto the 2:3 viewport, so every
        // coordinate in renderMain is in this fixed space.
        gl.glMatrixMode(GL10.GL_PROJECTION);

        gl.glLoadIdentity();

        //ここで直接画面サイズを設定
        gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);

        gl.glLoadIdentity();

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        //描画処理
        renderMain(gl);

    }

    /**
     * The loop steps in 2:3 pairs while the next step still fits. At 720x1280 it stops at w=720,
     * h=1080 with offsets (0,100). The box never passes the surface, so neither offset is
     * negative.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        //2:3の比率を保って画面サイズまで広げる
        int w = 0;
        int h = 0;
        for (; w + 2 <= width && h + 3 <= height; w += 2, h += 3) {}

        //画面の幅と高さを設定
        Global.mWidth = w;
        Global.mHeight = h;

        //オフセットを取得
        Global.mOffsetX = (width - w) / 2;
        Global.mOffsetY = (height - h) / 2;

        // Textures are reloaded on every surface change; the stored ids are deleted first each
        // time.
        Global.gl = gl;
        //テクスチャロード
        loadTextures(gl);
    }
    /**
     * Deletes the old texture ids before loading new ones; on the first call the ids are 0, which
     * glDeleteTextures skips.
     */
    private void loadTextures(GL10 gl) {
        Resources res = Stage09.getResources();
        gl.glDeleteTextures(4, new int[]{ mBgTexture, itembgTexture, itemALLTexture, mCopyrightTexture }, 0);
        //ゲーム内画像をテクスチャにロード
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage9);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg); //ビューポートロード
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item); //アイテムの画像
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright); //クレジットロード
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        //シェイドモデルの設定
        gl.glShadeModel(GL10.GL_FLAT);
    }

    /**
     * Any argument other than 1 leaves opendoor unchanged.
     */
    public void unlockdoor(int i){
        if(i==1){
            opendoor=0;
        }
    }

    public void rotatestart(int i){
        if(i==1){
            tapstats=1;
        }
    }

}
