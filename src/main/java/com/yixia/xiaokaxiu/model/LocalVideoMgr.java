/*
 * Stores locally made videos in the SQLite table "local_video" through the query helpers of
 * BaseTable, turning each row map into a LocalVideoModel with LocalVideoModel.initWithResultSet.
 * The createtime column is the primary key and is the row identity for lookup, save, update and
 * delete. createTable builds the current schema in one statement, while updateTable adds later
 * columns to older databases. getContentValues maps a model back to columns for inserts and
 * updates. The constructor sets tableName, which every query method formats into its SQL.
 */
package com.yixia.xiaokaxiu.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.BaseDao;
import unnamed.BaseTable;
import unnamed.Logger;
import unnamed.StringConvertUtils;

public class LocalVideoMgr extends BaseTable {

    /**
     * Returns the single row whose createtime matches, or null when getObject finds none;
     * saveLocalVideoModel relies on this to choose between insert and update.
     */
    public LocalVideoModel getLocalVideoModel(long createTime) {
        String sql = String.format("SELECT * FROM `%s` WHERE `createtime`=?", tableName);
        String[] args = {StringConvertUtils.valueOf(createTime)};
        Map<String, String> record = getObject(sql, args);
        return record != null ? (LocalVideoModel) LocalVideoModel.initWithResultSet(record) : null;
    }

    /**
     * Looks up by transcodedvideopath, which is not a key; getObject yields one record map, so if
     * several rows share the path only one comes back.
     */
    public LocalVideoModel getLocalVideoModelByTranslatedVideoPath(String path) {
        String sql = String.format("SELECT * FROM `%s` WHERE `transcodedvideopath`=?", tableName);
        String[] args = {StringConvertUtils.valueOf(path)};
        Map<String, String> record = getObject(sql, args);
        return record != null ? (LocalVideoModel) LocalVideoModel.initWithResultSet(record) : null;
    }

    /**
     * COUNT(*) always yields one row, so LIMIT 1 does not change the result; the count is read
     * through countObject under the alias c.
     */
    public int getLocalVideoCount(int videoState) {
        String sql = String.format("SELECT COUNT(*) as c FROM `%s` WHERE `videostate`=? LIMIT 1", tableName);
        String[] args = {StringConvertUtils.valueOf(videoState)};
        int count = countObject(sql, args);
        return count;
    }

    /**
     * pageIndex goes straight into LIMIT offset,count, so it is a row offset, not a page number.
     * pageIndex 20 with pageSize 10 returns rows 21 to 30, newest createtime first.
     */
    public List<LocalVideoModel> getLocalVideoModels(int pageIndex, int pageSize) {
        List<LocalVideoModel> list = new ArrayList<LocalVideoModel>();
        String sql = String.format("SELECT * FROM `%s` ORDER BY `createtime` DESC LIMIT %d,%d", tableName, pageIndex, pageSize);
        List<Map<String, String>> records = getObjectList(sql, null);
        if (records != null) {
            for (Map<String, String> record : records) {
                list.add((LocalVideoModel) LocalVideoModel.initWithResultSet(record));
            }
        }
        return list;
    }

