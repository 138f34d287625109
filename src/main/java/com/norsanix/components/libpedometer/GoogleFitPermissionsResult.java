/*
 * Two public fields that serialize to JSON such as {"success":true,"resultCode":-1}. Here -1 is
 * RESULT_OK and 0 is RESULT_CANCELED.
 */
package com.norsanix.components.libpedometer;

/** Sent to Unity as JSON by GoogleFitService.HandleGoogleFitRequestPermissionsResult. */
public class GoogleFitPermissionsResult {
	public boolean success;
	public int resultCode;
}
