/*
 * Shared parser for ranking and playlist endpoints: subclasses supply getRequestName, and on
 * success this replaces the JSON object with a MusicLibRankingAndAlbumCommonModel. It does not
 * override getRequestName itself.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRankingAndAlbumCommonModel;

/**
 * 排行、歌单列表的通用解析
 */
public class MusicRankRequest extends BaseRequest {

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            MusicLibRankingAndAlbumCommonModel musicLibRankingAndAlbumCommonModel = new MusicLibRankingAndAlbumCommonModel();
            JsonElement jsonElement = (JsonElement) response.data;
            // Passes both the whole object and its "list" array, so the model gets the top-level
            // fields and the items. The array is null if "list" is missing.
            musicLibRankingAndAlbumCommonModel = musicLibRankingAndAlbumCommonModel.initWithDataDic(jsonElement.getAsJsonObject(), jsonElement.getAsJsonObject().getAsJsonArray("list"));
            response.data = musicLibRankingAndAlbumCommonModel;
        }
    }
}
