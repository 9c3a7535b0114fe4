/*
 * Produces a new, empty StringBuilder each time it is invoked; the single INSTANCE serves as a
 * Kotlin lazy initializer.
 */
package app.player.ad;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BuilderSupplier
        extends Lambda<StringBuilder>
        implements Function0<StringBuilder> {

    public static final BuilderSupplier INSTANCE = new BuilderSupplier();

    public BuilderSupplier() {
        super(0);
    }

    @Override
    public final StringBuilder invoke() {
        return new StringBuilder();
    }
}
