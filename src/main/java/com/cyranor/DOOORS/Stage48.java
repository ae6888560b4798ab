/*
 * Runs one puzzle stage as a full-screen activity that draws through Stage48R and drives the game
 * by writing that renderer's public fields from touch and accelerometer callbacks. A touch-down on
 * a lever records in taphold which lever was pressed and how, and the following touch-up turns
 * that into a lever state. Once both door locks are set, turning the screen face-down opens the
 * door, and a tap on the door saves progress and starts Stage49 one second later. Item values are
 * written both to the renderer and to the "item" section of XMLManager, so each change lands in
 * both places.
 */
package com.cyranor.DOOORS;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage48R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage48 extends StageBase implements SensorEventListener {

	GLSurfaceView mGLSurfaceView;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private float sensor_x,sensor_y,sensor_z;

	private final Handler handler = new Handler();
	/**
	 * Starts the next stage and finishes this activity so that Back from Stage49 does not land
	 * here; it is posted with a one-second delay by the door tap and again by onResume.
	 */
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent ii = new Intent(getApplication(), Stage49.class);
			startActivity(ii);
			finish();
		}
	};

	private Stage48R mRenderer;
	/**
	 * clearnow goes from 0 to 1 once the opened door is tapped and never back; clearstage holds
	 * the saved progress read in onCreate and decides whether that tap overwrites it.
	 */
	private int clearnow = 0,clearstage,apilevel=Integer.parseInt(Build.VERSION.SDK);
	/**
	 * 0 means no lever grab is in progress. 1 or 2 means the left or right lever was pressed while
	 * it held no tool, and 3 or 4 means a tool was taken back out of it. ACTION_UP turns it into a
	 * leverstate value and resets it.
	 */
	private int taphold = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		clearstage = XMLManager.read_xml("conf", "clearstage", this);

		Soundck.soundcheck(48, this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature must run before setContentView, which is called a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mRenderer = new Stage48R(this);

		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(mRenderer);
		mGLSurfaceView = view;

		setContentView(view);

		Addisplay();

		// Each creation of the stage resets the inventory: no selection, items 5, 11 and 12 at 1,
		// and items 15 and 16 at 0, whatever an earlier visit left behind.
		XMLManager.write_xml("item", "selectitem", 0, this);//アイテムセレクト(初期状態)
		XMLManager.write_xml("item", "item5", 1, this);//通常懐中電灯
		XMLManager.write_xml("item", "item11", 1,this);//ブラックライト
		XMLManager.write_xml("item", "item12", 1, this);//ドライバー
		XMLManager.write_xml("item", "item15", 0, this);//マイナスドライバー
		XMLManager.write_xml("item", "item16", 0, this);//C10マイナスドライバー


		//加速度センサー
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

	}

	@Override
	public void onStop() {
		super.onStop();
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the unregister in onPause, so sensor events only arrive while the stage is in
		// the foreground.
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_GAME);
		mGLSurfaceView.onResume();
		// onPause removes a pending transition, so a stage cleared just before pausing needs it
		// posted again here, or it would stay on the cleared screen.
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// センサーの取得を解除
		mSensorManager.unregisterListener(this);
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Lying flat face up gives about +9.8 on z and face down about -9.8, so below -7 means the
		// screen is turned mostly downward. Both the tablet and phone branches apply this same
		// test, and the opendoor==0 check makes the sound play only once.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			//タブレット分岐
			if(Global.tablet==1){
				if(event.values[2]<-7 && mRenderer.doorlock_left==1 && mRenderer.doorlock_right==1 && mRenderer.opendoor==0){
					mRenderer.opendoor=1;
					// 効果音再生
					Assets.sp.play(Assets.gatan, 1.0f, 1.0f, 0, 0, 1.0f);
				}
			}else{
				if(event.values[2]<-7 && mRenderer.doorlock_left==1 && mRenderer.doorlock_right==1 && mRenderer.opendoor==0){
					mRenderer.opendoor=1;
					// 効果音再生
					Assets.sp.play(Assets.gatan, 1.0f, 1.0f, 0, 0, 1.0f);
				}
			}

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent motion)
	{
		// 座標補正
		final float x = ((float) motion.getX() - Global.mOffsetX) / Global.mWidth * 640;
		final float y = ((float) motion.getY() - Global.mOffsetY) / Global.mHeight * 960;

		//イベントによる分岐
		switch( motion.getAction() )
		{
			case MotionEvent.ACTION_DOWN:

				// With the black light selected, a touch above y=720 only aims the light, and the
				// lever, pickup and door checks in the else branch are skipped. Y is flipped to
				// count from the bottom and shifted by 160, so y=400 gives 720.
				if(mRenderer.selectitem==11 && y<720){
					mRenderer.blacklight_state=1;
					mRenderer.blacklight_X=x;
					mRenderer.blacklight_Y=960-y+160;
				}else{
					// Left lever hit box: x from 30 to 130 and within 240 of 960 minus
					// leverposition[0]. If leverposition[0] is 480, y must be between 240 and 720.
					// A tool already in the lever (leverkind 1 to 3) is given back first.
					// Otherwise a selected tool is put in, its item set to 2 and the selection
					// cleared, and with no tool selected the lever is just pulled.
					if(y > 960 - mRenderer.leverposition[0] - 240 && y < 960 - mRenderer.leverposition[0] + 240 && x > 30 && x < 130 && mRenderer.leverstate[0]==0 && mRenderer.opendoor==0){
						if(mRenderer.leverkind[0]==1){
							taphold=3;
							XMLManager.write_xml("item", "item12", 1, this);//ドライバー
							mRenderer.item12=1;
							mRenderer.leverkind[0]=0;
							Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
						}else{
							if(mRenderer.leverkind[0]==2){
								taphold=3;
								XMLManager.write_xml("item", "item15", 1, this);//マイナスドライバー
								mRenderer.item15=1;
								mRenderer.leverkind[0]=0;
								Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
							}else{
								if(mRenderer.leverkind[0]==3){
									taphold=3;
									XMLManager.write_xml("item", "item16", 1, this);//C10マイナスドライバー
									mRenderer.item16=1;
									mRenderer.leverkind[0]=0;
									Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
								}else{
									if(mRenderer.selectitem==12){
										taphold = 1		;
										mRenderer.leverkind[0]=1;
										XMLManager.write_xml("item", "item12", 2, this);//ドライバー消す
										XMLManager.write_xml("item", "selectitem", 0, this);//アイテムセレクト消す
										mRenderer.item12=2;
										mRenderer.selectitem=0;
										Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
									}else{
										if(mRenderer.selectitem==15){
											taphold = 1		;
											mRenderer.leverkind[0]=2;
											XMLManager.write_xml("item", "item15", 2, this);//マイナスドライバー消す
											XMLManager.write_xml("item", "selectitem", 0, this);//アイテムセレクト消す
											mRenderer.item15=2;
											mRenderer.selectitem=0;
											Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
										}else{
											if(mRenderer.selectitem==16){
												taphold = 1		;
												mRenderer.leverkind[0]=3;
												XMLManager.write_xml("item", "item16", 2, this);//C10マイナスドライバー消す
												XMLManager.write_xml("item", "selectitem", 0, this);//アイテムセレクト消す
												mRenderer.item16=2;
												mRenderer.selectitem=0;
												Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
											}else{
												taphold = 1		;
												// 効果音再生
												Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
											}
										}
									}
								}
							}
						}
					}
					// Mirrors the left lever at x from 510 to 610 and uses taphold 2 or 4. The x
					// ranges do not overlap, so one touch can hit only one lever.
					if(y > 960 - mRenderer.leverposition[1] - 240 && y < 960 - mRenderer.leverposition[1] + 240 && x > 510 && x < 610 && mRenderer.leverstate[1]==0 && mRenderer.opendoor==0){
						if(mRenderer.leverkind[1]==1){
							taphold=4;
							XMLManager.write_xml("item", "item12", 1, this);//ドライバー
							mRenderer.item12=1;
							mRenderer.leverkind[1]=0;
							Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
						}else{
							if(mRenderer.leverkind[1]==2){
								taphold=4;
								XMLManager.write_xml("item", "item15", 1, this);//マイナスドライバー
								mRenderer.item15=1;
								mRenderer.leverkind[1]=0;
								Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
							}else{
								if(mRenderer.leverkind[1]==3){
									taphold=4;
									XMLManager.write_xml("item", "item16", 1, this);//C10マイナスドライバー
									mRenderer.item16=1;
									mRenderer.leverkind[1]=0;
									Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
								}else{
									if(mRenderer.selectitem==12){
										taphold = 2		;
										mRenderer.leverkind[1]=1;
										XMLManager.write_xml("item", "item12", 2, this);//ドライバー消す
										XMLManager.write_xml("item", "selectitem", 0, this);//アイテムセレクト消す
										mRenderer.item12=2;
										mRenderer.selectitem=0;
										Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
									}
									else{if(mRenderer.selectitem==15){
										taphold = 2		;
										mRenderer.leverkind[1]=2;
										XMLManager.write_xml("item", "item15", 2, this);//マイナスドライバー消す
										XMLManager.write_xml("item", "selectitem", 0, this);//アイテムセレクト消す
										mRenderer.item15=2;
										mRenderer.selectitem=0;
										Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
									}else{
										if(mRenderer.selectitem==16){
											taphold = 2		;
											mRenderer.leverkind[1]=3;
											XMLManager.write_xml("item", "item16", 2, this);//C10マイナスドライバー消す
											XMLManager.write_xml("item", "selectitem", 0, this);//アイテムセレクト消す
											mRenderer.item16=2;
											mRenderer.selectitem=0;
											Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
										}else{
											taphold = 2			;
											// 効果音再生
											Assets.sp.play(Assets.pulldown, 1.0f, 1.0f, 0, 0, 1.0f);
										}
									}

									}
								}
							}}}


					// With the driver selected, a tap in this band while item15 is still 0 trades
					// it in: item12 becomes 2, item15 becomes 1 and the selection is cleared.
					if(y > 554 && y < 634 && x > 50 && x <= 590 && mRenderer.item15==0 && mRenderer.selectitem==12 ){//マイナスドライバー
						Assets.sp.play(Assets.itemget2, 1.0f, 1.0f, 0, 0, 1.0f);
						XMLManager.write_xml("item", "item12", 2, this);//ドライバー消す
						XMLManager.write_xml("item", "item15", 1, this);//マイナスドライバー
						XMLManager.write_xml("item", "selectitem", 0, this);//アイテムセレクト消す
						mRenderer.item12=2;
						mRenderer.item15=1;
						mRenderer.selectitem=0;
					}

					// Picked up by a plain tap with no item selected, and only while item16 is 0.
					if(y > 645 && y < 725 && x > 10 && x <= 110 && mRenderer.item16==0){//C10マイナスドライバー
						Assets.sp.play(Assets.itemget2, 1.0f, 1.0f, 0, 0, 1.0f);
						XMLManager.write_xml("item", "item16", 1, this);//C10マイナスドライバー
						mRenderer.item16 =1;
					}

					// The door area only reacts after the sensor has set opendoor. The clearnow
					// check keeps repeated taps from playing the clear sound again or posting more
					// transitions.
					if(y > 280 && y <= 280+290 && x > 240 && x <= 240+160 && mRenderer.opendoor != 0){
						if(mRenderer.opendoor==1 && clearnow==0){
							clearnow=1;
							Assets.clear.start();
							//セーブ
							if(clearstage < 48){
								// Only raises saved progress, so replaying this stage after
								// clearing later ones keeps the higher value.
								XMLManager.write_xml("conf", "clearstage", 48, this);
							}
							handler.postDelayed(nextstage, 1000);

							// Leaves the switch at once, so this tap skips the item-bar checks
							// below.
							break;
						}

					}
				}

				//右下懐中電灯アイテムセレクト
				if(y >= 740 && y <= 740+110 && x >= 514 && x <= 514+100 && mRenderer.item5 == 1){
					// Each bottom-bar slot spans y from 740 to 850 and is 100 wide. Tapping the
					// item that is already selected sets the selection back to 0, and the result
					// is saved so it matches the renderer.
					if(mRenderer.selectitem==5){
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem=0;
					}else{
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem=5;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}

				//左下ブラックライトアイテムセレクト
				if(y >= 740 && y <= 740+110 && x >= 26 && x <= 26+100 && mRenderer.item11 == 1){
					if(mRenderer.selectitem==11){
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem=0;
					}else{
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem=11;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}

				//下ドライバーアイテムセレクト
				if(y >= 740 && y <= 740+110 && x >= 148 && x <= 148+100 && mRenderer.item12 == 1){
					if(mRenderer.selectitem==12){
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem=0;
					}else{
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem=12;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}

				//下マイナスドライバーアイテムセレクト
				if(y >= 740 && y <= 740+110 && x >= 148 && x <= 148+100 && mRenderer.item15 == 1){
					// Uses the same slot as the driver (x from 148 to 248). Which block reacts
					// depends on whether item12 or item15 is 1, and this check sees any selection
					// the driver block has just made.
					if(mRenderer.selectitem==15){
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem=0;
					}else{
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem=15;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}

				//下C10マイナスドライバーアイテムセレクト
				if(y >= 740 && y <= 740+110 && x >= 270 && x <= 270+100 && mRenderer.item16 == 1){
					if(mRenderer.selectitem==16){
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem=0;
					}else{
						Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
						mRenderer.selectitem=16;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging moves the light within a looser bound than touch-down (y<820 rather
				// than 720) and does not turn it on by itself.
				if(mRenderer.selectitem==11 && y<820){
					mRenderer.blacklight_X=x;
					mRenderer.blacklight_Y=960-y+160;
				}
				break;
			case MotionEvent.ACTION_UP:
				mRenderer.blacklight_state=0;

				// Converts the grab recorded on touch-down into leverstate: 1 for taphold 1 or 2,
				// and 2 for taphold 3 or 4.
				switch(taphold){
					case 1:
						mRenderer.leverstate[0]=1;//閉じる(手離したら戻るバージョン)
						break;
					case 2:
						mRenderer.leverstate[1]=1;//閉じる(手離したら戻るバージョン)
						break;
					case 3:
						mRenderer.leverstate[0]=2;//閉じる(手離したら戻らないバージョン)
						break;
					case 4:
						mRenderer.leverstate[1]=2;//閉じる(手離したら戻らないバージョン)
						break;
				}
				taphold=0;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture clears the grab without setting any leverstate, so the lever
				// is left as it was.
				mRenderer.blacklight_state=0;
				taphold=0;
				break;
			default:
				break;
		}

		return false;
	}

	//システムボタンのフック
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Only key-down is handled here. Back's key-up has no return in its case, so it
				// falls through to default and goes to the superclass.
				if (action == KeyEvent.ACTION_DOWN) {
					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
					Intent ii = new Intent(getApplication(), MainActivity.class);
					startActivity(ii);
					finish();
					return true;
				}
			}
			default: {
				return super.dispatchKeyEvent(event);
			}
		}
	}
}
