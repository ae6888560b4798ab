/*
 * Runs stage 56 as a full-screen activity: an OpenGL renderer draws the scene, including five
 * targets whose heights it holds in oyaji_Y, and this class turns touches into changes on the
 * renderer's public fields and plays sounds. With the hammer (item 18) selected, a tap on a target
 * near its current height counts a hit, and a miss takes one away. At ten hits a door tap opens
 * the door, and a second door tap saves the clear and starts Stage57 one second later. The
 * selected item is written to the item store each time it changes on the renderer. The Back key
 * cancels any pending transition and returns to MainActivity.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage56R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage56 extends StageBase {
	GLSurfaceView mGLSurfaceView;
	private Stage56R mRenderer;
	
	/**
	 * Runs nextstage on the main thread after the clear delay. onPause removes the pending post
	 * and onResume posts it again, so a pause during the wait does not lose the transition.
	 */
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable(){
		public void run(){
			Intent intent = new Intent(Stage56.this.getApplication(), Stage57.class);
			startActivity(intent);
			finish();
		}
	};
	
    /**
     * Highest stage number already cleared, read once in onCreate and compared with 56 after a
     * clear.
     */
    private int clearstage;
    /**
     * Becomes 1 when the clearing door tap is handled; it blocks a second clear and makes onResume
     * post nextstage again.
     */
    private int clearnow = 0;
	private int taphold = 0;
	private float tapx = 0;

	private int soundallow;
	
	private int switchtotalcount = 0;
	
	/* 初回のみ呼ばれる */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

