/*
 * A full-screen GLSurfaceView drawn by Goal2R that starts Assets.endsound when it is created and
 * also has tappable store links. Touch-down points are mapped into a 640x960 top-down virtual
 * space and tested against fixed boxes. A hit plays the selection sound and opens a market URI. A
 * miss plays a sound and passes the point to the renderer. Back returns to MainActivity, and the
 * lifecycle callbacks switch the renderer's soundallow flag and pause or resume the GL view.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Goal2R;
import com.cyranor.framework.Soundck;

public class Goal2 extends StageBase{
	private int clearstage;
	private Goal2R mRenderer;
	GLSurfaceView mGLSurfaceView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Soundck.soundcheck(-1, this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//音量調節キーでmusicのボリュームを調節可能に
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Create an OpenGL view.
		mRenderer = new Goal2R(this);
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
	public void onStart() {

		super.onStart();

	}
	@Override
	public void onPause() {

    	super.onPause();
    	mGLSurfaceView.onPause();
    // Stops renderer sounds while paused; onResume sets the flag back to 1.
    mRenderer.soundallow = 0;
	}
	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		mRenderer.soundallow = 1;
	}


	@Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
    		float eventX = event.getX();
    		eventX = eventX - Global.mOffsetX;
    		eventX = (eventX / Global.mWidth) * 640;
    		float eventY = event.getY();
    		eventY = eventY - Global.mOffsetY;
    		// Example: with mOffsetY 0 and mHeight 1920, a touch at y=900 gives 900/1920*960 =
    		// 450, which falls inside the wide button's 410 to 490 band.
    		eventY = (eventY / Global.mHeight) * 960;
    		switch(event.getAction()){

    		case MotionEvent.ACTION_DOWN:
    			// Boxes in virtual units with exclusive bounds: one wide button at x 120 to 520, y
    			// 410 to 490, and a row of four 80x80 squares at y 750 to 830. The squares start
    			// at x=145, 235, 325 and 415, each 90 apart.
    			if (eventX > 120 && eventX < 520 && eventY > 410 && eventY < 490){
    				Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
					Uri uri = Uri.parse("market://details?id=com.examplestudio.DOOORS2");
					startActivity(new Intent(Intent.ACTION_VIEW, uri));

	    		}
    			else if (eventX > 145 && eventX < 225 && eventY > 750 && eventY < 830){
    				Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
    				Uri uri = Uri.parse("market://details?id=com.examplestudio.DOOORS2");
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
	    		}
    			else if (eventX > 235 && eventX < 315 && eventY > 750 && eventY < 830){
    				Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
    				Uri uri = Uri.parse("market://details?id=com.examplestudio.karaqulir");
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
	    		}
    			else if (eventX > 325 && eventX < 405 && eventY > 750 && eventY < 830){
    				Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
    				Uri uri = Uri.parse("market://details?id=com.examplestudio.Ruins");
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
	    		}
    			else if (eventX > 415 && eventX < 495 && eventY > 750 && eventY < 830){
    				Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
    				Uri uri = Uri.parse("market://details?id=com.examplestudio.GAROU");
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
	    		}
    			else{
					Assets.sp.play(Assets.hanabi, 2f, 2f, 0, 0, 1f);
					mRenderer.touched(eventX,960-eventY);
    			}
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
				// finish drops this screen from the back stack, so the menu does not return to it.
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}


}
