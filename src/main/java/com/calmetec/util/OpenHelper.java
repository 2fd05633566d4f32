/*
 * Creates and opens the app's SQLite file, data.db, at schema version 1. The first time it is
 * opened, onCreate builds two Enum tables and the four ACT_ tables that DataDao queries, all in
 * one transaction. onUpgrade has an empty body.
 */
package com.calmetec.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "data.db";

	public OpenHelper(Context context) {
		// The null factory gives default cursors. onCreate runs only when data.db does not exist
		// yet, so an installed database keeps whatever tables it already has.
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		// All tables are created in one transaction. They are committed together only because
		// setTransactionSuccessful is called before endTransaction.
		db.beginTransaction();
		// AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row.
		String sql = "CREATE TABLE Enum_main (" + "_id" + " INTEGER"
				+ " PRIMARY KEY AUTOINCREMENT," + "name" + " VARCHAR(32),"
				+ "relate_tag" + " VARCHAR(16)" + ");";
		db.execSQL(sql);
		String attachSql = "CREATE TABLE Enum_attach ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "mid INTEGER,"
				+ "content VARCHAR(32)"
				+ ");";
		db.execSQL(attachSql);
		// 站名、轨道、道岔和线路名表，DataDao 从中查询
		db.execSQL("CREATE TABLE ACT_CHZH (stationname VARCHAR(32));");
		// DataDao filters ACT_GDB by CZM to list its GDBH values.
		db.execSQL("CREATE TABLE ACT_GDB (CZM VARCHAR(32), GDBH VARCHAR(16));");
		db.execSQL("CREATE TABLE ACT_DCH (stationname VARCHAR(32), turnoutnum VARCHAR(16), frognum VARCHAR(16));");
		db.execSQL("CREATE TABLE ACT_LINENAME (LINESUBNAME VARCHAR(32));");
		db.setTransactionSuccessful();
		// 结束事务
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
