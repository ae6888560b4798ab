/*
 * Runs stage 30 as a full-screen GL activity whose touch handler drives a four-dial puzzle, a door
 * and a three-slot item bar, all held as fields on the Stage30R renderer. Taps are scaled into a
 * 640x960 logical space and tested against fixed rectangles. Dial values 3, 7, 1, 5 arm the door,
 * a door tap opens it, and a later door tap saves progress and schedules Stage31 one second later.
 * The pending transition sits in the handler: it is removed on pause or Back and posted again on
 * resume, so it only fires while the activity is in front.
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

import com.cyranor.DOOORS.Renderer.Stage30R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage30 extends StageBase
{
	
	/**
	 * Kept so the lifecycle callbacks can pause and resume the GL thread along with the activity.
	 */
	GLSurfaceView mGLSurfaceView;
	private Stage30R mRenderer;
	/**
	 * Highest cleared stage, read once in onCreate; it is only compared, so saved progress is
	 * raised and never lowered.
	 */
	private int clearstage;
    private final Handler handler = new Handler();
    
    
    /**
     * Posted with a one-second delay after the clear tap; finish() removes this activity, so Back
     * from Stage31 does not return here.
     */
    private final Runnable nextstage = new Runnable()
    {
           public void run()
           {
              Intent intent = new Intent(getApplication(),Stage31.class);
              startActivity(intent);
              finish();
           }
        
    };
    
    /**
     * Set to 1 by the clear tap. The clear branch checks it so a second tap cannot replay the
     * clear, and onResume uses it to post again the transition that onPause removed.
     */
    private int   clearnow = 0;  

    
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Read before any touch can arrive, so the clear branch always has a value to compare
        // against.
        clearstage = XMLManager.read_xml("conf","clearstage",Stage30.this);
        
        Soundck.soundcheck(30,Stage30.this);
        
		// Window flags and features are set here because requestWindowFeature must run before
		// setContentView below.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    
        mRenderer = new Stage30R(this);

        // Create a GLSurfaceView instance and set it
        // to use mRenderer as the renderer for the GLSurfaceView
        GLSurfaceView view = new GLSurfaceView(this);
        view.setRenderer(mRenderer);
        setContentView(view);
        mGLSurfaceView = view;
        //広告処理
        Addisplay();
 
        //アイテム選択の初期化
        XMLManager.write_xml("item","selectitem",0,Stage30.this);
        
        //アイテムがあるか
        XMLManager.write_xml("item","item5",1,Stage30.this);
        // Together with the writes just above, clears the saved selection and stores items 5, 8
        // and 9 as held each time the stage is created.
        XMLManager.write_xml("item","item8",1,Stage30.this);
        XMLManager.write_xml("item","item9",1,Stage30.this);
    }
     
    @Override
    public void onStop(){
      super.onStop();
    }

    @Override
     public void onStart() {
          super.onStart();
      }
    
    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        // onPause removed any pending transition, so a stage already cleared schedules it again
        // here; without this, a pause during the one-second delay would leave the player on a
        // cleared stage.
        if(clearnow == 1) handler.postDelayed(nextstage, 1000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        // Stops the delayed transition from starting Stage31 while this activity is paused.
        handler.removeCallbacks(nextstage);
    }

    @Override  
    public boolean onTouchEvent(MotionEvent event){
      // Maps the raw touch into the 640x960 layout; e.g. with mOffsetX 0 and mWidth 1080, a touch
      // at x 540 gives (540/1080)*640 = 320.
      float touchX = ((event.getX()-Global.mOffsetX) / Global.mWidth) * 640;
      float touchY = ((event.getY()-Global.mOffsetY) / Global.mHeight) * 960;
      
    // ACTION_DOWN falls through to ACTION_UP's break, so only the down event does work, and false
    // is returned in every case.
    switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        //パズル処理
    	if(mRenderer.opendoor != 2){	
    	    //1
 		    if(touchY > 427 && touchY < 720){
 		      // Each dial tap advances one dial by one and wraps 7 back to 0, so eight taps bring
 		      // a dial back to where it started; the outer two dials share one band and the inner
 		      // two another.
 		      if(touchX > 0 && touchX < 140){
 		    	  Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
				  mRenderer.penguin[0] = mRenderer.penguin[0]+1;
				  if(mRenderer.penguin[0] > 7)mRenderer.penguin[0] = 0;
      		   }  
 		      if(touchX > 500 && touchX < 640){
 		    	  Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
	        	  mRenderer.penguin[3] = mRenderer.penguin[3]+1;
          		  if(mRenderer.penguin[3] > 7)mRenderer.penguin[3] = 0;
 		      }  
 		    }
 		    //2
 		    if(touchY > 385 && touchY < 685){
 		      if(touchX > 140 && touchX < 280){
 		    	  Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
	        	  mRenderer.penguin[1] = mRenderer.penguin[1]+1;
          		  if(mRenderer.penguin[1] > 7)mRenderer.penguin[1] = 0;
 		      }  
 		      if(touchX > 360 && touchX < 500){
 		    	  Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
	        	  mRenderer.penguin[2] = mRenderer.penguin[2]+1;
          		  if(mRenderer.penguin[2] > 7)mRenderer.penguin[2] = 0;
 		      }  
 		    }
 		    //正解の組み合わせで扉が開く
 	        if(mRenderer.penguin[0] == 3 && mRenderer.penguin[1] == 7 && 
 	        	mRenderer.penguin[2] == 1 && mRenderer.penguin[3] == 5) mRenderer.opendoor = 1;
   		    else mRenderer.opendoor = 0;	
    	}//if(mRenderer.opendoor != 2) END
    	
 		//OpeningTap
        if(touchY > 280 && touchY <= 570){	
        	// The dial check above runs on every tap while opendoor is not 2, so the door drops
        	// back to 0 as soon as a dial leaves 3, 7, 1, 5, and the dials stop responding once it
        	// is 2. Here opendoor 0 only knocks, 1 becomes 2 with a click, and 2 clears once; the
        	// else-if chain keeps the tap that opens the door from also clearing it.
        	if(touchX > 240 && touchX <= 400){
    		  if(mRenderer.opendoor == 0) Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
    		  else if(mRenderer.opendoor == 1){
    			  mRenderer.opendoor = 2;
      			  Assets.kacya.start();	
    		  }
    		  else if(mRenderer.opendoor == 2 && (clearnow == 0)){
      			  clearnow = 1;
      		      Assets.clear.start(); 
      		      // Progress is only raised: a clearstage of 30 or more is left as it is.
      		      if(clearstage < 30) XMLManager.write_xml("conf","clearstage",30,Stage30.this);
      		      handler.postDelayed(nextstage, 1000L);
      		      // Leaves the switch, so the item-bar checks are skipped for this tap.
      		      break;
    		  }
        	}	
        }
 		    
        //1
        if(touchY >= 740 && touchY <= 850 && touchX >= 514 && touchX <= 614){
     		// A slot responds only while its item is held; the tap toggles the selection between
     		// that item and 0, and the new value is written back to the item/selectitem entry.
     		if(mRenderer.item5 == 1){
         	if(mRenderer.selectitem == 5){
         	   Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
         	   mRenderer.selectitem = 0;
         	}else{
         	   Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
         	   mRenderer.selectitem = 5;
         	}
         	XMLManager.write_xml("item","selectitem",mRenderer.selectitem,Stage30.this);
     		}
        }
        
        
        //2
        if(touchY >= 740 && touchY <= 850 && touchX >= 148 && touchX <= 248){
        	if(mRenderer.item8 == 1){
        	if(mRenderer.selectitem == 8){
            	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
            	mRenderer.selectitem = 0;
            }else{
            	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
          	    mRenderer.selectitem = 8;
            }
            XMLManager.write_xml("item","selectitem",mRenderer.selectitem,Stage30.this);
          }
        }
        
    	//3
        if(touchY >= 740 && touchY <= 850 && touchX >= 270 && touchX <= 370){
          if(mRenderer.item9 == 1){
        	if(mRenderer.selectitem == 9){
             	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                mRenderer.selectitem = 0;
        	}else{
             	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        	    mRenderer.selectitem = 9;
            }
        	XMLManager.write_xml("item","selectitem",mRenderer.selectitem,Stage30.this);
          }
        }
        
      case MotionEvent.ACTION_UP:
        break;
      }
      return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
    	                 && event.getAction() == KeyEvent.ACTION_DOWN) {
      Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
      // Removes a pending transition so it cannot start Stage31 after the player has left for
      // MainActivity.
      handler.removeCallbacks(nextstage);
      startActivity(new Intent(getApplication(), MainActivity.class));
      finish();
    	// Returning true consumes the Back press; every other key goes to the default handling.
    	return true;
    	}
    	return super.dispatchKeyEvent(event);
    }	

}
