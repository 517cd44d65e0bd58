/*
 * Fetches a slide, builds a SlideModel from the response object and fills in its payload from the
 * "data" field according to the model's type. The finished model replaces response.data. Its cover
 * image is then loaded through FrescoImageHelper with the Context given at construction.
 */
package unnamed;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.SlideModel;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.HashMap;

/*
 * 幻灯
 */
public class SlideRequest extends BaseRequest {

	/**
	 * Used only to load the cover image in showCover.
	 */
	private Context context;

	public SlideRequest(Context context) {
		super();
		this.context = context;
	}

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/widget/api/get_slide";
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			JsonElement objecItemmodelelement = (JsonElement) response.data;
			if (objecItemmodelelement == null || objecItemmodelelement.isJsonNull()) {
				response.data = null;
				return;
			}
			JsonObject objectItemModel = objecItemmodelelement.getAsJsonObject();
			HashMap<String, String> dicResult = new HashMap<String, String>();

			SlideModel itemModel = (SlideModel) SlideModel.initWithDataDic(objectItemModel);
			if (itemModel == null) {
				response.data = null;
				return;
			}

			// Types 1 and 6 read data as a web link, 2 as a voice object and 5 as an event id; any
			// other type leaves the model as built.
			switch (itemModel.type) {
			case 1:
				// A missing or JSON-null "data" gives an empty link instead of failing.
				String webUrl = objectItemModel.get("data") != null && !objectItemModel.get("data").isJsonNull() ? objectItemModel.get("data").getAsString()
						: "";
				itemModel.setSlideWebLink(webUrl);
				break;
			case 2:
				// An absent or null "data" leaves the voice model null.
				VoiceModel model = objectItemModel.get("data") != null && !objectItemModel.get("data").isJsonNull()
						? (VoiceModel) VoiceModel.initWithDataDic(objectItemModel.get("data").getAsJsonObject()) : null;
				itemModel.setVoiceModel(model);
				break;
			case 5:
				// A missing or JSON-null "data" gives event id 0.
				long eventId = objectItemModel.get("data") != null && !objectItemModel.get("data").isJsonNull() ? objectItemModel.get("data").getAsLong() : 0L;
				itemModel.setEventid(eventId);
				break;
			case 6:
				String WebUrl = objectItemModel.get("data") != null && !objectItemModel.get("data").isJsonNull() ? objectItemModel.get("data").getAsString()
						: "";
				itemModel.setSlideWebLink(WebUrl);
				break;
			default:
				break;
			}

			// The cover is requested only after response.data is set, and showCover skips a null
			// or empty cover.
			response.data = itemModel;
			showCover(itemModel);
		}
	}

	private void showCover(SlideModel slideModel) {

		if (slideModel == null || slideModel.cover == null || "".equals(slideModel.cover)) {
			return;
		}

		FrescoImageHelper.loadImage(context, slideModel.cover);

	}
}
