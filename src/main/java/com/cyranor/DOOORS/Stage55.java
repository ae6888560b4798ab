/*
 * Runs stage 55 as a full-screen activity: an OpenGL renderer draws the scene, and this class
 * turns touches into changes on the renderer's public fields (switch states, door state, selected
 * item, light position) and plays sounds. Six wall switches are toggled through tapsw_l and
 * tapsw_r. Tapping the door with the left column at 1,0,1 and the right at 1,1,0 opens it, and a
 * further door tap saves the clear and starts Stage56 one second later. The selected item is
 * written to the item store each time it changes on the renderer. The Back key cancels any pending
 * transition and returns to MainActivity.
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

import com.cyranor.DOOORS.Renderer.Stage55R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage55 extends StageBase {
	GLSurfaceView mGLSurfaceView;
	private Stage55R mRenderer;
	
	/**
	 * Runs nextstage on the main thread after the clear delay. onPause removes the pending post
	 * and onResume posts it again, so leaving the screen during the one-second wait still ends in
	 * the transition.
	 */
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable(){
		public void run(){
			Intent intent = new Intent(Stage55.this.getApplication(), Stage56.class);
			startActivity(intent);
			finish();
		}
	};
	
    /**
     * Highest stage number already cleared, read once in onCreate; here it only decides whether 55
     * must be written after a clear.
     */
    private int clearstage;
    /**
     * Becomes 1 when the clearing door tap is handled; it blocks a second clear and tells onResume
     * to post nextstage again.
     */
    private int clearnow = 0;
	private int taphold = 0;
	private float tapx = 0;

	private int soundallow;
	
	/* 初回のみ呼ばれる */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

