/*
 * Runs as a foreground service with a low-importance notification. While alive it publishes itself
 * in PedometerManager.pedometerService, and it clears that on destroy. Step-counter readings
 * become deltas against the previous reading, and accelerometer samples go through a rising-edge
 * peak detector. Both paths end in addTodaysSteps, so DBUtils.createDB must have run before the
 * sensors report. The accelerometer starts in onCreate only when PedometerManager.feedback is
 * already set; otherwise it starts when called later.
 */
package com.norsanix.components.libpedometer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Foreground service that adds the steps of the step counter, or of the accelerometer, to today's
 * StepActivity row.
 */
public class PedometerService extends Service implements SensorEventListener {
	static final String TAG = "PedometerService";
	// A step is a peak of the acceleration's magnitude (m/s², gravity included) above the
	// threshold after it fell back below, no sooner than the interval after the last step.
	static final double STEP_THRESHOLD = 12.0;
	static final long MIN_STEP_INTERVAL_NANOS = 250_000_000L;

	private SensorManager sensorManager;
	/**
	 * -1 means no step-counter reading has arrived yet, so there is no baseline.
	 */
	private float lastStepCount = -1;
	private boolean aboveThreshold;
	/**
	 * Starts one interval below zero so that an event at timestamp 0 already passes the interval
	 * check: 0 - (-250000000) = 250000000.
	 */
	private long lastStepNanos = -MIN_STEP_INTERVAL_NANOS;

	@Override
	public void onCreate() {
		super.onCreate();
		PedometerManager.pedometerService = this;
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		// From Android 8 notifications need a channel, and the channel id reuses TAG.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getSystemService(NotificationManager.class).createNotificationChannel(
					new NotificationChannel(TAG, "Pedometer", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, TAG);
		}
		startForeground(1, builder.setSmallIcon(android.R.drawable.ic_menu_directions).setContentTitle("Pedometer").build());
		if (PedometerManager.feedback) {
			startAccelerometerStepCounter();
		}
	}

	@Override
	public void onDestroy() {
		// Removes this listener from every sensor, so no step is written after the service ends.
		sensorManager.unregisterListener(this);
		PedometerManager.pedometerService = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void startPedometer() {
		listen(Sensor.TYPE_STEP_COUNTER);
	}

	public void startAccelerometerStepCounter() {
		listen(Sensor.TYPE_ACCELEROMETER);
	}

	public void stopAccelerometerStepCounter() {
		// Only the accelerometer is unregistered, so a running step counter keeps reporting.
		sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
	}

	private void listen(int type) {
		Sensor sensor = sensorManager.getDefaultSensor(type);
		// On a device without this sensor the request is silently dropped.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
			// A count since boot: the first reading is the baseline.
			if (lastStepCount >= 0 && v[0] > lastStepCount) {
				addTodaysSteps((int) (v[0] - lastStepCount));
			}
			lastStepCount = v[0];
			return;
		}
		// This is the magnitude of (x, y, z). For example, (0, 3, 14) gives about 14.3, which is
		// above 12, while a device at rest reads about 9.8.
		boolean above = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) > STEP_THRESHOLD;
		// Counts only on a rise, where the previous sample was below, and only 250 ms or more
		// after the last counted step. A rise rejected as too soon still sets aboveThreshold, so
		// its later samples cannot count either. For example, after a step at 100 ms, a rise at
		// 300 ms is rejected, 600 ms is still above, and a new rise at 900 ms counts.
		if (above && !aboveThreshold && event.timestamp - lastStepNanos >= MIN_STEP_INTERVAL_NANOS) {
			lastStepNanos = event.timestamp;
			addTodaysSteps(1);
		}
		aboveThreshold = above;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void addTodaysSteps(int steps) {
		// Formats the current time in the default time zone, so each step is stored under the day
		// on which it was reported.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		DBUtils.addSteps(today, steps);
		Log.i(TAG, today + ": +" + steps);
	}
}
