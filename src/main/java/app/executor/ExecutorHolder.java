/*
 * Supplies a process-wide, replaceable factory for executor services. The default factory builds a
 * one-thread pool whose idle thread ends after 60 seconds.
 */
package app.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {

  public static final ExecutorFactory DEFAULT_EXECUTOR = new DefaultExecutorFactory();

  /**
   * Volatile, so a factory assigned on one thread is seen by getExecutor callers on other threads.
   * It starts as the default factory.
   */
  public static volatile ExecutorFactory executor = DEFAULT_EXECUTOR;

  public static ExecutorFactory getExecutor() {
    return executor;
  }

  public static class DefaultExecutorFactory implements ExecutorFactory {

    @NonNull
    @Override
    public ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorConfig config) {
      // 单线程池
      return createPool(1, threadFactory, config);
    }

    @NonNull
    public ExecutorService createPool(
        int availableProcessors, ThreadFactory threadFactory, ExecutorConfig config) {
      // Core and maximum sizes both equal the argument, and the LinkedBlockingQueue is unbounded,
      // so the pool never grows past that count and extra tasks wait in the queue. The config
      // argument is not read.
      ThreadPoolExecutor executorService = new ThreadPoolExecutor(availableProcessors,
          availableProcessors, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
          threadFactory);
      // Core threads also die after 60 s idle, so a pool of 1 holds no thread while quiet.
      executorService.allowCoreThreadTimeOut(true);
      // The wrapper hides the ThreadPoolExecutor setters, so callers cannot resize or reconfigure
      // the pool.
      return Executors.unconfigurableExecutorService(executorService);
    }
  }

}
