/*
 * Gathers static helpers around the discovery framework. They open short-lived connections to the
 * registrar service, build fixed service descriptors, classify service ids and access-level bit
 * masks, and pick a Thrift protocol by short id. They also assemble processor servers, rank peers
 * by priority and render devices for logs. Each method that opens its own registrar connection
 * closes it in a finally block before returning. Local device and UUID lookups go through the
 * ServiceRegistry instance and give null or false when none is available.
 */
package app.connection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.discovery.rpc.ConnectionFlags;
import app.discovery.rpc.Device2;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServiceClient;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryFilter;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.EncryptionType;
import app.discovery.rpc.ExtendedInfo;
import app.discovery.rpc.Route;
import app.discovery.rpc.ServiceDescription;
import app.discovery.rpc.AccessLevel;

import server.Processor;
import server.ProcessorServer;
import server.ServiceProcessor;
import callback.ProcessorCallback;
import provider.DataProviderFactory;

import platform.ServiceRegistry;

import transport.http.HttpRequestProtocol;
import transport.http.HttpResponseProtocol;
import transport.http.WhisperLinkTransport;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;

public class WhisperLinkUtil {
	public static ServiceConnection<DiscoveryService, DiscoveryClient> connectToRegistrar() throws TException {
		return connectToRegistrar(true);
	}

	/**
	 * Each call builds a new connection from createRegistrarDescriptor. With autoConnect false the
	 * caller must connect it, and in every case the caller must close it.
	 */
	public static ServiceConnection<DiscoveryService, DiscoveryClient> connectToRegistrar(boolean autoConnect)
			throws TException {
		ServiceConnection<DiscoveryService, DiscoveryClient> connection = new ServiceConnection<DiscoveryService, DiscoveryClient>(
				createRegistrarDescriptor(), new DiscoveryClient.ClientFactory());
		if (autoConnect) {
			connection.connect();
		}
		return connection;
	}

	/**
	 * Returns a fresh descriptor on every call, so a caller changing its fields does not affect
	 * later connections.
	 */
	public static ServiceDescription createRegistrarDescriptor() {
		ServiceDescription ret = new ServiceDescription();
		ret.sid = "amzn.reg";
		ret.accessLevel = 3;
		ret.flags = 1;
		return ret;
	}

	public static TProtocol createBinaryProtocol(TTransport trans) {
		return new TBinaryProtocol(trans);
	}

	/**
	 * Connection headers must be written on the underlying transport, so passing a
	 * WhisperLinkTransport is rejected with a TException.
	 */
	public static TProtocol createRequestHeaderProtocol(TTransport trans) throws TException {
		if ((trans instanceof WhisperLinkTransport)) {
			throw new TException("Must use base layer transport for reading and writing connection headers");
		}

		return new HttpRequestProtocol(trans);
	}

	public static TProtocol createResponseHeaderProtocol(TTransport trans) throws TException {
		if ((trans instanceof WhisperLinkTransport)) {
			throw new TException("Must use base layer transport for reading and writing response headers");
		}

		return new HttpResponseProtocol(trans);
	}

	/**
	 * Callback ids start with "wlink_cb_" or "cb_"; null or empty names are never callbacks.
	 */
	public static boolean isCallbackName(String service_name) {
		return (!CommonUtils.isEmpty(service_name))
				&& ((service_name.startsWith("wlink_cb_")) || (service_name.startsWith("cb_")));
	}

	public static boolean isCallbackDescriptor(ServiceDescription sd) {
		if (sd != null) {
			return isCallbackName(sd.getSid());
		}
		return false;
	}

	/**
	 * Builds a new device-manager descriptor on each call just to compare its sid, so null input
	 * yields false.
	 */
	public static boolean isDeviceManagerId(String serviceName) {
		if (createDeviceManagerDescriptor().getSid().equals(serviceName)) {
			return true;
		}
		return false;
	}

	public static boolean isDeviceManagerDescriptor(ServiceDescription sdesc) {
		if (sdesc != null) {
			return isDeviceManagerId(sdesc.sid);
		}
		return false;
	}

	public static boolean isLocalDeviceUuid(String uuid) {
		if (CommonUtils.isEmpty(uuid)) {
			return false;
		}
		return uuid.equals(getLocalUuid());
	}

	public static boolean isLocalDevice(Device2 dev) {
		ServiceRegistry registry = ServiceRegistry.findInstance();
		if (registry != null) {
			return registry.isLocal(dev);
		}
		return false;
	}

