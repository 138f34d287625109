// Stand-in for Google Fit, which is not served (see README).
package com.google.android.gms.fitness.data;

public class DataSource {
	public static final int TYPE_DERIVED = 1;
	private String appPackageName;
	private DataType dataType;
	private int type;
	private String streamName;

	public DataType getDataType() { return dataType; }

	public String getStreamName() { return streamName; }

	public static class Builder {
		private final DataSource source = new DataSource();

		public Builder setAppPackageName(String name) { source.appPackageName = name; return this; }

		public Builder setDataType(DataType dataType) { source.dataType = dataType; return this; }

		public Builder setType(int type) { source.type = type; return this; }

		public Builder setStreamName(String name) { source.streamName = name; return this; }

		/**
		 * Unlike Google Fit's build(), which requires a data type and type to be set, this stub
		 * checks nothing.
		 */
		public DataSource build() { return source; }
	}
}
