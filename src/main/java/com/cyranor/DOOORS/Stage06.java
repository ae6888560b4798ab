/*
 * Runs the sixth stage, where the door responds only while the renderer reports lightswitch 1 and
 * switchcount exactly 5. A tap on the switch strip calls lightsw on Stage06R, which holds both
 * values. Door taps read them and step the local opendoor from 0 to 1, and the next tap clears. A
 * clear saves progress and posts a one-second Runnable that opens Stage07; onPause cancels it and
 * onResume posts it again.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage06R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage06 extends StageBase {

	private Stage06R mRenderer;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage07.class);
			startActivity(intent);
			finish();
		}
	};
	GLSurfaceView mGLSurfaceView;

	private int opendoor = 0;
	private int clearnow = 0;
	private int clearstage;
	/**
	 * A two-stream SoundPool owned by this activity and released in onDestroy; the sound effects
	 * below play through Assets.sp.
	 */
	SoundPool sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(6, this);

		// フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage06R(this);
		GLSurfaceView glSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView = glSurfaceView;
		glSurfaceView.setRenderer(mRenderer);
		setContentView(glSurfaceView);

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
	public void onDestroy() {
		// Frees the pool's native resources as the activity is destroyed.
		sp.release();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = (event.getX() - Global.mOffsetX) / Global.mWidth * 640.0f;
		float y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960.0f;

		switch (event.getAction()) {

		//タッチ
		case MotionEvent.ACTION_DOWN:

			//ライトスイッチ
			if (y > 430 && y <= 530 && x > 0 && x <= 60 ) {
				// The switch strip (x 0..60, y 430..530) is tested first, and the else means a tap
				// there is never also a door tap.
				Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1.0f);
				mRenderer.lightsw();
			}
			else
			//扉判定
			if (y > 280 && y <= 570 && x > 240 && x <= 400 ) {
				//スイッチ5回かつ点灯中
				if (mRenderer.switchcount==5&&mRenderer.lightswitch==1) {

					// With switchcount exactly 5 and the light on, the first door tap unlocks and
					// the next clears. Any other count, such as 4 or 6, falls to the knock branch.
					if (opendoor == 0) {
						mRenderer.touched(1);
						Assets.kacya.start();
						opendoor=1;
					}
					else if (opendoor == 1 && clearnow == 0) {
						clearnow = 1;
						Assets.clear.start();
						if (clearstage < 6) {
							XMLManager.write_xml("conf", "clearstage", 6, this);
						}
						handler.postDelayed(nextstage, 1000);
					}

				}
				else if (mRenderer.lightswitch == 1) {
					// When lightswitch is not 1, a door tap does nothing at all.
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1.0f);
				}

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
			handler.removeCallbacks(nextstage);
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1.0f);
			Intent intent = new Intent(getApplication(), MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

};
