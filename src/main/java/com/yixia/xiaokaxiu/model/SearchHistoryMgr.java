/*
 * Stores search terms in the search_history SQLite table through the BaseTable helpers and maps
 * rows to SearchHistoryModel. The constructor names the table, and createTable builds it with a
 * (memberid, searchName) primary key. Saves go through replaceObject, and reads come back as
 * string maps that are turned into models. Lookups and deletes address rows by createtime, which
 * is not part of the key.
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

public class SearchHistoryMgr extends BaseTable {

	public SearchHistoryModel getSearchHistoryModel(String createtime){
		String sql = String.format("SELECT * FROM `%s` WHERE `createtime`=?", tableName);
		Map<String, String> rt = getObject(sql, new String[]{StringConvertUtils.valueOf(createtime)});
		if(rt != null){
			return (SearchHistoryModel)SearchHistoryModel.initWithResultSet(rt);
		}
		return null;
	}

	/**
	 * Counts every row in the table, across all members.
	 */
	public int getSearchHistoryCount(int status){
		String sql = String.format("SELECT COUNT(*) as c FROM `%s` LIMIT 1", tableName);
		return countObject(sql, null);
	}

	/**
	 * start is an offset and limit a row count, newest first; start 20 with limit 10 returns the
	 * 21st to 30th most recent rows. An empty table gives an empty list, not null.
	 */
	public List<SearchHistoryModel> getSearchHistoryList(int start, int limit){
		List<SearchHistoryModel> rt = new ArrayList<SearchHistoryModel>();
		String sql = String.format("SELECT * FROM `%s` ORDER BY `createtime` DESC LIMIT %d,%d", tableName, start, limit);
		List<Map<String, String>> objList = getObjectList(sql, null);

		//添加数据
		if(objList != null){
			for(Map<String, String> map : objList){
				SearchHistoryModel model = (SearchHistoryModel)SearchHistoryModel.initWithResultSet(map);
				rt.add(model);
			}
		}
		return rt;
	}

	public boolean saveSearchHistory(SearchHistoryModel video){
		return updateSearchHistoryModel(video);
	}

	public boolean updateSearchHistoryModel(SearchHistoryModel video){
		ContentValues contentValues = getContentValues(video);
		return replaceObject(tableName, contentValues);
	}

	/**
	 * The where clause matches on createtime alone, so every row stored with that timestamp is
	 * targeted, whatever its member or term.
	 */
	public boolean deleteSearchHistoryModel(long createTime){
		String whereClause = "`createtime`=?";
		String[] whereArgs = new String[]{StringConvertUtils.valueOf(createTime)};
		return deleteObject(tableName, whereClause, whereArgs);
	} 
	
	public  boolean deleteAll(){
		return deleteObject(tableName, null, null);
	}
	
	public SearchHistoryMgr(BaseDao baseDao){
		super(baseDao);
		// Set after super so that every query and createTable use this name.
		this.tableName = "search_history";
	}

	/**
	 * SQLite accepts sized types such as INTEGER(10,0) but does not enforce the sizes. The
	 * composite primary key allows one row per member and search term.
	 */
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


	private ContentValues getContentValues(SearchHistoryModel video){
		ContentValues contentValues = new ContentValues();
		contentValues.put("createtime", video.createtime);
		contentValues.put("searchName", video.searchName);
		contentValues.put("memberid", video.memberid);
		return contentValues;
	}
}
