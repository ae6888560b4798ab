/*
 * Shows a four-page stage-select screen drawn with OpenGL, turns taps into stage launches or page
 * turns, and sends the back key to MainActivity. onCreate builds a loadgameR renderer inside a
 * GLSurfaceView. onTouchEvent reads and writes that renderer's fields (Render_loaded, loadstage,
 * ClearStage, tap_next, tap_prev), so the renderer is the state shared between input and drawing.
 * Each gesture runs in three steps: ACTION_DOWN picks a stage or arms a page button, ACTION_MOVE
 * keeps the button highlight in step with the finger, and ACTION_UP turns the page only if the
 * finger is released over the armed button. goStage maps a stage number to its activity, starts it
 * and finishes this one.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.loadgameR;

/**
 * Screen whose whole content is one GLSurfaceView, so all input is handled here in onTouchEvent
 * and dispatchKeyEvent rather than by child views.
 */
public class loadgame extends StageBase{
	
	

	/**
	 * Kept so onPause and onResume can forward the lifecycle to the GL view.
	 */
	GLSurfaceView mGLSurfaceView;
	/**
	 * Drawer and shared state at once: this class reads loadstage, ClearStage and Render_loaded
	 * from it, and writes tap_next, tap_prev and loadstage for it to draw.
	 */
	private loadgameR mRenderer;
	private MediaPlayer kacya,clear;
	private int opendoor = 0;
	/**
	 * Set to 1 only when ACTION_DOWN lands on the next button. ACTION_MOVE and ACTION_UP react to
	 * that button only while this is 1, so a finger that slides onto it from elsewhere does not
	 * turn the page. Every ACTION_UP clears it.
	 */
	private int tap_hold_next=0;
	/**
	 * Same role as tap_hold_next, for the prev button.
	 */
	private int tap_hold_prev=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which is why this comes ahead
		// of building the view; requesting later makes Android throw.
		requestWindowFeature ( Window.FEATURE_NO_TITLE );
		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
		
		// The renderer must exist before any input arrives, because every touch and key path below
		// dereferences mRenderer.
		mRenderer = new loadgameR(this);
		GLSurfaceView view = new GLSurfaceView(this);
		// setRenderer starts the GL rendering thread that draws the pages using the fields this
		// class updates.
		view.setRenderer(mRenderer);
		setContentView(view);
		mGLSurfaceView = view;
		
