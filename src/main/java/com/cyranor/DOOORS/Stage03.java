/*
 * Runs the third stage, where a key must be picked up, selected in the item bar and used on the
 * door before a second door tap clears. Item state lives in two fields that are copied to the
 * "item" store on every change. item1 is 0 when the key is not found, 1 when held and 2 when used,
 * and selectitem is 1 while the key is chosen. The local opendoor goes from 0 to 1 when the key is
 * used and from 1 to 2 on the clearing tap. Tilt only moves the ball in Stage03R, whose
 * ballposition also limits where the key can be picked up.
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

import com.cyranor.DOOORS.Renderer.Stage03R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage03 extends StageBase implements SensorEventListener {

	private Stage03R mRenderer;
	private SensorManager mSensorManager;
	private SensorManager manager;
	private Sensor mAccelerometer;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage04.class);
			startActivity(intent);
			finish();
		}
	};
	GLSurfaceView mGLSurfaceView;

	private int opendoor = 0;
	private int clearnow = 0;
	int item1;
	private int clearstage;
	int selectitem;

	private int apilevel = Integer.parseInt(Build.VERSION.SDK);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage=XMLManager.read_xml("conf", "clearstage", this);

		// フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage03R(this);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView = glSurfaceView;
		glSurfaceView.setRenderer(mRenderer);
		setContentView(glSurfaceView);

		Soundck.soundcheck(3, this);

		Addisplay();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Resets the saved item state each time the stage is created, so a key from an earlier
		// visit does not carry over. item1 is then read back from the store.
		XMLManager.write_xml("item", "selectitem", 0,this);
		XMLManager.write_xml("item", "item1", 0,this);
		item1 = XMLManager.read_xml("item", "item1",this);
		selectitem = 0;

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
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// 使わない

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if(Global.tablet==1){
				mRenderer.ballmove(event.values[1]);
			}else{
				mRenderer.ballmove(event.values[0]);
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = (event.getX() - Global.mOffsetX) / Global.mWidth * 640.0f;
		float y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960.0f;

		switch (event.getAction()) {

		//タッチ
		case MotionEvent.ACTION_DOWN:

			// 扉判定
			if (y > 280 && y <= 570 && x > 240 && x <= 400) {
				//鍵と同時
				if (selectitem == 1) {
					// Using the key consumes it (item1 becomes 2 and the selection is cleared).
					// The break ends this touch, so the same tap cannot also toggle the item bar
					// or play the ball sound.
					mRenderer.touched(1);
					Assets.kacya.start();
					opendoor = 1;
					item1 = 2;
					selectitem = 0;
					XMLManager.write_xml("item", "item1", item1,this);
					XMLManager.write_xml("item", "selectitem", selectitem,this);
					break;
				}//アイテムを選択していないとき
				else if (opendoor == 0) {
					// A locked door with no key selected only plays a knock.
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1.0f);
				} else if (opendoor == 1 && clearnow == 0) {
					// The tap after unlocking clears the stage, and clearnow blocks repeats while
					// the one-second timer runs.
					opendoor = 2;
					clearnow = 1;
					Assets.clear.start();
					if(clearstage<3){XMLManager.write_xml("conf", "clearstage", 3, this);}
					handler.postDelayed(nextstage, 1000);
				}

			}

			//アイテム確認
			if (y > 490 && y <= 610 && x > 490 && x <= 610 && item1 == 0
					&& mRenderer.ballposition < 470
					)
			{
				// Pick-up needs a tap inside the key box, the key not yet found, and the
				// renderer's ballposition below 470 in the 640-wide layout.
				Assets.itemget.start();
				mRenderer.itemgetfirst=1;
				item1 = 1;
				XMLManager.write_xml("item", "item1", item1,this);
			}

			//アイテム選択
			if (y >= 740 && y <= 850 && x >= 26 && x <= 126 && item1 == 1)
			{
				// The key slot toggles the selection. It only responds while item1 is 1, so a used
				// key (2) can no longer be selected.
				if (selectitem == 1) {
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1.0f);
					selectitem = 0;
				}
				else
				{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1.0f);
					selectitem = 1;
				}
				// Clears the renderer flag that was set at pick-up once the slot is touched.
				mRenderer.itemgetfirst=0;
				XMLManager.write_xml("item", "selectitem", selectitem,this);
			}

			//ボール
			if (x > mRenderer.ballposition - 80 && x < mRenderer.ballposition + 80 && y > 480 && y < 640)
			{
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
			// Cancels a pending move to Stage04, so returning to the menu cannot be followed by
			// the stage switch.
			handler.removeCallbacks(nextstage);
			Intent intent = new Intent(getApplication(), MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

};
