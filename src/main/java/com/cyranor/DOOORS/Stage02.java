/*
 * Runs the second stage, an activity hosting a GLSurfaceView driven by Stage02R. Tilting the
 * device moves the ball and can change the renderer's door state. Tapping the door while that
 * state reads 1 clears the stage. Sensor events call ballmove and write opendoor on the renderer,
 * and the touch handler reads that same field, so the renderer object is the state the two input
 * paths share. After a clear, progress is saved and a delayed Runnable opens Stage03; onPause
 * cancels it and onResume posts it again while clearnow is 1.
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

import com.cyranor.DOOORS.Renderer.Stage02R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage02 extends StageBase implements SensorEventListener {

	private Stage02R mRenderer;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private final Handler handler = new Handler();
	/**
	 * Fires one second after a clear, so the move to Stage03 only happens while this activity is
	 * in the foreground.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage03.class);
			startActivity(intent);
			finish();
		}
	};
	GLSurfaceView mGLSurfaceView;
	int apilevel = Integer.parseInt(Build.VERSION.SDK);
	/**
	 * Highest cleared stage, read from the "conf" store at creation and compared before writing,
	 * so this stage never lowers it.
	 */
	private int clearstage;
	
	/**
	 * Set to 1 on the first clearing door tap and never reset, so further taps cannot restart the
	 * clear sound or the timer.
	 */
	private int clearnow = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage=XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(2, this);

		// フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView below, because requesting a window feature after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage02R(this);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView = glSurfaceView;
		glSurfaceView.setRenderer(mRenderer);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		setContentView(glSurfaceView);

		Addisplay();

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
		// Registered here and removed in onPause, so tilt is only read while the stage is visible.
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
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
		// 使わない

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Tablets read values[1] and phones read values[0] as the tilt axis, and both branches
		// apply the same rules.
		if(Global.tablet==1){
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				mRenderer.ballmove(event.values[1]);

				// Past ±7 m/s² of tilt the door state steps on: from 0 to 3 when tipped one way,
				// and from 1 to 4 the other way. Other states are left alone. For example,
				// values[0] = 8.2 with opendoor 0 plays the sound and sets 3.
				if (event.values[1] > 7f && mRenderer.opendoor == 0) {
					Assets.gaa.start();
					mRenderer.opendoor = 3;
				} else if (event.values[1] < -7f && mRenderer.opendoor == 1) {
					Assets.gaa.start();
					mRenderer.opendoor = 4;
				}

			}
		}else{
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				mRenderer.ballmove(event.values[0]);

				if (event.values[0] > 7f && mRenderer.opendoor == 0) {
					Assets.gaa.start();
					mRenderer.opendoor = 3;
				} else if (event.values[0] < -7f && mRenderer.opendoor == 1) {
					Assets.gaa.start();
					mRenderer.opendoor = 4;
				}

			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps screen pixels into a 640×960 virtual layout. With mOffsetX 0 and mWidth 720, a
		// touch at x = 360 gives 360 / 720 * 640 = 320.
		float x = (event.getX() - Global.mOffsetX) / Global.mWidth * 640.0f;
		float y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960.0f;

		switch (event.getAction()) {

		//タッチ
		case MotionEvent.ACTION_DOWN:
			//扉判定
			if (y > 280 && y <= 570 && x > 240 && x <= 400) {
				if (mRenderer.opendoor == 0) {
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1.0f);
				} else if (mRenderer.opendoor == 1 && clearnow == 0) {
					clearnow = 1;
					Assets.clear.start();
					if(clearstage<2){XMLManager.write_xml("conf", "clearstage", 2, this);}
					handler.postDelayed(nextstage, 1000);
				}

			}
			//ボール
			if (x > mRenderer.ballposition - 80 && x < mRenderer.ballposition + 80 && y > 530 && y < 690) {
				Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1.0f);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}

		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1.0f);
			Intent intent = new Intent(getApplication(), MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

};
