/*
 * Stores a player's content duration from a session action result, reading it from the item-status
 * bundle of the reply. It calls the base onResult first, so the result is still posted through the
 * player's main-thread handler.
 */
package com.dravovio.tv.player;

import android.os.Bundle;

import androidx.mediarouter.media.MediaSessionStatus;

public final class FireStickCastPlayer$handleGetDuration$1 extends FireStickCastPlayer.SessionCallback {
    public final FireStickCastPlayer player;

    public FireStickCastPlayer$handleGetDuration$1(FireStickCastPlayer fireStickCastPlayer) {
        fireStickCastPlayer.super(null, "handleGetDuration");
        this.player = fireStickCastPlayer;
    }

    @Override
    public void onError(String error, int code, Bundle data) {
        super.onError(error, code, data);
    }

    @Override
    public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus) {
        super.onResult(data, sessionId, sessionStatus);

        Bundle bundle = data.getBundle("android.media.intent.extra.ITEM_STATUS");
        // If the item-status bundle is missing, the duration is 0. handleItemStatus treats 0 as
        // unknown and polls again after 800 ms.
        long duration = bundle == null ? 0L : bundle.getLong("contentDuration");
        FireStickCastPlayer.setDuration(player, duration);
    }
}
