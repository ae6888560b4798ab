/*
 * Runs one puzzle stage as an activity: onCreate loads the saved clear progress, resets the saved
 * inventory and shows a GLSurfaceView drawn by Stage63R. Touches are scaled into a 640x960 layout
 * and change public fields of the renderer, which hold the puzzle state shared between this class
 * and the drawing code. The door is reached by a chain: three axe hits on the tree drop a scoop,
 * the scoop digs the flower bed for item 22, item 22 sets the dial, and the dial unlocks the door.
 * Clearing saves progress and posts a delayed switch to Stage64, which onPause cancels and
 * onResume posts again.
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

import com.cyranor.DOOORS.Renderer.Stage63R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage63 extends StageBase implements SensorEventListener{
	GLSurfaceView mGLSurfaceView;
	private Stage63R mRenderer;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * Created on the thread that builds the activity, so nextstage runs there; the same Runnable
	 * instance is used both to post and to cancel, which is what lets removeCallbacks find it.
	 */
	private final Handler handler = new Handler();
	private final Runnable nextstage = new Runnable() {  
      public void run() {
    		Intent intent = new Intent(getApplication(),Stage64.class);
    		startActivity(intent);
    		finish();
      }
    };
    /**
     * Set to 1 once the stage is cleared; it stops a second clear sound and save, and tells
     * onResume to post the stage change again after a pause removed it.
     */
    private int clearnow = 0;
	private int clearstage;
	int apilevel = Integer.parseInt(Build.VERSION.SDK);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Highest stage cleared so far, read once here and compared with 63 below so that
		// replaying an earlier stage never lowers the saved value.
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(63, this);
		// requestWindowFeature has to run before setContentView below, otherwise Android throws.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage63R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		setContentView(view);
		mGLSurfaceView = view;
		Addisplay();
		// Overwrites the saved inventory on every creation: nothing selected, items 5, 18 and 20
		// held, 21 and 22 not held, so the stage always starts from the same items.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item18", 1, this);
		XMLManager.write_xml("item", "item20", 1, this);
		XMLManager.write_xml("item", "item21", 0, this);
		XMLManager.write_xml("item", "item22", 0, this);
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
		// Registered here and removed in onPause so the sensor only runs while the stage is
		// visible; onSensorChanged ignores the values in this stage.
		mSensorManager.registerListener(this, mAccelerometer,SensorManager.SENSOR_DELAY_GAME);
		if (clearnow == 1) {
			// onPause removed the pending change, so a stage cleared before a pause moves on one
			// second after it returns.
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
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Maps the touch into the 640x960 layout; for example, with an offset of 0 and a width
			// of 320, a touch at x 160 becomes 320.
			float x = ((e.getX() - Global.mOffsetX) / Global.mWidth) * 640;
			float y = ((e.getY() - Global.mOffsetY) / Global.mHeight ) * 960 ;

			// With item 20 selected, any touch in the play area (y up to 720) fires it and skips
			// every other hit test; gan_pos_Y flips y to a bottom origin, so y 200 becomes 760.
			if(mRenderer.selectitem == 20 && y > 0 && y <= 720 && x >= 0 && x <= 640){
				//銃器
				Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1.0f);
				mRenderer.gan_state = 1;
				mRenderer.gan_pos_X = x;
				mRenderer.gan_pos_Y = 960-y;
			}else{
				// Door taps knock while opendoor is 0, move it from 1 to 2, and clear the stage at
				// 2; once clearnow is 1, further taps at 2 do nothing.
				if((y > 280)&&(y <= 570)&&(x > 240)&&(x <= 400)){
					//扉

					if (mRenderer.opendoor == 1) {
						Assets.kacya.start();
						mRenderer.opendoor = 2 ;
					}else if(mRenderer.opendoor == 0){
						//開かない
						Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
					}else if(mRenderer.opendoor == 2){
						if (clearnow == 0) {
							clearnow = 1;
							Assets.clear.start();
							if (clearstage < 63) {
								XMLManager.write_xml("conf", "clearstage", 63, this);
							}
							handler.postDelayed(nextstage, 1000);
							// break leaves the switch, so the clearing tap is not tested against
							// the tree, bed, dial or item bar.
							break;
						}
					}
					
				}

				// A hit counts only with item 18 selected while tree_rotate_state and
				// scoop_fall_state are both 0.
				if ((x > 540) && (x < 640) && (y > 0) && (y < 600)) {

					//木
					if(mRenderer.selectitem == 18 && mRenderer.tree_rotate_state == 0 && mRenderer.scoop_fall_state == 0){
						//斧持ちながら木タップ
						mRenderer.tree_rotate_state = 1;
						Assets.sp.play(Assets.kitataku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.tree_rotate_start_time = System.currentTimeMillis(); 
						mRenderer.tree_hit_cnt++;
						// The third counted hit starts the scoop falling; scoop_fall_state is then
						// non-zero, so the check above blocks any further count.
						if(mRenderer.tree_hit_cnt == 3){
							mRenderer.scoop_fall_state = 1;
							mRenderer.scoop_fall_start_time = System.currentTimeMillis();
						}
					}
				}
				// The scoop can be taken only once, and only after scoop_fall_state has reached 2;
				// it is also written to the saved inventory.
				if ((x > 400) && (x < 560) && (y > 540) && (y < 680)) {
					//落ちたスコップをゲット
					if(mRenderer.item21 == 0 && mRenderer.scoop_fall_state == 2){
						Assets.sp.play(Assets.itemget2, 1.0f, 1.0f, 0, 0, 1.0f);
						XMLManager.write_xml("item", "item21", 1, this);
						mRenderer.item21 = 1;
					}
				}
				// With item 21 selected, the first tap digs the bed; once it is dug, a tap with
				// any selection gives item 22, once only, because item22 then stops being 0.
				if ((x > 0 ) && (x < 110) && (y > 560) && (y < 660)) {

					//花壇タップ
					if(mRenderer.selectitem == 21 && mRenderer.kadan_state == 0){
						//スコップ持ちながら花壇タップ
						mRenderer.kadan_state = 1;
						Assets.sp.play(Assets.sasaaa, 1.0f, 1.0f, 0, 0, 1.0f);
					}else if(mRenderer.item22 == 0 && mRenderer.kadan_state == 1){
						Assets.sp.play(Assets.itemget2, 1.0f, 1.0f, 0, 0, 1.0f);
						XMLManager.write_xml("item", "item22", 1, this);
						mRenderer.item22 = 1;
					}
				}
				//木タップ
				if((x > mRenderer.treeposition1 - 72) && (x < mRenderer.treeposition1 + 72) && (y > 260) && (y < 585)){
					Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
					mRenderer.taptree(1);
				}


				if ((x > 30) && (x < 70) && (y > 365) && (y < 410)) {

					//ダイヤルタップ

					if(mRenderer.selectitem == 22 && mRenderer.dial_state == 0){
						mRenderer.dial_state = 1;
						Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
						// After use, item22 is saved as 2, so its item-bar slot, which needs 1,
						// can no longer select it.
						XMLManager.write_xml("item", "item22", 2, this);
						mRenderer.item22 = 2;
					}else if(mRenderer.dial_state == 1){
						// The second dial tap, with any item, sets opendoor to 1, which the door
						// check above needs.
						mRenderer.dial_state = 2;
						mRenderer.opendoor = 1;
						Assets.kacya.start();
					}
				}
			}

			//アイテム欄のタップで選択切り替え
			if((y >= 740) && (y  <= 850)){
				// The item bar spans y 740 to 850 with five 100-wide slots starting at x 26, 148,
				// 270, 392 and 514; tapping a held item selects it, tapping the selected one sets
				// the selection back to 0, and the choice is saved.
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
				if ((x >= 392) && (x <= 492)) {
					if(mRenderer.item22 == 1){
						if(mRenderer.selectitem == 22){
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 0;
						}else{
							Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
							mRenderer.selectitem = 22;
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

		// Returning false leaves the event unconsumed.
		return false;
	}
	@Override  
   	public boolean dispatchKeyEvent(KeyEvent event) {  
       	// BACKキーの処理        
       	if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {  
            // On key down only, the pending stage change is cancelled so it cannot open Stage64
            // over the menu, and returning true stops further handling; other Back events go to
            // the default handling.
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
	@Override
	public void onSensorChanged(SensorEvent event) {
	}
}
