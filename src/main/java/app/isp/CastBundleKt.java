package app.isp;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import player.bundle.EventBundles;
import player.event.AssistPlay2;
import player.event.PlayerEvents;

/**
 * Sends the cast event to the player.
 */
public final class CastBundleKt {
    public static final void sendStringData(AssistPlay2 eventDispatcher, String from) {
        Intrinsics.checkNotNullParameter(eventDispatcher, "<this>");
        Intrinsics.checkNotNullParameter(from, "from");
        int event = PlayerEvents.INSTANCE.getCastEvent();
        Bundle extra = EventBundles.INSTANCE.create();
        // The source is sent under the "string_data" key of the event bundle.
        extra.putString("string_data", from);
        eventDispatcher.sendEvent(event, extra);
    }
}
