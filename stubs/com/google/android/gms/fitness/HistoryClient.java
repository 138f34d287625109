// Stand-in for Google Fit, which is not served (see README).
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
	private final GoogleSignInAccount account;

	HistoryClient(GoogleSignInAccount account) {
		this.account = account;
	}

	/** Records steps as a fitness app does. */
	public void recordSteps(String appPackageName, String streamName, long startMillis, int steps) {
		DataSource source = new DataSource.Builder().setAppPackageName(appPackageName).setDataType(DataType.TYPE_STEP_COUNT_DELTA)
				.setType(DataSource.TYPE_DERIVED).setStreamName(streamName).build();
		Fitness.history.add(new DataPoint(source, startMillis, steps));
	}

	public Task<DataReadResponse> readData(DataReadRequest request) {
		if (!account.grants.getBoolean(request.source.getDataType().getName(), false)) {
			return Tasks.forException(new SecurityException("not granted"));
		}
		List<Bucket> buckets = new ArrayList<>();
		for (long start = request.startMillis; start < request.endMillis; start += request.bucketMillis) {
			long end = Math.min(start + request.bucketMillis, request.endMillis);
			List<DataPoint> points = new ArrayList<>();
			// This stub buckets every recorded point from any source. Google Fit's aggregate read
			// keeps only the requested source and sums each bucket.
			for (DataPoint point : Fitness.history) {
				long time = point.getStartTime(TimeUnit.MILLISECONDS);
				if (time >= start && time < end) {
					points.add(point);
				}
			}
			buckets.add(new Bucket(new DataSet(points)));
		}
		return Tasks.forResult(new DataReadResponse(buckets));
	}
}
