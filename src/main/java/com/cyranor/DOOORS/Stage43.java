/*
 * Runs a door-puzzle stage that adds the accelerometer to the touch controls. While item 12 has
 * not been taken, each accelerometer reading goes to the Stage43R renderer's baketumove, and
 * touches near the resulting baketuposition collect item 12 and then item 13. Touches are scaled
 * to a 640x960 virtual screen and tested against fixed rectangles for two switches, a TV area, the
 * door and the item bar. The door needs both switch counters set and item 13 held. Tapping the
 * open door saves progress and posts a delayed launch of Stage44, and the sensor listener is
 * registered in onResume and removed in onPause.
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

import com.cyranor.DOOORS.Renderer.Stage43R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage43 extends StageBase implements SensorEventListener{
	
	GLSurfaceView mGLSurfaceView;
	private Stage43R mRenderer;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage44.class);
			startActivity(intent);
			finish();
		}
	};
	
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private int clearstage;
	private int clearnow = 0;
	private int apilevel = Integer.parseInt(Build.VERSION.SDK); //Api Level
	
	private float sensor_x,sensor_y,sensor_z;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		
		Soundck.soundcheck(43, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage43R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		
		// 広告表示
		Addisplay();
		
		// Resets the saved inventory on entry: nothing selected, items 5 and 11 held, and items 12
		// and 13 not yet taken.
		XMLManager.write_xml("item", "selectitem", 00, this);
		XMLManager.write_xml("item", "item5", 01, this);
		XMLManager.write_xml("item", "item11", 01, this);
		XMLManager.write_xml("item", "item12", 00, this);
		XMLManager.write_xml("item", "item13", 00, this);
		
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The sensor is only looked up here. The listener is attached in onResume, so readings
        // arrive only while the activity is in the foreground.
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
		if (clearnow == 1) {
			// onPause removed any pending transition, so a cleared stage schedules it again on
			// return.
			handler.postDelayed(nextstage, 1000);
		}
        // SENSOR_DELAY_GAME sets the reading rate that drives baketumove. onPause unregisters the
        // listener so readings stop while the stage is hidden.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
        mSensorManager.unregisterListener(this);
	}
	
	@Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored once item 12 is taken, so baketuposition stops changing. When
        // Global.tablet is 1 the second value of the reading is passed instead of the first.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && mRenderer.item12 == 0) {
        	if (Global.tablet == 1) {
				mRenderer.baketumove(event.values[1]);
			} else {
				mRenderer.baketumove(event.values[0]);
			}
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes need no handling here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

	
 // タッチしたときの処理
 	@Override
 	public boolean onTouchEvent(MotionEvent event) {
 		// Scales the raw touch into the 640x960 space the hit boxes use. For example, y = 960 on a
 		// 1920-high area with offset 0 gives 480.
 		float touchX = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640f;
 		float touchY = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960f;
 		int item5per = 1;
 		int item11per = 1;

 		switch (event.getAction()) {
 		case MotionEvent.ACTION_DOWN: // 押したとき

 // ライトON状態で画面タッチしたら位置情報取得
	 			if (mRenderer.selectitem == 11 && touchY < 720) {
	 				mRenderer.blacklight_state = 1f;
	 				mRenderer.blacklight_X = touchX;
	 				mRenderer.blacklight_Y = 960 - touchY + 160;
	 			}else{
	 			
				if (mRenderer.opendoor == 0) {
					if (touchX > 74 && touchX <= 178 && touchY > 348
							&& touchY <= 452) {
						mRenderer.tapsw(0);
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
					}
					if (touchX > 462 && touchX <= 566 && touchY > 348
							&& touchY <= 452) {
						mRenderer.tapsw(1);
						Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
					}
					// Tapping the upper box with item 13 selected while the door is closed sets
					// the renderer's tvstate to 1.
					if (mRenderer.selectitem == 13
							&& touchX > 200 && touchX <= 440 && touchY > 136
							&& touchY <= 256) {
						Assets.sp.play(Assets.piko, 1, 1, 0, 0, 1);
						mRenderer.tvstate = 1;
					}
				}
				// The grab box is 100 wide around baketuposition, so at 320 it accepts touchX in
				// (270, 370]. The else-if means one tap gains at most one item: first 12, then 13.
				if (touchY > 580 && touchY < 700
						&& touchX > mRenderer.baketuposition - 50
						&& touchX <= mRenderer.baketuposition + 50
						&& mRenderer.item12 == 0
						&& mRenderer.baketuposition <= 640) {
					Assets.sp.play(Assets.itemget2, 1, 1, 0, 0, 1);
					XMLManager.write_xml("item", "item12", 1, this);
					mRenderer.item12 = 1;
				} else if (touchY > 580 && touchY < 700
						&& touchX > mRenderer.baketuposition - 50
						&& touchX <= mRenderer.baketuposition + 50
						&& mRenderer.item12 == 1
						&& mRenderer.item13 == 0) {
					Assets.sp.play(Assets.itemget2, 1, 1, 0, 0, 1);
					XMLManager.write_xml("item", "item13", 1, this);
					mRenderer.item13 = 1;
				}

				if (touchY > 280 && touchY <= 570 && touchX > 240
						&& touchX <= 400) {
					if (mRenderer.opendoor == 0) {
						// Opening requires counters 2 and 7 and item 13 held. Item 13 then moves
						// to state 2 and the selection is cleared in storage and in the renderer,
						// so its item-bar slot, which needs state 1, stops responding.
						if (mRenderer.switchcount[0] == 2
								&& mRenderer.switchcount[1] == 7
								&& mRenderer.item13 == 1) {
							Assets.kacya.start();
							mRenderer.opendoor = 1;
							XMLManager.write_xml("item", "item13", 2, this);
							XMLManager.write_xml("item", "selectitem", 00, this);
							mRenderer.selectitem=0;
							mRenderer.item13 = 2;
						} else {
							Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
						}
					} else if (mRenderer.opendoor == 1 && clearnow == 0) {
						// Set before posting so a second tap cannot clear again. Returning false
						// skips the item-bar checks for this event.
						clearnow = 1;
						Assets.clear.start();
						// Only raises the saved progress, so replaying never lowers it.
						if (clearstage < 43) {
							XMLManager.write_xml("conf", "clearstage", 43, this);
						}
						handler.postDelayed(nextstage, 1000);
						return false;
					}
				}
	 			}				
				
				if (touchY >= 740 && touchY <= 850 && touchX >= 514
						&& touchX <= 614
						&& mRenderer.item5 == item5per) {
					if (mRenderer.selectitem == 5) {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem = 5;

					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,
							this);

				}

				if (touchY >= 740 && touchY <= 850 && touchX >= 26
						&& touchX <= 126 && mRenderer.item11 == item11per) {
					if (mRenderer.selectitem == 11) {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem = 11;

					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,
							this);

				}
				// Item-bar slots are 100 wide at a 122 step: 26-126, 148-248 (this one, since
				// 10+128+10 = 148), 270-370 and 514-614. Each tap on an owned item toggles the
				// selection and saves it.
				if (touchY >= 740 && touchY <= 850 && touchX >= (10 + 128 + 10)
						&& touchX <= (110 + 128 + 10)
						&& mRenderer.item12 == 1) {
					if (mRenderer.selectitem == 12) {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem = 12;

					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,
							this);

				}
				if (touchY >= 740 && touchY <= 850 && touchX >= 270
						&& touchX <= 370
						&& mRenderer.item13 == 1) {
					if (mRenderer.selectitem == 13) {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem = 13;
						
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,
							this);

				}
 			break;
 		case MotionEvent.ACTION_MOVE: // 動かしたとき
 			// ライトON状態で画面タッチしたら位置情報取得
 			 			if (mRenderer.selectitem == 11 && touchY < 820) {
	 						mRenderer.blacklight_X = touchX;
	 						mRenderer.blacklight_Y = 960 - touchY + 160;
	 					}
 			break;

 		case MotionEvent.ACTION_UP: // 離したとき
			// Lifting the finger hides the light; the handler returns false for every action.
			mRenderer.blacklight_state = 0f;
			break;
 		}

 		return false;
 	}

				//戻るキー処理
 	  @Override
 	  public boolean dispatchKeyEvent( KeyEvent event ) {
 	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
 	    	// Drops any pending transition before returning to MainActivity so Stage44 is not
 	    	// launched afterwards. Returning true consumes the key.
 	    	handler.removeCallbacks(nextstage);
 	    	Assets.sp.play(Assets.sentaku,1,1,0,0,1);

 	        Intent intent = new Intent(getApplication(), MainActivity.class);
 	        startActivity(intent);
 	        finish();
 	        return true;
 	    }
 	    return super.dispatchKeyEvent(event);
 	  }

}
