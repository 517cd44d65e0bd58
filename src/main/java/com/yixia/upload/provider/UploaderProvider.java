package com.yixia.upload.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 上传队列：每个待上传视频一行（表 videos），UploaderService 通过 CONTENT_URI 读写
 */
public class UploaderProvider extends ContentProvider {

    public static final String AUTHORITY = "com.yixia.upload.provider.UploaderProvider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/videos");

    private static final String TABLE_NAME = "videos";

    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "key TEXT,"
            + "_data TEXT,"
            + "title TEXT,"
            + "summary TEXT,"
            + "url TEXT,"
            + "thumb TEXT,"
            + "duration INTEGER,"
            + "created_time INTEGER,"
            + "access_token TEXT,"
            + "status INTEGER DEFAULT 0,"
            + "percent INTEGER DEFAULT 0,"
            + "upload_id TEXT,"
            + "upload_scid TEXT,"
            + "upload_number INTEGER DEFAULT 0,"
            + "upload_rate INTEGER DEFAULT 0,"
            + "upload_really INTEGER DEFAULT 0,"
            + "upload_first INTEGER DEFAULT 0,"
            + "upload_part_size INTEGER DEFAULT 0,"
            + "upload_base_storage TEXT,"
            + "upload_theme TEXT,"
            + "upload_location TEXT,"
            + "upload_location_text TEXT,"
            + "upload_send_weibo_content TEXT,"
            + "upload_complate_show_dialog INTEGER DEFAULT 0,"
            + "upload_faild_show_dialog INTEGER DEFAULT 0,"
            + "video_upload_status INTEGER DEFAULT 0,"
            + "image_upload_status INTEGER DEFAULT 0,"
            + "col_upload_suid TEXT,"
            + "col_upload_status INTEGER DEFAULT 0,"
            + "col_upload_target_status INTEGER DEFAULT 0);";

    private static final int VIDEOS = 1;

    private static final int VIDEO_ID = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, VIDEOS);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", VIDEO_ID);
    }

    private DatabaseHelper dbHelper;

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "uploader.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * videos/#: the row id is added to the selection.
     */
    private String whereOf(Uri uri, String selection) {
        if (URI_MATCHER.match(uri) == VIDEO_ID) {
            String idClause = "_id=" + ContentUris.parseId(uri);
            return selection == null ? idClause : idClause + " AND (" + selection + ")";
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query(TABLE_NAME, projection, whereOf(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return URI_MATCHER.match(uri) == VIDEO_ID ? "vnd.android.cursor.item/video" : "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete(TABLE_NAME, whereOf(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // 只通知进度的更新 (如上传开始) 不带字段, 不改动记录
        if (values == null || values.size() == 0) {
            return 0;
        }
        return dbHelper.getWritableDatabase().update(TABLE_NAME, values, whereOf(uri, selection), selectionArgs);
    }
}
