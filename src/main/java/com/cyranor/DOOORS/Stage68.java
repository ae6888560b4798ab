/*
 * Runs the puzzle screen for stage 68: a GL view drawn by Stage68R, with touch input that writes
 * the renderer's fields and saves item state through XMLManager. onCreate resets the stage's
 * inventory. onTouchEvent maps each tap onto a 640x960 layout, checks the scene zones and then the
 * inventory bar. Opening the door with the real key and tapping it again clears the stage.
 * Clearing posts nextstage on the handler; onStop cancels it and onStart posts it again.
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

import com.cyranor.DOOORS.Renderer.Stage68R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage68 extends StageBase implements SensorEventListener{
	/**
	 * Highest cleared stage, read from the conf store at creation. It is compared against 68 so
	 * saved progress is only raised, never lowered; for example, a stored 75 stays 75.
	 */
	private int clearstage;
	
	//Handler
	private final Handler handler = new Handler();
	/**
	 * Posted one second after the clear, and again on starting once cleared. It opens Stage69 and
	 * finishes this activity so it leaves the back stack.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(),Stage69.class);
			startActivity(intent);
			finish();                          
		}
	};
	
	/**
	 * Set to 1 when the opened door is tapped. It blocks a second clear and makes onStart post the
	 * transition again.
	 */
	private int clearnow=0;
	
	//Renderer
	private Stage68R mRenderer;	 
    
    //Accelerometer
    private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	GLSurfaceView mGLSurfaceView;
	
	int apilevel = Integer.parseInt(Build.VERSION.SDK);

	@Override
	public void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(68,this);
		// The window flags and the no-title feature are set before setContentView, because Android
		// rejects requestWindowFeature once content has been added.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);              
		mRenderer = new Stage68R(this);	 	       
		GLSurfaceView view = new GLSurfaceView(this);        
		view.setRenderer(mRenderer);  
		setContentView(view);		
		mGLSurfaceView = view;
		Addisplay();
		// Resets the inventory for this stage: nothing selected, items 5, 18 and 20 held (1), and
		// items 23, 24 and 25 not yet found (0). Re-entering the stage therefore starts the puzzle
		// again.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item18", 1, this);
		XMLManager.write_xml("item", "item20", 1, this);
		XMLManager.write_xml("item", "item23", 0, this);
		XMLManager.write_xml("item", "item24", 0, this);
		XMLManager.write_xml("item", "item25", 0, this);
		
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void onStop() { 
		super.onStop();
		// Removing the pending transition keeps Stage69 from launching while this screen is in the
		// background. onStart posts it again if the stage was already cleared.
		handler.removeCallbacks(nextstage);
	}
	@Override
	public void onStart() {
		super.onStart();
		if (clearnow == 1) {
			// Gives the full one-second delay again after returning to a cleared stage.
			handler.postDelayed(nextstage, 1000);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The GL thread and the accelerometer listener run only while the activity is in the
		// foreground; onPause undoes both.
		mGLSurfaceView.onResume();
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_GAME);
	}
	
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		mSensorManager.unregisterListener(this);
	}
 
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {   
	}
	public void onSensorChanged(SensorEvent event) {

	}
	public boolean onTouchEvent(MotionEvent event) {        
		// Removes the letterbox offset and scales the raw touch into a 640x960 layout. For
		// example, with an offset of 0 and a width of 1080, a tap at x 540 becomes 320.
		float touchX = (event.getX() - Global.mOffsetX)/Global.mWidth * 640;		
		float touchY = (event.getY() - Global.mOffsetY)/Global.mHeight * 960;		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN://タッチダウンだったら    
			// With item 20 selected, any tap in the upper 720 units is spent on it: the renderer
			// gets gan_state 1 and the position. Y is flipped to count from the bottom, so a tap
			// at y 200 gives 760. None of the scene zones below are checked.
			if (mRenderer.selectitem == 20 && touchY > 0 && touchY <= 720 && touchX >=0 && touchX <= 640) {				
				Assets.sp.play(Assets.gan,1, 1, 0, 0, 1.0f);
				mRenderer.gan_state = 1;
				mRenderer.gan_pos_X = touchX;
				mRenderer.gan_pos_Y = 960 - touchY;
			}else{	
			//Door area
			if (touchY > 280 && touchY <=570  && touchX >240 && touchX <=400) {
				if(mRenderer.selectitem == 23 && mRenderer.opendoor == 0){
					Assets.sp.play(Assets.oyaji_miss,1, 1, 0, 0, 1.0f);					
				}else if (mRenderer.opendoor == 0 && mRenderer.selectitem == 24) {				
					mRenderer.opendoor = 1;
					Assets.kacya.start();
					XMLManager.write_xml("item", "item24", 2, this);
					mRenderer.item24 = 2;
					XMLManager.write_xml("item", "item23", 2, this);
					mRenderer.item23 = 2;
					mRenderer.selectitem = 0;
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}else if (mRenderer.opendoor == 0) {
					Assets.sp.play(Assets.dondon,1, 1, 0, 0, 1.0f);
				}else if (mRenderer.opendoor == 1 && clearnow == 0) {
					clearnow = 1;
					Assets.clear.start();
					if (clearstage < 68) {
						XMLManager.write_xml("conf", "clearstage", 68, this);
					}
					handler.postDelayed(nextstage, 1000);
					// Leaving the switch here skips the inventory checks for the clearing tap.
					break;
				}
			}
        	// Item 25 is picked up from this zone only while it is not yet held. Once it is held
        	// (1), the else-if tests the overlapping zone below instead. So a tap at x 150, y 630
        	// picks up item 25 the first time and works the tile the next.
        	if (touchY > 510 && touchY <=650  && touchX >120 && touchX <=200 && mRenderer.item25 == 0) {
        		Assets.sp.play(Assets.itemget2,1, 1, 0, 0, 1.0f);
        		XMLManager.write_xml("item", "item25", 1, this);
        		mRenderer.item25 = 1;
        	}
        	//Knock the tile loose with item18
        	else if (touchY > 620 && touchY <=690  && touchX >100 && touchX <=220 && mRenderer.item25 == 1) {
        		// The tile moves to state 1 only with item 18 selected and the tile still in state
        		// 0; other taps here do nothing.
        		if(mRenderer.selectitem == 18 && mRenderer.tile_state == 0){
            		Assets.sp.play(Assets.tiledon,1, 1, 0, 0, 1.0f);        			
        			mRenderer.tile_state = 1;
        		}        		
        	}
            
        	if (touchY > 610 && touchY <=680  && touchX >450 && touchX <=510) {
        		// The real key can be taken here only after tile_state reaches 2 and while item 24
        		// is not yet held. Taking it clears fake_key_num and deselects a selected fake
        		// key.
        		if(mRenderer.tile_state == 2 && mRenderer.item24 == 0){
        			Assets.sp.play(Assets.itemget2,1, 1, 0, 0, 1.0f);   
        			mRenderer.fake_key_num = 0;
        			XMLManager.write_xml("item", "item24", 1, this);
        			mRenderer.item24 = 1;
        			if(mRenderer.selectitem == 23){
        				mRenderer.selectitem = 0;
        				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
        			}
        		}
        	}          
         
        	//Fake keys
        	if (touchY > 280 && touchY <=360  && mRenderer.item24 == 0) {
        		if (touchX > 20 && touchX <=100 && mRenderer.fake_key_num != 1) {
        			mRenderer.fake_key_num = 1;
        			Assets.sp.play(Assets.itemget2,1, 1, 0, 0, 1.0f);
        			XMLManager.write_xml("item", "item23", 1, this);
        			mRenderer.item23 = 1;
        			if(mRenderer.selectitem == 23){
        				mRenderer.selectitem = 0;
        				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
        			}
        		}else if (touchX > 120 && touchX <=200 && mRenderer.fake_key_num != 2) {
        			mRenderer.fake_key_num = 2;
        			Assets.sp.play(Assets.itemget2,1, 1, 0, 0, 1.0f);
        			XMLManager.write_xml("item", "item23", 1, this);
        			mRenderer.item23 = 1;
        			if(mRenderer.selectitem == 23){
        				mRenderer.selectitem = 0;
        				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
        			}
		        }else if (touchX > 440 && touchX <=520 && mRenderer.fake_key_num != 3) {
		        	mRenderer.fake_key_num = 3;
        			Assets.sp.play(Assets.itemget2,1, 1, 0, 0, 1.0f);
        			XMLManager.write_xml("item", "item23", 1, this);
        			mRenderer.item23 = 1;
        			if(mRenderer.selectitem == 23){
        				mRenderer.selectitem = 0;
        				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
        			}
        		}else if (touchX > 540 && touchX <=630 && mRenderer.fake_key_num != 4) {
		        	mRenderer.fake_key_num = 4;
        			Assets.sp.play(Assets.itemget2,1, 1, 0, 0, 1.0f);
        			XMLManager.write_xml("item", "item23", 1, this);
        			mRenderer.item23 = 1;
        			if(mRenderer.selectitem == 23){
        				mRenderer.selectitem = 0;
        				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
        			}
        		}	
        	}
        	// Bottom row of fake keys, numbered 5 to 8 from left to right.
        	if (touchY > 400 && touchY <=480  && mRenderer.item24 == 0) {
        		if (touchX > 20 && touchX <=100 && mRenderer.fake_key_num != 5) {
        			mRenderer.fake_key_num = 5;
        			Assets.sp.play(Assets.itemget2,1, 1, 0, 0, 1.0f);
        			XMLManager.write_xml("item", "item23", 1, this);
        			mRenderer.item23 = 1;
        			if(mRenderer.selectitem == 23){
        				mRenderer.selectitem = 0;
        				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
        			}
        		}else if (touchX > 120 && touchX <=200 && mRenderer.fake_key_num != 6) {
        			mRenderer.fake_key_num = 6;
        			Assets.sp.play(Assets.itemget2,1, 1, 0, 0, 1.0f);
        			XMLManager.write_xml("item", "item23", 1, this);
        			mRenderer.item23 = 1;
        			if(mRenderer.selectitem == 23){
        				mRenderer.selectitem = 0;
        				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
        			}
		        }else if (touchX > 440 && touchX <=520 && mRenderer.fake_key_num != 7) {
		        	mRenderer.fake_key_num = 7;
        			Assets.sp.play(Assets.itemget2,1, 1, 0, 0, 1.0f);
        			XMLManager.write_xml("item", "item23", 1, this);
        			mRenderer.item23 = 1;
        			if(mRenderer.selectitem == 23){
        				mRenderer.selectitem = 0;
        				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
        			}
        		}else if (touchX > 540 && touchX <=630 && mRenderer.fake_key_num != 8) {
		        	mRenderer.fake_key_num = 8;
        			Assets.sp.play(Assets.itemget2,1, 1, 0, 0, 1.0f);
        			XMLManager.write_xml("item", "item23", 1, this);
        			mRenderer.item23 = 1;
        			if(mRenderer.selectitem == 23){
        				mRenderer.selectitem = 0;
        				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
        			}
        		}	
        	}
			}                   
			//Inventory
			if (touchY >= 740 && touchY <= 850 && touchX >= 26 && touchX <= 126 && mRenderer.item20 == 1) {
				if (mRenderer.selectitem == 20) {
					Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				}else{
					Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 20;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			if (touchY >= 740 && touchY <= 850 && touchX >= 148 && touchX <= 248 && mRenderer.item25 == 1) {
				if (mRenderer.selectitem == 25) {
					Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				}else{
					Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 25;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}			
			if (touchY >= 740 && touchY <=850  && touchX >=270 && touchX <=370  && mRenderer.item18 == 1) {
				if (mRenderer.selectitem == 18) {
					Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				}else{
					Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 18;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			//Real key, otherwise fake key
			if (touchY >=740 && touchY <=850  && touchX >=392 && touchX <=492) {
				if(mRenderer.item24 == 1){
				if (mRenderer.selectitem == 24) {
					Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				}else{
					Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 24;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}else if(mRenderer.item23 == 1){
					if (mRenderer.selectitem == 23) {
						Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
						mRenderer.selectitem = 0;
					}else{
						Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
						mRenderer.selectitem = 23;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
			}
			if (touchY >=740 && touchY <=850  && touchX >=514 && touchX <=614  && mRenderer.item5 == 1) {
				if (mRenderer.selectitem == 5) {
					Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				}else{
					Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
					mRenderer.selectitem = 5;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			break;
		}              
		return false;
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
			// The pending transition is cancelled before leaving, so a stage cleared less than a
			// second ago does not still open Stage69 over the menu.
			handler.removeCallbacks(nextstage);
			Intent intent = new Intent(getApplication(),MainActivity.class);
			startActivity(intent);
			finish();			
			// Returning true consumes the back press so the default back handling does not also
			// run.
			return true;
		}	
		return super.dispatchKeyEvent(event);
	}	 
}
