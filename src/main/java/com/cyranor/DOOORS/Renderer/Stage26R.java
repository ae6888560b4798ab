/*
 * Draws another scene on the same fixed 640x960 canvas with time-based motion: each frame
 * renderMain updates an FPSClass measurement, rereads item state through XMLManager, advances two
 * lever animations and the sliding door, then paints back to front ending with the item bar.
 * Movement amounts are scaled by 60 divided by the measured frame rate, so speeds are given per
 * 60-fps frame. pullstart and doormovestate start the animations, and textures from
 * onSurfaceCreated must exist before drawing.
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

public class Stage26R implements GLSurfaceView.Renderer {
	
	public Stage26R(Context context){

		Stage26 = context;
		fps = new FPSClass(1);
	}

	private Context Stage26;
	/**
	 * Speeds are scaled by 60f/getFPS(); at 30 fps a step of 6 becomes 12 per frame, and a reading
	 * of 0 makes the float division infinite rather than throwing.
	 */
	private FPSClass fps;
	
	private int mBgTexture;
	private int mCopyrightTexture;
	//アイテムアイコン一時保存用 アイテムバーと個別アイテムアイコンを統合
	private int itembgTexture;
	private int itemALLTexture;
	//画像関連の読み込み
	private float textureX = 1024;
	private float textureY = 1024;
	public int opendoor;

	int pullstats = 0;
	int pullup = 0;
	public int selectitem=0;
	public int item5=1;
	public int item8=1;
	/**
	 * Y centres of the levers at indices 1 and 2, resting at 830 and pulled down to 780 or less.
	 */
	public float leverposition[] = {0.0f, 830.0f, 830.0f};
	/**
	 * 0 at rest, 1 moving down, 2 returning; only these exact values are assigned, so the float
	 * equality tests hold.
	 */
	public float leverstate[] = {0.0f, 0.0f, 0.0f};
	/**
	 * While 1, a small 100x80 piece is drawn at (84, 925) in place of the left lever; the right
	 * lever is always drawn.
	 */
	public int leverhidden = 1;
	/**
	 * 0 leaves the door still, 1 runs doormove and 2 runs doorstop once per frame.
	 */
	public int doormovestate = 0;
	/**
	 * X centre of the 700-wide door strip; it scrolls left from 604 and jumps back to 604 once
	 * below 40.
	 */
	public float doorposition = 604.0f;
	private float doormovespeed = 13.0f;
	public float objectX = 480.0f;
	@Override
	public void onDrawFrame(GL10 gl) {
		//ビューポート
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	/**
	 * fps.calcFPS runs first so the moves below use this frame's rate, and state is advanced
	 * before drawing so the frame shows the new positions.
	 */
	public void renderMain(GL10 gl){
		fps.calcFPS();
		selectitem = XMLManager.read_xml("item", "selectitem", Stage26);
		item5 = XMLManager.read_xml("item", "item5", Stage26);
		item8 = XMLManager.read_xml("item", "item8", Stage26);
		levermove();
		if(doormovestate == 1){
			doormove();
		}else if(doormovestate == 2){
			doorstop();
		}
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 640/1024f, 800/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
		//背景描画
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645/textureX, 0/textureY, 160/textureX, 300/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		// At 604 the strip spans x 254 to 954, so part of it lies past the right edge of the 640
		// canvas.
		GraphicUtil.drawTexture(gl, doorposition, 533, 700, 280,		//縦横
		mBgTexture, 0/textureX, 725/textureY, 700/textureX, 280/textureY, 1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		//アルファブレンディング指定(半透明する場合は必要)
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720,		//縦横
		mBgTexture, 0/textureX, 0/textureY, 640/textureX, 720/textureY, 1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//水流の神
		GraphicUtil.drawTexture(gl,
		objectX, 570,		//表示座標
		108, 440,		//縦横
		mBgTexture, 810/textureX, 0/textureY, 108/textureX, 440/textureY,
			1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		//レバー
		//左
		if(leverhidden == 1){
			GraphicUtil.drawTexture(gl,
			84, 925,		//表示座標
			100, 80,		//縦横
			mBgTexture, 705/textureX, 725/textureY, 100/textureX, 80/textureY,
			1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}else{
			GraphicUtil.drawTexture(gl,
			60, leverposition[1],		//表示座標
			80, 360,		//縦横
			mBgTexture, 923/textureX, 0/textureY, 80/textureX, 360/textureY,
			1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}
		//右
		GraphicUtil.drawTexture(gl,
		580, leverposition[2],		//表示座標
		80, 360,		//縦横
		mBgTexture, 923/textureX, 0/textureY, 80/textureX, 360/textureY,
			1.0f, 1.0f, 1.0f, 1.0f);
		
		//透過描画設定
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//アイテム表示
		//背景
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140,		//縦横
		itembgTexture, 0.078125f, 0, 640/1024f, 280/1024f, 1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		//未獲得アイテム
		//アイテム座標統一
		//5は魔導鯖
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100,	//縦横
		itemALLTexture, 0/1024f, 210/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 0.10f);
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100,		//縦横
		itemALLTexture, 420/1024f, 210/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 0.20f);
		if(selectitem == 5 && item5 == 1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,		//縦横
			itemALLTexture, 210/1024f, 420/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}else if(item5 == 1){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,		//縦横
			itemALLTexture, 0/1024f, 420/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}else if(item5 == 2){
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100,		//縦横
			itemALLTexture, 0/1024f, 420/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 0.20f);
		}
		//8は保健室の鍵
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100,		//縦横
		itemALLTexture, 0/1024f, 630/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 0.20f);
		if(selectitem == 8 && item8 == 1){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100,		//縦横
			itemALLTexture, 630/1024f, 630/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}else if(item8 == 1){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100,		//縦横
			itemALLTexture, 420/1024f, 630/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}else if(item8 == 2){
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100,		//縦横
			itemALLTexture, 420/1024f, 630/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 0.20f);
		}
		gl.glDisable(GL10.GL_BLEND);
	}
	
	/**
	 * Same 2:3 fit: 720x1280 grows to 720x1080 and centres with offsets (0, 100).
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		//ゲーム画像保持比
		int w = 0, h = 0;
		for(; w + 2 <= width && h + 3 <= height; w+=2, h+=3);
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - Global.mWidth) / 2;		//画像のオフセットX
		Global.mOffsetY = (height - Global.mHeight) / 2;	//画像のオフセットY
		Global.gl = gl;
	}

	private void loadTextures(GL10 gl){
		Resources res = Stage26.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage26);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//シェーディングモデルを指定
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}

	/**
	 * At 60 fps a pull takes 18 frames: nine steps of 6 take 830 to 776, one frame switches to
	 * state 2, seven steps of 8 reach 832, and the last frame snaps back to 830.
	 */
	public void levermove() {
		//レバーの動きの処理
		//左レバー
		if(leverstate[1] == 1.0f){
			if(leverposition[1] > 780.0f){
				leverposition[1] -= (60f/fps.getFPS()* 6);
			}else{
				leverstate[1] = 2.0f;
			}
		}else if(leverstate[1] == 2.0f){
			if(leverposition[1] < 830.0f){
				leverposition[1] += (60f/fps.getFPS()* 8);
			}else{
				leverstate[1] = 0;
				leverposition[1] = 830;
			}
		}
		//右レバー
		if(leverstate[2] == 1.0f){
			if(leverposition[2] > 780.0f){
				leverposition[2] -= (60f/fps.getFPS()* 6);
			}else{
				leverstate[2] = 2.0f;
			}
		}else if(leverstate[2] == 2.0f){
			if(leverposition[2] < 830.0f){
				leverposition[2] += (60f/fps.getFPS()* 8);
			}else{
				leverstate[2] = 0;
				leverposition[2] = 830;
			}
		}
		
	}

	/**
	 * Index 1 or 2 starts that lever; 0 sets a state levermove never reads, above 2 throws, and a
	 * call during the return sends the lever down again from where it is.
	 */
	public void pullstart(int lv) {
		leverstate[lv] = 1.0f;		
	}

	/**
	 * At 60 fps the door moves 13 per frame, so from 604 it passes below 40 on the 44th frame,
	 * then jumps back and plays the slide sound.
	 */
	public void doormove() {
		doorposition -= (doormovespeed * (60f/fps.getFPS()));
		if(doorposition < 40){
			doorposition = 604;
			Assets.sp.play(Assets.doorslide, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	/**
	 * Speed drops by one per call whatever the frame rate, so the door moves 12, 11, ... 1, 0 and
	 * finally -1 scaled steps, fourteen calls in all; unlike doormove, the wrap here plays no
	 * sound.
	 */
	public void doorstop() {
		doormovespeed--;
		doorposition -= (doormovespeed * (60f/fps.getFPS()));
		if(doorposition < 40){
			doorposition = 604;
		}
		if(doormovespeed < 0){
			// Speed is reset to the initial 13, so later doormove runs go 13 per 60-fps frame.
			doormovestate = 0;
			doormovespeed = 13;
		}
	}
}
