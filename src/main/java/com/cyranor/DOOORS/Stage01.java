/*
 * Runs the first stage screen. onCreate reads saved progress and shows a GLSurfaceView drawn by
 * Stage01R. Touches inside the door area drive two flags: the first touch opens the door, and the
 * second clears the stage, saves progress and posts a delayed switch to Stage02. The Handler
 * runnable is cancelled on pause or back key and posted again on resume once the stage is cleared.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage01R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage01 extends StageBase {

    GLSurfaceView mGLSurfaceView;
    private Stage01R mRenderer;
    private final Handler handler = new Handler();

    // saved clear progress
    private int clearstage;

    // open flag
    private int opendoor = 0;
    /**
     * Set to 1 once the stage is cleared and never reset, so the clear happens once and onResume
     * knows to post the switch again.
     */
    private int clearnow = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Read once per creation; the clear branch compares against this copy, not the stored
        // value.
        clearstage = XMLManager.read_xml("conf", "clearstage", Stage01.this);

        // fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // GLSurfaceView
        mRenderer = new Stage01R(this);

        // setContentView runs after requestWindowFeature, which Android requires for window
        // features to apply.
        GLSurfaceView view = new GLSurfaceView(this);
        mGLSurfaceView = view;
        view.setRenderer(mRenderer);
        setContentView(view);

        //ad-display
        Addisplay();

        Soundck.soundcheck(1,this);
    }

    @Override
    public void onPause(){
        super.onPause();
        mGLSurfaceView.onPause();
        // Cancels a pending switch so Stage02 does not start while this activity is paused.
        handler.removeCallbacks(nextstage);
    }
    @Override
    protected void onResume(){
        super.onResume();
        mGLSurfaceView.onResume();
        if(clearnow == 1){
            // Restores the switch cancelled in onPause, so a stage cleared just before pausing
            // still advances.
            handler.postDelayed(nextstage, 1000);
        }
    }
    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e){
        // convert to 640x960 virtual screen coordinates
        float x = (e.getX() - Global.mOffsetX) / Global.mWidth * 640;
        // Example: with zero offsets, mWidth 320 and mHeight 480, a touch at (160, 200) maps to
        // (320, 400), which is inside the door area.
        float y = (e.getY() - Global.mOffsetY) / Global.mHeight * 960;

        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // door area
                if(y > 280 && y <= 570 && x > 240 && x <= 400 ){

                    // first touch opens the door
                    if(opendoor == 0){
                        // Graphic open first
                        mRenderer.touched(1);
                        // play open sound
                        Assets.kacya.start();
                        opendoor = 1;
                    }
                    else if(opendoor == 1 && clearnow == 0) {
                        // second touch clears the stage, only once
                        clearnow = 1;
                        Assets.clear.start();
                        // Uses the progress read in onCreate; written only when lower, so progress never goes down.
                        if(clearstage < 1) {XMLManager.write_xml("conf", "clearstage", 1, Stage01.this);}
                        handler.postDelayed(nextstage, 1000);
                    }
                    break;
                }
            // Touches outside the door area fall through to here and are ignored.
            default:
                break;
        }
        // Returns false for every event, including handled door touches.
        return false;
    }

    // moves on to the next stage
    private final Runnable nextstage = new Runnable(){
        @Override
        public void run(){
            Intent intent = new Intent(getApplication(), Stage02.class);
            startActivity(intent);
            // finish removes this stage, so back from Stage02 does not return here.
            finish();
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // back key returns to the main menu
            Assets.sp.play(Assets.sentaku,1,1,0,0,1);
            // Stops a pending switch so leaving for the menu does not also open Stage02.
            handler.removeCallbacks(nextstage);
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
