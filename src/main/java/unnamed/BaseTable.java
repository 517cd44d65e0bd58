/*
 * An abstract per-table base that holds a table name and forwards every query and write to the
 * BaseDao passed in. Subclasses supply the table's create and upgrade SQL.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;

abstract public class BaseTable
{
	/**
	 * The constructor never sets this field and only tableExists reads it. Assign it before
	 * calling tableExists, because BaseDao reports false for a null or empty name.
	 */
	public String	tableName;
	private BaseDao	baseDao;

	/**
	 * BaseDao.initializeDataBase must have run first, because it creates the helper that every
	 * forwarded call opens.
	 */
	public BaseTable(BaseDao baseDao)
	{
		this.baseDao = baseDao;
	}

	/**
	 * @see BaseDao#createDataBase(SQLiteDatabase)
	 */
	public abstract void createTable(SQLiteDatabase db);

	/**
	 * @see BaseDao#updateDatabase(SQLiteDatabase, int, int)
	 */
	public abstract void updateTable(SQLiteDatabase db, int oldVersion, int newVersion);

	public boolean tableExists()
	{
		return this.baseDao.tableExists(this.tableName);
	}

	public Map<String, String> getObject(String sql, String[] args)
	{
		return this.baseDao.getObject(sql, args);
	}

	public List<Map<String, String>> getObjectList(String sql, String[] args)
	{
		return this.baseDao.getObjectList(sql, args);
	}

	public String getField(String sql, String[] args)
	{
		return this.baseDao.getField(sql, args);
	}

	public int countObject(String sql, String[] args)
	{
		return this.baseDao.countObject(sql, args);
	}

	/**
	 * The tableName parameter, not the field, picks the target table for the save, replace, update
	 * and delete calls.
	 */
	public boolean saveObject(String tableName, ContentValues values)
	{
		return this.baseDao.saveObject(tableName, values);
	}

	public boolean replaceObject(String tableName, ContentValues values)
	{
		return this.baseDao.replaceObject(tableName, values);
	}

	public boolean updateObject(String tableName, ContentValues values, String whereClause, String[] whereArgs)
	{
		return this.baseDao.updateObject(tableName, values, whereClause, whereArgs);
	}

	public boolean deleteObject(String tableName, String whereClause, String[] whereArgs)
	{
		return this.baseDao.deleteObject(tableName, whereClause, whereArgs);
	}

	public boolean executeUpdate(String sql, String[] params)
	{
		return this.baseDao.executeUpdate(sql, params);
	}

	public List<Map<String, String>> executeQuery(String sql, String[] params)
	{
		return this.baseDao.executeQuery(sql, params);
	}
}
