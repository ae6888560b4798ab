/*
 * Runs a door puzzle stage as a full-screen GL activity whose touch handler sets fields on a
 * Stage49R renderer, which draws them. Touches are scaled into a 640x960 space. A press goes to at
 * most one of these targets: the flashlight, the fire spot, a sliding door, the door or a switch
 * cell. It is then checked separately against the two item selector slots. Dragging moves the
 * doors, and tapping the door opens it only once the eight switch counts match a fixed pattern. A
 * clear stores progress in XML and schedules Stage50 one second later; onPause cancels that timer
 * and onResume posts it again.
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

import com.cyranor.DOOORS.Renderer.Stage49R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage49 extends StageBase {

	GLSurfaceView mGLSurfaceView;
	private Stage49R mRenderer;
	private int clearstage, soundallow;
	/**
	 * Used only to delay nextstage, and removing its callbacks is how pause and Back cancel a
	 * pending transition.
	 */
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage50.class);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * clearnow becomes 1 on a clear and is never reset. taphold is 0 with no drag, 1 while
	 * dragging the left door and 2 for the right door. tapx holds the drag's previous x.
	 */
	private int clearnow = 0, taphold = 0;
	private float tapx = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here and compared in the clear branch, so the stored value is only written
		// when it is below 49.
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(49, this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which is why this runs before
		// the view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage49R(this);

		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		Addisplay();
		// Starts the stage with no item selected while marking items 5 and 11 as owned in the
		// stored item state.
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
		// onPause removed the callback, so a clear reached before pausing is posted again here
		// with a fresh one-second delay.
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
		// Maps screen pixels into the 640-wide design space; with mOffsetX 0 and mWidth 1080, a
		// touch at x 540 gives 320.
		float tapX = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640;
		float tapY = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mRenderer.selectitem == 11 && tapY < 720) {//懐中電灯
				mRenderer.blacklight_state = 1;
				mRenderer.blacklight_X = tapX;
				// Y is flipped and shifted by 160 for the renderer, so a tap at tapY 300 puts the
				// light at 820.
				mRenderer.blacklight_Y = 960 - tapY + 160;
			} else if (tapX > 270 && tapX < 370 && tapY > 593 && tapY < 673
					&& mRenderer.sakulock == 0 && mRenderer.selectitem == 5) {
				mRenderer.firestate = 1;
				Assets.bou.start();
			} else if (tapX > (mRenderer.sakupositionX[0] - 200)
					&& tapX < (mRenderer.sakupositionX[0] + 200) && tapY > 100
					&& tapY < 720 && mRenderer.sakulock == 1) {//左扉
				// The door bands are tested before the door itself, so the door is reached only
				// outside both ±200 bands. With the left door at -160 its band ends at 40, and
				// with the right door at 800 its band starts at 600, leaving x 240..400 free.
				taphold = 1;
				tapx = tapX;
				soundallow = 1;
			} else if (tapX > (mRenderer.sakupositionX[1] - 200)
					&& tapX < (mRenderer.sakupositionX[1] + 200) && tapY > 100
					&& tapY < 720 && mRenderer.sakulock == 1) {//右扉
				taphold = 2;
				tapx = tapX;
				soundallow = 1;
			} else if (tapY > 280 && tapY <= 570 && tapX > 240 && tapX <= 400
					&& mRenderer.sakulock == 1) {//ドアに触れた時
				// Only the counts 0,0,2,6,6,2,4,4 on the eight switches open the door. Any other
				// combination only knocks, and once the door is open the next tap clears the
				// stage.
				if (mRenderer.switchcount[0] == 0 && mRenderer.switchcount[1] == 0 && mRenderer.switchcount[2] == 2
						&& mRenderer.switchcount[3] == 6 && mRenderer.switchcount[4] == 6
						&& mRenderer.switchcount[5] == 2 && mRenderer.switchcount[6] == 4
						&& mRenderer.switchcount[7] == 4 && mRenderer.opendoor == 0) {
					//音を鳴らして、ドアから光の出る
					Assets.kacya.start();
					mRenderer.opendoor = 1;
				} else if (mRenderer.opendoor == 0) {
					//どんどんと鳴らして、何も起きない
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
				} else if (mRenderer.opendoor == 1 && clearnow == 0) {
					clearnow = 1;
					Assets.clear.start();
					if (clearstage < 49) {
						XMLManager.write_xml("conf", "clearstage", 49, this);
					}
					handler.postDelayed(nextstage, 1000);
					// This break leaves the switch, so the item selector checks below are skipped
					// on the clearing tap.
					break;
				}
			} else if (mRenderer.opendoor == 0 && mRenderer.sakulock == 1) {
				// The switches are two 2x2 grids of 100-unit cells spanning y 298..498. Indices
				// 0-3 are on the left (x 22..222) and 4-7 on the right (x 422..622), and tapsw
				// receives the index.
				if (tapX > 22 && tapX < 122 && tapY > 298 && tapY < 398) {
					mRenderer.tapsw(0);
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
				} else if (tapX > 122 && tapX < 222 && tapY > 298 && tapY < 398) {
					mRenderer.tapsw(1);
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
				} else if (tapX > 22 && tapX < 122 && tapY > 398 && tapY < 498) {
					mRenderer.tapsw(2);
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
				} else if (tapX > 122 && tapX < 222 && tapY > 398 && tapY < 498) {
					mRenderer.tapsw(3);
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
				} else if (tapX > 422 && tapX < 522 && tapY > 298 && tapY < 398) {
					mRenderer.tapsw(4);
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
				} else if (tapX > 522 && tapX < 622 && tapY > 298 && tapY < 398) {
					mRenderer.tapsw(5);
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
				} else if (tapX > 422 && tapX < 522 && tapY > 398 && tapY < 498) {
					mRenderer.tapsw(6);
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
				} else if (tapX > 522 && tapX < 622 && tapY > 398 && tapY < 498) {
					mRenderer.tapsw(7);
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
				}
			}
			// Tapping a slot toggles between that item and no item, and each change is written to
			// XML so the selection is stored.
			if (tapY >= 740 && tapY <= 850 && tapX >= 514 && tapX <= 614
					&& mRenderer.item5 == 1) {//セレクターアイテム5に触れた時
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
					&& mRenderer.item11 == 1) {//懐中電灯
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

			break;
		case MotionEvent.ACTION_MOVE:
			if (mRenderer.selectitem == 11 && tapY < 820) {//懐中電灯押しているとき
				mRenderer.blacklight_X = tapX;
				mRenderer.blacklight_Y = 960 - tapY + 160;
			}
			if (taphold == 1)//扉止まり
			{
				// The sound plays at most once per drag: on the first move whose x step exceeds 10
				// units, since the squared step must exceed 100.
				if (soundallow == 1 && (tapX - tapx) * (tapX - tapx) > 100) {
					Assets.gaa.start();
					soundallow = 0;
				}
				// The step is added, then clamped to -160..112. tapx is updated at the end of
				// every move, so each move adds only its own step.
				mRenderer.sakupositionX[0] += tapX - tapx;
				if (mRenderer.sakupositionX[0] <= -160) {
					mRenderer.sakupositionX[0] = -160;
				} else if (mRenderer.sakupositionX[0] >= 112) {
					mRenderer.sakupositionX[0] = 112;
				}
			}
			if (taphold == 2)//扉とまり
			{
				if (soundallow == 1 && (tapX - tapx) * (tapX - tapx) > 100) {
					Assets.gaa.start();
					soundallow = 0;
				}
				mRenderer.sakupositionX[1] += tapX - tapx;
				// The right door is clamped to 528..800, mirroring the left door's 272-unit
				// travel.
				if (mRenderer.sakupositionX[1] <= 528) {
					mRenderer.sakupositionX[1] = 528;
				} else if (mRenderer.sakupositionX[1] >= 800) {
					mRenderer.sakupositionX[1] = 800;
				}
			}

			tapx = tapX;
			break;
		case MotionEvent.ACTION_UP:
			// Lifting or cancelling the touch turns off the light and ends any door drag.
			mRenderer.blacklight_state = 0;
			soundallow = 0;
			taphold = 0;
			tapx = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			mRenderer.blacklight_state = 0;
			soundallow = 0;
			taphold = 0;
			tapx = 0;
			break;
		}
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {//キャンセル時の処理
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Cancelling the timer first keeps a pending clear from launching Stage50 after
				// returning to MainActivity.
				handler.removeCallbacks(nextstage);
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				Intent intent = new Intent(getApplication(), MainActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
