/*
 * Fetches the hot topic discovery list. On success it builds TopicContentModle items from "list",
 * skipping any contained in heimingdanModels and any repeated within the page. A missing or empty
 * list gives an empty list.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.TopicContentModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题发现列表
 */
public class TopicHotListRequest extends BaseRequest {
    /**
     * Topics to exclude from the result. It must be non-null whenever the response has items,
     * since contains is called on it directly.
     */
    private List<TopicContentModle> heimingdanModels;
    private int filterMode;

    public TopicHotListRequest(List<TopicContentModle> heimingdanModels, int filterMode) {
        this.heimingdanModels = heimingdanModels;
        this.filterMode = filterMode;
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/event/api/get_topic_hot_list";
    }

    @Override
    public void logResult() {
        super.logResult();

        if (response.isSuccess()) {
            List<TopicContentModle> topicModelList = new ArrayList<>();
            JsonElement jsonElement = (JsonElement) response.data;
            // The body must be a JSON object; a null array from CommonUtils.getJsonArray is
            // handled next.
            JsonArray jsonArray = CommonUtils.getJsonArray(jsonElement.getAsJsonObject(), "list");

            if (jsonArray == null || jsonArray.size() == 0) {
                response.data = topicModelList;
                return;
            }

            for (JsonElement t : jsonArray) {
                // Null entries returned by initWithDataDic are skipped below.
                TopicContentModle topicContentModle = TopicContentModle.initWithDataDic(t.getAsJsonObject(), null, null);

                if (topicContentModle != null) {
                    // Exclusion and de-duplication both rely on TopicContentModle.equals; the
                    // first occurrence is kept in server order.
                    if (!heimingdanModels.contains(topicContentModle)) {
                        if (!topicModelList.contains(topicContentModle)) {
                            topicModelList.add(topicContentModle);
                        }
                    }

                }

            }

            response.data = topicModelList;
        }
    }
}
