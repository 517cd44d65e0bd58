package unnamed;

/**
 * K 歌点歌：搜索联想词（点歌框输入时），参数和返回同 MusicListRequest
 */
public abstract class MusicSearchRequest extends MusicListRequest {

    @Override
    public String getApiPath() {
        return "/ktv/api/search_tip";
    }
}
