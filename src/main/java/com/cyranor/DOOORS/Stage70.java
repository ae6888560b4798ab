/*
 * Runs one puzzle stage as a full-screen OpenGL view drawn by Stage70R, turning taps into changes
 * of that renderer's public fields. Touches are scaled into a 640×960 space. A tap in the item bar
 * toggles the selected item and saves it through XMLManager, and a tap while item 20 is selected
 * records a hit point. Other taps call tap_saime on four spots or knock on the door. When saime
 * reads 4, 5, 6, 0 the door opens, and a further door tap records the clear and schedules
 * nextstage. onPause cancels that scheduled move, and onResume posts it again if the stage was
 * already cleared.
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

import com.cyranor.DOOORS.Renderer.Stage70R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage70 extends StageBase implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	GLSurfaceView mGLSurfaceView;
	private Stage70R mRenderer;

	private final Handler handler = new Handler();
	/**
	 * Runs once, 1000 ms after the clearing tap (or after resuming once cleared). It opens
	 * Stage71, and finish() closes this stage so it is not left under Stage71.
	 */
	private final Runnable nextstage = new Runnable(){ public void run(){
	    Intent intent = new Intent(getApplication(), Stage71.class);
	    startActivity(intent);
	    finish();
    }};

    /**
     * Highest stage already cleared, read once in onCreate; it is used only so the saved value is
     * raised and never lowered, e.g. a stored 75 is left as it is.
     */
    private int clearstage;
    /**
     * Set to 1 on the clearing door tap and never set back to 0 here; it blocks a second clear and
     * tells onResume to post nextstage again.
     */
    private int clearnow = 0;

	int apilevel = Integer.parseInt(Build.VERSION.SDK);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		clearstage =  XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(70,this);
	    
		//全画面
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // requestWindowFeature has to run before setContentView below, or Android throws instead
	    // of hiding the title bar.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRenderer = new Stage70R(this);

        GLSurfaceView view = new GLSurfaceView(this);

        view.setRenderer(mRenderer);
        setContentView(view);
        mGLSurfaceView = view;
		
		Addisplay();
		
		//アイテムリストの記憶しているファイル初期化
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
    }
    public void onStart() {
    	super.onStart();
    }

    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        // Accelerometer updates are requested only while the activity is resumed; onPause
        // unregisters them at the same point in the lifecycle.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        // clearnow is still 1 here when the stage was cleared but paused before the delay ran,
        // because onPause removed the pending nextstage; posting it again restarts the full 1000
        // ms wait.
        if (clearnow == 1) {
            handler.postDelayed(nextstage, 1000);
        }
    }

    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        mSensorManager.unregisterListener(this);
        // Dropping the pending nextstage keeps the stage change from firing while this activity is
        // not in front.
        handler.removeCallbacks(nextstage);
    }

    public void onSensorChanged(SensorEvent sensorEvent) {
		
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
	
	/**
	 * Handles only ACTION_DOWN and returns false in every case. Example of the scaling: with an
	 * offset of 0 and a width of 1080, a tap at x = 540 maps to 540/1080*640 = 320, the middle of
	 * the 640-wide space.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float toutch_x = (event.getX()-Global.mOffsetX)/Global.mWidth*640;
		float toutch_y = (event.getY()-Global.mOffsetY)/Global.mHeight*960;

		switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:

				
				// With item 20 selected, a tap in the upper play area (y up to 720) is taken as a
				// hit instead of a puzzle tap; item-bar taps below y 740 still reach the checks
				// after this block.
				if(mRenderer.selectitem ==20&&toutch_y>0&&toutch_y<=720&&toutch_x>=0&&toutch_x<=640){
					Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1);
					mRenderer.gan_state = 1;
					mRenderer.gan_pos_X = toutch_x;
					// The renderer gets y counted from the bottom of the 960 space, so a tap at y
					// = 200 is stored as 760.
					mRenderer.gan_pos_Y = (960-toutch_y);

					// A hit on the small box at x 60–110, y 130–170 sets kanagu_state once; later
					// hits leave it at 1 and play no extra sound.
					if(toutch_x>60&&toutch_x<110&&toutch_y>130&&toutch_y<170){
                        if(mRenderer.kanagu_state == 0){
                            mRenderer.kanagu_state = 1;
                            Assets.sp.play(Assets.kiin, 1.0f, 1.0f, 0, 0, 1);
                        }
					}
				}else {

                    // Door taps: the first one with saime reading 4, 5, 6, 0 opens the door, a
                    // wrong code only plays a knock, and a tap on the opened door clears the stage
                    // once.
                    if(toutch_y>280&&toutch_y<=570&&toutch_x>240&&toutch_x<=400){
                        if (mRenderer.opendoor == 0&&mRenderer.saime[0]==4&&mRenderer.saime[1]==5&&mRenderer.saime[2]==6&&mRenderer.saime[3]==0) {
                            mRenderer.opendoor = 1;
                            Assets.kacya.start();
                        } else if (mRenderer.opendoor == 0) {
                            Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1);
                        } else if (mRenderer.opendoor == 1 && clearnow == 0) {
                            clearnow=1;
                            Assets.clear.start();

                            if(clearstage<70) {
                                XMLManager.write_xml("conf", "clearstage", 70, this);
                            }
                            handler.postDelayed(nextstage, 1000);
                            // Leaves the switch at once, so the item-bar checks below are skipped
                            // on the clearing tap.
                            break;
                        }
                    }

                    // Taps on the four spots count only while the door is closed; the bands use
                    // strict bounds, so x of exactly 120 or 208 falls between them and calls
                    // nothing.
                    if (toutch_y > 368 && toutch_y < 488)
                        if (mRenderer.opendoor == 0) {
                            if (toutch_x > 32 && toutch_x < 120) {
                                Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1);
                                mRenderer.tap_saime(0);
                            }
                            if (toutch_x > 120 && toutch_x < 208) {
                                Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1);
                                mRenderer.tap_saime(1);
                            }
                            if (toutch_x > 432 && toutch_x < 520) {
                                Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1);
                                mRenderer.tap_saime(2);
                            }
                            if (toutch_x > 520 && toutch_x < 608) {
                                Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1);
                                mRenderer.tap_saime(3);
                            }
                        }
                }

                // Each of the four item slots is 100 units wide in the bar at y 740–850. Tapping a
                // held item selects it, tapping the selected one sets the selection to 0, and
                // either way the new value is saved.
                if(toutch_y>=740&&toutch_y<=850&&toutch_x>=26&&toutch_x<=126) {
                    if(mRenderer.item20==1) {
                        if (mRenderer.selectitem == 20) {
                            Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1);
                            mRenderer.selectitem = 0;
                        } else if (mRenderer.selectitem != 20) {
                            Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1);
                            mRenderer.selectitem = 20;
                        }

                        XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
                    }
                }

                if(toutch_y>=740&&toutch_y<=850&&toutch_x>=148&&toutch_x<=248) {
                    if(mRenderer.item25==1){
                        if(mRenderer.selectitem == 25){
                            Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1);
                            mRenderer.selectitem = 0;
                        }else if(mRenderer.selectitem != 25){
                            Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1);
                            mRenderer.selectitem = 25;
                        }

                        XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
                    }
                }



                if(toutch_y>=740&&toutch_y<=850&&toutch_x>=270&&toutch_x<=370) {
                    if(mRenderer.item18==1){
						if(mRenderer.selectitem == 18){
                            Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1);
                            mRenderer.selectitem = 0;
                        }else if(mRenderer.selectitem != 18){
                            Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1);
                            mRenderer.selectitem = 18;
                        }

                        XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
                    }
                }

                if(toutch_y>=740&&toutch_y<=850&&toutch_x>=514&&toutch_x<=614) {
                    if(mRenderer.item5==1) {
						if (mRenderer.selectitem == 5) {
                            Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1);
                            mRenderer.selectitem = 0;
                        } else if (mRenderer.selectitem != 5) {
                            Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1);
                            mRenderer.selectitem = 5;
                        }

                        XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
                    }
                }

				break;


			default:
				return false;
		}

		return false;
    }
    
    /**
     * Only a Back key-down is handled: it plays a sound, returns to MainActivity and closes this
     * stage. Returning true stops the default Back handling, and every other key goes to the
     * superclass.
     */
    public boolean dispatchKeyEvent(KeyEvent e){
    	if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && (e.getAction() == KeyEvent.ACTION_DOWN)){
    		
    		Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1);
    		
    	    Intent intent = new Intent(getApplication(), MainActivity.class);
    	    startActivity(intent);
    	    finish();
    	    
    	    return true;
    	}

        return super.dispatchKeyEvent(e);
    }
}
