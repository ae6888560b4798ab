/*
 * Runs one puzzle stage: touches are mapped into a 640×960 layout and shared with the Stage65R
 * renderer through its public fields, and a tap on the opened door saves progress and moves on to
 * Stage66. With item 20 selected, each tap in the play area plays a shot sound and marks a hit
 * point. Each hit on the target counts, up to five. Once five hits are counted, presses of the
 * four switches are recorded in order. When that record ends with 2, 4, 1, 4, 3, 2, 1, the door
 * opens.
 */
package com.cyranor.DOOORS;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyranor.DOOORS.Renderer.Stage65R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

import java.util.ArrayList;

public class Stage65 extends StageBase implements SensorEventListener {
private final android.os.Handler handler = new android.os.Handler();
/**
 * Runs one second after the door is cleared. finish() closes this stage, so Back from Stage66 does
 * not return here.
 */
private final Runnable nextstage = new Runnable() {
public void run() {
Intent i = new Intent(Stage65.this.getApplication(), Stage66.class);
startActivity(i);
finish();
}
};
/**
 * Highest cleared stage, read once at creation. It is compared with 65 so the saved progress can
 * only rise.
 */
private int clearstage;
/**
 * Becomes 1 on the first tap of the open door. Further door taps are then ignored, and onResume
 * can re-arm the delayed move to the next stage.
 */
private int clearnow = 0;
private SensorManager mSensorManager;
private Sensor mAccelerometer;
private Stage65R mRenderer;
int apilevel = Integer.parseInt(android.os.Build.VERSION.SDK);
GLSurfaceView mGLSurfaceView;

//ATメッセージ用
ArrayList<Integer> switchcount = new ArrayList<Integer>(7);



public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
//ステージクリアの判定用
clearstage = XMLManager.read_xml("conf", "clearstage", this);
//サウンドのチェック

int nowstage = 65;

//サウンドチェックのメソッド
Soundck.soundcheck(nowstage, this);
//フルスクリーン
getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
// requestWindowFeature must run before setContentView below, or the framework rejects it.
requestWindowFeature(Window.FEATURE_NO_TITLE);
//GLSurfaceView作成、RendererのセットとContentViewにセットする
mRenderer = new Stage65R(this);
GLSurfaceView view = new GLSurfaceView(this);
view.setRenderer(mRenderer);
setContentView(view);
mGLSurfaceView = view;

Addisplay();

//アイテムを選択する
XMLManager.write_xml("item", "selectitem", 0, this);
//入手しているアイテム
XMLManager.write_xml("item", "item5", 1, this);
// Together with the selectitem and item5 writes above, every creation saves no item as selected
// and marks the four bar items as held (1).
XMLManager.write_xml("item", "item18", 1, this);
XMLManager.write_xml("item", "item20", 1, this);
XMLManager.write_xml("item", "item21", 1, this);

mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
}




public void onStop() {
super.onStop();
}

public void onStart() {
super.onStart();
}

protected void onResume() {
super.onResume();
mGLSurfaceView.onResume();
mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
// onPause cancels the pending move. If the stage was left during the one-second delay after
// clearing, resuming starts that delay again.
if (clearnow == 1) {
handler.postDelayed(nextstage, 1000);
}
}

public void onPause() {
super.onPause();
mGLSurfaceView.onPause();
mSensorManager.unregisterListener(this);
handler.removeCallbacks(nextstage);
}

/**
 * Handles all stage input on ACTION_DOWN and always returns false.
 */