    /**
     * Runs the same page query as getLocalVideoModels, then keeps only models with videostate 0.
     * The filter runs after LIMIT, so a page of 10 rows with 3 in another state returns 7 models
     * even when more state-0 rows exist further on. Callers paging by size must expect short
     * pages.
     */
    public List<LocalVideoModel> getLocalVideoModelsInLocal(int pageIndex, int pageSize) {
        List<LocalVideoModel> list = new ArrayList<LocalVideoModel>();
        String sql = String.format("SELECT * FROM `%s` ORDER BY `createtime` DESC LIMIT %d,%d", tableName, pageIndex, pageSize);
        List<Map<String, String>> records = getObjectList(sql, null);
        if (records != null) {
            for (Map<String, String> record : records) {
                LocalVideoModel model = (LocalVideoModel) LocalVideoModel.initWithResultSet(record);
                if (model != null && model.videostate == 0) {
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * Works like getLocalVideoModelsInLocal, but also drops models whose localvideopath is empty
     * or whose file is missing. File.exists is checked for every fetched row on each call.
     */
    public List<LocalVideoModel> getValidLocalVideoModelsInLocal(int pageIndex, int pageSize) {
        List<LocalVideoModel> list = new ArrayList<LocalVideoModel>();
        String sql = String.format("SELECT * FROM `%s` ORDER BY `createtime` DESC LIMIT %d,%d", tableName, pageIndex, pageSize);
        List<Map<String, String>> records = getObjectList(sql, null);
        if (records != null) {
            for (Map<String, String> record : records) {
                LocalVideoModel model = (LocalVideoModel) LocalVideoModel.initWithResultSet(record);

                if (model != null
                        && model.videostate == 0
                        && !StringUtils.isEmpty(model.localvideopath)
                        && new File(model.localvideopath).exists()) {
                    list.add(model);
                }
            }
        }
        return list;
    }


    /**
     * Filters by videostate in SQL before LIMIT, so pages are full except possibly the last. For
     * example, videoState 0, pageIndex 0 and pageSize 10 give the ten newest state-0 rows.
     */
    public List<LocalVideoModel> getLocalVideoModels(int videoState, int pageIndex, int pageSize) {
        List<LocalVideoModel> list = new ArrayList<LocalVideoModel>();
        String sql = String.format("SELECT * FROM `%s` WHERE `videostate`=%d ORDER BY `createtime` DESC LIMIT %d,%d", tableName, videoState, pageIndex, pageSize);
        List<Map<String, String>> records = getObjectList(sql, null);
        if (records != null) {
            for (Map<String, String> record : records) {
                list.add((LocalVideoModel) LocalVideoModel.initWithResultSet(record));
            }
        }
        return list;
    }

    /**
     * Upsert keyed on createtime: one lookup query, then either updateLocalVideoModel or an
     * insert. Two models with the same createtime therefore share one row, and saving the second
     * replaces the first one's columns.
     */
    public boolean saveLocalVideoModel(LocalVideoModel model) {
        LocalVideoModel old = getLocalVideoModel(model.createtime);
        if (old != null) {//更新
            return updateLocalVideoModel(model);
        } else {// 写入
            ContentValues values = getContentValues(model);
            return saveObject(tableName, values);
        }
    }

    /**
     * Overwrites every column from getContentValues on the row with this createtime and returns
     * updateObject's result; nothing is inserted when no row matches.
     */
    public boolean updateLocalVideoModel(LocalVideoModel model) {
        ContentValues values = getContentValues(model);
        String where = "`createtime`=?";
        String[] args = {StringConvertUtils.valueOf(model.createtime)};
        boolean success = updateObject(tableName, values, where, args);
        return success;
    }

    /**
     * Removes only the row for this createtime; video files on disk are not touched here.
     */
    public boolean deleteLocalVideoModel(long createTime) {
        String where = "`createtime`=?";
        String[] args = {StringConvertUtils.valueOf(createTime)};
        boolean success = deleteObject(tableName, where, args);
        return success;
    }

    /**
     * tableName must be set here, after the base constructor, because every query method formats
     * it into SQL.
     */
    public LocalVideoMgr(BaseDao baseDao) {
        super(baseDao);
        tableName = "local_video";
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Uses the literal table name rather than tableName, and already includes every column
        // added by updateTable, so a new database needs no upgrade steps.
        final StringBuffer sql = new StringBuffer("CREATE TABLE \"local_video\" (");
        sql.append("\"memeberid\" INTEGER(10,0) NOT NULL,");
        sql.append("\"localvideoname\" TEXT(100,0),");
        sql.append("\"localvideocover\" TEXT(100,0),");
        sql.append("\"localvideopath\" TEXT(100,0) NOT NULL,");
        // As the primary key, this value identifies a video across all methods of this class.
        sql.append("\"createtime\" INTEGER(100,0) NOT NULL,");
        sql.append("\"filtertype\" INTEGER(10,0) NOT NULL,");
        sql.append("\"musicpath\" TEXT(100,0) NOT NULL,");
        sql.append("\"fontpath\" TEXT(100,0) NOT NULL,");
        sql.append("\"filtername\" TEXT(100,0) NOT NULL,");
        sql.append("\"videotime\" INTEGER(10,0) NOT NULL,");
        sql.append("\"voiceid\" TEXT(100,0) NOT NULL,");
        sql.append("\"fromvideopath\" TEXT(100,0),");
        sql.append("\"videotype\" INTEGER(10,0) ,");
        sql.append("\"fromvideoid\" INTEGER(10,0) ,");
        sql.append("\"topic\" TEXT(100,0),");
        sql.append("\"musiclinkurl\" TEXT(100,0),");
        sql.append("\"videolinkurl\" TEXT(100,0),");
        sql.append("\"transcodedvideopath\" TEXT(100,0),");
        sql.append("\"xkxinputlayouttype\" INTEGER(10,0),");
        sql.append("\"xkxavwidth\" FLOAT(10,0),");
        sql.append("\"xkxavheight\" FLOAT(10,0),");
        sql.append("\"xkxavminsize\" FLOAT(10,0),");
        // Declared without the default 0 that the version 4 upgrade adds; rows written through
        // getContentValues always carry a value.
        sql.append("\"videostate\" INTEGER(10,0),");
        sql.append("\"filterlinkurl\" TEXT(100,0),");
        sql.append("\"soundtouch\" TEXT(100,0),");
        sql.append("PRIMARY KEY(\"createtime\")");
        sql.append(")");

        db.execSQL(sql.toString());
    }

    /**
     * Each step runs when the upgrade crosses its version, in ascending order, so a jump from 1 to
     * 7 applies all of them; version 6 has no step. All steps share one try, so if one throws, the
     * later steps are skipped and the error is only printed. Every step checks for existing
     * columns first, since a duplicate column throws.
     */
    @Override
    public void updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (oldVersion < 2 && newVersion >= 2) {// 升级到2
                String sql = "ALTER TABLE \"local_video\" ADD COLUMN \"topic\" TEXT(100,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "topic")) db.execSQL(sql);
            }
            if (oldVersion < 3 && newVersion >= 3) {// 升级到3
                String sql = "ALTER TABLE \"local_video\" ADD COLUMN \"fromvideopath\" TEXT(100,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "fromvideopath")) db.execSQL(sql);
                sql = "ALTER TABLE \"local_video\" ADD COLUMN \"videotype\" INTEGER(10,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "videotype")) db.execSQL(sql);
                sql = "ALTER TABLE \"local_video\" ADD COLUMN \"fromvideoid\" INTEGER(10,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "fromvideoid")) db.execSQL(sql);
                sql = "ALTER TABLE \"local_video\" ADD COLUMN \"musiclinkurl\" TEXT(100,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "musiclinkurl")) db.execSQL(sql);
                sql = "ALTER TABLE \"local_video\" ADD COLUMN \"videolinkurl\" TEXT(100,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "videolinkurl")) db.execSQL(sql);
                sql = "ALTER TABLE \"local_video\" ADD COLUMN \"transcodedvideopath\" TEXT(100,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "transcodedvideopath")) db.execSQL(sql);
            }
            if (oldVersion < 4 && newVersion >= 4) {// 升级到4
                String sql = "ALTER TABLE \"local_video\" ADD COLUMN \"videostate\" INTEGER(10,0) default 0;";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "videostate")) db.execSQL(sql);
                sql = "ALTER TABLE \"local_video\" ADD COLUMN \"xkxinputlayouttype\" INTEGER(10,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "xkxinputlayouttype")) db.execSQL(sql);
                sql = "ALTER TABLE \"local_video\" ADD COLUMN \"xkxavwidth\" FLOAT(10,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "xkxavwidth")) db.execSQL(sql);
                sql = "ALTER TABLE \"local_video\" ADD COLUMN \"xkxavheight\" FLOAT(10,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "xkxavheight")) db.execSQL(sql);
                sql = "ALTER TABLE \"local_video\" ADD COLUMN \"xkxavminsize\" FLOAT(10,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "xkxavminsize")) db.execSQL(sql);
                sql = "ALTER TABLE \"local_video\" ADD COLUMN \"filterlinkurl\" TEXT(100,0);";
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "filterlinkurl")) db.execSQL(sql);
            }
            // Repeats the filterlinkurl check from the version 4 step, so a database already at
            // version 4 but lacking the column gains it on moving to 5.
            if (oldVersion < 5 && newVersion >= 5) {
                // filterlinkurl 字段不存在时补上
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "filterlinkurl")) {
                    String sql = "ALTER TABLE \"local_video\" ADD COLUMN \"filterlinkurl\" TEXT(100,0);";
                    db.execSQL(sql);
                }
            }
            if (oldVersion < 7 && newVersion >= 7) {
                if (!DataBaseCenter.checkColumnExist(db, "local_video", "soundtouch")) {
                    String sql = "ALTER TABLE \"local_video\" ADD COLUMN \"soundtouch\" TEXT(100,0);";
                    db.execSQL(sql);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged after the try, so it runs whether or not a step failed.
        Logger.debug("xkx", "update localVideoMgr");
    }

    /**
     * Keys must match the column names exactly, including "memeberid". filterlinkurl is put
     * without valueOf, unlike the other strings; its column is nullable.
     */
    private ContentValues getContentValues(LocalVideoModel model) {
        ContentValues values = new ContentValues();
        values.put("localvideopath", StringConvertUtils.valueOf(model.localvideopath));
        values.put("localvideocover", StringConvertUtils.valueOf(model.localvideocover));
        values.put("createtime", model.createtime);
        values.put("localvideoname", StringConvertUtils.valueOf(model.localvideoname));
        values.put("memeberid", model.memeberid);
        values.put("musicpath", StringConvertUtils.valueOf(model.musicpath));
        values.put("fontpath", StringConvertUtils.valueOf(model.fontpath));
        values.put("filtertype", model.filtertype);
        values.put("filtername", StringConvertUtils.valueOf(model.filtername));
        values.put("videotime", model.videotime);
        values.put("voiceid", StringConvertUtils.valueOf(model.voiceid));
        values.put("topic", StringConvertUtils.valueOf(model.topic));
        values.put("fromvideopath", StringConvertUtils.valueOf(model.fromvideopath));
        values.put("videotype", model.videotype);
        values.put("fromvideoid", model.fromvideoid);
        values.put("musiclinkurl", StringConvertUtils.valueOf(model.musiclinkurl));
        values.put("videolinkurl", StringConvertUtils.valueOf(model.videolinkurl));
        values.put("transcodedvideopath", StringConvertUtils.valueOf(model.transcodedvideopath));
        values.put("xkxinputlayouttype", model.xkxinputlayouttype);
        values.put("xkxavwidth", model.xkxavwidth);
        values.put("xkxavheight", model.xkxavheight);
        values.put("xkxavminsize", model.xkxavminsize);
        values.put("videostate", model.videostate);
        values.put("filterlinkurl", model.filterlinkurl);
        values.put("soundtouch", StringConvertUtils.valueOf(model.soundtouch));
        return values;
    }
}
