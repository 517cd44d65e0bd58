/*
 * Fetches the hot album list and turns its JSON into one model that holds an ad list and an album
 * list. logResult runs after the base class's logResult. On success it may store the JSON under
 * CACHE_KEY, and on failure it swaps in the cached JSON when one exists. isLoggedIn then replaces
 * response.data. Callers therefore see a MusicLibHotAlbumsCategoryModel on success or on a cache
 * hit, and null on a failure with nothing cached.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibHotAlbumsCategoryModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表
 */
public class AlbumListRequest extends BaseRequest {
    /**
     * AlbumInfoRequest inherits this logResult, so both endpoints read and write this same cached
     * entry.
     */
    private static final String CACHE_KEY = "MUSIC_LIB_HOT_ALBUM_LIST";

    public AlbumListRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_album_list";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            // The JSON is stored only when the response's cached flag is set; a success without
            // the flag is parsed but leaves the cache as it was. Storing has to come before
            // isLoggedIn, because isLoggedIn overwrites response.data with a model.
            if (response.cached) {
                DataCache.getInstance().putObject(CACHE_KEY, (JsonElement) response.data);
            }
            isLoggedIn();
        } else {
            // 请求失败时使用缓存数据
            if (DataCache.getInstance().getObject(CACHE_KEY, JsonElement.class) != null) {
                response.data = DataCache.getInstance().getObject(CACHE_KEY, JsonElement.class);
                isLoggedIn();
            } else {
                // A failure with nothing cached leaves callers with null data.
                response.data = null;
            }
        }
    }

    /**
     * Requires response.data to be a JSON object with both "list" and "adv_list" present as
     * arrays. The ad list is filled first and the albums second, each in server order. The
     * finished model then replaces the JSON in response.data.
     */
    private void isLoggedIn() {
        MusicLibHotAlbumsCategoryModel musicLibHotAlbumsCategoryModel = new MusicLibHotAlbumsCategoryModel();
        List<MusicLibItemAlbumsCategoryModel> listAlbumsModel = new ArrayList<>();
        List<AdvItemModel> listAdvItemModel = new ArrayList<>();
        JsonElement jsonElement = (JsonElement) response.data;
        JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("list");
        JsonArray jsonArrayAdv = jsonElement.getAsJsonObject().getAsJsonArray("adv_list");

        for (JsonElement t : jsonArrayAdv) {
            AdvItemModel advItemModel = (AdvItemModel) AdvItemModel.initWithDataDic(t.getAsJsonObject());
            listAdvItemModel.add(advItemModel);
        }

        musicLibHotAlbumsCategoryModel.setListAdvItemModel(listAdvItemModel);

        for (JsonElement t : jsonArray) {
            MusicLibItemAlbumsCategoryModel musicLibItemAlbumsCategoryModel = MusicLibItemAlbumsCategoryModel.initWithDataDic(t.getAsJsonObject());
            listAlbumsModel.add(musicLibItemAlbumsCategoryModel);
        }

        musicLibHotAlbumsCategoryModel.setListAlbumsModel(listAlbumsModel);

        response.data = musicLibHotAlbumsCategoryModel;
    }
}
