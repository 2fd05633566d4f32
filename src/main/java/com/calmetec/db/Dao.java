/*
 * Stores sign-in data in the local SQLite database that OpenHelper creates. USER keeps a
 * remembered email and LOGINUSER the current session. Each writer deletes every row before
 * inserting, so a table holds at most one row, and each reader returns a map of its first row or
 * null. Every method opens its own writable database and closes it before returning.
 */
package com.calmetec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;

public class Dao {
	private OpenHelper mHelper;

	public Dao(Context context) {
		mHelper = new OpenHelper(context);
	}

	public void recordLogin(String email) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("email", email);

		// Only email is inserted, so the password column of the new row is left null.
		db.delete("USER", null, null);
		db.insert("USER", null, v);
		db.close();
	}

	public HashMap<String, String> getEmailAndPassword() {
		HashMap<String, String> hm = null;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT email,password FROM USER;", null);
		if (c.moveToFirst()) {
			hm = new HashMap<String, String>();
			hm.put("email", c.getString(0));
			hm.put("password", c.getString(1));

			c.close();
			db.close();
		} else {
			c.close();
			db.close();
		}
		return hm;
	}

	public void login(String userkey, String username, String email) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("userkey", userkey);
		v.put("username", username);
		v.put("email", email);
		// Saved as epoch milliseconds in the INTEGER column; getLoginUser returns it as a string.
		v.put("logintime", System.currentTimeMillis());

		db.delete("LOGINUSER", null, null);
		db.insert("LOGINUSER", null, v);
		db.close();
	}

	public void delLoginUser() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.delete("LOGINUSER", null, null);
		Log.d("dao dellogin","deleted");
		db.close();
	}

	/**
	 * get LoginUser
	 * 
	 * @return userkey,username,email,logintime
	 */
	public HashMap<String, String> getLoginUser() {
		HashMap<String, String> hm = null;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor c = db.rawQuery(
				"SELECT userkey,username,email,logintime FROM LOGINUSER;", null);
		// No row means no one is logged in, and the caller gets null rather than an empty map.
		if (c.moveToFirst()) {
			hm = new HashMap<String, String>();
			hm.put("userkey", c.getString(0));
			hm.put("username", c.getString(1));
			hm.put("email", c.getString(2));
			hm.put("logintime", c.getString(3));

			c.close();
			db.close();
		} else {
			c.close();
			db.close();
		}
		return hm;
	}
}
