/*
 * Pairs an event name with its listener; the constructor rejects a null value for either through
 * Kotlin null checks.
 */
package app.viewevents;

import kotlin.jvm.internal.Intrinsics;

public final class ViewEvent {

    public final ViewEventListener listener;

    public final String event;

    public ViewEvent(String event, ViewEventListener listener) {
        Intrinsics.checkNotNull(event, "mEvent");
        Intrinsics.checkNotNull(listener, "mViewEventListener");
        this.event = event;
        this.listener = listener;
    }
}
