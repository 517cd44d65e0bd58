package unnamed;

import android.app.Application;

/**
 * 应用数据: 应用实例和服务器地址, 由 BaseApplication.initAppInfo 设置
 */
public class AppInitializer {

    public static Application application;
    /** 服务器地址, 存在 appInfo 的 server_address 中 */
    public static String serverAddress;

    public static void init(Application app) {
        application = app;
    }
}
