/*
 * Runs stage 62 in the same way as stage 61: a full-screen GLSurfaceView with a Stage62R renderer
 * whose public fields onTouchEvent changes from taps mapped into a 640×960 layout. Nine press
 * switches (two columns of three and a bottom row of three) each turn on once, and the time of
 * each press is recorded in the renderer. With all nine on, a tap on the door opens it, and a
 * second tap clears the stage. Clearing saves progress and posts nextstage, which onResume posts
 * again and onPause cancels, so Stage63 starts one second after clearing while the activity is
 * visible.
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

import com.cyranor.DOOORS.Renderer.Stage62R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage62 extends StageBase implements SensorEventListener{
	
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getApplication(), Stage63.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * clearnow goes from 0 to 1 once, on clearing; clearstage is the saved progress value read in
	 * onCreate.
	 */
	private int clearnow = 0,clearstage,switchtotalcount = 0;
	
	int apilevel = Integer.parseInt(Build.VERSION.SDK);

	private Stage62R mRenderer;
	GLSurfaceView mGLSurfaceView;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", Stage62.this);
		Soundck.soundcheck(62, Stage62.this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage62R(Stage62.this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		setContentView(view);
		mGLSurfaceView = view;
		Addisplay();
		// Grants items 5, 18 and 20 and resets the saved selection on every creation of the stage.
		XMLManager.write_xml("item", "selectitem", 0, Stage62.this);
		XMLManager.write_xml("item", "item5", 1, Stage62.this);
		XMLManager.write_xml("item", "item18", 1, Stage62.this);
		XMLManager.write_xml("item", "item20", 1, Stage62.this);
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
		// A pending advance removed by onPause is posted again after resume, so the one-second
		// delay starts over.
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
		// Scales the touch into 640×960 virtual units after removing the letterbox offsets held in
		// Global.
		float x = (float) ((event.getX() - Global.mOffsetX) / Global.mWidth * 640);
		float y = (float) ((event.getY() - Global.mOffsetY) / Global.mHeight * 960);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With item 20 selected, taps in the play area set the gan position instead of
			// pressing switches; y is flipped, so y 100 is stored as 860.
			if(mRenderer.selectitem == 20 && y > 0 && y <= 720 && x >= 0 && x <= 640){
				Assets.sp.play(Assets.gan, 1, 1, 0, 0, 1);
				mRenderer.gan_state = 1;
				mRenderer.gan_pos_X = x;
				mRenderer.gan_pos_Y = 960 - y;
			}else{
				if (y > 280 && y <= 570 && x > 240 && x <= 640 - 240) {
					// Here opendoor 1 means open: with all nine switch_state entries at 1, a tap
					// on the door (x 240–400, y 280–570) opens it. If any switch is off, the tap
					// only knocks.
					if (mRenderer.opendoor == 0 && mRenderer.switch_state[0] == 1
							&& mRenderer.switch_state[1] == 1
							&& mRenderer.switch_state[2] == 1
							&& mRenderer.switch_state[3] == 1
							&& mRenderer.switch_state[4] == 1
							&& mRenderer.switch_state[5] == 1
							&& mRenderer.switch_state[6] == 1
							&& mRenderer.switch_state[7] == 1
							&& mRenderer.switch_state[8] == 1) {
						Assets.kacya.start();
						mRenderer.opendoor = 1;
					} else if (mRenderer.opendoor == 0) {
						Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
					} else if (mRenderer.opendoor == 1) {
						// The second tap on the open door clears the stage once, saves progress if
						// it is below 62, and leaves the switch statement so no other region is
						// checked.
						if (clearnow == 0) {
							clearnow = 1;
							Assets.clear.start();
							if(clearstage < 62){
								XMLManager.write_xml("conf", "clearstage", 62, Stage62.this);
							}
							handler.postDelayed(nextstage, 1000);
							break;
						}
					}
				}
				// Left column, x 60–180, rows at y 200–320, 320–440 and 440–560 for switches 0–2.
				// All bounds are strict, so a tap at exactly y 320 presses neither switch 0 nor
				// switch 1.
				if (x > 60 && x < 180 && mRenderer.opendoor == 0) {
					if (y > 200 && y < 200 + 120 && mRenderer.switch_state[0] == 0) {
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						mRenderer.switch_state[0] = 1;
						// Each press stores its time next to the state, so the renderer has a
						// start time for every switch that is on.
						mRenderer.switch_start_time[0] = System.currentTimeMillis();
					}
					if (y > 320 && y < 320 + 120 && mRenderer.switch_state[1] == 0) {
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						mRenderer.switch_state[1] = 1;
						mRenderer.switch_start_time[1] = System.currentTimeMillis();
					}
					if (y > 440 && y < 440 + 120 && mRenderer.switch_state[2] == 0) {
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						mRenderer.switch_state[2] = 1;
						mRenderer.switch_start_time[2] = System.currentTimeMillis();
					}
				}
				// Right column, x 460–580, with the same three rows, for switches 3–5.
				if (x > 460 && x < 580 && mRenderer.opendoor == 0) {
					if (y > 200 && y < 200 + 120 && mRenderer.switch_state[3] == 0) {
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						mRenderer.switch_state[3] = 1;
						mRenderer.switch_start_time[3] = System.currentTimeMillis();
					}
					if (y > 320 && y < 320 + 120 && mRenderer.switch_state[4] == 0) {
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						mRenderer.switch_state[4] = 1;
						mRenderer.switch_start_time[4] = System.currentTimeMillis();
					}
					if (y > 440 && y < 440 + 120 && mRenderer.switch_state[5] == 0) {
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						mRenderer.switch_state[5] = 1;
						mRenderer.switch_start_time[5] = System.currentTimeMillis();
					}
				}
				// Bottom row, y 588–708, at x 60–180, 260–380 and 460–580, for switches 6–8; none
				// of these regions overlaps the door region.
				if (y > 588 && y < 708 && mRenderer.opendoor == 0) {
					if (x > 60 && x < 180 && mRenderer.switch_state[6] == 0) {
						// A switch responds only while its state is 0. This class never sets a
						// state back to 0, so a second tap on a switch that is on does nothing
						// here.
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						mRenderer.switch_state[6] = 1;
						mRenderer.switch_start_time[6] = System.currentTimeMillis();
					}
					if (x > 260 && x < 380 && mRenderer.switch_state[7] == 0) {
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						mRenderer.switch_state[7] = 1;
						mRenderer.switch_start_time[7] = System.currentTimeMillis();
					}
					if (x > 460 && x < 580 && mRenderer.switch_state[8] == 0) {
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
						mRenderer.switch_state[8] = 1;
						mRenderer.switch_start_time[8] = System.currentTimeMillis();
					}
				}
			}
			// Item-bar toggles at y 740–850. These run after the play-area checks, but their y
			// range does not overlap them, so one tap does only one of the two.
			if (y >= 740 && y <= 850 && x >= 26 && x <= 126 && mRenderer.item20 == 1) {
				if(mRenderer.selectitem == 20){
					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem = 0;
				}else{
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				mRenderer.selectitem = 20;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage62.this);
			}
			if (y >= 740 && y <= 850 && x >= 270 && x <= 370 && mRenderer.item18 == 1) {
				if(mRenderer.selectitem == 18){
					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem = 0;
				}else{
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				mRenderer.selectitem = 18;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage62.this);
			}
			if (y >= 740 && y <= 850 && x >= 514 && x <= 614 && mRenderer.item5 == 1) {
				if(mRenderer.selectitem == 5){
					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem = 0;
				}else{
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				mRenderer.selectitem = 5;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage62.this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Lifting a finger always clears blacklight_state.
			mRenderer.blacklight_state = 0;
			break;
		}
		return false;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back plays the select sound and returns to MainActivity. finish triggers onPause, which
		// cancels any pending nextstage.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN){
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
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

	@Override
	public void onSensorChanged(SensorEvent event) {
	}

}
