/*
 * Keeps an in-memory map from device UUID to a record of that device and its services, seeded with
 * the local device, and answers device and service lookups from it under this object's lock.
 * Devices and services enter through addDevice and addService; removeDevice only disables an
 * agent's explorer, and a periodic task started in the constructor evicts records without an
 * enabled explorer once the map grows past its limit, then trims the platform's hash store. A
 * service list is hashed by sorting it by service id, hashing its string form and keeping at most
 * ten characters. persistServices stores that hash with its list in the platform's ServiceStore,
 * which fetchServicesFromCache and hasHash later read.
 */
package app.discovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.connection.BridgeExecutor;
import app.connection.CommonUtils;
import app.connection.EncryptionUtil;
import app.connection.Log2;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.ServiceDescription;
import platform.ServiceRegistry;
import platform.android.ServiceStore;
import platform.core.PlatformCoreManager;
import platform.core.ServiceHost;

public class DiscoveryStore {

	/**
	 * Keyed by device UUID; the synchronized methods read and change it under this object's lock,
	 * and the local device's entry is put in at construction and kept by eviction and clearing.
	 */
	public final Map<String, DeviceServicesRecord> entries;
	/**
	 * Eviction runs only when the map is larger than this; it is also the map's initial capacity.
	 */
	public final int maxEntries;
	/**
	 * Handed to the store's remove call in clearExpiredHashes on each purge.
	 */
	public final int maxServices;
	/**
	 * Volatile so the purge thread sees changes; the schedule's period is fixed at construction,
	 * so a later value matters only through the zero check in the task.
	 */
	public volatile long purgeIntervalMs;
	/**
	 * Orders services by service id, so equal sets of ids hash the same regardless of input order.
	 */
	public static ServiceIdComparator comparator = new ServiceIdComparator();

	public DiscoveryStore() {
		// Defaults: 300 entries, 2000 services and a purge interval of 43,200,000 ms, which is
		// twelve hours.
		this(300, 2000, 43200000L);
	}

	public DiscoveryStore(int max_entries, int max_services,
			long purge_interval_ms) {
		super();
		maxEntries = max_entries;
		maxServices = max_services;
		purgeIntervalMs = purge_interval_ms;
		entries = new HashMap<String, DeviceServicesRecord>(maxEntries);
		// getLocalServices dereferences this record without a null check, so it must exist from
		// the start.
		entries.put(WhisperLinkUtil.getLocalUuid(), new DeviceServicesRecord(
				WhisperLinkUtil.getLocalDevice(true)));
		// Both the delay and the period are the constructor's interval; each run evicts under the
		// lock, then trims the hash store.
		BridgeExecutor.schedulePeriodic("DiscoveryStore_purge",
				new Runnable() {
					@Override
					public void run() {
						if (DiscoveryStore.this.purgeIntervalMs == 0L) {
							// Once the interval is set to zero the task throws instead of purging.
							throw new RuntimeException("cancel");
						}
						DiscoveryStore.this.evictIdleEntries();

						DiscoveryStore.this.clearExpiredHashes();
					}
				}, purge_interval_ms, purge_interval_ms);
	}

	/**
	 * Does nothing when there is no current platform instance or its service manager is null.
	 */
	public final void clearExpiredHashes() {
		ServiceRegistry service_peer = PlatformCoreManager.getCurrentInstance();
		if (service_peer != null) {
			ServiceStore db = service_peer.getComponent(ServiceHost.class).getServiceManager();
			if (db != null) {
				db.remove(this.maxServices);
			}
		}
	}

