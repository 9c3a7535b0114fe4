/*
 * Keeps, for each FilterKey, a list of registered device callbacks and, separately, a list of
 * service endpoints. Callback changes lock the filters map, so creating a key's list and dropping
 * an emptied list cannot interleave with another add or remove. Read methods take no lock and rely
 * on the concurrent map and copy-on-write lists. When removeFilter empties a key's callback list,
 * it also drops that key's services. The services map is written directly by putServices and
 * removeServices.
 */
package app.discovery;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.connection.Log2;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.ServiceEndpointData;
import filter.FilterKey;

public class DiscoveryFilterRegistry
{
    /**
     * Each value is a CopyOnWriteArrayList created by addFilter, so hasFilter and getFilters can
     * iterate without locking. A key is deleted as soon as its list becomes empty in
     * removeCallback.
     */
    public ConcurrentMap<FilterKey, List<DeviceCallback>> filters = new ConcurrentHashMap();
    /**
     * Holds the lists exactly as passed to putServices; getServices returns null for a key that
     * was never stored or was removed.
     */
    public ConcurrentMap<FilterKey, List<ServiceEndpointData>> services = new ConcurrentHashMap();
    
    /**
     * Adds a callback under the given key, creating the callback list if needed. A callback already in the list is
     * not added twice.
     */
    public void addFilter(final FilterKey key, final DeviceCallback callback)
    {
        Log2.debug("DiscoveryFilterRegistry", String.format("addFilter: %s, %s", new Object[] { key, WhisperLinkUtil.describeDeviceCallback(callback) }));

        // Holding the lock makes lookup, list creation and put one step. Two callers adding under
        // the same new key therefore share one list, and removeCallback cannot delete the list
        // between its lookup and the add.
        synchronized (filters)
        {
            List list = (List)filters.get(key);

            if (null == list)
            {
                Log2.debug("DiscoveryFilterRegistry", String.format("addFilter: creating new list for %s", new Object[] { key }));
                list = new CopyOnWriteArrayList();
                filters.put(key, list);
            }

            
            // The contains-then-add pair only stays free of duplicates because it runs under the
            // lock above.
            if(!list.contains(callback))
                list.add(callback);

            Log2.debug("DiscoveryFilterRegistry", String.format("addFilter: %s, adding %s, has %d", new Object[] { key, WhisperLinkUtil.describeDeviceCallback(callback), list.size() }));
        }
    }

    public void removeServices(final FilterKey key)
    {
        services.remove(key);
    }

    /**
     * Checks to see if the callback is in any filters.
     */
    public boolean hasFilter(DeviceCallback callback)
    {
        boolean retVal = false;

        // Scans every key's list and stops at the first match. It takes no lock, so the result
        // reflects whatever state it sees during the scan.
        for (final List<DeviceCallback> callbacks : filters.values())
        {
            if (callbacks.contains(callback))
            {
                retVal = true;
                break;
            }
        }

        return retVal;
    }

    /**
     * Gets the list of callbacks associated with a FilterKey.
     */
    public List<DeviceCallback> getFilters(FilterKey key)
    {
        // For a known key this is the stored live list, so later adds and removes show through it.
        List list = (List)this.filters.get(key);
        
        if (null == list)
        {
            // An unknown key yields an immutable empty list, so callers can iterate without a null
            // check, but adding to it throws UnsupportedOperationException.
            list = Collections.emptyList();
        }

        return list;
    }

    /**
     * Gets the list of keys.
     */
    public Set<FilterKey> getKeys()
    {
        // This is the map's live key view, so it follows later changes; removing a key through it
        // also drops that key's callbacks.
        return this.filters.keySet();
    }
    
    public List<ServiceEndpointData> getServices(FilterKey key)
    {
        return this.services.get(key);
    }

    /**
     * The lock is on the registry object, not on filters, so it does not exclude addFilter or
     * removeCallback while the keys are scanned.
     */
    public synchronized boolean hasUnresolvedKey()
    {
        for (FilterKey key : this.filters.keySet())
        {
            if (!key.isResolved())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes the callback from the key's list; returns true when the key no longer has any callbacks.
     */
    public final boolean removeCallback(FilterKey key, DeviceCallback callback)
    {
        synchronized (filters)
        {
            final List<DeviceCallback> list = filters.get(key);
            
            if (null == list)
            {
                // A key with no list counts as having no callbacks, so removeFilter still drops
                // its services.
                return true;
            }

            list.remove(callback);

            Log2.debug("DiscoveryFilterRegistry", String.format("removeCallback: %s, removing %s, has %d", new Object[] { key, WhisperLinkUtil.describeDeviceCallback(callback), list.size() }));

            // Deleting the emptied key keeps getKeys and hasUnresolvedKey from seeing keys that
            // have no callbacks; a later addFilter creates a fresh list.
            if (list.isEmpty())
            {
                this.filters.remove(key);
                Log2.debug("DiscoveryFilterRegistry", String.format("removeCallback, removed entry: %s", new Object[] { key }));
                return true;
            }
        }

        return false;
    }

    /**
     * Removes a callback from the filter list. Once the list is empty, the key and its services are removed.
     */
    public void removeFilter(FilterKey key, DeviceCallback callback)
    {
        Log2.debug("DiscoveryFilterRegistry", String.format("removeFilter: %s, %s", new Object[] { key, WhisperLinkUtil.describeDeviceCallback(callback) }));
        synchronized (filters)
        {
            // removeCallback takes the same monitor again, which Java allows. Holding the lock
            // here means no addFilter for this key can run between the list emptying and its
            // services being dropped.
            if (this.removeCallback(key, callback))
            {
                this.services.remove(key);
            }
        }
    }
    
    public void putServices(final FilterKey key, final List<ServiceEndpointData> serviceList)
    {
        this.services.put(key, serviceList);
    }
}
