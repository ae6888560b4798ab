/*
 * Runs stage 31 as a full-screen GL activity that feeds accelerometer tilt and touches into fields
 * of the Stage31R renderer. Unless devicestate is already 2, each accelerometer reading sets it to
 * 1 while the device is held roughly upside down and to 0 otherwise; on tablets the x and y axes
 * are swapped first. Taps in a 640x960 logical space knock on or clear the door, start the oyaji
 * action with a sound that depends on the selected item, and toggle the three item slots. Clearing
 * saves progress and schedules Stage32 one second later. The handler callback and the sensor
 * listener are released on pause and restored on resume.
 */
package com.cyranor.DOOORS;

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

import com.cyranor.DOOORS.Renderer.Stage31R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage31 extends StageBase implements SensorEventListener
{	
	
	GLSurfaceView mGLSurfaceView;
	private Stage31R mRenderer;
	/**
	 * Looked up in onCreate, registered in onResume and unregistered in onPause and onStop, so
	 * readings only arrive while the activity is in front.
	 */
	private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * Latest accelerometer components after the tablet axis swap in onSensorChanged.
     */
    private float sensor_x;
    private float sensor_y;
    private float sensor_z;
    /**
     * Highest cleared stage, read once in onCreate and only compared, so saved progress is never
     * lowered.
     */
    private int clearstage;
    private final Handler handler = new Handler();
    
    
    /**
     * Posted one second after the clear tap; finish() keeps Back in Stage32 from returning here.
     */
    private final Runnable nextstage = new Runnable()
    {
           public void run()
           {
              Intent intent = new Intent(getApplication(),Stage32.class);
              startActivity(intent);
              finish();
           }
        
    };
    
    /**
     * Set to 1 by the clear tap. It blocks a second clear, and onResume uses it to post again the
     * transition that onPause removed.
     */
    private int   clearnow = 0;  

    private int apilevel = Integer.parseInt(Build.VERSION.SDK);
    
    
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        clearstage = XMLManager.read_xml("conf","clearstage",Stage31.this);

        Soundck.soundcheck(31,Stage31.this);
        
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        mRenderer = new Stage31R(this);

        // Create a GLSurfaceView instance and set it
        // to use mRenderer as the renderer for the GLSurfaceView
        GLSurfaceView view = mGLSurfaceView = new GLSurfaceView(this);
        view.setRenderer(mRenderer);
        setContentView(view);
        //広告処理
        Addisplay();
        
        // Get an instance of the SensorManager
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

        // find the accelerometer
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
        //アイテム選択の初期化
        XMLManager.write_xml("item","selectitem",0,Stage31.this);
        
        //アイテムがあるか
        XMLManager.write_xml("item","item5",1,Stage31.this);
        XMLManager.write_xml("item","item8",1,Stage31.this);
        // With the writes above, resets the saved selection and marks items 5, 8 and 9 as held on
        // every creation.
        XMLManager.write_xml("item","item9",1,Stage31.this);
    }
     
    @Override
    public void onStop(){
      super.onStop();
      //センサー監視取消
      mSensorManager.unregisterListener(this);
    }

    @Override
     public void onStart() {
          super.onStart();
      }
    
    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        // Posts again the transition removed in onPause if the stage was already cleared, then
        // registers the accelerometer at game rate so tilt updates resume.
        if(clearnow == 1) handler.postDelayed(nextstage, 1000L);
    	
        // Listener登録
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        // Stops the delayed transition from firing while paused.
        handler.removeCallbacks(nextstage);
    
        // Listener解除
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
    	// When Global.tablet is 1, values[1] and values[0] are swapped, so the same threshold
    	// check below serves both layouts.
    	if(Global.tablet == 1){
    		if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) { // 加速度センサ
    			sensor_x = (float) sensorEvent.values[1];
    			sensor_y = (float) sensorEvent.values[0];
    			sensor_z = (float) sensorEvent.values[2];
    		}
    	}else{
    		if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) { // 加速度センサ
    			sensor_x = (float) sensorEvent.values[0];
    			sensor_y = (float) sensorEvent.values[1];
    			sensor_z = (float) sensorEvent.values[2];
    	  }
    	}
    	 
    	// A devicestate of 2 is left alone. Otherwise, x 0.3 and y -9.6 give 1, because |x| < 1.5
    	// and y < -8 means gravity points along negative y and the device is upside down; x 0.3
    	// and y 9.6 (held upright) give 0.
    	if(mRenderer.devicestate != 2){
	    	if(sensor_x < 1.5f && sensor_x > -1.5f && sensor_y < -8.0f){
	    		mRenderer.devicestate = 1;
	     	}else mRenderer.devicestate = 0;
    	} 		
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
    
    
    
    
    @Override  
    public boolean onTouchEvent(MotionEvent event){
      // Maps the touch into the 640x960 layout; e.g. with mOffsetY 40 and mHeight 1920, a touch at
      // y 1000 gives (960/1920)*960 = 480.
      float touchX = ((event.getX()-Global.mOffsetX) / Global.mWidth) * 640;
      float touchY = ((event.getY()-Global.mOffsetY) / Global.mHeight) * 960;
      
    switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        //OpeningTap
        if(touchY > 280 && touchY <= 570){	
        	// Door tap: opendoor 0 only knocks, and opendoor 2 clears once, guarded by clearnow.
        	// Nothing in this method moves opendoor to 2.
        	if(touchX > 240 && touchX <= 400){
    		  if(mRenderer.opendoor == 0) Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
    		  if(mRenderer.opendoor == 2 && (clearnow == 0)){
      			  clearnow = 1;
      			  Assets.clear.start(); 
      			  // Progress is only raised, never lowered.
      			  if(clearstage < 31) XMLManager.write_xml("conf","clearstage",31,Stage31.this);
      			  handler.postDelayed(nextstage, 1000L);
      			  // Leaves the switch, so the oyaji and item checks are skipped on the clearing
      			  // tap.
      			  break;
    		  }
        	}	
        }
    	//オヤジ
        if(touchX > 420 && touchX < 630 && touchY > 250 && touchY < 715){	
    	   // The action starts only from oyaji_action 0, so taps while it is non-zero do nothing.
    	   // The sound is au when item 5 or 9 is selected, and un for item 8 or no selection.
    	   if(mRenderer.oyaji_action == 0){
    		   mRenderer.oyaji_action = 1;
    		   if(mRenderer.selectitem == 5 || mRenderer.selectitem == 9)
   		   		 Assets.sp.play(Assets.au, 1.0f, 1.0f, 0, 0, 1.0f);
   		 	   else
   		 		 Assets.sp.play(Assets.un, 1.0f, 1.0f, 0, 0, 1.0f);			   		   
    	   }
        }	   
        
       
        //1
        if(touchY >= 740 && touchY <= 850 && touchX >= 514 && touchX <= 614){
        	// A held item's slot toggles the selection between that item and 0, and the result is
        	// saved to item/selectitem.
        	if(mRenderer.item5 == 1){
            if(mRenderer.selectitem == 5){
               	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
                mRenderer.selectitem = 0;
            }else{
            	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
            	mRenderer.selectitem = 5;
            }
             XMLManager.write_xml("item","selectitem",mRenderer.selectitem,Stage31.this);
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
            XMLManager.write_xml("item","selectitem",mRenderer.selectitem,Stage31.this);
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
        	XMLManager.write_xml("item","selectitem",mRenderer.selectitem,Stage31.this);
          }
        }

        
      // ACTION_DOWN falls through to this break, so only the down event does work; the method
      // always returns false.
      case MotionEvent.ACTION_UP:
        break;
      }
      return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
    	                 && event.getAction() == KeyEvent.ACTION_DOWN) {
      	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
      	// Removes a pending transition so it cannot open Stage32 after the player has returned to
      	// MainActivity.
      	handler.removeCallbacks(nextstage);
      	startActivity(new Intent(getApplication(), MainActivity.class));
      	finish();
      	// Consumes the Back press; every other key gets the default handling.
      	return true;
    	}
    	return super.dispatchKeyEvent(event);
    }	

}
