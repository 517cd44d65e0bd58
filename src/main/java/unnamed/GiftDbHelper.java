/*
 * Creates and versions the SQLite file that GiftDao reads and writes, building the gift table from
 * GiftDao's column-name fields. The framework calls onCreate when the file is first opened, and
 * onUpgrade or onDowngrade when the stored version differs from the one given to the constructor.
 * Both of those drop the table and recreate it empty, so the gifts must be inserted again
 * afterwards.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GiftDbHelper extends SQLiteOpenHelper {

    public GiftDbHelper(Context context) {
        // Raising the version number above 2 triggers onUpgrade on existing installs, which
        // discards every stored gift.
        super(context, "yzb_gift.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Errors from the drop or create are printed and not rethrown, so the framework treats the
        // version change as finished.
        if (oldVersion != newVersion) {
            try {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + GiftDao.TABLE_NAME + ";");
                createTable(sqLiteDatabase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overriding onDowngrade replaces SQLiteOpenHelper's default behaviour, which throws when the
     * version goes down, with the same drop-and-recreate step.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            try {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + GiftDao.TABLE_NAME + ";");
                createTable(sqLiteDatabase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * IF NOT EXISTS makes a repeated call do nothing. The table has no primary key or unique
     * constraint, so keeping each giftid unique is left to callers. The column order here differs
     * from insertAll's, which works because the inserts name their columns.
     */
    public void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(GiftDao.TABLE_NAME).append(" (");
        sql.append(GiftDao.giftId).append(" ").append("INTEGER").append(", ");
        sql.append(GiftDao.giftAmount).append(" ").append("INTEGER").append(", ");
        sql.append(GiftDao.name).append(" ").append("TEXT").append(", ");
        sql.append(GiftDao.goldCoin).append(" ").append("INTEGER").append(", ");
        sql.append(GiftDao.diamond).append(" ").append("INTEGER").append(", ");
        sql.append(GiftDao.category).append(" ").append("INTEGER").append(", ");
        sql.append(GiftDao.type).append(" ").append("INTEGER").append(", ");
        sql.append(GiftDao.childType).append(" ").append("INTEGER").append(", ");
        sql.append(GiftDao.isBursts).append(" ").append("INTEGER").append(", ");
        sql.append(GiftDao.cover).append(" ").append("TEXT").append(", ");
        sql.append(GiftDao.filePath).append(" ").append("TEXT").append(", ");
        sql.append(GiftDao.duration).append(" ").append("INTEGER").append(", ");
        sql.append(GiftDao.number).append(" ").append("TEXT").append(", ");
        sql.append(GiftDao.isFold).append(" ").append("INTEGER").append(", ");
        sql.append(GiftDao.animationType).append(" ").append("INTEGER");
        sql.append(" );");
        db.execSQL(sql.toString());
    }
}
