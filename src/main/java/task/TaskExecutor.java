package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs Tasks and Runnables off the calling thread on a shared cached pool.
 */
public class TaskExecutor {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * The priority is accepted for the callers that give one; every task runs on the same pool.
     */
    public static void execute(int priority, Runnable task) {
        EXECUTOR.execute(task);
    }
}
