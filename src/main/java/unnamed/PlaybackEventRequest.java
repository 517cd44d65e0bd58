/*
 * Fetches a page of up to 20 playback events for a live session from the playback host, starting
 * from a given timestamp. The reply is parsed into a ResponseDataBean of PlaybackEventBean.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.PlaybackEventBean;

public abstract class PlaybackEventRequest extends JsonRequest<ResponseDataBean<PlaybackEventBean>>
{

    /**
     * 本次请求的时间戳
     */
    private long timestamp;

    @Override public String getApiPath()
    {
        return "/live/api/get_playback_event";
    }

    @Override public String getUrl()
    {
        // Uses playbackHost instead of the default host, giving scheme + playbackHost +
        // /live/api/get_playback_event.
        return String.format("%s%s%s", scheme, playbackHost, getApiPath());
    }

    @Override public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<PlaybackEventBean>>>()
        {
        }.getType();
        this.response = new Gson().fromJson(rawMsg, type);
    }

    public void request(String scid, long ts)
    {
        // Each call overwrites the stored timestamp with the new ts.
        this.timestamp = ts;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("scid", scid);
        paramsMap.put("limit", "20");
        paramsMap.put("ts", String.valueOf(ts));
        this.post(paramsMap);
    }

}
