/*
 * Sends play and flow statistics to the stats service one at a time on a private single-thread
 * executor. Each report turns a flat JSON object into a string map and adds the scid, session id,
 * type and creation time. It then re-serializes the map, URL-encodes it as the log field and hands
 * it to a fresh StatsLogRequest for the given path. All reports from one instance share a session
 * id, set by setSessionId or start; stop ends the executor.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.base.bean.LiveBean;

public class StatsReporter
{
    private Gson gson;
    private ExecutorService executor;
    private String sessionId;
    private LiveBean liveBean;

    public StatsReporter()
    {
        gson = new Gson();
        // One worker thread keeps reports in submission order and off the caller's thread.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * For the anchor's own live: start gives the pushed stream its session id, stop ends
     * reporting for this live.
     */
    public StatsReporter(@NonNull LiveBean liveBean)
    {
        this();
        this.liveBean = liveBean;
    }

    public void start()
    {
        // Works only after the LiveBean constructor; the member id is passed as the startTime
        // argument.
        setSessionId(liveBean.getMemberid(), liveBean.getScid());
    }

    public void stop()
    {
        // Queued reports still run, but any report call after this is rejected by the executor
        // with RejectedExecutionException.
        executor.shutdown();
    }

    public void setSessionId(long startTime, @NonNull String roomId)
    {
        // Mixing in the current time gives a new id on each call, even for the same inputs. For
        // example, 42 and room abc at time T hash the text 42abcT.
        String key = startTime + roomId + System.currentTimeMillis();
        sessionId = Md5Util.md5(key);
    }

    public void reportPlay(final int type, final String json,
                           @Nullable final String scid)
    {
        report(type, json, scid, "/stats/api/play");
    }

    public void reportFlow(final int type, final String json,
                           @Nullable final String scid)
    {
        report(type, json, scid, "/stats/api/flow");
    }

    private void report(final int type, final String json, @Nullable final String scid,
                        @NonNull final String path)
    {
        executor.execute(new Runnable()
        {

            @Override
            public void run()
            {
                if (TextUtils.isEmpty(json))
                    return;
                Type mapType = new TypeToken<Map<String, String>>()
                {
                }.getType();
                Map<String, String> paramsMap = null;
                try
                {
                    // json must be a JSON object whose values map to strings; bad syntax is logged
                    // and the report is dropped.
                    paramsMap = gson.fromJson(json, mapType);
                }
                catch (JsonSyntaxException e)
                {
                    Logger.debug("ReportManager", "JsonSyntaxException");
                }
                if (paramsMap == null)
                    return;
                // The added keys overwrite any same-named keys from json, and scid is set only
                // when it is given.
                if (!TextUtils.isEmpty(scid))
                    paramsMap.put("scid", scid);
                paramsMap.put("session_id", sessionId);
                paramsMap.put("type", String.valueOf(type));
                paramsMap.put("create_time", String.valueOf(System.currentTimeMillis()));
                String outputString = null;
                try
                {
                    outputString = gson.toJson(paramsMap);
                    Logger.debug("ReportManager", outputString);
                }
                catch (JsonIOException e)
                {
                    Logger.debug("ReportManager", "JsonIOException");
                }
                if (TextUtils.isEmpty(outputString))
                    return;
                // 编码日志后发送日志
                Map<String, String> map = new HashMap<String, String>();
                try
                {
                    // The whole JSON text is URL-encoded as UTF-8 and sent as the single log
                    // field.
                    map.put("log", URLEncoder.encode(outputString, "UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    map.clear();
                    Logger.debug("ReportManager", "UnsupportedEncodingException");
                }
                if (map.isEmpty())
                    return;
                StatsLogRequest request = new StatsLogRequest()
                {
                    @Override protected void onFinish()
                    {

                    }
                };
                request.setPath(path);
                request.addSecData(map);
            }
        });
    }

}
