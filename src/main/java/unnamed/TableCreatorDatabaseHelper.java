/*
 * Opens a SQLite database whose tables a supplied TableCreator builds when the file is first
 * created. DatabaseContext lets that database live in a chosen directory. Used as the helper's
 * context, it answers path and open requests: getDatabasePath creates the directory and an empty
 * file under databaseDir, and openOrCreateDatabase opens it there. If that path cannot be produced
 * or opened, both openOrCreateDatabase overloads fall back to the database path of the wrapped
 * context.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

public final class TableCreatorDatabaseHelper extends SQLiteOpenHelper {
	
	private TableCreator tableCreator;
    /**
     * 数据库表构造器，构造所有相关表结构
     * @param name 数据库文件名
     * @param version 数据库文件版本
     */
    public TableCreatorDatabaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory,int version,TableCreator creator) {
        // The factory argument is not used; null is passed to the superclass.
        super(context, name,null,version);
        this.tableCreator = creator;
    }
    
    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        tableCreator.createTables(sqLiteDatabase);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        TableCreator creator = this.tableCreator;
    }

	/**
     * 支持自定义目录的新建database
     */
	public static final class DatabaseContext extends ContextWrapper {
		
		private Context baseContext;
		private String databaseDir;

		public DatabaseContext(Context base, String databaseDir) {
			super(base);
			this.databaseDir = databaseDir;
			this.baseContext = base;
		}

		@Override
		public final File getDatabasePath(String name) {
			File databaseFile = null;
			boolean result = false;
			try {
				// The path joins with "/", e.g. directory /data/db and name a.db give
				// /data/db/a.db; a null return means the file neither existed nor could be
				// created.
				String databasePath = this.databaseDir + "/" + name;

				File dir = new File(this.databaseDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File file = new File(databasePath);
				if (!file.exists()) {
					try {
						result = file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					result = true;
				}
				if (result) {
					databaseFile = file;
				}

				return databaseFile;
			} catch (Throwable e) {
				e.printStackTrace();
				return databaseFile;
			}
		}

		@Override
		public final SQLiteDatabase openOrCreateDatabase(String name,
				int mode, SQLiteDatabase.CursorFactory factory) {
			SQLiteDatabase result = null;

			File fh = getDatabasePath(name);
			if (fh != null) {
				try {
					result = SQLiteDatabase.openOrCreateDatabase(
							getDatabasePath(name), null);
				} catch (Throwable e) {
					e.printStackTrace();
					result = null;
				}
				if (result != null) {
					return result;
				}
			}
			result = SQLiteDatabase.openOrCreateDatabase(
					baseContext.getDatabasePath(name), null);
			return result;
		}

		@Override
		public final SQLiteDatabase openOrCreateDatabase(String name,
				int mode, SQLiteDatabase.CursorFactory factory,
				DatabaseErrorHandler errorHandler) {
			// The mode, factory and errorHandler arguments are not used, so this overload behaves
			// like the three-argument one.
			SQLiteDatabase result = null;
			File fh = getDatabasePath(name);
			if (fh != null) {
				try {
					result = SQLiteDatabase.openOrCreateDatabase(
							getDatabasePath(name), null);
				} catch (Throwable e) {
					e.printStackTrace();
					result = null;
				}
				if (result != null) {
					return result;
				}
			}
			result = SQLiteDatabase.openOrCreateDatabase(
					baseContext.getDatabasePath(name), null);
			return result;
		}
	}
}
