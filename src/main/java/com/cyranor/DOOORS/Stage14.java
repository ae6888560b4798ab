/*
 * Runs a slider door stage. Stage14R draws it and holds six slider positions and opendoor, and
 * this activity drags the sliders with touches scaled to a 640x960 layout. ACTION_DOWN grabs a
 * slider or handles a tap on the door or item bar, ACTION_MOVE moves the held slider, and
 * ACTION_UP or ACTION_CANCEL releases it. Door taps play a wrong sound while opendoor is 0; from 1
 * a tap sets it to 2, and the next tap clears the stage and posts a one-second runnable to
 * Stage15. That runnable is cancelled in onStop and on Back, and it is posted again in onStart
 * while clearnow is 1.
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

import com.cyranor.DOOORS.Renderer.Stage14R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage14 extends StageBase{
	int selectitem;
	private int clearstage;
 GLSurfaceView mGLSurfaceView;
 private Stage14R mRenderer;

private final Handler handler = new Handler();
private final Runnable nextstage = new Runnable(){
	public void run(){		
				Intent intent = new Intent(getApplication(),Stage15.class);
				startActivity( intent );
				finish();
			}
	};

private int clearnow = 0;
/**
 * 1 while a slider is held after ACTION_DOWN; ACTION_UP and ACTION_CANCEL set it back to 0.
 */
private int taphold = 0;
/**
 * Index, from 1 to 6, into mRenderer.slider for the held slider.
 */
private int slidernum = 0;
/**
 * touchY at grab time, used to measure how far the finger has moved for the drag sound.
 */
private float tapy;
/**
 * 1 until the drag sound for the current grab has played.
 */
private int soundallow ;

