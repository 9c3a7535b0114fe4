/*
 * Declares the calls one side of a Thrift link can make on the other: swapping a DeviceServices
 * set, fetching device, user and service details, adding and removing a DeviceCallback user
 * listener, and reporting lists of ServiceDescription found or lost for a Device2.
 * DeviceServiceClient implements it by sending each call as a request and waiting for the reply,
 * and every method may throw TException.
 */
package app.discovery.rpc;

import java.util.List;

import org.apache.thrift.TException;

public interface DeviceService {

    public abstract DeviceServices exchangeDeviceServices(DeviceServices deviceservices, String s)
            throws TException;

    public abstract void registerUserListener(DeviceCallback devicecallback, boolean flag)
            throws TException;

    public abstract DeviceCallback getDataExporterFor(String s)
            throws TException;

    public abstract Device2 getFullDeviceInfo()
            throws TException;

    public abstract void remoteServicesLost(Device2 device2, List<ServiceDescription> list, String s)
            throws TException;

    public abstract void deregisterUserListener(DeviceCallback devicecallback)
            throws TException;

    public abstract ServiceDescription getLocalService(String s)
            throws TException;

    public abstract void remoteServicesFound(Device2 device2, List<ServiceDescription> list, String s)
            throws TException;

    public abstract DeviceServices getDeviceServicesBySid(String s)
            throws TException;

    public abstract UserInfo getCurrentUserInfo(boolean flag)
            throws TException;

    public abstract DeviceServices getDeviceServices()
            throws TException;

}
