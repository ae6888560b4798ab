/*
 * Runs this door puzzle as a full-screen GL activity. Touch handling changes public fields of the
 * Stage33R renderer and stores the item selection through XMLManager. A door slide is tracked
 * across the DOWN, MOVE and UP events. Each release left or right of centre adds 1 or 2 to a
 * history list. The door opens on a right slide that begins when that history already ends in the
 * answer sequence. Once the door is open, a further tap records the clear and schedules the move
 * to Stage34 after one second; onPause cancels that post and onResume re-posts it.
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

import com.cyranor.DOOORS.Renderer.Stage33R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage33 extends StageBase
{
	// デリゲート成分の設定
	private final Handler handler = new Handler();
	/**
	 * Posted with a 1000 ms delay after a clear. It starts Stage34 and finishes this activity,
	 * which removes it from the back stack.
	 */
	private final Runnable nextstage = new Runnable(){
		@Override
		public void run() {
			Intent i = new Intent(getApplication(),Stage34.class);
			startActivity(i);
			finish();
		}
	};

	GLSurfaceView mGLSurfaceView;

	/**
	 * Highest cleared stage, read once in onCreate and compared before writing, so replaying this
	 * stage never lowers the stored value.
	 */
	private int clearstage;

	private float tapx;
	/**
	 * Set to 1 once the clear tap is handled. It blocks a second clear and tells onResume to
	 * re-post the pending transition.
	 */
	private int clearnow = 0;
	/**
	 * 1 only while a drag that began on the closed door is in progress; UP ignores the door
	 * position otherwise.
	 */
	private int taphold = 0;
	/**
	 * Lets the slide sound play at most once per drag; UP and CANCEL clear it.
	 */
	private int soundallow = 0;
	private Stage33R mRenderer;

	/**
	 * Compared against the list's toString text, which renders as "[2, 1, 1, 1, 1, 2]", so the
	 * comma-and-space format must match exactly.
	 */
	String answer = "2, 1, 1, 1, 1, 2";
	/**
	 * History of completed slides, 1 for left and 2 for right. It only grows for the life of the
	 * activity.
	 */
	ArrayList<Integer> switchcount = new ArrayList<Integer>(6);
	/**
	 * Taken at drag start: 1 if the history already ends with the answer. It decides whether a
	 * right slide opens the door and whether the back door moves.
	 */
	private int slidelast = 0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

	clearstage = XMLManager.read_xml("conf","clearstage",this);

	Soundck.soundcheck(33,this);

	// タイトルバー非表示
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	// Must come before setContentView, because Android rejects window features requested after the
	// content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	// Renderer
	mRenderer = new Stage33R(this);

	// GLSurfaceView インスタンス生成
	GLSurfaceView view = new GLSurfaceView(this);
	mGLSurfaceView = view;

	// GLSurfaceView にセット
	view.setRenderer(mRenderer);

	// Activity にセット
	setContentView(view);

	Addisplay();

	// アイテムの状態を初期化
	XMLManager.write_xml("item", "selectitem", 0, this);
	// Items 5, 8 and 9 are reset to 1 on every creation, the value the slot handlers below require
	// before an item can be selected.
	XMLManager.write_xml("item", "item5", 1, this);
	XMLManager.write_xml("item", "item8", 1, this);
	XMLManager.write_xml("item", "item9", 1, this);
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

	        	// Door region. A drag can start only after cablecut is set by using item 9 below,
	        	// and only while doorstate is 0.
	        	if(viewy > 280.0f && viewy <= 570.00f && viewx > 240.0f && viewx <= 400.0f && mRenderer.cablecut == 1  && mRenderer.doorstate == 0)
				{
					if(mRenderer.opendoor == 0)
					{
						taphold = 1;
		        		tapx = viewx;
		        		soundallow = 1;

		        		//これまでのスライド履歴が正解パターンで終わっているか判定する
						switchcount.trimToSize();
						// The pattern accepts any earlier entries, then the answer, then exactly
						// one trailing character, the closing bracket. For example, the history
						// [1, 2, 1, 1, 1, 1, 2] matches, so the next right slide opens the door.
						if(switchcount.toString().matches(".*" + answer + ".$") == true)
						{
							slidelast = 1;
						}
						else
						{
							slidelast = 0;
						}
						// Leaves the switch, so a door tap never also reaches the item, cable and
						// rabbit checks below.
						break;
					}
					else if(mRenderer.opendoor == 1 && clearnow == 0)
					{
						clearnow = 1;
						Assets.clear.start();

						// Only raises the stored progress; a higher stored value is left
						// untouched.
						if(clearstage < 33 ){
							XMLManager.write_xml("conf","clearstage",33,this);
						}
						handler.postDelayed(nextstage, 1000);
						break;
					}
				}

	        	// Using the selected item 9 here cuts the cable, marks item 9 as spent (2) and
	        	// clears the selection, both in the renderer and in storage.
	        	if(viewx > 484.0f && viewx < 644.0f && viewy > 526.0f && viewy < 606.0f && mRenderer.selectitem == 9)
				{
					Assets.sp.play(Assets.shakin,1.0f,1.0f,0,0,1.0f);
					mRenderer.cablecut=1;
					mRenderer.item9 = 2;
					mRenderer.selectitem = 0;
					XMLManager.write_xml("item", "item9", 2, this);
					XMLManager.write_xml("item", "selectitem", 0, this);
				}

	        	//　ウサギをクリックしたときの処理
	        	if(viewx > 20.0f && viewx < 140.0f && viewy > 580.0f && viewy < 700.0f && mRenderer.usagistate == 0)
				{
					// Fires once, since usagistate is never set back to 0 in this activity.
					mRenderer.usagistate = 1;
					Assets.sp.play(Assets.pulldown,1.0f,1.0f,0,0,1.0f);
				}

	        	// itemの選択画像タッチ時処理（item5）
				if(viewy >= 740.0f && viewy <= 850.0f && viewx >= 514.0f && viewx <= 614.0f && mRenderer.item5 == 1)
				{
					// Tapping the already selected item deselects it (0); otherwise it becomes the
					// selection. The result is written back so storage matches the renderer.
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
					if(mRenderer.selectitem == 8) {
						Assets.sp.play(Assets.sentaku, 1.0F, 1.0F, 0, 0, 1.0F);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku, 1.0F, 1.0F, 0, 0, 1.0F);
						mRenderer.selectitem = 8;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
				// itemの選択画像タッチ時処理(item9)
				if(viewy >= 740.0f && viewy <= 850.0f && viewx >= 270.0f && viewx <= 370.0f && mRenderer.item9 == 1)
				{
					if(mRenderer.selectitem == 9) {
						Assets.sp.play(Assets.sentaku, 1.0F, 1.0F, 0, 0, 1.0F);
						mRenderer.selectitem = 0;
					} else {
						Assets.sp.play(Assets.sentaku, 1.0F, 1.0F, 0, 0, 1.0F);
						mRenderer.selectitem = 9;
					}
					XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
				}
	        	break;

	        case MotionEvent.ACTION_UP:

				// The release decides the slide. At or below 310 it counts as left (1), above 330
				// as right (2), and in between the door snaps back to 320 and nothing is recorded.
				if(taphold == 1)
				{
					if(mRenderer.doorposition <= 310.0f)
					{
						switchcount.add(1);
						mRenderer.doorstate = 1;
						mRenderer.doorleftmove = 1;
						if(soundallow == 1)
						{
							Assets.gaa.start();
							soundallow = 0;
						}
					}
					else if(mRenderer.doorposition > 330.0f)
					{
						switchcount.add(2);

						// slidelast was fixed on DOWN, so the door opens only when the six answer
						// slides are followed by this seventh, rightward slide.
						if(slidelast == 1)
						{
							mRenderer.opendoor = 1;
						}
						if(soundallow == 1)
						{
							Assets.gaa.start();
							soundallow = 0;
						}
						mRenderer.doorstate = 1;
						mRenderer.doorrightmove =1;
					}
					else
					{
						mRenderer.doorposition =320.0f;
					}
				}

				// Reset on every UP, whether or not a drag was active.
				soundallow = 0;
	        	taphold = 0;
	        	tapx = 0;
	        	break;

	        case MotionEvent.ACTION_CANCEL:
				soundallow = 0;
	        	taphold = 0;
	        	tapx = 0;
	        	break;

        case MotionEvent.ACTION_MOVE:

        	// Ignores moves under about 5.5 units, because 30 is a squared distance. tapx is still
        	// updated below, so small jitter is discarded rather than added up.
        	if(taphold == 1 && (viewx-tapx)*(viewx-tapx) > 30.0f){
        	if(slidelast == 1)
        	{
        		// The back door follows only once the answer has been entered, and it is kept
        		// between 320 and 350.
        		mRenderer.backdoorposition = mRenderer.backdoorposition + (viewx - tapx);
        		if(mRenderer.backdoorposition < 320.0f)
	        	{
        			mRenderer.backdoorposition = 320.0f;
	        	}
        	}
        		mRenderer.doorposition = mRenderer.doorposition + (viewx - tapx);
            	// The front door stays between 290 and 350, which is 30 either side of its rest
            	// position of 320.
            	if(mRenderer.doorposition <= 290.0f){
            		mRenderer.doorposition = 290.0f;
            	}
            	else if(mRenderer.doorposition >= 350.0f){
            		mRenderer.doorposition = 350.0f;
            	}
            	if( mRenderer.backdoorposition >=350.0f)
            	{
            		mRenderer.backdoorposition = 350.0f;
            	}
        	}
        	tapx = viewx;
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
			// Cancels a pending transition so it cannot launch Stage34 after the return to the
			// menu.
			handler.removeCallbacks(nextstage);
			Intent i = new Intent(getApplication(),MainActivity.class);
			startActivity(i);
			finish();
			return true;
		}
	return super.dispatchKeyEvent(event);
	}
}
