/*
 * Runs a stage whose door is gated by eight switches. onCreate loads saved progress, sets up a
 * GLSurfaceView with a Stage46R renderer and grants items 5 and 11. onTouchEvent maps touches into
 * a 640x960 frame and drives the renderer through tapsw and its public fields. The door opens only
 * when switchcount reads 1,3,1,3,1,3,1,3, and a second door tap clears the stage, saves progress
 * and posts nextstage to open Stage47 after one second. onPause and onResume cancel and re-post
 * that transition based on clearnow.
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

import com.cyranor.DOOORS.Renderer.Stage46R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage46 extends StageBase{
	
	private Stage46R mRenderer;
	private final Handler handler = new Handler();
	
	/**
	 * Runs 1000 ms after clearing, and is posted again from onResume if a pause removed it before
	 * it ran.
	 */
	private final Runnable nextstage = new Runnable(){
		public void run() {
			Intent intent = new Intent(getApplication(),Stage47.class);
			startActivity(intent);
			finish();
		}
	};

	private int clearstage;
	/**
	 * Becomes 1 once cleared; it guards against a repeat clear and lets onResume restore the
	 * transition.
	 */
	private int clearnow =0;

	GLSurfaceView mGLSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage = XMLManager.read_xml("conf", "clearstage", Stage46.this);
		Soundck.soundcheck(46, Stage46.this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage46R(this);
		GLSurfaceView glView = new GLSurfaceView(this);
		mGLSurfaceView = glView;
	    glView.setRenderer(mRenderer);
	    setContentView(glView);
		Addisplay();	    

		// Item 12 is not granted here, so its toolbar slot responds only if mRenderer.item12 is
		// already 1.
		XMLManager.write_xml("item", "selectitem", 0, Stage46.this);
	    XMLManager.write_xml("item", "item5", 1, Stage46.this);
	    XMLManager.write_xml("item", "item11", 1, Stage46.this);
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
		// Scales to a 640x960 frame; e.g. offset 0, height 1920 and a raw y of 700 give y = 350.
		float x = (event.getX()-Global.mOffsetX)/Global.mWidth*640f;
		float y = ((event.getY()-Global.mOffsetY)/Global.mHeight)*960f;
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(mRenderer.selectitem == 11&&y<720){
				mRenderer.blacklight_state = 1.0f;
				mRenderer.blacklight_X = x;
				mRenderer.blacklight_Y = (960-y)+160;
				break;
			}
			// Switches respond only while the door is shut. The left column (x 75-155) maps rows
			// to indices 0-3 and the right column (x 487-567) to 4-7, so x 100, y 350 calls
			// tapsw(1).
			if(mRenderer.opendoor==0){
				if(x>75&&x<155){
					// Row bounds are exclusive and leave small gaps (305-309, 389-397, 477-481)
					// where a tap hits no switch.
					if(y>225&&y<305){
						mRenderer.tapsw(0);
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
					}				
					if(y>309&&y<389){
						mRenderer.tapsw(1);
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
					}				
					if(y>397&&y<477){
						mRenderer.tapsw(2);
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
					}				
					if(y>481&&y<561){
						mRenderer.tapsw(3);
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
					}
				}
				if(x>487&&x<567){
					if(y>225&&y<305){
						mRenderer.tapsw(4);
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
					}				
					if(y>309&&y<389){
						mRenderer.tapsw(5);
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
					}				
					if(y>397&&y<477){
						mRenderer.tapsw(6);
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
					}				
					if(y>481&&y<561){
						mRenderer.tapsw(7);
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
					}
				}
			}
			if(y > 280 && y <= 570 && x > 240 && x <=400){
				if(mRenderer.opendoor==0){					
					// All eight counts must equal this pattern at the moment of the tap; any other
					// state only plays dondon.
					if(mRenderer.switchcount[0]==1&&mRenderer.switchcount[1]==3&&mRenderer.switchcount[2]==1&&mRenderer.switchcount[3]==3&&mRenderer.switchcount[4]==1&&mRenderer.switchcount[5]==3&&mRenderer.switchcount[6]==1&&mRenderer.switchcount[7]==3){
						Assets.kacya.start();
						mRenderer.opendoor = 1;						
					}else{
						Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
					}
				}else if(mRenderer.opendoor==1&&clearnow == 0){
					clearnow = 1;
					Assets.clear.start();
					// Saved progress is raised to 46 but never lowered when replaying.
					if(clearstage<46){
						XMLManager.write_xml("conf", "clearstage", 46, Stage46.this);
					}					
					handler.postDelayed(nextstage, 1000);		
					// Breaking here skips the toolbar checks on the clearing press.
					break;
				}
			}
			// Each toolbar slot toggles its item: a tap on the selected one resets the selection
			// to 0, otherwise it selects the item, and the result is persisted.
			if(y>=740&&y<=850&&x>=514&&x<=614&&mRenderer.item5 == 1){
				if(mRenderer.selectitem == 5){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;					
				}else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 5;					
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage46.this);
			}   
			if(y>=740&&y<=850&&x>=26&&x<=126&&mRenderer.item11 == 1){
				 if(mRenderer.selectitem == 11){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;					
				}else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 11;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage46.this);
			}
			if(y>=740&&y<=850&&x>=148&&x<=248&&mRenderer.item12 == 1){
				if(mRenderer.selectitem == 12){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;					
				}else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 12;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage46.this);
			}    
			
			break;
		case MotionEvent.ACTION_UP:
			// Release only hides the blacklight; this stage keeps no drag state to reset.
			mRenderer.blacklight_state = 0.0f;
	        break;
	    case MotionEvent.ACTION_MOVE:
			// Dragging keeps the blacklight following up to y 820, a wider band than the 720 limit
			// that starts it.
			if(mRenderer.selectitem == 11&&y<820){
				mRenderer.blacklight_X = x;
				mRenderer.blacklight_Y = (960-y)+160;
			}		
	        break;	        
		}
		
		return false;
	}
	
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Cancelling nextstage before leaving stops a cleared stage from still opening Stage47
		// over the menu.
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
