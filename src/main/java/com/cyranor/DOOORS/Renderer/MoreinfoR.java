/*
 * Renders a static info screen with four buttons, each showing a normal or a pressed image chosen
 * by a public flag. onSurfaceCreated loads the atlas textures, and onSurfaceChanged fits a 2:3
 * viewport and stores its size and offsets in Global. onDrawFrame then maps a fixed 640×960 space
 * onto that viewport before renderMain draws. The flags are read on every frame, so whoever holds
 * this renderer changes how a button looks just by setting its field; nothing in this class resets
 * them.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//MoreInfo画面で使用するRendererクラス

public class MoreinfoR implements GLSurfaceView.Renderer {
    //使用する画像用の変数
    private int MoreInfoTexture;
    private int mCopyrightTexture;
    private int NumTexture;
    public static int ClearStage;
    
    //各ボタンの状態(0:デフォルト　0以外:押下状態)
    public int delete_btn=0;
    public int website_btn=0;
    public int done_btn=0;
    public int facebook_btn=0;
    
    
    /**
     * Context used only to reach resources when the textures load.
     */
    private Context moreinfo;
    
    public MoreinfoR(Context context) {
    	moreinfo = context;
    }
    
	/*******************************************************************************
	 *
	 * renderMain(GL10 gl)
	 * --------------------------------------------------------------
	 * @Usage: テクスチャーの表示を行う
	 * @Param: gl = OGL 10
	 *
	*******************************************************************************/
    public void renderMain(GL10 gl) {

    	// ブレンドを有効に
		gl.glEnable(GL10.GL_BLEND);
    	// Premultiplied-alpha blending: the source is added at full weight and the destination
    	// fades by the source alpha.
    	gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	//背景
    	GraphicUtil.drawTexture(gl, 320, 480, 640, 1140, MoreInfoTexture, 0f, 0f, 640 / 1024f, 570 / 1024f, 1, 1, 1, 1);
    	GraphicUtil.drawTexture(gl, 320, 650,320,300, MoreInfoTexture, 0.6298828f, 0f, 320f / 1024f, 150f / 1024f, 1, 1, 1, 1);
    	GraphicUtil.drawTexture(gl, 320, 860, 360, 64, MoreInfoTexture, 0.6298828f,870 / 1024f, 360f / 1024f, 16f / 512f, 1, 1, 1, 1);
    	//製作者表記
    	GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0f, 0f, 640 / 1024f, 800 / 1024f, 1, 1, 1, 1);
    	// Each button has two 40-pixel strips in the atlas, the pressed one 42.5 pixels below the
    	// normal one (742.5 against 785 here), stretched to 80 units tall; any nonzero flag picks
    	// the pressed strip.
    	if(delete_btn==0)
        {
    		GraphicUtil.drawTexture(gl, 320, 430, 640, 80, MoreInfoTexture, 0.0f, 742.5f / 1024f, 640 / 1024f, 40 / 1024f, 1, 1, 1, 1);
        }
        else
        {
        	GraphicUtil.drawTexture(gl, 320, 430, 640, 80, MoreInfoTexture, 0.0f, 785.0f / 1024f, 640 / 1024f, 40 / 1024f, 1, 1, 1, 1);
        }
        // Button rows are stacked 90 units apart, at y 430, 340, 250 and 160.
        if(website_btn==0)
        {
        	GraphicUtil.drawTexture(gl, 320, 340, 640, 80, MoreInfoTexture, 0.0f, 572.5f / 1024f, 640 / 1024f, 40 / 1024f, 1, 1, 1, 1);
        }
        else
        {
        	GraphicUtil.drawTexture(gl, 320,340, 640, 80, MoreInfoTexture, 0.0f, 615.0f / 1024f, 640 / 1024f, 40 / 1024f, 1, 1, 1, 1);
        }
        if(facebook_btn==0)
        {
        	GraphicUtil.drawTexture(gl, 320,250, 640, 80, MoreInfoTexture, 0.0f, 827.5f / 1024f, 640 / 1024f, 40 / 1024f, 1, 1, 1, 1);
        }
        else
        {
        	GraphicUtil.drawTexture(gl, 320,250, 640, 80, MoreInfoTexture, 0.0f, 870.0f / 1024f, 640 / 1024f, 40 / 1024f, 1, 1, 1, 1);
        }
        if(done_btn==0)
        {
        	GraphicUtil.drawTexture(gl, 320,160, 640, 80, MoreInfoTexture, 0.0f, 657.5f / 1024f, 640 / 1024f, 40 / 1024f, 1, 1, 1, 1);
        }
        else
        {
        	GraphicUtil.drawTexture(gl, 320,160, 640, 80, MoreInfoTexture, 0.0f, 700.0f / 1024f, 640 / 1024f, 40 / 1024f, 1, 1, 1, 1);
        }
    	//無効
    	gl.glDisable(GL10.GL_BLEND);
    }
  
	/*******************************************************************************
	 *
	 * onDrawFrame(GL10 gl)
	 * --------------------------------------------------------------
	 * @Usage: ビューフラスタムの設定
	 * @Param: gl = OGL 10
	 *
	*******************************************************************************/
    @Override
	public void onDrawFrame(GL10 gl) {
        // ビューフラスタムの設定
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight); // 必須
        gl.glMatrixMode(GL10.GL_PROJECTION); // 必須
        gl.glLoadIdentity(); // 必須
        // Logical 640×960 space with the origin at bottom left, so button positions stay fixed
        // whatever the screen size.
        gl.glOrthof(0.0f, 640, 0.0f, 960, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW); // 必須
        gl.glLoadIdentity(); // 必須
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT); // 必須
        // メイン描画
        renderMain(gl);
    }
    
	/*******************************************************************************
	 *
	 * onSurfaceChanged(GL10 gl, int w, int h)
	 * --------------------------------------------------------------
	 * @Usage: サーフェスの作成
	 * @Param: gl = OGL 10
	 * @Param: w = 広幅
	 * @Param: h = 高幅
	 *
	*******************************************************************************/
    @Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {

		// 辺の長さの比が2:3のサーフェスを作成。
		int width = 0;
		int height = 0;
		// Finds the largest 2:3 size within w×h: on a 1920×1080 landscape surface the height
		// limits it to 720×1080, centered by an x offset of 600 and a y offset of 0.
		for (; width + 2 <= w && height + 3 <= h; width += 2, height += 3) {
		}

		Global.mWidth = width;
		Global.mHeight = height;
		
		// Integer halves of the leftover space; with an odd remainder, the extra pixel stays on
		// the far side.
		Global.mOffsetX = ((w - width) / 2);
		Global.mOffsetY = ((h - height) / 2);
		Global.gl=gl;
	}
    
	/*******************************************************************************
	 *
	 * loadTextures(GL10 gl)
	 * --------------------------------------------------------------
	 * @Usage: テクスチャの読み込み
	 * @Param: gl = OGL 10
	 *
	*******************************************************************************/
    private void loadTextures(GL10 gl) {
        // テクスチャ読み込み
    	Resources res = moreinfo.getResources();
    	// Texture ids are valid only for the current GL context, so they are reloaded each time
    	// the surface is created.
    	MoreInfoTexture = GraphicUtil.loadTexture(gl, res, R.drawable.more_info);
    	mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
    	NumTexture = GraphicUtil.loadTexture(gl, res, R.drawable.num_tex);
    }
    
	/*******************************************************************************
	 *
	 * onSurfaceCreated(GL10 gl, EGLConfig config)
	 * --------------------------------------------------------------
	 * @Usage: 初期化
	 * @Param: gl = OGL 10
	 * @Param: config = ターゲット _ ディスプレイ
	 *
	*******************************************************************************/
    @Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 必須の初期化
        gl.glShadeModel(GL10.GL_FLAT);
        loadTextures(gl);
    }
}
