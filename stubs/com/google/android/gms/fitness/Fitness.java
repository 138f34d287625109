// Stand-in for Google Fit, which is not served (see README): its history, kept in memory.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;

import java.util.ArrayList;
import java.util.List;

public class Fitness {
	static final List<DataPoint> history = new ArrayList<>();

	public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
		return new HistoryClient(account);
	}
}
