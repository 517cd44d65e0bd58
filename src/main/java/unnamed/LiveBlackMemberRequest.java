/*
 * Sends one member id for blacklisting, with optional anchorid and scid parameters, and decodes
 * the reply as a map of Long to Integer. On a successful reply, the id is also added to the set
 * from PrivateChatReflector.getBlackSet(), but only when the anchor id given was empty.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tv.garvoza.base.bean.ResponseBean;

public class LiveBlackMemberRequest extends JsonRequest<Map<Long, Integer>> {

    /**
     * Both fields keep the arguments of the last loadBlackList call so that preProcess can read
     * them when the reply arrives.
     */
    Long blackMemberId;
    String anchorId;
    @Override
    public String getApiPath() {
        return "/member/api/black_members";
    }

    @Override
    public void preProcess(String responseString) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        Gson gson = new Gson();
        response = gson.fromJson(responseString, type);
        Set<Long> blackSet = PrivateChatReflector.getBlackSet();
        // A null anchorId or a non-empty one skips the local set update. Only an empty, non-null
        // anchorId adds the member.
        if (blackSet != null && response.isSuccess() && anchorId != null && anchorId.equals("")) {
            blackSet.add(blackMemberId);
        }
    }

    @Override
    public void onResult(boolean isSuccess, String tag, Map<Long, Integer> blackListBean) {

    }

    public void loadBlackList(Long blackMemberId, String anchorId, String scid) {
        this.blackMemberId = blackMemberId;
        this.anchorId = anchorId;
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(anchorId)) {
            params.put("anchorid", anchorId);
        }
        if (!TextUtils.isEmpty(scid)) {
            params.put("scid", scid);
        }
        // blackMemberId must be non-null here, because toString is called on it.
        params.put("blackids", blackMemberId.toString());
        post(params);
    }
}
