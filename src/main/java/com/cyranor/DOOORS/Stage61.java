/*
 * Runs stage 61 as a full-screen OpenGL activity: onCreate builds a Stage61R renderer, and
 * onTouchEvent maps each tap into a 640×960 layout and changes shared fields on that renderer
 * (door state, switch state, selected item, gan position). The door unlocks when the two side
 * switches are pulled in a set order, recorded in switchcount. Once unlocked, one tap on the door
 * opens it and the next clears the stage. Clearing saves progress through XMLManager and posts
 * nextstage on handler; onResume posts it again and onPause cancels it, so the move to Stage62
 * happens only while the activity is visible.
 */
package com.cyranor.DOOORS;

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
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage61R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage61 extends StageBase implements SensorEventListener{
	
	private final Handler handler = new Handler();
	/**
	 * Starts Stage62 and finishes this activity, so pressing back from Stage62 does not come back
	 * to this cleared stage.
	 */
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getApplication(), Stage62.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * clearnow changes from 0 to 1 once, on the clearing tap, and is never reset; clearstage keeps
	 * the saved progress value that onCreate reads.
	 */
	private int clearnow = 0,clearstage;
	/**
	 * Holds every switch pull in order, 1 for left and 2 for right; the list keeps growing, and
	 * the unlock test only looks at its last seven entries.
	 */
	ArrayList <Integer> switchcount = new ArrayList<Integer>(7);
	
	int apilevel = Integer.parseInt(Build.VERSION.SDK);

	private Stage61R mRenderer;
	GLSurfaceView mGLSurfaceView;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", Stage61.this);
		Soundck.soundcheck(61, Stage61.this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage61R(Stage61.this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		setContentView(view);
		mGLSurfaceView = view;
		Addisplay();
		// Each time the stage is created, items 5, 18 and 20 are saved as owned and the saved
		// selection is reset to none (0).
		XMLManager.write_xml("item", "selectitem", 0, Stage61.this);
		XMLManager.write_xml("item", "item5", 1, Stage61.this);
		XMLManager.write_xml("item", "item18", 1, Stage61.this);
		XMLManager.write_xml("item", "item20", 1, Stage61.this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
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
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_GAME);
		// onPause removed any pending advance, so if the stage was already cleared it is posted
		// again here with a new one-second delay.
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		mSensorManager.unregisterListener(this);
		handler.removeCallbacks(nextstage);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the raw touch into a 640×960 virtual screen, e.g. with mOffsetX 0 and mWidth 1080,
		// a raw x of 540 becomes 540/1080×640 = 320.
		float x = (float) ((event.getX() - Global.mOffsetX) / Global.mWidth * 640);
		float y = (float) ((event.getY() - Global.mOffsetY) / Global.mHeight * 960);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While item 20 is selected, any tap in the play area (y above 0 up to 720) goes to
			// the gan instead of the door and switches.
			if(mRenderer.selectitem == 20 && y > 0 && y <= 720 && x >= 0 && x <= 640){
				Assets.sp.play(Assets.gan, 1, 1, 0, 0, 1);
				mRenderer.gan_state = 1;
				mRenderer.gan_pos_X = x;
				// Flips y so it counts from the bottom edge: a tap at y 200 is stored as 760.
				mRenderer.gan_pos_Y = 960 - y;
			}else{
			if (y > 280 && y <= 570 && x > 240 && x <= 640-240) {
				// The door centre is x 240–400, y 280–570; opendoor 0 is locked (knock sound), 1
				// is unlocked (this tap opens it, giving 2), and 2 is open (this tap clears).
				if (mRenderer.opendoor == 1) {
					Assets.kacya.start();
					mRenderer.opendoor = 2;
				} else if (mRenderer.opendoor == 0) {
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
				} else if (mRenderer.opendoor == 2) {
					if (clearnow == 0) {
						clearnow = 1;
						Assets.clear.start();
						// Progress only goes up: a saved value of 70 stays 70, and anything below
						// 61 is raised to 61.
						if(clearstage < 61){
							XMLManager.write_xml("conf", "clearstage", 61, Stage61.this);
						}
						handler.postDelayed(nextstage, 1000);
						// Leaves the switch statement, so the switch and item-bar checks are
						// skipped for the clearing tap.
						break;
					}
				}
			}
			// The left switch (x 0–220, y 450–720) counts only while the door is locked and
			// tapswitchstate[0] is 0; this class only ever sets that entry to 1.
			if(x > 0 && x < 220 && y >450 && y < 720 && mRenderer.opendoor == 0 && mRenderer.tapswitchstate[0]  == 0){
					Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
					mRenderer.tapswitchstate[0] = 1;
					mRenderer.left_time_start = System.currentTimeMillis();
					switchcount.add(1);
					// The string of [2, 1, 2, 1, 1, 1, 2, 1] ends in "1, 2, 1, 1, 1, 2, 1]", and
					// the final ".$" matches the "]", so the door unlocks. The test runs only on
					// left pulls, which suits a pattern that ends in 1.
					if(switchcount.toString().matches(".*"+"1, 2, 1, 1, 1, 2, 1"+".$") 
							&& mRenderer.opendoor == 0){
						mRenderer.opendoor = 1;
						Assets.kacya.start();
					}
			}
			if(x > 420 && x < 640 && y >450 && y < 720 && mRenderer.opendoor == 0 && mRenderer.tapswitchstate[1]  == 0){
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
				mRenderer.tapswitchstate[1] = 1;
				mRenderer.right_time_start = System.currentTimeMillis();
				switchcount.add(2);
			}}
			// Item-bar slots at y 740–850 toggle between selecting that item and selecting none.
			// The new choice is saved each time.
			if (y >= 740 && y <= 850 && x >= 26 && x <= 126 && mRenderer.item20 == 1) {
				if(mRenderer.selectitem == 20){
					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem = 0;
				}else{
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				mRenderer.selectitem = 20;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage61.this);
			}
			if (y >= 740 && y <= 850 && x >= 270 && x <= 370 && mRenderer.item18 == 1) {
				if(mRenderer.selectitem == 18){
					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem = 0;
				}else{
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				mRenderer.selectitem = 18;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage61.this);
			}
			if (y >= 740 && y <= 850 && x >= 514 && x <= 614 && mRenderer.item5 == 1) {
				if(mRenderer.selectitem == 5){
					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem = 0;
				}else{
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				mRenderer.selectitem = 5;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage61.this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Any finger lift sets blacklight_state back to 0.
			mRenderer.blacklight_state = 0;
			break;
		}
		return false;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN){
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
			// Cancels a pending advance so Stage62 does not open on top of the menu.
			handler.removeCallbacks(nextstage);
			Intent intent = new Intent(getApplication(), MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * The accelerometer is registered and unregistered with the lifecycle, but its readings are
	 * ignored here.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
	}

}
