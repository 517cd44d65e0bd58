/*
 * Unfollows one member on the server and parses an integer reply.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public abstract class UnfollowCallback extends JsonRequest<Integer>
{

    @Override
    public String getApiPath()
    {
        return "/member/api/cancle_follow";
    }

    @Override
    public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<Integer>>()
        {
        }.getType();
        this.response = new Gson().fromJson(rawMsg, type);
    }

    public void cancelFollow(Long friendid)
    {
        // The local relation becomes NOT_FOLLOWED before posting, so it does not wait for the
        // server's answer. A null friendid throws here, before any request is made.
        PrivateChatReflector.setAttentionRelation(friendid.longValue(),ChatConstants.NOT_FOLLOWED);
        Map<String, String> params = new HashMap<>();
        params.put("friendid", String.valueOf(friendid));
        this.post(params);
    }
}
