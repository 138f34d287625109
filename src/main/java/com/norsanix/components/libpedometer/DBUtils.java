/*
 * Holds one static SQLite handle, and createDB must set it before any other method is called,
 * because all of them dereference db and throw NullPointerException while it is null. Each row is
 * keyed by a unique date string. This lets addSteps add into a single row per day, while
 * queryByWhere reads rows back as StepActivity objects with id, date and steps.
 */
package com.norsanix.components.libpedometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The pedometer's SQLite database: the table StepActivity, a row a day. */
public final class DBUtils {
	/**
	 * Null until createDB runs. The test host sets it back to null before each test.
	 */
	static SQLiteDatabase db;

	public static boolean isDBCreated() {
		return db != null;
	}

	public static void createDB(Context context, String name) {
		db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		// Because of IF NOT EXISTS, calling this again on an existing file keeps its data. The
		// UNIQUE date column is what makes addSteps' INSERT OR IGNORE skip a day that already has
		// a row.
		db.execSQL("CREATE TABLE IF NOT EXISTS StepActivity (id INTEGER PRIMARY KEY, date TEXT UNIQUE, steps INTEGER)");
	}

	/** The rows whose field equals any of the values; an empty list when there are none. */
	public static List<StepActivity> queryByWhere(Class<StepActivity> table, String field, String[] values) {
		// Builds one placeholder per value. For example, field "date" with two values gives "date
		// IN (?,?)", and the values are bound to those placeholders. The field name itself is
		// joined into the SQL text as given.
		String where = field + " IN (" + String.join(",", Collections.nCopies(values.length, "?")) + ")";
		List<StepActivity> rows = new ArrayList<>();
		// The table name comes from the class's simple name, so StepActivity.class reads
		// StepActivity. Columns are read back by position in the order listed here, and
		// try-with-resources closes the cursor.
		try (Cursor cursor = db.query(table.getSimpleName(), new String[]{"id", "date", "steps"}, where, values, null, null, null)) {
			while (cursor.moveToNext()) {
				StepActivity act = new StepActivity();
				act.id = cursor.getInt(0);
				act.date = cursor.getString(1);
				act.steps = cursor.getInt(2);
				rows.add(act);
			}
		}
		return rows;
	}

	public static void insertAll(List<StepActivity> activities) {
		for (StepActivity act : activities) {
			ContentValues values = new ContentValues();
			values.put("date", act.date);
			values.put("steps", act.steps);
			// Throws when a row for that date already exists, because of the UNIQUE column. Rows
			// inserted earlier in the loop stay inserted. Each object gets its new row id written
			// back.
			act.id = (int) db.insertOrThrow("StepActivity", null, values);
		}
	}

	/** Adds steps to the day's row, creating the row when there is none. */
	public static void addSteps(String date, int steps) {
		// The first statement ensures the day's row exists with 0 steps, and the second adds to
		// it. For example, calls with 10 and then 15 for the same date leave 25.
		db.execSQL("INSERT OR IGNORE INTO StepActivity (date, steps) VALUES (?, 0)", new Object[]{date});
		db.execSQL("UPDATE StepActivity SET steps = steps + ? WHERE date = ?", new Object[]{steps, date});
	}
}
