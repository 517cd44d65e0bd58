/*
 * Base for ad event tracking, shared process-wide through getInstance. Callers init it with a
 * context, then send first-party reports tagged by TrackType, batch item lists, or dispatch vendor
 * URLs named by TrackVendor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Single shared tracker. getInstance always builds AdEventReporter.
 */
public abstract class AdTracker {
    protected final String tag = AdTracker.class.getSimpleName();
    private static volatile AdTracker instance;

    public static AdTracker getInstance() {
        // Double-checked locking: the volatile field and the second null test inside the lock make
        // concurrent first calls build one AdEventReporter, which every later call returns.
        if (instance == null) {
            synchronized (AdTracker.class) {
                if (instance == null) {
                    instance = new AdEventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报的交互数据类型
     */
    public enum TrackType {
        IMP(1, "曝光上报"), CLICK(2, "点击上报"),
        VIDEO_COMPLETE(3, "视频播放完成"),
        VIDEO_STARTING(5, "视频播放开始"),
        BATCH(4, "批量上报");
        public String code;
        public String label;

        TrackType(int code, String label) {
            // Codes are stored as strings and are not ordinals; BATCH has code 4 though it is
            // declared after code 5.
            this.code = String.valueOf(code);
            this.label = label;
        }
    }

    /**
     * 监测对接的服务商
     */
    public enum TrackVendor {
        ADMASTER("admaster"), MIAOZHEN("miaozhen"), DOUBLECLICK("doubleclick");
        public String vendorName;

        TrackVendor(String name) {
            this.vendorName = name;
        }

        /**
         * Matches the exact, case-sensitive vendor name. An unknown or null name returns null.
         */
        public static TrackVendor fromName(String str) {
            for (TrackVendor vendor : TrackVendor.values()) {
                if (TextUtils.equals(vendor.vendorName, str)) {
                    return vendor;
                }
            }
            return null;
        }
    }

    /**
     * 初始化跟踪器
     */
    public abstract void init(Context context);

    /**
     * 上报数据到服务器
     */
    public abstract void report(String UUID, String idSign, String adPlanId, String ideaId,
                                String trackingUrl, TrackType type);

    /**
     * 批量上报
     */
    public abstract void reportBatch(String UUID, List<AdEntity.AdItem> itemList);

    /**
     * 上报到第三方服务器
     */
    public abstract void reportDispatch(String trackingUrl, TrackVendor vendor);

    public abstract void flush();
}
