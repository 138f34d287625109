// Stand-in for Google Fit, which is not served (see README).
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {
	public DataSource source;
	public long startMillis;
	public long endMillis;
	public long bucketMillis;

	public static class Builder {
		private final DataReadRequest request = new DataReadRequest();

		/**
		 * Ignores aggregateType, which Google Fit uses as the output type.
		 */
		public Builder aggregate(DataSource source, DataType aggregateType) { request.source = source; return this; }

		public Builder bucketByTime(int length, TimeUnit unit) { request.bucketMillis = unit.toMillis(length); return this; }

		public Builder setTimeRange(long start, long end, TimeUnit unit) {
			request.startMillis = unit.toMillis(start);
			request.endMillis = unit.toMillis(end);
			return this;
		}

		public DataReadRequest build() { return request; }
	}
}
