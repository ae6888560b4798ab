/*
 * Runs one puzzle stage as a full-screen activity. onCreate loads saved progress, builds a
 * GLSurfaceView around a Stage45R renderer and grants items. onTouchEvent then maps each touch
 * into a 640x960 frame and writes game state straight into the renderer's public fields. The door
 * opens only when timerotate is exactly -270, and a second door tap clears the stage, saves
 * progress and posts nextstage, which opens Stage46 after one second. The Handler and clearnow are
 * shared with the lifecycle methods so a pending transition is cancelled on pause and re-posted on
 * resume.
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

import com.cyranor.DOOORS.Renderer.Stage45R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage45 extends StageBase{
	
	private Stage45R mRenderer;
	private final Handler handler = new Handler();
	/**
	 * Posted with a 1000 ms delay once the stage is cleared; finish() takes this stage off the
	 * back stack.
	 */
	private final Runnable nextstage = new Runnable(){
		public void run() {
			Intent intent = new Intent(getApplication(),Stage46.class);
			startActivity(intent);
			finish();
		}
	};
	
	private int clearstage;
	/**
	 * Set to 1 on clear and never reset here; it blocks a second clear and tells onResume to
	 * re-post the transition.
	 */
	private int clearnow =0;

	GLSurfaceView mGLSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage = XMLManager.read_xml("conf", "clearstage", Stage45.this);
		Soundck.soundcheck(45, Stage45.this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage45R(this);
		GLSurfaceView glView = new GLSurfaceView(this);
		mGLSurfaceView = glView;
	    glView.setRenderer(mRenderer);
	    setContentView(glView);
		Addisplay();	    

		// Each launch deselects any item and marks items 5, 11 and 12 as held in the saved item
		// store.
		XMLManager.write_xml("item", "selectitem", 0, Stage45.this);
	    XMLManager.write_xml("item", "item5", 1, Stage45.this);
	    XMLManager.write_xml("item", "item11", 1, Stage45.this);
	    XMLManager.write_xml("item", "item12", 1, Stage45.this);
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
		// onPause drops the pending transition, so a stage cleared just before leaving is
		// re-posted here and still advances.
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}
	
	
	public boolean onTouchEvent(MotionEvent event){
		// Maps raw pixels into a 640x960 frame; e.g. with offset 0 and width 1080, a touch at 540
		// gives x = 320.
		float x = (event.getX()-Global.mOffsetX)/Global.mWidth*640f;
		float y = ((event.getY()-Global.mOffsetY)/Global.mHeight)*960f;
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// With item 11 selected, any press above y 720 only places the blacklight (y 400 gives
			// blacklight_Y (960-400)+160 = 720) and the break skips the door, switch and toolbar
			// checks.
			if(mRenderer.selectitem == 11&&y<720){
				mRenderer.blacklight_state = 1.0f;
				mRenderer.blacklight_X = x;
				mRenderer.blacklight_Y = (960-y)+160;
				break;
			}
			if(y > 280 && y <= 570 && x > 240 && x <=400){
				if(mRenderer.opendoor==0){
					// Exact float comparison: the door opens only when timerotate sits at -270,
					// which the snapping on release makes reachable.
					if(mRenderer.timerotate==-270f){
						Assets.kacya.start();
						mRenderer.opendoor = 1;						
					}else{
						Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
					}
				}else if(mRenderer.opendoor==1&&clearnow == 0){
					clearnow = 1;
					Assets.clear.start();
					// Saved progress only rises: replaying an earlier stage does not lower
					// clearstage.
					if(clearstage<45){
						XMLManager.write_xml("conf", "clearstage", 45, Stage45.this);
					}					
					// The break skips the toolbar checks for this press.
					handler.postDelayed(nextstage, 1000);		
					break;
				}
			}
			if(x>468&&x<568&&y>364&&y<464){
				if(mRenderer.opendoor==0){
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
					mRenderer.switchstate =1;
				}
				
			}
			// Toolbar slots toggle: tapping the selected item resets the selection to 0, any other
			// tap selects it, and the choice is saved each time.
			if(y>=740&&y<=850&&x>=514&&x<=614&&mRenderer.item5 == 1){
				if(mRenderer.selectitem == 5){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;					
				}else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 5;					
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage45.this);
			}   
			if(y>=740&&y<=850&&x>=26&&x<=126&&mRenderer.item11 == 1){
				 if(mRenderer.selectitem == 11){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;					
				}else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 11;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage45.this);
			}
			if(y>=740&&y<=850&&x>=148&&x<=248&&mRenderer.item12 == 1){
				if(mRenderer.selectitem == 12){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;					
				}else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 12;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage45.this);
			}    
			
			break;
		case MotionEvent.ACTION_UP:
			mRenderer.blacklight_state = 0.0f;
			if(mRenderer.switchstate==1){
				Assets.sp.play(Assets.punistop, 1, 1, 0, 0, 1);
				// Snaps timerotate to a multiple of 6 toward zero, since Java's % keeps the
				// dividend's sign: -275.5 % 6 = -5.5, so -275.5 becomes -270.
				mRenderer.timerotate = mRenderer.timerotate - (mRenderer.timerotate%6);
				mRenderer.switchstate=0;
			}
	        break;
	    case MotionEvent.ACTION_MOVE:
			if(mRenderer.selectitem == 11&&y<820){
				mRenderer.blacklight_X = x;
				mRenderer.blacklight_Y = (960-y)+160;
			}		
	        break;	        
		}
		
		return false;
	}
	
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Back cancels the pending transition first so it cannot open Stage46 after the menu is
		// shown, and returning true consumes the key.
		if(e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
			handler.removeCallbacks(nextstage);
			Intent intent = new Intent(getApplication(),MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(e);
		}
	}
}
