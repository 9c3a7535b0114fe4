package layer;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ci.EventDispatcher;
import ci.PlayerStateProvider;

public class LayerManagerImpl implements LayerManager {
    private final LayerBinder binder;
    private final List<EventDispatcher> layers = new ArrayList<>();
    private boolean destroyed;

    private final LayerEvents events = new LayerEvents() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            for (EventDispatcher layer : new ArrayList<>(layers)) layer.onPlayerEvent(eventCode, bundle);
        }

        @Override
        public void onErrorEvent(int eventCode, Bundle bundle) {
            for (EventDispatcher layer : new ArrayList<>(layers)) layer.onErrorEvent(eventCode, bundle);
        }

        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            for (EventDispatcher layer : new ArrayList<>(layers)) layer.onReceiverEvent(eventCode, bundle);
        }
    };

    public LayerManagerImpl(LayerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void addLayer(EventDispatcher layer) {
        if (destroyed || layers.contains(layer)) return;
        layers.add(layer);
        binder.bind(layer);
    }

    @Override
    public void removeLayer(EventDispatcher layer) {
        if (layers.remove(layer)) binder.unbind(layer);
    }

    @Override
    public LayerEvents getEventDispatcher() {
        return events;
    }

    @Override
    public void bindStateGetter(PlayerStateProvider stateGetter) {
        binder.getHost().setStateProvider(stateGetter);
        for (EventDispatcher layer : layers) layer.bindStateGetter(stateGetter);
    }

    /** Unbinds every layer; events sent afterwards reach nobody. */
    @Override
    public void destroy() {
        for (EventDispatcher layer : new ArrayList<>(layers)) binder.unbind(layer);
        layers.clear();
        destroyed = true;
    }
}
