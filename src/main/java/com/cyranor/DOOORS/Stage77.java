/*
 * Runs a stage whose door needs four wall switch counters set to 3, 4, 3 and 1 together with the
 * renderer's right_state equal to 10. Touches are scaled to a 640x960 layout; item 20 places a gan
 * effect and, on one spot near the top, moves right_state from 0 to 1, while each switch tap
 * advances its counter modulo 5. After the door opens, a second tap records progress and Stage78
 * starts one second later; pause and resume drop and repost that delayed start. Accelerometer
 * events are registered for, but onSensorChanged leaves them unused.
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
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage77R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage77 extends StageBase implements SensorEventListener {

	GLSurfaceView mGLSurfaceView;
	private Stage77R mRenderer;
	private Sensor mAccelerometer;
	private SensorManager mSensorManager;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent stageintent = new Intent(getApplication(), Stage78.class);
			startActivity(stageintent);
			finish();
		}
	};
	private int clearstage;
	/**
	 * Set to 1 on the clearing tap; it blocks a second clear and makes onResume post nextstage
	 * again after a pause.
	 */
	private int clearnow = 0;

	int apilevel = Integer.parseInt(Build.VERSION.SDK);
	ArrayList<Integer> switchcount = new ArrayList<Integer>(5);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Highest stage cleared so far, read once so the clear only writes 77 when that raises it.
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(77, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 以上設定は必ず setContentView より上で書くこと
		mRenderer = new Stage77R(this);

		GLSurfaceView gsv = new GLSurfaceView(this);
		gsv.setRenderer(mRenderer);

		setContentView(gsv);
		mGLSurfaceView = gsv;
		Addisplay();

		// Each entry starts with nothing selected and with items 18 and 20 stored as held.
		XMLManager.write_xml("item", "selectitem", 0, this);

		XMLManager.write_xml("item", "item18", 1, this);
		XMLManager.write_xml("item", "item20", 1, this);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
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
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		// onPause removed any pending nextstage, so a stage cleared before a pause posts it again
		// with a fresh one-second delay.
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

	public void onSensorChanged(SensorEvent ev) {
	}

	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		// Maps the touch into the 640x960 layout, e.g. mOffsetY 0 and mHeight 1920 turn y 960 into
		// realY 480.
		float realX = (x - Global.mOffsetX) / Global.mWidth * 640;
		float realY = (y - Global.mOffsetY) / Global.mHeight * 960;

		switch (event.getAction()) {
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_DOWN:
			if (mRenderer.selectitem == 20) {

				// With item 20 selected, a tap above the item window only places the gan effect
				// and then breaks, so the switches and door ignore it.
				if (realY > 0 && realY <= 720 && realX >= 0 && realX <= 640) {
					Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.gan_state = 1;
					mRenderer.gan_pos_X = realX;
					mRenderer.gan_pos_Y = 960 - realY;

					// While right_state is still 0, a gan tap in x 270 to 370, realY 30 to 140
					// sets it to 1; this class never sets the 10 the door needs.
					if (mRenderer.right_state == 0) {
						if (realY > 30 && realY <= 140) {
							if (realX > 270 && realX <= 370) {
								Assets.sp.play(Assets.koori, 1.0f, 1.0f, 0, 0, 1.0f);
								mRenderer.right_state = 1;
							}
						}
					}

					break;
				}
			}

			if (realY > 280 && realY <= 570) {
				if (realX > 240 && realX <= 400) {
					// All four counters must match 3, 4, 3, 1 and right_state must be 10; on a
					// miss a closed door only plays the knock.
					if (mRenderer.opendoor == 0 && mRenderer.sw_state[0] == 3 && mRenderer.sw_state[1] == 4
							&& mRenderer.sw_state[2] == 3 && mRenderer.sw_state[3] == 1 && mRenderer.right_state == 10) {
						mRenderer.opendoor = 2;
						Assets.kacya.start();
					} else if (mRenderer.opendoor == 0) {
						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
					} else if (mRenderer.opendoor == 2 && clearnow == 0) {
						clearnow = 1;
						Assets.clear.start();
						if (clearstage < 77) {
							XMLManager.write_xml("conf", "clearstage", 77, this);
						}
						handler.postDelayed(nextstage, 1000);
						break;
					}
				}
			}
			// The switches respond only while the door is closed: the left column holds counters 0
			// (upper) and 1 (lower), the right column 2 and 3.
			if (mRenderer.opendoor == 0) {
				if (realY > 292 && realY <= 392) {
					if (realX > 50 && realX <= 150) {
						Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.sw_state[0]++;
						// Wraps the counter into 0 to 4: 4 plus 1 gives 5, which becomes 0, so
						// reaching 3 from 0 takes three taps.
						if (mRenderer.sw_state[0] >= 5) {
							mRenderer.sw_state[0] -= 5;
						}
					}
				}

				if (realY > 392 && realY <= 492) {
					if (realX > 50 && realX <= 150) {
						Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.sw_state[1]++;
						if (mRenderer.sw_state[1] >= 5) {
							mRenderer.sw_state[1] -= 5;
						}
					}
				}

				if (realY > 292 && realY <= 392) {
					if (realX > 490 && realX <= 590) {
						Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.sw_state[2]++;
						if (mRenderer.sw_state[2] >= 5) {
							mRenderer.sw_state[2] -= 5;
						}
					}
				}

				if (realY > 392 && realY <= 492) {
					if (realX > 490 && realX <= 590) {
						Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.sw_state[3]++;
						if (mRenderer.sw_state[3] >= 5) {
							mRenderer.sw_state[3] -= 5;
						}
					}
				}
			}

			// アイテムウィンドウのセレクト処理
			if (realY >= 740 && realY <= 850) {
				// Only items 20 and 18 have slots here; tapping the selected item clears it,
				// tapping the other selects it, and the choice is saved each time.
				if (realX >= 26 && realX <= 126) {
					if (mRenderer.item20 == 1) {
						if (mRenderer.selectitem == 20) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 20;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}

			if (realY >= 740 && realY <= 850) {
				if (realX >= 270 && realX <= 370) {
					if (mRenderer.item18 == 1) {
						if (mRenderer.selectitem == 18) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 18;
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
		// Returning false leaves every event unconsumed; only ACTION_DOWN changes anything.
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);

			// The pending stage change is removed first so it cannot start Stage78 after the menu
			// has been opened.
			handler.removeCallbacks(nextstage);
			Intent i = new Intent(getApplication(), MainActivity.class);
			startActivity(i);
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