		Addisplay();
	}

	@Override
	public void onPause() {
		super.onPause();
		// GLSurfaceView has to be told when the activity pauses so it can pause its rendering
		// thread; it must be paired with the onResume call below.
		mGLSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the rendering thread paused in onPause.
		mGLSurfaceView.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		// Touches are ignored entirely until the renderer reports Render_loaded as 1.
		if (mRenderer.Render_loaded == 1) {
		//タッチ座標をOpenGL座標に変換
			float dispX = ((e.getX()-Global.mOffsetX)/Global.mWidth)*640.0f;
			// Maps raw screen pixels onto a fixed 640 by 960 layout by removing the offset and
			// scaling by the drawn area. For example, with mOffsetX 0 and mWidth 1080, a touch at
			// x 540 gives dispX 540/1080*640 = 320. All hit boxes below are in this 640 by 960
			// space.
			float dispY= ((e.getY()-Global.mOffsetY)/Global.mHeight)*960.0f;
			// Stays 0 when no stage cell is hit, which includes the gaps between cells, such as y
			// 440 to 460 or x 140 to 148.
			int tap_stage=0;
			
			switch (e.getAction()){
			case MotionEvent.ACTION_DOWN:
				
				//1ページ目の処理
				if(mRenderer.loadstage==1){
					
					
						// Four rows of five cells, numbered left to right then top to bottom, so
						// row r (0 to 3) and column c (0 to 4) give stage 20*(page-1) + 5*r + c +
						// 1. Rows span y 200-320, 320-440, 460-580 and 580-700. Columns span x
						// 20-140, 148-260, 270-380, 392-500 and 514-620, with 620 itself included.
						// A tap at (300, 500) on this page lands in row 2, column 2, giving stage
						// 13.
						if (dispY >= 200 && dispY < 320) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 1;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 2;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 3;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 4;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 5;
		
						}
		
						if (dispY >= 320 && dispY < 440) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 6;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 7;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 8;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 9;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 10;
		
						}
		
						if (dispY >= 460 && dispY < 580) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 11;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 12;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 13;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 14;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 15;
		
						}
		
						if (dispY >= 580 && dispY < 700) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 16;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 17;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 18;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 19;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 20;
		
						}
						
				
						//クリアしているステージまでを選択可能にする
						if (tap_stage <= mRenderer.ClearStage + 1 && tap_stage != 0) {
							// Only stages up to one past the last cleared stage can be opened.
							// With ClearStage 5, a tap on stage 6 launches it but a tap on stage 7
							// is ignored. goStage finishes this activity, yet the handler keeps
							// running. The page-button checks that follow use y 740-820, which no
							// stage cell overlaps, so they cannot also fire.
							goStage(tap_stage);
						}
		
						// Page 1 has no earlier page, so only the next button (right half, x
						// 320-620, y 740-820, strict bounds) is armed. Arming sets tap_hold_next
						// for the later MOVE and UP checks and tap_next so the renderer shows it
						// pressed. The page itself changes only on ACTION_UP.
						if (dispX > 320 && dispX < 620 && dispY > 740
								&& dispY < 820) {
								tap_hold_next=1;
								mRenderer.tap_next=1;
						}
						
					
				}
				
				//2ページ目
				else if(mRenderer.loadstage==2){
					
						// Same grid as page 1, shifted by 20 stages to cover 21 to 40.
						if (dispY >= 200 && dispY < 320) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 21;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 22;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 23;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 24;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 25;
		
						}
		
						if (dispY >= 320 && dispY < 440) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 26;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 27;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 28;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 29;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 30;
		
						}
		
						if (dispY >= 460 && dispY < 580) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 31;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 32;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 33;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 34;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 35;
		
						}
		
						if (dispY >= 580 && dispY < 700) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 36;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 37;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 38;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 39;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 40;
		
						}
						
				
						//クリアしているステージまでを選択可能にする
						if (tap_stage <= mRenderer.ClearStage + 1 && tap_stage != 0) {
							goStage(tap_stage);
						}
		
						//ステージを選択したら前後チェック
						if (dispX > 20 && dispX < 320 && dispY > 740
								&& dispY < 820) {
							// The prev button is the left half of the strip, x 20-320, and the
							// next button the right half, x 320-620. Both use strict bounds, so a
							// touch at exactly x 320, as in the 1080-wide example above, arms
							// neither.
							tap_hold_prev = 1;
							mRenderer.tap_prev=1;	
						}
		
						if (dispX > 320 && dispX < 620 && dispY > 740
								&& dispY < 820) {
								tap_hold_next=1;
								mRenderer.tap_next=1;
						}
					
				}
				
				//3ページ目
				else if(mRenderer.loadstage==3){
					
					
						// Page 3 covers stages 41 to 60.
						if (dispY >= 200 && dispY < 320) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 41;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 42;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 43;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 44;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 45;
		
						}
		
						if (dispY >= 320 && dispY < 440) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 46;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 47;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 48;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 49;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 50;
		
						}
		
						if (dispY >= 460 && dispY < 580) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 51;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 52;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 53;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 54;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 55;
		
						}
		
						if (dispY >= 580 && dispY < 700) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 56;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 57;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 58;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 59;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 60;
		
						}
						
				
			
							
						//クリアしているステージまでを選択可能にする
						if (tap_stage <= mRenderer.ClearStage + 1 && tap_stage != 0) {
							goStage(tap_stage);
						}
						
		
						//ステージを選択したら前後チェック
						if (dispX > 20 && dispX < 320 && dispY > 740
								&& dispY < 820) {
							tap_hold_prev = 1;
							mRenderer.tap_prev=1;	
						}
		
						if (dispX > 320 && dispX < 620 && dispY > 740
								&& dispY < 820) {
								tap_hold_next=1;
								mRenderer.tap_next=1;
						}
					
				}
				
				//4ページ目
				else if(mRenderer.loadstage==4){
					
					
						// Page 4 covers stages 61 to 80, the last numbers goStage maps, and only
						// prev is armed here because there is no page 5.
						if (dispY >= 200 && dispY < 320) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 61;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 62;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 63;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 64;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 65;
		
						}
		
						if (dispY >= 320 && dispY < 440) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 66;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 67;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 68;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 69;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 70;
		
						}
		
						if (dispY >= 460 && dispY < 580) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 71;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 72;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 73;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 74;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 75;
		
						}
		
						if (dispY >= 580 && dispY < 700) {
							if (dispX >= 20 && dispX < 140)
								tap_stage = 76;
		
							if (dispX >= 148 && dispX < 260)
								tap_stage = 77;
		
							if (dispX >= 270 && dispX < 380)
								tap_stage = 78;
		
							if (dispX >= 392 && dispX < 500)
								tap_stage = 79;
		
							if (dispX >= 514 && dispX <= 620)
								tap_stage = 80;
		
						}
						
				
			
							
						//クリアしているステージまでを選択可能にする
						if (tap_stage <= mRenderer.ClearStage + 1 && tap_stage != 0) {
							goStage(tap_stage);
						}
						
		
						//最終ページなのでprevだけチェック
						if (dispX > 20 && dispX < 320 && dispY > 740
								&& dispY < 820) {
							tap_hold_prev = 1;
							mRenderer.tap_prev=1;	
						}
					
				}
				break;
			
			case MotionEvent.ACTION_MOVE :
				
				//1ページ目ならnextだけチェック
				if(mRenderer.loadstage==1){
					// While the finger moves, the highlight flag follows whether it is still
					// inside the button armed on ACTION_DOWN. Sliding off clears tap_next so the
					// renderer draws the button released, and sliding back on sets it again.
					// tap_hold_next is left as is, so the decision is made only at ACTION_UP.
					if (dispX > 320 && dispX < 620 && dispY > 740 && dispY < 820 && tap_hold_next==1) {
						
						mRenderer.tap_next=1;	
												
					}					
					else{mRenderer.tap_next=0;	}
				}
				//2ページ目なられprevとnextチェック
				else if(mRenderer.loadstage==2){
				
					if (dispX > 320 && dispX < 620 && dispY > 740 && dispY < 820 && tap_hold_next==1) {
						mRenderer.tap_next=1;	
												
					}					
					else{mRenderer.tap_next=0;	}
					
					// Prev is checked separately from next; at most one can be set, because their
					// x ranges do not overlap.
					if (dispX > 20 && dispX < 320 && dispY > 740 && dispY < 820 && tap_hold_prev==1) {
						
						mRenderer.tap_prev=1;	
												
					}					
					else{mRenderer.tap_prev=0;	}
					
				}
				
				//3ページ目ならprevとnextチェック
				else if(mRenderer.loadstage==3){
					
					if (dispX > 320 && dispX < 620 && dispY > 740 && dispY < 820 && tap_hold_next==1) {
						
						mRenderer.tap_next=1;	
												
					}					
					else{mRenderer.tap_next=0;	}
					
					if (dispX > 20 && dispX < 320 && dispY > 740 && dispY < 820 && tap_hold_prev==1) {
						
						mRenderer.tap_prev=1;	
												
					}					
					else{mRenderer.tap_prev=0;	}
					
				}
				
				//4ページ目ならprevだけチェック
				else if(mRenderer.loadstage==4){
					
					// Only prev is tracked here, matching ACTION_DOWN, which never arms next on
					// page 4.
					if (dispX > 20 && dispX < 320 && dispY > 740 && dispY < 820 && tap_hold_prev==1) {
						
						mRenderer.tap_prev=1;	
												
					}					
					else{mRenderer.tap_prev=0;	}
				
				}
				break;
			case MotionEvent.ACTION_UP:
					// A page turn happens only if the finger is lifted inside the same button it
					// pressed; lifting elsewhere cancels it. Stage cells do nothing on release,
					// since they already acted on ACTION_DOWN.
					if(mRenderer.loadstage==1){
        				
        				//次へを反応させる
        				if (dispX > 320 && dispX < 620 && dispY > 740 && dispY < 820 && tap_hold_next==1) {
        					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        					// The new loadstage is what the renderer draws and what the next
        					// ACTION_DOWN uses to choose the page's stage range.
        					mRenderer.loadstage=2;	
        									
        				}
        				
        				
    				}
    				
        			else if (mRenderer.loadstage==2){
        				
        				//前へを反応させる
        				if (dispX > 20 && dispX < 320 && dispY > 740 && dispY < 820 && tap_hold_prev==1) {
        					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        					// Both checks run in turn on page 2, but the prev and next boxes do
        					// not overlap, so at most one fires. loadstage moves by exactly one
        					// either way.
        					mRenderer.loadstage=1;	
        												
        				}
        				
        				//次へを反応させる
        				if (dispX > 320 && dispX < 620 && dispY > 740 && dispY < 820 && tap_hold_next==1) {
        					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        					mRenderer.loadstage=3;	
        									
        				}
        				
        			}
        			
        			else if (mRenderer.loadstage==3){
        				
        				//前へを反応させる
        				if (dispX > 20 && dispX < 320 && dispY > 740 && dispY < 820 && tap_hold_prev==1) {
        					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        					mRenderer.loadstage=2;	
        												
        				}
        				
        				//次へを反応させる
        				if (dispX > 320 && dispX < 620 && dispY > 740 && dispY < 820 && tap_hold_next==1) {
        					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        					// Page 4's branch below has no next check, so loadstage never goes
        					// past 4; page 1's branch has no prev check, so it never drops below
        					// 1.
        					mRenderer.loadstage=4;	
        									
        				}
        			}
        			
        			else if (mRenderer.loadstage==4){
        				
        				//前へを反応させる
        				if (dispX > 20 && dispX < 320 && dispY > 740 && dispY < 820 && tap_hold_prev==1) {
        					Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        					mRenderer.loadstage=3;	
        												
        				}
        			}
        				
        				// Every release clears both hold flags and both highlight flags, whatever
        				// happened, so the next gesture starts unarmed and no button stays drawn
        				// pressed.
        				tap_hold_prev=0;
        				tap_hold_next=0;
        				mRenderer.tap_prev=0;
        				mRenderer.tap_next=0;
        			
					break;
			}
			// Both returns report the event as not consumed, including after a stage launch or a
			// page turn.
			return false;
		}
		return false;
	}
	
	public boolean dispatchKeyEvent(KeyEvent e) {

		
		// Until the renderer is loaded, every key, back included, goes straight to the default
		// handling.
		if (mRenderer.Render_loaded == 1) {

		// Acting only on the key-down half means one back press launches MainActivity once, not
		// once for the press and again for the release.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& e.getAction() == KeyEvent.ACTION_DOWN) {
			
			Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
			// Goes to MainActivity through a new Intent and then finishes this screen, so this
			// screen is not left on the back stack.
			Intent in = new Intent(getApplication(),MainActivity.class);
		    startActivity(in);
		    finish();
		    
			
			// Returning true keeps the default back handling from also running on this press.
			return true;
		}
		}
		return super.dispatchKeyEvent(e);
	}
	
	
	//ステージ・LOADGAME間で対になっているステージ番号をここでまとめる
    public boolean goStage(int tap_stage){

    	// The selection sound plays before the switch, so it is heard on every call, including the
    	// default case.
    	Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
        Intent in;
    	// Stage numbers 1 to 80 map one to one onto the Stage01 to Stage80 activities. The touch
    	// handler passes only numbers from 1 to 80, and only after the ClearStage check.
    	switch(tap_stage){
	       	case 1:
	       		in = new Intent(getApplication(),Stage01.class);
	       	    break;
	       	case 2:
	       		in = new Intent(getApplication(),Stage02.class);
	       	    break;
	       	case 3:
	       		in = new Intent(getApplication(),Stage03.class);
	       	    break;
	       	case 4:
	       		in = new Intent(getApplication(),Stage04.class);
	       	    break;
	       	case 5:
	       		in = new Intent(getApplication(),Stage05.class);
	       	    break;
	       	case 6:
	       		in = new Intent(getApplication(),Stage06.class);
	       	    break;	       
	       	case 7:
	       		in = new Intent(getApplication(),Stage07.class);
	       	    break;
	       	case 8:
	       		in = new Intent(getApplication(),Stage08.class);
	       	    break;
	       	case 9:
	       		in = new Intent(getApplication(),Stage09.class);
	       	    break;
	       	case 10:
	       		in = new Intent(getApplication(),Stage10.class);
	       	    break;
	       	case 11:
	       		in = new Intent(getApplication(),Stage11.class);
	       	    break;
	       	case 12:
	       		in = new Intent(getApplication(),Stage12.class);
	       	    break;
	       	case 13:
	       		in = new Intent(getApplication(),Stage13.class);
	       	    break;
	       	case 14:
	       		in = new Intent(getApplication(),Stage14.class);
	       	    break;
	       	case 15:
	       		in = new Intent(getApplication(),Stage15.class);
	       	    break;
	       	case 16:
	       		in = new Intent(getApplication(),Stage16.class);
	       	    break;
	       	case 17:
	       		in = new Intent(getApplication(),Stage17.class);
	       	    break;
	       	case 18:
	       		in = new Intent(getApplication(),Stage18.class);
	       	    break;
	       	case 19:
	       		in = new Intent(getApplication(),Stage19.class);
	       	    break;	       	
	       	case 20:
	       		in = new Intent(getApplication(),Stage20.class);
	       	    break;	       	    
	       	case 21:
	       		in = new Intent(getApplication(),Stage21.class);
	   	    	break;
	       	case 22:
	       		in = new Intent(getApplication(),Stage22.class);
	       	    break;
	       	case 23:
	       		in = new Intent(getApplication(),Stage23.class);
	       	    break;
	       	case 24:
	       		in = new Intent(getApplication(),Stage24.class);
	       	    break;
	       	case 25:
	       		in = new Intent(getApplication(),Stage25.class);
	       	    break;
	       	case 26:
	       		in = new Intent(getApplication(),Stage26.class);
	       	    break;
	       	case 27:
	       		in = new Intent(getApplication(),Stage27.class);
	       	    break;
	       	case 28:
	       		in = new Intent(getApplication(),Stage28.class);
	       	    break;
	       	case 29:
	       		in = new Intent(getApplication(),Stage29.class);
	       	    break;
	       	case 30:
	       		in = new Intent(getApplication(),Stage30.class);
	       	    break;
	       	case 31:
	       		in = new Intent(getApplication(),Stage31.class);
	       	    break;
	       	case 32:
	       		in = new Intent(getApplication(),Stage32.class);
	       	    break;
	       	case 33:
	       		in = new Intent(getApplication(),Stage33.class);
	       	    break;
	       	case 34:
	       		in = new Intent(getApplication(),Stage34.class);
	       	    break;
	       	case 35:
	       		in = new Intent(getApplication(),Stage35.class);
	       	    break;
	       	case 36:
	       		in = new Intent(getApplication(),Stage36.class);
	       	    break;	       
	       	case 37:
	       		in = new Intent(getApplication(),Stage37.class);
	       	    break;
	       	case 38:
	       		in = new Intent(getApplication(),Stage38.class);
	       	    break;
	       	case 39:
	       		in = new Intent(getApplication(),Stage39.class);
	       	    break;
	       	case 40:
	       		in = new Intent(getApplication(),Stage40.class);
	       	    break;
	       	case 41:
	       		in = new Intent(getApplication(),Stage41.class);
	       	    break;
	       	case 42:
	       		in = new Intent(getApplication(),Stage42.class);
	       	    break;
	       	case 43:
	       		in = new Intent(getApplication(),Stage43.class);
	       	    break;
	       	case 44:
	       		in = new Intent(getApplication(),Stage44.class);
	       	    break;
	       	case 45:
	       		in = new Intent(getApplication(),Stage45.class);
	       	    break;
	       	case 46:
	       		in = new Intent(getApplication(),Stage46.class);
	       	    break;
	       	case 47:
	       		in = new Intent(getApplication(),Stage47.class);
	       	    break;
	       	case 48:
	       		in = new Intent(getApplication(),Stage48.class);
	       	    break;
	       	case 49:
	       		in = new Intent(getApplication(),Stage49.class);
	       	    break;
	       	case 50:
	       		in = new Intent(getApplication(),Stage50.class);
	       	    break;
	       	case 51:
	       		in = new Intent(getApplication(),Stage51.class);
	       	    break;
	       	case 52:
	       		in = new Intent(getApplication(),Stage52.class);
	       	    break;
	       	case 53:
	       		in = new Intent(getApplication(),Stage53.class);
	       	    break;	    
	       	case 54:
	       		in = new Intent(getApplication(),Stage54.class);
	       	    break;	      
	       	case 55:
	       		in = new Intent(getApplication(),Stage55.class);
	       	    break;
	       	case 56:
	       		in = new Intent(getApplication(),Stage56.class);
	       	    break;	       
	       	case 57:
	       		in = new Intent(getApplication(),Stage57.class);
	       	    break;
	       	case 58:
	       		in = new Intent(getApplication(),Stage58.class);
	       	    break;
	       	case 59:
	       		in = new Intent(getApplication(),Stage59.class);
	       	    break;
	       	case 60:
	       		in = new Intent(getApplication(),Stage60.class);
	       		break;	 
	       	case 61:
	       		in = new Intent(getApplication(),Stage61.class);
	       	    break;
	       	case 62:
	       		in = new Intent(getApplication(),Stage62.class);
	       	    break;
	       	case 63:
	       		in = new Intent(getApplication(),Stage63.class);
	   	    	break;
	       	case 64:
	       		in = new Intent(getApplication(),Stage64.class);
	       	    break;
	       	case 65:
	       		in = new Intent(getApplication(),Stage65.class);
	       	    break;
	       	case 66:
	       		in = new Intent(getApplication(),Stage66.class);
	       	    break;
	       	case 67:
	       		in = new Intent(getApplication(),Stage67.class);
	       	    break;
	       	case 68:
	       		in = new Intent(getApplication(),Stage68.class);
	       	    break;
	       	case 69:
	       		in = new Intent(getApplication(),Stage69.class);
	       	    break;
	       	case 70:
	       		in = new Intent(getApplication(),Stage70.class);
	       	    break;
	       	case 71:
	       		in = new Intent(getApplication(),Stage71.class);
	       	    break;
	       	case 72:
	       		in = new Intent(getApplication(),Stage72.class);
	       	    break;
	       	case 73:
	       		in = new Intent(getApplication(),Stage73.class);
	       	    break;
	       	case 74:
	       		in = new Intent(getApplication(),Stage74.class);
	       	    break;
	       	case 75:
	       		in = new Intent(getApplication(),Stage75.class);
	       	    break;
	       	case 76:
	       		in = new Intent(getApplication(),Stage76.class);
	       	    break;
	       	case 77:
	       		in = new Intent(getApplication(),Stage77.class);
	       	    break;
	       	case 78:
	       		in = new Intent(getApplication(),Stage78.class);
	       	    break;	    
	       	case 79:
	       		in = new Intent(getApplication(),Stage79.class);
	       	    break;	      
	       	case 80:
	       		in = new Intent(getApplication(),Stage80.class);
	       	    break;
	       	    
	       	// Any other number opens MainActivity. This default also guarantees that in is
	       	// assigned on every path before startActivity.
	       	default:
	       		in = new Intent(getApplication(),MainActivity.class);
	       	    
    	}
        
        
        
        // Finishing after the start means this screen is not left underneath the chosen stage on
        // the back stack. The method always returns true, and the touch handler ignores the
        // result.
        startActivity(in);
    	finish();
    	return true;
    }
	
    
	
}
