/*
 * Runs stage 17, a dial puzzle drawn by Stage17R. Two watch dials each advance one of twelve
 * positions per tap, and only the pair 11 and 7 sets opendoor to 1; a door tap then makes it 2,
 * and the next tap clears the stage. A light switch toggles lightswitch; while it is 1 the
 * accelerometer stops moving the stone, and the door and dials ignore taps. A clear saves progress
 * and starts Stage18 after one second, with onPause cancelling and onResume re-posting that
 * switch.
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

import com.cyranor.DOOORS.Renderer.Stage17R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.List;

public class Stage17 extends StageBase implements SensorEventListener {

	private Stage17R mRenderer;

	GLSurfaceView mGLSurfaceView;

	private final Handler handler = new Handler();

	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage18.class);
			startActivity(intent);
			finish();
		}
	};

	private SensorManager manager;

	/**
	 * clearnow turns to 1 on the clearing tap, so a second tap cannot clear again or post a second
	 * switch.
	 */
	private int clearstage, clearnow = 0, soundallow = 1;

	int apilevel = Integer.parseInt(Build.VERSION.SDK);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(17, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// クラスの指定
		mRenderer = new Stage17R(this);

		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);

		// 広告の表示
		Addisplay();

		manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		XMLManager.write_xml("item", "selectitem", 0, this);// 表示するアイテムの初期化
		XMLManager.write_xml("item", "item5", 1, this);
		// Resets the selection and item flags each time the stage is created; item 5 is available
		// from the start.
		XMLManager.write_xml("item", "item6", 0, this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The listener is removed only on stop, so a paused but visible activity keeps receiving
		// sensor events.
		manager.unregisterListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();

		List<Sensor> sensors = manager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// If the device reports no accelerometer, the stone simply never moves.
		if (sensors.size() > 0) {
			Sensor s = sensors.get(0);
			manager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
		}
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Only moves the stone while the light switch is off (0), on the y axis for tablets
			// and the x axis otherwise.
			if (mRenderer.lightswitch == 0){
				if (Global.tablet == 1) {
					mRenderer.stonemove(event.values[1]);
				} else {
					mRenderer.stonemove(event.values[0]);
				}
			}
		}
	}

	
	  @Override public boolean onTouchEvent(MotionEvent event) {
	  
	  float tx, ty; 
	  tx = ((event.getX() - Global.mOffsetX) / Global.mWidth) ;
	  ty = ((event.getY() - Global.mOffsetY) / Global.mHeight) ; tx *= 640.0f; ty *= 960.0f;
	  
	  switch (event.getAction()) { case MotionEvent.ACTION_DOWN:
			if((ty>280.0f)&&(ty<=570.0f)&&(tx>240.0f)&&(tx<=400.0f)&&(mRenderer.lightswitch == 0)){
				// State 2 clears and state 1 opens the door; in state 0 the tap only knocks.
				if((mRenderer.opendoor == 2)&&(clearnow == 0)){
					//ドアを開けた状態
					clearnow = 1;
					Assets.clear.start();
					if(clearstage < 17)XMLManager.write_xml("conf", "clearstage", 17, this);
					handler.postDelayed(nextstage, 1000);
				}
				else if(mRenderer.opendoor == 1){
					//ドアが開した
					Assets.kacya.start();
					mRenderer.opendoor = 2;
				}
				else if(mRenderer.lightswitch == 0) Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
			} 
			// Puzzle controls work only before the door is opened to 2; after that, the dials and
			// switch are frozen.
			if((mRenderer.opendoor == 0)||(mRenderer.opendoor == 1)){
	  			
			// The stone area is checked first, so where it overlaps the switch area (ty 480–550,
			// tx near 570) a tap only plays the stone sound.
			if((ty>480.0f)&&(ty < 651.0f)&&(tx > mRenderer.stoneposition - 116.0f)&&(tx < mRenderer.stoneposition + 116.0f)){
					Assets.sp.play(Assets.ishitap, 1.0f, 1.0f, 0, 0, 1.0f);
				}
				else if((ty>470.0f)&&(ty<=550.0f)&&(tx>570.0f)&&(tx<=650.0f)){
					// The switch works whatever the light state is, so it is the only way back to
					// lightswitch 0.
					Assets.sp.play(Assets.onoff, 1.0f, 1.0f, 0, 0, 1.0f);
					if(mRenderer.lightswitch == 1) mRenderer.lightswitch = 0;
					else mRenderer.lightswitch = 1;
			}
			if((ty>290.0f)&&(ty <= 450.0f) &&(tx>50.0f)&&(tx<=210.0f)&&(mRenderer.lightswitch == 0)){
				Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
				// Wraps modulo 12, so tapping at 11 gives 12, which becomes 0.
				mRenderer.watch1++;
				if(mRenderer.watch1>=12)	mRenderer.watch1 -= 12;
				// The door unlocks only when watch1 is 11 and watch2 is 7. For example, watch1 at
				// 10 and watch2 at 7 becomes 11 and 7 after one tap, so opendoor is 1. Any tap
				// that moves off the pair sets it back to 0.
				if((mRenderer.watch1 == 11) && (mRenderer.watch2 == 7)) mRenderer.opendoor = 1;
				else mRenderer.opendoor = 0;
			}
			if((ty>290.0f)&&(ty <= 450.0f) &&(tx>430.0f)&&(tx<=590.0f)&&(mRenderer.lightswitch == 0)){
				Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.watch2++;
				if(mRenderer.watch2>=12)	mRenderer.watch2 -= 12;
				// This repeats the unlock test, so the combination can be finished from either
				// dial.
				if ((mRenderer.watch1 == 11) && (mRenderer.watch2 == 7)) mRenderer.opendoor = 1; // クリアのミッションの処理
				else mRenderer.opendoor = 0;
			}
			}
				
				
			// アイテムボタンの処理ここから
			if ((ty >= 740.0f) && (ty <= 850.0f) && (tx >= 514.0f)
					&& (tx <= 614.0f) && (mRenderer.item5 == 1)) {
				// This tap toggles item 5 on or off and then persists the selection.
				if (mRenderer.selectitem == 5) {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 5;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			// アイテムボタンの処理、ここまで
			break;
	} return false; }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// バックキーが押された場合の処理
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Cancels any pending Stage18 switch before returning to MainActivity.
			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
			handler.removeCallbacks(nextstage);
			startActivity(new Intent(getApplication(), MainActivity.class));
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	
}
