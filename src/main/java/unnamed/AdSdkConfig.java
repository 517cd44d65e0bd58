package unnamed;

/**
 * 广告SDK开关
 * HkConfigRequest stores the server's "adsdk_close" under KEY_CONFIG_ADSDK_SWITCH; it is "1"
 * (closed) when the server sends none or no config has arrived yet, so the SDK is used only when
 * the server opens it.
 */
public class AdSdkConfig {

    public static boolean isOpenSdkName() {
        return "0".equals(DataCache.getInstance().getStringOrDefault("KEY_CONFIG_ADSDK_SWITCH", "1"));
    }
}
