// Stand-in for Google Fit, which is not served (see README).
package com.google.android.gms.fitness.data;

public class Value {
	private final int value;

	Value(int value) { this.value = value; }

	public int asInt() { return value; }
}
