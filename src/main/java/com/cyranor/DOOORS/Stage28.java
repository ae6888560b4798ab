/*
 * Runs one stage screen that draws through a GLSurfaceView renderer, feeds accelerometer tilt to
 * the renderer's ballmove, and turns taps into puzzle moves. Taps are scaled into a 640x960
 * layout, and then hit boxes are tested for six wall switches, the door and two inventory slots.
 * Each switch can be pressed once, and the presses are kept in order. When all six are pressed,
 * the order is compared with one required sequence: a match unlocks the door, and anything else
 * clears the record. The door then needs two more taps: one opens it and the next clears the
 * stage, saves progress and schedules Stage29 after one second.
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

import com.cyranor.DOOORS.Renderer.Stage28R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage28 extends StageBase implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	private int clearstage;
	private Stage28R mRenderer;
	GLSurfaceView mGLSurfaceView;
	private final Handler handler = new Handler();
	/**
	 * Starts Stage29 and closes this screen. A door tap posts it after the stage is cleared,
	 * onResume posts it again, and onPause and the back key remove it.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent nextIntent = new Intent(getApplication(), Stage29.class);
			startActivity(nextIntent);
			finish();
		}
	};
	private int opendoor = 0;
	private int clearnow = 0;
	/**
	 * Holds the switch numbers in the order they were first pressed.
	 */
	private ArrayList<Integer> switchcount = new ArrayList<Integer>(6);
	int apilevel = Integer.parseInt(Build.VERSION.SDK);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(28, this);
		// SHOW WINDOW FULLSCREEN
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage28R(this);
		GLSurfaceView gLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView = gLSurfaceView;
		gLSurfaceView.setRenderer(mRenderer);
		setContentView(gLSurfaceView);
		Addisplay();
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item8", 1, this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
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
		// The listener is registered here and removed in onPause, so tilt only reaches the
		// renderer while the screen is in front.
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		// onPause drops a pending advance, so a stage cleared before pausing must schedule it
		// again here or it would never move on.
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

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onSensorChanged(SensorEvent event) {
		// Takes the tilt axis from the device type: values[1] when Global.tablet is 1, otherwise
		// values[0].
		if (Global.tablet == 1) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				mRenderer.ballmove(event.values[1]);
			}
		} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mRenderer.ballmove(event.values[0]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Removes the letterbox offset and scales into layout units. For example, with offset 0
		// and mWidth 1080, a raw x of 540 becomes 540 / 1080 * 640 = 320.
		float x = (event.getX() - Global.mOffsetX) / Global.mWidth * 640;
		float y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960;
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Switches only respond while the renderer still reports the door as closed.
			if (mRenderer.opendoor == 0) {
				if ((y > 343) && (y < 443)) {
					if ((x > 20) && (x < 120)) {
						// The switchstate guard adds each switch at most once, so a size of six
						// means every switch was pressed exactly once.
						if (mRenderer.switchstate[1] == 0) {
							switchcount.add(1);
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.switchstate[1] = 1;
						}
					}
					if ((x > 520) && (x < 620)) {
						if (mRenderer.switchstate[2] == 0) {
							switchcount.add(2);
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.switchstate[2] = 1;
						}
					}
				}
				if ((y > 243) && (y < 343)) {
					if ((x > 120) && (x < 220)) {
						if (mRenderer.switchstate[3] == 0) {
							switchcount.add(3);
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.switchstate[3] = 1;
						}
					}
					if ((x > 420) && (x < 520)) {
						if (mRenderer.switchstate[4] == 0) {
							switchcount.add(4);
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.switchstate[4] = 1;
						}
					}
				}
				if ((y > 443) && (y < 543)) {
					if ((x > 120) && (x < 220)) {
						if (mRenderer.switchstate[5] == 0) {
							switchcount.add(5);
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.switchstate[5] = 1;
						}
					}
					if ((x > 420) && (x < 520)) {
						if (mRenderer.switchstate[6] == 0) {
							switchcount.add(6);
							Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.switchstate[6] = 1;
						}
					}
				}
				if (switchcount.size() == 6) {

					// With six distinct entries, the list's text "[5, 3, 6, 4, 2, 1]" matches only
					// for that exact press order. Any other order fails.
					if (switchcount.toString().matches(".*" + "5, 3, 6, 4, 2, 1" + ".*")) {
						if (mRenderer.opendoor == 0) {
							mRenderer.opendoor = 1;
						}
					} else {
						switchcount.clear();
						// Empties the record so a new attempt starts over, and raises switchreset
						// for the renderer.
						mRenderer.switchreset = 1;

					}

				}
			}
			// Door states go 0 (locked, knock sound), then 1 (unlocked), then 2 (opened by this
			// tap), then clear on the next tap.
			if ((y > 280) && (y <= 570)) {
				if ((x > 240) && (x <= 400)) {
					if (mRenderer.opendoor == 0) {
						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
					} else if (mRenderer.opendoor == 1) {
						mRenderer.opendoor = 2;
						Assets.kacya.start();

					} else if (mRenderer.opendoor == 2) {
						// clearnow stops repeat taps from replaying the clear sound or posting the
						// advance more than once.
						if (clearnow == 0) {
							clearnow = 1;
							Assets.clear.start();
							// Saved progress is only raised, never lowered, when an earlier stage
							// is replayed.
							if (clearstage < 28) {

								XMLManager.write_xml("conf", "clearstage", 28, this);
							}
							handler.postDelayed(nextstage, 1000);
						}
					}
				}
			}
			// Tapping an owned item's slot toggles between selecting that item and selecting
			// nothing, and the choice is saved at once.
			if ((y >= 740) && (y <= 850)) {
				if ((x >= 514) && (x <= 614)) {
					if (mRenderer.item5 == 1) {
						if (mRenderer.selectitem == 5) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 5;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}
			if ((y >= 740) && (y <= 850)) {
				if ((x >= 148) && (x <= 248)) {
					if (mRenderer.item8 == 1) {
						if (mRenderer.selectitem == 8) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 8;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Drops the pending advance first, so a cleared stage does not open Stage29 after
		// returning to the main screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
			handler.removeCallbacks(nextstage);
			Intent nextIntent = new Intent(getApplication(), MainActivity.class);
			startActivity(nextIntent);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
