/*
 * Runs a puzzle solved by tilting the device. Accelerometer readings advance a five-step counter
 * on the Stage34R renderer, and only the window that matches the current count can fire. Reaching
 * the fifth step unlocks the door. A door tap then uses up item 8, and a further tap records the
 * clear and posts the move to Stage35 one second later. The sensor listener is registered in
 * onResume and removed in onPause and onStop. Touches also pass taps on two moving tree positions
 * to the renderer and let the selected item 8 be used on one spot.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage34R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage34 extends StageBase implements SensorEventListener
{
	// デリゲート成分の設定
	private final Handler handler = new Handler();
	/**
	 * Starts Stage35 and finishes this activity; it runs only through the 1000 ms post after a
	 * clear.
	 */
	private final Runnable nextstage = new Runnable(){
		@Override
		public void run() {
			Intent i = new Intent(getApplication(),Stage35.class);
			startActivity(i);
			finish();
		}
	};

	GLSurfaceView mGLSurfaceView;

	private int clearstage;

	/**
	 * 1 after the clear tap. It blocks a second clear and makes onResume re-post the transition.
	 */
	private int clearnow = 0;
	private Stage34R mRenderer;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;



	/**
	 * Latest reading, after the optional axis swap in onSensorChanged.
	 */
	private float sensor_x;
	private float sensor_y;
	private float sensor_z;
	private int apilevel = Integer.parseInt(Build.VERSION.SDK);



	@Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

	clearstage = XMLManager.read_xml("conf","clearstage",this);

	Soundck.soundcheck(34,this);

	// タイトルバー非表示
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	// Renderer
	mRenderer = new Stage34R(this);

	// GLSurfaceView インスタンス生成
	GLSurfaceView view = new GLSurfaceView(this);
	mGLSurfaceView = view;

	// GLSurfaceView にセット
	view.setRenderer(mRenderer);

	// Activity にセット
	setContentView(view);

	Addisplay();

	//加速度センサ設定
	mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

	// 加速度
	mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

	// アイテムの状態を初期化
	XMLManager.write_xml("item", "selectitem", 0, this);
	XMLManager.write_xml("item", "item5", 1, this);
	XMLManager.write_xml("item", "item8", 1, this);
}

	@Override
    public void onStop() {
		super.onStop();
		// Also unregisters here, matching onPause, so no readings are delivered while the activity
		// is stopped.
		mSensorManager.unregisterListener(this);
    }

	@Override
    public void onStart() {
		super.onStart();
    }

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// SENSOR_DELAY_GAME asks for a fast update rate. Readings arrive only between this call
		// and onPause.
		mSensorManager.registerListener(this, mAccelerometer,SensorManager.SENSOR_DELAY_GAME);
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		mSensorManager.unregisterListener(this);
		handler.removeCallbacks(nextstage);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		//加速度センサ
		Sensor sensor = event.sensor;
		if(sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			// When Global.tablet is 1, the x and y readings are swapped before the thresholds
			// below are applied.
			if(Global.tablet == 1)
			{
				// 加速度は全ての軸について測定される
				sensor_x = event.values[1];  //y
				sensor_y = event.values[0];  //x
				sensor_z = event.values[2];
			}
			else
			{
				// 加速度は全ての軸について測定される
				sensor_x = event.values[0];
				sensor_y = event.values[1];
				sensor_z = event.values[2];
			}


			//スイッチ１
	        if(sensor_x > 9.0 && sensor_x < 10.0 && sensor_y > -1.0 && sensor_y < 1.0 && mRenderer.switchcount == 0 )
	        {
	        	mRenderer.switchcount++;
				Assets.sp.play(Assets.onoff7,1.0f,1.0f,0,0,1.0f);
	        }

	        //スイッチ2
	        if(sensor_x > -7.5 && sensor_x < -4.5 && sensor_y > -8.5 && sensor_y < -5.5 && mRenderer.switchcount == 1 )
	        {
	        	mRenderer.switchcount++;
				Assets.sp.play(Assets.onoff7,1.0f,1.0f,0,0,1.0f);
	        }

	      //スイッチ3
	        if(sensor_x > 5.5 && sensor_x < 8.0 && sensor_y > 4.5 && sensor_y < 7.0 && mRenderer.switchcount == 2 )
	        {
	        	mRenderer.switchcount++;
				Assets.sp.play(Assets.onoff7,1.0f,1.0f,0,0,1.0f);
	        }

	        //スイッチ4
	        if(sensor_x < 1.0 && sensor_x > -1.0 && sensor_y > -10.0 && sensor_y < -9.0 && mRenderer.switchcount == 3 )
	        {
	        	mRenderer.switchcount++;
				Assets.sp.play(Assets.onoff7,1.0f,1.0f,0,0,1.0f);
	        }

	        //スイッチ5
	        if(sensor_x < 1.0 && sensor_x > -1.0 && sensor_y > 9.0 && sensor_y < 10.0 && mRenderer.switchcount == 4 )
	        {
	        	mRenderer.switchcount++;
				Assets.sp.play(Assets.onoff7,1.0f,1.0f,0,0,1.0f);
				// Unlocks the door. The door tap in onTouchEvent then moves opendoor from 1 to 2.
				mRenderer.opendoor = 1;
	        }
	        Log.d("センサー", "x:" + sensor_x + "  y:" + sensor_y + "  z:" + sensor_z );
		} //加速度センサ処理終了
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// タッチ座標の座標算出
		float viewx = (e.getX()-Global.mOffsetX)/(float)Global.mWidth*640.0f;
		float viewy = (e.getY()-Global.mOffsetY)/(float)Global.mHeight*960.0f;

		switch(e.getAction())
        {
	        case MotionEvent.ACTION_DOWN:

	        	// Door states: 0 knocks, 1 uses up item 8 and moves to 2, and 2 clears the stage.
	        	// Only the clear branch breaks out, so the other taps still reach the checks
	        	// below.
	        	if(viewy > 280.0f && viewy <= 570.00f && viewx > 240.0f && viewx <= 400.0f )
				{
					if(mRenderer.opendoor == 0)
					{
						Assets.sp.play(Assets.dondon,1.0f,1.0f,0,0,1.0f);
					}
					else if(mRenderer.opendoor == 1)
					{
						mRenderer.opendoor = 2;
						Assets.kacya.start();
						// item8 becomes 2, which disables its selection slot, because that handler
						// requires 1.
						XMLManager.write_xml("item", "item8", 2, this);
						XMLManager.write_xml("item", "selectitem", 0, this);
						mRenderer.item8 = 2;
						mRenderer.selectitem = 0;
					}
					else if(mRenderer.opendoor == 2 && clearnow == 0)
					{
						clearnow = 1;
						Assets.clear.start();

						// Never lowers the stored progress.
						if(clearstage < 34 ){
							XMLManager.write_xml("conf","clearstage",34,this);
						}
						handler.postDelayed(nextstage, 1000);
						break;
					}
				}

		    	// A hit box 260 wide and 480 tall, centred on the tree's current x; treeposition1
		    	// is read on every tap.
		    	if(viewx > mRenderer.treeposition1-130.0f && viewx < mRenderer.treeposition1+130.0f && viewy >  120.0f && viewy < 600.0f)
			    {
				    Assets.sp.play(Assets.pulldown,1.0f,1.0f,0,0,1.0f);
				    mRenderer.taptree(1);
			    }

				if(viewx > mRenderer.treeposition2-130.0f && viewx < mRenderer.treeposition2+130.0f && viewy >  120.0f && viewy < 600.0f)
				{
					Assets.sp.play(Assets.pulldown,1.0f,1.0f,0,0,1.0f);
		        	mRenderer.taptree(2);
				}
				else if(viewx >= 510.0f && viewx <= 610.0f && viewy >= 420.0f && viewy <= 520.0f  && mRenderer.selectitem ==8 && mRenderer.musimeganestate == 0)
				{
	        		mRenderer.musimeganestate = 1;
	        		Assets.sp.play(Assets.pulldown,1.0f,1.0f,0,0,1.0f);
				}

	        	// itemの選択画像タッチ時処理（item5）
				if(viewy >= 740.0f && viewy <= 850.0f && viewx >= 514.0f && viewx <= 614.0f && mRenderer.item5 == 1 )
				{
					if(mRenderer.selectitem == 5) {
						Assets.sp.play(Assets.sentaku, 1.0F, 1.0F, 0, 0, 1.0F);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku, 1.0F, 1.0F, 0, 0, 1.0F);
						mRenderer.selectitem = 5;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
	        	// itemの選択画像タッチ時処理(item8)
				if(viewy >= 740.0f && viewy <= 850.0f && viewx >= 148.0f && viewx <= 248.0f && mRenderer.item8 == 1)
				{
					// Tapping the selected item clears the selection, and any other tap selects
					// item 8. The new value is written to storage.
					if(mRenderer.selectitem == 8) {
						Assets.sp.play(Assets.sentaku, 1.0F, 1.0F, 0, 0, 1.0F);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku, 1.0F, 1.0F, 0, 0, 1.0F);
						mRenderer.selectitem = 8;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
	        	break;
        }
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
		// 戻るキー押下
			Assets.sp.play(Assets.sentaku,1.0f,1.0f,0,0,1.0f);
			// Stops a pending transition to Stage35 before returning to the menu.
			handler.removeCallbacks(nextstage);
			Intent i = new Intent(getApplication(),MainActivity.class);
			startActivity(i);
			finish();
			return true;
		}
	return super.dispatchKeyEvent(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
