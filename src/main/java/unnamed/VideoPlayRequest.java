/*
 * Play request sent to a fixed address rather than the shared host. It uses its own data type 1
 * and format flag 0, and returns the same parameter map it receives.
 */
package unnamed;

import java.util.Map;

/*
 * 视频播放
 */
public class VideoPlayRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return "http://vq.video.example/vq/v2_play.json";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {

		}
	}

	@Override
	protected byte getDataType() {
		return 1;
	}

	@Override
	protected byte getFormatFlag() {
		return 0;
	}

	@Override
	protected Map<String, String> processParams(Map<String, String> params) {
		return params;
	}
}
