/*
 * Runs the puzzle screen for stage 69, where the door opens only after five shakes of the device
 * while the renderer's bar_pos is in a set range. onSensorChanged counts shakes into Stage69R's
 * shake_count. onTouchEvent maps taps onto a 640x960 layout for the door and the inventory bar,
 * and a tap on the opened door clears the stage. Clearing posts a one-second handler transition to
 * Stage70; onStop cancels it and onStart posts it again.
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

import com.cyranor.DOOORS.Renderer.Stage69R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage69 extends StageBase implements SensorEventListener{
	private int clearstage;
	//Handler
	private final Handler handler = new Handler();
	/**
	 * Opens Stage70 and finishes this activity so it leaves the back stack; it is posted one
	 * second after the clear.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(),Stage70.class);
			startActivity(intent);
			finish();                          
		}
	};
	
	//Accelerometer
	private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * Becomes 1 when the stage clears. It blocks a second clear and makes onStart post the
     * transition again.
     */
    private int clearnow=0;
    private int soundallow = 1;
	//Renderer
	private Stage69R mRenderer;	 
	GLSurfaceView mGLSurfaceView;
	
	int apilevel = Integer.parseInt(Build.VERSION.SDK);

	@Override
	public void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);
		// Highest cleared stage; on clear it is raised to 69 only when lower.
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(69,this);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);              
		mRenderer = new Stage69R(this);	 	       
		GLSurfaceView view = new GLSurfaceView(this);        
		view.setRenderer(mRenderer);  
		setContentView(view);	
		mGLSurfaceView = view;
		Addisplay();
		// Inventory for this stage: nothing selected and items 5, 18, 20 and 25 held; items 23 and
		// 24 are not written here.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item18", 1, this);
		XMLManager.write_xml("item", "item20", 1, this);	
		XMLManager.write_xml("item", "item25", 1, this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
 

	public void onStop() { 
		super.onStop();
		// Cancels the pending transition while in the background; onStart posts it again after a
		// clear.
		handler.removeCallbacks(nextstage);
	}
	@Override
	public void onStart() {
		super.onStart();
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer that feeds the shake count is registered at game rate only while in
		// the foreground.
		mGLSurfaceView.onResume();
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_GAME);
	}
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		mSensorManager.unregisterListener(this);
	}
	public void onSensorChanged(SensorEvent event) {
		float accelX = 0.0f;
		float accelY = 0.0f; 
		//Shake detection
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {			
			// Shakes count only while bar_pos is strictly between 430 and 570 and fewer than five
			// have been counted, so the count stops at 5.
			if(mRenderer.bar_pos > 430 && mRenderer.bar_pos < 570 && mRenderer.shake_count < 5){
				// When Global.tablet is 1, the X and Y readings are swapped before testing.
				if (Global.tablet == 1) {
					accelX = event.values[1];
					accelY = event.values[0];
				} else {
					accelX = event.values[0];
					accelY = event.values[1];
				}
				// A reading beyond ±18 on X, or failing that on Y, counts as one shake when
				// mRenderer.soundallow is 1. Clearing soundallow keeps one motion from counting
				// again until it is 1 once more. Counts 0 to 3 play piko; at 4 the fifth shake
				// plays kacya and the count becomes 5.
				if (accelX > 18.0f || accelX < -18.0f) {
					if ( mRenderer.soundallow == 1) {
						if (mRenderer.shake_count < 4) {
							Assets.sp.play(Assets.piko, 1, 1, 0, 0, 1.0f);
						} else {
							Assets.kacya.start();
						}
						mRenderer.soundallow = 0;
						mRenderer.shake_count = mRenderer.shake_count +1;
					}
				} else if (accelY > 18.0f || accelY < -18.0f) {
					if ( mRenderer.soundallow == 1) {
						if (mRenderer.shake_count < 4) {
							Assets.sp.play(Assets.piko, 1, 1, 0, 0, 1.0f);
						} else {
							Assets.kacya.start();
						}
						mRenderer.soundallow = 0;
						mRenderer.shake_count = mRenderer.shake_count +1;
					}	
				}
			}
		}		
	}
	public boolean onTouchEvent(MotionEvent event) {        
		// Scales the touch into the 640x960 layout after removing the letterbox offset.
		float touchX = (event.getX() - Global.mOffsetX)/Global.mWidth * 640;		
		float touchY = (event.getY() - Global.mOffsetY)/Global.mHeight * 960;		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN://タッチダウンだったら     
			// With item 20 selected, a tap in the upper 720 units goes to the renderer with Y
			// flipped (960 - touchY), and the door is not checked.
			if (mRenderer.selectitem == 20 && touchY > 0 && touchY <= 720 && touchX >=0 && touchX <= 640) {				
				Assets.sp.play(Assets.gan,1, 1, 0, 0, 1.0f);
				mRenderer.gan_state = 1;
				mRenderer.gan_pos_X = touchX;
				mRenderer.gan_pos_Y = 960 - touchY;
			}else{	
			//Door area
			if (touchY > 280 && touchY <=570  && touchX >240 && touchX <=400) {			
				// Five counted shakes unlock the door; before that a tap only knocks. Once the
				// door is open, the first tap clears the stage and saves progress.
				if (mRenderer.opendoor == 0 && mRenderer.shake_count >= 5) {
					mRenderer.opendoor = 1;
					Assets.kacya.start();
				} else if (mRenderer.opendoor == 0) {
					Assets.sp.play(Assets.dondon,1, 1, 0, 0, 1.0f);
				}else if (mRenderer.opendoor == 1 && clearnow == 0) {
					clearnow = 1;
					Assets.clear.start();
					if (clearstage < 69) {
						XMLManager.write_xml("conf", "clearstage", 69, this);
					}
					handler.postDelayed(nextstage, 1000);
					// The break skips the inventory checks for the clearing tap.
					break;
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
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {   
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku,1, 1, 0, 0, 1.0f);
			// Cancels the transition before returning to the menu, so a recent clear cannot still
			// open Stage70.
			handler.removeCallbacks(nextstage);
			Intent intent = new Intent(getApplication(),MainActivity.class);
			startActivity(intent);
			finish();			
			return true;
		}	
		return super.dispatchKeyEvent(event);
	}	 
}
