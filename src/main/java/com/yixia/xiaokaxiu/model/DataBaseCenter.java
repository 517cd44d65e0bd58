/*
 * Acts as the app's single database helper. getSharedInstance creates one instance under a class
 * lock and initializes it, and that instance passes table creation and upgrades on to four
 * managers: one for local videos and three for search history. Each manager is built in an
 * instance initializer with a reference back to this object. The schema version comes from the
 * app's manifest metadata, and checkColumnExist is a static helper that reports whether a table
 * has a given column.
 */
package com.yixia.xiaokaxiu.model;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yixia.libs.android.SXBaseApplication;

import unnamed.BaseDao;
import unnamed.Logger;

public class DataBaseCenter extends BaseDao {


    private static DataBaseCenter sharedInstance = null;

    /**
     * The lock covers both creation and initializeDataBase, so a second thread waits until setup
     * is finished instead of seeing a half-initialized instance. The null check is still made
     * under the lock on every call.
     */
    public static DataBaseCenter getSharedInstance() {
        synchronized (DataBaseCenter.class) {
            if (sharedInstance == null) {
                sharedInstance = new DataBaseCenter();
                sharedInstance.initializeDataBase();
            }
        }
        return sharedInstance;
    }

    public SearchVideoHistoryMgr getSearchVideoHistoryMgr() {
        return searchVideoHistoryMgr;
    }

    public void setSearchVideoHistoryMgr(SearchVideoHistoryMgr searchVideoHistoryMgr) {
        this.searchVideoHistoryMgr = searchVideoHistoryMgr;
    }

    public SearchMemberHistoryMgr getSearchMemberHistoryMgr() {
        return searchMemberHistoryMgr;
    }

    public void setSearchMemberHistoryMgr(SearchMemberHistoryMgr searchMemberHistoryMgr) {
        this.searchMemberHistoryMgr = searchMemberHistoryMgr;
    }

    public SearchHistoryMgr getSearchHistoryMgr() {
        return searchHistoryMgr;
    }

    public void setSearchHistoryMgr(SearchHistoryMgr searchHistoryMgr) {
        this.searchHistoryMgr = searchHistoryMgr;
    }

    public LocalVideoMgr getLocalVideoMgr() {
        return localVideoMgr;
    }

    public void setLocalVideoMgr(LocalVideoMgr localVideoMgr) {
        this.localVideoMgr = localVideoMgr;
    }

    private SearchVideoHistoryMgr searchVideoHistoryMgr;
    private SearchMemberHistoryMgr searchMemberHistoryMgr;
    private SearchHistoryMgr searchHistoryMgr;
    private LocalVideoMgr localVideoMgr;

    {
        // Runs before the constructor body, so all four managers exist by the time
        // getSharedInstance calls initializeDataBase.
        localVideoMgr = new LocalVideoMgr(this);
        searchHistoryMgr = new SearchHistoryMgr(this);
        searchMemberHistoryMgr = new SearchMemberHistoryMgr(this);
        searchVideoHistoryMgr = new SearchVideoHistoryMgr(this);
    }

    @Override
    public int getDatabaseVersion() {
        // Falls back to 1 when there is no application, when the metadata has no db_version entry,
        // or when any lookup throws, including when the metaData bundle is missing. A manifest
        // entry of 3 gives version 3.
        int version = 1;
        Application mApplication = SXBaseApplication.getInstance();
        if (mApplication != null) {
            try {
                ApplicationInfo appInfo = mApplication.getApplicationContext()
                        .getPackageManager().getApplicationInfo(mApplication.getApplicationContext()
                                        .getPackageName(),
                                PackageManager.GET_META_DATA);
                version = appInfo.metaData.getInt("db_version", 1);
            } catch (Exception e) {
            }
        }
        return version;
    }

    @Override
    public void createDataBase(SQLiteDatabase database) {
        // Each manager creates its own table in the same database, in the order listed.
        localVideoMgr.createTable(database);
        searchHistoryMgr.createTable(database);
        searchMemberHistoryMgr.createTable(database);
        searchVideoHistoryMgr.createTable(database);
    }

    @Override
    public void updateDatabase(SQLiteDatabase database, int oldVersion,
                               int newVersion) {
        localVideoMgr.updateTable(database, oldVersion, newVersion);
        searchHistoryMgr.updateTable(database, oldVersion, newVersion);
        searchMemberHistoryMgr.updateTable(database, oldVersion, newVersion);
        searchVideoHistoryMgr.updateTable(database, oldVersion, newVersion);
    }


    /**
     * A LIMIT 0 query returns no rows but still exposes the table's column names, so
     * getColumnIndex gives -1 exactly when the column is absent. A failed query, such as one for a
     * missing table, is logged and gives false.
     */
    public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (final Exception e) {
            Logger.debug("xiaokaxiu", "checkColumnExists1..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


}
