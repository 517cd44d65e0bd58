/*
 * Builds a StarModel from the star page config data, passing the optional share object, m_list
 * array and v_list array to StarModel.initWithDataDic.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.StarModel;

public class StarPageConfigRequest extends BaseRequest {
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/video/api/get_star_page_config";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            parseStarPageConfig();
        }
    }

    private void parseStarPageConfig() {
        StarModel model = new StarModel();
        JsonElement element = (JsonElement) response.data;
        // Data that is missing or not a JSON object sets response.data to null instead of a model.
        if (element != null && element.isJsonObject()) {
            try {
                JsonObject jsonObject = element.getAsJsonObject();
                if (null != jsonObject) {
                    // Each optional section is passed as null when it is absent or JSON null.
                    model = StarModel.initWithDataDic(jsonObject,
                            (jsonObject.get("share") != null && !jsonObject.get("share").isJsonNull()) ? jsonObject.getAsJsonObject("share") : null,
                            (jsonObject.get("m_list") != null && !jsonObject.get("m_list").isJsonNull()) ? jsonObject.getAsJsonArray("m_list") : null,
                            (jsonObject.get("v_list") != null && !jsonObject.get("v_list").isJsonNull()) ? jsonObject.getAsJsonArray("v_list") : null);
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
