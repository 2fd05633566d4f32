/*
 * Reads station, track, turnout and line names from the local SQLite database opened through
 * OpenHelper. The Cursor-returning queries alias their one column as _id, the name Android cursor
 * adapters look for, and leave the cursor open for the caller to close. The array and single-value
 * methods copy their rows out and close their own cursor. Every query passes distinct = true, so a
 * repeated name comes back once.
 */
package com.calmetec.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DataDao {

	private OpenHelper helper;

	public DataDao(Context context) {
		helper = new OpenHelper(context);
	}

	public Cursor getStationName(SQLiteDatabase db) {
		return db.query(true, "ACT_CHZH",
				new String[] { "stationname AS _id" }, null, null, null, null,
				null, null);
	}
/**
 * 获得轨道表中的所有站名（去重）
 */
	public Cursor getStationNameGD(SQLiteDatabase db) {
		return db.query(true, "ACT_GDB",
				new String[] { "CZM AS _id" }, null, null, null, null,
				null, null);
	}
	public Cursor getLineName(SQLiteDatabase db) {
		return db.query(true, "ACT_LINENAME",
				new String[] { "LINESUBNAME AS _id" }, null, null, null, null,
				null, null);
	}

	/**
	 * The cursor starts before the first row, so each moveToNext lands on the next row. Column 0
	 * is the aliased stationname; an empty table gives a zero-length array.
	 */
	public String[] getStationNames() {
		SQLiteDatabase db = getDb();
		Cursor c = getStationName(db);
		int l = c.getCount();
		String[] result = new String[l];
		for (int i = 0; i < l;) {
			c.moveToNext();
			result[i] = c.getString(0);
			i++;
		}

		c.close();

		return result;
	}

	/**
	 * The first call creates data.db and runs OpenHelper.onCreate; later calls reuse the database
	 * the helper keeps open, which is why no method here closes it.
	 */
	public SQLiteDatabase getDb() {
		return helper.getWritableDatabase();
	}

	public String[] getDCH(String stationname) {
		SQLiteDatabase db = getDb();
		Cursor c = db.query(true, "ACT_DCH",
				new String[] { "turnoutnum" }, "stationname = ?",
				new String[] { stationname }, null, null, null, null);
		int l = c.getCount();
		String[] result = new String[l];
		for (int i = 0; i < l;) {
			c.moveToNext();
			// The column is looked up by name because the query selects only turnoutnum and uses
			// no _id alias.
			result[i] = c.getString(c.getColumnIndex("turnoutnum"));
			i++;
		}
		c.close();

		return result;
	}
	/**
	 * Unlike the first three queries, this one opens the database itself and filters on CZM.
	 */
	public Cursor getGD(String sn) {
		Log.d("gd", "sn  = "+sn);
		SQLiteDatabase db = getDb();
		return db.query(true, "ACT_GDB",
				new String[] { "GDBH AS _id" }, "CZM = ?",
				new String[] { sn }, null, null, null, null);
	}

	public String getDCHNum(String stationName, String turnoutnum) {
		SQLiteDatabase db = getDb();
		Cursor c = db.query(true, "ACT_DCH",
				new String[] { "frognum" },
				"stationname = ? AND turnoutnum = ?", new String[] {
						stationName, turnoutnum }, null, null,
				null, null);
		// Returns the first frognum found, or null when no row matches. With several distinct
		// values there is no ORDER BY, so which one comes first is not fixed.
		String result = null;
		if (c.moveToNext()) {
			result = c.getString(0);
		}
		c.close();

		return result;
	}
}
