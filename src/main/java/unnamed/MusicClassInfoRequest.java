/*
 * Fetches one playlist's details for the music library and, on success, replaces the JSON object
 * with a MusicLibCategoryAlbumContentModel.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryAlbumContentModel;

/**
 * 歌单详情获取 -- 音乐库
 */
public class MusicClassInfoRequest extends BaseRequest {

    public MusicClassInfoRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_class_info";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            MusicLibCategoryAlbumContentModel musicLibCategoryAlbumContentModel = new MusicLibCategoryAlbumContentModel();
            JsonElement jsonElement = (JsonElement) response.data;
            // initWithDataDic is called on a fresh instance, and its return value, not that
            // instance, becomes the result.
            musicLibCategoryAlbumContentModel = musicLibCategoryAlbumContentModel.initWithDataDic(jsonElement.getAsJsonObject());
            response.data = musicLibCategoryAlbumContentModel;
        }
    }
}
