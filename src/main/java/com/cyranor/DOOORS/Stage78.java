/*
 * Runs a stage whose door depends on four tap switches whose values live in the Stage78R renderer
 * and are changed through its tapsw. Touches are scaled to a 640x960 layout: item 20 places a gan
 * effect, taps on the switch row call tapsw while the door is closed, and the door opens once the
 * four values form the accepted combination. A second door tap records progress and starts Stage79
 * one second later; pause and resume drop and repost that delayed start.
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

import com.cyranor.DOOORS.Renderer.Stage78R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage78 extends StageBase {

	GLSurfaceView mGLSurfaceView;
	private Stage78R mRenderer;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent stageintent = new Intent(getApplication(), Stage79.class);
			startActivity(stageintent);
			finish();
		}
	};
	private int clearstage;
	/**
	 * Set to 1 on the clearing tap; it blocks a second clear and makes onResume post nextstage
	 * again after a pause.
	 */
	private int clearnow = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Highest stage cleared so far, read once so the clear only writes 78 when that raises it.
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(78, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 以上設定は必ず setContentView より上で書くこと
		mRenderer = new Stage78R(this);

		GLSurfaceView gsv = new GLSurfaceView(this);
		gsv.setRenderer(mRenderer);

		setContentView(gsv);
		mGLSurfaceView = gsv;
		Addisplay();

		// Each entry starts with nothing selected and with items 18 and 20 stored as held.
		XMLManager.write_xml("item", "selectitem", 0, this);

		XMLManager.write_xml("item", "item18", 1, this);
		XMLManager.write_xml("item", "item20", 1, this);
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
		// onPause removed any pending nextstage, so a stage cleared before a pause posts it again
		// with a fresh one-second delay.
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

	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		float realX = (x - Global.mOffsetX) / Global.mWidth * 640;
		float realY = (y - Global.mOffsetY) / Global.mHeight * 960;

		switch (event.getAction()) {
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_DOWN:
			// With item 20 selected, a tap above the item window only places the gan effect at the
			// flipped Y and then breaks.
			if (mRenderer.selectitem == 20) {
				if (realY > 0 && realY <= 720 && realX >= 0 && realX <= 640) {
					Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.gan_state = 1;
					mRenderer.gan_pos_X = realX;
					mRenderer.gan_pos_Y = 960 - realY;
					break;
				}
			}

			if (mRenderer.opendoor == 0) {
				// The four x ranges overlap by five units (167 to 172 and 468 to 473), and the
				// else-if chain gives an overlapping tap to the left switch: x 170 calls tapsw(0).
				// Taps between 307 and 333 hit no switch.
				if (realY > 540 && realY < 690) {
					if (realX > 32 && realX < 172) {
						Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.tapsw(0);
					} else if (realX > 167 && realX < 307) {
						Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.tapsw(1);
					} else if (realX > 333 && realX < 473) {
						Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.tapsw(2);
					} else if (realX > 468 && realX < 608) {
						Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.tapsw(3);
					}
				}
			}

			// The switch row overlaps the door area at realY 541 to 569, so one tap there can
			// change a switch first and then test the door with the updated values.
			if (realY > 280 && realY <= 570) {
				if (realX > 240 && realX <= 400) {
					// The door accepts switch 0 at 5 and each of the other three at either of two
					// values (1 or 9, 2 or 8, 4 or 6).
					if (mRenderer.tapswitch[0] == 5 && (mRenderer.tapswitch[1] == 1 || mRenderer.tapswitch[1] == 9)
							&& (mRenderer.tapswitch[2] == 2 || mRenderer.tapswitch[2] == 8)
							&& (mRenderer.tapswitch[3] == 4 || mRenderer.tapswitch[3] == 6)) {
						if (mRenderer.opendoor == 0) {
							Assets.kacya.start();
							// Here opendoor 1 is the open state; the next door tap with the
							// combination still correct clears the stage.
							mRenderer.opendoor = 1;
						} else if (mRenderer.opendoor == 1 && clearnow == 0) {
							clearnow = 1;
							Assets.clear.start();
							if (clearstage < 78) {
								XMLManager.write_xml("conf", "clearstage", 78, this);
							}
							handler.postDelayed(nextstage, 1000);
							break;
						}
					} else {
						// Any door tap while the combination is wrong plays the knock, even after
						// the door has opened.
						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
					}
				}
			}

			// アイテムウィンドウのセレクト処理
			if (realY >= 740 && realY <= 850) {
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

			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);

			// Back plays the selection sound, opens the main menu and finishes this stage,
			// consuming the key.
			Intent i = new Intent(getApplication(), MainActivity.class);
			startActivity(i);
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
