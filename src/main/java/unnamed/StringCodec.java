package unnamed;

import java.nio.charset.Charset;

/**
 * Hex form of bytes, used to compare raw tag bytes with a marker text.
 */
public class StringCodec {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }

    public static String encode(String text) {
        return encode(text == null ? null : text.getBytes(Charset.forName("ISO-8859-1")));
    }
}
