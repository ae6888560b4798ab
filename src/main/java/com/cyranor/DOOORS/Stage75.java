/*
 * Runs a puzzle screen where the door must be unlocked, lifted and then freed of a barrel before
 * the stage counts as won. Touches are scaled to a 640 by 960 virtual screen. On press they are
 * tested against fixed rectangles that pop balloons, knock blocks away, open or grab the door and
 * select items, while move and release events drag the grabbed door. All puzzle state lives in
 * public fields of the renderer, which this activity changes directly. Winning saves progress and
 * schedules the next stage one second later through a Handler that pause cancels and resume posts
 * again.
 */
package com.cyranor.DOOORS;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.cyranor.DOOORS.Renderer.Stage75R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage75 extends StageBase implements SensorEventListener{

	/**
	 * Highest stage already cleared, read from saved config and raised only if this stage is
	 * higher.
	 */
	private int clearstage;
	GLSurfaceView mGLSurfaceView;

	private Stage75R mRenderer;

	private final Handler handler = new Handler();
	/**
	 * Opens the next stage and closes this one; it is posted one second after the clear.
	 */
	private final Runnable nextstage = new Runnable(){
		public void run(){
			Intent intent = new Intent(Stage75.this.getApplication(), Stage76.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Set to 1 on the clear; it blocks a second clear and makes onResume post the transition
	 * again.
	 */
	private int clearnow = 0;
	/**
	 * 1 while a press that began on the door handle is held; ACTION_MOVE drags the door only in
	 * that state.
	 */
	private int tap_hold = 0;
	/**
	 * Lets the drag sound play once per grab; it is reset on each new grab.
	 */
	private int soundallow = 1;

	/**
	 * Last y seen during a drag, in virtual units; each move applies only the change since this
	 * value.
	 */
	private float tap_y;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	int apilevel = Integer.parseInt(android.os.Build.VERSION.SDK);

	/**
	 * Numbers 1 to 5 of popped balloons, in pop order; the 5 is only the starting capacity.
	 */
	ArrayList<Integer> switchcount = new ArrayList<Integer>(5);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		clearstage = XMLManager.read_xml("conf", "clearstage", this);

		Soundck.soundcheck(75, this);

		getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature( Window.FEATURE_NO_TITLE);

		mRenderer = new Stage75R(this);
        GLSurfaceView view = new GLSurfaceView(this);
        view.setRenderer(mRenderer);
        setContentView(view);
        mGLSurfaceView = view;
        Addisplay();

		// Each time the screen is created it resets the selection and grants items 18 and 20.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item18", 1, this);
		XMLManager.write_xml("item", "item20", 1, this);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

	}

	@Override
	public void onStop()
	{

		super.onStop();
	}
	public void onStart() {

		super.onStart();
	}
	protected void onResume() {
	    super.onResume();
	    mGLSurfaceView.onResume();
	    mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_GAME);
	    if(clearnow == 1) handler.postDelayed(nextstage, 1000);
	}

	public void onPause() {
	    super.onPause();
	    mGLSurfaceView.onPause();
	    mSensorManager.unregisterListener(this);
	    handler.removeCallbacks(nextstage);
	}
	/**
	 * Readings are ignored on this stage, although onResume still registers the listener.
	 */
	public void onSensorChanged(SensorEvent event) {

	}
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public boolean onTouchEvent(MotionEvent event){
		float x;
		float y;
		x = (event.getX() - Global.mOffsetX)  / Global.mWidth  * 640;
        y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// With item 20 selected, a tap in the upper area plays its effect at the tap point,
			// with y flipped to point upward.
			if(mRenderer.selectitem == 20){
				if(y > 0 && y <= 720 && x >= 0 && x <= 640){

					Assets.sp.play(Assets.gan,1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.gan_state = 1;
					mRenderer.gan_pos_X = x;
					mRenderer.gan_pos_Y = 960 - y;//変換してる
					// Balloons can be popped only when bal_pos_state is 2; each hit box is 80
					// units wide (40 to 120 for the first) and spans y 150 to 257, each balloon
					// pops once, and its number is appended to switchcount.
					if(mRenderer.bal_pos_state == 2){
						if(x > 44 - 4 && x < 116 + 4 && y > 153 - 3 && y < 250 + 7 && mRenderer.bal_state[0] == 0){

							Assets.sp.play(Assets.paan,1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.pan_alpha[0] = 0.8f;
							mRenderer.pan_X[0] = x;
							mRenderer.pan_Y[0] = 960 - y;//変換してる
							mRenderer.pan_size[0] = 10;
							mRenderer.pan_state[0] = 1;
							mRenderer.bal_state[0] = 1;
							switchcount.add(1);
						}
						if(x > 164 - 4 && x < 236 + 4 && y > 153 - 3 && y < 250 + 7 && mRenderer.bal_state[1] == 0){

							Assets.sp.play(Assets.paan,1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.pan_alpha[1] = 0.8f;
							mRenderer.pan_X[1] = x;
							mRenderer.pan_Y[1] = 960 - y;//変換してる
							mRenderer.pan_size[1] = 10;
							mRenderer.pan_state[1] = 1;
							mRenderer.bal_state[1] = 1;
							switchcount.add(2);
						}
						if(x > 284 - 4 && x < 356 + 4 && y > 153 - 3 && y < 250 + 7 && mRenderer.bal_state[2] == 0){

							Assets.sp.play(Assets.paan,1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.pan_alpha[2] = 0.8f;
							mRenderer.pan_X[2] = x;
							mRenderer.pan_Y[2] = 960 - y;//変換してる
							mRenderer.pan_size[2] = 10;
							mRenderer.pan_state[2] = 1;
							mRenderer.bal_state[2] = 1;
							switchcount.add(3);
						}
						if(x > 404 - 4 && x < 476 + 4 && y > 153 - 3 && y < 250 + 7 && mRenderer.bal_state[3] == 0){

							Assets.sp.play(Assets.paan,1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.pan_alpha[3] = 0.8f;
							mRenderer.pan_X[3] = x;
							mRenderer.pan_Y[3] = 960 - y;//変換してる
							mRenderer.pan_size[3] = 10;
							mRenderer.pan_state[3] = 1;
							switchcount.add(4);
							// The check runs when balloon 4 pops; the list prints as "[3, 5, 2, 1,
							// 4]", and the pattern needs those numbers just before the closing
							// bracket, so the door unlocks only when the last five pops were 3, 5,
							// 2, 1, 4 in that order.
							if (switchcount.toString().matches(".*" + "3, 5, 2, 1, 4" + ".$") && mRenderer.opendoor == 0){
								mRenderer.bal_pos_state = 4;
								mRenderer.opendoor = 1;
								Assets.kacya.start();
							}

							mRenderer.bal_state[3] = 1;
						}
						if(x > 524 - 4 && x < 596 + 4 && y > 153 - 3 && y < 250 + 7 && mRenderer.bal_state[4] == 0){

							Assets.sp.play(Assets.paan,1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.pan_alpha[4] = 0.8f;
							mRenderer.pan_X[4] = x;
							mRenderer.pan_Y[4] = 960 - y;//変換してる
							mRenderer.pan_size[4] = 10;
							mRenderer.pan_state[4] = 1;
							mRenderer.bal_state[4] = 1;
							switchcount.add(5);
						}
					}
					// Any tap in the upper area while item 20 is selected ends here, hit or miss,
					// so no door, block or item check runs.
					break;
				}
			}

			// The door region acts on opendoor: 1 (unlocked) becomes 2 on a tap, in 2 the door can
			// be grabbed or the barrel hit, 0 only knocks, and 3 clears the stage.
			if(y > 280 && y <= 570 && x > 240 && x <= 400){
				if(mRenderer.opendoor == 1){
					mRenderer.opendoor = 2;

					Assets.kacya.start();
				} else if(mRenderer.opendoor == 2){
					// 960 - doorposition turns the renderer's upward y into touch y, and a press
					// within 140 units of it grabs the door; e.g. at doorposition 600 the handle
					// is at y 360, so presses above 220 and up to 500 grab it.
					if(y > 960 - mRenderer.doorposition - 140 && y <= 960 - mRenderer.doorposition + 140){
						tap_hold = 1;
						tap_y = y;
						soundallow = 1;
					} else {
						// A tap outside the grab band reaches the barrel only once the door is
						// raised past 740; with item 18 selected the barrel blows up and the door
						// moves to state 3, otherwise only a sound plays.
						if(mRenderer.doorposition > 740){
							if(mRenderer.selectitem == 18){
								mRenderer.taru_state = 1;

								Assets.sp.play(Assets.tarubom,1.0f, 1.0f, 0, 0, 1.0f);
								mRenderer.opendoor = 3;
							} else {

								Assets.sp.play(Assets.taru,1.0f, 1.0f, 0, 0, 1.0f);
							}
						}
					}
				} else if(mRenderer.opendoor == 0){

					Assets.sp.play(Assets.dondon,1.0f, 1.0f, 0, 0, 1.0f);
				} else if(mRenderer.opendoor == 3){
					if(clearnow == 0){
						clearnow = 1;

						Assets.clear.start();	//クリアSEの再生

						if(clearstage < 75) XMLManager.write_xml("conf", "clearstage", 75, this);//クリアステージが今までのより大きかったらクリアステージを更新
						handler.postDelayed(nextstage, 1000);//1秒後に次のステージへ
						break;
					}
				}
			}

			// The first tap removes block 0; only a later tap on the smaller switch area behind
			// it, while bal_pos_state is still 0, lights the switch and sets bal_pos_state to 1,
			// and the else stops one tap from doing both.
			if(x > 15 && x <= 130 && y > 470 && y <= 585 && mRenderer.block_state[0] == 0){
				mRenderer.block_state[0] = 1;

				Assets.sp.play(Assets.pulldown,1.0f, 1.0f, 0, 0, 1.0f);
			} else if(x > 50 && x <= 110 && y > 480 && y <= 540 && mRenderer.block_state[0] == 1 && mRenderer.bal_pos_state == 0){

				Assets.sp.play(Assets.puni,1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.switch_alpha = 1.0f;
				mRenderer.bal_pos_state = 1;
			}
			// Block 1 goes from 0 to 2 when hit in the left area and from 1 to 3 in the right
			// area; the areas overlap for x 280 to 310, but one tap there changes the state at
			// most once.
			if(x > 160 && x <= 310 && y > 565 && y <= 720){
				if(mRenderer.block_state[1] == 0){
					mRenderer.block_state[1] = 2;

					Assets.sp.play(Assets.pulldown,1.0f, 1.0f, 0, 0, 1.0f);
				}
			}
			if(x > 280 && x <= 430 && y > 565 && y <= 720){
				if(mRenderer.block_state[1] == 1){
					mRenderer.block_state[1] = 3;

					Assets.sp.play(Assets.pulldown,1.0f, 1.0f, 0, 0, 1.0f);
				}
			}
			if(x > 550 && x <= 640 && y > 570 && y <= 710){
				if(mRenderer.block_state[2] == 0){
					mRenderer.block_state[2] = 1;

					Assets.sp.play(Assets.pulldown,1.0f, 1.0f, 0, 0, 1.0f);
				}
			}

			// Item bar: tapping an owned item toggles it between selected and none, and the new
			// value is saved.
			if(y >= 740 && y <= 850){
				if(x >= 26 && x <= 126 && mRenderer.item20 == 1){
					if(mRenderer.selectitem == 20){

						Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem = 20;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);//アイテムを選択した事を書き込む
				}

				if(x >= 270 && x <= 370 && mRenderer.item18 == 1){
					if(mRenderer.selectitem == 18){

						Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem = 18;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);//アイテムを選択した事を書き込む
				}
			}

		break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release or cancel ends any drag.
			tap_hold = 0;
		break;

		case MotionEvent.ACTION_MOVE:
			if(tap_hold == 1){
				// The sound plays when one move step exceeds 20 units (squared distance over 400),
				// measured from the previous move rather than the press; e.g. a step from y 300 to
				// 270 gives 900.
				if(soundallow == 1 && (y - tap_y) * (y - tap_y) > 400){

					Assets.gaa.start();
					soundallow = 0;
				}
				// Touch y grows downward and doorposition grows upward, so the sign is flipped:
				// moving up 30 units raises doorposition by 30.
				mRenderer.doorposition += -(y - tap_y);
				tap_y = y;

				// Keeps the door between 534 and 774; 774 is past the 740 threshold that exposes
				// the barrel.
				if(mRenderer.doorposition <= 534){
					mRenderer.doorposition = 534;
				} else if(mRenderer.doorposition >= 774){
					mRenderer.doorposition = 774;
				}
			}
		break;
        }

		// Returns false whatever was handled.
		return false;
	}
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The back press cancels any pending transition before it returns to MainActivity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
		    && event.getAction() == KeyEvent.ACTION_DOWN) {

			Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
			handler.removeCallbacks(nextstage);
			startActivity(new Intent(getApplication(), MainActivity.class));
			finish();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
}
