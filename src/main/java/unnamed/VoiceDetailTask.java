package unnamed;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.VoiceModel;

/**
 * 歌曲详情 (参数 musicid)
 */
public class VoiceDetailTask extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/newmusic/api/get_music_info";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess() && response.data instanceof JsonElement && ((JsonElement) response.data).isJsonObject()) {
			response.data = (VoiceModel) VoiceModel.initWithDataDic(((JsonElement) response.data).getAsJsonObject());
		}
	}
}
