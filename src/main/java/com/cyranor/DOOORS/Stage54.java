/*
 * Runs a full-screen OpenGL puzzle stage. The player drags three renderer objects within fixed
 * horizontal bands, picks up a lighter (item 18) and a rope (item 19), sets off a barrel with the
 * lighter and opens the door with the rope. Object positions, barrel and door states, item flags
 * and the selection live in Stage54R. The touch handler changes them directly and mirrors item
 * ownership and selection into the "item" save. Picking up the rope and dragging object 2 both
 * require taru_state 1. Clearing posts the move to Stage55; onPause and Back remove it, and
 * onResume posts it again.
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

import com.cyranor.DOOORS.Renderer.Stage54R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage54 extends StageBase {


	//クラスを作成
	GLSurfaceView mGLSurfaceView;
	private Stage54R mRenderer;

	private final Handler handler = new Handler();

	private final Runnable nextstage = new Runnable(){
		public void run(){
			Intent intent = new Intent(getApplication(), Stage55.class);
			startActivity(intent);
			finish();
		}
	};


	//セーブデータ読み込み
	private int clearstage;
	private int clearnow = 0;
	private int soundallow;

	private int taphold = 0;
	/**
	 * Set to 1 when a drag on one of the three objects starts, and cleared on ACTION_UP or
	 * ACTION_CANCEL.
	 */
	private int taphold_obj = 0;
	private float tapx=0.0f;
	private float tapy=0.0f;


	/**
	 * The index into the renderer's objectX, objectY and objectstate for the object being dragged.
	 * It is 0 between drags.
	 */
	private int objectnum=0;

	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //セーブデータ読み込み
    	clearstage=XMLManager.read_xml("conf","clearstage",this);

    	//サウンドをオーバーしておく場合は消しておく
    	Soundck.soundcheck(54,this);

    	//全画面表示用フラグ
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);//場所注意
    	//クラスを登録
    	mRenderer = new Stage54R(this);

    	//レンダラをセットする
    	GLSurfaceView view = new GLSurfaceView(this);
    	mGLSurfaceView = view;
        view.setRenderer(mRenderer);

    	setContentView(view);

    	//広告表示
    	Addisplay();

    	//--------------------------------------------------------選択アイテムを白紙に設定-----------------------------------------------------------------
		XMLManager.write_xml("item","selectitem",0,this);
		// Items 18 and 19 are reset to not held on every entry, so the lighter and rope must be
		// picked up again each time.
		XMLManager.write_xml("item","item5",1,this);
		XMLManager.write_xml("item","item11",1,this);
		XMLManager.write_xml("item","item18",0,this);
		XMLManager.write_xml("item","item19",0,this);

	}

	public void onStop(){
		super.onStop();
	}

	public void onStart(){
		super.onStart();
	}

	//多用するタイミング
	protected void onResume() {
	    super.onResume();
	    mGLSurfaceView.onResume();
	    // If a pause cancelled the stage change, it is posted again here.
	    if(clearnow==1){
	    	handler.postDelayed(nextstage, 1000);
	    }
	}

	//多用するタイミング
	public void onPause() {
	    super.onPause();
	    mGLSurfaceView.onPause();
	    // Pairs with the repost in onResume, so the stage change never fires while paused.
	    handler.removeCallbacks(nextstage);
	}




	@Override
    public boolean onTouchEvent(MotionEvent event) {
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
        	}else{
        		//ここにオブジェクト検査
        		//たる
        		if(touchy>490.0f && touchy<=710.0f && touchx>40.0f && touchx<=220.0f && mRenderer.taru_state==0){
        			Assets.sp.play(Assets.taru, 1, 1, 0, 0, 1);
	        		//ライター選択の際は爆発開始
	        		if(mRenderer.selectitem==18){
	        			Assets.sp.play(Assets.tarubom, 1, 1, 0, 0, 1);
	        			mRenderer.taru_p_X=touchx;
	        			mRenderer.taru_p_Y=960.0f-touchy;
	        			mRenderer.taru_p_size=0.0f;
	        			mRenderer.taru_state=1;
	        		}
        		}
        		//ステージオブジェクト
        		//赤鬼
        		else if( touchx > mRenderer.objectX[0] -78.0f && touchx < mRenderer.objectX[0] +78.0f &&
                        touchy > 960.0f - mRenderer.objectY[0] -160.0f && touchy < 960.0f - mRenderer.objectY[0] + 160.0f){
        			taphold_obj=1;
        			tapx = touchx;
        			tapy = touchy;
        			soundallow=1;
        			objectnum=0;
        		//青鬼
        		}else if( touchx > mRenderer.objectX[1] -78.0f && touchx < mRenderer.objectX[1] +78.0f &&
                        touchy > 960.0f - mRenderer.objectY[1] -160.0f && touchy < 960.0f - mRenderer.objectY[1] + 160.0f){
        			taphold_obj=1;
        			tapx = touchx;
        			tapy = touchy;
        			soundallow=1;
        			objectnum=1;
        		//青ボタン
        		}else if( touchx > mRenderer.objectX[2] -80.0f && touchx < mRenderer.objectX[2] +80.0f &&
                        touchy > 960.0f - mRenderer.objectY[2] -50.0f && touchy < 960.0f - mRenderer.objectY[2] + 50.0f && mRenderer.taru_state==1){
        			taphold_obj=1;
        			tapx = touchx;
        			tapy = touchy;
        			soundallow=1;
        			objectnum=2;
        		//ライター
        		}else if(touchy>460.0f && touchy<=540.0f && touchx>500.0f && touchx<=580.0f && mRenderer.item18==0){
        			Assets.sp.play(Assets.itemget2, 1, 1, 0, 0, 1);
        			// Saving item18=1 lets the inventory slot below select the lighter.
        			XMLManager.write_xml("item","item18",1,this);
        			mRenderer.item18=1;
        		//ロープ
        		}else if(touchy>626.0f && touchy<=726.0f && touchx>100.0f && touchx<=300.0f && mRenderer.item19==0 && mRenderer.taru_state==1){
        			Assets.sp.play(Assets.itemget2, 1, 1, 0, 0, 1);
        			XMLManager.write_xml("item","item19",1,this);
        			mRenderer.item19=1;
        		}

            	// This is a separate if, so a door tap is checked even after an object or pickup
            	// branch above has matched.
            	if(touchy>280.0f && touchy<=570.0f && touchx>240.0f && touchx<=400.0f){//ドア
            		// Using the rope opens the door. The rope is marked 2 in the save and the
            		// renderer, and removed from the selection.
            		if(mRenderer.opendoor==0 && mRenderer.selectitem==19){
            	    	Assets.kacya.start();
            	    	mRenderer.opendoor=1;

	        	    	//アイテム表示・選択データ書き込み
	        	    	XMLManager.write_xml("item","selectitem",0,this);
	        	    	XMLManager.write_xml("item","item19",2,this);

            	    	//セレクトアイテムを同期する
            	    	mRenderer.selectitem=0;
            	    	mRenderer.item19=2;

            		}else if(mRenderer.opendoor==0){
            			Assets.sp.play(Assets.dondon, 1, 1, 0, 0, 1);
            		}else if(mRenderer.opendoor==1 && clearnow==0){
            			clearnow=1;
            	    	Assets.clear.start();

            	    	if(clearstage<54){
            	    		XMLManager.write_xml("conf","clearstage",54,this);
            	    	}

            	    	handler.postDelayed(nextstage, 1000);
            	    	// Leaves the switch, skipping the drag flags and the inventory checks once
            	    	// the stage is cleared.
            	    	break;
            		}
            	}

        		//主人公フラグ
            	taphold=1;
            	tapx = touchx;
            	soundallow=1;
        	}

        	//すでにあるアイテム
        	if(touchy>=740.0f && touchy<=850.0f && touchx>=514.0f && touchx<=614.0f && mRenderer.item5==1){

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

        	//ライター
        	if(touchy>=740.0f && touchy<=850.0f && touchx>=270.0f && touchx<=370.0f && mRenderer.item18==1){

        		if(mRenderer.selectitem==18){//すでにアイテムが選択された状態の場合
	        		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
	        		mRenderer.selectitem=0;

	        	}else{
	        		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
	        		mRenderer.selectitem=18;
	        	}

	        	//アイテム表示・選択データ書き込み
	    	    XMLManager.write_xml("item","selectitem",mRenderer.selectitem,this);

        	}

        	//ロープ
        	if(touchy>=740.0f && touchy<=850.0f && touchx>=392.0f && touchx<=492.0f && mRenderer.item19==1){

        		if(mRenderer.selectitem==19){//すでにアイテムが選択された状態の場合
	        		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
	        		mRenderer.selectitem=0;

	        	}else{
	        		Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
	        		mRenderer.selectitem=19;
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
        	//オブジェクト選択
        	}else if(taphold_obj==1){
        		// The drag sound plays at most once per drag, when one move changes x or y by more
        		// than 10: a step of 11 gives 121, which is over 100.
        		if(soundallow==1 && ((touchx-tapx)*(touchx-tapx)>100 || (touchy-tapy)*(touchy-tapy)>100)){
        			if( objectnum==0 || objectnum==1 ||  objectnum==2){
        				Assets.gaa.start();
        			}else{
        				Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
        			}
        			soundallow=0;

        		}

        		// Only X follows the finger, by the change since the previous event. Y is clamped
        		// but never changed by the drag.
        		mRenderer.objectX[objectnum] += (touchx - tapx);
        		// Positions are clamped to the 640x960 screen first, then to each object's band:
        		// object 0 stays at or below 160, object 1 at or above 480, and object 2 within
        		// 180–320. For example, object 1 dragged to 300 is set to 480.
        		if(mRenderer.objectX[objectnum]<=0){
        			mRenderer.objectX[objectnum]=0;
        		}else if(mRenderer.objectX[objectnum]>=640){
        			mRenderer.objectX[objectnum]=640;
        		}

        		if(mRenderer.objectY[objectnum]<=0){
        			mRenderer.objectY[objectnum]=0;
        		}else if(mRenderer.objectY[objectnum]>=960){
        			mRenderer.objectY[objectnum]=960;
        		}

        		//各移動制限
        		switch(objectnum){
        		case 0://赤鬼
        			if(mRenderer.objectX[objectnum]>160){
        				mRenderer.objectX[objectnum]=160;
        			}
        			break;
        		case 1://青鬼
        			if(mRenderer.objectX[objectnum]<480){
        				mRenderer.objectX[objectnum]=480;
        			}
        			break;
        		case 2://青ボタン
        			if(mRenderer.objectX[objectnum]>320){
        				mRenderer.objectX[objectnum]=320;
        			}else if(mRenderer.objectX[objectnum]<180){
        				mRenderer.objectX[objectnum]=180;
        			}
        			break;

        		}


        	}

        	//主人公フラグ
        	tapx = touchx;
        	tapy = touchy;
        	break;
        case MotionEvent.ACTION_UP:
        	//たるが爆発している場合降参させる。
        	if(mRenderer.objectstate[objectnum]==1){
        		mRenderer.objectstate[objectnum]=2;
        	}
        	soundallow=0;
        	taphold_obj=0;
        	tapx=0.0f;
        	tapy=0.0f;
        	objectnum=0;
        	mRenderer.blacklight_state=0.0f;
        	break;
        case MotionEvent.ACTION_CANCEL:
        	soundallow=0;
        	taphold_obj=0;
        	tapx=0.0f;
        	tapy=0.0f;
        	objectnum=0;
        	mRenderer.blacklight_state=0.0f;
        	break;

        }

        return false;


	}

	@Override//キーフック
	    public boolean dispatchKeyEvent(KeyEvent event) {
	    	// Acts only on key-down: it cancels the pending transition, returns to MainActivity
	    	// and consumes the event. Any other key event goes to the default handling.
	    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {

	    			handler.removeCallbacks(nextstage);
	    			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
					Intent intent = new Intent(this.getApplication(), MainActivity.class);
					startActivity(intent);
					finish();
	    			return true;
	    		}
	    	}
	    	return super.dispatchKeyEvent(event);
	    }

}
