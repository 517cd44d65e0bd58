package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yixia.libs.android.SXBaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseDao
{
	private DatabaseHelper	dbHelper;

	public void initializeDataBase()
	{
		this.dbHelper = new DatabaseHelper(SXBaseApplication.getInstance().getBaseContext(), this, this.getDataBaseName(), this.getDatabaseVersion());
	}

	/**
	 * 获取数据库名称，如“database.sqlite”
	 * 
	 * @return 数据库名称
	 */
	public String getDataBaseName()
	{
		return "database.sqlite";
	}

	/**
	 * 获取数据库版本
	 * 
	 * @return 数据库版本号
	 */
	public int getDatabaseVersion()
	{
		return 1;
	}

	public abstract void createDataBase(SQLiteDatabase db);

	public abstract void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * 创建可读的数据库
	 * 
	 * @return 可读数据库对象
	 */
	public SQLiteDatabase getReadableDatabase()
	{
		return this.dbHelper.getReadableDatabase();
	}

	/**
	 * 创建可写的数据库
	 * 
	 * @return 可写的数据库对象
	 */
	public SQLiteDatabase getWriteableDatabase()
	{
		return this.dbHelper.getWritableDatabase();
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param tableName
	 *            表名
	 * @return boolean
	 */
	public synchronized boolean tableExists(String tableName)
	{
		boolean isExist = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;

		// 是否存在表
		if (StringUtils.isNotEmpty(tableName))
		{
			try
			{
				cursor = db.rawQuery("select count(*) as t from `sqlite_master` where type ='table' and name =?", new String[] { tableName });
				if (cursor.moveToNext())
				{
					isExist = (cursor.getInt(0) > 0);
				}
			}
			catch (Exception e)
			{
				Logger.error(e.getMessage());
			}
			finally
			{
				if (db != null)
				{
					db.close();
				}
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}

		return isExist;

	}

	/**
	 * Get one object.
	 * 
	 * @param sql
	 * @param args
	 * @return Map<String, String>
	 */
	public synchronized Map<String, String> getObject(String sql, String[] args)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		Map<String, String> info = null;
		try
		{
			cursor = db.rawQuery(sql, args);
			if (cursor.moveToNext())
			{
				info = getMapFromCursor(cursor);
			}
		}
		catch (Exception e)
		{
			Logger.error(e.getMessage());
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Get object list.
	 * 
	 * @param sql
	 * @param args
	 * @return List<Map<String, String>>
	 */
	public synchronized List<Map<String, String>> getObjectList(String sql, String[] args)
	{
		SQLiteDatabase db = getReadableDatabase();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext())
			{
				list.add(getMapFromCursor(cursor));
			}
		}
		catch (Exception e)
		{
			Logger.error(e.getMessage());
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Get field, such as count(1) will process faster than getObjectList.
	 * 
	 * @param sql
	 * @param args
	 * @return String
	 */
	public synchronized String getField(String sql, String[] args)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		String result = "";
		try
		{
			cursor = db.rawQuery(sql, args);
			if (cursor.moveToNext())
			{
				result = cursor.getString(0);
			}
		}
		catch (Exception e)
		{
			Logger.error(e.getMessage());
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
			if (cursor != null)
			{
				cursor.close();
			}

		}

		return result;
	}

	/**
	 * Count object number.
	 * 
	 * @param sql
	 * @param args
	 * @return int
	 */
	public int countObject(String sql, String[] args)
	{
		String count = getField(sql, args);
		return StringConvertUtils.parseInt(count);
	}

	/**
	 * Save object to database.
	 * <p>
	 * For example: values.put("title", "Android");<br>
	 * values.put("summary", "Android Tips.");
	 * </p>
	 * 
	 * @param tableName
	 *            表名
	 * @param values
	 *            列值
	 * @return boolean
	 */
	public boolean saveObject(String tableName, ContentValues values)
	{
		synchronized (this)
		{
			long insertId = -1L;
			SQLiteDatabase db = getWriteableDatabase();
			if (db != null)
			{
				try
				{
					insertId = db.insert(tableName, null, values);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (db != null)
					{
						db.close();
					}
				}
			}

			return (insertId != -1);
		}
	}

	/**
	 * With sqlite replace(CONFLICT_REPLACE).
	 * 
	 * @param tableName
	 *            表名
	 * @param values
	 *            列值
	 * @return boolean
	 */
	public boolean replaceObject(String tableName, ContentValues values)
	{
		synchronized (this)
		{
			long insertId = -1L;
			SQLiteDatabase db = getWriteableDatabase();
			if (db != null)
			{
				try
				{
					insertId = db.replace(tableName, null, values);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (db != null)
					{
						db.close();
					}
				}
			}

			return (insertId != -1);
		}
	}

	/**
	 * Update object.
	 * 
	 * @param tableName
	 *            表名
	 * @param values
	 *            更改的值
	 * @param whereClause
	 *            条件语句
	 * @param whereArgs
	 *            语句值
	 * @return boolean
	 */
	public boolean updateObject(String tableName, ContentValues values, String whereClause, String[] whereArgs)
	{
		synchronized (this)
		{
			int updateRows = 0;
			SQLiteDatabase db = getWriteableDatabase();
			if (db != null)
			{
				try
				{
					updateRows = db.update(tableName, values, whereClause, whereArgs);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (db != null)
					{
						db.close();
					}
				}
			}

			return (updateRows > 0);
		}
	}

	/**
	 * Delete object.
	 * 
	 * @param tableName
	 *            表名
	 * @param whereClause
	 *            条件
	 * @param whereArgs
	 *            语句值
	 * @return boolean
	 */
	public boolean deleteObject(String tableName, String whereClause, String[] whereArgs)
	{
		synchronized (this)
		{
			int deleteRows = 0;
			SQLiteDatabase db = getWriteableDatabase();
			if (db != null)
			{
				try
				{
					deleteRows = db.delete(tableName, whereClause, whereArgs);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (db != null)
					{
						db.close();
					}
				}
			}

			return (deleteRows > 0);
		}
	}

	/**
	 * Execute the update or table sql.
	 * <p>
	 * Such as update tab_tips set title=’Android Demo’ where id = ‘1’ can be
	 * write as follow:
	 * </p>
	 * <p>
	 * calling executeUpdate(
	 * <p>
	 * 'update tab_tips set title = ? where id = ?',
	 * </p>
	 * <p>
	 * new String[]{'Android Demo', '1'}
	 * </p>
	 * <p>
	 * )
	 * </p>
	 * 
	 * @param sql
	 * @param params
	 * @return boolean
	 */
	public boolean executeUpdate(String sql, String[] params)
	{
		synchronized (this)
		{
			SQLiteDatabase db = getWriteableDatabase();
			if (db != null)
			{
				try
				{
					db.execSQL(sql, params);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
				finally
				{
					if (db != null)
					{
						db.close();
					}
				}
			}
		}

		return true;
	}

	/**
	 * Execute sql
	 * 
	 * @param sql
	 * @param params
	 * @return List<Map<String, String>>
	 **/
	public synchronized List<Map<String, String>> executeQuery(String sql, String[] params)
	{
		SQLiteDatabase db = getReadableDatabase();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(sql, params);
			while (cursor.moveToNext())
			{
				list.add(getMapFromCursor(cursor));
			}
		}
		catch (Exception e)
		{
			Logger.error(e.getMessage());
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Get Map<String, String> from Cursor.
	 * 
	 * @param cursor
	 * @return Map<String, String>
	 */
	private Map<String, String> getMapFromCursor(Cursor cursor)
	{
		Map<String, String> row = new HashMap<String, String>();
		for (int index = 0; index < cursor.getColumnCount(); index++)
		{
			row.put(cursor.getColumnName(index), cursor.getString(index));
		}
		return row;
	}

}
