/*
 * The LinkedHashMap keeps dates in insertion order, so the JSON lists days in the order they were
 * added. Counts are carried as strings.
 */
package com.norsanix.components.libpedometer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sent to Unity as JSON by GoogleFitService.QuerySteps: steps by date ("yyyy-MM-dd"). */
public class GoogleFitStepsResult {
	public boolean success;
	public Map<String, String> steps = new LinkedHashMap<>();
}