	/**
	 * Returns the store's list as is; a null or empty hash, a missing platform or store, or an
	 * unknown hash all give an empty list.
	 */
	public List<ServiceDescription> fetchServicesFromCache(String hash) {
		if (CommonUtils.isNullOrEmpty(hash)) {
			return Collections.emptyList();
		}

		ServiceRegistry service_peer = PlatformCoreManager.getCurrentInstance();
		if (service_peer != null) {
			ServiceStore db = service_peer.getComponent(ServiceHost.class).getServiceManager();
			if (db != null) {
				List<ServiceDescription> service_list = db.getRoutes(hash);
				if (service_list != null) {
					return service_list;
				}
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Logs only when the platform exists but has no store; both missing cases return false.
	 */
	public boolean hasHash(String hash) {
		ServiceRegistry service_peer = PlatformCoreManager.getCurrentInstance();
		if (service_peer != null) {
			ServiceStore db = service_peer.getComponent(ServiceHost.class).getServiceManager();
			if (db != null) {
				return db.contains(hash);
			}
			Log2.debug("DiscoveryStore",
					"hash service provider doesn't exist");
		}
		return false;
	}

	public synchronized void evictIdleEntries() {
		// Eviction starts only once the map holds more than maxEntries. It then removes every
		// non-local entry without an enabled explorer, not just enough of them to get back under the limit.
		if (entries.size() > maxEntries) {
			for (Iterator<Map.Entry<String, DeviceServicesRecord>> it = entries
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, DeviceServicesRecord> record = it.next();
				DeviceServicesRecord state = record.getValue();
				// Null records are never removed here, and neither is the local device's entry,
				// which other methods rely on being present.
				if (state != null && !WhisperLinkUtil.getLocalUuid().equals(record.getKey())) {
					boolean is_enabled = state.hasEnabledExplorer();
					if (!is_enabled) {
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * The local entry always yields a fresh local device; other entries go through toDevice's
	 * explorer check.
	 */
	public synchronized List<Device2> listDevices(boolean require_explorer) {
		List<Device2> devices = new ArrayList<Device2>(entries.size());
		for (Map.Entry<String, DeviceServicesRecord> e : entries.entrySet()) {
			Device2 device = toDevice(e, require_explorer);
			if (device != null) {
				devices.add(device);
			}
		}
		return devices;
	}

	/**
	 * Unlike listDevices, every record, the local one included, is turned into a device by merging
	 * its routes.
	 */
	public synchronized List<Device2> listLocalDevices() {
		List<Device2> devices = new ArrayList<Device2>();
		for (Map.Entry<String, DeviceServicesRecord> e : entries.entrySet()) {
			Device2 device = e.getValue().mergeRoutes();
			if (device != null) {
				devices.add(device);
			}
		}
		return devices;
	}

	/**
	 * A null or empty service id matches every device that has one; otherwise the record must hold
	 * the service and the service's priority must pass isPriorityAtMost against the device's
	 * priority.
	 */
	public synchronized List<Device2> listDevicesWithService(
			String service_id, boolean require_explorer) {
		List<Device2> devices = new ArrayList<Device2>();
		for (Map.Entry<String, DeviceServicesRecord> e : entries.entrySet()) {
			DeviceServicesRecord state = e.getValue();
			Device2 device = state.getDevice(require_explorer);
			if (device == null) {
				continue;
			}
			if (CommonUtils.isNullOrEmpty(service_id)) {
				devices.add(device);
				continue;
			}
			ServiceDescription service = state.getServiceFor(
					require_explorer, service_id);
			if ((service != null)
					&& (WhisperLinkUtil.isPriorityAtMost(
							service, WhisperLinkUtil
									.getPriority(device)))) {
				devices.add(device);
			}
		}
		return devices;
	}

	/**
	 * Unlike getDevice, the local UUID gets no shortcut and the record's enabled device is
	 * returned.
	 */
	public synchronized Device2 getDeviceById(String uuid) {
		if (CommonUtils.isNullOrEmpty(uuid)) {
			return null;
		}
		DeviceServicesRecord data = getEntry(uuid);
		if (data != null) {
			return data.getEnabledDevice();
		}
		return null;
	}

	public synchronized Device2 getDevice(String uuid,
			boolean require_explorer) {
		if (CommonUtils.isNullOrEmpty(uuid)) {
			return null;
		}
		// The local device is built fresh rather than read from its record.
		if (uuid.equals(WhisperLinkUtil.getLocalUuid())) {
			return WhisperLinkUtil.getLocalDevice(true);
		}
		DeviceServicesRecord data = getEntry(uuid);
		if (data == null) {
			return null;
		}
		if (require_explorer && (!data.hasEnabledExplorer())) {
			return null;
		}
		return data.getDevice(require_explorer);
	}

	/**
	 * Same as toDevice with an enabled explorer required.
	 */
	public synchronized Device2 entryToDevice(
			Map.Entry<String, DeviceServicesRecord> entry) {
		return toDevice(entry, true);
	}

	public synchronized Device2 toDevice(
			Map.Entry<String, DeviceServicesRecord> entry,
			boolean require_explorer) {
		// A null entry, empty key or null record gives null, so a null value in the map never
		// reaches the explorer check.
		if (entry == null) {
			return null;
		}
		String id = entry.getKey();
		DeviceServicesRecord data = entry.getValue();
		if ((CommonUtils.isNullOrEmpty(id)) || (data == null)) {
			return null;
		}
		if (WhisperLinkUtil.getLocalUuid().equals(id)) {
			return WhisperLinkUtil.getLocalDevice(true);
		}

		if (require_explorer && (!data.hasEnabledExplorer())) {
			return null;
		}
		return data.getDevice(require_explorer);
	}

	public synchronized DeviceServicesRecord getEntry(String uuid) {
		return entries.get(uuid);
	}

	/**
	 * Null when the device is unknown or no explorer on it is enabled.
	 */
	public synchronized ServiceDescription getService(
			String entry_uuid,
			String service_id) {
		DeviceServicesRecord data = getEntry(entry_uuid);
		if ((data == null) || (!data.hasEnabledExplorer())) {
			return null;
		}
		return data.getService(service_id);
	}

	public synchronized String getHash() {
		return computeServicesHash(getLocalServices());
	}

	/**
	 * Only the local record's services, requesting the enabled view.
	 */
	public synchronized List<ServiceDescription> getLocalServices() {
		return getEntry(WhisperLinkUtil.getLocalUuid())
				.getServices(true);
	}

	/**
	 * Returns every service of the record, with no explorer check.
	 */
	public synchronized List<ServiceDescription> getServices(
			String entry_uuid) {
		DeviceServicesRecord data = getEntry(entry_uuid);
		if (data != null) {
			return data.getAllServices();
		}
		return Collections.emptyList();
	}

	/**
	 * Builds a new list holding the services whose priority passes against the device's priority;
	 * a null list gives null, not an empty list.
	 */
	public static List<ServiceDescription> filterCompatible(List<ServiceDescription> services,
			Device2 device) {
		if (services == null) {
			return null;
		}
		List<ServiceDescription> result = new ArrayList<ServiceDescription>();
		int device_priority = WhisperLinkUtil.getPriority(device);
		for (ServiceDescription service : services) {
			if (WhisperLinkUtil.isPriorityAtMost(service,
					device_priority)) {
				result.add(service);
			}
		}
		return result;
	}

	/**
	 * Services with an empty id are rejected; an existing record decides the result itself, while
	 * a new record always returns true.
	 */
	public synchronized boolean addService(
			ServiceDescription service, Device2 device) {
		String uuid = device.getUuid();

		String service_id = service.getSid();
		if (CommonUtils.isNullOrEmpty(service_id)) {
			Log2.warning("DiscoveryStore",
					"Empty service id from " + uuid + " is not supported");
			return false;
		}
		if (entries.containsKey(uuid)) {
			DeviceServicesRecord d = entries.get(uuid);
			return d.addService(service);
		}
		DeviceServicesRecord d = new DeviceServicesRecord(device, service);
		entries.put(uuid, d);
		return true;
	}

	public synchronized boolean addDevice(
			DiscoveryAgent discovery_agent, Device2 device) {
		boolean added = false;
		String uuid = device.getUuid();
		DeviceServicesRecord d = entries.get(uuid);
		if (d == null) {
			d = new DeviceServicesRecord(device);
			entries.put(uuid, d);
			added = true;
		}
		// The non-short-circuit OR makes enableExplorer run even for a record just created; true
		// if the record was new or enabling changed it.
		return added | d.enableExplorer(discovery_agent, device);
	}

	public synchronized boolean removeService(String device_id,
			String service_id) {
		// Delegates to the device's record, which decides whether anything was removed.
		return getEntry(device_id).removeService(service_id);
	}

	/**
	 * The record stays in the map with this agent's explorer disabled; only eviction removes it.
	 */
	public synchronized boolean removeDevice(
			DiscoveryAgent discovery_agent, Device2 device) {
		String device_id = device.getUuid();
		if (entries.containsKey(device_id)) {
			DeviceServicesRecord d = entries.get(device_id);
			return d.disableExplorer(discovery_agent);
		}
		return false;
	}

	/** Forgets every device but this one (a cleared discovery cache). */
	public synchronized void clearExternalDevices() {
		entries.keySet().retainAll(java.util.Collections.singleton(WhisperLinkUtil.getLocalUuid()));
	}

	/**
	 * Keeps only the local UUID's record, reinserting the value it held.
	 */
	public synchronized void resetLocalDevice() {
		String local_uuid = WhisperLinkUtil.getLocalUuid();
		DeviceServicesRecord device = entries.remove(local_uuid);
		entries.clear();
		entries.put(local_uuid, device);
	}

	/**
	 * Not synchronized itself; getLocalServices takes the lock, and the write to the store happens
	 * outside it.
	 */
	public List<ServiceDescription> refreshLocalServices() {
		Device2 local = WhisperLinkUtil.getLocalDevice(false);
		List<ServiceDescription> services = getLocalServices();
		persistServices(local.getUuid(), services);
		return services;
	}

	public synchronized List<DeviceServices> getDevices() {
		List<DeviceServices> result = new ArrayList<DeviceServices>();
		for (Map.Entry<String, DeviceServicesRecord> entry : this.entries
				.entrySet()) {
			Device2 device = entryToDevice(entry);
			if (device != null) {
				List<ServiceDescription> services = entry.getValue()
						.getAllServices();
				result.add(new DeviceServices(device,
						filterCompatible(services, device)));
			}
		}
		return result;
	}

	/**
	 * Sorts the caller's list in place before hashing it; a null or empty list gives the hash of
	 * the empty string, not truncated. For a 40-character hash, only its first 10 characters are
	 * returned; a hash of 10 or fewer is returned whole.
	 */
	public static String computeServicesHash(List<ServiceDescription> services) {
		if ((services == null) || (services.isEmpty())) {
			return EncryptionUtil.hashString("");
		}
		Collections.sort(services, comparator);
		String hash_value = EncryptionUtil.hashString(services.toString());
		int hash_len = hash_value.length();
		return hash_value.substring(0, hash_len > 10 ? 10 : hash_len);
	}

	public static void persistServices(String device_id,
			List<ServiceDescription> services) {
		// Empty lists are never stored, so the empty-list hash never gets a store entry from here.
		if ((services == null) || (services.isEmpty())) {
			Log2.warning("DiscoveryStore",
					"services is in valid, don't save to database");
			return;
		}
		String hash = computeServicesHash(services);
		if (CommonUtils.isNullOrEmpty(hash)) {
			Log2.error("DiscoveryStore",
					"services are not empty, but snapshot hash is empty");
		} else {
			Log2.debug("DiscoveryStore", String.format(
					"Adding hash %s for services from device %s", new Object[] { hash, device_id }));
			long rc = storeServicesHash(hash, services);
			// -1 comes back when the insert reports it or when storeServicesHash finds no platform
			// store.
			if (rc == -1L) {
				Log2.error("DiscoveryStore",
						"Fail to save hash services pair into database");
			}
		}
	}

	/**
	 * Returns the store's insert result, or -1 when the platform or its store is missing.
	 */
	public static long storeServicesHash(String hash,
			List<ServiceDescription> services) {
		ServiceRegistry service_peer = PlatformCoreManager.getCurrentInstance();
		if (service_peer != null) {
			ServiceStore db = service_peer.getComponent(ServiceHost.class).getServiceManager();
			if (db != null) {
				return db.insertRecord(hash, services);
			}
			Log2.debug("DiscoveryStore",
					"hash service provider doesn't exist");
		}
		return -1L;
	}

	/**
	 * Same ordering that computeServicesHash applies, so a sorted list hashes unchanged.
	 */
	public static void sortServices(List<ServiceDescription> services) {
		if (services == null) {
			Log2.error("DiscoveryStore",
					"Invalid input null services, can't sort");
			return;
		}
		Collections.sort(services, comparator);
	}

	public static class ServiceIdComparator implements
			Comparator<ServiceDescription> {
		@Override
		public int compare(ServiceDescription s1, ServiceDescription s2) {
			// Natural String order of service ids; addService keeps empty ids out of the store.
			return s1.getSid().compareTo(s2.getSid());
		}
	}
}
