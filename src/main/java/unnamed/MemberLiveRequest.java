/*
 * Posts a member id to the member-live path, and preProcess parses the reply into the inherited
 * response field as a LiveBean. Subclasses supply onResult.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;

public abstract class MemberLiveRequest extends JsonRequest<LiveBean> {


    @Override
    public String getApiPath() {
        return "/live/api/get_member_new_live";
    }
    @Override
    public void preProcess(String responseString) {
        Type type=new TypeToken<ResponseBean<LiveBean>>(){}.getType();
        Gson gson=new Gson();
        response=gson.fromJson(responseString,type);
    }

    public void loadLive(long memberId) {
        Map<String, String> params=new HashMap<>();
        // The id is sent as a decimal string, so a memberId of 1024 goes out as "1024".
        params.put("memberid",String.valueOf(memberId));
        post(params);
    }
}
