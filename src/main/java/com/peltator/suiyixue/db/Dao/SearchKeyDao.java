/*
 * Keeps a short history of search keywords in the SQLite table that DataBaseHelper creates, using
 * the one database handle that DataBaseHelper shares. saveSearchKey first removes an identical
 * earlier entry, so a repeated keyword moves to the newest position. It then inserts the keyword
 * and trims the oldest row once the count reaches seven. getSearcheKeys reads back up to six rows,
 * newest first, through parseCursor.
 */
package com.peltator.suiyixue.db.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltator.suiyixue.db.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyDao {
	private Context context;

	public SearchKeyDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 保存搜索关键字
	 * 
	 * @param key
	 */
	public void saveSearchKey(SearchKey key) {
		if (isHaveData(key)) {
			deleteSearchKeyBeThere(key);
		}
		SQLiteDatabase db = DataBaseHelper.getInstanceWritable(context);
		ContentValues cv = new ContentValues();
		cv.put("searchKey", key.getKey());
		db.insert(DataBaseHelper.SEARCH_RECORD, null, cv);
		// The check runs after the insert: six stored keys plus a new one gives 7, so the smallest
		// _id is dropped and six remain.
		if (getDataCount() >= 7) {
			deleteSearchKeyFirst();
		}
	}

	/**
	 * 取出关键字
	 */
	public List<SearchKey> getSearcheKeys() {
		SQLiteDatabase db = DataBaseHelper.getInstanceReadable(context);
		// _id is AUTOINCREMENT, so ordering by it descending puts the most recently saved keyword
		// first.
		String sql = "select " + " " + " * " + " " + " from " + DataBaseHelper.SEARCH_RECORD + " order by _id desc limit 6 ";
		return parseCursor(db.rawQuery(sql, null));
	}

	/**
	 * 删除之前存在的一摸一样的关键字
	 * 
	 * @param key
	 */
	public void deleteSearchKeyBeThere(SearchKey key) {
		SQLiteDatabase db = DataBaseHelper.getInstanceWritable(context);
		// Matches the stored text exactly, so every row equal to the key is removed, not just one.
		String sql = "delete " + " " + " from " + DataBaseHelper.SEARCH_RECORD + "  where " + " " + " searchKey " + " = ?";
		db.execSQL(sql, new Object[] { String.valueOf(key.getKey()) });
	}

	/**
	 * 删除表中第一条数据
	 */
	public void deleteSearchKeyFirst() {
		SQLiteDatabase db = DataBaseHelper.getInstanceWritable(context);
		// The smallest _id is the oldest surviving row, because ids only grow.
		String sql = "delete " + " " + " from " + DataBaseHelper.SEARCH_RECORD + "  where " + " " + " _id " + " = (select min(_id) from " + DataBaseHelper.SEARCH_RECORD
				+ " )";
		db.execSQL(sql);
	}

	/**
	 * 删除表中所有数据
	 */
	public void deleteSearchKeys() {
		SQLiteDatabase db = DataBaseHelper.getInstanceWritable(context);
		String sql = "delete " + " " + " from " + DataBaseHelper.SEARCH_RECORD;
		db.execSQL(sql);
	}

	/**
	 * 查询库中的数据量
	 */
	public int getDataCount() {
		int count = 0;
		SQLiteDatabase db = DataBaseHelper.getInstanceReadable(context);
		String sql = "select count(*) from " + DataBaseHelper.SEARCH_RECORD;
		Cursor cursor = db.rawQuery(sql, null);
		// count(*) yields one row even on an empty table, so the result is 0 rather than a missing
		// row.
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * 
	 * 判断库中有没有数据
	 * 
	 * @param key
	 */
	public boolean isHaveData(SearchKey key) {
		boolean isHave = false;
		SQLiteDatabase db = DataBaseHelper.getInstanceReadable(context);
		String sql = "select count(*) from " + DataBaseHelper.SEARCH_RECORD + " where " + "searchKey = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(key.getKey()) });
		if (cursor.moveToFirst()) {
			isHave = cursor.getInt(0) > 0;
		}
		cursor.close();
		return isHave;
	}

	private List<SearchKey> parseCursor(Cursor cursor) {
		List<SearchKey> mList = new ArrayList<SearchKey>();
		// The cursor starts before the first row, so moveToNext visits every row in query order,
		// and it is closed before the list is returned.
		while (cursor.moveToNext()) {
			SearchKey key = new SearchKey();
			key.setKey(cursor.getString(cursor.getColumnIndex("searchKey")));
			mList.add(key);
		}
		cursor.close();
		return mList;

	}

}
