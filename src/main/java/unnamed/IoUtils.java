package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流, 忽略关闭时的异常
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
