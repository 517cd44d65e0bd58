package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广告请求参数, 按加入顺序保存
 */
public class AdParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public static AdParams create() {
        return new AdParams();
    }

    public AdParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public AdParams putAll(AdParams other) {
        if (other != null) {
            params.putAll(other.params);
        }
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * key=value&key=value, 值经过 UTF-8 编码
     */
    public String toQueryString() throws AdException {
        return toQueryString("&", "=");
    }

    /**
     * @param separator 参数之间的分隔符
     * @param assign    键和值之间的分隔符
     */
    public String toQueryString(String separator, String assign) throws AdException {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append(assign).append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AdException("encode params", e);
        }
        return sb.toString();
    }
}
