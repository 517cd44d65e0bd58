/*
 * Fetches the hot ranking; parsing is inherited from MusicRankRequest.
 */
package unnamed;

/**
 * 热门排行
 */
public class HotRankRequest extends MusicRankRequest {

    public HotRankRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_hot_rank";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
