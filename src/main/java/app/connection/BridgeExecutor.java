package app.connection;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The background threads of the WhisperLink code: named one-off tasks on a shared pool, periodic
 * tasks on a scheduler, and single-thread executors for ordered work.
 */
public final class BridgeExecutor {
    private static final ExecutorService pool = Executors.newCachedThreadPool(named("WhisperLink"));
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(named("WhisperLink-timer"));

    private BridgeExecutor() {
    }

    static ThreadFactory named(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    public static void execute(Runnable task) {
        pool.execute(task);
    }

    public static void execute(final String name, final Runnable task) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                runNamed(name, task);
            }
        });
    }

    public static void executeAsync(String name, Runnable task) {
        execute(name, task);
    }

    public static void runInBackground(Runnable task) {
        pool.execute(task);
    }

    /** Runs the task on the calling thread under the given thread name. */
    public static void runNamed(String name, Runnable task) {
        Thread thread = Thread.currentThread();
        String old = thread.getName();
        thread.setName(name);
        try {
            task.run();
        } catch (RuntimeException e) {
            Log2.error("BridgeExecutor", "task " + name + " failed", e);
        } finally {
            thread.setName(old);
        }
    }

    /** Posts the task to the main thread. */
    public static void post(String name, Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Runs the task every periodMs after initialDelayMs; a task that throws is not run again. */
    public static void schedulePeriodic(String name, Runnable task, long initialDelayMs, long periodMs) {
        scheduler.scheduleAtFixedRate(task, initialDelayMs, periodMs, TimeUnit.MILLISECONDS);
    }

    public static ExecutorService newExecutor(String name) {
        return Executors.newSingleThreadExecutor(named(name));
    }
}