	/**
	 * Accepts only "bp", "cp" and "jp", the three ids createProtocol can build. "sjp" is refused
	 * with an error log.
	 */
	public static boolean isSupportedProtocol(String protocol) {
		if ("bp".equals(protocol)) {
			return true;
		}

		if ("cp".equals(protocol)) {
			return true;
		}

		if ("jp".equals(protocol)) {
			return true;
		}

		if ("sjp".equals(protocol)) {
			Log2.error("WhisperLinkUtil",
					"Error, this version of Thrift does not support reading TSimpleJSONProtocol correctly");
		}

		return false;
	}

	/**
	 * A descriptor counts as remote when its sid is non-empty and not a callback name; null
	 * descriptors and empty sids give false.
	 */
	public static boolean isRemoteDescriptor(ServiceDescription sd) {
		boolean result = false;
		if (sd != null) {
			String svcName = sd.getSid();
			if (!CommonUtils.isEmpty(svcName)) {
				if (!isCallbackName(svcName)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * True unless BitFlags.matchesAny finds LOCAL or HIDDEN in type.
	 */
	public static boolean isNotLocalRoute(int type) {
		return !BitFlags.matchesAny(type, new AccessLevel[] { AccessLevel.LOCAL, AccessLevel.HIDDEN });
	}

	/**
	 * Compares the level from getPriorityLevel with priorityLevel. A limit of 0 also admits guest
	 * level 100, so a GUEST descriptor passes a check at 0 yet fails one at 50.
	 */
	public static boolean isPriorityAtMost(ServiceDescription descr, int priorityLevel) {
		int priority = getPriorityLevel(descr).intValue();
		if ((priorityLevel == 0) && ((priority == 0) || (priority == 100))) {
			return true;
		}

		return priority <= priorityLevel;
	}

	/** @deprecated */
	@Deprecated
	public static String describeDevice(Device2 device) {
		// Delegates to describeDeviceInfo, which prints only locality and UUID.
		return describeDeviceInfo(device);
	}

	/** @deprecated */
	@Deprecated
	public static String describeDeviceWithRoutes(Device2 device) {
		return describeDeviceRoutes(device);
	}

	/**
	 * Returns a service only when exactly one matches the filter; zero or several matches, or a
	 * connection failure, give null. A filter without a device throws IllegalArgumentException
	 * before any connection is opened.
	 */
	public static ServiceDescription findDescription(DiscoveryFilter filter) {
		ServiceConnection<DiscoveryService, DiscoveryClient> regConn = null;
		try {
			if (filter.getDevice() == null) {
				throw new IllegalArgumentException("Filter must specify device for description lookup");
			}
			regConn = connectToRegistrar();
			DiscoveryService regSvc = regConn.getClient2();
			List<ServiceDescription> sds = regSvc.getFilteredServices(filter);
			if ((sds != null) && (sds.size() == 1)) {
				return sds.get(0);
			}
		} catch (TException e) {
			Log2.errorWithException("WhisperLinkUtil", "Failed to get Registrar Connection in description lookup", e);
		} finally {
			if (regConn != null) {
				regConn.close();
			}
		}
		return null;
	}

	/**
	 * Replaces the callback's device with the registrar's current copy of the same UUID. When the
	 * registrar has none or cannot be reached, the old device stays.
	 */
	public static void refreshDevice(DeviceCallback wpDevCb) {
		Device2 dev = findDeviceByUuid(wpDevCb.device.getUuid());
		if (dev == null) {
			Log2.debug("WhisperLinkUtil", "Cannot refresh device " + describeDeviceInfo(wpDevCb.device)
					+ " as it is not present in Registrar.");
		} else
			wpDevCb.setDevice(dev);
	}

	public static void removeRegistrarCallback(DeviceCallback callback) throws TException {
		Log2.debug("WhisperLinkUtil", "removing registrar callback");
		// The connection is created unconnected, so connect() below both opens it and yields the
		// service. A TException from either step propagates after the connection is closed.
		ServiceConnection<DiscoveryService, DiscoveryClient> regConn = new ServiceConnection<DiscoveryService, DiscoveryClient>(
				createRegistrarDescriptor(), new DiscoveryClient.ClientFactory());
		try {
			DiscoveryService regSvc = regConn.connect();
			Log2.debug("WhisperLinkUtil", "connected to registrar");
			regSvc.deregisterCallback(callback);
		} finally {
			regConn.close();
		}
	}

	public static boolean isOnlineType(int type) {
		return BitFlags.hasFlag(type, ConnectionFlags.HIGH_BANDWIDTH);
	}

	public static boolean isFamilyType(int type) {
		return BitFlags.matchesAny(type, new AccessLevel[] { AccessLevel.FAMILY, AccessLevel.ACCOUNT, AccessLevel.GUEST });
	}

	public static boolean isEnabledType(int type) {
		return BitFlags.hasFlag(type, EncryptionType.EXTERNAL_ENCRYPTION); // "enabled" = external encryption on
	}

	/**
	 * Cuts appData to its first 1024 characters and logs a warning under className. A
	 * 1500-character string comes back 1024 long; shorter or empty input is unchanged.
	 */
	public static String truncateAppData(String appData, String className) {
		if ((!CommonUtils.isEmpty(appData)) && (appData.length() > 1024)) {
			Log2.warning(className, String.format("AppData too long, truncating to supported length %d", new Object[] { Integer.valueOf(1024) }));

			appData = appData.substring(0, 1024);
		}

		return appData;
	}

	/**
	 * Connection errors are logged, not thrown, so callers get no signal that verification did not
	 * happen.
	 */
	public static void updateRegistrarDevices(List<Device2> devices) {
		ServiceConnection<DiscoveryService, DiscoveryClient> regConn = null;
		try {
			regConn = connectToRegistrar();
			DiscoveryService regSvc = regConn.connect();
			regSvc.verifyConnectivity(devices);
		} catch (TException e) {
			Log2.errorWithException("WhisperLinkUtil", "Could not connect to Registrar", e);
		} finally {
			if (regConn != null)
				regConn.close();
		}
	}

	public static void registerCallback(DeviceCallback cb) throws TException {
		registerCallback(cb, null);
	}

	/**
	 * The optional ccb runs on the same registrar client right after the listener is added, before
	 * the connection closes.
	 */
	public static void registerCallback(DeviceCallback cb, ServiceConnection.ClientCallback<DiscoveryService> ccb)
			throws TException {
		ServiceConnection<DiscoveryService, DiscoveryClient> regConn = connectToRegistrar();
		try {
			DiscoveryService regSvc = regConn.getClient2();
			regSvc.addRegistrarListener(cb);
			if (ccb != null)
				ccb.invoke(regConn.getClient2());
		} finally {
			regConn.close();
		}
	}

	/**
	 * Keeps the non-null processors in array order. When the registry provides a
	 * DataProviderFactory, one extra processor from it is appended; the factory receives the
	 * original array, nulls included.
	 */
	public static ProcessorServer.Builder buildServerProcessor(String serviceName, ServiceProcessor[] thriftProcessors,
			int numberOfThreads, ProcessorCallback transportTypeCallback) {
		List<Processor> processors = new ArrayList<Processor>();
		for (Processor p : thriftProcessors) {
			if (p != null) {
				processors.add(p);
				Log2.info("WhisperLinkUtil",
						"Adding processor to WPServer :" + p + ": is data provider :" + p.isDataProvider());
			}
		}
		if (ServiceRegistry.getInstance().hasService(DataProviderFactory.class)) {
			ServiceProcessor processor = ServiceRegistry.getInstance().getService(
					DataProviderFactory.class).createProcessor(thriftProcessors, transportTypeCallback);
			if (processor != null) {
				processors.add(processor);
			}
		}
		return new ProcessorServer.Builder(processors).withPort(numberOfThreads).withName(serviceName);
	}

	/**
	 * Defaults to 10 threads and no transport callback.
	 */
	public static ProcessorServer createServer(String serviceName, ServiceProcessor[] thriftProcessors) {
		return createServer(serviceName, thriftProcessors, 10);
	}

	public static ProcessorServer createServer(String serviceName, ServiceProcessor[] thriftProcessors,
			int numberOfThreads) {
		return createServer(serviceName, thriftProcessors, numberOfThreads, null);
	}

	public static ProcessorServer createServer(String serviceName, ServiceProcessor[] thriftProcessors,
			int numberOfThreads, ProcessorCallback transportTypeCallback) {
		return new ProcessorServer(buildServerProcessor(serviceName, thriftProcessors, numberOfThreads,
				transportTypeCallback));
	}

	/**
	 * Leaves the server name null.
	 */
	public static ProcessorServer createServer(ServiceProcessor[] thriftProcessors, int numberOfThreads) {
		return createServer(null, thriftProcessors, numberOfThreads, null);
	}

	/**
	 * Reports reachability by opening a device-manager connection on the given channel within
	 * timeout. A TException or a null client gives false, and the finally block closes the
	 * connection on every path, including the early returns.
	 */
	public static boolean pingDevice(Device2 dev, String protocol, int timeout) {
		ServiceDescription sdesc = createDeviceManagerDescriptor();
		ServiceConnection<DeviceService, DeviceServiceClient> dmConn = new ServiceConnection<DeviceService, DeviceServiceClient>(
				dev, sdesc, new DeviceServiceClient.ClientFactory(), false);
		try {
			DeviceService dmSvc = dmConn.connectWithChannel(protocol, null, timeout);

			if (dmSvc == null)
				return false;
		} catch (TException e) {
			Log2.warning("WhisperLinkUtil", "cannot connect to DeviceManager of device: " + describeDeviceInfo(dev));
			return false;
		} finally {
			dmConn.close();
		}
		return true;
	}

	public static boolean isDiscoverableType(int type) {
		return BitFlags.hasFlag(type, EncryptionType.EXTERNAL_ENCRYPTION); // needs the encrypted port
	}

	/**
	 * Returns null for an empty or unsupported id, so callers must check the result.
	 */
	public static TProtocol createProtocol(String protocolId, TTransport transport) {
		if ((!CommonUtils.isEmpty(protocolId)) && (isSupportedProtocol(protocolId))) {
			if ("bp".equals(protocolId)) {
				return new TBinaryProtocol(transport);
			}

			if ("cp".equals(protocolId)) {
				return new TCompactProtocol(transport);
			}

			if ("jp".equals(protocolId)) {
				return new TJSONProtocol(transport);
			}
		}

		return null;
	}

	/**
	 * Non-callback ids come back unchanged and "cb_" ids give null. For "wlink_cb_" ids the text
	 * after the last underscore is returned, so "wlink_cb_abc" gives "abc" and "wlink_cb_a_b"
	 * gives "b".
	 */
	public static String extractCallbackId(String svcId) {
		if (!isCallbackName(svcId)) {
			return svcId;
		}
		if ((!CommonUtils.isEmpty(svcId)) && (svcId.startsWith("cb_"))) {
			return null;
		}

		int i = svcId.lastIndexOf("_");
		if (i > 0) {
			return svcId.substring(i + 1);
		}

		return null;
	}

	/**
	 * Reads the device-type key from the same capabilities dictionary that setExtendedInfoEntry
	 * writes. It returns null if any level of the nesting is missing or the value is empty.
	 */
	public static String getDeviceType(Device2 device) {
		ExtendedInfo extInfo = device.getExInfo();
		if (extInfo == null) {
			return null;
		}

		Dictionary dict = extInfo.getCapabilities();
		if (dict == null) {
			return null;
		}

		Map kInfos = dict.getEntries();
		if (kInfos == null) {
			return null;
		}

		String type = (String) kInfos.get("dev.amazon.device.type");
		if (CommonUtils.isEmpty(type)) {
			return null;
		}

		return type;
	}

	/**
	 * An empty uuid returns null without contacting the registrar; lookup failures are logged as
	 * warnings and also give null.
	 */
	public static Device2 findDeviceByUuid(String uuid) {
		if (CommonUtils.isEmpty(uuid)) {
			return null;
		}

		Device2 dev = null;
		ServiceConnection<DiscoveryService, DiscoveryClient> regConn = null;
		try {
			regConn = connectToRegistrar();
			DiscoveryService regSvc = regConn.getClient2();
			dev = lookupDevice(uuid, regSvc);
		} catch (TException e) {
			Log2.warning("WhisperLinkUtil", "Cannot obtain device object from Registrar, uuid=" + uuid);
		} finally {
			if (regConn != null) {
				regConn.close();
			}
		}
		return dev;
	}

	/**
	 * Uses a caller-supplied client, so unlike findDeviceByUuid it opens nothing and lets
	 * TException reach the caller.
	 */
	public static Device2 lookupDevice(String uuid, DiscoveryService regSvc) throws TException {
		return regSvc.getDevice(uuid);
	}

	/**
	 * Limits the device-manager connection to the "inet" channel and returns it unconnected.
	 */
	public static ServiceConnection<DeviceService, DeviceServiceClient> openInetConnection(Device2 dev) {
		List<String> protocols = new ArrayList<String>();
		protocols.add("inet");
		return new ServiceConnection<DeviceService, DeviceServiceClient>(dev, createDeviceManagerDescriptor(),
				new DeviceServiceClient.ClientFactory(), protocols);
	}

	/**
	 * Pins both the version and the maximum version to 2, building a fresh descriptor on every
	 * call.
	 */
	public static ServiceDescription createDeviceManagerDescriptor() {
		ServiceDescription ret = new ServiceDescription();
		ret.sid = "amzn.dmgr";
		ret.accessLevel = AccessLevel.ALL.getValue();
		ret.setVersion((short) 2);
		ret.setMaxVersion((short) 2);
		return ret;
	}

	/**
	 * Output has the form "[devicecb: device=..., cb=..., channel=..., connInfo=...]", with the
	 * device rendered by describeDeviceInfo.
	 */
	public static String describeDeviceCallback(DeviceCallback wpDevCb) {
		if (wpDevCb == null) {
			return "[devicecb=null]";
		}

		StringBuffer result = new StringBuffer();
		result.append("[devicecb: ");

		result.append("device=");
		result.append(describeDeviceInfo(wpDevCb.getDevice()));
		result.append(", cb=");
		result.append(wpDevCb.getCallbackService());
		result.append(", channel=");
		result.append(wpDevCb.getCommChannelId());
		result.append(", connInfo=");
		result.append(wpDevCb.getConnInfo());

		result.append("]");

		return result.toString();
	}

	/**
	 * Output has the form "[device: local=false, uuid=X]"; the locality check queries the registry
	 * on each call.
	 */
	public static String describeDeviceInfo(Device2 device) {
		if (device == null) {
			return "[device=null]";
		}

		StringBuffer result = new StringBuffer();
		result.append("[device: ");
		result.append("local=").append(isLocalDevice(device));
		result.append(", uuid=").append(device.getUuid());
		result.append("]");

		return result.toString();
	}

	public static String describeDeviceRoutes(Device2 device) {
		if (device == null) {
			return "[device=null]";
		}

		StringBuffer result = new StringBuffer();

		result.append(describeDeviceInfo(device));
		// Drops the closing bracket from the device text, so the routes print inside the same
		// brackets.
		result.deleteCharAt(result.length() - 1);
		result.append(", routes=");
		// Works on a copy, since describeRoutes clears the URI of the inet route
		result.append(describeRoutes(new Device2(device).getRoutes()));
		result.append("]");

		return result.toString();
	}

	/**
	 * A null map gives empty text; otherwise the map's own toString is returned.
	 */
	public static String describeRoutes(Map<String, Route> routes) {
		if (routes == null) {
			return "";
		}

		if (!routes.containsKey("inet")) {
			return routes.toString();
		}

		Route inetRoute = routes.get("inet");
		inetRoute.unsetUri();

		return routes.toString();
	}

	/**
	 * Checks GUEST first, then FAMILY, then ACCOUNT, so a level holding both GUEST and ACCOUNT
	 * ranks 100, not 1337. No matching flag gives 0.
	 */
	public static Integer getPriorityLevel(ServiceDescription descriptor) {
		int accessLevel = descriptor.getAccessLevel();
		if (BitFlags.hasFlag(accessLevel, AccessLevel.GUEST)) {
			return Integer.valueOf(100);
		}
		if (BitFlags.hasFlag(accessLevel, AccessLevel.FAMILY)) {
			return Integer.valueOf(1000);
		}
		if (BitFlags.hasFlag(accessLevel, AccessLevel.ACCOUNT)) {
			return Integer.valueOf(1337);
		}
		return Integer.valueOf(0);
	}

	public static int getPriority(Device2 remote) {
		// Derives the local device from the registry before ranking.
		Device2 local = getLocalDevice(true);
		return computePriority(remote, local);
	}

	/**
	 * The local device itself or a shared account hint ranks 1337, a shared family hint ranks
	 * 1000, and anything else ranks 0. A null hint on the local side never counts as a match.
	 */
	public static int computePriority(Device2 remote, Device2 local) {
		if (isLocalDevice(remote)) {
			return 1337;
		}
		String localAccount = local.getAccountHint();
		String localFamily = local.getFamilyHint();
		if ((localAccount != null) && (localAccount.equals(remote.getAccountHint()))) {
			return 1337;
		}
		if ((localFamily != null) && (localFamily.equals(remote.getFamilyHint()))) {
			return 1000;
		}
		return 0;
	}

	/**
	 * Returns null when no ServiceRegistry instance exists; the same holds for getLocalUuid below.
	 */
	public static Device2 getLocalDevice(boolean derive) {
		ServiceRegistry registry = ServiceRegistry.getInstance();
		if (registry != null) {
			return registry.getLocalDevice(derive);
		}
		return null;
	}

	public static String getLocalUuid() {
		ServiceRegistry registry = ServiceRegistry.getInstance();
		if (registry != null) {
			return registry.getLocalUuid();
		}
		return null;
	}
}
