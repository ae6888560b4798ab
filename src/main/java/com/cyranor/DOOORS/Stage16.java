/*
 * Runs stage 16, where the door is opened by tilting. When the accelerometer's z reading is at or
 * below -7, the renderer's opendoor becomes 1; a door tap in that state sets it to 2, and the next
 * tap clears the stage. Touches are scaled to a 640×960 layout and also drive a reaction from the
 * renderer's oyaji_action and the item 5 button. A clear saves progress and starts Stage17 after
 * one second; onPause cancels that pending switch and onResume re-posts it while clearnow is 1.
 */
package com.cyranor.DOOORS;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage16R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.List;

public class Stage16 extends StageBase implements SensorEventListener {

	private Stage16R mRenderer;

	GLSurfaceView mGLSurfaceView;

	private final Handler handler = new Handler();

	Vibrator vibrator;
	
	SoundPool sp = new SoundPool(2,AudioManager.STREAM_MUSIC,0);

	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage17.class);
			startActivity(intent);
			finish();
		}
	};

	private SensorManager manager;

	/**
	 * soundallow lets the latch sound play only once per stretch of readings at or below -7. It is
	 * re-armed when the reading rises again.
	 */
	private int clearstage, clearnow = 0, soundallow = 1;

	int apilevel = Integer.parseInt(Build.VERSION.SDK);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(16, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// クラスの指定
		mRenderer = new Stage16R(this);

		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);

		// 広告の表示
		Addisplay();

		manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// item6 is written as 2 here, which the stage 15 code gives it after item 6 is used.
		XMLManager.write_xml("item", "selectitem", 0, this);// 表示するアイテムの初期化
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item6", 2, this);
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The sensor is unregistered only here, so tilt readings keep changing opendoor while
		// paused until the activity stops.
		manager.unregisterListener(this);
	}

	@Override
	public void onDestroy() {
		sp.release();
		super.onDestroy();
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
		// With no accelerometer no listener is registered, so opendoor never leaves 0 and door
		// taps only knock.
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
			// Face down, z reads about -9.8 m/s², which passes this threshold; lying face up it
			// reads about +9.8, which fails.
			if (event.values[2] <= -7.0f){

				if(mRenderer.opendoor == 0){
					if(soundallow == 1){
						Assets.sp.play(Assets.kacya2, 1.0f, 1.0f, 0, 0, 1.0f);
						soundallow = 0;
					}
					mRenderer.opendoor = 1;
				}
			}
			// Tilting back resets only state 1. Once a tap has moved opendoor to 2, the sensor no
			// longer changes it.
			if((mRenderer.opendoor == 1)&&( event.values[2] > -7.0f)){
				Assets.sp.play(Assets.kacya2, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.opendoor = 0;
				soundallow = 1;
			}
		}
	}

	
	  @Override public boolean onTouchEvent(MotionEvent event) {
	  
	  float tx, ty; 
	  // Same 640×960 mapping as the other stages, done in two steps.
	  tx = ((event.getX() - Global.mOffsetX) / Global.mWidth) ;
	  ty = ((event.getY() - Global.mOffsetY) / Global.mHeight) ; tx *= 640.0f; ty *= 960.0f;
	  
	  switch (event.getAction()) { 
	  case MotionEvent.ACTION_DOWN:
				if((ty>280.0f)&&(ty<=570.0f)&&(tx>240.0f)&&(tx<=400.0f)){
					// Order matters: state 2 clears, and state 1 becomes 2. So the opening tap
					// must land while the device is still tilted; otherwise the tap just knocks.
					if((mRenderer.opendoor == 2)&&(clearnow == 0)){
						//ドアを開けた状態
						clearnow = 1;
						Assets.clear.start();
						if(clearstage < 16)XMLManager.write_xml("conf", "clearstage", 16, this);
						handler.postDelayed(nextstage, 1000);
					}
					else if(mRenderer.opendoor == 1){
						//ドアが開した
						
						Assets.kacya.start();
						mRenderer.opendoor = 2;
					}
					else 
						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
				}
					
				// Only answers while oyaji_action is 0 and sets it to 1 in both branches. Having
				// item 5 selected adds the vibration and a different sound.
				if((tx > 144.0f)&&(tx <=510.0f)&&(ty > 590.0f)&&(ty <= 720.0f)&&(mRenderer.oyaji_action == 0)){
					if(mRenderer.selectitem == 5){
						vibrator.vibrate(300);
						Assets.sp.play(Assets.au, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.oyaji_action = 1;
						
					}else{
						Assets.sp.play(Assets.un, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.oyaji_action = 1;
					}
				}
				
				
				
			// This tap toggles item 5 on or off, and the choice is persisted for the renderer.
			if ((ty >= 740.0f) && (ty <= 850.0f) && (tx >= 514.0f)
						&& (tx <= 614.0f) && (mRenderer.item5 == 1)) {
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
	  } 
	  // Always returns false, so the event is never reported as consumed.
	  return false; 
	  }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// バックキーが押された場合の処理
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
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
