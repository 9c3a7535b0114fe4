/*
 * Holds one supervisor job and a scope on the IO dispatcher that runs under it; the scope is built
 * on the first getDispatcher call and reused after that.
 */
package app.io;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.SupervisorKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineScope;

public final class IoScopes {
    public static final IoScopes INSTANCE;
    public static final CompletableJob ioScope;

    public static final Lazy dispatcher;

    static {
        IoScopes ioScopes = new IoScopes();
        INSTANCE = ioScopes;
        // A root supervisor job with no parent, so one failing child coroutine does not cancel the
        // others.
        ioScope = SupervisorKt.SupervisorJob(null);
        dispatcher = LazyKt.lazy(IoDispatcherFactory.instance);
    }

    public static final CompletableJob getIoScope() {
        return ioScope;
    }

    public final CoroutineScope getDispatcher() {
        return (CoroutineScope) dispatcher.getValue();
    }
}
