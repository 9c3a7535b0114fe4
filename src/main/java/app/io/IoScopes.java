package app.io;

import jp.v2_2;
import jp.x_2;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineScope;

public final class IoScopes {
    public static final IoScopes INSTANCE;
    public static final x_2 ioScope;

    public static final Lazy dispatcher;

    static {
        IoScopes ioScopes = new IoScopes();
        INSTANCE = ioScopes;
        // Created before dispatcher, so the scope built lazily from it can always reach a non-null
        // ioScope.
        ioScope = v2_2.b(null, 1, null);
        dispatcher = LazyKt.lazy(IoDispatcherFactory.instance);
    }

    public static final x_2 getIoScope() {
        return ioScope;
    }

    /**
     * The scope is built on first access and shared by all later callers.
     */
    public final CoroutineScope getDispatcher() {
        return (CoroutineScope) dispatcher.getValue();
    }
}
