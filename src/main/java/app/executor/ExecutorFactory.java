package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the executors of ExecutorHolder (swappable at run time).
 */
public interface ExecutorFactory {
    ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorConfig config);
}
