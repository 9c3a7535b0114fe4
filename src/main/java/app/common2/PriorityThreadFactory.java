package app.common2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads for the high-priority pool: named "high-priority-N", above normal priority.
 */
public final class PriorityThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "high-priority-" + count.incrementAndGet());
        thread.setPriority(Thread.MAX_PRIORITY - 1);
        return thread;
    }
}
