/*
 * Runs the next puzzle stage the same way: onCreate loads the clear progress, resets the saved
 * inventory with item 21 now held, and shows a GLSurfaceView drawn by Stage64R. The accelerometer
 * feeds ballmove on the renderer, and touches scaled to a 640x960 layout change the renderer's
 * public fields. With item 18 selected, each of three tiles can be set once; when all three are
 * set, a door tap opens the door and the next door tap clears the stage. Clearing saves progress
 * and posts a delayed switch to Stage65, which is cancelled in onPause and posted again in
 * onResume.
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

import com.cyranor.DOOORS.Renderer.Stage64R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage64 extends StageBase implements SensorEventListener{
	GLSurfaceView mGLSurfaceView;
	private Stage64R mRenderer;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {  
      public void run() {
    		Intent intent = new Intent(getApplication(),Stage65.class);
    		startActivity(intent);
    		finish();
      }
    };
    /**
     * Becomes 1 on clearing; it blocks a repeated clear and lets onResume post the stage change
     * again.
     */
    private int clearnow = 0;
	private int clearstage;
	int apilevel = Integer.parseInt(Build.VERSION.SDK);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Compared with 64 below so the saved highest clear never goes down.
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(64, this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage64R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		setContentView(view);
		mGLSurfaceView = view;
		Addisplay();
		// Inventory is reset on every creation: no selection, and items 5, 18, 20 and 21 held.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item18", 1, this);
		XMLManager.write_xml("item", "item20", 1, this);
		XMLManager.write_xml("item", "item21", 1, this);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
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
		// Sensor events arrive only between onResume and onPause, and they drive the ball through
		// onSensorChanged.
		mSensorManager.registerListener(this, mAccelerometer,SensorManager.SENSOR_DELAY_GAME);
		if (clearnow == 1) {
			// Posted again because onPause removed it.
			handler.postDelayed(nextstage, 1000);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		mSensorManager.unregisterListener(this);
		handler.removeCallbacks(nextstage);
	}
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if(Global.tablet == 1){
				// When Global.tablet is 1, the first two accelerometer values are passed to
				// ballmove in swapped order.
				mRenderer.ballmove(event.values[1],event.values[0]);
			}else{
				mRenderer.ballmove(event.values[0],event.values[1]);
			}
		}
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = ((e.getX() - Global.mOffsetX) / Global.mWidth)  * 640;
			float y = ((e.getY() - Global.mOffsetY) / Global.mHeight ) * 960 ;

			// With item 20 selected, any play-area tap fires it and skips the ball, door and tile
			// tests.
			if(mRenderer.selectitem == 20 && y > 0 && y <= 720 && x >= 0 && x <= 640){
				//銃器
				Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.gan_state = 1;
				mRenderer.gan_pos_X = x;
				mRenderer.gan_pos_Y = 960-y;
			}else if((x > mRenderer.ballposition[0] - 280) && (x < mRenderer.ballposition[0] + 280) && (y < 1240-mRenderer.ballposition[1] ) && (y > 680-mRenderer.ballposition[1])){
				//ボール
				Assets.sp.play(Assets.balltap, 1.0f, 1.0f, 0, 0, 1.0f);
			}else{
				if((y > 280)&&(y <= 570)&&(x > 240)&&(x <= 400)){
					//扉

					if (mRenderer.tile_state[0] == 1 && mRenderer.tile_state[1] == 1 && mRenderer.tile_state[2] == 1 && mRenderer.opendoor == 0) {
						Assets.kacya.start();
						mRenderer.opendoor = 1 ;
					}else if(mRenderer.opendoor == 0){
						//開かない
						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
					}else if(mRenderer.opendoor == 1){
						if (clearnow == 0) {
							clearnow = 1;
							Assets.clear.start();
							if (clearstage < 64) {
								XMLManager.write_xml("conf", "clearstage", 64, this);
							}
							handler.postDelayed(nextstage, 1000);
							// break leaves the switch, skipping the tile tests and the item bar on
							// the clearing tap.
							break;
						}
					}
					
				}

				// Tiles respond only with item 18 selected; each flips from 0 to 1 once and is not
				// reset here.
				if(mRenderer.selectitem == 18){
					if((y >= 615) && (y  <= 665)){
						if ((x >= 25) && (x <= 140)) {
							if(mRenderer.tile_state[0] == 0){
								mRenderer.tile_state[0] = 1;
								Assets.sp.play(Assets.tiledon, 1.0f, 1.0f, 0, 0, 1.0f);
							}
						}
					}
					if((y >= 645) && (y  <= 690)){
						if ((x >= 310) && (x <= 440)) {
							if(mRenderer.tile_state[1] == 0){
								mRenderer.tile_state[1] = 1;
								Assets.sp.play(Assets.tiledon, 1.0f, 1.0f, 0, 0, 1.0f);
							}
						}
					}
					if((y >= 560) && (y  <= 600)){
						if ((x >= 520) && (x <= 640)) {
							if(mRenderer.tile_state[2] == 0){
								mRenderer.tile_state[2] = 1;
								Assets.sp.play(Assets.tiledon, 1.0f, 1.0f, 0, 0, 1.0f);
							}
						}
					}
				}
			}

			//アイテム欄のタップで選択切り替え
			if((y >= 740) && (y  <= 850)){
				// This stage has four slots, at x 26, 148, 270 and 514, with no slot between 392
				// and 492. Tapping a held item selects it, tapping it again clears the selection,
				// and the result is saved.
				if ((x >= 26) && (x <= 126)) {
					if(mRenderer.item20 == 1){
						if(mRenderer.selectitem == 20){
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						}else{
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 20;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
				if ((x >= 148) && (x <= 248)) {
					if(mRenderer.item21 == 1){
						if(mRenderer.selectitem == 21){
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						}else{
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 21;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
				if ((x >= 270) && (x <= 370)) {
					if(mRenderer.item18 == 1){
						if(mRenderer.selectitem == 18){
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						}else{
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 18;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}

				if ((x >= 514) && (x <= 614)) {
					if(mRenderer.item5 == 1){
						if(mRenderer.selectitem == 5){
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						}else{
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 5;
						}
						XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
					}
				}
			}
		}

		// Returning false leaves the touch unconsumed.
		return false;
	}
	@Override  
   	public boolean dispatchKeyEvent(KeyEvent event) {  
       	// BACKキーの処理        
       	if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {  
            // On Back key down, the pending stage change is cancelled before going to
            // MainActivity, so Stage65 cannot open afterwards; other key events go to the default
            // handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {  
        	    Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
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
