package com.cyranor.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports shakes of the device, one callback per shake. The argument of onShaked is a bit mask
 * of the axes that shook: 0x01 = X, 0x10 = Y, 0x100 = Z (device axes).
 */
public class ShakeListener {

	public interface OnShakeListener {
		void onShaked(int type);
	}

	// Acceleration beyond the slowly following gravity estimate that counts as a shake (m/s^2).
	static final float THRESHOLD = 10f;
	// Shortest time between two reported shakes, so one shake is not reported once per sample.
	static final long MIN_INTERVAL_NS = 500000000L;
	// Weight of the old gravity estimate per sample; a steady tilt is followed, a jolt is not.
	private static final float GRAVITY_KEEP = 0.8f;

	private static final int[] AXIS_BITS = { 0x01, 0x10, 0x100 };

	private SensorManager registeredManager;
	private OnShakeListener listener;
	private final float[] gravity = new float[3];
	private boolean hasGravity;
	private boolean hasShaken;
	private long lastShake;

	private final SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			onAcceleration(event.values, event.timestamp);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public ShakeListener() {
	}

	/** Starts listening to the accelerometer; flag is accepted and ignored. A second call only replaces the callback. */
	public void registerListener(SensorManager manager, OnShakeListener listener, boolean flag) {
		this.listener = listener;
		if (registeredManager != null || manager == null) {
			return;
		}
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			return;
		}
		hasGravity = false;
		if (manager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME)) {
			registeredManager = manager;
		}
	}

	/** Stops listening; safe to call any number of times. */
	public void unregisterListener(SensorManager manager) {
		if (registeredManager == null) {
			return;
		}
		registeredManager.unregisterListener(sensorListener);
		registeredManager = null;
	}

	private void onAcceleration(float[] values, long timeNs) {
		if (!hasGravity) {
			System.arraycopy(values, 0, gravity, 0, 3);
			hasGravity = true;
			return;
		}
		int axes = 0;
		for (int i = 0; i < 3; i++) {
			gravity[i] = GRAVITY_KEEP * gravity[i] + (1f - GRAVITY_KEEP) * values[i];
			if (Math.abs(values[i] - gravity[i]) > THRESHOLD) {
				axes |= AXIS_BITS[i];
			}
		}
		if (axes == 0 || (hasShaken && timeNs - lastShake < MIN_INTERVAL_NS)) {
			return;
		}
		hasShaken = true;
		lastShake = timeNs;
		OnShakeListener l = listener;
		if (l != null && registeredManager != null) {
			l.onShaked(axes);
		}
	}
}
