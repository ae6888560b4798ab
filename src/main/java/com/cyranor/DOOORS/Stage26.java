/*
 * Runs a lever-and-slider stage. Touch input is mapped to a 640 by 960 space and written into
 * public fields of Stage26R. A finger-down is claimed by the first matching zone: reveal the
 * hidden lever, arm lever 1 or lever 2, grab the slider, test the door, or toggle an item slot.
 * Levers act on finger-up, which also ends any drag. Drag steps move objectX along x. A door tap
 * clears the stage only when doorposition is in range. Clearing posts the move to Stage27; pause,
 * resume and the back key handle that post as in the other stages.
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

import com.cyranor.DOOORS.Renderer.Stage26R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage26 extends StageBase {
	private final Handler handler = new Handler();
	private int clearstage;
	/**
	 * Runs only from handler, one second after clearing; onPause and the back key remove it.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), com.cyranor.DOOORS.Stage27.class);
			startActivity(intent);
			finish();
		}
	};
	private int clearnow = 0;
	GLSurfaceView mGLSurfaceView;
	private Stage26R mRenderer;
	SoundPool sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	/**
	 * One flag per lever: set on finger-down, acted on and reset at finger-up or cancel.
	 */
	private int[] leverck = {0, 0};
	/**
	 * Lets the drag sound play at most once per grab.
	 */
	private int soundallow;
	private int taphold = 0;
	private float tapx;
	@SuppressWarnings({ "unused"})
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Soundck.soundcheck(26, this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRenderer = new Stage26R(this);
        GLSurfaceView view = new GLSurfaceView(this);
        mGLSurfaceView = view;
        view.setRenderer(mRenderer);
        // Cached for the clear branch, which only writes progress when this value is below 26.
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
        setContentView(view);
        Addisplay();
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
		// Puts back the move that onPause removed, so a stage cleared before a pause still moves
		// on.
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
        float tx = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640.0f;
        float ty = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960.0f;
        switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
        		// Reveals the hidden lever only while the slider sits between x 50 and 120;
        		// otherwise the tap falls through to the zones below.
        		if (ty > 0.0f && ty <= 100.0f && tx > 34.0f && tx <= 134.0f && mRenderer.leverstate[1] == 0.0f&& mRenderer.leverhidden == 1){
        			if (mRenderer.objectX > 50.0f && mRenderer.objectX < 120.0f){
        				mRenderer.leverhidden = 0;
        				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
        				break;
        			}
        		} if (ty > 120.0f && ty <= 340.0f && tx > 20.0f && tx <=100.0f && mRenderer.leverstate[1] == 0.0f && mRenderer.leverhidden == 0){
        			leverck[0] = 1;
        			break;
        		} if (ty > 120.0f && ty <= 340.0f && tx > 540.0f && tx <=620.0f && mRenderer.leverstate[2] == 0.0f){
        			leverck[1] = 1;
        			break;
        		} if (tx > mRenderer.objectX - 50.0f && tx < mRenderer.objectX + 50.0f && ty > 210.0f && ty < 570.0f){
        			taphold = 1;
        			tapx = tx;
        			soundallow = 1;
        			break;
        		} if (ty > 280.0f && ty <= 570.0f && tx > 240.0f && tx <= 400.0f){
        			// Clears only while doorposition lies between 114 and 254 and doormovestate is
        			// 0: 200 passes, 260 knocks.
        			if (mRenderer.doorposition <=254.0f && mRenderer.doorposition >= 114.0f && clearnow == 0 && mRenderer.doormovestate == 0){
        				mRenderer.leverstate[1] = 0.0f;
        				clearnow = 1;
        				Assets.clear.start();
        				if (clearstage < 26){
        					XMLManager.write_xml("conf", "clearstage", 26, this);
        				}    
        				handler.postDelayed(nextstage, 1000);
        				break;
        			} else {
        		        Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
        			}
        		} if (ty >= 740.0f && ty <= 850.0f && tx >= 514.0f && tx <= 614.0f && mRenderer.item5 == 1){
        			if (mRenderer.selectitem == 5){
            			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem = 0;
        			} else {
        				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem = 5;
        			}
        			XMLManager.write_xml("item", "selectitem",mRenderer.selectitem, this);
        		} if (ty >= 740.0f && ty <= 850.0f && tx >= 148.0f && tx <= 248.0f && mRenderer.item8 == 1){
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
        		// Lever 1 wins if both flags are set. It starts its pull and sets doormovestate to
        		// 1, which a lever 2 release then moves to 2.
        		if (leverck[0] == 1){
        			Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
        			mRenderer.pullstart(1);
        			mRenderer.doormovestate = 1;
        			leverck[0] = 0;
        		} else if (leverck[1] == 1){
        			Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
        			mRenderer.pullstart(2);
        		    if (mRenderer.doormovestate == 1){
            			mRenderer.doormovestate = 2;
        		    }
        			leverck[1] = 0;
        		}
        		soundallow = 0;
        		taphold = 0;
        		tapx = 0;
        		break;
        	case MotionEvent.ACTION_CANCEL:
        		leverck[0] = 0;
        		leverck[1] = 0;
        		soundallow = 0;
        		taphold = 0;
        		tapx = 0;
        		break;
        	case MotionEvent.ACTION_MOVE:
        		if (taphold == 1){
        			if (soundallow == 1){
        				// tapx follows every move, so this tests one event's step, not the whole
        				// drag: a step from 300 to 312 gives 144 and plays the sound.
        				if ((tx - tapx)*(tx - tapx) > 100){
        					Assets.gaa.start();
        					soundallow = 0;
        				}
        			}
        			// Moves the slider by the step and clamps it to 0 through 640.
        			mRenderer.objectX += tx - tapx;
        			if (mRenderer.objectX <= 0.0f){
        				mRenderer.objectX = 0.0f;
        			} else if (mRenderer.objectX >= 640){
        				mRenderer.objectX = 640.0f;
        			}
        		}
        		tapx = tx;
        		break;
        }
        return false;
    }
    
	@Override
    public boolean dispatchKeyEvent(KeyEvent keyevent){
        if(keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyevent.getAction() == KeyEvent.ACTION_DOWN ){
        	Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        	handler.removeCallbacks(nextstage);
        	Intent intent = new Intent(getApplication(), MainActivity.class);
        	startActivity(intent);
        	finish();
        	return true;
        }
        return super.dispatchKeyEvent(keyevent);
    }
}
