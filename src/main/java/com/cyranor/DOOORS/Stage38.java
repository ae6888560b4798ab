/*
 * Runs stage 38. The accelerometer moves two balls and a stone through the renderer. Touches,
 * mapped into the 640x960 layout, test the balls, the stone and the door in that order, so one
 * press reacts only to the first region it hits. Items 5 and 11 are both given on entry. With item
 * 11 selected, pressing and dragging place the light instead of touching the scene, and lifting
 * turns it off. The door moves through the states locked (0), unlocked (1) and open (2). Entering
 * it saves progress and posts nextstage, which opens Stage39 after a second; onPause cancels that
 * post and onResume re-posts it while clearnow is 1.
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

import com.cyranor.DOOORS.Renderer.Stage38R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage38 extends StageBase implements SensorEventListener{

	GLSurfaceView mGLSurfaceView;
	private Stage38R mRenderer;
	private float sensor_x, sensor_y, sensor_z;
	private int clearstage;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;


	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getApplication(),Stage39.class);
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
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(38, this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage38R(this);
		GLSurfaceView gLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView = gLSurfaceView;
		gLSurfaceView.setRenderer(mRenderer);
		setContentView(gLSurfaceView);
		Addisplay();
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		// Starts the stage with item 11 already held, unlike Stage37, which resets it to 0.
		XMLManager.write_xml("item", "item11", 1, this);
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
	  // Registered here and unregistered in onPause and onStop, so tilt arrives only while the
	  // activity is in the foreground.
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
		// All three movers get the same tilt value: the y axis on devices flagged as tablets, the
		// x axis otherwise.
		if (Global.tablet == 1) {
	    mRenderer.ballmove1(event.values[1]);
        mRenderer.ballmove2(event.values[1]);
        mRenderer.stonemove(event.values[1]);
		} else {
		    mRenderer.ballmove1(event.values[0]);
	        mRenderer.ballmove2(event.values[0]);
	        mRenderer.stonemove(event.values[0]);
		}

	   break;
	  }
	 }
	 

	@Override
	public boolean onTouchEvent(MotionEvent e) {
	    //タッチ座標のX取得
		int eventaction = e.getAction();
		float X = e.getX()-Global.mOffsetX;
		float Y = e.getY()-Global.mOffsetY;
		float tX = X / Global.mWidth * 640;
		float tY = Y / Global.mHeight * 960;
		switch ( eventaction ) {
		case MotionEvent.ACTION_DOWN: //タッチ
			// Placing the light above 720 replaces all scene and item bar checks for that press;
			// the item bar starts at 740 anyway.
			if (mRenderer.selectitem == 11 && tY < 720) {
				mRenderer.blacklight_state = 1.0f;
				mRenderer.blacklight_X = tX;
				// Flips touch y against 960 and shifts it by 160. For example, tY 300 gives 820.
				mRenderer.blacklight_Y = 960 - tY + 160;
			} else {

				// Hit boxes are tested from ball 1 (118 either side), through ball 0 (80) and the
				// stone (176), to the door. Where regions overlap, only the first reacts, so a
				// ball or the stone lying over the door area blocks knocking there.
				if ( tX > mRenderer.ballposition[1]-118 && tX < mRenderer.ballposition[1]+118 && tY > 562 && tY < 720 ) {
					Assets.sp.play(Assets.balltap, (float)1.00, (float)1.0, 0, 0, (float)1.0);
				} else if ( tX > mRenderer.ballposition[0]-80 && tX < mRenderer.ballposition[0]+80 && tY > 580 && tY < 700 ) {
					Assets.sp.play(Assets.balltap, (float)1.00, (float)1.0, 0, 0, (float)1.0);
				} else if ( tX > mRenderer.stoneposition-176 && tX < mRenderer.stoneposition+176 && tY > 490 && tY < 650 ) {
					Assets.sp.play(Assets.ishitap, (float)1.00, (float)1.0, 0, 0, (float)1.0);
				} else if ( tY > 280 && tY <= 570 && tX > 240 && tX <= 400 ) {
					if (mRenderer.opendoor == 0) {
						Assets.sp.play(Assets.dondon, (float)1.00, (float)1.0, 0, 0, (float)1.0);
					} else if (mRenderer.opendoor == 1) {
						Assets.kacya.start();
						mRenderer.opendoor = 2;
					} else if (mRenderer.opendoor ==2){
						if (clearnow == 0) {
							clearnow = 1;
							Assets.clear.start();
							// Saved progress is only raised, never lowered: with clearstage 40,
							// nothing is written.
							if (clearstage<38){
								XMLManager.write_xml("conf", "clearstage", 38, this);
							}

						    //ハンドラにRunnable要求
						    //1秒(1000m秒)後にこのアクティビティを終了
						    handler.postDelayed(nextstage, 1000);

						    // Leaves the switch, skipping the item bar checks for the clearing
						    // tap.
						    break;
						}
					}
				}

			
			// The item 5 slot toggles between selected (5) and none (0), and each change is
			// persisted.
			if (tY >= 740 && tY <= 850 && tX >= 514 && tX <= 614 && mRenderer.item5 == 1) {
				if (mRenderer.selectitem == 5) {
					Assets.sp.play(Assets.sentaku, (float)1.00, (float)1.0, 0, 0, (float)1.0);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, (float)1.00, (float)1.0, 0, 0, (float)1.0);
					mRenderer.selectitem = 5;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);

			}
			// The left slot toggles item 11; selecting it makes the next press above 720 place the
			// light.
			if (tY >= 740 && tY <= 850 && tX >= 26 && tX <= 126 && mRenderer.item11 == 1) {
				if (mRenderer.selectitem == 11) {
					Assets.sp.play(Assets.sentaku, (float)1.00, (float)1.0, 0, 0, (float)1.0);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, (float)1.00, (float)1.0, 0, 0, (float)1.0);
					mRenderer.selectitem = 11;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);

			}
			}
			break;
		case MotionEvent.ACTION_MOVE: // スライド
			// A drag keeps moving the light down to y 820, lower than a press may start it (720).
			if (mRenderer.selectitem == 11 && tY < 820) {
				mRenderer.blacklight_X = tX;
				mRenderer.blacklight_Y = 960 - tY + 160;

			}

			break;

		case MotionEvent.ACTION_UP:
			// Clears the light on any lift, whatever item is selected.
			mRenderer.blacklight_state=0;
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
	    if (event.getAction() == KeyEvent.ACTION_DOWN ) {
	     // 戻るボタンを押した時の動作
	    	Assets.sp.play(Assets.sentaku, (float)1.00, (float)1.0, 0, 0, (float)1.0);
		    // Cancels a pending transition so Stage39 does not open after the player has returned
		    // to the menu.
		    handler.removeCallbacks(nextstage);
		    Intent intent = new Intent(getApplication(),MainActivity.class);
		  	startActivity(intent);
	    	finish();
	     return true;
	    }
	  }
	  return super.dispatchKeyEvent(event);
	 }

}
