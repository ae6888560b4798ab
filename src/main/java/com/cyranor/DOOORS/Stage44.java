/*
 * Runs a door-puzzle stage where a collected item 14 is used by dragging. The activity scales
 * touches to a 640x960 virtual screen and writes the results into the Stage44R renderer's state. A
 * touch-down can flip the two switches, pick up item 14 from a corner box, hit the door or toggle
 * an item-bar slot. A drag with item 14 selected raises the counters of the six spots the finger
 * passes over. The door opens with counters 9 and 1 and item 14 held, and tapping the open door
 * saves progress and posts a delayed launch of Stage45, which onPause cancels and onResume posts
 * again.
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

import com.cyranor.DOOORS.Renderer.Stage44R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage44 extends StageBase {
	
	GLSurfaceView mGLSurfaceView;
	private Stage44R mRenderer;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage45.class);	
			startActivity(intent);
			finish();
		}
	};
	private int clearstage;
	private int clearnow = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		
		Soundck.soundcheck(44, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage44R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);

		
		// 広告表示
		Addisplay();
		
		// Resets the saved inventory on entry: nothing selected, items 5, 11 and 12 held, and item
		// 14 not yet found.
		XMLManager.write_xml("item", "selectitem", 00, this);
		XMLManager.write_xml("item", "item5", 01, this);
		XMLManager.write_xml("item", "item11", 01, this);
		XMLManager.write_xml("item", "item12", 01, this);
		XMLManager.write_xml("item", "item14", 00, this);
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
		// onPause removed any pending transition, so a cleared stage schedules it again on return.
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
 		// Maps the touch into 640x960 space. For example, with offset 0 and width 1280, x = 640
 		// gives 320.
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
 				mRenderer.blacklight_Y = 960 - touchY + 160;
 			}else{
 			
 			if (mRenderer.opendoor == 0) {
 				
				if (touchX > 74 && touchX <= 178 && touchY > 348 && touchY <= 452) {
					mRenderer.tapsw(0);
					Assets.sp.play(Assets.puni,1, 1, 0, 0, 1);
				}
				if (touchX > 462 && touchX <= 566 && touchY > 348 && touchY <= 452) {
					mRenderer.tapsw(1);
					Assets.sp.play(Assets.puni,1, 1, 0, 0, 1);
			}}
			// Item 14 is taken from the box x in (0,80], y in (524,604). Setting it to 1 stops
			// further pickups and enables its item-bar slot.
			if (touchY > 524 && touchY < 604 && touchX > 0 && touchX <= 80 && mRenderer.item14 == 0) {
 				Assets.sp.play(Assets.itemget2, 1, 1, 0, 0, 1);
 				XMLManager.write_xml("item", "item14", 1, this);
 				mRenderer.item14 = 1;
 			}

 			if (touchY > 280 && touchY <= 570 && touchX > 240 && touchX <= 400) {
 				// ドアが開いてないとき-------
 				if (mRenderer.opendoor == 0) {
 					// The door opens only with counters 9 and 1 and item 14 held; otherwise a
 					// knock plays.
 					if (mRenderer.switchcount[0] == 9
 							&& mRenderer.switchcount[1] == 1 
 							&& mRenderer.item14 == 1) {
 						Assets.kacya.start();
 						mRenderer.opendoor = 1;
 					} else {
 						Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
 					}
 					// ドアが開いてるとき-------
 				} else if (mRenderer.opendoor == 1 && clearnow == 0) {
 					// Set before posting so another tap cannot clear twice. Item 14 is saved as 2,
 					// and returning false skips the item-bar checks.
 					clearnow = 1;
 					XMLManager.write_xml("item", "item14", 2, this);
 					Assets.clear.start();
 					if (clearstage < 44) {
 						XMLManager.write_xml("conf", "clearstage", 44, this);
 					}
 					handler.postDelayed(nextstage, 1000);
 					return false;
 				}
 			}
 			}
 			
 			if (touchY >= 740 && touchY <= 850
					&& touchX >= 514
					&& touchX <= 614
					&& mRenderer.item5 == item5per) {
				if (mRenderer.selectitem == 5) {
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 5;

				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,
						this);

			}

			if (touchY >= 740 && touchY <= 850 && touchX >= 26
					&& touchX <= 126 && mRenderer.item11 == item11per) {
				if (mRenderer.selectitem == 11) {
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 11;

				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,
						this);

			}
			// (10+128+10) to (110+128+10) is 148 to 248, the second of the 100-wide slots spaced
			// 122 apart.
			if (touchY >= 740 && touchY <= 850 && touchX >= (10 + 128 + 10)
					&& touchX <= (110 + 128 + 10)
					&& mRenderer.item12 == 1) {
				if (mRenderer.selectitem == 12) {
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 12;

				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,
						this);

			}
			// The slot at 392-492 toggles item 14 as the selection, which turns on the drag
			// handling in ACTION_MOVE.
			if (touchY >= 740 && touchY <= 850 && touchX >= 392
	 				&& touchX <= 492
	 				&& mRenderer.item14 == 1) {
	 			if(mRenderer.selectitem == 14){
	 				Assets.sp.play(Assets.sentaku,1,1,0,0,1);
	 				mRenderer.selectitem = 0;
	 			}else{
	 				Assets.sp.play(Assets.sentaku,1,1,0,0,1);
	 				mRenderer.selectitem = 14;		
	 			}
	 			XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
	 	
	 		}
 			break;
 		case MotionEvent.ACTION_MOVE: // 動かしたとき
 			if (mRenderer.selectitem == 11 && touchY < 820) {
 				mRenderer.blacklight_X = touchX;
 				mRenderer.blacklight_Y = 960 - touchY + 160;
 			}
 			
            // yogore
            if( mRenderer.selectitem == 14){
            	// Each of the six spots has an 80x80 box. Its Y is compared in flipped form, so
            	// yogoreY 400 accepts touchY between 520 and 600.
            	for (int j=0; j<6;j++){
            		if (touchX > (mRenderer.yogoreX[j]-40) && touchX < (mRenderer.yogoreX[j]+40) 
            				&& touchY < (960 - (mRenderer.yogoreY[j]-40)) && touchY > (960 - (mRenderer.yogoreY[j]+40))) {
            			// The brush sound plays only while soundallow is 0, and playing it sets
            			// soundallow to 1, so later move events over a spot do not play it again.
            			if (mRenderer.soundallow == 0) {
            				mRenderer.soundallow = 1;
            				Assets.sp.play(Assets.brash,1, 1, 0, 0, 1);
            			}
            			// Each move event inside a spot's box adds one to its counter, capped at
            			// 11.
            			if (mRenderer.yogorestate[j] < 11) {
            				mRenderer.yogorestate[j] += 1;
            			}
            		}
            	}}
 			break;

 		case MotionEvent.ACTION_UP: // 離したとき
 			// Lifting the finger hides the light; the handler returns false for every action.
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
 	    	// Cancels a pending transition so the back key does not also open Stage45. Returning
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
