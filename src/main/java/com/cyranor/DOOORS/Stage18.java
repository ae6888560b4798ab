/*
 * Runs stage 18 of a door puzzle: a GLSurfaceView drawn by Stage18R shows the scene, and touches
 * are mapped into a 640x960 logical space and turned into changes on the renderer's public fields
 * (switch states, ball actions, selected item). When the renderer reports both opendoor_left and
 * opendoor_right as 2, a tap on the centre door saves progress and posts nextstage, which opens
 * Stage19 after 1000 ms. onPause removes that pending post and onResume posts it again while
 * clearnow is 1, so pausing during the delay doesn't lose the move to the next stage. The back key
 * cancels it and returns to MainActivity.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage18R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.List;

public class Stage18 extends StageBase implements SensorEventListener{
	
	private final Handler handler = new Handler();
	/**
	 * Started by handler after the clear delay; finish() drops this stage so Back from Stage19
	 * doesn't come back here.
	 */
	private final Runnable nextstage = new Runnable () {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage19.class);
			startActivity(intent);
			finish();
		}
	};
	
	private SensorManager manager;

	GLSurfaceView mGLSurfaceView;
	private Stage18R mRenderer;

	private int clearstage;
	/**
	 * Set to 1 once the stage is cleared; guards against clearing twice and tells onResume to
	 * re-post nextstage.
	 */
	private int clearnow = 0;

	private int soundallow = 1;
	SoundPool sp = new SoundPool(2,AudioManager.STREAM_MUSIC,0);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Highest cleared stage saved so far, used so clearing never lowers it.
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(18, this);
		
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // Must run before setContentView, which Android requires for window features.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    mRenderer = new Stage18R(this);
	    mGLSurfaceView = new GLSurfaceView(this);
	    mGLSurfaceView.setRenderer(mRenderer);
	    setContentView(mGLSurfaceView);
	    Addisplay();
	    
	    manager=(SensorManager) getSystemService(SENSOR_SERVICE);
	    // Each time the stage opens, the selection is reset and the "item" store marks item5 as
	    // held and item6 as not held.
	    XMLManager.write_xml("item", "selectitem", 0, this);
	    XMLManager.write_xml("item", "item5", 1, this);
	    XMLManager.write_xml("item", "item6", 0, this);
	    
	}
	
	
	public void onStop() {
		super.onStop();
		manager.unregisterListener(this);
		
	}
	
	public void onStart() {
		super.onStart();		
	}
	
	public void onDestroy() {
		super.onDestroy();
		sp.release();
	}
	
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// Re-posts the transition that onPause cancelled if the stage was already cleared.
		if(clearnow==1) {
			handler.postDelayed(nextstage, 1000);
		}
		
		List<Sensor> sensors;
		// Only the first accelerometer is used; with none on the device no listener is registered,
		// and onStop unregisters it either way.
		sensors=manager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(sensors.size()>0){
			Sensor s=sensors.get(0);
			manager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}
	
	public void onSensorChanged(SensorEvent event){
		
		event.sensor.getType();
		
	}
	
	
	public void onAccuracyChanged(Sensor sensor, int accuracy){
		
	}
	
	@Override 
	public boolean onTouchEvent (MotionEvent event) {
		
		float tmpX = event.getX();
		float tmpY = event.getY();

		// Removes the letterbox offset and scales to the 640x960 layout; for example with offset 0
		// and width 320 a touch at x 160 maps to 320.
		float realX = (float) (((tmpX - Global.mOffsetX) / Global.mWidth)  * 640.0f);
		float realY = (float) (((tmpY - Global.mOffsetY) / Global.mHeight) * 960.0f);

		switch (event.getAction()){
			case MotionEvent.ACTION_UP:
			break;

			case MotionEvent.ACTION_DOWN:
				
				//button1
				if(realY>280.0f && realY<= 570.0f 
						&& realX>240.0f && realX<= 400.0f) {
					
					// The break leaves the whole switch, so the knock sound and the other hit
					// tests below are skipped for this tap.
					if(mRenderer.opendoor_left==2 && mRenderer.opendoor_right==2 && clearnow==0) {
						clearnow=1;
						Assets.clear.start();
						// Stored progress is only raised, never lowered.
						if(clearstage<18) {XMLManager.write_xml("conf", "clearstage", 18, this);}
						handler.postDelayed(nextstage, 1000);
						break;
					}
					// Reached when the doors aren't both at state 2 or the stage is already
					// cleared.
					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
					
				}
				
				
				//switch1(ball1)
				if(realY>600.0f && realY<= 680.0f 
						&& realX>50.0f && realX<= 150.0f) {
					// First tap starts the ball with ballmove(1); later taps set ball action 3 at
					// speed 17 once the ball is past 610 and not already in action 3, and
					// otherwise only flip the switch while the left door isn't at state 2.
					if(mRenderer.ballaction1==0) {
						Assets.sp.play(Assets.pyon, 1, 1, 0, 0, 1);
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
						mRenderer.switchstate1=1;
						mRenderer.ballmove(1);
					}else {
						if(mRenderer.ballposition1>610.0f && mRenderer.ballaction1!=3) {
							Assets.sp.play(Assets.pyon, 1, 1, 0, 0, 1);
							Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
							mRenderer.ballactionspeed1=17.0f;
							mRenderer.ballaction1=3;
							mRenderer.switchstate1=1;
						}else if(mRenderer.opendoor_left!=2){
							Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
							mRenderer.switchstate1=1;
						}
					}
				}
				
				//switch2(ball2)
				if(realY>600.0f && realY<= 680.0f 
						&& realX>492.0f && realX<= 592.0f) {
					if(mRenderer.ballaction2==0) {
						Assets.sp.play(Assets.pyon, 1, 1, 0, 0, 1);
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
						mRenderer.ballmove(2);
						mRenderer.switchstate2=1;
					}else {
						if(mRenderer.ballposition2>610.0f && mRenderer.ballaction2!=3) {
							Assets.sp.play(Assets.pyon, 1, 1, 0, 0, 1);
							Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
							mRenderer.ballactionspeed2=17.0f;
							mRenderer.ballaction2=3;
							mRenderer.switchstate2=1;
						}else if(mRenderer.opendoor_right!=2){
							Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
							mRenderer.switchstate2=1;
						}
					}
				}
				
				
			//select_item    5: 	
				if(realY>=740.0f && realY<=850.0f
				&&realX>=514.0f&&realX<=614.0f
				&&mRenderer.item5==1) {
					// Tapping the item 5 slot toggles the selection between 5 and none (0), and
					// the result is saved so other stages can read it.
					if(mRenderer.selectitem==5) {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=0;
					}else {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=5;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
			break;

		}
		
		// Always false, so the event is not marked as consumed.
		return false;
		
	}
	
	public boolean dispatchKeyEvent(KeyEvent event){
		//backkey
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
			handler.removeCallbacks(nextstage);
			Intent intent18 = new Intent(getApplication(), MainActivity.class);
			startActivity(intent18);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
