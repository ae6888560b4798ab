/*
 * Runs stage 19: three doors are dragged up and down on a GLSurfaceView drawn by Stage19R, using
 * per-door hold flags and last touch y set on ACTION_DOWN and applied on ACTION_MOVE until
 * ACTION_UP or ACTION_CANCEL clears them. Door 2 can be grabbed only while the renderer's opendoor
 * is 1, and tapping the centre column off the door handle clears the stage once doorposition2 is
 * past 740. Side taps flip doorlock[1] and doorlock[3], pick up item 7 once, and with item 7
 * selected a tap at the top throws the ball. Clearing saves progress and posts nextstage to open
 * Stage20 after 1000 ms, with the same pause/resume re-posting and Back cancelling as the other
 * stages.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage19R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.List;

public class Stage19 extends StageBase implements SensorEventListener{
	
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable () {
		public void run() {
			Intent intent = new Intent(getApplication(), Stage20.class);
			startActivity(intent);
			finish();
		}
	};
	
	private SensorManager manager;

	GLSurfaceView mGLSurfaceView;
	private Stage19R mRenderer;

	private int clearstage;
	private int clearnow = 0;

	private int soundallow = 1;
	
	/**
	 * Hold flag and last touch y per door; tapyN is only meaningful while its tapholdN is 1.
	 */
	private int taphold1 = 0;
	private float tapy1;
	private int taphold2 = 0;
	private float tapy2;
	private int taphold3 = 0;
	private float tapy3;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(19, this);
		
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    mRenderer = new Stage19R(this);
	    mGLSurfaceView = new GLSurfaceView(this);
	    mGLSurfaceView.setRenderer(mRenderer);
	    setContentView(mGLSurfaceView);
	    Addisplay();
	    
	    manager=(SensorManager) getSystemService(SENSOR_SERVICE);
	    XMLManager.write_xml("item", "selectitem", 0, this);
	    XMLManager.write_xml("item", "item5", 1, this);
	    XMLManager.write_xml("item", "item7", 0, this);
	}
	
	
	public void onStop() {
		super.onStop();
		manager.unregisterListener(this);
		
	}
	
	public void onStart() {
		super.onStart();		
	}
	
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// Re-posts the transition that onPause cancelled if the stage was already cleared.
		if(clearnow==1) {
			handler.postDelayed(nextstage, 1000);
		}
		
		List<Sensor> sensors;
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

		float realX = (float) (((tmpX - Global.mOffsetX) / Global.mWidth)  * 640.0f);
		float realY = (float) (((tmpY - Global.mOffsetY) / Global.mHeight) * 960.0f);

		switch (event.getAction()){
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Releasing or cancelling ends every drag, so later MOVE events change no door.
				taphold1=0;
				taphold2=0;
				taphold3=0;
			break;


			case MotionEvent.ACTION_DOWN:
				
				//doors
				if(realY>280.0f && realY<= 570.0f) {
					//door2
					if(realY> (960.0f - mRenderer.doorposition2 - 140.0f) &&
							realY<=(960.0f - mRenderer.doorposition2 + 140.0f) &&
							realX>240.0f && realX<= 400.0f && mRenderer.opendoor==1) {
						taphold2=1;
						tapy2=realY;
						soundallow=1;
					}else if(realX>240.0f && realX<= 400.0f){
						// Door 2 pushed past 740 (the drag limit is 774) and tapped outside its
						// band clears the stage; break skips every other hit test.
						if(mRenderer.doorposition2>740.0f && clearnow==0) {
							clearnow=1;
							Assets.clear.start();
							if(clearstage<19) {XMLManager.write_xml("conf", "clearstage", 19, this);}
							handler.postDelayed(nextstage, 1000);
							break;
						}
						// While the door is still shut, a tap knocks and ends handling of this
						// touch.
						if(mRenderer.opendoor == 0){
							Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
							break;
						}
					}
					

					//door1
					if(realY> (960.0f - mRenderer.doorposition1 - 140.0f) &&
							realY<=(960.0f - mRenderer.doorposition1 + 140.0f) &&
							realX>50.0f && realX<= 190.0f) {
						taphold1=1;
						tapy1=realY;
						soundallow=1;
					}else if(realX>80.0f && realX<= 160.0f &&realY>388.0f&&realY<=468.0f) {
						// Each lock is only switched from 0 to 1, never back.
						if(mRenderer.doorlock[1]==0) {
							Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
							mRenderer.doorlock[1]=1;
						}
					}
					//door3
					if(realY> (960.0f - mRenderer.doorposition3 - 140.0f) &&
							realY<=(960.0f - mRenderer.doorposition3 + 140.0f) &&
							realX>448.0f && realX<= 588.0f) {
						taphold3=1;
						tapy3=realY;
						soundallow=1;
					}else if(realX>478.0f && realX<= 558.0f &&realY>388.0f&&realY<=468.0f && mRenderer.doorlock[3]==0) {
						Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
						mRenderer.doorlock[3]=1;
					}else if(realX>478.0f && realX<= 558.0f &&realY>312.0f&&realY<=392.0f) {
						if(mRenderer.item7==0) {
							Assets.itemget.start();
							XMLManager.write_xml("item", "item7", 1, this);
							mRenderer.item7=1;
						}
					}
					
				
				}
				
				// With item 7 selected, a tap in the top strip throws the ball, only while
				// ballthrow is still 0.
				if(realX>260.0f && realX<380.0f && realY>0.0f&& realY<=100.0f
						&& mRenderer.selectitem==7) {
					if(mRenderer.ballthrow==0) {
						Assets.sp.play(Assets.ballnage, 1, 1, 0, 0, 1);
						mRenderer.ballthrow=1;
					}
				}
				
			//select_items    5: 	
				if(realY>=740.0f && realY<=850.0f
				&&realX>=514.0f&&realX<=614.0f
				&&mRenderer.item5==1) {
					// Item slots toggle their selection against none (0) and save it; selecting 5
					// or 7 replaces the other.
					if(mRenderer.selectitem==5) {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=0;
					}else {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=5;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
			//select_items    7: 	
				if(realY>=740.0f && realY<=850.0f
				&&realX>=26.0f&&realX<=126.0f
				&&mRenderer.item7==1) {
					if(mRenderer.selectitem==7) {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=0;
					}else {
						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
						mRenderer.selectitem=7;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
				
			break;
			case MotionEvent.ACTION_MOVE:
				if(taphold1==1) {
					// The grinding sound plays once per grab, when one move step exceeds 20 units
					// (squared above 400); each new grab re-enables it.
					if(soundallow==1 && (realY-tapy1)*(realY-tapy1) >400.0f) {
						Assets.gaa.start();
						soundallow=0;
					}
					// Screen y falls as the finger moves up, so the position rises; for example
					// tapy 400 to realY 380 adds 20, and updating tapy keeps each step relative to
					// the last event before clamping to 534..774.
					mRenderer.doorposition1+=-(realY-tapy1);
					tapy1=realY;
					if(mRenderer.doorposition1<=534.0f) {mRenderer.doorposition1=534.0f;}
					else if(mRenderer.doorposition1>=774) {mRenderer.doorposition1=774.0f;}
				}
				if(taphold2==1) {
					if(soundallow==1 && (realY-tapy2)*(realY-tapy2) >400.0f) {
						Assets.gaa.start();
						soundallow=0;
					}
					mRenderer.doorposition2+=-(realY-tapy2);
					tapy2=realY;
					if(mRenderer.doorposition2<=534.0f) {mRenderer.doorposition2=534.0f;}
					else if(mRenderer.doorposition2>=774) {mRenderer.doorposition2=774.0f;}
					
				}
				if(taphold3==1) {
					if(soundallow==1 && (realY-tapy3)*(realY-tapy3) >400.0f) {
						Assets.gaa.start();
						soundallow=0;
					}
					mRenderer.doorposition3+=-(realY-tapy3);
					tapy3=realY;
					if(mRenderer.doorposition3<=534.0f) {mRenderer.doorposition3=534.0f;}
					else if(mRenderer.doorposition3>=774) {mRenderer.doorposition3=774.0f;}
					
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
			Intent intent19 = new Intent(getApplication(), MainActivity.class);
			startActivity(intent19);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
