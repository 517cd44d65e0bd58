/*
 * Extends the unfollow request. On success, response.data becomes a map holding the button, its
 * bean, the list position and, under "isFouse", the int from handleAdvStat. That int is -1 for a
 * null or JSON-null payload.
 */
package unnamed;

import android.widget.ImageButton;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.ChoicenessModel;

import java.util.HashMap;
import java.util.Map;

public class UnfollowButtonTask extends FansResultParser {
	private ImageButton imageView;
	private ChoicenessModel.ChoicenessBean model;
	private int position;

	public UnfollowButtonTask(ImageButton imageView, ChoicenessModel.ChoicenessBean model,
			int position) {
		this.imageView = imageView;
		this.model = model;
		this.position = position;
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			JsonElement element = (JsonElement) response.data;
			Long.valueOf(model.getMemberid());
			// The whole payload is read as one int; it is not looked up by member id as in
			// FollowButtonTask.
			int result = handleAdvStat(element);
			dataMap.put("imageView", imageView);
			dataMap.put("isFouse", result);
			dataMap.put("model", model);
			dataMap.put("position", position);
			response.data = dataMap;
		}
	}

}
