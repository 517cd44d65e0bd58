/*
 * Files a video report as a feedback entry of type 4 and sends the room scid as did. The content
 * text combines the scid, the member id and an optional reason. preProcess makes sure response is
 * non-null after any reply.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public class VideoReportFeedbackRequest extends JsonRequest<String> {

    @Override
    public String getApiPath() {
        return "/widget/api/feedback";
    }

    @Override
    public void preProcess(String requestResult) {
        Type beanType = new TypeToken<ResponseBean<String>>() {}.getType();
        response = new Gson().fromJson(requestResult, beanType);
        // A reply that parses to null becomes a ResponseBean with result 0, so later code never
        // sees a null response.
        if (response == null) {
            response = new ResponseBean<String>();
            response.setResult(0);
        }
    }

    @Override
    public void onResult(boolean success, String msg, String data) {

    }

    public void reportVideo(long memberId, String scId, String reason) {
        Map<String, String> params = new HashMap<>();
        // The reason is appended only when it is non-empty: scId "a1", member 7 and an empty
        // reason give "我要举报视频：a1;会员ID：7".
        String result = TextUtils.isEmpty(reason) ? "" : ";原因:" + reason;
        String content = "我要举报视频：" + scId + ";会员ID：" + memberId + result;
        params.put("content", content);
        params.put("contact", "");
        params.put("type", "4");
        params.put("did", scId);
        post(params);
    }
}
