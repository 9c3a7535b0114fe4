/*
 * Acts as an explorer adapter for one named network scope, built only for keys found in a fixed
 * alias table. discover stores the listener and settings, and network changes then drive it: a
 * connection calls refreshState, and a disconnection calls stopExplorer. stopExplorer reports
 * state through ExplorerUtil.updateState using those stored values.
 */
package app.discovery;

import com.amazon.whisperlink.util.NotSupportedException;

import java.util.HashMap;
import java.util.Map;

import explorer.ExplorerUtil;
import app.discovery.rpc.DiscoveryService;
import app.connection.NetworkEvent;

public class NetworkScope extends ExplorerListenerAdapter {
    /**
     * Filled once at class load, and only these two keys produce a scope.
     */
    public static final Map<String, String> ALIASES = new HashMap();
    public DiscoveryListener delegate;
    public final String key;
    public final String alias;
    public DiscoveryService settings;

    static {
        ALIASES.put("inet", "icinet");
        ALIASES.put("cloud", "ictcomm");
    }

    /**
     * Returns null for any key without an alias, so callers must check before use.
     */
    public static NetworkScope forKey(String key) {
        String alias = ALIASES.get(key);
        if (alias != null) {
            return new NetworkScope(key, alias);
        }
        return null;
    }

    public NetworkScope(String key, String alias) {
        this.key = key;
        this.alias = alias;
    }

    @Override
    public void discover(DiscoveryListener discoveryListener, DiscoveryService settings, ServiceChangeSet changes) throws NotSupportedException {
        this.delegate = discoveryListener;
        this.settings = settings;
        refreshState();
    }

    @Override
    public String getName() {
        return this.key;
    }

    @Override
    public String getAlias() {
        return this.alias;
    }

    /**
     * The transientShutdown argument is not used; the state update depends only on the stored
     * listener and settings.
     */
    @Override
    public void stopExplorer(boolean transientShutdown) {
        ExplorerUtil.updateState(this, this.delegate, this.settings);
    }

    public final void refreshState() {
        // No state to refresh for this scope.
    }

    @Override
    public void onNetworkChanged(NetworkEvent event) {
        if (event.isConnected()) {
            refreshState();
        } else {
            stopExplorer(false);
        }
    }
}
