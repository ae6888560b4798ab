/*
 * Runs a six-switch door stage. Stage12R draws it and holds the tapswitch states and opendoor, and
 * this activity turns touches, scaled to a 640x960 layout, into tapsw calls and door checks. The
 * switches accept taps only while opendoor is 0. A door tap with the accepted pattern opens the
 * door, and the next such tap clears the stage, saves progress and posts a one-second runnable to
 * Stage13; any other pattern plays a wrong sound. The runnable is cancelled in onPause and on
 * Back, and it is posted again in onResume while clearnow is 1.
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

import com.cyranor.DOOORS.Renderer.Stage12R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage12 extends StageBase{
	private int clearstage;
 GLSurfaceView mGLSurfaceView;
 private Stage12R mRenderer;

private final Handler handler = new Handler();
private final Runnable nextstage = new Runnable(){
	public void run(){		
				Intent intent = new Intent(getApplication(),Stage13.class);
				startActivity( intent );
				finish();
			}
	};

/**
 * Pool for up to two streams; it is released in onDestroy.
 */
SoundPool sp = new SoundPool(2,AudioManager.STREAM_MUSIC,0);
//ボタンの状態を0:反応なし、1:処理中、2：完了に設定
private int opendoor = 0;
/**
 * 0 until the stage is cleared, then 1, so the clear runs once and onResume can post the jump
 * again.
 */
private int clearnow = 0;

@Override
public void onCreate(Bundle savedInstanceState) {
    //不変部
       super.onCreate(savedInstanceState);
       clearstage = XMLManager.read_xml("conf","clearstage",this);
		Soundck.soundcheck(12,this);
	    final Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	//変動部
	    mRenderer = new Stage12R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		//広告つき表示
Addisplay();
}
    @Override
public void onStop(){
        super.onStop();
        
        }
   @Override
public void onStart(){//override
   super.onStart();
   }
   
   @Override
protected void onResume() {
    super.onResume();
    mGLSurfaceView.onResume();
    // Restarts the one-second jump that onPause cancelled, so a stage cleared just before a pause
    // still moves on.
    if(clearnow == 1) handler.postDelayed(nextstage, 1000L );
    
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
public boolean onTouchEvent(MotionEvent event){ 
	    float touchX,touchY;
	    touchX = (float)((event.getX()-Global.mOffsetX)/Global.mWidth)*640.0f;
    	touchY = (float)((event.getY()-Global.mOffsetY)/Global.mHeight)*960.0f;
	    switch(event.getAction()){	    
		   	case MotionEvent.ACTION_DOWN: 
		   			   // Switches are locked once the door has begun opening, so the accepted
		   			   // pattern cannot change afterwards.
		   			   if(mRenderer.opendoor==0){
		   			   // The left column (x 74-154) holds switches 0, 2 and 4 from top to bottom.
		   			   // The right column (x 486-566) holds 1, 3 and 5 in the same rows (y
		   			   // 244-324, 352-432, 460-540). For example, a tap at (100, 400) calls
		   			   // tapsw(2).
		   			   if(touchX >= 74 && touchX <= 154 ){
		   				   if(touchY >= 244 && touchY <= 324 ){
		   				//スイッチ
		   				   
		   				   Assets.sp.play(Assets.onoff7,1.0f, 1.0f, 0, 0, 1.0f);
		   				   mRenderer.tapsw(0);
		   				   
		   				   
		   			   } else if(touchY >= 352 && touchY <= 432 ){
		   				   Assets.sp.play(Assets.onoff7,1.0f, 1.0f, 0, 0, 1.0f);
		   				   
		   				 //スイッチ
		   				   mRenderer.tapsw(2);
		   				   
		   			   } else if(touchY >= 460 && touchY <= 540 ){
		   				//スイッチ
		   				Assets.sp.play(Assets.onoff7,1.0f, 1.0f, 0, 0, 1.0f);
		   				   
		   				   mRenderer.tapsw(4);
		   				   
		   			   }
		   			} else if(touchX >= 486 && touchX <= 566 ){
		   				if(touchY >= 244 && touchY <= 324 ){
		   				//スイッチ
		   				Assets.sp.play(Assets.onoff7,1.0f, 1.0f, 0, 0, 1.0f);
		   				   
		   				   mRenderer.tapsw(1);
		   				   
		   				   
		   			   } else if(touchY >= 352 && touchY <= 432 ){
		   				   Assets.sp.play(Assets.onoff7,1.0f, 1.0f, 0, 0, 1.0f);
		   				   
		   				 //スイッチ
		   				   mRenderer.tapsw(3);
		   				   
		   			   } else if(touchY >= 460 && touchY <= 540 ){
		   				//スイッチ
		   					Assets.sp.play(Assets.onoff7,1.0f, 1.0f, 0, 0, 1.0f);
		   				   
		   				   mRenderer.tapsw(5);
		   				   
		   			   }
		   			}
		   			   }
		   			   // Middle door area; it is checked on every ACTION_DOWN, whatever the switch
		   			   // taps above did.
		   			   if(touchY > 280 && touchY <= 570 && touchX > 240 && touchX <= 400 ){
		   				   
		   				   //ボタンの状態を判定・実行
		   				   //正しいなら1
		   				   
		   				 if(mRenderer.tapswitch[0]==1 && mRenderer.tapswitch[1]==2 && mRenderer.tapswitch[2]==2 && mRenderer.tapswitch[3]==0 && mRenderer.tapswitch[4]==2 && mRenderer.tapswitch[5]==1){
		   					 // The first correct tap sets opendoor to 1, and a later correct tap
		   					 // clears the stage.
		   					 if(mRenderer.opendoor==0){
		   					 Assets.kacya.start();
		   					mRenderer.opendoor = 1;
		   				 }
		   					 else if(mRenderer.opendoor == 1){
		   						 if(clearnow == 0){
		   						clearnow = 1;
		   						Assets.clear.start();
		   						// Progress is only raised; a saved value above 12 stays.
		   						if(clearstage < 12 ) XMLManager.write_xml("conf","clearstage", 12,this);
		   						handler.postDelayed(nextstage, 1000L );
		   						}
		   					 }
		   				 }else{
		   					//そうでなければ間違い音
		   					Assets.sp.play(Assets.dondon,1.0f, 1.0f, 0, 0, 1.0f);
		   				 }
		   			   } //ドア判定
		   			   
			          
	}
	    return false;
}
   @Override 
   public boolean dispatchKeyEvent( KeyEvent event ){ 
       if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ){ 
			Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
			// Cancelling the pending jump makes Back always lead to MainActivity.
			handler.removeCallbacks(nextstage);
 			Intent i = new Intent(getApplication(),MainActivity.class);
			 startActivity(i); 
			 finish();
    	return true; 
       } 
       return super.dispatchKeyEvent( event ); 
   } 
}
