/*
 * Runs one puzzle stage on a GL surface: touches are scaled into a 640x960 layout and change state
 * held in the Stage76R renderer, while accelerometer tilt is passed to the renderer's obj_move. An
 * item picked up in the room can be placed into one of twelve frames, and the door opens only
 * while it sits in the fifth frame. A second door tap clears the stage, records progress through
 * XMLManager and starts Stage77 after a one-second delay on the handler. Pause removes that
 * pending start and resume posts it again.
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

import com.cyranor.DOOORS.Renderer.Stage76R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage76 extends StageBase implements SensorEventListener {

	GLSurfaceView mGLSurfaceView;
	private Stage76R mRenderer;
	private Sensor mAccelerometer;
	private SensorManager mSensorManager;
	private float tap_y;
	private final Handler handler = new Handler();
	/**
	 * Posted one second after the clearing tap; it starts the next stage and finishes this
	 * activity.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent stageintent = new Intent(getApplication(), Stage77.class);
			startActivity(stageintent);
			finish();
		}
	};
	private int clearstage;
	/**
	 * Set to 1 on the clearing tap and never reset here; it blocks a second clear and tells
	 * onResume to post nextstage again.
	 */
	private int clearnow = 0;
	private int tap_hold = 0;
	private int soundallow = 1;

	int apilevel = Integer.parseInt(Build.VERSION.SDK);
	ArrayList<Integer> switchcount = new ArrayList<Integer>(5);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Highest stage cleared so far; it is compared before writing so that replaying an earlier
		// stage never lowers it.
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(76, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 以上設定は必ず setContentView より上で書くこと
		mRenderer = new Stage76R(this);

		GLSurfaceView gsv = new GLSurfaceView(this);
		gsv.setRenderer(mRenderer);

		setContentView(gsv);
		mGLSurfaceView = gsv;
		Addisplay();

		// Each entry starts with nothing selected and with items 18, 20 and 26 stored as held
		// (value 1).
		XMLManager.write_xml("item", "selectitem", 0, this);

		XMLManager.write_xml("item", "item18", 1, this);
		XMLManager.write_xml("item", "item20", 1, this);
		XMLManager.write_xml("item", "item26", 1, this);

		// The accelerometer is only looked up here; the listener is registered in onResume and
		// removed in onPause.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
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
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		// onPause removed any pending nextstage, so a stage cleared just before a pause posts it
		// again here with a fresh one-second delay.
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

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent ev) {
		if (ev.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Tablets read the tilt from axis index 1 and other devices from index 0, so the
			// renderer always gets one value along the same physical direction.
			if (Global.tablet == 1) {
				mRenderer.obj_move(ev.values[1]);
			} else {
				mRenderer.obj_move(ev.values[0]);
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Maps the touch into the 640x960 layout: with mOffsetX 0 and mWidth 1280, a tap at x 640
		// gives realX 320. The renderer counts Y the other way, hence the 960 - realY used below.
		float realX = (x - Global.mOffsetX) / Global.mWidth * 640;
		float realY = (y - Global.mOffsetY) / Global.mHeight * 960;

		switch (event.getAction()) {
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_DOWN:
			// With item 20 selected, any tap in the play area above the item window (realY up to
			// 720) only places the gan effect and breaks, so the door and frames ignore it; lower
			// taps fall through to the item window.
			if (mRenderer.selectitem == 20) {
				if (realY > 0 && realY <= 720 && realX >= 0 && realX <= 640) {
					Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.gan_state = 1;
					mRenderer.gan_pos_X = realX;
					mRenderer.gan_pos_Y = 960 - realY;
					break;
				}
			}

			if (realY > 280 && realY <= 570) {
				if (realX > 240 && realX <= 400) {
					// The door opens only when the placed item is in frame 5 (midori_item_pos 5);
					// otherwise a closed door just plays the knock sound.
					if (mRenderer.midori_item_pos == 5 && mRenderer.opendoor == 0) {
						mRenderer.opendoor = 2;
						Assets.kacya.start();
					} else if (mRenderer.opendoor == 0) {
						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
					} else if (mRenderer.opendoor == 2 && clearnow == 0) {
						clearnow = 1;
						Assets.clear.start();
						if (clearstage < 76) {
							XMLManager.write_xml("conf", "clearstage", 76, this);
						}
						handler.postDelayed(nextstage, 1000);
						break;
					}
				}
			}

			if (realY > 610 && realY <= 670) {
				if (realX > 270 && realX <= 370) {
					// Item 26 can be picked up only while not held (item26 0) and once the
					// renderer reports obj_state 2; the break keeps this tap from also placing or
					// selecting anything.
					if (mRenderer.item26 == 0) {
						if (mRenderer.obj_state == 2) {
							Assets.sp.play(Assets.itemget2, 1.0f, 1.0f, 0, 0, 1.0f);
							XMLManager.write_xml("item", "item26", 1, this);
							mRenderer.item26 = 1;
							break;
						}
					}
				}
			}

			// ↑アイテム取れる場合を優先したい

			if (mRenderer.selectitem == 26) {
				// While item 26 is selected, a tap within 50 units of a frame centre places it
				// there; midori_item_pos is 1-based so 0 means not placed, item26 2 marks it
				// placed, and the selection is cleared. The loop does not stop at a match, so
				// where frames overlap the last one wins.
				for (int i = 0; i < 12; i++) {
					if (realX > mRenderer.waku_pos_x[i] - 50 && realX < mRenderer.waku_pos_x[i] + 50) {
						if (realY > 960 - mRenderer.waku_pos_y[i] - 50
								&& realY < 960 - mRenderer.waku_pos_y[i] + 50) {
							mRenderer.midori_item_pos = i + 1;
							Assets.sp.play(Assets.punistop, 1.0f, 1.0f, 0, 0, 1.0f);
							XMLManager.write_xml("item", "item26", 2, this);
							mRenderer.item26 = 2;
							mRenderer.selectitem = 0;
							XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
						}
					}
				}
			} else if (mRenderer.midori_item_pos != 0 && mRenderer.item26 == 2) {
				// Tapping the frame that holds the item takes it back (item26 1, position 0), but
				// only while the door is still closed.
				if (realX > mRenderer.waku_pos_x[mRenderer.midori_item_pos - 1] - 50
						&& realX < mRenderer.waku_pos_x[mRenderer.midori_item_pos - 1] + 50) {
					if (realY > 960 - mRenderer.waku_pos_y[mRenderer.midori_item_pos - 1] - 50
							&& realY < 960 - mRenderer.waku_pos_y[mRenderer.midori_item_pos - 1] + 50
							&& mRenderer.opendoor == 0) {
						Assets.sp.play(Assets.itemget2, 1.0f, 1.0f, 0, 0, 1.0f);
						XMLManager.write_xml("item", "item26", 1, this);
						mRenderer.item26 = 1;
						mRenderer.midori_item_pos = 0;
					}
				}
			}

			// アイテムウィンドウのセレクト処理
			
			if (realY >= 740 && realY <= 850) {
				// Each item-window slot toggles selection: tapping the selected item clears it,
				// tapping another selects it, and the choice is saved every time. Example:
				// selectitem 18, tap at x 60 gives 20.
				if (realX >= 26 && realX <= 126) {
					if (mRenderer.item20 == 1) {
						if (mRenderer.selectitem == 20) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 20;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}

			if (realY >= 740 && realY <= 850) {
				if (realX >= 270 && realX <= 370) {
					if (mRenderer.item18 == 1) {
						if (mRenderer.selectitem == 18) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 18;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}

			if (realY >= 740 && realY <= 850) {
				if (realX >= 514 && realX <= 614) {
					// The third slot accepts item 26 only while it is in hand (item26 1), not
					// while it is placed in a frame.
					if (mRenderer.item26 == 1) {
						if (mRenderer.selectitem == 26) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 26;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning false leaves every event unconsumed; only ACTION_DOWN changes anything.
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);

			// The pending stage change is removed first so it cannot start Stage77 after the menu
			// has been opened.
			handler.removeCallbacks(nextstage);
			Intent i = new Intent(getApplication(), MainActivity.class);
			startActivity(i);
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
