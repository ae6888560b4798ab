/*
 * Runs one door stage as a full-screen activity. Stage11R draws it in a GLSurfaceView and holds
 * the pincheck, opendoor, dooraction1-3 and item3 fields, and touches scaled to a 640x960 layout
 * change those fields and the selected item saved through XMLManager. The middle door can open
 * only after the pin is placed with item 3 selected; after that, door taps move opendoor to 1 and
 * then 2, and the next tap clears the stage, saves progress and posts a one-second runnable that
 * opens Stage12. onPause cancels that runnable and onResume posts it again while clearnow is 1, so
 * a pause during the delay still ends on the next stage.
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

import com.cyranor.DOOORS.Renderer.Stage11R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage11 extends StageBase{
	/**
	 * Item picked in the item bar: 0 for none, 3 when item 3 is selected. Each change is also
	 * written to the item/selectitem entry.
	 */
	int selectitem;
	private int clearstage;
 GLSurfaceView mGLSurfaceView;
 private Stage11R mRenderer;

private final Handler handler = new Handler();
private final Runnable nextstage = new Runnable(){
	public void run(){		
				Intent intent = new Intent(getApplication(),Stage12.class);
				startActivity( intent );
				finish();
			}
	};

//ボタンの状態を0:反応なし、1:処理中、2：完了に設定
private int opendoor = 0;
/**
 * Set to 1 once the stage is cleared. It keeps the clear sound and the delayed jump from running
 * twice, and it tells onResume to post the jump again.
 */
private int clearnow = 0;

public void onCreate(Bundle savedInstanceState) {
    //不変部
       super.onCreate(savedInstanceState);
       // Highest stage already cleared, so that clearing this stage only ever raises the stored
       // value.
       clearstage = XMLManager.read_xml("conf","clearstage",this);
	    final Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	//変動部
	    mRenderer = new Stage11R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
//広告つき表示
Soundck.soundcheck(11,this);
Addisplay();
// Every start resets the selection to none and writes 1 to the item3 entry.
XMLManager.write_xml("item","selectitem",0,this);
//お取り寄せ
XMLManager.write_xml("item","item3",1,this);
selectitem = 0;
}
    public void onStop(){
        super.onStop();
        
        }
   public void onStart(){//override
   super.onStart();
   }
   
   protected void onResume() {
    super.onResume();
    mGLSurfaceView.onResume();
    if(clearnow == 1) handler.postDelayed(nextstage, 1000L );
    
   }
   @Override
   public void onPause() {
    super.onPause();
    mGLSurfaceView.onPause();
    handler.removeCallbacks(nextstage);
   }
   public boolean onTouchEvent(MotionEvent event){ 
	    float touchX,touchY;
	    // Maps screen pixels into the 640x960 layout; for example, a tap at mOffsetX + mWidth/2
	    // gives touchX 320.
	    touchX = (float)((event.getX() - Global.mOffsetX) / Global.mWidth)* 640.0f;
    	touchY = (float)((event.getY() - Global.mOffsetY) / Global.mHeight)* 960.0f;
	    switch(event.getAction()){	    
		   	case MotionEvent.ACTION_DOWN: 
		   
		   			   if(touchY > 280 && touchY <= 570 && touchX > 240 && touchX <= 400 ){

		   				   
		   				// Without the pin, a tap on the middle door only plays its motion. The
		   				// break leaves the switch, so the pin, side-door and item checks below are
		   				// skipped for this tap.
		   				if(mRenderer.pincheck == 0 && mRenderer.dooraction2 == 0){
		   					Assets.sp.play(Assets.pyon,1.0f, 1.0f, 0, 0, 1.0f);
		   				 mRenderer.doormove(2);
		   				 break;
		   				}
		   				 else if(mRenderer.pincheck == 1 && mRenderer.opendoor == 0){
		   					Assets.sp.play(Assets.pyon2,1.0f, 1.0f, 0, 0, 1.0f);
		   					 mRenderer.doormove(2);
		   					mRenderer.opendoor =1;
		   					break;
		   				 }
		   				 else if(mRenderer.opendoor != 0){
		   					if(mRenderer.opendoor==1){
		   					 Assets.kacya.start();
		   					mRenderer.opendoor = 2;
		   					}
		   					else if(mRenderer.opendoor == 2){
		   						if(clearnow == 0){
		   							clearnow = 1;
		   						Assets.clear.start();
		   						// Only a lower saved value is overwritten; a saved 15, for
		   						// example, stays 15.
		   						if(clearstage < 11 ) XMLManager.write_xml("conf","clearstage", 11,this);
		   						handler.postDelayed(nextstage, 1000L );
		   						}
		   					}
		   				 }
		   			   } //ドア判定
		   				// Placing the pin needs item 3 selected and dooraction2 at 0. For touchY
		   				// above 280 this area overlaps the middle door, so it is reached there
		   				// only when the door branch did not break.
		   				if(touchY > 241 && touchY <= 321 && touchX > 280 && touchX <= 360 && selectitem==3 && mRenderer.dooraction2 == 0){
		   					
							Assets.sp.play(Assets.onoff,1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.pincheck = 1;
							XMLManager.write_xml("item","item3",2,this);
							selectitem = 0;
							XMLManager.write_xml("item","selectitem",selectitem,this);
						}
		   	
		// 左のドア
		   				else if(touchY > 280 && touchY <= 570 && touchX > 50 && touchX <= 190 && mRenderer.dooraction1 == 0){
		   					
		   					Assets.sp.play(Assets.pyon,1.0f, 1.0f, 0, 0, 1.0f);
		   					 mRenderer.doormove(1);
		   				}
		// 右のドア
		   				else if(touchY > 280 && touchY <= 570 && touchX >448 && touchX <= 588 && mRenderer.dooraction3 == 0){
		   					Assets.sp.play(Assets.pyon,1.0f, 1.0f, 0, 0, 1.0f);
		   					 mRenderer.doormove(3);
		   				}

		   			   // The item slot toggles selectitem between 0 and 3, and only while the
		   			   // renderer's item3 is 1.
		   			   if(touchY >= 740 && touchY <= 850 && touchX >= 270 && touchX <= 370 &&  mRenderer.item3==1){
								if(selectitem == 3){
									Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
									selectitem = 0;
								}else{
									Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
									selectitem = 3;
								}
					            XMLManager.write_xml("item","selectitem",selectitem,this);
									
							}
		   	
			          
	}
	    return false;
}
   @Override 
   public boolean dispatchKeyEvent( KeyEvent event ){ 
       if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ){ 
			Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
			// Cancels any pending jump to Stage12 before returning to MainActivity.
			handler.removeCallbacks(nextstage);
 			Intent i = new Intent(getApplication(),MainActivity.class);
			 startActivity(i); 
			 finish();
    	return true; 
       } 
       return super.dispatchKeyEvent( event ); 
   } 
}
