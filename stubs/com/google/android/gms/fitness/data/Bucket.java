// Stand-in for Google Fit, which is not served (see README).
package com.google.android.gms.fitness.data;

public class Bucket {
	private final DataSet steps;

	public Bucket(DataSet steps) { this.steps = steps; }

	public DataSet getDataSet(DataType type) { return type == DataType.TYPE_STEP_COUNT_DELTA ? steps : null; }
}
