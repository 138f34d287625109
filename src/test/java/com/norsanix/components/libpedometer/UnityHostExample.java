/*
 * Calls every entry point once and streams the log to standard output, so each message to Unity
 * and each stored step appears on the console; it asserts nothing. It first covers the local
 * pedometer: step-counter readings, accelerometer strides and a query over three dates. It then
 * covers Fit: the install check, a grant, recorded history and a query. Last come the back key and
 * shutdown.
 */
package com.norsanix.components.libpedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The start: plays Unity's part through every entry point and prints what Unity receives. */
public class UnityHostExample extends UnityHost {

	@Test
	public void run() {
		// Must be set first, because only log calls made after this point are streamed.
		ShadowLog.stream = System.out;
		ServiceController<PedometerService> service = startService();
		PedometerManager.startPedometer();
		// 4200 is the baseline, so 30 and 32 more give 62 steps today.
		send(stepCounter, 1, 4200);
		send(stepCounter, 2, 4230);
		send(stepCounter, 3, 4262);
		PedometerManager.startAccelerometerStepCounter();
		// Samples every 250 ms alternate between 13 and 9.8. The rises at 0, 500 and 1000 ms are
		// each 500 ms apart, so all three count, making 65.
		for (int i = 0; i < 6; i++) { // three strides, half a second apart
			send(accelerometer, i * 250_000_000L, 0, 0, i % 2 == 0 ? 13f : 9.8f);
		}
		PedometerManager.stopAccelerometerStepCounter();
		long now = System.currentTimeMillis() / 1000, day = 86400;
		// Covers three dates, the first two returned with 0 steps.
		PedometerManager.getActivitiesBetween(now - 2 * day, now);

		PackageInfo fit = new PackageInfo();
		fit.packageName = "com.google.android.apps.fitness";
		shadowOf(activity.getPackageManager()).installPackage(fit);
		System.out.println("IsInstalled = " + GoogleFitService.IsInstalled(fit.packageName));
		System.out.println("HasPermissions = " + GoogleFitService.HasPermissions());
		GoogleFitService.RequestPermissions();
		ShadowActivity host = shadowOf(activity);
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		System.out.println("HasPermissions = " + GoogleFitService.HasPermissions());
		// Points at two days ago, one day ago and now. As the Fit test shows, the user_input point
		// is reported as 0.
		history().recordSteps("com.google.android.gms", "estimated_steps", (now - 2 * day) * 1000, 3120);
		history().recordSteps(fit.packageName, "user_input", (now - day) * 1000, 90000);
		history().recordSteps("com.google.android.gms", "estimated_steps", now * 1000, 1514);
		// An hour of margin on each side keeps the end points inside the range, since a point at
		// the exact end would be excluded.
		GoogleFitService.QuerySteps(now - 2 * day - 3600, now + 3600);
		// Runs the callbacks waiting on the main thread, so the query's message is logged before
		// the next step.
		shadowOf(Looper.getMainLooper()).idle();

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Stopping only records a stop request; destroy runs onDestroy, which unregisters the
		// sensors.
		PedometerManager.stopPedometer();
		service.destroy();
	}
}
