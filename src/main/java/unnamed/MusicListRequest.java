package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.publish.bean.MusicBean;

/**
 * K 歌点歌：搜索结果（按关键词分页），data 是分页的 MusicBean 列表
 */
public abstract class MusicListRequest extends ResponseRequest<ResponseDataBean<MusicBean>> {

    @Override
    public String getApiPath() {
        return "/ktv/api/search_music";
    }

    @Override
    public void parseBody(String body) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<MusicBean>>>() {
        }.getType();
        response = GSON.fromJson(body, type);
    }

    public void start(String keyword, int page, int limit) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", keyword);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        post(params);
    }
}
