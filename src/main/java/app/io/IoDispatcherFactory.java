/*
 * A no-argument function object that builds the coroutine scope for background IO work; IoScopes
 * passes its single instance to a lazy holder.
 */
package app.io;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class IoDispatcherFactory extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
    public static final IoDispatcherFactory instance = new IoDispatcherFactory();

    public IoDispatcherFactory() {
        super(0);
    }

    @Override
    public final CoroutineScope invoke() {
        // Every scope built here shares the one SupervisorJob, so cancelling that job cancels all
        // of their coroutines.
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(new CoroutineName("xmedia_io_thread_dispatcher")).plus(IoScopes.getIoScope()));
    }
}
