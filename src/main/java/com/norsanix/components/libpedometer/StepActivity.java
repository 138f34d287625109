/*
 * Mirrors one StepActivity row. The tests also read the JSON sent to Unity into this class with
 * Gson.
 */
package com.norsanix.components.libpedometer;

/** One day's stored steps; date is "yyyy-MM-dd". */
public class StepActivity {
	public int id;
	public String date;
	public int steps;
}
