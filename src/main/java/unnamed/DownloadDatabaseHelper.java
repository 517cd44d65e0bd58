/*
 * Opens the download.db SQLite database at version 1 and delegates table creation and removal to
 * DownloadDatabase. On a version change, onUpgrade drops the table and recreates it, so saved
 * download rows are discarded rather than migrated.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    public DownloadDatabaseHelper(Context context) {
        super(context, "download.db", null, 1);
    }

    void createTables(SQLiteDatabase db) {
        DownloadDatabase.createTable(db);
    }

    void upgradeTables(SQLiteDatabase db) {
        DownloadDatabase.dropTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Drops the existing tables and creates them again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeTables(db);
        createTables(db);
    }

}
