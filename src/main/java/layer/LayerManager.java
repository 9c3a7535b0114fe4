package layer;

import ci.EventDispatcher;
import ci.PlayerStateProvider;

/**
 * The container's own layers (besides the receiver group): player/error/receiver events reach them
 * through getEventDispatcher().
 */
public interface LayerManager {
    void addLayer(EventDispatcher layer);

    void removeLayer(EventDispatcher layer);

    /** Forwards onPlayerEvent / onErrorEvent / onReceiverEvent to every layer. */
    LayerEvents getEventDispatcher();

    void bindStateGetter(PlayerStateProvider stateGetter);

    void destroy();

    interface LayerEvents {
        void onPlayerEvent(int eventCode, android.os.Bundle bundle);

        void onErrorEvent(int eventCode, android.os.Bundle bundle);

        void onReceiverEvent(int eventCode, android.os.Bundle bundle);
    }
}
