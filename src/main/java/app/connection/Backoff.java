package app.connection;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A named pool for connection work (routers, transport bridges) with a bounded number of
 * threads; work beyond that is rejected with RejectedExecutionException.
 */
public class Backoff {
    private final String name;
    private ThreadPoolExecutor executor;

    public Backoff(String name) {
        this.name = name;
    }

    /** Sets the maximum thread count; the handler may be null (reject). */
    public synchronized void configure(int maxThreads, java.util.concurrent.RejectedExecutionHandler handler, boolean daemon) {
        this.executor = new ThreadPoolExecutor(0, maxThreads, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                BridgeExecutor.named(this.name));
        if (handler != null) {
            this.executor.setRejectedExecutionHandler(handler);
        }
    }

    private synchronized ThreadPoolExecutor executor() {
        if (this.executor == null) {
            configure(10, null, true);
        }
        return this.executor;
    }

    public void execute(final String taskName, final Runnable task) throws RejectedExecutionException {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                BridgeExecutor.runNamed(taskName, task);
            }
        });
    }

    public void submit(String taskName, Runnable task) {
        execute(taskName, task);
    }

    /** Stops taking work, waits up to waitMs for running work, then interrupts it. */
    public void shutdown(long waitMs, long forceWaitMs) {
        ThreadPoolExecutor e = this.executor;
        if (e == null) {
            return;
        }
        e.shutdown();
        try {
            if (!e.awaitTermination(waitMs, TimeUnit.MILLISECONDS)) {
                e.shutdownNow();
                e.awaitTermination(forceWaitMs, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }
}
