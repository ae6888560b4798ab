/*
 * Runs one puzzle stage as a full-screen activity. A GLSurfaceView draws through Stage51R, and
 * touches write flags straight into that renderer's public fields, with item changes also stored
 * through XMLManager. Progress runs in this order: item 17 is picked up, it is used on the
 * top-left spot, a second tap there sets opendoor to 1, a door tap raises it to 2, and a last door
 * tap records the clear. That last tap then schedules Stage52 one second later. The pending move
 * is held in handler, cancelled on pause or Back, and posted again on resume after a clear.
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

import com.cyranor.DOOORS.Renderer.Stage51R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage51 extends StageBase {
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() { // ステージに移動                
			Intent intent = new Intent(getApplication(),Stage52.class);
			startActivity(intent);                
			finish();
		}
	};

	private int clearstage;
	/**
	 * Becomes 1 on the first winning door tap and never returns to 0; it blocks a second clear and
	 * tells onResume to post the move again.
	 */
	private int clearnow=0;
	private int soundallow;
	private int taphold=0;
	private float tapx=0;
	GLSurfaceView mGLSurfaceView;
	private Stage51R     mRenderer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage = XMLManager.read_xml("conf","clearstage",this);
		
		Soundck.soundcheck(51,this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mRenderer = new Stage51R(this);
		
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		
		Addisplay();

		// Resets the inventory on every entry: nothing selected, items 5 and 11 held, item 17 not
		// yet taken, whatever earlier stages stored.
		XMLManager.write_xml("item","selectitem",0,this);
		XMLManager.write_xml("item","item5",1,this);
		XMLManager.write_xml("item","item11",1,this);
		XMLManager.write_xml("item","item17",0,this);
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
		// onPause removes the pending move, so after a clear the one-second delay starts over
		// here.
		if(clearnow==1) {
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		// Stops the move to Stage52 from firing while this activity is in the background.
		handler.removeCallbacks(nextstage);
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the touch into the 640x960 layout used by every hit box below; with mOffsetX 0 and
		// mWidth 720, a touch at x 360 becomes 360/720*640 = 320.
		float touchX = (event.getX()-Global.mOffsetX)/Global.mWidth*640f;
		float touchY = (event.getY()-Global.mOffsetY)/Global.mHeight*960f;
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only touches above y 720 start the light, so the item bar at y 740–850 stays
				// free for the checks after this branch.
				if(mRenderer.selectitem==11 && touchY<720) { // アイテムが選ばれているとき
					mRenderer.blacklight_state = 1;
					mRenderer.blacklight_X=touchX;
					// Renderer Y runs the other way and is shifted by 160: touchY 300 gives
					// 960-300+160 = 820.
					mRenderer.blacklight_Y=960-touchY+160;
				} else { // アイテムが選ばれているとき以外
					// 取っ手を取る
					if(touchY>470 && touchY<=560
					&& touchX>80 && touchX<=560
					&& mRenderer.item17==0) {
						// This box overlaps the door box, and the else-if gives pickup priority
						// while item17 is 0; setting it to 1 enables item 17's slot in the item
						// bar.
						Assets.sp.play(Assets.itemget2,1f,1f,0,0,1f);
						XMLManager.write_xml("item","item17",1,this);
						mRenderer.item17=1;
					}
					// 扉を開ける
					else if(touchY>280 && touchY<=570 && touchX>240 && touchX<=400) {
						// Needs the bar sequence below to have set bar_fuck_state 2 and opendoor
						// 1; item11 is set to 0 in the renderer only, while the store keeps 1.
						if(mRenderer.opendoor==1 && mRenderer.bar_fuck_state==2) {
							Assets.kacya.start();
							mRenderer.opendoor=2;
							XMLManager.write_xml("item","selectitem",0,this);
							mRenderer.selectitem=0;
							mRenderer.item11=0;
						}
						else if(mRenderer.opendoor==0) { // 開閉可能な条件が満たされていない場合
							Assets.sp.play(Assets.dondon,1.0f,1.0f,0,0,1.0f);
						} else if(mRenderer.opendoor==2) { // 開閉可能な条件が満たされている場合
							// The break ends ACTION_DOWN handling, so the bar and item-bar checks
							// are skipped for this tap.
							if(clearnow==0) {
								clearnow = 1;
								Assets.clear.start();
								if(clearstage<51) {
									XMLManager.write_xml("conf","clearstage",51,this);
								}
								handler.postDelayed(nextstage, 1000);
								break;
							}
						}
					}
					// バールを取る
					if(mRenderer.selectitem==17 && touchY>0 && touchY<=80 && touchX>20 && touchX<=100) {
						mRenderer.bar_fuck_state = 1;
						XMLManager.write_xml("item","item17",2,this);
						XMLManager.write_xml("item","selectitem",0,this);
						mRenderer.item17=2;
						mRenderer.selectitem=0;
						Assets.sp.play(Assets.pulldown,1f,1f,0,0,1f);
					}
					else if(mRenderer.bar_fuck_state==1 && touchY>0 && touchY<=480 && touchX>20 && touchX<=100) {
						mRenderer.bar_fuck_state = 2;
						mRenderer.opendoor=1;
						Assets.sp.play(Assets.onoff,1f,1f,0,0,1f);
					}
					taphold=1;
					tapx=touchX;
					soundallow=1;
				}
				// アイテムのエリアをタッチしたとき(アイテムが選択される)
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
				if(touchY >= 740 && touchY <= 850 && touchX >= 514 && touchX <= 614 && mRenderer.item5==1) {
					if(mRenderer.selectitem == 5) {
						Assets.sp.play(Assets.sentaku,1f,1f,0,0,1f);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku,1f,1f,0,0,1f);
						mRenderer.selectitem = 5;
					}
					XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
				}
				// Responds only after pickup and before item 17 is used on the bar spot.
				if(touchY >= 740 && touchY <= 850 && touchX >= 148 && touchX <= 248 && mRenderer.item17==1) {
					if(mRenderer.selectitem == 17) {
						Assets.sp.play(Assets.sentaku,1f,1f,0,0,1f);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku,1f,1f,0,0,1f);
						mRenderer.selectitem = 17;
					}
					XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
				}
				break;
			case MotionEvent.ACTION_UP:
				mRenderer.blacklight_state = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging moves the light down to y 820, further than the 720 needed to start it,
				// but never turns it on.
				if(mRenderer.selectitem==11 && touchY<820) {
					mRenderer.blacklight_X = touchX;
					mRenderer.blacklight_Y = 960-touchY+160;
				}
				break;
		}
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key-down, cancels any pending move so Stage52 cannot start afterward, then opens
		// MainActivity; key-up and other keys go to default handling.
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
