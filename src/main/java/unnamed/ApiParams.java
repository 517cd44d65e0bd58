package unnamed;

/**
 * SenseAR 服务接口的地址和参数名
 */
public class ApiParams {

    /** 服务地址, 接口路径见 SenseArClient */
    public static final String BASE_URL = "https://sensear.vendor.example";

    public static final String APP_ID = "app_id";
    public static final String CLIENT_ID = "client_id";
    public static final String SDK_VERSION = "sdk_version";
    public static final String TIMESTAMP = "timestamp";
    public static final String DATA = "data";
    public static final String STATUS = "status";
    public static final String TOKEN = "token";
    public static final String USER_ID = "user_id";
    public static final String ROOM_ID = "room_id";
    public static final String REASON = "reason";
    public static final String ACTION_INDEX = "action_index";
    public static final String ACTION_CODE = "action_code";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_KEY = "group_key";
    public static final String GROUP_NAME = "group_name";
}
