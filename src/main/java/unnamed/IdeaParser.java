/*
 * Converts the JSON body of an idea response into an AdResponse holding one AdInfo per entry of
 * data.idea_list. A data object and a non-empty idea_list are required, otherwise
 * IdeaParseException is thrown. Every other field is optional and copied only when its key is
 * present; otherwise that setter is never called. The response-level qid and cid serve as defaults
 * for each item, and per-vendor tracking URLs are parsed into AdMaterial objects through
 * parseLandingUrls.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创意接口解析类
 *
 * 实现具体的解析逻辑
 */
class IdeaParser {


    static AdEntity parse(JSONObject response) throws IdeaParseException {
        JSONObject data;
        // optJSONObject returns null when data is absent or not an object, so a string or null
        // data value is also rejected.
        if (response.has("data") && response.optJSONObject("data") != null) {// 如果有data字段
            data = response.optJSONObject("data");
        } else {
            throw IdeaParseException.create();
        }
        JSONArray ideaList;
        // A JSON null idea_list reads as the string "null" through optString and is rejected here;
        // a non-array value passes this test, but optJSONArray then returns null and it is
        // rejected below.
        if (data.has("idea_list") && !data.optString("idea_list").equalsIgnoreCase("null")) {  // 解析创意列表
            ideaList = data.optJSONArray("idea_list");
            if (ideaList == null || ideaList.length() == 0) {   // 创意列表为空
                throw IdeaParseException.create();
            }

        } else {
            throw IdeaParseException.create();
        }

        // Both default to empty strings, so items get empty defaults when qid or cid is missing.
        String id = "", title = "";
        AdResponse result = new AdResponse();
        if (data.has("qid")) {
            id = data.optString("qid");
            result.setAdId(id);
        }
        if (data.has("cid")) {
            title = data.optString("cid");
            result.setTitle(title);
        }

        /* 需要解析的响应信息 */
        ArrayList<AdEntity.AdItem> materials = new ArrayList<>(ideaList.length());// 临时素材
        result.setAdItems(materials);

        for (int i = 0; i < ideaList.length(); i++) {
            /* 临时创意 */
            JSONObject idea = ideaList.optJSONObject(i);
            AdResponse.AdInfo tempInfo = new AdResponse.AdInfo();

            // 请求参数回传
            tempInfo.setId(id);
            // Each item's unit id starts as the response-level cid and is replaced below by the
            // item's own cid when present.
            tempInfo.setUnitId(title);

            // cid
            if (idea.has("cid")) {
                tempInfo.setUnitId(idea.optString("cid"));
            }

            // idea id
            if (idea.has("idea_id")) {
                tempInfo.setIdeaId(idea.optString("idea_id"));
            }

            // 描述
            if (idea.has("describe")) {
                tempInfo.setDescribe(idea.optString("describe"));
            }

            // 来源类型
            if (idea.has("source_type")) {
                tempInfo.setSourceType(idea.optInt("source_type"));
            }

            // 播放时间,向上取整,为0时使用3秒
            if (idea.has("seconds")) {
                // Seconds round up and 0 becomes 3: 2.1 gives 3, 0.4 gives 1, 0 gives 3. A
                // non-numeric value reads as NaN, casts to 0 and also becomes 3.
                int second = (int) Math.ceil(idea.optDouble("seconds"));
                if (second == 0) {
                    second = 3;
                }
                tempInfo.setSeconds(second);
            }

            // 广告id
            if (idea.has("ad_id")) {
                tempInfo.setAdId(idea.optString("ad_id"));
            }


            /* 是否为广告 */
            if (idea.has("is_ad")) {
                // From here, several keys go to setters named differently: is_ad to display type,
                // share_icon to target URL, share_text to download URL, is_sync_report to auto
                // play, button_text to style name, idea_title to type name, source_video_url to
                // logo URL and cost_type to tracking URL.
                tempInfo.setDisplayType(idea.optInt("is_ad"));
            }

            //分享图标
            if (idea.has("share_icon")) {
                tempInfo.setTargetUrl(idea.optString("share_icon"));

            }

            //分享标题
            if (idea.has("share_text")) {
                tempInfo.setDownloadUrl(idea.optString("share_text"));
            }

            // 是否同步上报
            if (idea.has("is_sync_report")) {
                tempInfo.setAutoPlay(idea.optInt("is_sync_report"));
            }

            // 按钮文案
            if (idea.has("button_text")) {
                tempInfo.setStyleName(idea.optString("button_text"));
            }

            //创意标题
            if (idea.has("idea_title")) {
                tempInfo.setTypeName(idea.optString("idea_title"));
            }

            //广告类型id
            if (idea.has("ad_type_id")) {
                tempInfo.setAdTypeId(idea.optInt("ad_type_id"));
            }

            //广告目标类型
            if (idea.has("target_type")) {
                tempInfo.setTargetType(idea.optInt("target_type"));
            }

            // 广告目标地址
            if (idea.has("target_value")) {
                tempInfo.setTargetValue(idea.optString("target_value"));
            }

            //创意图片地址
            if (idea.has("source_img_url")) {
                tempInfo.setSourceImgUrl(idea.optString("source_img_url"));
            }

            //视频加载地址
            if (idea.has("source_video_url")) {
                tempInfo.setLogoUrl(idea.optString("source_video_url"));
            }

            //消耗类型
            if (idea.has("cost_type")) {
                tempInfo.setTrackingUrl(idea.optString("cost_type"));
            }

            /* 尝试解析厂商上报链接 */

            for (AdTracker.TrackVendor vendor : AdTracker.TrackVendor.values()) {
                if (idea.has(vendor.vendorName)
                        && idea.optJSONObject(vendor.vendorName) != null) {
                    AdResponse.AdMaterial enter = parseLandingUrls(idea
                            .optJSONObject(vendor.vendorName));
                    if (enter != null) {
                        enter.setName(vendor.vendorName);
                        tempInfo.putClickMaterial(vendor.vendorName, enter);
                    }
                }
            }

            materials.add(tempInfo);
        }

        return result;
    }

