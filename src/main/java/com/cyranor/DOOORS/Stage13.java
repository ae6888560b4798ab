/*
 * Runs a tilt-driven door stage. Stage13R draws it, and this activity feeds it accelerometer
 * readings and touches scaled to a 640x960 layout. Tilting past 7 and then past -7 in turn counts
 * up the renderer's switchcount to 5. After that, door taps open the door; a tap with item 5
 * selected sets kumonosu_touched and fire_end_count on the renderer, and a tap once opendoor is 2
 * clears the stage and posts a one-second runnable to Stage14. Item 5 is picked up from the scene
 * and then selected from the item bar, and both steps are kept in XMLManager entries.
 */
package com.cyranor.DOOORS;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage13R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.List;

public class Stage13 extends StageBase implements SensorEventListener{
	/**
	 * selectitem is 0 for none or 5 when item 5 is selected.
	 */
	int selectitem,item1;
	private int clearstage;
 GLSurfaceView mGLSurfaceView;
 private Stage13R mRenderer;
 /**
  * Obtained in onCreate. The accelerometer listener is registered in onResume and removed in
  * onStop.
  */
 private SensorManager manager;
 int apilevel = Integer.parseInt(Build.VERSION.SDK);

private final Handler handler = new Handler();
private final Runnable nextstage = new Runnable(){
	public void run(){		
				Intent intent = new Intent(getApplication(),Stage14.class);
				startActivity( intent );
				finish();
			}
	};

/**
 * Direction of the last counted tilt: 0 waits for a reading above 7 and 1 waits for one below -7,
 * so only alternating tilts count.
 */
private int sensor_z;
//ボタンの状態を0:反応なし、1:処理中、2：完了に設定
private int opendoor = 0;
private int clearnow = 0;

@Override
public void onCreate(Bundle savedInstanceState) {
    //不変部
       super.onCreate(savedInstanceState);
       clearstage = XMLManager.read_xml("conf","clearstage",this);
	Soundck.soundcheck(13,this);
		
	    final Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	//変動部
	    mRenderer = new Stage13R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		//広告つき表示
Addisplay();
//センサ
manager = (SensorManager)getSystemService( Context.SENSOR_SERVICE );
// Every start clears the selection and sets the item5 entry to 0.
XMLManager.write_xml("item","selectitem",0,this);
XMLManager.write_xml("item","item5",0,this);
selectitem = 0;
}
    @Override
public void onStop(){
        super.onStop();
        manager.unregisterListener(this);
        
        }
   @Override
public void onStart(){//override
   super.onStart();
   }
   
