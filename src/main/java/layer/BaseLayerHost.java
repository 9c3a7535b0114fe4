package layer;

import ci.PlayerStateProvider;

/**
 * What a layer may ask of the container hosting it: the player state. SuperContainer passes an
 * instance to LayerBinder; the state getter is set through LayerManager.bindStateGetter.
 */
public abstract class BaseLayerHost {
    private PlayerStateProvider stateProvider;

    public PlayerStateProvider getStateProvider() {
        return stateProvider;
    }

    public void setStateProvider(PlayerStateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }
}
