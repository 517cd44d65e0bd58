/*
 * Closes a non-null Closeable while holding the class lock; IOExceptions propagate to the caller.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public class SynchronizedIoUtils {
	public static final void close(Closeable closeable) throws IOException {
		if (closeable != null) {
			synchronized (SynchronizedIoUtils.class) {
				closeable.close();
			}
		}
	}
}
