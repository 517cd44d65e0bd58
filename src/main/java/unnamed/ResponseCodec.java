package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 广告请求参数和响应内容的编解码 (Base64)
 */
public class ResponseCodec {
    private static final ResponseCodec INSTANCE = new ResponseCodec();

    public static ResponseCodec getInstance() {
        return INSTANCE;
    }

    public String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public String decode(String data) {
        if (data == null) {
            return "";
        }
        return new String(Base64.decode(data, Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
    }
}
