/*
 * Posts a member id and an anchor member id to the live member-info endpoint and decodes the reply
 * into a ResponseBean of RoomMemberBean.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.RoomMemberBean;

public abstract class RoomMemberInfoRequest extends JsonRequest<RoomMemberBean> {


    @Override
    public String getApiPath() {
        return "/member/api/get_member_info_for_live";
    }

    @Override
    public void preProcess(String responseString) {
        Type type = new TypeToken<ResponseBean<RoomMemberBean>>() {
        }.getType();
        Gson gson = new Gson();
        // The whole ResponseBean replaces response, so its result, message and member data all
        // come from the reply.
        response = gson.fromJson(responseString, type);
    }

    public void loadMemberInfo(long memberId, long anchorMemberId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("anchormemberid", String.valueOf(anchorMemberId));
        post(params);
    }
}
