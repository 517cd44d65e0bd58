package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 素材缓存记录的数据库, 存放在缓存目录下, 每行对应一个 CachedItem
 */
class CacheDatabase extends SQLiteOpenHelper
{
	private static final String DB_NAME = "material_cache.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "cache";
	private static final String COL_KEY = "res_key";
	private static final String COL_FILE_NAME = "file_name";
	private static final String COL_VERSION = "version";
	private static final String COL_LAST_USED = "last_used";

	CacheDatabase(Context context, String path)
	{
		super(context, new File(path, DB_NAME).getPath(), null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " (" + COL_KEY + " TEXT PRIMARY KEY, " + COL_FILE_NAME + " TEXT, "
				+ COL_VERSION + " INTEGER, " + COL_LAST_USED + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * 记录一个下载完成的资源, 同一资源再次下载时覆盖
	 *
	 * @return 行号, 失败为 -1
	 */
	long insert(String key, int version, String fileName)
	{
		ContentValues values = new ContentValues();
		values.put(COL_KEY, key);
		values.put(COL_FILE_NAME, fileName);
		values.put(COL_VERSION, version);
		values.put(COL_LAST_USED, System.currentTimeMillis());
		return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 更新最后使用时间
	 */
	void touch(String key)
	{
		ContentValues values = new ContentValues();
		values.put(COL_LAST_USED, System.currentTimeMillis());
		getWritableDatabase().update(TABLE, values, COL_KEY + " = ?", new String[] { key });
	}

	/**
	 * 全部记录, 最久未使用的在前
	 */
	CachedItem[] loadAll()
	{
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, COL_LAST_USED + " ASC");
		try
		{
			CachedItem[] items = new CachedItem[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext())
			{
				CachedItem item = new CachedItem();
				item.key = cursor.getString(cursor.getColumnIndex(COL_KEY));
				item.fileName = cursor.getString(cursor.getColumnIndex(COL_FILE_NAME));
				item.version = cursor.getInt(cursor.getColumnIndex(COL_VERSION));
				item.lastUsed = cursor.getLong(cursor.getColumnIndex(COL_LAST_USED));
				items[i++] = item;
			}
			return items;
		}
		finally
		{
			cursor.close();
		}
	}

	boolean contains(String key)
	{
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { COL_KEY }, COL_KEY + " = ?",
				new String[] { key }, null, null, null);
		try
		{
			return cursor.getCount() > 0;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * @return 删除的行数
	 */
	int delete(String key)
	{
		return getWritableDatabase().delete(TABLE, COL_KEY + " = ?", new String[] { key });
	}
}