@Override
public boolean onTouchEvent(MotionEvent event) {
//画面タッチの座標を取得
float touchX_adjust = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640.0f;
// Maps screen pixels to the 640×960 layout. For example, with offset 0 and mWidth 320, a touch at
// x=160 becomes 320.
float touchY_adjust = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960.0f;

switch (event.getAction()) {
case MotionEvent.ACTION_DOWN:

// With item 20 selected, any tap above the item bar (y 0–720) is treated as a shot. The door and
// switches are then not checked.
if (mRenderer.selectitem == 20 && touchY_adjust > 0 && touchY_adjust <= 720 && touchX_adjust >= 0 && touchX_adjust <= 640) {
//画面タッチ音
Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.gan_state = 1;
mRenderer.gan_pos_X = touchX_adjust;
// Flips y so that it grows upward for the renderer. A touch at y=100 gives 860.
mRenderer.gan_pos_Y = 960 - touchY_adjust;
// The target hit box is 60 units wide, centred on mato_pos[0], and spans y 140–200. Hits stop
// counting at 5.
if (touchX_adjust > (mRenderer.mato_pos[0] - 30) && touchX_adjust < (mRenderer.mato_pos[0] + 30) && touchY_adjust < 200 && touchY_adjust > 140 && mRenderer.mato_count < 5) {
Assets.sp.play(Assets.teeen, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.mato_count++;
}
} else {
//ドアのボタンを押したときの処理
if (touchY_adjust > 280 && touchY_adjust <= 570 && touchX_adjust > 240 && touchX_adjust <= 400) {
if (mRenderer.opendoor == 0) {
Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
} else if (mRenderer.opendoor == 1) {
//ステージクリア時の処理
if (clearnow == 0) {
// Set before posting so that a second tap during the delay cannot post the move twice.
clearnow = 1;
Assets.clear.start();
if (clearstage < 65) {
XMLManager.write_xml("conf", "clearstage", 65, this);
}
handler.postDelayed(nextstage, 1000);
// Leaves the switch statement, so the switches and item bar are not checked on the clearing tap.
break;
}
}
}
// Switch 1 sits at x 70–170, y 286–386. A press counts only while tapswitchstate[0] is 0, and it
// is recorded only after five target hits.
if (touchX_adjust > 70 && touchX_adjust < 170 && touchY_adjust > 286 && touchY_adjust < (286 + 100)) {

if (mRenderer.tapswitchstate[0] == 0) {
Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.tapswitchstate[0] = 1;
if (mRenderer.mato_count >= 5) {
switchcount.add(1);
//ATのギミック：2,４,１,４,３,２,１＞ドアオープン
String regex = ".*" + "2, 4, 1, 4, 3, 2, 1" + ".$";
// The list prints as "[…, 2, 4, 1, 4, 3, 2, 1]". The leading ".*" allows earlier wrong presses,
// and ".$" absorbs the closing "]". Because the sequence ends with 1, it is checked only here. For
// example, [3, 2, 4, 1, 4, 3, 2, 1] opens the door.
if (switchcount.toString().matches(regex) && mRenderer.opendoor == 0) {
mRenderer.opendoor = 1;
Assets.kacya.start();
Assets.gaa.start();
}
}
}
}


// Switch 2 sits in the same column as switch 1, at y 396–496.
if (touchX_adjust > 70 && touchX_adjust < 170 && touchY_adjust > (286 + 110) && touchY_adjust < (786 - 290)) {
//SW２が押された時
if (mRenderer.tapswitchstate[1] == 0) {
Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.tapswitchstate[1] = 1;
if (mRenderer.mato_count >= 5) {
switchcount.add(2);

}
}
}
// Switch 3 sits in the right column at x 470–570, y 286–386.
if (touchX_adjust > 470 && touchX_adjust < 570 && touchY_adjust > 286 && touchY_adjust < (286 + 100)) {
//SW３が押された時
if (mRenderer.tapswitchstate[2] == 0) {
Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.tapswitchstate[2] = 1;
if (mRenderer.mato_count >= 5) {
switchcount.add(3);
}
}
}
// Switch 4 sits below switch 3, at y 396–496.
if (touchX_adjust > 470 && touchX_adjust < 570 && touchY_adjust > (286 + 110) && touchY_adjust < (786 - 290)) {
//SW４が押された時
if (mRenderer.tapswitchstate[3] == 0) {
Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.tapswitchstate[3] = 1;
if (mRenderer.mato_count >= 5) {
switchcount.add(4);
}
}
}
}
// Item bar slot at x 26–126, y 740–850. Tapping a held item selects it, and tapping it again
// deselects it (0). The choice is saved each time.
if (touchY_adjust >= 740 && touchY_adjust <= (740 + 110) && touchX_adjust >= 26 && touchX_adjust <= (26 + 100)) {
if (mRenderer.item20 == 1) {
if (mRenderer.selectitem == 20) {
Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.selectitem = 0;
} else {
Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.selectitem = 20;
}
XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
}
}

if (touchY_adjust >= 740 && touchY_adjust <= (740 + 110) && touchX_adjust >= 148 && touchX_adjust <= (148 + 100)) {
if (mRenderer.item21 == 1) {
if (mRenderer.selectitem == 21) {
Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.selectitem = 0;
} else {
Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.selectitem = 21;
}
XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
}
}
//アイテムをタッチしたときの処理

if (touchY_adjust >= 740 && touchY_adjust <= (740 + 110) && touchX_adjust >= 270 && touchX_adjust <= (270 + 100)) {
if (mRenderer.item18 == 1) {
if (mRenderer.selectitem == 18) {
Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.selectitem = 0;
} else {
Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.selectitem = 18;
}
XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
}
}
if (touchY_adjust >= 740 && touchY_adjust <= (740 + 110) && touchX_adjust >= 514 && touchX_adjust <= (514 + 100)) {
if (mRenderer.item5 == 1) {
if (mRenderer.selectitem == 5) {
Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.selectitem = 0;
} else {
Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.selectitem = 5;
}
XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);
}
}
// ACTION_DOWN has no break of its own and falls through to this break.
case MotionEvent.ACTION_MOVE:
break;

case MotionEvent.ACTION_UP:
break;
}
return false;
}

/**
 * Back cancels any pending stage move before returning to MainActivity, and consumes the key.
 */
@Override
public boolean dispatchKeyEvent(KeyEvent event) {
if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
if (event.getAction() == KeyEvent.ACTION_DOWN) {
Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
handler.removeCallbacks(nextstage);
Intent i = new Intent(getApplication(), MainActivity.class);
startActivity(i);
finish();
return true;
}
}
return super.dispatchKeyEvent(event);
}

public void onAccuracyChanged(Sensor sensor, int accuracy) {
}

public void onSensorChanged(SensorEvent event) {
}

}
