/*
 * Runs a stage where four objects are dragged to an eating zone. Each object's state moves from 0
 * when untouched to 1 while dragged, then to 2 when dropped or 3 when eaten. ACTION_DOWN grabs the
 * top-most untouched object and handles door and item taps. ACTION_MOVE moves the held object and
 * marks it dragged. ACTION_UP either feeds it or drops it. Eaten indices collect in eatcount, and
 * after four the door opens only for the order 2, 1, 0, 3. A later door tap at opendoor 2 clears
 * the stage and schedules Stage28 like the other stages.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage27R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Stage27 extends StageBase{
	private final Handler handler = new Handler();
	private int clearstage;
	private final Runnable nextstage = new Runnable() {
		public void run() {
			Intent intent = new Intent(getApplication(), com.cyranor.DOOORS.Stage28.class);
			startActivity(intent);
			finish();
		}
	};
	private int clearnow = 0;
	GLSurfaceView mGLSurfaceView;
	private Stage27R mRenderer;
	SoundPool sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Drag state: taphold marks a grab, tapx and tapy hold the last touch, soundallow lets the
	 * grab sound play once.
	 */
	private int taphold = 0;
	private float tapx;
	private float tapy;
	private int soundallow;
    /**
     * Indices of eaten objects in eating order; emptied whenever four are eaten without opening
     * the door.
     */
    private ArrayList<Integer> eatcount = new ArrayList<Integer>(4);
	/**
	 * Index of the object being dragged; reset to 0 after each release or cancel.
	 */
	private int objectnum = 0;
    @SuppressWarnings({ "unused"})
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearstage = XMLManager.read_xml("conf", "clearstage", this);
		Soundck.soundcheck(27, this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRenderer = new Stage27R(this);
        GLSurfaceView view = new GLSurfaceView(this);
        mGLSurfaceView = view;
        view.setRenderer(mRenderer);
        setContentView(view);
        Addisplay();
        XMLManager.write_xml("item", "selectitem",0, this);
        XMLManager.write_xml("item", "item5",1, this);
        XMLManager.write_xml("item", "item8",1, this);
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
		// onPause drops the queued move, so a cleared stage queues it again for one second after
		// it returns.
		if (clearnow == 1) {
			handler.postDelayed(nextstage, 1000);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		handler.removeCallbacks(nextstage);
	}
	
	@Override
	public void onDestroy() {
		sp.release();
		super.onDestroy();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // ty grows downward while objectY grows upward, so hit tests compare against 960 minus
        // objectY.
        float tx = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640.0f;
        float ty = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960.0f;
        
        switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
        		// Checks from index 3 down to 0, so where squares overlap the higher index is
        		// grabbed. Each square is 120 units wide around the object, and only objects in
        		// state 0 can be taken.
        		if (tx > mRenderer.objectX[3] - 60.0f && tx < mRenderer.objectX[3] + 60.0f && ty > 960.0f - mRenderer.objectY[3] - 60.0f && ty < 960.0f - mRenderer.objectY[3] + 60.0f && mRenderer.objectstate[3] == 0){
        			taphold = 1;
        			tapx = tx;
        			tapy = ty;
        			soundallow = 1;
        			objectnum = 3;
        		} else if (tx > mRenderer.objectX[2] - 60.0f && tx < mRenderer.objectX[2] + 60.0f && ty > 960.0f - mRenderer.objectY[2] - 60.0f && ty < 960.0f - mRenderer.objectY[2] + 60.0f && mRenderer.objectstate[2] == 0){
        			taphold = 1;
        			tapx = tx;
        			tapy = ty;
        			soundallow = 1;
        			objectnum = 2;
        		} else if (tx > mRenderer.objectX[1] - 60.0f && tx < mRenderer.objectX[1] + 60.0f && ty > 960.0f - mRenderer.objectY[1] - 60.0f && ty < 960.0f - mRenderer.objectY[1] + 60.0f&& mRenderer.objectstate[1] == 0){
        			taphold = 1;
        			tapx = tx;
        			tapy = ty;
        			soundallow = 1;
        			objectnum = 1;
        		} else if (tx > mRenderer.objectX[0] - 60.0f && tx < mRenderer.objectX[0] + 60.0f && ty > 960.0f - mRenderer.objectY[0] - 60.0f && ty < 960.0f - mRenderer.objectY[0] + 60.0f && mRenderer.objectstate[0] == 0){
        			taphold = 1;
        			tapx = tx;
        			tapy = ty;
        			soundallow = 1;
        			objectnum = 0;
        		} if (ty > 280.0f && ty <= 570.0f && tx > 240.0f && tx <= 400.0f){
        			// With the door shut and eating idle, a tap plays a sound and sets eatingstate
        			// to 1; once opendoor is 2, the same tap clears the stage.
        			if (mRenderer.opendoor == 0 && mRenderer.eatingstate == 0){
            			Assets.sp.play(Assets.pulldown, 1, 1, 0, 0, 1);
            			mRenderer.eatingstate = 1;
        			} else if (mRenderer.opendoor == 2 && ty > 280.0f && ty <= 570.0f && tx <= 400.0f && clearnow == 0){
        				clearnow = 1;
            			Assets.clear.start();
            			if (clearstage < 27) {
            				XMLManager.write_xml("conf", "clearstage", 27, this);
            			}
            			// No break follows, so the item slot checks below still run on the
            			// clearing tap.
            			handler.postDelayed(nextstage, 1000);
        			}
        		} 
        		if (ty >= 740.0f && ty <= 850.0f && tx >= 514.0f && tx <= 614.0f && mRenderer.item5 == 1){
        			if (mRenderer.selectitem == 5){
            			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem = 0;
        			} else {
        				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem = 5;
        			}
        			XMLManager.write_xml("item", "selectitem",mRenderer.selectitem, this);
        		}if (ty >= 740.0f && ty <= 850.0f && tx >= 148.0f && tx <= 248.0f && mRenderer.item8 == 1){
        			if (mRenderer.selectitem == 8){
            			Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem = 0;
        			} else {
        				Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        				mRenderer.selectitem = 8;
        			}
        			XMLManager.write_xml("item", "selectitem",mRenderer.selectitem, this);
        		}
        		break;
        	case MotionEvent.ACTION_UP:
        		// A dragged object released with ty 420 to 570 and tx 240 to 400 is eaten and
        		// marked 3; released anywhere else it goes to state 2.
        		if (mRenderer.objectstate[objectnum] == 1 && ty > 420.0f && ty <= 570.0f && tx > 240.0f && tx <= 400.0f){
        			Assets.sp.play(Assets.taberu, 1, 1, 0, 0, 1);
        			mRenderer.objectstate[objectnum] = 3;
        			mRenderer.eatingstate = 1;
        			eatcount.add(objectnum);
        			// 4つ食べた順番が 2,1,0,3 なら扉が開く、違えば数え直し
        		    if (eatcount.size() == 4){
        		    	// Four entries print as text such as [2, 1, 0, 3], so the pattern matches
        		    	// only that order; [1, 2, 0, 3] fails and empties the list.
        		    	String status = eatcount.toString();
        		    	Pattern pattern = Pattern.compile(".*" + "2, 1, 0, 3" + ".*");
        		    	Matcher matcher = pattern.matcher(status);
        		    	// A match opens the door only from opendoor 0; any other outcome,
        		    	// including a match after the door has moved, empties the list.
        		    	if (matcher.matches() && mRenderer.opendoor == 0){
        		    		mRenderer.opendoor = 1;
        		    		Assets.sp.play(Assets.doorup, 1, 1, 0, 0, 1);
        		    	} else {
        		    		eatcount.clear();
        		    	}
        		    }
        		} else if (mRenderer.objectstate[objectnum] == 1){
        			mRenderer.objectstate[objectnum] = 2;
        		} 
        		soundallow = 0;
        		taphold = 0;
        		tapx = 0;
        		tapy = 0;
        		objectnum = 0;
        		break;
        	case MotionEvent.ACTION_CANCEL:
        		// A cancelled drag leaves the object in state 2, the same as a drop outside the
        		// zone.
        		if (mRenderer.objectstate[objectnum] == 1){
        			mRenderer.objectstate[objectnum] = 2;
        		}
        		soundallow = 0;
        		taphold = 0;
        		tapx = 0;
        		tapy = 0;
        		objectnum = 0;
        		break;
        	case MotionEvent.ACTION_MOVE:
        		if (taphold == 1){
        			if (soundallow == 1){
        				// tapx and tapy follow each event, so the sound needs one step over 10
        				// units on either axis: 0 in x and 11 in y gives 121.
        				if ((tx - tapx)*(tx - tapx) > 100 || (ty - tapy)*(ty - tapy) > 100){
        					Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
        					soundallow = 0;
        				}
        			}
        			mRenderer.objectX[objectnum] += tx - tapx;
        			if (objectnum == 0 || objectnum == 1 || objectnum == 2 || objectnum == 3){
            			// objectY changes by tapy minus ty: a finger going from 500 to 480 raises
            			// objectY by 20.
            			mRenderer.objectY[objectnum] += 960.0f - ty - (960.0f - tapy);
        			}
        			// Clamps to the 640 by 960 space before the per-object floors below.
        			if (mRenderer.objectX[objectnum] <= 0.0f){
        				mRenderer.objectX[objectnum] = 0.0f;
        			} else if (mRenderer.objectX[objectnum] >= 640){
        				mRenderer.objectX[objectnum] = 640.0f;
        			}
        			if (mRenderer.objectY[objectnum] <= 0.0f){
        				mRenderer.objectY[objectnum] = 0.0f;
        			} else if (mRenderer.objectY[objectnum] >= 960){
        				mRenderer.objectY[objectnum] = 960.0f;
        			}
        			// Each object has its own lowest objectY, 280, 340, 320 and 300 for indices 0
        			// to 3. Any move sets state 1, which the release branch requires.
        			switch (objectnum){
        			case 0:
        				if (mRenderer.objectY[objectnum] < 280.0f){
            				mRenderer.objectY[objectnum] = 280.0f;
        				}
        				mRenderer.objectstate[objectnum] = 1;
        				break;
        			case 1:
        				if (mRenderer.objectY[objectnum] < 340.0f){
            				mRenderer.objectY[objectnum] = 340.0f;
        				}
        				mRenderer.objectstate[objectnum] = 1;
        				break;
        			case 2:
        				if (mRenderer.objectY[objectnum] < 320.0f){
            				mRenderer.objectY[objectnum] = 320.0f;
        				}
        				mRenderer.objectstate[objectnum] = 1;
        				break;
        			case 3:
        				if (mRenderer.objectY[objectnum] < 300.0f){
            				mRenderer.objectY[objectnum] = 300.0f;
        				}
        				mRenderer.objectstate[objectnum] = 1;
        				break;
        			}
        		}
        		// Stored after every move, held or not, so the next step is measured from here.
        		tapx = tx;
        		tapy = ty;
        		break;
        }

        return false;
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent keyevent){
        if(keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyevent.getAction() == KeyEvent.ACTION_DOWN ){
        	Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);
        	// Cancels a queued move to Stage28 before the menu opens.
        	handler.removeCallbacks(nextstage);
        	Intent intent = new Intent(getApplication(), MainActivity.class);
        	startActivity(intent);
        	finish();
        	return true;
        }
        return super.dispatchKeyEvent(keyevent);
    }
}
