package unnamed;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Query strings of the SenseAR server requests.
 */
public class UrlBuilder {

	/**
	 * "key=value" pairs joined by "&", in the map's order, values URL-encoded; a null value is
	 * sent empty.
	 */
	public static String build(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * The signature: md5 of the key-sorted query string followed by the sign key.
	 */
	public static String buildSigned(TreeMap<String, ?> params, String signKey) {
		return Md5Util.md5(build(params) + signKey);
	}
}
