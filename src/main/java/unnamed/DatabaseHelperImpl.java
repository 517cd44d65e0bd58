/*
 * Concrete helper that forwards SQLiteOpenHelper's create and upgrade events to the Config's
 * Callback and hands out a writable database, turning a null one into NullDatabaseException.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class DatabaseHelperImpl extends ConfigDatabaseHelper {

    DatabaseHelperImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With no config or no callback the event is skipped, leaving the database without tables
        // or migrations.
        if (config != null && config.getListener() != null) {
            config.getListener().onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (config != null && config.getListener() != null) {
            config.getListener().onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public SQLiteDatabase getDatabase() throws NullDatabaseException {
        // getWritableDatabase opens or creates the file and, on first use, triggers onCreate or
        // onUpgrade before returning.
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            throw new NullDatabaseException();
        }
        // A closed handle is passed to onOpen before it is returned to the caller.
        if (!db.isOpen()) {
            onOpen(db);
        }
        return db;
    }

}