//----------------------------------------------------------------- スクリーンいろいろ
		//クリア状態読み込み
		clearstage =XMLManager.read_xml("conf","clearstage",Stage56.this);
		Soundck.soundcheck(56,this); //スタートした場面を登録
		
		// Both window features are set before setContentView, since requestWindowFeature has to be
		// called before content is added.
		Window  mWindow  = getWindow();
		/*	フルスクリーン    */	mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/*タイトルバーを消す*/	requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage56R(this); 	//setRendererメソッドでOpenGLのレンダリングループを始める
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view); //setContentViewとGLSurfaceが同じなのでレイアウトクリック判定はsetContentViewにすることで通る

		Addisplay();
		
		//スタート時にアイテムの選択を解除する
		XMLManager.write_xml("item", "selectitem", 0, Stage56.this);

		//最初にある青色の懐中電灯の表示を有効にする
		XMLManager.write_xml("item", "item5", 1, Stage56.this);
		// Only item5 and item18 are set to 1 here. item11 is not written, so the yellow light's
		// flag keeps whatever the store already holds.
		XMLManager.write_xml("item", "item18", 1, Stage56.this); //ハンマー

	}

	@Override
	//終了時（常駐アプリの場合）
	public void onStop() {
		super.onStop();
	}

	@Override
	//再表示の度に呼ばれる
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// clearnow is 1 only between the clearing tap and the transition, so a resume in that
		// window schedules the jump to Stage57 again.
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	//hiddenでも呼ばれる アプリが切り替わった タスク切り替えを行った
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}

	@Override
	//ドラッグ開始 ドラッグ中 ドラッグ終了を判定できる
	public boolean onTouchEvent(MotionEvent event) {
		/**
		 * マルチタッチには対応してない感じ
		 */
		float x = (event.getX() - Global.mOffsetX) / Global.mWidth * 640.0f;
		// Touches map onto a 640x960 virtual screen; for example, with mOffsetX 0 and mWidth 1280,
		// a raw x of 640 becomes 320.
		float y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960.0f;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//全画面ライト面の時
			if (mRenderer.selectitem == 11 && y < 720){
				// A press above y 720 with the yellow light selected places the light. Y is
				// flipped to a bottom-up axis and raised by 160, so y 300 gives 820.
				mRenderer.blacklight_state = 1;
				mRenderer.blacklight_X = x;
				mRenderer.blacklight_Y = 960 - y + 160;
			}else {
				// Hammer taps are judged only while fewer than ten hits are counted; from ten on,
				// taps fall through to the door check.
				if(mRenderer.selectitem == 18 && mRenderer.oyaji_hit_cnt < 10){
					// The five target zones are tested in order and the first match wins. A tap at
					// x 130, y 550 lies in both zone 1 and zone 4 and counts for zone 1.
					if(y >= 480 && y <= 620 && x >= 30 && x <= 160){//オヤジ１
						// A hit needs y strictly within 80 of 960 - oyaji_Y[0], the target height
						// flipped to the touch axis; with oyaji_Y[0] = 400 the band is 480 to 640.
						if(y > 960 - mRenderer.oyaji_Y[0] - 80 && y < 960 - mRenderer.oyaji_Y[0] + 80){//hit
							// A count of 9 means this hit is the tenth, so the finishing sound
							// plays instead of the plain hit.
							if(mRenderer.oyaji_hit_cnt == 9){
								Assets.sp.play(Assets.oyaji_great , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジヒット
							}else{
								Assets.sp.play(Assets.oyaji_hit , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジヒット
							}
							mRenderer.oyaji_state[0] = 3;
							mRenderer.oyaji_hit_cnt++;
						}else{
							Assets.sp.play(Assets.oyaji_miss , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジ外れ
							// A miss costs one hit, but the count never drops below 0.
							if(mRenderer.oyaji_hit_cnt > 0){
								mRenderer.oyaji_hit_cnt--;
							}
						}
						// break exits the whole switch, so a tap inside a target zone never
						// reaches the door or the item bar, whether it hits or misses.
						break;
					}else if(y >= 480 && y <= 620 && x >= 260 && x <= 380){//オヤジ２
						if(y > 960 - mRenderer.oyaji_Y[1] - 80 && y < 960 - mRenderer.oyaji_Y[1] + 80){//hit
							if(mRenderer.oyaji_hit_cnt == 9){
								Assets.sp.play(Assets.oyaji_great , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジヒット
							}else{
								Assets.sp.play(Assets.oyaji_hit , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジヒット
							}
							mRenderer.oyaji_state[1] = 3;
							mRenderer.oyaji_hit_cnt++;
						}else{
							Assets.sp.play(Assets.oyaji_miss , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジ外れ
							if(mRenderer.oyaji_hit_cnt > 0){
								mRenderer.oyaji_hit_cnt--;
							}
						}
						break;
					}else if(y >= 480 && y <= 620 && x >= 480 && x <= 625){//オヤジ３
						if(y > 960 - mRenderer.oyaji_Y[2] - 80 && y < 960 - mRenderer.oyaji_Y[2] + 80){//hit
							if(mRenderer.oyaji_hit_cnt == 9){
								Assets.sp.play(Assets.oyaji_great , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジヒット
							}else{
								Assets.sp.play(Assets.oyaji_hit , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジヒット
							}
							mRenderer.oyaji_state[2] = 3;
							mRenderer.oyaji_hit_cnt++;
						}else{
							Assets.sp.play(Assets.oyaji_miss , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジ外れ
							if(mRenderer.oyaji_hit_cnt > 0){
								mRenderer.oyaji_hit_cnt--;
							}
						}
						break;
					}else if(y >= 520 && y <= 700 && x >= 110 && x <= 260){//オヤジ４
						// The lower targets 4 and 5 use a wider band of 100 either side; for
						// example, oyaji_Y[3] = 300 gives 560 to 760.
						if(y > 960 - mRenderer.oyaji_Y[3] - 100 && y < 960 - mRenderer.oyaji_Y[3] + 100){//hit
							if(mRenderer.oyaji_hit_cnt == 9){
								Assets.sp.play(Assets.oyaji_great , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジヒット
							}else{
								Assets.sp.play(Assets.oyaji_hit , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジヒット
							}
							mRenderer.oyaji_state[3] = 3;
							mRenderer.oyaji_hit_cnt++;
						}else{
							Assets.sp.play(Assets.oyaji_miss , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジ外れ
							if(mRenderer.oyaji_hit_cnt > 0){
								mRenderer.oyaji_hit_cnt--;
							}
						}
						break;
					}else if(y >= 520 && y <= 700 && x >= 380 && x <= 550){//オヤジ５
						if(y > 960 - mRenderer.oyaji_Y[4] - 100 && y < 960 - mRenderer.oyaji_Y[4] + 100){//hit
							if(mRenderer.oyaji_hit_cnt == 9){
								Assets.sp.play(Assets.oyaji_great , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジヒット
							}else{
								Assets.sp.play(Assets.oyaji_hit , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジヒット
							}
							mRenderer.oyaji_state[4] = 3;
							mRenderer.oyaji_hit_cnt++;
						}else{
							Assets.sp.play(Assets.oyaji_miss , (float)1.0, (float)1.0, 0, 0, (float)1.0);//オヤジ外れ
							if(mRenderer.oyaji_hit_cnt > 0){
								mRenderer.oyaji_hit_cnt--;
							}
						}
						break;
					}
				}
				// Door area x 240-400 by y 280-570 overlaps target zone 2. While hammer taps are
				// being judged, that zone takes the tap first, so there the door is reached only
				// after ten hits or with another item selected.
				if(y > 280 && y <= 570 && x > 240 && x <= 400){
					if(mRenderer.opendoor == 0 && 
					mRenderer.oyaji_hit_cnt == 10){
						//解答
						Assets.kacya.start();
						mRenderer.opendoor = 1;
					}else if(mRenderer.opendoor == 0){
						Assets.sp.play(Assets.dondon , (float)1.0, (float)1.0, 0, 0, (float)1.0);//ハズレ
					}else if(mRenderer.opendoor == 1 && clearnow == 0){
						// Because of the clearnow guard, repeated taps on the open door during the
						// wait do not replay the clear sound or post nextstage again.
						clearnow = 1;
						Assets.clear.start();
						// The saved value only grows: 56 is written only when it is beyond the
						// stored value.
						if(clearstage < 56){
							XMLManager.write_xml("conf", "clearstage", 56, this);
						}
						handler.postDelayed(nextstage, 1000);//wait 1 sec
						// break leaves the switch, so the clearing tap does not also toggle an
						// item in the bar.
						break;
					}
				}
				
				//----------------------------------------------------------------------
				taphold = 1;
				tapx = x;
				soundallow = 1;
			}
			
			//青懐中電灯をタップした時
			if(y >= 740 && y <= 850 &&
				x >= 514 && x <= 614 && mRenderer.item5 == 1){

				// Item bar row y 740-850, blue at x 514-614 and hammer at 270-370. Tapping an
				// owned item selects it, tapping the selected one sets selection to 0, and the
				// result is saved.
				if(mRenderer.selectitem == 5){
					//選択解除
					Assets.sp.play(Assets.sentaku , (float)1.0, (float)1.0, 0, 0, (float)1.0);//選択 キャンセルする 
					mRenderer.selectitem = 0;
				}else{
					//青セレクト
					Assets.sp.play(Assets.sentaku , (float)1.0, (float)1.0, 0, 0, (float)1.0);//選択 確定する
					mRenderer.selectitem = 5;
				}
				//選択状態を保存する
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			//ハンマーをタップした時
			if(y >= 740 && y <= 850 &&
				x >= 270 && x <= 370 && mRenderer.item18 == 1){

				if(mRenderer.selectitem == 18){
					//選択解除
					Assets.sp.play(Assets.sentaku , (float)1.0, (float)1.0, 0, 0, (float)1.0);//選択 キャンセルする 
					mRenderer.selectitem = 0;
				}else{
					//ハンマーセレクト
					Assets.sp.play(Assets.sentaku , (float)1.0, (float)1.0, 0, 0, (float)1.0);//選択 確定する
					mRenderer.selectitem = 18;
				}
				//選択状態を保存する
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			//全画面ライト面の時
			if (mRenderer.selectitem == 11 && y < 820){
				// Dragging keeps the light under the finger with the same flip and offset; the
				// drag limit is y 820 rather than the 720 used on press.
				mRenderer.blacklight_X = x;
				mRenderer.blacklight_Y = 960 - y + 160;
			}else{
				if(	mRenderer.opendoor == 0){
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			//懐中電灯状態解除 ※他の処理は必要なし
			mRenderer.blacklight_state = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// false leaves the event marked as not handled.
		return false;
	}

	@Override
	//キーイベントの検出
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// アクションを取得
		int action = event.getAction();
		// キーコードを取得
		int keyCode = event.getKeyCode();
		switch(action){
		case KeyEvent.ACTION_DOWN:	//キーを押した時の処理
			if (keyCode == KeyEvent.KEYCODE_BACK ) {
				//選択音
				Assets.sp.play(Assets.sentaku , (float)1.0, (float)1.0, 0, 0, (float)1.0);
				// The pending post is removed first so that a Back press during the clear delay
				// does not start Stage57 over the menu.
				handler.removeCallbacks(nextstage);
				Intent intent = new Intent(getApplication(), MainActivity.class);
				startActivity(intent);
				finish();
				ret = true;//trueだとOS側へキーを流さない
			}
			break;
		case KeyEvent.ACTION_UP: //キーを押し上げた時の処理
			break;
		}
		// Every key event other than a Back press goes to the default handling.
		return ret ? true : super.dispatchKeyEvent(event);
	}
}
