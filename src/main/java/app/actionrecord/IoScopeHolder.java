/*
 * Supplies one shared coroutine scope whose work all runs on a single dedicated background thread.
 * The static block wraps a single-thread executor as a coroutine dispatcher. The scope is built
 * lazily on the first getIoScope call from that dispatcher, a supervisor job and an exception
 * handler element, so coroutines launched in it never run in parallel.
 */
package app.actionrecord;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public final class IoScopeHolder {

    // 协程运行所在的单线程调度器
    public final static ExecutorCoroutineDispatcher dispatcher;

    /**
     * Supervisor parent job: a failing child coroutine does not cancel its siblings or the scope.
     */
    public final static CompletableJob scope = SupervisorKt.SupervisorJob((Job) null);

    /**
     * Deferred until the first getIoScope call, so the static block has already assigned the
     * dispatcher by the time ScopeFactory reads it.
     */
    public final static Lazy lazyScope = LazyKt.lazy(ScopeFactory.Instance);

    public static final IoScopeHolder Instance = new IoScopeHolder();

    public final ExecutorCoroutineDispatcher getDispatcher() {
        return dispatcher;
    }

    public final CoroutineScope getIoScope() {
        return (CoroutineScope) lazyScope.getValue();
    }

    public static final class ExceptionLogger extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        public ExceptionLogger() {
            super(CoroutineExceptionHandler.Key);
        }

        @Override
        public void handleException(CoroutineContext context, Throwable exception) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(exception, "exception");
        }
    }

    public static final class ScopeFactory extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
        public static final ScopeFactory Instance = new ScopeFactory();

        public ScopeFactory() {
            super(0);
        }


        public final CoroutineScope invoke() {
            // Combines dispatcher, supervisor job and exception handler into one context; every
            // getIoScope call returns this same scope object.
            return CoroutineScopeKt.CoroutineScope(IoScopeHolder.Instance.getDispatcher().plus(IoScopeHolder.getScope()).plus(new ExceptionLogger()));
        }
    }

    static {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor((ThreadFactory) (Runnable r) -> newDispatcherThread(r));
        Intrinsics.checkNotNullExpressionValue(newSingleThreadExecutor, "newSingleThreadExecutor …thread_dispatcher\")\n    }");
        dispatcher = ExecutorsKt.from(newSingleThreadExecutor);
    }

    public static final CompletableJob getScope() {
        return scope;
    }

    /**
     * Thread factory body: every coroutine in the scope runs on a thread with this fixed name.
     */
    public static final Thread newDispatcherThread(Runnable runnable) {
        return new Thread(runnable, "local_stat_thread_dispatcher");
    }


}
