/*
 * Extends the follow request. On success, response.data becomes a map holding the button, its
 * bean, the list position and, under "isFouse", the follow state read for the bean's member id.
 * That state is -1 when it is missing from the payload.
 */
package unnamed;

import android.widget.ImageButton;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.ChoicenessModel;

import java.util.HashMap;
import java.util.Map;

public class FollowButtonTask extends AttentionRequest {

	private ImageButton imageView;
	private ChoicenessModel.ChoicenessBean model;
	private int position;

	public FollowButtonTask(ImageButton imageView, ChoicenessModel.ChoicenessBean model,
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
			int result = getFollowState((JsonElement) response.data, Long.valueOf(model
					.getMemberid()));
			dataMap.put("imageView", imageView);
			dataMap.put("isFouse", result);
			dataMap.put("model", model);
			dataMap.put("position", position);
			response.data = dataMap;
		}
	}

}
