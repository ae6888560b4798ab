/*
 * Runs stage 15 as a full-screen OpenGL activity whose puzzle state lives in the Stage15R
 * renderer. The accelerometer rolls a ball through ballmove. Touches, scaled to a 640×960 layout,
 * drive two levers, a bomb and two item buttons by reading and writing the renderer's public
 * fields. Lever pulls made while bomstate is 3 are logged, and the right sequence sets swichok.
 * When opendoor is 1, a door tap saves progress to the XML store and starts Stage16 one second
 * later; onPause cancels that pending switch and onResume re-posts it while clearnow is 1.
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
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage15R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage15 extends StageBase implements SensorEventListener {

	private Stage15R mRenderer;

	private float sensor_x, sensor_y, sensor_z;

	private SensorManager mSensorManager;

	private Sensor mAccelerometer;

	GLSurfaceView mGLSurfaceView;

	private final Handler handler = new Handler();

	Vibrator vibrator;

	/**
	 * Posted with a 1000 ms delay after the clear tap. It is removed in onPause and on the back
	 * key, and re-posted by onResume, so a pause during the delay still leads to Stage16 on
	 * return.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage16.class);
			startActivity(intent);

			finish();
		}
	};

	/**
	 * clearstage is the highest cleared stage read at creation. clearnow goes to 1 on the first
	 * clear tap and blocks any second clear.
	 */
	private int clearstage, clearnow = 0, apilevel = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * Holds one entry per lever pull made while bomstate is 3: 1 for the left lever, 2 for the
	 * right. Nothing here clears it, and the list grows past the initial capacity of 7.
	 */
	private ArrayList<Integer> switchcount = new ArrayList<Integer>(7);

	/**
	 * Arms the left [0] or right [1] lever on ACTION_DOWN. The flag is consumed on ACTION_UP and
	 * dropped on ACTION_CANCEL.
	 */
	private int [] leverck = {0,0};

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(15, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// クラスの指定
		mRenderer = new Stage15R(this);

		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);

		// 広告の表示
		Addisplay();

		// センサーマネージャを取得
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 加速度センサーのオブジェクトを取得
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// item6 starts at 0, so it must be picked up in this stage. Both the pickup check and the
		// item6 button test for 0 and 1.
		XMLManager.write_xml("item", "selectitem", 0, this);// 表示するアイテムの初期化
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item6", 0, this);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	public void onStop() {
		super.onStop();

		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();

		mSensorManager.unregisterListener(this);
		// Stops a pending stage switch from firing while paused; onResume posts it again if
		// clearnow is 1.
		handler.removeCallbacks(nextstage);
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
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}

	public void onSensorChanged(SensorEvent event) {

		// This runs on every sensor callback, so at SENSOR_DELAY_GAME the 300 ms vibration is
		// retriggered continuously for as long as bomstate stays 1.
		if (mRenderer.bomstate == 1) {
			vibrator.vibrate(300);
		}

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			// Global.tablet == 1 feeds the y-axis reading to ballmove; otherwise the x-axis
			// reading is used.
			if (Global.tablet == 1) {
				mRenderer.ballmove(event.values[1]);
			} else {
				mRenderer.ballmove(event.values[0]);
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float tx, ty;

		// Maps screen pixels to a 640×960 layout. For example, with an offset of 0 and an mWidth
		// of 1080, x = 540 gives tx = 320.
		tx = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640.0f;
		ty = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960.0f;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press arms only one lever, left first, and only while that lever's leverstate is
			// 0.
			if ((ty > 120.0f) && (ty <= 340.0f) && (tx > 20.0f) && (tx <= 100.0f) && (mRenderer.leverstate[1] == 0.0f)) {
				leverck[0] = 1;
			} else if ((ty > 120.0f) && (ty <= 340.0f) && (tx > 540.0f) && (tx <= 620.0f) && (mRenderer.leverstate[2] == 0.0f)) {
				leverck[1] = 1;
			}
			// Needs bomset 1, which is set by using item 6 on the door, and item 5 selected. It
			// advances bomset to 2.
			if ((ty > 450.0f) && (ty <= 570.0f) && (tx > 280.0f)
					&& (tx <= 360.0f) && (mRenderer.bomset == 1) && (mRenderer.selectitem == 5)) {
				Assets.bou.start();

				mRenderer.bomset = 2;

			}

			if ((ty > 280.0f) && (ty <= 570.0f) && (tx > 240.0f)
					&& (tx <= 400.0f)) {
				// The clear path ends with break, so a tap that clears skips every check below it.
				if ((mRenderer.opendoor == 1) && (clearnow == 0)) {
					// ドアを開けた状態
					clearnow = 1;
					Assets.clear.start();
					if (clearstage < 15)
						XMLManager.write_xml("conf", "clearstage", 15, this);
					handler.postDelayed(nextstage, 1000);
					break;
				} else if ((mRenderer.item6 == 1) && (mRenderer.selectitem == 6)) {
					// タップ時に音を鳴らす処理
					Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);

					// Using item 6 on the door arms the bomb spot and stores item6 as 2. That
					// value fails both the == 0 pickup check and the == 1 button check.
					mRenderer.bomset = 1;
					XMLManager.write_xml("item", "item6", 2, this);
				} else {
					Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);// タップ時に音を鳴らす処理
				}
			}
			// The tap area follows the ball, at ballposition ± 118. Because of the else-if, the
			// item 6 pickup spot cannot be collected while the ball covers it.
			if ((ty > 562.0f) && (ty < 730.0f)
					&& (tx > mRenderer.ballposition - 118.0f)
					&& (tx < mRenderer.ballposition + 118.0f)) {
				Assets.sp.play(Assets.balltap, 1.0f, 1.0f, 0, 0, 1.0f);
			} else if ((ty > 670.0f) && (ty <= 720.0f) && (tx > 0.0f)
					&& (tx <= 50.0f) && (mRenderer.item6 == 0)) {
				Assets.itemget.start();// アイテム取得用音声の出力
				XMLManager.write_xml("item", "item6", 1, this);
				mRenderer.item6 = 1;
			}
			// アイテムボタンの処理
			if ((ty >= 740.0f) && (ty <= 850.0f) && (tx >= 514.0f)
					&& (tx <= 614.0f) && (mRenderer.item5 == 1)) {
				// This tap toggles between item 5 and no selection; the result is saved right
				// after.
				if (mRenderer.selectitem == 5) {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 5;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			if ((ty >= 740.0f) && (ty <= 850.0f) && (tx >= 26.0f)
					&& (tx <= 126.0f) && (mRenderer.item6 == 1)) {
				if (mRenderer.selectitem == 6) {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 6;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
//アイテムボタンの処理、ここまで	
			break;
		
		
	
		case MotionEvent.ACTION_UP:
			// When both flags are set, the left lever wins, and the right flag stays armed until a
			// later release.
			if(leverck[0] ==1){
				Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
				if(mRenderer.bomstate == 3) switchcount.add(1);
				mRenderer.pullstart(1);
				leverck[0] = 0;
			}else{
				if(leverck[1] ==1){
					Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
					if(mRenderer.bomstate == 3) switchcount.add(2);
					mRenderer.pullstart(2);
					// toString renders the list as "[2, 1, 2, 1, 1, 1, 2, 2]", which matches
					// because .* allows any entries before or after. The last seven pulls only
					// need to be 1,2,1,1,1,2,2, and the check runs only after a right pull.
					if((switchcount.toString()).matches(".*"+"1, 2, 1, 1, 1, 2, 2" +".*"))
						if((mRenderer.bomstate == 3)&&(mRenderer.opendoor == 0))
							mRenderer.swichok = 1;
					leverck[1] = 0;
				}
			}
			break;
		// A cancelled gesture disarms both levers, so no pull happens.
		case MotionEvent.ACTION_CANCEL:
			leverck[0] = 0;
			leverck[1] = 0;
			break;
		}
		
		// Always returns false, so the event is never reported as consumed.
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// バックキーが押された場合の処理
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Drops any pending Stage16 switch before returning to MainActivity, so the menu is
			// not replaced a second later.
			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
			handler.removeCallbacks(nextstage);
			startActivity(new Intent(getApplication(), MainActivity.class));
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


}
