/*
 * Keeps member search terms in the search_member_history SQLite table and maps its rows to
 * SearchMemberHistoryModel; the table has the same columns and (memberid, searchName) primary key
 * as search_history. Reads build SQL with tableName, run it through BaseTable's getObject,
 * countObject or getObjectList, and turn each returned string map into a model. Writes build
 * ContentValues for replaceObject, and deletes match on createtime.
 */
package com.yixia.xiaokaxiu.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BaseDao;
import unnamed.BaseTable;
import unnamed.StringConvertUtils;

public class SearchMemberHistoryMgr extends BaseTable {

	/**
	 * createtime arrives as a String and is bound through StringConvertUtils.valueOf. Because
	 * createtime is not a key column, more than one row can share it.
	 */
	public SearchMemberHistoryModel getSearchHistoryModel(String createtime) {
		String sql = String.format("SELECT * FROM `%s` WHERE `createtime`=?", tableName);
		Map<String, String> rt = getObject(sql, new String[] { StringConvertUtils.valueOf(createtime) });
		if (rt != null) {
			return (SearchMemberHistoryModel) SearchMemberHistoryModel.initWithResultSet(rt);
		}
		return null;
	}

	public int getSearchHistoryCount(int status) {
		String sql = String.format("SELECT COUNT(*) as c FROM `%s` LIMIT 1", tableName);
		return countObject(sql, null);
	}

	public List<SearchMemberHistoryModel> getSearchHistoryList(int start, int limit) {
		List<SearchMemberHistoryModel> rt = new ArrayList<SearchMemberHistoryModel>();
		// Newest first by createtime; start and limit are formatted into the LIMIT clause as
		// integers, so start 0 with limit 5 yields the five latest rows.
		String sql = String.format("SELECT * FROM `%s` ORDER BY `createtime` DESC LIMIT %d,%d", tableName, start, limit);
		List<Map<String, String>> objList = getObjectList(sql, null);

		// 添加数据
		if (objList != null) {
			for (Map<String, String> map : objList) {
				SearchMemberHistoryModel model = (SearchMemberHistoryModel) SearchMemberHistoryModel.initWithResultSet(map);
				rt.add(model);
			}
		}
		return rt;
	}

	public boolean saveSearchHistory(SearchMemberHistoryModel video) {
		return updateSearchHistoryModel(video);
	}

	public boolean updateSearchHistoryModel(SearchMemberHistoryModel video) {
		ContentValues contentValues = getContentValues(video);
		return replaceObject(tableName, contentValues);
	}

	/**
	 * Matches on createtime, so every row stored with that timestamp is targeted, across members
	 * and terms.
	 */
	public boolean deleteSearchHistoryModel(long createTime) {
		String whereClause = "`createtime`=?";
		String[] whereArgs = new String[] { StringConvertUtils.valueOf(createTime) };
		return deleteObject(tableName, whereClause, whereArgs);
	}
	
	public boolean deleteAll() {
		return deleteObject(tableName, null, null);
	}

	public SearchMemberHistoryMgr(BaseDao baseDao) {
		super(baseDao);
		// Must be set before createTable or any query runs, since all of them read tableName.
		this.tableName = "search_member_history";
	}

	@Override
	public void createTable(SQLiteDatabase db) {

		StringBuffer sortsql = new StringBuffer();
		sortsql.append("CREATE TABLE \"").append(this.tableName);
		sortsql.append("\" (");
		sortsql.append("\"memberid\" INTEGER(10,0) NOT NULL,");
		sortsql.append("\"searchName\" TEXT(24,0),");
		sortsql.append("\"createtime\" INTEGER(13,0) NOT NULL,");
		sortsql.append("PRIMARY KEY  (\"memberid\",\"searchName\")");
		sortsql.append(")");
		db.execSQL(sortsql.toString());
	}

	@Override
	public void updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private ContentValues getContentValues(SearchMemberHistoryModel video) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("createtime", video.createtime);
		contentValues.put("searchName", video.searchName);
		contentValues.put("memberid", video.memberid);
		return contentValues;
	}
}
