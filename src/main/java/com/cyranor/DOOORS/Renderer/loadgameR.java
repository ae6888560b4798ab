/*
 * Renders a stage-selection screen with OpenGL ES 1.x in a fixed 640x960 virtual space. It draws a
 * background, 80 stage icons laid out as four 640-pixel-wide pages of 20, and previous/next
 * arrows; icons past the unlocked limit get a lock overlay. The onSurfaceCreated callback loads
 * the textures, onSurfaceChanged stores a centered 2:3 viewport in Global, and onDrawFrame applies
 * that viewport before calling renderMain. Each frame, renderMain slides base_pos toward the
 * current page's offset, using a step scaled by the measured frame rate.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class loadgameR implements GLSurfaceView.Renderer {
	private Context loadgame;

	  //固定背景データ
	  private int StageSelectTexture;//木枠
	  private int StageIconTexture;//STAR、どあ
	  private int mCopyrightTexture;//copyright背景

	  /**
	   * Only read here: a value of 1 picks the pressed-state art for the matching arrow.
	   */
	  public int tap_next=0;
	  public int tap_prev=0;

	  /**
	   * Horizontal scroll offset added to every icon's x position; the page targets are 0, -640,
	   * -1280 and -1920.
	   */
	  public float base_pos=0;
	  public float slidespeed=30; //画面フリックにおける背景の動くスピード
	  /**
	   * Per-frame scroll step, recomputed in renderMain from slidespeed and the measured FPS.
	   */
	  public float fpsspeed=0;

	  /**
	   * Page index from 1 to 4; any other value leaves base_pos where it is and draws no arrows.
	   */
	  public int loadstage=1;

	  /**
	   * Set to 1 after the first frame is drawn and never reset here.
	   */
	  public int Render_loaded=0;
	  private FPSClass fps;

	  public loadgameR(Context context){
		  loadgame=context;
		  // Highest cleared stage from the saved config; stages up to ClearStage+1 are shown as
		  // playable.
		  ClearStage=XMLManager.read_xml(  "conf", "clearstage",loadgame);

		  fps=new FPSClass(10);
	  }

	  //描画メイン
	  public void renderMain(GL10 gl){
		  // Updates the frame-rate sample that later scales the scroll step.
		  fps.calcFPS();

		  //背景[ステージ選択]
		  gl.glEnable(GL10.GL_BLEND);
		  // Source factor ONE treats the background texture as premultiplied alpha; the icons
		  // further down switch to normal SRC_ALPHA blending.
		  gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		  // Atlas coordinates are pixel offsets divided by the 2048-pixel texture size, so each
		  // region is addressed in normalized 0..1 units.
		  GraphicUtil.drawTexture(gl, (float)320, (float)480, (float)640, (float)1140, StageSelectTexture, 0/2048f, 0/2048f, 1280/2048f, 1140/2048f, 1, 1, 1, 1);

		  //STAR部分
		  GraphicUtil.drawTexture(gl, (float)320, (float)873, (float)360, (float)64, StageSelectTexture, 1280/2048f, 0/2048f, 720/2048f, 64/2048f, 1, 1, 1, 1);

		  //copyright表示
		  GraphicUtil.drawTexture(gl, (float)320, (float)812, (float)184, (float)48, StageSelectTexture, 1280/2048f, 64/2048f, 368/2048f, 48/2048f, 1, 1, 1, 1);
		  GraphicUtil.drawTexture(gl, (float)320, (float)50, (float)340, (float)36, StageSelectTexture, 1280/2048f, 112/2048f, 680/2048f, 36/2048f, 1, 1, 1, 1);

		  //ステージアイコン表示

		  gl.glEnable(GL10.GL_BLEND);
		  gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		  // The four rows sit at y = 700, 580, 440 and 320, because rows 3 and 4 also get adjust_y
		  // = -20.
		  int cte_icon=120;//アイコンの行間隔

		  //ステージ1~20の表示
		  for(int st_y=1;st_y<=4;st_y++){
			  int adjust_y=0;
			  if(st_y>2){
				  adjust_y=-20;
			  }
			  for(int st_x=1;st_x<=5;st_x++){
				  // StageNum runs from 1 to 20 here. The atlas packs 8 icons per row at 122-pixel
				  // steps, so stage 10 maps to posX=(10-9)*122=122, posY=122, and stage 20 maps to
				  // posX=366, posY=244.
				  StageNum=(st_y-1)*5+st_x;
				  if(StageNum<9){
					  posX=(StageNum-1)*122;
					  posY=0;
				  }else if(StageNum<17){
					  posX=(StageNum-9)*122;
					  posY=122;
				  }else if(StageNum<25){
					  posX=(StageNum-17)*122;
					  posY=244;
				  }else{
					  posX=(StageNum-25)*122;
					  posY=366;
				  }
				  // The next stage after the last cleared one is also unlocked; for example,
				  // ClearStage 3 shows stages 1 to 4 without a lock.
				  if(StageNum<=ClearStage+1){
					  GraphicUtil.drawTexture(gl, (int)(base_pos)+80+(st_x-1)*122, 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture, posX/1024f, posY/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
				  }else{
					  //クリアしてないアイコンの表示
					  GraphicUtil.drawTexture(gl, (int)(base_pos)+80+(st_x-1)*122, 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture, posX/1024f, posY/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
					  // Lock overlay taken from atlas pixel (0,1220) and drawn over the plain
					  // icon, so the order of the two calls matters.
					  GraphicUtil.drawTexture(gl, (int)(base_pos)+80+(st_x-1)*122, 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture,    0/2048f, 1220/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
				  }
			  }
		  }

		  //ステージ21~40までの表示
		  //ステージ20は右側に隣接
		  for(int st_y=1;st_y<=4;st_y++){
			  int adjust_y=0;
			  if(st_y>2){
				  adjust_y=-20;
			  }
			  for(int st_x=1;st_x<=5;st_x++){
				  // The second page adds 20 to the stage number and 640 to x, so it sits one
				  // screen to the right until base_pos scrolls it into view.
				  StageNum=(st_y-1)*5+st_x+20;
				  if(StageNum<25){
					  posX=(StageNum-17)*122;
					  posY=244;
				  }else if(StageNum<33){
					  posX=(StageNum-25)*122;
					  posY=366;
				  }else if(StageNum<41){
					  posX=(StageNum-33)*122;
					  posY=488;
				  }
				  if(StageNum<=ClearStage+1){
					  GraphicUtil.drawTexture(gl, 640+80+(st_x-1)*122+(int)(base_pos), 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture, posX/1024f, posY/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
				  }else{
					  GraphicUtil.drawTexture(gl, 640+80+(st_x-1)*122+(int)(base_pos), 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture, posX/1024f, posY/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
					  GraphicUtil.drawTexture(gl, 640+80+(st_x-1)*122+(int)(base_pos), 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture,    0/2048f, 1220/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
				  }
			  }
		  }

		  //ステージ41~60までの表示
		  //ステージ40は画面の右側に隣接
		  for(int st_y=1;st_y<=4;st_y++){
			  int adjust_y=0;
			  if(st_y>2){
				  adjust_y=-20;
			  }
			  for(int st_x=1;st_x<=5;st_x++){
				  // The third page covers stages 41 to 60 and is drawn 1280 pixels to the right.
				  StageNum=(st_y-1)*5+st_x+40;

				  if(StageNum<41){
					  posX=(StageNum-33)*122;
					  posY=488;
				  }else if(StageNum<49){
					  posX=(StageNum-41)*122;
					  posY=610;
				  }else if(StageNum<57){
					  posX=(StageNum-49)*122;
					  posY=732;
				  }else if(StageNum<65){
					  posX=(StageNum-57)*122;
					  posY=854;
				  }
				  if(StageNum<=ClearStage+1){
					  GraphicUtil.drawTexture(gl, 1280+80+(st_x-1)*122+(int)(base_pos), 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture, posX/1024f, posY/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
				  }else{
					  GraphicUtil.drawTexture(gl, 1280+80+(st_x-1)*122+(int)(base_pos), 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture, posX/1024f, posY/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
					  GraphicUtil.drawTexture(gl, 1280+80+(st_x-1)*122+(int)(base_pos), 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture,    0/2048f, 1220/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
				  }
			  }
		  }

		  //ステージ61-80までの表示
		  //ステージ60は画面の右側に隣接
		  for(int st_y=1;st_y<=4;st_y++){
			  int adjust_y=0;
			  if(st_y>2){
				  adjust_y=-20;
			  }
			  for(int st_x=1;st_x<=5;st_x++){
				  // The fourth page covers stages 61 to 80 and is drawn 1920 pixels to the right.
				  StageNum=(st_y-1)*5+st_x+60;
				  if(StageNum<57){
					  posX=(StageNum-49)*122;
					  posY=732;
				  }else if(StageNum<65){
					  posX=(StageNum-57)*122;
					  posY=854;
				  }else if(StageNum<73){
					  posX=(StageNum-65)*122;
					  posY=976;
				  }else if(StageNum<81){
					  posX=(StageNum-73)*122;
					  posY=1098;
				  }

				  if(StageNum<=ClearStage+1){
					  if(!(ClearStage==80 && StageNum==81)){
						  GraphicUtil.drawTexture(gl, 1920+80+(st_x-1)*122+(int)(base_pos), 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture, posX/1024f, posY/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
					  }
				  }else{
					  if(StageNum<81){
					  GraphicUtil.drawTexture(gl, 1920+80+(st_x-1)*122+(int)(base_pos), 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture, posX/1024f, posY/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
					  GraphicUtil.drawTexture(gl, 1920+80+(st_x-1)*122+(int)(base_pos), 960-((st_y-1)*cte_icon+260)+adjust_y, 120, 120, StageIconTexture,    0/2048f, 1220/2048f, 120/1024f, 120/2048f, 1, 1, 1, 1f);
					  }
				  }
			  }
		  }

		  //FPSを使ってスライド幅の調節
		  if(fps.getFPS()>10 && fps.getFPS()<70){//フレームレートが10以下のときは無いものとする。
			  // Scales the step so the scroll speed per second stays roughly constant; for
			  // example, at 30 FPS the step is 30*(60/30)=60 pixels per frame. Readings at or
			  // outside the 10..70 range fall back to the base speed.
			  fpsspeed=slidespeed*(60/fps.getFPS());
		  }else{//そうでない場合はスライド速度をそのまま適用
			  fpsspeed=slidespeed;
		  }

		  //arrow表示
		  if(loadstage==1){
			  //左側はarrow無し
			  if(base_pos<0){
				  // Page 1 approaches 0 from the left and clamps at 0 instead of overshooting; a
				  // base_pos at or above 0 snaps straight to 0.
				  if(base_pos+fpsspeed>0){
						  base_pos=0;
				  }else{
					  base_pos=base_pos+fpsspeed;
				  }
			  }else{
				  base_pos=0;
			  }

			  // No earlier page exists, so the left slot shows the same atlas region that page 4
			  // uses for its right slot.
			  GraphicUtil.drawTexture(gl, (float)170, (float)180, (float)280, (float)80, StageIconTexture, 282/1024f, 1342/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);

			  if(tap_next==1){
				  //new arrow (next) タッチON
				  GraphicUtil.drawTexture(gl, (float)470, (float)180, (float)280, (float)80, StageIconTexture, 404/1024f, 1220/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }else{
				  GraphicUtil.drawTexture(gl, (float)470, (float)180, (float)280, (float)80, StageIconTexture, 122/1024f, 1220/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }
		  }else if(loadstage==2){
			  //左側をあるようにする
			  if(base_pos<-640){
				  // The target -640 can be approached from either side. The clamp stops any
				  // overshoot: for example, base_pos -600 with step 60 would reach -660, so it is
				  // set to -640.
				  if(base_pos+fpsspeed>-640){
						  base_pos=-640;
				  }else{
					  base_pos=base_pos+fpsspeed;
				  }
			  }
			  if(base_pos>-640){
				  if(base_pos-fpsspeed<-640){
						  base_pos=-640;

				  }else{
					  base_pos=base_pos-fpsspeed;
				  }
			  }

			  if(tap_prev==1){
				//new arrow (prev) タッチON
				  GraphicUtil.drawTexture(gl, (float)170, (float)180, (float)280, (float)80, StageIconTexture, 0/1024f, 1342/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }else{
				  //new arrow (prev)
				  GraphicUtil.drawTexture(gl, (float)170, (float)180, (float)280, (float)80, StageIconTexture, 686/1024f, 1220/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }
			  if(tap_next==1){
				  //new arrow (next) タッチON
				  GraphicUtil.drawTexture(gl, (float)470, (float)180, (float)280, (float)80, StageIconTexture, 404/1024f, 1220/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }else{
				  GraphicUtil.drawTexture(gl, (float)470, (float)180, (float)280, (float)80, StageIconTexture, 122/1024f, 1220/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }
		  }else if(loadstage==3){
			  // Same two-sided approach as page 2, but the target is -1280.
			  if(base_pos>-1280){
				  if(base_pos-fpsspeed<-1280){
						  base_pos=-1280;

				  }else{
					  base_pos=base_pos-fpsspeed;
				  }
			  }
			  if(base_pos<-1280){
				  if(base_pos+fpsspeed>-1280){
						  base_pos=-1280;
				  }else{
					  base_pos=base_pos+fpsspeed;
				  }
			  }

			  if(tap_prev==1){
				//new arrow (prev) タッチON
				  GraphicUtil.drawTexture(gl, (float)170, (float)180, (float)280, (float)80, StageIconTexture, 0/1024f, 1342/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }else{
				  //new arrow (prev)
				  GraphicUtil.drawTexture(gl, (float)170, (float)180, (float)280, (float)80, StageIconTexture, 686/1024f, 1220/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }
			  if(tap_next==1){
				  //new arrow (next) タッチON
				  GraphicUtil.drawTexture(gl, (float)470, (float)180, (float)280, (float)80, StageIconTexture, 404/1024f, 1220/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }else{
				  GraphicUtil.drawTexture(gl, (float)470, (float)180, (float)280, (float)80, StageIconTexture, 122/1024f, 1220/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }
		  }else if(loadstage==4){
			  // Page 4 is the lowest target, so base_pos only ever approaches -1920 from above.
			  if(base_pos>-1920){
				  if(base_pos-fpsspeed<-1920){
						  base_pos=-1920;
				  }else{
					  base_pos=base_pos-fpsspeed;
				  }
			  }

			  if(tap_prev==1){
				//new arrow (prev) タッチON
				  GraphicUtil.drawTexture(gl, (float)170, (float)180, (float)280, (float)80, StageIconTexture, 0/1024f, 1342/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }else{
				  //new arrow (prev)
				  GraphicUtil.drawTexture(gl, (float)170, (float)180, (float)280, (float)80, StageIconTexture, 686/1024f, 1220/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
			  }
			  // No later page exists, so the right slot shows the region used for page 1's left
			  // slot.
			  GraphicUtil.drawTexture(gl, (float)470, (float)180, (float)280, (float)80, StageIconTexture, 282/1024f, 1342/2048f, 280/1024f, 80/2048f, 1, 1, 1, 1);
		  }
		// Blending is switched off again so the enabled state does not leak outside renderMain.
		gl.glDisable(GL10.GL_BLEND);
	}

	  /**
	   * Static, so the value read by the constructor is shared by every instance.
	   */
	  public static int ClearStage;
	  /**
	   * Atlas pixel coordinates of the current icon, rewritten for each icon in renderMain.
	   */
	  float posX=0;
	  float posY=0;
	  private int StageNum=0;

	@Override
	public void onDrawFrame(GL10 gl) {
		// Uses the centered 2:3 rectangle computed in onSurfaceChanged; it needs Global to be
		// filled before the first frame.
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps the 640x960 virtual space onto the viewport with its origin at the bottom-left, so
		// larger y values draw higher on screen.
		gl.glOrthof(0, 640, 0, 960, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
		Render_loaded=1;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		int calc_width=0;
		int calc_height=0;
		//出来上がった画面にちょうど収まるように縦と横の比率(2:3)に合わせて縦横を設定していく。
		while(true){
			// Grows the size in 2x3 steps until either side would exceed the surface, which finds
			// the largest 2:3 rectangle that fits. For example, 1080x1920 stops at 1080x1620,
			// which gives offsets of 0 and 150.
			if(calc_width+2<=width && calc_height+3<=height){
				calc_width=calc_width+2;
				calc_height=calc_height+3;
			}else{
				break;
			}
		}

		Global.mWidth=calc_width;
		Global.mHeight=calc_height;
		Global.mOffsetX=(width-calc_width)/2;
		Global.mOffsetY=(height-calc_height)/2;

		// Keeps the GL handle in Global for use by other code.
		Global.gl=gl;
	}

	  /**
	   * Needs a live GL context, so it runs from onSurfaceCreated; the returned texture ids are
	   * what renderMain binds.
	   */
	  private void loadTextures(GL10 gl){
		 Resources res=loadgame.getResources();
		 StageSelectTexture=GraphicUtil.loadTexture(gl, res, R.drawable.stage_select1);
		 StageIconTexture=GraphicUtil.loadTexture(gl, res, R.drawable.stage_select2);
		 mCopyrightTexture=GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	  }

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Flat shading is set before the textures are loaded on each surface creation.
		gl.glShadeModel(GL10.GL_FLAT);
		loadTextures(gl);
	}


}
