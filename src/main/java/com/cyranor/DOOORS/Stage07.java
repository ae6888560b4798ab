/*
 * Runs stage 7 as a full-screen GL activity. Touches are scaled into a 640x960 layout, and switch
 * taps are passed to the renderer. Once the renderer's switch array matches one pattern, the door
 * opens in two taps. The first correct tap calls touched(1) and sets opendoor; the second sets
 * clearnow, saves progress and posts nextstage, which starts Stage08 one second later. onPause
 * drops that pending post and onResume posts it again while clearnow is 1, so a pause during the
 * delay does not lose the move. Back returns to MainActivity.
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

import com.cyranor.DOOORS.Renderer.Stage07R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage07 extends StageBase {

	GLSurfaceView mGLSurfaceView;


	private Stage07R mRenderer;

	private int clearstage;


	private final Handler handler = new Handler();
	/**
	 * Posted with a one-second delay after clearing; it opens Stage08 and finishes this activity.
	 */
	private final Runnable nextstage = new Runnable() {
          @Override
          public void run() {
        	  Intent intent = new Intent(getApplication(), Stage08.class);
              startActivity(intent);
              finish();
          }
      };

	/**
	 * 0 while the door is shut and the switches respond; 1 after the first correct door tap, which
	 * stops further switch taps.
	 */
	private int opendoor=0;
	/**
	 * Set to 1 once, on the clearing tap; it blocks a second clear and tells onResume to post
	 * nextstage again.
	 */
	private int clearnow=0;
	
	SoundPool sp = new SoundPool(2, AudioManager.STREAM_MUSIC,0);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Highest stage cleared so far, read once here; clearing this stage only raises it, never
        // lowers it.
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
        
        Soundck.soundcheck(7,this);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        mRenderer = new Stage07R(this);
        GLSurfaceView view = new GLSurfaceView(this);
        mGLSurfaceView = view;
        view.setRenderer(mRenderer);
        setContentView(view);
        
        Addisplay();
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
            // onPause removed the pending post, so it is posted again with a fresh one-second
            // delay.
            handler.postDelayed(nextstage, 1000);
        }
    }
    
    @Override
    public void onPause(){
        super.onPause();
        mGLSurfaceView.onPause();
        handler.removeCallbacks(nextstage);
    }
    
    @Override
    public void onDestroy(){
        sp.release();
        super.onDestroy();
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        float touchX;
        float touchY;

        // Maps screen pixels into a fixed 640x960 layout: with offset 0 and width 1080, a raw x of
        // 540 gives (540/1080)*640 = 320.
        touchX = ((event.getX() - Global.mOffsetX) / Global.mWidth)*640f;
        touchY = ((event.getY() - Global.mOffsetY) / Global.mHeight)*960f;

        switch (event.getAction()) {
//        タッチ開始の処理
        case MotionEvent.ACTION_DOWN:
        	// Two columns of three 80-unit switches. Left column x 74-154 maps rows top to bottom
        	// to indices 0, 2, 4; right column x 486-566 maps them to 1, 3, 5.
        	if(opendoor==0){
        		if(touchX>=74 && touchX<=154){
    				if(touchY>=244 && touchY<=324){
    					Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
    					mRenderer.tapsw(0);
    				}else if(touchY>=352 && touchY<=432){
    					Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
    					mRenderer.tapsw(2);
    				}else if(touchY>=460 && touchY<=540){
    					Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
    					mRenderer.tapsw(4);
    				}
            	}else if(touchX>=486 && touchX<=566){
    				if(touchY>=244 && touchY<=324){
    					Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
    					mRenderer.tapsw(1);
    				}else if(touchY>=352 && touchY<=432){
    					Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
    					mRenderer.tapsw(3);
    				}else if(touchY>=460 && touchY<=540){
    					Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
    					mRenderer.tapsw(5);
    				}
    			}            		
        	}
        	
        	// Runs on the same touch as the switch check, but the door area (x 240-400) overlaps
        	// neither switch column, so one tap never does both.
        	if(touchY>280 && touchY<=570){
        		if(touchX>240 && touchX<=400){
        			// The door only answers when switches 0, 3 and 4 read 1 and switches 1, 2 and
        			// 5 read 0; any other pattern plays dondon.
        			if(mRenderer.tapswitch[0]==1 && mRenderer.tapswitch[1]==0 && mRenderer.tapswitch[2]==0 && mRenderer.tapswitch[3]==1 && mRenderer.tapswitch[4]==1 && mRenderer.tapswitch[5]==0){
        				if(opendoor==0){
        					mRenderer.touched(1);
            				Assets.kacya.start();
            				opendoor=1;
        				}else if(opendoor==1 && clearnow==0){
        					clearnow = 1;
		              		Assets.clear.start();
		              		if(clearstage<7){
		              			XMLManager.write_xml("conf","clearstage", 7,this);
		              		}
		              		handler.postDelayed(nextstage, 1000);
		                }
        				
        			}else{
        				Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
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
        // Back on key-down first cancels a pending stage change, so Stage08 cannot open after
        // leaving for MainActivity. Returning true consumes the key; other keys get the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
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
