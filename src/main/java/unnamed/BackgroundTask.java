/*
 * Runs doInBackground on the shared ExecutorManager pool, using the arguments given to execute().
 * execute stores the arguments before submitting, so run() sees them.
 */
package unnamed;

import java.util.concurrent.Future;

public abstract class BackgroundTask<Params> implements Runnable {
    private Future<?> future;

    protected Params[] params;

    @Override
    public void run() {
        doInBackground(params);
    }

    protected abstract void doInBackground(Params... ps);

    public final BackgroundTask<Params> execute(Params... ps) {
        params = ps;
        future = ExecutorManager.getInstance().submit(this);
        return this;
    }
}
