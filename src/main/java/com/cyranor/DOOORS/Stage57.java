/*
 * Runs one puzzle stage as a full-screen activity: a GL surface drawn by the stage renderer, with
 * each touch scaled into a 640 by 960 layout and turned into changes on the renderer's public
 * fields. Taps pick items from a bottom bar, use the selected item on the scene, open the door,
 * and then tap the open door to clear the stage. Clearing saves progress and posts a move to the
 * next stage one second later. That move is cancelled on pause and on back, and posted again on
 * resume once the stage is cleared.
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

import com.cyranor.DOOORS.Renderer.Stage57R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage57 extends StageBase{
	private Stage57R mRenderer;
	GLSurfaceView mGLSurfaceView;
	/**
	 * Highest cleared stage number, read once in onCreate and used only to decide whether clearing
	 * this stage raises the saved value.
	 */
	private int clearstage;

	private final Handler handler = new Handler();
	/**
	 * Pending move to the next stage; it is posted with a one-second delay and removed whenever
	 * the activity pauses or leaves by the back key.
	 */
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getApplication(), Stage58.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Becomes 1 on the first tap on the open door and never goes back to 0, so the clear sound and
	 * save run once and onResume knows to post the move again.
	 */
	private int clearnow = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage" , this);

		Soundck.soundcheck(57,this);

		//フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//タイトルバーを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage57R(this);

		GLSurfaceView con = mGLSurfaceView = new GLSurfaceView(this);
		con.setRenderer(mRenderer);
		setContentView(con);

		Addisplay();

		// Resets the saved selection and writes this stage's starting inventory: items 5 and 18
		// owned, item 20 not.
		XMLManager.write_xml("item", "selectitem", 0 , this);

		XMLManager.write_xml("item", "item5", 1 , this);
		XMLManager.write_xml("item", "item18", 1 , this);

		XMLManager.write_xml("item", "item20", 0 , this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// アクティビティがユーザーから見えるときに呼ばれる
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow == 1){
			// onPause removed any pending move, so a cleared stage schedules it again with a fresh
			// one-second delay.
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Removes the screen offset, then scales to the 640 by 960 layout; for example, with no
		// offset and a 1080-pixel-wide view, raw x 540 gives 540/1080*640 = 320.
		float touchX = event.getX() - Global.mOffsetX;
		float touchY = event.getY() - Global.mOffsetY;

		touchX = touchX/Global.mWidth*640;
		touchY = touchY/Global.mHeight*960;

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				// With item 20 selected, any tap in the upper 720 units is used for that item and
				// the door branch is skipped; Y is flipped to 960-touchY for the renderer, so a
				// tap at 100 is stored as 860.
				if(mRenderer.selectitem == 20 && ((touchY > 0 && touchY <= 720) && (touchX >= 0 && touchX <= 640))){
					Assets.sp.play(Assets.gan,1.0f,1.0f,0,0,1.0f);
					mRenderer.gan_state = 1;
					mRenderer.gan_pos_X = touchX ;
					mRenderer.gan_pos_Y = 960-touchY ;

					// A hit inside the 425-495 by 130-195 box also increases kanagu_state, but
					// only while kanagu_lock is 0.
					if(touchY >130 && touchY <=195 && (touchX >=425 && touchX <=495) && mRenderer.kanagu_lock == 0) {
						Assets.sp.play(Assets.kiin, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.kanagu_state++;
					}
				}
				else {
					if ((touchY > 280 && touchY <= 570) && ((touchX > 240 && touchX <= 400))) {

						// The first door tap opens the door only once kanagu_lock is 1; a later
						// tap on the open door clears the stage.
						if(mRenderer.opendoor == 0 && mRenderer.kanagu_lock == 1) {
							Assets.kacya.start();
							mRenderer.opendoor = 1;
						}
						else {
							if(mRenderer.opendoor == 1 && clearnow == 0){
								clearnow = 1;
								Assets.clear.start();
								// Progress only rises: a saved value of 60 stays 60.
								if(clearstage < 57){ XMLManager.write_xml("conf", "clearstage", 57 , this); }
								handler.postDelayed(nextstage, 1000);
								// Leaves the switch, so the item and item-bar checks below are
								// skipped for this tap.
								break;
							}
						}
					}
				}

				// Using item 5 on the lower scene strip uses it up in the renderer and sets both
				// the shigemi and fire states to 1.
				if(mRenderer.selectitem == 5 && mRenderer.shigemi_state == 0 && (touchY > 600 && touchY <= 720) && (touchX >= 0 && touchX <= 640)){
					mRenderer.shigemi_state = 1;
					mRenderer.firestate = 1;
					mRenderer.selectitem = 0 ;
					mRenderer.item5 = 0 ;
					Assets.bou.start();
				}

				// Item 20 can be taken once shigemi_state is 1 and the renderer's firecount has
				// reached 100; it is then written to the item store as owned.
				if(mRenderer.shigemi_state == 1 && mRenderer.item20 == 0 && mRenderer.firecount >= 100 && (touchY > 640 && touchY <= 720) && (touchX >= 540 && touchX <= 640)) {
					if (mRenderer.item20 == 0) {
						Assets.sp.play(Assets.itemget2, 1.0f, 1.0f, 0, 0, 1.0f);
						XMLManager.write_xml("item", "item20", 1 , this);
						mRenderer.item20 = 1;
					}
				}

				// Each bar slot toggles: tapping the selected item resets the selection to 0,
				// tapping another item selects it, and the result is saved every time.
				if(touchY >=740 && touchY <=850 && touchX>=26  && touchX<=126 && mRenderer.item20 == 1) {
					if(mRenderer.selectitem == 20){
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 0 ;
					}
					else{
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 20 ;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem , this);
				}

				if(touchY >=740 && touchY <=850 && touchX>=514  && touchX<=614 && mRenderer.item5 == 1) {
					if(mRenderer.selectitem == 5){
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 0 ;
					}
					else{
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 5 ;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem , this);
				}

				if(touchY >=740 && touchY <=850 && touchX>=270  && touchX<=370 && mRenderer.item18 == 1) {
					if(mRenderer.selectitem == 18){
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 0 ;
					}
					else{
						Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
						mRenderer.selectitem = 18 ;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem , this);
				}

				break;

			case MotionEvent.ACTION_UP:

				// Releasing any touch turns blacklight_state off.
				mRenderer.blacklight_state = 0;
				break;
		}

		// Reports the touch as not consumed.
		return false;
	}

	//バックキーでメイン画面へ戻る
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_DOWN){

				// Cancels a pending stage move so that Stage58 cannot start after the return to
				// the main screen.
				handler.removeCallbacks(nextstage);
				Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
				Intent intent = new Intent(getApplication(), MainActivity.class);
				startActivity(intent);
				finish();

				// Only the back key press is consumed; its release and all other keys go to the
				// default handling.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
