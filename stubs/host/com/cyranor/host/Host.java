// Host stand-in: the device around the game under Robolectric. It drives each screen's GL renderer as
// the GL thread does (surface created, surface changed, one frame at a time with the clock moving on
// 16 ms a frame), is the touch screen (taps and drags given in the 640x960 game space), the Back key,
// the accelerometer and the media player, and follows startActivity and finish from screen to screen.
package com.cyranor.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.start;
import com.cyranor.framework.XMLManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Host {
	public static final int FRAME_MS = 16;

	private ActivityController<? extends Activity> controller;
	private GLSurfaceView.Renderer surfaced;
	private HostGL gl = new HostGL();
	private long downTime;
	/** Intents that open no screen of the game, such as web links, in the order they were sent. */
	public final List<Intent> opened = new ArrayList<Intent>();

	private Host() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
	}

	/** Starts the game at its splash screen and waits until the splash has opened the menu. */
	public static Host launch() {
		Host host = open(start.class);
		host.waitMs(1500);
		return host;
	}

	/** Opens one screen directly, as the screen before it would with a plain intent. */
	public static Host open(Class<? extends Activity> screen) {
		Host host = new Host();
		host.show(Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)));
		return host;
	}

	private void show(ActivityController<? extends Activity> next) {
		controller = next.setup();
		frame();
	}

	public Activity activity() {
		return controller.get();
	}

	/** The simple class name of the screen shown. */
	public String screen() {
		return activity().getClass().getSimpleName();
	}

	/** The saved progress, conf/clearstage. */
	public int progress() {
		return XMLManager.read_xml("conf", "clearstage", RuntimeEnvironment.getApplication());
	}

	/** What the last frame drew, in order. */
	public List<HostGL.Draw> drawn() {
		return gl.lastFrame();
	}

	/** The draws of the last frame that used the named drawable. */
	public List<HostGL.Draw> drawn(String image) {
		List<HostGL.Draw> found = new ArrayList<HostGL.Draw>();
		for (HostGL.Draw d : gl.lastFrame()) {
			if (d.image.equals(image)) {
				found.add(d);
			}
		}
		return found;
	}

	public GLSurfaceView.Renderer renderer() {
		GLSurfaceView view = find(activity().getWindow().getDecorView());
		return view == null ? null : ((HostGLSurfaceView) Shadow.extract(view)).renderer;
	}

	private static GLSurfaceView find(View v) {
		if (v instanceof GLSurfaceView) {
			return (GLSurfaceView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GLSurfaceView found = find(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** One frame: the renderer draws, then the clock moves on by FRAME_MS and what fell due runs. */
	public Host frame() {
		GLSurfaceView.Renderer r = renderer();
		if (r != null) {
			if (r != surfaced) {
				DisplayMetrics dm = activity().getResources().getDisplayMetrics();
				gl = new HostGL();
				r.onSurfaceCreated(gl.gl, null);
				r.onSurfaceChanged(gl.gl, dm.widthPixels, dm.heightPixels);
				surfaced = r;
			}
			gl.beginFrame();
			r.onDrawFrame(gl.gl);
			gl.endFrame();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		// A screen that has just opened draws its first frame at once.
		return follow() ? frame() : this;
	}

	public Host frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
		return this;
	}

	public Host waitMs(long ms) {
		return frames((int) ((ms + FRAME_MS - 1) / FRAME_MS));
	}

	/** Opens the screen that the shown one started, and closes the shown one if it finished. */
	private boolean follow() {
		boolean moved = false;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				opened.add(next);
				continue;
			}
			Class<? extends Activity> screen;
			try {
				screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			boolean finished = activity().isFinishing();
			controller.pause().stop();
			if (finished) {
				controller.destroy();
			}
			controller = Robolectric.buildActivity(screen, next).setup();
			moved = true;
		}
		return moved;
	}

	private void touch(int action, float x, float y) {
		float px = x / 640f * Global.mWidth + Global.mOffsetX;
		float py = y / 960f * Global.mHeight + Global.mOffsetY;
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent e = MotionEvent.obtain(downTime, now, action, px, py, 0);
		activity().dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger goes down at (x, y) in the 640x960 game space, y counted from the top. */
	public Host press(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		return frame();
	}

	public Host move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
		return frame();
	}

	public Host release(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
		return frame();
	}

	public Host tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return frame();
	}

	/** Press, move in ten steps a frame apart, release. */
	public Host drag(float x0, float y0, float x1, float y1) {
		press(x0, y0);
		for (int i = 1; i <= 10; i++) {
			move(x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		}
		return release(x1, y1);
	}

	public Host back() {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return frame();
	}

	/** One accelerometer reading in m/s² along the device's axes, then a frame. */
	public Host tilt(float x, float y, float z) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		((ShadowSensorManager) Shadow.extract(sensors)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accel).setTimestamp(SystemClock.elapsedRealtimeNanos())
						.setValues(new float[] { x, y, z }).build());
		return frame();
	}

	/** A hard shake along the device's X axis from rest: a few swings each way, then rest again. */
	public Host shake() {
		tilt(0, 0, 9.8f);
		for (int i = 0; i < 4; i++) {
			tilt(i % 2 == 0 ? 25 : -25, 0, 9.8f);
		}
		tilt(0, 0, 9.8f);
		return waitMs(600);
	}
}
