/*
 * Runs a switch-panel puzzle stage as a full-screen activity: a GL surface drawn by its renderer,
 * touches scaled into a 640 by 960 layout, and a handler that moves to the next stage one second
 * after clearing. While the door is closed, each tap inside one of eleven 80 by 80 switch boxes
 * plays a sound and calls the renderer's tapsw with that switch's index. The door opens only when
 * the renderer's switch states match one fixed on/off pattern, and a second tap on the open door
 * clears the stage. Bottom-bar taps select or deselect the three owned items and save the choice.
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

import com.cyranor.DOOORS.Renderer.Stage58R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage58 extends StageBase{
	private Stage58R mRenderer;
	GLSurfaceView mGLSurfaceView;
	/**
	 * Highest cleared stage number, read once in onCreate and compared when the stage is cleared
	 * so the saved value is never lowered.
	 */
	private int clearstage;

	private final Handler handler = new Handler();
	/**
	 * Delayed move to the next stage; it is removed on pause and on back, so it only fires while
	 * this activity is in the foreground.
	 */
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getApplication(), Stage59.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Set to 1 on the first tap on the open door so the clear runs once, and checked on resume to
	 * post the move again.
	 */
	private int clearnow = 0;
	private int switchtotalcount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage" , this);

		Soundck.soundcheck(58,this);

		//フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//タイトルバーを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage58R(this);

		GLSurfaceView con = new GLSurfaceView(this);
		mGLSurfaceView = con;
		con.setRenderer(mRenderer);
		setContentView(con);

		Addisplay();

		XMLManager.write_xml("item", "selectitem", 0 , this);

		XMLManager.write_xml("item", "item5", 1 , this);
		XMLManager.write_xml("item", "item18", 1 , this);

		// All three items, 5, 18 and 20, start owned on this stage, and the saved selection is
		// reset to none.
		XMLManager.write_xml("item", "item20", 1 , this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// アクティビティがユーザーから見えるときに呼ばれる
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow == 1){
			// Pausing removed any pending move, so a cleared stage posts it again with a new
			// one-second delay.
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Subtracts the screen offset and scales to 640 by 960; for example, with no offset and a
		// 1920-pixel-tall view, raw y 960 gives 960/1920*960 = 480.
		float touchX = event.getX() - Global.mOffsetX;
		float touchY = event.getY() - Global.mOffsetY;

		touchX = touchX/Global.mWidth*640;
		touchY = touchY/Global.mHeight*960;


		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				// With item 20 selected, a tap in the upper 720 units only records the gan
				// position (Y flipped, so 100 becomes 860); the door and switches are not touched.
				if(mRenderer.selectitem == 20 && ((touchY > 0 && touchY <= 720) && (touchX >= 0 && touchX <= 640))){
					Assets.sp.play(Assets.gan,1.0f,1.0f,0,0,1.0f);
					mRenderer.gan_state = 1;
					mRenderer.gan_pos_X = touchX ;
					mRenderer.gan_pos_Y = 960-touchY ;
				}
				else {
					if ((touchY > 280 && touchY <= 570) && ((touchX > 240 && touchX <= 400))) {

						// Opens only for the pattern 0,1,1,0,1,0,1,1,0,1,1 across switchstate
						// indexes 0 to 10; any single switch out of place keeps the door shut.
						if(mRenderer.opendoor == 0 && mRenderer.switchstate[0] == 0 && mRenderer.switchstate[1] == 1 && mRenderer.switchstate[2] == 1 && mRenderer.switchstate[3] == 0 && mRenderer.switchstate[4] == 1 && mRenderer.switchstate[5] == 0 && mRenderer.switchstate[6] == 1 && mRenderer.switchstate[7] == 1 && mRenderer.switchstate[8] == 0 && mRenderer.switchstate[9] == 1 && mRenderer.switchstate[10] == 1) {
							Assets.kacya.start();
							mRenderer.opendoor = 1;
						}else if(mRenderer.opendoor == 0){
							Assets.sp.play(Assets.dondon,1.0f,1.0f,0,0,1.0f);
						}

						else {
							// Reached only with the door already open; the first such tap marks
							// the clear, and later taps do nothing because clearnow stays 1.
							if(mRenderer.opendoor == 1 && clearnow == 0){
								clearnow = 1;
								Assets.clear.start();
								// Raises the saved progress to 58 only if it is lower, so a saved
								// value of 60 stays 60.
								if(clearstage < 58){ XMLManager.write_xml("conf", "clearstage", 58 , this); }
								handler.postDelayed(nextstage, 1000);
								// Ends handling of this tap, so the switch and item-bar checks are
								// skipped.
								break;
							}
						}
					}

					// Switch boxes are checked only while the door is closed, so opening the door
					// freezes the pattern; a door tap that does not open it still reaches these
					// checks in the same tap.
					if(mRenderer.opendoor == 0) {
						// Each box is 80 units square with exclusive lower and inclusive upper
						// edges; switch 0 covers x 5-84 and y 126-205, for example.
						if (touchY > 125 && touchY <= 205 && (touchX > 4 && touchX <= 84)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(0);
						}
						if (touchY > 262 && touchY <= 342 && (touchX > 28 && touchX <= 108)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(1);
						}
						if (touchY > 185 && touchY <= 265 && (touchX > 146 && touchX <= 226)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(2);
						}
						if (touchY > 300 && touchY <= 380 && (touchX > 156 && touchX <= 236)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(3);
						}
						if (touchY > 198 && touchY <= 278 && (touchX > 236 && touchX <= 316)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(4);
						}
						if (touchY > 95 && touchY <= 175 && (touchX > 310 && touchX <= 390)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(5);
						}
						if (touchY > 201 && touchY <= 281 && (touchX > 348 && touchX <= 428)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(6);
						}
						if (touchY > 278 && touchY <= 358 && (touchX > 404 && touchX <= 484)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(7);
						}
						if (touchY > 318 && touchY <= 398 && (touchX > 516 && touchX <= 596)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(8);
						}
						if (touchY > 109 && touchY <= 189 && (touchX > 541 && touchX <= 621)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(9);
						}
						if (touchY > 222 && touchY <= 302 && (touchX > 556 && touchX <= 636)) {
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.tapsw(10);
						}
					}
				}

				// Item bar slots toggle: tapping the selected item resets the selection to 0,
				// another tap selects it, and each change is written to the item store.
				if(touchY >=740 && touchY <=850 && touchX>=26  && touchX<=126 && mRenderer.item20 == 1) {
					if(mRenderer.selectitem == 20){
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 0 ;
					}
					else{
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 20 ;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem , this);
				}

				if(touchY >=740 && touchY <=850 && touchX>=270  && touchX<=370 && mRenderer.item18 == 1) {
					if(mRenderer.selectitem == 18){
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 0 ;
					}
					else{
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 18 ;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem , this);
				}

				if(touchY >=740 && touchY <=850 && touchX>=514  && touchX<=614 && mRenderer.item5 == 1) {
					if(mRenderer.selectitem == 5){
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 0 ;
					}
					else{
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 5 ;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem , this);
				}

				break;

		}

		// Reports the touch as not consumed; unlike the ACTION_DOWN case, other actions such as
		// release need no handling on this stage.
		return false;
	}

	//バックキーでメイン画面へ戻る
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_DOWN){

				Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
				// Removes any pending move before leaving, so Stage59 is not started after the
				// return to the main screen.
				handler.removeCallbacks(nextstage);
				Intent intent = new Intent(getApplication(), MainActivity.class);
				startActivity(intent);
				finish();

				// Only the back press is consumed; the release and other keys go to the default
				// dispatch.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
