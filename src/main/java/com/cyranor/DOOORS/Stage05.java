/*
 * Runs the fifth stage. The player moves four pots, picks up an item that is only reachable once
 * the first pot's position passes 590, selects it in the item bar and uses it on the door. Two
 * more door taps then open the door and clear the stage. item2 and selectitem live on the Stage05R
 * renderer and are copied to the "item" store on every change. The local opendoor goes from 0 to 1
 * when the item is used, from 1 to 2 when the door opens, and the next tap clears.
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

import com.cyranor.DOOORS.Renderer.Stage05R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage05 extends StageBase {

	private Stage05R mRenderer;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage06.class);
			mRenderer=null;
			startActivity(intent);
			finish();
		}
	};
	GLSurfaceView mGLSurfaceView;

	private int opendoor = 0;
	private int clearnow = 0;
	private int clearstage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);

		// フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage05R(this);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView = glSurfaceView;
		glSurfaceView.setRenderer(mRenderer);
		setContentView(glSurfaceView);

		Soundck.soundcheck(5, this);

		Addisplay();

		// Resets this stage's saved item state on every creation.
		XMLManager.write_xml("item", "selectitem", 0,this);
		XMLManager.write_xml("item", "item2", 0,this);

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
	public void onResume() {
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
		float x = (event.getX() - Global.mOffsetX) / Global.mWidth * 640.0f;
		float y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960.0f;

		switch (event.getAction()) {

		//タッチ
		case MotionEvent.ACTION_DOWN:
			//扉判定
			if (y > 280 && y <= 570 && x > 240 && x <= 400) {
				//鍵と同時に
				if (mRenderer.selectitem == 2)
				{
					//鍵アクション
					mRenderer.touched(1);
					// Using the item (selectitem 2) consumes it by setting item2 to 2. The break
					// ends the touch, so the pot and item-bar checks below are skipped.
					Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1.0f);
					opendoor=1;
					mRenderer.selectitem = 0;
					mRenderer.item2 = 2;
					XMLManager.write_xml("item", "item2", mRenderer.item2,this);
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,this);
					break;
				}
				else if (opendoor == 0) {
					// Without the item used, a tap on the locked door only knocks.
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1.0f);
				} else if (opendoor == 1) {
					//開閉アクション
					Assets.kacya.start();
					// Moving from state 1 to 2 opens the door. This path has no break, so the same
					// tap still runs the pot checks below.
					mRenderer.touched(2);
					opendoor = 2;
				} else if (opendoor == 2 && clearnow == 0) {
					// The third door tap clears the stage, and the break skips the pot checks.
					clearnow = 1;
					Assets.clear.start();
					if (clearstage < 5) {
						XMLManager.write_xml("conf", "clearstage", 5, this);
					}
					handler.postDelayed(nextstage, 1000);
					break;
				}

			}

			//つぼ
			if (y > 165 && y <=  590 && x > 30 && x <=100 && mRenderer.poolaction1 == 0)
			{
				// Each pot has its own x band and they share y 165..590: x 30..100 is pot 1,
				// 135..215 pot 2, 430..510 pot 3 and 540..620 pot 4. Each pot reacts only while
				// its poolaction flag is 0.
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1.0f);
				mRenderer.poolmove(1);
			}
			if (y > 165 && y <=  590 && x > 135 && x <=215 && mRenderer.poolaction2 == 0)
			{
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1.0f);
				mRenderer.poolmove(2);
			}
			if (y > 165 && y <=  590 && x > 430 && x <=510 && mRenderer.poolaction3 == 0)
			{
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1.0f);
				mRenderer.poolmove(3);
			}
			if (y > 165 && y <=  590 && x > 540 && x <=620 && mRenderer.poolaction4 == 0)
			{
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1.0f);
				mRenderer.poolmove(4);
			}

			//アイテム確認
			if (y > 540 && y <=  620 && x > 20 && x <=90 && mRenderer.item2 == 0 &&
					mRenderer.poolposition1 > 590)
			{
				// The item box is active only once poolposition1 is above 590 and item2 is still
				// 0.
				Assets.itemget.start();
				XMLManager.write_xml("item", "item2", 1,this);
				mRenderer.item2 = 1;
			}

			// Second item-bar slot (x 148..248). While item2 is 1 it toggles selectitem between 0
			// and 2, the value the door check looks for.
			if (y >= 740 && y <= 850 && x >= 148 && x <= 248 && mRenderer.item2==1)
			{
				if (mRenderer.selectitem == 2) {
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				}
				else
				{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 2;
				}
				mRenderer.itemgetfirst=0;
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem,this);
			}

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}


		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1.0f);
			// Cancels a pending move to Stage06 before returning to the menu.
			handler.removeCallbacks(nextstage);
			Intent intent = new Intent(getApplication(), MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
};
