/*
 * Sends a control action on members of a live session. When the server reports success, the
 * controlled member is removed from private chat's black set. request must be called before
 * handleResult, since handleResult uses the id that request stored.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tv.garvoza.base.bean.ResponseBean;

public class SetControlTask extends JsonRequest<Map<Long, Integer>>
{
    long controlId;

    @Override public String getApiPath()
    {
        return "/member/api/control_members";
    }

    @Override
    public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>()
        {
        }.getType();
        this.response = new Gson().fromJson(rawMsg, type);
    }

    @Override
    public void handleResult(boolean success, String rawMsg, Map<Long, Integer> data)
    {
        Set<Long> set = PrivateChatReflector.getBlackSet();
        if(set!=null&&response.isSuccess())
        {
            set.remove(controlId);
        }
    }

    /**
     *
     * 设置单聊会话操作
     *
     * @param controlIds 被操作的用户id
     */
    public void request(String controlIds, String scid)
    {
        try
        {
            // Only a single plain number parses. Otherwise the error is printed, controlId keeps
            // its earlier value (0 on first use), and the request is still posted.
            controlId = Long.parseLong(controlIds);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("controlids", controlIds);
        paramsMap.put("scid", scid);
        this.post(paramsMap);
    }
}
