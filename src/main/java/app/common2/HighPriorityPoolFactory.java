/*
 * Supplies, as a no-argument Kotlin function, a fixed pool of two threads whose threads come from
 * PriorityThreadFactory. ThreadPools passes it to a lazy holder.
 */
package app.common2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HighPriorityPoolFactory extends Lambda<ExecutorService> implements Function0<ExecutorService> {
    public static final HighPriorityPoolFactory INSTANCE = new HighPriorityPoolFactory();

    public HighPriorityPoolFactory() {
        super(0);
    }

    @Override
    public final ExecutorService invoke() {
        // Each call builds a new pool, so single use depends on the lazy holder calling it once.
        return Executors.newFixedThreadPool(2, new PriorityThreadFactory());
    }
}
