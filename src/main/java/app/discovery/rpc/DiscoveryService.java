/*
 * Declares the discovery operations that DiscoveryClient sends over Thrift, each able to throw
 * TException. They cover registering and removing services and data exporters, running and
 * cancelling searches, managing callbacks and registrar listeners, and querying devices, services
 * and connection details. DiscoveryClient declares no checked exceptions beyond TException. Code
 * written against this interface therefore sees transport and protocol failures, plus the
 * application errors the client raises for EXCEPTION replies, out-of-sequence replies or missing
 * results.
 */
package app.discovery.rpc;

import java.util.List;

import org.apache.thrift.TException;

public interface DiscoveryService {

	void deregisterDataExporter(ServiceDescription dataExporter) throws TException;
	ServiceDescription registerService(ServiceDescription newService, List<String> internalTransportsSupported) throws TException;
	void deregisterService(ServiceDescription serv) throws TException;
	void setDiscoverable(boolean isDiscoverable, int timeoutSeconds, List<String> whitelist) throws TException;
	void removeRegistrarListener(DeviceCallback cb) throws TException;
	void addRegistrarListener(DeviceCallback callback) throws TException;
	Device2 getDevice(String uuid) throws TException;
	void searchAll(ServiceDescription service, List<String> searchTerms, boolean all) throws TException;
	void verifyConnectivity(List<Device2> devices) throws TException;
	void deregisterCallback(DeviceCallback cb) throws TException;
	void clearDiscoveredCache() throws TException;
	List<ServiceDescription> getServicesByDevice(Device2 device) throws TException;
	List<String> getAvailableExplorers() throws TException;
	void whisperlinkConsumerInit(String clientKey) throws TException;
	void cancelSearch(List<String> explorerIds) throws TException;
	void search(ServiceDescription searchParams, List<String> searchTerms) throws TException;
	List<Device2> getKnownDevices(DiscoveryFilter filter) throws TException;
	/**
	 * The DeviceCallback returned here is the type taken by deregisterCallback,
	 * addRegistrarListener and removeRegistrarListener.
	 */
	DeviceCallback registerCallback(String serviceFilter, String action, int timeoutSeconds, short maxInvocations, int version) throws TException;
	List<ServiceDescription> getFilteredServices(DiscoveryFilter filter) throws TException;
	List<Device2> getDevicesAndAllExplorerRoutes() throws TException;
	List<DeviceServices> getAllServices() throws TException;
	void registerDataExporter(ServiceDescription dataExporter, List<String> supportedServices) throws TException;

	/**
	 * getAppId, getConnectionInfo and getConnectionInfo2 each take one String identifier; the two
	 * connection lookups are separate messages with the same signature.
	 */
	String getAppId(String gid) throws TException;
	ConnectionInfo getConnectionInfo2(String gid) throws TException;
	ConnectionInfo getConnectionInfo(String gid) throws TException;
	List<ServiceDescription> getLocalRegisteredServices() throws TException;

}
