/*
 * Splash activity: it goes full screen and works out how much vertical padding a 640×960 layout
 * needs on this display. It saves that padding with XMLManager, sets Global.tablet from the
 * display rotation and loads shared sounds into Assets. After 1.5 seconds it starts MainActivity
 * and finishes.
 */
package com.cyranor.DOOORS;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cyranor.framework.XMLManager;

//ゲームの初期設定等を行う
public class start extends Activity {

	/**
	 * Scale from the 640-unit layout width to the screen width in pixels.
	 */
	float hiritu=0;
	/**
	 * Top and bottom padding, in pixels, that centers the scaled 960-unit height.
	 */
	int yohaku=0;
	float height=0;
	float width=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Uri url = getIntent().getData();
        if (url != null) {
            String utm_source = url.getQueryParameter("utm_source");
            if (utm_source == null) {
                String referrer = url.getQueryParameter("referrer");
            }
        }
        //解像度を取得
		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		height = disp.getHeight();
		width = disp.getWidth();
		// Swaps the sides so that width is the shorter one and the math below can assume portrait.
		if (height < width)
		{
			float tmp = height;
			height = width;
			width = tmp;
			Global.tablet = 1;
		}
			
		Log.d("test","幅:"+width
				+" 高さ:" + height);
		hiritu=(width)/640f;
		Log.d("test","比率:"+hiritu);
		// E.g. 720×1280: hiritu is 1.125, the scaled height 1080, and yohaku (1280 − 1080) / 2 =
		// 100; only a display taller than 2:3 gives a positive value.
		yohaku=((int)(height-(hiritu*960)))/2;
		Log.d("test","余白:"+yohaku);
		int result = wm.getDefaultDisplay().getRotation();
		Log.d("test","回転:"+result+"度");
		// Overrides the tablet flag set above: rotation 0 or 180 gives 0, and 90 or 270 gives 1.
		if(result==Surface.ROTATION_0||result==Surface.ROTATION_180){
			Global.tablet=0;
		}
		else{
			Global.tablet=1;
		}
		// A negative margin, from a display wider than 2:3, is stored as 0.
		if(yohaku>0)
		{
			XMLManager.write_xml("display", "yohaku",yohaku , this);
		}
		else
		{
			XMLManager.write_xml("display", "yohaku",0 , this);
		}
		// ここでレイアウトをインフレート.
		View view = getLayoutInflater().inflate(R.layout.start, null);
		// 余白を設定.
		view.setPadding(0, yohaku, 0, yohaku);
		setContentView(view, new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.FILL_PARENT,
		    LinearLayout.LayoutParams.FILL_PARENT));

	      //BGMを読み込む
		Assets.clear = MediaPlayer.create(this, R.raw.clear);
    	Assets.kacya =  MediaPlayer.create(this, R.raw.kacya);
		//SEを読み込む
    	Assets.dondon = Assets.sp.load(this, R.raw.doaakanai, 1);
		Assets.sentaku = Assets.sp.load(this, R.raw.sentaku, 1);
		        
        // SplashHandlerを遅延させる
        new Handler().postDelayed(new splashHandler(), 1500);
	}
	
	class splashHandler implements Runnable{
		public void run() {
			// スプラッシュ完了後に実行するActivityを指定
			Intent mainIntent = new Intent(getApplication(), MainActivity.class);
	        startActivity(mainIntent);

	        // このActivityの終了
	        finish();
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	
	@Override
	public void onStart() {
		super.onStart(); 
		
	}
}
