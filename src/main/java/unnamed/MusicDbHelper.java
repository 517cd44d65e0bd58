/*
 * Opens the app's SQLite music database at schema version 1 and creates the single music table
 * that MusicDao reads and writes. A version change in either direction drops that table and
 * recreates it empty, discarding stored rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicDbHelper  extends SQLiteOpenHelper {

    public MusicDbHelper(Context context) {
        // Changing the version argument makes the next open call onUpgrade or onDowngrade.
        super(context, "yzb_music.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Errors from the drop or the recreate are printed and not rethrown.
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS music;");
                createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS music;");
                createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against an existing table without error. No column is a key
        // or unique, so duplicate musicid values are accepted.
        db.execSQL("CREATE TABLE IF NOT EXISTS music"
                + " (musicid TEXT, "
                + "name TEXT, "
                + "artist TEXT, "
                + "desc TEXT, "
                + "lrc TEXT, "
                + "downloadurl TEXT, "
                + "status TEXT, "
                + "createtime TEXT, "
                + "updatetime TEXT, "
                + "filepath TEXT,"
                + "totalsize NUMERIC,"
                + "musicpath TEXT,"
                + "lrcpath TEXT,"
                + "isdownover INTEGER"
                + ");");
    }
}
