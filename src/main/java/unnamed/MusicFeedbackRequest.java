package unnamed;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

/**
 * K 歌歌曲反馈：反馈类型 (FeedbackTypeRequest 取到的 type) 加歌曲 id。回复只看成功与否。
 */
public abstract class MusicFeedbackRequest extends JsonRequest<ResponseBean> {

    @Override
    public String getApiPath() {
        return "/ktv/api/music_feedback";
    }

    @Override
    public void preProcess(String content) {
    }

    public void send(int type, String songId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("songid", songId);
        post(params);
    }
}
