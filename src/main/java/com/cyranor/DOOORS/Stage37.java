/*
 * Runs stage 37 without sensors. Touches in the 640x960 layout pull an object down, pick up item
 * 11 once the object is low enough, and press two wall switches whose sequence unlocks the door.
 * While item 11 is selected, a press above y 720, or a drag above 820, moves a light through
 * blacklight_X, blacklight_Y and blacklight_state on the renderer instead of touching the scene;
 * lifting the finger turns the light off. Clearing the door saves progress and posts nextstage,
 * which opens Stage38 after a second, and onResume re-posts it if a pause cancelled it.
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

import com.cyranor.DOOORS.Renderer.Stage37R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage37 extends StageBase {

	GLSurfaceView mGLSurfaceView;
	private Stage37R mRenderer;

	private int clearstage;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getApplication(), Stage38.class);
			startActivity(intent);
			finish();
		}
	};

	private int clearnow = 0;

	/**
	 * Records switch presses, 1 for left and 2 for right, only while item 11 is held. The 5 is
	 * just an initial capacity; entries are never removed.
	 */
	ArrayList<Integer> switchcount = new ArrayList<Integer>(5);

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(37, this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage37R(this);
		GLSurfaceView gLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView = gLSurfaceView;
		gLSurfaceView.setRenderer(mRenderer);
		setContentView(gLSurfaceView);
		Addisplay();
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		// Starts the stage without item 11, so it must be picked up here.
		XMLManager.write_xml("item", "item11", 0, this);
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
		// Re-posts the transition cancelled by onPause when the stage was already cleared.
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
	public boolean onTouchEvent(MotionEvent e) {
		// タッチ座標のX取得
		int eventaction = e.getAction();
		float X = e.getX() - Global.mOffsetX;
		float Y = e.getY() - Global.mOffsetY;
		float tX = X / Global.mWidth * 640;
		float tY = Y / Global.mHeight * 960;
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN: // タッチ
		
			// With item 11 selected, a press above the item bar only places the light and skips
			// every scene hit test; the item bar checks further down still run.
			if (mRenderer.selectitem == 11 && tY < 720) {
				mRenderer.blacklight_state = 1.0f;
				mRenderer.blacklight_X = tX;
				// Touch y grows downward, so it is flipped against 960 and shifted by 160. For
				// example, tY 300 gives 960 - 300 + 160 = 820.
				mRenderer.blacklight_Y = 960 - tY + 160;
			} else {
			

			if (tY > 280 && tY <= 570 && tX > 240 && tX <= 400) {
				if (mRenderer.opendoor == 0) {
					Assets.sp.play(Assets.dondon, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
				} else if (mRenderer.opendoor == 1) {
					Assets.kacya.start();
					mRenderer.opendoor = 2;
				} else if (mRenderer.opendoor == 2) {
					if (clearnow == 0) {
						clearnow = 1;
						Assets.clear.start();
						// Saved progress is only raised, never lowered.
						if (clearstage < 37) {
							XMLManager.write_xml("conf", "clearstage", 37, this);
						}

						// ハンドラにRunnable要求
						// 1秒(1000m秒)後にこのアクティビティを終了
						handler.postDelayed(nextstage, 1000);

						// Leaves the switch, skipping the remaining checks and the item bar for
						// the clearing tap.
						break;
					}
				}
			}

			// The pull-down happens only while objectaction is 0; the renderer's objectmove
			// performs the movement.
			if (tX > 70 && tX < 210 && tY > 514 && tY < 694 && mRenderer.objectaction == 0) {
				Assets.sp.play(Assets.pulldown, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
				mRenderer.objectmove();

			}

			// Item 11 can be taken only once objectposition is past 380 and only while not yet
			// held; it is saved so the item bar shows it.
			if (mRenderer.item11 == 0 && tX > 70 && tX < 210 && tY > 615 && tY < 715 && mRenderer.objectposition > 380) {
				Assets.itemget.start();

				XMLManager.write_xml("item", "item11", 1, this);
				mRenderer.item11 = 1;
			}

			if (tX > 70 && tX < 170 && tY > 378 && tY < 478 && mRenderer.opendoor == 0) {
				Assets.sp.play(Assets.onoff7, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
				mRenderer.tapswitchstate[0] = 1;
				// A press counts toward the sequence only once item 11 is held; before that the
				// switch just sounds.
				if (mRenderer.item11==1) switchcount.add(1);
			}

			if (tX > 470 && tX < 570 && tY > 378 && tY < 478 && mRenderer.opendoor == 0) {
				Assets.sp.play(Assets.onoff7, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
				mRenderer.tapswitchstate[1] = 1;
				if (mRenderer.item11==1) switchcount.add(2);
				// toString gives, for example, "[2, 1, 2, 2, 1, 2]". The leading .* allows earlier
				// presses, and the final . matches the closing bracket. The last five presses must
				// therefore be left, right, right, left, right. The check runs only on a right
				// press, the last step of the sequence.
				if (switchcount.toString().matches(".*"+"1, 2, 2, 1, 2"+".$") && mRenderer.opendoor == 0) {
					mRenderer.opendoor = 1;
					Assets.kacya.start();
				}
			}
		}

			// The item 5 slot toggles between selected (5) and none (0), and each change is
			// persisted.
			if (tY >= 740 && tY <= 850 && tX >= 514 && tX <= 614 && mRenderer.item5 == 1) {
				if (mRenderer.selectitem == 5) {
					Assets.sp.play(Assets.sentaku, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
					mRenderer.selectitem = 5;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);

			}
			// The left slot does the same for item 11; selecting it makes the next press above 720
			// place the light.
			if (tY >= 740 && tY <= 850 && tX >= 26 && tX <= 126 && mRenderer.item11 == 1) {
				if (mRenderer.selectitem == 11) {
					Assets.sp.play(Assets.sentaku, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
					mRenderer.selectitem = 0;
				} else {
					Assets.sp.play(Assets.sentaku, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
					mRenderer.selectitem = 11;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);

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
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 戻るボタンを押した時の動作
				handler.removeCallbacks(nextstage);
				Assets.sp.play(Assets.sentaku, (float) 1.00, (float) 1.0, 0, 0, (float) 1.0);
				Intent intent = new Intent(getApplication(), MainActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
