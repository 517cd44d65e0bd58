/*
 * Mutable holder for twelve device, app and user values sent with an ad request. It is filled one
 * setter at a time and rendered either as a labelled debug string or as a comma-separated row. No
 * setter checks its input, so a field that is never set reads back as null.
 */
package unnamed;

public class AdRequestParams {

    /**
     * Every field is a plain string, numeric ones included. AdRequestProvider.fillRequestParams
     * sets ten of them; cid and screenSize are not set there.
     */
    private String appId;
    private String appName;
    private String cid;
    private String sdkVersion;
    private String userId;
    private String mobileType;
    private String mobileRegion;
    private String osName;
    private String osVersion;
    private String networkType;
    private String deviceId;
    private String screenSize;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getMobileRegion() {
        return mobileRegion;
    }

    public void setMobileRegion(String mobileRegion) {
        this.mobileRegion = mobileRegion;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    @Override
    public String toString() {
        // Debug view: labels are short tags such as a3 for the device id, spacing between pairs is
        // uneven, and a null field prints as the word null. Use toCsv where fields must be split
        // back out.
        StringBuffer sb = new StringBuffer();
        sb.append("appid = ").append(getAppId())
                .append("app =").append(getAppName())
                .append("  cid  =").append(getCid())
                .append(" sv ").append(getSdkVersion())
                .append("   uid =").append(getUserId())
                .append(" mt = ").append(getMobileType())
                .append("  mr =").append(getMobileRegion())
                .append("  os =").append(getOsName())
                .append("  osv  ").append(getOsVersion())
                .append("  net =").append(getNetworkType())
                .append("  a3 =").append(getDeviceId()).append("  size =").append(getScreenSize());
        return sb.toString();
    }

    public String toCsv() {
        StringBuffer sb = new StringBuffer();
        // Writes the twelve fields in declaration order, joined by single commas, with no quoting
        // and no trailing comma, so a comma inside a value splits it into two columns. Example:
        // appId k1 and screenSize 1080x1920 with all else unset gives k1 then ten null columns
        // then 1080x1920, eleven commas in all.
        sb.append(getAppId()).append(",")
                .append(getAppName()).append(",")
                .append(getCid()).append(",")
                .append(getSdkVersion()).append(",")
                .append(getUserId()).append(",")
                .append(getMobileType()).append(",")
                .append(getMobileRegion()).append(",")
                .append(getOsName()).append(",")
                .append(getOsVersion()).append(",")
                .append(getNetworkType()).append(",")
                .append(getDeviceId()).append(",")
                .append(getScreenSize());
        return sb.toString();
    }
}
