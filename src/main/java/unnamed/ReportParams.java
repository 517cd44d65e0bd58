/*
 * Collects the app, SDK, media, channel and user values attached to data reports and renders them
 * as one comma-joined log line.
 */
package unnamed;

/**
 * 数据上报接口使用的参数类
 */
public class ReportParams {

    private String appKey;
    private String sdkVersion;
    private String mediaType;
    private String mediaRegion;
    private String appName;
    private String channelId;
    private String userId;
    private int sourceType;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaRegion(String mediaRegion) {
        this.mediaRegion = mediaRegion;
    }

    public void setSourceType(int type) {
        this.sourceType = type;
    }

    public String toLogString() {
        // Joins seven fields in this fixed order, so column positions follow the array. sourceType
        // is set but never part of the line, and toString stays Object's default.
        return TextUtil.joinObjects(',', new Object[]{appKey, sdkVersion, mediaType, mediaRegion, appName, channelId, userId});
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
