/*
 * Provides the shared Activity behavior that stage screens extend. onCreate raises a loading flag,
 * makes the window full-screen with no title, routes volume keys to music and clears the saved
 * item selection. Addisplay overlays a banner ad, which onPause and onResume pause and restart.
 * Back returns to MainActivity only when Global.loading is 0 and otherwise swallows the key.
 * AdListener logs ad events and restarts loading on failures other than exceeding the limit,
 * needing a connection or having no ad.
 */
package com.cyranor.DOOORS;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cyranor.framework.XMLManager;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

public class StageBase extends Activity{
	private final Handler handler = new Handler();
	
    //ヘッダー====================================================
    //xmlファイル読み込み準備
    private int clearstage;
    
    //androidデバイス用ヘッダー
    GLSurfaceView mGLSurfaceView;
    private final Runnable nextstage = new Runnable() { public void run() {
		//ゴールへ
		Intent intent = new Intent(getApplication(),Goal2.class);
		startActivity(intent);
	    finish();
   }
    };

    private int clearnow = 0;
    private int taphold = 0;
    private int soundallow;
    private float tapx= 0f;
    
   @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //ロード中のフラグ
	    Global.loading = 1;
		//スレッド生成
		Thread loadfront = new Thread();
		loadfront.start();
    	//全画面表示------------------------------------------
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        
    	//スクリーンタイトルの非表示化
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	//音量調節キーの設定（ステージ中は音と連動させる）
    	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //item用変数の初期設定
        XMLManager.write_xml("item", "selectitem", 0, this);
   }
   public void Addisplay(){
	 //広告バー表示------------------------------------------start


   	    final LayoutInflater inflater = getLayoutInflater();
   	    // Inflating with a null parent and then calling addContentView stacks the layout over the
   	    // existing content instead of replacing it, so a subclass's GL view stays underneath.
   	    final View layout = inflater.inflate(R.layout.main, null);
   	    addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)); 
   	    //yobaku対応
   	    int y_size = XMLManager.read_xml("display", "yohaku", this);
   	    // Bottom padding from the saved display value "yohaku" raises the layout by that many
   	    // pixels.
   	    layout.setPadding(0, 0, 0, y_size);

   	    //広告表示
	    LinearLayout ad_container=(LinearLayout) findViewById(R.id.ad_container);
	    // Stored in adg, which stays null until this method runs; the lifecycle and listener
	    // methods check for null.
	    adg = new ADG(this);
	    
	    adg.setLocationId("YOUR_LOCATION_ID"); // 広告枠ID
	    adg.setAdFrameSize(ADG.AdFrameSize.SP); // もしアスペクト比等を変更する場合には記述;
	    adg.setAdListener(new AdListener());//outerで定義しているAdListenerをセットする;
	    adg.setReloadWithVisibilityChanged(false); // 画面が一部消えてすぐまた復活したときにも広告を更新する場合はtrue;
    	adg.setFillerRetry(false); // 収益優先の場合はfalse、表示率優先の場合はtrue;
    	ad_container.addView(adg);
    	Log.d( "ADGListener" , "ADG_Show" ); // 広告表示のログ;
   }
   

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Ad refresh stops while the activity is paused and starts again in onResume.
        if (adg != null) {
			adg.pause();
		}
    }
    
    @Override
    public void onStop() {
        super.onStop();
        

     }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        

    }
    
    protected void onResume() {
        super.onResume();
      //広告の再開
		if (adg != null) {
			adg.start();
		}
        
    }
    
    // タッチ操作------------------------------------------------------------------------------------------------
    @SuppressWarnings("deprecation")
	@Override
    public boolean onTouchEvent(MotionEvent event){
    	return false;
    }
    // キーイベントの吸収---------------------------------------------------------------------------------------------------------------------
    public boolean dispatchKeyEvent(KeyEvent event) {
    	 final int action = event.getAction();
    	 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    	        switch (action) {
    	            case KeyEvent.ACTION_DOWN:
    	            	// While loading is flagged, Back is consumed and ignored; once
    	            	// Global.loading is 0, the DOWN press returns to MainActivity.
    	            	if(Global.loading == 0){
    	            		//もどる
        	            	Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        	            	//マップにいく
        	        		Intent intent = new Intent(getApplication(),MainActivity.class);
        	        		startActivity(intent);
        	        		finish();
        	                return true;	
    	            	}
    	            	else{
    	            		return true;	
    	            	}
    	        }
    	    }
    	    return super.dispatchKeyEvent(event);
    	}
    /**
     * An inner class, so it can reach the enclosing activity's adg field.
     */
    class AdListener extends ADGListener {
    	private static final String _TAG = "ADGListener";

    	@Override
    	public void onReceiveAd() {
    	    Log.d( _TAG , "onReceiveAd" );
    	}

    	@Override
    	public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
    	    Log.d( _TAG , "onFailedToReceiveAd" );
    		// The three listed errors leave the ad idle; any other error starts ad loading again.
    		switch (errorCode) {
    		    case EXCEED_LIMIT:
    		    case NEED_CONNECTION:
    		    case NO_AD:
    		      break;
    		    default:
    		      if(adg != null) {
    		        adg.start();
    		      }
    		      break;
    		}
    	}

    	@Override
    	public void onOpenUrl() {
    	   Log.d( _TAG , "onOpenUrl" );
    	}

    	@Override
    	public void onClickAd() {
    	   Log.d( _TAG , "Did click ad." );
    	}
	}
   
	//アナルチィクス
    public void Analytics(int stageint){
     }
	/**
	 * Ad view created by Addisplay; it is null before Addisplay is called.
	 */
	private ADG adg;
}
