/*
 * Creates the empty ConcurrentHashMap behind PluginDownloadPresenter's lazily created registry.
 * Its single INSTANCE is the factory the lazy holder calls on first access.
 */
package plugin.download;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class RegistryFactory extends Lambda<ConcurrentHashMap<String, PluginDownloadPresenter>> implements Function0<ConcurrentHashMap<String, PluginDownloadPresenter>> {
    public static final RegistryFactory INSTANCE = new RegistryFactory();
    public RegistryFactory() {
        super(0);
    }

    @Override
    public final ConcurrentHashMap<String, PluginDownloadPresenter> invoke() {
        return new ConcurrentHashMap<>();
    }
}
