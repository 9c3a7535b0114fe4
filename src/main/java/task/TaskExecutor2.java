package task;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Submits work whose result the caller keeps as a Future.
 */
public class TaskExecutor2 {
    public static <T> Future<T> submit(Callable<T> callable) {
        return TaskExecutor.EXECUTOR.submit(callable);
    }
}
