/*
 * Fetches the newest ranking; parsing is inherited from MusicRankRequest.
 */
package unnamed;

/**
 * 最新排行
 */
public class NewRankRequest extends MusicRankRequest {

    public NewRankRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_new_rank";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
