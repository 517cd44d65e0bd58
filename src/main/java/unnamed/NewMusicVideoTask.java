package unnamed;

/**
 * 使用某首歌的最新视频 (参数 voiceid、page)
 */
public class NewMusicVideoTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/newmusic/api/get_music_new_videos";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			response.data = HotMusicVideoTask.parseVideos(response.data);
		}
	}
}
