/*
 * Concrete ad result. AdResponse holds the ad id and its item list. Each AdInfo stores creative,
 * target and tracking data, and reacts to view events by sending a first-party report through
 * AdTracker, then one dispatch per vendor AdMaterial. Vendor materials live in a map keyed by
 * vendor name, filled through putClickMaterial. Each event walks that map via notifyMaterials,
 * with a callback choosing which URL to send. setTargetValue also unpacks extra fields from the
 * target value JSON, and AdMaterial records whether any of its URLs was ever non-empty.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.yixia.sdk.ui.FullScreenWebDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AdResponse implements AdEntity {

    /**
     * Fixed so serialized AdResponse objects stay readable after class changes that keep the
     * fields compatible.
     */
    private static final long serialVersionUID = 7120079265604982301L;

    private String adId;
    private String title;
    private List<AdItem> adItems;

    @Override
    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public List<AdItem> getAdItems() {
        // Returns the same list object that was passed to setAdItems.
        return adItems;
    }

    public void setAdItems(List<AdItem> adItems) {
        this.adItems = adItems;
    }

    /**
     * One ad item, also registered as a FullScreenWebDialog listener so the dialog's show and
     * dismiss events can be forwarded to an AdShowListener as this item.
     */
    public static class AdInfo implements AdItem, FullScreenWebDialog.DialogListener {

        private String id;
        private String unitId;
        private String ideaId;
        private String describe;
        private int sourceType; // 图片来源类型
        private int seconds; // 开屏闪屏图的显示秒数
        private String adId; // 广告计划Id
        private int displayType; // 广告类型
        private int interactType;// 交互类型
        private String styleName; // 广告样式名称
        private String typeName; // 广告类型名称
        private String targetUrl;
        private String downloadUrl;
        private int adTypeId;
        private int targetType;
        private String targetValue; // 扩展字段
        private String sourceImgUrl; // 图片（视频）地址
        private String logoUrl;// 广告logo图URL
        private String trackingUrl; // 上报数据索引

        /**
         * These four are set only inside setTargetValue and have no setters of their own.
         */
        private String dataStr;// targetValue->dataStr
        private String appLink;// targetValue->appLink
        private String appVerifyCode;// targetValue->appVerifyCode
        private long appSize;// 应用大小 targetValue->appSize

        /**
         * Maps vendor name to tracking material. Keys should match TrackVendor names, since
         * notifyMaterials converts each key with TrackVendor.fromName. A repeated key replaces the
         * earlier material.
         */
        private HashMap<String, AdMaterial> clickMaterials = new HashMap<String, AdMaterial>();

        /**
         * Read only in onShow and onDismiss, which skip the callback while it is null.
         */
        private AdShowListener listener;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String getAdUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        @Override
        public String getIdeaId() {
            return ideaId;
        }

        public void setIdeaId(String ideaId) {
            this.ideaId = ideaId;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        @Override
        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        @Override
        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        @Override
        public String getTargetUrl() {
            return this.targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        @Override
        public String getPackageName() {
            // Returns the download URL field filled by setDownloadUrl; there is no separate
            // package name field.
            return this.downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        @Override
        public int getStyle() {
            // Backed by displayType, which is set through setDisplayType.
            return this.displayType;
        }

        @Override
        public int getAutoPlay() {
            // Backed by interactType; onAutoPlay treats the value 1 as auto-play on.
            return this.interactType;
        }

        public void setAutoPlay(int autoPlay) {
            this.interactType = autoPlay;
        }

        public void setStyleName(String styleName) {
            this.styleName = styleName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setDisplayType(int displayType) {
            this.displayType = displayType;
        }

        public int getAdTypeId() {
            return adTypeId;
        }

        public void setAdTypeId(int adTypeId) {
            this.adTypeId = adTypeId;
        }

        @Override
        public int getTargetType() {
            return targetType;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        @Override
        public String getTargetValue() {
            return targetValue;
        }

        public void setTargetValue(String targetValue) {
            // The raw string is stored first, so getTargetValue returns it even when the parsing
            // below fails.
            this.targetValue = targetValue;
            /*********************************************************************************************************
             * 回传广告的targetValue字段解析出来
             ********************************************************************************************************/
            try {
                // A null or non-JSON value throws here. The catch logs it and leaves dataStr,
                // appLink, appVerifyCode and appSize holding whatever they had before.
                JSONObject targetValueJsonObject = new JSONObject(targetValue);
                // The has checks keep an absent key from overwriting a field with the opt default.
                // Example: {"appLink":"x","appSize":1024} sets appLink to x and appSize to 1024,
                // and leaves dataStr and appVerifyCode unchanged.
                if (targetValueJsonObject.has("dataStr")) {
                    this.dataStr = targetValueJsonObject.optString("dataStr");
                }
                if (targetValueJsonObject.has("appLink")) {
                    this.appLink = targetValueJsonObject.optString("appLink");
                }
                if (targetValueJsonObject.has("appVerifyCode")) {
                    this.appVerifyCode = targetValueJsonObject.optString("appVerifyCode");
                }
                if (targetValueJsonObject.has("appSize")) {
                    // optLong yields 0 when appSize cannot be read as a number.
                    this.appSize = targetValueJsonObject.optLong("appSize");
                }
            } catch (Exception e) {
                AdSdkLogger.logThrowable("target", e);
            }

        }

        @Override
        public String getSourceImgUrl() {
            return sourceImgUrl;
        }

        public void setSourceImgUrl(String sourceImgUrl) {
            this.sourceImgUrl = sourceImgUrl;
        }

        @Override
        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setTrackingUrl(String trackingUrl) {
            this.trackingUrl = trackingUrl;
        }

        public String getTrackingUrl() {
            return trackingUrl;
        }

        /**
         * Adds or replaces the material for one vendor key. Nothing removes entries, so later
         * events report to every vendor added so far.
         */
        public void putClickMaterial(String key, AdMaterial material) {
            clickMaterials.put(key, material);
        }

        /**
         * type:5 视频播放开始时上报
         */
        @Override
        public void onVideoStart(View v) {
            // Order per event: first one first-party report carrying this item's ids, tracking URL
            // and TrackType. Then one reportDispatch per vendor material with the URL that event
            // uses; video start sends videoShowUrl.
            AdTracker.getInstance().report(getId(), getAdUnitId(), getAdId(), getIdeaId(),
                    trackingUrl, AdTracker.TrackType.VIDEO_STARTING);
            // No flag guards repeats, so calling the event twice sends both the report and every
            // dispatch twice.
            notifyMaterials(new MaterialCallback() {
                @Override
                public void onMaterial(AdMaterial material, AdTracker.TrackVendor vendor) {
                    AdTracker.getInstance().reportDispatch(material.getVideoShowUrl(), vendor);
                }
            });
        }

        /**
         * type: 3 广告全部播完后上报
         */
        @Override
        public void onVideoComplete(View v) {
            // Same pattern as onVideoStart, sending each material's videoOverUrl.
            AdTracker.getInstance().report(getId(), getAdUnitId(), getAdId(), getIdeaId(),
                    trackingUrl, AdTracker.TrackType.VIDEO_COMPLETE);
            notifyMaterials(new MaterialCallback() {
                @Override
                public void onMaterial(AdMaterial material, AdTracker.TrackVendor vendor) {
                    AdTracker.getInstance().reportDispatch(material.getVideoOverUrl(), vendor);
                }
            });
        }

        /**
         * type: 1 广告显示时上报
         */
        @Override
        public void onImpression(View v) {
            // Same pattern, sending each material's imgImpUrl.
            AdTracker.getInstance().report(getId(), getAdUnitId(), getAdId(), getIdeaId(),
                    trackingUrl, AdTracker.TrackType.IMP);
            notifyMaterials(new MaterialCallback() {
                @Override
                public void onMaterial(AdMaterial material, AdTracker.TrackVendor vendor) {
                    AdTracker.getInstance().reportDispatch(material.getImgImpUrl(), vendor);
                }
            });
        }

        /**
         * type: 2 广告点击监控
         */
        @Override
        public void onClick(View v) {
            // Same pattern, sending each material's imgClickUrl.
            AdTracker.getInstance().report(getId(), getAdUnitId(), getAdId(), getIdeaId(),
                    trackingUrl, AdTracker.TrackType.CLICK);
            notifyMaterials(new MaterialCallback() {
                @Override
                public void onMaterial(AdMaterial material, AdTracker.TrackVendor vendor) {
                    AdTracker.getInstance().reportDispatch(material.getImgClickUrl(), vendor);
                }
            });
        }

        /**
         * 自动播放模式下向第三方上报曝光
         */
        @Override
        public void onAutoPlay(View v) {
            // Unlike the other events, this sends no first-party report, only the vendor imgImpUrl
            // values, and only when getAutoPlay is 1. Any other value does nothing.
            if (getAutoPlay() == 1) {
                notifyMaterials(new MaterialCallback() {
                    @Override
                    public void onMaterial(AdMaterial material, AdTracker.TrackVendor vendor) {
                        AdTracker.getInstance().reportDispatch(material.getImgImpUrl(), vendor);
                    }
                });
            }
        }

        private void notifyMaterials(MaterialCallback callback) {
            // When TextUtil.isMapEmpty reports the map empty, or the callback is null, nothing is
            // sent. HashMap iteration means vendors are reached in no fixed order.
            if (!TextUtil.isMapEmpty(clickMaterials) && callback != null) {
                for (String vendor : clickMaterials.keySet()) {
                    AdMaterial entry = clickMaterials.get(vendor);
                    // A key that matches no TrackVendor name arrives in the callback as a null
                    // vendor.
                    callback.onMaterial(entry, AdTracker.TrackVendor.fromName(vendor));
                }
            }
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("{,\n");
            sb.append("idea_id : ").append(getIdeaId()).append(",\n")
                    .append("describe : ").append(getDescribe()).append(",\n")
                    .append("source_type : ").append(getSourceType()).append(",\n")
                    .append("seconds : ").append(getSeconds()).append(",\n")
                    .append("adId : ").append(getAdId()).append(",\n")
                    .append("adTypeId : ").append(getAdTypeId()).append(",\n")
                    .append("targetType : ").append(getTargetType()).append(",\n")
                    .append("targetValue : ").append(getTargetValue()).append(",\n")
                    .append("sourceImgUrl : ").append(getSourceImgUrl()).append(",\n");
            // Vendor materials follow the fixed fields, one line per key, in map order.
            if (!TextUtil.isMapEmpty(clickMaterials)) {
                for(String key: clickMaterials.keySet()) {
                    AdMaterial entry = clickMaterials.get(key);
                    sb.append(key).append(" : ").append(entry.toString()).append("\n");
                }
            }
            sb.append("}");
            return sb.toString();
        }

        /**
         * Lets each event pick which AdMaterial URL to dispatch, while notifyMaterials supplies
         * the shared loop.
         */
        interface MaterialCallback {
            void onMaterial(AdMaterial material, AdTracker.TrackVendor vendor);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // Forwards this item rather than the dialog, so listeners see which ad was shown.
            if (listener != null) {
                listener.onShow(this);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (listener != null) {
                listener.onDismiss(this);
            }
        }
    }

    /**
     * One vendor's tracking URLs for an item: click, impression, video auto-play, start and end.
     * The getters are package-private and are read from AdInfo's events.
     */
    public static class AdMaterial {
        private String name;
        private String imgClickUrl; // 发生点击行为时上报
        private String imgImpUrl; // 曝光上报
        private String videoAutoUrl;
        private String videoOverUrl; // 视频播放结束上报
        private String videoShowUrl;
        /**
         * Sticky flag: each URL setter ORs in whether its value is non-empty, so it turns true on
         * the first non-empty URL and never goes back; setName leaves it alone. Example:
         * setImgImpUrl("x") then setImgImpUrl(null) still leaves isValid true.
         */
        private boolean hasContent = false;

        public boolean isValid() {
            return hasContent;
        }

        String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        String getImgClickUrl() {
            return imgClickUrl;
        }

        public void setImgClickUrl(String imgClickUrl) {
            this.imgClickUrl = imgClickUrl;
            hasContent = hasContent || !TextUtils.isEmpty(imgClickUrl);
        }

        String getImgImpUrl() {
            return imgImpUrl;
        }

        public void setImgImpUrl(String imgImpUrl) {
            this.imgImpUrl = imgImpUrl;
            hasContent = hasContent || !TextUtils.isEmpty(imgImpUrl);
        }

        String getVideoAutoUrl() {
            return videoAutoUrl;
        }

        public void setVideoAutoUrl(String videoAutoUrl) {
            this.videoAutoUrl = videoAutoUrl;
            hasContent = hasContent || !TextUtils.isEmpty(videoAutoUrl);
        }

        String getVideoOverUrl() {
            return videoOverUrl;
        }

        public void setVideoOverUrl(String videoOverUrl) {
            this.videoOverUrl = videoOverUrl;
            hasContent = hasContent || !TextUtils.isEmpty(videoOverUrl);
        }

        String getVideoShowUrl() {
            return videoShowUrl;
        }

        public void setVideoShowUrl(String videoShowUrl) {
            this.videoShowUrl = videoShowUrl;
            hasContent = hasContent || !TextUtils.isEmpty(videoShowUrl);
        }

        @Override
        public String toString() {
            // Debug text listing the name and all five URLs.
            StringBuffer sb = new StringBuffer();
            sb.append("{\n");
            sb.append("name : ").append(getName()).append(",\n")
                    .append("img_click_url : ").append(getImgClickUrl()).append(",\n")
                    .append("img_imp_url : ").append(getImgImpUrl()).append(",\n")
                    .append("video_auto_url : ").append(getVideoAutoUrl()).append(",\n")
                    .append("video_over_url : ").append(getVideoOverUrl()).append(",\n")
                    .append("video_show_url : ").append(getVideoShowUrl()).append("\n");
            sb.append("}");

            return sb.toString();
        }
    }
}
