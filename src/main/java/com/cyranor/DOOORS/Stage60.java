/*
 * Runs stage 60 as a full-screen OpenGL activity whose door opens only when two fittings are
 * locked and six switches are in a set pattern. Accelerometer tilt moves a ball through
 * Stage60R.ballmove, and touches change the renderer's arrays and flags directly, depending on the
 * selected item. Item 20 shoots balloons and fittings, item 18 cycles the floor switches, and the
 * toolbar toggles which item is selected. Tapping an opened door saves progress and posts
 * nextstage. onPause cancels that post and onResume posts it again while clearnow is 1.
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

import com.cyranor.DOOORS.Renderer.Stage60R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage60 extends StageBase implements SensorEventListener {
	GLSurfaceView mGLSurfaceView;
	private Stage60R mRenderer; // レンダラー

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private int clearstage;

	private final Handler handler = new Handler();
	/**
	 * Posted by the clear tap with a 1000 ms delay, and again on resuming once cleared. It opens
	 * Stage61 and finishes this activity.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage61.class);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * Set to 1 on the clearing tap. It blocks a second clear and makes onResume post nextstage
	 * again.
	 */
	private int clearnow = 0; // 次のステージに行くときに一旦立ち止まる用
	private int switchtotalcount = 0;
	
	// API level
	int apilevel = Integer.parseInt(Build.VERSION.SDK);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage = XMLManager.read_xml("conf", "clearstage", Stage60.this);
		Soundck.soundcheck(60, Stage60.this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// レンダラーを作成
		mRenderer = new Stage60R(this);

		// mGLSurfaceViewをActivityのcontentViewに指定する
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;

		view.setRenderer(mRenderer);
		setContentView(view);
		Addisplay();
		XMLManager.write_xml("item", "selectitem", 0, Stage60.this); // 選択されてるアイテムを「0」に変更
		XMLManager.write_xml("item", "item5", 1, Stage60.this);
		XMLManager.write_xml("item", "item18", 1, Stage60.this);
		XMLManager.write_xml("item", "item20", 1, Stage60.this);
		// 加速度センサー
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); // センサーマネージャを取得
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度センサーを取得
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
		// Reposts a stage change that onPause cancelled. The sensor registration below uses the
		// faster game rate so the ball moves smoothly.
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
		// リスナーを登録 センサーを登録
		mSensorManager.registerListener(this,
				mAccelerometer,
				SensorManager.SENSOR_DELAY_GAME);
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

		// Only one accelerometer axis drives the ball: values[1] on tablets, values[0] elsewhere,
		// so tilt keeps the same meaning in both layouts.
		if (Global.tablet == 1) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				mRenderer.ballmove(event.values[1]);
		} else {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				mRenderer.ballmove(event.values[0]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// タッチイベントを取得します
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Normalises the touch to the 640x960 design space. Renderer coordinates below use 960 -
		// tmpY because their y axis points up.
		float tmpX = (event.getX() - Global.mOffsetX) / Global.mWidth * 640f;
		float tmpY = (event.getY() - Global.mOffsetY) / Global.mHeight * 960f;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With item 20 selected, a tap in the upper 720 units is a shot. It always draws a hit
			// mark and may also hit the targets checked below.
			if(mRenderer.selectitem == 20 && tmpY > 0 && tmpY <= 720 && tmpX >= 0 && tmpX <= 640){
				Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.gan_state = 1;
				mRenderer.gan_pos_X = tmpX;
				mRenderer.gan_pos_Y = 960 - tmpY;
				// Each of the three balloons is hit within 50 units on either side of its current
				// x. The vertical bands move 40 units lower for each balloon (89-269, 129-309,
				// 169-349). Popping starts a burst effect at the tap point, and bal_state keeps a
				// popped balloon from being hit again.
				if(tmpX > mRenderer.obj_position[0] - 50 && tmpX < mRenderer.obj_position[0] + 50 && tmpY > 89 && tmpY < 269 && mRenderer.bal_state[0] == 0){
					Assets.sp.play(Assets.paan, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.pan_alpha[0] = 1.0f;
					mRenderer.pan_X[0] = tmpX;
					mRenderer.pan_Y[0] = 960 - tmpY;
					mRenderer.pan_size[0] = 10;
					mRenderer.pan_state[0] = 1;
					mRenderer.bal_state[0] = 1;
				}
				if(tmpX > mRenderer.obj_position[1] - 50 && tmpX < mRenderer.obj_position[1] + 50 && tmpY > 129 && tmpY < 309 && mRenderer.bal_state[1] == 0){
					Assets.sp.play(Assets.paan, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.pan_alpha[1] = 1.0f;
					mRenderer.pan_X[1] = tmpX;
					mRenderer.pan_Y[1] = 960 - tmpY;
					mRenderer.pan_size[1] = 10;
					mRenderer.pan_state[1] = 1;
					mRenderer.bal_state[1] = 1;
				}
				if(tmpX > mRenderer.obj_position[2] - 50 && tmpX < mRenderer.obj_position[2] + 50 && tmpY > 169 && tmpY < 349 && mRenderer.bal_state[2] == 0){
					Assets.sp.play(Assets.paan, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.pan_alpha[2] = 1.0f;
					mRenderer.pan_X[2] = tmpX;
					mRenderer.pan_Y[2] = 960 - tmpY;
					mRenderer.pan_size[2] = 10;
					mRenderer.pan_state[2] = 1;
					mRenderer.bal_state[2] = 1;
				}
				// The two fittings at rows 342-394 and 462-514 count hits in kanagu_state until
				// the renderer sets their lock flag.
				if(tmpY > 342 && tmpY <= 394 && tmpX >= 350 && tmpX <= 422 && mRenderer.kanagu_lock[0] == 0){
					Assets.sp.play(Assets.kiin, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.kanagu_state[0]++;
				}
				if(tmpY > 462 && tmpY <= 514 && tmpX >= 350 && tmpX <= 422 && mRenderer.kanagu_lock[1] == 0){
					Assets.sp.play(Assets.kiin, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.kanagu_state[1]++;
				}
			} else if (tmpY > 280 && tmpY <= 570 && tmpX > 240 && tmpX <= 400) {
				// The door opens only when both fittings are locked and the switches read
				// 0,1,2,1,1,0 from left to right. Any other closed state plays a knock.
				if (mRenderer.opendoor == 0 && mRenderer.kanagu_lock[0] == 1 && mRenderer.kanagu_lock[1] == 1 &&
						mRenderer.switch_state[0] == 0 && mRenderer.switch_state[1] == 1 && mRenderer.switch_state[2] == 2
						 && mRenderer.switch_state[3] == 1 && mRenderer.switch_state[4] == 1 && mRenderer.switch_state[5] == 0) {
					Assets.kacya.start();
					mRenderer.opendoor = 1;
				} else if (mRenderer.opendoor == 0) {
					Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
				} else if (mRenderer.opendoor == 1 && clearnow == 0) {
					clearnow = 1;
					Assets.clear.start();
					if(clearstage < 60){
						XMLManager.write_xml("conf", "clearstage", 60, this);
					}
					
					handler.postDelayed(nextstage, 1000);
					// Ends the switch on the clearing tap, so the switch and toolbar checks below
					// do not run.
					break;
				}
		} if(mRenderer.selectitem == 18 && mRenderer.opendoor == 0 && tmpY > 564 && tmpY <= 716){
			// Six switches, each 80 units wide and placed 104 units apart from x = 20. A tap
			// raises a switch by one up to 2, and there is no wrap back to 0.
			if(tmpX > 20 && tmpX <= 100 && mRenderer.switch_state[0] < 2){
				Assets.sp.play(Assets.konn, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.switch_state[0]++;
			}
			if(tmpX > 124 && tmpX <= 204 && mRenderer.switch_state[1] < 2){
				Assets.sp.play(Assets.konn, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.switch_state[1]++;
			}
			if(tmpX > 228 && tmpX <= 308 && mRenderer.switch_state[2] < 2){
				Assets.sp.play(Assets.konn, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.switch_state[2]++;
			}
			if(tmpX > 332 && tmpX <= 412 && mRenderer.switch_state[3] < 2){
				Assets.sp.play(Assets.konn, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.switch_state[3]++;
			}
			if(tmpX > 436 && tmpX <= 516 && mRenderer.switch_state[4] < 2){
				Assets.sp.play(Assets.konn, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.switch_state[4]++;
			}
			if(tmpX > 540 && tmpX <= 620 && mRenderer.switch_state[5] < 2){
				Assets.sp.play(Assets.konn, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.switch_state[5]++;
			}
		}
		// Toolbar slots for items 20, 18 and 5. A tap selects the item or sets the selection back
		// to 0, and the choice is saved on each change.
		if (tmpY >= 740 && tmpY <= 850 && tmpX >= 26 && tmpX <= 126 && mRenderer.item20 == 1) { // 選択
			if(mRenderer.selectitem == 20){
				Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.selectitem = 0;
			}else{
				Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.selectitem = 20;
			}
			XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage60.this); // 選択されてるアイテムを変更
		}
		if (tmpY >= 740 && tmpY <= 850 && tmpX >= 270 && tmpX <= 370 && mRenderer.item18 == 1) { // 選択
			if(mRenderer.selectitem == 18){
				Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.selectitem = 0;
			}else{
				Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.selectitem = 18;
			}
			XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage60.this); // 選択されてるアイテムを変更
		}
		if (tmpY >= 740 && tmpY <= 850 && tmpX >= 514 && tmpX <= 614 && mRenderer.item5 == 1) { // 選択
			if(mRenderer.selectitem == 5){
				Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.selectitem = 0;
			}else{
				Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.selectitem = 5;
			}
			XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage60.this); // 選択されてるアイテムを変更
		}
			break; 

		case MotionEvent.ACTION_UP:
			// Releasing the finger always sets blacklight_state to 0, whichever item is selected.
			mRenderer.blacklight_state = 0; // 懐中電灯の明るさを０に
			break; 
		case MotionEvent.ACTION_MOVE:
			//懐中電灯
			if(mRenderer.selectitem == 11 && tmpY < 820){
				mRenderer.blacklight_X = tmpX;
				mRenderer.blacklight_Y = 960 - tmpY + 160;
			}
			
			break;
		}

		return false;

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { // Back key
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
			// Any pending stage change is cancelled by onPause when this activity leaves the
			// screen.
			startActivity(new Intent(getApplication(), MainActivity.class));
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
