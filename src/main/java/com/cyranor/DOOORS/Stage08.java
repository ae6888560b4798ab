/*
 * Runs stage 8. The door stays shut until an item left of the door is tapped; after that the door
 * can be dragged sideways and tapped to clear. onCreate resets item3 and selectitem to 0 in the
 * item store, so the stage always starts without the item. ACTION_DOWN inside the door starts a
 * drag through taphold and tapx, ACTION_MOVE shifts the renderer's doorposition clamped to
 * 210-320, and ACTION_UP or ACTION_CANCEL ends it. Clearing saves progress and posts nextstage to
 * open Stage09 a second later; onPause cancels that post and onResume re-posts it while clearnow
 * is 1.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage08R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage08 extends StageBase {

	GLSurfaceView mGLSurfaceView;


	private Stage08R mRenderer;

	private int clearstage;


	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
          @Override
          public void run() {
        	  Intent intent = new Intent(getApplication(), Stage09.class);
              startActivity(intent);
              finish();
          }
      };

	private int opendoor=0;
	/**
	 * 1 only between a DOWN inside the door and the next UP or CANCEL, so drags that start
	 * elsewhere never move the door.
	 */
	private int taphold=0;
	/**
	 * X of the previous touch sample, so each MOVE adds only the change since the last event.
	 */
	private float tapx;
	private int clearnow=0;
	int selectitem;
	/**
	 * 0 until the item is picked up, then 1; it gates the inventory slot.
	 */
	int item3=0;
	
	/**
	 * Lets the drag sound play at most once per press: set on DOWN in the door, cleared on UP, on
	 * CANCEL or after the sound plays.
	 */
	private int soundallow;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Assets.gaa gets a new player for this stage; ACTION_MOVE plays it during a drag.
        Assets.gaa = MediaPlayer.create(this, R.raw.shaa);
        
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        
                
        mRenderer = new Stage08R(this);
        GLSurfaceView view = new GLSurfaceView(this);
        mGLSurfaceView = view;
        view.setRenderer(mRenderer);
        setContentView(view);
        
        Soundck.soundcheck(8,this);
        
        Addisplay();        
        
        
        // Written before being read back, so item3 is always 0 here whatever happened in earlier
        // play.
        XMLManager.write_xml("item","item3", 0,this);
        XMLManager.write_xml("item","selectitem", 0,this);
        item3 = XMLManager.read_xml("item", "item3", this);
        selectitem=0;
        
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();
    	
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        mGLSurfaceView.onResume();
        if(clearnow==1){
            handler.postDelayed(nextstage, 1000);
        }
    }
    
    @Override
    public void onPause(){
        super.onPause();
        mGLSurfaceView.onPause();
        handler.removeCallbacks(nextstage);
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        float touchX;
        float touchY;
        float tapt;


        touchX = ((event.getX() - Global.mOffsetX) / Global.mWidth)*640f;
        touchY = ((event.getY() - Global.mOffsetY) / Global.mHeight)*960f;

        switch (event.getAction()) {
//        タッチ開始の処理
        case MotionEvent.ACTION_DOWN:
        	if(touchY>280 && touchY<=570){
        		if(touchX>240 && touchX<=400){
        			taphold=1;
        			tapx = touchX;
        			soundallow=1;
        			if(opendoor==0){
        				Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
        			}else if(opendoor==1){
        				// The door can only be passed once slid left to 230 or less, and the
        				// accepted strip is x > 480 - doorposition up to 400. At 210 that is x
        				// above 270; at 230, x above 250.
        				tapt=mRenderer.doorposition;
	        			if(mRenderer.doorposition<=230){
	        				if(touchY>280 && touchY<=570){
	    	        			if(touchX>240-tapt+240 && touchX<=400){
	    	        				if(clearnow==0){
	    	        					clearnow = 1;
	    			              		Assets.clear.start();
	    			              		if(clearstage<8){
	    			              			XMLManager.write_xml("conf","clearstage", 8,this);
	    			              		}
	    			              		handler.postDelayed(nextstage, 1000);
	    	        				}
	    	        			}
	    	        		}
	        			}
        				
        			}        			
        		}        		
        	}
        	
        	// Item pickup area. It lies left of the door area, so the tap that picks the item up
        	// never hits the door too; only a later door tap sees opendoor 1.
        	if(touchY>488 && touchY<=572){
        		if(touchX>146 && touchX<=226){
        			if(item3==0){
        				Assets.itemget.start();
        				XMLManager.write_xml("item","item3", 1,this);
        				item3=1;
        				opendoor=1;
        			}
        		}
        	}
        	
        	// Inventory slot toggles selection 3 on and off only once the item is held, and saves
        	// the choice to the item store.
        	if(touchY>=740 && touchY<=850){
        		if(touchX>=270 && touchX<=370){
        			if(item3==1){
        				if(selectitem==3){
        					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        					selectitem=0;
        				}else{
        					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        					selectitem=3;
        				}
        				XMLManager.write_xml("item","selectitem", selectitem,this);
        			}
        		}
        	}
        	
        	break;
//        タッチ解除の処理
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        	soundallow=0;
        	taphold=0;
        	break;
//        フリック処理
        case MotionEvent.ACTION_MOVE:
        	if(taphold==1 && opendoor==1){
        		if(soundallow==1){
        			// Uses the squared distance from the previous sample, so one move of more than
        			// 20 units (20 squared is 400) plays the sound. A drag made only of small
        			// steps never plays it.
        			if((touchX-tapx)*(touchX-tapx)>400){
                		Assets.gaa.start();
                		soundallow=0;
                	}
        		}
        		
        		// Example: doorposition 300, tapx 300, finger now at 250 gives doorposition 250
        		// and tapx 250. A further jump to 200 gives 200, which is clamped up to 210.
        		mRenderer.doorposition+=touchX-tapx;
        		tapx=touchX;
        		
        		if(mRenderer.doorposition<=210){
        			mRenderer.doorposition=210f;
        		} else if(mRenderer.doorposition>=320){
        			mRenderer.doorposition=320f;
        		}
        	}
    		break;



        }
  
        return false;
    }
    
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Cancels the pending stage change first, so Stage09 cannot open after leaving for
                // MainActivity; only back key-down is consumed.
                handler.removeCallbacks(nextstage);
                Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
                Intent intent = new Intent(this.getApplication(), MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }	

}
