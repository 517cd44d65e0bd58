/*
 * Hands out ids in a thread-safe cycle 1, 2, ..., 0x00ffffff, 1, and so on; next returns the value
 * held before its increment.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(1);
    private static final int MAX = 0x00ffffff;

    public static int next() {
        int old;
        int x;
        do {
            old = counter.get();
            x = old + 1;
            // Counter:[1, 0x00ffffff]
            if (x > MAX) {
                x = 1;
            }
        } while (!counter.compareAndSet(old, x));
        return old;
    }
}
