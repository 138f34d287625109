/*
 * Drives PedometerManager through the host. It starts and stops the service, counts with the step
 * counter and with the accelerometer, and reads days back as JSON sent to PedometerManagerWrapper.
 * Steps are checked both in the database and in the sent messages. TODAY is formatted the way the
 * service formats dates, so both name the same row.
 */
package com.norsanix.components.libpedometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PedometerManagerTest extends UnityHost {
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	final long now = System.currentTimeMillis() / 1000;

	List<String> sentData() {
		return sent("_Instance of Norsanix.Game.PedometerManagerWrapper", "OnQueryPedometerDataFinished");
	}

	int storedSteps(String date) {
		// get(0) needs the row to exist; a date with no row throws IndexOutOfBoundsException.
		return DBUtils.queryByWhere(StepActivity.class, "date", new String[]{date}).get(0).steps;
	}

	@Test
	public void startServiceRunsOneServiceAndCreatesDatabase() {
		ServiceController<PedometerService> service = startService();
		// Creating the service registers it in PedometerManager, and starting it has already
		// created Pedometer.db.
		assertSame(service.get(), PedometerManager.pedometerService);
		assertTrue(activity.getDatabasePath("Pedometer.db").exists());
		ShadowApplication app = shadowOf(activity.getApplication());
		// A second start while a service is registered asks Android for no new service.
		PedometerManager.startService();
		assertNull(app.getNextStartedService());

		PedometerManager.stopPedometer();
		assertNotNull(app.getNextStoppedService());
		// onDestroy clears the registration.
		service.destroy();
		assertNull(PedometerManager.pedometerService);
	}

	@Test
	public void stepCounterRiseIsTodaysSteps() {
		startService();
		PedometerManager.startPedometer();
		// The first reading, 1000, is only the baseline. Then 1010 and 1025 add 10 and 15, for a
		// total of 25.
		send(stepCounter, 1, 1000);
		send(stepCounter, 2, 1010);
		send(stepCounter, 3, 1025);
		assertEquals(25, storedSteps(TODAY));
	}

	@Test
	public void accelerometerPeaksCountAsStepsUntilStopped() {
		// Counting still begins, because onCreate starts the accelerometer when
		// PedometerManager.feedback is set.
		PedometerManager.startAccelerometerStepCounter(); // before the service exists
		startService();
		long ms = 1_000_000;
		// Magnitudes are about 14.3, 9.8, 13, 14.6, 9.8, 13 and 9.8. Only the rises at 100 ms and
		// 900 ms count, since the one at 300 ms comes 200 ms after the last step.
		send(accelerometer, 100 * ms, 0, 3, 14f); // a step
		send(accelerometer, 200 * ms, 0, 0, 9.8f);
		send(accelerometer, 300 * ms, 0, 0, 13f); // too soon after the last step
		send(accelerometer, 600 * ms, 0, 4, 14f); // the same peak
		send(accelerometer, 700 * ms, 0, 0, 9.8f);
		send(accelerometer, 900 * ms, 0, 0, 13f); // a step
		send(accelerometer, 1000 * ms, 0, 0, 9.8f);
		PedometerManager.stopAccelerometerStepCounter();
		assertFalse(PedometerManager.feedback);
		// After stopping, this rise at 2000 ms adds nothing, so the total stays 2.
		send(accelerometer, 2000 * ms, 0, 0, 13f);
		assertEquals(2, storedSteps(TODAY));
	}

	@Test
	public void threeDaysGiveThreeEntriesWithMissingDaysStored() {
		// Before startService neither call sends anything. The single message counted below comes
		// from the last query.
		PedometerManager.startPedometer(); // no service yet: nothing is sent
		PedometerManager.getActivitiesBetween(now - 86400, now);
		startService();
		PedometerManager.startPedometer();
		// 50 is the baseline, and 57 adds 7 to today's row.
		send(stepCounter, 1, 50);
		send(stepCounter, 2, 57);
		PedometerManager.getActivitiesBetween(now, now - 86400); // reversed: nothing is sent
		// Two days back to now spans three dates. The two earlier days are returned with 0 steps.
		PedometerManager.getActivitiesBetween(now - 2 * 86400, now);
		assertEquals(1, sentData().size());
		StepActivity[] days = new Gson().fromJson(sentData().get(0), StepActivity[].class);
		assertEquals(3, days.length);
		// A sum of non-negative counts is 0 only when every count is 0. storedSteps throws if a
		// row is missing, so both earlier days were also stored with 0.
		assertEquals(0, days[0].steps + days[1].steps + storedSteps(days[0].date) + storedSteps(days[1].date));
		assertEquals(TODAY, days[2].date);
		assertEquals(7, days[2].steps);
	}
}
