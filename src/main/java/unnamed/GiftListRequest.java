/*
 * Fetches the gift list with a one-minute throttle that all instances share through two static
 * fields. requestGifts reads the gift version stored in DataCache, falling back to "-1", and posts
 * it signed along with the IP and time. preProcess parses the reply. It restarts the throttle
 * window when the returned version differs from the one sent, and it stores the returned version
 * whenever data is present.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.play.bean.GiftResponseBean;

public abstract class GiftListRequest extends  JsonRequest<GiftResponseBean> {
	private Context context;

	public GiftListRequest(Context context) {
		this.context = context;

	}

	/**
	 * Because this field is static, the throttle spans all instances. Only preProcess moves it
	 * forward, and only on a version change, so an unchanged version never blocks the next call.
	 */
	public static long lastRequestTime = 0l;
	public static String giftVersion = "-1";

	@Override
	public String getApiPath() {
		return "";
	}

	@Override
	public String getUrl() {
		Logger.debug("giftsCache","礼物request");
		return String.format("%s%s", scheme, "billing.example/gift/api/get_xkx_gift_list");
	}

	@Override
	public synchronized void preProcess(String json) {
		Type type = new TypeToken<ResponseBean<GiftResponseBean>>() {
		}.getType();
		response = GSON.fromJson(json, type);
		if (response != null && response.isSuccess()) {
			GiftResponseBean giftResponseBean = response.getData();
			if (giftResponseBean != null) {
				if (!giftVersion.equals(String.valueOf(giftResponseBean.getGiftVersion()))) {
					lastRequestTime = System.currentTimeMillis();
				}
			}
		}
		// 将giftVersion保存在本地
		if (response != null && response.getData() != null) {
			DataCache.getInstance().putString("KEY_GET_GIFT_VERSION", String.valueOf(response.getData().getGiftVersion()));
		}
	}

	public void requestGifts(String updateIp) {
		// With lastRequestTime 100000 and now 130000, the gap is 30000, which is below 60000, so
		// nothing is sent.
		if (System.currentTimeMillis() - lastRequestTime < 60 * 1000) {
			Logger.debug("giftsCache","礼物request少于一分钟");
			return;
		}

		// An empty stored value is also reset to "-1", so the server always gets a version string.
		giftVersion = DataCache.getInstance().getStringOrDefault("KEY_GET_GIFT_VERSION", "-1");
		if (TextUtils.isEmpty(giftVersion)) {
			giftVersion = "-1";
		}
		Map<String, String> dataMap = new HashMap<>();
		dataMap.put("updateip", updateIp);
		dataMap.put("giftVersion", giftVersion);
		dataMap.put("paytime", String.valueOf(System.currentTimeMillis()));
		postSigned(dataMap);
	}




}
