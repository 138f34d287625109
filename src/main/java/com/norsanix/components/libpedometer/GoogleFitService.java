/*
 * Reads daily step totals from the Google Fit history and hands every outcome to Unity as a JSON
 * string through UnitySendMessage. The permission flow is split: HasPermissions checks the grant,
 * RequestPermissions opens the consent screen, and its result comes back through
 * MainActivity.onActivityResult into HandleGoogleFitRequestPermissionsResult. QuerySteps runs
 * asynchronously and returns at once; Unity learns the result from an OnQueryStepsFinished message
 * on both success and failure. The shared fitnessOptions defines the data the grant covers.
 */
package com.norsanix.components.libpedometer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class GoogleFitService {

	/**
	 * Lets MainActivity.onActivityResult tell the consent screen's result apart from other
	 * activity results.
	 */
	public static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 21;
	static FitnessOptions fitnessOptions;
	private static final String LOG_TAG = "googlefit";

	static{
		// Built once when the class loads. HasPermissions and RequestPermissions use the same
		// instance, so the access that is requested is exactly the access that is checked.
		fitnessOptions = FitnessOptions.builder()
				.addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ) // read it. used by QuerySteps.
				.addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
				.build();
	}

	/**
	 * Returns true when the package manager finds the given package name and false when it throws
	 * NameNotFoundException. The package info it returns is discarded.
	 */
	public static boolean IsInstalled(String appName) {
		try {
			UnityPlayer.currentActivity.getPackageManager().getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * With no current Unity activity, reports no permission instead of querying the last signed-in
	 * account.
	 */
	public static boolean HasPermissions() {
		if (UnityPlayer.currentActivity == null) {
			return false;
		}
		return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity), fitnessOptions);
	}

	public static void RequestPermissions() {
		GoogleSignIn.requestPermissions(
				UnityPlayer.currentActivity,
				GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
				GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity),
				fitnessOptions);
	}

	public static void HandleGoogleFitRequestPermissionsResult(int requestCode, int resultCode, Intent data) {
		GoogleFitPermissionsResult result = new GoogleFitPermissionsResult();
		// Only RESULT_OK counts as success. The raw resultCode is passed on too, so Unity can tell
		// a cancel apart from other outcomes.
		result.success = resultCode == Activity.RESULT_OK;
		result.resultCode = resultCode;

		String json = new Gson().toJson(result);
		// The first argument must match the name of the receiving Unity object exactly, or the
		// message is dropped.
		UnityPlayer.UnitySendMessage("_Instance of Norsanix.Game.GoogleFitService", "OnRequestPermissionsFinished", json);
	}

	/**
	 * start and end are in seconds and are scaled to milliseconds below. For example, start =
	 * 86400 becomes 86,400,000 ms.
	 */
	public static void QuerySteps(long start,long end) {
		if (UnityPlayer.currentActivity == null) {
			return;
		}

		Log.i(LOG_TAG, "start = " + start + ", end = " + end);

		// Reads from the derived "estimated_steps" stream of the Play services package, not from
		// the raw step sources.
		DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
				.setAppPackageName("com.google.android.gms")
				.setDataType(DataType.TYPE_STEP_COUNT_DELTA)
				.setType(DataSource.TYPE_DERIVED)
				.setStreamName("estimated_steps")
				.build();

		// Aggregating into one-day buckets gives one bucket per day in the range, each holding the
		// summed step delta.
		DataReadRequest readRequest = new DataReadRequest.Builder()
				.aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
				.bucketByTime(1, TimeUnit.DAYS)
				.setTimeRange(start*1000, end*1000, TimeUnit.MILLISECONDS)
				.build();

		Fitness.getHistoryClient(UnityPlayer.currentActivity, GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity))
				.readData(readRequest)
				.addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
					@Override
					public void onSuccess(DataReadResponse dataReadResponse) {

						// 每天都会返回一个DataSet
						Log.d(LOG_TAG, "onSuccess()");

						GoogleFitStepsResult result = new GoogleFitStepsResult();
						result.success = true;

						// If no buckets come back, the result still reports success but nothing is
						// added to steps.
						List<Bucket> buckets = dataReadResponse.getBuckets();
						if (buckets.size() > 0) {

							for (int i = 0; i < buckets.size(); i++) {
								Bucket bucket = buckets.get(i);
								Log.d(LOG_TAG, bucket.toString());

								// The aggregate output is read back under the step-delta type, not
								// the aggregate type that was requested.
								DataSet dataSet = bucket.getDataSet(DataType.TYPE_STEP_COUNT_DELTA);
								Log.d(LOG_TAG, dataSet.toString());

								List<DataPoint> dataPoints = dataSet.getDataPoints();
								for (int j = 0; j < dataPoints.size(); j++) {
									DataPoint dataPoint = dataPoints.get(j);
									DataSource dataSource = dataPoint.getOriginalDataSource();
									String streamName = dataSource.getStreamName();

									// Any data point whose original stream name contains
									// "user_input" is counted as 0 steps below.
									int steps = dataPoint.getValue(Field.FIELD_STEPS).asInt();

									// 防作弊，比如用户手动录入步数，steps将始终是0
									if (streamName.contains("user_input")) {
										Log.d(LOG_TAG, "cheating");
										steps = 0;
									}

									Log.d(LOG_TAG, "steps = " + steps);

									Date date = new Date(dataPoint.getStartTime(TimeUnit.MILLISECONDS));
									// The key is the point's start day in yyyy-MM-dd, using the
									// device's default time zone. The value is stored as a string,
									// not a number.
									String dateKey = new SimpleDateFormat("yyyy-MM-dd").format(date);
									result.steps.put(dateKey, Integer.toString(steps));

								}

							}
						}

						String json = new Gson().toJson(result);
						Log.d(LOG_TAG, "json = " + json);
						UnityPlayer.UnitySendMessage("_Instance of Norsanix.Game.GoogleFitService", "OnQueryStepsFinished", json);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.e(LOG_TAG, "onFailure()", e);
						GoogleFitStepsResult result = new GoogleFitStepsResult();
						// On failure only the false flag is sent, with no step data.
						result.success = false;
						String json = new Gson().toJson(result);
						Log.d(LOG_TAG, "json = " + json);
						UnityPlayer.UnitySendMessage("_Instance of Norsanix.Game.GoogleFitService", "OnQueryStepsFinished", json);
					}
				});
	}

}
