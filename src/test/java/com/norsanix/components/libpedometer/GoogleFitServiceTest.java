/*
 * Calls GoogleFitService's static entry points as Unity would, then checks the JSON payloads
 * logged for the SERVICE object. Grants live in the app's shared preferences, which Robolectric
 * gives fresh to each test, so every test starts ungranted. The query test idles the main looper
 * so that callbacks posted there have run before its messages are read.
 */
package com.norsanix.components.libpedometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Calendar;

public class GoogleFitServiceTest extends UnityHost {
	/**
	 * The game object that receives these messages; sent() matches it as the first field of each
	 * logged line.
	 */
	static final String SERVICE = "_Instance of Norsanix.Game.GoogleFitService";

	@Test
	public void isInstalledOnlyForAnInstalledPackage() {
		PackageInfo fit = new PackageInfo();
		fit.packageName = "com.google.android.apps.fitness";
		shadowOf(activity.getPackageManager()).installPackage(fit);
		// An installed package answers true, and a name never installed answers false.
		assertTrue(GoogleFitService.IsInstalled(fit.packageName));
		assertFalse(GoogleFitService.IsInstalled("com.example.absent"));
	}

	@Test
	public void requestPermissionsGrantsAndResultReachesUnityForItsRequestCodeOnly() {
		// No grant exists yet at the start of this test.
		assertFalse(GoogleFitService.HasPermissions());
		GoogleFitService.RequestPermissions();
		assertTrue(GoogleFitService.HasPermissions());
		ShadowActivity host = shadowOf(activity);
		// Hands RESULT_OK for the consent screen back to the activity, which yields the first
		// message, success true with resultCode -1.
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// A cancel with the same request code yields the second message, success false with
		// resultCode 0.
		activity.onActivityResult(GoogleFitService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE, Activity.RESULT_CANCELED, null);
		// Another request code sends nothing, which is why only two messages are expected.
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("{\"success\":true,\"resultCode\":-1}", "{\"success\":false,\"resultCode\":0}"),
				sent(SERVICE, "OnRequestPermissionsFinished"));
	}

	@Test
	public void queryStepsSendsEachDaysStepsWithUserInputAsZeroAndFailsWithoutGrant() {
		// Without a grant the query fails, giving the first expected message: success false with
		// empty steps.
		GoogleFitService.QuerySteps(0, 86400);
		GoogleFitService.RequestPermissions();
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.MARCH, 1, 0, 0, 0);
		// Local midnight of the first day, in seconds. Calendar.getInstance leaves the current
		// milliseconds in place, but dividing by 1000 drops them.
		long start = day.getTimeInMillis() / 1000;
		// Offsets of 3600, 90000 (86400 + 3600) and 176400 (2 * 86400 + 3600) seconds put each
		// point one hour into the first, second and third day.
		history().recordSteps("com.google.android.gms", "estimated_steps", (start + 3600) * 1000, 120);
		// This user_input point of 5000 is expected back as "0" for its day. The manually entered
		// steps are not counted, but the day still appears.
		history().recordSteps("com.google.android.apps.fitness", "user_input", (start + 90000) * 1000, 5000);
		history().recordSteps("com.google.android.gms", "estimated_steps", (start + 176400) * 1000, 340);
		GoogleFitService.QuerySteps(start, start + 3 * 86400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[{\"success\":false,\"steps\":{}}, {\"success\":true,\"steps\":{\"2026-03-01\":\"120\","
				+ "\"2026-03-02\":\"0\",\"2026-03-03\":\"340\"}}]", sent(SERVICE, "OnQueryStepsFinished").toString());
	}
}
