/*
 * Every test class extends this host, so launch runs before each test. The statics it clears are
 * shared by PedometerManager, PedometerService and DBUtils, and would otherwise carry over between
 * tests in one JVM. Messages to Unity are read back from the log, where UnityPlayer writes each
 * one.
 */
package com.norsanix.components.libpedometer;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.HistoryClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's and the device's part: launches MainActivity (after resetting the statics that
 * Robolectric keeps), adds sensors, creates the started service and reads what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {
	/**
	 * Added to the activity's sensor manager in launch, so getDefaultSensor finds them.
	 */
	final Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
	final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	MainActivity activity;
	ShadowSensorManager sensors;

	@Before
	public void launch() {
		// Cleared before the activity is built, so each test starts with no service, no feedback
		// flag and no open database.
		PedometerManager.pedometerService = null;
		PedometerManager.isStartedFromUnity = PedometerManager.feedback = false;
		DBUtils.db = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		sensors = shadowOf(activity.getSystemService(SensorManager.class));
		sensors.addSensor(stepCounter);
		sensors.addSensor(accelerometer);
	}

	ServiceController<PedometerService> startService() {
		PedometerManager.startService();
		// PedometerManager.startService only records a start request. Robolectric does not run it,
		// so the recorded intent is taken and create() is called by hand, which runs onCreate.
		return Robolectric.buildService(PedometerService.class, shadowOf(activity.getApplication()).getNextStartedService()).create();
	}

	void send(Sensor sensor, long nanos, float... values) {
		// The timestamp is in nanoseconds, the unit the accelerometer detector compares. The
		// values are the three axes, or the step count for the step counter.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).setTimestamp(nanos).build(), sensor);
	}

	HistoryClient history() {
		// A history client for the last signed-in account, used to record points for the Fit query
		// to read.
		return Fitness.getHistoryClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
	}

	static List<String> sent(String gameObject, String method) {
		// Each logged line is "object / method / payload". The method returns the payloads in log
		// order; for example, the back-key test expects [OnBackButtonPressed].
		String prefix = gameObject + " / " + method + " / ";
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith(prefix)) {
				messages.add(item.msg.substring(prefix.length()));
			}
		}
		return messages;
	}
}
