package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * K 歌点歌上报：type "1" 开始下载，"2" 在直播里使用已下载的歌。回复不解析。
 */
public abstract class MusicPublishRequest extends ResponseRequest<String> {

    @Override
    public String getApiPath() {
        return "/ktv/api/use_music";
    }

    @Override
    public void parseBody(String body) {
    }

    public void start(long memberid, String songId, String scid, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", String.valueOf(memberid));
        params.put("songid", songId);
        params.put("scid", scid);
        params.put("type", type);
        post(params);
    }
}
