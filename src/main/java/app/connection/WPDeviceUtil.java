/*
 * Finds devices by CdsId and merges a freshly discovered Device2 into a previously stored one in
 * place. updateDevice copies changed top-level fields and then calls updateExtendedInfo, which in
 * turn calls updateCapabilities; each reports whether anything changed, and the results are
 * OR-combined upward. updateRouteEntry and updateRouteFields do the same for one entry of the
 * route map, while setExtendedInfoEntry edits a single capability entry.
 */
package app.connection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.discovery.rpc.Device2;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.ExtendedInfo;
import app.discovery.rpc.Route;

public class WPDeviceUtil {
	/**
	 * Returns the first device whose CdsId matches cds_id ignoring case. An empty id or an empty
	 * list gives null without scanning, and devices with an empty CdsId are skipped.
	 */
	public static Device2 findDeviceByCdsId(List<Device2> deviceList, String cds_id) {
		if ((CommonUtils.isEmpty(cds_id)) || (deviceList.size() == 0))
			return null;
		for (Device2 d : deviceList) {
			String dev_cds_if = d.getCdsId();
			if ((CommonUtils.isEmpty(dev_cds_if)) || (!cds_id.equalsIgnoreCase(dev_cds_if)))
				continue;
			Log2.debug("WPDeviceUtil", "Found CdsId in list:" + WhisperLinkUtil.describeDevice(d));
			return d;
		}
		return null;
	}

	/**
	 * Returns the value previously stored under key, or null. A non-null value is stored, creating
	 * any missing ExtendedInfo, Dictionary or entry map on the way; a null value removes the key
	 * instead and creates nothing.
	 */
	public static String setExtendedInfoEntry(Device2 device, String key, String value) {
		if (key == null) {
			throw new IllegalArgumentException("key is null");
		}

		if (value != null) {
			ExtendedInfo eInfo = device.getExInfo();
			if (eInfo == null) {
				eInfo = new ExtendedInfo();
				device.setExInfo(eInfo);
			}

			Dictionary eiDict = eInfo.getCapabilities();
			if (eiDict == null) {
				eiDict = new Dictionary();
				eInfo.setCapabilities(eiDict);
			}

			Map kInfos = eiDict.getEntries();
			if (kInfos == null) {
				kInfos = new HashMap();
				eiDict.setEntries(kInfos);
			}

			return (String) kInfos.put(key, value);
		}

		ExtendedInfo eInfo = device.getExInfo();
		if (eInfo != null) {
			Dictionary eiDict = eInfo.getCapabilities();
			if (eiDict != null) {
				Map kInfos = eiDict.getEntries();
				if (kInfos != null) {
					return (String) kInfos.remove(key);
				}
			}
		}

		return null;
	}

	/**
	 * Merges only additions and changes, so keys missing from the new dictionary stay in place:
	 * old {a=1, b=2} and new {b=3, c=4} become {a=1, b=3, c=4}, returning true.
	 */
	public static boolean updateCapabilities(ExtendedInfo oldExInfo, ExtendedInfo newExInfo) {
		boolean hasUpdated = false;
		Dictionary newExInfoDict = newExInfo.getCapabilities();
		Map<String, String> newKInfos = null;
		if (newExInfoDict != null) {
			newKInfos = newExInfoDict.getEntries();
		}
		if ((newKInfos == null) || (newKInfos.isEmpty())) {
			Log2.debug("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: new dictionary is empty, keeping old.");
			return false;
		}

		Dictionary oldExInfoDict = oldExInfo.getCapabilities();
		Map oldKInfos = null;
		if (oldExInfoDict != null) {
			oldKInfos = oldExInfo.getCapabilities().getEntries();
		}
		if ((oldKInfos == null) || (oldKInfos.isEmpty())) {
			Log2.debug("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: old dictionary is empty, replacing with new.");

			// The old info takes the new Dictionary object itself, so both ExtendedInfo instances
			// then share it.
			oldExInfo.setCapabilities(newExInfoDict);
			return true;
		}

		Set<String> newKeys = newKInfos.keySet();
		for (String key : newKeys) {
			String newValue = newKInfos.get(key);
			String oldValue = (String) oldKInfos.get(key);
			if (!CommonUtils.areEqual(oldValue, newValue)) {
				oldExInfoDict.putToEntries(key, newValue);
				hasUpdated = true;
				Log2.debug("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: updating value for key=" + key + " from=" + oldValue
						+ " to=" + newValue);
			}
		}

		return hasUpdated;
	}

