/*
 * Runs stage 9, where most of the puzzle state lives in renderer fields that the touch handler
 * reads and writes directly. A tap on the right side starts a rotation through rotatestart(1)
 * while the renderer's tapstats is 0. When the renderer's opendoor reads 1, a door tap sets it to
 * 2, and the next door tap clears the stage. Clearing saves progress and posts nextstage to open
 * Stage10 a second later; onPause cancels that post and onResume re-posts it while clearnow is 1.
 * Back returns to MainActivity.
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

import com.cyranor.DOOORS.Renderer.Stage09R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage09 extends StageBase {

	GLSurfaceView mGLSurfaceView;


	private Stage09R mRenderer;

	private int clearstage;


	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {
          @Override
          public void run() {
        	  Intent intent = new Intent(getApplication(), Stage10.class);
              startActivity(intent);
              finish();
          }
      };

	/**
	 * Set to 1 on the clearing tap; it blocks a second clear and makes onResume post nextstage
	 * again.
	 */
	private int clearnow=0;
	
	SoundPool sp = new SoundPool(2, AudioManager.STREAM_MUSIC,0);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Highest stage cleared so far, read once; used only to decide whether clearing should
        // raise it.
        clearstage = XMLManager.read_xml("conf", "clearstage", this);
        
        Soundck.soundcheck(9,this);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        mRenderer = new Stage09R(this);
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
        // onPause removed the pending post, so it is posted again with a fresh one-second delay.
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
    
    @Override
    public void onDestroy(){
        sp.release();
        super.onDestroy();
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        float touchX;
        float touchY;

        touchX = ((event.getX() - Global.mOffsetX) / Global.mWidth)*640f;
        touchY = ((event.getY() - Global.mOffsetY) / Global.mHeight)*960f;

        switch (event.getAction()) {
//        タッチ開始の処理
        case MotionEvent.ACTION_DOWN:
        	// Right-hand area x 400-640, y 195-555. The tap calls rotatestart(1) only while
        	// tapstats is 0; otherwise it does nothing.
        	if(touchY>195 && touchY<=555){
        		if(touchX>400 && touchX<=640){
        			if(mRenderer.tapstats==0){
        				Assets.sp.play(Assets.enbanween, 1, 1, 0, 0, 1);
        				mRenderer.rotatestart(1);
        			}        			
        		}        		
        	}
        	
        	if(touchY>280 && touchY<=570){
        		if(touchX>240 && touchX<=400){
        			// Door states come from the renderer field. 2 with no clear yet clears the
        			// stage; 1 plays kacya and moves to 2, so clearing takes one more tap; any
        			// other value plays dondon.
        			if(mRenderer.opendoor==2 && clearnow==0){
	              		clearnow = 1;
	              		Assets.clear.start();
	              		// Progress only grows: a player who already cleared later stages keeps
	              		// that higher value.
	              		if(clearstage<9){
	              			XMLManager.write_xml("conf","clearstage", 9,this);
	              		}
	              		handler.postDelayed(nextstage, 1000);
        			}else{
        				if(mRenderer.opendoor==1){
        					Assets.kacya.start();
            				mRenderer.opendoor=2;
        				}else{
        					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
        				}        				
        			}      			
        		}        		
        	}
        	
        	// Toggles the renderer's selectitem between 3 and 0 and saves it to the item store.
        	if(touchY>=740 && touchY<=850){
        		if(touchX>=270 && touchX<=370){
        			if(mRenderer.selectitem==3){
        				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem=0;
        			}else{
        				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem=3;
        			}
        			XMLManager.write_xml("item","selectitem", mRenderer.selectitem,this);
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
                // Cancels the pending stage change before leaving, so Stage10 cannot open after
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
