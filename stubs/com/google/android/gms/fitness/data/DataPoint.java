// Stand-in for Google Fit, which is not served (see README).
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class DataPoint {
	private final DataSource source;
	private final long startMillis;
	private final int steps;

	public DataPoint(DataSource source, long startMillis, int steps) {
		this.source = source;
		this.startMillis = startMillis;
		this.steps = steps;
	}

	public DataSource getOriginalDataSource() { return source; }

	public long getStartTime(TimeUnit unit) { return unit.convert(startMillis, TimeUnit.MILLISECONDS); }

	/**
	 * Ignores field, unlike Google Fit, which returns that field's value.
	 */
	public Value getValue(Field field) { return new Value(steps); }
}
