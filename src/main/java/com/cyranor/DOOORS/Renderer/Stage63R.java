/*
 * Renders one game stage with OpenGL ES 1.x: a room built from one 1024x2048 atlas, a five-slot
 * item bar, and a smoke particle burst. Each frame, renderMain reloads the item states from XML,
 * advances two timed animations (a rotation wobble and a falling, spinning sprite), spawns
 * particles when requested, then draws the room, the item bar and the particles. Its public state
 * fields are set from outside and take effect on the next frame. onSurfaceChanged stores a
 * centered 2:3 viewport in Global, which onDrawFrame applies before mapping the 640x960 logical
 * space.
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
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage63R implements GLSurfaceView.Renderer{
	//****************************共通****************************
	private int mBgTexture;
	private int mCopyrightTexture;
	
	//テクスチャの画像全体サイズ（2のべき乗）
	private float textureX=1024;
	/**
	 * Pixel size of the stage atlas; each region's pixel offset and size is divided by these to
	 * get 0..1 texture coordinates.
	 */
	private float textureY=2048;
	//FPSクラス
	private FPSClass fps;
	
	//アイテムの種類
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;
	private int itemALL4Texture;
	/**
	 * Holds the id of the selected item, compared with 5, 18, 20, 21 and 22 in the item bar.
	 */
	public int selectitem=0;

	//木の回転角度
	public float tree_rotate = 0;
	//木の回転にかかった時間を計測
	public long tree_rotate_start_time = 0;
	public long tree_rotate_time = 0;
	/**
	 * 1 runs the 500 ms wobble in renderMain, which sets it back to 0 when done.
	 */
	public int tree_rotate_state=0;
	public int tree_hit_cnt = 0;
	
	//メタスライムを捨てたときの角度
	public float scoop_rotate = 0;
	//ものを捨てたときの時間を計測。
	public long scoop_fall_start_time = 0;
	public long scoop_fall_time=0;
	/**
	 * 1 runs the fall animation; renderMain sets it to 2 when the fall ends.
	 */
	public int scoop_fall_state=0;
	/**
	 * Starts at 1200, the same value the fall formula gives at time 0, so the sprite does not jump
	 * when the fall begins.
	 */
	private float scoop_pos_Y=1200;
	
	public int kadan_state=0;
	public int dial_state=0;

	/**
	 * Item states: 1 means held (drawn full, or highlighted when selected), 2 means drawn at 0.2
	 * alpha, and 0 means a placeholder is drawn at 0.2. renderMain overwrites these from XML every
	 * frame.
	 */
	public int item5 = 1;
	public int item18 = 1;
	public int item20 = 1;
	public int item21 = 0;
	public int item22 = 0;

	/**
	 * X position of the center of the unflipped tree; 107 mirrors the flipped copy at 533 across
	 * the 640-wide screen until taptree moves it.
	 */
	public float treeposition1 = 107;
	/**
	 * Value 2 hides the door panel and shows the curtain sprite; any nonzero value draws the knob
	 * overlay.
	 */
	public int opendoor;
	Random rand = com.cyranor.DOOORS.Global.rand;

	/**
	 * Set to 1 to request one particle burst at (gan_pos_X, gan_pos_Y); renderMain clears it after
	 * spawning.
	 */
	public int gan_state = 0;
	public float gan_pos_X = 0;
	public float gan_pos_Y = 0;
	
	//メタスライムパーティクル
	private ParticleSystem_gan_smog mParticleSystem;
	private int mParticleTexture;

	private Context Stage63;
	
	int pullstats=0;
	int pullup=0;
	
	public Stage63R(Context context) {
		Stage63=context;
		
		mParticleSystem = new ParticleSystem_gan_smog(15,20);
		
		//FPSインスタンス
		fps = new FPSClass(10);
	}
	
	/**
	 * Runs on the GL thread for each frame. Items are drawn in painter's order, so later draws
	 * cover earlier ones.
	 */
	public void renderMain(GL10 gl){
		//各種設定をxmlから読み込み
		selectitem=XMLManager.read_xml("item", "selectitem",Stage63);
		// Reading the XML every frame makes the stored values win over anything assigned to these
		// public fields between frames.
		item5=XMLManager.read_xml("item", "item5",Stage63);
		item18=XMLManager.read_xml("item", "item18",Stage63);
		item20=XMLManager.read_xml("item", "item20",Stage63);
		item21=XMLManager.read_xml("item", "item21",Stage63);
		item22=XMLManager.read_xml("item", "item22",Stage63);

		//FPS計算
		fps.calcFPS();
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE for the source suits premultiplied-alpha textures; the room sprites all pass
		// alpha 1.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);	
	
	//**********************************メタスライム関連**********************************
	if (gan_state==1) {
		// Spawns five particles, each jittered by up to ±0.25 around the burst point, with vx in
		// ±0.25, vy in 1.0–1.5 and a lifespan of 1–4.
		for (int i = 0; i < 5; i++) {
			float px = 0.0f + (rand.nextFloat() - 0.5f) * 0.5f + gan_pos_X;
			float py = 0.0f + (rand.nextFloat() - 0.5f) * 0.5f + gan_pos_Y;
			float pvx = (rand.nextFloat() - 0.5f) * 0.5f;
			float pvy = +(rand.nextFloat() * 0.5f) + 1.0f;
			float lifespan = rand.nextFloat() * 3.0f + 1.0f;

			mParticleSystem.add(px, py, lifespan, pvx, pvy);
		}
		// Clearing the flag limits each request to a single burst instead of one burst per frame.
		gan_state=0;
	}
	//**********************************************************************************		
		
	
	//***********************木を回転する*************************
	if (tree_rotate_state == 1){
		//計算開始
		tree_rotate_time = System.currentTimeMillis() - tree_rotate_start_time;
		// Rotation ramps from 0 to -2 degrees over 250 ms and returns to 0 by 500 ms. For example,
		// 125 ms gives -1 and 375 ms gives -2 + 0.5*2 = -1.
		if (tree_rotate_time < 250) {
		tree_rotate = tree_rotate_time * -2.0f / 250.0f;
		}else if(tree_rotate_time < 500){
		tree_rotate = -2 -(tree_rotate_time - 250)/250.0f*(-2);
		}else {
		// tree_rotate keeps its last computed value, which is close to 0.
		tree_rotate_start_time = System.currentTimeMillis();
		tree_rotate_state = 0;
		}
	}
	//************************************************************
	
	//***********************アイテムを捨てる**********************
	if (scoop_fall_state==1){
		//ものを捨て終わらないうちは繰り返し
		if (scoop_fall_time < 1000.0f) {
		//コップ状態
		//時刻補正
		scoop_fall_time = System.currentTimeMillis() - scoop_fall_start_time;
		//色々代入
		scoop_pos_Y = 346+((1-scoop_fall_time/1000.0f))*854;
		// The time is read after the check, so the last pass can use a value a little over 1000.
		// For example, 500 ms gives Y = 346 + 0.5*854 = 773 and a rotation of -180 degrees.
		scoop_rotate = scoop_fall_time*-360L/1000.0f;
		}else{//捨て終わったら値を代入して戻す
		// scoop_fall_time is not reset here. Setting the state to 1 again while it is still 1000
		// or more goes straight to this branch.
		scoop_pos_Y=346;
		scoop_fall_state=2;
		// The sound plays once because the state moves to 2, which stops this block from running.
		Assets.sp.play(Assets.taru, 1, 1, 0, 0, 1);
		}
	}			
	//************************************************************		
	
	//**************************背景**************************
	//著作表示
	GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0,
			(640f/1024f), (800f/1024f),1, 1, 1, 1);
	
	//扉
	GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 644f/textureX, 0/textureY, (160f/textureX), (300f/textureY), 1, 1, 1, 1);
	// The door frame is drawn first and the panel over it. The panel is skipped when the door is
	// open (state 2).
	if(opendoor!=2){
	GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0/textureX, (724f/textureY), (140f/textureX), (280f/textureY), 1, 1, 1, 1);
	}
	//部屋
	GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0/textureX, 0/textureY, (640f/textureX), (720f/textureY), 1, 1, 1, 1);
	// Drawn unconditionally at the knob position. Nonzero opendoor values add a second region over
	// it.
	GraphicUtil.drawTexture(gl, 320, 700, 100, 24, mBgTexture, 580f/textureX, 1008f/textureY, 100f/textureX, 24f/textureY, 1,1,1,1);
	//扉のノブ
	if(opendoor!=0){
	GraphicUtil.drawTexture(gl, 320, 700, 100, 24, mBgTexture, 684f/textureX, 1008f/textureY, 100f/textureX, 24f/textureY, 1,1,1,1);
	}
	//ヒーター
	GraphicUtil.drawTexture(gl, 56, 570, 120, 120, mBgTexture,  0,1632f/textureY, (120f/textureX), (120f/textureY), 1, 1, 1, 1);
	
	//縦時計
	GraphicUtil.drawTexture(gl, 580, 368, 120, 160, mBgTexture, 304f/textureX, 1008f/textureY, 120f/textureX, 160f/textureY,1, 1, 1, 1);

	//でかい木
	GraphicUtil.drawTexture(gl, treeposition1, 538, 148, 324, mBgTexture, 428f/textureX, 1008f/textureY,148f/textureX, 324f/textureY, 1,1,1,1);
	//反転（左の木）
	gl.glPushMatrix();
	// Rotating 180 degrees about the Y axis mirrors the sprite horizontally. It is drawn at the
	// local origin, so it is centered at x=533 and never follows treeposition1.
	gl.glTranslatef(533,538,0);
	gl.glRotatef(180, 0, 1, 0);
	GraphicUtil.drawTexture(gl,0, 0, 148, 324, mBgTexture, 428f/textureX, 1008f/textureY,148f/textureX, 324f/textureY, 1,1,1,1);
	gl.glPopMatrix();

	//窓
	GraphicUtil.drawTexture(gl, 320, 360, 640, 240, mBgTexture, 144f/textureX, 724f/textureY, 640f/textureX, 240f/textureY,1, 1, 1, 1);
	//ごみ箱
	gl.glPushMatrix();
	// The sprite is drawn at an offset from the rotation point, so tree_rotate swings it around
	// (600,380) rather than around its own center.
	gl.glTranslatef(600, 380, 0);
	gl.glRotatef(tree_rotate, 0,0, 1);//木の回転レート
	GraphicUtil.drawTexture(gl,-110, 533-234, 300, 620, mBgTexture, 0f/textureX, 1008f/textureY,300f/textureX, 620f/textureY, 1,1,1,1);
	gl.glPopMatrix();
	
	//メタスライム(仮
	if(item21 == 0){
		//捨て回転レート。
		gl.glPushMatrix();
		// Drawn only while item21 is 0. scoop_pos_Y and scoop_rotate come from the fall animation
		// above.
		gl.glTranslatef(486, scoop_pos_Y, 0);
		gl.glRotatef(scoop_rotate, 0,0, 1);
		GraphicUtil.drawTexture(gl, 0, 0, 160, 120, mBgTexture, 788f/textureX, 1008f/textureY,160f/textureX, 120f/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
	}
		
	//部屋の窓のカーテン。
	if(opendoor==2){
	// Drawn over the room only once the door is open.
	GraphicUtil.drawTexture(gl, 228, 525, 80, 320, mBgTexture, 808f/textureX, 0f/textureY,80f/textureX, 320f/textureY, 1, 1, 1, 1);
	}
	//**********************************************************
	//カダン
	if(kadan_state==1){
		// Both sprites appear only while kadan_state is 1. The third, drawn when item22 is 0,
		// overlays the first at the same position.
		GraphicUtil.drawTexture(gl, 50, 364, 100, 100, mBgTexture, 124f/textureX, 1632f/textureY,100f/textureX, 100f/textureY, 1,1,1,1);
		GraphicUtil.drawTexture(gl, 220, 308, 180, 60, mBgTexture, 228f/textureX, 1632f/textureY,180f/textureX, 60f/textureY, 1,1,1,1);
		//ドア開閉アイテムの有無チェック
		if(item22==0){
			GraphicUtil.drawTexture(gl, 50, 364, 100, 100, mBgTexture, 412f/textureX, 1632f/textureY,100f/textureX, 100f/textureY, 1,1,1,1);
		}
	}

	//ジャイロ
	if(dial_state==1){
		// States 1 and 2 choose different sprites over the heater at (56,570); any other value
		// draws nothing.
		GraphicUtil.drawTexture(gl, 56, 570, 80, 80, mBgTexture, 516f/textureX, 1632f/textureY,80f/textureX, 80f/textureY, 1,1,1,1);		
	}else if(dial_state==2){
		GraphicUtil.drawTexture(gl, 56, 570, 80, 80, mBgTexture, 600f/textureX, 1632f/textureY,80f/textureX, 80f/textureY, 1,1,1,1);						
	}

	//*****************************アイテム関連********************************
	gl.glEnable(GL10.GL_BLEND);
	// Switches to source-alpha blending so the 0.2 values passed for faded item slots make those
	// icons translucent.
	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);//半透明処理
	//背景
	GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f, 0,0.625f, 0.2734375f, 1, 1, 1, 1);

	//item20
	if(selectitem==20&&item20==1){
	//選択アイテムの場合
		//アイテム
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture, 0.6093750f, 0.406250f, 0.1953125f, 0.390625f, 1, 1, 1, 1);
	}else if(item20==1){
	//非選択アイテムの場合
		//アイテム
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture, 0.406250f, 0.406250f, 0.1953125f, 0.390625f, 1, 1, 1, 1);
	}else if (item20==2) {
		//取得ずみアイテムの場合
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL3Texture, 0.406250f, 0.406250f, 0.1953125f, 0.390625f, 1, 1, 1, 0.2f);	
	}else if(item20==0){
		// The five slots sit 122 px apart (x = 76, 198, 320, 442, 564). In each slot the branches
		// are exclusive, and selection only changes the sprite when the item state is 1.
		GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 0.41015625f, 0.0f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
	}
	//item21
	if(selectitem==21&&item21==1){
	//選択
	//アイテム
	GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL4Texture, 0.203125f, 0.000000f, 0.19531250000000000000f, 0.19531250000000000000f, 1, 1, 1, 1);
	}else if(item21==1){
	//非選択アイテムの場合
	//アイテム
	GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL4Texture, 0f, 0.000000f, 0.19531250000000000000f, 0.19531250000000000000f, 1, 1, 1, 1);
	}else if (item21==2) {
	//取得ずみアイテムの場合
	GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL4Texture, 0f, 0.000000f, 0.19531250000000000000f, 0.19531250000000000000f, 1, 1, 1, 0.2f);	
	}else if(item21==0){
	// Placeholder shown while item21 is 0. It uses a different texture from the held icon.
	GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL3Texture, 0f, 0f, 0.1953125f, 0.390625f, 1, 1, 1, 0.2f);
	}
	//item18
	if(selectitem==18&&item18==1){
		//アイテム
	GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture, 0.609375f, 0.0f, 0.1953125f, 0.390625f, 1, 1, 1, 1);
	}else if(item18==1){
	//非選択アイテムの場合
		//アイテム
	GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture, 0.406250f, 0.0f, 0.1953125f, 0.390625f, 1, 1, 1, 1);
	}else if (item18==2) {
	//取得ずみアイテムの場合
	GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL3Texture, 0.406250f, 0.0f, 0.1953125f, 0.390625f, 1, 1, 1, 0.2f);	
	}else if(item18==0){
	// Placeholder for item18 while it is 0.
	GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 0.0f, 0.6152344f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);
	}
	//item22
	if(selectitem==22&&item22==1){
	//選択
		//アイテム
	GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL4Texture, 0.6093750f, 0.000000f, 0.1953125f, 0.1953125f, 1,1,1,1);
	}else if(item22==1){
	//非選択アイテムの場合
	//アイテム
	GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL4Texture, 0.406250f, 0.000000f, 0.1953125f, 0.1953125f, 1,1,1,1);
	}else if (item22==2) {
	//取得ずみアイテムの場合
	GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL4Texture, 0.406250f, 0.000000f, 0.1953125f, 0.1953125f, 1,1,1,0.2f);	
	}else if(item22==0){
	// Placeholder for item22 while it is 0.
	GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL3Texture, 0f, 0.406250f, 0.1953125f, 0.390625f, 1, 1, 1, 0.2f);
	}
	//item5
	if(selectitem==5&&item5==1){
	//選択
	GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0.20507812f, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);	
	}else if(item5==1){
	//非選択アイテムの場合
	GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0.0f, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);	
	}
	// item5 has no branch for state 0, so state 0 draws nothing in this slot. This separate if
	// covers state 2.
	if(item5==2){
	GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0.0f, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);	
	}

	//*******************************************************************
	mParticleSystem.update();
	gl.glEnable(GL10.GL_BLEND);
	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	mParticleSystem.draw(gl, mParticleTexture);
	// Blending is turned off at the end of the frame. renderMain turns it back on at the start of
	// the next one.
	gl.glDisable(GL10.GL_BLEND);
	
}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the centered letterbox that onSurfaceChanged stored in Global.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		// 射影行列設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		
		// Maps x 0..640 and y 0..960, with y pointing up, onto the viewport, so every draw
		// position in renderMain uses this 640x960 space. Sprites at z=0 fall inside the 0.5/-0.5
		// depth range.
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
		// モデルビュー行列設定
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// 画面クリア
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 2:3の比率で画面に収まるまで拡大
		int mWidth = 0;
		int mHeight = 0;
		// Grow a 2:3 size until either side reaches the screen. For 720x1280 this stops at
		// 720x1080. The size never passes the screen.
		for(; mWidth+2<=width && mHeight+3<=height; mWidth=mWidth+2,mHeight=mHeight+3)
		{
		}
		Global.mWidth = mWidth;
		Global.mHeight = mHeight;

		// Centers the 2:3 area. For 720x1280 the offsets are (720-720)/2 = 0 and (1280-1080)/2 =
		// 100.
		Global.mOffsetX = (width - mWidth) / 2;
		Global.mOffsetY = (height - mHeight) / 2;

		Global.gl = gl;



	}
	/**
	 * Must run on the GL thread with a current context. The returned texture ids are kept in
	 * fields that renderMain reads each frame.
	 */
	private void loadTextures(GL10 gl) {
		Resources r = Stage63.getResources();
		//イメージ
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage63);
		//アイテムのテクスチャ
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		itemALL4Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item4);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
		mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// フラットシェーディング
		gl.glShadeModel(GL10.GL_FLAT);
		// Textures are loaded here because a new surface brings a fresh GL context, and ids from
		// an earlier context cannot be used.
		loadTextures(gl);
	
	}
	/**
	 * Only tapp == 1 has an effect. Each such call moves the tree 6 px left with no lower limit,
	 * so three calls move it from 107 to 89.
	 */
	public void taptree(int tapp)
	{
		//木を左に6ピクセル動かす
		if(tapp==1){
			treeposition1=treeposition1-6;
			}
	}

}
