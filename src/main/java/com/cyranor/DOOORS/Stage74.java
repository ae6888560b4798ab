/*
 * Runs one puzzle screen as an activity: a GL view drawn by the stage renderer, accelerometer tilt
 * that moves a stone, and touch handling that flips switches, opens a door and selects items.
 * Touches are scaled to a 640 by 960 virtual screen and tested against fixed rectangles in order,
 * and some cases break out early so that later checks are skipped. Game state lives in public
 * fields of the renderer, which this activity reads and writes directly. Solving the stage saves
 * progress through XMLManager and starts the next stage a second later through a Handler runnable
 * that pause cancels and resume posts again.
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

import com.cyranor.DOOORS.Renderer.Stage74R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage74 extends StageBase implements SensorEventListener{

	/**
	 * Highest stage already cleared, read once from saved config; it is only raised, never
	 * lowered, when this stage is won.
	 */
	private int clearstage;
	private Stage74R mRenderer;
    GLSurfaceView mGLSurfaceView;

	private final Handler handler = new Handler();
	/**
	 * Opens the next stage and closes this one; it is posted with a one-second delay after the
	 * clear.
	 */
	private final Runnable nextstage = new Runnable(){
		public void run(){
			Intent intent = new Intent(Stage74.this.getApplication(), Stage75.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Set to 1 once the stage is cleared; it stops the clear from running twice and tells onResume
	 * to post the pending transition again.
	 */
	private int clearnow = 0;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	int apilevel = Integer.parseInt(android.os.Build.VERSION.SDK);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		clearstage = XMLManager.read_xml("conf", "clearstage", this);

		Soundck.soundcheck(74, this);

		getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature( Window.FEATURE_NO_TITLE);

		mRenderer = new Stage74R(this);
        GLSurfaceView view = new GLSurfaceView(this);
        view.setRenderer(mRenderer);
        setContentView(view);
        mGLSurfaceView = view;
        Addisplay();

		// Each time the screen is created it starts with no item selected and with items 18 and 20
		// marked as owned, whatever was saved before.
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
	    // The listener is registered only while the screen is resumed and is removed in onPause.
	    mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_GAME);
	    // onPause removes the delayed transition, so if the app was paused during the one-second
	    // wait after a clear, the transition is scheduled again here.
	    if(clearnow == 1) handler.postDelayed(nextstage, 1000);
	}

	public void onPause() {
	    super.onPause();
	    mGLSurfaceView.onPause();
	    mSensorManager.unregisterListener(this);
	    handler.removeCallbacks(nextstage);
	}

	public void onSensorChanged(SensorEvent event){//センサーが変化した時
		// On tablets the accelerometer's Y reading drives the stone, and elsewhere the X reading;
		// the raw value goes to the renderer.
		if (Global.tablet == 1){
			mRenderer.stonemove(event.values[1]);
		} else {
			mRenderer.stonemove(event.values[0]);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public boolean onTouchEvent(MotionEvent event){

		float x;
		float y;
		// Maps the touch into the 640 by 960 virtual screen; for example, with no offset and a
		// 1080-pixel-wide view, a touch at 540 becomes x = 320.
		x = (event.getX() - Global.mOffsetX)  / Global.mWidth  * 640;
        y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960;

		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// With item 20 selected, a tap in the upper play area only triggers its effect, and
			// the break skips every door, switch and item check; taps outside that area fall
			// through.
			if(mRenderer.selectitem == 20){
				if(y > 0 && y <= 720 && x >= 0 && x <= 640){

					Assets.sp.play(Assets.gan,1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.gan_state = 1;
					mRenderer.gan_pos_X = x;
					// Flips to an upward y axis, e.g. a touch at y = 200 gives 760.
					mRenderer.gan_pos_Y = 960 - y;//変換してる
					break;
				}
			}

			if(y > 280 && y <= 570 && x > 240 && x <= 400){
				// A closed door opens only when switch_true is 1; otherwise the tap just knocks.
				if(mRenderer.opendoor == 0 && mRenderer.switch_true == 1){
					mRenderer.opendoor = 1;

					Assets.kacya.start();
				} else if(mRenderer.opendoor == 0){

					Assets.sp.play(Assets.dondon,1.0f, 1.0f, 0, 0, 1.0f);
				} else if(mRenderer.opendoor == 1){
					if(clearnow == 0){
						// The stone covers 176 units on either side of stoneposition; e.g. at
						// stoneposition 100, taps with x below 276 hit the stone, while a tap at x
						// = 300 gets past it and clears the stage.
						if(x > mRenderer.stoneposition - 176 && x < mRenderer.stoneposition + 176){

							Assets.sp.play(Assets.ishitap,1.0f, 1.0f, 0, 0, 1.0f);
						} else {
							clearnow = 1;

							Assets.clear.start();	//クリアSEの再生

							if(clearstage < 74) XMLManager.write_xml("conf", "clearstage", 74, this);//クリアステージが今までのより大きかったらクリアステージを更新
							handler.postDelayed(nextstage, 1000);//1秒後に次のステージへ
							break;
						}
					}
				}
			}

			// Row of five switches, active only while the door is closed; each band passes its
			// index 0 to 4 to tap_sw, and the bands do not overlap, so one tap hits at most one
			// switch.
			if(y > 582 && y < 682 && mRenderer.opendoor == 0){

				if(x > 68 && x < 148){
					mRenderer.tap_sw(0);

					Assets.sp.play(Assets.puni,1.0f, 1.0f, 0, 0, 1.0f);
				}
				if(x > 174 && x < 264){
					mRenderer.tap_sw(1);

					Assets.sp.play(Assets.puni,1.0f, 1.0f, 0, 0, 1.0f);
				}
				if(x > 280 && x < 360){
					mRenderer.tap_sw(2);

					Assets.sp.play(Assets.puni,1.0f, 1.0f, 0, 0, 1.0f);
				}
				if(x > 386 && x < 466){
					mRenderer.tap_sw(3);

					Assets.sp.play(Assets.puni,1.0f, 1.0f, 0, 0, 1.0f);
				}
				if(x > 492 && x < 572){
					mRenderer.tap_sw(4);

					Assets.sp.play(Assets.puni,1.0f, 1.0f, 0, 0, 1.0f);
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
        }

		// Returns false whatever was handled.
		return false;
	}
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The back press cancels any pending move to the next stage before it returns to
		// MainActivity, so the scheduled runnable cannot open the next stage afterward.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
		    && event.getAction() == KeyEvent.ACTION_DOWN) {

			Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
			handler.removeCallbacks(nextstage);
			startActivity(new Intent(getApplication(), MainActivity.class));
			finish();

        /**
         * カテゴリ：キー入力
         * アクション詳細：backキーを入力
         */
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
