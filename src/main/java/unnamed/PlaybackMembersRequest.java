/*
 * Loads a page of up to 50 viewers of a playback from the playback host and removes the anchor
 * from the parsed list. request stores the LiveBean before posting, and preProcess reads its
 * member id. So request must run before any reply is processed.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.UserBean;

public abstract class PlaybackMembersRequest extends JsonRequest<ResponseDataBean<UserBean>>
{
    /**
     * 直播本身信息
     */
    private LiveBean liveBean;

    @Override public String getApiPath()
    {
        return "/live/api/get_live_playback_members";
    }

    @Override public String getUrl()
    {
        return String.format("%s%s%s", scheme, playbackHost, getApiPath());
    }

    @Override public void preProcess(String rawMsg)
    {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UserBean>>>()
        {
        }.getType();
        this.response = new Gson().fromJson(rawMsg, type);
        // 请求用户列表如果包含了主播就将主播从用户列表中删除
        if (this.response != null)
        {
            if (response.getData() != null)
            {
                List<UserBean> list = response.getData().getList();
                // Walks backwards so that removing an entry does not shift the entries still to be
                // checked. For [A, anchor, B] it keeps B, removes index 1, then keeps A. Every
                // match is removed, not just the first.
                for (int i = list.size() - 1; i >= 0; i--)
                {
                    UserBean userBean = list.get(i);
                    if (userBean.getMemberid() == this.liveBean.getMemberid())
                    {
                        list.remove(i);
                    }
                }
            }
        }
    }

    public void request(LiveBean bean, int page)
    {
        this.liveBean = bean;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("scid", bean.getScid());
        paramsMap.put("limit", String.valueOf(50));
        this.post(paramsMap);
    }

}
