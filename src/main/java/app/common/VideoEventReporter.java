/*
 * Sends video loading state as a "video_loading" plugin event through EventBusPlugin, but only
 * while the static enabled flag is set. setEnabled changes that flag for every caller, because it
 * is stored on the class rather than on an instance.
 */
package app.common;

import app.channel.bridge.EventBusPlugin;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import fileup.pigeon.EventChannels;

public final class VideoEventReporter {

    public static boolean enabled;

    public final void setEnabled(boolean enabled) {
        VideoEventReporter.enabled = enabled;
    }

    // Each argument whose bit is set in the mask is replaced with null.
    public static /* synthetic */ void reportVideoLoading$default(VideoEventReporter reporter, String bufferingText, String videoName, Boolean isLoading, Integer videoDuration, Boolean isToReset, String itemId, String groupId, int mask, Object marker) {
        // For example, mask 5 (bits 1 and 4) nulls bufferingText and isLoading and keeps the other
        // five arguments.
        reporter.reportVideoLoading((mask & 1) != 0 ? null : bufferingText, (mask & 2) != 0 ? null : videoName, (mask & 4) != 0 ? null : isLoading, (mask & 8) != 0 ? null : videoDuration, (mask & 16) != 0 ? null : isToReset, (mask & 32) != 0 ? null : itemId, (mask & 64) != 0 ? null : groupId);
    }

    /**
     * Does nothing when reporting is disabled. Otherwise every argument, null or not, becomes one
     * entry in the event data under a fixed key, with groupId sent as "v_group_id" and the result
     * passed to dispatchEvent.
     */
    public final void reportVideoLoading(String bufferingText, String videoName, Boolean isLoading, Integer videoDuration, Boolean isToReset, String itemId, String groupId) {
        if(enabled) {
            EventBusPlugin.Companion companion = EventBusPlugin.companion;
            EventChannels.PluginEvent event = new EventChannels.PluginEvent.EventMessageBuilder()
                .setEventKey("video_loading")
                .setData(MapsKt.mapOf(TuplesKt.to("buffering_text", bufferingText), TuplesKt.to("video_name", videoName), TuplesKt.to("is_loading", isLoading), TuplesKt.to("video_duration", videoDuration), TuplesKt.to("is_to_reset", isToReset), TuplesKt.to("item_id", itemId), TuplesKt.to("v_group_id", groupId)))
                .build();
            Intrinsics.checkNotNullExpressionValue(event, "Builder().setEventKey(Ap\u2026                ).build()");
            companion.dispatchEvent(event);
        }
    }


    public static final VideoEventReporter instance = new VideoEventReporter();
}
