// Stand-in for Google Fit, which is not served (see README).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public class FitnessOptions {
	public static final int ACCESS_READ = 0;
	public final List<DataType> dataTypes = new ArrayList<>();

	public static Builder builder() { return new Builder(); }

	public static class Builder {
		private final FitnessOptions options = new FitnessOptions();

		/**
		 * Ignores access, unlike Google Fit, which grants each type as read or write.
		 */
		public Builder addDataType(DataType type, int access) { options.dataTypes.add(type); return this; }

		public FitnessOptions build() { return options; }
	}
}