   @Override
protected void onResume() {
    super.onResume();
    mGLSurfaceView.onResume();
    // Posts the jump again after a pause that cancelled it, once the stage is cleared.
    if(clearnow == 1) handler.postDelayed(nextstage, 1000L );
    
    // Registers with the first accelerometer listed. If the list is empty, this activity never
    // counts tilts.
    List<Sensor> sensors = manager.getSensorList( Sensor.TYPE_ACCELEROMETER );
    if( sensors.size() > 0 ) {
           Sensor sensor = sensors.get( 0 );
           manager.registerListener( this, sensor, SensorManager.SENSOR_DELAY_GAME );
       }
    
   }
   @Override
public void onPause() {
    super.onPause();
    mGLSurfaceView.onPause();
    handler.removeCallbacks(nextstage);
   }
   @Override
public void onSensorChanged( SensorEvent event) {
       if ( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ) {
    	   // When Global.tablet is 1 the code reads values[1]; otherwise it reads values[0]. The
    	   // counting logic is the same for both axes.
    	   if(Global.tablet ==1){
    	   mRenderer.ballmove(event.values[1]);
    	   // Tilts count only while switchcount is below 5. At count 4 the next tilt plays the
    	   // unlock sound and reaches 5 without flipping sensor_z. For example, +8, -8, +8, -8
    	   // gives count 4 with sensor_z 0, and the next reading above 7 makes it 5.
    	   if (event.values[1] > 7.0f && sensor_z == 0 && mRenderer.switchcount < 5 ) {
    		   if(mRenderer.switchcount == 4){
    			   
    			   
    			   Assets.kacya.start();
    			   mRenderer.switchcount++;
    		   }else{
    		   Assets.sp.play(Assets.onoff7,1.0f, 1.0f, 0, 0, 1.0f);
    		   sensor_z = 1;
    		   mRenderer.switchcount++;
    		   }
    	   }
    	   if (event.values[1] < -7.0f && sensor_z == 1 && mRenderer.switchcount < 5 ) {
    		   if(mRenderer.switchcount == 4){
    			   
    			   Assets.kacya.start();
    			   mRenderer.switchcount++;
    		   }else{
    		   Assets.sp.play(Assets.onoff7,1.0f, 1.0f, 0, 0, 1.0f);
    		   sensor_z = 0;
    		   mRenderer.switchcount++;
    		   }
    	   }
    	  }else{
        	   mRenderer.ballmove(event.values[0]);
        	   // Same counting as above, on values[0].
        	   if (event.values[0] > 7.0f && sensor_z == 0 && mRenderer.switchcount < 5 ) {
        		   if(mRenderer.switchcount == 4){
        			   
        			   
        			   Assets.kacya.start();
        			   mRenderer.switchcount++;
        		   }else{
        		   Assets.sp.play(Assets.onoff7,1.0f, 1.0f, 0, 0, 1.0f);
        		   sensor_z = 1;
        		   mRenderer.switchcount++;
        		   }
        	   }
        	   if (event.values[0] < -7.0f && sensor_z == 1 && mRenderer.switchcount < 5 ) {
        		   if(mRenderer.switchcount == 4){
        			   
        			   Assets.kacya.start();
        			   mRenderer.switchcount++;
        		   }else{
        		   Assets.sp.play(Assets.onoff7,1.0f, 1.0f, 0, 0, 1.0f);
        		   sensor_z = 0;
        		   mRenderer.switchcount++;
        		   }
        	   }
    	   
       }
       }
}
   @Override
public boolean onTouchEvent(MotionEvent event){ 
	    float touchX,touchY;
	    touchX = (float)((event.getX()-Global.mOffsetX)/Global.mWidth)*640.0f;
    	touchY = (float)((event.getY()-Global.mOffsetY)/Global.mHeight)*960.0f;
	    switch(event.getAction()){	    
		   	case MotionEvent.ACTION_DOWN: 
		   
		   			   if(touchY > 280 && touchY <= 570 && touchX > 240 && touchX <= 400 ){

		   				   //音の処理
		   				if(mRenderer.switchcount>=5 && mRenderer.opendoor==0 ){
		   					Assets.kacya.start();
		   					mRenderer.opendoor = 1;
		   					
		   				}else if(mRenderer.opendoor==0){
		   					Assets.sp.play(Assets.dondon,1.0f, 1.0f, 0, 0, 1.0f);
		   				}else if(mRenderer.opendoor==1 && selectitem == 5){
		   					Assets.bou.start();
		   					mRenderer.kumonosu_touched = 1;
		   					mRenderer.fire_end_count = 1;
		   			//描画処理
		   					}
				   //クリア処理
		   				else if(mRenderer.opendoor==2){
		   					// clearnow makes the clear run once, and progress is only raised to
		   					// 13.
		   					if(clearnow == 0){
	   							clearnow = 1;
	   						Assets.clear.start();
	   						if(clearstage < 13 ) XMLManager.write_xml("conf","clearstage", 13,this);
	   						handler.postDelayed(nextstage, 1000L );
	   						}
		   				}
					   } //ドア判定
		   			   
		   			  //アイテム5の取得
					   if(touchY > 390 && touchY <= 490 && touchX > 20 && touchX <= 125 && mRenderer.item5 == 0){
						   Assets.itemget.start();
						   XMLManager.write_xml("item","item5",1,this);
					   }
		   			
					   // The item slot toggles selectitem between 0 and 5 once item 5 is held.
					   if(touchY >= 740 && touchY <= 850 && touchX >= 514 && touchX <= 614 && mRenderer.item5 == 1 ){
							if(selectitem == 5){
								Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
								selectitem = 0;
							}else{
								Assets.sp.play(Assets.sentaku,1.0f, 1.0f, 0, 0, 1.0f);
								selectitem = 5;
							}
			            XMLManager.write_xml("item","selectitem",selectitem,this);
								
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
   /**
    * Accuracy changes need no handling here.
    */
   public void onAccuracyChanged(Sensor sensor,int accuracy){
 	  
   }
}
