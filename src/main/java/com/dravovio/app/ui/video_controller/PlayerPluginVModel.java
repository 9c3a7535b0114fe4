/*
 * Logs player events at verbose level under the "player_plugin_vm" tag, the same string getTag
 * returns, and keeps no state of its own. Buffering start and end log the progress bar visibility
 * as true and false. A buffering update logs the percent and bitrate read from the event bundle's
 * int_arg1 and int_arg2, and a stop logs a fixed message; any other event id is ignored.
 */
package com.dravovio.app.ui.video_controller;

import android.content.Context;
import android.os.Bundle;

import com.dravovio.ff.app.player.core.viewmodel.BaseViewModel;

import app.util.PLog;

import li.PlayerEventListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"unused", "UnusedReceiverParameter", "GrazieInspection", "UnusedReceiverParameter", "GrazieInspection"})
public final class PlayerPluginVModel extends BaseViewModel {

    public PlayerPluginVModel(Context context) {
        super(context, null, 2, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onPlayerEvent(int eventId, Bundle bundle) {
        if (eventId == PlayerEventListener.EVENT_BUFFERING_START) {
            PLog.verbose("player_plugin_vm", "progressBar isVisible = " + (true));
        } else if (eventId == PlayerEventListener.EVENT_BUFFERING_END) {
            PLog.verbose("player_plugin_vm", "progressBar isVisible = " + (false));
        } else if (eventId == PlayerEventListener.EVENT_BUFFERING_UPDATE) {
            // A buffering update must carry a bundle; a null one throws here rather than inside
            // getInt.
            Intrinsics.checkNotNull(bundle);
            PLog.verbose("player_plugin_vm", "on_buffer_update percent = " + bundle.getInt("int_arg1") + " bitrate = " + bundle.getInt("int_arg2"));
        } else {
            if (eventId == PlayerEventListener.EVENT_STOP) {
                PLog.verbose("player_plugin_vm", "player_event_on_stop");
            }
        }
    }

    @Override
    public String getTag() {
        return "player_plugin_vm";
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    // Shared companion instance, which has no members.
    public static final PlayerPluginVModel.Companion Companion = new PlayerPluginVModel.Companion((DefaultConstructorMarker)null);
}
