package app.channel.bridge;

import cast.CastController;

import playback2.CastManager;

/**
 * Refetches the cast controller for the plugin's current activity; it does nothing when no
 * activity is attached.
 */
public final class ReconnectAction extends yo.n_2<lo.p_2> implements xo.a_2<lo.p_2> {

    public final CastPlugin plugin;

    public ReconnectAction(CastPlugin plugin) {
        super(0);
        this.plugin = plugin;
    }

    public final void reconnect() {
        if (plugin.activity != null) {
            CastController castContext = CastManager.INSTANCE.getController(plugin.activity);
            plugin.castContext = castContext;
        }
    }

    @Override
    public lo.p_2 invoke() {
        reconnect();
        return lo.p_2.a;
    }
}
