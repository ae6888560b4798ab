/*
 * Runs stage 20, a six-switch puzzle on a GLSurfaceView drawn by Stage20R with no sensors. While
 * the door is shut, taps in two columns call tapsw with indexes 0, 2, 4 on the left and 1, 3, 5 on
 * the right. When tapswitch pairs 0/1, 2/3 and 4/5 each match, a first centre tap opens the door
 * and a second saves progress and posts nextstage, which opens Stage21 after 1000 ms; a mismatch
 * only knocks. onPause cancels and onResume re-posts a pending transition, and Back cancels it and
 * returns to MainActivity.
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

import com.cyranor.DOOORS.Renderer.Stage20R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage20 extends StageBase {
	
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable () {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage21.class);
			startActivity(intent);
			finish();
		}
	};
	

	GLSurfaceView mGLSurfaceView;
	private Stage20R mRenderer;

	private int clearstage;
	private int clearnow = 0;
	/**
	 * Not read by the touch logic, which uses the renderer's own opendoor.
	 */
	private int opendoor = 0;

	SoundPool sp = new SoundPool(2,AudioManager.STREAM_MUSIC,0);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(20, this);
		
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    mRenderer = new Stage20R(this);
	    mGLSurfaceView = new GLSurfaceView(this);
	    mGLSurfaceView.setRenderer(mRenderer);
	    setContentView(mGLSurfaceView);
	    Addisplay();
	    
	    // Resets the selection and marks both item5 and item7 as held on entry.
	    XMLManager.write_xml("item", "selectitem", 0, this);
	    XMLManager.write_xml("item", "item5", 1, this);
	    XMLManager.write_xml("item", "item7", 1, this);
	    
	}
	
	
	public void onStop() {
		super.onStop();
		
	}
	
	public void onStart() {
		super.onStart();		
	}
	
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// Re-posts the transition that onPause cancelled if the stage was already cleared.
		if(clearnow==1) {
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
	public boolean onTouchEvent (MotionEvent event) {
		
		float tmpX = event.getX();
		float tmpY = event.getY();

		// Maps the touch into the 640x960 layout space after removing the display offset.
		float realX = (float) (((tmpX - Global.mOffsetX) / Global.mWidth)  * 640.0f);
		float realY = (float) (((tmpY - Global.mOffsetY) / Global.mHeight) * 960.0f);

		switch (event.getAction()){
			case MotionEvent.ACTION_UP:
			break;


			case MotionEvent.ACTION_DOWN:
				
				//button
				if(mRenderer.opendoor==0) {
					if(realX>=74.0f && realX<=154.0f) {
						if(realY>=244.0f && realY<=324.0f) {
							// SoundPool.play takes left then right volume, so left-column switches
							// sound mostly on the left channel and right-column ones on the right.
							Assets.sp.play(Assets.onoff7, 1, 0.2f, 0, 0, 1);
							mRenderer.tapsw(0);
						}else if(realY>=352.0f && realY<=432.0f) {
							Assets.sp.play(Assets.onoff7, 1, 0.2f, 0, 0, 1);
							mRenderer.tapsw(2);
						}else if(realY>=460.0f && realY<=540.0f) {
							Assets.sp.play(Assets.onoff7, 1, 0.2f, 0, 0, 1);
							mRenderer.tapsw(4);
						}
					}else if(realX>=486.0f && realX<=566.0f) {
						if(realY>=244.0f && realY<=324.0f) {
							Assets.sp.play(Assets.onoff7, 0.2f, 1, 0, 0, 1);
							mRenderer.tapsw(1);
						}else if(realY>=352.0f && realY<=432.0f) {
							Assets.sp.play(Assets.onoff7, 0.2f, 1, 0, 0, 1);
							mRenderer.tapsw(3);
						}else if(realY>=460.0f && realY<=540.0f) {
							Assets.sp.play(Assets.onoff7, 0.2f, 1, 0, 0, 1);
							mRenderer.tapsw(5);
						}
					}
				}
				
				

				if(realY>280.0f && realY<= 570.0f 
						&& realX>240.0f && realX<= 400.0f) {
					// Each left switch must match the switch beside it on the right; with the door
					// open and the stage already cleared, a tap does nothing.
					if(mRenderer.tapswitch[0]==mRenderer.tapswitch[1] &&
					mRenderer.tapswitch[2]==mRenderer.tapswitch[3] &&
					mRenderer.tapswitch[4]==mRenderer.tapswitch[5]) {
						if(mRenderer.opendoor==0) {
							Assets.kacya.start();
							mRenderer.opendoor=1;
						}else if(mRenderer.opendoor==1) {
							if(clearnow==0){
								clearnow=1;
								Assets.clear.start();
								if(clearstage<20) {XMLManager.write_xml("conf", "clearstage", 20, this);}
								handler.postDelayed(nextstage, 1000);
								// Leaves the switch so the item slots below ignore this tap.
								break;
							}
						}
					}else {
						// Wrong pattern: only a knock, opendoor stays 0.
						Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
					}
					
				}
				
			//select_item    5: 	
				if(realY>=740.0f && realY<=850.0f
				&&realX>=514.0f&&realX<=614.0f
				&&mRenderer.item5==1) {
					// Toggles between item 5 and none (0) and saves the choice.
					if(mRenderer.selectitem==5) {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=0;
					}else {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=5;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
			//select_item    7: 	
				if(realY>=740.0f && realY<=850.0f
				&&realX>=26.0f&&realX<=126.0f
				&&mRenderer.item7==1) {
					// Toggles between item 7 and none (0) and saves the choice.
					if(mRenderer.selectitem==7) {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=0;
					}else {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=7;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
			break;
		}
		
		// Always false, so the event is not marked as consumed.
		return false;
		
	}
	
	public boolean dispatchKeyEvent(KeyEvent event){
		//backkey
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
			handler.removeCallbacks(nextstage);
			Intent intent20 = new Intent(getApplication(), MainActivity.class);
			startActivity(intent20);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
