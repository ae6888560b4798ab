/*
 * Runs a lever-and-fire puzzle stage in a full-screen GLSurfaceView drawn by Stage24R, with
 * onTouchEvent reading and writing the renderer's public state. Touch-down arms at most one lever,
 * toggles items and lights the two fire spots while item 5 is selected. Touch-up pulls the armed
 * lever and appends its number to switchcount. Once koori_state is non-zero, door taps move
 * opendoor from 1 to 2 and then clear the stage, raise the saved clearstage to at least 24 and
 * post nextstage to start Stage25 after one second. onPause removes that post and onResume
 * re-posts it once cleared.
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

import com.cyranor.DOOORS.Renderer.Stage24R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage24 extends StageBase{
	
	GLSurfaceView mGLSurfaceView;                    // OpenGL ESを使った描画
	private Stage24R mRenderer;                      // OpenGL ES描画用レンダラー
	private int clearstage;//どこまでかちとったか
	private final Handler handler = new Handler();
	private int clearnow=0;//いまクリアか
	int selectitem;
	/**
	 * Posted with a 1000 ms delay after clearing; it starts Stage25 and finishes this activity.
	 */
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
		  Intent intent = new Intent(getApplication(), Stage25.class);
		  startActivity(intent);
		  finish();
		}
	};
	/**
	 * One flag for each of levers 1 to 4, set on touch-down and consumed on touch-up. The else-if
	 * chain arms at most one.
	 */
	private int[] leverck={ 0,0,0,0 };
	/**
	 * Every pulled lever number, in pull order. 7 is only the starting capacity, and entries are
	 * never removed.
	 */
	ArrayList<Integer> switchcount = new ArrayList<Integer>(7);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		clearstage=XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(24, this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mRenderer = new Stage24R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		
		Addisplay();
		// Resets the selected item to 0 and sets item5 and item8 to 1 in the 'item' store.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item8", 1, this);
		selectitem = 0;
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
		// Drops a pending stage switch while paused.
		handler.removeCallbacks(nextstage);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		// Re-posts the full delay when the stage was cleared before the pause removed the
		// callback.
		if(clearnow==1){
			handler.postDelayed(nextstage, 1000);
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		//タッチイベント編集
		float x = (e.getX()-Global.mOffsetX)/Global.mWidth*640;
		// Same 640x960 logical mapping as Stage23.
		float y = (e.getY()-Global.mOffsetY)/Global.mHeight*960;
       
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN: //タッチしたときの処理
			
			//だるま凍った後
			if(y>280 && y<=570 && x>240 && x<=400){//ノブ・ドアの位置
				//だるまが動かなかったとき
				if(mRenderer.koori_state==0){
		            		// While koori_state is 0, door taps only play a sound.
		            		Assets.sp.play(Assets.koori, 1, 1, 0, 0, 1);
				}
				//だるまが動いた後
				else{
					//扉が閉じていたら
					if(mRenderer.opendoor==0){
			            		Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
			        }
					//扉の鍵が閉まっていたら
					else if(mRenderer.opendoor==1){
				    		// The first tap with opendoor 1 only sets it to 2. A second tap is
				    		// needed to clear, and clearnow stops later taps from clearing again.
				    		Assets.kacya.start();
						mRenderer.opendoor=2;
					}
					//扉が開いたら
					else if(mRenderer.opendoor==2 && clearnow==0){
						clearnow=1;
						Assets.clear.start();
						if(clearstage<24){
							XMLManager.write_xml("conf","clearstage",24,this);
						}
						handler.postDelayed(nextstage, 1000);
					}
				}
			}
			
			//レバータッチ
			//左側レバーRが切り替わる
			if(y>120 && y<=340 && x>20 && x<=100 && mRenderer.leverstate[1]==0){
				
				// Levers are only armed on touch-down and are pulled on release. Each lever needs its
				// own leverstate at 0.
				leverck[0]=1;
			}
			else if(y>120 && y<=340 && x>120 && x<=200 && mRenderer.leverstate[2]==0){
				leverck[1]=1;
			}
			else if(y>120 && y<=340 && x>440 && x<=520 && mRenderer.leverstate[3]==0){
				leverck[2]=1;
			}
			//右側レバーLが切り替わる
			else if(y>120 && y<=340 && x>540 && x<=620 && mRenderer.leverstate[4]==0){
				leverck[3]=1;
			}
			
			//左側手使用可能
			if(y>440 && y<=500 && x>40 && x<=160 && mRenderer.selectitem==5 && mRenderer.fire_left==0){
				// Each side lights once and only with item 5 selected. koori_state becomes 1 when
				// both sides are lit and reiki is already 0, whichever side is lit last.
				Assets.bou.start();
				mRenderer.fire_left=1;
				
				//三か所点灯中即燃焼
				if(mRenderer.fire_right==1 && mRenderer.reiki==0){
        				Assets.sp.play(Assets.tokeru, 1, 1, 0, 0, 1);
        				mRenderer.koori_state=1;
				}
			}
			//右側手使用可能
			if(y>440 && y<=500 && x>480 && x<=600 && mRenderer.selectitem==5 && mRenderer.fire_right==0){
				Assets.bou.start();
				mRenderer.fire_right=1;
				
				//三か所点灯中即燃焼
				if(mRenderer.fire_left==1 && mRenderer.reiki==0){
        				Assets.sp.play(Assets.tokeru, 1, 1, 0, 0, 1);
        				mRenderer.koori_state=1;
				}
			}
	    	
	    	//うちわ切替タッチ
			if(y>=740 && y<=850 && x>=514 && x<=614 && mRenderer.item5==1){
				if(mRenderer.selectitem==5){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem=0;
				}
				else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem=5;
				}
	    		XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			
			//薬切替タッチ
			if(y>=740 && y<=850 && x>=148 && x<=248 && mRenderer.item8==1){
				if(mRenderer.selectitem==8){
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem=0;
				}
				else{
					Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					mRenderer.selectitem=8;
				}
	    		XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
			}
			
			break;
        // タッチ後に離したときの処理
		case MotionEvent.ACTION_UP:
			// Only a lever 1 pull checks the sequence. switchcount.toString() gives text such as
			// [2, 4, 3, 2, 1], and the regex matches when 4, 3, 2, 1 appears consecutively
			// anywhere in the history, so earlier wrong pulls need no reset.
			if (leverck[0] == 1){
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
				mRenderer.pullstart(1);
				switchcount.add(1);

				//4,3,2,1の順にレバーを引くと冷気が止まる
				if (switchcount.toString().matches(".*" + "4, 3, 2, 1" + ".*") && mRenderer.reiki == 1) {
					//三か所点灯中即燃焼
					if (mRenderer.fire_right == 1 && mRenderer.fire_left == 1) {
						// If both fires are already lit, stopping reiki also sets koori_state,
						// which covers lighting the fires before pulling the levers.
						Assets.sp.play(Assets.tokeru, 1, 1, 0, 0, 1);
						mRenderer.koori_state = 1;
					}
					Assets.sp.play(Assets.reiki, 1, 1, 0, 0, 1);
					mRenderer.reiki = 0;
				}
			}
			else if (leverck[1] == 1) {
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
				mRenderer.pullstart(2);
				switchcount.add(2);
			}
			else if (leverck[2] == 1) {
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
				mRenderer.pullstart(3);
				switchcount.add(3);
			}
			else if (leverck[3] == 1) {
				Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
				mRenderer.pullstart(4);
				switchcount.add(4);
			}
			// Flags are cleared after every release, so one touch pulls at most one lever once.
			leverck[0] = 0;
			leverck[1] = 0;
			leverck[2] = 0;
			leverck[3] = 0;
			break;
		// A cancelled gesture disarms the lever without pulling or recording it.
		case MotionEvent.ACTION_CANCEL:
			leverck[0] = 0;
			leverck[1] = 0;
			leverck[2] = 0;
			leverck[3] = 0;
			break;
		}
		return false;
	}
	
	//キーイベント編集(onBackの代わり)
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    	Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
		    	// Cancels a pending Stage25 start before going to MainActivity.
		    	handler.removeCallbacks(nextstage);
		    	Intent e = new Intent(getApplication(), MainActivity.class);
			    startActivity(e);
			    finish();
			    return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
}
