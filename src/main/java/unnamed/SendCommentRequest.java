/*
 * Posts a text comment to a live session and parses the reply with Void as the data type.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class SendCommentRequest extends JsonRequest<Void>
{
    @Override
    public String getApiPath()
    {
        return "/live/api_event/send_comment";
    }

    @Override public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<Void>>()
        {
        }.getType();
        // Parses with the shared GSON instance rather than a new Gson per reply.
        this.response = GSON.fromJson(rawMsg, type);
    }

    public void request(String scid, String comment)
    {
        // ArrayMap is used instead of HashMap; for these two entries it behaves the same as any
        // map.
        Map<String, String> paramsMap = new ArrayMap<String, String>();
        paramsMap.put("scid", scid);
        paramsMap.put("comment", comment);
        this.post(paramsMap);
    }
}
