package unnamed;

import java.util.Map;

/**
 * 广告 SDK 的一次 http 请求：地址、参数和请求头
 */
public abstract class AdSdkRequest {

    public abstract String getUrl();

    public abstract Map<String, String> getParams();

    public abstract Map<String, String> getHeaders();
}
