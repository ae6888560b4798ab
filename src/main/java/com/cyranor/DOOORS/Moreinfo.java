/*
 * An info screen drawn by MoreinfoR on a full-screen GL view, with four stacked buttons that act
 * on release rather than on press. Touches are mapped into the 640x960 top-down virtual space.
 * Down and move set the renderer's per-button flags. Up fires the matching action only if that
 * button's flag is still set, then clears every flag. Three buttons open web addresses with
 * ACTION_VIEW, while the fourth button and Back return to MainActivity.
 */
package com.cyranor.DOOORS;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.MoreinfoR;

public class Moreinfo extends StageBase{

	private MoreinfoR mRenderer;
	GLSurfaceView mGLSurfaceView;
	Context moreinfo = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//音量調節キーでmusicのボリュームを調節可能に
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Create an OpenGL view.
		mRenderer = new MoreinfoR(this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		mGLSurfaceView = view;
		setContentView(view);
		// 画面表示させる
		Addisplay();
	}

	@Override
	public void onPause() {
		mGLSurfaceView.onPause();
    	super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
		float eventX = event.getX();
		eventX = eventX - Global.mOffsetX;
		eventX = (eventX / Global.mWidth) * 640;
		float eventY = event.getY();
		eventY = eventY - Global.mOffsetY;
		eventY = (eventY / Global.mHeight) * 960;
		switch(event.getAction()){

		case MotionEvent.ACTION_DOWN:
	    	// Bands are 80 units tall with 10-unit gaps: 490 to 570, 580 to 660, 670 to 750 and
	    	// 760 to 840. Bounds are exclusive and only Y is tested, so a press anywhere across
	    	// the width counts, and y=575 hits nothing.
	    	if (eventY > 490 && eventY < 570){
	    		mRenderer.delete_btn = 1;
	    	}
	    	if (eventY > 580 && eventY < 660){
	    		mRenderer.website_btn = 1;
	    	}
	    	if (eventY > 670 && eventY < 750){
	    		mRenderer.facebook_btn = 1;
	    	}
	    	if (eventY > 760 && eventY < 840){
	    		mRenderer.done_btn = 1;
	    	}
		break;
		case MotionEvent.ACTION_MOVE:
	    	// While dragging, entering a band makes its flag the only one set. Moving into a gap
	    	// or off the column leaves the flags as they were.
	    	if (eventY > 490 && eventY < 570){
	    		mRenderer.delete_btn = 1;
	    		mRenderer.website_btn = 0;
	    		mRenderer.facebook_btn = 0;
	    		mRenderer.done_btn = 0;
	    	}
	    	if (eventY > 580 && eventY < 660){
	    		mRenderer.delete_btn = 0;
	    		mRenderer.website_btn = 1;
	    		mRenderer.facebook_btn = 0;
	    		mRenderer.done_btn = 0;
	    	}
	    	if (eventY > 670 && eventY < 750){
	    		mRenderer.delete_btn = 0;
	    		mRenderer.website_btn = 0;
	    		mRenderer.facebook_btn = 1;
	    		mRenderer.done_btn = 0;
	    	}
	    	if (eventY > 760 && eventY < 840){
	    		mRenderer.delete_btn = 0;
	    		mRenderer.website_btn = 0;
	    		mRenderer.facebook_btn = 0;
	    		mRenderer.done_btn = 1;
	    	}
		break;

		case MotionEvent.ACTION_UP:
	    	// An action fires only if the release lands in the same band whose flag survived the
	    	// drag. Example: press at 520 sets delete_btn. Dragging to 620 swaps it for
	    	// website_btn. Releasing at 620 then opens the second link, not the first.
	    	if (eventY > 490 && eventY < 570 && mRenderer.delete_btn == 1){
	    		Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
	    		Uri uri = Uri
    					.parse("http://play.google.com/store/apps/developer?id=ExampleStudio");
	    		startActivity(
    					new Intent(
    							Intent.ACTION_VIEW,uri));
	    	}
	    	if (eventY > 580 && eventY < 660 && mRenderer.website_btn == 1){
	    		Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
	    		Uri uri = Uri.parse("http://examplestudio.example/");
	    		startActivity(
    					new Intent(
    							Intent.ACTION_VIEW,uri));
	    	}
	    	if (eventY > 670 && eventY < 750 && mRenderer.facebook_btn == 1){
	    		Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
	    		Uri uri = Uri.parse("https://www.facebook.com/ExampleStudio");
	    		startActivity(
    					new Intent(
    							Intent.ACTION_VIEW,uri));
	    	}
	    	if (eventY > 760 && eventY < 840 && mRenderer.done_btn == 1){
	    		Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
		    	Intent intent = new Intent(getApplication(),MainActivity.class);
		    	startActivity(intent);
		    	finish();
		    	// Returns right after finish, so the flag reset below is skipped because the
		    	// screen is closing.
		    	return true;
	    	}
    		// Every other release reaches this reset, including the three link buttons, so all
    		// flags are 0 before the next press.
    		mRenderer.delete_btn = 0;
    		mRenderer.website_btn = 0;
    		mRenderer.facebook_btn = 0;
    		mRenderer.done_btn = 0;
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
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
