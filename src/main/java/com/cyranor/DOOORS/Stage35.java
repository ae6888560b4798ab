/*
 * Runs a puzzle with four on-screen switches whose values sit in the Stage35R tapswitch array.
 * Taps advance them through tapsw. A door tap opens the door when the switches read 5, then 3 or
 * 7, then 4 or 6, then 5, and knocks otherwise. Once the door is open, a further tap records the
 * clear and posts the move to Stage36 one second later. With item 5 selected, taps can also set
 * the fire_left and fire_right flags.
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

import com.cyranor.DOOORS.Renderer.Stage35R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage35 extends StageBase
{
	// デリゲート成分の設定
	private final Handler handler = new Handler();
	/**
	 * Starts Stage36 and finishes this activity, only through the delayed post after a clear.
	 */
	private final Runnable nextstage = new Runnable(){
		@Override
		public void run() {
			Intent i = new Intent(getApplication(),Stage36.class);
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
	private Stage35R mRenderer;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

	clearstage = XMLManager.read_xml("conf","clearstage",this);

	Soundck.soundcheck(35,this);

	// タイトルバー非表示
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	// Renderer
	mRenderer = new Stage35R(this);

	// GLSurfaceView インスタンス生成
	GLSurfaceView view = new GLSurfaceView(this);
	mGLSurfaceView = view;

	// GLSurfaceView にセット
	view.setRenderer(mRenderer);

	// Activity にセット
	setContentView(view);

	Addisplay();

	//アイテムの状態を初期化
	XMLManager.write_xml("item", "selectitem", 0, this);
	// Only item 5 is reset to 1 here, the value its slot handler requires.
	XMLManager.write_xml("item", "item5", 1, this);
}

	@Override
    public void onStop() {
		super.onStop();
    }

	@Override
    public void onStart() {
		super.onStart();
    }

	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// onPause removed the post, so a stage cleared before pausing resumes its transition here.
		if(clearnow == 1){
			handler.postDelayed(nextstage, 1000);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// タッチ座標の座標算出
		float viewx = (e.getX()-Global.mOffsetX)/(float)Global.mWidth*640.0f;
		float viewy = (e.getY()-Global.mOffsetY)/(float)Global.mHeight*960.0f;

		switch(e.getAction())
        {
	        case MotionEvent.ACTION_DOWN:

	        	if(viewy > 280.0f && viewy <= 570.00f && viewx > 240.0f && viewx <= 400.0f )
				{
					//全ての状態が正解
					if(mRenderer.tapswitch[0] == 5 && (mRenderer.tapswitch[1] == 3 || mRenderer.tapswitch[1] == 7 ) && (mRenderer.tapswitch[2] == 4 || mRenderer.tapswitch[2] == 6  ) && mRenderer.tapswitch[3] == 5 && mRenderer.opendoor == 0)
					{
						Assets.kacya.start();
						mRenderer.opendoor = 1;
					}
					//扉閉まってる
					else if(mRenderer.opendoor == 0)
					{
						Assets.sp.play(Assets.dondon,1.0f,1.0f,0,0,1.0f);
					}
					//扉開きっぱなし
					else if(mRenderer.opendoor == 1 && clearnow == 0)
					{
						clearnow = 1;
						Assets.clear.start();

						if(clearstage < 35 ){
							XMLManager.write_xml("conf","clearstage",35,this);
						}
						handler.postDelayed(nextstage, 1000);
						break;
					}
				}

	        	// Switches are frozen once the door is open. Since opendoor was already set above,
	        	// the opening tap does not also toggle a switch.
	        	if(mRenderer.opendoor == 0 && viewy > 540.0f && viewy < 690.0f )
	        	{
		    		// The x ranges overlap at 167 to 172 and 468 to 473. The else-if order gives
		    		// those taps to switches 0 and 2.
		    		if(viewx > 32.0f && viewx < 172.0f )
		    		{
		    			Assets.sp.play(Assets.onoff7,1.0f,1.0f,0,0,1.0f);
		    			mRenderer.tapsw(0);
		    		}
		    		else if(viewx > 167.0f && viewx < 307.0f )
		    		{
		    			Assets.sp.play(Assets.onoff7,1.0f,1.0f,0,0,1.0f);
		    			mRenderer.tapsw(1);
		    		}
		    		else if(viewx > 333.0f && viewx < 473.0f )
		    		{
		    			Assets.sp.play(Assets.onoff7,1.0f,1.0f,0,0,1.0f);
		    			mRenderer.tapsw(2);
		    		}
		    		else if(viewx > 468.0f && viewx < 608.0f )
		    		{
		    			Assets.sp.play(Assets.onoff7,1.0f,1.0f,0,0,1.0f);
		    			mRenderer.tapsw(3);
		    		}
	        	}

	        	// 左側の点火処理

	        	if(viewy > 280.0f && viewy <= 390.00f && viewx > 120.0f && viewx <= 185.0f  && mRenderer.selectitem == 5 && mRenderer.fire_left == 0)
				{
					Assets.bou.start();
					mRenderer.fire_left = 1;
				}

					//右側の点火処理
					if(viewy > 280.0f && viewy <= 390.00f && viewx > 460.0f && viewx <= 525.0f  && mRenderer.selectitem == 5  && mRenderer.fire_right == 0)
					{
						Assets.bou.start();
						mRenderer.fire_right = 1;
					}

	        	// itemの選択画像タッチ時処理（item5）
				if(viewy >= 740.0f && viewy <= 850.0f && viewx >= 514.0f && viewx <= 614.0f && mRenderer.item5 == 1)
				{
					// Tapping the selected item clears the selection; otherwise item 5 becomes
					// selected and is stored.
					if(mRenderer.selectitem == 5) {
						Assets.sp.play(Assets.sentaku, 1.0F, 1.0F, 0, 0, 1.0F);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku, 1.0F, 1.0F, 0, 0, 1.0F);
						mRenderer.selectitem = 5;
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
			// Cancels a pending transition to Stage36 before returning to the menu.
			handler.removeCallbacks(nextstage);
			Intent i = new Intent(getApplication(),MainActivity.class);
			startActivity(i);
			finish();
			return true;
		}
	return super.dispatchKeyEvent(event);
	}
}