@Override
public void onCreate(Bundle savedInstanceState) {
    //不変部
       super.onCreate(savedInstanceState);
	Soundck.soundcheck(14,this);
       clearstage = XMLManager.read_xml("conf","clearstage",this);
	    final Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	//変動部
	    mRenderer = new Stage14R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
//広告つき表示
Addisplay();
XMLManager.write_xml("item","selectitem",0,this);
//お取り寄せ
XMLManager.write_xml("item","item5",1,this);
selectitem = 0;
}
    public void onStop(){
        super.onStop();
        handler.removeCallbacks(nextstage);
        
        }
   public void onStart(){//override
   super.onStart();
   // Restarts the jump to Stage15 that onStop cancelled.
   if(clearnow == 1) handler.postDelayed(nextstage, 1000L );
   }
   
   protected void onResume() {
    super.onResume();
    mGLSurfaceView.onResume();
    
   }
   @Override
   public void onPause() {
    super.onPause();
    mGLSurfaceView.onPause();
   }
   public boolean onTouchEvent(MotionEvent event){ 
	    float touchX,touchY;
	    touchX = (float)((event.getX() - Global.mOffsetX) / Global.mWidth)* 640.0f;
    	touchY = (float)((event.getY() - Global.mOffsetY) / Global.mHeight)* 960.0f;
	    switch(event.getAction()){	    
		   	case MotionEvent.ACTION_UP:
		   			//スライダを離したときの音
		   			if(taphold==1){
		   				Assets.sp.play(Assets.totto,1.0f, 1.0f, 0, 0, 1.0f);
		   			}
		   			soundallow = 0;
		   			taphold = 0;
		   			break;
		   			
		   	case MotionEvent.ACTION_CANCEL:
		   			soundallow = 0;
		   			taphold = 0;
		   			break;
		   			
		   	case MotionEvent.ACTION_MOVE:
		   		if(taphold == 1){
		   			// The drag sound plays once per grab, after the finger moves more than 10
		   			// units from tapy (squared distance above 100).
		   			if(soundallow == 1 && ((touchY - tapy)*(touchY - tapy)) > 100.0f){
		   				Assets.sp.play(Assets.karikari,1.0f, 1.0f, 0, 0, 1.0f);
		   				soundallow = 0;
		   			}
		   			// The slider value counts up from the bottom of the layout and is clamped to
		   			// 426-666; for example, touchY 200 gives 760, which is stored as 666.
		   			mRenderer.slider[slidernum] = 960.0f - touchY;
		   			
		   			if(mRenderer.slider[slidernum] <= 426.0f) mRenderer.slider[slidernum] = 426.0f;
		   			else if(mRenderer.slider[slidernum] >= 666.0f ) mRenderer.slider[slidernum] = 666.0f ;
		   			
		   		}
		   		
		   		break;
		   			
		   	case MotionEvent.ACTION_DOWN: 
		   
		   			  if(touchY > 280 && touchY <= 570 && touchX > 240 && touchX <= 400 ){

		   				   //音の処理
		   				if(mRenderer.opendoor==0){
		   					Assets.sp.play(Assets.dondon,1.0f, 1.0f, 0, 0, 1.0f);
		   				}
		   				else if(mRenderer.opendoor==1){
		   					Assets.kacya.start();
		   					mRenderer.opendoor = 2;
		   			//描画処理
		   					}
				   //クリア処理
		   				else if(mRenderer.opendoor==2){
		   					if(clearnow == 0){
	   							clearnow = 1;
	   						Assets.clear.start();
	   						// Progress is only raised to 14, and clearnow keeps the clear to a
	   						// single run.
	   						if(clearstage < 14 ) XMLManager.write_xml("conf","clearstage", 14,this);
	   						handler.postDelayed(nextstage, 1000L );
	   						}
		   				}
					   } //ドア判定
		   			  
		   			 // The item slot toggles selectitem between 0 and 5 without checking item5.
		   			 if(touchY >= 740 && touchY <= 850 && touchX >= 514 && touchX <= 614){
								if(selectitem == 5){
									Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
									selectitem = 0;
								}else{
									Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
									selectitem = 5;
								}
			            XMLManager.write_xml("item","selectitem",selectitem,this);
								
							}
		   			 //スライダ(10-90,84-164,158-238,402-482,476-556,550-630)
		   			 if(touchX > 10 && touchX < 90 && touchY > 960.0f - mRenderer.slider[1] - 40.0f && touchY < 960.0f - mRenderer.slider[1] + 40.0f){
		   				taphold=1;
		   				tapy = touchY;
		   				soundallow = 1;
		   				slidernum = 1;
		   			 }
		   			if(touchX > 84 && touchX < 164 && touchY > 960.0f - mRenderer.slider[2] - 40.0f && touchY < 960.0f - mRenderer.slider[2] + 40.0f){
		   				taphold=1;
		   				tapy = touchY;
		   				soundallow = 1;
		   				slidernum = 2;
		   			 }
		   			if(touchX > 158 && touchX < 238 && touchY > 960.0f - mRenderer.slider[3] - 40.0f && touchY < 960.0f - mRenderer.slider[3] + 40.0f){
		   				taphold=1;
		   				tapy = touchY;
		   				soundallow = 1;
		   				slidernum = 3;
		   			 }
		   			if(touchX > 402 && touchX < 482 && touchY > 960.0f - mRenderer.slider[4] - 40.0f && touchY < 960.0f - mRenderer.slider[4] + 40.0f){
		   				taphold=1;
		   				tapy = touchY;
		   				soundallow = 1;
		   				slidernum = 4;
		   			 }
		   			if(touchX > 476 && touchX < 556 && touchY > 960.0f - mRenderer.slider[5] - 40.0f && touchY < 960.0f - mRenderer.slider[5] + 40.0f){
		   				taphold=1;
		   				tapy = touchY;
		   				soundallow = 1;
		   				slidernum = 5;
		   			 }
		   			if(touchX > 550 && touchX < 630 && touchY > 960.0f - mRenderer.slider[6] - 40.0f && touchY < 960.0f - mRenderer.slider[6] + 40.0f){
		   				taphold=1;
		   				tapy = touchY;
		   				soundallow = 1;
		   				slidernum = 6;
		   			 }

		   			   return false;
	}
	    return false;
}
   @Override 
   public boolean dispatchKeyEvent( KeyEvent event ){ 
       if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ){ 
			Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
			handler.removeCallbacks(nextstage);
 			Intent i = new Intent(getApplication(),MainActivity.class);
			 startActivity(i); 
			 finish();
    	return true; 
       } 
       return super.dispatchKeyEvent( event ); 
   } 
}
