/*
 * Runs a sliding-door puzzle: three panels drawn by Stage40R are dragged in turn, the first
 * sideways, the second vertically, the third sideways, each drag shifting the renderer's position
 * fields by the finger's step since the last event. tapx and tapy hold the previous touch point,
 * and taphold marks that a drag began on the door, so ACTION_DOWN must arm them before ACTION_MOVE
 * moves anything. Once the third panel sits past x 400, a tap beside it records progress and
 * schedules Stage41 after one second, a Runnable that onPause cancels and onResume re-posts.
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

import com.cyranor.DOOORS.Renderer.Stage40R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage40 extends StageBase{
	GLSurfaceView mGLSurfaceView;
	private Stage40R mRenderer;
	private final Handler handler = new Handler();
	/**
	 * Highest stage reached so far, read once in onCreate and only ever raised.
	 */
	private int clearstage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage=XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(40,this);
		/** hide the status bar and the title bar **/
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

    	//mrender is used to render things on the display//
		mRenderer = new Stage40R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		Addisplay();

		// Each launch clears the item selection and marks items 5 and 11 as held.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item11", 1, this);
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
		// Re-posts the transition that onPause cancelled, so a pause during the one-second delay
		// still reaches Stage41.
		if(clearnow==1){
			handler.postDelayed(nextstage, 1000L);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}
    //*onetouchevent handle touch stage**//
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// get the x and y values (of course)//
		float y = motionEvent.getY();
		float x = motionEvent.getX();

		// Maps the raw touch into a 640 by 960 virtual screen; with offset 0 and height 1920, y
		// 960 becomes 480.
		y=y-Global.mOffsetY;
		y=y/Global.mHeight;
		y=y*960;

		x=x-Global.mOffsetX;
		x=x/Global.mWidth;
		x=x*640;


		switch(motionEvent.getAction()){
			case MotionEvent.ACTION_DOWN://as you touch//
				if(mRenderer.selectitem==11&&y<720){
					mRenderer.blacklight_state=1;
					mRenderer.blacklight_X=x;
					mRenderer.blacklight_Y=960-y+160;
				}else if(y>280&&y<=570&&x>240&&x<=400&&mRenderer.doorstate==0){
					// Panels 0 and 1 can be grabbed anywhere in the door area.
					if(mRenderer.doornum!=2){
						taphold=1;
						tapx=x;
						tapy=y;
						soundallow=1;
					}
					if(mRenderer.doornum==2){
						// The third panel is grabbed only within 70 units of its position; a tap
						// beside it counts as the clearing tap once it sits past x 400, so with
						// the panel at 430 a tap at x 250 clears.
						if(x<mRenderer.doorposition_X3+70&&x>mRenderer.doorposition_X3-70){
							taphold=1;
							tapx=x;
							tapy=y;
							soundallow=1;
						}
						else if(mRenderer.doorposition_X3>400&&clearnow==0){
							clearnow=1;
							Assets.clear.start();
							if(clearstage<40)XMLManager.write_xml("conf", "clearstage", 40, this);
							handler.postDelayed(nextstage, 1000L);
							// Leaves the switch so the clearing tap is not also taken as an item
							// tap.
							break;
						}
					}

				}
				if(y>=740&&y<=850&&x>=514&&x<=614&&mRenderer.item5==1){
					if(mRenderer.selectitem==5){
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=0;
					}else{
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=5;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
				if(y>=740&&y<=850&&x>=26&&x<=126&&mRenderer.item11==1){
					if(mRenderer.selectitem==11){
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=0;
					}else{
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=11;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
				break;
			case MotionEvent.ACTION_MOVE://as you move//
				if(mRenderer.selectitem==11&&y<820){
					mRenderer.blacklight_X=x;
					mRenderer.blacklight_Y=960-y+160;
				}else if(taphold==1){
					switch (mRenderer.doornum){
						case 0:
							// The scrape sound plays once per grab, on the first step longer than
							// about 5.5 units (its square above 30); soundallow then stays 0 until
							// the next grab.
							if(soundallow==1&&(x-tapx)*(x-tapx)>30) {
								Assets.gaa.start();
								soundallow=0;
							}
							// Adds the horizontal step: from 300, a step of -50 gives 250, which
							// is clamped to 257, hands over to panel 1 and ends the grab, so the
							// same drag cannot move the next panel.
							mRenderer.doorposition_X=mRenderer.doorposition_X+(x-tapx);
							if(mRenderer.doorposition_X<=257){
								mRenderer.doorposition_X=257;
								mRenderer.doornum=1;
								taphold=0;
							}else if(mRenderer.doorposition_X>=383){mRenderer.doorposition_X=383;}
							break;
						case 1:
							if(soundallow==1&&(y-tapy)*(y-tapy)>30) {
								Assets.gaa.start();
								soundallow=0;
							}
							// Subtracted because touch y grows downward, so dragging down lowers
							// doorposition_Y2; reaching 404 hands over to panel 2.
							mRenderer.doorposition_Y2=mRenderer.doorposition_Y2-(y-tapy);
							if(mRenderer.doorposition_Y2<=404){
								mRenderer.doorposition_Y2=404;
								mRenderer.doornum=2;
								taphold=0;
							}else if(mRenderer.doorposition_Y2>=662){mRenderer.doorposition_Y2=662;}
							break;
						case 2:
							if(soundallow==1&&(x-tapx)*(x-tapx)>30) {
								Assets.gaa.start();
								soundallow=0;
							}
							mRenderer.doorposition_X3=mRenderer.doorposition_X3+(x-tapx);
							// Panel 2 never hands over; it stays between 320 and 440, and clearing
							// depends only on where it sits.
							if(mRenderer.doorposition_X3<=320){
								mRenderer.doorposition_X3=320;
							}else if(mRenderer.doorposition_X3>=440){
								mRenderer.doorposition_X3=440;
							}
							break;
					}
				}
				// Updated after every move, even when nothing is held, so each step is measured
				// from the previous event rather than from the first touch.
				tapx=x;
				tapy=y;
				break;
			// A cancelled gesture ends the drag the same way lifting the finger does.
			case MotionEvent.ACTION_CANCEL:
				mRenderer.blacklight_state=0;
				soundallow=0;
				taphold=0;
				tapx=0;
			break;
			case MotionEvent.ACTION_UP://as you get your finger off the screen//
				mRenderer.blacklight_state=0;
				soundallow=0;
				taphold=0;
				tapx=0;
			break;}


	return false;
	}

	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getApplication(),Stage41.class);
			startActivity(intent);
			finish();
		}
	};
	private int clearnow=0;
	private float tapx;
	private float tapy;
	/**
	 * 1 from a grab on the door until the next lift, cancel or panel hand-over.
	 */
	private int taphold=0;
	/**
	 * 1 from a grab until the scrape sound has played once.
	 */
	private int soundallow=0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				// Cancelling the pending move keeps Stage41 from opening over the main menu after
				// a clear.
				handler.removeCallbacks(nextstage);
				Intent intent = new Intent(getApplication(), MainActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
