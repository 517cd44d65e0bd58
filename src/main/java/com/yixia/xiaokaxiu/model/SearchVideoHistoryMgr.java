/*
 * Keeps search history rows in the search_cooperative_video_history SQLite table, keyed by member
 * and search text. Reads build SQL, pass it with bound arguments to the inherited BaseTable
 * helpers, and turn each returned string map into a SearchVideoHistoryModel through
 * initWithResultSet. Writes go the other way: getContentValues maps a model onto column names and
 * replaceObject stores it, and save and update share that one path. createTable makes the table,
 * and updateTable calls it when an upgrade crosses version 6.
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

/**
 * 数据库操作类 SearchVideoHistoryMgr
 *
 */
public class SearchVideoHistoryMgr extends BaseTable {

	/**
	 * 根据createTime 获取searchHistory
	 *
	 * @param createTime
	 * @return
	 */
	public SearchVideoHistoryModel getSearchHistoryModel(String createTime) {

		// createtime is not in the primary key, so several rows may share the value being looked
		// up.
		Map<String, String> dic = getObject(String.format("SELECT * FROM `%s` WHERE `createtime`=?",this.tableName),new String[]{StringConvertUtils.valueOf(createTime)});

		return dic == null ? null : (SearchVideoHistoryModel) SearchVideoHistoryModel.initWithResultSet(dic);
	}

	/**
	 * 历史个数
	 *
	 * @return
	 */
	public int getSearchHistoryCount(int memberId) {
		// LIMIT 1 applies to the single aggregate row, so it does not cap the count.
		return this.countObject(String.format("SELECT COUNT(*) as c FROM `%s` WHERE `memberid`=? LIMIT 1",this.tableName), new String[]{StringConvertUtils.valueOf(memberId)});
	}

	/**
	 * 历史列表
	 *
	 * @param length
	 *            个数
	 * @param start
	 *            从第几个开始
	 * @return
	 */
	public List<SearchVideoHistoryModel> getSearchHistoryList(int start, int length) {
		List<SearchVideoHistoryModel> list = new ArrayList<SearchVideoHistoryModel>();
		// There is no memberid filter, so rows of every member are paged newest first. For
		// example, start 20 and length 10 give LIMIT 20,10, the 21st to 30th newest rows.
		List<Map<String, String>> dics = getObjectList(
				String.format("SELECT * FROM `%s` ORDER BY `createtime` DESC LIMIT %d,%d",this.tableName,start, length), null);
		if (dics != null)
			for (Map<String, String> dic : dics) {
				SearchVideoHistoryModel model = (SearchVideoHistoryModel) SearchVideoHistoryModel.initWithResultSet(dic);
				list.add(model);
			}
		return list;
	}

	/**
	 * 保存一个searchHistory
	 *
	 * @param model
	 * @return
	 */
	public boolean saveSearchHistory(SearchVideoHistoryModel model) {
		return updateSearchHistoryModel(model);
	}

	/**
	 * 更新一个searchHistory
	 *
	 * @param model
	 * @return
	 */
	public boolean updateSearchHistoryModel(SearchVideoHistoryModel model) {
		ContentValues values = getContentValues(model);
		return replaceObject(this.tableName, values);
	}

	/**
	 * 删除一个searchHistory
	 *
	 * @param createTime
	 * @return
	 */
	public boolean deleteSearchHistoryModel(long createTime) {
		String[] args = new String[] { StringConvertUtils.valueOf(createTime) };
		// This matches on createtime alone, so rows of any member with that time are deleted.
		return deleteObject(this.tableName, "`createtime`=?", args);
	}

	public boolean deleteAll() {
		return deleteObject(this.tableName, null, null);
	}

	public SearchVideoHistoryMgr(BaseDao baseDao) {
		super(baseDao);
		this.tableName = "search_cooperative_video_history";
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		// The primary key is (memberid, searchName), so one member keeps one row per search text.
		sql.append("CREATE TABLE \"search_cooperative_video_history\" (")
				.append("\"memberid\" INTEGER(10,0) NOT NULL,")
				.append("\"searchName\" TEXT(24,0),")
				.append("\"createtime\" INTEGER(13,0) NOT NULL,")
				.append("PRIMARY KEY  (\"memberid\",\"searchName\")").append(")");
		db.execSQL(sql.toString());
	}

	@Override
	public void updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This runs only when the upgrade crosses version 6. An upgrade from 5 to 7 creates the
		// table; one from 6 to 7 does not.
		if (oldVersion < 6 && newVersion >= 6) {
			// oldversion低于该版本时，执行该语句，一般新增一张表时，执行
			createTable(db);
		}
	}

	private ContentValues getContentValues(SearchVideoHistoryModel model) {
		ContentValues values = new ContentValues();
		values.put("createtime", model.createtime);
		values.put("searchName", model.searchName);
		values.put("memberid", model.memberid);
		return values;
	}
}
