/*
 * Runs one puzzle stage as a full-screen OpenGL activity. onCreate builds a Stage79R renderer and
 * resets the saved item flags, and onTouchEvent maps each touch into a 640x960 virtual screen. It
 * then changes the renderer's public fields (gun shots, a hit counter, door state, two sliders and
 * the item selection) and plays sounds. Shooting a colored target raises or lowers sw_cnt, and
 * reaching 10 unlocks the door and spends the gun. Tapping the unlocked door opens it, and tapping
 * it again clears the stage, saves progress and posts nextstage one second later.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage79R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage79 extends StageBase implements SensorEventListener {
	private final Handler handler = new Handler();
	
    //ヘッダー====================================================
    //xmlファイル読み込み準備
    private int clearstage;
    
    //androidデバイス用ヘッダー
    GLSurfaceView mGLSurfaceView;
    private Stage79R mRenderer;
    /**
     * Previous touch Y in virtual units, so each move shifts a slider only by the change since the
     * last event.
     */
    private float tapy;
    /**
     * Opens Stage80 and finishes this activity so Back does not return here; posted one second
     * after the clear and removed in onStop or on Back.
     */
    private final Runnable nextstage = new Runnable() { public void run() {
		//次のステージへ
		Intent intent = new Intent(getApplication(),Stage80.class);
		startActivity(intent);
	    finish();
   }
    };

    /**
     * Set to 1 once the stage is cleared; it blocks a second clear and tells onStart to post the
     * transition again.
     */
    private int clearnow = 0;
    /**
     * Slider grabbed by the current press: 0 none, 1 left, 2 right; reset on UP or CANCEL.
     */
    private int taphold = 0;
    /**
     * 1 while the scrape sound may still play for this grab; it is set to 0 after the sound plays,
     * so the sound plays at most once per grab.
     */
    private int soundallow = 1;
    
  //端末のバージョン判定
    int apilevel = Integer.parseInt(android.os.Build.VERSION.SDK);
    //sensorヘッダー---------------------------------------------------------------start-------------------------------------------
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    //Sensorヘッダー-------------------------------------------------------------end-----------------------------------------------
  //スイッチのやつヘッダー
    ArrayList<Integer> switchcount = new ArrayList<Integer>(5); 
   @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //xmoファイル読み込み
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(79, this);
		
    	//全画面表示------------------------------------------
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage79R(this);
		GLSurfaceView gLView = new GLSurfaceView(this);
		gLView.setRenderer(mRenderer);
		setContentView(gLView);
		mGLSurfaceView = gLView;
		// Addisplay stacks the ad layout over the content view, so it follows setContentView and
		// the GL view stays underneath.
		Addisplay();
		
		
		//item用変数の初期設定
		XMLManager.write_xml("item", "selectitem", 0, this);
		// Each start of the stage resets the saved inventory: nothing selected, and the shovel
		// (18) and gun (20) both held.
		XMLManager.write_xml("item", "item18", 1, this);
		XMLManager.write_xml("item", "item20", 1, this);
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
   }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending move to Stage80 while hidden; onStart posts it again if the stage
        // was already cleared.
        handler.removeCallbacks(nextstage);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if(clearnow == 1){
        	handler.postDelayed(nextstage, 1000);
        }
    }
    
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        // Sensor events arrive only between resume and pause, and the callbacks below ignore them.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
    
    public void onPause() {
    	super.onPause();
    	mGLSurfaceView.onPause();
        mSensorManager.unregisterListener(this);
    }
    
    // タッチ操作------------------------------------------------------------------------------------------------
    @SuppressWarnings("deprecation")
	@Override
    public boolean onTouchEvent(MotionEvent event){
    	// Maps raw pixels into a 640x960 virtual screen, e.g. with mOffsetX 0 and mWidth 1080, x
    	// 540 becomes 540/1080*640 = 320.
    	float tapX = (event.getX() -(float)Global.mOffsetX)/(float)Global.mWidth*640;
    	float tapY = (event.getY() -(float)Global.mOffsetY)/(float)Global.mHeight*960;
    	int num = event.getAction();
    	switch(num){
    		case MotionEvent.ACTION_DOWN:
    				//ガンが選択されて、なおかつ画面の上側を押したとき
    				if(mRenderer.selectitem == 20 && tapY>0 &&tapY<=720f &&tapX >=0f && tapX<=640f){
    					Assets.sp.play(Assets.gan, 1, 1, 0, 0, 1);
    					mRenderer.gan_state = 1;
    					mRenderer.gan_pos_X = tapX;
    					// The renderer's Y axis runs upward, so the tap is flipped: tapY 200
    					// becomes 760.
    					mRenderer.gan_pos_Y = 960-tapY;
    					// A hit is a 100x100 box around the target, tested with the same flip; it
    					// counts only while the target is live (obj_state 1), the door is still
    					// locked and the tap is above y 680.
    					if(tapX > mRenderer.obj_pos[0] - 50f && tapX < mRenderer.obj_pos[0] + 50f && tapY > 960-mRenderer.obj_pos[1] - 50f &&tapY < 960-mRenderer.obj_pos[1] + 50f	
    						&& tapY < 680f && mRenderer.obj_state == 1 && mRenderer.opendoor == 0){
    						//水しぶきオブジェクトの準備してくれ
    						mRenderer.obj_state = 2;
    						mRenderer.pan_alpha = 1f;
    						mRenderer.pan_size = 100f;
    						//スイッチをカウントアップ
    						//水しぶきの音を出す
    						Assets.sp.play(Assets.paan, 1, 1, 0, 0, 1);
    						// Color 0 lowers the counter but never below 0; color 1 raises it, and
    						// exactly 10 unlocks the door. For example, a hit at 9 gives 10, which
    						// sets opendoor 1, spends the gun and clears the selection. After that
    						// opendoor is non-zero, so further hits no longer count.
    						if(mRenderer.obj_color == 0){
    							if(mRenderer.sw_cnt >= 1){
        							mRenderer.sw_cnt--;
        						}
    						}
    						else if(mRenderer.obj_color == 1){
    							mRenderer.sw_cnt ++;
    							if(mRenderer.sw_cnt == 10){
    								mRenderer.opendoor = 1;
    	      						Assets.sp.play(Assets.kacya2, 1, 1, 0, 0, 1);
    	      						XMLManager.write_xml("item","item20", 2, this);
    	  							mRenderer.item20 = 2;
    	  							mRenderer.selectitem = 0;
    	  							XMLManager.write_xml("item","selectitem", mRenderer.selectitem, this);
    	      					}
    						}
    					}
    				}
    				else if(tapY > 280 && tapY <=570 && tapX >240 && tapX<=400){
						//ドアを開ける奴
						if(mRenderer.opendoor == 1){
							// Door states: 0 locked (knock sound), 1 unlocked by the tenth hit, 2
							// opened by this tap; a later tap on the open door clears the stage.
							mRenderer.opendoor = 2;
				      		//カチャするやつ
							Assets.kacya.start();
						}
						else if(mRenderer.opendoor == 0){
							//ドンドンするやつ
	      					Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
        				}
						else if(mRenderer.opendoor == 2 &&clearnow ==0){
							//クリアするやつ
      						clearnow = 1;
      	    				Assets.clear.start();
				      		// Saved progress only moves forward, so a later stage already cleared
				      		// is kept.
				      		if(clearstage < 79){
								XMLManager.write_xml("conf", "clearstage", 79, this); 
							}
				      		// 1秒後に次のステージへ
				      		handler.postDelayed(nextstage, 1000);
				      		// Leaves the switch so the item-bar checks below do not run on the
				      		// clearing tap.
				      		break;
						}
				}else if(tapY >= 400 && tapY <=480){
    				// Sliders are grabbed only at fixed handles in the 400–480 band, and only
    				// until they lock (slide_state 1).
    				if(tapX >= 80 && tapX <= 120 && mRenderer.slide_state_left == 0){
    					taphold =1;
    					tapy = tapY;
    					soundallow = 1;
    				}
    				else if( tapX >= 520 && tapX <= 560 && mRenderer.slide_state_right == 0){
    					taphold = 2;
    					tapy = tapY;
    					soundallow = 1;
    				}
    		}
    			
    				///////////////////////アイテムを使う処理/////////////////////////////////////
    				//ガンをクリックしたとき
    				if(tapY >= 740f && tapY <= 850f && tapX >= 26f && tapX <=126f && mRenderer.item20 == 1){
    					if(mRenderer.selectitem == 20){
    						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
    						mRenderer.selectitem = 0;
    					}
    					else{
    						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
    						mRenderer.selectitem = 20;
    					}
    					//現在選ばれてるアイテムを先に伝える
    						XMLManager.write_xml("item","selectitem", mRenderer.selectitem, this);
    				}
    				//スコップをクリックしたとき
    				if(tapY >= 740f && tapY <= 850f && tapX >= 270f && tapX <=370f && mRenderer.item18 == 1){
    					if(mRenderer.selectitem == 18){
    						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
    						mRenderer.selectitem = 0;
    					}
    					else{
    						Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
    						mRenderer.selectitem = 18;
    					}
    					//現在選ばれてるアイテムを先に伝える
    						XMLManager.write_xml("item","selectitem", mRenderer.selectitem, this);
    				}
    				break;

    	case MotionEvent.ACTION_MOVE:
    		//スライドの処理
    			if(taphold== 1){
    				// The scrape sound needs more than 10 virtual units of movement since the
    				// previous event (squared distance over 100).
    				if(soundallow ==1 && (tapY- tapy)*(tapY- tapy)>100f){
    					Assets.gaa.start();
    					soundallow = 0;
    				}
    				//タッチ状態を読み取ってどうするかやるらしいスライド左
    					mRenderer.slide_pos_left = mRenderer.slide_pos_left-(tapY- tapy);
    					//アップスライドの最大値
    					if(mRenderer.slide_pos_left <= 480){
    						// Moving the finger down lowers the value. From 520, a drag from y 400
    						// to 440 gives 520-40 = 480, which clamps, locks the left slider and
    						// plays the click once; the range is 480–560.
    						mRenderer.slide_pos_left = 480;
    						//カチャって音
    						if(mRenderer.slide_state_left == 0){
    							Assets.sp.play(Assets.kacya2, 1, 1, 0, 0, 1);
    							mRenderer.slide_state_left = 1;
    						}
    				}else if(mRenderer.slide_pos_left >= 560){
    					//ダウンスライに最大値
    						mRenderer.slide_pos_left = 560;
    				}
    			}
    			//スライド右
    			if(taphold== 2){
    				if(soundallow ==1 && (tapY- tapy)*(tapY- tapy)>100f){
    					Assets.gaa.start();
    					soundallow = 0;
    				}
    				//タッチ状態を読み取ってどうするかやるらしいスライド右
    				mRenderer.slide_pos_right = mRenderer.slide_pos_right-(tapY- tapy);
					//アップスライドの最大値
					if(mRenderer.slide_pos_right <= 480){
						// The right slider locks at the opposite end, 560, which is reached by
						// dragging upward.
						mRenderer.slide_pos_right = 480;
					}else if(mRenderer.slide_pos_right >= 560){
						//ダウンスライに最大値
						mRenderer.slide_pos_right = 560;
						//カチャって音
						if(mRenderer.slide_state_right == 0){
							Assets.sp.play(Assets.kacya2, 1, 1, 0, 0, 1);
							mRenderer.slide_state_right = 1;
						}
    				}
    			}
    			
				// Storing the latest Y makes the next move apply only its own change.
				tapy = tapY;
    			break;

    	case MotionEvent.ACTION_UP:
    		// Release or cancel drops the grab; tapy is set again by the next grab before it is
    		// used.
    		soundallow = 0;
			taphold =0;
			tapy = 0f;
    			break;

    	case MotionEvent.ACTION_CANCEL:
    		soundallow = 0;
			taphold =0;
			tapy = 0f;

    			break;
    	}
        return false;
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {

    	}
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    
    // キーイベントの吸収---------------------------------------------------------------------------------------------------------------------
    public boolean dispatchKeyEvent(KeyEvent event) {
    	 final int action = event.getAction();
    	 // Back cancels any pending transition and returns to MainActivity without checking
    	 // Global.loading; only the DOWN action is consumed, and the UP action goes to the default
    	 // handling.
    	 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    	        switch (action) {
    	            case KeyEvent.ACTION_DOWN:
    	            	//もどる
    	            	Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
    	            	//マップにいく
    	            	handler.removeCallbacks(nextstage);
    	        		Intent intent = new Intent(getApplication(),MainActivity.class);
    	        		startActivity(intent);
    	        		finish();
    	                return true;
    	        }
    	    }
    	    return super.dispatchKeyEvent(event);
    	}
}
