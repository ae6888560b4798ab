/*
 * Draws a puzzle screen with OpenGL ES 1.0: a door, eight rotatable switches in two columns of
 * four, an optional dark overlay and an inventory bar. onSurfaceChanged fits a 2:3 viewport inside
 * the surface, stores it in Global and reloads the textures. onDrawFrame uses that viewport with a
 * 640x960 orthographic space and calls renderMain. renderMain re-reads the item states from
 * XMLManager on every frame. The public fields (opendoor, switchcount, blacklight_*) are read
 * while drawing, so a change to them shows on the next frame; tapsw is the only method here that
 * changes switchcount.
 */
package com.cyranor.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage46R implements GLSurfaceView.Renderer {
	
	private Context Stage46;
	
	//画像
	private int mBgTexture,itemALLTexture,itemALL2Texture,itembgTexture,mCopyrightTexture;
	int pullstats = 0;
	int pullup = 0;
	public int opendoor;
	
	/**
	 * Pixel size of the stage atlas, used to turn pixel rectangles into 0–1 texture coordinates,
	 * e.g. 645 / 1024 ≈ 0.63 across and 725 / 2048 ≈ 0.35 down.
	 */
	private float textureX = 1024;
	private float textureY = 2048;
	
	//選択アイテム形態指定
	public int selectitem = 0;
	/**
	 * One value per switch, kept in 0–3 by tapsw. Indices 0–3 are the left column from top (y 695)
	 * to bottom (y 439), and 4–7 are the right column in the same order.
	 */
	public int[] switchcount = new int[8];
	public int item5 = 1;
	public int item11 = 1;
	public int item12 = 1;
	
	// 暗転の位置決め
	public float blacklight_X = 0;
	public float blacklight_Y = 0;
	public float blacklight_state = 0;
	
	public Stage46R(Context context) {
		Stage46 = context;
	}

	public void renderMain(GL10 gl) {
		// Item states come from XML storage on every frame, not from fields set elsewhere, so the
		// inventory always follows what was last saved.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage46);
		item5 = XMLManager.read_xml("item", "item5", Stage46);
		item11 = XMLManager.read_xml("item", "item11", Stage46);
		item12 = XMLManager.read_xml("item", "item12", Stage46);
		
		//透過を有効化
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE as the source factor treats the texture colours as premultiplied by alpha; this
		// mode is used for the door pieces and side panels.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//(PR)
		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0, 0, 640 / 1024f, 800 / 1024f, 1, 1, 1, 1);
		//(PR)
		// 世界設定
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 645 / textureX, 0 / textureY, 160 / textureX, 300 / textureY, 1, 1, 1, 1);	//ドア
		// While opendoor is 0, the closed door panel is drawn on top of the door frame.
		if( opendoor == 0 ){
			GraphicUtil.drawTexture(gl, 320, 533, 140, 280, mBgTexture, 0 / textureX, 725 / textureY, 140 / textureX, 280 / textureY, 1, 1, 1, 1);
		}
		// ノーマルブレンドモードに戻す
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// The background goes in after the door, so the door is seen only through the background's
		// transparent pixels; drawing them in the other order would cover the background.
		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0 / textureX, 0 / textureY, 640 / textureX, 720 / textureY, 1, 1, 1, 1);
		
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 121, 570, 140,388, mBgTexture, 145/ textureX, 725/ textureY, 140/ textureX,388/ textureY, 1, 1, 1, 1);
		//スイッチ
		GraphicUtil.drawTexture(gl, 115, 695, 80, 80, mBgTexture, 290/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);	//base
		gl.glPushMatrix();
			gl.glTranslatef(115, 695,0);
			// Each tap step turns the dial 45° clockwise, so a count of 3 gives -135°, and the
			// next tap returns it to 0°.
			gl.glRotatef(-45*switchcount[0],0,0,1);
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 375/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		
		//2,3番
		GraphicUtil.drawTexture(gl, 115, 611, 80, 80, mBgTexture, 290/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPushMatrix();
			gl.glTranslatef(115, 611,0);
			gl.glRotatef(-45*switchcount[1],0,0,1);
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 375/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 115, 523, 80, 80, mBgTexture, 290/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPushMatrix();
			gl.glTranslatef(115, 523,0);
			gl.glRotatef(-45*switchcount[2],0,0,1);
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 375/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 115, 439, 80, 80, mBgTexture, 290/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPushMatrix();
			gl.glTranslatef(115, 439,0);
			gl.glRotatef(-45*switchcount[3],0,0,1);
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 375/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
			gl.glTranslatef(521,570,0);
			// Rotating 180° about the Y axis mirrors the left side panel horizontally, so the same
			// atlas region serves for the right side at x 521.
			gl.glRotatef(180, 0, 1, 0);
			GraphicUtil.drawTexture(gl, 0,0, 140,388, mBgTexture, 145/ textureX, 725/ textureY, 140/ textureX,388/ textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 527, 695, 80, 80, mBgTexture, 290/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPushMatrix();
			gl.glTranslatef(527, 695,0);
			// The angle is positive here, so the right dials turn counter-clockwise, mirroring the
			// left column.
			gl.glRotatef(45*switchcount[4],0,0,1);
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 375/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 527, 611, 80, 80, mBgTexture, 290/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPushMatrix();
			gl.glTranslatef(527, 611,0);
			gl.glRotatef(45*switchcount[5],0,0,1);
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 375/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 527, 523, 80, 80, mBgTexture, 290/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPushMatrix();
			gl.glTranslatef(527, 523,0);
			gl.glRotatef(45*switchcount[6],0,0,1);
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 375/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		
		GraphicUtil.drawTexture(gl, 527, 439, 80, 80, mBgTexture, 290/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPushMatrix();
			gl.glTranslatef(527, 439,0);
			gl.glRotatef(45*switchcount[7],0,0,1);
			GraphicUtil.drawTexture(gl, 0, 0, 80, 80, mBgTexture, 375/textureX, 725/textureY, 80/textureX, 80/textureY, 1, 1, 1, 1);
		gl.glPopMatrix();
		
		
		// When opendoor is 1, an 80x320 region is drawn at x 228, left of the door centre at x
		// 320.
		if( opendoor == 1){
			GraphicUtil.drawTexture(gl,228, 525, 80, 320, mBgTexture, 810 / textureX, 0 / textureY, 80 / textureX, 320 / textureY, 1, 1, 1, 1);
		}
		
		//(3)使う場合:暗転
		if (blacklight_state == 1) {
			// Drawn before the inventory bar, so the overlay never covers the item slots; its
			// centre comes from blacklight_X and blacklight_Y.
			GraphicUtil.drawTexture(gl, blacklight_X, blacklight_Y, 320, 320, itembgTexture, 24 / 1024f, 310 / 1024f, 320 / 1024f, 640 / 1024f, 1, 1, 1, 1);
		}
		
		// 所持品欄
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 80 / 1024f, 0 / 1024f, 640 / 1024f, 280 / 1024f, 1, 1, 1, 1); // 黒
		// Alpha 0.2 shows these two slots faded, whatever the item state.
		GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALL2Texture, 420 / 1024f, 210 / 1024f, 200 / 1024f, 200 / 1024f, 1, 1, 1, 0.2f); // 畳上
		GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALL2Texture, 0 / 1024f, 420 / 1024f, 200 / 1024f, 200 / 1024f, 1, 1, 1, 0.2f); // 畳左
		
		//(4)鍵
		if (selectitem == 5 && item5 == 1) {
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 210 / 1024f, 420 / 1024f, 200 / 1024f, 200 / 1024f, 1, 1, 1, 1); // 鍵 (選択時)
		} else if (item5 == 1) {
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0 / 1024f, 420 / 1024f, 200 / 1024f, 200 / 1024f, 1, 1, 1, 1); // 鍵 (未選択時)
		} else if (item5 == 2) {
			GraphicUtil.drawTexture(gl, 564, 170, 100, 100, itemALLTexture, 0 / 1024f, 420 / 1024f, 200 / 1024f, 200 / 1024f, 1, 1, 1, 0.2f); // 鍵 (鍵穴に使用後)
		}
		//(4)
		
		//(11)電球
		if (selectitem == 11 && item11 == 1) {
			// Same scheme as the key: selected, held, or used at 0.2 alpha in the leftmost slot at
			// x 76.
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 630 / 1024f, 0 / 1024f, 200 / 1024f, 200 / 1024f, 1, 1, 1, 1); // 豆電球 (選択時)
		} else if (item11 == 1) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 420 / 1024f, 0 / 1024f, 200 / 1024f, 200 / 1024f, 1, 1, 1, 1); // 豆電球 (未選択時)
		} else if (item11 == 2) {
			GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALL2Texture, 420 / 1024f, 0 / 1024f, 200 / 1024f, 200 / 1024f, 1, 1, 1, 0.2f); // 豆電球 (使用後)
		}
		//(11)
		
		//(12)コンセント
		if (selectitem == 12 && item12 == 1) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL2Texture, 210 / 1024f, 210 / 1024f, 200 / 1024f, 200 / 1024f, 1, 1, 1, 1); // 充電式コンセント (選択時)
		} else if (item12 == 1) {
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALL2Texture, 0 / 1024f, 210 / 1024f, 200 / 1024f, 200 / 1024f, 1, 1, 1, 1); // 充電式コンセント (未選択時)
		}
		//(12)
		gl.glDisable(GL10.GL_BLEND);
	}

	public void onDrawFrame(GL10 gl) {
		// ビューポート(表示領域)設定
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		// プロジェクションマトリックスの設定
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// 直交投影の設定
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);
		// モデルビューマトリックスの設定
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// バッファをクリアする
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int OWidth = width;
		int OHeight = height;
		int NWidth = 0;
		int NHeight = 0;
		// 2:3の比率で画面を超えるまで四角形を広げる
		while (NWidth + 2 <= OWidth && NHeight + 3 <= OHeight) {
			NWidth += 2;
			NHeight += 3;
		}
		Global.mWidth = NWidth;
		Global.mHeight = NHeight;
		Global.mOffsetX = (OWidth - NWidth) / 2;
		Global.mOffsetY = (OHeight - NHeight) / 2;
		// Stores the GL handle and viewport in Global, where onDrawFrame reads the viewport back.
		Global.gl = gl;
		loadTextures(gl);
	}

	private void loadTextures(GL10 gl) {
		Resources res = Stage46.getResources(); // リソースの指定
		// Frees the previous texture names before loading new ones, so repeated surface changes do
		// not pile up textures. On the first call the names are still 0, which glDeleteTextures
		// skips.
		gl.glDeleteTextures(5, new int[]{ mBgTexture, itembgTexture, itemALLTexture, itemALL2Texture, mCopyrightTexture }, 0);
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage46);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
		
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// シェーディングモデル
		gl.glShadeModel(GL10.GL_FLAT);
	}

	/**
	 * Cycles one switch through 0→1→2→3→0. swnum must be 0–7, or the array access throws.
	 */
	public void tapsw(int swnum) {
		if( switchcount[swnum] != 3 ) {
			switchcount[swnum]++;
		}
		else{
			switchcount[swnum] = 0;
		}
	}
}
