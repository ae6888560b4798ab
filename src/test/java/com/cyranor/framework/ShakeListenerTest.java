/*
 * Drives ShakeListener through Robolectric's shadow SensorManager. setUp registers the listener
 * for the accelerometer with a callback that collects each reported value in shakes. The helpers
 * feed it samples 20 ms apart, so the tests can check one callback per shake burst, tagged with
 * its axis, and no callback for a slow tilt or after unregistering.
 */
package com.cyranor.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;


import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class ShakeListenerTest {
	private SensorManager manager;
	private Sensor sensor;
	private long time;
	private final List<Integer> shakes = new ArrayList<>();
	private final ShakeListener listener = new ShakeListener();

	@Before
	public void setUp() {
		manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The test environment may have no default accelerometer, so one is made and added before
		// registering.
		if (sensor == null) {
			sensor = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			shadowOf(manager).addSensor(sensor);
		}
		listener.registerListener(manager, shakes::add, true);
	}

	/** Sends one sample, 20 ms after the previous one. */
	private void sample(float x, float y, float z) {
		// Timestamps are in nanoseconds, so 20000000 adds 20 ms; time starts at 0 and only grows,
		// giving a steady 50 Hz stream.
		time += 20000000L;
		shadowOf(manager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, y, z }).setTimestamp(time).build());
	}

	/** 300 ms of hard shaking, +-2 g along one axis (0 = X, 1 = Y), device upright. */
	private void shake(int axis) {
		for (int i = 0; i < 15; i++) {
			// Swings of ±20 m/s² are added on the chosen axis; 15 samples 20 ms apart span 300 ms.
			float a = i % 2 == 0 ? 20 : -20;
			sample(axis == 0 ? a : 0, axis == 1 ? 9.8f + a : 9.8f, 0);
		}
	}

	@Test
	public void oneCallbackPerShakeWithItsAxis() {
		sample(0, 9.8f, 0);
		shake(0);
		for (int i = 0; i < 50; i++) sample(0, 9.8f, 0);// 1 s still
		shake(1);
		assertEquals(2, shakes.size());
		// Of the bits in 0x111, the X shake must set only 0x01 and the Y shake only 0x10.
		assertEquals(0x01, shakes.get(0) & 0x111);
		assertEquals(0x10, shakes.get(1) & 0x111);
	}

	@Test
	public void steadyTiltIsNoShake() {
		// Gravity turns from Y to X in 51 samples; each step changes a reading by at most about
		// 0.3 m/s².
		for (int i = 0; i <= 50; i++) {// turn from upright to lying on its side within 1 s
			double r = Math.PI / 2 * i / 50;
			sample((float) (9.8 * Math.sin(r)), (float) (9.8 * Math.cos(r)), 0);
		}
		assertTrue(shakes.isEmpty());
	}

	@Test
	public void unregisterStopsCallbacksAndMayBeRepeated() {
		// Unregistering when already unregistered must not throw.
		listener.unregisterListener(manager);
		listener.unregisterListener(manager);
		sample(0, 9.8f, 0);
		shake(0);
		assertTrue(shakes.isEmpty());
		listener.registerListener(manager, shakes::add, true);
		listener.registerListener(manager, shakes::add, true);
		// Registering twice must still leave exactly one listener on the manager.
		assertEquals(1, shadowOf(manager).getListeners().size());
	}
}
