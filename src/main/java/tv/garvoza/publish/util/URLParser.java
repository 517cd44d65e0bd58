package tv.garvoza.publish.util;

import android.net.Uri;

/**
 * 取推流地址 (rtmp://host/app/stream?token=...) 里的查询参数
 */
public class URLParser {

    /** 没有这个参数时为 null */
    public static String getParam(String url, String name) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getQueryParameter(name);
    }
}
