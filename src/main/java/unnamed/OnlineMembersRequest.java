/*
 * Fetches the first page of online members for a scid and removes the caller from the list.
 * loadOnlineMembers stores the caller's id and sets loading, preProcess uses that id to filter the
 * parsed list, and onResult clears loading. Loads requested while loading is set are dropped, so a
 * subclass that overrides onResult must still clear the flag.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.UserBean;

public abstract class OnlineMembersRequest extends JsonRequest<ResponseDataBean<UserBean>> {

    /**
     * Blocks overlapping loads. It is set before posting and cleared only in onResult.
     */
    private boolean loading;

    /**
     * It is set on each load and read in preProcess, so it must be assigned before the reply is
     * parsed.
     */
    private long selfMemberId;

    @Override
    public String getApiPath() {
        return "/live/api/get_live_online_members";
    }

    @Override
    public void preProcess(String responseString) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UserBean>>>() {
        }.getType();
        Gson gson = new Gson();
        response = gson.fromJson(responseString, type);
        if (response != null && response.getData() != null) {
            // 去掉多余的自己的设置
            List<UserBean> onlineMember = response.getData().getList();
            // Walking backwards keeps the lower indices valid after each removal. Every entry with
            // the caller's id is dropped, duplicates included.
            for (int i = onlineMember.size() - 1; i >= 0; i--) {
                if (onlineMember.get(i).getMemberid() == selfMemberId) {
                    onlineMember.remove(i);
                }
            }
        }
    }

    @Override
    public void onResult(boolean isSuccess, String msg, ResponseDataBean<UserBean> userListBeans) {
        loading = false;
    }

    public void loadOnlineMembers(long memberId, String scid) {
        if (loading) {
            return;
        }
        selfMemberId = memberId;
        loading = true;
        Map<String, String> params = new HashMap<>();
        // Every load asks for page 1 with a limit of 15.
        params.put("page", String.valueOf(1));
        params.put("scid", scid);
        //获取在线用户数
        params.put("limit", "15");
        post(params);
    }
}
