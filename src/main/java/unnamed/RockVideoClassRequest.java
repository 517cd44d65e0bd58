/*
 * Fetches categories for the shake music library and, on success, converts the JSON array into
 * ShakeMusicCategoryModels with Gson. A null, non-array or empty body gives an empty list, as does
 * parsing that yields nothing.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.ShakeMusicCategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇音乐库 -- 分类
 */
public class RockVideoClassRequest extends BaseRequest {

    public RockVideoClassRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_rock_video_class";
    }

    @Override
    public void logResult() {
        super.logResult();

        if (response.isSuccess()) {
            List<ShakeMusicCategoryModel> videoModelList = new ArrayList<>();
            JsonElement jsonElement = (JsonElement) response.data;

            // A null result from CommonUtils.asJsonArray takes the empty-list branch below.
            JsonArray jsonArray = CommonUtils.asJsonArray(jsonElement);

            if (jsonArray != null && jsonArray.size() != 0) {
                // Uses the same string round trip as ReportTypeRequest: the array is re-serialised
                // and parsed with a TypeToken.
                List<ShakeMusicCategoryModel> shakeMusicCategoryModelList = parseCategoryList(jsonArray.toString());

                // When parsing yields nothing, response.data becomes an empty list.
                if (shakeMusicCategoryModelList.size() > 0) {
                    response.data = shakeMusicCategoryModelList;
                } else {
                    response.data = videoModelList;
                }
            } else {
                response.data = videoModelList;
            }
        }
    }

    /**
     * A JsonSyntaxException leaves the initial empty list in place, because the assignment never
     * runs. The caller then falls back to its own empty list.
     */
    private List<ShakeMusicCategoryModel> parseCategoryList(String jsonBody) {
        List<ShakeMusicCategoryModel> list = new ArrayList<>();

        try {
            Gson gson = new Gson();
            // The TypeToken keeps the element type, so Gson builds ShakeMusicCategoryModel objects
            // rather than maps.
            Type type = new TypeToken<List<ShakeMusicCategoryModel>>() {
            }.getType();
            list = gson.fromJson(jsonBody, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return list;
    }
}
