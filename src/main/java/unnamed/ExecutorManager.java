/*
 * Provides one process-wide thread pool that BackgroundTask submits work to. The pool size is
 * available processors minus 1, held between 2 and 4: 8 cores give 4, and 2 cores give 2. Core and
 * maximum size are equal and the queue is unbounded, so extra tasks wait in line instead of
 * starting new threads. allowCoreThreadTimeOut lets even core threads exit after 30 idle seconds.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorManager {
    private ThreadPoolExecutor executor = null;

    private static ExecutorManager instance = null;

    public static ExecutorManager getInstance() {
        if (instance == null) {
            instance = new ExecutorManager();
        }

        return instance;
    }

    private ExecutorManager() {
        // 线程数上限取 (CPU核数-1)，限制在2到4之间
        int corePoolSize = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
        executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory());
        executor.allowCoreThreadTimeOut(true);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        private NamedThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named "XExecutor #1", "#2" and so on, in creation order.
            return new Thread(r, "XExecutor #" + threadCounter.getAndIncrement());
        }

    }
}
