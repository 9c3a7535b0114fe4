/*
 * Connects device sources to the picker adapter. Sources report whole lists or single additions
 * and removals through the listener callbacks. Each batch is filtered, merged into the adapter on
 * the main thread, sorted, and then the view is notified. A default source, fetched from a cache
 * by service id list, is replaced whenever the service ids change. The started flag records
 * whether enable has run, so that a default source created later is set up at once.
 */
package app.devices;

import android.content.Context;

import app.connection.Log2;
import app.discovery.rpc.Device2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeviceListAdapterHelper implements DeviceListener {
    /**
     * Source chosen by the service ids. It is replaced by setServiceIds and is null after
     * tearDown, and resolveName returns null while it is null.
     */
    public DeviceDataSource defaultDataSource;
    /**
     * Handed as transports to each new default source in setUpDefaultDataSource; assigning it has
     * no effect on a source that already exists.
     */
    public Set<String> serviceFilter;
    public DeviceFilter customFilter;
    /**
     * Passed to the default source as its local-device setting when that source is created.
     */
    public boolean showUnavailable = false;
    /**
     * True between enable and tearDown; a default source created while it is true is set up
     * immediately.
     */
    public volatile boolean started = false;
    public final DevicePickerAdapter deviceManager;
    /**
     * Extra sources added through addDataSource, kept so that no source is registered twice; the
     * default source is not stored here.
     */
    public final List<DeviceSource> dataSources;

    public DeviceListAdapterHelper(Context context, DevicePickerAdapter adapter) {
        this.deviceManager = adapter;
        dataSources = new ArrayList<DeviceSource>();
    }

    @Override
    public void onDevicesFilled(final DeviceSource dataSource) {
        Log2.debug("DeviceListArrayAdapterHelper", "update");
        // Hands over the source's whole current list; devices already in the adapter are skipped
        // during the merge, so repeated fills add no duplicate rows.
        addDevicesToAdapter(dataSource.getDevices());
    }

    @Override
    public void onDeviceRemoved(final DeviceSource dataSource, final Device2 device) {
        // Removal is posted to the main thread like additions, so it runs after any add that was
        // posted earlier.
        DevicePickerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log2.debug("DeviceListArrayAdapterHelper", "deviceRemoved");
                deviceManager.removeDevice(device);
                deviceManager.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDeviceAdded(final DeviceSource dataSource, final Device2 device) {
        Log2.debug("DeviceListArrayAdapterHelper", "deviceAdded");
        // A one-item list sends a single addition through the same filter, sort and notify path as
        // a batch.
        List<Device2> devices = new ArrayList<Device2>();
        devices.add(device);
        addDevicesToAdapter(devices);
    }

    public void addDataSource(DeviceSource dataSource) {
        Log2.debug("DeviceListArrayAdapterHelper", "addDataSource");
        // Each source is registered only once, and its current devices are pushed right away
        // instead of waiting for a fill callback.
        if (!dataSources.contains(dataSource)) {
            dataSource.addListener(this);
            dataSources.add(dataSource);
            addDevicesToAdapter(dataSource.getDevices());
        }
    }

    /**
     * The list is read later on the main thread, so callers must not change it afterward. A device
     * is added only if the adapter has no position for it (getPositionOf below zero) and any
     * custom filter accepts it. For example, if the batch holds A and B and A is already listed,
     * only B is tested and possibly added. Sorting and notifying happen once per batch, even when
     * nothing was added.
     */
    public final void addDevicesToAdapter(final List<Device2> devices) {
        Log2.debug("DeviceListArrayAdapterHelper", "filterAndAddToAdapter - received device count:" + devices.size());
        DevicePickerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log2.perf("DeviceListArrayAdapterHelper", "DevicePicker_CustomFilter", "Perf Logging", Log2.Perf.Phase.START);
                for (final Device2 device : devices) {
                    // Add devices which are not in the dialog list yet and
                    // pass the custom filter, if one is set.
                    if (deviceManager.getPositionOf(device) < 0 && (customFilter == null || customFilter.matches(device))) {
                        deviceManager.addDevice(device);
                    }
                }
                Log2.perf("DeviceListArrayAdapterHelper", "DevicePicker_CustomFilter", "Perf Logging", Log2.Perf.Phase.END);

                deviceManager.sortDevices();
                deviceManager.notifyDataSetChanged();
                // Closes the add-to-dialog timing that RegistrarCallback.serviceAdded opens when a
                // service arrives.
                Log2.perf("DeviceListArrayAdapterHelper", "DevicePicker_AddToDialog", "Perf Logging", Log2.Perf.Phase.END);
            }
        });
    }

    public synchronized String resolveName(String displayName) {
        // Returns null before any setServiceIds call and after tearDown.
        if (defaultDataSource != null) {
            return defaultDataSource.getServiceId(displayName);
        }
        return null;
    }

    public void onDetach() {
        Log2.debug("DeviceListArrayAdapterHelper", "onDetach");
    }

    public void clearAll() {
        // Forgets the extra sources and empties the adapter; the default source is kept.
        dataSources.clear();
        deviceManager.clear();
    }

    public void setCustomFilter(DeviceFilter deviceFilter) {
        Log2.debug("DeviceListArrayAdapterHelper", "setCustomFilter");
        // Affects only batches merged later; devices already in the adapter are not filtered
        // again.
        customFilter = deviceFilter;
    }

    public synchronized void setServiceIds(List<String> serviceIds) {
        Log2.debug("DeviceListArrayAdapterHelper", "setServiceIds : " + serviceIds);
        // Check if service ids have changed since the dialog was configured the last time it was
        // shown. If the serviceIds have changed, tear down old datasource and set up a new one.
        if (defaultDataSource != null && defaultDataSource.matchesServiceIds(serviceIds)) {
            Log2.debug("DeviceListArrayAdapterHelper", "setServiceIds - reusing same defaultDS as sids are the same");
            // With the same ids, the existing source is asked to fill again instead of being
            // rebuilt.
            defaultDataSource.requestFill();
        } else {
            // The old source is torn down first, so it stops reporting to this helper before the
            // new one registers.
            tearDownDefaultDataSource();
            setUpDefaultDataSource(serviceIds);
        }
    }

    public final synchronized void setServiceFilter(Set<String> serviceFilter) {
        Log2.debug("DeviceListArrayAdapterHelper", "setUp");
        this.serviceFilter = serviceFilter;
    }

    public synchronized void enable() {
        Log2.debug("DeviceListArrayAdapterHelper", "setUp");
        // If no default source exists yet, only the flag is set, and setUpDefaultDataSource sets
        // the source up once it is created.
        if (defaultDataSource != null) {
            defaultDataSource.setUp();
        }
        started = true;
    }

    public final synchronized void setUpDefaultDataSource(List<String> serviceIds) {
        Log2.debug("DeviceListArrayAdapterHelper", "setUpDefaultDataSource - set up new defaultDS");
        defaultDataSource = DeviceDataSourceCache.getDataSource(serviceIds);

        // Listener, local-device flag and transports are applied before setUp and refresh run.
        defaultDataSource.addListener(this);
        defaultDataSource.setLocalDeviceEnabled(showUnavailable);
        defaultDataSource.setTransports(serviceFilter);

        // setUp runs only after enable; otherwise enable does it later. refresh runs in both
        // cases.
        if (started) {
            defaultDataSource.setUp();
        }
        defaultDataSource.refresh(serviceIds);
    }

    public synchronized void tearDown() {
        Log2.debug("DeviceListArrayAdapterHelper", "tearDown");
        tearDownDefaultDataSource();
        started = false;
    }

    public final synchronized void tearDownDefaultDataSource() {
        Log2.debug("DeviceListArrayAdapterHelper", "tearDownDefaultDataSource - clean up old defaultDS");
        // A repeated call does nothing because the field is already null.
        if (defaultDataSource != null) {
            defaultDataSource.removeListener(this);
            DeviceDataSourceCache.removeDataSource(defaultDataSource);
            defaultDataSource = null;
        }
    }
}
