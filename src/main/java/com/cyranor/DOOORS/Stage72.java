/*
 * Runs one puzzle stage as a full-screen activity that draws through a Stage72R renderer on a
 * GLSurfaceView and turns taps into changes of that renderer's public fields. onCreate loads
 * progress and resets the item flags in the XML store. onTouchEvent maps each press into a 640x960
 * layout and checks, in order, the upper play area, the door, two switches and the item bar. After
 * the door opens, a further door tap records the clear and posts nextstage, which opens Stage73
 * one second later; onPause cancels that post, onResume posts it again, and Back cancels it and
 * returns to MainActivity.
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

import com.cyranor.DOOORS.Renderer.Stage72R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage72 extends StageBase implements SensorEventListener {

    private final Handler handler = new Handler();
    /**
     * Posted with a 1000 ms delay after a clear; calling finish() keeps this stage off the back
     * stack once Stage73 starts.
     */
    private final Runnable nextstage = new Runnable() {
        public void run() {
            Intent intent = new Intent(getApplication(), Stage73.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Set to 1 by the first door tap after the door is open; it stops the transition from being
     * posted twice and tells onResume to post it again.
     */
    private int clearnow = 0;
    int apilevel = Integer.parseInt(Build.VERSION.SDK);
    private Stage72R mRenderer;
    GLSurfaceView mGLSurfaceView;
    /**
     * Highest cleared stage, read once at creation and compared with 72 so that replaying this
     * stage never lowers the stored value.
     */
    private int clearstage;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clearstage = XMLManager.read_xml("conf","clearstage",this);

        Soundck.soundcheck(72,this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature must run before setContentView, which is why it comes before the
        // view is attached; calling it later makes Android throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRenderer = new Stage72R(this);

        GLSurfaceView view = new GLSurfaceView(this);
        mGLSurfaceView = view;
        view.setRenderer(mRenderer);    //レンダラーを指定
        setContentView(view);

        Addisplay();

        // Clears the selection and sets items 5, 18, 20 and 25 to 1 on each creation; 1 is the
        // value the item-bar checks require before a slot reacts.
        XMLManager.write_xml("item", "selectitem", 0, this);
        XMLManager.write_xml("item", "item5",1 ,this);
        XMLManager.write_xml("item", "item18",1 ,this);
        XMLManager.write_xml("item", "item20",1 ,this);
        XMLManager.write_xml("item", "item25",1 ,this);

        // The accelerometer listener is only attached between onResume and onPause.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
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

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        // onPause removes the pending callback, so a clear made just before a pause would
        // otherwise never advance; this posts it again with a fresh one-second delay.
        if (clearnow == 1) {
            handler.postDelayed(nextstage, 1000);
        }
        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(nextstage);
        mGLSurfaceView.onPause();
        mSensorManager.unregisterListener(this);
    }

    //**************************************************************************************************//
    //ここからタッチした時の動き

    public boolean onTouchEvent(MotionEvent event){
        float touch_x;
        float touch_y;

        // Removes the letterbox offset and scales to the 640x960 layout; e.g. with mOffsetX 0 and
        // mWidth 1080, a raw x of 540 becomes 320.
        touch_x = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640;
        touch_y = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960;

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With item 20 selected, any press in the upper 720 units goes to the renderer and
                // the door and switches are skipped; the item bar below is still checked on the
                // same tap.
                if(mRenderer.selectitem == 20 && touch_y>0 && touch_y<=720 && touch_x>=0 && touch_x<=640) {
                    Assets.sp.play(Assets.gan, 1, 1, 0, 0, 1);
                    mRenderer.gan_state = 1;
                    mRenderer.gan_pos_X = touch_x;
                    // Flips y so it grows upward from the bottom; e.g. touch_y 200 is stored as
                    // 760.
                    mRenderer.gan_pos_Y = 960-touch_y;
                }
                else {
                    //扉
                    if (touch_y > 280 && touch_y <= 570 && touch_x > 240 && touch_x <= 400) {
                        // The door unlocks only once rotate_state is 1; a closed door otherwise
                        // just plays the dondon sound.
                        if(mRenderer.opendoor == 0 && mRenderer.rotate_state == 1){
                            mRenderer.opendoor = 1;
                            Assets.kacya.start();
                        }
                        else if(mRenderer.opendoor == 0){
                            Assets.sp.play(Assets.dondon,1,1,0,0,1);
                        }
                        else if(mRenderer.opendoor == 1 && clearnow ==0){
                            clearnow = 1;
                            Assets.clear.start();
                            // Only raises the stored clear level, so a player who has reached a
                            // later stage keeps it.
                            if(clearstage<72){
                                XMLManager.write_xml("conf", "clearstage", 72, this);
                            }
                            handler.postDelayed(nextstage, 1000);
                            // Leaves the switch at once, so this tap skips the switch and item-bar
                            // checks.
                            break;
                        }
                    }

                    //スイッチ
                    if (touch_y > 625 && touch_y < 705) {
                        // Switches react only while rotate_state is 0; both halves use strict
                        // bounds, so a tap at exactly x 320 hits neither.
                        if (mRenderer.rotate_state == 0) {
                            if (touch_x > 90 && touch_x < 320) {
                                Assets.sp.play(Assets.piko,1,1,0,0,1);
                                int a = 0;
                                mRenderer.tap_switch(a);
                            }
                            if (touch_x > 320 && touch_x < 550) {
                                Assets.sp.play(Assets.piko,1,1,0,0,1);
                                int a = 1;
                                mRenderer.tap_switch(a);
                            }
                        }
                    }
                }

                //アイテム20
                if (touch_y >= 740 && touch_y <= 850 && touch_x >= 26 && touch_x <= 126&&mRenderer.item20==1) {
                    if(mRenderer.selectitem==20){
                        Assets.sp.play(Assets.sentaku,1,1,0,0,1);
                        mRenderer.selectitem = 0;
                    }
                    else{
                        Assets.sp.play(Assets.sentaku,1,1,0,0,1);
                        mRenderer.selectitem = 20;
                    }
                    XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
                }

                //アイテム25
                if (touch_y >= 740 && touch_y <= 850 && touch_x >= 148 && touch_x <= 248&&mRenderer.item25==1) {
                    if(mRenderer.selectitem==25) {
                        Assets.sp.play(Assets.sentaku,1,1,0,0,1);
                        mRenderer.selectitem = 0;
                    }
                    else{
                        Assets.sp.play(Assets.sentaku,1,1,0,0,1);
                        mRenderer.selectitem = 25;
                    }
                    XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
                }

                //アイテム18
                if (touch_y >= 740 && touch_y <= 850 && touch_x >= 270 && touch_x <= 370&&mRenderer.item18==1) {
                    if(mRenderer.selectitem==18){
                        Assets.sp.play(Assets.sentaku,1,1,0,0,1);
                        mRenderer.selectitem = 0;
                    }
                    else{
                        Assets.sp.play(Assets.sentaku,1,1,0,0,1);
                        mRenderer.selectitem = 18;
                    }
                    XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
                }

                //アイテム5
                if (touch_y >= 740 && touch_y <= 850 && touch_x >= 514 && touch_x <= 614&&mRenderer.item5==1) {
                    if(mRenderer.selectitem==5){
                        Assets.sp.play(Assets.sentaku,1,1,0,0,1);
                        mRenderer.selectitem = 0;
                    }
                    else{
                        Assets.sp.play(Assets.sentaku,1,1,0,0,1);
                        mRenderer.selectitem = 5;
                    }
                    XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);
                }

                break;

            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:

                break;
        }
        // Always returns false, so the event is reported as not consumed whatever was hit.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Only the key-down of Back is handled; the matching key-up and every other key go to
        // super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            Assets.sp.play(Assets.sentaku,1,1,0,0,1);
            // Cancels a pending clear transition so Stage73 cannot open after the player has left
            // for the menu.
            handler.removeCallbacks(nextstage);
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    public void onSensorChanged(SensorEvent event) {
    }
}
