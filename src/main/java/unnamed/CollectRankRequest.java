/*
 * Fetches the collect ranking; MusicRankRequest.logResult parses it into the shared ranking model.
 */
package unnamed;

/**
 * 歌单收藏排行
 */
public class CollectRankRequest extends MusicRankRequest {

    public CollectRankRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_collect_rank";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
