/*
 * Draws one game stage with OpenGL ES 1.x in a fixed 640x960 coordinate space. onSurfaceCreated
 * loads the sprite sheets into texture handles, and onSurfaceChanged stores a centered 2:3
 * viewport in Global. onDrawFrame applies that viewport and an orthographic projection, then calls
 * renderMain. renderMain reloads the item flags from XMLManager on every frame, draws the scene
 * and the item bar, and advances the particle size and alpha while taru_state is 1. The public
 * fields for the door, crate, blackout sprite and object positions are only read here, apart from
 * the particle values.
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

public class Stage54R implements GLSurfaceView.Renderer {
	private Context Stage54;

	/**
	 * Keeps the context for two uses: resource lookup in loadTextures and the XML reads in
	 * renderMain.
	 */
	public Stage54R(Context context) {
		Stage54 = context;
	}

	private int mCopyrightTexture;
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int itemALL2Texture;
	private int itemALL3Texture;
	private int particle_taru;
	/**
	 * Pixel size of the stage sheet; dividing pixel offsets by it gives normalized UVs, e.g. 644f
	 * / 1024 = 0.62890625.
	 */
	private float textureX = 1024;
	private float textureY = 2048;
	public int tapswitch[] = { 0, 0, 0, 0, 0, 0 };
	public int selectitem = 0;
	/**
	 * Item flags overwritten from XML each frame: 1 draws the item at full opacity, 2 draws it
	 * faded to alpha 0.2, and 0 (for 18 and 19) draws a faint placeholder from item2nd.
	 */
	public int item11 = 1, item5 = 1,item18=0,item19=0;
	public float blacklight_X = 0;
	public float blacklight_Y = 0;
	public float blacklight_state = 0;
	/**
	 * Index 0 and 1 are the x positions of the unmirrored and mirrored copies of one sprite; index
	 * 2 with objectY[2] places the sprite drawn over the opened crate.
	 */
	public float objectX[] = { 100, 540, 186 };
	public float objectY[] = { 520, 520, 290 };
	public int objectstate[] = { 0, 0, 0 };
	public int opendoor;
	public int taru_state = 0;
	/**
	 * Starts at 0 size and 0 alpha, so the particle is invisible until taru_state becomes 1; after
	 * 10 such frames size is 500 and alpha 0.2.
	 */
	public float taru_p_size = 0;
	public float taru_p_alpha=0;
	public float taru_p_X=0,taru_p_Y=0;

	public void renderMain(GL10 gl) {
		// データを取り出す
		selectitem = XMLManager.read_xml("item", "selectitem",
				Stage54);
		item11 = XMLManager.read_xml("item", "item11", Stage54);
		item5 = XMLManager.read_xml("item", "item5", Stage54);
		item18 = XMLManager.read_xml("item", "item18", Stage54);
		item19 = XMLManager.read_xml("item", "item19", Stage54);

		gl.glEnable(GL10.GL_BLEND);
		{
			// Source factor ONE expects colors already multiplied by alpha in the texture.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

			GraphicUtil
					.drawTexture(gl, 320f, 50f, 640, 100, mCopyrightTexture, 0,
							0, 640f / 1024f, 100f / 128f, 1, 1, 1, 1);

			// 大画面
			GraphicUtil.drawTexture(gl, 320f, 540f, 160f, 300f, mBgTexture,
					644f / textureX, 0f / textureY, 160f / textureX, 300f / textureY, 1, 1, 1, 1);

			// The closed door is drawn only while opendoor is 0; the open-door sprite at 82 takes
			// its place when it is 1.
			if (opendoor == 0) {
				GraphicUtil.drawTexture(gl, 320f, 533f, 140f, 280f, mBgTexture,
						0f / textureX, 724f / textureY, 140f / textureX, 280f / textureY, 1, 1, 1, 1);
			}

			// The full background is blended by its own alpha instead, so its see-through areas
			// reveal what was drawn before it.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			GraphicUtil
					.drawTexture(gl, 320f, 600f, 640f, 720f, mBgTexture, 0f / textureX, 0f / textureY,
							640f / textureX, 720f / textureY, 1, 1, 1, 1);

			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

			// 遮蔽物
			if (opendoor == 1) {
				GraphicUtil.drawTexture(gl, 228f, 525f, 80f, 320f, mBgTexture,

				808f / textureX, 0f / textureY, 80f / textureX, 320f / textureY, 1, 1, 1, 1);
			}

			//暗転中
			if(blacklight_state == 1){
				GraphicUtil
				.drawTexture(gl, blacklight_X, blacklight_Y, 320f, 320f, itembgTexture,
						0.0234375f, 0.30273438f, 0.3125f, 0.625f, 1, 1, 1, 1);
			}
			//タルパーティクル
			if(taru_state == 1){
				// Growth is per rendered frame, so its speed follows the frame rate.
				taru_p_alpha += 0.02f;
				taru_p_size += 50f;
					}

			
			// 大画面
			GraphicUtil.drawTexture(gl, 320f, 540f, 160f, 300f, mBgTexture,
					644f / textureX, 0f / textureY, 160f / textureX, 300f / textureY, 1, 1, 1, 1);

			if (opendoor == 0) {
				GraphicUtil.drawTexture(gl, 320f, 533f, 140f, 280f, mBgTexture,
						0f / textureX, 724f / textureY, 140f / textureX, 280f / textureY, 1, 1, 1, 1);
			}

			GraphicUtil
					.drawTexture(gl, 320f, 600f, 640f, 720f, mBgTexture, 0f / textureX, 0f / textureY,
							640f / textureX, 720f / textureY, 1, 1, 1, 1);
			// 象の置物
			if (item18 == 0) {
				// Translate then a 180° turn about Y mirrors the sprite horizontally around (540,
				// 460); the pop restores the modelview so later draws are not mirrored.
				gl.glPushMatrix();
				gl.glTranslatef(540, 460, 0);
				gl.glRotatef(180f, 0, 1, 0);
				GraphicUtil.drawTexture(gl, 0, 0, 80f, 160f, mBgTexture,
						144f / textureX, 724f / textureY, 80f / textureX, 160f / textureY, 1, 1, 1, 1);
				gl.glPopMatrix();
			}

			// 盾シーマ
			// 開いている
			GraphicUtil.drawTexture(gl, objectX[0], 520, 156f, 320f,
					mBgTexture, 644f / textureX, 1008f / textureY, 156f / textureX, 320f / textureY, 1, 1, 1, 1);
			// 閉じている
			gl.glPushMatrix();
			// Same sheet region as the draw above, mirrored about objectX[1].
			gl.glTranslatef(objectX[1], 520, 0);
			gl.glRotatef(180f, 0, 1, 0);
			GraphicUtil.drawTexture(gl, 0, 0, 156f, 320f, mBgTexture, 644f / textureX,
					1008f / textureY, 156f / textureX, 320f / textureY, 1, 1, 1, 1);
			gl.glPopMatrix();

			if (opendoor == 1) {
				GraphicUtil.drawTexture(gl, 228f, 525f, 80f, 320f,
						mBgTexture, 808f / textureX, 0f / textureY, 80f / textureX, 320f / textureY, 1, 1, 1, 1);
			}

			//木箱
			if (taru_state == 1) {
				//あけられた木箱を描く
				GraphicUtil.drawTexture(gl, 320f, 300f, 640f, 160f,
						mBgTexture, 0f / textureX, 1008f / textureY, 640f / textureX, 160f / textureY, 1, 1, 1, 1);
				// The small item on the opened crate stays visible only while item19 is 0.
				if(item19==0){
					GraphicUtil.drawTexture(gl, 200f, 284f, 80f,
							80f, mBgTexture, 576f / textureX, 724f / textureY, 80f / textureX, 80f / textureY, 1, 1,
							1, 1);
				}
				GraphicUtil.drawTexture(gl, objectX[2], objectY[2], 160f,
						100f, mBgTexture, 412f / textureX, 724f / textureY, 160f / textureX, 100f / textureY, 1, 1,
						1, 1);
			} else {
				//閉じた木箱を描く
				GraphicUtil
						.drawTexture(gl, 130f, 360f, 180f, 220f, mBgTexture,
								228f / textureX, 724f / textureY, 180f / textureX, 220f / textureY, 1, 1, 1, 1);
			}

	/*------------- タルパーティクル --------------*/
			GraphicUtil.drawTexture(gl, taru_p_X, taru_p_Y, taru_p_size,taru_p_size, particle_taru, 0f,
					0f, 1f, 1f, 1, 1, 1, taru_p_alpha);
			
			//暗転中
			if(blacklight_state == 1){
				GraphicUtil
				.drawTexture(gl, blacklight_X, blacklight_Y, 320f, 320f, itembgTexture,
						0.0234375f, 0.30273438f, 0.3125f, 0.625f, 1, 1, 1, 1);
			}
		}

		//アイテムエリア
		gl.glEnable(GL10.GL_BLEND);
		{
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// Item bar across the width; slots sit at x = 76, 198, 320, 442, 564, 122 units apart.
			GraphicUtil.drawTexture(gl, 320, 170, 640, 140,
					itembgTexture, 0.078125f, 0f, 0.625f, 0.2734375f, 1, 1, 1, 1);
			// The slot at x = 198 always gets this faint icon at alpha 0.2, regardless of any
			// flag.
			GraphicUtil.drawTexture(gl, 198, 170, 100, 100,
					itemALL3Texture, 0f, 0f, 0.1953125f, 0.390625f, 1, 1, 1, 0.2f);
			//ランプ
			if(selectitem==11&&item11==1){
				GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
						itemALL2Texture, 0.6152344f, 0f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
			}else if(item11==1){
				GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
						itemALL2Texture, 0.41015625f, 0f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);	
			}else if(item11==2){
				GraphicUtil.drawTexture(gl, 76, 170, 100, 100,
						itemALL2Texture, 0.41015625f, 0f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);		
			}
			//象の置物
			if(selectitem==18&&item18==1){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100,
						itemALL3Texture, 0.609375f, 0f, 0.1953125f, 0.390625f, 1, 1, 1, 1);
			}else if(item18==1){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100,
						itemALL3Texture, 0.40625f, 0f, 0.1953125f, 0.390625f, 1, 1, 1, 1);	
			}else if(item18==2){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100,
						itemALL3Texture, 0.40625f, 0f, 0.1953125f, 0.390625f, 1, 1, 1, 0.2f);		
			}else if(item18==0){
				GraphicUtil.drawTexture(gl, 320, 170, 100, 100,
						itemALL2Texture, 0f, 0.6152344f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);		
			}
			
			//カットライトエレキテル
			if(selectitem==19&&item19==1){
				GraphicUtil.drawTexture(gl, 442, 170, 100, 100,
						itemALL3Texture, 0.203125f, 0.40625f, 0.1953125f, 0.390625f, 1, 1, 1, 1);	
			}else if(item19==1){
				GraphicUtil.drawTexture(gl, 442, 170, 100, 100,
						itemALL3Texture, 0f, 0.40625f, 0.1953125f, 0.390625f, 1, 1, 1, 1);	
			}else if(item19==2){
				GraphicUtil.drawTexture(gl, 442, 170, 100, 100,
						itemALL3Texture, 0f, 0.40625f, 0.1953125f, 0.390625f, 1, 1, 1, 0.2f);	
			}else if(item19==0){
				GraphicUtil.drawTexture(gl, 442, 170, 100, 100,
						itemALL2Texture, 0f, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);	
			}
			//ナイフ
			if(selectitem==5&&item5==1){
				GraphicUtil.drawTexture(gl, 564, 170, 100, 100,
						itemALLTexture, 0.20507812f, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);
			}else if(item5==1){
				GraphicUtil.drawTexture(gl, 564, 170, 100, 100,
						itemALLTexture, 0f, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 1);	
			}
			// A separate if rather than an else branch; since item5 cannot be 1 and 2 at once,
			// only one knife icon is drawn.
			if(item5==2){
				GraphicUtil.drawTexture(gl, 564, 170, 100, 100,
						itemALLTexture, 0f, 0.41015625f, 0.1953125f, 0.1953125f, 1, 1, 1, 0.2f);					
			}
		}
		// Blending is turned off again once the whole frame is drawn.
		gl.glDisable(GL10.GL_BLEND);

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the size and offsets that onSurfaceChanged wrote into Global.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps 640x960 logical units with y rising from the bottom, so y = 50 is near the bottom
		// edge.
		gl.glOrthof(0.0f, 640.0f, 0.0f, 960.0f, 0.5f, -0.5f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Only color is cleared because every draw is 2D and ordered back to front.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// スクリーンのアスペクト比を有効なまま
		// 表示可能ないちばん大きな領域を求める。
		int _mWidth = 0;
		int _mHeight = 0;
		// Grows in steps of 2x3 until either side would exceed the surface, giving the largest 2:3
		// area. For 1080x1920 it stops after 540 steps at 1080x1620.
		for (; _mWidth + 2 <= width && _mHeight + 3 <= height; _mWidth += 2, _mHeight += 3) {
		}
		Global.mWidth = _mWidth;
		Global.mHeight = _mHeight;

		// 画面をセンタリングするためのオフセット
		Global.mOffsetX = (width - Global.mWidth) / 2;
		// For that 1080x1920 case this gives an X offset of 0 and a Y offset of (1920 - 1620) / 2
		// = 150.
		Global.mOffsetY = (height - Global.mHeight) / 2;

		// Publishes this GL handle through Global.
		Global.gl = gl;
	}

	/**
	 * Texture names belong to the current GL context; loading them from onSurfaceCreated reloads
	 * them whenever a new surface and context are created.
	 */
	private void loadTextures(GL10 gl) {
		Resources r = Stage54.getResources();
		// The stage sheet that every textureX/textureY UV calculation in renderMain refers to.
		mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage54);
		itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
		itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
		particle_taru = GraphicUtil.loadTexture(gl, r, R.drawable.taru_particle);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		loadTextures(gl);

	}

}
