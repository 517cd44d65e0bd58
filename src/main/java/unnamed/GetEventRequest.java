/*
 * Requests one event and, on success, replaces response.data with an EventModel. When the model's
 * type is 4 or 5, the "compare_video" object is also parsed and, if that parse is non-null,
 * attached to the model.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.CompareVideoModel;
import com.yixia.xiaokaxiu.model.EventModel;

public class GetEventRequest extends BaseRequest {

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/event/api/get_event";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			JsonElement jsonElement = (JsonElement) response.data;
			EventModel model = (EventModel) EventModel.initWithDataDic(jsonElement
					.getAsJsonObject());
			if (model != null
					&& ((model.type == 5) || (model.type == 4) )) {
				JsonObject object = jsonElement.getAsJsonObject()
						.getAsJsonObject("compare_video").getAsJsonObject();
				CompareVideoModel videoModel = (CompareVideoModel) CompareVideoModel
						.initWithDataDic(object);
				if (videoModel != null) {
					model.setCompareVideoModel(videoModel);
				}
			}

			// A null EventModel from the factory is stored as is.
			response.data = model;
		}
	}
}
