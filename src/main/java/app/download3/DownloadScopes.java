package app.download3;

import jp.c1_2;
import jp.k0_2;
import jp.l0_2;
import jp.m0_2;
import jp.q1_2;
import jp.v2_2;
import jp.x_2;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.engine.EngineConfig;
import app.engine.EngineErrorReporter;

import util.collection.m_2;
import util.collection.n_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class DownloadScopes {

    public static final DownloadScopes INSTANCE = new DownloadScopes();
    /**
     * All three scopes share this one job, so cancelling it cancels work in every scope.
     */
    public static final x_2 job = v2_2.b(null, 1, null);
    /**
     * Each scope is created lazily on first access through its delegate.
     */
    public static final lo.f_2 runScope$delegate = lo.g_2.b(DownloadScopes$runScope$2.INSTANCE);
    public static final lo.f_2 m3u8Scope$delegate = lo.g_2.b(DownloadScopes$m3u8Scope$2.INSTANCE);
    public static final lo.f_2 btScope$delegate = lo.g_2.b(DownloadScopes$btScope$2.INSTANCE);

    private DownloadScopes() {
    }

    public static final x_2 getJob() {
        return job;
    }

    public final l0_2 getRunScope() {
        return (l0_2) runScope$delegate.getValue();
    }

    public final l0_2 getBtScope() {
        return (l0_2) btScope$delegate.getValue();
    }

    public static final class DownloadScopes$runScope$2 extends n_2<l0_2> implements xo.a_2<l0_2> {
        public static final DownloadScopes$runScope$2 INSTANCE = new DownloadScopes$runScope$2();

        public DownloadScopes$runScope$2() {
            super(0);
        }

        @Override
        public final l0_2 invoke() {
            return m0_2.a(
                    c1_2.b()
                            .plus(new k0_2("download_io_thread_dispatcher"))
                            .plus(DownloadScopes.getJob())
                            .plus(new DownloadScopes.ScopeExceptionHandler("runScope"))
            );
        }
    }

    public static final class DownloadScopes$m3u8Scope$2 extends n_2<l0_2> implements xo.a_2<l0_2> {
        public static final DownloadScopes$m3u8Scope$2 INSTANCE = new DownloadScopes$m3u8Scope$2();

        public DownloadScopes$m3u8Scope$2() {
            super(0);
        }

        @Override
        public final l0_2 invoke() {
            // A fixed pool of one thread runs m3u8 work one task at a time; the counter only
            // numbers the thread names.
            ExecutorService executorService = Executors.newFixedThreadPool(1, new ThreadFactory() {
                private int threadCount;

                public Thread newThread(Runnable runnable) {
                    threadCount++;
                    return new Thread(runnable, m_2.n("m3u8_thread_", threadCount));
                }
            });
            m_2.e(executorService, "newFixedThreadPool(1, ob\u2026            }\n\n        })");
            return m0_2.a(
                    q1_2.b(
                            executorService)
                            .plus(new k0_2("download_m3u8_thread_dispatcher"))
                            .plus(DownloadScopes.getJob())
                            .plus(new DownloadScopes.ScopeExceptionHandler("m3u8Scope")));
        }
    }

    public static final class DownloadScopes$btScope$2 extends n_2<l0_2> implements xo.a_2<l0_2> {
        public static final DownloadScopes$btScope$2 INSTANCE = new DownloadScopes$btScope$2();

        public DownloadScopes$btScope$2() {
            super(0);
        }

        public static final Thread newDispatcherThread(Runnable runnable) {
            return new Thread(runnable, "download-bt-thread-dispatcher");
        }

        @Override
        public final l0_2 invoke() {
            // BT work also runs on one dedicated thread, so its tasks never run concurrently with
            // each other.
            ExecutorService executorService = Executors.newSingleThreadExecutor(runnable -> newDispatcherThread(runnable));
            m_2.e(executorService, "newSingleThreadExecutor \u2026ispatcher\")\n            }");
            return m0_2.a(
                    q1_2.b(
                            executorService)
                            .plus(DownloadScopes.getJob())
                            .plus(new DownloadScopes.ScopeExceptionHandler("btScope")));
        }
    }

    public static final class ScopeExceptionHandler extends oo.a_2 implements CoroutineExceptionHandler {

        public final String name;

        public ScopeExceptionHandler(String name) {
            super(CoroutineExceptionHandler.h0);
            m_2.f(name, "name");
            this.name = name;
        }

        /**
         * Every uncaught coroutine failure is reported with the scope name; in release builds it
         * is then swallowed.
         */
        public void handleException(oo.g_2 context, Throwable throwable) {
            m_2.f(context, "context");
            m_2.f(throwable, "exception");
            EngineErrorReporter.INSTANCE.report(throwable, name);
            // In debug builds the error is rethrown after being reported.
            if (EngineConfig.INSTANCE.isDebug()) {
                throw sneakyThrow(throwable);
            }
        }

        /**
         * The generic cast lets a checked throwable be rethrown without declaring it.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
