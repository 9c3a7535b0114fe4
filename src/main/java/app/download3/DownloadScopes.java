/*
 * Supplies shared coroutine scopes for download work, each built lazily on first access. All three
 * scopes carry the same supervisor job, so one failing coroutine does not cancel the others, while
 * cancelling that job cancels everything launched in any of them. The run scope runs on the IO
 * dispatcher. The m3u8 and bt scopes each run on their own one-thread executor, so coroutines
 * within each of those scopes run one after another. Every scope also carries a
 * ScopeExceptionHandler labelled with the scope's name, which reports uncaught failures and
 * rethrows them in debug builds.
 */
package app.download3;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.SupervisorKt;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.download.engine.DownloadSettings;
import app.download.engine.DownloadErrors;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class DownloadScopes {

    public static final DownloadScopes INSTANCE = new DownloadScopes();
    /**
     * Has no parent job. Because it is a supervisor, a child's failure stays with that child and
     * goes to the scope's exception handler instead of cancelling its siblings.
     */
    public static final CompletableJob job = SupervisorKt.SupervisorJob(null);
    /**
     * The default Kotlin lazy is synchronized, so each scope, and for m3u8 and bt the thread pool
     * behind it, is created exactly once even when several threads ask for it at the same time.
     */
    public static final kotlin.Lazy runScope$delegate = kotlin.LazyKt.lazy(DownloadScopes$runScope$2.INSTANCE);
    public static final kotlin.Lazy m3u8Scope$delegate = kotlin.LazyKt.lazy(DownloadScopes$m3u8Scope$2.INSTANCE);
    public static final kotlin.Lazy btScope$delegate = kotlin.LazyKt.lazy(DownloadScopes$btScope$2.INSTANCE);

    private DownloadScopes() {
    }

    public static final CompletableJob getJob() {
        return job;
    }

    public final CoroutineScope getRunScope() {
        // The first call here creates the scope; later calls return that same instance.
        return (CoroutineScope) runScope$delegate.getValue();
    }

    public final CoroutineScope getBtScope() {
        return (CoroutineScope) btScope$delegate.getValue();
    }

    public static final class DownloadScopes$runScope$2 extends Lambda<CoroutineScope> implements kotlin.jvm.functions.Function0<CoroutineScope> {
        public static final DownloadScopes$runScope$2 INSTANCE = new DownloadScopes$runScope$2();

        public DownloadScopes$runScope$2() {
            super(0);
        }

        @Override
        public final CoroutineScope invoke() {
            // Context elements are combined with plus, and an element added later replaces an
            // earlier one with the same key. The result holds a dispatcher, a name, the shared job
            // and a handler.
            return CoroutineScopeKt.CoroutineScope(
                    Dispatchers.getIO()
                            .plus(new CoroutineName("download_io_thread_dispatcher"))
                            .plus(DownloadScopes.getJob())
                            .plus(new DownloadScopes.ScopeExceptionHandler("runScope"))
            );
        }
    }

    public static final class DownloadScopes$m3u8Scope$2 extends Lambda<CoroutineScope> implements kotlin.jvm.functions.Function0<CoroutineScope> {
        public static final DownloadScopes$m3u8Scope$2 INSTANCE = new DownloadScopes$m3u8Scope$2();

        public DownloadScopes$m3u8Scope$2() {
            super(0);
        }

        @Override
        public final CoroutineScope invoke() {
            // A fixed pool of one thread only asks the factory for a new thread when its worker is
            // gone. The counter therefore gives names m3u8_thread_1, then m3u8_thread_2 for a
            // replacement, and so on.
            ExecutorService executorService = Executors.newFixedThreadPool(1, new ThreadFactory() {
                private int threadCount;

                public Thread newThread(Runnable runnable) {
                    threadCount++;
                    return new Thread(runnable, Intrinsics.stringPlus("m3u8_thread_", threadCount));
                }
            });
            Intrinsics.checkNotNullExpressionValue(executorService, "newFixedThreadPool(1, ob\u2026            }\n\n        })");
            return CoroutineScopeKt.CoroutineScope(
                    ExecutorsKt.from(
                            executorService)
                            .plus(new CoroutineName("download_m3u8_thread_dispatcher"))
                            .plus(DownloadScopes.getJob())
                            .plus(new DownloadScopes.ScopeExceptionHandler("m3u8Scope")));
        }
    }

    public static final class DownloadScopes$btScope$2 extends Lambda<CoroutineScope> implements kotlin.jvm.functions.Function0<CoroutineScope> {
        public static final DownloadScopes$btScope$2 INSTANCE = new DownloadScopes$btScope$2();

        public DownloadScopes$btScope$2() {
            super(0);
        }

        /**
         * Every thread made for the bt executor gets this same fixed name.
         */
        public static final Thread newDispatcherThread(Runnable runnable) {
            return new Thread(runnable, "download-bt-thread-dispatcher");
        }

        @Override
        public final CoroutineScope invoke() {
            // A single-thread executor starts a fresh thread through the factory if its worker
            // dies, so work keeps running on one thread at a time.
            ExecutorService executorService = Executors.newSingleThreadExecutor(runnable -> newDispatcherThread(runnable));
            Intrinsics.checkNotNullExpressionValue(executorService, "newSingleThreadExecutor \u2026ispatcher\")\n            }");
            // Unlike the other two scopes, this context adds no CoroutineName. Naming is left to
            // the thread factory.
            return CoroutineScopeKt.CoroutineScope(
                    ExecutorsKt.from(
                            executorService)
                            .plus(DownloadScopes.getJob())
                            .plus(new DownloadScopes.ScopeExceptionHandler("btScope")));
        }
    }

    /**
     * Handles exceptions that a coroutine in one of these scopes does not catch. The name it is
     * built with labels the report so the failing scope can be told apart.
     */
    public static final class ScopeExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {

        public final String name;

        public ScopeExceptionHandler(String name) {
            // Registering under CoroutineExceptionHandler.Key lets the coroutine machinery find
            // this element in the context when an exception goes uncaught.
            super(CoroutineExceptionHandler.Key);
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
        }

        public void handleException(kotlin.coroutines.CoroutineContext context, Throwable throwable) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(throwable, "exception");
            DownloadErrors.INSTANCE.report(throwable, name);
            // In debug builds the error is rethrown after being reported.
            if (DownloadSettings.INSTANCE.isDebug()) {
                // sneakyThrow always throws, so it never returns. Writing it as a throw statement
                // only tells the compiler that this path ends here.
                throw sneakyThrow(throwable);
            }
        }

        /**
         * Type erasure makes the cast to T unchecked, so any Throwable, including a checked one,
         * is rethrown unchanged without being declared.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
