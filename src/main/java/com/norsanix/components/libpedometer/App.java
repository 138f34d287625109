/*
 * Keeps the application context in a static field that onCreate fills, so static code can reach it
 * without an instance. The field stays null until onCreate has run.
 */
package com.norsanix.components.libpedometer;

import android.app.Application;
import android.content.Context;

/** The application named in the manifest; keeps the application context for PedometerManager. */
public class App extends Application {
	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	public static Context getAppContext() {
		return appContext;
	}
}
