/*
 * Runs a stage whose door opens only when exactly 50 of 60 toggle switches, 30 in each of two
 * panels, are on. A drag across a panel flips each switch it enters once per gesture, and hold
 * flags track which switches were already flipped. Lifting the finger clears the flags and
 * recounts the switches into switchtotalcount. The next press on the door checks that count and
 * then resets it. Stage50R holds the switch, light and door state, and a clear stores progress and
 * moves to Stage51 after one second.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage50R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage50 extends StageBase {

	GLSurfaceView mGLSurfaceView;
	private Stage50R mRenderer;
	private int clearstage, soundallow;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage51.class);
			startActivity(intent);
			finish();
		}
	};
	private int clearnow = 0, taphold = 0;
	private float tapx = 0;
	/**
	 * Indexed by (row-1)*5+col, so only indices 1..30 are used. A set flag stops that switch from
	 * toggling again until the touch ends.
	 */
	private int switchhold_left[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private int switchhold_right[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Number of switches that were on at the last ACTION_UP; set back to 0 on each press after the
	 * door check.
	 */
	private int switchtotalcount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(50, this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage50R(this);

		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		Addisplay();
		// Starts with no item selected and marks items 5 and 11 as owned in the stored item state.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item11", 1, this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// onPause removed the callback, so a clear reached before pausing is posted again here.
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}

	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float tapX = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640;
		float tapY = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mRenderer.selectitem == 11 && tapY < 720)//懐中電灯
			{
				mRenderer.blacklight_state = 1;
				mRenderer.blacklight_X = tapX;
				mRenderer.blacklight_Y = 960 - tapY + 160;
			} else {
				if (tapY > 280 && tapY <= 570 && tapX > 240 && tapX <= 400) {
					// The count tested here comes from the previous gesture's ACTION_UP, because
					// the reset below runs only after this check.
					if (mRenderer.opendoor == 0 && switchtotalcount == 50) {
						Assets.kacya.start();
						mRenderer.opendoor = 1;
					} else if (mRenderer.opendoor == 0) {
						//どんどんならして何も起きない
						Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
					} else if (mRenderer.opendoor == 1 && clearnow == 0) {
						clearnow = 1;
						Assets.clear.start();
						if (clearstage < 50) {
							XMLManager.write_xml("conf", "clearstage", 50, this);
						}
						handler.postDelayed(nextstage, 1000);
						// Leaving here skips both item checks and the count reset.
						break;
					}
				}
				// Any press outside the flashlight branch records its start x. Moves compare
				// against this value because tapx is not updated during the drag.
				taphold = 1;
				tapx = tapX;
				soundallow = 1;

			}
			if (tapY >= 740 && tapY <= 850 && tapX >= 514 && tapX <= 614
					&& mRenderer.item5 == 1)//セレクトアイテム5
			{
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
			if (tapY >= 740 && tapY <= 850 && tapX >= 26 && tapX <= 126
					&& mRenderer.item11 == 1)//懐中電灯
			{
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

			switchtotalcount = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRenderer.selectitem == 11 && tapY < 820)//懐中電灯
			{
				mRenderer.blacklight_X = tapX;
				mRenderer.blacklight_Y = 960 - tapY + 160;
			} else if (mRenderer.opendoor == 0
					&& (tapX - tapx) * (tapX - tapx) > 30) {

				// タップでセンサーを変化させる
				for (int row = 1; row <= 6; ++row) {
					// Toggling requires the door to be closed and the finger to be more than about
					// 5.5 units in x from the press point (squared distance over 30).
					for (int col = 1; col <= 5; ++col) {
						// Cells are 80 wide on a 42 step, so neighbours overlap: col 1 spans x
						// 0..80 and col 2 spans 42..122, and x 60 can flip both.
						if ((tapX > (col - 1) * 42) && tapX < ((col - 1) * 42)
								+ 80) {
							// Row r accepts y between 260+42(r-1) and 320+42(r-1), so row 1 is
							// 260..320 and row 6 is 470..530.
							if ((tapY < 960 - (640 - ((row - 1) * 42))
									&& tapY > 960 - (700 - ((row - 1) * 42)))
									&& switchhold_left[(row - 1) * 5 + col] == 0) {
								if (mRenderer.switchstate_left[(row - 1) * 5
										+ col] == 0) {
									mRenderer.switchstate_left[(row - 1) * 5
											+ col] = 1;
								} else {
									mRenderer.switchstate_left[(row - 1) * 5
											+ col] = 0;
								}
								switchhold_left[(row - 1) * 5 + col] = 1;
								Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
							}
						}
					}
				}

				for (int row = 1; row <= 6; ++row) {
					for (int col = 1; col <= 5; ++col) {
						// Same grid shifted 392 units right, so col 1 spans x 392..472 and col 5
						// spans 560..640.
						if ((tapX > ((col - 1) * 42) + 392)
								&& tapX < ((col - 1) * 42) + 392 + 80) {

							if ((tapY < 960 - (640 - ((row - 1) * 42))
									&& tapY > 960 - (700 - ((row - 1) * 42)))
									&& switchhold_right[(row - 1) * 5 + col] == 0) {
								if (mRenderer.switchstate_right[(row - 1) * 5
										+ col] == 0) {
									mRenderer.switchstate_right[(row - 1) * 5
											+ col] = 1;
								} else {
									mRenderer.switchstate_right[(row - 1) * 5
											+ col] = 0;
								}
								switchhold_right[(row - 1) * 5 + col] = 1;
								Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
							}
						}
					}
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			mRenderer.blacklight_state = 0;
			// Clearing the flags lets the next gesture flip switches again, and the same pass adds
			// up the on states of both panels.
			for (int row = 1; row <= 6; ++row) {
				for (int col = 1; col <= 5; ++col) {
					switchhold_left[(row - 1) * 5 + col] = 0;
					switchhold_right[(row - 1) * 5 + col] = 0;

					switchtotalcount += mRenderer.switchstate_left[(row - 1) * 5
							+ col];
					switchtotalcount += mRenderer.switchstate_right[(row - 1)
							* 5 + col];
				}
			}
			// Debug output of the recounted total.
			Log.d("switchtotalcount", switchtotalcount + "");
			break;
		case MotionEvent.ACTION_CANCEL:
			mRenderer.blacklight_state = 0;
			// Cancel clears the flags without recounting, so switchtotalcount stays at the 0 set
			// on the press.
			for (int row = 1; row <= 6; ++row) {
				for (int col = 1; col <= 5; ++col) {
					switchhold_left[(row - 1) * 5 + col] = 0;
					switchhold_right[(row - 1) * 5 + col] = 0;
				}
			}
			break;
		}

		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {//トップに戻るボタン
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				// Cancelling the timer keeps a pending clear from opening Stage51 after the return
				// to MainActivity.
				handler.removeCallbacks(nextstage);
				Intent intent = new Intent(getApplication(), MainActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
