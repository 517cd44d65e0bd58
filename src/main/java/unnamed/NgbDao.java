/*
 * Keeps several string values per key in the ngb table, each with an error_time counter. getValues
 * returns only rows whose counter is below 3, and incrementErrorTime raises a row's counter, so a
 * value stops being returned after three reported errors. Each method is synchronized on the
 * instance, opens its own database from the helper and closes it before returning. Exceptions are
 * printed and swallowed, not thrown.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class NgbDao {

    private NgbOpenHelper dbHelper;

    public NgbDao(Context context) {
        this.dbHelper = new NgbOpenHelper(context);
    }

    /**
     * All values for the key are inserted with error_time 0 in one transaction; if any insert
     * throws, endTransaction rolls every one of them back. Null or empty arrays are skipped. No
     * duplicate check is made, so inserting the same pair twice stores two rows.
     */
    public synchronized void insertValues(String key, String[] ngbValues) {
        if (ngbValues == null || ngbValues.length == 0) return;// 空值不入库
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (String value : ngbValues) {
                db.execSQL("INSERT INTO ngb(key,value,error_time) VALUES(?,?,0);", new Object[]{key, value});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Deletes every row, then calls createTable, which leaves the existing table as it is because
     * of IF NOT EXISTS.
     */
    public synchronized void clearAll() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (!db.isOpen()) return;
            db.execSQL("DELETE FROM ngb;");
            dbHelper.createTable(db);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * The array is sized from the row count, so no match gives an empty array, while a closed
     * database gives null. If reading throws partway through, the rows read so far are returned
     * and the rest stay null.
     */
    public synchronized String[] getValues(String key) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (!db.isOpen()) return null;
        Cursor cursor = null;
        String[] ngbValues = null;
        try {
            // Example: a row whose counter is 2 is returned; after one more incrementErrorTime it
            // is 3 and excluded.
            cursor = db.rawQuery("SELECT value from ngb WHERE key = ?and error_time<3", new String[]{key});
            if (cursor == null) return null;
            ngbValues = new String[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                ngbValues[i++] = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return ngbValues;
    }

    public synchronized void incrementErrorTime(String key, String value) {
        SQLiteDatabase db = null;
        // Also locks the class, so increments from different NgbDao instances run one at a time;
        // every row with this key and value is incremented.
        synchronized (NgbDao.class) {
            try {
                db = dbHelper.getWritableDatabase();
                if (db == null || !db.isOpen()) return;
                // Builds "UPDATE ngb SET error_time = error_time+1 WHERE value = ? and key = ?",
                // so the bind array puts value before key.
                String sql = String.format(Locale.CHINA, "UPDATE %s SET %s = %s+1 WHERE %s = ? and %s = ?", "ngb",
                        "error_time", "error_time", "value", "key");
                db.execSQL(sql, new Object[]{value, key});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
