/*
 * Runs a full-screen OpenGL puzzle stage in which tilting and shaking the device move a rotation
 * sequence forward, and a tap on the door then clears the stage. All puzzle state lives in public
 * fields of the Stage53R renderer. The shake listener and the accelerometer callback write those
 * fields, and the touch handler reads and writes them. Item selection is also saved through
 * XMLManager. Sensors are registered in onResume and unregistered in onPause and onStop. After the
 * clear, a Handler opens Stage54 one second later, and onResume posts that move again if a pause
 * cancelled it.
 */
package com.cyranor.DOOORS;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage53R;
import com.cyranor.framework.ShakeListener;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage53 extends StageBase implements SensorEventListener{
	//クラスを作成
	GLSurfaceView mGLSurfaceView;
	private Stage53R mRenderer;

	private final Handler handler = new Handler();

	/**
	 * Posted one second after the clear. onPause and the Back key remove it so that a paused or
	 * abandoned stage does not jump to Stage54.
	 */
	private final Runnable nextstage = new Runnable(){
		public void run(){
			Intent intent = new Intent(getApplication(), Stage54.class);
			startActivity(intent);
			finish();
		}
	};

	//セーブデータ読み込み
	private int clearstage;
	/**
	 * Becomes 1 on the clearing tap, so later door taps cannot replay the clear. onResume checks
	 * it to post the transition again after onPause removed it.
	 */
	private int clearnow = 0;
	private int soundallow;
	private int apilevel=Integer.parseInt(Build.VERSION.SDK);

	private int taphold = 0;
	private float tapx=0.0f;

	//アクセルセンサー用
	private float sensor_x,sensor_y,sensor_z;//端末の向きを数値化
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	//振動センサー用
	 private ShakeListener mShakeListener;
	 private SensorManager manager;
	/**
	 * Counts the shake events that pass the bit test. The equality check means only the fifth one
	 * unlocks anything.
	 */
	private int shakecount = 0;
	Vibrator vibrator;

	 /** システムから振動イベント通知を受け取るリスナーです */
	  private ShakeListener.OnShakeListener mOnShakeListener = new ShakeListener.OnShakeListener() {
	    // On tablets (Global.tablet==1) a shake counts when bit 0x10 of type is set: (type & 0x10)
	    // is either 16 or 0, so ">10" tests that bit. On other devices bit 1 is tested instead.
	    public void onShaked(int type) {

	    	if(Global.tablet==1){
	    		if((type & 0x10)>10){
		    		shakecount++;
		    		if(shakecount==5){
		    			Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);

		    			// No more shake events arrive once the unlock is done. If onResume
		    			// registers the listener again, shakecount is already past 5, so the
		    			// unlock cannot fire a second time.
		    			mShakeListener.unregisterListener(manager);

		    			//スマホみ振動
		    			  vibrator.vibrate(500);

		    			// State 2 is where the shake step ends. The tilt checks in onSensorChanged
		    			// act from state 3 onward.
		    			mRenderer.vectol_rotate_state = 2;

		    		}
		    	}
	    	}else{
		    	if((type & 1)>0){
		    		shakecount++;
		    		if(shakecount==5){
		    			Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);

		    			mShakeListener.unregisterListener(manager);

		    			//スマホみ振動
		    			  vibrator.vibrate(500);

		    			mRenderer.vectol_rotate_state = 2;

		    		}
		    	}

	    	}

	    }
	  };

	@Override
    public void onCreate(Bundle savedInstanceState){
        // Reads the saved progress, builds the GL view around the renderer, gets the sensor and
        // vibrator services, and sets the item save to hold items 5 and 11 with nothing selected.
        // No listener is registered until onResume.
        super.onCreate(savedInstanceState);

        //セーブデータ読み込み
    	clearstage=XMLManager.read_xml("conf","clearstage",this);

    	//サウンドをオーバーしておく場合は消しておく
    	Soundck.soundcheck(53,this);

    	//全画面表示用フラグ
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Android requires window features to be requested before setContentView, so this call
    	// must stay above it.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);//場所注意
    	//クラスを登録
    	mRenderer = new Stage53R(this);

    	//レンダラをセットする
    	GLSurfaceView view = new GLSurfaceView(this);
    	mGLSurfaceView = view;
        view.setRenderer(mRenderer);

    	setContentView(view);

    	//広告表示
    	Addisplay();

        //インスタンス生成
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        //シェイクセンサー
        mShakeListener = new ShakeListener();
        // A second SensorManager reference, used only to register and unregister the
        // ShakeListener.
        manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

    	//--------------------------------------------------------選択アイテムを白紙に設定-----------------------------------------------------------------
		XMLManager.write_xml("item","selectitem",0,this);
		// Items 5 and 11 are marked as held on every entry, which makes both inventory slots in
		// onTouchEvent usable here.
		XMLManager.write_xml("item","item5",1,this);
		XMLManager.write_xml("item","item11",1,this);

    	//スマホ用バイブレーション設定をする
    	 vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	}

	public void onStop(){
		super.onStop();
		mSensorManager.unregisterListener(this);
		 mShakeListener.unregisterListener(manager);
	}

	public void onStart(){
		super.onStart();
	}
	/**
	 * Resumes GL rendering, posts the stage change again if the stage was cleared before a pause,
	 * and registers the accelerometer at game rate along with the shake listener.
	 */
	protected void onResume() {
	    super.onResume();
	    mGLSurfaceView.onResume();
	    if(clearnow==1){
	    	handler.postDelayed(nextstage, 1000);
	    }
	    //センサーの登録
	    mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	    mShakeListener.registerListener(manager, mOnShakeListener, true);
	}

	//多用するタイミング
	public void onPause() {
	    super.onPause();
	    mGLSurfaceView.onPause();
	    // Pairs with the repost in onResume, so the transition never fires while the activity is
	    // paused.
	    handler.removeCallbacks(nextstage);
	    mSensorManager.unregisterListener(this);
	    mShakeListener.unregisterListener(manager);
	}

	//あとで消す----------
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	public void onSensorChanged(SensorEvent event) {
	    if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){

	    	if(Global.tablet==1){
	    		// On tablets the first two axis values are swapped before the angle is computed.
	    		sensor_x = event.values[1];
	    		sensor_y = event.values[0];
	    		sensor_z = event.values[2];
		    }else{
		    	sensor_x = event.values[0];
		    	sensor_y = event.values[1];
		    	sensor_z = event.values[2];
		    }

	    	// Turns tilt into a 0–360 degree eye_rotate at 9 degrees per unit of acceleration.
	    	// With sensor_y >= 0: x=2 gives 342 and x=-2 gives 18. With sensor_y < 0: x=2 gives
	    	// 198 and x=-2 gives 162, because both negative-y branches use the same formula.
	    	if(sensor_y >= 0){
	    		if(sensor_x >= 0){
    	    		mRenderer.eye_rotate = 360-(sensor_x*9);
	    		}else{
	    			mRenderer.eye_rotate = - sensor_x*9;
	    		}
    		}else{
    			if(sensor_x >= 0){
    				mRenderer.eye_rotate = 180+(sensor_x*9);
    			}else{
    				mRenderer.eye_rotate = 180+(sensor_x*9);
    			}
    		}
	    	Log.d("","" + mRenderer.eye_rotate );
    		// Each window below moves vectol_rotate_state forward by one, from 3 up to 8. Every
    		// step after the first also needs the renderer's vectol_rotate to equal a set value,
    		// so the states must be reached in order.
    		if(mRenderer.eye_rotate>175 && mRenderer.eye_rotate<185){
    			if(mRenderer.vectol_rotate_state == 3 ){
    				 mRenderer.vectol_rotate_state = mRenderer.vectol_rotate_state + 1 ;
    				Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
    			}
    		}

    		if(mRenderer.eye_rotate>40 && mRenderer.eye_rotate<50){
    			if(mRenderer.vectol_rotate_state == 4 && mRenderer.vectol_rotate == -135){
    				mRenderer.vectol_rotate_state = mRenderer.vectol_rotate_state + 1 ;
    				Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
    			}
    		}

    		if(mRenderer.eye_rotate>265 && mRenderer.eye_rotate<270){
    			if(mRenderer.vectol_rotate_state == 5 && mRenderer.vectol_rotate == -270){
    				mRenderer.vectol_rotate_state = mRenderer.vectol_rotate_state + 1 ;
    				Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
    			}
    		}

    		if(mRenderer.eye_rotate>175 && mRenderer.eye_rotate<180){
    			if(mRenderer.vectol_rotate_state == 6 && mRenderer.vectol_rotate == 0){
    				mRenderer.vectol_rotate_state = mRenderer.vectol_rotate_state + 1 ;
    				Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
    			}
    		}

    		// This window crosses the 0/360 seam, so it uses ||. Reaching state 8 unlocks the door
    		// (opendoor 1).
    		if(mRenderer.eye_rotate>355 || mRenderer.eye_rotate<5){
    			if(mRenderer.vectol_rotate_state == 7 && mRenderer.vectol_rotate == -180){
    				mRenderer.vectol_rotate_state = mRenderer.vectol_rotate_state + 1 ;
    				Assets.kacya.start();
    				mRenderer.opendoor=1;
    			}
    		}

    	}

	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Maps the raw touch point onto a 640x960 virtual screen. For example, with an offset of 0
		// and mWidth 1080, x 540 becomes 320.
		float touchx=(event.getX()-Global.mOffsetX)/Global.mWidth*640.0f;
		float touchy=(event.getY()-Global.mOffsetY)/Global.mHeight*960.0f;
        int action = event.getAction();

        switch (action){
        case MotionEvent.ACTION_DOWN:
        	//懐中電灯を表示中
        	if(mRenderer.selectitem==11 && touchy<720){
        		mRenderer.blacklight_state=1.0f;
        		mRenderer.blacklight_X=touchx;
        		mRenderer.blacklight_Y=960.0f-touchy+160.0f;
        	}else if(touchy>280.0f && touchy<=570.0f && touchx>240.0f && touchx<=400.0f){//ドア
        		// The door cycles through its states: 0 knocks, 1 turns into 2, and 2 clears the
        		// stage once.
        		if(mRenderer.opendoor==0){
        			Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
        		}else if(mRenderer.opendoor==1){
        			mRenderer.opendoor=2;
        			Assets.kacya.start();
        		}else if(mRenderer.opendoor==2 && clearnow==0){
        			clearnow=1;
        	    	Assets.clear.start();

        	    	// The saved progress only ever goes up, so replaying this stage after a later
        	    	// one was cleared does not lower it.
        	    	if(clearstage<53){
        	    		XMLManager.write_xml("conf","clearstage",53,this);
        	    	}

        	    	handler.postDelayed(nextstage, 1000);
        	    	// Leaves the switch at once, skipping the inventory checks after a clear.
        	    	break;
        		}
        	}
        	//すでにあるアイテム
        	if(touchy>=740.0f && touchy<=850.0f && touchx>=514.0f && touchx<=614.0f && mRenderer.item5==1){

        		// Tapping a held item's slot toggles its selection, and each change is saved.
        		if(mRenderer.selectitem==5){//すでにアイテムが選択された状態の場合
	        		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
	        		mRenderer.selectitem=0;

	        	}else{
	        		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
	        		mRenderer.selectitem=5;
	        	}

	        	//アイテム表示・選択データ書き込み
	    	    XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);

        	}

        	//懐中電灯
        	if(touchy>=740.0f && touchy<=850.0f && touchx>=26.0f && touchx<=126.0f && mRenderer.item11==1){

        		if(mRenderer.selectitem==11){//すでにアイテムが選択された状態の場合
	        		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
	        		mRenderer.selectitem=0;

	        	}else{
	        		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
	        		mRenderer.selectitem=11;
	        	}

	        	//アイテム表示・選択データ書き込み
	    	    XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);

        	}

        	break;
        case MotionEvent.ACTION_MOVE:
        	//懐中電灯を表示中
        	if(mRenderer.selectitem==11 && touchy<820){
        		mRenderer.blacklight_X=touchx;
        		mRenderer.blacklight_Y=960.0f-touchy+160.0f;
        	}
        	break;
        case MotionEvent.ACTION_UP:
        	// Releasing always hides the light, whatever item is selected.
        	mRenderer.blacklight_state=0.0f;
        	break;

        }

        return false;


	}

	@Override//キーフック
	    public boolean dispatchKeyEvent(KeyEvent event) {
	    	// Acts only on key-down: it cancels the pending transition, returns to MainActivity
	    	// and returns true, so the default Back handling does not run as well.
	    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	    		if(event.getAction() == KeyEvent.ACTION_DOWN ) {
	    			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
	    			handler.removeCallbacks(nextstage);
	    			Intent intent = new Intent(this.getApplication(), MainActivity.class);
	    			startActivity(intent);
	    			finish();
	    			return true;
	    		}
	    	}
	    	return super.dispatchKeyEvent(event);
	    }

}
