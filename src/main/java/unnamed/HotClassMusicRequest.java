/*
 * Fetches the hot playlist ranking; the shared MusicRankRequest parse builds the result.
 */
package unnamed;

/**
 * 歌单热门排行
 */
public class HotClassMusicRequest extends MusicRankRequest {

    public HotClassMusicRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_hot_class_music";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
