/*
 * Fetches the newest playlist ranking; MusicRankRequest does the parsing.
 */
package unnamed;

/**
 * 歌单最新排行
 */
public class NewClassMusicRequest extends MusicRankRequest {

    public NewClassMusicRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_new_class_music";
    }

    @Override
    public void logResult() {
        super.logResult();
    }
}
