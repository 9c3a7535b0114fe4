/*
 * Forwards each ad click key to a Flutter method channel and to every registered in-process
 * listener. Until setupTracker runs with a non-null messenger, clicks reach the listeners only.
 */
package ad.events;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * 广告事件中介者，负责广告事件的上报与监听分发。
 */
public final class AdEventMediator {

    public final List<AdClickListener> listeners = new ArrayList<>();
    public MethodChannel eventTracker;

    public final void setupTracker(BinaryMessenger messenger) {
        eventTracker = messenger != null ? new MethodChannel(messenger, "yike_ad_mediator_event") : null;
    }

    public final void notifyAdClick(String adKey) {
        if (eventTracker != null) {
            // Sends method ad_click with the one-entry map {ad_key: adKey} before the listeners
            // run.
            eventTracker.invokeMethod("ad_click", MapsKt.mapOf(TuplesKt.to("ad_key", adKey)));
        }
        for (AdClickListener listener : listeners) {
            listener.onAdClick(adKey);
        }
    }
}
