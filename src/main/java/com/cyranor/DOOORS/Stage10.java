/*
 * Runs stage 10, which combines shaking the device with taps on trees, a handle and the door. A
 * ShakeListener is registered in onResume and unregistered in onPause and onStop. Each counted
 * shake plays bou; the fourth unregisters the listener, sets the renderer's firestop and vibrates
 * for half a second. firestop lets a tap below the door call sumimove, after which an item there
 * can be picked up, selected and applied to the handle spot once the first tree is left of 70.
 * With the handle set, handle taps call the renderer's opendoor(), and a door tap once
 * doorposition exceeds 700 clears the stage and opens Stage11 a second later.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage10R;
import com.cyranor.framework.ShakeListener;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage10 extends StageBase {

	GLSurfaceView mGLSurfaceView;

	private Stage10R mRenderer;

	private int clearstage;


	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
          @Override
          public void run() {
        	  Intent intent = new Intent(getApplication(), Stage11.class);
              startActivity(intent);
              finish();
          }
      };

	/**
	 * selectitem is 0, 3 or 4 and is mirrored into the item store. item4 is 0 before pickup, 1
	 * while held and 2 once used on the handle.
	 */
	int selectitem,item4;
	
	
	int apilevel = Integer.parseInt(Build.VERSION.SDK);
	
	/**
	 * shakecount only ever grows; clearnow becomes 1 on the clearing tap.
	 */
	private int shakecount=0,clearnow=0;

	private ShakeListener mShakeListener;	
	private SensorManager manager;
	
	Vibrator vibrator;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        mRenderer = new Stage10R(this);
        GLSurfaceView view = new GLSurfaceView(this);
        mGLSurfaceView = view;
        view.setRenderer(mRenderer);
        setContentView(view);
        
        Addisplay();        
        Soundck.soundcheck(10, this);
        
        manager =(SensorManager) getSystemService(SENSOR_SERVICE);
        mShakeListener = new ShakeListener();         
        
        // Both keys are reset before item4 is read back, so each visit starts with item4 0 and
        // nothing selected.
        XMLManager.write_xml("item","selectitem", 0,this);
        XMLManager.write_xml("item","item4", 0,this);
        item4 = XMLManager.read_xml("item", "item4", this);
        
        selectitem=0;
        
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE); 
        
    }
    
    private ShakeListener.OnShakeListener mOnShakeListener = new ShakeListener.OnShakeListener() {
		public void onShaked(int count) {
			if(Global.tablet==1){
				// count & 0x10 is either 0 or 16, so this holds exactly when bit 0x10 is set; the
				// non-tablet branch tests bit 0x01 instead.
				if((count&0x10)>10){
					Assets.bou.start();
					shakecount=shakecount+1;
					
					// Only the fourth counted shake acts here. If onResume registers the listener
					// again, later shakes still play bou, but the count is already past 4, so this
					// block never runs again.
					if(shakecount==4){					
						mShakeListener.unregisterListener(manager);
						mRenderer.firestop=1;
						vibrator.vibrate(500);
					}
				}
			}else{
				if((count&0x01)>0){
					Assets.bou.start();
					shakecount=shakecount+1;
					
					if(shakecount==4){					
						mShakeListener.unregisterListener(manager);
						mRenderer.firestop=1;
						vibrator.vibrate(500);
					}
				}
			}
			
		}
    };

    @Override
    public void onStop()
    {
    	super.onStop();
    	//ShakeListenerが開放されない場合
    	mShakeListener.unregisterListener(manager);
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();
    	
    }
    
    @Override
    public void onResume(){
        super.onResume();
        mGLSurfaceView.onResume();

		// Registered on every resume, including after the fourth shake.
		mShakeListener.registerListener(
				manager,
				mOnShakeListener,
				true
				);
		// onPause removed the pending post, so it is posted again with a fresh one-second delay.
		if(clearnow==1){
			handler.postDelayed(nextstage, 1000);
		}
    }
    
    @Override
    public void onPause() {
	    super.onPause();
		mGLSurfaceView.onPause();
		mShakeListener.unregisterListener(manager);
		handler.removeCallbacks(nextstage);
    }

    
    public boolean onTouchEvent(MotionEvent event) {
        float touchX;
        float touchY;

        touchX = ((event.getX() - Global.mOffsetX) / Global.mWidth)*640f;
        touchY = ((event.getY() - Global.mOffsetY) / Global.mHeight)*960f;

        switch (event.getAction()) {
//        タッチ開始の処理
        case MotionEvent.ACTION_DOWN:
        	if(touchY>280 && touchY<=570){
        		if(touchX>240 && touchX<=400){
        			// Clearing needs the renderer's doorposition above 700. The break leaves the
        			// switch at once, so no check below runs on the clearing tap.
        			if(mRenderer.doorposition>700 && clearnow==0){
    					clearnow = 1;
	              		Assets.clear.start();
	              		if(clearstage<10){
	              			XMLManager.write_xml("conf","clearstage", 10,this);
	              		}
	              		handler.postDelayed(nextstage, 1000);
	              		break;
        			}else if(mRenderer.opendoor==0){
        				Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
        			}     			
        		}        		
        	}
        	
        	if(touchY>570 && touchY<=670){
        		if(touchX>240 && touchX<=400){
        			// Area below the door: sumimove runs only after the shake puzzle has set
        			// firestop and while sumiaction is 0.
        			if(mRenderer.sumiaction==0 && mRenderer.firestop==1){
            			Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
            			mRenderer.sumimove();
            		}       			
        		}        		
        	}
        	
        	// Each tree is hit within 72 units either side of its current renderer position, so
        	// the hit area follows the tree. If the trees are close enough, one tap can hit both.
        	if(touchX>mRenderer.treeposition1-72 && touchX<mRenderer.treeposition1+72){
        		if(touchY>260 && touchY<585){
        			Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
        			mRenderer.taptree(1);
        		}        		
        	}
        	
        	if(touchX>mRenderer.treeposition2-72 && touchX<mRenderer.treeposition2+72){
        		if(touchY>260 && touchY<585){
        			Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
        			mRenderer.taptree(2);
        		}        		
        	}
        	
        	// Handle spot x 70-170, y 284-384. With item 4 selected and tree 1 left of 70, a tap
        	// sets the handle, marks item4 as 2 and clears the selection. Otherwise, once
        	// sethandle is 1, taps there call opendoor().
        	if(mRenderer.treeposition1<70 && selectitem==4){
        		if(touchX>70 && touchX<170){
        			if(touchY>284 && touchY<384){
        				Assets.kacya.start();
        				mRenderer.sethandle=1;
        				XMLManager.write_xml("item","item4", 2,this);
        				selectitem=0;
        				item4=2;
        				XMLManager.write_xml("item","selectitem", selectitem,this);
        			}        			
        		}
        	}else if(mRenderer.sethandle==1){
        		if(touchX>70 && touchX<170){
        			if(touchY>284 && touchY<384){
        				Assets.sp.play(Assets.kyurukyuru, 1, 1, 0, 0, 1);
        				mRenderer.opendoor();
        			}        			
        		}
        	}
        	
        	if(touchY>570 && touchY<=670){
        		if(touchX>240 && touchX<=400){
        			// Same area as the sumimove check and tested after it on the same tap. It
        			// needs item4 0 and sumiposition above 350, so it turns item4 from 0 to 1 at
        			// most once.
        			if(item4==0 && mRenderer.sumiposition>350){
	        			Assets.itemget.start();
	    				XMLManager.write_xml("item","item4", 1,this);
	    				item4=1;
        			}
        		}
        	}
        	
        	if(touchY>=740 && touchY<=850){
        		if(touchX>=270 && touchX<=370){
        			// Slot 3 toggles between 3 and 0 on every tap, with no item check, and saves
        			// the choice.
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
        	
        	if(touchY>=740 && touchY<=850){
        		if(touchX>=392 && touchX<=492){
        			// The item 4 slot at x 392-492 responds only while item4 is 1, so after the
        			// handle is set (item4 2) it can no longer be selected.
        			if(item4==1){
        				if(selectitem==4){
        					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        					selectitem=0;
        				}else{
        					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        					selectitem=4;
        				}
        				XMLManager.write_xml("item","selectitem", selectitem,this);
        			}
        		}
        	}
        	
        	break;
//        タッチ解除の処理
        case MotionEvent.ACTION_UP:
        	break;
//        フリック処理
        case MotionEvent.ACTION_MOVE:
        	break;



        }
  
        return false;
    }
    
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
                // Cancels the pending stage change before leaving, so Stage11 cannot open after
                // going to MainActivity; only back key-down is consumed.
                handler.removeCallbacks(nextstage);
                Intent intent = new Intent(this.getApplication(), MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }	

}
