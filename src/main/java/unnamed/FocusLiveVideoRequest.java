/*
 * Requests the recommended live list and, on success, replaces the JSON in response.data with a
 * list of LiveBean. Gson parses the "list" array, then the beans are filtered: nulls and repeats
 * are dropped, and unless type is 1, lives already in excludedLives are dropped too.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.LiveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播推荐列表
 *
 */
public class FocusLiveVideoRequest extends BaseRequest {

    private List<LiveBean> excludedLives;
    private int type;

    public FocusLiveVideoRequest(List<LiveBean> excludedLives, int type) {
        this.excludedLives = excludedLives;
        this.type = type;
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/live/api/get_focus_live_video";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            List<LiveBean> list = new ArrayList<LiveBean>();
            JsonArray jsonArray = CommonUtils.getJsonArray(((JsonElement) response.data).getAsJsonObject(), "list");
            // A missing or empty "list" yields an empty list rather than null.
            if (jsonArray == null || jsonArray.size() == 0) {
                response.data = list;
                return;
            }
            List<LiveBean> mDatas = parseLiveList(jsonArray.toString());
            for (int i = 0; i < mDatas.size(); i++) {
                LiveBean obj = mDatas.get(i);
                // Equality comes from LiveBean.equals. For example, parsed [A, B, A] with
                // excludedLives [B] gives [A] when type is 0 and [A, B] when type is 1.
                if (obj != null && (type == 1 || !excludedLives.contains(obj))) {
                    if (!list.contains(obj))
                        list.add(obj);
                }
            }
            response.data = list;
        }
    }

    private List<LiveBean> parseLiveList(String json) {
        List<LiveBean> list = new ArrayList<LiveBean>();
        try {
            Gson gson = new Gson();
            list = gson.fromJson(json, new TypeToken<List<LiveBean>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // A syntax error leaves the empty list, so the caller gets an empty result.
            e.printStackTrace();
        }
        return list;
    }
}
