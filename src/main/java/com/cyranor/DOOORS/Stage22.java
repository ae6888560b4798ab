/*
 * Runs a touch-only stage as a full-screen GL view whose renderer holds the puzzle state. While
 * the door is shut, taps on six areas call tapsw with indexes 0 to 5, and a selected item 7 can be
 * placed to set ballset. The door opens only when tapswitch reads 0, 2, 2, 1, 3, 0, ballset is 1
 * and musimeganecheck is 1. A second tap then clears the stage, saves progress and schedules
 * Stage23 one second later. Other areas open the tatami and pick up, use and toggle items, and
 * Back cancels any pending transition and opens MainActivity.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage22R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage22 extends StageBase {
	private Stage22R mRenderer;
	private final Handler handler = new Handler();
	private int clearstage;
	/**
	 * Runs one second after the clear; onPause and Back remove it, and onResume posts it again
	 * while clearnow is 1.
	 */
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {

			final Intent intent = new Intent(getApplication(), Stage23.class);

			startActivity(intent);
			finish();
		}
	};
	GLSurfaceView mGLSurfaceView;
	private int clearnow = 0;

	SoundPool sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Soundck.soundcheck(22,this);

		clearstage = XMLManager.read_xml("conf", "clearstage",this);

				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage22R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);

		setContentView(view);
		Addisplay();

		// Each creation resets the selection, marks items 5 and 7 as held and item 8 as not found,
		// so item 8 has to be picked up again on every visit.
		XMLManager.write_xml("item", "selectitem",0,this);
		XMLManager.write_xml("item", "item5", 1,this);
		XMLManager.write_xml("item", "item7", 1,this);
		XMLManager.write_xml("item", "item8", 0,this);

	}

	@Override
	public void onStop() {
	    super.onStop();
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
		// Restarts the transition that onPause cancelled if the stage was already cleared.
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

        // Maps the touch into the 640 by 960 logical space used by every hit area below.
        float x = (event.getX() - Global.mOffsetX) / Global.mWidth  * 640;
        float y = (event.getY() - Global.mOffsetY) / Global.mHeight * 960;

		switch(event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Switches and item placement respond only while opendoor is 0, so the solved state
			// cannot change after the door opens.
			if(mRenderer.opendoor==0){
				// Switches 0 and 1 sit in the top row and 4 and 5 in the bottom row of two
				// columns, with 2 and 3 to the left and right of the middle row.
				if(x >= 154 && x<= 234){
					if(y >= 244 && y <= 324 ){
						Assets.sp.play(Assets.onoff7,1,1,0,0,1);
						mRenderer.tapsw(0);
					}else if(y >= 460 && y <= 540 ){
						Assets.sp.play(Assets.onoff7,1,1,0,0,1);
						mRenderer.tapsw(4);
					}
				}else if(x >= 406 && x<= 486){
					if(y >= 244 && y <= 324 ){
						Assets.sp.play(Assets.onoff7,1,1,0,0,1);
						mRenderer.tapsw(1);
					}else if(y >= 460 && y <= 540 ){
						Assets.sp.play(Assets.onoff7,1,1,0,0,1);
						mRenderer.tapsw(5);
					}
				}

				if(y >= 352 && y <= 432 && x >= 100 && x <= 180){
					Assets.sp.play(Assets.onoff7,1,1,0,0,1);
					mRenderer.tapsw(2);
				}
				if(y >= 352 && y <= 432 && x >= 460 && x <= 540){
					Assets.sp.play(Assets.onoff7,1,1,0,0,1);
					mRenderer.tapsw(3);
				}

				//アイテム7をセットする
				if(y >= 175 && y <= 245 && x >= 275 && x <= 365){
					// Placing item 7 saves it as 2 and clears the saved selection; until this
					// happens ballset stays 0 and the door check fails.
					if(mRenderer.selectitem == 7){
						Assets.sp.play(Assets.pulldown,1,1,0,0,1);
						XMLManager.write_xml("item", "item7",2,this);
						XMLManager.write_xml("item", "selectitem",0,this);
						mRenderer.ballset = 1;
					}
				}
			}


			if(y > 280 && y <= 570 && x > 240 && x <= 400) {

                // The door needs every switch at its listed value plus ballset and
                // musimeganecheck; any mismatch plays dondon instead.
                if(mRenderer.tapswitch[0]==0 && mRenderer.tapswitch[1]==2 && mRenderer.tapswitch[2]==2
                		&& mRenderer.tapswitch[3]==1 && mRenderer.tapswitch[4]==3 && mRenderer.tapswitch[5]==0
                		&& mRenderer.ballset == 1 && mRenderer.musimeganecheck==1){

                	// The first matching tap only opens the door; the clear happens on a later tap
                	// while opendoor is 1.
                	if(mRenderer.opendoor==0){
                	Assets.kacya.start();
                	mRenderer.opendoor=1;
                	}else if(mRenderer.opendoor==1){
                		if(clearnow == 0) {
                            clearnow = 1;
                            Assets.clear.start();


                            if(clearstage < 22){
                                XMLManager.write_xml("conf", "clearstage",22,this);
                            }

                            handler.postDelayed(nextstage, 1000);
                            // Leaves the switch, so the rest of this press, including the tatami
                            // and item areas, is skipped.
                            break;

                        }
                	}
                }else{
                	Assets.sp.play(Assets.dondon,1,1,0,0,1);

                }
            }

			//畳
			if(x>=10 && x <= 330 && y >= 620 & y <= 700){

            	// The first tap only opens the tatami; item 8 can be taken on a later tap, and
            	// only while item8 is 0, so it is taken once.
            	if(mRenderer.tatamiopen==0){

            	mRenderer.tatamiopen = 1;

				Assets.sp.play(Assets.pulldown,1,1,0,0,1);

            	}else if(mRenderer.tatamiopen==1){

                	if(x>=90 && x <= 190 && y >= 633 & y <= 713 && mRenderer.item8==0){

                		//アイテム8を取得
                		Assets.itemget.start();
                		XMLManager.write_xml("item", "item8", 1,this);
                		mRenderer.item8=1;

                	}

            	}
			}

			//アイテム8を使う
			if(x>=560 && x <= 640 && y >= 380 & y <= 460){

				//アイテムを選んでいれば反応
				if(mRenderer.selectitem == 8){
					// Reached only when item 8 is the selected item; a tap here with any other
					// selection does nothing.
					mRenderer.musimeganestate=1;
					Assets.sp.play(Assets.pulldown,1,1,0,0,1);
				}

			}

			// Each item slot switches between selecting its item and clearing the selection, and
			// saves the result under selectitem.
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

			if(y >= 740 && y <= 850 && x >= 148 && x <= 248 && mRenderer.item8==1) {

				if(mRenderer.selectitem==8){

					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem=0;

				}else{
					Assets.sp.play(Assets.sentaku,1,1,0,0,1);
					mRenderer.selectitem=8;
				}

				XMLManager.write_xml("item", "selectitem",mRenderer.selectitem,this);
            }

			break;


		case MotionEvent.ACTION_MOVE:
            break;

		case MotionEvent.ACTION_UP:

			break;
		}
		return false;
	}

@Override
public boolean dispatchKeyEvent(KeyEvent event) {

    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){

    	Assets.sp.play(Assets.sentaku,1,1,0,0,1);
    	// Cancels a pending move to Stage23 so it cannot open after the menu; returning true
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
