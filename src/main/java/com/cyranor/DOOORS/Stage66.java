/*
 * Runs the next puzzle stage. Touches are mapped to the same 640×960 layout, and state is shared
 * with the Stage66R renderer through its fields. Item 21 used on the area below the door sets
 * sand_state and is spent (saved as 2). The two switches call the renderer's tapsw. The door opens
 * only when the renderer's switchcount values are 3 and 11 and the sand is out. A later tap on the
 * open door saves progress and moves to Stage67 after one second.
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

import com.cyranor.DOOORS.Renderer.Stage66R;
import com.cyranor.framework.Soundck;
import com.cyranor.framework.XMLManager;

public class Stage66 extends StageBase implements SensorEventListener {
private final android.os.Handler handler = new android.os.Handler();
/**
 * Moves to Stage67 one second after clearing. finish() removes this stage from the back stack.
 */
private final Runnable nextstage = new Runnable() {
public void run() {
Intent i = new Intent(Stage66.this.getApplication(), Stage67.class);
startActivity(i);
finish();
}
};
/**
 * Saved highest cleared stage. Progress is written only when it is below 66.
 */
private int clearstage;
/**
 * Becomes 1 on clearing, which blocks repeated clears. onResume uses it to re-post the move
 * cancelled in onPause.
 */
private int clearnow = 0;
private SensorManager mSensorManager;
private Sensor mAccelerometer;
private Stage66R mRenderer;
int apilevel = Integer.parseInt(android.os.Build.VERSION.SDK);
GLSurfaceView mGLSurfaceView;





public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
//ステージクリアの判定用
clearstage = XMLManager.read_xml("conf", "clearstage", this);
//サウンドのチェック

int nowstage = 66;

//サウンドチェックのメソッド
Soundck.soundcheck(nowstage, this);
//フルスクリーン
getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
// Must precede setContentView; the framework rejects window features requested afterwards.
requestWindowFeature(Window.FEATURE_NO_TITLE);
//GLSurfaceView作成、RendererのセットとContentViewにセットする
mRenderer = new Stage66R(this);
GLSurfaceView view = new GLSurfaceView(this);
view.setRenderer(mRenderer);
setContentView(view);
mGLSurfaceView = view;

Addisplay();

//アイテムを選択する
XMLManager.write_xml("item", "selectitem", 0, this);
//入手しているアイテム
XMLManager.write_xml("item", "item5", 1, this);
XMLManager.write_xml("item", "item18", 1, this);
XMLManager.write_xml("item", "item20", 1, this);
// Each creation resets the selection to none and marks the four bar items as held (1).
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
// Re-arms the one-second move if the stage was paused after clearing, because onPause removed it.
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

@Override
public boolean onTouchEvent(MotionEvent event) {
//画面タッチの座標を取得
float touchX_adjust = ((event.getX() - Global.mOffsetX) / Global.mWidth) * 640.0f;
float touchY_adjust = ((event.getY() - Global.mOffsetY) / Global.mHeight) * 960.0f;

switch (event.getAction()) {
case MotionEvent.ACTION_DOWN:

// With item 20 selected, a tap above the bar is only a shot. The flipped y (960 − y) matches the
// renderer's upward axis.
if (mRenderer.selectitem == 20 && touchY_adjust > 0 && touchY_adjust <= 720 && touchX_adjust >= 0 && touchX_adjust <= 640) {
//画面タッチ音
Assets.sp.play(Assets.gan, 1.0f, 1.0f, 0, 0, 1.0f);
mRenderer.gan_state = 1;
mRenderer.gan_pos_X = touchX_adjust;
mRenderer.gan_pos_Y = 960 - touchY_adjust;
} else {
// Checked before the door because the two areas overlap (x 240–400, y 460–570). With item 21
// selected, a tap there pours sand instead of knocking.
if (mRenderer.sand_state == 0 && touchY_adjust > 460 && touchY_adjust <= 590 && touchX_adjust > 180 && touchX_adjust <= 460&&mRenderer.selectitem==21) {
//砂を出す
mRenderer.sand_state = 1;
//砂を出すときの音
Assets.sp.play(Assets.sasaaa, 1.0f, 1.0f, 0, 0, 1.0f);
// Writing 2 makes the item no longer held (1), so its bar slot at x 148 stops responding.
XMLManager.write_xml("item", "item21", 2, this);
mRenderer.item21 = 2;
mRenderer.selectitem = 0;
XMLManager.write_xml("item", "selectitem", mRenderer.selectitem, this);

} else if (touchY_adjust > 280 && touchY_adjust <= 570 && touchX_adjust > 240 && touchX_adjust <= 400) {
// The door opens only when the renderer's counters read exactly 3 and 11 and the sand is out.
// Otherwise a closed door just plays the knock.
if (mRenderer.opendoor == 0 && mRenderer.switchcount[0] == 3 && mRenderer.switchcount[1] == 11 && mRenderer.sand_state == 1) {
mRenderer.opendoor = 1;
Assets.kacya.start();
} else if (mRenderer.opendoor == 0) {
Assets.sp.play(Assets.dondon, 1.0f, 1.0f, 0, 0, 1.0f);
} else if (mRenderer.opendoor == 1) {
//クリア時処理
if (clearnow == 0) {
clearnow = 1;
Assets.clear.start();
if (clearstage < 66) {
XMLManager.write_xml("conf", "clearstage", 66, this);
}

handler.postDelayed(nextstage, 1000);
// Leaves the switch statement, so the switches and item bar are ignored on the clearing tap.
break;
}
}

}
//ドアのギミックを作動させる時の処理
if (mRenderer.opendoor == 0) {
if (touchX_adjust > 74 && touchX_adjust <= (74 + 104) && touchY_adjust > 348 && touchY_adjust <= (348 + 104)) {
mRenderer.tapsw(0);
Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
}

if (touchX_adjust > 462 && touchX_adjust <= (462 + 104) && touchY_adjust > 348 && touchY_adjust <= (348 + 104)) {
mRenderer.tapsw(1);
Assets.sp.play(Assets.puni, 1.0f, 1.0f, 0, 0, 1.0f);
}
}
}
//アイテムをタッチしたときの処理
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
// ACTION_DOWN falls through to this break.
case MotionEvent.ACTION_MOVE:
break;

case MotionEvent.ACTION_UP:
break;
}
return false;
}

@Override
public boolean dispatchKeyEvent(KeyEvent event) {
if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
if (event.getAction() == KeyEvent.ACTION_DOWN) {
// Cancels any pending move first, so leaving with Back cannot also open Stage67.
handler.removeCallbacks(nextstage);
Assets.sp.play(Assets.sentaku, 1.0f, 1.0f, 0, 0, 1.0f);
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
