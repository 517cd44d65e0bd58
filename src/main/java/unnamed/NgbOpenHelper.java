/*
 * Opens ngb.db at schema version 2 and creates the ngb table on first use. On any version change
 * it drops and recreates the table, discarding all stored values.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NgbOpenHelper extends SQLiteOpenHelper {

    private static final String NAME = "ngb.db";
    static final int VERSION = 2;

    public NgbOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS ngb;");
                createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * IF NOT EXISTS lets clearAll call this on a database that still has the table.
     */
    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ngb" +
                "(key TEXT, value TEXT, error_time INTEGER); ");
    }
}
