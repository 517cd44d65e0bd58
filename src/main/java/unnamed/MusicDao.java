/*
 * Stores song records in the music table through one process-wide MusicDao backed by
 * MusicDbHelper. Each method opens the database, runs one statement and closes it again, so no
 * connection is held between calls. insertMusic turns MusicBean fields into column values by
 * position, and both read methods turn columns back with the same pairing, even though several
 * column names differ from the bean fields they hold. Every public method is synchronized on the
 * instance; delete and insert also lock MusicDao.class.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.publish.bean.MusicBean;

public class MusicDao {

    /**
     * Created on the first getInstance call; the Context given then is the one the helper keeps,
     * and later Contexts are ignored.
     */
    private static MusicDao instance;
    private MusicDbHelper dbHelper;

    private MusicDao(Context context) {
        dbHelper = new MusicDbHelper(context);
    }

    /**
     * Static synchronized locks MusicDao.class, so two threads cannot both create an instance.
     */
    public synchronized static MusicDao getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDao(context);
        }
        return instance;
    }

    /**
     * Failures are printed and not thrown; an id with no row deletes nothing. String.valueOf turns
     * a null id into the text null, which then matches only rows holding that text.
     */
    public synchronized void deleteMusic(String musicId) {
        SQLiteDatabase db = null;
        synchronized (MusicDao.class) {
            try {
                db = dbHelper.getWritableDatabase();
                if (db.isOpen()) {
                    db.execSQL("DELETE  FROM music WHERE musicid = ?",
                            new String[]{String.valueOf(musicId)});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the database even when execSQL throws.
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

    /**
     * A null bean returns silently, while database errors reach the caller. No existence check is
     * made, and the table has no key, so inserting the same song twice leaves two rows.
     */
    public synchronized void insertMusic(MusicBean musicBean) throws Exception {

        if (musicBean == null) {
            return;
        }

        SQLiteDatabase db = null;
        synchronized (MusicDao.class) {
            try {
                db = dbHelper.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    StringBuilder buffer = new StringBuilder();
                    // Columns and bean fields are paired by position, not by name: desc holds
                    // album, lrc lyricist, status cover URL, createtime lyrics URL, updatetime
                    // remark, totalsize duration, isdownover status. The readers below use the
                    // same pairing, so changing one side needs the other.
                    buffer.append("INSERT INTO ").append("music").append("(");
                    buffer.append("musicid").append(",");
                    buffer.append("name").append(",");
                    buffer.append("artist").append(",");
                    buffer.append("desc").append(",");
                    buffer.append("lrc").append(",");
                    buffer.append("downloadurl").append(",");
                    buffer.append("status").append(",");
                    buffer.append("createtime").append(",");
                    buffer.append("updatetime").append(",");
                    buffer.append("filepath").append(",");
                    buffer.append("totalsize").append(",");
                    buffer.append("musicpath").append(",");
                    buffer.append("lrcpath").append(",");
                    buffer.append("isdownover").append(")");
                    // Fourteen placeholders match the fourteen columns and the fourteen-value
                    // array; String.valueOf stores a null reference from a getter as the text
                    // null.
                    buffer.append(" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    // values are bound so quotes in names or paths cannot break the statement
                    db.execSQL(buffer.toString(), new Object[]{
                            String.valueOf(musicBean.getSongId()),
                            String.valueOf(musicBean.getName()),
                            String.valueOf(musicBean.getArtist()),
                            String.valueOf(musicBean.getAlbum()),
                            String.valueOf(musicBean.getLyricist()),
                            String.valueOf(musicBean.getUrl()),
                            String.valueOf(musicBean.getCoverUrl()),
                            String.valueOf(musicBean.getLyricsUrl()),
                            String.valueOf(musicBean.getRemark()),
                            String.valueOf(musicBean.getFilePath()),
                            musicBean.getDuration(),
                            String.valueOf(musicBean.getAacPath()),
                            String.valueOf(musicBean.getLrcPath()),
                            musicBean.getStatus()});
                }
            } catch (Exception e) {
                // Rethrown so the caller learns the row was not written.
                throw e;
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        // An exception thrown here replaces any exception already leaving the try
                        // block.
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Returns an empty list when the table is empty or the database is not open, and the rows read
     * so far if a read fails midway. An exception from opening the database is not caught here.
     */
    public synchronized List<MusicBean> getAllMusic() {
        List<MusicBean> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM music; ", new String[]{});
                while (cursor.moveToNext()) {
                    MusicBean musicBean = new MusicBean();
                    // Columns are looked up by name, so their order in the table does not matter.
                    musicBean.setSongId(cursor.getString(cursor.getColumnIndex("musicid")));
                    musicBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                    musicBean.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    musicBean.setAlbum(cursor.getString(cursor.getColumnIndex("desc")));
                    musicBean.setLyricist(cursor.getString(cursor.getColumnIndex("lrc")));
                    musicBean.setUrl(cursor.getString(cursor.getColumnIndex("downloadurl")));
                    musicBean.setCoverUrl(cursor.getString(cursor.getColumnIndex("status")));
                    musicBean.setLyricsUrl(cursor.getString(cursor.getColumnIndex("createtime")));
                    musicBean.setRemark(cursor.getString(cursor.getColumnIndex("updatetime")));
                    musicBean.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
                    // totalsize is read as a long and isdownover as an int; the remaining columns
                    // come back as strings.
                    musicBean.setDuration(cursor.getLong(cursor.getColumnIndex("totalsize")));
                    musicBean.setAacPath(cursor.getString(cursor.getColumnIndex("musicpath")));
                    musicBean.setLrcPath(cursor.getString(cursor.getColumnIndex("lrcpath")));
                    musicBean.setStatus(cursor.getInt(cursor.getColumnIndex("isdownover")));
                    list.add(musicBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return list;
    }

    /**
     * Returns null when no row matches or the query fails.
     */
    public synchronized MusicBean getMusic(String musicId) {
        MusicBean musicBean = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM music WHERE musicid = ?",
                        new String[]{String.valueOf(musicId)});
                // Only the first matching row is read, which matters because duplicate musicid
                // rows can exist.
                if (cursor.moveToNext()) {
                    musicBean = new MusicBean();
                    musicBean.setSongId(cursor.getString(cursor.getColumnIndex("musicid")));
                    musicBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                    musicBean.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    musicBean.setAlbum(cursor.getString(cursor.getColumnIndex("desc")));
                    musicBean.setLyricist(cursor.getString(cursor.getColumnIndex("lrc")));
                    musicBean.setUrl(cursor.getString(cursor.getColumnIndex("downloadurl")));
                    musicBean.setCoverUrl(cursor.getString(cursor.getColumnIndex("status")));
                    musicBean.setLyricsUrl(cursor.getString(cursor.getColumnIndex("createtime")));
                    musicBean.setRemark(cursor.getString(cursor.getColumnIndex("updatetime")));
                    musicBean.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
                    musicBean.setDuration(cursor.getLong(cursor.getColumnIndex("totalsize")));
                    musicBean.setAacPath(cursor.getString(cursor.getColumnIndex("musicpath")));
                    musicBean.setLrcPath(cursor.getString(cursor.getColumnIndex("lrcpath")));
                    musicBean.setStatus(cursor.getInt(cursor.getColumnIndex("isdownover")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return musicBean;
    }
}
