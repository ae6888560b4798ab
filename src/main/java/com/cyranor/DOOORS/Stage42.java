/*
 * Runs one door-puzzle stage as a full-screen OpenGL activity. The Stage42R renderer draws the
 * scene and holds the puzzle state, and this activity changes that state from touches. Touches are
 * scaled to a 640x960 virtual screen and tested against fixed rectangles for two switches, the
 * door and the item bar. Tapping the open door saves progress and posts a delayed runnable that
 * launches Stage43. onPause cancels that runnable and onResume posts it again.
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

import com.cyranor.DOOORS.Renderer.Stage42R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage42 extends StageBase {
	
	GLSurfaceView mGLSurfaceView;
	private Stage42R mRenderer;
	private final Handler handler = new Handler();
	/**
	 * Posted one second after the clear tap, it replaces this activity with the next stage.
	 * onPause and the back key remove it, so it does not fire while paused or after leaving.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage43.class);
			startActivity(intent);
			finish();
		}
	};
	
	/**
	 * Highest cleared stage, read from storage at creation; it is compared before saving so
	 * replaying an earlier stage never lowers the saved value.
	 */
	private int clearstage;
	/**
	 * Set to 1 once the open door is tapped. It blocks a second clear and tells onResume to post
	 * the transition again.
	 */
	private int clearnow = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		
		Soundck.soundcheck(42, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView below, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mRenderer = new Stage42R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		
		// 広告表示
		Addisplay();
		
		// Resets the saved inventory on entry: nothing selected, and items 5 and 11 held.
		XMLManager.write_xml("item", "selectitem", 00, this);
		XMLManager.write_xml("item", "item5", 01, this);
		XMLManager.write_xml("item", "item11", 01, this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// onPause removed any pending transition, so a stage that is already cleared schedules it
		// again here.
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}

 // タッチしたときの処理
 	@Override
 	public boolean onTouchEvent(MotionEvent event) {
 		// Maps the raw touch into the 640x960 space the hit boxes use. For example, with offset 0
 		// and width 1080, x = 540 gives 540/1080*640 = 320.
 		float touchX = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640f;
 		float touchY = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960f;
 		int item5per = 1;
 		int item11per = 1;

 		switch (event.getAction()) {
 		case MotionEvent.ACTION_DOWN: // 押したとき
 			
 // ライトON状態で画面タッチしたら位置情報取得
 			if (mRenderer.selectitem == 11 && touchY < 720) {
 				mRenderer.blacklight_state = 1f;
 				mRenderer.blacklight_X = touchX;
 				// Flips Y to a bottom-up origin and shifts it by 160, so touchY 300 puts the light
 				// at 820.
 				mRenderer.blacklight_Y = 960 - touchY + 160;
 			}else{
 		
 			if (mRenderer.opendoor == 0) {
 				
 				if (touchY > 180 && touchY <= 520 && touchX > 0 && touchX <= 170) {
 					mRenderer.tapsw(0);
 					Assets.sp.play(Assets.onoff7,1, 1, 0, 0, 1);
 				}
 				if (touchY > 180 && touchY <= 520 && touchX > 470 && touchX <= 640) {
 					mRenderer.tapsw(1);
 					Assets.sp.play(Assets.onoff7,1, 1, 0, 0, 1);
 				}
 			}
 			// 以下、タッチしたときの主な処理を記述
 			if (touchY > 280 && touchY <= 570 && touchX > 240 && touchX <= 400) {
 				// ドアが開いてないとき-------
 				if (mRenderer.opendoor == 0) {
 					// The door opens only when the first counter is 5 and the second is 1 or 9.
 					// Any other combination plays a knock.
 					if (mRenderer.switchcount[0] == 5 && (mRenderer.switchcount[1]  == 1||mRenderer.switchcount[1]  == 9) ) {
 						Assets.kacya.start();
 						mRenderer.opendoor = 1;
 					} else {
 						Assets.sp.play(Assets.dondon,1, 1, 0, 0, 1);

 					}
 					// ドアが開いてるとき-------
 				} else if (mRenderer.opendoor == 1 && clearnow==0) {
 					// Set before posting so a repeated tap cannot clear twice. Returning false
 					// here skips the item-bar checks for this event.
 					clearnow = 1;
 					Assets.clear.start();

 					if(clearstage < 42){
 						XMLManager.write_xml("conf", "clearstage", 42, this);
					}

 					handler.postDelayed(nextstage, 1000);
 					return false;
 				}
 			}
 			}
 			
 			
 			// Tapping the slot of an owned item toggles it as the selection and saves the choice.
 			// item5per and item11per fix the required owned value at 1.
 			if(touchY >= 740 && touchY <= 850 && touchX >= 514 && touchX <= 614 && mRenderer.item5 == item5per) {
 				if(mRenderer.selectitem == 5){
 					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
 					mRenderer.selectitem = 0;
 				}else{
 					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
 					mRenderer.selectitem = 5;

 				}
 				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);

 			}
 			
 			if(touchY >= 740 && touchY <= 850 && touchX >= 26 && touchX <= 126 && mRenderer.item11 == item11per) {
 				if(mRenderer.selectitem == 11){
 					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
 					mRenderer.selectitem = 0;
 				}else{
 					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
 					mRenderer.selectitem = 11;

 				}
 				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);

 			}
 			break;
 		case MotionEvent.ACTION_MOVE: // 動かしたとき
 			// ライトON状態で画面タッチしたら位置情報取得
 			if (mRenderer.selectitem == 11 && touchY < 820) {
 				mRenderer.blacklight_X = touchX;
 				mRenderer.blacklight_Y = 960 - touchY + 160;
 			}
 			break;

 		case MotionEvent.ACTION_UP: // 離したとき
 			// Lifting the finger hides the light. The handler returns false for every action.
 			mRenderer.blacklight_state = 0f;
 			break;
 		}

 		return false;
 	}


	//戻るキー処理
 	  @Override
 	  public boolean dispatchKeyEvent( KeyEvent event ) {
 	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
 	    	Assets.sp.play(Assets.sentaku,1,1,0,0,1);

 	        // Cancels a pending transition so the back key does not also open Stage43. Returning
 	        // true consumes the key.
 	        handler.removeCallbacks(nextstage);
 	        Intent intent = new Intent(getApplication(), MainActivity.class);
 	        startActivity(intent);
 	        finish();
 	        return true;
 	    }
 	    return super.dispatchKeyEvent(event);
 	  }

}
