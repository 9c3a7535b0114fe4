/*
 * Defines a player state getter that also accepts event listeners, each with an optional
 * LifecycleOwner.
 */
package app.player.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import ci.PlayerStateGetter;

import li.PlayerEventListener;

public interface PlayerEventSource extends PlayerStateGetter {

    void addPlayerEventListener(@Nullable LifecycleOwner owner,
            @NonNull PlayerEventListener listener);

}
