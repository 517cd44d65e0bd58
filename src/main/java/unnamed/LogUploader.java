/*
 * Appends pipe-separated log lines to a file in the temp directory, moves that file to the upload
 * directory once it grows past 512 KB, and posts the upload directory's files to a URL that a
 * feedback endpoint returns. The instance methods need open() before logRecord or logMessage,
 * because both write through printWriter. close() flushes, closes and may rotate the file. The
 * static methods work on the directories alone: uploadPendingLogs rotates log_upload.log, and
 * uploadLogs sends the directory only while the network is connected. queryScid reads one column
 * from the uploader content provider.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yixia.upload.provider.UploaderProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LogUploader {

    private String logName;
    private FileWriter fileWriter;
    private PrintWriter printWriter;
    private File logFile;

    public LogUploader(String logName) {
        this.logName = logName;
    }

    /**
     * The file is opened in append mode, so lines from earlier sessions are kept. If opening
     * fails, the writers stay null, and later log calls fail inside their own try and only log the
     * error.
     */
    public void open() {
        try {
            logFile = new File(IpProvider.getTempDir(), logName);
            fileWriter = new FileWriter(logFile, true);
            printWriter = new PrintWriter(fileWriter);
        } catch (IOException e) {
            Logger.error("LogHelper", "start", e);
        } catch (Exception e) {
            Logger.error("LogHelper", "start", e);
        }
    }

    public void close() {

        // The PrintWriter is flushed and closed before the FileWriter, so buffered lines reach the
        // file before the size check below.
        if (printWriter != null) {
            try {
                printWriter.flush();
                printWriter.close();
                printWriter = null;
            } catch (Exception e) {
                Logger.error("LogHelper", "stop", e);
            }
        }

        if (fileWriter != null) {
            try {
                fileWriter.close();
                fileWriter = null;
            } catch (IOException e) {
                Logger.error("LogHelper", "stop", e);
            } catch (Exception e) {
                Logger.error("LogHelper", "stop", e);
            }
        }

         //最大512KB，拷贝到上传日志目录
        if (logFile.exists() && logFile.length() > 512 * 1024) {
            String filename = String.valueOf(new Date().getTime());
            File dst = new File(IpProvider.getUploadDir(), filename);
            if (FileCopier.copy(logFile, dst))
                logFile.delete();
        }
    }


    public void logRecord(LogRecord record) {
        try {
            String customStr = String.format("suid=%s&accessToken=%s", IpProvider.getSuid(), IpProvider.getAccessToken());
            String logStr = record.toLogString();
            // Line layout: Unix seconds, app name with SDK and channel, device model with OS
            // version, network type, IP address, the literal word upload, suid/accessToken, and
            // finally the record's own fields.
            printWriter.println(String.format("%s|%s(sdk %s;%s)|%s %s|%s|%s|upload|%s|%s", System.currentTimeMillis() / 1000,
                    IpProvider.getAppName(), "1.1.0", IpProvider.getChannel(),
                    DeviceBuildInfo.getModel(), DeviceBuildInfo.getOsVersion(),
                    NetworkUtil.getNetworkType(IpProvider.getContext()), NetworkUtil.getIpAddress(IpProvider.getContext()),
                    customStr, logStr));
            printWriter.flush();
            if (IpProvider.isDebug()) {
                Logger.warn("LogHelper", logStr);
            }
        } catch (Exception e) {
            Logger.error("LogHelper", "log", e);
        }
    }

    /**
     * Writes the same line layout as logRecord, with the caller's string in place of the record
     * fields.
     */
    public void logMessage(String logStr) {
        try {
            String customStr = String.format("suid=%s&accessToken=%s", IpProvider.getSuid(), IpProvider.getAccessToken());
            printWriter.println(String.format("%s|%s(sdk %s;%s)|%s %s|%s|%s|upload|%s|%s", System.currentTimeMillis() / 1000,
                    IpProvider.getAppName(), "1.1.0", IpProvider.getChannel(),
                    DeviceBuildInfo.getModel(), DeviceBuildInfo.getOsVersion(),
                    NetworkUtil.getNetworkType(IpProvider.getContext()), NetworkUtil.getIpAddress(IpProvider.getContext()),
                    customStr, logStr));
            printWriter.flush();
            if (IpProvider.isDebug()) {
                Logger.warn("LogHelper", logStr);
            }
        } catch (Exception e) {
            Logger.error("LogHelper", "log", e);
        }
    }


    public static void uploadPendingLogs() {
        File logFile = new File(IpProvider.getTempDir(), "log_upload.log");
        // File.length() returns 0 for a missing file, so both an absent and an empty log are
        // skipped.
        if (logFile != null && logFile.length() > 0) {
            String filename = String.valueOf(new Date().getTime());
            File dst = new File(IpProvider.getUploadDir(), filename);
            if (FileCopier.copy(logFile, dst))
                logFile.delete();
        }
    }

    /**
     * OutOfMemoryError is an Error and not an Exception, so it needs its own catch.
     */
    public static void uploadLogs(Context context) {
        try {
            if (CommonUtils.isNetworkConnected(context)) {
                uploadFile(context, "Android_Upload_Log", new File(IpProvider.getUploadDir()));
            }
        } catch (Exception e) {

            Logger.warn("MM", e.toString());
        } catch (OutOfMemoryError e) {

            Logger.warn("MM", e.toString());
        }
    }

    /**
     * Works in two steps. First it posts device and app fields to the feedback endpoint. When both
     * the HTTP status and the JSON "status" are 200, it posts each file in logDir to the returned
     * "url" together with those fields.
     */
    public static void uploadFile(Context context, final String contentName, final File logDir) {
        Logger.warn("MM", "upload_feedback.file.p=" + logDir.getPath() + ",contentName=" + contentName);
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();

        if (IpProvider.getAccessToken() != null && !"".equals(IpProvider.getAccessToken())) {
            params.put("token", IpProvider.getAccessToken());
        }

        if (context.getApplicationContext().getPackageName() != null && !"".equals(context.getApplicationContext().getPackageName())) {
            params.put("package_name", context.getApplicationContext().getPackageName());
        }
        params.put("model", DeviceBuildInfo.getManufacturer() + "_" + DeviceBuildInfo.getModel());
        params.put("ver", DeviceBuildInfo.getAppVersion(context));
        params.put("os", OsUtils.getOsName());
        params.put("isuser", "0");
        client.post("https://api.feedback.example/m/request_feedback.json", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (statusCode == 200 && response != null && response.optInt("status") == 200) {
                        // {"url":"<new upload url>","status":200}
                        String uploadUrl = response.optString("url");
                        // The literal text "null" is rejected as well as an empty string, because
                        // optString can return "null" for a JSON null.
                        if (uploadUrl != null && !"".equals(uploadUrl) && !"null".equals(uploadUrl)
                                && uploadUrl != null && logDir != null && logDir.exists() && logDir.isDirectory()) {
                            File[] list = logDir.listFiles();
                            for (final File file : list) {
                                // Files over 1 MB are deleted without ever being sent.
                                if(file !=null && file.exists() && file.length() >1024 * 1024){
                                    file.delete();//大于1M的文件清空
                                    continue;
                                }
                                try {
                                    // The file, content name and vendor are added to the same
                                    // params object that already holds the token, package, model,
                                    // version and OS fields.
                                    params.put("errlog", file);
                                    params.put("content", contentName);
                                    params.put("vend", IpProvider.getVendor());
                                    client.post(uploadUrl, params, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCodeUpload, Header[] headers, byte[] responseBody) {
                                            // A file is deleted only after an HTTP 200 reply, so
                                            // files that fail stay for the next uploadLogs call.
                                            if (statusCodeUpload == 200) {
                                                try {
                                                    file.delete();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            error.printStackTrace();
                                        }
                                    });
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, error, errorResponse);
            }
        });
    }

    /**
     * Returns upload_scid from the first provider row whose _data equals the given uri. It returns
     * an empty string when there is no context or no row, or when any exception occurs, including
     * a null cursor.
     */
    public static String queryScid(String uri) {
        String scid = "";
        if (IpProvider.getContext() != null) {
            try {
                final ContentResolver resolver = IpProvider.getContext().getContentResolver();
                if (resolver != null) {
                    String[] projections = new String[]{"upload_scid"};
                    Cursor cursor = resolver.query(UploaderProvider.CONTENT_URI, projections, "_data=?", new String[]{uri}, null);
                    if (cursor.moveToFirst()) {
                        int cid = cursor.getColumnIndex("upload_scid");
                        scid = cursor.getString(cid);
                        cursor.close();
                        return scid;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return scid;
    }

    public static class LogRecord {
        public String suid = "";
        public String accessToken = "";
        public long elapsedTime;
        public long uploadedBytes = 0L;
        public long totalBytes = 0L;
        public String extra1 = "";
        public String extra2 = "";
        public int errorCode;
        public long startTime;
        public long endTime;

        /**
         * Joins ten fields with "|": suid, token, start, end, elapsed, uploaded, total, error
         * code, extra1, extra2. A null extra2 becomes empty, while other null strings print as
         * "null".
         */
        public String toLogString() {
            if (extra2 == null)
                extra2 = "";
            return String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", suid, accessToken,
                    String.valueOf(startTime), String.valueOf(endTime),
                    String.valueOf(elapsedTime), String.valueOf(uploadedBytes),
                    String.valueOf(totalBytes), String.valueOf(errorCode), extra1, extra2);
        }
    }

}
