/*
 * Gives out a shared executor service that HighPriorityPoolFactory creates once, on first use,
 * through a Kotlin lazy holder. Both getters return the same pool.
 */
package app.common2;

import java.util.concurrent.ExecutorService;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadPools {
    public static final ThreadPools INSTANCE = new ThreadPools();
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one pool.
     */
    public static final Lazy highPriorityPoolLazy = LazyKt.lazy(HighPriorityPoolFactory.INSTANCE);

    /**
     * Same pool as getHighPriorityThreadPool.
     */
    public final ExecutorService getExecutor() {
        return getHighPriorityThreadPool();
    }

    public final ExecutorService getHighPriorityThreadPool() {
        Object value = highPriorityPoolLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-sHighPriorityThreadPool>(...)");
        return (ExecutorService) value;
    }
}
