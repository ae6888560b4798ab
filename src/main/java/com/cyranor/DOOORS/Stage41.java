/*
 * Runs a shake puzzle: the accelerometer listener counts alternating swings into Stage41R's
 * switchcount, and ten of them unlock the door, after which one tap opens it and the next records
 * progress and schedules Stage42 after one second. Touch also drives a figure that reacts to item
 * 5 with a vibration and a sound, the item bar, and the light of item 11. The listener is
 * registered in onResume and removed in onPause and onStop, and the pending Runnable is likewise
 * cancelled on pause and re-posted on resume once the stage is cleared.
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
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage41R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage41 extends StageBase implements SensorEventListener{
	GLSurfaceView mGLSurfaceView;
	private Stage41R mRenderer;
	private final Handler handler = new Handler();
	private int clearstage;
	private int apilevel = Integer.parseInt(Build.VERSION.SDK);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Highest stage reached so far, read once here and only ever raised.
		clearstage=XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(41,this);
		/** hide the status bar and the title bar **/
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		//mrender is used to render things on the display//
		mRenderer = new Stage41R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		Addisplay();

		// These services must exist before onResume registers the listener, which Android runs
		// after onCreate.
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		mSensorManager = (SensorManager) this.getSystemService (Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Each launch clears the item selection and marks items 5 and 11 as held.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item11", 1, this);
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
	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow==1){
			// Re-posts the transition that onPause cancelled, so a pause during the delay still
			// reaches Stage42.
			handler.postDelayed(nextstage, 1000L);
		}
		// SENSOR_DELAY_GAME delivers readings faster than the default rate, so quick shakes are
		// not missed between samples.
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_GAME);
	}
	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
		// Unregistering on pause stops shakes from counting while the screen is hidden.
		mSensorManager.unregisterListener(this);
	}

	//値の取得//
	@Override
	public void onSensorChanged(SensorEvent se) {
		if (se.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// each swing past the threshold in the opposite direction counts once
			if (mRenderer.opendoor==0) {
				// Global.tablet picks the axis: values[0] (x) when it is 1, values[2] (z)
				// otherwise.
				if(Global.tablet==1){
					// soundallow holds the last direction counted (0 none, 1 positive, 2
					// negative), so only a swing the other way counts again; readings of 16, 17,
					// -16, 16 give three counts, not four.
					if(se.values[0]>15&&(soundallow==0||soundallow==2)){
						mRenderer.switchcount=mRenderer.switchcount+1;
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
						soundallow=1;
					}
					if(se.values[0]<-15&&(soundallow==0||soundallow==1)){
						mRenderer.switchcount=mRenderer.switchcount+1;
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
						soundallow=2;
					}
				}else{

					if(se.values[2]>15&&(soundallow==0||soundallow==2)){
						mRenderer.switchcount=mRenderer.switchcount+1;
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
						soundallow=1;
					}
					if(se.values[2]<-15&&(soundallow==0||soundallow==1)){
						mRenderer.switchcount=mRenderer.switchcount+1;
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
						soundallow=2;
					}
				}
				// Ten counts unlock the door; once opendoor leaves 0, shakes are ignored.
				if(mRenderer.switchcount>=10){
					mRenderer.opendoor=1;
				}
			}
		}
	}
	/**
	 * Starts at 0, so the first swing past the threshold in either direction counts.
	 */
	private int soundallow;


 //*onetouchevent handle touch stage**//
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// get the x and y values (of course)//
		float y = motionEvent.getY();
		float x = motionEvent.getX();

		// Maps the raw touch into a 640 by 960 virtual screen; with offset 0 and height 1920, y
		// 960 becomes 480.
		y=y-Global.mOffsetY;
		y=y/Global.mHeight;
		y=y*960;

		x=x-Global.mOffsetX;
		x=x/Global.mWidth;
		x=x*640;


		switch(motionEvent.getAction()){
			case MotionEvent.ACTION_DOWN://as you touch//
				// While item 11 is selected, touches above y 720 only move the light.
				if(mRenderer.selectitem==11&&y<720){
					mRenderer.blacklight_state=1;
					mRenderer.blacklight_X=x;
					// Flips y for the renderer and adds 160; a touch at y 400 gives 720.
					mRenderer.blacklight_Y=960-y+160;
				}else{

					if(y>280&&y<=570&&x>240&&x<=400){

						// opendoor is 0 until ten shakes, 1 when this tap opens the door, and 2
						// when this tap clears.
						if(mRenderer.opendoor==0){
							Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
						}else if(mRenderer.opendoor==1){
							/** ドアが開く　 */
							Assets.kacya.start();
							mRenderer.opendoor=2;
						}else if(mRenderer.opendoor==2&&clearnow==0){
							clearnow=1;
							Assets.clear.start();
							if(clearstage<41)XMLManager.write_xml("conf", "clearstage", 41, this);
							handler.postDelayed(nextstage, 1000L);
							// Leaves the switch so the clearing tap is not also taken as a figure
							// or item tap.
							break;
						}
					}
					// The figure reacts only to the first tap in its area: with item 5 selected it
					// sets oyajistate to 1 and vibrates for 300 ms, otherwise it sets -1; either
					// value blocks later taps.
					if(x>50&&x<190&&y>310&&y<510&&mRenderer.oyajistate==0){
						if(mRenderer.selectitem==5){
							mRenderer.oyajistate=1;
							vibrator.vibrate(300);
							Assets.sp.play(Assets.au, 1, 1, 0, 0, 1);
						}else{
							Assets.sp.play(Assets.un, 1, 1, 0, 0, 1);
							mRenderer.oyajistate=-1;
						}
					}
				}
				// The item slots toggle their selection on and off, and the choice is written back
				// to the "item" store.
				if(y>=740&&y<=850&&x>=514&&x<=614&&mRenderer.item5==1){
					if(mRenderer.selectitem==5){
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=0;
					}else{
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=5;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
				if(y>=740&&y<=850&&x>=26&&x<=126&&mRenderer.item11==1){
					if(mRenderer.selectitem==11){
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=0;
					}else{
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=11;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
			break;
			case MotionEvent.ACTION_MOVE://as you move//
				if(mRenderer.selectitem==11&&y<820){
					mRenderer.blacklight_X=x;
					mRenderer.blacklight_Y=960-y+160;
				}
				break;
			case MotionEvent.ACTION_UP://as you get your finger off the screen//
				// Lifting the finger turns the light off.
				mRenderer.blacklight_state=0;
			break;}
		return false;
	}
	final private Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			// finish closes this stage, so Back from Stage42 does not return to it.
			Intent intent = new Intent(getApplication(),Stage42.class);
			startActivity(intent);
			finish();
		}
	};
	/** sensor引数**/
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private float sensor_y;
	private float sensor_z;
	private float sensor_x;
	/**
	 * Set by the clearing tap, so later door taps cannot post the Runnable again.
	 */
	private int clearnow=0;
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	Vibrator vibrator;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
				// Cancelling the pending move keeps Stage42 from opening over the main menu after
				// a clear.
				handler.removeCallbacks(nextstage);
				Intent intent = new Intent(getApplication(), MainActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
