/*
 * Removes a member from a black list on the server, optionally for an anchor and a room. On a
 * successful reply it also removes the id from the local set returned by
 * PrivateChatReflector.getBlackSet.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tv.garvoza.base.bean.ResponseBean;

public abstract class LiveCancelBlackRequest extends JsonRequest<Map<Long, Integer>> {

    /**
     * Written by cancelBlack and read in preProcess, so the local removal always uses the id from
     * the most recent cancelBlack call.
     */
    long blackId;
    @Override
    public String getApiPath() {
        return "/member/api/cancle_black";
    }

    @Override
    public void preProcess(String requestResult) {
        Type beanType = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        response = GSON.fromJson(requestResult, beanType);
        Set<Long> blackSet = PrivateChatReflector.getBlackSet();
        // The id leaves the local set only when that set exists and the reply reports success.
        if (blackSet != null && response.isSuccess()) {
            blackSet.remove(blackId);
        }
    }

    public void cancelBlack(Long id, String anchorid, String scid) {
        blackId = id;
        Map<String, String> params = new HashMap<>();
        // anchorid and scid are sent only when they are non-empty; blackid is always sent.
        if (!TextUtils.isEmpty(anchorid))
            params.put("anchorid", anchorid);
        if (!TextUtils.isEmpty(scid))
            params.put("scid", scid);
        params.put("blackid", String.valueOf(id));
        post(params);
    }
}
