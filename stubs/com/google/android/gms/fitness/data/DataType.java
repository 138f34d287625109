// Stand-in for Google Fit, which is not served (see README).
package com.google.android.gms.fitness.data;

public class DataType {
	public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("step_count.delta");
	public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("aggregate.step_count.delta");
	private final String name;

	private DataType(String name) { this.name = name; }

	public String getName() { return name; }
}
