/*
 * Implements CastStatusListener with empty callbacks, so it ignores playback state changes and
 * status results.
 */
package app.channel.bridge;

import app.cast.listener.CastStatusListener;

import app.cast.model.CastStatusModel;

public final class PlaybackStatusListener implements CastStatusListener {
    @Override
    public void onChangePlaybackState(int playbackState) {
    }

    @Override
    public void onSuccess(CastStatusModel castStatusModel) {
    }
}
