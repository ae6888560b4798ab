/*
 * The title screen: a GLSurfaceView drawn by MyRenderer, with an inflated layout over it that
 * holds an ADG banner. onCreate does four things. It registers the activity in
 * Global.mainActivity, reads a stored clear-stage value and a bottom padding through XMLManager,
 * sets up the ad, and records display density. A touch-down in one of three stacked bands starts
 * Stage01, loadgame or Moreinfo and finishes this activity. Pause and resume are forwarded to both
 * the GL view and the ad.
 */
package com.cyranor.DOOORS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cyranor.DOOORS.Renderer.MyRenderer;
import com.cyranor.framework.XMLManager;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

public class MainActivity extends Activity  {
	 /** ADGViewオブジェクト */
	private ADG adg;
	private int clearstage;

	private MyRenderer mRenderer;
	GLSurfaceView mGLSurfaceView;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.mainActivity = this;
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//音量調節キーでmusicのボリュームを調節可能に
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Create an OpenGL view.
		mRenderer = new MyRenderer(this);
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		setContentView(view);
		mGLSurfaceView = view;

        // The layout is inflated without a parent and added over the GL view at match-parent size,
        // so its ad container is drawn on top of the game surface.
        View inflaterView = getLayoutInflater().inflate(R.layout.main,null);
        addContentView(inflaterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // The bottom padding in pixels comes from the "display"/"yohaku" setting.
        inflaterView.setPadding(0, 0, 0, XMLManager.read_xml("display", "yohaku", this));

        // R.layout.main must contain ad_container as a LinearLayout, or the cast or the addView
        // call fails.
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_container);
        adg = new ADG(this);
        adg.setLocationId("YOUR_LOCATION_ID");
        adg.setAdFrameSize(ADG.AdFrameSize.SP);
        adg.setAdListener(new AdListener());
        adg.setReloadWithVisibilityChanged(false);
        adg.setFillerRetry(false);
        layout.addView(adg);

        Log.d(
            ADGListener.class.getSimpleName(),
            "ADG_Show"
        );
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
       	// Metrics and density are taken once from the default display and stored in mMetrics and
       	// mDensity.
       	mMetrics = new DisplayMetrics();
    	WindowManager windowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    	Display display = windowManager.getDefaultDisplay();
    	display.getMetrics(mMetrics);
    	mDensity = mMetrics.density;
	}

	@Override
	 public void onPause() {
	  super.onPause();
	  mGLSurfaceView.onPause();

		if (adg != null) {
	        adg.pause();
	    }
	 }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The global is cleared only if it still points here, so destroying an older instance does
		// not wipe a newer MainActivity that has already registered itself in onCreate.
		if (Global.mainActivity == this) {
			Global.mainActivity = null;
		}
		super.onDestroy();
	}

	@Override
	 protected void onResume() {
	  super.onResume();
	  mGLSurfaceView.onResume();
		if (adg != null) {
	         adg.start();
	     }
	 }

	 class AdListener extends ADGListener {
        @Override
        public void onReceiveAd() {
            // 広告受信成功時の処理
            Log.d(_TAG, "onReceiveAd");
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
            // 広告受信失敗時の処理
            Log.d(_TAG, "onFailedToReceiveAd");
            // NO_AD, NEED_CONNECTION and EXCEED_LIMIT do nothing here. Every other error code
            // calls adg.start() again.
            switch (code) {
            case NO_AD:
                break;
            case NEED_CONNECTION:
                break;
            case EXCEED_LIMIT:
                break;
            default:
                // それ以外のエラーでは広告取得を再開する
                if (adg != null) {
                    adg.start();
                }
                break;
            }
        }

        @Override
        public void onOpenUrl() {
            // ユーザーが広告をタップした際の処理
            Log.d(_TAG, "onOpenUrl");
        }

        private static final String _TAG = "ADGListener";
    }
	private DisplayMetrics mMetrics = null;
	private float		   mDensity = 1.0f;

	private WebView mWebView = null;

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		float eventX = event.getX();
		eventX = eventX - Global.mOffsetX;
		eventX = (eventX / Global.mWidth) * 640;
		float eventY = event.getY();
		eventY = eventY - Global.mOffsetY;
		eventY = (eventY / Global.mHeight) * 960;
		switch(event.getAction()){

		case MotionEvent.ACTION_DOWN:
			// Three 90-unit bands in top-down virtual Y: 595 to 685, 685 to 775 and 775 to 865.
			// Each lower bound is exclusive and each upper bound inclusive, so y=685 belongs to
			// the first band. Touches above 595 or below 865 do nothing.
			if (eventY > 595 && eventY <= 685){
				// The band number is sent to the renderer before the next activity is started and
				// this one finishes.
				mRenderer.touched(1);
				Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);

				Intent intent = new Intent(getApplication(),Stage01.class);
				startActivity(intent);
				finish();

			}
			else if (eventY > 685 && eventY <= 775){
				mRenderer.touched(2);
				Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
				Intent intent = new Intent(getApplication(),loadgame.class);
				startActivity(intent);
				finish();

    		}
			else if (eventY > 775 && eventY <= 865){
				mRenderer.touched(3);
				Assets.sp.play(Assets.sentaku, 1f, 1f, 0, 0, 1f);
				Intent intent = new Intent(getApplication(),Moreinfo.class);
				startActivity(intent);
				finish();


			}
		break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture sends the renderer 3, the same value as the third band.
			mRenderer.touched(3);
		break;

		}
		return false;
	}
}
