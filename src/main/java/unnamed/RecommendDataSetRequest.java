/*
 * Fetches the music library's recommendation sections and turns each into a
 * MusicLibRecommendModel. logResult caches every successful JSON body and, on failure, replays the
 * cached body. isLoggedIn then maps each array element through handleAdvStat. handleAdvStat reads
 * the element's "conf" to learn the list type and alias, then hands off to fillMusicItems for
 * songs or fillAlbumItems for playlists, which fill the model in place. Callers get a list of
 * models on success or on a cache hit, and null on a failure with nothing cached.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecAlbumsCategoryModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecItemCategoryModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecommendModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐库里新的推荐
 */
public class RecommendDataSetRequest extends BaseRequest {
    public RecommendDataSetRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_recommend_data_set";
    }

    @Override
    public void logResult() {
        super.logResult();

        if (response.isSuccess()) {
            // Unlike AlbumListRequest, caching here does not depend on response.cached. Each
            // success overwrites the stored body before isLoggedIn replaces response.data.
            DataCache.getInstance().putObject("MUSIC_LIB_RECOMMEND_LIST", (JsonElement) response.data);
            isLoggedIn();
        } else {
            // On failure the last stored body is parsed as if it had just arrived.
            if (DataCache.getInstance().getObject("MUSIC_LIB_RECOMMEND_LIST", JsonElement.class) != null) {
                response.data = DataCache.getInstance().getObject("MUSIC_LIB_RECOMMEND_LIST", JsonElement.class);
                isLoggedIn();
            } else {
                response.data = null;
            }
        }
    }

    /**
     * A null body yields an empty list rather than null. Each element produces one model, even an
     * empty one, so list positions match the server's sections.
     */
    private void isLoggedIn() {
        JsonElement jsonElement = (JsonElement) response.data;
        List<MusicLibRecommendModel> musicLibRecommendModelList = new ArrayList<>();

        if (jsonElement != null) {
            // The body must be a JSON array, because getAsJsonArray throws on any other JSON type.
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            if (jsonArray != null) {
                for (JsonElement t : jsonArray) {
                    MusicLibRecommendModel musicLibRecommendModel = handleAdvStat(t);
                    musicLibRecommendModelList.add(musicLibRecommendModel);
                }
            }
        }

        response.data = musicLibRecommendModelList;
    }

    /**
     * Returns an empty model when "conf" is absent or the section type is not handled. The element
     * itself must be a JSON object.
     */
    private MusicLibRecommendModel handleAdvStat(JsonElement jsonElement) {
        JsonElement conf = jsonElement.getAsJsonObject().get("conf");
        MusicLibRecommendModel musicLibRecommendModel = new MusicLibRecommendModel();

        if (conf == null) {
            return musicLibRecommendModel;
        }

        // "conf" must be a JSON object when present.
        MusicLibRecItemCategoryModel musicLibRecItemCategoryModel = MusicLibRecItemCategoryModel.initWithDateDic(conf.getAsJsonObject());

        if (musicLibRecItemCategoryModel != null) {
            String listType = musicLibRecItemCategoryModel.getList_type();

            // Only the "music" and "class" list types fill the model; any other type leaves it
            // empty.
            switch (listType) {
                case "music":
                    fillMusicItems(jsonElement, musicLibRecItemCategoryModel, musicLibRecommendModel);
                    break;
                case "class":
                    fillAlbumItems(jsonElement, musicLibRecItemCategoryModel, musicLibRecommendModel);
                    break;
                default:
                    break;
            }
        }

        return musicLibRecommendModel;
    }

    //music
    private void fillMusicItems(JsonElement jsonElement, MusicLibRecItemCategoryModel musicLibRecItemCategoryModel, MusicLibRecommendModel musicLibRecommendModel) {
        JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("list");

        if (jsonArray != null) {
            List<VoiceModel> voiceModelList = new ArrayList<>();

            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jo = jsonArray.get(i).getAsJsonObject();
                VoiceModel voiceModel = (VoiceModel) VoiceModel.initWithDataDic(jo);

                if (voiceModel != null) {

                    // Alias to itemType: current_hot gives 1 plus the hot flag and the hot icon
                    // from conf, recommended_daily gives 2, and best_of_the_week gives 3. Other
                    // aliases leave itemType as the model set it.
                    if (!TextUtils.isEmpty(musicLibRecItemCategoryModel.getAlias())) {
                        String alias = musicLibRecItemCategoryModel.getAlias();
                        switch (alias) {
                            case "current_hot":
                                voiceModel.setHotVoice(true);
                                voiceModel.setItemType(1);
                                voiceModel.setHotIcon(musicLibRecItemCategoryModel.getHotIcon());
                                break;
                            case "recommended_daily":
                                voiceModel.setItemType(2);
                                break;
                            case "best_of_the_week":
                                voiceModel.setItemType(3);
                                break;
                            default:
                                break;
                        }
                    }

                    // The divider is hidden on the item at the last array index. This compares
                    // against the raw array size, so if the last element parses to null, no item
                    // gets hideLine.
                    if (i == jsonArray.size() - 1) {
                        voiceModel.setHideLine(true);
                    }

                    voiceModelList.add(voiceModel);
                }
            }

            // The category and items are attached only together, so a model either has both or
            // neither.
            if (voiceModelList.size() > 0) {
                musicLibRecommendModel.setMusicLibRecItemCategoryModel(musicLibRecItemCategoryModel);
                musicLibRecommendModel.setListVoiceModel(voiceModelList);
            }
        }
    }

    //albums
    private void fillAlbumItems(JsonElement jsonElement, MusicLibRecItemCategoryModel musicLibRecItemCategoryModel, MusicLibRecommendModel musicLibRecommendModel) {
        JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("list");

        if (jsonArray != null) {
            List<MusicLibRecAlbumsCategoryModel> musicLibRecAlbumsCategoryModelList = new ArrayList<>();
            int total = jsonArray.size();

            for (int i = 0; i < total; i++) {
                JsonObject jo = jsonArray.get(i).getAsJsonObject();
                MusicLibRecAlbumsCategoryModel musicLibRecAlbumsCategoryModel = MusicLibRecAlbumsCategoryModel.initWithDateDic(jo);

                if (musicLibRecAlbumsCategoryModel != null) {

                    // hot_albums and hot_classes get 1-based positions taken from the raw array
                    // index. A null entry therefore leaves a gap in the numbering.
                    if ("hot_albums".equals(musicLibRecItemCategoryModel.getAlias())) {
                        musicLibRecAlbumsCategoryModel.setPosition(i + 1);
                    } else if ("hot_classes".equals(musicLibRecItemCategoryModel.getAlias())) {
                        musicLibRecAlbumsCategoryModel.setPosition(i + 1);
                    }

                    // 超过 3 个时，最后不满一行（或最后一行）的项使用类型 0，其余使用类型 1
                    if (total > 3) {
                        // Examples: a total of 6 (remainder 0) gives indices 0–2 type 1 and 3–5
                        // type 0. A total of 7 (remainder 1) gives 0–5 type 1 and 6 type 0. A
                        // total of 8 (remainder 2) gives 0–5 type 1 and 6–7 type 0. Indices are
                        // raw array positions, so entries that parsed to null still count.
                        switch (total % 3) {
                            case 0:
                                if (i < total - 3) {
                                    musicLibRecAlbumsCategoryModel.setViewType(1);
                                } else {
                                    musicLibRecAlbumsCategoryModel.setViewType(0);
                                }

                                break;
                            case 1:
                                if (i < total - 1) {
                                    musicLibRecAlbumsCategoryModel.setViewType(1);
                                } else {
                                    musicLibRecAlbumsCategoryModel.setViewType(0);
                                }

                                break;
                            case 2:
                                if (i < total - 2) {
                                    musicLibRecAlbumsCategoryModel.setViewType(1);
                                } else {
                                    musicLibRecAlbumsCategoryModel.setViewType(0);
                                }

                                break;
                        }
                    } else {
                        // Three or fewer entries are all type 0.
                        musicLibRecAlbumsCategoryModel.setViewType(0);
                    }

                    musicLibRecAlbumsCategoryModelList.add(musicLibRecAlbumsCategoryModel);
                }
            }

            // As with songs, the category and list are set only when something parsed.
            if (musicLibRecAlbumsCategoryModelList.size() > 0) {
                musicLibRecommendModel.setMusicLibRecItemCategoryModel(musicLibRecItemCategoryModel);
                musicLibRecommendModel.setListHotAlbumsModel(musicLibRecAlbumsCategoryModelList);
            }
        }
    }
}
