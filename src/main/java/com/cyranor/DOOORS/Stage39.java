/*
 * Runs one puzzle screen: a GLSurfaceView draws the scene through Stage39R, and this activity
 * turns touches into changes on the renderer's public fields and plays sounds. Tapping the four
 * wall switches in the order 4, 1, 2, 3 unlocks the door, the next tap on the door opens it, and a
 * further tap records progress and schedules the move to Stage40 after one second. Touch handling
 * and the delayed Runnable share the clearnow flag, and onPause and onResume cancel and re-post
 * that Runnable so a pause during the delay does not lose the transition.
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

import com.cyranor.DOOORS.Renderer.Stage39R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage39 extends StageBase {
	GLSurfaceView mGLSurfaceView;
	private Stage39R mRenderer;
	private final Handler handler = new Handler();
	/**
	 * Highest stage reached so far, read once in onCreate; it is only ever raised, so replaying an
	 * earlier stage never lowers it.
	 */
	private int clearstage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage=XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(39,this);
		/** hide the status bar and the title bar **/
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Window features must be requested before setContentView, which runs a few lines below.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

    	//mrender is used to render things on the display//

		mRenderer = new Stage39R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		Addisplay();

		// Each launch clears the item selection and marks items 5 and 11 as held in the "item"
		// store.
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
		if(clearnow==1){
			// onPause removed the pending Runnable, so a cleared stage re-posts it here; without
			// this, a pause during the one-second delay would leave the player on this screen.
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

		// Maps the raw touch into a 640 by 960 virtual screen: remove the letterbox offset, divide
		// by the drawn size, then scale. With offset 0 and height 1920, a touch at y 960 becomes
		// 480.
		y=y-Global.mOffsetY;
		y=y/Global.mHeight;
		y=y*960;

		x=x-Global.mOffsetX;
		x=x/Global.mWidth;
		x=x*640;


		switch(motionEvent.getAction()){
			case MotionEvent.ACTION_DOWN://as you touch//
				// While item 11 is selected, touches above y 720 only move the light and skip the
				// door and the switches.
				if(mRenderer.selectitem==11&&y<720){
					mRenderer.blacklight_state=1;
					mRenderer.blacklight_X=x;
					// Flips y for the renderer, whose vertical axis runs the other way, then adds
					// 160; a touch at y 400 gives 720.
					mRenderer.blacklight_Y=960-y+160;
				}else{

					if(y>280&&y<=570&&x>240&&x<=400){

						// opendoor steps through 0 (locked, knock sound), 1 (unlocked, this tap
						// opens it) and 2 (open, this tap clears).
						if(mRenderer.opendoor==0){
							Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
						}else if(mRenderer.opendoor==1){
							/** ドアが開く　 */
							Assets.kacya.start();
							mRenderer.opendoor=2;
						}else if(mRenderer.opendoor==2&&clearnow==0){
							clearnow=1;
							Assets.clear.start();
							if(clearstage<39)XMLManager.write_xml("conf", "clearstage", 39, this);
							handler.postDelayed(nextstage, 1000L);
							// Leaves the switch at once, so the clearing tap is not also taken as
							// a switch or item tap.
							break;
						}
					}
				}
				if(mRenderer.opendoor==0){

					// Each switch fires only while its tapswitchstate entry is 0 and then sets it
					// to 1, so repeated taps on the same switch add nothing to switchcount.
					if(y>280&&y<=380&&x>70&&x<=170&&mRenderer.tapswitchstate[0]==0){
						mRenderer.tapswitchstate[0]=1;
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						switchcount.add(1);
					}
					if(y>420&&y<=520&&x>70&&x<=170&&mRenderer.tapswitchstate[1]==0){
						mRenderer.tapswitchstate[1]=1;
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						switchcount.add(2);
					}
					if(y>280&&y<=380&&x>470&&x<=570&&mRenderer.tapswitchstate[2]==0){
						mRenderer.tapswitchstate[2]=1;
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						switchcount.add(3);
						// ArrayList.toString gives text like "[4, 1, 2, 3]"; the pattern needs
						// those four numbers at the end followed by one closing character. It is
						// tested only when switch 3 is pressed, so 3 must be the last switch
						// tapped.
						if(switchcount.toString().matches(".*"+"4, 1, 2, 3"+".$")&&mRenderer.opendoor==0){
							mRenderer.opendoor=1;
							Assets.kacya.start();
						}
					}
					if(y>420&&y<=520&&x>470&&x<=570&&mRenderer.tapswitchstate[3]==0){
						mRenderer.tapswitchstate[3]=1;
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						switchcount.add(4);
					}
				}
				// The item slots along the bottom toggle their selection on and off, and the
				// choice is written back to the "item" store.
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
				}
				break;
			case MotionEvent.ACTION_UP://as you get your finger off the screen//
				// Lifting the finger turns the light off whatever else was touched.
				mRenderer.blacklight_state=0;
			break;}

		return false;
	}
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getApplication(),Stage40.class);
			startActivity(intent);
			finish();
		}
	};

 /**
  * Set by the clearing tap, so later door taps cannot play the clear sound or post the Runnable
  * again.
  */
 private int clearnow=0;


	/**
	 * Switch numbers in tap order, checked through their string form.
	 */
	ArrayList<Integer> switchcount = new ArrayList<Integer>(4);

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				// Cancelling the pending move keeps Stage40 from opening over the main menu after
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
