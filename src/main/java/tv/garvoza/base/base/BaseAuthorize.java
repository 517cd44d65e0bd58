package tv.garvoza.base.base;

import android.content.Context;

/**
 * 接口授权用的应用上下文，ApiRequest.init 时设置
 */
public class BaseAuthorize {

    private static Context context;

    public static void init(Context context) {
        BaseAuthorize.context = context;
    }
}
