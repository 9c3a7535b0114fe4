package plugin.download;

import java.util.concurrent.ConcurrentHashMap;

import xo.a_2;

import util.collection.n_2;

/**
 * Supplies the empty concurrent map that backs the lazy presenter registry.
 */
public final class RegistryFactory extends n_2<ConcurrentHashMap<String, PluginDownloadPresenter>> implements a_2<ConcurrentHashMap<String, PluginDownloadPresenter>> {
    public static final RegistryFactory INSTANCE = new RegistryFactory();
    public RegistryFactory() {
        // Argument 0 is the arity passed to the superclass.
        super(0);
    }

    @Override
    public final ConcurrentHashMap<String, PluginDownloadPresenter> invoke() {
        return new ConcurrentHashMap<>();
    }
}
