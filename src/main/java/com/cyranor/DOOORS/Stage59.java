/*
 * Runs stage 59 as a full-screen OpenGL activity whose door opens only after the player shakes the
 * device 18 times. Touch and accelerometer input change fields on the Stage59R renderer, which
 * holds the puzzle state the two inputs share (switchcnt, mato_state, opendoor, selectitem). The
 * sensor listener is registered in onResume and removed in onPause and onStop. Tapping an opened
 * door marks the stage cleared, saves progress and posts nextstage. onPause cancels that post and
 * onResume posts it again while clearnow is 1.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage59R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage59 extends StageBase implements SensorEventListener {
	GLSurfaceView mGLSurfaceView;
	private Stage59R mRenderer; // レンダラー
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private float sensor_x, sensor_y, sensor_z;
	/**
	 * Accelerometer readings from the previous sample, so each event can measure how far the y
	 * axis moved since the last one.
	 */
	private float sensor_x_before, sensor_y_before;
	private int clearstage;

	private final Handler handler = new Handler();
	/**
	 * Posted by the clear tap with a 1000 ms delay, and again on resuming once cleared. It opens
	 * Stage60 and finishes this activity so it does not stay on the back stack.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage60.class);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * Set to 1 on the clearing tap. It blocks a second clear and tells onResume to post the stage
	 * change again.
	 */
	private int clearnow = 0; // 次のステージに行くときに一旦立ち止まる用
	private int switchtotalcount = 0;

	private int apilevel = Integer.parseInt(Build.VERSION.SDK); // API level
																	// (int)

	float[] rotationMatrix = new float[9];
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	float[] attitude = new float[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The highest cleared stage saved so far, compared on clearing so that progress is never
		// lowered.
		clearstage = XMLManager.read_xml("conf", "clearstage", Stage59.this);
		Soundck.soundcheck(59, Stage59.this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android accepts a window feature request only before content is set, so this has to come
		// before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// レンダラーを作成
		mRenderer = new Stage59R(this);

		// mGLSurfaceViewをActivityのcontentViewに指定する
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;

		view.setRenderer(mRenderer);
		setContentView(view);
		Addisplay();
		// Resets the saved selection and marks items 5, 18 and 20 as owned, so the toolbar taps
		// below find all three available.
		XMLManager.write_xml("item", "selectitem", 0, Stage59.this); // 選択されてるアイテムを「0」に変更
		XMLManager.write_xml("item", "item5", 1, Stage59.this);
		XMLManager.write_xml("item", "item18", 1, Stage59.this);
		XMLManager.write_xml("item", "item20", 1, Stage59.this);

		// 加速度センサー
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); // センサーマネージャを取得
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度センサーを取得

	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregisters the listener here as well as in onPause.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// onPause removed any pending nextstage, so a stage cleared just before pausing is carried
		// forward once the activity resumes.
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
		// リスナーを登録 センサーを登録
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
		// リスナーの登録を解除 センサーの登録を解除
		mSensorManager.unregisterListener(this);
	}

	// センサー
	@Override
	public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {

		case Sensor.TYPE_ACCELEROMETER:
			gravity = event.values.clone(); // 傾きを取得
			break;

		case Sensor.TYPE_MAGNETIC_FIELD:
			geomagnetic = event.values.clone(); // 地磁気を取得
			break;
		}

		// Only TYPE_ACCELEROMETER is registered, so this block runs for every event this activity
		// receives.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			// Tablets swap the x and y axes so that tilt keeps the same meaning in the app's fixed
			// orientation.
			if (Global.tablet == 1) {
				sensor_x = event.values[1];
				sensor_y = event.values[0];
			} else {
				sensor_x = event.values[0];
				sensor_y = event.values[1];
			}
			// A shake counts only while |z| < 5 (the device is held upright rather than flat),
			// fewer than 18 shakes have been counted and mato_state is 2.
			sensor_z = event.values[2];

			// 端末を振った回数をスイッチとして数える
			if (sensor_z > -5 && sensor_z < 5 && mRenderer.switchcnt < 18
					&& mRenderer.mato_state == 2) {
				// The tilt side decides which direction counts. With x > 0, y must rise by between
				// 2 and 4 (before 1, now 4 gives a difference of -3, which counts); otherwise y
				// must fall by the same amount. Larger jumps are ignored.
				if (sensor_x > 0) {
					if (sensor_y_before - sensor_y < -2
							&& sensor_y_before - sensor_y > -4) {
						Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
						this.mRenderer.switchcnt++;
						// On the 18th shake the latch sound plays, and the shake count no longer
						// blocks the door.
						if (mRenderer.switchcnt > 17) {
							Assets.kacya.start();
						}
					}
				} else {
					if (sensor_y_before - sensor_y > 2
							&& sensor_y_before - sensor_y < 4) {
						Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
						this.mRenderer.switchcnt++;
						if (mRenderer.switchcnt > 17) {
							Assets.kacya.start();
						}
					}
				}
			}
			// The previous values are stored on every accelerometer event, even when the gate
			// above fails, so each change is measured from the last sample.
			sensor_x_before = sensor_x;
			sensor_y_before = sensor_y;
			Log.d("センサー", "x:" + sensor_x + "  y:" + sensor_y + " z:" + sensor_z);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// タッチイベントを取得します
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the touch onto a 640x960 virtual screen. For example, with offset 0 and width 1080,
		// x = 540 becomes 320.
		float tmpX = (event.getX() - Global.mOffsetX) / Global.mWidth * 640f;
		float tmpY = (event.getY() - Global.mOffsetY) / Global.mHeight * 960f;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While item 20 is selected, any tap in the top 720 units is handled as a shot, so the
			// door branch below is not reached.
			if (mRenderer.selectitem == 20 && tmpY > 0 && tmpY <= 720
					&& tmpX >= 0 && tmpX <= 640) {
				Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.gan_state = 1;
				mRenderer.gan_pos_X = tmpX;
				// The renderer uses a y axis that points up, so the touch y is flipped.
				mRenderer.gan_pos_Y = 960 - tmpY;
				// A hit on the small target near the top sets mato_state to 1. The shake gate
				// waits for mato_state 2.
				if (tmpY > 30 && tmpY <= 110 && tmpX > 300 && tmpX <= 340) {
					Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.mato_state = 1;
				}
			} else if (tmpY > 280 && tmpY <= 570 && tmpX > 240 && tmpX <= 400) {
				// The door opens only after 18 counted shakes. Before that a tap plays a knock,
				// and once it is open the next tap clears the stage.
				if (mRenderer.opendoor == 0 && mRenderer.switchcnt > 17) {
					Assets.kacya.start();
					mRenderer.opendoor = 1;
				} else if (mRenderer.opendoor == 0) {
					Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
				} else if (mRenderer.opendoor == 1 && clearnow == 0) {
					clearnow = 1;
					Assets.clear.start();
					if (clearstage < 59) {
						XMLManager.write_xml("conf", "clearstage", 59, this);
					}

					handler.postDelayed(nextstage, 1000);
					// Leaving the switch here skips the toolbar checks on the clearing tap.
					break;
				}
			}

			// Three toolbar slots. Tapping an owned item selects it, tapping it again sets the
			// selection to 0, and each change is saved.
			if (tmpY >= 740 && tmpY <= 850 && tmpX >= 26 && tmpX <= 126
					&& mRenderer.item20 == 1) { // 選択
				if (mRenderer.selectitem == 20) {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 20;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,
						Stage59.this); // 選択されてるアイテムを変更
			}
			if (tmpY >= 740 && tmpY <= 850 && tmpX >= 270 && tmpX <= 370
					&& mRenderer.item18 == 1) { // 選択
				if (mRenderer.selectitem == 18) {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 18;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,
						Stage59.this); // 選択されてるアイテムを変更
			}
			if (tmpY >= 740 && tmpY <= 850 && tmpX >= 514 && tmpX <= 614
					&& mRenderer.item5 == 1) { // 選択
				if (mRenderer.selectitem == 5) {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 5;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,
						Stage59.this); // 選択されてるアイテムを変更
			}
			break;
		}

		return false;

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { // Back key
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
			// Cancels a pending stage change so that the next stage cannot launch after the return
			// to the main menu.
			handler.removeCallbacks(nextstage);
			startActivity(new Intent(getApplication(), MainActivity.class));
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
