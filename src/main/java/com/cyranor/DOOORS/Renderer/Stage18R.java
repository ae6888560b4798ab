/*
 * Runs one puzzle stage on OpenGL ES 1.x, where two balls are launched up tubes, two doors slide
 * open, and two switches and an item bar are drawn. onSurfaceCreated loads the textures and
 * onSurfaceChanged fits a 2:3 viewport into Global. Each onDrawFrame sets a 640x960 projection and
 * calls renderMain, which first steps the ball, door and switch states and then draws the scene.
 * Other code drives the stage through ballmove and the public fields, and renderMain reads them on
 * the next frame. Because item5 and selectitem are re-read from XML every frame, a change in
 * stored data shows up on the following frame.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage18R implements GLSurfaceView.Renderer{

	//速度設定
	public float stoneposition=517f;
	double dx = 0;		//タッチした位置
	int fade=0;		//Fade in/outカウンタ
	
	/**
	 * Size of the stage atlas; pixel offsets in the atlas are divided by these values to get 0..1
	 * texture coordinates.
	 */
	private float textureX=1024;
	private float textureY=1024;
	//アイテム装着数
	public int item5=0;
	
	//アイテム選択中
	public int selectitem=0;
	public int soundallow=1;
	/**
	 * Used for both XMLManager reads and resource lookups, so it must stay valid while the
	 * renderer draws.
	 */
	private Context Stage18;
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	//スイッチ状態
	public int switchstate1=0;
	public int switchstate2=0;
	private int stonestop=1;
	//玉1アクション
	public int ballaction1=0;
	//玉2アクション
	public int ballaction2=0;
	//玉1の位置
	public float ballposition1=412;
	//玉2の位置
	public float ballposition2=412;
	//玉1の速度
	public float ballactionspeed1=17;
	//玉2の速度
	public float ballactionspeed2=17;
	//扉左の開閉状態
	public int opendoor_left=0;
	//扉右の開閉状態
	public int opendoor_right=0;
	//扉左の現在位置
	public float opendoor_left_p=290.0f;
	//扉右の現在位置
	public float opendoor_right_p=350.0f;
	//転がり係数
	private double gravityscore=0.7;

	
	public Stage18R(Context context){
		Stage18=context;
	}
	public void renderMain(GL10 gl) {
		//アイテムの装着数をロード
		item5=XMLManager.read_xml("item", "item5", Stage18);
		//選択中のアイテムロード
		selectitem=XMLManager.read_xml("item", "selectitem", Stage18);

		//扉が開き始めていない時玉が発射された時
		if (opendoor_left==0){
			if (ballaction1==1){
				ballmoveup(1);
			}
			if (ballaction1==2){
				ballmovedown(1);
			}
			if (ballaction1==3){
				ballmovereup(3);
			}
		}
		//扉が開き始めていない時玉が発射された時
		if (opendoor_right==0){
			if(ballaction2==1){
				ballmoveup(2);
			}
			if(ballaction2==2){
				ballmovedown(2);
			}
			if(ballaction2==3){
				ballmovereup(4);
			}
		}
		//扉が開き始めている時(左)になる条件は玉が止まった時
		if (opendoor_left==1){
			// The left door starts at 290 and moves 5 per frame, so it reaches 210 after 16 frames
			// and then settles in state 2.
			if (opendoor_left_p>210){
				opendoor_left_p-=5;
			}else{
				opendoor_left=2;
			}
		}
		//扉が開き始めている時(右)になる条件は玉が止まった時
		if (opendoor_right==1){
			if (opendoor_right_p<430){
				opendoor_right_p+=5;
			}else{
				opendoor_right=2;
			}
		}
		//左スイッチを押しているか
		if (switchstate1!=0){
			switchstate1++;
			if (switchstate1>30){
				switchstate1=0;
			}
		}
		//右スイッチを押しているか
		if (switchstate2!=0){
			switchstate2++;
			if (switchstate2>30){
				switchstate2=0;
			}
		}
		//ゲーム背景表示
		gl.glEnable(GL10.GL_BLEND);// 透過処理を有効にする。
		// With GL_ONE the source colour is added without being scaled by alpha, unlike the
		// SRC_ALPHA mode used for the ground and the item bar.
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA );
		GraphicUtil.drawTexture(gl, 320f, 50f, 640f, 100, mCopyrightTexture, 0f/textureX, 0f/textureY, 640f/textureX, 800f/textureY,1,1,1,1);
		//背景柱（中央）
		GraphicUtil.drawTexture(gl, 320f, 540f, 160f, 300, mBgTexture, 645f/textureX, 0f/textureY, 160f/textureX, 300f/textureY,1,1,1,1);
		//背景開く扉(左)
		GraphicUtil.drawTexture(gl, opendoor_left_p, 534f, 80f, 280, mBgTexture, 839f/textureX, 0f/textureY, 80f/textureX, 280f/textureY,1,1,1,1);
		//背景開く扉(右)
		GraphicUtil.drawTexture(gl, opendoor_right_p, 534f, 80f, 280, mBgTexture, 924f/textureX, 0f/textureY, 80f/textureX, 280f/textureY,1,1,1,1);
		//背景(地面)
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA );
		GraphicUtil.drawTexture(gl, 320f, 600f, 640f, 720, mBgTexture, 0f/textureX, 0f/textureY, 640f/textureX, 720f/textureY,1,1,1,1);
		//横揺れ石
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA );
		GraphicUtil.drawTexture(gl, 320, 765, 60, 140, mBgTexture, 65f/textureX, 725f/textureY,60f/textureX, 140f/textureY,1,1,1,1);
		//射出管更新
		//左玉
		GraphicUtil.drawTexture(gl, 130f, 634f, 24f, 460f, mBgTexture, 810f/textureX, 0f/textureY, 24f/textureX, 460f/textureY,1,1,1,1);
		//右玉
		GraphicUtil.drawTexture(gl, 510f, 634f, 24f, 460f, mBgTexture, 810f/textureX, 0f/textureY, 24f/textureX, 460f/textureY,1,1,1,1);
		//ボール表示
		//左
		GraphicUtil.drawTexture(gl, 127f, ballposition1, 60f, 60f, mBgTexture, 0f/textureX, 725f/textureY, 60f/textureX, 60f/textureY,1,1,1,1);
		//右
		GraphicUtil.drawTexture(gl, 513f, ballposition2, 60f, 60f, mBgTexture, 0f/textureX, 725f/textureY, 60f/textureX, 60f/textureY,1,1,1,1);
		//スイッチ類更新(左)
		if(switchstate1==0){
			GraphicUtil.drawTexture(gl, 98f, 315f, 100f, 160f, mBgTexture, 130f/textureX, 725f/textureY,100f/textureX, 160f/textureY,1,1,1,1);
		}else{
			GraphicUtil.drawTexture(gl, 98f, 315f, 100f, 160f, mBgTexture, 235f/textureX, 725f/textureY,100f/textureX, 160f/textureY,1,1,1,1);
		}
		//スイッチ類更新(右)
		//反転の為
		gl.glPushMatrix();
		// Translating to the switch position and rotating 180 degrees about Y mirrors the left
		// switch image. The switch is therefore drawn at the origin, and the matrix push and pop
		// keep the mirror from affecting later draws.
		gl.glTranslatef(542f,315f,0);
		gl.glRotatef(180, 0, 1, 0);
		if(switchstate2==0){
			GraphicUtil.drawTexture(gl, 0, 0f, 100f, 160f, mBgTexture, 130f/textureX, 725f/textureY,100f/textureX, 160f/textureY,1,1,1,1);
		}else{
			GraphicUtil.drawTexture(gl, 0, 0f, 100f, 160f, mBgTexture, 235f/textureX, 725f/textureY,100f/textureX, 160f/textureY,1,1,1,1);
		}
		gl.glPopMatrix();
		
		gl.glEnable(GL10.GL_BLEND);// 透過処理を有効にする。
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA );
		//アイテムモード画面表示
			//黒帯
			GraphicUtil.drawTexture(gl, 320f, 170f, 640f, 140, itembgTexture, 50f/640f, 0f/140f, 400f/640f, 175f/640f,1,1,1,1);
			//選択中のアイテム横
			GraphicUtil.drawTexture(gl, 198f, 170f, 100, 100, itemALLTexture, 105f/256f, 0f/256f, 50f/256f, 50f/256f,1,1,1,.2f);
			//選択中のアイテム(2)
			GraphicUtil.drawTexture(gl, 320f, 170f, 100, 100, itemALLTexture, 0f/256f, 52.5f/256f, 50f/256f, 50f/256f,1,1,1,.1f);
			//選択中のアイテム横
			GraphicUtil.drawTexture(gl, 442f, 170f, 100, 100, itemALLTexture, 105f/256f, 52.5f/256f, 50f/256f, 50f/256f,1,1,1,.2f);
			//選択ステージ初期表示
			//5個目
			
			//ステージをクリアして装着しているとき
			if (selectitem==5&&item5==1){
				GraphicUtil.drawTexture(gl, 564f, 170f, 100, 100, itemALLTexture, 52.5f/256f, 105f/256f, 50f/256f, 50f/256f,1,1,1,1f);
				
			//ステージをクリアしているが選択していないとき
			}else if(item5==1){
				GraphicUtil.drawTexture(gl, 564f, 170f, 100, 100, itemALLTexture, 0f/256f, 105f/256f, 50f/256f, 50f/256f,1,1,1,1f);	
			//選択したが
			}else if(item5==2){
				GraphicUtil.drawTexture(gl, 564f, 170f, 100, 100, itemALLTexture, 0f/256f, 105f/256f, 50f/256f, 50f/256f,1,1,1,.2f);	
			}
			
			
			//0個目
			GraphicUtil.drawTexture(gl, 76f, 170f, 100, 100, itemALLTexture, 105f/256f, 105f/256f, 50f/256f, 50f/256f,1,1,1,.2f);

			
			
		
		gl.glDisable(GL10.GL_BLEND);
	}
	
	public void onDrawFrame(GL10 gl) {
		//オフセットを入れた描画領域の設定
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		//座標は960*640で作成してあるので、それに合わせる
		gl.glOrthof(0.0f, 640, 0.0f, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);

	}
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int w = 0;
		int h = 0;
		//2:3の比率で画面に収まる最大サイズを求める
		for (; w + 2 <= width && h + 3 <= height; w = w + 2, h = h + 3);
		Global.mWidth = (int) w;
		Global.mHeight = (int) h;
		Global.mOffsetX = (width - Global.mWidth) / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;
		Global.gl = gl;
		
	}
	//テクスチャ関係
	private void loadTextures(GL10 gl) {
		Resources r = Stage18.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage18);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	}
	/**
	 * Textures are loaded here so that their ids exist before the first renderMain, and they are
	 * loaded again whenever the surface is recreated.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}
	/**
	 * Only a ball at rest (state 0) can be launched, so repeated calls while it is moving have no
	 * effect.
	 */
	public void ballmove(int ball){
		switch (ball){
		case 1:
			if (ballaction1==0){
				ballaction1=1;
			}
			break;

		case 2:
			if (ballaction2==0){
				ballaction2=1;
			}
			break;

		}

	}
	/**
	 * The speed starts at 17 and drops by 0.7 per frame. After 25 rising frames it is no longer
	 * positive, so the ball switches to falling with its speed reset to 0.
	 */
	public void ballmoveup(int ball){
		switch (ball){
		case 1:
			if (ballactionspeed1>0 ){
				ballposition1+=ballactionspeed1;
					// The compound assignment narrows the double result back to float.
					ballactionspeed1-=gravityscore;

			}else{
				ballaction1=2;
				ballactionspeed1=0;
			}
			break;
		case 2:
			if (ballactionspeed2>0 ){
				ballposition2+=ballactionspeed2;
				ballactionspeed2-=gravityscore;
			}else{
				ballaction2=2;
				ballactionspeed2=0;
			}
			break;

		}

	}
	/**
	 * The ball falls with its speed growing by 0.7 per frame until it is at or below 420. It then
	 * snaps to the rest height of 412 and gets its launch speed of 17 back.
	 */
	public void ballmovedown(int ball){
		switch (ball){
		case 1:
			if (ballposition1>420){
				ballposition1-=ballactionspeed1;
				ballactionspeed1+=gravityscore;

			}else{
				ballposition1=412;
				ballaction1=0;
				ballactionspeed1=17;
			}
			break;

		case 2:
			if (ballposition2>420 ){
				ballposition2-=ballactionspeed2;
				ballactionspeed2+=gravityscore;
			}else{
				ballposition2=412;
				ballaction2=0;
				ballactionspeed2=17;

			}
			break;

		}
	}
	/**
	 * Cases 1 and 2 slow the ball by 0.6 per frame and cases 3 and 4 by 0.62; renderMain uses 3
	 * and 4. Reaching 840 clamps the ball, plays the sound once and starts the matching door,
	 * which also stops renderMain from calling this again.
	 */
	public void ballmovereup(int ball){
		switch (ball){
		case 1:
			if (ballposition1<840){
				ballposition1+=ballactionspeed1;
				ballactionspeed1-=(gravityscore-0.1);

			}else{
				ballposition1=840;
				Assets.kacya.start();
				opendoor_left=1;

			}
			break;

		case 2:
			if (ballposition2<840 ){
				ballposition2+=ballactionspeed2;
				ballactionspeed2-=(gravityscore-0.1);
			}else{
				ballposition2=840;
				Assets.kacya.start();
				opendoor_right=1;
			}
			break;

		case 3:
			if (ballposition1<840){
				ballposition1+=ballactionspeed1;
				ballactionspeed1-=(gravityscore-0.08);

			}else{
				ballposition1=840;
				Assets.kacya.start();
				opendoor_left=1;

			}
			break;

		case 4:
			if (ballposition2<840 ){
				ballposition2+=ballactionspeed2;
				ballactionspeed2-=(gravityscore-0.08);
			}else{
				ballposition2=840;
				Assets.kacya.start();
				opendoor_right=1;
			}
			break;

		}
	}
	
	public void touched(int x){

		

	}
}
