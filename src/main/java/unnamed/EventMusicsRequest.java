package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频音乐列表
 *
 */
public class EventMusicsRequest extends BaseRequest {
    private String eventId;
    private int page;

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/event/api/get_event_musics";
    }

    @Override
    public void logResult() {
        super.logResult();
        // Only a first-page request carrying "eventid" sets the cache key. For other requests
        // eventId and page keep whatever this instance held before.
        if (params.containsKey("eventid") && StringConvertUtils.parseInt(params.get("page")) == 1) {
            eventId = params.get("eventid");
            page = StringConvertUtils.parseInt(params.get("page"));
        }
        if (response.isSuccess()) {
            if (eventId != null && (!"".equals(eventId)) && page == 1) {
                // The raw page-1 JSON is cached under the event id so a later failed first-page
                // request can fall back to it.
                DataCache.getInstance().putObject(eventId, (JsonElement) response.data);
            }
            isLoggedIn();
        } else {
            // On failure, page 1 falls back to the cached JSON for this event. Without a cached
            // copy, or for any other page, response.data becomes null.
            if (eventId != null && (!"".equals(eventId)) && page == 1) {
                JsonElement jsonElement = null;
                if (DataCache.getInstance().getObject(eventId, JsonElement.class) != null) {
                    jsonElement = DataCache.getInstance().getObject(eventId, JsonElement.class);
                    response.data = jsonElement;
                    isLoggedIn();
                } else {
                    response.data = null;
                }
            } else {
                response.data = null;
            }
        }
    }

    /**
     * Replaces the JSON in response.data with VoiceModel objects in response order; null results
     * from the factory are still added.
     */
    private void isLoggedIn() {

        JsonElement jsonElement = (JsonElement) response.data;
        JsonObject object = jsonElement.getAsJsonObject();
        JsonArray array = object.getAsJsonArray("list");
        List<VoiceModel> list = new ArrayList<VoiceModel>();
        for (JsonElement element : array) {
            list.add((VoiceModel) VoiceModel.initWithDataDic(element.getAsJsonObject()));
        }
        response.data = list;
    }
}
