/*
 * Draws one scene on a fixed 640x960 canvas fitted into the largest centred 2:3 viewport the
 * surface allows. onSurfaceCreated loads four textures, onSurfaceChanged stores the viewport in
 * the shared Global, and onDrawFrame resets the matrices and calls renderMain. renderMain rereads
 * item state through XMLManager, advances the sliding sprite's state machine, then paints layers
 * back to front, ending with the item bar. Public fields and tapsw change what the next frame
 * shows.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage25R implements GLSurfaceView.Renderer {
	
	public Stage25R(Context context){

		Stage25 = context;
	}

	private Context Stage25;
	
	private int mBgTexture;
	private int mCopyrightTexture;
	//アイテムアイコン一時保存用 アイテムバーと個別アイテムアイコンを統合
	private int itembgTexture;
	private int itemALLTexture;
	//画像関連の読み込み
	private float textureX = 1024;
	private float textureY = 2048;
	/**
	 * 0 draws the closed door panel and 1 draws the taller piece at x 228; any other value draws
	 * neither.
	 */
	public int opendoor;

	int pullstats = 0;
	int pullup = 0;
	
	public int lightswitch = 0;
	public int tapswitch[] = {0,0,0,0,0,0};
	public int ballset = 0;
	public int tatamiopen = 0;
	/**
	 * Centre of the sliding sprite; the rest position (-220, 510) keeps the 364-wide image fully
	 * left of the canvas.
	 */
	public int musiposX = -220;
	public int musiposY = 510;
	public int musicount = 0;
	/**
	 * 0 rests, 1 slides in, 2 holds while musicount runs, 3 slides back; nothing here moves it out
	 * of 0, so a caller sets 1 to start a run.
	 */
	public int musimeganestate = 0;

	/**
	 * Both item fields and selectitem are overwritten from XMLManager each frame, so values
	 * assigned elsewhere last only until the next draw.
	 */
	public int item5 = 1;
	public int item8 = 1;

	public int selectitem = 0;
	@Override
	public void onDrawFrame(GL10 gl) {
		//ビューポート
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		// glOrthof multiplies the current matrix, so both matrices are reset each frame; without
		// glLoadIdentity the projection would compound. The canvas origin is bottom-left.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	public void renderMain(GL10 gl){
		item5 = XMLManager.read_xml("item", "item5", Stage25);
		item8 = XMLManager.read_xml("item", "item8", Stage25);
		selectitem = XMLManager.read_xml("item", "selectitem", Stage25);
		// State 1 moves +40,+15 per frame: x reaches 180 after ten frames, the eleventh overshoots
		// to 220, so it clamps to (181, 660) and switches to 2.
		if(musimeganestate == 1){
			musiposX = musiposX + 40;
			musiposY = musiposY + 15;
			if(musiposX > 181 || musiposY > 660){
				musiposX = 181;
				musiposY = 660;
				musimeganestate = 2;
			}
		}
		// The state checks are separate ifs, so a change made above runs the next stage in the
		// same frame; musicount passes 180 after 181 frames in state 2.
		if(musimeganestate == 2){
			musicount++;
			if(musicount > 180){
				musimeganestate = 3;
			}
		}
		// Sliding back from 181, the eleventh frame reaches -259 and the sprite snaps to its rest
		// position, with the count cleared for the next run.
		if(musimeganestate == 3){
			musiposX = musiposX - 40;
			musiposY = musiposY - 15;
			if(musiposX < -220){
				musiposX = -220;
				musiposY = 510;
				musimeganestate = 0;
				musicount = 0;
			}
		}
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 640/1024f, 800/1024f, 1.0f, 1.0f, 1.0f, 1.0f);
		//背景描画
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645/textureX, 0/textureY, 160/textureX, 300/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		if(opendoor == 0){
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280,		//縦横
			mBgTexture, 0/textureX, 725/textureY, 140/textureX, 280/textureY, 1.0f, 1.0f, 1.0f, 1.0f);}		//RGBAをα1.0で描画
		//アルファブレンディング指定(半透明する場合は必要)
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720,		//縦横
		mBgTexture, 0/textureX, 0/textureY, 640/textureX, 720/textureY, 1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			//畳描画
		GraphicUtil.drawTexture(gl, 320, 645, 584, 400,		//縦横
		mBgTexture, 0/textureX, 1010/textureY, 584/textureX, 400/textureY, 1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		//儀式の場(描画奥から)
		if(opendoor == 1){	
		GraphicUtil.drawTexture(gl,
		228, 525,		//表示座標
		80, 320,		//縦横
		mBgTexture, 810/textureX, 0/textureY, 80/textureX, 320/textureY,
		1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}
		// Values 0-4 pick frame v and 5-9 pick frame 10-v, so one 0..9 cycle shows frames
		// 0,1,2,3,4,5,4,3,2,1; value 7 gives u = 145 + 141*3 = 568.
		if(tapswitch[0] >= 5){
			GraphicUtil.drawTexture(gl,
			102, 345,		//表示座標
			136, 148,		//縦横
			mBgTexture, (145+(141*(10-tapswitch[0])))/textureX, 725/textureY, 136/textureX, 148/textureY,
			1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}else{
			GraphicUtil.drawTexture(gl,
			102, 345,		//表示座標
			136, 148,		//縦横
			mBgTexture, (145+(141*tapswitch[0]))/textureX, 725/textureY, 136/textureX, 148/textureY,
			1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}
		if(tapswitch[1] >= 5){	
		GraphicUtil.drawTexture(gl,
		237, 345,		//表示座標
		128, 148,		//縦横
		mBgTexture, (133*(10-tapswitch[1]))/textureX, 1415/textureY, 128/textureX, 148/textureY,
		1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}else{
			GraphicUtil.drawTexture(gl,
			237, 345,		//表示座標
			128, 148,		//縦横
			mBgTexture, (133*tapswitch[1])/textureX, 1415/textureY, 128/textureX, 148/textureY,
			1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}
		//右スイッチ
		gl.glPushMatrix();{
		// Translating then rotating 180 degrees about Y mirrors the image around (403, 345), so
		// the right switches reuse the left strips; push and pop keep the mirror off later draws.
		gl.glTranslatef(403, 345, 0);
		gl.glRotatef(180, 0, 1, 0);
		if(tapswitch[2] >= 5){	
		GraphicUtil.drawTexture(gl,
		0, 0,		//表示座標
		128, 148,		//縦横
		mBgTexture, (133*(10-tapswitch[2]))/textureX, 1415/textureY, 128/textureX, 148/textureY,
		1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}else{
			GraphicUtil.drawTexture(gl,
			0, 0,		//表示座標
			128, 148,		//縦横
			mBgTexture, (133*tapswitch[2])/textureX, 1415/textureY, 128/textureX, 148/textureY,
			1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		}}gl.glPopMatrix();
		gl.glPushMatrix();{
		gl.glTranslatef(538, 345, 0);
		gl.glRotatef(180, 0, 1, 0);
		if(tapswitch[3] >= 5){	
			GraphicUtil.drawTexture(gl,
			0, 0,		//表示座標
			136, 148,		//縦横
			mBgTexture, (145+(141*(10-tapswitch[3])))/textureX, 725/textureY, 136/textureX, 148/textureY,
			1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
			}else{
				GraphicUtil.drawTexture(gl,
				0, 0,		//表示座標
				136, 148,		//縦横
				mBgTexture, (145+(141*tapswitch[3]))/textureX, 725/textureY, 136/textureX, 148/textureY,
				1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
			}}gl.glPopMatrix();
		GraphicUtil.drawTexture(gl, musiposX, musiposY, 364, 348,		//縦横
		mBgTexture, 589/textureX, 1010/textureY, 364/textureX, 348/textureY, 1.0f, 1.0f, 1.0f, 1.0f);
		//透過描画設定
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//アイテムバー(白の部分は透過するように)
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140,		//縦横
		itembgTexture, 0.078125f, 0, 640/1024f, 280/1024f, 1.0f, 1.0f, 1.0f, 1.0f);		//RGBAをα1.0で描画
		//未獲得アイテム
		//アイテム座標統一
		//5は魔導鯖
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100,	//縦横
		itemALLTexture, 0/1024f, 210/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 0.10f);
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100,		//縦横
		itemALLTexture, 420/1024f, 210/1024f, 200/1024f, 200/1024f, 1.0f, 1.0f, 1.0f, 0.20f);
		// Slot 564 follows item5: 1 shows the u 210 frame when selectitem is 5 and the u 0 frame
		// otherwise, 2 fades the u 0 frame, other values leave it empty.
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
		// Slot 198 follows item8 the same way, with u 630 when selected and u 420 otherwise.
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
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		//ゲーム画像保持比
		int w = 0, h = 0;
		// Grows a 2:3 box in steps of (2,3) until either side reaches the surface, then centres
		// it. For example, 1080x1920 stops at 1080x1620 with offsets (0,150). The box never
		// passes the surface: width 1081 gives w 1080.
		for(; w + 2 <= width && h + 3 <= height; w+=2, h+=3);
		Global.mWidth = w;
		Global.mHeight = h;
		Global.mOffsetX = (width - Global.mWidth) / 2;		//画像のオフセットX
		Global.mOffsetY = (height - Global.mHeight) / 2;	//画像のオフセットY
		Global.gl = gl;
	}

	/**
	 * Texture names belong to the current GL context, so loading runs from onSurfaceCreated, which
	 * runs again when the context is recreated. The log line checks mBgTexture only.
	 */
	private void loadTextures(GL10 gl){
		Resources res = Stage25.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage25);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);

		if(mBgTexture != 0) Log.i(this.getClass().toString(), "texture load success! sample_tex");
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//シェーディングモデルを指定
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}

	/**
	 * Counts the given switch 0..9 and wraps 9 back to 0; i must be 0-5 or the array access
	 * throws.
	 */
	public void tapsw(int i) {
		if(tapswitch[i] != 9){tapswitch[i]++;}else if(tapswitch[i] == 9){tapswitch[i]=0;}
	}
}
