/*
 * Runs the stage screen that follows Stage28, with a renderer-drawn scene and touch-driven puzzle
 * steps in a 640x960 layout. With item 9 selected, taps cut four overlapping sections of a band.
 * Once the renderer reports cutall, the left and right door halves can be dragged sideways within
 * clamped limits. Pushing the right half far enough reveals item 10. The door handle only works
 * once both halves are pulled apart: using item 10 there opens it, and a later tap clears the
 * stage and schedules Stage30 after one second. Item selections and pickups are saved through
 * XMLManager as they happen.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage29R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage29 extends StageBase {
	private int clearstage;
	private Stage29R mRenderer;
	GLSurfaceView mGLSurfaceView;
	private final Handler handler = new Handler();
	/**
	 * Starts Stage30 and closes this screen. It is posted after clearing, posted again in
	 * onResume, and removed in onPause and on back.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {

			Intent nextIntent = new Intent(getApplication(), Stage30.class);
			startActivity(nextIntent);
			finish();

		}
	};
	private int clearnow = 0;
	/**
	 * Tracks which door half the current touch holds: 0 for none, 1 for left, 2 for right. Set on
	 * ACTION_DOWN, cleared on up or cancel.
	 */
	private int taphold = 0;
	/**
	 * The last touch x in layout units, used as the origin for the next drag step.
	 */
	private float tapx;
	/**
	 * Lets the drag sound play at most once for each grab.
	 */
	private int soundallow = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(29, this);
		// SHOW WINDOW FULLSCREEN
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage29R(this);
		GLSurfaceView gLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView = gLSurfaceView;
		gLSurfaceView.setRenderer(mRenderer);
		setContentView(gLSurfaceView);
		Addisplay();
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item8", 1, this);
		// Items 9 and 10 are reset to not owned on every creation, while items 5 and 8 are forced
		// to owned.
		XMLManager.write_xml("item", "item9", 0, this);
		XMLManager.write_xml("item", "item10", 0, this);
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = (event.getX() - Global.mOffsetX) / Global.mWidth * 640;
		float y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if ((y > 420) && (y < 720)) {
				if (mRenderer.selectitem == 9) {
					// cut the first still-intact section under the tap
					if ((x > 0) && (x < 260) && (mRenderer.cutstate[0] == 0)) {
						Assets.sp.play(Assets.shakin, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.cutstate[0] = 1;

					} else if ((x > 100) && (x < 340) && (mRenderer.cutstate[1] == 0)) {
						Assets.sp.play(Assets.shakin, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.cutstate[1] = 1;

					} else if ((x > 300) && (x < 560) && (mRenderer.cutstate[2] == 0)) {
						Assets.sp.play(Assets.shakin, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.cutstate[2] = 1;

					} else if ((x > 416) && (x < 640) && (mRenderer.cutstate[3] == 0)) {
						Assets.sp.play(Assets.shakin, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.cutstate[3] = 1;
					}

				}
			}
			// Dragging, the handle and the item 10 pickup only react after the renderer sets
			// cutall to 1.
			if (mRenderer.cutall == 1) {
				if ((y > 260) && (y < 570)) {
					if ((x > (mRenderer.doorposition_l - 94)) && (x < (mRenderer.doorposition_l + 94))) {
						taphold = 1;
						soundallow = 1;
						tapx = x;
					}
					// Each grab zone spans 94 units either side of a door position, and the zones
					// can overlap (left may reach 229 + 94 = 323, right may go down to 411 - 94 =
					// 317). When a tap is in both, this later test makes it grab the right half.
					if ((x > (mRenderer.doorposition_r - 94)) && (x < (mRenderer.doorposition_r + 94))) {
						taphold = 2;
						soundallow = 1;
						tapx = x;
					}
				}
				// The handle only responds while the halves are apart, with the left below 160 and
				// the right above 480.
				if ((y > 280) && (y <= 570) && (x > 240) && (x <= 400) && (mRenderer.doorposition_l < 160)
						&& (mRenderer.doorposition_r > 480)) {
					// Using item 10 unlocks the door and uses up the item: item10 is saved as 2
					// and the selection is cleared, so the next handle tap takes the clear branch.
					if (mRenderer.selectitem == 10) {
						mRenderer.opendoor = 1;
						mRenderer.selectitem = 0;
						XMLManager.write_xml("item", "item10", 2, this);
						XMLManager.write_xml("item", "selectitem", 0, this);
						Assets.kacya.start();
					} else if (mRenderer.opendoor == 0) {
						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
					} else if (mRenderer.opendoor == 1) {
						if (clearnow == 0) {
							clearnow = 1;
							Assets.clear.start();
							if (clearstage < 29) {
								XMLManager.write_xml("conf", "clearstage", 29, this);
							}
							handler.postDelayed(nextstage, 1000);
						}
					}

				}
				// The pickup spot only works once the right half is pushed past 590, and only
				// while item 10 has not been taken.
				if ((y > 540) && (y <= 570) && (x > 480) && (x <= 510) && (mRenderer.item10 == 0)
						&& (mRenderer.doorposition_r > 590)) {
					Assets.itemget.start();
					XMLManager.write_xml("item", "item10", 1, this);
					mRenderer.item10 = 1;
				}

			}
			if ((y > 650) && (y <= 720) && (x > 540) && (x <= 640)) {
				if (mRenderer.item9 == 0) {
					Assets.itemget.start();
					XMLManager.write_xml("item", "item9", 1, this);
					mRenderer.item9 = 1;
				}
			}
			if ((y >= 740) && (y <= 850)) {
				if ((x >= 514) && (x <= 614)) {
					if (mRenderer.item5 == 1) {
						if (mRenderer.selectitem == 5) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 5;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}
			if ((y >= 740) && (y <= 850)) {
				if ((x >= 148) && (x <= 248)) {
					if (mRenderer.item8 == 1) {
						if (mRenderer.selectitem == 8) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 8;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}
			if ((y >= 740) && (y <= 850)) {
				if ((x >= 270) && (x <= 370)) {
					if (mRenderer.item9 == 1) {
						if (mRenderer.selectitem == 9) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 9;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}
			if ((y >= 740) && (y <= 850)) {
				if ((x >= 26) && (x <= 126)) {
					if (mRenderer.item10 == 1) {
						if (mRenderer.selectitem == 10) {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						} else {
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 10;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (taphold == 1) {
				// The sound needs a jump of more than 10 units in one move, since the squared
				// distance must exceed 100. For example, tapx 100 and x 112 give 144, which plays
				// it.
				if ((soundallow == 1) && ((x - tapx) * (x - tapx) > 100)) {
					Assets.gaa.start();
					soundallow = 0;
				}
				// The step is added to the door's position and tapx moves to the new x, so each
				// move event only adds its own offset.
				mRenderer.doorposition_l += x - tapx;
				tapx = x;
				// The left half stays within 30 to 229. Once the door is open the upper limit
				// drops to 150, so the left position keeps the handle's below-160 condition true.
				if (mRenderer.doorposition_l < 30) {
					mRenderer.doorposition_l = 30;
				}
				if (mRenderer.opendoor == 1) {
					if (mRenderer.doorposition_l > 150) {
						mRenderer.doorposition_l = 150;
					}
				} else {
					if (mRenderer.doorposition_l > 229) {
						mRenderer.doorposition_l = 229;
					}
				}
			}
			if (taphold == 2) {
				if ((soundallow == 1) && ((x - tapx) * (x - tapx) > 100)) {
					Assets.gaa.start();
					soundallow = 0;
				}
				mRenderer.doorposition_r += x - tapx;
				tapx = x;

				// The right half stays within 411 to 610, so it can pass both 480 (for the handle)
				// and 590 (for the pickup).
				if (mRenderer.doorposition_r > 610) {
					mRenderer.doorposition_r = 610;
				}
				if (mRenderer.doorposition_r < 411) {
					mRenderer.doorposition_r = 411;
				}

			}
			break;

		case MotionEvent.ACTION_UP:
			// Lifting or cancelling the touch ends the grab, so later moves do not shift any door.
			soundallow = 0;
			taphold = 0;
			tapx = 0;
			break;

		case MotionEvent.ACTION_CANCEL:
			soundallow = 0;
			taphold = 0;
			tapx = 0;
			break;
		}
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Drops the pending advance first, so a cleared stage does not open Stage30 after
		// returning to the main screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
			handler.removeCallbacks(nextstage);
			Intent nextIntent = new Intent(getApplication(), MainActivity.class);
			startActivity(nextIntent);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
