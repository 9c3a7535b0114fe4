package app.devices;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.connection.BridgeExecutor;
import app.connection.Log2;

/**
 * A cache holding DeviceDataSource objects so that they can be shared by
 * reference count.
 */
public class DeviceDataSourceCache {
    private static final String TAG = "DefaultDeviceDataSourceCache";

    /**
     * The key is the list of service ids, or null for no filter; lists compare by content, so
     * equal lists share one source. All access is guarded by this map's lock.
     */
    public static Map<List<String>, SharedDeviceSource> entries = new HashMap<List<String>, SharedDeviceSource>();

    /**
     * Get a shared data source. If one is not found with those service ids, it
     * will created.
     *
     * @param serviceIds Service ids determining the device filter
     * @return The shared data source
     */
    public static DeviceDataSource getDataSource(List<String> serviceIds) {
        // Log dataSourceMap state
        synchronized(entries) {
            Log2.debug(TAG, "getDataSource: dataSourceMap instance:" + entries);
        }

        // Treat an empty serviceId list the same as null
        if (serviceIds != null && serviceIds.isEmpty()) {
            // Empty is turned into null so both share one cache entry, which matches the null key
            // that removeDataSource gets from copyServiceIds.
            serviceIds = null;
        }

        synchronized(entries) {
            // Find existing shared source
            SharedDeviceSource sharedDS = entries.get(serviceIds);
            if (sharedDS == null) {
                Log2.debug(TAG, "getDataSource: creating new data source:" + serviceIds);
                sharedDS = new SharedDeviceSource(serviceIds);
                // A new source is stored but not set up here; starting it is left to the caller.
                entries.put(serviceIds, sharedDS);
            }

            // Add reference for caller.
            sharedDS.incrementRefCount();

            // Each call adds one reference, so each call needs its own removeDataSource call.
            return sharedDS.dataSource;
        }
    }

    /**
     * Removes a reference to the data source. If there are no other objects
     * referencing the data source, it will be removed and torn down from the
     * cache.
     *
     * @param dataSource
     *            the data source to identify which data source to remove
     */
    public static void removeDataSource(DeviceDataSource dataSource) {
        if (dataSource == null) {
            return;
        }

        List<String> sids = dataSource.copyServiceIds();
        synchronized(entries) {
            // Get reference count and tear down DeviceDataSource, if needed.
            SharedDeviceSource sharedDS = entries.get(sids);

            // Sanity check
            if (sharedDS == null) {
                // A source not in the cache, or one already removed, is ignored, so removing too
                // often does not push a count below zero.
                return; // we have turned this into no-op
            }

            // Decrease reference count
            sharedDS.decrementRefCount();

            if (!sharedDS.hasReferences()) {
                // All references are gone. Remove DeviceDataSource from list
                entries.remove(sids);

                // Tear down DeviceDataSource asynchronously
                sharedDS.tearDownAsync();
            }

            // Log dataSourceMap state
            Log2.debug(TAG, "removeDataSource: after remove dataSourceMap instance:" + entries);
        }
    }

    public static class SharedDeviceSource {
        public DeviceDataSource dataSource = null;
        public int refCount = 0;

        public SharedDeviceSource(List<String> serviceIds) {
            dataSource = new DeviceDataSource(serviceIds);
        }

        public final synchronized void incrementRefCount() {
            ++refCount;
            Log2.debug(TAG, "incrementRefCount: sid " + dataSource.copyServiceIds()
                    + " new refCount " + refCount);
        }

        public final synchronized void decrementRefCount() {
            --refCount;
            Log2.debug(TAG, "decrementRefCount: sid " + dataSource.copyServiceIds()
                    + " new refCount " + refCount);
        }

        public final synchronized boolean hasReferences() {
            return refCount > 0;
        }

        public final void tearDownAsync() {
            BridgeExecutor.executeAsync("DefaultDeviceDataSourceCache_tearDn", new Runnable() {
                @Override
                public void run() {
                    // Tear-down runs on the executor so the caller does not wait while the map
                    // lock is held.
                    dataSource.tearDown();
                }
            });
        }
    }
}
