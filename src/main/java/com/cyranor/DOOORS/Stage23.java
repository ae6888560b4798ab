/*
 * Runs one puzzle stage as a full-screen activity whose GLSurfaceView is drawn by Stage23R, with
 * onTouchEvent reading and writing the renderer's public object, door and item fields directly.
 * Touches are mapped into a 640x960 logical space. A down event picks a draggable object or a door
 * control, move events drag it within per-object limits, and up or cancel releases it. Sliding the
 * opened door far enough and then tapping beside it clears the stage, raises the saved clearstage
 * to at least 23 and posts nextstage to start Stage24 one second later. onPause removes that post
 * and onResume re-posts it while clearnow is 1, so a cleared stage still advances after a pause.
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

import com.cyranor.DOOORS.Renderer.Stage23R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage23 extends StageBase{
	
	GLSurfaceView mGLSurfaceView;                    // OpenGL ESを使った描画
	private Stage23R mRenderer;                      // OpenGL ES描画用レンダラー
	/**
	 * Last logical touch position. Move events apply the delta from it and then overwrite it, so
	 * each drag step is incremental.
	 */
	private float tapx;
	private float tapy;
	/**
	 * 0 when nothing is held, 1 while dragging the object chosen by objectnum, 2 while touching
	 * the door area.
	 */
	private int taphold=0;
	/**
	 * Index into the renderer's objectX, objectY and objectstate arrays for the held object. It is
	 * reset to 0 on release.
	 */
	private int objectnum=0;
	/**
	 * Set to 1 on each touch-down and cleared once the drag sound plays, so that sound plays at
	 * most once per hold.
	 */
	private int soundallow;
	private int clearstage;
	private final Handler handler = new Handler();
	/**
	 * Becomes 1 once the stage is cleared. It blocks a second clear and tells onResume to re-post
	 * the transition.
	 */
	private int clearnow=0;
	/**
	 * Posted with a 1000 ms delay after clearing; it starts Stage24 and finishes this activity.
	 */
	private final Runnable nextstage = new Runnable() {
		@Override
		public void run() {
		  Intent intent = new Intent(getApplication(), Stage24.class);
		  startActivity(intent);
		  finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Soundck.soundcheck(23, this);
		
		// Highest stage cleared so far. It is compared before writing, so clearing never lowers
		// the stored value.
		clearstage=XMLManager.read_xml("conf", "clearstage", this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mRenderer = new Stage23R(this);
		GLSurfaceView view = new GLSurfaceView(this);
		mGLSurfaceView = view;
		view.setRenderer(mRenderer);
		setContentView(view);
		
		Addisplay();
		// Resets the selected item to 0 and sets item5 and item8 to 1 in the 'item' store.
		XMLManager.write_xml("item", "selectitem", 0, this);
		XMLManager.write_xml("item", "item5", 1, this);
		XMLManager.write_xml("item", "item8", 1, this);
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
		// Drops a pending stage switch so Stage24 is not started while this activity is paused.
		handler.removeCallbacks(nextstage);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
		if(clearnow==1){
			// Restarts the full one-second delay when the clear happened before the pause removed
			// the callback.
			handler.postDelayed(nextstage, 1000);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		//タッチイベント編集
		float x = (e.getX()-Global.mOffsetX)/Global.mWidth*640;
		// Maps raw pixels into the logical space. For example, with mOffsetY 0 and mHeight 1920, a
		// raw y of 960 becomes 480.
		float y = (e.getY()-Global.mOffsetY)/Global.mHeight*960;
       
		switch (e.getAction()) {
		// Objects are tested in the order 3, 4, 2, 1, 0, 5, 6, and the first box containing the
		// touch wins, so where boxes overlap the earlier index is grabbed. Boxes are centred on
		// objectX and on 960-objectY, because objectY is stored with its origin at the bottom.
		case MotionEvent.ACTION_DOWN: //タッチしたときの処理
	       	if(x>mRenderer.objectX[3]-144 &&x<mRenderer.objectX[3]+144
	    	   && y>960-mRenderer.objectY[3]-310 && y<960-mRenderer.objectY[3]+310){
	   			taphold=1;
	    		tapx=x;
	    		tapy=y;
	    		soundallow=1;
	    		objectnum=3;
	    	}
	       	else if(x>mRenderer.objectX[4]-144 &&x<mRenderer.objectX[4]+144
		    		   && y>960-mRenderer.objectY[4]-310 && y<960-mRenderer.objectY[4]+310){
				taphold=1;
				tapx=x;
				tapy=y;
				soundallow=1;
				objectnum=4;
			}
	       	else if(x>mRenderer.objectX[2]-118 &&x<mRenderer.objectX[2]+118
		    		   && y>960-mRenderer.objectY[2]-118 && y<960-mRenderer.objectY[2]+118){
				taphold=1;
				tapx=x;
				tapy=y;
				soundallow=1;
				objectnum=2;
			}
	    	else if(x>mRenderer.objectX[1]-98 &&x<mRenderer.objectX[1]+98
		    		   && y>960-mRenderer.objectY[1]-98 && y<960-mRenderer.objectY[1]+98){
	   			taphold=1;
	    		tapx=x;
	    		tapy=y;
	    		soundallow=1;
	    		objectnum=1;
			}
	    	else if(x>mRenderer.objectX[0]-78 &&x<mRenderer.objectX[0]+78
		    		   && y>960-mRenderer.objectY[0]-78 && y<960-mRenderer.objectY[0]+78){
				taphold=1;
				tapx=x;
				tapy=y;
				soundallow=1;
				objectnum=0;
			}
	    	else if(x>mRenderer.objectX[5]-78 &&x<mRenderer.objectX[5]+78
		    		   && y>960-mRenderer.objectY[5]-160 && y<960-mRenderer.objectY[5]+160){
				taphold=1;
				tapx=x;
				tapy=y;
				soundallow=1;
				objectnum=5;
			}
	    	else if(x>mRenderer.objectX[6]-78 &&x<mRenderer.objectX[6]+78
		    		   && y>960-mRenderer.objectY[6]-160 && y<960-mRenderer.objectY[6]+160){
				taphold=1;
				tapx=x;
				tapy=y;
				soundallow=1;
				objectnum=6;
			}
	    	//↑↓扉の開閉(1が開閉ボタン)
	    	else if(y>480 && y<=560 && x>40 && x<=120 &&
	    		mRenderer.opendoor==0){
	    		// This branch only matches while opendoor is 0, so the open button works once.
	    		Assets.sp.play(Assets.onoff7, 1, 1, 0, 0, 1);
	    		mRenderer.opendoor=1;
	    	}
			else if(y>280 && y<=570 && x>240 && x<=400){//ノブ・ドアの位置
				// taphold 2 lets later move events slide the door, but only once opendoor is 1.
				taphold=2;
				tapx=x;
				soundallow=1;
				
				if(mRenderer.opendoor==0){
		            		Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
		        }
				else if(mRenderer.opendoor==1 && mRenderer.doorposition<=230 &&
						(y>280 && y<=570 && x>(-mRenderer.doorposition+240)+240 && x<=400)
						&& clearnow==0){
					// Clearing needs doorposition at most 230 and x beyond 480-doorposition. For
					// example, at the 210 clamp the touch must have x above 270.
					clearnow=1;
					Assets.clear.start();
					if(clearstage<23){
						XMLManager.write_xml("conf","clearstage",23,this);
					}
					handler.postDelayed(nextstage, 1000);
				}
			}
	    	
	    	//うちわ切替タッチ
			if(y>=740 && y<=850 && x>=514 && x<=614 && mRenderer.item5==1){
				// The item toggles are separate ifs, not part of the chain above, so they still
				// run after an object or door branch has taken the same touch. Tapping the
				// selected item clears the selection, tapping the other selects it, and the result
				// is saved.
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
		case MotionEvent.ACTION_CANCEL:
			// Only an object that was actually dragged (state 1, set during move) becomes 2 on
			// release. A tap without movement leaves its state unchanged.
			if(mRenderer.objectstate[objectnum]==1){
				mRenderer.objectstate[objectnum]=2;
			}

			soundallow=0;
			taphold=0;
			tapx=0;
			tapy=0;
			objectnum=0;
			break;
		case MotionEvent.ACTION_MOVE:
			if(taphold==1){
				if(soundallow==1){
					// The sound plays once the finger has moved more than 10 logical units on one
					// axis (squared delta over 100), for example 11 units in x.
					if((x-tapx)*(x-tapx)>100
						||(y-tapy)*(y-tapy)>100){
							// Objects 3 to 6 use gaa; objects 0 to 2 use balltap.
							if(objectnum==3||objectnum==4||objectnum==5||objectnum==6){
							Assets.gaa.start();
						}
						else{
							Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
						}
						soundallow=0;
					}
				}
				// Every held object moves horizontally. Only objects 0 to 2 also move vertically,
				// by tapy-y, because the stored y axis points up.
				mRenderer.objectX[objectnum]+=x-tapx;
				
				if(objectnum==0||objectnum==1||objectnum==2){
					mRenderer.objectY[objectnum]+=(960-y)-(960-tapy);
				}
				
				//画面外に出た場合位置を0.640に補正
				if(mRenderer.objectX[objectnum]<=0){
					mRenderer.objectX[objectnum]=0;
				}
				else if(mRenderer.objectX[objectnum]>=640){
					mRenderer.objectX[objectnum]=640;
				}
				
				if(mRenderer.objectY[objectnum]<=0){
					mRenderer.objectY[objectnum]=0;
				}
				else if(mRenderer.objectY[objectnum]>=960){
					mRenderer.objectY[objectnum]=960;
				}
				
				// After the 0..640 and 0..960 clamps, each object gets its own limit: minimum
				// heights for 0 to 2, a right limit for 3 and 5, and a left limit for 4 and 6.
				// Only objects 0 to 2 are marked state 1 here.
				switch(objectnum){
				case 0:
					if(mRenderer.objectY[objectnum]<420){
						mRenderer.objectY[objectnum]=420;
					}
					mRenderer.objectstate[objectnum]=1;
						break;
				case 1:
					if(mRenderer.objectY[objectnum]<360){
						mRenderer.objectY[objectnum]=360;
					}
					mRenderer.objectstate[objectnum]=1;
						break;
				case 2:
					if(mRenderer.objectY[objectnum]<279){
						mRenderer.objectY[objectnum]=279;
					}
					mRenderer.objectstate[objectnum]=1;
						break;
				case 3:
					if(mRenderer.objectX[objectnum]>440){
						mRenderer.objectX[objectnum]=440;
					}
						break;
				case 4:
					if(mRenderer.objectX[objectnum]<200){
						mRenderer.objectX[objectnum]=200;
					}
						break;
				case 5:
					if(mRenderer.objectX[objectnum]>280){
						mRenderer.objectX[objectnum]=280;
					}
					break;
				case 6:
					if(mRenderer.objectX[objectnum]<360){
						mRenderer.objectX[objectnum]=360;
					}
					break;
				}
				
			}
			//扉を開けた後
			if(taphold==2 && mRenderer.opendoor==1){
				// Door sliding uses x movement only; gaa plays after the first move of more than
				// 10 units.
				if(soundallow==1){
					if((x-tapx)*(x-tapx)>100){
						Assets.gaa.start();
						soundallow=0;
					}
				}
				// doorposition follows the finger and is clamped to 210..320. The clear test needs
				// it at or below 230, so the finger must drag the door left.
				mRenderer.doorposition+=x-tapx;
				tapx=x;
				
				//扉の位置を210～320に補正
				if(mRenderer.doorposition<=210){
					mRenderer.doorposition=210;
				}
				else if(mRenderer.doorposition>=320){
					mRenderer.doorposition=320;
				}
			}
			// Runs on every move, even with nothing held, so the next delta is measured from the
			// newest point.
			tapx=x;
			tapy=y;
			break;
		}
		return false;
	}
	
	//キーイベント編集(onBackの代わり)
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    	// Cancels a pending Stage24 start before going to MainActivity, so the stage
		    	// switch cannot follow the user there.
		    	handler.removeCallbacks(nextstage);
		    	Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
		    	Intent e = new Intent(getApplication(), MainActivity.class);
			    startActivity(e);
			    finish();
			    return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
}
