/*
 * Runs a stage as a full-screen GL view whose renderer state is driven by the accelerometer and by
 * touch. Holding the device nearly level sets the renderer's opendoor to 1. While opendoor is 1,
 * dragging sideways from the door area moves doorposition between 320 and 430. Once doorposition
 * reaches 400, a tap inside a door area that narrows as the door moves clears the stage, saves
 * progress and schedules Stage22 one second later through the handler. Item slots toggle the
 * selected item and save it, and Back cancels any pending transition and opens MainActivity.
 */
package com.cyranor.DOOORS;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage21R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.List;

public class Stage21 extends StageBase implements SensorEventListener {
	private SensorManager manager;
	private Stage21R mRenderer;
	/**
	 * Last drag x in the 640-wide logical space; each move adds only the change since the previous
	 * event to doorposition.
	 */
	private float tapx;
	private final Handler handler = new Handler();
	private int clearstage;
	/**
	 * Posted with a one-second delay once the stage is cleared; onPause and Back remove it, and
	 * onResume posts it again while clearnow is 1.
	 */
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {

			final Intent intent = new Intent(getApplication(), Stage22.class);

			startActivity(intent);
			finish();
		}
	};
	GLSurfaceView mGLSurfaceView;
	int apilevel = Integer.parseInt(android.os.Build.VERSION.SDK);
	/**
	 * Lets the drag sound play at most once per press; it is reset on each press in the door area.
	 */
	private int soundallow = 1;
	/**
	 * Set only when a press starts inside the door area, so drags that begin elsewhere do not move
	 * the door.
	 */
	private int taphold = 0;
	private int clearnow = 0;

	SoundPool sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once at creation and used only to avoid lowering the saved progress when this stage
		// is cleared.
		clearstage = XMLManager.read_xml("conf", "clearstage",this);
		Soundck.soundcheck(21,this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage21R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);

		setContentView(view);
		Addisplay();
		// 加速度センサ
		manager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

		// Resets the saved selection and marks items 5 and 7 as held each time the stage is
		// created.
		XMLManager.write_xml("item", "selectitem",0,this);
		XMLManager.write_xml("item", "item5", 1,this);
		XMLManager.write_xml("item", "item7", 1,this);

	}

	@Override
	public void onStop() {
	    super.onStop();
	    this.manager.unregisterListener(this);
	}

	@Override
	public void onDestroy() {
		sp.release();
		super.onDestroy();
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if (clearnow == 1) {
			// onPause removed the pending callback, so a clear reached before pausing starts a
			// fresh one-second delay here.
			handler.postDelayed(nextstage, 1000);
		}
		// センサーの取得
		List<Sensor> sensors = manager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer no listener is registered, so tilt never sets opendoor and the
		// door cannot be dragged.
		if (sensors.size() > 0) {
			Sensor s = sensors.get(0);
			manager.registerListener(this, s,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void onAccuracyChanged(Sensor sensor,int accuracy){


	}

	public void onSensorChanged(SensorEvent event){

        if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER){

            // On tablets the two axes are swapped before being passed to the renderer and tested;
            // other devices use values[0] as X and values[1] as Y.
            if(Global.tablet==1){
            	mRenderer.sensorX(event.values[1]);
            	mRenderer.sensorY(event.values[0]);

        		// Both axes strictly between -1 and 1 count as level; the sound plays only when
        		// opendoor changes from 0 to 1, so holding still does not repeat it.
        		if(event.values[1] > -1 && event.values[1] < 1 && event.values[0] < 1 && event.values[0] > -1){

        			if(mRenderer.opendoor==0){
        				Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
        				mRenderer.opendoor = 1;
        			}
        		}else{
        			if(mRenderer.opendoor==1){
            			mRenderer.opendoor = 0;
            		}
        		}
            }else{
            	mRenderer.sensorX(event.values[0]);
            	mRenderer.sensorY(event.values[1]);

            	if(event.values[0] > -1 && event.values[0] < 1 && event.values[1] < 1 && event.values[1] > -1){

	        			if(mRenderer.opendoor==0){
	        				Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
	        				mRenderer.opendoor = 1;
	        			}

            	}else{
            		if(mRenderer.opendoor==1){
            			mRenderer.opendoor = 0;
            		}
            	}
            }
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

        // Maps the touch into a 640 by 960 logical screen: with mOffsetX 0 and mWidth 1080, a
        // touch at 540 gives x = 540 / 1080 * 640 = 320.
        float x = (event.getX() - Global.mOffsetX) / Global.mWidth  * 640;
        float y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960;

		switch(event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if(y > 280 && y <= 570 && x > 240 && x <= 400) {
				taphold = 1;
				tapx = x;
				soundallow = 1;

                if(mRenderer.doorposition>=400){
                	// The right edge of the accepted area shrinks as the door moves left:
                	// doorposition 430 allows x up to 400, while 400 allows only up to 370.
                	// clearnow stops a repeated tap from clearing twice.
                	if(y > 280 && y <= 570 && x > 240 && x <= 400-(430-mRenderer.doorposition)&& clearnow == 0){
                		clearnow = 1;
						Assets.clear.start();

						if(clearstage < 21){
							XMLManager.write_xml("conf", "clearstage",21,this);
						}

						handler.postDelayed(nextstage, 1000);
                	}
                }else{
                	if(mRenderer.opendoor==0){
                	Assets.sp.play(Assets.dondon,1,1,0,0,1);
                	}
                }

			}
			// Tapping a held item's slot selects that item, or deselects it if it is already
			// selected, and saves the choice under selectitem.
			if(y >= 740 && y <= 850 && x >= 514 && x <= 614 && mRenderer.item5==1) {

				if(mRenderer.selectitem==5){

					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem=0;

				}else{
					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem=5;
				}
				XMLManager.write_xml("item", "selectitem",mRenderer.selectitem,this);
            }
			if(y >= 740 && y <= 850 && x >= 26 && x <= 126 && mRenderer.item7==1) {

				if(mRenderer.selectitem==7){

					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem=0;

				}else{
					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem=7;
				}

				XMLManager.write_xml("item", "selectitem",mRenderer.selectitem,this);
            }
			break;


		case MotionEvent.ACTION_MOVE:
            if(taphold == 1 && mRenderer.opendoor==1) {
            	// The squared step exceeds 400 only when x moves more than 20 logical units in one
            	// event.
            	if(soundallow == 1 && (x - tapx) * (x - tapx) > 400){
            		Assets.gaa.start();
                	soundallow = 0;
                }
            	
            	mRenderer.doorposition += x - tapx;
            	
            	tapx=x;
            	
            	// Clamps the door between 320 and 430 after each step, so one large jump cannot
            	// push it past either end.
            	if(mRenderer.doorposition >=430){
            	mRenderer.doorposition =430;
            	}else if(mRenderer.doorposition <=320){
            	mRenderer.doorposition =320;
            	}
            	
            }

			break;

		case MotionEvent.ACTION_UP:
			// Ending or cancelling the gesture stops further moves from dragging the door until
			// the next press in the door area.
			taphold=0;

			break;

		case MotionEvent.ACTION_CANCEL:
			taphold=0;
			break;
		}
		return false;
	}

@Override
public boolean dispatchKeyEvent(KeyEvent event) {

    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){

    	Assets.sp.play(Assets.sentaku,1,1,0,0,1);
    	// Cancels a pending move to Stage22 so it cannot open after the menu; returning true
    	// consumes the key.
    	handler.removeCallbacks(nextstage);
    	final Intent intent = new Intent(getApplication(), MainActivity.class);
        startActivity(intent);
        finish();
        return true;
    } // 戻るボタン処理終わり

    return super.dispatchKeyEvent(event);
}

}