	/**
	 * A missing new ExtendedInfo never clears the old one. If only the old one is missing, oldDev
	 * takes newDev's object outright; otherwise six scalar fields are compared and copied before
	 * the capabilities are merged.
	 */
	public static boolean updateExtendedInfo(Device2 oldDev, Device2 newDev) {
		boolean hasUpdated = false;

		ExtendedInfo newExInfo = newDev.getExInfo();
		if (newExInfo == null) {
			Log2.debug("WPDeviceUtil", "updateDeviceExtendedInfo: new ExInfo is null, keeping old.");
			return false;
		}

		ExtendedInfo oldExInfo = oldDev.getExInfo();
		if (oldExInfo == null) {
			Log2.debug("WPDeviceUtil", "updateDeviceExtendedInfo: old ExInfo is null, replacing with new.");
			oldDev.setExInfo(newDev.getExInfo());
			return true;
		}

		oldExInfo = oldDev.getExInfo();
		newExInfo = newDev.getExInfo();

		if (!CommonUtils.areEqual(oldExInfo.getManufacturer(), newExInfo.getManufacturer())) {
			oldExInfo.setManufacturer(newExInfo.getManufacturer());
			hasUpdated = true;
		}

		if (!CommonUtils.areEqual(oldExInfo.getModel(), newExInfo.getModel())) {
			oldExInfo.setModel(newExInfo.getModel());
			hasUpdated = true;
		}

		if (!CommonUtils.areEqual(oldExInfo.getOSMajor(), newExInfo.getOSMajor())) {
			oldExInfo.setOSMajor(newExInfo.getOSMajor());
			hasUpdated = true;
		}

		if (!CommonUtils.areEqual(oldExInfo.getOSMinor(), newExInfo.getOSMinor())) {
			oldExInfo.setOSMinor(newExInfo.getOSMinor());
			hasUpdated = true;
		}

		if (!CommonUtils.areEqual(oldExInfo.getCpuArchitecture(), newExInfo.getCpuArchitecture())) {
			oldExInfo.setCpuArchitecture(newExInfo.getCpuArchitecture());
			hasUpdated = true;
		}

		if (!CommonUtils.areEqual(oldExInfo.getProductId(), newExInfo.getProductId())) {
			oldExInfo.setProductId(newExInfo.getProductId());
			hasUpdated = true;
		}

		// Uses |= rather than ||, so the capability merge runs even when a scalar field already
		// changed.
		hasUpdated |= updateCapabilities(oldExInfo, newExInfo);

		return hasUpdated;
	}

	/**
	 * Returns false when either argument is null, otherwise true if any field of oldDev was
	 * changed to match newDev. Routes are not touched here.
	 */
	public static boolean updateDevice(Device2 oldDev, Device2 newDev) {
		if ((oldDev == null) || (newDev == null)) {
			return false;
		}

		boolean hasUpdated = false;

		if (!CommonUtils.areEqual(oldDev.getFriendlyName(), newDev.getFriendlyName())) {
			oldDev.setFriendlyName(newDev.getFriendlyName());
			hasUpdated = true;
		}

		if (!CommonUtils.areEqual(oldDev.getAccountHint(), newDev.getAccountHint())) {
			oldDev.setAccountHint(newDev.getAccountHint());
			hasUpdated = true;
		}

		if (!CommonUtils.areEqual(oldDev.getFamilyHint(), newDev.getFamilyHint())) {
			oldDev.setFamilyHint(newDev.getFamilyHint());
			hasUpdated = true;
		}

		if (oldDev.getDeviceType() != newDev.getDeviceType()) {
			oldDev.setDeviceType(newDev.getDeviceType());
			hasUpdated = true;
		}

		hasUpdated |= updateExtendedInfo(oldDev, newDev);

		return hasUpdated;
	}

	/**
	 * Handles one route key. If old has it, updateEntry set merges fields from newDevice's route
	 * and updateEntry clear removes it, returning true. If old lacks it, updateEntry set copies
	 * newDevice's route when there is one; anything else returns false.
	 */
	public static boolean updateRouteEntry(Device2 oldDevice, Device2 newDevice, String key, boolean updateEntry) {
		if ((oldDevice.getRoutes() != null) && (oldDevice.getRoutes().containsKey(key))) {
			if (updateEntry) {
				return updateRouteFields(oldDevice.routes.get(key), newDevice.routes.get(key));
			}

			oldDevice.routes.remove(key);
			return true;
		}

		if (updateEntry) {
			Route r = newDevice.routes.get(key);
			if (r != null) {
				// The deep copy keeps the two devices from sharing one Route object.
				oldDevice.putToRoutes(key, r.deepCopy());
				return true;
			}
		}

		return false;
	}

	/**
	 * Null addresses and an empty URI in current never overwrite previous, but ports are copied
	 * whenever they differ. For example, current with a null ipv4 and secure port 0, against
	 * previous with secure port 4000, keeps previous's ipv4 and sets its secure port to 0.
	 */
	public static boolean updateRouteFields(Route previous, Route current) {
		boolean previousUpdated = false;

		if ((current == null) || (previous == null)) {
			Log2.debug("WPDeviceUtil", "Routes are not complete.");
			return false;
		}

		if ((current.ipv4 != null) && (!current.ipv4.equals(previous.ipv4))) {
			previous.ipv4 = current.ipv4;
			previousUpdated = true;
		}

		if ((current.ipv6 != null) && (!current.ipv6.equals(previous.ipv6))) {
			previous.ipv6 = current.ipv6;
			previousUpdated = true;
		}

		if ((current.hardwareAddr != null) && (!current.hardwareAddr.equals(previous.hardwareAddr))) {
			previous.hardwareAddr = current.hardwareAddr;
			previousUpdated = true;
		}

		if (current.getSecurePort() != previous.getSecurePort()) {
			previous.setSecurePort(current.getSecurePort());
			previousUpdated = true;
		}

		if (current.getUnsecurePort() != previous.getUnsecurePort()) {
			previous.setUnsecurePort(current.getUnsecurePort());
			previousUpdated = true;
		}

		if ((!CommonUtils.isEmpty(current.getUri())) && (!current.getUri().equals(previous.getUri()))) {
			previous.setUri(current.getUri());
			previousUpdated = true;
		}

		return previousUpdated;
	}
}
