/*
 * Holds one advertisement item, builds it from a Gson JsonObject or a string map, and keeps
 * per-advertisement display and click counts in DataCache. initWithDataDic reads plain keys with
 * "" or 0 defaults, then parses the nested link JSON for t and d. setAdStatistics runs on its own
 * thread. Under a class-wide lock it loads the cached model list stored under
 * KEY_XIAOKAXIU_AD_STATISTICS_LIST, adds or increments the matching entry, and writes the list
 * back. setAdStatisitcsJson then stores a compact advid-to-counts map under
 * KEY_XIAOKAXIU_AD_STATISTICS. Entries are matched by advid through equals.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.CommonUtils;
import unnamed.DataCache;
import unnamed.DataModel;
import unnamed.Item;
import unnamed.Logger;
import unnamed.StringConvertUtils;

/**
 * Instances are serialized whole by Gson into the statistics cache, so every non-static field,
 * private ones included, becomes part of the stored JSON.
 */
public class AdvItemModel extends DataModel implements Item {

	private static final long serialVersionUID = -2429163821456713345L;

	public String advid;
	public String title;
	public String titlecolor;
	public String img;
	public String ico;
	private String cornerimg;
	public String videoid;
	public String scid; // 直播列表里广告的 scid
	public String linkurl;
	public String integral;
	private String if_ad;
	public String t; // link 中的 t
	public String d; // link 中的 d
	/**
	 * width and height are read with getAsFloat and stay 0 when the key is absent or null.
	 */
	private float width;
	private float height;

	private String showType;
	private String eventId;

	/** 广告展示和点击统计 **/
	public int h; // 广告展示次数
	/**
	 * Both counters start at 0. setAdStatistics sets the one matching the event to 1 on the passed
	 * model. In the cached list, each later event for the same advid adds one to the stored copy.
	 */
	public int c; // 广告点击次数

	/**
	 * These values select which counter setAdStatistics changes. Any other value changes neither
	 * counter, though a model not yet cached is still added to the list.
	 */
	public interface AdvItemModelStatisticsTypeInterface {
		/**
		 * 广告展示类型
		 */
		int STATISTICS_TYPE_H = 0;

		/**
		 * 广告点击类型
		 */
		int STATISTICS_TYPE_C = 1;
	}

