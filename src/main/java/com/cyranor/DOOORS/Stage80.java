/*
 * Runs the last stage as a full-screen OpenGL activity whose clear leads to Goal2. onCreate builds
 * a Stage80R renderer and resets the saved shovel and selection, and onTouchEvent maps touches
 * into a 640x960 virtual screen and updates the renderer's fields. The scene is gated by sakulock:
 * until the selected shovel is used on its spot, only the item bar responds. After that, two
 * horizontal sliders, the door and two counting switches respond. The door opens only when both
 * switch counters are 0, and tapping it again clears the stage and posts nextstage after one
 * second.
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

import com.cyranor.DOOORS.Renderer.Stage80R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage80 extends StageBase implements SensorEventListener {
	private final Handler handler = new Handler();
	
    //ヘッダー====================================================
    //xmlファイル読み込み準備
    private int clearstage;
    
    //androidデバイス用ヘッダー
    GLSurfaceView mGLSurfaceView;
    private Stage80R mRenderer;
    
    /**
     * Opens Goal2 and finishes this activity; posted one second after the clear.
     */
    private final Runnable nextstage = new Runnable() { public void run() {
		//ゴールへ
		Intent intent = new Intent(getApplication(),Goal2.class);
		startActivity(intent);
	    finish();
   }
    };

    /**
     * 1 after the clear; it blocks a second clear and makes onResume post the transition again.
     */
    private int clearnow = 0;
    /**
     * Slider grabbed by the current press: 0 none, 1 left, 2 right.
     */
    private int taphold = 0;
    private int soundallow;
    /**
     * Previous touch X, so each move shifts a slider only by the change since the last event.
     */
    private float tapx= 0f;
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
		Soundck.soundcheck(80, this);
		
    	//全画面表示------------------------------------------
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRenderer = new Stage80R(this);
		GLSurfaceView gLView = new GLSurfaceView(this);
		gLView.setRenderer(mRenderer);
		setContentView(gLView);
		mGLSurfaceView = gLView;
		Addisplay();
		
		//item用変数の初期設定
		XMLManager.write_xml("item", "selectitem", 0, this);
		// Each entry to the stage resets the saved shovel to held and clears the selection.
		XMLManager.write_xml("item", "item18", 1, this);
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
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
    
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        // If the player left during the one-second delay, onPause removed the runnable, so it is
        // posted again here.
        if(clearnow == 1){
        	handler.postDelayed(nextstage, 1000);
        }
    }
    
    public void onPause() {
    	super.onPause();
    	mGLSurfaceView.onPause();
        mSensorManager.unregisterListener(this);
        handler.removeCallbacks(nextstage);
    }
    
    // タッチ操作------------------------------------------------------------------------------------------------
    @SuppressWarnings("deprecation")
	@Override
    public boolean onTouchEvent(MotionEvent event){
    // Uses the same virtual-screen mapping as the other stage: the pixel position minus the
    // offset, scaled to 640 wide and 960 high.
    float tapX = (event.getX() -(float)Global.mOffsetX)/(float)Global.mWidth*640;
	float tapY = (event.getY() -(float)Global.mOffsetY)/(float)Global.mHeight*960;
	int num = event.getAction();
	switch(num){
		case MotionEvent.ACTION_DOWN:
			//スコップをクリックしたとき
			if(mRenderer.sakulock == 0){
				
				// While sakulock is 0, a tap on the spot (x 270–370, y 590–670) uses the shovel
				// only if it is selected. Using it sets sakulock 1, marks item18 spent and
				// deselects it; without the shovel selected, a plain sound plays. No other scene
				// branch runs while sakulock is 0.
				if(tapX > 270f && tapX<370f && tapY >590f && tapY<670f  && mRenderer.selectitem == 18){
					mRenderer.sakulock = 1;
					Assets.sp.play(Assets.tiledon, 1, 1, 0, 0, 1);
					XMLManager.write_xml("item","item18", 2, this);
					mRenderer.item18 = 2;
					mRenderer.selectitem = 0;
					XMLManager.write_xml("item","selectitem", mRenderer.selectitem, this);
				}
				else if(tapX > 270f && tapX<370f && tapY >590f && tapY<670f){
					Assets.sp.play(Assets.taru, 1, 1, 0, 0, 1);
				}
				
			}
			//スライド左タッチ判定
			else if(tapX > mRenderer.sakupositionX[0] -160f && tapX < mRenderer.sakupositionX[0] +160f && tapY >240f  && tapY<920f && mRenderer.sakulock == 1){
				// Each slider is grabbed anywhere within 160 units of its current X between y 240
				// and 920. The left slider is tested first, and both precede the door test, so
				// taps in overlapping areas go to a slider.
				taphold = 1;
				tapx =  tapX;
				soundallow = 1;
			}
			else if(tapX > mRenderer.sakupositionX[1] -160f && tapX < mRenderer.sakupositionX[1] +160f && tapY >240f  && tapY<920f&& mRenderer.sakulock == 1){
				taphold = 2;
				tapx =  tapX;
				soundallow = 1;
					
			}
			//ドアタッチ判定
			else if(tapY >280 && tapY <=570 && tapX >240 && tapX<=400){
				
				// The door opens only when both switch counters read 0; with any other count, a
				// tap gives the knock sound.
				if(mRenderer.opendoor == 0 && mRenderer.sw_cnt[0] == 0 && mRenderer.sw_cnt[1] == 0){
					//うまくなったのでドアを開ける準備へ
					mRenderer.opendoor = 2;
					//ドアが開く音3秒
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
			      		// Saved progress only moves forward.
			      		if(clearstage < 80){
							XMLManager.write_xml("conf", "clearstage", 80, this); 
						}
			      		// 1秒後にゴールへ
						
			      		handler.postDelayed(nextstage, 1000);
			      		// Leaves the switch so the item bar is not checked on the clearing tap.
			      		break;
				}																																						
			}
			//ドアがあいてないとき
			else if(mRenderer.opendoor == 0){
				// Switches respond only while the door is closed and the tap missed the sliders
				// and the door. A switch counts only while its sw_state is 0, which this class
				// sets to 1 and never clears.
				if(tapY > 580 && tapY <=720 && tapX >90 && tapX<=270 && mRenderer.sw_state[0] == 0){
					mRenderer.sw_state[0] = 1;
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
					// The counter cycles through 0–17: 16 becomes 17, and 17 wraps to 0.
					if(mRenderer.sw_cnt[0] <17){
						mRenderer.sw_cnt[0] ++;
					}
					else{
						mRenderer.sw_cnt[0] = 0;
					}
				}
				if(tapY > 580 && tapY <=720 && tapX >390 && tapX<=570 && mRenderer.sw_state[1] == 0){
					mRenderer.sw_state[1] = 1;
					Assets.sp.play(Assets.puni, 1, 1, 0, 0, 1);
					if(mRenderer.sw_cnt[1] <17){
						mRenderer.sw_cnt[1] ++;
					}
					else{
						mRenderer.sw_cnt[1] = 0;
					}
						
				}
				
			}		
			
			///////////////////////アイテムを使う処理/////////////////////////////////////
			//スコップをクリックしたとき
			if(tapY >= 740f && tapY <= 850f && tapX >= 270f && tapX <=370f && mRenderer.item18 == 1){
				// Shovel toggle in the item bar, active while item18 is 1; it runs after the scene
				// branch and saves the choice at once.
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
				// The scrape sound plays once per grab, after a move of more than 10 units
				// (squared over 100) since the previous event.
				if(soundallow ==1 && (tapX- tapx)*(tapX- tapx)>100f){
					Assets.gaa.start();
					soundallow = 0;
				}
				//タッチ状態を読み取ってどうするかやるらしいスライド左
					mRenderer.sakupositionX[0] = mRenderer.sakupositionX[0]+(tapX- tapx);
					//アップスライドの最大値
					if(mRenderer.sakupositionX[0] <= -100){
						// Dragging right moves the left slider right within -100..160; e.g. 100
						// plus a drag of 80 gives 180, which is clamped to 160.
						mRenderer.sakupositionX[0] = -100;
					}else if(mRenderer.sakupositionX[0] >= 160){
						//ダウンスライに最大値
							mRenderer.sakupositionX[0] = 160;
				}
		}
		//スライド右
		if(taphold== 2){
			if(soundallow ==1 && (tapX- tapx)*(tapX- tapx)>100f){
				Assets.gaa.start();
				soundallow = 0;
			}
			//タッチ状態を読み取ってどうするかやるらしいスライド右
			mRenderer.sakupositionX[1] = mRenderer.sakupositionX[1]+(tapX- tapx);
				//アップスライドの最大値
				if(mRenderer.sakupositionX[1] <= 480){
					// The right slider stays within 480..740.
					mRenderer.sakupositionX[1] = 480;
				}else if(mRenderer.sakupositionX[1] >= 740){
					//ダウンスライに最大値
						mRenderer.sakupositionX[1] = 740;
				}
		}
			// Stores the latest X so the next move applies only its own change.
			tapx =  tapX;
		break;

	case MotionEvent.ACTION_UP:
		// Release or cancel ends the grab.
		taphold = 0;
		soundallow = 0;
		tapx= 0f;
		break;

	case MotionEvent.ACTION_CANCEL:
		taphold = 0;
		soundallow = 0;
		tapx= 0f;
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
    	 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    	        // Back cancels a pending transition, returns to MainActivity and finishes; only
    	        // the DOWN action is consumed.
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
