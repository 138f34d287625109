// Stand-in for Google sign-in (see README): requestPermissions grants at once and opens a consent
// screen, whose result the host hands back to the activity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;

public final class GoogleSignIn {

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		// This stub always returns an account, unlike Google Play services, which gives null when
		// nobody has signed in.
		return new GoogleSignInAccount(context);
	}

	public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
		for (DataType type : options.dataTypes) {
			if (!account.grants.getBoolean(type.getName(), false)) {
				return false;
			}
		}
		return true;
	}

	public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitnessOptions options) {
		for (DataType type : options.dataTypes) {
			account.grants.edit().putBoolean(type.getName(), true).apply();
		}
		activity.startActivityForResult(new Intent("com.google.android.gms.auth.CONSENT"), requestCode);
	}
}
