package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 广告 SDK 的数据库: 名称、版本和建表回调由 Config 给出
 */
class DbHelper extends SQLiteOpenHelper {
	private final Config config;

	private DbHelper(Context context, Config config) {
		super(context, config.name, null, config.version);
		this.config = config;
	}

	static DbHelper create(Context context, Config config) {
		return new DbHelper(context, config);
	}

	/**
	 * 可写的数据库, 打开失败时抛出 DbException
	 */
	SQLiteDatabase getDatabase() throws DbException {
		try {
			return getWritableDatabase();
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		config.callback.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		config.callback.onUpgrade(db, oldVersion, newVersion);
	}

	interface Callback {
		void onCreate(SQLiteDatabase db);

		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	static class Config {
		final String name;
		final int version;
		final Callback callback;

		private Config(String name, int version, Callback callback) {
			this.name = name;
			this.version = version;
			this.callback = callback;
		}

		static Config create(String name, int version, Callback callback) {
			return new Config(name, version, callback);
		}
	}

	static class DbException extends Exception {
		private static final long serialVersionUID = 1L;

		DbException(Throwable cause) {
			super(cause);
		}
	}
}
