/*
 * Obtains a bundle from EventBundles, stores the given text under the key string_data, and
 * dispatches it to the given dispatcher as the cast receiver event.
 */
package app.isp;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import li.EventBundles;
import di.AssistPlay2;
import di.PlayerEvents;

public final class CastBundleKt {
    public static final void sendStringData(AssistPlay2 eventDispatcher, String from) {
        Intrinsics.checkNotNullParameter(eventDispatcher, "<this>");
        Intrinsics.checkNotNullParameter(from, "from");
        int event = PlayerEvents.EVENT_CAST;
        Bundle extra = EventBundles.obtain();
        extra.putString("string_data", from);
        eventDispatcher.dispatchReceiverEvent(event, extra);
    }
}
