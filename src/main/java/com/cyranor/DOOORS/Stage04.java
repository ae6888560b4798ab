/*
 * Runs the fourth stage. A lever press followed by any release starts the renderer's pull
 * animation, and a door tap clears only while Stage04R reports doorposition between 114 and 254.
 * leverck links the ACTION_DOWN that grabs the lever to the ACTION_UP that pulls it. A clear saves
 * progress and posts a one-second Runnable that opens Stage05; onPause cancels it and onResume
 * posts it again.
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

import com.cyranor.DOOORS.Renderer.Stage04R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage04 extends StageBase {

	private Stage04R mRenderer;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage05.class);
			mRenderer=null;
			startActivity(intent);
			finish();
		}
	};
	GLSurfaceView mGLSurfaceView;

	private int clearnow = 0;
	private int clearstage;

	/**
	 * Set by a press on the lever and used up by the next ACTION_UP, wherever it lands. A cancelled
	 * gesture clears it without a pull.
	 */
	private int leverck = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage=XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(4, this);

		// フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage04R(this);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView = glSurfaceView;
		glSurfaceView.setRenderer(mRenderer);
		setContentView(glSurfaceView);

		Addisplay();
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

			//レバー
			if (y > 120 && y <= 340 && x > 20 && x <= 100 && leverck==0) {
				// The lever box is checked first, and the else below means the same press is never
				// also counted as a door tap.
				leverck=1;
			}
			else

			//扉判定
			if (y > 280 && y <= 570 && x > 240 && x <= 400) {
				// The door opens only with doorposition in 114..254 inclusive: 200 clears, while
				// 260 or 100 just knocks. pullstats is reset to 0 on the clear.
				if (mRenderer.doorposition<=254&&mRenderer.doorposition>=114&&clearnow==0) {
					mRenderer.pullstats=0;
					clearnow = 1;
					Assets.clear.start();
					if(clearstage<4){XMLManager.write_xml("conf", "clearstage", 4, this);}
					handler.postDelayed(nextstage, 1000);
				}
				else {
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1.0f);
				}

			}

			break;

		case MotionEvent.ACTION_UP:
			// Each pull plays two sounds and calls pullstart(1). Resetting leverck here means one
			// press yields exactly one pull.
			if (leverck == 1) {
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1.0f);
				Assets.doorween.start();
				mRenderer.pullstart(1);
				leverck = 0;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			leverck = 0;
			break;
		}

		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1.0f);
			// Cancels a pending move to Stage05 before returning to the menu.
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
