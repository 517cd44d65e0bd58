/*
 * Fetches the music library's recommended categories and, on success, maps the JSON onto a
 * MusicLibCategoryModel with Gson.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryModel;

/**
 * 音乐库里面的推荐
 */
public class RecommendClassRequest extends BaseRequest {

    public RecommendClassRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_recommend_class";
    }

    @Override
    public void logResult() {
        super.logResult();

        if (response.isSuccess()) {
            JsonElement jsonElement = (JsonElement) response.data;
            // Gson binds fields by name through reflection, so model field names must match the
            // JSON keys. Unknown keys are ignored, and absent keys leave fields at their defaults.
            MusicLibCategoryModel musicLibCategoryModel = new Gson().fromJson(jsonElement, MusicLibCategoryModel.class);
            response.data = musicLibCategoryModel;
        }
    }
}
