/*
 * Renders a puzzle scene in the same fixed 640 by 960 space: a door, a turning handle, two movable
 * trees, a sliding sumi sprite, a flame particle effect and the item bar. Public methods such as
 * opendoor, taptree and sumimove only set fields, and renderMain reads them each frame, advances
 * the animations by a frame-rate scaled step, then draws. The sumi sprite runs a small cycle in
 * sumiaction: 1 rises, 2 holds, 3 falls and 0 rests. Flame particles are added while firestop is 0
 * and are updated and drawn last with additive blending.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage10R implements GLSurfaceView.Renderer {
    private Context Stage10;

    // テクスチャ
    private int mBgTexture;
    private int kirakira;
    private int itembgTexture;
    private int itemALLTexture;
    private int mCopyrightTexture; //クレジット用
    private int mParticleTexture; //パーティクルのテクスチャ

    /**
     * Receives one flame particle per frame from renderMain, then updates and draws them after the
     * scene.
     */
    private ParticleSystem mParticleSystem; //パーティクルシステムのインスタンス

    private FPSClass fps;

    public int opendoor=0;

    private int doornobu=0;

    double dx=0;

    float kira_alpha=0;

    float kira_rotate=0;

    int fade=0;

    int item4=0;

    int selectitem=0;
    /**
     * 0 draws no hand, 1 draws it resting on the handle and 2 draws it turning; opendoor() sets 2.
     */
    public int sethandle=0;
    /**
     * Handle angle in degrees, stepped down to -720, which is two full turns.
     */
    float handlerotate=0;

    /**
     * Counts up during the hold phase and resets to 0 when the fall begins.
     */
    private float sumiactionstop=0;
    public int sumiaction=0;

    /**
     * Y center of the sumi sprite, moving between 340 at rest and 450 at the top.
     */
    public float sumiposition=340;

    /**
     * X centers of the two trees; each taptree call moves one tree outward by 10 with no limit.
     */
    public float treeposition1=128;
    public float treeposition2=512;

    /**
     * Y center of the door, sliding from 533 to 773 once it is opened.
     */
    public float doorposition=533;

    public int firestop=0;

    int OpenStartTime=0;
    float passedTime=0;

    Random rand = Global.rand;	//Globalから共通の乱数を使う

    public Stage10R(Context context) {
        Stage10 = context;
        //Particle追加
        mParticleSystem = new ParticleSystem(700, 100);
        fps = new FPSClass(1);

    }

    public void renderMain(GL10 gl){
        fps.calcFPS();

        // item4 is reread every frame. At 0 the sheath is drawn in the scene, at 1 the knife shows
        // in the bar, and at 2 it shows faded.
        item4 = XMLManager.read_xml("item", "item4", Stage10);

        selectitem = XMLManager.read_xml("item", "selectitem", Stage10);

        // These checks run in order within one frame, so a phase that ends can start the next one
        // in the same frame. For example, when sumimoveup sets 2, sumimovestop runs right after
        // it.
        if(sumiaction==1){
            sumimoveup();
        }

        if(sumiaction==2){
            sumimovestop();
        }

        if(sumiaction==3){
            sumimovedown();
        }

        // At 60 fps the door rises 1.3 a frame, so the 240 unit travel takes about 185 frames; the
        // second branch pulls an overshoot back to 773.
        if(opendoor==1&&doorposition<773){
            doorposition+=1.3*(60/fps.getFPS());
        }else if(opendoor==1&&doorposition>773){
            doorposition=773;
        }

        // Four degrees a step at 60 fps, so two turns take 180 frames; the inner check clamps the
        // last step to exactly -720.
        if(sethandle==2&&handlerotate>-720){
            handlerotate-=4*(60/fps.getFPS());
            if(handlerotate<-720){
                handlerotate=-720;
            }
        }

        gl.glEnable(GL10.GL_BLEND);
        //透過処理
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // クレジット表示を描画
        GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 0.625f, 0.78125f, 1, 1, 1, 1);

        //背景の描画
        GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 0.6298828f, 0, 0.15625f, 0.14648438f, 1, 1, 1, 1);

        //ドアの描画
        GraphicUtil.drawTexture(gl, 320, doorposition, 140, 280, mBgTexture, 0.7910156f, 0, 0.13671875f, 0.13671875f, 1, 1, 1, 1);

        // Only the floor uses source-alpha blending; the other draws use GL_ONE, which expects
        // premultiplied colors.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //床の描画
        GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0, 0, 0.625f, 0.3515625f, 1, 1, 1, 1);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //取っ手の影の描画

        GraphicUtil.drawTexture(gl, 120, 758, 100, 100, mBgTexture, 0.30273438f, 0.51464844f, 0.09765625f, 0.048828125f, 1, 1, 1, 1);
        // Six handle shadows sit at fixed spots. The one at (120,626), where the hand is drawn,
        // uses a different texture region from the other five.
        GraphicUtil.drawTexture(gl, 120, 492, 100, 100, mBgTexture, 0.30273438f, 0.51464844f, 0.09765625f, 0.048828125f, 1, 1, 1, 1);
        GraphicUtil.drawTexture(gl, 520, 758, 100, 100, mBgTexture, 0.30273438f, 0.51464844f, 0.09765625f, 0.048828125f, 1, 1, 1, 1);
        GraphicUtil.drawTexture(gl, 520, 626, 100, 100, mBgTexture, 0.30273438f, 0.51464844f, 0.09765625f, 0.048828125f, 1, 1, 1, 1);
        GraphicUtil.drawTexture(gl, 520, 492, 100, 100, mBgTexture, 0.30273438f, 0.51464844f, 0.09765625f, 0.048828125f, 1, 1, 1, 1);
        GraphicUtil.drawTexture(gl, 120, 626, 100, 100, mBgTexture, 0.7841797f, 0.3540039f, 0.09765625f, 0.048828125f, 1, 1, 1, 1);

        GraphicUtil.drawTexture(gl, 320, 758, 140, 100, mBgTexture, 0.16113281f, 0.51464844f, 0.13671875f, 0.048828125f, 1, 1, 1, 1);

        GraphicUtil.drawTexture(gl, treeposition1, 538, 148, 324, mBgTexture, 0f, 0.3540039f, 0.14453125f, 0.15820312f, 1, 1, 1, 1);

        // The second tree is the first one mirrored: a 180 degree turn about the y axis after
        // translating flips it left to right around its own center.
        gl.glPushMatrix();	//座標バッファにセット
        gl.glTranslatef(treeposition2, 538, 0f);
        gl.glRotatef(180f, 0, 1f, 0);
        GraphicUtil.drawTexture(gl, 0, 0, 148, 324, mBgTexture, 0f, 0.3540039f, 0.14453125f, 0.15820312f, 1, 1, 1, 1);
        gl.glPopMatrix();

        if(sethandle==1){
            //取っ手に手をかけている描画
            GraphicUtil.drawTexture(gl, 120, 626, 160, 160, mBgTexture, 0f, 0.51464844f, 0.15625f, 0.078125f, 1, 1, 1, 1);
        }

        if(sethandle==2){
            gl.glPushMatrix();	//座標バッファにセット
            gl.glTranslatef(120f, 626, 0f);
            gl.glRotatef(handlerotate*1, 0, 0, 1f);
            GraphicUtil.drawTexture(gl,  0, 0, 160, 160, mBgTexture, 0f, 0.51464844f, 0.15625f, 0.078125f, 1, 1, 1, 1);
            gl.glPopMatrix();
        }

        GraphicUtil.drawTexture(gl, 320, 312, 480, 140, mBgTexture, 0.14941406f, 0.3540039f, 0.46875f, 0.068359375f, 1, 1, 1, 1);

        if(item4==0){
            //鞘を描画
            GraphicUtil.drawTexture(gl, 320, 340, 100, 80, mBgTexture, 0.40527344f, 0.51464844f, 0.09765625f, 0.0390625f, 1, 1, 1, 1);
        }


        //墨
        GraphicUtil.drawTexture(gl, 320, sumiposition, 160, 100, mBgTexture, 0.6230469f, 0.3540039f, 0.15625f, 0.048828125f, 1, 1, 1, 1);

        //炎
        if(firestop==0){
            //ランダムな位置・速度・大きさでパーティクルを追加
            float speed = rand.nextFloat()*4.0f;
            // Spawn values are random within ranges: x 320±35, y 320±5, size 40 to 140 and speed 0
            // to 4. The next argument is -(startX-320)/640, so a particle born at x=355 gets
            // -0.0547 and one at x=285 gets +0.0547, which pulls each towards the center line.
            float startX = 320 + (rand.nextFloat()-0.5f)*70f;
            float startY = 320 + (rand.nextFloat()-0.5f)*10f;
            float startSize = 40f + rand.nextFloat()*100f;
            mParticleSystem.add(startX, startY, startSize, -(startX-320)/640f, speed );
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

        //ナイフ
        if(selectitem==4&&item4==1){
            //選択されている時
            GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 0.6152344f, 0.20507812f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
        }else if(item4==1){
            //選択されていない
            GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 0.41015625f, 0.20507812f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
        }else if(item4==2){
            // With item4 at 2, the knife stays in its slot but is drawn at alpha 0.2.
            GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 0.41015625f, 0.20507812f, 0.1953125f, 0.1953125f, 1, 1, 1,0.2f);
        }

        gl.glDisable(GL10.GL_BLEND);

        //パーティクルの更新
        mParticleSystem.update();

        //パーティクル描画処理
        gl.glEnable(GL10.GL_BLEND);
        // GL_ONE as the destination factor makes overlapping flames add together and brighten.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mParticleSystem.draw(gl, mParticleTexture);
        gl.glDisable(GL10.GL_BLEND);

    }

    @Override
    public void onDrawFrame(GL10 gl) {

        //クリア
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

        // Sets a 640 by 960 space with y up, matching the 2:3 viewport from onSurfaceChanged.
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

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        //2:3の比率を保って画面サイズまで広げる
        int w = 0;
        int h = 0;
        // At 1080x1920 the loop stops at 1080x1620 with offsets (0,150); in landscape at 1920x1080
        // it stops at 720x1080 with offsets (600,0).
        for (; w + 2 <= width && h + 3 <= height; w += 2, h += 3) {}

        //画面の幅と高さを設定
        Global.mWidth = w;
        Global.mHeight = h;

        //オフセットを取得
        Global.mOffsetX = (width - w) / 2;
        Global.mOffsetY = (height - h) / 2;

        // Textures are reloaded on every surface change, and loadTextures deletes the old ids
        // first.
        Global.gl = gl;

        //テクスチャロード
        loadTextures(gl);
    }

    private void loadTextures(GL10 gl) {
        Resources res = Stage10.getResources();
        gl.glDeleteTextures(5, new int[]{ mBgTexture, itembgTexture, itemALLTexture, mParticleTexture, mCopyrightTexture }, 0);
        //ゲーム内画像をテクスチャにロード
        mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage10);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg); //ビューポートロード
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item); //アイテムの画像

        //パーティクルのテクスチャロード
        mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle);
        mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright); //クレジットロード
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        //シェイドモデルの設定
        gl.glShadeModel(GL10.GL_FLAT);
    }

    /**
     * Starts both the door slide and the handle turn on the next frame.
     */
    public void opendoor(){
        sethandle=2;
        opendoor=1;
    }

    public void taptree(int i){
        if(i==1){
            treeposition1-=10;
        }else if(i==2){
            treeposition2+=10;
        }
    }

    public void sumimove(){
        sumiaction=1;
    }

    /**
     * Rises 8 units per 60 fps frame. From 340 it overshoots to 452 on the fourteenth step, and
     * the next call clamps it to 450 and switches to the hold phase.
     */
    public void sumimoveup(){
        if(sumiposition<450){
            sumiposition+=8*(60/fps.getFPS());
        }else{
            sumiaction=2;
            sumiposition=450;
        }
    }

    /**
     * Falls 8 units per 60 fps frame until at or below 340, then clamps and returns sumiaction to
     * 0, so sumimove can start the cycle again.
     */
    public void sumimovedown(){
        if(sumiposition>340){
            sumiposition-=8*(60/fps.getFPS());
        }else{
            sumiaction=0;
            sumiposition=340;
        }
    }

    public void sumimovestop(){

        if(sumiactionstop<60){
            // The counter is a float, so a step below one still counts. At 60 fps the hold lasts
            // 60 frames.
            sumiactionstop+=1*(60/fps.getFPS());
        }else{
            sumiaction=3;
            sumiactionstop=0;
        }
    }

}
