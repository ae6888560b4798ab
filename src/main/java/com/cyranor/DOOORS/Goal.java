/*
 * Shows the stage-clear screen: an OpenGL surface drawn by GoalR, with an inflated layout laid on
 * top that holds a banner ad, plus a logged page view and a fanfare when the screen is created.
 * Touches are mapped from screen pixels into the 640x960 game space, using the letterbox size and
 * offset that GoalR writes to Global. Each touch then plays a sound and asks the renderer for a
 * firework burst. The lifecycle callbacks pause and resume the GL surface and toggle the
 * renderer's soundallow flag, so automatic bursts stop while the screen is hidden. The back key
 * returns to MainActivity.
 */
package com.cyranor.DOOORS;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.cyranor.Renderer.GoalR;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Goal extends Activity {


	GLSurfaceView mGLSurfaceView;
	private GoalR mRenderer;
    private int clearstage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			Soundck.soundcheck(-1,Goal.this);
			//フルスクリーン
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			//タイトルバー非表示
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			//ボリュームボタン
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			// The renderer is kept in a field because the lifecycle methods write its soundallow
			// and onTouchEvent calls its touched method.
			mRenderer = new GoalR(this); 
			GLSurfaceView glSurfaceView = new GLSurfaceView(this);
			 glSurfaceView.setRenderer(mRenderer);
			 setContentView(glSurfaceView);
			 mGLSurfaceView = glSurfaceView;

			 LayoutInflater inflater=getLayoutInflater();
			 View view=inflater.inflate(R.layout.main, null);
			 // The layout is inflated with no parent and added over the GL view at full size, so
			 // its ad container sits on top of the rendered scene.
			 addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
			 // The bottom padding is the value XMLManager reads under "display"/"yohaku", in
			 // pixels, so it lifts the overlay's content by that amount.
			 view.setPadding(0, 0, 0, XMLManager.read_xml("display", "yohaku",Goal.this));
			 //admob表示
			 LinearLayout ad_frame = (LinearLayout)findViewById(R.id.ad_container); 
			 // admobを実装する
			   AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			   // findViewById can find R.id.ad_container only because addContentView has already
			   // put the inflated layout into the window.
			   ad_frame.addView(adView);
			   AdRequest re = new AdRequest();
			   
			   adView.loadAd(re);

			   // アクセス解析用
			   GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();  
	           //Tracking IDを付加する
	           tracker.startNewSession("UA-XXXXXXXX-X", Goal.this);
	           
	           // "/Goal"ページへのアクセスを記録
	           tracker.trackPageView("/Goal"); 

	           // データを送信する
	           tracker.dispatch();
			   //ファンファーレ
			   Assets.endsound.start();
	             
	}
	
	
	@Override
	protected void onStop() {
	 super.onStop();
	  // Sound bursts are switched off on stop as well as on pause, so a stopped screen stays
	  // silent.
	  mRenderer.soundallow=0;
	}
	
	@Override
	protected void onPause() {
	 super.onPause();
	 mGLSurfaceView.onPause();
	  mRenderer.soundallow=0;
	}
	@Override
	protected  void onResume(){
	 super.onResume();
	 mGLSurfaceView.onResume();
	
	 // Setting the flag back to 1 lets GoalR start random bursts again on the next frames.
	 mRenderer.soundallow=1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Example: on a 480x800 screen GoalR sets the size to 480x720 with offsetY 40, so a touch
		// at (240, 400) maps to x = 240/480*640 = 320 and y = (400-40)/720*960 = 480.
		float x = (event.getX()- Global.mOffsetX) / Global.mWidth * 640;
		float y = ((event.getY()- Global.mOffsetY) / Global.mHeight* 960);

		switch(event.getAction()){

		 case MotionEvent.ACTION_DOWN:


		  Assets.sp.play(Assets.hanabi, 2, 2, 0, 0, 1f);


	      // The y value is flipped because Android's y grows downward, while the renderer's
	      // glOrthof(0, 640, 0, 960) puts 0 at the bottom.
	      mRenderer.touched(x,960-y);
          break;
		}



	return false;

	}
	

	

	
	//バックキーでメインメニューへ戻る
	@Override
	public boolean dispatchKeyEvent(KeyEvent evt) {
		
		boolean isProcessed = true;

		// Only the key-down of Back is handled here; every other event, including the Back key-up,
		// goes to the default dispatch.
		if((evt.getKeyCode()==KeyEvent.KEYCODE_BACK) &&
			(evt.getAction()==KeyEvent.ACTION_DOWN)){
		
			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1f);
			Intent MainActivity = new Intent(getApplication(),MainActivity.class);
			startActivity(MainActivity);
			// finish removes this screen, so Back from the main menu does not lead here again.
			finish();
			
				}else{
			isProcessed = super.dispatchKeyEvent(evt);
				}
			return isProcessed;
	}
	

}
