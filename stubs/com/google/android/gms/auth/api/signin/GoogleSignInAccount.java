// Stand-in for Google sign-in (see README): the account's grants, by data type name.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleSignInAccount {
	public final SharedPreferences grants;

	GoogleSignInAccount(Context context) {
		grants = context.getSharedPreferences("google_sign_in_grants", Context.MODE_PRIVATE);
	}
}
