/*
 * Runs one puzzle stage as an Android activity: an OpenGL view draws the scene through a renderer,
 * and touch and accelerometer input are written straight into that renderer's public fields. A
 * touch is scaled onto a 640x960 virtual screen. It is then tested against a door, a ball, three
 * item slots and two vertical sliders. Releasing both sliders on notches 5 and 2 sets the ball's
 * state to 1, and tilting moves the ball only while that state is 2. Tapping the door once its
 * state reaches 2 saves progress and opens the next stage after a one-second delay. The back key
 * returns to the main menu.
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

import com.cyranor.DOOORS.Renderer.Stage67R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage67 extends StageBase implements SensorEventListener {
	
	/**
	 * Virtual y of the touch that grabbed the current slider.
	 */
	private float	tapy;
	private Stage67R mRenderer;
	GLSurfaceView mGLSurfaceView;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * Highest cleared stage read from the "conf" store; compared with 67 so saved progress is only
	 * ever raised.
	 */
	private int clearstage;
	private final Handler handler = new Handler();
	/**
	 * Opens Stage68 and closes this stage; posted with a 1000 ms delay once the stage is cleared.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run(){
			Intent intent = new Intent(getApplication(), Stage68.class);
		    startActivity(intent);
		    finish();
		}
	};
	/**
	 * Becomes 1 when the door tap clears the stage; this blocks a second clear and lets onResume
	 * repost the transition.
	 */
	private int clearnow = 0;
	private int soundallow;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
        
		Soundck.soundcheck(67, this);
		
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);            
               
        mRenderer = new Stage67R(this);
        
        GLSurfaceView view = new GLSurfaceView(this);
        view.setRenderer(mRenderer);

        setContentView(view);
        mGLSurfaceView = view;
        
        Addisplay();
        
    	// Clears the saved item selection and marks items 5, 18 and 20 as held in the "item"
    	// store.
    	XMLManager.write_xml("item", "selectitem", 0, this);
    	XMLManager.write_xml("item", "item5",1,this);
    	XMLManager.write_xml("item", "item18",1,this);
    	XMLManager.write_xml("item", "item20",1,this);
        
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override 
    public void onStart() {
        super.onStart();

	}
	
	  protected void onResume() {
	        super.onResume();
	        mGLSurfaceView.onResume();
	        // register the accelerometer listener
	        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	        // onPause removes any pending transition, so a stage paused within the one-second
	        // delay after clearing reposts the transition here.
	        if (clearnow == 1) {
	            handler.postDelayed(nextstage, 1000);
	        }
	    }

	    public void onPause() {
	        super.onPause();
	        mGLSurfaceView.onPause();
	        mSensorManager.unregisterListener(this);
	        handler.removeCallbacks(nextstage);
	    }

	    public void onSensorChanged(SensorEvent event) {
	    	
	    	// Tilt moves the ball only while the renderer's ball state is 2; readings at any other
	    	// time are dropped.
	    	if(mRenderer.ball_state == 2.0f){
		        switch (event.sensor.getType()) {
		            case Sensor.TYPE_ACCELEROMETER:
		        		// The tilt axis depends on Global.tablet: values[1] when it is 1,
		        		// values[0] otherwise.
		        		if( Global.tablet == 1){
		            		mRenderer.ballmove( event.values[1] );
		            	}
		            	else{
		        			mRenderer.ballmove( event.values[0] );
		            	}
		                break;
		        }
	    	}
	    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// map the touch point onto the 640x960 virtual screen
		float x = (((float) event.getX() - Global.mOffsetX) / Global.mWidth) * 640;
		float y = (((float) event.getY() - Global.mOffsetY)  / Global.mHeight) * 960;

		// Example: with zero offset and Global.mWidth 1280, a raw x of 640 becomes 320, the
		// horizontal centre of the virtual screen.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// With item 20 selected, a tap anywhere above the bottom 240 rows is handled here
			// first. The else-if chain then skips the ball and door checks. Y is stored flipped
			// (960 - y), so the renderer's origin is at the bottom.
			if(mRenderer.selectitem == 20 && y > 0.0f && y <= 960.0f - 240.0f && x >= 0.0f && x <= 640.0f ){
				Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1.0f);
				
				mRenderer.gan_state = 1;
				
				mRenderer.gan_pos_X = x;
				mRenderer.gan_pos_Y = 960.0f - y;
				
			}
			else if(y > 486 && y <= 706 && x > mRenderer.ballposition - 110 && x <= mRenderer.ballposition + 110
					&& mRenderer.ball_state == 2.0f){
				Assets.sp.play(Assets.taru, 1.0f, 1.0f, 0, 0, 1.0f);
			}
			else if(y> 960 - 680 && y <= 960 -390 && x > 240 && x <= 640 - 240){
				if(mRenderer.opendoor == 1){
					mRenderer.opendoor = 2;
					Assets.kacya.start();
				}
				else if( mRenderer.opendoor == 0 ){
					Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
				}
				else if( mRenderer.opendoor == 2  && clearnow == 0){
					clearnow = 1;
					Assets.clear.start();
					if(clearstage < 67){
						XMLManager.write_xml("conf", "clearstage",67, this);
					}
					handler.postDelayed(nextstage, 1000 );
					// Leaves the switch, so the item and slider checks below do not run on the
					// clearing tap.
					break;
				}
			}
			
			
			// Item slots sit in the row y 740..850, at x 26..126, 270..370 and 514..614. Tapping a
			// held item selects it, tapping it again deselects it, and the result is saved each
			// time.
			if(y >= 960 - 220 && y <= 960 - 110 && x >= 26 && x <= 126 && mRenderer.item20 == 1){
				if(mRenderer.selectitem == 20 ){
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				}
				else{
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 20;
				}
            	XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			
			if(y >= 960 - 220 && y <= 960 - 110 && x >= 240 + 30 && x <= 240 + 130 && mRenderer.item18 == 1){
				if(mRenderer.selectitem == 18 ){
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				}
				else{
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 18;
				}
            	XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			
			if(y >= 960 - 220 && y <= 960 - 110 && x >= 480 + 34 && x <= 480 + 134 && mRenderer.item5 == 1){
				if(mRenderer.selectitem == 5 ){
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 0;
				}
				else{
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.selectitem = 5;
				}
            	XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			
			// Sliders can be grabbed only while the ball state is 0. Each hit box is 80 units wide
			// and reaches 40 units either side of the slider's screen y, which is 960 minus its
			// bottom-up value.
			if( mRenderer.ball_state == 0f ){
				if( x > 100 && x < 180 && y > 960 - mRenderer.slider[0] - 40 && y < 960 - mRenderer.slider[0] + 40){
					taphold = 1;
					tapy = y;
					slidernum = 0;
				}
				if( x > 460 && x < 540 && y > 960 - mRenderer.slider[1] - 40 && y < 960 - mRenderer.slider[1] + 40){
					taphold = 1;
					tapy = y;
					slidernum = 1;
				}
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			if( taphold == 1 ){
				// Slider values count up from the bottom and are clamped to 440..720 while
				// dragging.
				mRenderer.slider[slidernum] = (960.0f - y);
				
				if(mRenderer.slider[slidernum] <= 960.0f - 520.0f ){
					mRenderer.slider[slidernum] = 960.0f - 520.0f;
				}
				else{
					if(mRenderer.slider[slidernum] >= 960.0f - 240.0f ){
						mRenderer.slider[slidernum] = 960.0f - 240.0f;
					}
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the hold without snapping the slider.
			taphold = 0;
			break;

		case MotionEvent.ACTION_UP:
			if( taphold == 1 ){
				Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
				
				// Releasing snaps the slider to the nearest notch. The notches are 40 units apart,
				// from 440 (index 0) to 720 (index 7), and each band is 20 units. Example: a
				// release at 575 falls in 560..580, giving goal 560, index 3 and state 2. A
				// release at 550 gives goal 560, index 3 and state 1. Shared boundaries go to the
				// earlier branch, so exactly 460 gives index 0.
				if( mRenderer.slider[slidernum] >= (960 - 520) && mRenderer.slider[slidernum] <= (960 - 500) ){
					mRenderer.slider_goal[slidernum] = (960 - 520);
					mRenderer.slider_state[slidernum] = 2.0f;
					mRenderer.slider_num[slidernum] = 0.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 500) && mRenderer.slider[slidernum] <= (960 - 480) ){
					mRenderer.slider_goal[slidernum] = (960 - 480);
					mRenderer.slider_state[slidernum] = 1;
					mRenderer.slider_num[slidernum] = 1.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 480) && mRenderer.slider[slidernum] <= (960 - 460) ){
					mRenderer.slider_goal[slidernum] = (960 - 480);
					mRenderer.slider_state[slidernum] = 2.0f;
					mRenderer.slider_num[slidernum] = 1.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 460) && mRenderer.slider[slidernum] <= (960 - 440) ){
					mRenderer.slider_goal[slidernum] = (960 - 440);
					mRenderer.slider_state[slidernum] = 1;
					mRenderer.slider_num[slidernum] = 2.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 440) && mRenderer.slider[slidernum] <= (960 - 420) ){
					mRenderer.slider_goal[slidernum] = (960 - 440);
					mRenderer.slider_state[slidernum] = 2.0f;
					mRenderer.slider_num[slidernum] = 2.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 420) && mRenderer.slider[slidernum] <= (960 - 400) ){
					mRenderer.slider_goal[slidernum] = (960 - 400);
					mRenderer.slider_state[slidernum] = 1;
					mRenderer.slider_num[slidernum] = 3.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 400) && mRenderer.slider[slidernum] <= (960 - 380) ){
					mRenderer.slider_goal[slidernum] = (960 - 400);
					mRenderer.slider_state[slidernum] = 2.0f;
					mRenderer.slider_num[slidernum] = 3.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 380) && mRenderer.slider[slidernum] <= (960 - 360) ){
					mRenderer.slider_goal[slidernum] = (960 - 360);
					mRenderer.slider_state[slidernum] = 1;
					mRenderer.slider_num[slidernum] = 4.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 360) && mRenderer.slider[slidernum] <= (960 - 340) ){
					mRenderer.slider_goal[slidernum] = (960 - 360);
					mRenderer.slider_state[slidernum] = 2.0f;
					mRenderer.slider_num[slidernum] = 4.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 340) && mRenderer.slider[slidernum] <= (960 - 320) ){
					mRenderer.slider_goal[slidernum] = (960 - 320);
					mRenderer.slider_state[slidernum] = 1;
					mRenderer.slider_num[slidernum] = 5.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 320) && mRenderer.slider[slidernum] <= (960 - 300) ){
					mRenderer.slider_goal[slidernum] = (960 - 320);
					mRenderer.slider_state[slidernum] = 2.0f;
					mRenderer.slider_num[slidernum] = 5.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 300) && mRenderer.slider[slidernum] <= (960 - 280) ){
					mRenderer.slider_goal[slidernum] = (960 - 280);
					mRenderer.slider_state[slidernum] = 1;
					mRenderer.slider_num[slidernum] = 6.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 280) && mRenderer.slider[slidernum] <= (960 - 260) ){
					mRenderer.slider_goal[slidernum] = (960 - 280);
					mRenderer.slider_state[slidernum] = 2.0f;
					mRenderer.slider_num[slidernum] = 6.0f;
				}
				else if( mRenderer.slider[slidernum] >= (960 - 260) && mRenderer.slider[slidernum] <= (960 - 240) ){
					mRenderer.slider_goal[slidernum] = (960 - 240);
					mRenderer.slider_state[slidernum] = 1;
					mRenderer.slider_num[slidernum] = 7.0f;
				}

				// Checked after every release, whichever slider moved: indices 5 and 2 together
				// set the ball state to 1.
				if( mRenderer.slider_num[0] == 5.0f && mRenderer.slider_num[1] == 2.0f ){
					mRenderer.ball_state = 1;
				}
				
			}
			// Reset on every release, held or not, so a later drag never moves a slider without a
			// fresh grab.
			taphold = 0;
			
			break;
		}
		// Returning false reports the event as not consumed.
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
	        event.getAction() == KeyEvent.ACTION_DOWN) {
	    	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
	    	// Removing the pending transition keeps Stage68 from opening after the player has gone
	    	// back to the menu.
	    	handler.removeCallbacks(nextstage);
	    	
		    Intent intent = new Intent(getApplication(), MainActivity.class);
		    startActivity(intent);
		    finish();
		    return true;
	    }
	    return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Set on ACTION_DOWN and read by ACTION_MOVE and ACTION_UP, so one gesture controls one
	 * slider.
	 */
	private int taphold = 0;
	private int slidernum = 0;
	/**
	 * The SDK level is parsed from the Build.VERSION.SDK string when the activity is constructed.
	 */
	int apilevel = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * Accuracy changes need no handling, because only raw accelerometer values drive the ball.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
