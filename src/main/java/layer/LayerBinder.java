package layer;

import ci.EventDispatcher;

/**
 * Binds layers (ci.EventDispatcher receivers outside the receiver group) to their host: on bind a
 * layer gets the host's state getter and its onReceiverBind call; on unbind onReceiverUnBind.
 */
public class LayerBinder {
    private final BaseLayerHost host;

    public LayerBinder(BaseLayerHost host) {
        this.host = host;
    }

    public BaseLayerHost getHost() {
        return host;
    }

    public void bind(EventDispatcher layer) {
        if (host.getStateProvider() != null) {
            layer.bindStateGetter(host.getStateProvider());
        }
        layer.onReceiverBind();
    }

    public void unbind(EventDispatcher layer) {
        layer.onReceiverUnBind();
    }
}
