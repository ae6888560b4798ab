/*
 * Runs stage 32 as a full-screen GL activity where tilt moves a stone in the Stage32R renderer and
 * taps drive a door, a switch, a bee and the three-slot item bar. While the door is not open, the
 * accelerometer's x value (y on tablets) is passed to stonemove. Taps in a 640x960 logical space
 * set tapswitch from 0 to 1, play a sound on the stone, and clear beedisplay when item 5 is
 * selected with tapswitch 2 and stoneon 1. They also open and then clear the door. Clearing saves
 * progress and schedules Stage33 one second later. Sensor listeners and the pending transition are
 * dropped on pause, and the accelerometer and the transition are restored on resume.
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

import com.cyranor.DOOORS.Renderer.Stage32R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.List;

public class Stage32 extends StageBase implements SensorEventListener
{
	
	/**
	 * Kept so the lifecycle callbacks can pause and resume the GL thread.
	 */
	GLSurfaceView mGLSurfaceView;
	private Stage32R mRenderer;
	/**
	 * Highest cleared stage, read once and only compared, so progress is never lowered.
	 */
	private int clearstage;
    private final Handler handler = new Handler();
    
    
    /**
     * Posted one second after the clear tap; finish() keeps Back in Stage33 from returning here.
     */
    private final Runnable nextstage = new Runnable()
    {
           public void run()
           {
              Intent intent = new Intent(getApplication(),Stage33.class);
              startActivity(intent);
              finish();
           }
        
    };
    
    /**
     * Set to 1 by the clear tap. It blocks a repeated clear and lets onResume post the transition
     * again.
     */
    private int   clearnow = 0;  
    /**
     * Obtained in onCreate; onPause checks it for null before unregistering.
     */
    private SensorManager manager;
    int apilevel = Integer.parseInt(Build.VERSION.SDK);
    
    
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        clearstage = XMLManager.read_xml("conf","clearstage",Stage32.this);
        
        Soundck.soundcheck(32,Stage32.this);
        
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    
        mRenderer = new Stage32R(this);

        // Create a GLSurfaceView instance and set it
        // to use mRenderer as the renderer for the GLSurfaceView
        GLSurfaceView view = new GLSurfaceView(this);
        mGLSurfaceView = view;
        view.setRenderer(mRenderer);
        setContentView(view);
        //広告処理
        Addisplay();
 
        //アイテム選択の初期化
        XMLManager.write_xml("item","selectitem",0,Stage32.this);
        
        //アイテムがあるか
        XMLManager.write_xml("item","item5",1,Stage32.this);
        XMLManager.write_xml("item","item8",1,Stage32.this);
        // With the writes above, resets the saved selection and marks items 5, 8 and 9 as held on
        // every creation.
        XMLManager.write_xml("item","item9",1,Stage32.this);
        
      //センサー取得
        manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // A light sensor, if the device has one, is registered only here. onPause unregisters
        // every sensor for this listener, and onResume registers only the accelerometer again.
        // onSensorChanged acts on accelerometer events alone.
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_LIGHT);
        if (sensors.size() > 0) {
            Sensor sensor = sensors.get(0);
            manager.registerListener(this,
                sensor,
                SensorManager.SENSOR_DELAY_UI);
        }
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
        // Posts again the transition that onPause removed, for a stage already cleared.
        if(clearnow == 1) handler.postDelayed(nextstage, 1000L);
        List<Sensor> sensors =
           manager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // Registers the first accelerometer listed, on every resume; with none present, the stone
        // never moves by tilt.
        if (sensors.size() > 0) {
            Sensor sensor = sensors.get(0);
            manager.registerListener(this,
                sensor,
                SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        // Stops the delayed transition from firing while paused.
        handler.removeCallbacks(nextstage);
    
        if (manager != null) {
            manager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    	// On tablets values[1] is used instead of values[0], so stonemove gets the same tilt axis
    	// on both layouts.
    	if(Global.tablet == 1){
    		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
    			// Once the door is open (opendoor 2), the stone no longer follows tilt.
    			if(mRenderer.opendoor != 2){
    				mRenderer.stonemove(event.values[1]);
    			}
    		}	
    	}else{
    		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
    			if(mRenderer.opendoor != 2){
    				mRenderer.stonemove(event.values[0]);
    			}
    		}
    	}
    }

    @Override  
    public boolean onTouchEvent(MotionEvent event){
      // Maps the touch into the 640x960 layout; e.g. mOffsetX 0 and mWidth 720 turn x 360 into
      // (360/720)*640 = 320.
      float touchX = ((event.getX()-Global.mOffsetX) / Global.mWidth) * 640;
      float touchY = ((event.getY()-Global.mOffsetY) / Global.mHeight) * 960;
      
    switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        //OpeningTap
        if(touchY > 280 && touchY <= 570){	
        	if(touchX > 240 && touchX <= 400){
        	  // Door tap: opendoor 0 does nothing here, not even a knock; 1 becomes 2 with a
        	  // click; 2 clears once. The else-if keeps the tap that opens the door from also
        	  // clearing it.
        	  if(mRenderer.opendoor != 0){	
        		if(mRenderer.opendoor == 1){
        			mRenderer.opendoor = 2;
        			Assets.kacya.start();	
        		}
        		else if(mRenderer.opendoor == 2 && (clearnow == 0)){
        			clearnow = 1;
        			Assets.clear.start(); 
        			// Progress is only raised, never lowered.
        			if(clearstage < 32) XMLManager.write_xml("conf","clearstage",32,Stage32.this);
        			handler.postDelayed(nextstage, 1000L);
        			// Leaves the switch, so the later tap checks are skipped on the clearing tap.
        			break;
        		}
        	  } 
        	}	
        }
        

        //電池スタンバイ
        if(touchX > 426 && touchX < 526 && touchY > 620 && touchY < 720){	
        	// This method only moves tapswitch from 0 to 1, with a sound; taps at any other value
        	// do nothing.
        	if(mRenderer.tapswitch == 0){
        	    Assets.sp.play(Assets.onoff7, 1.0f, 1.0f, 0, 0, 1.0f);
        		mRenderer.tapswitch = 1;
        	}
        }
        
        //石タップ
        if(touchY > 480 && touchY < 651 && touchX > mRenderer.stoneposition-116 && touchX < mRenderer.stoneposition+116){	
           // The hit box is 232 units wide and centred on stoneposition; e.g. stoneposition 320
           // accepts x from 204 to 436 for y between 480 and 651. The tap only plays a sound.
           Assets.sp.play(Assets.ishitap, 1.0f, 1.0f, 0, 0, 1.0f);
        }
        
        if(touchX > 200 && touchX < 400 && touchY > 111 && touchY < 420){
        	// All four conditions must hold: item 5 selected, tapswitch 2, stoneon 1 and
        	// beedisplay 1. beedisplay is then cleared, so this fires only once.
        	if(mRenderer.selectitem == 5){
        		if(mRenderer.tapswitch == 2){
        			if(mRenderer.stoneon == 1){
        			if(mRenderer.beedisplay == 1){
        	    	mRenderer.beedisplay = 0;
        	    	Assets.bou.start();
        			}
        		 }
        		}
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
            XMLManager.write_xml("item","selectitem",mRenderer.selectitem,Stage32.this);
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
               XMLManager.write_xml("item","selectitem",mRenderer.selectitem,Stage32.this);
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
        	XMLManager.write_xml("item","selectitem",mRenderer.selectitem,Stage32.this);
           }
        }
        
      // ACTION_DOWN falls through to this break, so only the down event does work; false is always
      // returned.
      case MotionEvent.ACTION_UP:
        break;
      }
      return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
    	                 && event.getAction() == KeyEvent.ACTION_DOWN) {
      Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
      // Removes a pending transition so it cannot open Stage33 after leaving for MainActivity.
      handler.removeCallbacks(nextstage);
      startActivity(new Intent(getApplication(), MainActivity.class));
      finish();
    	// Consumes the Back press; every other key goes to the default handling.
    	return true;
    	}
    	return super.dispatchKeyEvent(event);
    }	

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
