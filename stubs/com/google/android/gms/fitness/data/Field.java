// Stand-in for Google Fit, which is not served (see README).
package com.google.android.gms.fitness.data;

public class Field {
	public static final Field FIELD_STEPS = new Field();
}
