/*
 * Caches gift records in a local SQLite table and turns its rows back into GiftBean objects. A
 * single process-wide instance owns a GiftDbHelper. Every database access runs in a synchronized
 * method that gets a database from the helper, runs one statement or a batch, and then closes it.
 * The usual flow is clear() then insertAll() to replace the cached list, and updateFilePath() to
 * fill the file_path column that insertAll leaves unset. The readers look gifts up by id or by
 * type. Errors thrown inside the statements are printed and swallowed, so callers get empty, null
 * or -1 results instead of exceptions.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.garvoza.play.bean.GiftBean;

public class GiftDao {

    /**
     * Every query and update in this class goes through this helper, and each call reopens the
     * database from it.
     */
    private GiftDbHelper dbHelper;
    /**
     * Created lazily by getInstance and never reset, so the Context from the first call is the one
     * given to the helper.
     */
    private static GiftDao instance;

    private GiftDao(Context context) {
        dbHelper = new GiftDbHelper(context);
    }

    /**
     * Later calls ignore their context argument and return the existing instance. The method-level
     * lock lets only one instance be built even when threads race on the first call.
     */
    public static synchronized GiftDao getInstance(Context context) {
        if (instance == null) {
            synchronized (GiftDao.class) {
                instance = new GiftDao(context);
            }
        }
        return instance;
    }

    // 表名
    static String TABLE_NAME = "gift";
    // 字段名
    public static String giftId = "giftid";
    /**
     * GiftDbHelper.createTable and every query here reuse these column names as written, so the
     * schema and the SQL match only while these strings stay the same.
     */
    public static String giftAmount = "giftamount";
    public static String name = "name";
    public static String goldCoin = "goldcoin";
    public static String diamond = "diamond";
    public static String category = "category";
    public static String type = "type";
    public static String childType = "child_type";
    public static String isBursts = "isbursts";
    // 封面
    public static String cover = "cover";
    // 文件路径
    public static String filePath = "file_path";
    // 动画时长
    public static String duration = "duration";
    /**
     * Of all the columns, file_path is the one insertAll never writes. Its value comes only from
     * updateFilePath and is read back into the bean through setWebpurl.
     */
    public static String isFold = "isfold";
    public static String animationType = "animationtype";
    public static String number = "number";

    /**
     * 删除所有礼物数据
     */
    public synchronized void clear() {
        // The table itself stays, so insertAll can refill it right away. The handle is closed in
        // the finally block even when the delete throws.
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            if (sqLiteDatabase.isOpen()) {
                sqLiteDatabase.execSQL("DELETE FROM " + TABLE_NAME + ";");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 插入全部礼物数据
     *
     * @param list List<GiftBean>
     */
    public synchronized void insertAll(List<GiftBean> list) {
        // A null or empty list returns before any database is opened, so the table is left
        // unchanged.
        if (list == null || list.size() == 0) {
            return;
        }

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                // One transaction wraps all the inserts. If any statement throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back the whole
                // batch, so none of the list is stored.
                sqLiteDatabase.beginTransaction();
                StringBuilder sql = null;
                // The table has no key, so inserting without calling clear() first adds a second
                // row for each giftid that is already there.
                for (GiftBean bean : list) {
                    // Numeric getters are written straight into the VALUES text, while the three
                    // '?' slots take name, cover and number, in that order. The column list and
                    // the VALUES list must keep the same order. Example: a bean with id 12 and
                    // amount 1 yields VALUES (12,1,?,...), with its name bound to the first '?'.
                    sql = new StringBuilder();
                    sql.append("INSERT INTO ").append(TABLE_NAME).append("(");
                    sql.append(giftId).append(",");
                    sql.append(giftAmount).append(",");
                    sql.append(name).append(",");
                    sql.append(goldCoin).append(",");
                    sql.append(diamond).append(",");
                    sql.append(category).append(",");
                    sql.append(type).append(",");
                    sql.append(childType).append(",");
                    // The duration column receives the bean's animationtime value, in the same
                    // position as getAnimationtime below.
                    sql.append(duration).append(",");
                    sql.append(isBursts).append(",");
                    sql.append(cover).append(",");
                    sql.append(isFold).append(",");
                    sql.append(animationType).append(",");
                    sql.append(number).append(")");
                    sql.append(" VALUES (");
                    sql.append(bean.getGiftid()).append(",");
                    sql.append(bean.getGiftamount()).append(",");
                    sql.append("?").append(",");
                    sql.append(bean.getGoldcoin()).append(",");
                    sql.append(bean.getDiamond()).append(",");
                    sql.append(bean.getCategory()).append(",");
                    sql.append(bean.getType()).append(",");
                    sql.append(bean.getChildtype()).append(",");
                    sql.append(bean.getAnimationtime()).append(",");
                    sql.append(bean.getIsbursts()).append(",");
                    sql.append("?").append(",");
                    sql.append(bean.getIsfold()).append(",");
                    sql.append(bean.getAnimationtype()).append(",");
                    sql.append("?").append(");");
                    // 文本值以参数绑定，避免引号破坏语句
                    sqLiteDatabase.execSQL(sql.toString(), new Object[]{bean.getName(),
                            bean.getCover(), bean.getNumber()});
                }
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                try {
                    // endTransaction must run before close. It commits when
                    // setTransactionSuccessful was reached and rolls back otherwise.
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        sqLiteDatabase.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public synchronized int count() {
        // -1 means no count was read: the database was not open, the query threw, or no row came
        // back. An empty table gives 0.
        int ret = -1;

        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            Cursor cursor = null;
            try {
                String sql = "SELECT count(*) FROM " + TABLE_NAME;
                cursor = sqLiteDatabase.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    ret = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * 获取礼物的Map集合
     *
     * @return Map<Integer, GiftBean>
     */
    public synchronized Map<Integer, GiftBean> getGiftMap() {
        // Only rows of type 0 or 3 are loaded. The map is keyed by giftid, so when several rows
        // share an id the last one read replaces the others.
        Map<Integer, GiftBean> map = new HashMap<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // An unavailable database yields an empty map rather than null.
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            return map;
        }

        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + type + " = 0 OR " + type + " = 3; ";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
            GiftBean giftBean = null;
            while (cursor.moveToNext()) {
                giftBean = new GiftBean();
                // Each column is looked up by name, so the column order of SELECT * does not
                // matter. The file_path column fills the bean's webpurl.
                giftBean.setGiftid(cursor.getInt(cursor.getColumnIndex(giftId)));
                giftBean.setGiftamount(cursor.getInt(cursor.getColumnIndex(giftAmount)));
                giftBean.setName(cursor.getString(cursor.getColumnIndex(name)));
                giftBean.setGoldcoin(cursor.getInt(cursor.getColumnIndex(goldCoin)));
                giftBean.setDiamond(cursor.getLong(cursor.getColumnIndex(diamond)));
                giftBean.setCategory(cursor.getInt(cursor.getColumnIndex(category)));
                giftBean.setType(cursor.getInt(cursor.getColumnIndex(type)));
                giftBean.setChildtype(cursor.getInt(cursor.getColumnIndex(childType)));
                giftBean.setWebpurl(cursor.getString(cursor.getColumnIndex(filePath)));
                giftBean.setAnimationtime(cursor.getInt(cursor.getColumnIndex(duration)));
                giftBean.setIsbursts(cursor.getInt(cursor.getColumnIndex(isBursts)));
                giftBean.setCover(cursor.getString(cursor.getColumnIndex(cover)));
                giftBean.setIsfold(cursor.getInt(cursor.getColumnIndex(isFold)));
                giftBean.setAnimationtype(cursor.getInt(cursor.getColumnIndex(animationType)));
                giftBean.setNumber(cursor.getString(cursor.getColumnIndex(number)));
                // Selection state starts at 0 on every bean loaded from the table.
                giftBean.setIsChecked(0);
                map.put(giftBean.getGiftid(), giftBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return map;
    }

    /**
     * Uses the same row-to-bean mapping and id keying as getGiftMap, limited to rows of type 4.
     */
    public synchronized Map<Integer, GiftBean> getSpecialGiftMap() {
        Map<Integer, GiftBean> map = new HashMap<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            return map;
        }
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + type + " = 4; ";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
            GiftBean giftBean = null;
            while (cursor.moveToNext()) {
                giftBean = new GiftBean();
                giftBean.setGiftid(cursor.getInt(cursor.getColumnIndex(giftId)));
                giftBean.setGiftamount(cursor.getInt(cursor.getColumnIndex(giftAmount)));
                giftBean.setName(cursor.getString(cursor.getColumnIndex(name)));
                giftBean.setGoldcoin(cursor.getInt(cursor.getColumnIndex(goldCoin)));
                giftBean.setDiamond(cursor.getLong(cursor.getColumnIndex(diamond)));
                giftBean.setCategory(cursor.getInt(cursor.getColumnIndex(category)));
                giftBean.setType(cursor.getInt(cursor.getColumnIndex(type)));
                giftBean.setChildtype(cursor.getInt(cursor.getColumnIndex(childType)));
                giftBean.setWebpurl(cursor.getString(cursor.getColumnIndex(filePath)));
                giftBean.setAnimationtime(cursor.getInt(cursor.getColumnIndex(duration)));
                giftBean.setIsbursts(cursor.getInt(cursor.getColumnIndex(isBursts)));
                giftBean.setCover(cursor.getString(cursor.getColumnIndex(cover)));
                giftBean.setIsfold(cursor.getInt(cursor.getColumnIndex(isFold)));
                giftBean.setAnimationtype(cursor.getInt(cursor.getColumnIndex(animationType)));
                giftBean.setNumber(cursor.getString(cursor.getColumnIndex(number)));
                giftBean.setIsChecked(0);
                map.put(giftBean.getGiftid(), giftBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return map;
    }

    /**
     * Each of these three readers passes its type as a string bound to the '?' in buildQuerySql.
     * Because the type column is declared INTEGER, SQLite converts "1" to 1 before comparing. Type
     * 3 rows are also returned by getGiftMap.
     */
    public List<GiftBean> getType1Gifts() {
        return queryByType("1");
    }

    public List<GiftBean> getType2Gifts() {
        return queryByType("2");
    }

    public List<GiftBean> getType3Gifts() {
        return queryByType("3");
    }

    /**
     * Returns null when the database is unavailable, the query fails or no row has this id. If
     * several rows share the id, only the first one returned is used.
     */
    public synchronized GiftBean getGift(int gift_id) {
        GiftBean giftBean = null;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            return giftBean;
        }
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + giftId + " = ?";
            // The id is bound as a parameter rather than written into the SQL text.
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(gift_id)});
            if (cursor.moveToNext()) {
                giftBean = new GiftBean();
                giftBean.setGiftid(cursor.getInt(cursor.getColumnIndex(giftId)));
                giftBean.setGiftamount(cursor.getInt(cursor.getColumnIndex(giftAmount)));
                giftBean.setName(cursor.getString(cursor.getColumnIndex(name)));
                giftBean.setGoldcoin(cursor.getInt(cursor.getColumnIndex(goldCoin)));
                giftBean.setDiamond(cursor.getLong(cursor.getColumnIndex(diamond)));
                giftBean.setCategory(cursor.getInt(cursor.getColumnIndex(category)));
                giftBean.setType(cursor.getInt(cursor.getColumnIndex(type)));
                giftBean.setChildtype(cursor.getInt(cursor.getColumnIndex(childType)));
                giftBean.setWebpurl(cursor.getString(cursor.getColumnIndex(filePath)));
                giftBean.setAnimationtime(cursor.getInt(cursor.getColumnIndex(duration)));
                giftBean.setIsbursts(cursor.getInt(cursor.getColumnIndex(isBursts)));
                giftBean.setCover(cursor.getString(cursor.getColumnIndex(cover)));
                giftBean.setIsfold(cursor.getInt(cursor.getColumnIndex(isFold)));
                giftBean.setAnimationtype(cursor.getInt(cursor.getColumnIndex(animationType)));
                giftBean.setNumber(cursor.getString(cursor.getColumnIndex(number)));
                giftBean.setIsChecked(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                sqLiteDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return giftBean;
    }

    /**
     * 根据类型查询礼物数据
     *
     * @param giftType 礼物类型
     * @return List<GiftBean>
     */
    private synchronized List<GiftBean> queryByType(String giftType) {
        // Rows come back in whatever order SQLite returns them, since there is no ORDER BY. Unlike
        // the map readers, the list keeps rows that share a giftid.
        List<GiftBean> list = new ArrayList<GiftBean>();
        GiftBean bean = null;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(buildQuerySql(), new String[]{giftType});
            while (cursor.moveToNext()) {
                bean = new GiftBean();
                bean.setGiftid(cursor.getInt(cursor.getColumnIndex(giftId)));
                bean.setGiftamount(cursor.getInt(cursor.getColumnIndex(giftAmount)));
                bean.setName(cursor.getString(cursor.getColumnIndex(name)));
                bean.setGoldcoin(cursor.getInt(cursor.getColumnIndex(goldCoin)));
                bean.setDiamond(cursor.getLong(cursor.getColumnIndex(diamond)));
                bean.setCategory(cursor.getInt(cursor.getColumnIndex(category)));
                bean.setType(cursor.getInt(cursor.getColumnIndex(type)));
                bean.setChildtype(cursor.getInt(cursor.getColumnIndex(childType)));
                bean.setWebpurl(cursor.getString(cursor.getColumnIndex(filePath)));
                bean.setAnimationtime(cursor.getInt(cursor.getColumnIndex(duration)));
                bean.setIsbursts(cursor.getInt(cursor.getColumnIndex(isBursts)));
                bean.setCover(cursor.getString(cursor.getColumnIndex(cover)));
                bean.setIsfold(cursor.getInt(cursor.getColumnIndex(isFold)));
                bean.setAnimationtype(cursor.getInt(cursor.getColumnIndex(animationType)));
                bean.setNumber(cursor.getString(cursor.getColumnIndex(number)));
                bean.setIsChecked(0);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            sqLiteDatabase.close();
        }
        return list;
    }

    public synchronized void updateFilePath(int gift_id, String file_path) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                // The table name, column names and integer id are formatted into the text, and
                // only the path is bound. Example: id 7 gives UPDATE gift SET file_path = ? WHERE
                // giftid = 7. The fixed locale makes %d format the same whatever the device's
                // default locale is.
                String UPDATE_FILE_PATH_SQL = "UPDATE %s SET %s = ? WHERE %s = %d";
                String sql = String.format(Locale.CHINA, UPDATE_FILE_PATH_SQL, TABLE_NAME, filePath, giftId, gift_id);
                // String.valueOf turns a null path into the text "null", so this call never writes
                // SQL NULL. If no row has the id, nothing changes and no error is raised.
                sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(file_path)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 构建查询语句
     *
     * @return String
     */
    private String buildQuerySql() {
        // The single '?' is filled by queryByType with the requested type.
        return "SELECT * FROM " + TABLE_NAME + " WHERE " + type + " = ?;";
    }

}
