/*
 * Defines the Data.db schema at version 1: onCreate builds the LOGINUSER and USER tables the first
 * time the database is opened, and Dao reads and writes them. onUpgrade does nothing, so existing
 * tables keep their columns when the version number rises.
 */
package com.calmetec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "Data.db";

	public OpenHelper(Context context) {
		// A null cursor factory selects the default cursor; this version number decides when
		// onUpgrade runs.
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createLoginUser(db);
		createUser(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// ----------------------------------------------------------------
	// -------------- create functions --------------------------------
	// ----------------------------------------------------------------
	private void createUser(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE USER (" + "email VARCHAR(32),"
				+ "password VARCHAR(32)" + ");");
	}

	private void createLoginUser(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE LOGINUSER (" + "username VARCHAR(32),"
				+ "userkey VARCHAR(32),"
				+ "email VARCHAR(64)," + "logintime INTEGER"
				+ ");");
	}

}
