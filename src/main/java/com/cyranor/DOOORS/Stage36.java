/*
 * Runs stage 36 as a full-screen GLSurfaceView activity. The accelerometer feeds tilt to the
 * renderer's ball, and touches, mapped into a 640x960 layout, drive a door with three states:
 * locked (0), unlocked by the wall switch (1), and opened (2), after which a tap enters it. Door,
 * ball and item-selection state live in public fields of the renderer, which both the sensor
 * callback and the touch handler read and write. Entering the open door saves progress and posts
 * nextstage, which opens Stage37 after one second. onPause cancels that post, and onResume
 * re-posts it while clearnow is 1.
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

import com.cyranor.DOOORS.Renderer.Stage36R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage36 extends StageBase implements SensorEventListener {

	GLSurfaceView mGLSurfaceView;
	private Stage36R mRenderer;
	private float sensor_x, sensor_y, sensor_z;
	private int clearstage;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	private final Handler handler = new Handler();
	/**
	 * Posted with a one-second delay once the stage is cleared; finish() drops this activity from
	 * the back stack.
	 */
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getApplication(), Stage37.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Set to 1 once on clearing. It stops a second save and post, and tells onResume to re-post
	 * the transition.
	 */
	private int clearnow = 0;
	private int apilevel = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Highest stage cleared so far, read once; it is used only to decide whether to raise the
		// saved progress.
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(36, this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage36R(this);
		GLSurfaceView gLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView = gLSurfaceView;
		gLSurfaceView.setRenderer(mRenderer);
		setContentView(gLSurfaceView);
		Addisplay();
		// Resets the saved selection to none and marks item 5 as held on entry.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	@Override
	public void onStop() {
		super.onStop();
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
		// Registered here and unregistered in onPause and onStop, so tilt events arrive only while
		// the activity is in the foreground.
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		// onPause removed any pending transition; re-posting it lets a stage cleared just before a
		// pause still advance.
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
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			// Devices flagged as tablets take the tilt from the y axis (values[1]); all others use
			// the x axis.
			if (Global.tablet == 1)
				mRenderer.ballmove(event.values[1]);
			else
				mRenderer.ballmove(event.values[0]);

			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// タッチ座標のX取得
		int eventaction = e.getAction();
		float X = e.getX() - Global.mOffsetX;
		float Y = e.getY() - Global.mOffsetY;
		// Maps the offset touch into the 640x960 design space. For example, with mWidth 320, a
		// touch 160 px right of mOffsetX gives tX = 160 / 320 * 640 = 320.
		float tX = X / Global.mWidth * 640;
		float tY = Y / Global.mHeight * 960;
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN: // タッチ
			// Door area: a tap knocks while locked (0), opens once unlocked (1 -> 2), and enters
			// when open (2).
			if (tY > 280 && tY <= 570 && tX > 240 && tX <= 400) {
				if (mRenderer.opendoor == 0) {
					Assets.sp.play(Assets.dondon, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
				} else if (mRenderer.opendoor == 1) {
					Assets.kacya.start();
					mRenderer.opendoor = 2;
				} else if (mRenderer.opendoor == 2) {
					if (clearnow == 0) {
						clearnow = 1;
						Assets.clear.start();
						// Saved progress is only raised, never lowered: with clearstage 40,
						// nothing is written.
						if (clearstage < 36) {
							XMLManager.write_xml("conf", "clearstage", 36, this);
						}

						// ハンドラにRunnable要求
						// 1秒(1000m秒)後にこのアクティビティを終了
						handler.postDelayed(nextstage, 1000);

						// Leaves the switch, so the switch, ball and item checks below are skipped
						// for the clearing tap.
						break;
					}
				}
			}
			// The wall switch unlocks only from state 0 (0 -> 1); tapping it later does nothing.
			if (tX > 20 && tX < 100 && tY > 305 && tY < 385 && mRenderer.opendoor == 0) {
				Assets.sp.play(Assets.onoff, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
				mRenderer.opendoor = 1;
			}

			// The ball's hit box follows the renderer's current ballposition, 80 units either
			// side, so it moves with the tilt.
			if (tX > mRenderer.ballposition-80 && tX < mRenderer.ballposition+80 && tY > 490 && tY < 650) {
				Assets.sp.play(Assets.balltap, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
			}
			
			// The item 5 slot toggles between selected (5) and none (0), and each change is
			// persisted.
			if (tY >= 740 && tY <= 850 && tX >= 514 && tX <= 614 && mRenderer.item5 == 1) {
				if (mRenderer.selectitem == 5) {
					Assets.sp.play(Assets.sentaku, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
					mRenderer.selectitem = 5;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);

			}

			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 戻るボタンを押した時の動作
				Assets.sp.play(Assets.sentaku, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
				// Cancels a pending transition so Stage37 does not open after the player has
				// returned to the menu.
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
