/*
 * Runs one puzzle stage as a full-screen activity. onCreate sets up a GL view drawn by Stage25R,
 * caches saved progress and resets the item choice. onTouchEvent turns each finger-down into
 * changes on the renderer's public fields. Switch taps go to tapsw, and a door tap with the right
 * switch combination first sets opendoor to 1, then on a later tap clears the stage. Clearing
 * posts nextstage one second later; onPause cancels that post, onResume posts it again, and the
 * back key returns to MainActivity.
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

import com.cyranor.DOOORS.Renderer.Stage25R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage25 extends StageBase{
	private final Handler handler = new Handler();
	private int clearstage;
	/**
	 * Opens Stage26 and finishes this activity; it only runs through handler.postDelayed, so
	 * removing it from handler cancels the move.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), com.cyranor.DOOORS.Stage26.class);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * Becomes 1 once the door is passed; it blocks a second clear and tells onResume to queue the
	 * move again.
	 */
	private int clearnow = 0;
	GLSurfaceView mGLSurfaceView;
	private Stage25R mRenderer;
	SoundPool sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    @SuppressWarnings({ "unused" })
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once; the clear branch only writes when this cached value is lower, so with 30
		// stored nothing is written.
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(25, this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRenderer = new Stage25R(this);
        GLSurfaceView view = new GLSurfaceView(this);
        mGLSurfaceView = view;
        view.setRenderer(mRenderer);
        setContentView(view);
        Addisplay();
        // Each start of this stage resets the selected item to none and stores items 5 and 8 as
        // held.
        XMLManager.write_xml("item", "selectitem",0, this);
        XMLManager.write_xml("item", "item5",1, this);
        XMLManager.write_xml("item", "item8",1, this);
	}
	
	
    @Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// The queued move was dropped in onPause, so a stage paused during the one-second wait
		// moves on one second after it returns.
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
		sp.release();
		super.onDestroy();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps the touch into a 640 by 960 space: the offset is removed, then the value is scaled
        // by the view size; with offset 0 and width 1080, x 540 gives 320.
        float tx = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640.0f;
        float ty = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960.0f;
        switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
        		if (mRenderer.opendoor == 0){
        			// The x ranges overlap at 167 to 172 and 468 to 473, and the else-if order
        			// gives those taps to the lower switch: tx 170 calls tapsw(0).
        			if (ty > 540 && ty < 690){
        				if (tx > 32 && tx < 172){
        					Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
        					mRenderer.tapsw(0);
        				} else if (tx > 167 && tx < 307){
        					Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
        					mRenderer.tapsw(1);
        				} else if (tx > 333 && tx < 473){
        					Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
        					mRenderer.tapsw(2);
        				} else if (tx > 468 && tx < 608){
        					Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
        					mRenderer.tapsw(3);
        				}
        			}
        		}
        		// This zone overlaps the switch row where ty is above 540 and up to 570, so one
        		// tap can reach a switch first and then this check.
        		if (ty > 280.0f && ty <= 570.0f && tx > 240.0f && tx <= 400.0f){
        			// 4つのスイッチが正しい組み合わせのときだけ扉が反応する
        			if ((mRenderer.tapswitch[0] == 1 ||  mRenderer.tapswitch[0] == 9) && (mRenderer.tapswitch[1] == 4 || mRenderer.tapswitch[1] == 6) && mRenderer.tapswitch[2] == 5 && (mRenderer.tapswitch[3] == 1 || mRenderer.tapswitch[3] == 9)){
    	        		if (mRenderer.opendoor == 0) {
    	        			Assets.kacya.start();
    	        			mRenderer.opendoor = 1;
    	        		} else if (mRenderer.opendoor == 1 && clearnow == 0){
    	        			clearnow = 1;
    	            		Assets.clear.start();
    	            		if (clearstage < 25) {
    	            			XMLManager.write_xml("conf", "clearstage", 25, this);
    	            		}
    	        			handler.postDelayed(nextstage, 1000);
    	        			// Leaving the switch here skips the item slot checks on the clearing
    	        			// tap.
    	        			break;
    	        		}
        			} else {
        				Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
        			}
        		}if (tx >= 30.0f && tx <= 120.0f && ty >= 200.0f && ty <= 260.0f && mRenderer.selectitem == 8 && mRenderer.musimeganestate == 0){
    				mRenderer.musimeganestate = 1;
    				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
        		} 
        		// Tapping a held item's slot toggles it: choosing the selected item again gives 0,
        		// anything else gives 5 (8 becomes 5); the result is saved.
        		if (ty >= 740.0f && ty <= 850.0f && tx >= 514.0f && tx <= 614.0f && mRenderer.item5 == 1){
        			if (mRenderer.selectitem == 5){
            			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem = 0;
        			} else {
        				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem = 5;
        			}
        			XMLManager.write_xml("item", "selectitem",mRenderer.selectitem, this);
        		}if (ty >= 740.0f && ty <= 850.0f && tx >= 148.0f && tx <= 248.0f && mRenderer.item8 == 1){
        			if (mRenderer.selectitem == 8){
            			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem = 0;
        			} else {
        				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem = 8;
        			}
        			XMLManager.write_xml("item", "selectitem",mRenderer.selectitem, this);
        		}
        		break;
        	case MotionEvent.ACTION_UP:
        		break;
        	case MotionEvent.ACTION_MOVE:
        		break;
        }
        return false;
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent keyevent){
        if(keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyevent.getAction() == KeyEvent.ACTION_DOWN ){
        	Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        	// Drops a queued move so Stage26 cannot open after the menu does.
        	handler.removeCallbacks(nextstage);
        	Intent intent = new Intent(getApplication(), MainActivity.class);
        	startActivity(intent);
        	finish();
        	return true;
        }
        return super.dispatchKeyEvent(keyevent);
    }
}
