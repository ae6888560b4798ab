/*
 * A full-screen GLSurfaceView drawn by Goal1R that starts Assets.endsound when it is created. Each
 * touch-down is mapped from pixels into a 640x960 virtual space, plays a sound and is handed to
 * the renderer. Back returns to MainActivity. Pause, stop and resume switch the renderer's
 * soundallow flag, and pause and resume also drive the GL view.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Goal1R;
import com.cyranor.framework.Soundck;

public class Goal1 extends StageBase{
	private int clearstage;
	private Goal1R mRenderer;
	GLSurfaceView mGLSurfaceView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Soundck.soundcheck(-1,this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//音量調節キーでmusicのボリュームを調節可能に
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Create an OpenGL view.
		mRenderer = new Goal1R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		setContentView(view);
		mGLSurfaceView = view;
		// 画面表示させる
		Addisplay();
		Assets.endsound.start();
	}
	@Override
	public void onStop() {
		super.onStop();
		mRenderer.soundallow = 0;
	}

	@Override
	public void onPause() {

    	super.onPause();
    	mGLSurfaceView.onPause();
    mRenderer.soundallow = 0;
	}
	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// Turns renderer sounds back on after onPause or onStop has switched them off.
		mRenderer.soundallow = 1;
	}

	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
    		float eventX = event.getX();
    		eventX = eventX - Global.mOffsetX;
    		// Example: with mOffsetX 40 and mWidth 560, a touch at x=320 becomes 280, then
    		// 280/560*640 = 320 virtual units.
    		eventX = (eventX / Global.mWidth) * 640;
    		float eventY = event.getY();
    		eventY = eventY - Global.mOffsetY;
    		eventY = (eventY / Global.mHeight) * 960;
    		switch(event.getAction()){

    		case MotionEvent.ACTION_DOWN:
    			Assets.sp.play(Assets.hanabi, 2f, 2f, 0, 0, 1f);
    					// Y is flipped so the renderer gets a bottom-origin value; for example,
    					// virtual 200 becomes 760.
    					mRenderer.touched(eventX,960-eventY);
    		break;

    		}
    		return false;
    }
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()){
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
				Intent intent = new Intent(getApplication(),MainActivity.class);
				startActivity(intent);
				// finish keeps this screen off the back stack, so Back from the menu does not
				// return here.
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}


}
