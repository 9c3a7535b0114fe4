/*
 * Supplies the factory that kotlin's lazy delegate calls to build a ProgressTimer with the
 * argument 1000, shared through the single INSTANCE.
 */
package media.player;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import timer.ProgressTimer;

public final class ProgressTimerFactory extends Lambda<ProgressTimer> implements Function0<ProgressTimer> {
    public static final ProgressTimerFactory INSTANCE = new ProgressTimerFactory();

    public ProgressTimerFactory() {
        super(0);
    }

    @Override
    public final ProgressTimer invoke() {
        return new ProgressTimer(1000);
    }
}
