/*
 * Follows one or more members on the server and marks each of them as followed in private chat's
 * local relation state while building the request. The reply is parsed into a map from member id
 * to an integer per member.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class FollowCallback extends JsonRequest<Map<Long, Integer>>
{

    @Override
    public String getApiPath()
    {
        return "/member/api/follow_friends";
    }

    @Override
    public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>()
        {
        }.getType();
        this.response = new Gson().fromJson(rawMsg, type);
    }

    public void follow(Long... friendids)
    {
        StringBuilder builder = new StringBuilder();
        for (Long id : friendids)
        {
            builder.append(id).append(",");
            PrivateChatReflector.setAttentionRelation(id.longValue(),ChatConstants.FOLLOWED);
        }
        if (builder.length() > 0)
        {
            // Drops the trailing comma, so ids 5 and 7 give "5,7". With no ids the builder stays
            // empty and an empty string is posted as friendids.
            builder.deleteCharAt(builder.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("friendids", builder.toString());
        this.post(params);
    }
}
