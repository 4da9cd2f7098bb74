/*
 * Opens the app's SQLite database and hands out a single shared SQLiteDatabase held in a static
 * field. The helper and the handle are created lazily on the first request.
 */
package com.peltator.suiyixue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static SQLiteDatabase mDb = null;
	private static DataBaseHelper mHelper = null;
	private static final String DATABASE_NAME = "WuTongHua";
	private static final int DATABASE_VERSION = 1;
	public static final String SEARCH_RECORD = "SearchRecordTable";

	public static SQLiteDatabase getInstanceWritable(Context context) {
		// Both getters cache into the same field, so the handle comes from whichever getter runs
		// first, and every later call returns that same object.
		if (mDb == null) {
			mDb = getHelper(context).getWritableDatabase();
			return mDb;
		} else
			return mDb;
	}

	public static SQLiteDatabase getInstanceReadable(Context context) {
		if (mDb == null) {
			mDb = getHelper(context).getReadableDatabase();
			return mDb;
		} else
			return mDb;
	}

	public static DataBaseHelper getHelper(Context context) {
		if (mHelper == null) {
			mHelper = new DataBaseHelper(context);
		}
		return mHelper;
	}

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, and SearchKeyDao relies on
		// this table and its searchKey column.
		db.execSQL("create table " + SEARCH_RECORD + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, searchKey char)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
