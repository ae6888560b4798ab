/*
 * Renders one puzzle stage with OpenGL ES 1.0 in a fixed 640 by 960 coordinate space, letterboxed
 * into the largest 2:3 area of the surface. Each frame, renderMain reloads the item choices from
 * XML storage, steps the tooth and door animations, draws the scene and the item bar, then
 * advances four coloured balls. The balls fall with growing speed until each rests at its own
 * floor height. The public fields opendoor, eatingstate and the ball arrays are shared state whose
 * values choose which animation and fall routine runs.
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

public class Stage27R implements GLSurfaceView.Renderer {

	private Context Stage27;
	private FPSClass fps;
	int pullstats =0;
	int pullup=0;
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mCopyrightTexture;
	/**
	 * Pixel size of the stage texture, used to turn pixel rectangles into 0..1 texture
	 * coordinates; for example, the door's left edge is 810/1024.
	 */
	private float textureX = 1024;//背景テクスチャサイズ
	private float textureY = 2048;
	public int opendoor;
	public int selectitem = 0;
	public int item5 =1;
	public int item8 =1;
	public float[] objectX =  { 80,240,400,560 };
	public float[] objectY =  { 2000,1100,1400,1700 };
	public int[] objectstate = { 2,2,2,2};
	//0落ち着き　1タッチ状態　2落下中　3ゴールへ
	private float ballfallsp =3;
	/**
	 * Per-ball speeds for ballfallall; they start at 0 and are left at 3 after a landing, so later
	 * drops start at that speed.
	 */
	private float ballfallsp1 =0;
	private float ballfallsp2 =0;
	private float ballfallsp3 =0;
	private float ballfallsp4 =0;
	public int eatingstate=0;
	/**
	 * Vertical centre of the exit door; opendoorslide raises it.
	 */
	private float doorposition=533;
	/**
	 * While 1, the balls fall through ballfallall instead of ballfall; it is cleared only when
	 * ball 0 lands.
	 */
	private int fallstart =1;
	/**
	 * Y centres of the upper and lower tooth sprites, moved by both eating and opendoorslide.
	 */
	private float[] toothposition={ 436,476 };

	public Stage27R(Context context) {
		this.Stage27 = context;
		this.fps = new FPSClass(1);
	}

	public void renderMain(GL10 gl) {
		// The XML values are read again each frame, so item changes saved elsewhere appear on the
		// next frame.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage27);
		item5 = XMLManager.read_xml("item", "item5", Stage27);
		item8 = XMLManager.read_xml("item", "item8", Stage27);
		fps.calcFPS();
		//出口が開くアニメーション
		eating();
		// The door slides only while the tooth animation is idle.
		if(opendoor ==1 && eatingstate==0){
			opendoorslide();
		}
		// The chain, teeth and door are drawn before the background, so the background covers them
		// except where its texture is transparent.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 640 / 2, 100 / 2, 640, 100,
				mCopyrightTexture, 0 / 1024f, 0 / 128f, 640 / 1024f,
				100 / 128f, 1.0f, 1.0f, 1.0f, 1.0f);

		//鎖
		GraphicUtil.drawTexture(gl, 640 / 2, 1080 / 2, 160, 300, mBgTexture,
				645 / textureX, 0 / textureY, 160 / textureX, 300 / textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
		//歯
		GraphicUtil.drawTexture(gl, 640 / 2, toothposition[0], 80, 32, mBgTexture,
				565 / textureX, 725 / textureY, 80 / textureX, 32 / textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
		GraphicUtil.drawTexture(gl, 640 / 2, toothposition[1], 80, 32, mBgTexture,
				650 / textureX, 725 / textureY, 80 / textureX, 32 / textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
		//出口
		GraphicUtil.drawTexture(gl, 640 / 2, doorposition, 140, 280, mBgTexture,
				810 / textureX, 0 / textureY, 140 / textureX, 280 / textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//背景
		GraphicUtil.drawTexture(gl, 640 / 2, 1200 / 2, 640, 720, mBgTexture,
				0 / textureX, 0 / textureY, 640 / textureX, 720 / textureY,
				1.0f, 1.0f, 1.0f, 1.0f);
		// The blend function is switched back to GL_ONE for the sprites drawn after the
		// background.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//手前の板
		GraphicUtil.drawTexture(gl, 646 / 2, 1230 / 2, 560, 420, mBgTexture,
				0 / textureX, 725 / textureY, 560 / textureX, 420 / textureY,
				1.0f, 1.0f, 1.0f, 1.0f);

		//ボールの描画
		if(objectstate[1]!=3)
		GraphicUtil.drawTexture(gl, objectX[1], objectY[1], 100, 100, mBgTexture,
				735 / textureX, 725 / textureY, 100 / textureX, 100 / textureY,
				0.0f, 0.41f, 0.7f, 1.0f);
		if(objectstate[2]!=3)
		GraphicUtil.drawTexture(gl, objectX[2], objectY[2], 100, 100, mBgTexture,
				735 / textureX, 725 / textureY, 100 / textureX, 100 / textureY,
				1.0f, 0.92f, 0.0f, 1.0f);
		if(objectstate[3]!=3)
		GraphicUtil.drawTexture(gl, objectX[3], objectY[3], 100, 100, mBgTexture,
				735 / textureX, 725 / textureY, 100 / textureX, 100 / textureY,
				0.0f, 0.60f, 0.25f, 1.0f);
		if(objectstate[0]!=3)
		GraphicUtil.drawTexture(gl, objectX[0], objectY[0], 100, 100, mBgTexture,
				735 / textureX, 725 / textureY, 100 / textureX, 100 / textureY,
				0.87f, 0.0f, 0.09f, 1.0f);

		//装備
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(gl, 640 / 2, 340 / 2, 640, 140, itembgTexture,
				50 / 640f, 0 / 140f, 400 / 640f, 140 / 512f, 1.0f,
				1.0f, 1.0f, 1.0f);
		//装備ボタン
		GraphicUtil.drawTexture(gl, 640 / 2, 340 / 2, 100, 100, itemALLTexture,
				0 / 512f, 105 / 512f, 100 / 512f, 100 / 512f, 1.0f,
				1.0f, 1.0f, 0.1f);
		GraphicUtil.drawTexture(gl, 884 / 2, 340 / 2, 100, 100, itemALLTexture,
				210 / 512f, 105 / 512f, 100 / 512f, 100 / 512f, 1.0f,
				1.0f, 1.0f, 0.2f);
		//装備かチェックマークか
		//鎖
		if(selectitem==5&& item5 == 1){
			// Selected and held (item5 is 1) shows the highlighted chain icon, 1 alone shows the
			// normal icon, and 2 shows it dimmed to alpha 0.2. Any other value draws nothing.
			GraphicUtil.drawTexture(gl, 1128 / 2, 340 / 2, 100, 100, itemALLTexture,
				105/ 512f, 210 / 512f, 100 / 512f, 100 / 512f, 1.0f,
				1.0f, 1.0f, 1.0f);
		}else if(item5 ==1){
		GraphicUtil.drawTexture(gl, 1128 / 2, 340 / 2, 100, 100, itemALLTexture,
				0 / 512f, 210 / 512f, 100 / 512f, 100 / 512f, 1.0f,
				1.0f, 1.0f, 1.0f);
		}else if(item5 ==2){
		GraphicUtil.drawTexture(gl, 1128 / 2, 340 / 2, 100, 100, itemALLTexture,
				0 / 512f, 210 / 512f, 100 / 512f, 100 / 512f, 1.0f,
				1.0f, 1.0f, 0.2f);
		}
		GraphicUtil.drawTexture(gl, 152 / 2, 340 / 2, 100, 100, itemALLTexture,
				0 / 512f, 315 / 512f, 100 / 512f, 100 / 512f, 1.0f,
				1.0f, 1.0f, 0.2f);
		//リンゴ
		if(selectitem==8&& item8 == 1){
			GraphicUtil.drawTexture(gl, 396 / 2, 340 / 2, 100, 100, itemALLTexture,
				315/ 512f, 315 / 512f, 100 / 512f, 100 / 512f, 1.0f,
				1.0f, 1.0f, 1.0f);
		}else if(item8 ==1){
		GraphicUtil.drawTexture(gl, 396 / 2, 340 / 2, 100, 100, itemALLTexture,
				210/ 512f, 315 / 512f, 100 / 512f, 100 / 512f, 1.0f,
				1.0f, 1.0f, 1.0f);
		}else if(item8 ==2){
		GraphicUtil.drawTexture(gl, 396 / 2, 340 / 2, 100, 100, itemALLTexture,
				210/ 512f, 315 / 512f, 100 / 512f, 100 / 512f, 1.0f,
				1.0f, 1.0f, 0.2f);
		}
		gl.glDisable(GL10.GL_BLEND);

		// The reset runs after drawing, so this frame shows no balls, and the fall step below
		// starts moving them again at once.
		if(objectstate[0]==3&&objectstate[1]==3&&objectstate[2]==3&&objectstate[3]==3){
			fallstart = 1;
			objectstate[0]=2;
			objectstate[1]=2;
			objectstate[2]=2;
			objectstate[3]=2;
			objectY[0] =2000;
			objectY[1] =1100;
			objectY[2] =1400;
			objectY[3] =1700;
			objectX[0] =80;
			objectX[1] =240;
			objectX[2] =400;
			objectX[3] =560;
		}
		//ボールの落下処理
		if(fallstart == 1 && opendoor ==0){
			// The balls move only while opendoor is 0, so they freeze once the door starts
			// opening.
			ballfallall();
		}else if(opendoor ==0){
			ballfall();
		}
	}

	// 描画時のメソッド
	@Override
	public void onDrawFrame(GL10 gl) {
		// ビューポートの設定
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);

		// glOrthof maps 640 by 960 units onto the letterboxed viewport, with y growing upward, so
		// a falling ball's Y decreases.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// 2D用設定

		gl.glOrthof(0, 640.0f, 0, 960.0f, 0.5f, -0.5f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int adjustWidth = 0;
		int adjustHeight = 0;
		// Grows a 2:3 rectangle two by three pixels at a time until it no longer fits. For
		// example, 1080 by 1920 stops at 1080 by 1620.
		for (; adjustWidth + 2 <= width && adjustHeight + 3 <= height; adjustWidth += 2, adjustHeight += 3) {
		}
		Global.mWidth = adjustWidth;
		Global.mHeight = adjustHeight;
		// This centres the rectangle; the 1080 by 1920 example gets offsets 0 and 150.
		Global.mOffsetX = (width - adjustWidth) / 2;
		Global.mOffsetY = (height - adjustHeight) / 2;
		Global.gl = gl;
	}

	private void loadTextures(GL10 gl) {
		Resources res = Stage27.getResources();
		// Textures are loaded here because onSurfaceCreated runs whenever a GL context is created,
		// and the ids must exist before renderMain draws.
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage27);
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}

	//ボール落下
	public void ballfall(){
		if(objectstate[0]==2){
			// The step is scaled by 60 over the measured frame rate. At 60 fps, a ball whose speed
			// starts at 3 drops 3, then 4, then 5 units.
			objectY[0] -= ballfallsp * ( 60 / fps.getFPS() );
			ballfallsp++;
			if(objectY[0] <280){
				objectY[0] =280;
				objectstate[0] =0;
				// Each falling ball also increments the shared speed, so several balls falling
				// together speed up faster.
				ballfallsp=0;
				Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
			}
		}
		if(objectstate[1]==2){
			objectY[1] -= ballfallsp * ( 60 / fps.getFPS() );
			ballfallsp++;
			if(objectY[1] <340){
				objectY[1] =340;
				objectstate[1] =0;
				ballfallsp=0;
				Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
			}
		}
		if(objectstate[2]==2){
			objectY[2] -= ballfallsp * ( 60 / fps.getFPS() );
			ballfallsp++;
			if(objectY[2] <320){
				objectY[2] =320;
				objectstate[2] =0;
				ballfallsp=0;
				Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
			}
		}
		if(objectstate[3]==2){
			objectY[3] -= ballfallsp * ( 60 / fps.getFPS() );
			ballfallsp++;
			if(objectY[3] <300){
				objectY[3] =300;
				objectstate[3] =0;
				ballfallsp=0;
				Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
			}
		}
	}
	//ボール落下
	public void ballfallall(){
		if(objectstate[0]==2){
			objectY[0] -= ballfallsp1 * ( 60 / fps.getFPS() );
			// Each ball gains 0.5 speed per frame. From the reset heights, ball 0 has the longest
			// drop (2000 to 280), so it lands last.
			ballfallsp1+=0.5;
			if(objectY[0] <280){
				objectY[0] =280;
				objectstate[0] =0;
				ballfallsp1=3;
				Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
				// Clearing fallstart here hands later frames to ballfall.
				fallstart =0;
			}
		}
		if(objectstate[1]==2){
			objectY[1] -= ballfallsp2 * ( 60 / fps.getFPS() );
			ballfallsp2+=0.5;
			if(objectY[1] <340){
				objectY[1] =340;
				objectstate[1] =0;
				ballfallsp2=3;
				Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
			}
		}
		if(objectstate[2]==2){
			objectY[2] -= ballfallsp3 * ( 60 / fps.getFPS() );
			ballfallsp3+=0.5;
			if(objectY[2] <320){
				objectY[2] =320;
				objectstate[2] =0;
				ballfallsp3=3;
				Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
			}
		}
		if(objectstate[3]==2){
			objectY[3] -= ballfallsp4 * ( 60 / fps.getFPS() );
			ballfallsp4+=0.5;
			if(objectY[3] <300){
				objectY[3] =300;
				objectstate[3] =0;
				ballfallsp4=3;
				Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
			}
		}
	}
	public void eating(){
		// State 1 moves the teeth together one unit per frame, from 436/476 to 450/462, then
		// switches to state 2. State 2 moves them apart until the upper one drops below 436,
		// ending at 435/477. These steps are not scaled by frame rate.
		if(eatingstate ==1){
			toothposition[0]+=1;
			toothposition[1]-=1;
			if(toothposition[0] >449){
				eatingstate=2;
			}
		}else if(eatingstate ==2){
			toothposition[0]-=1;
			toothposition[1]+=1;
			if(toothposition[0] <436){
				eatingstate=0;
			}
		}
	}
	//ドアがひらく
	public void opendoorslide(){
		// At 60 fps the door rises 5 units per frame, taking 54 frames to pass 800 from 533.
		// Setting opendoor to 2 then stops the slide, because renderMain calls it only when
		// opendoor is 1.
		doorposition+=5*( 60 / fps.getFPS() );
		toothposition[0]+=5*( 60 / fps.getFPS() );
		toothposition[1]+=5*( 60 / fps.getFPS() );
		if(doorposition >800){
			opendoor=2;
		}
	}
}
