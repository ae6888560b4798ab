/*
 * Runs a stage whose door clears only while the renderer's sleepingstate is 0 and its sleepobject
 * coordinates are in range, with both touches and device shakes able to set that state.
 * Accelerometer readings arrive through onSensorChanged between onResume and onPause, and any axis
 * past ±12 sets sleepingstate to 1. onTouchEvent maps touches into a 640x960 frame and then moves
 * the blacklight, starts a horizontal drag of sakupositionX, or tests the door. Down, move and up
 * events before the clear also set sleepingstate to 1. A clear saves progress and posts nextstage,
 * which opens Stage48 after one second.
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

import com.cyranor.DOOORS.Renderer.Stage47R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage47 extends StageBase implements SensorEventListener{

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;         

	private Stage47R mRenderer;
	private final Handler handler = new Handler();
	
	/**
	 * Posted 1000 ms after the clear, and re-posted by onResume if a pause removed it.
	 */
	private final Runnable nextstage = new Runnable(){
		public void run() {
			Intent intent = new Intent(getApplication(),Stage48.class);
			startActivity(intent);
			finish();
		}
	};

	private int clearstage;
	/**
	 * Stays 1 after clearing, which stops later touches from setting sleepingstate.
	 */
	private int clearnow =0;

	GLSurfaceView mGLSurfaceView;

	private float sensor_x;
	private float sensor_y;
	private float sensor_z;

	private int soundallow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage = XMLManager.read_xml("conf", "clearstage", Stage47.this);
		Soundck.soundcheck(47, Stage47.this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage47R(this);
		GLSurfaceView glView = new GLSurfaceView(this);
		mGLSurfaceView = glView;
	    glView.setRenderer(mRenderer);
	    setContentView(glView);
		Addisplay();	    

		XMLManager.write_xml("item", "selectitem", 0, Stage47.this);
	    XMLManager.write_xml("item", "item5", 1, Stage47.this);
	    XMLManager.write_xml("item", "item11", 1, Stage47.this);

        // The listener is registered only in onResume and removed in onPause, so readings arrive
        // only while the activity is in the foreground.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);   
	}

	@Override
	public void onStop() {
		super.onStop();
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
		
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
		mSensorManager.unregisterListener(this);
	}
	
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        	if(Global.tablet==1){
	        	// Readings are in m/s², so gravity at rest (about 9.8) stays under the ±12 limit
	        	// and only a jolt on some axis trips it; this class never sets sleepingstate back
	        	// to 0.
	        	if(sensorEvent.values[0]>12||sensorEvent.values[0]<-12||sensorEvent.values[1]>12||sensorEvent.values[1]<-12||sensorEvent.values[2]>12||sensorEvent.values[2]<-12){
	        		mRenderer.sleepingstate = 1;
	        	}        		
        	}else{
	        	if(sensorEvent.values[0]>12||sensorEvent.values[0]<-12||sensorEvent.values[1]>12||sensorEvent.values[1]<-12||sensorEvent.values[2]>12||sensorEvent.values[2]<-12){
	        		mRenderer.sleepingstate = 1;
	        	}        		
        	}
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // none
    }


	
	/**
	 * Drag state: taphold marks a drag that began inside the draggable band, tapx holds the last x
	 * seen, and soundallow lets gaa play once per drag.
	 */
	private int taphold = 0;
	private float tapx =0f;
	private int apilevel = Integer.parseInt(Build.VERSION.SDK);
	public boolean onTouchEvent(MotionEvent event){
		float x = (event.getX()-Global.mOffsetX)/Global.mWidth*640f;
		float y = ((event.getY()-Global.mOffsetY)/Global.mHeight)*960f;
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(mRenderer.selectitem == 11&&y<720){
				mRenderer.blacklight_state = 1.0f;
				mRenderer.blacklight_X = x;
				mRenderer.blacklight_Y = (960-y)+160;
			}else if(x>mRenderer.sakupositionX-370&&x<mRenderer.sakupositionX+370&&y>100&&y<720){
				taphold =1;
				tapx =x;
				soundallow = 1;
			}else if(y > 280 && y <= 570 && x > 240 && x <=400){
				// Clearing needs sleepobject[2] above 620, sleepobject[3] below 430 and
				// sleepingstate still 0 when the tap lands. The check runs before the
				// sleepingstate assignment below, so this press itself does not spoil it.
				if(mRenderer.sleepobject[2]>620&&mRenderer.sleepobject[3]<430){
					if(clearnow == 0&&mRenderer.sleepingstate == 0){
						clearnow = 1;
						Assets.clear.start();
						if(clearstage<47){
							XMLManager.write_xml("conf", "clearstage", 47, Stage47.this);
						}					
						handler.postDelayed(nextstage, 1000);		
						// Breaking skips the sleepingstate assignment and the toolbar checks.
						break;
					}else{
						Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
					}
				}else{
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
				}
			}
			// Every press that does not clear sets sleepingstate to 1, including a failed door
			// tap.
			if(clearnow ==0){
				mRenderer.sleepingstate = 1;
			}
			
			// Toolbar slots toggle their item on or off and save the selection.
			if(y>=740&&y<=850&&x>=514&&x<=614&&mRenderer.item5 == 1){
				if(mRenderer.selectitem == 5){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;					
				}else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 5;					
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage47.this);
			}   
			if(y>=740&&y<=850&&x>=26&&x<=126&&mRenderer.item11 == 1){
				 if(mRenderer.selectitem == 11){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;					
				}else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 11;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage47.this);
			}
			if(y>=740&&y<=850&&x>=148&&x<=248&&mRenderer.item12 == 1){
				if(mRenderer.selectitem == 12){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 0;					
				}else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem = 12;
				}
				XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, Stage47.this);
			}    
			
			break;
		case MotionEvent.ACTION_UP:
			mRenderer.blacklight_state = 0.0f;
			soundallow = 0;
			taphold = 0;
			tapx =0f;
			// Lifting the finger also sets sleepingstate while the stage is uncleared.
			if(clearnow ==0){
				mRenderer.sleepingstate = 1;
			}
	        break;
	    case MotionEvent.ACTION_MOVE:
			if(mRenderer.selectitem == 11&&y<820){
				mRenderer.blacklight_X = x;
				mRenderer.blacklight_Y = (960-y)+160;
			}
			if(clearnow ==0){
				mRenderer.sleepingstate = 1;
			}

        	if(taphold==1){
        		// tapx is updated on every move, so this tests each step rather than the whole
        		// drag: a step from 300 to 315 gives 15² = 225 > 100 and plays gaa once.
        		if(soundallow==1&&(x-tapx)*(x-tapx)>100){
        			Assets.gaa.start();
        			soundallow =0;
        		}
        		// Moves by the step's delta and clamps to -320..960; e.g. 950 plus a 20 step gives
        		// 970, clamped to 960.
        		mRenderer.sakupositionX += x-tapx;
        		if(mRenderer.sakupositionX <=-320){
        			mRenderer.sakupositionX =-320;
        		}else if(mRenderer.sakupositionX >=960){
        			mRenderer.sakupositionX=960f;
        		}
        	}	        	
			// Updated even without a drag so the next delta is always measured from the latest x.
			tapx =x;
	        break;	        
		// A cancelled gesture resets drag state like a release but leaves sleepingstate untouched.
		case MotionEvent.ACTION_CANCEL:
			mRenderer.blacklight_state = 0.0f;
			soundallow = 0;
			taphold = 0;
			tapx =0f;
			break;
		}
		
		return false;
	}
	
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Removing nextstage before leaving keeps a cleared stage from still opening Stage48 over
		// the menu.
		if(e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN) {
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
			handler.removeCallbacks(nextstage);
			Intent intent = new Intent(getApplication(),MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(e);
		}
	}
}