	public String getCornerimg() {
		return cornerimg;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setCornerimg(String cornerimg) {
		this.cornerimg = cornerimg;
	}

	public String getVideoid() {
		return videoid;
	}

	public String getScid() {
		return scid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getC() {
		return c;
	}

	public void setC(int c) {
		this.c = c;
	}

	public String getAdvid() {
		return advid;
	}

	public void setAdvid(String advid) {
		this.advid = advid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlecolor() {
		return titlecolor;
	}

	public void setTitlecolor(String titlecolor) {
		this.titlecolor = titlecolor;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getIf_ad() {
		return if_ad;
	}

	public void setIf_ad(String if_ad) {
		this.if_ad = if_ad;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * 配置模型数据
	 */
	public static DataModel initWithDataDic(JsonObject obj) {
		// Returns null only for a null obj. Otherwise a model is returned even if an exception
		// stops reading partway.
		AdvItemModel createVideoResult = null;
		if (obj == null) {
			return createVideoResult; // null
		}
		createVideoResult = new AdvItemModel();

		try {
			// Missing keys and JSON nulls become "" for text and 0 for width and height. Present
			// primitives are converted, so a numeric advid 101 becomes "101".
			createVideoResult.advid = obj.get("advid") == null
					|| obj.get("advid").isJsonNull() ? "" : obj.get("advid")
					.getAsString();
			createVideoResult.scid = obj.get("scid") == null
					|| obj.get("scid").isJsonNull() ? "" : obj.get("scid")
					.getAsString();
			createVideoResult.title = obj.get("title") == null
					|| obj.get("title").isJsonNull() ? "" : obj.get("title")
					.getAsString();
			createVideoResult.titlecolor = obj.get("titlecolor") == null
					|| obj.get("titlecolor").isJsonNull() ? "" : obj
					.get("titlecolor").getAsString();
			createVideoResult.img = obj.get("img") == null
					|| obj.get("img").isJsonNull() ? "" : obj.get("img")
					.getAsString();
			createVideoResult.ico = obj.get("ico") == null
					|| obj.get("ico").isJsonNull() ? "" : obj.get("ico")
					.getAsString();
			createVideoResult.titlecolor = obj.get("titlecolor") == null
					|| obj.get("titlecolor").isJsonNull() ? "" : obj
					.get("titlecolor").getAsString();
			createVideoResult.linkurl = obj.get("linkurl") == null
					|| obj.get("linkurl").isJsonNull() ? "" : obj
					.get("linkurl").getAsString();
			createVideoResult.cornerimg = obj.get("cornerimg") == null
					|| obj.get("cornerimg").isJsonNull() ? "" : obj.get(
					"cornerimg").getAsString();

			// obj要解析link的值
			String link = obj.get("link") == null
					|| obj.get("link").isJsonNull() ? "" : obj.get("link")
					.getAsString();

			createVideoResult.integral = obj.get("integral") == null
					|| obj.get("integral").isJsonNull() ? "" : obj
					.get("integral").getAsString();
			createVideoResult.if_ad = obj.get("if_ad") == null
					|| obj.get("if_ad").isJsonNull() ? "" : obj.get("if_ad")
					.getAsString();
			createVideoResult.width = obj.get("width") == null
					|| obj.get("width").isJsonNull() ? 0 : obj.get("width")
					.getAsFloat();
			createVideoResult.height = obj.get("height") == null
					|| obj.get("height").isJsonNull() ? 0 : obj.get("height")
					.getAsFloat();

			// link is parsed only when non-empty and inside its own try, so a malformed link
			// leaves t and d unset without reaching the outer catch. Example: link
			// {"t":"1","d":"abc"} gives t "1" and d "abc", while a JSON null member gives "".
			if (!StringUtils.isEmpty(link)) {
				try {
					JsonObject objLink = CommonUtils.asJsonObject(new JsonParser().parse(link));
					// The null check covers a null result from asJsonObject, leaving t and d
					// unset.
					if (objLink != null) {
						createVideoResult.t = objLink.get("t") == null
								|| objLink.get("t").isJsonNull() ? "" : objLink
								.get("t").getAsString();
						createVideoResult.d = objLink.get("d") == null
								|| objLink.get("d").isJsonNull() ? "" : objLink
								.get("d").getAsString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// This runs whether or not link was present or valid, so t and d pass through valueOf
			// even when they were never set.
			createVideoResult.t = StringConvertUtils
					.valueOf(createVideoResult.t);
			createVideoResult.d = StringConvertUtils
					.valueOf(createVideoResult.d);

		} catch (Exception e) {
			// Printed only; the partly filled model is still returned.
			e.printStackTrace();
		}

		return createVideoResult;
	}

	/**
	 * Only advid, title, titlecolor, img, ico and integral come from the map. All other fields,
	 * including t and d, keep their defaults, and only advid goes through valueOf.
	 */
	public static DataModel initWithResultSet(Map<String, String> resultSet) {
		AdvItemModel createVideoResult = null;
		if (resultSet == null) {
			return createVideoResult; // null
		}
		createVideoResult = new AdvItemModel();

		createVideoResult.advid = StringConvertUtils.valueOf(resultSet.get("advid"));
		createVideoResult.title = resultSet.get("title");
		createVideoResult.titlecolor = resultSet.get("titlecolor");
		createVideoResult.img = resultSet.get("img");
		createVideoResult.ico = resultSet.get("ico");
		createVideoResult.integral = resultSet.get("integral");

		return createVideoResult;
	}

	/**
	 * 设置广告数据统计的JSON key为advitemmodel的advId .h对应广告显示次数，c对应广告点击次数
	 * 
	 * @param adStatisticsType
	 *            请参考AdvItemModelStatisticsTypeInterface
	 */
	public static void setAdStatistics(final AdvItemModel advItemModel,
			final int adStatisticsType) {
		// Each call starts a new thread and returns at once, so the cached counts change some time
		// later. Two calls are applied in whatever order their threads take the lock.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The null and empty-advid check runs inside the thread, and such models are
				// dropped without touching the cache.
				if (advItemModel == null
						|| StringUtils.isEmpty(advItemModel.advid)) {
					return;
				}

				switch (adStatisticsType) {
				case AdvItemModelStatisticsTypeInterface.STATISTICS_TYPE_H:
					// The passed object itself is changed. Its counter for this event becomes 1,
					// which is the count it carries if it is new to the cached list.
					advItemModel.h = 1;
					break;
				case AdvItemModelStatisticsTypeInterface.STATISTICS_TYPE_C:
					advItemModel.c = 1;
					break;
				default:
					break;
				}

				// The class-wide lock makes the read, update and write of the cached list one step
				// for threads started here. Two concurrent events for the same advid therefore
				// both count, instead of one write replacing the other.
				synchronized (AdvItemModel.class) {
					String adDataJson = DataCache.getInstance()
							.getStringOrDefault(
									"KEY_XIAOKAXIU_AD_STATISTICS_LIST", "");
					List<AdvItemModel> adItemModelList = new ArrayList<AdvItemModel>();
					Gson gson = new Gson();
					// An empty or missing cache entry starts an empty list. Otherwise Gson
					// rebuilds each stored entry as a new AdvItemModel.
					if (StringUtils.isNotEmpty(adDataJson)) {
						Type type = new TypeToken<List<AdvItemModel>>() {
						}.getType();
						adItemModelList = gson.fromJson(adDataJson, type);
					}

					if (adItemModelList != null) {
						// contains and indexOf use equals, which compares advid only, so an event
						// matches the stored entry with the same advid even if other fields
						// differ. Example: a stored h of 2 becomes 3 after another display.
						if (adItemModelList.contains(advItemModel)) {
							int index = adItemModelList.indexOf(advItemModel);
							if (index < 0 || index >= adItemModelList.size()) {
								return;
							}

							switch (adStatisticsType) {
							case AdvItemModelStatisticsTypeInterface.STATISTICS_TYPE_H:
								adItemModelList.get(index).h++;
								break;
							case AdvItemModelStatisticsTypeInterface.STATISTICS_TYPE_C:
								adItemModelList.get(index).c++;
								break;
							default:
								break;
							}
						} else {
							// A new advid is appended with the counter for this event at 1, for
							// example h 1 and c 0 after the first display.
							adItemModelList.add(advItemModel);
						}

						// The whole list is written back before the compact map is built from the
						// same list, so both cache keys reflect the same counts.
						String listDataJson = gson.toJson(adItemModelList);
						DataCache.getInstance().putString(
								"KEY_XIAOKAXIU_AD_STATISTICS_LIST",
								listDataJson);
						// 设置精简JSON
						setAdStatisitcsJson(adItemModelList);
					}
				}

			}
		});

		thread.start();
	}

	/**
	 * 设置广告精简统计JSON
	 */
	private static void setAdStatisitcsJson(List<AdvItemModel> adItemModelList) {
		// With an empty list nothing is written, and the previous compact value stays in the
		// cache.
		if (adItemModelList == null || adItemModelList.size() == 0) {
			return;
		}
		Map<String, JsonObject> dataMap = new HashMap<String, JsonObject>();
		Gson gson = new Gson();
		for (int i = 0; i < adItemModelList.size(); i++) {
			AdvItemModel itemModel = adItemModelList.get(i);
			// Entries without an advid have no key in the compact map, so they are skipped.
			if (itemModel == null || StringUtils.isEmpty(itemModel.advid)) {
				continue;
			}
			Map<String, Integer> statisticsMap = new HashMap<String, Integer>();
			statisticsMap.put("h", itemModel.h);
			statisticsMap.put("c", itemModel.c);
			String statistics = gson.toJson(statisticsMap);
			if (StringUtils.isEmpty(statistics)) {
				continue;
			}

			JsonObject object = null;
			try {
				object = CommonUtils.asJsonObject(new JsonParser().parse(statistics));
				// Example: entries a with h 3, c 1 and b with h 1, c 0 give
				// {"a":{"h":3,"c":1},"b":{"h":1,"c":0}}, though HashMap key order may differ. Two
				// entries with the same advid would leave only the later one.
				dataMap.put(itemModel.advid, object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String statisticsJson = gson.toJson(dataMap);
		if (StringUtils.isEmpty(statisticsJson)) {
			return;
		}
		// 缓存广告统计数据
		Logger.debug("xiaokaxiu", "statisticsJson=" + statisticsJson);
		DataCache.getInstance().putString(
				"KEY_XIAOKAXIU_AD_STATISTICS", statisticsJson);
	}

	@Override
	public boolean equals(Object valueObject) {
		boolean flag = false;
		// Objects of any other type fall back to the superclass comparison.
		if (valueObject instanceof AdvItemModel) {
			AdvItemModel advItemModel = (AdvItemModel) valueObject;
			// Two models are equal when their advid strings are equal. The list lookups in
			// setAdStatistics rely on this.
			if (advid.equals(advItemModel.advid)) {
				flag = true;
			}
		} else {
			return super.equals(valueObject);
		}
		return flag;
	}

}
