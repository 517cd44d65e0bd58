/*
 * Ends a live video on the server, telling it whether to save the recording, and parses the reply
 * into a SaveVideoBean.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.SaveVideoBean;

public abstract class VideoInfoRequest extends JsonRequest<SaveVideoBean>
{

    @Override public String getApiPath()
    {
        return "/live/api/finish_live_video";
    }

    @Override
    public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<SaveVideoBean>>()
        {
        }.getType();
        this.response = new Gson().fromJson(rawMsg, type);
    }

    /**
     * 结束直播视频。
     *
     * @param scid 直播号
     * @param save 是否保存直播
     */
    public void request(String scid, int save)
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("scid", scid);
        // save is sent as its decimal text, so 1 becomes "1". The value is not checked against any
        // range here.
        paramsMap.put("save", String.valueOf(save));
        this.post(paramsMap);
    }

}
