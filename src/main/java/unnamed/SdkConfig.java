package unnamed;

import android.content.Context;

import com.yixia.libs.android.SXBaseApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * 广告 SDK 的配置: 应用 key (由 AdManager.init 设置) 和渠道;
 * 以及 SenseAR 客户端的耗时和事件日志: 写在 logPath 下, 由 CacheUploadThread 上传到 reportUrl
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    /** 是否记录耗时和事件日志 */
    public static boolean enabled;
    /** 日志目录, 为空时用 defaultLogDir */
    public static String logPath;
    /** 默认日志目录: 应用文件目录下的 sensear_log */
    public static String defaultLogDir = getDefaultLogDir();
    /** 日志上传地址 */
    public static String reportUrl = ApiParams.BASE_URL + "/sensear/v1/log";

    private String appKey;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 应用的渠道 (Application 设给上传服务的渠道号)
     */
    public String getChannel() {
        return IpProvider.getChannel();
    }

    private static String getDefaultLogDir() {
        Context context = SXBaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), "sensear_log").getAbsolutePath();
    }

    /**
     * 目录下的日志文件
     */
    public static ArrayList<File> listLogFiles(String dir) {
        ArrayList<File> list = new ArrayList<File>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * 文件的全部内容, 读取失败时为 null
     */
    public static String readFileContent(File file) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, count);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * json 文本展开成 key=value&key=value, 不是 json 时原样返回
     */
    public static String mapToJsonString(String json) {
        try {
            JSONObject object = new JSONObject(json);
            StringBuilder sb = new StringBuilder();
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key).append("=").append(object.opt(key));
            }
            return sb.toString();
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * 记录一次接口耗时
     */
    public static void reportLoadTime(String url, String responseTime) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", "load_time");
            record.put("url", url);
            record.put("time", responseTime);
        } catch (Exception ignored) {
        }
        appendLog(record);
    }

    /**
     * 记录一次广告素材事件
     */
    public static void reportAdEvent(Object adId, String event) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", "ad_event");
            record.put("id", String.valueOf(adId));
            record.put("event", event);
            record.put("timestamp", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        appendLog(record);
    }

    /**
     * 每条记录以 "," 结尾, 上传时去掉最后的 "," 并加上 [ ]
     */
    private static synchronized void appendLog(JSONObject record) {
        String dir = logPath != null ? logPath : defaultLogDir;
        if (dir == null) {
            return;
        }
        File logDir = new File(dir);
        logDir.mkdirs();
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(logDir, "sensear.log"), true);
            writer.write(record.toString() + ",");
        } catch (IOException ignored) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
