/*
 * SQLiteOpenHelper that hands onCreate and onUpgrade to the BaseDao given at construction, so
 * schema creation and migration live in the DAO subclass. It passes a null cursor factory, which
 * gives default cursors.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private BaseDao	dao;

	public DatabaseHelper(Context context, BaseDao dao, String databaseName, int version)
	{
		super(context, databaseName, null, version);
		this.dao = dao;
	}

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		this.dao.createDataBase(db);
	}

	/**
	 * 升级数据库，表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		this.dao.updateDatabase(db, oldVersion, newVersion);
	}
}
