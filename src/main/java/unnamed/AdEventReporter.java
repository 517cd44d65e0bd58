/*
 * Records ad tracking events and sends them to a report endpoint, keeping them in a local SQLite
 * cache when a send fails. report posts one event, and its success triggers flush and a resend of
 * stored third-party URLs. flush posts every cached row as one '|'-joined batch, then deletes rows
 * up to the highest _id it read. reportBatch only caches items, so they go out on the next flush.
 * reportDispatch appends vendor parameters to a tracking URL and sends it with a GET, storing it
 * in a second table when that fails. init must run before any other call, because it builds the
 * database helper, the loader and the parameter sets that the rest of the class uses.
 */
package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class AdEventReporter extends AdTracker {
    private Context context;
    private AdLoader adLoader;
    private String uid;
    /**
     * Stops a second flush from posting the same rows while one batch is still waiting for its
     * response. It is set inside the synchronized flush but cleared from listener callbacks that
     * run outside the lock, which is why it is volatile.
     */
    private volatile boolean isReporting = false;
    /**
     * Highest _id that queryBatchData has read. clearDatabase deletes every row up to this value.
     * It only grows, because each read takes Math.max with the old value.
     */
    private long lastBatchId;
    private DbHelper dbHelper;

    private final String cacheTableName = "cachedata";
    private final String thirdTableName = "cachedata_third";
    /**
     * Event cache table with one row per event. Time is stored as text in whole seconds, and state
     * is written as 0 by every insert in this class.
     */
    private final String createCacheTableSql =
            "CREATE TABLE IF NOT EXISTS " + cacheTableName
            + " (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + "qid TEXT, "
            + "cid TEXT, "
            + "aid TEXT, "
            + "iid TEXT, "
            + "costType TEXT, "
            + "tid TEXT, "
            + "time TEXT, "
            + "state INTEGER" + ")";
    /**
     * Holds third-party URLs whose send failed. The same URL can be stored more than once, and
     * deleteThirdUrl removes every matching row.
     */
    private final String createThirdTableSql =
            "CREATE TABLE IF NOT EXISTS " + thirdTableName
                    + " (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                    + "url TEXT" + ")";
    /**
     * Format arguments are taken by position: table name, then column name, then column type.
     */
    private final String addColumnSql = "ALTER TABLE %1$s ADD COLUMN %2$s %3$s";
    private final String textType = "TEXT";

    /**
     * commonParams and thirdParams are built once in initParams and appended to tracking URLs by
     * appendParams.
     */
    private AdParams commonParams;
    private AdParams thirdParams;

    AdEventReporter() {

    }

    @Override
    public void init(Context context) {
        // The application context is stored rather than the caller's context, so the reporter does
        // not hold on to a short-lived component.
        this.context = context.getApplicationContext();
        uid = UserIdProvider.getInstance().readUserId();
        AdvertisingIdClient.getClient(context);
        createDatabase();
        initParams();
    }

    private void createDatabase() {
        DbHelper.Config config = DbHelper.Config.create(
                "",
                3,
                new DbHelper.Callback() {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        if (!db.isOpen()) {
                            dbHelper.onOpen(db);
                        }
                        db.execSQL(createCacheTableSql);
                        db.execSQL(createThirdTableSql);
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        // Branches on the stored schema version. From 1, both tables are created
                        // outright. From 2, ALTER statements add columns, including costType, and
                        // the URL table is created. Case 2 falls through into the empty default,
                        // so any other old version changes nothing.
                        switch (oldVersion) {
                            case 1:
                                // The cache table is made with all its columns, so the ALTERs of case 2 are skipped.
                                db.execSQL(createCacheTableSql);
                                db.execSQL(createThirdTableSql);
                                break;
                            case 2:
                                db.execSQL(String.format(addColumnSql, cacheTableName, "", textType));
                                db.execSQL(String.format(addColumnSql, cacheTableName, "costType", textType));
                                db.execSQL(String.format(addColumnSql, cacheTableName, "", textType));
                                db.execSQL(createThirdTableSql);
                            default:
                        }
                    }
                });
        dbHelper = DbHelper.create(context, config);
    }

    private void initParams() {
        // report and flush post through this loader, so they depend on init having run first.
        adLoader = AdLoaderFactory.createFlaggedProcessor();

        String deviceId = AdDeviceInfo.DeviceInfo.getDeviceId(context);
        // The device, subscriber and MAC identifiers are each passed through FileNameUtils.md5
        // before they go into the parameter sets.
        String did_md5 = FileNameUtils.md5(deviceId);
        String phoneId = DeviceIds.getSubscriberId(context);
        String phoneMd5 = FileNameUtils.md5(phoneId);

        String macAddress = ScreenUtil.getMacAddress((Application) context.getApplicationContext());
        String mac_md5 = FileNameUtils.md5(macAddress);
        String softwareName = ShareUrls.getAppDisplayName(context);
        String pkgName = TextUtil.getPackageName(context);

        commonParams = AdParams.create();
        commonParams.put("", "2");
        commonParams.put("", "0");
        commonParams.put("", deviceId);
        commonParams.put("", did_md5);
        commonParams.put("", phoneMd5);
        commonParams.put("", mac_md5);
        commonParams.put("", softwareName);
        commonParams.put("nn", pkgName);

        // thirdParams carries a subset of the same device and app values, plus the raw device id
        // read a second time.
        thirdParams = AdParams.create();
        thirdParams.put("", "0");
        thirdParams.put("", phoneMd5);
        thirdParams.put("", softwareName);
        thirdParams.put("", did_md5);
        thirdParams.put("", AdDeviceInfo.DeviceInfo.getDeviceId(context));
        thirdParams.put("", pkgName);
    }

    //逐条上报
    @Override
    public void report(
            final String qid,
            final String cid,
            final String aid,
            final String iid,
            final String costType,
            final TrackType trackType) {
        String url = ApiConfig.getUrls(ApiConfig.ApiEndpoint.ReqHost, ApiConfig.ApiEndpoint.ReqReport);
        // Builds one comma-joined record in the order qid, iid, track code, time in seconds, cid,
        // aid, costType. For example, qid q1, iid i9, time 100, cid c2, aid a3 and costType cpm
        // give "q1,i9,<code>,100,c2,a3,cpm".
        String data = TextUtil.joinObjects(',',
                qid, iid, trackType.code, currentTimeSeconds(), cid, aid, costType);
        AdParams params = AdParams.create()
                .put("uid", uid)
                .put("data", data);
        try {
            // Success drains the backlog: it flushes the event cache and resends stored
            // third-party URLs. Every failure path, whether a failed response, a retry, a request
            // error or a thrown AdException, stores the event with state 0 so that a later flush
            // sends it. The stored time is taken when the failure is handled, not when report was
            // called.
            adLoader.post(url, params, new BaseRequestListener() {
                @Override
                public void onResponse(AdSdkRequest request, Response response) {
                    flush();
                    reportAllThirdUrls();
                }

                @Override
                public void onResponseFailed(AdSdkRequest request, Response response) {
                    AdSdkLogger.logError(tag, response.getMessage());
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    insertData(db, qid, cid, aid, iid, costType, trackType, currentTimeSeconds(), 0);
                }

                @Override
                public void onRetry(AdSdkRequest request, String result) {
                    AdSdkLogger.logError(tag,result);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    insertData(db, qid, cid, aid, iid, costType, trackType, currentTimeSeconds(), 0);
                }
                @Override
                public void onRequestError(AdSdkRequest request, String errorMessage) {
                    try {
                        // Only the paths that use getDatabase catch DbHelper.DbException; the two
                        // paths above use getWritableDatabase without a catch.
                        insertData(dbHelper.getDatabase(), qid, cid, aid, iid, costType, trackType, currentTimeSeconds(), 0);
                    } catch (DbHelper.DbException e) {
                        AdSdkLogger.logThrowable("report", e);
                    }
                }
            });
        } catch (AdException e) {
            AdSdkLogger.logErrorWithCause(tag, "report.XHttpException", e);
            try {
                insertData(dbHelper.getDatabase(), qid, cid, aid, iid, costType, trackType, currentTimeSeconds(), 0);
            } catch (DbHelper.DbException exc) {
                AdSdkLogger.logThrowable("report", exc);
            }
        }
    }

    public void putBatchData(final String qid, final AdEntity.AdItem item) {
        // Only AdResponse.AdInfo items with autoPlay equal to 1 are cached. A null item or any
        // other item is dropped without a log entry.
        if (item == null || item.getAutoPlay() != 1
                || !(item instanceof AdResponse.AdInfo)) {
            return;
        }
        AdResponse.AdInfo adInfo = (AdResponse.AdInfo) item;
        try {
            // The item's tracking URL goes into the cost argument, so it is stored in the costType
            // column, and the row is tagged TrackType.BATCH.
            insertData(dbHelper.getDatabase(), qid, item.getAdUnitId(),
                    item.getAdId(), item.getIdeaId(),
                    adInfo.getTrackingUrl(), TrackType.BATCH, currentTimeSeconds(), 0);
        } catch (DbHelper.DbException e) {
            AdSdkLogger.logThrowable("putData2Batch", e);
        }
    }


    //数据库上报
    @Override
    public void reportBatch(
            final String qid,
            final List<AdEntity.AdItem> itemList) {
        // Nothing is sent from here. The rows wait in the cache until the next flush, which runs
        // after a successful report.
        if (TextUtil.isListEmpty(itemList)) return;
        for (AdEntity.AdItem item : itemList) {
            putBatchData(qid, item);
        }
    }

    private long currentTimeSeconds() {
        // Integer division drops the milliseconds; for example, 1,234,567 ms becomes 1234.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public synchronized void flush() {
        // The lock only covers starting the request, and the flag covers the wait for the
        // response. Every exit resets the flag, including the empty-cache return and each listener
        // callback.
        if (isReporting) return;
        isReporting = true;
        List<ReportParams> list  = queryBatchData();
        if (TextUtil.isListEmpty(list)) {
            isReporting = false;
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (ReportParams report : list) {
            sb.append(report.toLogString()).append("|");
        }
        String data = sb.toString();
        // Drops the trailing '|', so two rows give "A|B" rather than "A|B|". The list is not empty
        // at this point, so at least one '|' is present.
        data = data.substring(0, data.length() - 1);
        String url = ApiConfig.getUrls(ApiConfig.ApiEndpoint.ReqHost, ApiConfig.ApiEndpoint.ReqReport);
        AdParams params = AdParams.create()
                .put("uid", uid)
                .put("data", data);
        try {
            adLoader.post(url, params, new BaseRequestListener() {
                @Override
                public void onResponse(AdSdkRequest request, Response response) {
                    // Sent rows are deleted before the flag clears, so a following flush cannot
                    // read them again. Each failure callback only clears the flag, which leaves
                    // the rows for the next flush.
                    clearDatabase();
                    isReporting = false;
                }

                @Override
                public void onResponseFailed(AdSdkRequest request, Response response) {
                    AdSdkLogger.logError(tag, "activateBatch.onFailed." + response.getMessage());
                    isReporting = false;
                }

                @Override
                public void onRetry(AdSdkRequest request, String result) {
                    AdSdkLogger.logError(tag,"activateBatch.onFailed."+result);
                    isReporting = false;
                }

                @Override
                public void onRequestError(AdSdkRequest request, String errorMessage) {
                    isReporting = false;
                }
            });
        } catch (AdException e) {
            AdSdkLogger.logErrorWithCause(tag, "activateBatch.XHttpException", e);
            isReporting = false;
        }
    }

    /**
     * Synchronized so that inserts arriving from several request callbacks are done one at a time.
     * A null database returns without writing anything.
     */
    private synchronized void insertData(
            SQLiteDatabase db,
            String qid,
            String cid,
            String aid,
            String iid,
            String cost,
            TrackType trackType,
            long time,
            int state) {
        if (db == null) return;
        if (!db.isOpen()) {
            dbHelper.onOpen(db);
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("", qid);
        contentValues.put("", cid);
        contentValues.put("", aid);
        contentValues.put("", iid);
        contentValues.put("costType", cost);
        contentValues.put("", trackType.code);
        contentValues.put("time", String.valueOf(time));
        contentValues.put("state", state);
        db.insert(cacheTableName, null, contentValues);
    }

    //查询数据库
    private List<ReportParams> queryBatchData() {
        // Reads every cached row with no limit or ordering. A DbHelper.DbException is logged and
        // produces a partial or empty list, which flush treats as nothing more to send.
        ArrayList<ReportParams> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            cursor = db.rawQuery("SELECT * FROM " + cacheTableName, null);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                ReportParams model = new ReportParams();
                model.setAppKey(cursor.getString(cursor.getColumnIndex("")));
                model.setAppName(cursor.getString(cursor.getColumnIndex("")));
                model.setChannelId(cursor.getString(cursor.getColumnIndex("")));
                model.setSdkVersion(cursor.getString(cursor.getColumnIndex("")));
                model.setUserId(cursor.getString(cursor.getColumnIndex("costType")));
                model.setMediaType(cursor.getString(cursor.getColumnIndex("")));
                model.setMediaRegion(cursor.getString(cursor.getColumnIndex("time")));
                model.setSourceType(cursor.getInt(cursor.getColumnIndex("state")));
                // Recording the highest _id lets clearDatabase delete exactly the rows this read
                // returned.
                lastBatchId = Math.max(lastBatchId, cursor.getLong(cursor.getColumnIndex("_id")));
                list.add(model);
            }
        } catch (DbHelper.DbException e) {
            AdSdkLogger.logThrowable("queryAll", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    private void clearDatabase() {
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            // Only the rows the batch sent; rows cached while it was in flight stay for the next one.
            db.delete(cacheTableName, "_id <= ?", new String[]{String.valueOf(lastBatchId)});
        } catch (DbHelper.DbException e) {
            AdSdkLogger.logThrowable("clearDatabase", e);
        }
    }

    //第三方监测上报
    @Override
    public void reportDispatch(final String url, final TrackVendor vendor) {
        // An empty URL or a null vendor is ignored. If appendParams throws, the URL is neither
        // sent nor stored.
        if (TextUtils.isEmpty(url) || vendor == null) return;
        try {
            final String reportUrl = appendParams(url, vendor);
            reportThirdUrl(reportUrl);
        } catch (AdException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success removes any stored copies of this URL and then retries all the others. Every failure
     * path saves the URL, so a URL that keeps failing is stored again on each attempt.
     */
    private void reportThirdUrl(final String url) {
        try {
            adLoader.get(url, new BaseRequestListener() {
                @Override
                public void onResponse(AdSdkRequest request, Response response) {
                    deleteThirdUrl(url);
                    reportAllThirdUrls();
                }

                @Override
                public void onResponseFailed(AdSdkRequest request, Response response) {
                    AdSdkLogger.logError(tag, "reportThird.onFailed."
                            + response.getMessage()
                            + "." + request.getUrl());
                    saveThirdUrl(url);
                }

                @Override
                public void onRetry(AdSdkRequest request, String result) {
                    AdSdkLogger.logError(tag, "reportThird.onFailed."
                            + result
                            + "." + request.getUrl());
                    saveThirdUrl(url);
                }

                @Override
                public void onRequestError(AdSdkRequest request, String errorMessage) {
                    saveThirdUrl(url);
                }
            });
        } catch (AdException e) {
            AdSdkLogger.logErrorWithCause(tag, "reportThird.XHttpException", e);
            saveThirdUrl(url);
        }
    }

    private synchronized void saveThirdUrl(String url) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("url", url);
            db.insert(thirdTableName, null, values);
        } catch (DbHelper.DbException exc) {
            exc.printStackTrace();
        }
    }

    private void reportAllThirdUrls() {
        ArrayList<String> list = queryThirdUrls();
        for (String url : list) {
            // Each row is deleted before it is resent. A failed resend then inserts it again
            // through saveThirdUrl, instead of leaving the old row beside a new one.
            deleteThirdUrl(url);
            reportThirdUrl(url);
        }
    }

    private ArrayList<String> queryThirdUrls() {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            cursor = db.rawQuery("SELECT * FROM " + thirdTableName, null);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndex("url"));
                list.add(url);
            }
        } catch (DbHelper.DbException e) {
            AdSdkLogger.logThrowable("queryAll", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    private boolean deleteThirdUrl(String url) {
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            // Matches the whole URL exactly and removes all duplicates of it at once.
            count = db.delete(thirdTableName, "url = ?", new String[]{url});
        } catch (DbHelper.DbException e) {
            e.printStackTrace();
        }
        return count > 0;
    }


    private String appendParams(String url, TrackVendor vendor) throws AdException {
        // The first case adds ',' and thirdParams rendered with ',' as the separator. The second
        // case adds '&' and commonParams as a query string. The third case builds fresh values on
        // every call: the current time in milliseconds, the advertising id, a child-directed flag
        // of "0", and dc_lat set to "1" when limit-ad-tracking is on or "0" otherwise, all joined
        // with ';' and '='. Any other vendor value returns the URL unchanged.
        switch (vendor) {
            case ADMASTER://admaster
                url += "," + thirdParams.toQueryString(",", "");
                break;
            case MIAOZHEN://miaozhen
                url += "&" + commonParams.toQueryString();
                break;
            case DOUBLECLICK://DoubleClick
                AdParams params = AdParams.create();
                params.put("", String.valueOf(System.currentTimeMillis()));
                params.put("dc_rdid", AdvertisingIdClient.getInstance().getId());
                params.put("tag_for_child_directed_treatment", "0");
                if (AdvertisingIdClient.getInstance().isLimitAdTrackingEnabled())
                    params.put("dc_lat", "1");
                else
                    params.put("dc_lat", "0");
                url += ";" + params.toQueryString(";", "=");
                break;
        }
        return url;
    }
}
