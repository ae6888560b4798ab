/*
 * Runs the next puzzle stage in the same way: a GLSurfaceView draws through Stage52R, and touches
 * set that renderer's public fields, with the item selection stored through XMLManager. Taps
 * toggle three drawers in each of two cabinets open or shut. The door unlocks only when the
 * renderer's tana_left_state and tana_right_state read 3 and 6, and a second door tap records the
 * clear and schedules Stage53 one second later. onPause and Back cancel the pending move, and
 * onResume posts it again after a clear.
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

import com.cyranor.DOOORS.Renderer.Stage52R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage52 extends StageBase {
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() { // ステージに移動                
			Intent intent = new Intent(getApplication(),Stage53.class);
			startActivity(intent);                
			finish();
		}
	};

	private int clearstage;
	/**
	 * Set to 1 on the first winning door tap; it guards against a second clear and drives the
	 * re-post in onResume.
	 */
	private int clearnow=0;
	private int soundallow;
	private int taphold=0;
	private float tapx=0;
	GLSurfaceView mGLSurfaceView;
	private Stage52R     mRenderer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage = XMLManager.read_xml("conf","clearstage",this);
		
		Soundck.soundcheck(52,this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mRenderer = new Stage52R(this);
		
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		
		Addisplay();

		// Clears the selection and marks items 5 and 11 as held on every entry; item 17 is left as
		// stored.
		XMLManager.write_xml("item","selectitem",0,this);
		XMLManager.write_xml("item","item5",1,this);
		XMLManager.write_xml("item","item11",1,this);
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
		// onPause removed the pending move, so after a clear the one-second delay starts again
		// here.
		if(clearnow==1) {
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		// Stops Stage53 from being started while this activity is in the background.
		handler.removeCallbacks(nextstage);
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the touch into the 640x960 layout used by all hit boxes; with mOffsetY 0 and
		// mHeight 1280, raw y 640 becomes 640/1280*960 = 480.
		float touchX = (event.getX()-Global.mOffsetX)/Global.mWidth*640f;
		float touchY = (event.getY()-Global.mOffsetY)/Global.mHeight*960f;
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The light starts only above y 720, so item-bar taps at y 740–850 fall through to
				// the slot checks below.
				if(mRenderer.selectitem==11 && touchY<720) { // アイテムが選ばれているとき
					mRenderer.blacklight_state = 1;
					mRenderer.blacklight_X=touchX;
					// Flipped and shifted by 160 for the renderer: touchY 300 gives 820.
					mRenderer.blacklight_Y=960-touchY+160;
				} else { // アイテムが選ばれているとき以外
					// 扉を開ける
					if(touchY>280 && touchY<=570 && touchX>240 && touchX<=400) {
						// All three conditions must hold at once; this class never writes
						// tana_left_state or tana_right_state, it only reads them. Unlocking sets
						// opendoor 1, and clearing needs one more door tap.
						if(mRenderer.opendoor==0 && mRenderer.tana_left_state==3 && mRenderer.tana_right_state==6) {
							Assets.kacya.start();
							mRenderer.opendoor=1;
						}
						else if(mRenderer.opendoor==0) { // 開閉可能な条件が満たされていない場合
							Assets.sp.play(Assets.dondon,1.0f,1.0f,0,0,1.0f);
						} else if(mRenderer.opendoor==1) { // 開閉可能な条件が満たされている場合
							// The break skips the cabinet and item-bar checks for this tap, and
							// clearnow stops a repeat tap from posting a second move.
							if(clearnow==0) {
								clearnow = 1;
								Assets.clear.start();
								if(clearstage<52) {
									XMLManager.write_xml("conf","clearstage",52,this);
								}
								handler.postDelayed(nextstage, 1000);
								break;
							}
						}
					}
					// 左の戸棚
					if(touchX > 65 && touchX <= 180 && mRenderer.opendoor==0) {
						// Cabinets respond only while opendoor is 0; the bands y 250–350, 355–450
						// and 455–560 select drawer 0, 1 or 2, and taps in the 5-unit gaps between
						// them hit nothing.
						if(touchY > 250 && touchY <= 350) { // 左の上
							Assets.sp.play(Assets.pulldown,1f,1f,0,0,1f);
							// Each tap flips the drawer between 0 and 1, and the sound plays in
							// both directions.
							if(mRenderer.tana_left[0]==0)  mRenderer.tana_left[0] = 1;
							else mRenderer.tana_left[0] = 0;
						} else if(touchY > 355 && touchY <= 450) {
							Assets.sp.play(Assets.pulldown,1f,1f,0,0,1f);
							if(mRenderer.tana_left[1]==0) mRenderer.tana_left[1] = 1;
							else mRenderer.tana_left[1] = 0;
						} else if(touchY > 455 && touchY <= 560) {
							Assets.sp.play(Assets.pulldown,1f,1f,0,0,1f);
							if(mRenderer.tana_left[2]==0) mRenderer.tana_left[2] = 1;
							else mRenderer.tana_left[2] = 0;
						}
					}
					// 右の戸棚
					if(touchX > 455 && touchX <= 570 && mRenderer.opendoor==0) {
						// Same three bands as the left cabinet, applied to tana_right for x
						// 455–570.
						if(touchY > 250 && touchY <= 350) { // 右の上
							Assets.sp.play(Assets.pulldown,1f,1f,0,0,1f);
							if(mRenderer.tana_right[0]==0)  mRenderer.tana_right[0] = 1;
							else mRenderer.tana_right[0] = 0;
						} else if(touchY > 355 && touchY <= 450) {
							Assets.sp.play(Assets.pulldown,1f,1f,0,0,1f);
							if(mRenderer.tana_right[1]==0) mRenderer.tana_right[1] = 1;
							else mRenderer.tana_right[1] = 0;
						} else if(touchY > 455 && touchY <= 560) {
							Assets.sp.play(Assets.pulldown,1f,1f,0,0,1f);
							if(mRenderer.tana_right[2]==0) mRenderer.tana_right[2] = 1;
							else mRenderer.tana_right[2] = 0;
						}
					}
					
					taphold=1;
					tapx=touchX;
					soundallow=1;
				}
				// アイテムのエリアをタッチしたとき(アイテムが選択される)
				if(touchY >= 740 && touchY <= 850 && touchX >= 514 && touchX <= 614 && mRenderer.item5==1) {
					// A second tap on the selected slot sets the selection back to 0; otherwise
					// item 5 becomes the selection, and the new value is stored.
					if(mRenderer.selectitem == 5) {
						Assets.sp.play(Assets.sentaku,1f,1f,0,0,1f);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku,1f,1f,0,0,1f);
						mRenderer.selectitem = 5;
					}
					XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
				}
				// Selecting item 11 enables the light handling in the ACTION_DOWN and ACTION_MOVE
				// branches.
				if(touchY >= 740 && touchY <= 850 && touchX >= 26 && touchX <= 126 && mRenderer.item11==1) {
					if(mRenderer.selectitem == 11) {
						Assets.sp.play(Assets.sentaku,1f,1f,0,0,1f);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku,1f,1f,0,0,1f);
						mRenderer.selectitem = 11;
					}
					XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger always turns the light off, whichever item is selected.
				mRenderer.blacklight_state = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging moves the light down to y 820, past the 720 limit for starting it, but
				// never turns it on.
				if(mRenderer.selectitem==11 && touchY<820) {
					mRenderer.blacklight_X = touchX;
					mRenderer.blacklight_Y = 960-touchY+160;
				}
				break;
		}
		// Returns false whether or not the touch changed any state.
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key-down, cancels any pending move to Stage53 and opens MainActivity; key-up and
		// other keys go to default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				Assets.sp.play(Assets.sentaku,1f,1f,0,0,1f);
				handler.removeCallbacks(nextstage);
				Intent intent = new Intent(getApplication(),MainActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
