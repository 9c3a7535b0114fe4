/*
 * Receives discovery callbacks through a Thrift processor and forwards service additions, removals
 * and search completion to one device data source. Discovery completion is only logged.
 * createProcessor wraps this object in the generated processor, and getCallbackObject returns this
 * object.
 */
package app.devices;

import app.connection.Log2;
import app.discovery.rpc.Device2;
import app.discovery.rpc.ServiceDescription;
import server.BaseCallback;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class RegistrarCallback extends BaseCallback implements app.discovery.rpc.RegistrarCallback.Iface {
    public DeviceDataSource dataSource;

    public RegistrarCallback(DeviceDataSource dataSource){
        this.dataSource = dataSource;
    }

    @Override
    public TProcessor createProcessor() {
        Log2.debug("RegistrarCB", "RegistrarCb: create processor");
        return new app.discovery.rpc.RegistrarCallback.Processor<app.discovery.rpc.RegistrarCallback.Iface>(this);
    }

    @Override
    public void serviceAdded(final Device2 device, final ServiceDescription serviceDescription, final String serviceId) throws TException {
        // device and serviceDescription must be non-null, because their fields are read for the
        // log line before forwarding.
        Log2.debug("RegistrarCB", "service Added. Device=" + device.uuid + ", description=" + serviceDescription.sid);
        // Starts the add-to-dialog timing that DeviceListAdapterHelper.addDevicesToAdapter closes.
        Log2.perf("RegistrarCB", "DevicePicker_AddToDialog", "Perf Logging", Log2.Perf.Phase.START);
        dataSource.onServiceAdded(device, serviceDescription, serviceId);
    }

    @Override
    public void serviceRemoved(final Device2 device, final ServiceDescription serviceDescription, final String removedMessage) throws TException {
        Log2.debug("RegistrarCB", "RegistrarCb: new service removed. Device=" + device.uuid + ", description=" + serviceDescription.sid);
        // The removal message is forwarded unchanged alongside the device and description.
        dataSource.onServiceRemoved(device, serviceDescription, removedMessage);
    }

    @Override
    public void searchComplete(String explorerId) throws TException {
        Log2.debug("RegistrarCB", "RegistrarCb: search complete using explorer=" + explorerId);
        // Only search completion reaches the data source; discoveryComplete below is logged and
        // dropped.
        dataSource.onSearchComplete();

    }

    @Override
    public void discoveryComplete(String explorerId) throws TException{
        Log2.debug("RegistrarCB", "RegistrarCb: discovery complete using explorer=" + explorerId);
    }

    @Override
    public Object getCallbackObject() {
        return this;
    }
}