//----------------------------------------------------------------- スクリーンいろいろ
		//クリア状態読み込み
		clearstage = XMLManager.read_xml("conf","clearstage",Stage55.this);
		Soundck.soundcheck(55,this); //スタートした場面を登録
		
		// Both window features are set before setContentView below, since requestWindowFeature has
		// to be called before content is added.
		Window  mWindow  = getWindow();
		/*	フルスクリーン    */	mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/*タイトルバーを消す*/	requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage55R(this); 	//setRendererメソッドでOpenGLのレンダリングループを始める
		GLSurfaceView view = mGLSurfaceView = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		setContentView(view); //setContentViewとGLSurfaceが同じなのでレイアウトクリック判定はsetContentViewにすることで通る

		Addisplay();
		
		//スタート時にアイテムの選択を解除する
		XMLManager.write_xml("item", "selectitem", 0, Stage55.this);
		//最初にある青色の懐中電灯の表示を有効にする
		XMLManager.write_xml("item", "item5", 1, Stage55.this);
		// 1 is the value the item-bar checks compare the renderer's item fields against. The clear
		// step writes 2 for item11, and this write sets it back to 1 each time the stage is
		// created.
		XMLManager.write_xml("item", "item11", 1, Stage55.this); //黄色
		XMLManager.write_xml("item", "item18", 1, Stage55.this); //ハンマー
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
		// clearnow is 1 only between the clearing tap and the transition, so a resume inside that
		// window schedules the jump to Stage56 again.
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
		// Touches are mapped onto a 640x960 virtual screen; for example, with mOffsetY 0 and
		// mHeight 1920, a raw y of 960 becomes 480, and x above is scaled the same way.
		float y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960.0f;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//全画面ライト面の時
			if (mRenderer.selectitem == 11 && y < 720){
				// While the yellow light (item 11) is selected, a press above y 720 turns the
				// light on at the finger. Y is flipped to a bottom-up axis and raised by 160, so y
				// 400 gives 960 - 400 + 160 = 720.
				mRenderer.blacklight_state = 1;
				mRenderer.blacklight_X = x;
				mRenderer.blacklight_Y = 960 - y + 160;
			}else{
				// Door area, x 240-400 by y 280-570. A closed door opens only on the exact switch
				// pattern, any other pattern plays the failure sound, and a tap on the open door
				// clears the stage once.
				if(y > 280 && y <= 570 && x > 240 && x <= 400){
					if(mRenderer.opendoor == 0 && 
					mRenderer.switchstate_left[0] == 1 &&
					mRenderer.switchstate_left[1] == 0 &&
					mRenderer.switchstate_left[2] == 1 &&
					mRenderer.switchstate_right[0] == 1 &&
					mRenderer.switchstate_right[1] == 1 &&
					mRenderer.switchstate_right[2] == 0){
						//解答
						Assets.kacya.start();
						mRenderer.opendoor = 1;
					}else if(mRenderer.opendoor == 0){
						Assets.sp.play(Assets.dondon , (float)1.0, (float)1.0, 0, 0, (float)1.0);//ハズレ

					}else if(mRenderer.opendoor == 1 && clearnow == 0){
						// Because of the clearnow guard, taps on the open door during the
						// one-second wait neither replay the clear sound nor post nextstage again.
						clearnow = 1;
						Assets.clear.start();
						// The saved value only grows: 55 is written only when it is beyond what is
						// stored.
						if(clearstage < 55){XMLManager.write_xml("conf","clearstage",55,Stage55.this);}
						//クリア時にアイテムの選択を解除する
						XMLManager.write_xml("item", "selectitem", 0, Stage55.this);
						//使ったライトを消す
						XMLManager.write_xml("item", "item11", 2, Stage55.this); //黄色
						mRenderer.selectitem = 0;
						// With item11 at 0 and selectitem at 0, the yellow light's item-bar check
						// fails and the light code, which needs selectitem 11, stops running.
						mRenderer.item11 = 0;
						handler.postDelayed(nextstage, 1000);//wait 1 sec
						// break leaves the whole switch, so the clearing tap skips the switch rows
						// and the item bar.
						break;
					}
				}
				//全画面ライト面でない時のみスイッチ処理
				if(mRenderer.opendoor == 0){
					//それぞれのsw
					if(x > 80 && x <= 160){
						// Left column x 80-160 and right column x 480-560, each with three rows: y
						// 245-330 is index 0, 355-440 index 1, 460-550 index 2. Taps in the gaps
						// between rows hit nothing.
						if( y > 460 && y <=  550){
							Assets.sp.play(Assets.onoff7 , (float)1.0, (float)1.0, 0, 0, (float)1.0);//SE 開ける
							mRenderer.tapsw_l(2);
						}
						if( y > 355 && y <= 440 ){
							Assets.sp.play(Assets.onoff7 , (float)1.0, (float)1.0, 0, 0, (float)1.0);//SE 開ける
							mRenderer.tapsw_l(1);
						}
						if( y > 245 && y <= 330 ){
							Assets.sp.play(Assets.onoff7 , (float)1.0, (float)1.0, 0, 0, (float)1.0);//SE 開ける
							mRenderer.tapsw_l(0);
						}
					}else if(x > 480 && x <= 560){
						if( y > 460 && y <=  550){
							Assets.sp.play(Assets.onoff7 , (float)1.0, (float)1.0, 0, 0, (float)1.0);//SE 開ける
							mRenderer.tapsw_r(2);
						}
						if( y > 355 && y <=  440){
							Assets.sp.play(Assets.onoff7 , (float)1.0, (float)1.0, 0, 0, (float)1.0);//SE 開ける
							mRenderer.tapsw_r(1);
						}
						if( y > 245 && y <=  330 ){
							Assets.sp.play(Assets.onoff7 , (float)1.0, (float)1.0, 0, 0, (float)1.0);//SE 開ける
							mRenderer.tapsw_r(0);
						}
					}
				}
				
				taphold = 1;
				tapx = x;
				soundallow = 1;
			}
			
			//青懐中電灯をタップした時
			if(y >= 740 && y <= 850 &&
				x >= 514 && x <= 614 && mRenderer.item5 == 1){

				// Item bar row y 740-850, with yellow at x 26-126, hammer at 270-370 and blue at
				// 514-614. Tapping an owned item selects it, tapping the selected one sets
				// selection back to 0, and the result is saved.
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
			//黄色ライトをタップした時
			if(y >= 740 && y <= 850 &&
				x >= 26 && x <= 126 && mRenderer.item11 == 1){

				if(mRenderer.selectitem == 11){
					//選択解除
					Assets.sp.play(Assets.sentaku , (float)1.0, (float)1.0, 0, 0, (float)1.0);//選択 キャンセルする 
					mRenderer.selectitem = 0;
				}else{
					//黄色セレクト
					Assets.sp.play(Assets.sentaku , (float)1.0, (float)1.0, 0, 0, (float)1.0);//選択 確定する
					mRenderer.selectitem = 11;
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
				// Dragging keeps the light under the finger with the same flip and 160 offset. The
				// limit is y 820 here, not 720, so a drag can go lower than a press may start.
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
				// does not open Stage56 over the menu.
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
