/*
 * Builds a StarChartsModel from the rank list data, passing the optional list array to
 * StarChartsModel.initWithDataDic.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.StarChartsModel;

public class StarRankListRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/member/api/get_star_rank_list";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            parseStarCharts();
        }
    }

    private void parseStarCharts() {
        StarChartsModel model = new StarChartsModel();
        JsonElement element = (JsonElement) response.data;
        // Non-object or missing data sets response.data to null.
        if (element != null && element.isJsonObject()) {
            try {
                JsonObject jsonObject = element.getAsJsonObject();
                if (null != jsonObject) {
                    // A list that is absent or JSON null is passed as null.
                    model = StarChartsModel.initWithDataDic(jsonObject, (jsonObject.get("list") != null && !jsonObject.get("list").isJsonNull()) ? jsonObject.getAsJsonArray("list") : null);
                }
                response.data = model;
            } catch (Exception e) {
                response.data = model;
            }
        } else {
            response.data = null;
        }
    }
}
