/*
 * Registrar listener served by the controller's callback server; it narrows registrar events to
 * the app's service id and hands them to CalbeDorController, which turns them into DeviceSession
 * callbacks.
 */
package calbedor.adapter;

import android.util.Log;

import app.discovery.rpc.Device2;
import app.discovery.rpc.ServiceDescription;

import server.BaseCallback;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

import app.connection.WhisperLinkUtil;

/**
 * Registrar callback that forwards route and service events for one service id to
 * CalbeDorController, ignoring the local device.
 */
public class RegistrarCallback extends BaseCallback implements app.discovery.rpc.RegistrarCallback.Iface {
    /**
     * Static, so each new instance overwrites the tag for all instances; the controller passes
     * appName.
     */
    public static String routeTag;

    public RegistrarCallback(String routeTag) {
        RegistrarCallback.routeTag = routeTag;
    }

    @Override
    public void routeRemoved(Device2 device, ServiceDescription service, String route) throws TException {
        if (WhisperLinkUtil.isLocalDevice(device)) return;
        if (service.getSid().equals(routeTag)) {
            Log.d("RegistrarListener", ("RegistrarCb: route removed - " + device.getUuid()) + " [" + route + "]"
                    + " remain routes" + device.getRoutes().toString());
            CalbeDorController.notifyDeviceRemoved(device);
        }
    }

    @Override
    public void serviceAdded(Device2 device, ServiceDescription service, String route) throws TException {
        if (WhisperLinkUtil.isLocalDevice(device)) return;
        if (service.getSid().equals(routeTag) && !route.equals("tcomm")) {
            Log.d("RegistrarListener", "RegistrarCb: service added - " + device.getUuid() + " [" + route + "]");
            CalbeDorController.notifyDeviceAdded(device);
        }
    }

    @Override
    public void discoveryComplete(String route) throws TException {
        Log.d("RegistrarListener", "RegistrarCb: discovery complete");
    }

    @Override
    public void searchComplete(String route) throws TException {
        Log.d("RegistrarListener", "RegistrarCb: search complete entered");
    }

    @Override
    public TProcessor createProcessor() {
        Log.d("RegistrarListener", "RegistrarCb: create processor");
        return new app.discovery.rpc.RegistrarCallback.Processor<RegistrarCallback>(this);
    }

    @Override
    public Object getCallbackObject() {
        return this;
    }
}
