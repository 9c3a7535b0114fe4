/*
 * Runs when the download presenter calls back: it fetches a new cast controller for the plugin's
 * current activity and stores it on the plugin. It does nothing while no activity is attached.
 */
package app.channel.bridge;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.cast.listener.CastContext;

import playback2.CastManager;

public final class ReconnectAction extends Lambda<Unit> implements Function0<Unit> {

    public final CastPlugin plugin;

    public ReconnectAction(CastPlugin plugin) {
        super(0);
        this.plugin = plugin;
    }

    public final void reconnect() {
        if (plugin.activity != null) {
            CastContext castContext = CastManager.INSTANCE.getController(plugin.activity);
            plugin.castContext = castContext;
        }
    }

    @Override
    public Unit invoke() {
        reconnect();
        return Unit.INSTANCE;
    }
}
