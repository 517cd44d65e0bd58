package unnamed;

/**
 * Weibo app key (redacted placeholder, as in the other Weibo callers).
 */
public class WeiboAppConfig {

    public static String getAppId() {
        return "YOUR_WEIBO_APP_KEY";
    }
}