    /**
     * 解析厂商上报链接<br>
     *
     * @param vendorJson 厂商上报链接JSON
     * @return 有效的上报链接,无效时为null
     */
    private static AdResponse.AdMaterial parseLandingUrls(JSONObject vendorJson) {
        // Each of the five URL keys is copied only when present. The object is returned only if
        // isValid accepts it; otherwise null tells the caller to skip this vendor.
        if (vendorJson != null) {
            AdResponse.AdMaterial enterMaterial = new AdResponse.AdMaterial();
            if (vendorJson.has("img_click_url")) {
                enterMaterial.setImgClickUrl(vendorJson.optString("img_click_url"));
            }
            if (vendorJson.has("img_imp_url")) {
                enterMaterial.setImgImpUrl(vendorJson.optString("img_imp_url"));
            }
            if (vendorJson.has("video_auto_url")) {
                enterMaterial.setVideoAutoUrl(vendorJson.optString("video_auto_url"));
            }

            if (vendorJson.has("video_over_url")) {
                enterMaterial.setVideoOverUrl(vendorJson.optString("video_over_url"));
            }

            if (vendorJson.has("video_show_url")) {
                enterMaterial.setVideoShowUrl(vendorJson.optString("video_show_url"));
            }

            return enterMaterial.isValid() ? enterMaterial : null;
        }

        return null;
    }

    final static class IdeaParseException extends Exception {
        private static final long serialVersionUID = 8695626757486901761L;

        public static IdeaParseException create() {
            return new IdeaParseException();
        }

        IdeaParseException() {
            // One fixed message is used whichever check failed, including a missing data object.
            super("创意列表为空");
        }

    }
}
